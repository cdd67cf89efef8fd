/*
 * Manages one serial link to a slave device. Begin opens and sets up the port, wraps it in an
 * AsyncStreams and sends a two-register read whose answer gives the device identifier.
 * AStream_NewData joins incoming fragments until the CRC check passes. It raises SlaveDetected
 * while setup is still running (status below 4) and DoneOrTimeout after that. Each request sub
 * starts a timeout sub that sleeps for _timeout and then raises the same event with an empty
 * array, unless the shared _ignoretimeout flag or, for reads and writes, a changed _tid says the
 * answer or a newer request came first. The waiting request treats answers longer than two bytes
 * as data and anything else as a timeout, and it reports to main through delayed sub calls such as
 * Logger.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.serial.Serial;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * B4X class wrapper. The B4X runtime calls the underscore-prefixed public methods by name, and the
 * nested ResumableSub classes carry the state of the subs that sleep or wait for events.
 */
public class serialconnection extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub name table shared by every instance of this class. The first innerInitialize loads it,
     * and later instances reuse it instead of scanning the class again.
     */
    public static HashMap<String, Method> htSubs;
    public Common __c = null;
    public JFX _fx = null;
    public ByteConverter _bc = null;
    /**
     * Constructed in class_globals but only wired to the port once Begin or SetupConnection
     * initializes it. Disconnect checks IsInitialized before purging or closing it.
     */
    public AsyncStreams _astream = null;
    public Serial _sp = null;
    public Timer _connecttimer = null;
    public String _port = "";
    /**
     * Only the control callback name is used by the code shown. It names the sub on main that
     * receives CONNECTION_OPEN and CONNECTION_CLOSED.
     */
    public String _callbacksub_incomingdata = "";
    public String _callbacksub_control = "";
    public int _databits = 0;
    public int _stopbits = 0;
    public int _parity = 0;
    public int _baudrate = 0;
    public int _slaveaddress = 0;
    /**
     * Shared flag between a request sub and its timeout sub. Requesters set it to true when their
     * event arrives, so a later wake-up of the timeout sub stays silent.
     */
    public boolean _ignoretimeout = false;
    public int _deviceid = 0;
    public int _devicesubid = 0;
    /**
     * Setup progress: 1 while opening, 2 once the port is open and the parameters are stored, 3
     * after SetParams and stream setup, and 4 once Begin has received SlaveDetected, whether it
     * carried data or came from the timeout. AStream_NewData routes on this value.
     */
    public int _status = 0;
    public long _lastquery_timestamp = 0L;
    public byte[] _lastquery_bytes = null;
    /**
     * Fragments of the answer currently being assembled. Each timeout sub clears it when it
     * starts, so every new request begins with an empty list.
     */
    public List _packetsreceived = null;
    /**
     * Wait in milliseconds before a timeout sub fires. It defaults to 3000, and Begin replaces it
     * with the stored POLLING_TIMEOUT value.
     */
    public int _timeout = 0;
    public int _pollinginterval = 0;
    /**
     * Id of the latest Read, ReadShort or Write. ReadTimeout and WriteTimeout compare it with the
     * id they captured, so only the newest request can time out.
     */
    public int _tid = 0;
    public cssutils _cssutils = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public pixsysspecifics _pixsysspecifics = null;
    public util _util = null;
    public valueparsing _valueparsing = null;
    public modbus _modbus = null;
    public statoprog _statoprog = null;
    public crypt _crypt = null;
    public httputils2service _httputils2service = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Sets up the BA once per instance and then fills the globals, either by calling
     * _class_globals through reflection in shell mode or by raising the class_globals event.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.serialconnection", this);
            // Only the first instance loads the static table. Later ones reuse it through the
            // assignment below.
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
            this.ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", serialconnection.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Logs the stream exception, closes the stream and goes through the same path as a broken
     * connection, so main receives CONNECTION_CLOSED.
     */
    public String _astream_error() throws Exception {
        Common.LogImpl("38519681", "Error: " + BA.ObjectToString(Common.LastException(ba)), 0);
        _astream.Close();
        _astream_terminated();
        return "";
    }

    /**
     * Called by AsyncStreams with each chunk read from the port. A chunk may hold a whole answer
     * or only part of one.
     */
    public String _astream_newdata(byte[] buffer) throws Exception {
        String bufferHex = _bc.HexFromBytes(buffer);
        Common.LogImpl("38454146", "---> " + bufferHex, 0);
        // Main is notified for every chunk, including fragments that are not dispatched yet.
        Common.CallSubDelayed(this.ba, main.getObject(), "BlickCOM");
        // Before the connection is established (status < 4) answers go to SlaveDetected,
        // afterwards to DoneOrTimeout. Fragmented packets are merged until the CRC matches.
        if (_status < 4) {
            // A first chunk that already passes the CRC check is dispatched at once and is never
            // added to the list.
            if (_packetsreceived.getSize() == 0) {
                if (modbus._checkcompare_crc(bufferHex)) {
                    Common.CallSubDelayed2(this.ba, this, "SlaveDetected", buffer);
                } else {
                    _packetsreceived.Add(buffer);
                }
            } else {
                // Example: a 7-byte answer that arrives as 3 bytes and then 4 bytes. The 3 bytes
                // fail the CRC and are stored. The 4 bytes are appended, the merged 7 bytes pass
                // the check, and the full answer is dispatched. The list is not cleared here but
                // by the next timeout sub.
                _packetsreceived.Add(buffer);
                byte[] merged = util._mergelistarray(_packetsreceived);
                if (modbus._checkcompare_crc(_bc.HexFromBytes(merged))) {
                    Common.LogImpl("38454164", "==================PARTIAL DATA=======================", 0);
                    Common.CallSubDelayed2(this.ba, this, "SlaveDetected", merged);
                }
            }
        } else if (_packetsreceived.getSize() == 0) {
            if (modbus._checkcompare_crc(bufferHex)) {
                Common.CallSubDelayed2(this.ba, this, "DoneOrTimeout", buffer);
            } else {
                _packetsreceived.Add(buffer);
            }
        } else {
            _packetsreceived.Add(buffer);
            byte[] merged = util._mergelistarray(_packetsreceived);
            Common.LogImpl("38454190", "==================PARTIAL DATA=======================", 0);
            if (modbus._checkcompare_crc(_bc.HexFromBytes(merged))) {
                Common.LogImpl("38454193", "==================MERGE OK=======================", 0);
                Common.CallSubDelayed2(this.ba, this, "DoneOrTimeout", merged);
            }
        }
        return "";
    }

    /**
     * Reports CONNECTION_CLOSED to the control callback on main. AStream_Error and Disconnect both
     * route through here.
     */
    public String _astream_terminated() throws Exception {
        Common.LogImpl("38585217", "Connection is broken.", 0);
        Common.CallSubDelayed2(this.ba, main.getObject(), _callbacksub_control, "CONNECTION_CLOSED");
        return "";
    }

    /**
     * Starts the Begin resumable sub and returns its wrapper, so a caller can Wait For the boolean
     * result: true after the device identifier is read, false on any failure or timeout.
     */
    public Common.ResumableSubWrapper _begin(String portVal, int slaveAddressVal, int baudRateVal, int dataBitsVal,
            int stopBitsVal, int parityVal) throws Exception {
        ResumableSub_Begin begin = new ResumableSub_Begin(this, portVal, slaveAddressVal, baudRateVal, dataBitsVal,
                stopBitsVal, parityVal);
        // Runs the sub synchronously up to its first Sleep, Wait For or return. The rest runs
        // later from the message loop.
        begin.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), begin);
    }

    /**
     * Event target for SlaveDetected. Begin waits for this event and takes the byte array from it,
     * so the body has nothing to do.
     */
    public void _slavedetected(byte[] buffer) throws Exception {}

    /**
     * Default values for every global. The numbers here apply only until Begin or SetupConnection
     * stores the caller's parameters.
     */
    public String _class_globals() throws Exception {
        _fx = new JFX();
        _bc = new ByteConverter();
        _astream = new AsyncStreams();
        _sp = new Serial();
        _connecttimer = new Timer();
        _port = "";
        _callbacksub_incomingdata = "Connection_NewData";
        _callbacksub_control = "Connection_Control";
        _databits = 8;
        _stopbits = 0;
        _parity = 1;
        _baudrate = 19600;
        _slaveaddress = 254;
        _ignoretimeout = false;
        _deviceid = -1;
        _devicesubid = -1;
        _status = 0;
        _lastquery_timestamp = 0L;
        _lastquery_bytes = new byte[0];
        _packetsreceived = new List();
        _timeout = 3000;
        // Serial reading thread interval. Begin sets it from POLLING_INTERVAL, default 20, before
        // opening the port.
        _pollinginterval = 10;
        _tid = 0;
        return "";
    }

    /**
     * Closes the link and always reports CONNECTION_CLOSED, even when purging or closing throws,
     * because the call to AStream_Terminated comes after the try block.
     */
    public String _disconnect() throws Exception {
        try {
            if (_astream.IsInitialized()) {
                // Buffers are purged while the port is still open, then the stream is closed
                // before the port itself.
                _purge();
                _astream.Close();
            }
            _sp.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("38650764", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        _astream_terminated();
        return "";
    }

    /**
     * Entry point used when the class is instantiated. It fills the globals and then calls
     * Initialize on the packet list that class_globals only constructed, so later Add, Clear and
     * getSize calls have a backing list.
     */
    public String _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        _packetsreceived.Initialize();
        return "";
    }

    /**
     * Opens the given port without setting parameters or creating the stream. SetupConnection must
     * follow before any request is sent. It returns false for an empty port name or when Open
     * throws.
     */
    public boolean _initialize2(String portVal) throws Exception {
        if (portVal.equals("")) {
            return false;
        }
        _port = portVal;
        _packetsreceived.Initialize();
        // "Serial" is the event prefix handed to the Serial object.
        _sp.Initialize("Serial");
        Common.LogImpl("37864326", "Opening port " + _port, 0);
        try {
            _sp.Open(portVal);
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("37864330", BA.ObjectToString(Common.LastException(ba)), 0);
            Common.LogImpl("37864331", "Opening port " + _port + " FAILED", 0);
            return false;
        }
        Common.LogImpl("37864335", "Opening port " + _port + " SUCCESS", 0);
        return true;
    }

    /**
     * Purge failures are logged in red and never thrown, so Disconnect always goes on to close the
     * stream.
     */
    public String _purge() throws Exception {
        try {
            // Purge flags 1, 2, 4 and 8: abort/clear of the transmit and receive buffers
            _sp.PurgePort(1);
            _sp.PurgePort(2);
            _sp.PurgePort(4);
            _sp.PurgePort(8);
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("38716295", "PURGE FAILED", (int) BA.ObjectToNumber(JFX.Colors.Red));
        }
        return "";
    }

    /**
     * Starts an asynchronous read of nRegs registers from start. The answer or a timeout is
     * reported to main and not returned.
     */
    public void _read(int start, int nRegs) throws Exception {
        new ResumableSub_Read(this, start, nRegs).resume(ba, null);
    }

    /**
     * Event target for DoneOrTimeout. Read, ReadShort and Write wait for it, and the byte array
     * travels through the event to them.
     */
    public void _doneortimeout(byte[] buffer) throws Exception {}

    /**
     * Reads one register and hands its first decoded short to the sub named by callback on main.
     */
    public void _readshort(int start, String callback) throws Exception {
        new ResumableSub_ReadShort(this, start, callback).resume(ba, null);
    }

    public void _readtimeout() throws Exception {
        new ResumableSub_ReadTimeout(this).resume(ba, null);
    }

    /**
     * Stores the line parameters, applies them to the open port and creates the stream if needed.
     * It is the counterpart of Initialize2 and needs the port opened first.
     */
    public String _setupconnection(int slaveAddressVal, int baudRateVal, int dataBitsVal, int stopBitsVal,
            int parityVal) throws Exception {
        _slaveaddress = slaveAddressVal;
        _baudrate = baudRateVal;
        _databits = dataBitsVal;
        _stopbits = stopBitsVal;
        _parity = parityVal;
        // Only the low 8 bits reach the modbus module. For example, the default 254 becomes the
        // byte -2, which is bit pattern 0xFE.
        modbus._modbusaddress = (byte) _slaveaddress;
        Common.LogImpl("37929864",
                "SERIAL SETUP| slave:" + BA.NumberToString(slaveAddressVal) + "  baudrate:" + BA.NumberToString(_baudrate), 0);
        // A SetParams failure is only logged, and the stream is still set up below.
        try {
            _sp.SetParams(_baudrate, _databits, _stopbits, _parity);
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("37929868", BA.ObjectToString(Common.LastException(ba)), 0);
        }
        // The check keeps an already running stream from being initialized a second time on
        // repeated setup.
        if (!_astream.IsInitialized()) {
            _astream.Initialize(ba, _sp.GetInputStream(), _sp.GetOutputStream(), "AStream");
        }
        return "";
    }

    /**
     * Starts the timeout used while Begin waits for SlaveDetected.
     */
    public void _waitertimeout() throws Exception {
        new ResumableSub_WaiterTimeout(this).resume(ba, null);
    }

    /**
     * Sends raw bytes, waits for DoneOrTimeout and forwards an answer to main's
     * Connection_NewData.
     */
    public void _write(byte[] query) throws Exception {
        new ResumableSub_Write(this, query).resume(ba, null);
    }

    /**
     * Starts the timeout that pairs with Write. It must be called after _tid has been set for the
     * request.
     */
    public void _writetimeout() throws Exception {
        new ResumableSub_WriteTimeout(this).resume(ba, null);
    }

    @Override
    public Object callSub(String subName, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * Timeout sub for Write. It raises DoneOrTimeout with an empty array after _timeout ms, unless
     * the answer arrived or a newer request changed _tid.
     */
    public static class ResumableSub_WriteTimeout extends BA.ResumableSub {
        serialconnection parent;
        int _mytid = 0;
        byte[] _emptybytes = null;

        public ResumableSub_WriteTimeout(serialconnection parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // The switch is the sub's program counter. Each case sets the next state before
            // acting, and a return leaves state pointing at where to resume.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Drops leftover fragments so the coming answer is assembled from scratch.
                        parent._packetsreceived.Clear();
                        // Captured before sleeping. Write stored its own id just before starting
                        // this sub.
                        _mytid = parent._tid;
                        // Sleep schedules a resume and the method returns. State 7 runs on wake
                        // and leads to the check in state 1.
                        Common.Sleep(ba, this, parent._timeout);
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        // Either condition silences the timeout. ignoretimeout means the answer
                        // was already handled, and a changed _tid means a newer request owns the
                        // line now.
                        if (parent._ignoretimeout || _mytid != parent._tid) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        continue;
                    case 5:
                        state = 6;
                        _emptybytes = new byte[0];
                        // An empty array is the timeout signal. Waiters test for a length of more
                        // than two bytes, so zero bytes is read as no answer.
                        Common.CallSubDelayed2(ba, parent, "DoneOrTimeout", _emptybytes);
                        continue;
                    case 6:
                        state = -1;
                        continue;
                    case 7:
                        state = 1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Write request. It sets the request id and timeout, sends the bytes, waits for DoneOrTimeout
     * and reports either the answer or a timeout to main.
     */
    public static class ResumableSub_Write extends BA.ResumableSub {
        serialconnection parent;
        byte[] _query;
        byte[] _bbuffer = null;

        public ResumableSub_Write(serialconnection parent, byte[] query) {
            this.parent = parent;
            _query = query;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // The new id silences any earlier timeout still sleeping, since
                                // that timeout compares against the id it captured.
                                parent._tid = Common.Rnd(0, 999999);
                                parent._ignoretimeout = false;
                                // Order matters: the timeout sub runs its first state at once and
                                // captures _tid, so the id must already be assigned.
                                parent._writetimeout();
                                Common.LogImpl("38323077", "QUERY: " + parent._bc.HexFromBytes(_query), 0);
                                continue;
                            case 1:
                                // catchState 5 marks the write below as guarded. An exception
                                // there resumes at state 5 rather than propagating.
                                state = 6;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                catchState = 5;
                                parent._astream.Write(_query);
                                continue;
                            case 5:
                                state = 6;
                                // The failure path clears catchState and returns without waiting,
                                // so no DoneOrTimeout is consumed for this request. The timeout
                                // sub keeps running and may still raise one.
                                catchState = 0;
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Serial write FAILED");
                                return;
                            case 6:
                                state = 7;
                                catchState = 0;
                                // Suspends until DoneOrTimeout is raised, by AStream_NewData with
                                // a complete answer or by the timeout with an empty array.
                                // Resumption enters state 13 with the array in result[0].
                                Common.WaitFor("doneortimeout", ba, this, null);
                                state = 13;
                                return;
                            case 7:
                                state = 12;
                                // More than two bytes counts as an answer. The empty timeout
                                // array, or any reply of two bytes or less, goes to the timeout
                                // log.
                                if (_bbuffer.length > 2) {
                                    state = 9;
                                    continue;
                                }
                                state = 11;
                                continue;
                            case 9:
                                state = 12;
                                Common.CallSubDelayed2(ba, main.getObject(), "Connection_NewData", _bbuffer);
                                continue;
                            case 11:
                                state = 12;
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] WRITE Serial answer TIMEOUT");
                                continue;
                            case 12:
                                state = -1;
                                continue;
                            case 13:
                                state = 7;
                                _bbuffer = (byte[]) result[0];
                                // Stops the pending WriteTimeout from raising an empty
                                // DoneOrTimeout.
                                parent._ignoretimeout = true;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions outside a guarded block propagate. Inside one, the loop restarts
                    // at the recorded catchState with LastException set.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Timeout sub for Begin. It raises SlaveDetected with an empty array after _timeout ms unless
     * Begin has set ignoretimeout. It does not check _tid.
     */
    public static class ResumableSub_WaiterTimeout extends BA.ResumableSub {
        serialconnection parent;
        byte[] _emptybytes = null;

        public ResumableSub_WaiterTimeout(serialconnection parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Clears fragments so the identifier answer is assembled from scratch.
                        parent._packetsreceived.Clear();
                        Common.Sleep(ba, this, parent._timeout);
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        // Begin sets this to true as soon as SlaveDetected reaches it, so a late
                        // wake-up does nothing.
                        if (parent._ignoretimeout) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        continue;
                    case 5:
                        state = 6;
                        _emptybytes = new byte[0];
                        // An empty array makes Begin take its Read TIMEOUT branch.
                        Common.CallSubDelayed2(ba, parent, "SlaveDetected", _emptybytes);
                        continue;
                    case 6:
                        state = -1;
                        continue;
                    case 7:
                        state = 1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Like WriteTimeout, it stays quiet when _tid changed during the wait, that is, when another
     * request started meanwhile.
     */
    public static class ResumableSub_ReadTimeout extends BA.ResumableSub {
        serialconnection parent;
        int _mytid = 0;
        byte[] _emptybytes = null;

        public ResumableSub_ReadTimeout(serialconnection parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        parent._packetsreceived.Clear();
                        // Stores the id that Read or ReadShort assigned just before starting this
                        // sub, so it is silenced as soon as another request draws a new one. Rnd
                        // excludes its upper bound, so ids run from 0 to 999998, and a repeated
                        // draw lets an older timeout still fire.
                        _mytid = parent._tid;
                        // Clearing the flag here is what arms the timeout for Read and ReadShort,
                        // which do not reset it themselves.
                        parent._ignoretimeout = false;
                        Common.Sleep(ba, this, parent._timeout);
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        // Only time out if no newer read has been started meanwhile
                        if (!parent._ignoretimeout && _mytid == parent._tid) {
                            state = 5;
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 6;
                        continue;
                    case 5:
                        state = 6;
                        // The timeout is logged in color before the empty DoneOrTimeout is raised.
                        Common.LogImpl("38257546", "TIMEOUT", -16711681);
                        _emptybytes = new byte[0];
                        Common.CallSubDelayed2(ba, parent, "DoneOrTimeout", _emptybytes);
                        continue;
                    case 6:
                        state = -1;
                        continue;
                    case 7:
                        state = 1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * One-register read. The first decoded value goes to a caller-named sub on main, and a timeout
     * is reported to Logger.
     */
    public static class ResumableSub_ReadShort extends BA.ResumableSub {
        serialconnection parent;
        int _start;
        String _callback;
        byte[] _query = null;
        byte[] _bbuffer = null;
        short[] _shorts = null;

        public ResumableSub_ReadShort(serialconnection parent, int start, String callback) {
            this.parent = parent;
            _start = start;
            _callback = callback;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // The id is drawn before ReadTimeout starts, because ReadTimeout
                                // copies it in its first state.
                                parent._tid = Common.Rnd(0, 999999);
                                parent._readtimeout();
                                // Requests a single register.
                                _query = modbus._readregisters((short) _start, (short) 1);
                                continue;
                            case 1:
                                state = 6;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                // An exception from Write resumes at state 5, which logs it and
                                // ends the sub without waiting for an answer.
                                catchState = 5;
                                parent._astream.Write(_query);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                Common.LogImpl("38126472", BA.ObjectToString(Common.LastException(ba)), 0);
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] modbus read failed");
                                return;
                            case 6:
                                state = 7;
                                catchState = 0;
                                Common.WaitFor("doneortimeout", ba, this, null);
                                state = 13;
                                return;
                            case 7:
                                state = 12;
                                // Answers of two bytes or less, including the empty timeout array,
                                // count as a timeout.
                                if (_bbuffer.length > 2) {
                                    state = 9;
                                    continue;
                                }
                                state = 11;
                                continue;
                            case 9:
                                state = 12;
                                // Decoding is left to the modbus module. Only element 0 is passed
                                // on, matching the single requested register.
                                _shorts = modbus._extractdata_short(_bbuffer);
                                Common.CallSubDelayed2(ba, main.getObject(), _callback, _shorts[0]);
                                continue;
                            case 11:
                                state = 12;
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] modbus read timeout");
                                continue;
                            case 12:
                                state = -1;
                                continue;
                            case 13:
                                state = 7;
                                _bbuffer = (byte[]) result[0];
                                // Stops the pending ReadTimeout from raising an empty
                                // DoneOrTimeout.
                                parent._ignoretimeout = true;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Multi-register read. A complete answer is forwarded unchanged to main's Connection_NewData,
     * and a timeout is logged as BAD READ.
     */
    public static class ResumableSub_Read extends BA.ResumableSub {
        serialconnection parent;
        int _start;
        int _nregs;
        byte[] _query = null;
        byte[] _bbuffer = null;

        public ResumableSub_Read(serialconnection parent, int start, int nRegs) {
            this.parent = parent;
            _start = start;
            _nregs = nRegs;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // Random id of this read, checked by the timeout sub
                                parent._tid = Common.Rnd(0, 999999);
                                parent._readtimeout();
                                // Built after the timeout is started. Both steps run before any
                                // I/O, so the timeout clock starts slightly ahead of the send.
                                _query = modbus._readregisters((short) _start, (short) _nregs);
                                Common.LogImpl("38192006", "READ: " + parent._bc.HexFromBytes(_query), 0);
                                continue;
                            case 1:
                                state = 6;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                catchState = 5;
                                parent._astream.Write(_query);
                                continue;
                            case 5:
                                state = 6;
                                catchState = 0;
                                Common.LogImpl("38192011", BA.ObjectToString(Common.LastException(ba)), 0);
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Serial write FAILED");
                                return;
                            case 6:
                                state = 7;
                                catchState = 0;
                                Common.WaitFor("doneortimeout", ba, this, null);
                                state = 13;
                                return;
                            case 7:
                                state = 12;
                                // Only answers longer than two bytes are forwarded. The empty
                                // timeout array falls through to state 11.
                                if (_bbuffer.length > 2) {
                                    state = 9;
                                    continue;
                                }
                                state = 11;
                                continue;
                            case 9:
                                state = 12;
                                Common.CallSubDelayed2(ba, main.getObject(), "Connection_NewData", _bbuffer);
                                continue;
                            case 11:
                                state = 12;
                                Common.LogImpl("38192024", "BAD READ", 0);
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] READ Serial answer TIMEOUT");
                                continue;
                            case 12:
                                state = -1;
                                continue;
                            case 13:
                                state = 7;
                                _bbuffer = (byte[]) result[0];
                                // Stops the pending ReadTimeout from raising an empty
                                // DoneOrTimeout.
                                parent._ignoretimeout = true;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Connection sequence: validate the port, open it, apply the parameters, create the stream,
     * wait one second, then read registers 0 and 1 and take the identifier from the answer. Each
     * failure returns false to the waiting caller.
     */
    public static class ResumableSub_Begin extends BA.ResumableSub {
        serialconnection parent;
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

        public ResumableSub_Begin(serialconnection parent, String portVal, int slaveAddressVal, int baudRateVal,
                int dataBitsVal, int stopBitsVal, int parityVal) {
            this.parent = parent;
            _port_val = portVal;
            _slaveaddress_val = slaveAddressVal;
            _baudrate_val = baudRateVal;
            _databits_val = dataBitsVal;
            _stopbits_val = stopBitsVal;
            _parity_val = parityVal;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 6;
                                // An empty port name jumps to state 3, which returns false before
                                // anything is opened.
                                if (_port_val.equals("")) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 6;
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 6:
                                state = 7;
                                parent._port = _port_val;
                                // Polling interval and timeout come from main's key-value store,
                                // with 20 and 3000 used when the keys are absent.
                                parent._pollinginterval = (int) BA.ObjectToNumber(main._kvs._getdefault("POLLING_INTERVAL",
                                        20));
                                parent._timeout = (int) BA.ObjectToNumber(main._kvs._getdefault("POLLING_TIMEOUT",
                                        3000));
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Opening ...");
                                parent._status = 1;
                                // Initialize gives the fragment list a fresh backing list for this
                                // connection attempt.
                                parent._packetsreceived.Initialize();
                                // Set before Open, so the reading thread starts with the
                                // configured interval.
                                parent._sp.ReadingThreadInterval = parent._pollinginterval;
                                continue;
                            case 7:
                                state = 12;
                                catchState = 11;
                                state = 9;
                                continue;
                            case 9:
                                state = 12;
                                catchState = 11;
                                // Guarded by catchState 11. If Open throws, the sub logs the
                                // failure and returns false with status still at 1.
                                parent._sp.Open(_port_val);
                                continue;
                            case 11:
                                state = 12;
                                catchState = 0;
                                Common.LogImpl("37995411", BA.ObjectToString(Common.LastException(ba)), 0);
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Failed to open port");
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 12:
                                state = 13;
                                catchState = 0;
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Port successfully opened");
                                // Parameters are stored only after the port opened, so a failed
                                // open leaves the previous values in place.
                                parent._slaveaddress = _slaveaddress_val;
                                parent._baudrate = _baudrate_val;
                                parent._databits = _databits_val;
                                parent._stopbits = _stopbits_val;
                                parent._parity = _parity_val;
                                // Same byte truncation as in SetupConnection. For example, 254
                                // becomes -2.
                                modbus._modbusaddress = (byte) parent._slaveaddress;
                                parent._status = 2;
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Connection setup.... ");
                                continue;
                            case 13:
                                state = 18;
                                catchState = 17;
                                state = 15;
                                continue;
                            case 15:
                                state = 18;
                                catchState = 17;
                                // Guarded by catchState 17. If SetParams throws, the sub reports
                                // the setup failure and returns false with status still at 2.
                                parent._sp.SetParams(parent._baudrate, parent._databits,
                                        parent._stopbits, parent._parity);
                                continue;
                            case 17:
                                state = 18;
                                catchState = 0;
                                Common.LogImpl("37995432", BA.ObjectToString(Common.LastException(ba)), 0);
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Connection setup FAILED");
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 18:
                                state = 21;
                                catchState = 0;
                                // Skips stream creation when an earlier Begin or SetupConnection
                                // already initialized it.
                                if (!parent._astream.IsInitialized()) {
                                    state = 20;
                                }
                                continue;
                            case 20:
                                state = 21;
                                parent._astream.Initialize(ba, parent._sp.GetInputStream(),
                                        parent._sp.GetOutputStream(), "AStream");
                                continue;
                            case 21:
                                state = 22;
                                // Status 3 keeps incoming bytes routed to SlaveDetected during the
                                // pause and the identifier request.
                                parent._status = 3;
                                // Give the connection time to get ready
                                Common.Sleep(ba, this, 1000);
                                state = 34;
                                return;
                            case 22:
                                state = 27;
                                catchState = 26;
                                state = 24;
                                continue;
                            case 24:
                                state = 27;
                                catchState = 26;
                                parent._astream.Write(_query);
                                continue;
                            case 26:
                                state = 27;
                                catchState = 0;
                                Common.LogImpl("37995457", BA.ObjectToString(Common.LastException(ba)), 0);
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Serial write FAILED");
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 27:
                                state = 28;
                                catchState = 0;
                                // Resumes when SlaveDetected is raised, by AStream_NewData with a
                                // CRC-valid answer or by WaiterTimeout with an empty array.
                                // Resumption enters state 35.
                                Common.WaitFor("slavedetected", ba, this, null);
                                state = 35;
                                return;
                            case 28:
                                state = 33;
                                // An empty timeout array leads to state 32 and a false result. A
                                // real answer leads to state 30.
                                if (_bbuffer.length > 2) {
                                    state = 30;
                                    continue;
                                }
                                state = 32;
                                continue;
                            case 30:
                                state = 33;
                                // Device identifier is the first register of the answer
                                _pbytes = new byte[2];
                                // The identifier is read from bytes 3 and 4 of the answer,
                                // skipping its three leading bytes.
                                _pbytes[0] = _bbuffer[3];
                                _pbytes[1] = _bbuffer[4];
                                _shorts = parent._bc.ShortsFromBytes(_pbytes);
                                // Only the first short of the pair is kept, and the control
                                // callback then receives CONNECTION_OPEN.
                                parent._deviceid = _shorts[0];
                                Common.CallSubDelayed2(ba, main.getObject(), parent._callbacksub_control,
                                        "CONNECTION_OPEN");
                                Common.ReturnFromResumableSub(this, true);
                                return;
                            case 32:
                                state = 33;
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Read TIMEOUT");
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 33:
                                state = -1;
                                continue;
                            case 34:
                                state = 22;
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Connection setup successfull!");
                                Common.CallSubDelayed2(ba, main.getObject(), "Logger",
                                        "[" + parent._port + "] Reading connected device identifier ...");
                                // Order matters: fragments are cleared and ignoretimeout is reset
                                // before the timeout sub starts, so neither leftovers nor an
                                // earlier set flag affect this attempt.
                                parent._packetsreceived.Clear();
                                parent._ignoretimeout = false;
                                parent._waitertimeout();
                                // Asks for two registers starting at address 0. State 22 then
                                // sends it under a catch that returns false if the write fails.
                                _query = modbus._readregisters((short) 0, (short) 2);
                                continue;
                            case 35:
                                state = 28;
                                _bbuffer = (byte[]) result[0];
                                // Once this is true, pending timeout subs skip their empty
                                // SlaveDetected or DoneOrTimeout call. It is set back to false
                                // when the next timeout sub is started.
                                parent._ignoretimeout = true;
                                // Status becomes 4 whether the array holds an answer or is the
                                // empty timeout signal. From here on AStream_NewData routes
                                // complete answers to DoneOrTimeout.
                                parent._status = 4;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }
}
