/*
 * Moves parameter values between the UI and a connected device over a serial Modbus link, using
 * resumable subs that pause on serial replies or on other subs finishing. Field_Read and
 * Field_Write each handle one parameter. They look up its register offset on _connecteddevice,
 * send a request through _sc, and check the reply's function byte for an exception code.
 * Field_ReadAll reads every parameter and then refreshes the list and the shared statoprog state.
 * Field_PreWriteCheckAll re-reads unmodified parameters to find values that differ on the device,
 * and Field_WriteAll writes every parameter and redraws it. Each batch sub walks
 * _connecteddevice._parametri in index order and awaits each request before sending the next, so
 * each serialconnection_newdata event answers the request just sent.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.application.Application;

public class main extends Application {
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static B4XViewWrapper.XUI _xui;
    /**
     * Serial link: _read(offset, words) and _write(frame) send requests, and the reply comes later
     * as a serialconnection_newdata event with the received bytes in result[0].
     */
    public static serialconnection _sc;
    public static ByteConverter _bc;
    public static int _color_pixsysblue;
    public static ButtonWrapper _btnqueryall;
    /**
     * Holds _parametri, the list every batch sub walks, and _getparoffset, which maps a parameter
     * number to its register offset (-1 when there is none, as Field_Read tests).
     */
    public static device _connecteddevice;
    public static boolean _ignoreuievents;
    public static ButtonWrapper _btnwriteall;
    public static LabelWrapper _lblconnectlink;
    public static modbus _modbus;
    public static statoprog _statoprog;

    /**
     * Each resume call runs states until a WaitFor or Sleep stores the next state and returns. The
     * framework calls resume again with the awaited values in result, and ReturnFromResumableSub
     * hands the Boolean to the caller's WaitFor complete.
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
        byte[] _bytecommand = null;
        byte[] _bdata = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        state = 1;
                        _off = parent._connecteddevice._getparoffset(_par._pnumber);
                        // _writebytes builds the whole request frame from the register offset and
                        // value bytes that the caller has already encoded, as Field_WriteAll does
                        // with _valueencode.
                        _bytecommand = parent._modbus._writebytes(_off,_valuebytes);
                        parent._sc._write(_bytecommand);
                        // Pauses until received data arrives; state 7 then stores the reply in
                        // _bdata and state 1 checks its function byte.
                        Common.WaitFor("serialconnection_newdata", ba, this, null);
                        state = 7;
                        return;
                    case 1:
                        state = 6;
                        // 0x86 / 0x90 are Modbus exception replies to the write request
                        if (_bdata[(int) (1)]==(byte)(0x86) || _bdata[(int) (1)]==(byte)(0x90)) { 
                            state = 3;
                        }
                        else {
                            state = 5;
                        }
                        ;
                        break;
                    case 3:
                        state = 6;
                        Common.ReturnFromResumableSub(this,Common.False);
                        return;
                    case 5:
                        state = 6;
                        // Any other function byte counts as success.
                        Common.ReturnFromResumableSub(this,Common.True);
                        return;
                    case 6:
                        state = -1;
                        if (true) break;

                    case 7:
                        state = 1;
                        _bdata = (byte[])(result[0]);
                        if (true) break;
                }
            }
        }
    }

    /**
     * Reads every parameter from the device one after another, then refreshes the parameter list,
     * updates shared statoprog state and syncs the UI. It always finishes with True.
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
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        state = 1;
                        _logger("Reading all parameters");
                        parent._btnqueryall.setEnabled(Common.False);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())).setColor(-13778);
                        parent._btnqueryall.setText("READING...");
                        // Start time in milliseconds; state 9 turns the difference into seconds
                        // for the log.
                        _readtime = DateTime.getNow();
                        break;
                    case 1:
                        state = 4;
                        step6 = 1;
                        // Last index. With an empty list this is -1, and state 5 skips the loop
                        // straight to state 4.
                        limit6 = (int) (parent._connecteddevice._parametri.getSize()-1);
                        _i = (int) (0);
                        state = 5;
                        break;
                    case 3:
                        state = 6;
                        _par = (parameter)(parent._connecteddevice._parametri.Get(_i));
                        _par._resetchanges();
                        // Only one read is in flight at a time. A False result is stored in
                        // _esito, but the loop continues to the next parameter either way.
                        Common.WaitFor("complete", ba, this, _field_read(_par));
                        state = 7;
                        return;
                    case 4:
                        state = -1;
                        // The flag stays True through one Sleep(0) and _parlist_updatevalues, so
                        // any handlers that check it see it set while the list is refilled.
                        statoprog._ignoreuievents = Common.True;
                        Common.Sleep(ba,this,(int) (0));
                        state = 8;
                        return;
                    case 5:
                        state = 4;
                        if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) state = 3;
                        break;
                    case 6:
                        state = 5;
                        _i = (int) (_i + step6);
                        break;
                    case 7:
                        state = 6;
                        _esito = (Boolean) result[0];
                        break;
                    case 8:
                        state = -1;
                        Common.WaitFor("complete", ba, this, _parlist_updatevalues());
                        state = 9;
                        return;
                    case 9:
                        state = -1;
                        _esito = (Boolean) result[0];
                        // Elapsed milliseconds; for example, 3450 ms is logged as "Device read
                        // completed in 3.45s".
                        _readtime = (long) (DateTime.getNow()-_readtime);
                        _logger("Device read completed in "+BA.NumberToString(_readtime/(double)1000)+"s");
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblconnectlink.getObject())).setTextColor(parent._color_pixsysblue);
                        Common.Sleep(ba,this,(int) (0));
                        state = 10;
                        return;
                    case 10:
                        state = -1;
                        statoprog._ignoreuievents = Common.False;
                        // These shared fields change only after the list update and another
                        // Sleep(0); _syncui then runs after a further Sleep(1).
                        statoprog._dataloaded = Common.True;
                        statoprog._connectionstatus = 2;
                        Common.Sleep(ba,this,(int) (1));
                        state = 11;
                        return;
                    case 11:
                        state = -1;
                        _syncui();
                        Common.ReturnFromResumableSub(this,Common.True);
                        return;
                }
            }
        }
    }

/**
 * Reads one parameter and stores the reply through _savembvalue. It returns False when the
 * parameter has no offset or when either reply carries the read exception code, and True
 * otherwise.
 */
public static class ResumableSub_Field_Read extends BA.ResumableSub {
public ResumableSub_Field_Read(net.bralalix.pixsyslab.main parent,parameter _par) {
this.parent = parent;
this._par = _par;
}
net.bralalix.pixsyslab.main parent;
parameter _par;
int _off = 0;
int _extratwenty = 0;
int _wordstoread = 0;
byte[] _bdata = null;
byte[] _extratwentydata = null;
byte[] _composite_bytes = null;
short _crc = 0;
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _extratwentyraf = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
state = 1;
_off = parent._connecteddevice._getparoffset(_par._pnumber);
_extratwenty = (int) (0);
if (true) break;

case 1:
state = 19;
// An offset of -1 goes straight to state 19, which returns False without any serial traffic.
if (_off!=-1) { 
state = 3;
;}if (true) break;

case 3:
state = 4;
_wordstoread = _par._getparwordssize();
if (true) break;

case 4:
state = 7;
// a single read request is limited to 20 words, the rest is read separately
if (_wordstoread>20) { 
state = 6;
;}if (true) break;

case 6:
state = 7;
// For example, a 26-word parameter reads 20 words now and keeps 6 in _extratwenty for a second
// request.
_extratwenty = (int) (_wordstoread-20);
_wordstoread = (int) (20);
anywheresoftware.b4a.keywords.Common.LogImpl("02686989","READ LIMITED to 20 words, truncated",-12303292);
if (true) break;

case 7:
state = 8;
parent._sc._read(_off,_wordstoread);
anywheresoftware.b4a.keywords.Common.WaitFor("serialconnection_newdata", ba, this, null);
this.state = 20;
return;
case 8:
state = 11;
// 0x83 is the Modbus exception reply to a read request
if (_bdata[(int) (1)]==(byte) (0x83)) { 
state = 10;
}if (true) break;

case 10:
state = 11;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 11:
state = 18;
// Only parameters longer than 20 words make a second request, which starts 20 registers after the
// first.
if (_extratwenty>0) { 
state = 13;
}if (true) break;

case 13:
state = 14;
parent._sc._read(_off+20,_extratwenty);
anywheresoftware.b4a.keywords.Common.WaitFor("serialconnection_newdata", ba, this, null);
this.state = 21;
return;

case 14:
state = 17;
if (_extratwentydata[(int) (1)]==(byte) (0x83)) { 
state = 16;
;}if (true) break;

case 16:
state = 17;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 17:
state = 18;
// merge both replies into one read frame and recompute its CRC
_composite_bytes = new byte[_bdata.length+_extratwentydata[(int) (2)]];
_composite_bytes[(int) (0)] = _bdata[(int) (0)];
// Function code 3 (read holding registers), so the merged frame has the layout of a single read
// reply.
_composite_bytes[(int) (1)] = 3;
_composite_bytes[(int) (2)] = (byte) ((20+_extratwenty)*2);
parent._bc.ArrayCopy(_bdata,(int) (3),_composite_bytes,(int) (3),(int) (20*2));
parent._bc.ArrayCopy(_extratwentydata,(int) (3),_composite_bytes,(int) (43),(int) (_extratwentydata[(int) (2)]));
_crc = parent._modbus._modbus_byte_crc(_composite_bytes,(short) (_composite_bytes.length-2));
_extratwentyraf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
// Initialize3 with True makes WriteShort little-endian, so the CRC's low byte goes at length-2 and
// its high byte at length-1.
_extratwentyraf.Initialize3(_composite_bytes,anywheresoftware.b4a.keywords.Common.True);
_extratwentyraf.WriteShort(_crc,_composite_bytes.length-2);
_extratwentyraf.Close();
_bdata = new byte[_composite_bytes.length];
parent._bc.ArrayCopy(_composite_bytes,(int) (0),_bdata,(int) (0),_composite_bytes.length);
if (true) break;

case 18:
state = 19;
// _savembvalue gets a frame in single-read-reply layout whether it came from one request or two.
_par._savembvalue(_bdata);
anywheresoftware.b4a.keywords.Common.LogImpl("02687031","received "+_par._pnumber,0);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 19:
state = -1;
// Reached only when _getparoffset returned -1.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);
return;

case 20:
state = 8;
_bdata = (byte[])(result[0]);
if (true) break;

case 21:
state = 14;
_extratwentydata = (byte[])(result[0]);
if (true) break;
}
}
}
}
/**
 * Re-reads each parameter that has no local edit and compares the device value with the value
 * shown before the read. Parameters that differ are counted, logged by number and set up to be
 * rewritten with their local value.
 */
public static class ResumableSub_Field_PreWriteCheckAll extends BA.ResumableSub {
public ResumableSub_Field_PreWriteCheckAll(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
long _checktime = 0L;
int _errored = 0;
anywheresoftware.b4a.objects.collections.List _erroredlist = null;
int _i = 0;
parameter _par = null;
String _oldval = "";
boolean _esito = false;
int _k = 0;
int step9;
int limit9;
int step30;
int limit30;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
state = 1;
_logger("Checking all parameters");
parent._btnwriteall.setEnabled(anywheresoftware.b4a.keywords.Common.False);
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnwriteall.getObject())).setColor(-13778);
parent._btnwriteall.setText("PREPARING TO WRITE...");
_checktime = DateTime.getNow();
_errored = (int) (0);
_erroredlist = new anywheresoftware.b4a.objects.collections.List();
_erroredlist.Initialize();
if (true) break;

case 1:
state = 12;
step9 = 1;
limit9 = (int) (parent._connecteddevice._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 17;
if (true) break;

case 3:
state = 4;
_par = (parameter)(parent._connecteddevice._parametri.Get(_i));
if (true) break;

case 4:
state = 11;
// Parameters already edited locally are skipped and keep their pending _value_new.
if (_par._value_hasbeenmodified==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 6;
}if (true) break;

case 6:
state = 7;
_oldval = _par._value_decoded;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _field_read(_par));
this.state = 19;
return;
case 7:
state = 10;
// A difference means the device now holds another value than the one loaded; for example, local
// "50" against device "48" counts as one errored parameter.
if (_oldval.equals(_par._value_decoded)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 9;
}if (true) break;

case 9:
state = 10;
// Restores the local value and marks the parameter modified with the local value as its new value,
// so Field_WriteAll encodes _value_new for it.
_par._value_decoded = _oldval; 
_par._value_hasbeenmodified = anywheresoftware.b4a.keywords.Common.True; 
_par._value_new = _oldval; 
_errored = (int) (_errored+1);
_erroredlist.Add((Object)(_par._pnumber));
if (true) break;

case 10:
state = 11;
// Pauses briefly after each checked parameter before the loop moves to the next index.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 21;
return;
case 11:
state = 18;
if (true) break;

case 12:
state = 13;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 22;
return;
case 13:
state = 16;
step30 = 1;
limit30 = (int) (_erroredlist.getSize()-1);
_k = (int) (0) ;
this.state = 23;
if (true) break;

case 15:
state = 24;
// One log line per errored parameter number, indented with a tab, after the summary count.
anywheresoftware.b4a.keywords.Common.LogImpl("02752549","\t"+BA.ObjectToString(_erroredlist.Get(_k)),0);
if (true) break;

case 16:
state = -1;
if (true) break;

case 17:
state = 12;
if ((step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9)) this.state = 3;
if (true) break;

case 18:
state = 17;
_i = (int) (_i + step9);
 if (true) break;

case 19:
state = 7;
_esito = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 20;
return;
case 20:
state = 7;
if (true) break;

case 21:
state = 11;
 if (true) break;

case 22:
state = 13;
// Elapsed milliseconds, logged in seconds as in Field_ReadAll.
_checktime = (long) (DateTime.getNow()-_checktime);
_logger("Device pre-write check completed in "+BA.NumberToString(_checktime/(double)1000)+"s");
anywheresoftware.b4a.keywords.Common.LogImpl("02752546","--------------------------------",0);
anywheresoftware.b4a.keywords.Common.LogImpl("02752547","Errored parameters: "+BA.NumberToString(_errored),0);
if (true) break;

case 23:
state = 16;
if ((step30 > 0 && _k <= limit30) || (step30 < 0 && _k >= limit30)) this.state = 15;
if (true) break;

case 24:
state = 23;
_k = (int) (_k + step30);
if (true) break;
}
}
}
}
/**
 * Writes every parameter in the list, retries a failed write once, reads back parameters whose
 * first write succeeded, and redraws each value in its panel. It always returns True.
 */
public static class ResumableSub_Field_WriteAll extends BA.ResumableSub {
public ResumableSub_Field_WriteAll(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
int _parcounter = 0;
int _i = 0;
parameter _par = null;
byte[] _valuebytes = null;
boolean _writeok = false;
boolean _esito = false;
B4XViewWrapper _hostpan = null;
int step4;
int limit4;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("03014658","############################################################",0);
_logger("Preparing to write configuration...");
_parcounter = (int) (0);
if (true) break;

case 1:
state = 16;
step4 = 1;
limit4 = (int) (parent._connecteddevice._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 17;
if (true) break;

case 3:
state = 4;
_par = (parameter)(parent._connecteddevice._parametri.Get(_i));
if (true) break;

case 4:
state = 9;
// Modified parameters send _value_new; all others resend their current _value_decoded, so every
// parameter is written, not only edited ones.
if (_par._value_hasbeenmodified) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
state = 9;
_valuebytes = _par._valueencode(_par._value_new);
 if (true) break;

case 8:
state = 9;
_valuebytes = _par._valueencode(_par._value_decoded);
 if (true) break;

case 9:
state = 10;
// _writeok stays True when the first write succeeds; only the retry path overwrites it.
_writeok = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _field_write(_par,_valuebytes));
this.state = 19;
return;
case 10:
state = 15;
if (_esito==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
state = 15;
// A single retry after 200 ms. If it also fails, _writeok becomes False and the loop moves on
// without reading back.
anywheresoftware.b4a.keywords.Common.LogImpl("03014673","Write failed on par "+_par._pnumber+" retrying...",0);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (200));
this.state = 20;
return;
case 14:
state = 15;
// After a successful first write the parameter is read back, so the drawn value comes from the
// device.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _field_read(_par));
this.state = 22;
return;
case 15:
state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("03014682","Write on par "+_par._pnumber+" = "+BA.ObjectToString(_writeok),0);
// Runs for every parameter whatever the outcome, so _parcounter counts parameters processed, not
// successful writes.
_par._resetchanges();
_hostpan = new B4XViewWrapper();
// Looks up the panel that shows this parameter by its number, so _field_drawvalue can repaint it
// with the current value.
_hostpan = _field_findhostpanel(_par._pnumber);
_field_drawvalue(_hostpan,_par);
_parcounter = (int) (_parcounter+1);
 if (true) break;

case 16:
state = -1;
_logger("Completed, updated "+BA.NumberToString(_parcounter)+" parameters");
anywheresoftware.b4a.keywords.Common.LogImpl("03014693","############################################################",0);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;
case 17:
state = 16;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
if (true) break;

case 18:
state = 17;
_i = (int) (_i + step4);
 if (true) break;

case 19:
state = 10;
_esito = (Boolean) result[0];
if (true) break;

case 20:
state = 15;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _field_write(_par,_valuebytes));
this.state = 21;
return;
case 21:
state = 15;
_esito = (Boolean) result[0];
_writeok = _esito;
 if (true) break;

case 22:
state = 15;
_esito = (Boolean) result[0];
if (true) break;
}
}
}
}
}
