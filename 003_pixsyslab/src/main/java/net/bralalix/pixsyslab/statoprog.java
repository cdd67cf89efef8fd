/*
 * Keeps program-wide state as static fields: connection and work flags, the identity of the loaded
 * remote device, polling and serial settings, the user data folder, open plotters and a tracer of
 * requested UDP offsets. _process_globals must run first, since it resets the state fields and
 * allocates the MAC buffer, map and list the other subs use; _settings_load then overrides some
 * defaults from the key-value store in _main. The UDP trace subs form a cycle: _udptrace_addoffset
 * arms an offset when it is requested, _udptrace_ispacketexpected decides whether an answer for it
 * is accepted, and _udptrace_reset forgets all offsets.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class statoprog  {
	public static statoprog mostCurrent = new statoprog();
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.statoprog", null);
	static {
		
		ba.loadHtSubs(statoprog.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.statoprog", ba);
		}
			
	}

	public static Common __c = null;
	public static boolean _ignoreuievents = false;
	public static int _connection_status = 0;
	public static int _connection_type = 0;
	public static boolean _device_loaded = false;
	public static boolean _data_loaded = false;
	public static String _remote_device_ip = "";
	public static String _remote_device_port = "";
	public static String _remote_device_id = "";
	public static String _remote_device_fw = "";
	public static String _remote_device_sid = "";
	public static String _remote_device_name = "";
	/**
	 * Set by _udptrace_addoffset to each requested offset and to -1 by _udptrace_reset.
	 */
	public static int _remote_device_last_offset = 0;
	/**
	 * Six-byte buffer allocated by _process_globals and overwritten in place by _cnv520_setmac,
	 * which copies into it and so needs it allocated first.
	 */
	public static byte[] _remote_device_mac = null;
	public static net.bralalix.pixsyslab.udpmb._remotedevice _remote_device_current = null;
	public static String _udp_last_parsed_packet_data = "";
	public static long _udp_last_parsed_packet_timestamp = 0L;
	public static int _polling_interval = 0;
	public static int _serial_timeout = 0;
	public static String _userdatafolder = "";
	/**
	 * Keys are offsets; the value is -1 while an offset awaits its first answer, otherwise the
	 * DateTime.Now in ms at which an answer for it was last accepted.
	 */
	public static Map _udpoffsettracermap = null;
	public static long _udpoffsetdecaytimelimit = 0L;
	public static int _work_status = 0;
	public static boolean _cyclemanager_enabled = false;
	public static boolean _remote_discovery_enabled = false;
	public static boolean _log_serial_communications = false;
	public static String _data_source = "";
	public static String _atr_source_os = "";
	public static String _atr_source_appname = "";
	public static String _atr_source_appversion = "";
	/**
	 * Plotter windows currently open; _plotters_destroy closes and empties it.
	 */
	public static anywheresoftware.b4a.objects.collections.List _plotters = null;
	public static cssutils _cssutils = null;
	public static dateutils _dateutils = null;
	public static net.bralalix.pixsyslab.main _main = null;
	public static net.bralalix.pixsyslab.util _util = null;
	public static net.bralalix.pixsyslab.modbus _modbus = null;
	public static net.bralalix.pixsyslab.valueparsing _valueparsing = null;
	public static net.bralalix.pixsyslab.crypt _crypt = null;
	public static net.bralalix.pixsyslab.loc _loc = null;
	public static net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
	public static net.bralalix.pixsyslab.spazza _spazza = null;
	public static net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
	public static net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
	public static net.bralalix.pixsyslab.httputils2service _httputils2service = null;

	public static Class<?> getObject() {
		return statoprog.class;
	}
	/**
	 * Any other length returns an empty string and leaves the stored MAC untouched; six bytes are
	 * copied into _remote_device_mac and the result is that buffer as hex, two digits per byte, so
	 * 12 characters.
	 */
	public static String  _cnv520_setmac(byte[] _b) throws Exception{
boolean _success = false;
ByteConverter _b_conv = null;
String _mac_str = "";
_success = false;
if (_b.length!=6) { 
 //a MAC address is always 6 bytes long
if (true) return "";
 };
_b_conv = new ByteConverter();
_b_conv.ArrayCopy(_b,(int) (0),_remote_device_mac,(int) (0),(int) (6));
_mac_str = "";
_mac_str = _b_conv.HexFromBytes(_remote_device_mac);
if (true) return _mac_str;
return "";
}
public static String  _process_globals() throws Exception{
_ignoreuievents = __c.False;
_connection_status = (int) (0);
_connection_type = (int) (0);
_device_loaded = __c.False;
_data_loaded = __c.False;
_remote_device_ip = "";
_remote_device_port = "";
_remote_device_id = "";
_remote_device_fw = "";
_remote_device_sid = "";
_remote_device_name = "";
_remote_device_last_offset = (int) (0);
_remote_device_mac = new byte[(int) (6)];
;
_remote_device_current = new net.bralalix.pixsyslab.udpmb._remotedevice();
_udp_last_parsed_packet_data = "";
_udp_last_parsed_packet_timestamp = (long) (0);
// These defaults are replaced by _settings_load when the store holds the keys: 20 for the polling
// interval and 3000 for the serial timeout.
_polling_interval = (int) (20);
_serial_timeout = (int) (3000);
_userdatafolder = "";
_udpoffsettracermap = new Map();
 //time in ms after which an already answered offset is accepted again
_udpoffsetdecaytimelimit = (long) (2000);
 //0 idle, 1 busy with a read, 2 busy with a write
_work_status = (int) (0);
_cyclemanager_enabled = __c.True;
_remote_discovery_enabled = __c.True;
_log_serial_communications = __c.False;
_data_source = "";
_atr_source_os = "";
_atr_source_appname = "";
_atr_source_appversion = "";
_plotters = new anywheresoftware.b4a.objects.collections.List();
_plotters.Initialize();
return "";
}
public static String  _settings_load() throws Exception{
// Each setting falls back to the same default as _process_globals when its key is absent; the
// POLLING_TIMEOUT key feeds _serial_timeout.
_polling_interval = (int) (BA.ObjectToNumber(_main._kvs._getdefault("POLLING_INTERVAL",(Object)(20))));
_serial_timeout = (int) (BA.ObjectToNumber(_main._kvs._getdefault("POLLING_TIMEOUT",(Object)(3000))));
_remote_discovery_enabled = BA.ObjectToBoolean(_main._kvs._getdefault("REMOTE_DISCOVERY_ENABLED",(Object)(__c.True)));
// On first run the data directory for the app name is written to the store, so later loads read it
// back from the store instead of computing it again.
if (_main._kvs._containskey("FOLDER_USERDATA")==__c.False) { 
_main._kvs._put("FOLDER_USERDATA",(Object)(__c.File.DirData(_main._appname)));
_userdatafolder = __c.File.DirData(_main._appname);
 }else {
_userdatafolder = BA.ObjectToString(_main._kvs._get("FOLDER_USERDATA"));
 };
return "";
}
/**
 * Closes every open plotter window, e.g. when another device is loaded.
 */
public static String  _plotters_destroy() throws Exception{
// Backwards, since a closing window removes itself from the list.
for (int _i = _plotters.getSize()-1; _i >= 0; _i--) {
((net.bralalix.pixsyslab.plotter)(_plotters.Get(_i)))._close();
 }
// Empties the list even if a closed plotter did not remove itself.
_plotters.Clear();
return "";
}
public static String  _udptrace_addoffset(int _offset) throws Exception{
// _process_globals creates the map without initializing it, so each trace sub initializes it on
// first use.
if (_udpoffsettracermap.IsInitialized()==__c.False) { 
_udpoffsettracermap.Initialize();
 };
_remote_device_last_offset = _offset;
// A duplicate only logs a warning; the Put below still re-arms the offset, discarding any accepted
// timestamp.
if (_udpoffsettracermap.ContainsKey((Object)(_offset))==__c.True) { 
__c.LogError("WARNING: Offset already in the trace. Duplicate request?");
 };
 //-1 marks an offset that was requested but not answered yet
_udpoffsettracermap.Put((Object)(_offset),(Object)(-1));
return "";
}
public static boolean  _udptrace_ispacketexpected(int _offset) throws Exception{
long _lastrequestedtimestamp = 0L;
// A trace that was never initialized holds no requests, so nothing is expected.
if (_udpoffsettracermap.IsInitialized()==__c.False) { 
_udpoffsettracermap.Initialize();
if (true) return __c.False;
 };
// Offsets never passed to _udptrace_addoffset, or cleared by a reset, are rejected.
if (_udpoffsettracermap.ContainsKey((Object)(_offset))==__c.False) { 
__c.LogError("Warning, received UNREQUESTED packet, offset:"+BA.NumberToString(_offset));
if (true) return __c.False;
 }else {
// The -1 default cannot apply here because the key is known to exist.
_lastrequestedtimestamp = BA.ObjectToLongNumber(_udpoffsettracermap.GetDefault((Object)(_offset),(Object)(-1)));
if (_lastrequestedtimestamp==-1) { 
_udpoffsettracermap.Put((Object)(_offset),(Object)(__c.DateTime.getNow()));
if (true) return __c.True;
 }else if(__c.DateTime.getNow()>_lastrequestedtimestamp+_udpoffsetdecaytimelimit) { 
_udpoffsettracermap.Put((Object)(_offset),(Object)(__c.DateTime.getNow()));
if (true) return __c.True;
 }else {
if (true) return __c.False;
 };
 };
if (true) return __c.False;
return false;
}
public static String  _udptrace_reset() throws Exception{
if (_udpoffsettracermap.IsInitialized()==__c.False) { 
_udpoffsettracermap.Initialize();
 };
// After clearing, every offset counts as unrequested until _udptrace_addoffset is called again.
_udpoffsettracermap.Clear();
_remote_device_last_offset = (int) (-1);
return "";
}
}
