package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import javafx.application.Application;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static class  _mbdescriptor{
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
		public void  Initialize() {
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
		public String toString() {
			return BA.TypeToString(this, false);}
	}
public static JFX _fx = null;
public static B4XViewWrapper.XUI _xui = null;
public static serialconnection _sc = null;
public static bctoast _toaster = null;
public static boolean _menus_autoconnect = false;
public static boolean _menus_autoselect = false;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _cmbbaudrate = null;
public static anywheresoftware.b4j.objects.ComboBoxWrapper _cmbports = null;
public static anywheresoftware.b4j.objects.LabelWrapper _lblstatus = null;
public static anywheresoftware.b4j.objects.MenuItemWrapper.MenuBarWrapper _menubarmain = null;
public static anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _pnlfoot = null;
public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _edtslaveaddress = null;
public static net.bralalix.pixsyslab.device _connecteddevice = null;
public static anywheresoftware.b4a.objects.collections.List _mbdescriptors = null;
public static anywheresoftware.b4a.objects.collections.List _logslist = null;
public static anywheresoftware.b4a.objects.B4XViewWrapper _pnlconnectioncustom = null;
public static anywheresoftware.b4j.objects.LabelWrapper _lblconnecttype = null;
public static net.bralalix.pixsyslab.b4xdialog _globalsettingsdialog = null;
public static net.bralalix.pixsyslab.b4xdialog _supportedproductsdialog = null;
public static net.bralalix.pixsyslab.udpmb _udpmodbus = null;
public static anywheresoftware.b4a.objects.B4XViewWrapper _loaderoverlay = null;
public static net.bralalix.pixsyslab.util _util = null;
public static net.bralalix.pixsyslab.loc _loc = null;

/**
 * Shows the message in the status bar and also stores it in the session log, lazily creating the
 * log list.
 */
public static String  _loggerhighlight(String _msg,int _background) throws Exception{
String _pr = "";
B4XViewWrapper _pnl = null;
if (!_logslist.IsInitialized()) { 
_logslist.Initialize();
 };
// The header is written only while the list is still empty, so it appears once per session.
if (_logslist.getSize()==0) { 
_logger_addlog("LOG START",BA.NumberToString(0),0);
 };
Common.LogImpl("66225923",_msg,0);
_pr = DateTime.Time(DateTime.getNow());
_pr = _pr+"    "+_msg;
_lblstatus.setText(_pr);
_pnl = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnlfoot.getObject()));
// flash the footer from light gray back to white
_pnl.SetColorAnimated(100,-3355444,-1);
_logslist.Add(_pr);
// The index is taken after the add, so the first message is numbered "1", following the "0"
// header.
_logger_addlog(_pr,BA.NumberToString(_logslist.getSize()),_background);
return "";
}
/**
 * Same status-bar output as _loggerhighlight, but the message is not stored in the log list.
 */
public static String  _loggernotrace(String _msg) throws Exception{
String _pr = "";
B4XViewWrapper _pnl = null;
Common.LogImpl("66160385",_msg,0);
_pr = DateTime.Time(DateTime.getNow());
_pr = _pr+"    "+_msg;
_lblstatus.setText(_pr);
_pnl = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnlfoot.getObject()));
// flash the footer from light gray back to white
_pnl.SetColorAnimated(100,-3355444,-1);
return "";
}
public static String  _main_keypressed_event(NodeWrapper.ConcreteEventWrapper _e) throws Exception{
Reflection _getcode = null;
_getcode = new Reflection();
_getcode.Target = _e.getObject();
// Escape closes any visible dialog
if (BA.ObjectToString(_getcode.RunMethod("getCode")).equals("ESCAPE")) { 
// The key is consumed even when no dialog is open.
_e.Consume();
if (_globalsettingsdialog.IsInitialized() && _globalsettingsdialog._getvisible()) { 
_globalsettingsdialog._close(0);
 };
if (_supportedproductsdialog.IsInitialized() && _supportedproductsdialog._getvisible()) { 
_supportedproductsdialog._close(0);
 };
 };
return "";
}
public static String  _mainform_closed() throws Exception{
Common.LogImpl("6655361","goodbye mainform",0);
// The serial link is closed only if it was created. UDP sockets are always closed before exiting.
if (_sc.IsInitialized()) { 
_sc._killserial();};
_udpmodbus._network_killallsockets();
Common.ExitApplication();
return "";
}
public static String  _mainform_resize(double _width,double _height) throws Exception{
if (_loaderoverlay.IsInitialized()) { 
// The overlay is resized first, so the loader is centred using the new window size.
_loaderoverlay.SetLayoutAnimated(0,0.0,0.0,_width,_height);
_centerloader();
 };
if (_globalsettingsdialog.IsInitialized() && _globalsettingsdialog._getvisible()) { 
// Each visible dialog is refitted with its own fixed size.
util._resizedialog(_globalsettingsdialog,400.0,600.0);
 };
if (_supportedproductsdialog.IsInitialized() && _supportedproductsdialog._getvisible()) { 
util._resizedialog(_supportedproductsdialog,600.0,650.0);
 };
return "";
}
/**
 * Loads the asset file, which must hold a JSON array of objects. Missing id or subid become -1, a
 * missing name becomes "unknown" and a missing image becomes "nodevice.png".
 */
public static boolean  _mbdescriptors_load(String _filename) throws Exception{
String _desc_json = "";
JSONParser _p = null;
BA.IterableList _ar = null;
Map _ma = null;
_mbdescriptor _virt_d = null;
_p = new JSONParser();
// The list is emptied before reading, so after a failed read or parse it stays empty and the
// method returns false.
_mbdescriptors.Initialize();
try {
_desc_json = File.ReadString(File.getDirAssets(),_filename);
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
Common.LogImpl("61441802",BA.ObjectToString(Common.LastException(ba)),0);
return false;
 };
try {
_p.Initialize(_desc_json);
_ar = _p.NextArray();
 } 
       catch (Exception e21) {
			ba.setLastException(e21);
Common.LogImpl("61441811",BA.ObjectToString(Common.LastException(ba)),0);
return false;
 };
_ma = new Map();
{
final BA.IterableList group33 = _ar;
final int groupLen33 = group33.getSize();
for (int index33 = 0;index33 < groupLen33 ;index33++){
// The one map wrapper is rebound to each element in turn, so every element must be a JSON object.
_ma.setObject((java.util.Map)(group33.Get(index33)));
_virt_d = new _mbdescriptor();
_virt_d.Initialize();
_virt_d.id = (int) (BA.ObjectToNumber(_ma.GetDefault("id",-1)));
_virt_d.id_offset = (int) (BA.ObjectToNumber(_ma.GetDefault("id_offset",0)));
_virt_d.subid = (int) (BA.ObjectToNumber(_ma.GetDefault("subid",-1)));
// The JSON key here is "subid_mboffset", not "subid_offset", and a missing key gives -1, unlike
// id_offset, which defaults to 0.
_virt_d.subid_offset = (int) (BA.ObjectToNumber(_ma.GetDefault("subid_mboffset",-1)));
_virt_d.name = BA.ObjectToString(_ma.GetDefault("name","unknown"));
_virt_d.image = BA.ObjectToString(_ma.GetDefault("image","nodevice.png"));
_virt_d.product_description = _mbdescriptors_normalizelocalizedfield(_ma.Get("product_description"),loc._alize("No available product description"));
_virt_d.product_page = _mbdescriptors_normalizelocalizedfield(_ma.Get("product_page"),"");
_virt_d.product_manual = _mbdescriptors_normalizelocalizedfield(_ma.Get("product_manual"),"");
_mbdescriptors.Add(_virt_d);
 }
};
return true;
}
/**
 * Always returns a language map. A map is wrapped as it is, a plain string becomes {"en": string},
 * and null or any other type becomes {"en": default}.
 */
public static Map  _mbdescriptors_normalizelocalizedfield(Object _field,String _default) throws Exception{
Map _out = null;
_out = new Map();
_out.Initialize();
// Already a map {lang: text}
if (_field instanceof java.util.Map) { 
return (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_field)));
 }
if (_field instanceof String) { 
_out.Put("en",_field);
 }else {
_out.Put("en",_default);
 }
return _out;
}
public static double  _measuremultilinetextheight(JFX.FontWrapper _fnt,double _width,String _text) throws Exception{
JavaObject _jo = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()));
return BA.ObjectToNumber(_jo.RunMethod("MeasureMultilineTextHeight",new Object[]{_fnt.getObject(),_text,_width}));
}
public static void  _menubarmain_action() throws Exception{
// Starts the resumable sub. The call can return before the sub has finished.
ResumableSub_MenuBarMain_Action rsub = new ResumableSub_MenuBarMain_Action(null);
rsub.resume(ba, null);
}
public static void  _menubarmain_backupimport() throws Exception{
// Starts the resumable sub. The call can return before the sub has finished.
ResumableSub_MenuBarMain_BackupImport rsub = new ResumableSub_MenuBarMain_BackupImport(null);
rsub.resume(ba, null);
}
public static String  _menubarmain_backuploadpopulate() throws Exception{
int _index = 0;
MenuItemWrapper.MenuWrapper _mnu = null;
int _i = 0;
MenuItemWrapper.MenuWrapper _mnuload = null;
List _fs = null;
int _i1 = 0;
MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
{
final int step1 = 1;
final int limit1 = (int) (_menubarmain.getMenus().getSize()-1);
_index = (int) (0) ;
for (;_index <= limit1 ;_index = _index + step1 ) {
// Looks for the File menu by tag, then for its BACKUP_LOAD submenu.
_mnu = (MenuItemWrapper.MenuWrapper)(AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get(_index))));
Common.LogImpl("68060935",BA.ObjectToString(_mnu.getTag()),0);
if (_mnu.getTag().equals("MAINMENU_FILE")) {
{
final int step12 = 1;
final int limit12 = (int) (_mnu.getMenuItems().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit12 ;_i = _i + step12 ) {
if ((_mnu.getMenuItems().Get(_i) instanceof Menu)) { 
_mnuload = (MenuItemWrapper.MenuWrapper)(AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_mnu.getMenuItems().Get(_i))));
if ((_mnuload.getTag().equals("BACKUP_LOAD"))) { 
// rebuild the list of loadable backups
_mnuload.getMenuItems().Clear();
_fs = _backup_populatelist();
{
final int step28 = 1;
final int limit28 = (int) (_fs.getSize()-1);
_i1 = (int) (0) ;
for (;_i1 <= limit28 ;_i1 = _i1 + step28 ) {
_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
// Each entry uses the backup name as both text and tag, and every entry raises
// Backup_MenuSelected.
_mi.Initialize(ba,BA.ObjectToString(_fs.Get(_i1)),"Backup_MenuSelected");
_mi.setTag(_fs.Get(_i1));
_mnuload.getMenuItems().Add(_mi.getObject());
 }
};
 }
;
 }
 }
};
 }
;
 }
};
return "";
}
public static String  _menubarmain_downloadmanual() throws Exception{
String _url = _connecteddevice._manual_download;
if (!_connecteddevice.IsInitialized()) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("Please read or load a device before using this functionality"),loc._alize("No loaded device"));
return "";
 };
// An empty link shows a message instead of opening anything.
if (_url.equals("")) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("Device documentation not found for the connected product")+"  "+_connecteddevice._txtname,loc._alize("Not available"));
return "";
 };
_toaster._show(loc._alize("Opening pdf in default browser"));
_fx.ShowExternalDocument(_url);
return "";
}
public static String  _menubarmain_openproductpage() throws Exception{
String _url = _connecteddevice._product_page;
if (!_connecteddevice.IsInitialized()) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("Please read or load a device before using this functionality"),loc._alize("No loaded device"));
return "";
 };
// An empty link shows a message instead of opening anything.
if (_url.equals("")) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("External URL not found for the connected device:")+"  "+_connecteddevice._txtname,loc._alize("Not available"));
return "";
 };
_toaster._show(loc._alize("Opening link in default browser"));
_fx.ShowExternalDocument(_url);
return "";
}
public static String  _menubarmain_selectedchange(boolean _checked) throws Exception{
MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
MenuItemWrapper.MenuWrapper _parent = null;
List _items = null;
MenuItemWrapper.CheckMenuItemWrapper _cmi = null;
Common.LogImpl("67536641","Menubar selectedchange",0);
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper)(AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(Common.Sender(ba))));
if (!_mi.IsInitialized()) { 
return "";
 };
// language items behave like radio buttons: unselect the others
if (BA.ObjectToString(_mi.getTag()).startsWith("LANG")) { 
// Unchecking a language item does nothing, so one language always stays checked.
if (!_checked) { 
return "";
 };
_parent = _mi.getParentMenu();
if (!_parent.IsInitialized()) { 
return "";
 };
_items = _parent.getMenuItems();
{
final int limit1 = _items.getSize()-1;
for (int _i = 0;_i <= limit1 ;_i++) {
// Every sibling of a language item must be a CheckMenuItem. Siblings are matched by text, so one
// with the same text as the clicked item is left selected.
_cmi = (MenuItemWrapper.CheckMenuItemWrapper)(AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_items.Get(_i))));
if (!_mi.getText().equals(_cmi.getText())) { 
_cmi.setSelected(false);
 };
 }
};
 };
// Language tags match neither case, so they only get the radio handling above.
switch (BA.switchObjectToInt(_mi.getTag(),"autoconnect_changed","autoselect_changed")) {
case 0: {
_menus_autoconnect = _checked;
// Auto-connect hides the manual connection panel. Otherwise the label summarises the current baud
// rate, port and trimmed slave address.
_pnlconnectioncustom.setEnabled(Common.Not(_checked));
_pnlconnectioncustom.setVisible(Common.Not(_checked));
if (_checked) { 
_lblconnecttype.setText(loc._alize("automatic connection"));
 }else {
_lblconnecttype.setText("speed: "+BA.ObjectToString(_cmbbaudrate.getValue())+" port: "+BA.ObjectToString(_cmbports.getValue())+" slave: "+_edtslaveaddress.getText().trim());
 };
 break; }
case 1: {
_menus_autoselect = _checked;
 break; }
}
;
return "";
}
public static String  _menubarmain_toggleconnectedvoices() throws Exception{
MenuItemWrapper.MenuWrapper _mnu = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
{
final int limit1 = _menubarmain.getMenus().getSize()-1;
for (int _index = 0;_index <= limit1 ;_index++) {
_mnu = (MenuItemWrapper.MenuWrapper)(AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get(_index))));
Common.LogImpl("67405573",BA.ObjectToString(_mnu.getTag())+" -> "+_mnu.getText(),0);
if (_mnu.getTag().equals("MAINMENU_HELP")) { 
// manual and product page need a loaded device with a link
for (int _i = 0;_i <= _mnu.getMenuItems().getSize()-1 ;_i++) {
if (!(_mnu.getMenuItems().Get(_i) instanceof Menu)) { 
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper)(AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_mnu.getMenuItems().Get(_i))));
switch (BA.switchObjectToInt(_mi.getTag(),"DOWNLOADMANUAL","PRODUCTPAGE")) {
case 0: {
// Enabled only when a device is loaded and it has a non-empty link.
if (_connecteddevice.IsInitialized() && !_connecteddevice._manual_download.equals("")) { 
_mi.setEnabled(true);
 }else {
_mi.setEnabled(false);
 };
 break; }
case 1: {
if (_connecteddevice.IsInitialized() && !_connecteddevice._product_page.equals("")) { 
_mi.setEnabled(true);
 }else {
_mi.setEnabled(false);
 };
 break; }
}
;
 };
 }
 }else if (_mnu.getTag().equals("MAINMENU_FILE")) { 
for (int _i = 0;_i <= _mnu.getMenuItems().getSize()-1 ;_i++) {
if (!(_mnu.getMenuItems().Get(_i) instanceof Menu)) { 
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper)(AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_mnu.getMenuItems().Get(_i))));
switch (BA.switchObjectToInt(_mi.getTag(),"BACKUP_PDF","BACKUP_SAVE")) {
case 0: {
// Backup PDF and save are always enabled, whether or not a device is connected.
_mi.setEnabled(true);
 break; }
case 1: {
_mi.setEnabled(true);
 break; }
}
;
 };
 }
 };
 }
};
return "";
}
public static String  _openpdf(String _filename,String _dir) throws Exception{
// A failure to open the document is only logged and never rethrown.
try {
_fx.ShowExternalDocument(File.GetUri(_dir,_filename));
 } 
       catch (Exception e) {
			ba.setLastException(e);
String _message = Common.LastException(ba).getMessage();
// log the failure highlighted in red
_loggerhighlight(_message,-65536);
 };
return "";
}
}
