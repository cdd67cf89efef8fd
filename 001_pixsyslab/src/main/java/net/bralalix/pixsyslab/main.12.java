/*
 * Reads and writes device parameters over a serial or UDP Modbus link, using resumable state
 * machines. Each resume call runs switch cases until a WaitFor or Sleep stores the next state and
 * returns. The framework then calls resume again with the awaited value in result[0].
 * Field_WriteAllNextGen takes the parameter value list and re-reads the device through
 * _field_chainreadall or _field_readall, chosen by _statoprog._connection_type. It then writes
 * each changed parameter through _field_write with retries and reads it back through _field_read.
 * Field_ReadAll reads every parameter in order, Field_ReadDone refreshes the parameter list and UI
 * while _statoprog._ignoreuievents is set, and shared state lives in the static fields and
 * _statoprog.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.application.Application;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static B4XViewWrapper.XUI _xui = null;
	public static serialconnection _sc = null;
	public static bctoast _toaster = null;
	/**
	 * Text color given to _lblconnectlink once Field_ReadDone has finished loading values.
	 */
	public static int _color_pixsysblue = 0;
	public static ButtonWrapper _btnqueryall = null;
	/**
	 * Device whose _parametri list drives every read and write loop here; each loop indexes it
	 * from 0 to size-1.
	 */
	public static device _connecteddevice = null;
	public static boolean _ignoreuievents = false;
	public static LabelWrapper _lblconnectlink = null;
	public static udpmb _udpmodbus = null;
	public static util _util = null;
	public static modbus _modbus = null;
	public static statoprog _statoprog = null;

	/**
	 * Resumable state for writing pending configuration values; loop position, counters and the
	 * failure list are fields because resume returns at each wait and must pick up where it left
	 * off.
	 */
	public static class ResumableSub_Field_WriteAllNextGen extends BA.ResumableSub {
		public ResumableSub_Field_WriteAllNextGen(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		int _writesuccess_counter = 0;
		int _writeskipped_counter = 0;
		byte[] _valuebytes = null;
		List _writefailed_list = null;
		List _parametrivaluelist = null;
		boolean _result = false;
		int _i = 0;
		parameter _par = null;
		parameter _mockpar = null;
		boolean _writethis = false;
		boolean _writeok = false;
		int _currentretries = 0;
		boolean _esito = false;
		B4XViewWrapper _hostpan = null;
		/**
		 * step17 and limit17 are the loop step and last index; with an empty _parametri limit17 is
		 * -1, so no parameter is visited.
		 */
		int step17;
		int limit17;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			// Each pass runs one case; "if (true) break" leaves the switch so the loop dispatches
			// the newly set state, while WaitFor and Sleep store the resume state and return.
			while (true) {
				switch (state) {
					case -1:
					Common.ReturnFromResumableSub(this,null);return;
					case 0:
					this.state = 1;
					Common.LogImpl("13407873","############################################################",0);
					_logger("Preparing to write configuration...");
					_writesuccess_counter = 0;
					_writeskipped_counter = 0;
					_valuebytes = new byte[(int) (0)];
					_writefailed_list = new List();
					_writefailed_list.Initialize();
					_parametrivaluelist = new List();
					// The value list is taken before the re-read below, so it keeps the edited
					// values while the re-read refreshes _parametri with what the device holds;
					// both lists are later read with the same index, so they must match in order
					// and length.
					_parametrivaluelist = parent._connecteddevice._getparametrilistcheapcopy();
					break;
					case 1:
					this.state = 8;
					// Type 1 is the serial link and type 2 the UDP link, as in Field_Write; any
					// other value aborts with false before anything is written.
					if (parent._statoprog._connection_type==1) { 
						this.state = 3;
					}else if(parent._statoprog._connection_type==2) { 
						this.state = 5;
					}else {
					this.state = 7;}
					break;
					case 3:
					this.state = 8;
					Common.WaitFor("complete", ba, this, parent._field_chainreadall());
					this.state = 57;
					return;
					case 57:
					this.state = 8;
					_result = (Boolean) result[0];
					if (true) break;
					case 5:
					this.state = 8;
					Common.WaitFor("complete", ba, this, parent._field_readall());
					this.state = 58;
					return;
					case 58:
					this.state = 8;
					_result = (Boolean) result[0];
					if (true) break;
					case 7:
					this.state = 8;
					parent._toaster._show("Not connected");
					if (true) {
						Common.ReturnFromResumableSub(this,false);return;};
					if (true) break;

					case 8:
					this.state = 46;
					step17 = 1;
					limit17 = parent._connecteddevice._parametri.getSize() - 1;
					_i = 0;
					this.state = 59;
					if (true) break;

					case 59:
					this.state = 46;
					if (step17 > 0 && _i <= limit17 || step17 < 0 && _i >= limit17) { 
						this.state = 10;
					}if (true) break;

					case 60:
					this.state = 59;
					_i = _i + step17;
					if (true) break;

					case 10:
					this.state = 11;
					_par = (parameter) parent._connecteddevice._parametri.Get(_i);
					_mockpar = (parameter) _parametrivaluelist.Get(_i);
					_writethis = true;
					Common.LogImpl("13407899",_par._pnumber,0);
					if (true) break;

					case 11:
					this.state = 22;
					// A value the user set explicitly wins and is encoded from _value_new.
					// Otherwise the copy's decoded value is compared with the freshly read one.
					// For example, a copy holding 25 against a device now reporting 24 writes 25,
					// while equal values skip the write.
					if (_mockpar._value_hasbeenmodified) { 
						this.state = 13;
					}else {
					this.state = 15;}
					if (true) break;
					case 13:
					this.state = 22;
					_valuebytes = _par._valueencode(_mockpar._value_new);
					_writethis = true;
					if (true) break;

					case 15:
					this.state = 16;
					if (true) break;

					case 16:
					this.state = 21;
					if (!_mockpar._value_decoded.equals(_par._value_decoded)) { 
						this.state = 18;
					}else {
					this.state = 20;}
					if (true) break;
					case 18:
					this.state = 21;
					_valuebytes = _par._valueencode(_mockpar._value_decoded);
					_writethis = true;
					if (true) break;

					case 20:
					this.state = 21;
					_writethis = false;
					if (true) break;

					case 21:
					this.state = 22;
					if (true) break;

					case 22:
					this.state = 45;
					if (_writethis) { 
						this.state = 24;
					}else {
					this.state = 44;
					}if (true) break;

					case 24:
					this.state = 25;
					_writeok = false;
					// Retries count from 0 and the loop runs while the count is at most
					// _writeretries, so _writeretries = 2 allows up to three attempts (0, 1, 2).
					_currentretries = 0;
					_loggernotrace("Writing  "+_par._pnumber);
					if (true) break;

					case 25:
					this.state = 32;
					// retry the write up to modbus._writeretries times
					if (_writeok==false && _currentretries<=parent._modbus._writeretries) { 
						this.state = 27;
					}if (true) break;

					case 27:
					this.state = 28;
					// Suspends until _field_write completes; its Boolean result decides whether
					// the retry loop stops.
					Common.WaitFor("complete", ba, this, parent._field_write(_par,_valuebytes));
					this.state = 61;
					return;
					case 61:
					this.state = 28;
					_esito = (Boolean) result[0];
					_writeok = _esito;
					if (true) break;

					case 28:
					this.state = 31;
					if (_esito==false) { 
						this.state = 30;
					}if (true) break;

					case 30:
					this.state = 31;
					Common.LogImpl("13407927","\t\tretrying.. "+BA.NumberToString(_currentretries),0);
					// A 100 ms pause separates failed attempts.
					Common.Sleep(ba, this, 100);
					this.state = 62;
					return;
					case 62:
					this.state = 31;
					if (true) break;

					case 31:
					this.state = 25;
					_currentretries = (int) (_currentretries+1);
					if (true) break;

					case 32:
					this.state = 37;
					if (_writeok==true) { 
						this.state = 34;
					}else {
					this.state = 36;
					}if (true) break;

					case 34:
					this.state = 37;
					// read the value back from the device after a successful write
					Common.WaitFor("complete", ba, this, parent._field_read(_par));
					this.state = 63;
					return;
					case 63:
					this.state = 37;
					_esito = (Boolean) result[0];
					// The read-back result is not used to judge the write; the success counter
					// counts writes the device accepted.
					_writesuccess_counter = (int) (_writesuccess_counter+1);
					if (true) break;

					case 36:
					this.state = 37;
					// Failed parameters are collected by number for the summary at the end.
					_writefailed_list.Add((Object)(_par._pnumber));
					if (true) break;

					case 37:
					this.state = 42;
					if (_writeok==false) { 
						this.state = 39;
					}if (true) break;

					case 39:
					this.state = 42;
					_loggernotrace(" !!! Writing FAILED on "+_par._pnumber+" !!!");
					if (true) break;

					case 42:
					this.state = 45;
					// Every parameter that went through the write path, successful or not, has its
					// pending changes cleared and its panel redrawn from the current value.
					_par._resetchanges();
					_hostpan = new B4XViewWrapper();
					_hostpan = parent._field_findhostpanel(_par._pnumber);
					parent._field_drawvalue(_hostpan,_par);
					if (true) break;

					case 44:
					this.state = 45;
					// Counts parameters whose copied value already matched the device.
					_writeskipped_counter = (int) (_writeskipped_counter+1);
					if (true) break;

					case 45:
					this.state = 60;
					if (true) break;

					case 46:
					this.state = 47;
					_logger("Completed, Successfully updated: "+BA.NumberToString(_writesuccess_counter)+", skipped (same value): "+BA.NumberToString(_writeskipped_counter));
					if (true) break;

					case 47:
					this.state = 56;
					if (_writefailed_list.getSize()>0) { 
						this.state = 49;
					}if (true) break;

					case 49:
					this.state = 50;
					if (true) break;

					case 50:
					this.state = 55;
					// long failure lists are reported by count only
					if (_writefailed_list.getSize()<30) { 
						// For example, 3 failures are listed by parameter number, while 30 or more
						// are logged by count alone.
						this.state = 52;
					}else {
					this.state = 54;
					}if (true) break;

					case 52:
					this.state = 55;
					_logger("Failed to update "+BA.NumberToString(_writefailed_list.getSize())+" parameters: "+parent._util._listtostring(_writefailed_list));
					if (true) break;

					case 54:
					this.state = 55;
					_logger("Failed to update "+BA.NumberToString(_writefailed_list.getSize())+" parameters");
					if (true) break;

					case 55:
					this.state = 56;
					if (true) break;

					case 56:
					this.state = -1;
					Common.LogImpl("13407962","############################################################",0);
					if (true) {
						// Returns true once the loop ends, even if some writes failed; failures
						// are reported only in the log.
						Common.ReturnFromResumableSub(this,true);return;};
					if (true) break;

						}
					}
				}
			}


/**
 * Finishes a load by refreshing the parameter list while _statoprog._ignoreuievents is set, then
 * marks data as loaded and the connection status as 2 and resyncs the UI.
 */
public static class ResumableSub_Field_ReadDone extends BA.ResumableSub {
		public ResumableSub_Field_ReadDone(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		boolean _esito = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
					Common.ReturnFromResumableSub(this,null);return;
					case 0:
					this.state = -1;
					parent._statoprog._ignoreuievents = true;
					// Sleep(0) yields to the message loop, so UI events already queued run with
					// the flag set before the update starts.
					Common.Sleep(ba, this, (int) (0));
					this.state = 1;
					return;
					case 1:
					this.state = -1;
					Common.WaitFor("complete", ba, this, parent._parlist_updatevalues());
					this.state = 2;
					return;
					case 2:
					this.state = -1;
					_esito = (Boolean) result[0];
					((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblconnectlink.getObject())).setTextColor(parent._color_pixsysblue);
					// Yields again so events raised by the value update are handled before the
					// flag is cleared.
					Common.Sleep(ba, this, (int) (0));
					this.state = 3;
					return;
					case 3:
					this.state = -1;
					parent._statoprog._ignoreuievents = false;
					parent._statoprog._data_loaded = true;
					parent._statoprog._connection_status = 2;
					Common.Sleep(ba, this, (int) (1));
					this.state = 4;
					return;
					case 4:
					this.state = -1;
					parent._syncui();
					if (true) {
						Common.ReturnFromResumableSub(this,true);return;};
					if (true) break;

						}
					}
				}
			}


/**
 * Reads every parameter of the connected device in order, timing the whole pass and showing
 * progress on _btnqueryall.
 */
public static class ResumableSub_Field_ReadAll extends BA.ResumableSub {
		public ResumableSub_Field_ReadAll(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		long _readtime = 0L;
		int _i = 0;
		parameter _par = null;
		boolean _esito = false;
		int step6;
		int limit6;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
					Common.ReturnFromResumableSub(this,null);return;
					case 0:
					this.state = 1;
					_logger("Reading all parameters...");
					parent._btnqueryall.setEnabled(false);
					((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())).setColor((int) (-13778));
					parent._btnqueryall.setText("READING...");
					_readtime = DateTime.getNow();
					if (true) break;

					case 1:
					this.state = 4;
					step6 = 1;
					limit6 = parent._connecteddevice._parametri.getSize() - 1;
					_i = 0;
					this.state = 5;
					if (true) break;

					case 5:
					this.state = 4;
					if (step6 > 0 && _i <= limit6 || step6 < 0 && _i >= limit6) { 
						this.state = 3;
					}if (true) break;

					case 6:
					this.state = 5;
					_i = _i + step6;
					if (true) break;

					case 3:
					this.state = 6;
					_par = (parameter) parent._connecteddevice._parametri.Get(_i);
					// Pending changes are dropped before each read, so a full read discards
					// unsaved edits.
					_par._resetchanges();
					Common.WaitFor("complete", ba, this, parent._field_read(_par));
					this.state = 7;
					return;
					case 7:
					this.state = 6;
					// Reads are awaited one at a time; each result is ignored and the pass returns
					// true regardless.
					_esito = (Boolean) result[0];
					if (true) break;

					case 4:
					this.state = -1;
					// Elapsed milliseconds are logged as seconds; for example, 2350 ms prints
					// 2.35s.
					_readtime = DateTime.getNow()-_readtime;
					_logger("Device read completed in "+BA.NumberToString(_readtime/(double)1000)+"s");
					if (true) {
						Common.ReturnFromResumableSub(this,true);return;};
					if (true) break;

						}
					}
				}
			}


/**
 * Sends one parameter's encoded bytes and resolves to true if the device accepts them, or false on
 * an unknown offset, an exception reply or no connection.
 */
public static class ResumableSub_Field_Write extends BA.ResumableSub {
		public ResumableSub_Field_Write(net.bralalix.pixsyslab.main parent,parameter _par,byte[] _valuebytes) {
			this.parent = parent;
			this._par = _par;
			this._valuebytes = _valuebytes;
		}
		net.bralalix.pixsyslab.main parent;
		parameter _par;
		byte[] _valuebytes;
		int _off = 0;
		int _wordstoread = 0;
		byte[] _wcommand = null;
		byte[] _bdata = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
					Common.ReturnFromResumableSub(this,null);return;
					case 0:
					this.state = 1;
					if (true) break;

					case 1:
					this.state = 4;
					// UI-only parameters are not written to the device
					if (_par._pnumber.startsWith("UI")) { 
						this.state = 3;
					}if (true) break;

					case 3:
					this.state = 4;
					if (true) {
						Common.ReturnFromResumableSub(this,true);return;};
					if (true) break;

					case 4:
					this.state = 5;
					// An offset of -1 means the parameter number has no register address, so
					// nothing is sent.
					_off = parent._connecteddevice._getparoffset(_par._pnumber);
					if (true) break;

					case 5:
					this.state = 10;
					if (_off==-1) { 
						this.state = 7;
					}if (true) break;

					case 7:
					this.state = 10;
					if (true) {
						Common.ReturnFromResumableSub(this,false);return;};
					if (true) break;

					case 10:
					this.state = 11;
					_wordstoread = _par._getparwordssize();
					// _writebytes builds the Modbus write request from the register offset and the
					// value bytes.
					_wcommand = parent._modbus._writebytes(_off,_valuebytes);
					if (true) break;

					case 11:
					this.state = 28;
					if (parent._statoprog._connection_type==1) { 
						this.state = 13;
					}else if(parent._statoprog._connection_type==2) { 
						this.state = 21;
					}else {
					this.state = 27;}
					if (true) break;

					case 13:
					this.state = 14;
					parent._sc._write(_wcommand);
					// Waits for the next connection_newdata event; its first argument is the raw
					// reply.
					Common.WaitFor("connection_newdata", ba, this, null);
					this.state = 29;
					return;
					case 29:
					this.state = 14;
					_bdata = (byte[]) result[0];
					if (true) break;

					case 14:
					// Byte 1 of the reply is the function code, so the reply must have at least
					// two bytes. The values -122 and -112 are the signed byte forms of 0x86 and
					// 0x90, exception replies to write single register (6) and write multiple
					// registers (16). Any other code counts as success.
					this.state = 19;
					// Modbus exception replies (function code with the high bit set)
					if (_bdata[(int) (1)]!=134 && _bdata[(int) (1)]!=-122 && _bdata[(int) (1)]!=144 && _bdata[(int) (1)]!=-112) { 
						this.state = 18;
					}else {
					this.state = 16;}
					if (true) break;

					case 16:
					this.state = 19;
					if (true) {
						Common.ReturnFromResumableSub(this,false);return;};
					if (true) break;

					case 18:
					this.state = 19;
					if (true) {
						Common.ReturnFromResumableSub(this,true);return;};
					if (true) break;

					case 19:
					this.state = 28;
					if (true) break;

					case 21:
					this.state = 22;
					// The offset is recorded with _statoprog before sending; over UDP the reply
					// arrives through the parseincomingdata event.
					parent._statoprog._udptrace_addoffset(_off);
					parent._udpmodbus._udp_sendunicast_bytes(_wcommand,parent._statoprog._remote_device_ip);
					Common.WaitFor("parseincomingdata", ba, this, null);
					this.state = 30;
					return;
					case 30:
					this.state = 22;
					_bdata = (byte[]) result[0];
					if (true) break;

					case 22:
					this.state = 25;
					// Over UDP any function code with the high bit set, for example 0x86 or 0x90,
					// fails the write.
					if ((_bdata[(int) (1)] & 0x80) != 0) { 
						this.state = 24;
					}if (true) break;

					case 24:
					this.state = 25;
					Common.LogImpl("13342374","^BAD packet, ignored",-65536);
					if (true) {
						Common.ReturnFromResumableSub(this,false);return;};
					if (true) break;

					case 25:
					this.state = 28;
					if (true) {
						Common.ReturnFromResumableSub(this,true);return;};
					if (true) break;

					case 27:
					this.state = 28;
					// The link is neither serial nor UDP, so the user is told and the write fails.
					parent._toaster._show("Not connected");
					if (true) {
						Common.ReturnFromResumableSub(this,false);return;};
					if (true) break;

					case 28:
					this.state = -1;
					if (true) break;

						}
					}
				}
			}
}
