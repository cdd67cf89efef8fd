package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.ComboBox;
import javafx.scene.image.Image;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Form _mainform;
    public static keyvaluestore _kvs;
    public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
    public static bctoast _toaster;
    public static int _color_pixsysblue;
	public static device _connecteddevice;
	public static B4XViewWrapper _lastclickedclvfield;
	public static parameter _lastmaximizedparameter;
	public static LabelWrapper _lbldeviceselectioncover;
	public static LabelWrapper _lblconnectlink;
	public static udpmb _udpmodbus;
	public static customlistview _clvremotedevices;
	public static PaneWrapper.ConcretePaneWrapper _pnlremotedeviceslisting;
	public static PaneWrapper.ConcretePaneWrapper _pnlstartuphelper;
	public static statoprog _statoprog;
	public static loc _loc;
    
/**
 * Resumable body of the remote device list click. Each Sleep or WaitFor sets the case to resume at
 * and returns, and the next resume call continues from that case. A path that returns early never
 * reaches case 51, so it skips hiding the progress dialog and _syncui.
 */
public static class ResumableSub_clvRemoteDevices_ItemClick extends BA.ResumableSub {
public ResumableSub_clvRemoteDevices_ItemClick(main parent,int _index,Object _value) {
this.parent = parent;
this._index = _index;
this._value = _value;
}
main parent;
int _index;
Object _value;
B4XViewWrapper _clickedpan = null;
udpmb._remotedevice _rd = null;
boolean _autoread = false;
Object _sf = null;
int _result = 0;
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// connection type 2 is rejected while a connection is already open
if (parent._statoprog._connection_status>0 && parent._statoprog._connection_type==2) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._toaster._show(parent._loc._alize("Already connected"));
return;

case 4:
this.state = 5;
_clickedpan = new B4XViewWrapper();
// The panel and the _remotedevices entry are looked up with the same _index, so the list view rows
// must stay in the same order as _udpmodbus._remotedevices.
_clickedpan = parent._clvremotedevices._getpanel(_index).GetView((int) (0));
_clickedpan.SetColorAnimated((int) (500),parent._xui.Color_Yellow,parent._xui.Color_White);
_rd = (udpmb._remotedevice)(parent._udpmodbus._remotedevices.Get(_index));
parent._statoprog._udptrace_reset();
 if (true) break;

case 5:
this.state = 8;
if (parent._pnlstartuphelper.IsInitialized() && parent._pnlstartuphelper.getVisible()) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
parent._pnlstartuphelper.RemoveNodeFromParent();
 if (true) break;

case 8:
this.state = 9;
Common.Sleep(ba,this,(int) (300));
this.state = 52;
return;
case 52:
this.state = 9;
if (true) break;

case 9:
this.state = 18;
// A device already marked ConnectedTo only gets a toast and ends here. Only the other branch shows
// the progress dialog, so every path that reaches case 51 has shown it.
if (_rd.ConnectedTo==Common.False) { 
this.state = 11;
}else {
this.state = 17;
}if (true) break;

case 11:
this.state = 12;
parent._progressdialogshow(parent._loc._alize("Reading..."));
if (true) break;

case 12:
this.state = 15;
if (parent._sc.IsInitialized()) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
// An open serial connection is closed, with a 200 ms pause, before the UDP connect.
parent._sc._killserial();
Common.Sleep(ba,this,(int) (200));
this.state = 53;
return;
case 53:
this.state = 15;
if (true) break;

case 15:
this.state = 18;
parent._udpmodbus._remotedevice_connect(_rd);
parent._statoprog._remote_device_current = _rd;
parent._logger(parent._loc._alize("Connected to remote device")+" "+_rd.Name+" @: "+_rd.IP+":"+BA.NumberToString(_rd.Port));
 if (true) break;

case 17:
this.state = 18;
parent._toaster._show(parent._loc._alize("Already connected")+" "+_rd.Name);
return;

case 18:
this.state = 19;
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblconnectlink.getObject())).setTextColor(parent._color_pixsysblue);
parent._remotedevice_cnv520_tables_close();
Common.Sleep(ba,this,(int) (1));
this.state = 54;
return;
case 54:
this.state = 19;
// AUTO_READ defaults to True when the key is not stored.
_autoread = BA.ObjectToBoolean(parent._kvs._getdefault("AUTO_READ",(Object)(Common.True)));
if (true) break;

case 19:
this.state = 45;
// The same main and sub ID means the loaded device definition already fits, so Device_load is
// skipped.
if (parent._connecteddevice.IsInitialized() && parent._connecteddevice._main_id==_rd.ID && parent._connecteddevice._sub_id==_rd.SID) { 
this.state = 21;
}else {
this.state = 33;
}if (true) break;

case 21:
this.state = 22;
Common.LogImpl("68978480","Reconnecting to the same device, skippind Device_load",0);
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname+"\n"+parent._statoprog._remote_device_current.Name);
 if (true) break;

case 22:
this.state = 31;
if (_autoread) { 
this.state = 24;
}else {
this.state = 30;
}if (true) break;

case 24:
this.state = 25;
Common.Sleep(ba,this,(int) (200));
this.state = 55;
return;
case 55:
this.state = 25;
// The prompt appears only with auto read on. Only the positive answer triggers a new read, and any
// other answer keeps the loaded configuration.
_sf = parent._xui.Msgbox2Async(ba,parent._loc._alize("Reconnected to the same model. Read again and reload the data? (Any unsaved changes to the current configuration will be lost)"),parent._loc._alize("Read from device?"),parent._loc._alize("Yes, read current values"),parent._loc._alize("No, keep this configuration loaded"),"",(Image)(Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 56;
return;
case 56:
this.state = 25;
_result = (int) result[0];
if (true) break;

case 25:
this.state = 28;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
parent._btnqueryall_click();
 if (true) break;

case 28:
this.state = 31;
 if (true) break;

case 30:
this.state = 31;
 if (true) break;

case 31:
this.state = 45;
 if (true) break;

case 33:
this.state = 34;
// The configuration name is built from ID, SID and the lower-cased model. For example, ID 5, SID 2
// and model "ABC" give "pixsysconfig_id5_2_abc".
Common.WaitFor("complete", ba, this, parent._device_load("pixsysconfig_id"+BA.NumberToString(_rd.ID)+"_"+BA.NumberToString(_rd.SID)+"_"+_rd.Model.toLowerCase(Common.stringLocale)));
this.state = 57;
return;
case 57:
this.state = 34;
// Device_load completes with a Boolean, and False means the model is not recognized.
_esito = (Boolean) result[0];
if (true) break;

case 34:
this.state = 39;
if (Common.Not(_esito)) { 
this.state = 36;
}else {
this.state = 38;
}if (true) break;

case 36:
this.state = 39;
parent._loggerhighlight(parent._loc._alize("[ERROR] Device not recognized"),parent._xui.Color_Red);
parent._xui.MsgboxAsync(ba,parent._loc._alize("Unknown remote device")+"\n"+parent._loc._alize("Please check that your device is listed under Help->Supported Devices"),parent._loc._alize("Error"));
// On an unknown device the connection status is cleared and discovery starts again.
parent._statoprog._connection_status = (int) (0);
parent._udpmodbus._discoverystart();
 if (true) break;

case 38:
this.state = 39;
Common.LogImpl("68978502","Device load successfull!",0);
 if (true) break;

case 39:
this.state = 44;
if (_autoread) { 
this.state = 41;
}else {
this.state = 43;
}if (true) break;

case 41:
this.state = 44;
Common.Sleep(ba,this,(int) (200));
this.state = 58;
return;
case 58:
this.state = 44;
parent._btnqueryall_click();
 if (true) break;

case 43:
this.state = 44;
 if (true) break;

case 44:
this.state = 45;
 if (true) break;

case 45:
this.state = 46;
Common.Sleep(ba,this,(int) (200));
this.state = 59;
return;
case 59:
this.state = 46;
parent._remotedevices_populateuilist();
if (true) break;

case 46:
this.state = 51;
// The listing button handler runs only while the listing panel is visible.
if (parent._pnlremotedeviceslisting.getVisible()) { 
this.state = 48;
}if (true) break;

case 48:
this.state = 51;
parent._btnshowremotedevices_click();
 if (true) break;

case 51:
this.state = -1;
parent._progressdialoghide();
parent._syncui();
if (true) break;

            }
        }
    }
}public static class ResumableSub_clvInnerSpinner_ItemClick extends BA.ResumableSub {
/**
 * Resumable body of an option click in an inner spinner list. The sender must be a customlistview.
 */
public ResumableSub_clvInnerSpinner_ItemClick(main parent,int _index,Object _value) {
this.parent = parent;
this._index = _index;
this._value = _value;
}
main parent;
int _index;
Object _value;
parameter._option _selectedoption = null;
B4XViewWrapper _senderview = null;
customlistview _senderclv = null;
B4XViewWrapper _selectedoptionpanel = null;
B4XViewWrapper _selectedparameterbasepanel = null;
B4XViewWrapper _v = null;
ComboBoxWrapper _selectedcombo = null;
List _selectedcomboitems = null;
int _i = 0;
BA.IterableList group7;
int index7;
int groupLen7;
int step11;
int limit11;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
_selectedoption = (parameter._option)(_value);
_senderview = new B4XViewWrapper();
_senderview = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
_senderclv = (customlistview)(_senderview.getObject());
_selectedoptionpanel = new B4XViewWrapper();
_selectedoptionpanel = _senderclv._getpanel(_index);
if (true) break;

case 1:
this.state = 6;
// Clicks on disabled option panels are ignored.
if (_selectedoptionpanel.getEnabled()==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_selectedparameterbasepanel = new B4XViewWrapper();
// The search covers every view under the parent of the list base, which means the whole parameter
// panel.
_selectedparameterbasepanel = _senderclv._getbase().getParent();
if (true) break;

case 7:
this.state = 22;
_v = new B4XViewWrapper();
group7 = _selectedparameterbasepanel.GetAllViewsRecursive();
index7 = 0;
groupLen7 = group7.getSize();
this.state = 23;
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 21;
// The instanceof check keeps a null or non-string tag away from equals.
if (_v.getTag() instanceof String && _v.getTag().equals((Object)("PVAL_OPTIONSELECT"))) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_selectedcombo = new ComboBoxWrapper();
_selectedcombo = (ComboBoxWrapper)(AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(), (ComboBox)(_v.getObject())));
_selectedcomboitems = new List();
_selectedcomboitems = _selectedcombo.getItems();
 if (true) break;

case 13:
this.state = 20;
step11 = 1;
// The limit is size - 1, so an empty combo gives -1 and the loop body never runs.
limit11 = (int) (_selectedcomboitems.getSize()-1);
_i = (int) (0) ;
this.state = 25;
if (true) break;

case 15:
this.state = 16;
if (true) break;

case 16:
this.state = 19;
// Items are matched by text against the option NAME. If none matches, the combo is left unchanged.
if (_selectedcomboitems.Get(_i).equals((Object)(_selectedoption.NAME))) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
_selectedcombo.setSelectedIndex(_i);
Common.Sleep(ba,this,(int) (10));
this.state = 27;
return;
case 27:
this.state = 19;
// Only the first matching combo is updated. The return ends the scan, so later views are never
// visited.
parent._field_updateinnerclv(_lastmaximizedparameter);
return;

case 19:
this.state = 26;
 if (true) break;

case 20:
this.state = 21;
 if (true) break;

case 21:
this.state = 24;
 if (true) break;

case 22:
this.state = -1;
return;

case 23:
this.state = 22;
if (index7 < groupLen7) {
this.state = 9;
_v = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group7.Get(index7)));}
if (true) break;

case 24:
this.state = 23;
index7++;
if (true) break;

case 25:
this.state = 20;
if ((step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11)) this.state = 15;
if (true) break;

case 26:
this.state = 25;
_i = 0 + _i + step11 ;
if (true) break;

            }
        }
    }
}public static class ResumableSub_ClvField_MouseClicked extends BA.ResumableSub {
/**
 * Resumable body of a click on a list field. The sender's parent panel carries the parameter in
 * its tag.
 */
public ResumableSub_ClvField_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;
B4XViewWrapper _tmpsend = null;
parameter _clickedparameter = null;
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
_tmpsend = new B4XViewWrapper();
_tmpsend = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
parent._lastclickedclvfield = new B4XViewWrapper();
parent._lastclickedclvfield = _tmpsend.getParent();
_clickedparameter = (parameter)(parent._lastclickedclvfield.getTag());
if (true) break;

case 1:
this.state = 14;
// Only the primary button expands or collapses. Case 14 still runs for any click.
if (_eventdata.getPrimaryButtonPressed()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 13;
// an already expanded field is collapsed, otherwise it is expanded
if (parent._lastclickedclvfield.getParent().getHeight()>100) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 13;
// Collapsing uses 40 and expanding uses 150. The threshold of 100 lies between them.
Common.WaitFor("complete", ba, this, parent._field_expandpanel(_clickedparameter,Common.DipToCurrent((int) (40))));
this.state = 15;
return;
case 15:
this.state = 13;
_result = (Boolean) result[0];
 if (true) break;

case 8:
this.state = 9;
if (true) break;

case 9:
this.state = 12;
// Before a new field expands, the previously expanded one is collapsed. This is skipped when it is
// the same parameter or its _pnumber is empty.
if (parent._lastmaximizedparameter.IsInitialized() && Common.Not(parent._lastmaximizedparameter._pnumber.equals(""))==Common.True && _clickedparameter._pnumber.equals(parent._lastmaximizedparameter._pnumber)==Common.False) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
Common.WaitFor("complete", ba, this, parent._field_expandpanel(parent._lastmaximizedparameter,Common.DipToCurrent((int) (40))));
this.state = 16;
return;
case 16:
this.state = 12;
_result = (Boolean) result[0];
// The short pause separates the collapse from the following expand.
Common.Sleep(ba,this,(int) (10));
this.state = 17;
return;
case 17:
this.state = 12;
 if (true) break;

case 12:
this.state = 13;
Common.WaitFor("complete", ba, this, parent._field_expandpanel(_clickedparameter,Common.DipToCurrent((int) (150))));
this.state = 18;
return;
case 18:
this.state = 13;
_result = (Boolean) result[0];
 if (true) break;

case 13:
this.state = 14;
 if (true) break;

case 14:
this.state = -1;
// This runs on every path, including a collapse or a non-primary click, so the last clicked
// parameter is always recorded.
parent._lastmaximizedparameter = _clickedparameter;
if (true) return ;

            }
        }
    }
}public static class ResumableSub_clvBackupManager_ItemClick extends BA.ResumableSub {
/**
 * Resumable body of a click in the backup list. The item value is used as the backup file name.
 */
public ResumableSub_clvBackupManager_ItemClick(main parent,int _index,Object _value) {
this.parent = parent;
this._index = _index;
this._value = _value;
}
main parent;
int _index;
Object _value;
String _fname = "";
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// Clicks are ignored while _ignoreuievents is set.
if (parent._statoprog._ignoreuievents) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
_fname = BA.ObjectToString(_value);
Common.WaitFor("complete", ba, this, parent._backup_load(_fname));
this.state = 11;
return;
case 11:
this.state = 7;
_esito = (Boolean) result[0];
// The zero sleep yields once to the message loop after the load completes.
Common.Sleep(ba,this,(int) (0));
this.state = 12;
return;
case 12:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
if (_esito==Common.True) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// briefly bring the form to the front
parent._mainform.setAlwaysOnTop(Common.True);
Common.Sleep(ba,this,(int) (0));
this.state = 13;
return;
case 13:
this.state = 10;
parent._mainform.setAlwaysOnTop(Common.False);
 if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
}
