/*
 * Main JavaFX window class, holding the UI and connection state that the handlers below share as
 * static fields. Each handler is a resumable state machine: resume() loops over a switch on state.
 * Common.Sleep and Common.WaitFor store the next state and return, and later call resume() again,
 * with any awaited result in result[0]. The handlers toggle a UDP Modbus remote-device connection,
 * read every field of the loaded device, blink the serial LED and link, and load a backup or
 * defaults file. They coordinate through _statoprog flags, _connecteddevice and
 * _udpmodbus._remotedevices.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Button;

public class main extends Application {
	/**
	 * Runtime context built from this package and class name; the resumable subs receive it in
	 * resume().
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Form _mainform;
	public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
	public static bctoast _toaster;
	public static String _defaultsfilepath;
	public static int _color_pixsysblue;
	public static device _connecteddevice;
	/**
	 * File name to device-definition name lookup; Backup_SelectDeviceAndLoad falls back to
	 * "defaults" when a name is absent.
	 */
	public static Map _backupmap;
	public static LabelWrapper _lblfoot_serialled;
	public static boolean _ignoreuievents;
	public static LabelWrapper _lbldeviceselectioncover;
	public static LabelWrapper _lblconnectlink;
	public static udpmb _udpmodbus;
	public static customlistview _clvremotedevices;
	public static PaneWrapper.ConcretePaneWrapper _pnlremotedeviceslisting;
	public static statoprog _statoprog;

/**
 * Connects to the remote device whose list row holds the pressed button, or disconnects if that
 * device is already connected.
 */
public static class ResumableSub_btnRemoteDevice_Connect_Click extends BA.ResumableSub {
public ResumableSub_btnRemoteDevice_Connect_Click(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
ButtonWrapper _b = null;
B4XViewWrapper _dad = null;
int _index = 0;
udpmb._remotedevice _rd = null;
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
{
this.state = 1;
_b = new ButtonWrapper();
// Common.Sender returns the pressed button; its parent is the row view that the list uses to find
// the item index.
_b = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) Common.Sender(ba));
_dad = new B4XViewWrapper();
_dad = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _b.getParent().getObject());
// flash the pressed button
B4XViewWrapper buttonView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _b.getObject());
buttonView.SetColorAnimated(500, 0xffffca2e, _color_pixsysblue);
// Relies on the custom list view rows being in the same order as _udpmodbus._remotedevices, since
// the row index is used directly as the list index.
_index = _clvremotedevices._getitemfromview(_dad);
_rd = (udpmb._remotedevice) _udpmodbus._remotedevices.Get(_index);
_statoprog._udptrace_reset();
continue;
}

case 1:
//if
this.state = 16;
// A device that is not yet connected takes the connect path (state 3); a connected one takes the
// disconnect path (state 9).
if (!_rd.ConnectedTo) {
this.state = 3;
continue;
}
this.state = 9;
continue;

case 3:
//C
this.state = 4;
_progressdialogshow("Reading...");
continue;

case 4:
//if
this.state = 7;
// The serial link is closed only if it was initialized, and a 200 ms pause (state 35 back to 7)
// comes before the UDP connect.
if (_sc.IsInitialized()) {
this.state = 6;
}
continue;

case 6:
//C
this.state = 7;
// close the serial connection before switching to the remote device
_sc._disconnect();
Common.Sleep(ba, this, 200);
this.state = 35;
return;

case 7:
//C
this.state = 16;
_udpmodbus._remotedevice_connect(_rd);
_statoprog._remote_device_current = _rd;
_logger("Connected to remote device " + _rd.Name + " at address: " + _rd.IP + ":" + BA.NumberToString(_rd.Port));
continue;

case 9:
//C
this.state = 10;
// On disconnect the code pauses 100 ms, refreshes the UI in state 36, then toggles the listing
// panel if it is visible.
_udpmodbus._remotedevice_disconnect();
_logger("Disconnected from remote devices");
Common.Sleep(ba, this, 100);
this.state = 36;
return;

case 10:
//if
this.state = 15;
if (_pnlremotedeviceslisting.getVisible()) {
this.state = 12;
}
continue;

case 12:
//C
this.state = 15;
_btnshowremotedevices_click();
continue;

case 15:
//C
this.state = 16;
// The disconnect path ends here, so the device-loading steps below run only after a connect.
return;

case 16:
{
//C
this.state = 17;
B4XViewWrapper linkView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject());
linkView.setTextColor(_color_pixsysblue);
_remotedevice_cnv520_tables_close();
continue;
}

case 17:
//if
this.state = 28;
// If the already-loaded device has the same ID and SID, Device_load is skipped and only the cover
// label is updated.
if (_connecteddevice.IsInitialized() && _connecteddevice._main_id == _rd.ID && _connecteddevice._sub_id == _rd.SID) {
this.state = 19;
continue;
}
this.state = 21;
continue;

case 19:
//C
this.state = 28;
Common.LogImpl("17340067", "Reconnecting to the same device, skippind Device_load", 0);
_lbldeviceselectioncover.setText(_connecteddevice._txtname + "\n" + _statoprog._remote_device_current.Name);
continue;

case 21:
//C
this.state = 22;
// Definition name example: ID 650, SID 2, Model "XY" gives "pixsysconfig_id650_2_xy"; state 37
// stores the boolean result.
Common.WaitFor("complete", ba, this, _device_load("pixsysconfig_id" + BA.NumberToString(_rd.ID) + "_" + BA.NumberToString(_rd.SID) + "_" + _rd.Model.toLowerCase()));
this.state = 37;
return;

case 22:
//if
this.state = 27;
// On failure the code logs, shows a message, resets the connection status to 0 and restarts
// discovery, then still falls through to repopulate the list.
if (!_esito) {
this.state = 24;
continue;
}
this.state = 26;
continue;

case 24:
//C
this.state = 27;
_loggerhighlight("[ERROR] Device not recognized", 0xFFFF0000);
B4XViewWrapper.XUI.MsgboxAsync(ba, "Unknown remote device\nPlease check that your device is listed under Help->Supported Devices", "Error");
_statoprog._connection_status = 0;
_udpmodbus._discoverystart();
continue;

case 26:
//C
this.state = 27;
Common.LogImpl("17340079", "Device load successfull!", 0);
continue;

case 27:
//C
this.state = 28;
continue;

case 28:
//C
this.state = 29;
_remotedevices_populateuilist();
continue;

case 29:
//if
this.state = 34;
if (_pnlremotedeviceslisting.getVisible()) {
this.state = 31;
}
continue;

case 31:
//C
this.state = 34;
_btnshowremotedevices_click();
continue;

case 34:
//C
this.state = -1;
// Both the connect and reconnect outcomes end here, so the progress dialog shown in state 3 is
// always hidden.
_progressdialoghide();
_syncui();
return;

case 35:
//C
this.state = 7;
continue;

case 36:
//C
this.state = 10;
_syncui();
continue;

case 37:
//C
this.state = 22;
_esito = (Boolean) result[0];
continue;

default:
continue;
            }
        }
    }
}

/**
 * Reads all field values of the loaded device, choosing the read method from
 * _statoprog._connection_type.
 */
public static class ResumableSub_btnQueryAll_Click extends BA.ResumableSub {
public ResumableSub_btnQueryAll_Click(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
continue;

case 1:
//if
this.state = 4;
// Without a loaded device the sub returns before showing any dialog.
if (!_statoprog._device_loaded) {
this.state = 3;
}
continue;

case 3:
//C
this.state = 4;
return;

case 4:
//if
this.state = 11;
// Type 1 uses the chained read and type 2 the direct read. Any other value shows a toast with the
// number appended, e.g. "Not connected0", and ends without calling Field_ReadDone.
if (_statoprog._connection_type == 1) {
this.state = 6;
continue;
}
if (_statoprog._connection_type == 2) {
this.state = 8;
continue;
}
this.state = 10;
continue;

case 6:
//C
this.state = 11;
_progressdialogshow("Reading...");
Common.WaitFor("complete", ba, this, _field_chainreadall());
this.state = 22;
return;

case 8:
//C
this.state = 11;
_progressdialogshow("Reading...");
Common.WaitFor("complete", ba, this, _field_readall());
this.state = 23;
return;

case 10:
//C
this.state = 11;
_toaster._show("Not connected" + BA.NumberToString(_statoprog._connection_type));
return;

case 11:
//C
this.state = 12;
// Runs after either read path; state 24 resumes at the table check.
Common.WaitFor("complete", ba, this, _field_readdone());
this.state = 24;
return;

case 12:
//if
this.state = 21;
// models 650 and 651 also need their tables read
if (_connecteddevice._main_id != 650 && _connecteddevice._main_id != 651) {
continue;
}
this.state = 14;
continue;

case 14:
//C
this.state = 15;
// The tables are initialized before Tables_Read is awaited, and Tables_Read resumes at state 25.
_remotedevice_cnv520_tables_initialize();
_logger("Reading tables...");
Common.WaitFor("complete", ba, this, _remotedevice_cnv520_tables_read());
this.state = 25;
return;

case 15:
//if
this.state = 20;
if (_pnlremotedeviceslisting.getVisible()) {
this.state = 17;
}
continue;

case 17:
//C
this.state = 20;
_btnshowremotedevices_click();
continue;

case 20:
//C
this.state = 21;
continue;

case 21:
//C
this.state = -1;
_progressdialoghide();
continue;

case 22:
this.state = 11;
_result = (Boolean) result[0];
continue;

case 23:
this.state = 11;
_result = (Boolean) result[0];
continue;

case 24:
this.state = 12;
_result = (Boolean) result[0];
continue;

case 25:
this.state = 15;
_result = (Boolean) result[0];
continue;

default:
continue;
            }
        }
    }
}

/**
 * Flashes the footer serial LED and toggles the connect link colour, then restores the link to
 * blue after 200 ms.
 */
public static class ResumableSub_BlickCOM extends BA.ResumableSub {
public ResumableSub_BlickCOM(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
{
this.state = 1;
B4XViewWrapper ledView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfoot_serialled.getObject());
// Animates the LED from green to blue over 10 ms.
ledView.SetColorAnimated(10, 0xFF00FF00, _color_pixsysblue);
continue;
}

case 1:
//if
this.state = 6;
// The tag alternates between "Blue" and "Green" on each call. "Blue" turns to "Green" with a blue
// link, and anything else turns to "Blue" with a grey link.
if (_lblfoot_serialled.getTag().equals("Blue")) {
this.state = 3;
continue;
}
this.state = 5;
continue;

case 3:
{
//C
this.state = 6;
_lblfoot_serialled.setTag("Green");
B4XViewWrapper linkView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject());
linkView.setTextColor(_color_pixsysblue);
continue;
}

case 5:
{
//C
this.state = 6;
_lblfoot_serialled.setTag("Blue");
B4XViewWrapper linkView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject());
linkView.setTextColor(0xFFCCCCCC);
continue;
}

case 6:
//C
this.state = -1;
// After the pause, state 7 always sets the link back to blue, so the grey lasts about 200 ms.
Common.Sleep(ba, this, 200);
this.state = 7;
return;

case 7:
{
//C
this.state = -1;
B4XViewWrapper linkView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject());
linkView.setTextColor(_color_pixsysblue);
continue;
}

default:
continue;
            }
        }
    }
}

/**
 * Loads the device definition for a backup file, imports the file's values and refreshes the
 * parameter list. The sub completes with true on success and false on any failure.
 */
public static class ResumableSub_Backup_SelectDeviceAndLoad extends BA.ResumableSub {
public ResumableSub_Backup_SelectDeviceAndLoad(net.bralalix.pixsyslab.main parent, String fname) {
this.parent = parent;
this._fname = fname;
}
net.bralalix.pixsyslab.main parent;
String _fname;
boolean _isdefault = false;
String _atrname = "";
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
continue;

case 1:
//if
this.state = 6;
// Works as a re-entry guard: while another load holds _ignoreuievents, a new call completes with
// false at once.
if (_statoprog._ignoreuievents) {
this.state = 3;
}
continue;

case 3:
//C
this.state = 6;
Common.ReturnFromResumableSub(this, false);
return;

case 6:
//C
this.state = 7;
_statoprog._ignoreuievents = true;
_isdefault = false;
_atrname = BA.ObjectToString(_backupmap.GetDefault(_fname, "defaults"));
// A zero-length sleep lets pending UI events run before loading continues at state 7.
Common.Sleep(ba, this, 0);
this.state = 27;
return;

case 7:
//if
this.state = 16;
// For names starting with "[DEFAULTS]", the connected device's own definition and defaults file
// are used instead. For example, main 650 and sub 2 give "defaults_650_2.atr", which is read from
// _defaultsfilepath.
if (_fname.startsWith("[DEFAULTS]")) {
this.state = 9;
}
continue;

case 9:
//C
this.state = 10;
Common.LogImpl("16029324", "id: " + BA.NumberToString(_connecteddevice._main_id) + " sid:" + BA.NumberToString(_connecteddevice._sub_id), 0);
continue;

case 10:
//if
this.state = 15;
// A main ID of 0 means no device is available for defaults, so the load is aborted.
if (_connecteddevice._main_id != 0) {
this.state = 12;
continue;
}
this.state = 14;
continue;

case 12:
//C
this.state = 15;
// defaults come from the file matching the connected device
_atrname = _connecteddevice._atrname;
_fname = "defaults_" + BA.NumberToString(_connecteddevice._main_id) + "_" + BA.NumberToString(_connecteddevice._sub_id) + ".atr";
Common.LogImpl("16029328", "Loading default values.....", 0);
continue;

case 14:
//C
this.state = 15;
_logger("[BACKUP] Error loading device, procedure aborted");
// Every early exit clears _ignoreuievents so that later UI events and loads are not blocked.
_statoprog._ignoreuievents = false;
Common.ReturnFromResumableSub(this, false);
return;

case 15:
//C
this.state = 16;
_isdefault = true;
continue;

case 16:
//C
this.state = 17;
Common.LogImpl("16029337", "Loading device " + _atrname + " ...", 0);
Common.WaitFor("complete", ba, this, _device_load(_atrname));
this.state = 28;
return;

case 17:
//if
this.state = 20;
if (!_esito) {
this.state = 19;
}
continue;

case 19:
//C
this.state = 20;
_logger("[BACKUP] Error loading device, procedure aborted");
B4XViewWrapper.XUI.MsgboxAsync(ba, "Error loading device, procedure aborted", "Backup load error");
_findloadimage("");
_progressdialoghide();
_statoprog._ignoreuievents = false;
Common.ReturnFromResumableSub(this, false);
return;

case 20:
//C
this.state = 21;
Common.LogImpl("16029349", "[BACKUP] Reading ATR....", 0);
continue;

case 21:
//if
this.state = 26;
if (_isdefault) {
this.state = 23;
continue;
}
this.state = 25;
continue;

case 23:
//C
this.state = 26;
// Default files come from _defaultsfilepath; all other backups come from the user data folder.
Common.WaitFor("complete", ba, this, _connecteddevice._atr_importbackup(_fname, _defaultsfilepath));
this.state = 29;
return;

case 25:
//C
this.state = 26;
Common.WaitFor("complete", ba, this, _connecteddevice._atr_importbackup(_fname, _statoprog._userdatafolder));
this.state = 30;
return;

case 26:
//C
this.state = -1;
// _esito here holds the import result from state 29 or 30.
if (!_esito) {
_statoprog._ignoreuievents = false;
_progressdialoghide();
Common.ReturnFromResumableSub(this, false);
return;
}
Common.LogImpl("16029356", "[BACKUP] Read ATR complete!", 0);
// The flag is set again while the parameter values are refreshed and cleared in state 33, after
// short sleeps let the UI settle.
_statoprog._ignoreuievents = true;
Common.Sleep(ba, this, 0);
this.state = 31;
return;

case 27:
this.state = 7;
continue;

case 28:
this.state = 17;
_esito = (Boolean) result[0];
continue;

case 29:
this.state = 26;
_esito = (Boolean) result[0];
continue;

case 30:
this.state = 26;
_esito = (Boolean) result[0];
continue;

case 31:
this.state = -1;
Common.WaitFor("complete", ba, this, _parlist_updatevalues());
this.state = 32;
return;

case 32:
this.state = -1;
_esito = (Boolean) result[0];
Common.Sleep(ba, this, 1);
this.state = 33;
return;

case 33:
//C
this.state = -1;
_statoprog._ignoreuievents = false;
_statoprog._data_loaded = true;
Common.Sleep(ba, this, 10);
this.state = 34;
return;

case 34:
//C
this.state = -1;
_syncui();
// The window title becomes the file that was imported, which for defaults is the generated
// "defaults_..." name.
_mainform.setTitle(_fname);
_progressdialoghide();
Common.ReturnFromResumableSub(this, true);
return;

default:
continue;
            }
        }
    }
}
}
