package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.serial.Serial;

import javafx.application.Application;
import javafx.scene.image.Image;

public class main extends Application{
	/**
	 * Only Initialize sets IsInitialized to true; the connection handler reads it to tell a
	 * recognized device from an unknown one.
	 */
	public static class _mbdescriptor{
		public boolean IsInitialized;
		public String name;
		public int id;
		public int subid;
		public int subid_offset;
		public int id_offset;
		public String image;
		public Map product_page;
		public Map product_description;
		public Map product_manual;

		public void Initialize() {
			IsInitialized = true;
			name = "";
			id = 0;
			subid = 0;
			subid_offset = 0;
			id_offset = 0;
			image = "";
			product_page = new Map();
			product_description = new Map();
			product_manual = new Map();
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static Serial _sp;
    public static keyvaluestore _kvs;
    public static B4XViewWrapper.XUI _xui;
    public static serialconnection _sc;
    public static bctoast _toaster;
    public static int _color_pixsysblue;
    public static ComboBoxWrapper _cmbbaudrate;
    public static ComboBoxWrapper _cmbports;
    public static ButtonWrapper _btnqueryall;
    public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress;
    public static device _connecteddevice;
    public static B4XViewWrapper _pnlreadwrite;
    public static LabelWrapper _lbldeviceselectioncover;
    public static b4xradiobutton _rdvisuconfiguration;
    public static LabelWrapper _lblconnectlink;
    public static PaneWrapper.ConcretePaneWrapper _pnlstartuphelper;
    public static statoprog _statoprog;
    public static loc _loc;

/**
 * Handles one connection status string; before each Sleep or WaitFor the next state is stored and
 * resume returns, so later calls continue from there.
 */
public static class ResumableSub_Connection_Control extends BA.ResumableSub {
	public ResumableSub_Connection_Control(net.bralalix.pixsyslab.main parent,String _s) {
		this.parent = parent;
		this._s = _s;
	}
	net.bralalix.pixsyslab.main parent;
	String _s;
	boolean _devload_esito = false;
	Common.ResumableSubWrapper _ad = null;
	net.bralalix.pixsyslab.main._mbdescriptor _mbd_esito = null;
	boolean _autoread = false;
	Object _sf = null;
	int _result = 0;
	boolean _esito = false;

	@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
		switch (state) {
			case -1:
return;

case 0:
this.state = 1;
this.state = 40;
// Unknown status strings map to -1, which matches no case, so the routine goes straight to the end
// state 40.
switch (BA.switchObjectToInt(_s,"CONNECTION_CLOSED","CONNECTION_OPEN","CONNECTION_IOTIMEOUT")) {
case 0: 
this.state = 3;
break;
case 1: 
this.state = 5;
break;
case 2: 
this.state = 39;
break;
}
;
if (true) break;

case 3:
this.state = 40;
parent._loggerhighlight(parent._loc._alize("DISCONNECTED"),parent._xui.Color_Red);
parent._statoprog._connection_status = 0;
parent._syncui();
parent._rdvisuconfiguration._setchecked(anywheresoftware.b4a.keywords.Common.True);
parent._lblconnectlink.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 5:
this.state = 6;
// Starts true so that the same-device path, which skips loading, still counts as successful.
_devload_esito = anywheresoftware.b4a.keywords.Common.True;
parent._statoprog._connection_status = 2;
parent._statoprog._connection_type = 1;
parent._syncui();
anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 500);
this.state = 41;
return;
case 41:
this.state = 6;
;
// Wait for the device auto-detection to return its descriptor
_ad = new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper();
_ad = parent._autoselectdevice();
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _ad);
this.state = 42;
return;
case 42:
this.state = 6;
_mbd_esito = (net.bralalix.pixsyslab.main._mbdescriptor) result[0];
;
if (true) break;

case 6:
this.state = 31;
// An uninitialized descriptor means auto-detection found no known model, which leads to the "not
// recognized" path.
if (_mbd_esito.IsInitialized) { 
this.state = 8;
}else {
this.state = 30;
}
;
if (true) break;

case 8:
this.state = 9;
if (true) break;

case 9:
this.state = 14;
// A subid of -1 is stored as 0, so the same-device check and the config name below both use 0.
if (_mbd_esito.subid==-1) { 
this.state = 11;
}
;
if (true) break;

case 11:
this.state = 14;
_mbd_esito.subid = (int) (0);
if (true) break;

case 14:
this.state = 15;
// With no stored AUTO_READ value, reading after load defaults to on.
_autoread = BA.ObjectToBoolean(parent._kvs._getdefault("AUTO_READ",(Object)(anywheresoftware.b4a.keywords.Common.True)));
if (true) break;

case 15:
this.state = 28;
// Same model as the one already loaded: ask before reading it again
if (parent._connecteddevice.IsInitialized() && parent._connecteddevice._main_id==_mbd_esito.id && parent._connecteddevice._sub_id==_mbd_esito.subid) { 
this.state = 17;
}else {
this.state = 23;
}
;
if (true) break;

case 17:
this.state = 18;
anywheresoftware.b4a.keywords.Common.LogImpl("62949145","Reconnecting to the same device, skippind Device_load",0);
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname);
_devload_esito = anywheresoftware.b4a.keywords.Common.True;
_sf = parent._xui.Msgbox2Async(ba, parent._loc._alize("Reconnected to the same model. Read again and reload the data? (Any unsaved changes to the current configuration will be lost)"), parent._loc._alize("Read from device?"), parent._loc._alize("Yes, read current values"), parent._loc._alize("No, keep this configuration loaded"), "", (Image) anywheresoftware.b4a.keywords.Common.Null);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 43;
return;
case 43:
this.state = 18;
_result = (Integer) result[0];
;
if (true) break;

case 18:
this.state = 21;
// Any answer other than positive keeps the current configuration loaded without reading.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 20;
}
;
if (true) break;

case 20:
this.state = 21;
parent._btnqueryall_click();
if (true) break;

case 21:
this.state = 28;
;
if (true) break;

case 23:
this.state = 24;
// Config name from the descriptor, e.g. id 12, subid 0, name "ABC" gives
// "pixsysconfig_id12_0_ABC".
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._device_load("pixsysconfig_id"+BA.NumberToString(_mbd_esito.id)+"_"+BA.NumberToString(_mbd_esito.subid)+"_"+_mbd_esito.name));
this.state = 44;
return;
case 44:
this.state = 24;
_esito = (Boolean) result[0];
// The load result replaces the true set at connection open and decides between image loading and
// the error path.
_devload_esito = _esito;
;
if (true) break;

case 24:
this.state = 27;
// This read follows the load step whatever its result.
if (_autoread==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 26;
}
;
if (true) break;

case 26:
this.state = 27;
parent._btnqueryall_click();
if (true) break;

case 27:
this.state = 28;
;
if (true) break;

case 28:
this.state = 31;
;
if (true) break;

case 30:
this.state = 31;
_devload_esito = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 31:
this.state = 32;
// Waits 10 ms before the progress dialog is hidden, on the success, reuse and failure paths alike.
anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (10));
this.state = 45;
return;
case 45:
this.state = 32;
;
parent._progressdialoghide();
if (true) break;

case 32:
this.state = 37;
if (_devload_esito==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 34;
}else {
this.state = 36;
}
;
if (true) break;

case 34:
this.state = 37;
// The product image and connect link are shown only after a successful load or a reconnect to the
// same model.
parent._findloadimage(_mbd_esito.image);
parent._lblconnectlink.setVisible(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 36:
this.state = 37;
parent._loggerhighlight(parent._loc._alize("[ERROR] Device not recognized"),parent._xui.Color_Red);
// The serial link is closed before the user is told, so an unrecognized device is not left
// connected.
parent._sc._killserial();
parent._xui.MsgboxAsync(ba, parent._loc._alize("Connected device not recognized.")+"\n"+parent._loc._alize("Please check that your device is listed under Help->Supported Devices")+"\n\n\n"+parent._loc._alize("If there are multiple device connected to this machine, be sure to disconnect everything else"), parent._loc._alize("Unknown Device"));
parent._lblconnectlink.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 37:
this.state = 40;
;
if (true) break;

// On I/O timeout the read panel and button are restored and UI events are handled again.
case 39:
this.state = 40;
parent._progressdialoghide();
parent._logger(parent._loc._alize("I/O Error, procedure aborted"));
parent._toaster._show(parent._loc._alize("Communication error. Please check the connection and the network interface in use"));
parent._pnlreadwrite.setEnabled(anywheresoftware.b4a.keywords.Common.True);
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._btnqueryall.getObject())).setColor(parent._color_pixsysblue);
parent._btnqueryall.setText(parent._loc._alize("READ").toUpperCase(anywheresoftware.b4a.keywords.Common.stringLocale));
parent._btnqueryall.setEnabled(anywheresoftware.b4a.keywords.Common.True);
parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
parent._syncui();
if (true) break;

case 40:
this.state = -1;
;
if (true) break;
}
}
}

}
public static class ResumableSub_Connect_Manual extends BA.ResumableSub {
	public ResumableSub_Connect_Manual(net.bralalix.pixsyslab.main parent) {
		this.parent = parent;
	}
	net.bralalix.pixsyslab.main parent;
	String _man_address = "";
	String _man_port = "";
	String _man_bauds = "";
	serialconnection _conn = null;
	boolean _result = false;

	@Override
public void resume(BA ba, Object[] result) throws Exception {

    while (true) {
		switch (state) {
			case -1:
return;

case 0:
this.state = 1;
_man_address = parent._edtslaveaddress.getText().trim();
if (true) break;

case 1:
this.state = 4;
// Only a non-numeric address is refused here, and no port is opened.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_man_address))) { 
this.state = 3;
}
;
if (true) break;

case 3:
this.state = 4;
parent._xui.MsgboxAsync(ba, parent._loc._alize("Bad serial address. Allowed range 0-255"), parent._loc._alize("Input error"));
// Ends the routine before the progress dialog is hidden.
return;

case 4:
this.state = 5;
_man_port = BA.ObjectToString(parent._cmbports.getValue());
_man_bauds = BA.ObjectToString(parent._cmbbaudrate.getValue());
_conn = new net.bralalix.pixsyslab.serialconnection();
_conn._initialize(ba);
parent._logger(parent._loc._alize("[CONNECT] Manual connection")+". Port: "+_man_port+"  Slave: "+_man_address+"  Baudrate: "+_man_bauds);
// Settings are loaded before the port is opened.
parent._statoprog._settings_load();
// Open the port with 8 data bits, 1 stop bit, no parity
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _conn._begin(_man_port,(int) (Double.parseDouble(_man_address)),(int) (Double.parseDouble(_man_bauds)),(int) (8),(int) (1),(int) (0)));
this.state = 17;
return;
case 17:
this.state = 5;
_result = (Boolean) result[0];
;
if (true) break;

case 5:
this.state = 16;
if (_result) { 
this.state = 7;
}else {
this.state = 15;
}
;
if (true) break;

case 7:
this.state = 8;
parent._sc = new net.bralalix.pixsyslab.serialconnection();
// The global connection changes only after a successful open, so a failed attempt leaves the
// previous one in place.
parent._sc = _conn;
parent._loggerhighlight(parent._loc._alize("[CONNECT] Device Connected")+", port: "+parent._sc._port+" baudrate: "+BA.NumberToString(parent._sc._baudrate),(int) (-14574592));
if (true) break;

case 8:
this.state = 13;
// The startup helper is removed only after a successful connection and only while it is still
// visible.
if ((parent._pnlstartuphelper.IsInitialized() && parent._pnlstartuphelper.getVisible())) { 
this.state = 10;
}
;
if (true) break;

case 10:
this.state = 13;
parent._pnlstartuphelper.RemoveNodeFromParent();
if (true) break;

case 13:
this.state = 16;
;
if (true) break;

case 15:
this.state = 16;
parent._logger(parent._loc._alize("[CONNECT] Manual connection FAILED, check that baudrate, slaveid and com port are correctly set"));
parent._statoprog._connection_status = 0;
parent._syncui();
if (true) break;

case 16:
this.state = -1;
;
// Runs after both success and failure.
parent._progressdialoghide();
if (true) break;
}
}
}

}
}
