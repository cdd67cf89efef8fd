/*
 * Listens for UDP datagrams on a given local address and port and passes each packet on to the
 * main module. _initialize first runs innerInitialize, which builds the class's BA and runs
 * class_globals to create a fresh UDPSocket and JavaObject. It then binds a
 * java.net.DatagramSocket and hands it to the UDPSocket's init, together with this instance's BA
 * and the event prefix "sock". Incoming packets therefore raise sock_packetarrived on this
 * instance, which logs them with the listener's id and queues UDP_PacketArrived on main.
 * _initialize must run before any packet can arrive, since it creates the socket the events come
 * from.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.util.HashMap;

public class udplistener extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	
    /**
     * Sub lookup table shared by every instance: the first instance fills it from this class's
     * methods, and later instances reuse it instead of scanning again.
     */
    public static HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only once per instance. A repeat call skips straight to class_globals,
        // which replaces _sock and _datagramso with new, unbound objects.
        if (ba == null) {
            ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.udplistener", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // In shell mode class_globals is called by reflection; otherwise it is raised as an event
        // through the BA.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", udplistener.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.SocketWrapper.UDPSocket _sock = null;
public anywheresoftware.b4j.object.JavaObject _datagramso = null;
/**
 * Number given by the caller to tell listeners apart in the log.
 */
public int _id = 0;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public net.bralalix.pixsyslab.main _main = null;
public net.bralalix.pixsyslab.util _util = null;
public net.bralalix.pixsyslab.modbus _modbus = null;
public net.bralalix.pixsyslab.statoprog _statoprog = null;
public net.bralalix.pixsyslab.valueparsing _valueparsing = null;
public net.bralalix.pixsyslab.crypt _crypt = null;
public net.bralalix.pixsyslab.loc _loc = null;
public net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
public net.bralalix.pixsyslab.spazza _spazza = null;
public net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
public net.bralalix.pixsyslab.httputils2service _httputils2service = null;
public net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_sock = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
_datagramso = new anywheresoftware.b4j.object.JavaObject();
_id = 0;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,int _nid,String _ip,int _port,int _buffersize) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4j.object.JavaObject _address = null;
anywheresoftware.b4j.object.JavaObject _p = null;
anywheresoftware.b4j.object.JavaObject _p2 = null;
_id = _nid;
_address = new anywheresoftware.b4j.object.JavaObject();
// getByName resolves the IP or host name text to an InetAddress; a name that cannot be resolved
// makes this throw before any socket is opened.
_address = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _address.InitializeStatic("java.net.InetAddress").RunMethod("getByName",new Object[]{(Object)(_ip)}));
// the datagram socket is bound to the given local address and port
_datagramso.InitializeNewInstance("java.net.DatagramSocket",new Object[]{(Object)(_port),_address.getObject()});
_p = new anywheresoftware.b4j.object.JavaObject();
// The BA is read from this instance's ba field by reflection, so that the socket's events are
// raised on this object.
_p = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(this));
_p2 = new anywheresoftware.b4j.object.JavaObject();
_p2 = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _p.GetField("ba"));
// Sock is set up through its internal init method so it wraps the already bound datagram socket
((anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_sock))).RunMethod("init",new Object[]{_p2.getObject(),(Object)("sock"),(Object)(_buffersize),_datagramso.getObject()});
return "";
}
public String  _sock_packetarrived(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("644826625","Listener #"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_id))+" got "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_packet.getLength()))+" bytes from "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_packet.getHost()))+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_packet.getPort())),0);
// CallSubDelayed2 queues the call rather than running it now, so main's UDP_PacketArrived runs
// after this event handler has returned.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(_main.getObject()),"UDP_PacketArrived",(Object)(_packet));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender and returns SubNotFound for every name, so this class dispatches no sub by
// name here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
