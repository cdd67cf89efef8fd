/*
 * Holds the JavaFX application's shared static state (UI controls, the connected device, helper
 * modules) and the event handlers that act on it. Edits to device parameters are checked in the
 * handlers: IP octets, numbers against minimum, maximum and "xN" multiples, and strings against
 * length and regex. Each edit that passes is stored with _setnewuivalue and the UI is redrawn with
 * _syncui. Handlers for port, baud rate and slave address rewrite the connection label. Longer
 * tasks such as connecting, loading a device file and denial feedback run as resumable subs
 * started on the shared ba. Several handlers return early while _statoprog._ignoreuievents is set.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application{

	/**
	 * The shared FxBA context; every resumable sub below is resumed on it, and Sender and
	 * LastException read from it.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	
	public static B4XViewWrapper.XUI _xui = null;
	public static net.bralalix.pixsyslab.bctoast _toaster = null;
	/**
	 * While false, changes to the port, baud rate or slave address rewrite _lblconnecttype; while
	 * true those handlers leave the label as it is.
	 */
	public static boolean _menus_autoconnect = false;
	public static ComboBoxWrapper _cmbbaudrate = null;
	public static ComboBoxWrapper _cmbports = null;
	public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress = null;
	/**
	 * Read by _connection_newdata, where _parameters_lenght 32 selects int decoding, and by
	 * _drawmodified for the pending-write list.
	 */
	public static device _connecteddevice = null;
	/**
	 * Its tag must be a parameter, because _clvparinfo_itemclick casts it to read the currently
	 * selected option index.
	 */
	public static B4XViewWrapper _lastclickedclvfield = null;
	public static customlistview _clvinnerspinner = null;
	public static LabelWrapper _lblconnecttype = null;
	public static LabelWrapper _lblwritemodifiedcounter = null;
	public static util _util = null;
	public static modbus _modbus = null;
	public static statoprog _statoprog = null;
	public static valueparsing _valueparsing = null;

/**
 * Returns the string "true" when the value passes, otherwise a message to show; the multiple-of
 * branch instead returns "false", which _edtvalue_enterpressed turns into "Value out of range!".
 * Only uitype "editfield" (case-sensitive) and the IP types are checked; any other uitype yields
 * "true".
 */
public static String  _checkvalueinrange(parameter _p, String _value) throws Exception{
String _min = "";
String _max = "";
String _decimals = "";
String[] _ipparts = null;
int _i = 0;
int _multiple = 0;
String _minvalue = "";
String _maxvalue = "";
_min = _p._minimum;
_max = _p._maximum;
_decimals = _p._pdecimals;
if (_p._uitype.toLowerCase().equals("ip") || _p._uitype.toLowerCase().equals("ipstring")) { 
 // an IP address needs four numeric octets in the range 0..255
_ipparts = Regex.Split("\\.", _value);
if (_ipparts.length != 4) { 
if (true) return "Bad IP format";};
{
final int limit5 = (int) (_ipparts.length-1);
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + 1 ) {
if (!Common.IsNumber(_ipparts[_i]) || Double.parseDouble(_ipparts[_i])<0 || Double.parseDouble(_ipparts[_i])>255) { 
if (true) return "Bad IP format";};
 }
};
if (true) return "true";
 };
if (_p._uitype.equals("editfield")) { 
 // "xN" as decimals means the value has to be a multiple of N
if (_decimals.startsWith("x")) { 
// For example decimals "x5" gives 5; value "12" leaves 12 % 5 = 2 and is rejected, while "15"
// passes on to the later checks. A passing multiple does not return early, so the number and range
// checks below still apply.
_multiple = (int) (Double.parseDouble(_decimals.substring(1)));
if (!Common.IsNumber(_value) || Double.parseDouble(_value) % _multiple != 0) { 
_logger(_p._pnumber+"   INVALID VALUE. Must be multiple of "+BA.NumberToString(_multiple));
if (true) return BA.ObjectToString(false);
 };
 };
 // for string parameters minimum and maximum are lengths
if (_p._isstringtype()) { 
// An empty minimum or maximum skips that bound; with maximum "8", a 9-character string returns
// "Max 8 characters".
if (!_min.equals("") && _value.length()<Double.parseDouble(_min)) { 
if (true) return "Required "+_min+" characters";};
if (!_max.equals("") && _value.length()>Double.parseDouble(_max)) { 
if (true) return "Max "+_max+" characters";};
if (true) return "true";
 };
// A non-number is rejected before the bounds are parsed, so the comparisons below never see text.
if (!Common.IsNumber(_value.trim())) { 
if (true) return "Not a valid number";};
// Bounds are compared after _setdecimals adjusts them with the parameter's decimals and type, not
// as the raw minimum and maximum; a result that is empty or not numeric leaves that bound
// unenforced.
_minvalue = _valueparsing._setdecimals(_min,_decimals,_p._ptype,false);
_maxvalue = _valueparsing._setdecimals(_max,_decimals,_p._ptype,false);
if (!_minvalue.equals("") && Common.IsNumber(_minvalue) && Double.parseDouble(_value)<Double.parseDouble(_minvalue)) { 
if (true) return "Must be >= "+_minvalue;};
if (!_maxvalue.equals("") && Common.IsNumber(_maxvalue) && Double.parseDouble(_value)>Double.parseDouble(_maxvalue)) { 
if (true) return "Must be <= "+_maxvalue;};
 };
return "true";
}

public static void  _clvfield_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
// Only starts the resumable sub; the click's real handling continues inside
// ResumableSub_ClvField_MouseClicked.
new ResumableSub_ClvField_MouseClicked(null,_eventdata).resume(ba, null);
}
/**
 * The clicked item's value must be a parameter; the handler only sets its _testflag.
 */
public static String  _clvgroup_itemclick(int _index,Object _value) throws Exception{
parameter _p = null;
_p = (parameter) (_value);
_p._testflag = true;
return "";
}

public static void  _clvinnerspinner_itemclick(int _index,Object _value) throws Exception{
new ResumableSub_clvInnerSpinner_ItemClick(null,_index,_value).resume(ba, null);
}
public static String  _clvparinfo_itemclick(int _index,Object _value) throws Exception{
ButtonWrapper _btn = null;
int _currentindex = 0;
int _i = 0;
B4XViewWrapper _panel = null;
// The index of the option currently selected on the parameter behind the last clicked field, used
// to tell the current row apart from the clicked one.
_currentindex = ((parameter)_lastclickedclvfield.getTag())._option_getindex("",false);
{
final int step68 = 1;
final int limit68 = (int) (_clvinnerspinner._getsize()-1);
_i = (int) (0) ;
for (;_i <= limit68 ;_i = _i + step68 ) {
_panel = _clvinnerspinner._getpanel(_i);
 // the current option, the clicked option and all the others get different colors
if (_i==_currentindex) { 
_panel.setColor(B4XViewWrapper.XUI.Color_RGB(224,230,239));
 }else if(_i==_index) { 
_panel.setColor(B4XViewWrapper.XUI.Color_RGB(252,231,100));
// The control tagged PARINFOSET is shown only on the clicked row and hidden on every other row
// except the current one.
_btn = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) _gettaggedcontrol(_panel,"PARINFOSET").getObject());
if (_btn != null) { 
_btn.setVisible(true);
 };
 }else {
_panel.setColor(B4XViewWrapper.XUI.Color_White);
_btn = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) _gettaggedcontrol(_panel,"PARINFOSET").getObject());
if (_btn != null) { 
_btn.setVisible(false);
 };
 };
 }
};
// Redraws the list so the new colors and button states appear.
_clvinnerspinner._refresh();
return "";
}
public static String  _cmbbaudrate_selectedindexchanged(int _index,Object _value) throws Exception{
if (_menus_autoconnect==false) { 
// The label reads, for example, "9600 bd on COM3 slave:1", built from the two combo values and the
// trimmed slave address.
_lblconnecttype.setText(BA.ObjectToString(_cmbbaudrate.getValue())+" bd on "+BA.ObjectToString(_cmbports.getValue())+" slave:"+_edtslaveaddress.getText().trim());
 };
return "";
}
public static String  _cmbports_selectedindexchanged(int _index,Object _value) throws Exception{
if (_menus_autoconnect==false) { 
_lblconnecttype.setText(BA.ObjectToString(_cmbbaudrate.getValue())+" bd on "+BA.ObjectToString(_cmbports.getValue())+" slave:"+_edtslaveaddress.getText().trim());
 };
return "";
}

public static void  _cmbvalue_selectedindexchanged(int _index,Object _value) throws Exception{
new ResumableSub_cmbValue_SelectedIndexChanged(null,_index,_value).resume(ba, null);
}
/**
 * Walks the menu items depth-first and puts every item whose tag is non-null and non-empty into
 * the map under that tag. With duplicate tags, the item put last stays in the map.
 */
public static String  _collectmenuitems(Map _lukupcollection,List _items) throws Exception{
MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
int _i = 0;
MenuItemWrapper.MenuWrapper _m = null;
_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
{
final int step2 = 1;
final int limit2 = (int) (_items.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_items.Get(_i)));
if (_mi.getTag()!= null && (_mi.getTag()).equals("") == false) { 
_lukupcollection.Put(_mi.getTag(),_mi.getObject());
 };
 // submenus are collected recursively
if (_mi.getObjectOrNull() instanceof Menu) { 
_m = new MenuItemWrapper.MenuWrapper();
_m = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_mi.getObject()));
_collectmenuitems(_lukupcollection,_m.getMenuItems());
 };
 }
};
return "";
}
/**
 * Returns the wrapper of the running sub so a caller can wait for the connection attempt to
 * finish, unlike _connect_manual, which returns nothing.
 */
public static Common.ResumableSubWrapper  _connect_auto() throws Exception{
ResumableSub_Connect_Auto rsub = new ResumableSub_Connect_Auto(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static void  _connect_manual() throws Exception{
new ResumableSub_Connect_Manual(null).resume(ba, null);
}
public static void  _connection_control(String _command) throws Exception{
new ResumableSub_Connection_Control(null,_command).resume(ba, null);
}
/**
 * Only logs the decoded values: a device parameter length of 32 reads the data as ints, and any
 * other length reads it as shorts.
 */
public static String  _connection_newdata(byte[] _data) throws Exception{
int[] _ints = null;
int _i = 0;
short[] _shorts = null;
if (_connecteddevice._parameters_lenght==32) { 
_ints = _modbus._extractdata_int(_data);
{
final int step2 = 1;
final int limit2 = (int) (_ints.length-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
Common.LogImpl("12686981","New int: "+BA.NumberToString(_ints[_i]),0);
 }
};
 }else {
_shorts = _modbus._extractdata_short(_data);
{
final int step6 = 1;
final int limit6 = (int) (_shorts.length-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
Common.LogImpl("12686986","New short: "+BA.NumberToString(_shorts[_i]),0);
 }
};
 };
return "";
}
/**
 * Binds a java.net.DatagramSocket to the given host and port through JavaObject, then passes it to
 * the UDP socket's init. Returns true on success; any exception along the way is logged and gives
 * false.
 */
public static boolean  _createboundudpsocket(String _host,int _port,SocketWrapper.UDPSocket _udpsock,String _event,int _maxpacketsize) throws Exception{
JavaObject _dso = null;
JavaObject _jo = null;
JavaObject _inetaddr = null;
JavaObject _udp = null;
String _intfname = "";
JavaObject _eventname = null;
_dso = new JavaObject();
_jo = new JavaObject();
try {
_inetaddr = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _jo.InitializeStatic("java.net.InetAddress").RunMethod("getByName",new Object[]{(Object)(_host)}));
_dso.InitializeNewInstance("java.net.DatagramSocket",new Object[]{(Object)(_port),_inetaddr.getObject()});
_udp = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _udpsock);
 // the class name is what follows the first space of the class description
_intfname = BA.ObjectToString(getObject());
_intfname = _intfname.substring((int) (_intfname.indexOf(" ")+1));
_eventname = new JavaObject();
_eventname.InitializeStatic(_intfname);
// init receives this module's ba as the event target, the event prefix, the maximum packet size
// and the bound socket, so received packets raise events here.
_udp.RunMethod("init",new Object[]{(Object)(_eventname.GetField("ba")),(Object)(_event),(Object)(_maxpacketsize),_dso.getObject()});
if (true) return true;
 } 
       catch (Exception e20) {
			ba.setLastException(e20);Common.LogImpl("165550",BA.ObjectToString(Common.LastException(ba)),0);
if (true) return false;
 };
return false;
}

public static void  _denied(B4XViewWrapper _p) throws Exception{
new ResumableSub_Denied(null,_p).resume(ba, null);
}
public static Common.ResumableSubWrapper  _device_load(String _path) throws Exception{
ResumableSub_Device_Load rsub = new ResumableSub_Device_Load(null,_path);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static void  _drag_receivedfilepath(String _path) throws Exception{
new ResumableSub_Drag_ReceivedFilePath(null,_path).resume(ba, null);
}
public static String  _drawmodified() throws Exception{
List _modified = null;
String _tooltip = "";
int _i = 0;
B4XViewWrapper _counter = null;
// Does nothing unless both the device and its parameter list are initialized.
if (_connecteddevice.IsInitialized() && _connecteddevice._parametri.IsInitialized()) { 
_modified = _connecteddevice._previewmodified();
if (_modified.getSize()!=0) { 
// For example three modified parameters show "3 pending", and the tooltip lists each one on its
// own line.
_lblwritemodifiedcounter.setText(BA.NumberToString(_modified.getSize())+" pending");
_tooltip = "Modified parameters: \n";
{
final int step5 = 1;
final int limit5 = (int) (_modified.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
_tooltip = _tooltip+BA.ObjectToString(_modified.Get(_i))+"\n";
 }
};
_lblwritemodifiedcounter.setTooltipText(_tooltip);
_counter = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblwritemodifiedcounter.getObject());
// The counter is red only when the connection status is 2; any other status shows it light gray.
if (_statoprog._connection_status!=2) { 
_counter.setTextColor(B4XViewWrapper.XUI.Color_LightGray);
 }else {
_counter.setTextColor(B4XViewWrapper.XUI.Color_RGB(210,0,0));
 };
 }else {
_lblwritemodifiedcounter.setText("");
_lblwritemodifiedcounter.setTooltipText("No modified parameters");
 };
if (true) return "";
 };
return "";
}

public static String  _edtip_enterpressed() throws Exception{
b4xfloattextfield _ip = null;
B4XViewWrapper _row = null;
B4XViewWrapper _pnl = null;
parameter _p = null;
b4xfloattextfield _ip1 = null;
b4xfloattextfield _ip2 = null;
b4xfloattextfield _ip3 = null;
b4xfloattextfield _ip4 = null;
String _sip1 = "";
String _sip2 = "";
String _sip3 = "";
String _sip4 = "";
// The sender is one of four octet fields in a row. The row's parent panel keeps the parameter in
// the tag of its first view, and each octet field's view carries its b4xfloattextfield in its tag.
_ip = (b4xfloattextfield)(Common.Sender(ba));
_row = _ip._mbase.getParent();
_pnl = _row.getParent();
_p = (parameter)(_pnl.GetView((int) (0)).getTag());
_ip1 = (b4xfloattextfield)(_row.GetView((int) (0)).getTag());
_ip2 = (b4xfloattextfield)(_row.GetView((int) (1)).getTag());
_ip3 = (b4xfloattextfield)(_row.GetView((int) (2)).getTag());
_ip4 = (b4xfloattextfield)(_row.GetView((int) (3)).getTag());
_sip1 = _ip1._gettext().trim();
_sip2 = _ip2._gettext().trim();
_sip3 = _ip3._gettext().trim();
_sip4 = _ip4._gettext().trim();
 // an empty octet becomes 0, an invalid one stops the update
if ((_sip1).equals("")) { 
_sip1 = BA.NumberToString(0);
_ip1._settext(BA.NumberToString(0));
_ip1._update();
 }else if(Common.IsNumber(_sip1)==false || (Double.parseDouble(_sip1)<0 || Double.parseDouble(_sip1)>255)) { 
_ip1._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Red);
_denied(_pnl);
if (true) return "";
 };
if ((_sip2).equals("")) { 
_sip2 = BA.NumberToString(0);
_ip2._settext(BA.NumberToString(0));
_ip2._update();
 }else if(Common.IsNumber(_sip2)==false || (Double.parseDouble(_sip2)<0 || Double.parseDouble(_sip2)>255)) { 
_ip2._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Red);
_denied(_pnl);
if (true) return "";
 };
if ((_sip3).equals("")) { 
_sip3 = BA.NumberToString(0);
_ip3._settext(BA.NumberToString(0));
_ip3._update();
 }else if(Common.IsNumber(_sip3)==false || (Double.parseDouble(_sip3)<0 || Double.parseDouble(_sip3)>255)) { 
_ip3._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Red);
_denied(_pnl);
if (true) return "";
 };
if ((_sip4).equals("")) { 
_sip4 = BA.NumberToString(0);
_ip4._settext(BA.NumberToString(0));
_ip4._update();
 }else if(Common.IsNumber(_sip4)==false || (Double.parseDouble(_sip4)<0 || Double.parseDouble(_sip4)>255)) { 
_ip4._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Red);
_denied(_pnl);
if (true) return "";
 };
// Colors go back to black only once all four octets have passed.
_ip1._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Black);
_ip2._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Black);
_ip3._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Black);
_ip4._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Black);
_p._setnewuivalue(_sip1+"."+_sip2+"."+_sip3+"."+_sip4);
Common.LogImpl("15374017","SET  "+_p._pnumber+" = "+_sip1+"."+_sip2+"."+_sip3+"."+_sip4,0);
_syncui();
return "";
}

/**
 * Ignored while UI events are suppressed; otherwise every text change is validated and stored as
 * if Enter had been pressed.
 */
public static String  _edtip_textchanged(String _oldtext,String _newtext) throws Exception{
if (_statoprog._ignoreuievents) { 
if (true) return "";};
_edtip_enterpressed();
return "";
}
public static String  _edtslaveaddress_textchanged(String _old,String _new) throws Exception{
B4XViewWrapper _edt = null;
_edt = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (Object)(_edtslaveaddress.getObject())));
// The trimmed address must be numeric and within 0..255. An invalid one flashes the field pink and
// shows a toast, and leaves the connection label unchanged.
if (Common.IsNumber(_new.trim())==false || (Double.parseDouble(_new.trim())<0 || Double.parseDouble(_new.trim())>255)) { 
_edt.SetColorAnimated((int) (100),B4XViewWrapper.XUI.Color_ARGB(255,249,185,185),B4XViewWrapper.XUI.Color_White);
_toaster._show("Not a valid modbus slave address");
 }else {
_edt.setColor(B4XViewWrapper.XUI.Color_White);
if (_menus_autoconnect==false) { 
_lblconnecttype.setText(BA.ObjectToString(_cmbbaudrate.getValue())+" bd on "+BA.ObjectToString(_cmbports.getValue())+" slave:"+_edtslaveaddress.getText().trim());
 };
 };
return "";
}
/**
 * Reads the parameter from the tag of the row's first view, checks the text against the number or
 * regex rules and then _checkvalueinrange, and stores it only when every check passes. Each
 * failure marks the field, calls _denied and returns.
 */
public static String  _edtvalue_enterpressed() throws Exception{
b4xfloattextfield _tf = null;
B4XViewWrapper _row = null;
parameter _p = null;
String _newv = "";
String _checkrangeresult = "";
if (_statoprog._ignoreuievents) { 
if (true) return "";};
_tf = (b4xfloattextfield)(Common.Sender(ba));
_row = _tf._mbase.getParent();
_p = (parameter)(_row.GetView((int) (0)).getTag());
_newv = _tf._gettext().trim();
if (_p._isstringtype()==false) { 
// A numeric parameter must pass both Common.IsNumber and _util._chkonlynumbers.
if (Common.IsNumber(_newv)==false || !(_util._chkonlynumbers(_newv))) { 
_tf._gettextfield().setTextColor(B4XViewWrapper.XUI.Color_Red);
_tf._nonfocusedhintcolor = B4XViewWrapper.XUI.Color_Red;
_tf._hintcolor = B4XViewWrapper.XUI.Color_Red;
_denied(_tf._mbase.getParent());
_tf._update();
if (true) return "";
 }else {
// A leading dot gets a zero, so ".5" becomes "0.5" and is written back into the field before the
// range check.
if (_newv.startsWith(".")) { 
_newv = "0"+_newv;
_tf._settext(_newv);
 };
 }
;
 }else {
// An empty pattern means the string is not format-checked here, though its length limits still
// apply in _checkvalueinrange.
if (_p._regexpattern.equals("") == false) { 
if (Regex.IsMatch(_p._regexpattern,_newv)==false) { 
_denied(_tf._mbase.getParent());
_tf._update();
_toaster._show("The string is not in an allowed format. Please check parameter description (tap on the parameter name in the title) for more details");
if (true) return "";
 };
 };
 };
_checkrangeresult = _checkvalueinrange(_p,_newv);
if (!_checkrangeresult.equals("true")) { 
if (_checkrangeresult.equals("false")) { 
_checkrangeresult = "Value out of range!";
 };
// The failure message is shown as the field's hint, in red.
_tf._hinttext = _checkrangeresult;
_tf._nonfocusedhintcolor = B4XViewWrapper.XUI.Color_Red;
_tf._hintcolor = B4XViewWrapper.XUI.Color_Red;
_denied(_tf._mbase.getParent());
_tf._update();
if (true) return "";
 };
// The hint text is built from _getdisplayedvalue, which is called before _setnewuivalue stores the
// new value.
_tf._hinttext = BA.ObjectToString(Common.Chr((int) (0x27f2)))+"  "+_p._getdisplayedvalue();
_tf._hintcolor = B4XViewWrapper.XUI.Color_ARGB(255,29,113,184);
_tf._nonfocusedhintcolor = B4XViewWrapper.XUI.Color_ARGB(255,29,113,184);
_tf._update();
_p._setnewuivalue(_newv);
Common.LogImpl("15177402","SET  "+_p._pnumber+" = "+_tf._gettext(),0);
 // parameters referenced by others may change their locks
if (_p._referencedby.IsInitialized() && _p._referencedby.getSize()>0) { 
_parlist_updatelocks();
 };
// The UI is synced last, after the value is stored and any lock update has run.
_syncui();
return "";
}
}
