/*
 * Finds and tracks remote devices on the local network over UDP, and sends them commands. A
 * discovery timer resyncs a map of local IPv4 interfaces, each bound to its own udplistener
 * socket, and broadcasts a fixed discovery command on each one. _remotedevice_handshakerequested,
 * which callSub also reaches by name, decodes a reply and adds or refreshes an entry in
 * _remotedevices; a decay timer drops entries that stop answering. Connecting copies a chosen
 * device into statoprog and stops discovery, and disconnecting clears it and restarts discovery.
 * Commands go out through _udp_sendunicast_bytes, which arms a resender timer that repeats the
 * last payload until a retry limit raises a timeout on main; _initialize has to run before all of
 * this.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance owns its timers, sockets and device list; only htSubs is static and so shared by
 * every instance.
 */
public class udpmb extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Table from sub name to Method, filled by reflection on the first instance and then handed to
     * the BA of each later instance.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates this instance's BA once, then runs _class_globals, directly by reflection in shell
     * mode or else as the class_globals event, so every field below has its default before
     * _initialize touches it.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new anywheresoftware.b4j.objects.FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.udpmb", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", udpmb.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
public anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Fixed 8-byte payload sent by discovery, both as a broadcast and by unicast to custom device IPs.
 */
public byte[] _bytes_command_discover = null;
public String _encodingused = "";
public boolean _use_only_broadcast = false;
/**
 * TCP port of the accept loop; it moves up by 117 if the first bind fails, e.g. 43210 becomes
 * 43327.
 */
public int _port_listen = 0;
public anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _server = null;
public anywheresoftware.b4a.objects.SocketWrapper.UDPSocket _udps = null;
/**
 * Destination port of every packet sent here, and the port passed to each udplistener.
 */
public int _port_udpsend = 0;
public int _udp_min_bytes = 0;
/**
 * Fires _discovertimer_tick every _discovertimerdelay ms while enabled.
 */
public anywheresoftware.b4a.objects.Timer _discovertimer = null;
public long _discovertimerdelay = 0L;
/**
 * Checks every _remotedevicedecaycheckfrequency ms for devices not heard from for more than
 * _remotedevicedecaydelay ms.
 */
public anywheresoftware.b4a.objects.Timer _remotedevicedecay = null;
public long _remotedevicedecaycheckfrequency = 0L;
public long _remotedevicedecaydelay = 0L;
/**
 * Repeats the last unicast payload every _resender_interval ms until the count passes
 * _resender_maxretries.
 */
public anywheresoftware.b4a.objects.Timer _resender = null;
/**
 * Keyed by IPv4 address text; values are _networkinterface entries whose socket comes from a
 * udplistener.
 */
public anywheresoftware.b4a.objects.collections.Map _networkinterfaces = null;
/**
 * Last payload and target IP given to _udp_sendunicast_bytes, kept for _resender_tick to send
 * again.
 */
public byte[] _resender_bytes = null;
public String _resender_ip = "";
/**
 * Counts resends; it goes back to 0 only when the limit is passed.
 */
public int _resender_retries = 0;
public int _resender_interval = 0;
public int _resender_maxretries = 0;
/**
 * Known devices as _remotedevice entries in insertion order; in this class, only the decay timer
 * removes them.
 */
public anywheresoftware.b4a.objects.collections.List _remotedevices = null;
/**
 * Name of the sub on main that is called, delayed, whenever a device is added or removed.
 */
public String _callback_remotedevicesupdated = "";
/**
 * One udplistener per bound interface; the list size also gives the index passed to the next
 * listener.
 */
public anywheresoftware.b4a.objects.collections.List _listoflisteners = null;
/**
 * References to the program's other modules; this class reads and writes state through _main,
 * _statoprog and _util.
 */
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public net.bralalix.pixsyslab.main _main = null;
public net.bralalix.pixsyslab.util _util = null;
public net.bralalix.pixsyslab.modbus _modbus = null;
public net.bralalix.pixsyslab.statoprog _statoprog = null;
public net.bralalix.pixsyslab.valueparsing _valueparsing = null;
public net.bralalix.pixsyslab.crypt _crypt = null;
public net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
public net.bralalix.pixsyslab.spazza _spazza = null;
public net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
public net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
public net.bralalix.pixsyslab.httputils2service _httputils2service = null;
/**
 * Sends the discovery command by unicast, through the socket given, to each custom device stored
 * under CustomDevices in main's key-value store. Returns at once when the key is missing or the
 * list is empty; entries whose map is uninitialized are skipped.
 */
public String  _discover_allcustomdevices(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket _sckudp) throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _udppacket = null;
String _ip = "";
anywheresoftware.b4a.objects.collections.List _list_allcustomdevices = null;
anywheresoftware.b4a.objects.collections.Map _map = null;
_ip = "";
if (_main._kvs._containskey("CustomDevices")==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";
 };
_list_allcustomdevices = new anywheresoftware.b4a.objects.collections.List();
// The stored value is treated as a list of maps, each expected to hold a DEVICE_IP entry.
_list_allcustomdevices = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_main._kvs._get("CustomDevices"))));
if (_list_allcustomdevices.IsInitialized()==anywheresoftware.b4a.keywords.Common.False || _list_allcustomdevices.getSize()<1) { 
if (true) return "";
 };
{
final int step16 = 1;
final int limit16 = (int) (_list_allcustomdevices.getSize()-1);
for (int _counter = (int) (0); (step16 > 0 && _counter <= limit16) || (step16 < 0 && _counter >= limit16); _counter = ((int)(0 + _counter + step16))  ) {
_map = new anywheresoftware.b4a.objects.collections.Map();
_map = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_list_allcustomdevices.Get(_counter))));
if (_map.IsInitialized()) { 
_ip = BA.ObjectToString(_map.GetDefault((Object)("DEVICE_IP"),(Object)("")));
// Loopback and empty addresses are skipped; a missing DEVICE_IP reads as empty through GetDefault.
if (_ip.equals("127.0.0.1")==anywheresoftware.b4a.keywords.Common.False && _ip.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_udppacket = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket();
_udppacket.Initialize(_bytes_command_discover,_ip,_port_udpsend);
anywheresoftware.b4a.keywords.Common.LogImpl("117956880","-> CUSTOM unicast: "+_ip,0);
// A failed send is logged, and the loop goes on with the next device.
try {
_sckudp.Send(_udppacket);
 } 
       catch (Exception e31) {
			ba.setLastException(e31);
anywheresoftware.b4a.keywords.Common.LogImpl("117956884",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
 };
 };
 }
};
return "";
}
/**
 * Runs every 3000 ms by default while discovery is on. It resyncs the interface map first, so a
 * newly plugged interface has a socket before the broadcast. It then clears statoprog's last
 * parsed packet text and broadcasts the discovery command on each interface's own socket.
 */
public String  _discovertimer_tick() throws Exception{
String _key = "";
net.bralalix.pixsyslab.udpmb._networkinterface _ni = null;
_network_syncinterfacemap();
_statoprog._udp_last_parsed_packet_data = "";
{
final anywheresoftware.b4a.BA.IterableList group4 = _networkinterfaces.Keys();
final int groupLen4 = group4.getSize()
;int index4 = 0;
;
for (; index4 < groupLen4;index4++){
_key = BA.ObjectToString(group4.Get(index4));
_ni = (net.bralalix.pixsyslab.udpmb._networkinterface)(_networkinterfaces.Get((Object)(_key)));
if (_ni.Address.contains("127.0.0.1")) { 
if (true) continue;};
anywheresoftware.b4a.keywords.Common.LogImpl("117891340","-> broadcast: "+_ni.Address,0);
_statoprog._udptrace_reset();
_udp_send(_ni.socket /*anywheresoftware.b4a.objects.SocketWrapper.UDPSocket*/ ,"255.255.255.255",_bytes_command_discover);
 }
};
return "";
}
/**
 * Enabling starts the countdown, so the first broadcast comes one full delay later.
 * _remotedevice_disconnect calls this.
 */
public String  _discoverystart() throws Exception{
_discovertimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Called by _remotedevice_connect, so no broadcasts go out while a device is connected.
 */
public String  _discoverystop() throws Exception{
_discovertimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public anywheresoftware.b4a.objects.collections.List  _getbroadcastaddress() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo_fromstatic = null;
anywheresoftware.b4j.object.JavaObject _nis_jo = null;
anywheresoftware.b4j.object.JavaObject _ni_jo = null;
anywheresoftware.b4j.object.JavaObject _nif_jo = null;
anywheresoftware.b4j.object.JavaObject _ia_jo = null;
anywheresoftware.b4a.objects.collections.List _addresses = null;
anywheresoftware.b4a.objects.collections.List _broadcastaddresses = null;
Object _broadcast = null;
_jo_fromstatic = new anywheresoftware.b4j.object.JavaObject();
_nis_jo = new anywheresoftware.b4j.object.JavaObject();
_nis_jo = (anywheresoftware.b4j.object.JavaObject)(_jo_fromstatic.InitializeStatic("java.net.NetworkInterface"));
// enumeration of all network interfaces
_ni_jo = new anywheresoftware.b4j.object.JavaObject();
_ni_jo = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _nis_jo.RunMethod("getNetworkInterfaces",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
_ia_jo = new anywheresoftware.b4j.object.JavaObject();
_addresses = new anywheresoftware.b4a.objects.collections.List();
_broadcastaddresses = new anywheresoftware.b4a.objects.collections.List();
_broadcastaddresses.Initialize();
while (BA.ObjectToBoolean(_ni_jo.RunMethod("hasMoreElements",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))) {
_nif_jo = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _ni_jo.RunMethod("nextElement",(Object[])(anywheresoftware.b4a.keywords.Common.Null))));
// isLoopback returns a boxed Boolean, which equals the boxed false only for a non-loopback
// interface.
if ((_nif_jo.RunMethod("isLoopback",(Object[])(anywheresoftware.b4a.keywords.Common.Null))).equals((Object)(anywheresoftware.b4a.keywords.Common.False))) {
_addresses = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_nif_jo.RunMethod("getInterfaceAddresses",(Object[])(anywheresoftware.b4a.keywords.Common.Null)))));
{
final anywheresoftware.b4a.BA.IterableList group6 = _addresses;
final int groupLen6 = group6.getSize()
;int index6 = 0;
;
for (; index6 < groupLen6;index6++){
_ia_jo = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), group6.Get(index6)));
_broadcast = _ia_jo.RunMethod("getBroadcast",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
if (_broadcast!= null) { 
// drop the leading "/" of the address text
_broadcastaddresses.Add((Object)(BA.ObjectToString(_broadcast).substring((int) (1))));
 };
 }
};
 };
 };
if (true) return _broadcastaddresses;
return null;
}
/**
 * Builds one _networkinterface, with name, display name and address text, for each interface that
 * has an IPv4 address. Loopback is not filtered out here; _network_syncinterfacemap drops
 * 127.0.0.1.
 */
public anywheresoftware.b4a.objects.collections.List  _getnetworkinterfaceswithip4address() throws Exception{
anywheresoftware.b4j.object.JavaObject _jnetworkinterface = null;
anywheresoftware.b4j.object.JavaObject _jutils = null;
anywheresoftware.b4a.objects.collections.List _networkinterfaces = null;
anywheresoftware.b4a.objects.collections.List _slist = null;
anywheresoftware.b4j.object.JavaObject _ni = null;
net.bralalix.pixsyslab.udpmb._networkinterface _n = null;
anywheresoftware.b4a.objects.collections.List _addresses = null;
anywheresoftware.b4j.object.JavaObject _address = null;
_jnetworkinterface = new anywheresoftware.b4j.object.JavaObject();
_jnetworkinterface.InitializeStatic("java.net.NetworkInterface");
_jutils = new anywheresoftware.b4j.object.JavaObject();
_jutils.InitializeStatic("java.util.Collections");
_networkinterfaces = new anywheresoftware.b4a.objects.collections.List();
_networkinterfaces.Initialize();
_slist = new anywheresoftware.b4a.objects.collections.List();
// Collections.list turns the Enumeration from getNetworkInterfaces into a List, so it can be
// walked by index.
_slist = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_jutils.RunMethod("list",new Object[]{_jnetworkinterface.RunMethod("getNetworkInterfaces",(Object[])(anywheresoftware.b4a.keywords.Common.Null))}))));
_ni = new anywheresoftware.b4j.object.JavaObject();
{
final anywheresoftware.b4a.BA.IterableList group6 = _slist;
final int groupLen6 = group6.getSize()
;int index6 = 0;
;
for (; index6 < groupLen6;index6++){
_ni = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), group6.Get(index6)));
_n = new net.bralalix.pixsyslab.udpmb._networkinterface();
_n.Initialize();
_n.Name /*String*/ = BA.ObjectToString(_ni.RunMethod("getName",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_n.DisplayName /*String*/ = BA.ObjectToString(_ni.RunMethod("getDisplayName",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
_addresses = new anywheresoftware.b4a.objects.collections.List();
_addresses = (anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_jutils.RunMethod("list",new Object[]{_ni.RunMethod("getInetAddresses",(Object[])(anywheresoftware.b4a.keywords.Common.Null))}))));
_address = new anywheresoftware.b4j.object.JavaObject();
{
final anywheresoftware.b4a.BA.IterableList group11 = _addresses;
final int groupLen11 = group11.getSize()
;int index11 = 0;
;
for (; index11 < groupLen11;index11++){
_address = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), group11.Get(index11)));
// only IPv4 addresses
if (anywheresoftware.b4a.keywords.Common.GetType(_address.getObject()).equals("java.net.Inet4Address")) { 
// If an interface has several IPv4 addresses, the last one listed wins and the others are not
// recorded.
_n.Address /*String*/  = BA.ObjectToString(_address.RunMethod("getHostAddress",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
 };
 }
};
// An interface with no IPv4 address keeps the empty Address set by Initialize and is left out.
if ((_n.Address /*String*/ ).equals("") == false) { 
_networkinterfaces.Add((Object)(_n));};
 }
};
if (true) return _networkinterfaces;
return null;
}
/**
 * Call once, before any other member. innerInitialize fills the fields with defaults, and the
 * collections are then initialized. The three timers are created disabled, with event prefixes
 * that match the _tick subs and intervals taken from the defaults. The interface map is then
 * synced and the TCP accept loop started; discovery stays off until _discoverystart.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_listoflisteners.Initialize();
_remotedevices.Initialize();
_networkinterfaces.Initialize();
_resender.Initialize(ba,"Resender",(long) (_resender_interval));
_discovertimer.Initialize(ba,"DiscoverTimer",_discovertimerdelay);
_remotedevicedecay.Initialize(ba,"RemoteDeviceDecay",_remotedevicedecaycheckfrequency);
_network_syncinterfacemap();
_listenforclients();
return "";
}
/**
 * Starts the resumable accept loop and returns at its first wait; the loop goes on running from
 * later events.
 */
public void  _listenforclients() throws Exception{
ResumableSub_ListenForClients rsub = new ResumableSub_ListenForClients(this);
rsub.resume(ba, null);
}
/**
 * State machine for the accept loop. It binds the server on _port_listen, falling back once to the
 * port plus 117, then loops: listen, wait for server_newconnection, close the accepted socket,
 * sleep one second. state picks the next step; catchState is where an exception jumps, and 0 means
 * rethrow.
 */
public static class ResumableSub_ListenForClients extends BA.ResumableSub {
public ResumableSub_ListenForClients(net.bralalix.pixsyslab.udpmb parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.udpmb parent;
boolean _successful = false;
anywheresoftware.b4a.objects.SocketWrapper _newsocket = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
return;

case 0:
this.state = 1;

            case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;
case 3:
this.state = 6;
this.catchState = 5;
// A failure here jumps to state 5, because catchState is 5.
parent._server.Initialize(ba,parent._port_listen,"server");
if (true) break;
case 5:
// initialization failed: retry on the port shifted by 117
this.state = 6;
this.catchState = 0;
parent._port_listen = (int) (parent._port_listen+117);
// catchState is 0 by now, so if this second bind throws, the exception leaves resume.
parent._server.Initialize(ba,parent._port_listen,"server");
anywheresoftware.b4a.keywords.Common.LogImpl("117694727",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
if (true) break;

case 6:
this.state = 9;
this.catchState = 0;
this.state = 8;
if (true) break;

case 8:
this.state = 6;
parent._server.Listen();
// Returns from resume; the framework calls resume again with result holding the success flag and
// the new socket.
anywheresoftware.b4a.keywords.Common.WaitFor("server_newconnection", ba, this, null);
this.state = 10;
return;
case 10:
this.state = 6;
_successful = (Boolean) result[0];
_newsocket = (anywheresoftware.b4a.objects.SocketWrapper) result[1];
// Each accepted connection is closed at once; a failed close is only recorded as the last
// exception.
if (_successful) {
try {
_newsocket.Close();
 } 
       catch (Exception eClose) {
			ba.setLastException(eClose);
 };
 };
;
// One-second pause before the next Listen; state 11 then leads back to state 6.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,1000);
this.state = 11;
return;
case 11:
this.state = 6;
;
if (true) break;

case 9:
this.state = -1;
;
if (true) break;

        }
        }
        catch (Exception e0) {
            if (this.catchState == 0)
                throw e0;
            this.state = this.catchState;
            ba.setLastException(e0);
        }
    }
}
}
/**
 * Has no body; the accept loop receives this event through its WaitFor.
 */
public void  _server_newconnection(boolean _successful,anywheresoftware.b4a.objects.SocketWrapper _newsocket) throws Exception{
}
/**
 * Returns a new array holding a and then b. For example, an 8-byte command and a 6-byte MAC give
 * 14 bytes, with the MAC starting at index 8; neither input is changed.
 */
public byte[]  _mac_add(byte[] _a,byte[] _b) throws Exception{
byte[] _return = null;
// A followed by B
_return = new byte[_a.length+_b.length];
_bc.ArrayCopy(_a,(int) (0),_return,(int) (0),_a.length);
_bc.ArrayCopy(_b,(int) (0),_return,_a.length,_b.length);
if (true) return _return;
return null;
}
/**
 * Closes the socket of each known interface but leaves every entry in the map. Returns at once if
 * the map is null, uninitialized or empty; uninitialized sockets are skipped, and a failed close
 * is logged before the next socket is tried.
 */
public String  _network_killallsockets() throws Exception{
anywheresoftware.b4a.BA.IterableList _l = null;
net.bralalix.pixsyslab.udpmb._networkinterface _n = null;
int _counter = 0;
if (_networkinterfaces== null || _networkinterfaces.IsInitialized()==anywheresoftware.b4a.keywords.Common.False || _networkinterfaces.getSize()<1) { 
if (true) return "";
 };
_l = _networkinterfaces.Values();
{
final int step3 = 1;
final int limit3 = (int) (_l.getSize()-1);
for (_counter = (int) (0); (step3 > 0 && _counter <= limit3) || (step3 < 0 && _counter >= limit3); _counter = ((int)(0 + _counter + step3))  ) {
_n = (net.bralalix.pixsyslab.udpmb._networkinterface)(_l.Get(_counter));
if (_n.socket /*anywheresoftware.b4a.objects.SocketWrapper.UDPSocket*/ != null) { 
if (_n.socket /*anywheresoftware.b4a.objects.SocketWrapper.UDPSocket*/ .IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.LogImpl("118677764","Cleanup: closing "+_n.DisplayName /*String*/ ,0);
try {
_n.socket /*anywheresoftware.b4a.objects.SocketWrapper.UDPSocket*/ .Close();
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("118677768",anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),0);
 };
 };
 };
 }
};
return "";
}
/**
 * Brings _networkinterfaces in line with the IPv4 interfaces present now, in three passes: collect
 * keys no longer detected, close and remove them, then bind a listener for each new address. If
 * detection finds nothing at all, it returns before any removal, so the old map is kept. main's
 * combo selector is refreshed after each removal and each addition.
 */
public String  _network_syncinterfacemap() throws Exception{
anywheresoftware.b4a.objects.collections.List _detectednis = null;
anywheresoftware.b4a.objects.collections.List _decayednis = null;
String _key = "";
int _counter = 0;
boolean _found = false;
net.bralalix.pixsyslab.udpmb._networkinterface _n = null;
_detectednis = new anywheresoftware.b4a.objects.collections.List();
_detectednis = _getnetworkinterfaceswithip4address();
if (_detectednis.IsInitialized()==anywheresoftware.b4a.keywords.Common.False || _detectednis.getSize()==0) { 
if (true) return "";
 };
// known interfaces whose address is no longer detected
_decayednis = new anywheresoftware.b4a.objects.collections.List();
_decayednis.Initialize();
{
// Decayed keys are gathered first and removed in a second pass, so the map is not changed while
// its keys are being walked.
final anywheresoftware.b4a.BA.IterableList group6 = _networkinterfaces.Keys();
final int groupLen6 = group6.getSize()
;int index6 = 0;
;
for (; index6 < groupLen6;index6++){
_key = BA.ObjectToString(group6.Get(index6));
_found = anywheresoftware.b4a.keywords.Common.False;
{
final int step9 = 1;
final int limit9 = (int) (_detectednis.getSize()-1);
for (_counter = (int) (0); (step9 > 0 && _counter <= limit9) || (step9 < 0 && _counter >= limit9); _counter = ((int)(0 + _counter + step9))  ) {
_n = (net.bralalix.pixsyslab.udpmb._networkinterface)(_detectednis.Get(_counter));
if ((_n.Address /*String*/ ).equals(_key)) { 
_found = anywheresoftware.b4a.keywords.Common.True;};
 }
};
if (_found==anywheresoftware.b4a.keywords.Common.False) { 
_decayednis.Add((Object)(_key));};
 }
};
{
final int step16 = 1;
final int limit16 = (int) (_decayednis.getSize()-1);
for (_counter = (int) (0); (step16 > 0 && _counter <= limit16) || (step16 < 0 && _counter >= limit16); _counter = ((int)(0 + _counter + step16))  ) {
_key = BA.ObjectToString(_decayednis.Get(_counter));
_n = (net.bralalix.pixsyslab.udpmb._networkinterface)(_networkinterfaces.Get((Object)(_key)));
anywheresoftware.b4a.keywords.Common.LogImpl("117563673","Network interface decayed: "+_n.DisplayName /*String*/ +" | "+_n.Name /*String*/ +" | "+_n.Address /*String*/ ,0);
// Closes the listener socket bound to this address before the entry is dropped.
_n.socket /*anywheresoftware.b4a.objects.SocketWrapper.UDPSocket*/ .Close();
_networkinterfaces.Remove((Object)(_key));
_main._updatenetworkinterfacescomboselector();
 }
};
{
final int step23 = 1;
final int limit23 = (int) (_detectednis.getSize()-1);
for (_counter = (int) (0); (step23 > 0 && _counter <= limit23) || (step23 < 0 && _counter >= limit23); _counter = ((int)(0 + _counter + step23))  ) {
_n = (net.bralalix.pixsyslab.udpmb._networkinterface)(_detectednis.Get(_counter));
_key = _n.Address /*String*/ ;
if (_networkinterfaces.ContainsKey((Object)(_key))==anywheresoftware.b4a.keywords.Common.False && (_key).equals("127.0.0.1")==anywheresoftware.b4a.keywords.Common.False) { 
// A bind failure ends the whole sync. The interface is not put in the map, so the next sync, which
// runs on every discovery tick, tries it again.
// Each interface gets a udplistener bound to it; its socket sends, and its packets go to main's
// UDP_PacketArrived.
try {
net.bralalix.pixsyslab.udplistener _l = new net.bralalix.pixsyslab.udplistener();
// The listener index is the current list size, e.g. 0 for the first interface and 1 for the next.
_l._initialize(ba,_listoflisteners.getSize(),_key,_port_udpsend,(int) (8000));
_n.socket = _l._sock;
_listoflisteners.Add((Object)(_l));
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("117563692","Error, udp send port ("+BA.NumberToString(_port_udpsend)+") is busy",0);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.LogImpl("117563701","New network interface detected: "+_n.DisplayName /*String*/ +" | "+_n.Name /*String*/ +" | "+_n.Address /*String*/ ,0);
_networkinterfaces.Put((Object)(_key),(Object)(_n));
_main._updatenetworkinterfacescomboselector();
 };
 }
};
return "";
}
/**
 * Returns 1 when an entry with the same name, MAC and IP already exists, after refreshing its
 * timestamp, port and firmware; otherwise it appends rd and returns 2. Only an addition calls
 * main's callback. A device whose IP changes shows up as a new entry, and the old one stays until
 * the decay timer drops it.
 */
public int  _remotedevice_addorupdate(net.bralalix.pixsyslab.udpmb._remotedevice _rd) throws Exception{
net.bralalix.pixsyslab.udpmb._remotedevice _r = null;
int _counter = 0;
{
final int step3 = 1;
final int limit3 = (int) (_remotedevices.getSize()-1);
for (_counter = (int) (0); (step3 > 0 && _counter <= limit3) || (step3 < 0 && _counter >= limit3); _counter = ((int)(0 + _counter + step3))  ) {
_r = (net.bralalix.pixsyslab.udpmb._remotedevice)(_remotedevices.Get(_counter));
if ((_rd.Name /*String*/ ).equals(_r.Name /*String*/ ) && _util._arraybytecompare(_rd.MAC /*byte[]*/ ,_r.MAC /*byte[]*/ ) && (_rd.IP /*String*/ ).equals(_r.IP /*String*/ )) { 
// The current time, not rd's own timestamp, is stored; it is what keeps the decay tick from
// dropping the entry.
_r.LastUpdateTS /*long*/  = anywheresoftware.b4a.keywords.DateTime.getNow();
_r.IP /*String*/  = _rd.IP /*String*/ ;
_r.Port /*int*/  = _rd.Port /*int*/ ;
_r.FirmwareRev /*String*/  = _rd.FirmwareRev /*String*/ ;
if (true) return (int) (1);
 };
 }
};
_remotedevices.Add((Object)(_rd));
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(_main.getObject()),_callback_remotedevicesupdated);
if (true) return (int) (2);
return 0;
}
/**
 * Records rd as the connected device in statoprog, numbers as text, sets connection type and
 * status to 2 and stops discovery. Every entry in _remotedevices then gets ConnectedTo, true only
 * where ID, SID, IP, Port and Name all equal rd's; the MAC is not compared.
 */
public String  _remotedevice_connect(net.bralalix.pixsyslab.udpmb._remotedevice _rd) throws Exception{
int _counter = 0;
net.bralalix.pixsyslab.udpmb._remotedevice _x = null;
_statoprog._remote_device_id /*String*/  = BA.NumberToString(_rd.ID /*int*/ );
_statoprog._remote_device_sid /*String*/  = BA.NumberToString(_rd.SID /*int*/ );
_statoprog._remote_device_ip /*String*/  = _rd.IP /*String*/ ;
_statoprog._remote_device_port /*String*/  = BA.NumberToString(_rd.Port /*int*/ );
_statoprog._remote_device_fw /*String*/  = _rd.FirmwareRev /*String*/ ;
_statoprog._remote_device_name /*String*/  = _rd.Name /*String*/ ;
_statoprog._cnv520_setmac(_rd.MAC /*byte[]*/ );
// Type 2 is the value _remotedevicedecay_tick checks before sparing the connected device.
_statoprog._connection_type /*int*/  = (int) (2);
_statoprog._connection_status /*int*/  = (int) (2);
_discoverystop();
{
final int step6 = 1;
final int limit6 = (int) (_remotedevices.getSize()-1);
for (_counter = (int) (0); (step6 > 0 && _counter <= limit6) || (step6 < 0 && _counter >= limit6); _counter = ((int)(0 + _counter + step6))  ) {
_x = (net.bralalix.pixsyslab.udpmb._remotedevice)(_remotedevices.Get(_counter));
if (_x.ID /*int*/ ==_rd.ID /*int*/  && _x.SID /*int*/ ==_rd.SID /*int*/  && _x.ID /*int*/ ==_rd.ID /*int*/  && (_x.IP /*String*/ ).equals(_rd.IP /*String*/ ) && _x.Port /*int*/ ==_rd.Port /*int*/  && (_x.Name /*String*/ ).equals(_rd.Name /*String*/ )) { 
_x.ConnectedTo /*boolean*/  = anywheresoftware.b4a.keywords.Common.True;
 }else {
_x.ConnectedTo /*boolean*/  = anywheresoftware.b4a.keywords.Common.False;
 };
 }
};
return "";
}
/**
 * Parses a reply into a new _remotedevice. The payload is read as big-endian 16-bit values at
 * offsets 0, 2, 4, 6, 8 and 10, then six raw bytes, then values at 18 and 20; the name runs from
 * byte 22 to the end. IP and port come from the packet's sender. ReadShort is signed, so a value
 * above 32767 comes out negative.
 */
public net.bralalix.pixsyslab.udpmb._remotedevice  _remotedevice_decode(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception{
byte[] _udpbuffer = null;
byte[] _udpbuffer2 = null;
String _udpip = "";
String _str = "";
String _udpport_str = "";
long _now = 0L;
int _s = 0;
int _n1 = 0;
int _n2 = 0;
int _n3 = 0;
int _n4 = 0;
int _n5 = 0;
int _n6 = 0;
int _n7 = 0;
String _name = "";
net.bralalix.pixsyslab.udpmb._remotedevice _rd = null;
_udpbuffer = new byte[(int) (0)];
;
_udpbuffer = _packet.getData();
// copy of the received bytes only
_udpbuffer2 = new byte[_packet.getLength()];
;
// The data array can be longer than the packet, so only getLength bytes are copied and parsed.
_bc.ArrayCopy(_packet.getData(),(int) (0),_udpbuffer2,(int) (0),_packet.getLength());
_udpip = _packet.getHostAddress();
_str = "";
_udpport_str = BA.NumberToString(_packet.getPort());
_now = anywheresoftware.b4a.keywords.DateTime.getNow();
_s = (int) (0);
_n1 = 0;
_n2 = 0;
_n3 = 0;
_n4 = 0;
_n5 = 0;
_n6 = 0;
_n7 = 0;
_name = "";
_rd = new net.bralalix.pixsyslab.udpmb._remotedevice();
_rd.Initialize();
// The false argument selects big-endian order for every ReadShort below.
_raf.Initialize3(_udpbuffer2,anywheresoftware.b4a.keywords.Common.False);
_raf.ReadShort((long) (_s));
// device id, sub id and firmware revision
_s = (int) (2);
_n1 = _raf.ReadShort((long) (_s));
_s = (int) (_s+2);
_n2 = _raf.ReadShort((long) (_s));
_s = (int) (_s+2);
_n3 = _raf.ReadShort((long) (_s));
_s = (int) (_s+2);
// The second Initialize resets rd, including a fresh 6-byte MAC array, which the copy below fills.
_rd.Initialize();
_rd.ID /*int*/  = _n1;
_rd.SID /*int*/  = _n2;
_rd.FirmwareRev /*String*/  = BA.NumberToString(_n3);
_rd.LastUpdateTS /*long*/  = _now;
_rd.IP /*String*/  = _udpip;
// The port goes to text and back to int; the value is unchanged.
_rd.Port /*int*/  = (int)(Double.parseDouble(_udpport_str));
_n4 = _raf.ReadShort((long) (_s));
_s = (int) (_s+2);
_n5 = _raf.ReadShort((long) (_s));
_s = (int) (_s+2);
// MAC address at offset 12
_bc.ArrayCopy(_udpbuffer2,_s,_rd.MAC /*byte[]*/ ,(int) (0),(int) (6));
_s = (int) (_s+6);
_str = _bc.HexFromBytes(_rd.MAC /*byte[]*/ ).trim();
_n6 = _raf.ReadShort((long) (_s));
_s = (int) (_s+2);
_n7 = _raf.ReadShort((long) (_s));
_s = (int) (_s+2);
_name = "";
// remaining bytes hold the device name
if (_udpbuffer2.length>=_s) { 
_udpbuffer = new byte[_packet.getLength()-_s];
;
_bc.ArrayCopy(_udpbuffer2,_s,_udpbuffer,(int) (0),_packet.getLength()-_s);
// Decoded with _encodingused, UTF-8 by default, and trimmed of surrounding whitespace.
_name = _bc.StringFromBytes(_udpbuffer,_encodingused).trim();
_rd.Name /*String*/  = _name;
 };
// Only two ID and SID pairs get a model name; any other pair gets ??? and a log line, but the
// device is still returned and listed.
if (_n1==650 && _n2==0) { 
_rd.Model /*String*/  = "CNV520-21AD-PNET-RTU";}
else if(_n1==651 && _n2==0) { 
_rd.Model /*String*/  = "CNV520-21AD-TCPSL-RTU";}
else {
_rd.Model /*String*/  = "???";
anywheresoftware.b4a.keywords.Common.LogImpl("118087990","------| ID O SOTTOID NON RICONOSCIUTI |-------",-65536);};
if (true) return _rd;
return null;
}
/**
 * Undoes _remotedevice_connect: it clears statoprog's device fields and current device, sets type
 * and status to 0, restarts discovery and clears ConnectedTo on every entry. With status 0, the
 * decay tick no longer spares any entry.
 */
public String  _remotedevice_disconnect() throws Exception{
int _counter = 0;
net.bralalix.pixsyslab.udpmb._remotedevice _rd = null;
_statoprog._remote_device_id /*String*/  = "";
_statoprog._remote_device_sid /*String*/  = "";
_statoprog._remote_device_ip /*String*/  = "";
_statoprog._remote_device_port /*String*/  = "";
_statoprog._remote_device_fw /*String*/  = "";
_statoprog._remote_device_name /*String*/  = "";
_statoprog._connection_type /*int*/  = (int) (0);
_statoprog._connection_status /*int*/  = (int) (0);
_discoverystart();
_statoprog._remote_device_current /*net.bralalix.pixsyslab.udpmb._remotedevice*/  = (net.bralalix.pixsyslab.udpmb._remotedevice) (anywheresoftware.b4a.keywords.Common.Null);
{
final int step5 = 1;
final int limit5 = (int) (_remotedevices.getSize()-1);
for (_counter = (int) (0); (step5 > 0 && _counter <= limit5) || (step5 < 0 && _counter >= limit5); _counter = ((int)(0 + _counter + step5))  ) {
_rd = (net.bralalix.pixsyslab.udpmb._remotedevice)(_remotedevices.Get(_counter));
_rd.ConnectedTo /*boolean*/  = anywheresoftware.b4a.keywords.Common.False;
 }
};
return "";
}
/**
 * Handles one reply packet. Shorter packets are dropped; otherwise the decay timer is switched on,
 * since it turns itself off when the list empties, and the decoded device is merged into
 * _remotedevices. Neither merge result leads to any further action.
 */
public String  _remotedevice_handshakerequested(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _p) throws Exception{
net.bralalix.pixsyslab.udpmb._remotedevice _rd = null;
int _decodeevent = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("118022401","-----| HANDSHAKE REQUEST from "+_p.getHostAddress()+" : "+BA.NumberToString(_p.getPort()),-16776961);
// header, ids, firmware revision and MAC take 22 bytes
if (_p.getLength()<22) { 
if (true) return "";
 };
_remotedevicedecay.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_rd = _remotedevice_decode(_p);
_decodeevent = _remotedevice_addorupdate(_rd);
switch (_decodeevent) {
// known device updated
case 1: {
break; }
// new device added
case 2: {
 break; }
}
;
return "";
}
/**
 * With the defaults, an entry whose last update is more than 5000 ms old has expired, e.g. one
 * updated 6000 ms ago. An expired entry is kept only while a type-2 connection is active and the
 * entry matches main's connected device IDs and statoprog's IP and name; any mismatch removes it
 * and calls main's callback.
 */
public String  _remotedevicedecay_tick() throws Exception{
int _counter = 0;
net.bralalix.pixsyslab.udpmb._remotedevice _rd = null;
{
final int step2 = 1;
final int limit2 = (int) (_remotedevices.getSize()-1);
for (_counter = (int) (0); (step2 > 0 && _counter <= limit2) || (step2 < 0 && _counter >= limit2); _counter = ((int)(0 + _counter + step2))  ) {
_rd = (net.bralalix.pixsyslab.udpmb._remotedevice)(_remotedevices.Get(_counter));
if (_rd.LastUpdateTS /*long*/ +_remotedevicedecaydelay<anywheresoftware.b4a.keywords.DateTime.getNow()) { 
// an expired device is removed unless it is the currently connected one
if (_statoprog._connection_status /*int*/ ==0 || _statoprog._connection_type /*int*/ !=2 || _rd.ID /*int*/ !=_main._connecteddevice._main_id || _rd.SID /*int*/ !=_main._connecteddevice._sub_id || (_rd.IP /*String*/ ).equals(_statoprog._remote_device_ip /*String*/ ) == false || (_rd.Name /*String*/ ).equals(_statoprog._remote_device_name /*String*/ ) == false) { 
_remotedevices.RemoveAt(_counter);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(_main.getObject()),_callback_remotedevicesupdated);
// The loop stops at the first expired entry that is removed. Each tick therefore
// removes at most one entry, and RemoveAt never shifts an index still to be visited.
if (true) break;
 };
 };
 }
};
// An empty list stops the timer; the next handshake turns it on again.
if (_remotedevices.getSize()==0) { 
_remotedevicedecay.setEnabled(anywheresoftware.b4a.keywords.Common.False);};
return "";
}
/**
 * Sends the stored payload again through _udp_sendunicast_bytes, which also re-enables this timer.
 * With 500 ms and 10 retries, the count passes the limit on the 11th resend, about 5.5 s after the
 * first send. The count is then reset, the timer stopped, and main's Connection_Control receives
 * CONNECTION_IOTIMEOUT.
 */
public String  _resender_tick() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("118415617","Retrying...",0);
_udp_sendunicast_bytes(_resender_bytes,_resender_ip);
_resender_retries = (int) (_resender_retries+1);
if (_resender_retries>_resender_maxretries) { 
_resender_retries = (int) (0);
_resender.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(_main.getObject()),"Connection_Control",(Object)("CONNECTION_IOTIMEOUT"));
 };
return "";
}
/**
 * Sends bytes to ip on _port_udpsend through sck; returns false after logging if Send throws, true
 * otherwise. True only means the datagram was handed to the socket.
 */
public boolean  _udp_send(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket _sck,String _ip,byte[] _bytes) throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _packet = null;
_packet = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket();
_packet.Initialize(_bytes,_ip,_port_udpsend);
try {
_sck.Send(_packet);
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
anywheresoftware.b4a.keywords.Common.LogImpl("118481158",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
/**
 * Sends a command through the interface chosen in main's combo box and arms the resender. An
 * interface is skipped when it is uninitialized, loopback, or its DisplayName differs from the
 * selection; with nothing selected the name is empty, so only an interface with an empty
 * DisplayName would be used. It returns true even when no interface matched or a send failed.
 */
public boolean  _udp_sendunicast_bytes(byte[] _binterfacebytes,String _ip) throws Exception{
String _hex = "";
String _s = "";
String _key = "";
net.bralalix.pixsyslab.udpmb._networkinterface _x = null;
String _interfacename = "";
_hex = _bc.HexFromBytes(_binterfacebytes);
_statoprog._udp_last_parsed_packet_data /*String*/  = "";
_s = "";
_interfacename = "";
// the interface selected in the UI, if any
if (_main._cmbremotedevicesform_netinterfaces.getItems().IsInitialized()) { 
if (_main._cmbremotedevicesform_netinterfaces.getItems().getSize()==0) { 
_interfacename = "";}
else {
if (_main._cmbremotedevicesform_netinterfaces.getSelectedIndex()==-1) { 
_interfacename = "";}
else {
_interfacename = BA.ObjectToString(_main._cmbremotedevicesform_netinterfaces.getValue());};};}
else {
_interfacename = "";};
{
final anywheresoftware.b4a.BA.IterableList group10 = _networkinterfaces.Keys();
final int groupLen10 = group10.getSize()
;int index10 = 0;
;
for (; index10 < groupLen10;index10++){
_key = BA.ObjectToString(group10.Get(index10));
_x = (net.bralalix.pixsyslab.udpmb._networkinterface)(_networkinterfaces.Get((Object)(_key)));
if (_x.IsInitialized /*boolean*/ ==anywheresoftware.b4a.keywords.Common.False) { 
if (true) continue;};
if ((_x.Address /*String*/ ).equals("127.0.0.1")) { 
if (true) continue;};
if (_interfacename.equals(_x.DisplayName /*String*/ )==anywheresoftware.b4a.keywords.Common.False) { 
if (true) continue;};
// With the default of true, this branch is skipped and the broadcast branch runs.
if (_use_only_broadcast==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("118546709","-->>SEND ["+_hex+"] UNICAST : "+_x.Address /*String*/ +":"+_x.Name /*String*/ ,0);
if (_udp_send(_x.socket /*anywheresoftware.b4a.objects.SocketWrapper.UDPSocket*/ ,_ip,_binterfacebytes)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("118546716","SEND ERROR",0);
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("118546712","-->>SEND ["+_hex+"] BROADCAST : "+_x.Address /*String*/ +":"+_x.Name /*String*/ ,0);
// broadcast carries the target device MAC appended to the payload
if (_udp_send(_x.socket /*anywheresoftware.b4a.objects.SocketWrapper.UDPSocket*/ ,"255.255.255.255",_mac_add(_binterfacebytes,_statoprog._remote_device_mac /*byte[]*/ ))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("118546716","SEND ERROR",0);
 };
 };
 }
};
// The copy is kept without the MAC, so every resend appends the current MAC again; later changes
// to the caller's array do not reach the resends.
_resender_bytes = new byte[_binterfacebytes.length];
_bc.ArrayCopy(_binterfacebytes,0,_resender_bytes,0,_binterfacebytes.length);
_resender_ip = _ip;
_resender.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
/**
 * Sets the defaults that _initialize relies on; innerInitialize runs it before anything else.
 * Times are in milliseconds: discovery every 3000, decay check every 1000, expiry after 5000,
 * resend every 500, up to 10 times.
 */
public String _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_bytes_command_discover = new byte[]{(byte)(0),(byte)(48),(byte)(77),(byte)(80),(byte)(88),(byte)(76),(byte)(0),(byte)(100)};
_encodingused = "UTF-8";
_use_only_broadcast = anywheresoftware.b4a.keywords.Common.True;
_port_listen = (int) (43210);
_server = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
_udps = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
_port_udpsend = (int) (12347);
_udp_min_bytes = (int) (7);
_discovertimer = new anywheresoftware.b4a.objects.Timer();
_discovertimerdelay = (long) (3000);
_remotedevicedecay = new anywheresoftware.b4a.objects.Timer();
_remotedevicedecaycheckfrequency = (long) (1000);
_remotedevicedecaydelay = (long) (5000);
_resender = new anywheresoftware.b4a.objects.Timer();
_networkinterfaces = new anywheresoftware.b4a.objects.collections.Map();
_resender_bytes = new byte[(int) (0)];
;
_resender_ip = "";
_resender_retries = 0;
_resender_interval = (int) (500);
_resender_maxretries = (int) (10);
_remotedevices = new anywheresoftware.b4a.objects.collections.List();
_callback_remotedevicesupdated = "RemoteDevices_PopulateUIList";
_listoflisteners = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * Lets the framework call _remotedevice_handshakerequested by name, with the packet as the first
 * argument; any other name returns SubNotFound.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(method, "REMOTEDEVICE_HANDSHAKEREQUESTED"))
	return _remotedevice_handshakerequested((anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * Record for one discovered device. Initialize must run before use, since it creates the 6-byte
 * MAC that decode copies into and addorupdate compares.
 */
public static class _remotedevice{
public boolean IsInitialized;
public String Name;
public int ID;
public int SID;
public String Model;
public String IP;
public int Port;
public String FirmwareRev;
public long LastUpdateTS;
public boolean ConnectedTo;
public byte[] MAC;
public String Partition;
public void Initialize() {
IsInitialized = true;
Name = "";
ID = 0;
SID = 0;
Model = "";
IP = "";
Port = 0;
FirmwareRev = "";
LastUpdateTS = 0L;
ConnectedTo = false;
MAC = new byte[6];
Partition = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Record for one local IPv4 interface, keyed in _networkinterfaces by Address. Initialize creates
 * an unbound UDPSocket, which the sync replaces with the listener's socket.
 */
public static class _networkinterface{
public boolean IsInitialized;
public String Name;
public String DisplayName;
public String Address;
public anywheresoftware.b4a.objects.SocketWrapper.UDPSocket socket;
public void Initialize() {
IsInitialized = true;
Name = "";
DisplayName = "";
Address = "";
socket = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
