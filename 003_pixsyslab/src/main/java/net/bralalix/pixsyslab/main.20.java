package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.application.Application;

public class main extends Application  {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
	public static ByteConverter _bc;
	public static bctoast _toaster;
	public static int _color_pixsysblue;
	public static ButtonWrapper _btnqueryall;
	public static device _connecteddevice;
	public static LabelWrapper _lblconnectlink;
	public static udpmb _udpmodbus;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static loc _loc;

	/**
	 * Field_Write sends one parameter's bytes to the device. It resolves true on success or on a
	 * skipped name, and false on a missing offset, a Modbus exception or no connection. Each
	 * WaitFor sets the next state and returns, and resume re-enters at that case when the event
	 * fires.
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
		byte[] _wcommand = null;
		byte[] _bdata = null;
		String _err = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
state = 1;
if (true) break;

case 1:
state = 4;
// parameters that only live in the UI or in the process are not written to the device
if (_par._pnumber.startsWith("UI_") || _par._pnumber.startsWith("PROC_") || _par._pnumber.startsWith("PR_") || _par._pnumber.startsWith("PV_") || _par._pnumber.startsWith("CSTM_") || _par._pnumber.startsWith("CUSTOM_")) { 
// Skipped names count as written: the result is true, with no request and no counter change.
state = 3;
}if (true) break;

case 3:
state = 4;
Common.ReturnFromResumableSub(this, true);
return;

case 4:
state = 5;
_off = parent._connecteddevice /*net.bralalix.pixsyslab.device*/ ._getparoffset(_par._pnumber);
if (true) break;

case 5:
state = 10;
// The device has no offset for this name, so nothing is sent and the counter is left unchanged.
if (_off==-1) { 
state = 7;
}if (true) break;

case 7:
state = 10;
Common.ReturnFromResumableSub(this, false);
return;

case 10:
state = 11;
_wcommand = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._writebytes(_off,_valuebytes);
if (true) break;

case 11:
state = 30;
// 1 = serial connection, 2 = UDP connection
if (parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._connection_type==1) { 
state = 13;
}else 
{
if (parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._connection_type==2) { 
state = 21;
}else {
// Any connection type other than 1 or 2 is treated as not connected.
state = 29;
}}
if (true) break;

case 13:
state = 14;
parent._sc /*net.bralalix.pixsyslab.serialconnection*/ ._write(_wcommand);
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 31;
return;
case 31:
this.state = 14;
_bdata = (byte[]) result[0];
_err = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._checkifmodbusexception(_bdata);
if (true) break;

case 14:
state = 19;
if (_err.equals("") == false) { 
state = 16;
}else {
state = 18;
}if (true) break;

case 16:
state = 19;
parent._logger(_err);
// Exception replies accumulate per parameter, and one clean reply resets the count to zero.
_par._consecutive_errors_counter = (int) (_par._consecutive_errors_counter+1);
Common.ReturnFromResumableSub(this, false);
return;

case 18:
state = 19;
_par._consecutive_errors_counter = (int) (0);
Common.ReturnFromResumableSub(this, true);
return;

case 19:
state = 30;
if (true) break;

case 21:
state = 22;
parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._udptrace_addoffset(_off);
parent._udpmodbus /*net.bralalix.pixsyslab.udpmb*/ ._udp_sendunicast_bytes(_wcommand,parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._remote_device_ip);
Common.WaitFor("parseincomingdata", ba, this, null);
this.state = 32;
return;
case 32:
this.state = 22;
_bdata = (byte[]) result[0];
_err = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._checkifmodbusexception(_bdata);
if (true) break;

case 22:
state = 27;
if (_err.equals("") == false) { 
state = 24;
}else {
state = 26;
}if (true) break;

case 24:
state = 27;
parent._logger(_err);
_par._consecutive_errors_counter = (int) (_par._consecutive_errors_counter+1);
Common.ReturnFromResumableSub(this, false);
return;

case 26:
state = 27;
_par._consecutive_errors_counter = (int) (0);
Common.ReturnFromResumableSub(this, true);
return;

case 27:
state = 30;
if (true) break;

case 29:
state = 30;
parent._toaster /*net.bralalix.pixsyslab.bctoast*/ ._show(parent._loc /*net.bralalix.pixsyslab.loc*/ ._alize("Not connected"));
Common.ReturnFromResumableSub(this, false);
return;

case 30:
state = -1;

default:
            break;
        }
    }
}
}
/**
 * Field_ReadDone refreshes the parameter list while UI events are ignored, then marks the data as
 * live and resyncs the UI.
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
Common.ReturnFromResumableSub(this, null);
return;

case 0:
state = 1;
parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._ignoreuievents = anywheresoftware.b4a.keywords.Common.True;
Common.Sleep(ba, this, (int) (0));
this.state = 5;
return;
case 5:
this.state = 1;
Common.WaitFor("complete", ba, this, parent._parlist_updatevalues());
this.state = 6;
return;
case 6:
this.state = 1;
_esito = (Boolean) result[0];
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblconnectlink.getObject())).setTextColor(parent._color_pixsysblue);
// Sleep(0) yields so that events queued by the value updates run while _ignoreuievents is still
// True. Clearing the flag before this would let those events through.
Common.Sleep(ba, this, (int) (0));
this.state = 7;
return;
case 7:
this.state = 1;
parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._data_loaded = anywheresoftware.b4a.keywords.Common.True;
parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._data_source = "LIVE";
if (true) break;

case 1:
this.state = 4;
// Status 0 is left as it is; any other status becomes 2 once the data is loaded.
if (parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._connection_status != 0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._connection_status = 2;
if (true) break;

case 4:
this.state = -1;
Common.Sleep(ba, this, (int) (1));
this.state = 8;
return;
case 8:
this.state = -1;
parent._syncui();
Common.ReturnFromResumableSub(this, true);
return;

            }
        }
    }
}
/**
 * Field_ReadAll reads every parameter of the connected device in list order, one request at a
 * time, and logs the elapsed time.
 */
public static class ResumableSub_Field_ReadAll extends BA.ResumableSub {
	public ResumableSub_Field_ReadAll(net.bralalix.pixsyslab.main parent) {
		this.parent = parent;
	}
	net.bralalix.pixsyslab.main parent;
	long _readtime = 0L;
	int step6;
	int limit6;
	int _i = 0;
	parameter _par = null;
	boolean _esito = false;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
state = 1;
parent._logger(parent._loc /*net.bralalix.pixsyslab.loc*/ ._alize("Reading all parameters..."));
parent._btnqueryall.setEnabled(anywheresoftware.b4a.keywords.Common.False);
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())).setColor(-13778);
parent._btnqueryall.setText(parent._loc /*net.bralalix.pixsyslab.loc*/ ._alize("Reading...").toUpperCase(Common.stringLocale));
_readtime = DateTime.getNow();
if (true) break;

case 1:
state = 4;
step6 = 1;
// The limit is inclusive at size-1. An empty list skips the loop and still logs the time.
limit6 = (int) (parent._connecteddevice /*net.bralalix.pixsyslab.device*/ ._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 5;
if (true) break;

case 3:
this.state = 6;
_par = (parameter) parent._connecteddevice /*net.bralalix.pixsyslab.device*/ ._parametri.Get(_i);
_par._resetchanges();
Common.WaitFor("complete", ba, this, parent._field_read(_par));
this.state = 7;
return;
case 7:
this.state = 6;
// A failed read does not stop the loop, because the result is never checked.
_esito = (Boolean) result[0];
if (true) break;

case 6:
this.state = 5;
_i = ((int)(0 + _i + step6));
if (true) break;

case 5:
this.state = 4;
if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 3;
if (true) break;

case 4:
this.state = -1;
_readtime = (long) (DateTime.getNow()-_readtime);
// The elapsed time is in milliseconds, e.g. 2350 ms logs as 2.35s.
parent._logger(parent._loc /*net.bralalix.pixsyslab.loc*/ ._alize("Device read completed in ")+BA.NumberToString((double)(_readtime)/(double)1000)+"s");
Common.ReturnFromResumableSub(this, true);
return;

            }
        }
    }
}
/**
 * Field_Read reads one parameter and stores the reply in it. It resolves false on a missing
 * offset, a Modbus exception or a malformed split reply.
 */
public static class ResumableSub_Field_Read extends BA.ResumableSub {
	public ResumableSub_Field_Read(net.bralalix.pixsyslab.main parent,parameter _par) {
		this.parent = parent;
		this._par = _par;
	}
	net.bralalix.pixsyslab.main parent;
	parameter _par;
	int _off = 0;
	int _wordstoread = 0;
	int _extratwenty = 0;
	byte[] _bdata = null;
	String _err = "";
	byte[] _extratwentydata = null;
	int _extracount = 0;
	byte[] _composite_bytes = null;
	short _crc = (short)0;
	RandomAccessFile _extratwentyraf = null;
	byte[] _rcommand = null;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
state = 1;
if (true) break;

case 1:
state = 4;
// Only names starting with "UI" are skipped here, a narrower set than Field_Write skips. They
// report success without any request.
if (_par._pnumber.startsWith("UI")) { 
state = 3;
}if (true) break;

case 3:
state = 4;
Common.ReturnFromResumableSub(this, true);
return;

case 4:
state = 5;
_off = parent._connecteddevice /*net.bralalix.pixsyslab.device*/ ._getparoffset(_par._pnumber);
if (true) break;

case 5:
state = 10;
// -1 means the device has no offset for this name. This is reported as failure without touching
// the error counter.
if (_off==-1) { 
state = 7;
}if (true) break;

case 7:
state = 10;
Common.ReturnFromResumableSub(this, false);
return;

case 10:
state = 11;
_wordstoread = _par._getparwordssize();
if (true) break;

case 11:
state = 35;
// 1 = serial connection, anything else goes over UDP
if (parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._connection_type==1) { 
state = 13;
}else {
// Over UDP the full word count goes out in one request, with no 20-word split.
state = 30;
}if (true) break;

case 13:
state = 14;
_extratwenty = (int) (0);
if (true) break;

case 14:
state = 17;
if (_wordstoread>20) { 
state = 16;
}if (true) break;

case 16:
state = 17;
// serial reads are limited to 20 words, the remainder is read with a second request
_extratwenty = (int) (_wordstoread-20);
_wordstoread = (int) (20);
anywheresoftware.b4a.keywords.Common.LogImpl("63604499","READ LIMITED to 20 words, truncated",-12303292);
if (true) break;

case 17:
state = 18;
parent._sc /*net.bralalix.pixsyslab.serialconnection*/ ._read(_off,_wordstoread);
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 41;
return;
case 41:
this.state = 18;
_bdata = (byte[]) result[0];
_err = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._checkifmodbusexception(_bdata);
if (true) break;

case 18:
state = 21;
if (_err.equals("") == false) { 
state = 20;
}if (true) break;

case 20:
state = 21;
parent._logger(_err);
_par._consecutive_errors_counter = (int) (_par._consecutive_errors_counter+1);
Common.ReturnFromResumableSub(this, false);
return;

case 21:
state = 28;
if (_extratwenty>0) { 
state = 23;
}if (true) break;

case 23:
state = 24;
// The second request starts at the register just after the first 20.
parent._sc /*net.bralalix.pixsyslab.serialconnection*/ ._read((int) (_off+20),_extratwenty);
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 42;
return;
case 42:
this.state = 24;
_extratwentydata = (byte[]) result[0];
_err = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._checkifmodbusexception(_extratwentydata);
if (true) break;

case 24:
state = 27;
if (_err.equals("") == false) { 
state = 26;
}if (true) break;

case 26:
state = 27;
parent._logger(_err);
_par._consecutive_errors_counter = (int) (_par._consecutive_errors_counter+1);
Common.ReturnFromResumableSub(this, false);
return;

case 27:
state = 28;
// merge both replies into a single Modbus read frame with a recomputed CRC
_extracount = (_extratwentydata.length > 2) ? (_extratwentydata[(int) (2)] & 0xFF) : -1;
// The first reply must hold all 20 words: 3 header bytes, 40 data bytes and 2 CRC bytes make 45.
if (_extracount < 0 || _bdata.length < 45 || _extratwentydata.length < 3 + _extracount) {
parent._logger(parent._loc /*net.bralalix.pixsyslab.loc*/ ._alize("Invalid reply length"));
_par._consecutive_errors_counter = (int) (_par._consecutive_errors_counter+1);
Common.ReturnFromResumableSub(this, false);
return;
}
// For 28 words the second request asks for 8 and its count is 16, so a 45-byte first reply gives a
// 61-byte frame with data at 3..58 and CRC at 59..60.
_composite_bytes = new byte[_bdata.length+_extracount];
_composite_bytes[(int) (0)] = _bdata[(int) (0)];
// The merged frame is shaped like one holding-register read reply, function 3, so _savembvalue
// receives the same layout as an unsplit read.
_composite_bytes[(int) (1)] = (byte) (3);
// The count covers both parts, e.g. (20+8)*2 = 56. The byte cast keeps only the low 8 bits, so
// this holds only up to 127 words in total.
_composite_bytes[(int) (2)] = (byte) ((20+_extratwenty)*2);
parent._bc.ArrayCopy(_bdata,(int) (3),_composite_bytes,(int) (3),(int) (40));
// The second reply's data goes right after the 40 bytes taken from the first reply.
parent._bc.ArrayCopy(_extratwentydata,(int) (3),_composite_bytes,(int) (43),(int) (_extracount));
// The CRC covers every byte except the two slots it is written into.
_crc = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._modbus_byte_crc(_composite_bytes,(short) (_composite_bytes.length-2));
_extratwentyraf = new RandomAccessFile();
// True makes the buffer little-endian, so the CRC is stored low byte first, as Modbus RTU frames
// carry it.
_extratwentyraf.Initialize3(_composite_bytes,anywheresoftware.b4a.keywords.Common.True);
_extratwentyraf.WriteShort(_crc,(long) (_composite_bytes.length-2));
_extratwentyraf.Close();
_bdata = new byte[_composite_bytes.length];
parent._bc.ArrayCopy(_composite_bytes,(int) (0),_bdata,(int) (0),_composite_bytes.length);
if (true) break;

case 28:
state = 35;
_par._savembvalue(_bdata);
if (true) break;

case 30:
this.state = 31;
anywheresoftware.b4a.keywords.Common.LogImpl("63604554","-->>Reading "+_par._pnumber,0);
_rcommand = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._readregisters((short) _off,(short) _wordstoread);
parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._udptrace_addoffset(_off);
parent._udpmodbus /*net.bralalix.pixsyslab.udpmb*/ ._udp_sendunicast_bytes(_rcommand,parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._remote_device_ip);
Common.WaitFor("parseincomingdata", ba, this, null);
this.state = 43;
return;
case 43:
this.state = 31;
_bdata = (byte[]) result[0];
_err = parent._modbus /*net.bralalix.pixsyslab.modbus*/ ._checkifmodbusexception(_bdata);
if (true) break;

case 31:
state = 34;
if (_err.equals("")==false) { 
state = 33;
}if (true) break;

case 33:
state = 34;
parent._logger(_err);
_par._consecutive_errors_counter = (int) (_par._consecutive_errors_counter+1);
Common.ReturnFromResumableSub(this, false);
return;

case 34:
state = 35;
_par._savembvalue(_bdata);
if (true) break;

case 35:
state = 40;
// This is reached only after a successful read, because every error path returns earlier.
if (parent._statoprog /*net.bralalix.pixsyslab.statoprog*/ ._log_serial_communications) { 
state = 37;
}if (true) break;

case 37:
state = 40;
anywheresoftware.b4a.keywords.Common.LogImpl("63604573"," <<-- "+"Received "+_par._pnumber+"="+_par._value_decoded,0);
if (true) break;

case 40:
this.state = -1;
Common.ReturnFromResumableSub(this, true);
return;

            }
        }
    }
}
}
