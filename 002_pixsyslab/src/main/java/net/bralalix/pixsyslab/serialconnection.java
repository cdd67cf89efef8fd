/*
 * Runs a serial-port request/response channel whose replies are accepted once their bytes pass the
 * CRC check in modbus. Begin opens and configures the port, wraps it in AsyncStreams and reads two
 * registers to learn the device id. Read, ReadShort and Write each send a query, start a timeout
 * sub and wait on the DoneOrTimeout event. That event is raised either by _astream_newdata with a
 * CRC-valid reply or by the timeout sub with an empty array. The steps share _packetsreceived,
 * _ignoretimeout, _tid and _status, and _initialize must run first because it creates every field
 * the others use.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class serialconnection extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so it is shared by every instance: it is filled by reflection on the first
     * initialization and then handed to each new FxBA.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * The BA is built only once per instance, and htSubs is attached before class_globals is
     * raised, because raiseEvent2 looks the sub up in that table.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.serialconnection", this);
                if (htSubs == null) {
                    ba.loadHtSubs(this.getClass());
                    htSubs = ba.htSubs;
                }
            ba.htSubs = htSubs;
            
        }
        // In shell mode class_globals is called by reflection instead of through the event table;
        // both paths reset every field to its default.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", serialconnection.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
/**
 * Wraps the input and output streams of _sp; Begin and _setupconnection create it only when it is
 * not yet initialized, so a second setup reuses it.
 */
public anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
public anywheresoftware.b4j.serial.Serial _sp = null;
public anywheresoftware.b4a.objects.Timer _connecttimer = null;
/**
 * An empty port name makes Begin and _initialize2 return false before touching the port.
 */
public String _port = "";
public String _callbacksub_incomingdata = "";
/**
 * Name of the sub on main that receives "CONNECTION_OPEN" or "CONNECTION_CLOSED".
 */
public String _callbacksub_control = "";
public int _databits = 0;
public int _stopbits = 0;
public int _parity = 0;
public int _baudrate = 0;
public int _slaveaddress = 0;
/**
 * Set false when a request starts and true once its answer or timeout has been taken; a timeout
 * sub raises its event only while this is still false.
 */
public boolean _ignoretimeout = false;
/**
 * Stays -1 until Begin decodes a reply.
 */
public int _deviceid = 0;
public int _devicesubid = 0;
// 1 = opening, 2 = configuring, 3 = configured, 4 = slave detected
public int _status = 0;
public long _lastquery_timestamp = 0L;
public byte[] _lastquery_bytes = null;
// partial packets collected until the merged data passes the CRC check
public anywheresoftware.b4a.objects.collections.List _packetsreceived = null;
/**
 * Milliseconds that each timeout sub sleeps before deciding whether the request went unanswered.
 */
public int _timeout = 0;
/**
 * Copied into _sp.ReadingThreadInterval by Begin.
 */
public int _pollinginterval = 0;
// id of the current read job, so that a stale timeout does not end a newer read
public int _tid = 0;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public net.bralalix.pixsyslab.main _main = null;
public net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
public net.bralalix.pixsyslab.util _util = null;
public net.bralalix.pixsyslab.valueparsing _valueparsing = null;
public net.bralalix.pixsyslab.modbus _modbus = null;
public net.bralalix.pixsyslab.statoprog _statoprog = null;
public net.bralalix.pixsyslab.httputils2service _httputils2service = null;
public net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
public net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
/**
 * On a stream error the stream is closed and _astream_terminated is called, so main still receives
 * CONNECTION_CLOSED.
 */
public String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("08126465","Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
_astream.Close();
_astream_terminated();
return "";
}
/**
 * Takes each chunk from AsyncStreams and raises SlaveDetected or DoneOrTimeout once a complete,
 * CRC-valid reply is present. Example: a 9-byte reply arriving as 4 and 5 bytes fails the CRC on
 * the first chunk, which is stored. The second chunk is then merged with it, and the 9 merged
 * bytes pass the check. The list is emptied only by the timeout subs when a new request starts.
 */
public String  _astream_newdata(byte[] _buffer) throws Exception{
String _hex = "";
byte[] _partialhex = null;
byte[] _bbuffer = null;
_hex = _bc.HexFromBytes(_buffer);
anywheresoftware.b4a.keywords.Common.LogImpl("08060930","---> "+_hex,0);
// Main's BlickCOM is queued for every chunk, before any CRC check.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(_main.getObject()),"BlickCOM");
// still detecting the slave
if (_status<4) { 
// A chunk is checked on its own only when nothing is stored; once one chunk has failed, later
// chunks are judged only as part of the merged whole.
if (_packetsreceived.getSize()==0) { 
if (_modbus._checkcompare_crc(_hex)) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"SlaveDetected",(Object)(_buffer));
 }else {
_packetsreceived.Add((Object)(_buffer));
 };
 }else {
_packetsreceived.Add((Object)(_buffer));
// util merges the stored chunks, and the CRC is checked over the result rather than over the new
// chunk alone.
_partialhex = _util._mergelistarray(_packetsreceived);
if (_modbus._checkcompare_crc(_bc.HexFromBytes(_partialhex))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("08060948","==================PARTIAL DATA=======================",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"SlaveDetected",(Object)(_partialhex));
 };
 };
 }else { 
// From _status 4 on, the same logic feeds DoneOrTimeout, which Read, ReadShort and Write wait on.
if (_packetsreceived.getSize()==0) { 
if (_modbus._checkcompare_crc(_hex)) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"DoneOrTimeout",(Object)(_buffer));
 }else {
_packetsreceived.Add((Object)(_buffer));
 };
 }else {
_packetsreceived.Add((Object)(_buffer));
_bbuffer = _util._mergelistarray(_packetsreceived);
anywheresoftware.b4a.keywords.Common.LogImpl("08060974","==================PARTIAL DATA=======================",0);
if (_modbus._checkcompare_crc(_bc.HexFromBytes(_bbuffer))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("08060977","==================MERGE OK=======================",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"DoneOrTimeout",(Object)(_bbuffer));
 };
 };
 };
return "";
}
/**
 * Also reached from _astream_error and _disconnect; it only notifies main and does not close
 * anything.
 */
public String  _astream_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("08192001","Connection is broken.",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(_main.getObject()),_callbacksub_control,(Object)("CONNECTION_CLOSED"));
return "";
}
/**
 * Returns a wrapper the caller can wait on. It completes with false for an empty port, an open,
 * parameter or write failure, or a reply of 2 bytes or fewer, and with true after the device id is
 * stored.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _begin(String _port_val,int _slaveaddress_val,int _baudrate_val,int _databits_val,int _stopbits_val,int _parity_val) throws Exception{
ResumableSub_Begin rsub = new ResumableSub_Begin(this,_port_val,_slaveaddress_val,_baudrate_val,_databits_val,_stopbits_val,_parity_val);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Each case is one step of Begin. Whenever the code sleeps or waits on an event, state holds the
 * case to resume at, and catchState names the case that handles an exception thrown in the current
 * try region (0 means rethrow).
 */
public static class ResumableSub_Begin extends BA.ResumableSub {
public ResumableSub_Begin(net.bralalix.pixsyslab.serialconnection parent,String _port_val,int _slaveaddress_val,int _baudrate_val,int _databits_val,int _stopbits_val,int _parity_val) {
this.parent = parent;
this._port_val = _port_val;
this._slaveaddress_val = _slaveaddress_val;
this._baudrate_val = _baudrate_val;
this._databits_val = _databits_val;
this._stopbits_val = _stopbits_val;
this._parity_val = _parity_val;
}
net.bralalix.pixsyslab.serialconnection parent;
String _port_val;
int _slaveaddress_val;
int _baudrate_val;
int _databits_val;
int _stopbits_val;
int _parity_val;
byte[] _query = null;
byte[] _bbuffer = null;
byte[] _pbytes = null;
short[] _shorts = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// An empty port skips to case 3, which returns false without changing any field.
if ((_port_val).equals("")) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, false);
return;

case 6:
this.state = 7;
parent._port = _port_val;
// Values come from main's kvs with defaults of 20 ms and 3000 ms, overriding the 10 and 3000 set
// in class_globals.
parent._pollinginterval = (int) (BA.ObjectToNumber(parent._main._kvs._getdefault("POLLING_INTERVAL",(Object)(20))));
parent._timeout = (int) (BA.ObjectToNumber(parent._main._kvs._getdefault("POLLING_TIMEOUT",(Object)(3000))));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Opening ..."));
parent._status = (int) (1);
parent._packetsreceived.Initialize();
parent._sp.ReadingThreadInterval = parent._pollinginterval;
break;

case 7:
this.state = 12;
// An exception from Open lands in case 11, which logs it and completes with false.
this.catchState = 11;
this.state = 9;
break;

case 9:
this.state = 12;
this.catchState = 11;
parent._sp.Open(_port_val);
break;

case 11:
this.state = 12;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("07602195",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Failed to open port"));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, false);
return;

case 12:
this.state = 13;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Port successfully opened"));
parent._slaveaddress = _slaveaddress_val;
parent._baudrate = _baudrate_val;
parent._databits = _databits_val;
parent._stopbits = _stopbits_val;
parent._parity = _parity_val;
// The address is narrowed to a byte; for example the default 254 becomes (byte) -2, which keeps
// the same eight bits.
parent._modbus._modbusaddress = (byte) (parent._slaveaddress);
parent._status = (int) (2);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Connection setup.... "));
break;

case 13:
this.state = 18;
this.catchState = 17;
this.state = 15;
break;

case 15:
this.state = 18;
this.catchState = 17;
// A failure here lands in case 17 and completes with false; the port stays open.
parent._sp.SetParams(parent._baudrate,parent._databits,parent._stopbits,parent._parity);
break;

case 17:
this.state = 18;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("07602216",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Connection setup FAILED"));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, false);
return;

case 18:
this.state = 21;
this.catchState = 0;
if (parent._astream.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 20;
}
break;

case 20:
this.state = 21;
// The "AStream" prefix ties this stream's events to _astream_newdata, _astream_error and
// _astream_terminated.
parent._astream.Initialize(ba,(java.io.InputStream)(parent._sp.GetInputStream()),(java.io.OutputStream)(parent._sp.GetOutputStream()),"AStream");
break;

case 21:
this.state = 22;
parent._status = (int) (3);
// Begin pauses 1000 ms at _status 3 before sending the first query.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1000));
this.state = 34;
return;

case 34:
this.state = 22;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Connection setup successfull!"));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Reading connected device identifier ..."));
// The list is cleared and _ignoretimeout reset before the waiter starts, so a stale chunk cannot
// be merged into the reply and the waiter can fire if none comes.
parent._packetsreceived.Clear();
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
parent._waitertimeout();
// the device id is read from the first registers
_query = parent._modbus._readregisters((short) (0),(short) (2));
break;

case 22:
this.state = 27;
this.catchState = 26;
this.state = 24;
break;

case 24:
this.state = 27;
this.catchState = 26;
parent._astream.Write(_query);
break;

case 26:
this.state = 27;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("07602241",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Serial write FAILED"));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, false);
return;

case 27:
this.state = 28;
this.catchState = 0;
// Resumes when SlaveDetected is raised, either by _astream_newdata with a CRC-valid reply or by
// the waiter with an empty array after _timeout ms.
anywheresoftware.b4a.keywords.Common.WaitFor("slavedetected", ba, this, null);
this.state = 35;
return;

case 35:
this.state = 28;
_bbuffer = (byte[]) result[0];
// Setting this before the reply is decoded means the waiter stays silent when it wakes later.
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
// Only this line sets _status to 4; from then on _astream_newdata routes replies to DoneOrTimeout
// instead of SlaveDetected.
parent._status = (int) (4);
break;

case 28:
this.state = 33;
// A timeout delivers a 0-byte array, so a length above 2 is taken as a real reply.
if (_bbuffer.length>2) { 
this.state = 30;
}else {
this.state = 32;
}
break;

case 30:
this.state = 33;
// data bytes follow address, function code and byte count
_pbytes = new byte[(int) (2)];
// The two bytes at indexes 3 and 4 become the first register, which ByteConverter turns into one
// short.
_pbytes[(int) (0)] = _bbuffer[(int) (3)];
_pbytes[(int) (1)] = _bbuffer[(int) (4)];
_shorts = parent._bc.ShortsFromBytes(_pbytes);
parent._deviceid = _shorts[(int) (0)];
// CONNECTION_OPEN is reported only on this success path.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),parent._callbacksub_control,(Object)("CONNECTION_OPEN"));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, true);
return;

case 32:
this.state = 33;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Read TIMEOUT"));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, false);
return;

case 33:
this.state = -1;
break;

            }
        } catch (Exception e) {
            // An exception with no handler state set is rethrown; otherwise the loop jumps to the
            // handler case and records the exception for LastException.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
        }
    }
}
/**
 * The body is empty; the bytes reach Begin through its WaitFor on this event name.
 */
public void  _slavedetected(byte[] _address) throws Exception{
}
/**
 * Called from innerInitialize. It builds fresh objects and default values, so each _initialize
 * call discards earlier connection state, and Begin and _setupconnection overwrite the serial
 * defaults.
 */
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_sp = new anywheresoftware.b4j.serial.Serial();
_connecttimer = new anywheresoftware.b4a.objects.Timer();
_port = "";
_callbacksub_incomingdata = "SerialConnection_NewData";
_callbacksub_control = "SerialConnection_Control";
_databits = (int) (8);
_stopbits = (int) (0);
_parity = (int) (1);
_baudrate = (int) (19600);
_slaveaddress = (int) (254);
_ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
_deviceid = (int) (-1);
_devicesubid = (int) (-1);
_status = (int) (0);
_lastquery_timestamp = 0L;
_lastquery_bytes = new byte[(int) (0)];
_packetsreceived = new anywheresoftware.b4a.objects.collections.List();
_timeout = (int) (3000);
_pollinginterval = (int) (10);
_tid = (int) (0);
return "";
}
/**
 * Purges and closes the stream only when it was set up; the port is closed in every case.
 * CONNECTION_CLOSED is reported in every case, and errors while closing are logged, not thrown.
 */
public String  _disconnect() throws Exception{
try {
if (_astream.IsInitialized()) { 
// The purge runs while the stream is still initialized, before Close.
_purge();
_astream.Close();
 };
_sp.Close();
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("08257548",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
_astream_terminated();
return "";
}
/**
 * Has to be called before any other method, because the fields used everywhere are created by
 * class_globals inside innerInitialize.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_packetsreceived.Initialize();
return "";
}
/**
 * An alternative to Begin: it only opens the port and returns false on an empty name or an open
 * failure. _setupconnection is needed afterwards to set parameters and create the stream.
 */
public boolean  _initialize2(String _port_name) throws Exception{
if ((_port_name).equals("")) { 
return anywheresoftware.b4a.keywords.Common.False;
 };
_port = _port_name;
_packetsreceived.Initialize();
// The "Serial" prefix names events raised by the port object.
_sp.Initialize("Serial");
anywheresoftware.b4a.keywords.Common.LogImpl("07471110","Opening port "+_port,0);
try {
_sp.Open(_port_name);
 } 
       catch (Exception e12) {
			ba.setLastException(e12);
anywheresoftware.b4a.keywords.Common.LogImpl("07471114",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
anywheresoftware.b4a.keywords.Common.LogImpl("07471115","Opening port "+_port+" FAILED",0);
return anywheresoftware.b4a.keywords.Common.False;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("07471119","Opening port "+_port+" SUCCESS",0);
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Failures are logged in red and swallowed, so _disconnect continues to close the port.
 */
public String  _purge() throws Exception{
try {
// purge the port with each of the four purge flags
_sp.PurgePort(1);
_sp.PurgePort(2);
_sp.PurgePort(4);
_sp.PurgePort(8);
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
anywheresoftware.b4a.keywords.Common.LogImpl("08323079","PURGE FAILED",(int)(BA.ObjectToNumber(_fx.Colors.Red)));
 };
return "";
}
/**
 * Returns at once; the reply goes to main's SerialConnection_NewData and a timeout goes to main's
 * Logger.
 */
public void  _read(int _start,int _nregs) throws Exception{
ResumableSub_Read rsub = new ResumableSub_Read(this,_start,_nregs);
rsub.resume(ba, null);
}
public static class ResumableSub_Read extends BA.ResumableSub {
public ResumableSub_Read(net.bralalix.pixsyslab.serialconnection parent,int _start,int _nregs) {
this.parent = parent;
this._start = _start;
this._nregs = _nregs;
}
net.bralalix.pixsyslab.serialconnection parent;
int _start;
int _nregs;
byte[] _query = null;
byte[] _bbuffer = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// A fresh id from 0 to 999998 marks this request, so a timeout sub started for an earlier request
// sees a different _tid and stays silent.
parent._tid = anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (999999));
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
// The timeout starts before the query is sent and captures this request's _tid.
parent._readtimeout();
_query = parent._modbus._readregisters((short) (_start),(short) (_nregs));
anywheresoftware.b4a.keywords.Common.LogImpl("07798790","READ: "+parent._bc.HexFromBytes(_query),0);
break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
break;

case 3:
this.state = 6;
this.catchState = 5;
parent._astream.Write(_query);
break;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("07798795",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Serial write FAILED"));
// After a failed write the sub ends without waiting; the timeout started at step 0 is still
// running.
return;

case 6:
this.state = 7;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.WaitFor("doneortimeout", ba, this, null);
this.state = 13;
return;

case 13:
this.state = 7;
_bbuffer = (byte[]) result[0];
// Marks the request as answered, so its timeout sub does nothing when it wakes.
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
break;

case 7:
this.state = 12;
// A length of 2 or less, including the 0-byte timeout array, is treated as no answer.
if (_bbuffer.length>2) { 
this.state = 9;
}else {
this.state = 11;
}
break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"SerialConnection_NewData",(Object)(_bbuffer));
break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.LogImpl("07798808","BAD READ",0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] READ Serial answer TIMEOUT"));
break;

case 12:
this.state = -1;
break;

            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
        }
    }
}
/**
 * The body is empty; the waiting resumable subs receive the bytes through WaitFor on this event
 * name.
 */
public void  _doneortimeout(byte[] _b) throws Exception{
}
/**
 * Reads one register and calls the named sub on main with its value as a short.
 */
public void  _readshort(int _start,String _callback) throws Exception{
ResumableSub_ReadShort rsub = new ResumableSub_ReadShort(this,_start,_callback);
rsub.resume(ba, null);
}
public static class ResumableSub_ReadShort extends BA.ResumableSub {
public ResumableSub_ReadShort(net.bralalix.pixsyslab.serialconnection parent,int _start,String _callback) {
this.parent = parent;
this._start = _start;
this._callback = _callback;
}
net.bralalix.pixsyslab.serialconnection parent;
int _start;
String _callback;
byte[] _query = null;
byte[] _bbuffer = null;
short[] _shorts = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._tid = anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (999999));
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
parent._readtimeout();
// Asks for exactly one register starting at _start.
_query = parent._modbus._readregisters((short) (_start),(short) (1));
break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
break;

case 3:
this.state = 6;
this.catchState = 5;
parent._astream.Write(_query);
break;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("07733256",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] modbus read failed"));
return;

case 6:
this.state = 7;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.WaitFor("doneortimeout", ba, this, null);
this.state = 13;
return;

case 13:
this.state = 7;
_bbuffer = (byte[]) result[0];
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
break;

case 7:
this.state = 12;
if (_bbuffer.length>2) { 
this.state = 9;
}else {
this.state = 11;
}
break;

case 9:
this.state = 12;
// modbus extracts the register values, and only the first one is passed to the callback named by
// the caller.
_shorts = parent._modbus._extractdata_short(_bbuffer);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),_callback,(Object)(_shorts[(int) (0)]));
break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] modbus read timeout"));
break;

case 12:
this.state = -1;
break;

            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
        }
    }
}
/**
 * Starts a timeout for the current _tid and returns at once; the decision comes after _timeout ms.
 */
public void  _readtimeout() throws Exception{
ResumableSub_ReadTimeout rsub = new ResumableSub_ReadTimeout(this);
rsub.resume(ba, null);
}
public static class ResumableSub_ReadTimeout extends BA.ResumableSub {
public ResumableSub_ReadTimeout(net.bralalix.pixsyslab.serialconnection parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.serialconnection parent;
int _mytid = 0;
byte[] _emptybytes = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Each new request starts with an empty chunk list, so bytes from an earlier reply are not merged
// into the new one.
parent._packetsreceived.Clear();
_mytid = parent._tid;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,parent._timeout);
this.state = 7;
return;
case 7:
this.state = 1;
break;

case 1:
this.state = 6;
// only time out if no answer arrived and no newer read has started
if (parent._ignoretimeout==anywheresoftware.b4a.keywords.Common.False && _mytid==parent._tid) { 
this.state = 5;
}else {
this.state = 3;
}
break;

case 3:
this.state = 6;
break;

case 5:
this.state = 6;
// logged in cyan
anywheresoftware.b4a.keywords.Common.LogImpl("07864330","TIMEOUT",0xFF00FFFF);
_emptybytes = new byte[(int) (0)];
// The 0-byte array makes the waiting sub take its timeout branch.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent,"DoneOrTimeout",(Object)(_emptybytes));
break;

case 6:
this.state = -1;
break;

            }
        }
    }
}
/**
 * Sets the serial parameters and the modbus address for a port opened by _initialize2, then
 * creates the stream if needed. _status is left unchanged here, and _astream_newdata routes
 * replies to DoneOrTimeout only once _status is 4.
 */
public String  _setupconnection(int _slaveaddress_val,int _baudrate_val,int _databits_val,int _stopbits_val,int _parity_val) throws Exception{
_slaveaddress = _slaveaddress_val;
_baudrate = _baudrate_val;
_databits = _databits_val;
_stopbits = _stopbits_val;
_parity = _parity_val;
_modbus._modbusaddress = (byte) (_slaveaddress);
anywheresoftware.b4a.keywords.Common.LogImpl("07536648","SERIAL SETUP| slave:"+BA.NumberToString(_slaveaddress_val)+"  baudrate:"+BA.NumberToString(_baudrate),0);
try {
// Parameter errors are logged and not rethrown, so the stream is still created afterwards.
_sp.SetParams(_baudrate,_databits,_stopbits,_parity);
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
anywheresoftware.b4a.keywords.Common.LogImpl("07536652",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
if (_astream.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_astream.Initialize(ba,(java.io.InputStream)(_sp.GetInputStream()),(java.io.OutputStream)(_sp.GetOutputStream()),"AStream");
 };
return "";
}
/**
 * Timeout for Begin's device query; unlike the read and write timeouts it does not compare _tid
 * and raises SlaveDetected instead of DoneOrTimeout.
 */
public void  _waitertimeout() throws Exception{
ResumableSub_WaiterTimeout rsub = new ResumableSub_WaiterTimeout(this);
rsub.resume(ba, null);
}
public static class ResumableSub_WaiterTimeout extends BA.ResumableSub {
public ResumableSub_WaiterTimeout(net.bralalix.pixsyslab.serialconnection parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.serialconnection parent;
byte[] _emptybytes = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._packetsreceived.Clear();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,parent._timeout);
this.state = 7;
return;
case 7:
this.state = 1;
break;

case 1:
this.state = 6;
// Only _ignoretimeout decides here: if Begin has not taken a reply after _timeout ms, an empty
// array is sent to it.
if (parent._ignoretimeout==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 5;
}else {
this.state = 3;
}
break;

case 3:
this.state = 6;
break;

case 5:
this.state = 6;
_emptybytes = new byte[(int) (0)];
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent,"SlaveDetected",(Object)(_emptybytes));
break;

case 6:
this.state = -1;
break;

            }
        }
    }
}
/**
 * Sends the given bytes as they are, with no modbus framing added; the reply handling is the same
 * as in _read.
 */
public void  _write(byte[] _query) throws Exception{
ResumableSub_Write rsub = new ResumableSub_Write(this,_query);
rsub.resume(ba, null);
}
public static class ResumableSub_Write extends BA.ResumableSub {
public ResumableSub_Write(net.bralalix.pixsyslab.serialconnection parent,byte[] _query) {
this.parent = parent;
this._query = _query;
}
net.bralalix.pixsyslab.serialconnection parent;
byte[] _query;
byte[] _bbuffer = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._tid = anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (999999));
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
// The timeout starts before the write and captures the _tid set just above.
parent._writetimeout();
anywheresoftware.b4a.keywords.Common.LogImpl("07929861","QUERY: "+parent._bc.HexFromBytes(_query),0);
break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
break;

case 3:
this.state = 6;
this.catchState = 5;
parent._astream.Write(_query);
break;

case 5:
this.state = 6;
this.catchState = 0;
// The write failure goes to main's Logger, while the exception itself is only kept as
// LastException.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] Serial write FAILED"));
return;

case 6:
this.state = 7;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.WaitFor("doneortimeout", ba, this, null);
this.state = 13;
return;

case 13:
this.state = 7;
_bbuffer = (byte[]) result[0];
// Marks the request as answered so _writetimeout stays silent.
parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
break;

case 7:
this.state = 12;
if (_bbuffer.length>2) { 
this.state = 9;
}else {
this.state = 11;
}
break;

case 9:
this.state = 12;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"SerialConnection_NewData",(Object)(_bbuffer));
break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(parent._main.getObject()),"Logger",(Object)("["+parent._port+"] WRITE Serial answer TIMEOUT"));
break;

case 12:
this.state = -1;
break;

            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
        }
    }
}
/**
 * Like _readtimeout: it stays silent when a newer request changed _tid.
 */
public void  _writetimeout() throws Exception{
ResumableSub_WriteTimeout rsub = new ResumableSub_WriteTimeout(this);
rsub.resume(ba, null);
}
public static class ResumableSub_WriteTimeout extends BA.ResumableSub {
public ResumableSub_WriteTimeout(net.bralalix.pixsyslab.serialconnection parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.serialconnection parent;
int _mytid = 0;
byte[] _emptybytes = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Clears the chunk list for the new request, as _readtimeout does.
parent._packetsreceived.Clear();
_mytid = parent._tid;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,parent._timeout);
this.state = 7;
return;
case 7:
this.state = 1;
break;

case 1:
this.state = 6;
if (parent._ignoretimeout==anywheresoftware.b4a.keywords.Common.False && _mytid==parent._tid) { 
this.state = 5;
}else {
this.state = 3;
}
break;

case 3:
this.state = 6;
break;

case 5:
this.state = 6;
_emptybytes = new byte[(int) (0)];
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,parent,"DoneOrTimeout",(Object)(_emptybytes));
break;

case 6:
this.state = -1;
break;

            }
        }
    }
}
/**
 * Reports SubNotFound for every name, so events are dispatched through the reflected htSubs table;
 * the sender is stored first for Sender lookups.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
