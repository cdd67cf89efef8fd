/*
 * Talks a Modbus-style request and reply protocol over a serial port for the main module. Each
 * operation is a resumable state machine that pauses on WaitFor or Sleep and is resumed later.
 * Begin opens and configures the port, wraps it in an AsyncStreams object and reads a device
 * identifier. AStream_NewData joins incoming chunks into whole frames and checks their CRC, then
 * delivers each frame to SlaveDetected while _status is below 4 and to DoneOrTimeout after that.
 * The timer or WaiterTimeout delivers an empty array when no reply comes. Requests share the
 * fragment list, the timer and _ignoretimeout, so only one may be outstanding at a time.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance owns its own port, stream, timer, fragment list and settings; the only static
 * member is the sub table htSubs.
 */
public class serialconnection extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Filled by the first instance that initializes and then handed to the BA of every later
     * instance, so the reflective scan of this class runs only once per process.
     */
    public static HashMap<String, Method> htSubs;
	/**
	 * Creates this instance's BA only on the first call, then runs the field initializer
	 * _class_globals; _initialize calls this before it touches _packetsreceived or _timeouttimer,
	 * which are created here.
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
		// Both branches run _class_globals: in shell mode it is invoked directly by reflection,
		// otherwise it is raised as the class_globals event.
		if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", net.bralalix.pixsyslab.serialconnection.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}
	/**
	 * Writes a block of registers starting at _offset and retries on failure; completes with an
	 * empty string on success or with the last error text, which the caller gets by waiting on the
	 * returned wrapper.
	 */
	public static class ResumableSub_WriteRegisters extends BA.ResumableSub {
		public ResumableSub_WriteRegisters(net.bralalix.pixsyslab.serialconnection parent,int _offset,short[] _values) {
			this.parent = parent;
			this._offset = _offset;
			this._values = _values;
		}
		net.bralalix.pixsyslab.serialconnection parent;
		int _offset;
		short[] _values;
		byte[] _cmd = null;
		/**
		 * This starting value is set again to a not-attempted message before the loop, and that
		 * message is what comes back if the retry loop runs zero times.
		 */
		String _lasterr = "";
		int _attempt = 0;
		/**
		 * Cleared when the stream write throws, so that attempt skips the wait for a reply and
		 * goes straight to the retry check.
		 */
		boolean _sent = false;
		byte[] _bbuffer = null;
		String _exc = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				try {

					switch (state) {
					case -1:
						// The final state completes the caller's wait with null; every path in
						// this sub returns a string before reaching it.
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;
					case 0:
						this.state = 1;
						if (true) break;
					case 1:
						//if
						this.state = 6;
						// Checked before building a command, so a null or zero-length array
						// completes at once with an error naming the offset and sends nothing.
						if (_values== null || _values.length==0) { 
							this.state = 3;
							}
						if (true) break;
					case 3:
						this.state = 6;
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(("WriteRegisters: nessun valore da scrivere (offset ")+BA.NumberToString(_offset)+")"));return;
					case 6:
						this.state = 7;
						// The frame is built by the modbus module; a null result is treated as an
						// invalid command and completes with an error without touching the port.
						this._cmd = parent._modbus._writeregisters(_offset,_values);
						if (true) break;
					case 7:
						//if
						this.state = 12;
						if (_cmd== null) { 
							this.state = 9;
							}
						if (true) break;
					case 9:
						this.state = 12;
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(("WriteRegisters: comando non valido (offset ")+BA.NumberToString(_offset)+")"));return;
					case 12:
						this.state = 13;
						_lasterr = "scrittura non tentata";
						_attempt = 0;
						if (true) break;
					case 13:
						//do while
						this.state = 40;
						// Each pass of states 13 to 39 is one attempt, and the count runs from 1
						// to _writeretries + 1; with _writeretries = 2 there are three attempts,
						// and with a negative value none at all.
						while (_attempt<=parent._modbus._writeretries) {
							this.state = 15;
							if (true) break;
						}
						if (true) break;
					case 15:
						this.state = 16;
						_attempt = _attempt+1;
						// Fragments left from an earlier exchange are dropped so that
						// AStream_NewData builds this reply only from bytes that arrive after the
						// request.
						parent._packetsreceived.Clear();
						// Lowered before sending so a timer tick during this attempt is not
						// ignored; AStream_NewData raises it again once a valid frame arrives.
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
						parent._timeouttimer.setInterval(parent._statoprog._serial_timeout);
						// Disabling and then re-enabling restarts the countdown from the full
						// _serial_timeout, even if the timer was still running from a previous
						// request.
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
						_sent = anywheresoftware.b4a.keywords.Common.True;
						if (true) break;
					case 16:
						//try
						this.state = 21;
						// A nonzero catchState makes the handler at the end of resume jump to
						// state 20 if Write throws, in place of rethrowing the exception.
						this.catchState = 20;
						this.state = 18;
						if (true) break;
					case 18:
						this.state = 21;
						this.catchState = 20;
						parent._astream.Write(_cmd);
						if (true) break;
					case 20:
						this.state = 21;
						this.catchState = 0;
						// The timer is stopped because no reply will be awaited, so a later tick
						// cannot post a stale empty buffer to DoneOrTimeout.
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						_sent = anywheresoftware.b4a.keywords.Common.False;
						_lasterr = "Serial write FAILED @offset "+BA.NumberToString(_offset)+": "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage();
						anywheresoftware.b4a.keywords.Common.LogImpl("611534360",_lasterr,0);
						if (true) break;
					case 21:
						this.state = 36;
						this.catchState = 0;
						if (_sent) { 
							this.state = 23;
							}
						if (true) break;
					case 23:
						this.state = 24;
						// Suspends until DoneOrTimeout is raised, either by AStream_NewData with a
						// checked frame or by the timer or KillSerial with an empty array;
						// resumption continues at state 41 with that array in result[0].
						anywheresoftware.b4a.keywords.Common.WaitFor("doneortimeout", ba, this, null);
						this.state = 41;
						return;
					case 41:
						this.state = 24;
						_bbuffer = (byte[]) result[0];
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						// Raised after the reply so a tick that is already queued is ignored in
						// _timeouttimer_tick.
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
						if (true) break;
					case 24:
						//if
						this.state = 35;
						// The empty array from a timeout or from KillSerial has length 0, so two
						// bytes or fewer counts as no answer; anything longer is a frame that has
						// already passed the CRC check.
						if (_bbuffer.length>2) { 
							this.state = 26;
						}else {
							this.state = 34;
						}if (true) break;
					case 26:
						this.state = 27;
						_exc = parent._modbus._checkifmodbusexception(_bbuffer);
						if (true) break;
					case 27:
						//if
						this.state = 32;
						// The modbus module returns an empty string when the reply is not an
						// exception response, which is the only success exit of this sub.
						if (_exc.equals("")) { 
							this.state = 29;
						}if (true) break;
					case 29:
						this.state = 32;
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(""));return;
					case 32:
						this.state = 35;
						_lasterr = "Modbus exception @offset "+BA.NumberToString(_offset)+": "+_exc;
						if (true) break;
					case 34:
						this.state = 35;
						_lasterr = "Write TIMEOUT @offset "+BA.NumberToString(_offset)+" (nessuna risposta)";
						if (true) break;
					case 35:
						this.state = 36;
						if (true) break;
					case 36:
						//if
						this.state = 39;
						// The same bound as the loop condition, so the pause and the retry log run
						// after each failed attempt except the last; after the final attempt the
						// loop test fails and _lasterr is returned.
						if (_attempt<=parent._modbus._writeretries) { 
							this.state = 38;
						}if (true) break;
					case 38:
						this.state = 39;
						anywheresoftware.b4a.keywords.Common.LogImpl("611534378","WriteRegisters @offset "+BA.NumberToString(_offset)+": tentativo "+BA.NumberToString(_attempt)+" fallito ("+_lasterr+"), ritento...",0);
						// Waits 100 ms before the next attempt and continues at state 42, which
						// leads back to the loop test at state 13.
						anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 100);
						this.state = 42;
						return;
					case 42:
						this.state = 39;
						if (true) break;
					case 39:
						this.state = 13;
						if (true) break;
					case 40:
						this.state = -1;
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(_lasterr));return;
					}
				} 
				 catch (Exception e) {
						// Exceptions outside a try region (catchState 0) escape to the caller.
						// Otherwise the state jumps to the handler and the exception is stored so
						// LastException can read it there.
						if (catchState == 0)
							throw e;
						else {
							state = catchState;
							ba.setLastException(e);
					}
				}
			}
		}
	}
/**
 * Sends a raw, already-built query and forwards the reply to Connection_NewData in the main
 * module; nothing is returned to the caller, and failures are only reported through Logger.
 */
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
						parent._packetsreceived.Clear();
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
						parent._timeouttimer.setInterval(parent._statoprog._serial_timeout);
						// Unlike Read and WriteRegisters the timer is enabled without first being
						// disabled.
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
						// The outgoing frame is logged as hex on every call, whatever the serial
						// logging setting.
						anywheresoftware.b4a.keywords.Common.LogImpl("611468806","--->"+parent._bc.HexFromBytes(_query),0);
						if (true) break;
					case 1:
						//try
						this.state = 6;
						this.catchState = 5;
						this.state = 3;
						if (true) break;
					case 3:
						this.state = 6;
						this.catchState = 5;
						parent._astream.Write(_query);
						if (true) break;
					case 5:
						this.state = 6;
						this.catchState = 0;
						// On a write failure the timer is stopped and the sub returns without
						// reaching a WaitFor, so it is never resumed and no data callback fires.
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Serial write FAILED")));
						if (true) return;
					case 6:
						this.state = 7;
						this.catchState = 0;
						// Resumes at state 13 when DoneOrTimeout delivers either a reply frame or
						// an empty array.
						anywheresoftware.b4a.keywords.Common.WaitFor("doneortimeout", ba, this, null);
						this.state = 13;
						return;
					case 13:
						this.state = 7;
						_bbuffer = (byte[]) result[0];
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						if (true) break;
					case 7:
						//if
						this.state = 12;
						// Replies longer than two bytes go to the main module as data; the empty
						// timeout array only produces a log line.
						if (_bbuffer.length>2) { 
							this.state = 9;
						}else {
							this.state = 11;
						}if (true) break;
					case 9:
						this.state = 12;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Connection_NewData",(Object)(_bbuffer));
						if (true) break;
					case 11:
						this.state = 12;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("WRITE Serial answer TIMEOUT")));
						if (true) break;
					case 12:
						this.state = -1;
						if (true) break;
					}
				} 
				 catch (Exception e) {
						if (catchState == 0)
							throw e;
						else {
							state = catchState;
							ba.setLastException(e);
					}
				}
			}
		}
	}
/**
 * A watchdog used by Begin while it waits for the identification reply: after _serial_timeout it
 * closes the port and wakes Begin's SlaveDetected wait with an empty array if no frame has been
 * accepted.
 */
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
					// Sleeps for one serial timeout period and then continues at state 7, which
					// goes on to the check in state 1.
					anywheresoftware.b4a.keywords.Common.Sleep(ba, this, parent._statoprog._serial_timeout);
					this.state = 7;
					return;
				case 7:
					this.state = 1;
					if (true) break;
				case 1:
					//if
					this.state = 6;
					// _ignoretimeout is raised by AStream_NewData on a valid frame and by
					// KillSerial, and _status reaches 4 once Begin has its reply; when either
					// holds, the watchdog does nothing.
					if (parent._ignoretimeout==anywheresoftware.b4a.keywords.Common.False && parent._status<4) { 
						this.state = 5;
					}else {
						this.state = 3;
					}if (true) break;
				case 3:
					this.state = 6;
					if (true) break;
				case 5:
					this.state = 6;
					// The port is closed before the empty array is posted, so Begin's timeout
					// branch, which calls KillSerial again, runs on an already reset connection.
					parent._killserial();
					_emptybytes = new byte[(int) (0)];
					anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, parent, "SlaveDetected",(Object)(_emptybytes));
					if (true) break;
				case 6:
					this.state = -1;
					if (true) break;
				}
			}
		}
	}
/**
 * Reads one register and passes its value, not the whole frame, to the sub named by _callback in
 * the main module.
 */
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
						parent._packetsreceived.Clear();
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
						parent._timeouttimer.setInterval(parent._statoprog._serial_timeout);
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
						// The start address is cast to short, so values above 32767 wrap to
						// negative before they reach the modbus builder.
						_query = parent._modbus._readregisters((short) (_start),(short) (1));
						if (true) break;
					case 1:
						//try
						this.state = 6;
						this.catchState = 5;
						this.state = 3;
						if (true) break;
					case 3:
						this.state = 6;
						this.catchState = 5;
						parent._astream.Write(_query);
						if (true) break;
					case 5:
						this.state = 6;
						this.catchState = 0;
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						anywheresoftware.b4a.keywords.Common.LogImpl("611403275",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("modbus read failed")));
						// After a write failure the exception is logged, Logger is told, and the
						// sub ends without waiting or calling the callback.
						if (true) return;
					case 6:
						this.state = 7;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.WaitFor("doneortimeout", ba, this, null);
						this.state = 13;
						return;
					case 13:
						this.state = 7;
						_bbuffer = (byte[]) result[0];
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						if (true) break;
					case 7:
						//if
						this.state = 12;
						if (_bbuffer.length>2) { 
							this.state = 9;
						}else {
							this.state = 11;
						}if (true) break;
					case 9:
						this.state = 12;
						// The reply is decoded by the modbus module and only element 0 is sent,
						// which matches the single register that was requested.
						_shorts = parent._modbus._extractdata_short(_bbuffer);
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), _callback,(Object)(_shorts[(int) (0)]));
						if (true) break;
					case 11:
						this.state = 12;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("modbus read timeout")));
						if (true) break;
					case 12:
						this.state = -1;
						if (true) break;
					}
				} 
				 catch (Exception e) {
						if (catchState == 0)
							throw e;
						else {
							state = catchState;
							ba.setLastException(e);
					}
				}
			}
		}
	}
/**
 * Reads _nregs registers and always ends by calling Connection_NewData in the main module once,
 * with the reply frame on success or with an empty array on a write failure or timeout.
 */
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
		byte[] _empty = null;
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
						parent._packetsreceived.Clear();
						// A new random value is stored in _tid for each read.
						parent._tid = anywheresoftware.b4a.keywords.Common.Rnd((int) (0),(int) (999999));
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
						parent._timeouttimer.setInterval(parent._statoprog._serial_timeout);
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
						_query = parent._modbus._readregisters((short) (_start),(short) (_nregs));
						if (true) break;
					case 1:
						//try
						this.state = 6;
						this.catchState = 5;
						this.state = 3;
						if (true) break;
					case 3:
						this.state = 6;
						this.catchState = 5;
						parent._astream.Write(_query);
						if (true) break;
					case 5:
						this.state = 6;
						this.catchState = 0;
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						// A zero-length array tells the main module that the read produced no
						// data, the same signal used on timeout at state 11.
						_empty = new byte[(int) (0)];
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Connection_NewData",(Object)(_empty));
						if (true) return;
					case 6:
						this.state = 7;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.WaitFor("doneortimeout", ba, this, null);
						this.state = 13;
						return;
					case 13:
						this.state = 7;
						_bbuffer = (byte[]) result[0];
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						// Only this read path and WriteRegisters raise the flag right after the
						// wait; Write and ReadShort rely on AStream_NewData, which raises it when
						// it accepts a frame.
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
						if (true) break;
					case 7:
						//if
						this.state = 12;
						if (_bbuffer.length>2) { 
							this.state = 9;
						}else {
							this.state = 11;
						}if (true) break;
					case 9:
						this.state = 12;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Connection_NewData",(Object)(_bbuffer));
						if (true) break;
					case 11:
						this.state = 12;
						anywheresoftware.b4a.keywords.Common.LogImpl("611337753","BAD READ",0);
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("READ Serial answer TIMEOUT")));
						// Posted after the Logger message, so the main module gets both the
						// timeout notice and the empty-data signal.
						_empty = new byte[(int) (0)];
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Connection_NewData",(Object)(_empty));
						if (true) break;
					case 12:
						this.state = -1;
						if (true) break;
					}
				} 
				 catch (Exception e) {
						if (catchState == 0)
							throw e;
						else {
							state = catchState;
							ba.setLastException(e);
					}
				}
			}
		}
	}
/**
 * Resets the shared connection state, wakes any waiter and closes the stream and the port. Each
 * close step sits in its own try region, so a failure in one still lets the next run and the
 * fields are always cleared at the end.
 */
public static class ResumableSub_KillSerial extends BA.ResumableSub {
		public ResumableSub_KillSerial(net.bralalix.pixsyslab.serialconnection parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.serialconnection parent;
		byte[] _empty = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				try {

					switch (state) {
					case -1:
						return;
					case 0:
						this.state = 1;
						// Raising _ignoretimeout and stopping the timer first keeps a pending tick
						// from posting a second empty buffer after this one.
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
						// Status 0 makes a later AStream_NewData deliver frames to SlaveDetected,
						// since 0 is below 4.
						parent._status = (int) (0);
						parent._packetsreceived.Clear();
						parent._timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
						_empty = new byte[(int) (0)];
						// wakes any sub waiting for a reply
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, parent, "DoneOrTimeout",(Object)(_empty));
						if (true) break;
					case 1:
						//try
						this.state = 10;
						this.catchState = 9;
						this.state = 3;
						if (true) break;
					case 3:
						this.state = 4;
						this.catchState = 9;
						if (true) break;
					case 4:
						//if
						this.state = 7;
						if (parent._astream.IsInitialized()) { 
							this.state = 6;
						}if (true) break;
					case 6:
						this.state = 7;
						// The 50 ms pause lets pending output drain before SendAllAndClose; the
						// sub resumes at state 25.
						anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 50);
						this.state = 25;
						return;
					case 25:
						this.state = 7;
						parent._astream.SendAllAndClose();
						if (true) break;
					case 7:
						this.state = 10;
						if (true) break;
					case 9:
						this.state = 10;
						this.catchState = 0;
						if (true) break;
					case 10:
						//try
						this.state = 15;
						this.catchState = 0;
						this.catchState = 14;
						this.state = 12;
						if (true) break;
					case 12:
						this.state = 15;
						this.catchState = 14;
						// Any exception from closing the port is caught by state 14 and dropped.
						parent._sp.Close();
						if (true) break;
					case 14:
						this.state = 15;
						this.catchState = 0;
						if (true) break;
					case 15:
						//try
						this.state = 24;
						this.catchState = 0;
						this.catchState = 23;
						this.state = 17;
						if (true) break;
					case 17:
						this.state = 18;
						this.catchState = 23;
						if (true) break;
					case 18:
						//if
						this.state = 21;
						// The stream check and close are repeated after the port is closed, each
						// inside its own try region.
						if (parent._astream.IsInitialized()) { 
							this.state = 20;
						}if (true) break;
					case 20:
						this.state = 21;
						anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 50);
						this.state = 26;
						return;
					case 26:
						this.state = 21;
						parent._astream.SendAllAndClose();
						if (true) break;
					case 21:
						this.state = 24;
						if (true) break;
					case 23:
						this.state = 24;
						this.catchState = 0;
						if (true) break;
					case 24:
						this.state = -1;
						this.catchState = 0;
						// Both fields are cleared last, so a new connection needs new stream and
						// port objects before Begin or SetupConnection can use them again.
						parent._astream = (anywheresoftware.b4a.randomaccessfile.AsyncStreams) (anywheresoftware.b4a.keywords.Common.Null);
						parent._sp = (anywheresoftware.b4j.serial.Serial) (anywheresoftware.b4a.keywords.Common.Null);
						if (true) break;
					}
				} 
				 catch (Exception e) {
						if (catchState == 0)
							throw e;
						else {
							state = catchState;
							ba.setLastException(e);
					}
				}
			}
		}
	}
/**
 * Opens the port, applies settings, starts the stream and reads registers 0 and 1 to identify the
 * device. Completes with True once the identifier is stored, otherwise with False after a cleanup.
 */
public static class ResumableSub_Begin extends BA.ResumableSub {
		public ResumableSub_Begin(net.bralalix.pixsyslab.serialconnection parent,String _port,int _slaveaddress,int _baudrate,int _databits,int _stopbits,int _parity) {
			this.parent = parent;
			this._port_val = _port;
			this._slaveaddress_val = _slaveaddress;
			this._baudrate_val = _baudrate;
			this._databits_val = _databits;
			this._stopbits_val = _stopbits;
			this._parity_val = _parity;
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
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);return;
					case 0:
						this.state = 1;
						if (true) break;
					case 1:
						//if
						this.state = 6;
						// An empty port name completes with False before any shared field is
						// changed.
						if (_port_val.equals("")) { 
							this.state = 3;
						}if (true) break;
					case 3:
						this.state = 6;
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;
					case 6:
						this.state = 7;
						parent._port = _port_val;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Opening...")));
						// _status moves through 1 (opening), 2 (port open, settings stored), 3
						// (stream ready) and 4 (reply received); KillSerial sets it back to 0 on
						// any failure.
						parent._status = (int) (1);
						parent._packetsreceived.Initialize();
						// Set before Open so the port's reading thread uses the configured polling
						// interval from the start.
						parent._sp.ReadingThreadInterval = parent._statoprog._polling_interval;
						if (true) break;
					case 7:
						//try
						this.state = 12;
						this.catchState = 11;
						this.state = 9;
						if (true) break;
					case 9:
						this.state = 12;
						this.catchState = 11;
						parent._sp.Open(_port_val);
						if (true) break;
					case 11:
						this.state = 12;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Failed to open port")+": "+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage()));
						// Each failure branch calls KillSerial before it completes with False, so
						// state and stream are reset the same way on every failed open.
						parent._killserial();
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;
					case 12:
						this.state = 13;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Port successfully opened")));
						parent._slaveaddress = _slaveaddress_val;
						parent._baudrate = _baudrate_val;
						parent._databits = _databits_val;
						parent._stopbits = _stopbits_val;
						parent._parity = _parity_val;
						// The slave address is narrowed to a byte for frame building, so only its
						// low 8 bits are used; 0x1FE and 0xFE give the same address.
						parent._modbus._modbusaddress = (byte) (parent._slaveaddress);
						parent._status = (int) (2);
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Connection setup")));
						if (true) break;
					case 13:
						//try
						this.state = 18;
						this.catchState = 17;
						this.state = 15;
						if (true) break;
					case 15:
						this.state = 18;
						this.catchState = 17;
						parent._sp.SetParams(parent._baudrate,parent._databits,parent._stopbits,parent._parity);
						if (true) break;
					case 17:
						this.state = 18;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("611141156",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Connection setup")+" "+parent._loc._alize("FAILED")));
						parent._killserial();
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;
					case 18:
						this.state = 21;
						this.catchState = 0;
						// A stream that is still initialized is reused, and its event prefix
						// AStream routes data to the AStream_ handlers below.
						if (parent._astream.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
							this.state = 20;
						}if (true) break;
					case 20:
						this.state = 21;
						parent._astream.Initialize(ba,parent._sp.GetInputStream(),parent._sp.GetOutputStream(),"AStream");
						if (true) break;
					case 21:
						this.state = 22;
						parent._status = (int) (3);
						// The 1000 ms pause after the stream is ready comes before the first query
						// is sent; the sub resumes at state 34.
						anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 1000);
						this.state = 34;
						return;
					case 34:
						this.state = 22;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Connection setup successfull!")));
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Reading connected device identifier...")));
						parent._packetsreceived.Clear();
						// The watchdog is started before the query is written, so its timeout
						// period covers the write and the reply.
						parent._waitertimeout();
						// Asks for two registers from address 0; the reply is address, function,
						// byte count, four data bytes and two CRC bytes.
						_query = parent._modbus._readregisters((short) (0),(short) (2));
						if (true) break;
					case 22:
						//try
						this.state = 27;
						this.catchState = 26;
						this.state = 24;
						if (true) break;
					case 24:
						this.state = 27;
						this.catchState = 26;
						parent._astream.Write(_query);
						if (true) break;
					case 26:
						this.state = 27;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("611141182",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+parent._loc._alize("Serial write FAILED")));
						parent._killserial();
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;
					case 27:
						this.state = 28;
						this.catchState = 0;
						// Waits for SlaveDetected, raised by AStream_NewData with a checked frame
						// while _status is below 4, or by WaiterTimeout with an empty array.
						anywheresoftware.b4a.keywords.Common.WaitFor("slavedetected", ba, this, null);
						this.state = 35;
						return;
					case 35:
						this.state = 28;
						_bbuffer = (byte[]) result[0];
						// Both flags are set whatever arrived, which stops the watchdog from
						// acting; on the timeout branch KillSerial then puts _status back to 0.
						parent._ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
						parent._status = (int) (4);
						if (true) break;
					case 28:
						//if
						this.state = 33;
						if (_bbuffer.length>2) { 
							this.state = 30;
						}else {
							this.state = 32;
						}if (true) break;
					case 30:
						this.state = 33;
						// device identifier is the first register of the reply
						_pbytes = new byte[(int) (2)];
						// Indexes 3 and 4 follow the address, function code and byte count; for
						// example, a reply 0xFE 0x03 0x04 0x12 0x34 ... takes 0x12 0x34.
						_pbytes[(int) (0)] = _bbuffer[(int) (3)];
						_pbytes[(int) (1)] = _bbuffer[(int) (4)];
						_shorts = parent._bc.ShortsFromBytes(_pbytes);
						parent._deviceid = _shorts[(int) (0)];
						// The main module's control sub hears CONNECTION_OPEN only on this success
						// path.
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), parent._callbacksub_control,(Object)("CONNECTION_OPEN"));
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.True));return;
					case 32:
						this.state = 33;
						anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba, (Object)(parent._main.getObject()), "Logger",(Object)("["+parent._port+"] "+"Read TIMEOUT"));
						parent._killserial();
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,(Object)(anywheresoftware.b4a.keywords.Common.False));return;
					case 33:
						this.state = -1;
						if (true) break;
					}
				} 
				 catch (Exception e) {
						if (catchState == 0)
							throw e;
						else {
							state = catchState;
							ba.setLastException(e);
					}
				}
			}
		}
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
public anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
/**
 * A random value stored by each Read.
 */
public int _tid = 0;
public anywheresoftware.b4j.serial.Serial _sp = null;
/**
 * Stored by Begin and Initialize2 and shown as the prefix of every Logger message.
 */
public String _port = "";
public String _callbacksub_incomingdata = "";
public String _callbacksub_control = "";
public int _databits = 0;
public int _stopbits = 0;
public int _parity = 0;
public int _baudrate = 0;
public int _slaveaddress = 0;
/**
 * When true, timer ticks and the watchdog are ignored. Each request lowers it, and an accepted
 * frame or KillSerial raises it.
 */
public boolean _ignoretimeout = false;
/**
 * Stays -1 until Begin decodes the first register of the identification reply.
 */
public int _deviceid = 0;
public int _devicesubid = 0;
/**
 * Raw chunks from the stream, kept until they merge into a whole frame; each request clears it.
 */
public anywheresoftware.b4a.objects.collections.List _packetsreceived = null;
/**
 * Connection phase set by Begin and KillSerial; 4 or more switches frame delivery from
 * SlaveDetected to DoneOrTimeout.
 */
public int _status = 0;
/**
 * One-shot reply timer: each request starts it and its tick disables it.
 */
public anywheresoftware.b4a.objects.Timer _timeouttimer = null;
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
/**
 * Raised by the stream on a read or write error; the error is logged and the connection is torn
 * down without notifying the control sub.
 */
public String  _astream_error() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("611665409",("Error: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba))),0);
_killserial();
return "";
}
/**
 * Called by the stream for each chunk it reads. Returns early until the merged bytes hold a full
 * frame, then routes or drops the frame by its CRC and empties the list either way.
 */
public String  _astream_newdata(byte[] _buffer) throws Exception{
byte[] _bbuffer = null;
int _calclen = 0;
if (_statoprog._log_serial_communications) { 
anywheresoftware.b4a.keywords.Common.LogImpl("611599874","<--- "+_bc.HexFromBytes(_buffer),0);};
// The main module is notified on every chunk, even ones that do not complete a frame.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(_main.getObject()),"BlickCOM");
// fragments are collected until a complete frame has arrived
_packetsreceived.Add((Object)(_buffer));
_bbuffer = _util._mergelistarray(_packetsreceived);
// Five bytes is the length of the shortest frame, an exception response, so smaller merges cannot
// be judged yet.
if (_bbuffer.length<5) { 
if (true) return "";};
// With a nine-byte reply arriving as four bytes and then five, the first call returns above and
// the second computes 9 and goes on to the CRC check.
_calclen = _calcexpectedlenght(_bbuffer);
if (_bbuffer.length<_calclen) { 
if (true) return "";};
// When the function code is unknown the computed length is -1, so the length test passes and the
// CRC check runs on whatever has arrived.
if (_modbus._checkcrc_bytes(_bbuffer)==anywheresoftware.b4a.keywords.Common.True) { 
_packetsreceived.Clear();
_ignoretimeout = anywheresoftware.b4a.keywords.Common.True;
// During Begin (status below 4) frames wake the identification wait; afterwards they wake
// whichever request is waiting on DoneOrTimeout.
if (_status<4) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"SlaveDetected",(Object)(_bbuffer));
 }else {
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"DoneOrTimeout",(Object)(_bbuffer));
 };
 }else {
// A bad CRC drops the whole collected frame without waking any waiter, so the request's timer
// still ends the wait.
anywheresoftware.b4a.keywords.Common.LogImpl("611599893","FRAME COMPLETE BUT BAD CRC: "+_bc.HexFromBytes(_bbuffer),0);
_packetsreceived.Clear();
 };
return "";
}
/**
 * Raised when the stream ends; the connection is reset and the control sub in the main module is
 * told with CONNECTION_CLOSED.
 */
public String  _astream_terminated() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("611730945","Connection is broken.",0);
_killserial();
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,(Object)(_main.getObject()),_callbacksub_control,(Object)("CONNECTION_CLOSED"));
return "";
}
/**
 * Starts the Begin state machine, which runs up to its first Sleep or WaitFor before this returns;
 * the wrapper lets the caller wait for its True or False result.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _begin(String _port,int _slaveaddress,int _baudrate,int _databits,int _stopbits,int _parity) throws Exception{
ResumableSub_Begin rsub = new ResumableSub_Begin(this,_port,_slaveaddress,_baudrate,_databits,_stopbits,_parity);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Works out the full frame length, CRC included, from the function code in byte 1; returns -1 when
 * fewer than 3 bytes are given or the code is unknown.
 */
public int  _calcexpectedlenght(byte[] _buffer) throws Exception{
byte _op = (byte)0;
if (_buffer.length<3) { 
if (true) return (int) (-1);};
_op = _buffer[(int) (1)];
// exception responses are always 5 bytes long
if (anywheresoftware.b4a.keywords.Common.Bit.And(_op,(int) (0x80))!=0) { 
if (true) return (int) (anywheresoftware.b4a.keywords.Common.Bit.And(5,0xff));};
switch (_op) {
case 1:
case 2:
case 3:
case 4: {
// byte count field is unsigned
if (true) return (int) (5+anywheresoftware.b4a.keywords.Common.Bit.And(_buffer[(int) (2)],0xff));
 break; }
case 5:
case 6:
case 15:
case 16: {
// Responses to single and multiple writes echo a fixed layout: address, function, two 2-byte
// fields and the CRC, 8 bytes in total.
if (true) return (int) (8);
 break; }
default: {
anywheresoftware.b4a.keywords.Common.LogImpl("611796498","Function code sconosciuto: "+BA.NumberToString(_op),0);
if (true) return (int) (-1);
 break; }
}
;
return 0;
}
/**
 * Creates every wrapper object and sets default line settings; Begin and SetupConnection overwrite
 * the settings before they are used.
 */
public String  _class_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_tid = 0;
_sp = new anywheresoftware.b4j.serial.Serial();
_port = "";
_callbacksub_incomingdata = "Connection_NewData";
_callbacksub_control = "Connection_Control";
_databits = (int) (8);
_stopbits = (int) (0);
_parity = (int) (1);
_baudrate = (int) (19600);
// 0xFE is the default slave address until a caller supplies one.
_slaveaddress = (int) (0xfe);
_ignoretimeout = anywheresoftware.b4a.keywords.Common.False;
// -1 marks that no identifier has been read yet.
_deviceid = (int) (-1);
_devicesubid = (int) (-1);
_packetsreceived = new anywheresoftware.b4a.objects.collections.List();
_status = (int) (0);
_timeouttimer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Only a target for CallSubDelayed2. A resumable sub waiting on this event gets the buffer in its
 * result array, so the body needs no code.
 */
public void  _doneortimeout(byte[] _buffer) throws Exception{
}
/**
 * innerInitialize must run first because it creates the list and the timer that are initialized on
 * the next lines.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_packetsreceived.Initialize();
// The event prefix TimeoutTimer ties the ticks to _timeouttimer_tick; the timer is created
// disabled and is started only by a request.
_timeouttimer.Initialize(ba,"TimeoutTimer",_statoprog._serial_timeout);
_timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Opens the named port and returns True on success; unlike Begin it does not apply line settings
 * or create the stream, which SetupConnection does.
 */
public boolean  _initialize2(String _port) throws Exception{
if ((_port).equals("")) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
this._port = _port;
_packetsreceived.Initialize();
// Begin opens _sp without this Initialize call, so the port object created in _class_globals has
// to be usable either way.
_sp.Initialize("Serial");
anywheresoftware.b4a.keywords.Common.LogImpl("610944518","Opening port "+this._port,0);
try {
_sp.Open(_port);
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
anywheresoftware.b4a.keywords.Common.LogImpl("610944522",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
anywheresoftware.b4a.keywords.Common.LogImpl("610944523","Opening port "+this._port+" FAILED",0);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("610944527","Opening port "+this._port+" SUCCESS",0);
if (true) return anywheresoftware.b4a.keywords.Common.True;
return false;
}
public void  _killserial() throws Exception{
ResumableSub_KillSerial rsub = new ResumableSub_KillSerial(this);
rsub.resume(ba, null);
}
public void  _read(int _start,int _nregs) throws Exception{
ResumableSub_Read rsub = new ResumableSub_Read(this,_start,_nregs);
rsub.resume(ba, null);
}
public void  _readshort(int _start,String _callback) throws Exception{
ResumableSub_ReadShort rsub = new ResumableSub_ReadShort(this,_start,_callback);
rsub.resume(ba, null);
}
/**
 * Stores the line settings, applies them to the already open port and creates the stream if it is
 * not yet initialized.
 */
public String  _setupconnection(int _slaveaddress,int _baudrate,int _databits,int _stopbits,int _parity) throws Exception{
this._slaveaddress = _slaveaddress;
this._baudrate = _baudrate;
this._databits = _databits;
this._stopbits = _stopbits;
this._parity = _parity;
// The cast keeps only the low 8 bits of the slave address.
_modbus._modbusaddress = (byte) (this._slaveaddress);
anywheresoftware.b4a.keywords.Common.LogImpl("611075592","SERIAL SETUP| slave:"+BA.NumberToString(_slaveaddress)+"  baudrate:"+BA.NumberToString(this._baudrate),0);
// A failure here is logged and passed on to the caller, and the stream is not initialized.
try {
_sp.SetParams(this._baudrate,this._databits,this._stopbits,this._parity);
 } 
       catch (Exception e16) {
			ba.setLastException(e16);
anywheresoftware.b4a.keywords.Common.LogImpl("611075596",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
throw e16;
 };
if (_astream.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_astream.Initialize(ba,_sp.GetInputStream(),_sp.GetOutputStream(),"AStream");
 };
return "";
}
/**
 * Same role as _doneortimeout: a target whose buffer reaches Begin through its WaitFor on
 * slavedetected.
 */
public void  _slavedetected(byte[] _buffer) throws Exception{
}
/**
 * Disables itself on every tick so it fires once per request. When no valid reply has been taken,
 * it posts an empty array to DoneOrTimeout, which waiters read as a timeout.
 */
public String  _timeouttimer_tick() throws Exception{
byte[] _bb = null;
_timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_ignoretimeout) { 
if (true) return "";};
anywheresoftware.b4a.keywords.Common.LogImpl("611272195","TIMEOUT",-16711681);
_bb = new byte[(int) (0)];
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,this,"DoneOrTimeout",(Object)(_bb));
return "";
}
/**
 * Starts the watchdog; it returns right after the watchdog begins its Sleep, so Begin continues
 * sending at once.
 */
public void  _waitertimeout() throws Exception{
ResumableSub_WaiterTimeout rsub = new ResumableSub_WaiterTimeout(this);
rsub.resume(ba, null);
}
/**
 * Returns without any result; replies and failures reach the main module through
 * Connection_NewData and Logger.
 */
public void  _write(byte[] _query) throws Exception{
ResumableSub_Write rsub = new ResumableSub_Write(this,_query);
rsub.resume(ba, null);
}
/**
 * The returned wrapper completes with an empty string on success or the last error message after
 * all attempts.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _writeregisters(int _offset,short[] _values) throws Exception{
ResumableSub_WriteRegisters rsub = new ResumableSub_WriteRegisters(this,_offset,_values);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
