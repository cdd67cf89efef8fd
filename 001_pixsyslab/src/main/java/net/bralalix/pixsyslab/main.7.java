/*
 * Main JavaFX module of the application, holding every piece of shared state in static fields that
 * its handlers read and write. It updates the UI when the user changes tab, switches between the
 * live-data and configuration views, or opens the field context-menu actions. It also refreshes
 * the network-interface combo box. It receives UDP packets: handshake requests go to the udpmb
 * object, and data answers go to whichever table owns the offset last requested from the remote
 * device. At startup a resumable loader lists the configuration XML files, builds sorted device
 * names and fills the device selector.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;

import java.lang.reflect.Method;

import javafx.application.Application;
import javafx.scene.control.MenuItem;
import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

public class main extends Application {
    /**
     * FxBA context passed to every CallSubDelayed2, Sender, WaitFor and ListFilesAsync call in
     * this class.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static ByteConverter _bc;
    public static String _xmlfilepath;
    public static int _color_pixsysblue;
    public static TabPaneWrapper _tabhost;
    public static ButtonWrapper _btnqueryall;
    public static b4xcombobox _spndeviceselection;
    public static device _connecteddevice;
    /**
     * After XML_LoadConfigurations runs, holds file names in the same order as the device names
     * shown in _spndeviceselection, so index i in one matches index i in the other.
     */
    public static List _configurationlisten;
    public static List _configurationlistit;
    /**
     * Its tag holds the parameter name that TrackValue_Action and UpdateField_Action look up on
     * the connected device.
     */
    public static B4XViewWrapper _lastclickedclvfield;
    /**
     * Previous tab, whose style TabHost_TabChanged resets to white on the next change.
     */
    public static TabPaneWrapper.TabWrapper _lasttab;
    public static ButtonWrapper _btnwriteall;
    public static B4XViewWrapper _pnlreadwrite;
    public static LabelWrapper _lblgroup;
    public static b4xradiobutton _rdvisuconfiguration;
    public static b4xradiobutton _rdvisulivedata;
    public static PaneWrapper.ConcretePaneWrapper _pnllivedata;
    public static udpmb _udpmodbus;
    public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl;
    public static ComboBoxWrapper _cmbremotedevicesform_netinterfaces;
    public static statoprog _statoprog;

/**
 * Returns at once for an uninitialized tab; otherwise shows the tab id in the group label, grays
 * the new tab, whitens the last one and remembers the new tab. The fixed-tab names are compared
 * lowercased and trimmed, so " Tables " is treated as fixed too.
 */
public static String  _tabhost_tabchanged(TabPaneWrapper.TabWrapper _tab) throws Exception{
JavaObject _jotab = null;
JavaObject _jolasttab = null;
if (_tab.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
_lblgroup.setText(_tab.getId());
_jotab = new JavaObject();
_jotab = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _tab.getObject());
// highlight the newly selected tab, except for the fixed ones
if (_tab.IsInitialized() && _tab.getId().toLowerCase().trim().equals("setpoints")==anywheresoftware.b4a.keywords.Common.False && _tab.getId().toLowerCase().trim().equals("utilities")==anywheresoftware.b4a.keywords.Common.False && _tab.getId().toLowerCase().trim().equals("tables")==anywheresoftware.b4a.keywords.Common.False) { 
_jotab.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: lightgray;-fx-focus-color: darkblue")});
 };
// restore the style of the previously selected tab
if (_lasttab.IsInitialized() && _lasttab.getId().toLowerCase().trim().equals("setpoints")==anywheresoftware.b4a.keywords.Common.False && _lasttab.getId().toLowerCase().trim().equals("utilities")==anywheresoftware.b4a.keywords.Common.False && _lasttab.getId().toLowerCase().trim().equals("tables")==anywheresoftware.b4a.keywords.Common.False) { 
_jolasttab = new JavaObject();
_jolasttab = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _lasttab.getObject());
_jolasttab.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: white;-fx-focus-color: darkblue")});
 };
// Stored last, so the next change can reset this tab; without it the old tab would stay gray.
_lasttab = _tab;
return "";
}
/**
 * Creates a Tooltip holding _txt and passes the node and the tooltip to install when _show is
 * true, or to uninstall otherwise.
 */
public static String  _tooltiponnode(NodeWrapper.ConcreteNodeWrapper _n,String _txt,boolean _show) throws Exception{
JavaObject _utils = null;
JavaObject _tooltip = null;
_utils = new JavaObject();
_tooltip = new JavaObject();
_tooltip = _utils.InitializeNewInstance("javafx.scene.control.Tooltip",new Object[]{(Object)(_txt)});
if (_show) { 
_utils.RunMethod("install",new Object[]{_n.getObject(),_tooltip.getObject()});
 }else {
_utils.RunMethod("uninstall",new Object[]{_n.getObject(),_tooltip.getObject()});
 };
return "";
}
/**
 * Takes the parameter name from the last clicked field's tag, finds it on the connected device and
 * only logs its name.
 */
public static String  _trackvalue_action() throws Exception{
MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
String _fname = "";
_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(Common.Sender(ba)));
_fname = BA.ObjectToString(_lastclickedclvfield.getTag());
Common.LogImpl("14915204","Track value :"+_connecteddevice._findparameter(_fname)._pname,0);
return "";
}
/**
 * Handles every received UDP packet; all paths return "", and parsing happens later in whichever
 * ParseIncomingData receives the queued call.
 */
public static String  _udp_packetarrived(SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception{
byte[] _buf = null;
byte[] _income = null;
byte[] _packnum_buffer = null;
String _incomedata = "";
short _packetnumber = 0;
_buf = new byte[(int) (_packet.getLength())];
;
// Copying exactly getLength bytes keeps any bytes past the packet's end out of _buf.
_bc.ArrayCopy(_packet.getData(),(int) (0),_buf,(int) (0),_packet.getLength());
// Packets shorter than five bytes are dropped before byte 1 is read, e.g. a 4-byte packet returns
// "".
if (_buf.length<5) { 
if (true) return "";
 };
// 64 in the second byte marks a handshake request
if (_buf[(int) (1)]==64) { 
// CallSubDelayed2 queues the call, so the handshake handler runs after this method has returned.
Common.CallSubDelayed2(ba,(Object)(_udpmodbus),"RemoteDevice_HandShakeRequested",(Object)(_packet));
if (true) return "";
 };
// Only connection type 2 goes on to parse data; under other types non-handshake packets are
// dropped here.
if (_statoprog._connection_type==2) { 
// accept only packets from the remote device in use
if ((_packet.getHostAddress()).equals(_statoprog._remote_device_ip) && _packet.getPort()==(double)(Double.parseDouble(_statoprog._remote_device_port))) { 
// While the last requested offset is -1, matching packets are ignored.
if (_statoprog._remote_device_last_offset!=-1) { 
_income = new byte[(int) (0)];
;
_incomedata = "";
// -1 means no packet number, so the log below and the expected-packet check both treat the packet
// as unnumbered.
_packetnumber = (short) (-1);
// device 650/0 with firmware below 106 sends no trailing packet number
if (_connecteddevice._main_id==650 && _connecteddevice._sub_id==0 && Common.IsNumber(_statoprog._remote_device_fw) && (double)(Double.parseDouble(_statoprog._remote_device_fw))<106) { 
_income = _buf;
_incomedata = _bc.HexFromBytes(_buf);
 }else {
// Example: a 12-byte buffer gives _income bytes 0 to 9 and _packnum_buffer bytes 10 and 11,
// decoded by ByteConverter into one short.
_income = new byte[(int) ((_buf.length-2))];
;
_bc.ArrayCopy(_buf,(int) (0),_income,(int) (0),(int) ((_buf.length-2)));
_packnum_buffer = new byte[(int) (2)];
;
_bc.ArrayCopy(_buf,(int) ((_buf.length-2)),_packnum_buffer,(int) (0),(int) (2));
_packetnumber = _bc.ShortsFromBytes(_packnum_buffer)[(int) (0)];
_incomedata = _bc.HexFromBytes(_income);
 };
// A zero or negative number, including the -1 default, logs without a number and also skips the
// protection check below.
if ((_packetnumber)>0) { 
Common.LogImpl("1131120","<<-- UDP ARRIVED ["+BA.NumberToString(_packetnumber)+"] : "+_incomedata,-65281);
 }else {
Common.LogImpl("1131122","<<-- UDP ARRIVED: "+_incomedata,-65281);
 };
if ((_packetnumber)>0) { 
// A numbered packet that statoprog's trace does not expect is dropped before the resender is
// stopped, so resending continues.
if (_statoprog._udptrace_ispacketexpected(_packetnumber)==Common.False) { 
Common.LogImpl("1131127","UDP PROTECTION TRIGGERED, PACKET IGNORED",-65536);
if (true) return "";
 };
 };
// The resender is stopped and its retries reset only once an accepted answer arrives, before it is
// routed.
_udpmodbus._resender.setEnabled(Common.False);
_udpmodbus._resender_retries = (int) (0);
// route the data to the table that owns the requested offset
if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized()) { 
// A table claims the offset when it lies in [start, start+length) or is a key of its extra-words
// map; e.g. start 100 and length 20 claim 100 to 119 but not 120. The tables are tried in the
// order input, output, omni, and the first match wins.
if ((_statoprog._remote_device_last_offset>=_tabella_input_cnv520_21ad_pnetrtu._table_offset_start && _statoprog._remote_device_last_offset<(_tabella_input_cnv520_21ad_pnetrtu._table_offset_start+_tabella_input_cnv520_21ad_pnetrtu._table_lenght)) || (_tabella_input_cnv520_21ad_pnetrtu._table_extrawords_map.IsInitialized() && _tabella_input_cnv520_21ad_pnetrtu._table_extrawords_map.ContainsKey((Object)(_statoprog._remote_device_last_offset)))) { 
Common.CallSubDelayed2(ba,(Object)(_tabella_input_cnv520_21ad_pnetrtu),"ParseIncomingData",(Object)(_income));
if (true) return "";
 };
 };
if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()) { 
if ((_statoprog._remote_device_last_offset>=_tabella_output_cnv520_21ad_pnetrtu._table_offset_start && _statoprog._remote_device_last_offset<(_tabella_output_cnv520_21ad_pnetrtu._table_offset_start+_tabella_output_cnv520_21ad_pnetrtu._table_lenght)) || (_tabella_output_cnv520_21ad_pnetrtu._table_extrawords_map.IsInitialized() && _tabella_output_cnv520_21ad_pnetrtu._table_extrawords_map.ContainsKey((Object)(_statoprog._remote_device_last_offset)))) { 
Common.CallSubDelayed2(ba,(Object)(_tabella_output_cnv520_21ad_pnetrtu),"ParseIncomingData",(Object)(_income));
if (true) return "";
 };
 };
if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized()) { 
if ((_statoprog._remote_device_last_offset>=_tabella_omni_cnv520_21ad_tcpsl._table_offset_start && _statoprog._remote_device_last_offset<(_tabella_omni_cnv520_21ad_tcpsl._table_offset_start+_tabella_omni_cnv520_21ad_tcpsl._table_lenght)) || (_tabella_omni_cnv520_21ad_tcpsl._table_extrawords_map.IsInitialized() && _tabella_omni_cnv520_21ad_tcpsl._table_extrawords_map.ContainsKey((Object)(_statoprog._remote_device_last_offset)))) { 
Common.CallSubDelayed2(ba,(Object)(_tabella_omni_cnv520_21ad_tcpsl),"ParseIncomingData",(Object)(_income));
if (true) return "";
 };
 };
// When no table claims the offset, the data goes to ParseIncomingData on main.
Common.CallSubDelayed2(ba,(Object)(main.class),"ParseIncomingData",(Object)(_income));
 };
 };
 };
return "";
}
public static String  _updatefield_action() throws Exception{
MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
String _fname = "";
_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(Common.Sender(ba)));
_fname = BA.ObjectToString(_lastclickedclvfield.getTag());
Common.LogImpl("14980740","Update Field: "+_connecteddevice._findparameter(_fname)._pname,0);
return "";
}
/**
 * Collects the display names of every interface in udpmb's map except the loopback key and refills
 * the combo box, keeping the user's selection where its text still exists.
 */
public static String  _updatenetworkinterfacescomboselector() throws Exception{
List _interf = null;
int _i = 0;
String _thiselement = "";
String _selected = "";
int _ci = 0;
_interf = new List();
_interf.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_udpmodbus._networkinterfaces.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_thiselement = BA.ObjectToString(_udpmodbus._networkinterfaces.Keys().Get(_i));
// skip the loopback interface
if ((_thiselement).equals("127.0.0.1")==Common.False) { 
_interf.Add((Object)(((udpmb._networkinterface)(_udpmodbus._networkinterfaces.Get((Object)(_thiselement)))).DisplayName));
 };
 }
};
// nothing changed
if (_interf.getSize()==_cmbremotedevicesform_netinterfaces.getItems().getSize()) { 
if (true) return "";
 };
// remember the selected entry so it can be selected again after the refill
_selected = BA.NumberToString(_cmbremotedevicesform_netinterfaces.getSelectedIndex());
if (_selected.equals(BA.NumberToString(-1))==Common.False) { 
_selected = BA.ObjectToString(_cmbremotedevicesform_netinterfaces.getItems().Get((int)(Double.parseDouble(_selected))));
 };
_cmbremotedevicesform_netinterfaces.getItems().Clear();
_cmbremotedevicesform_netinterfaces.getItems().AddAll(_interf);
_ci = 0;
{
final int step15 = 1;
final int limit15 = (int) (_cmbremotedevicesform_netinterfaces.getItems().getSize()-1);
_ci = (int) (0) ;
for (;_ci <= limit15 ;_ci = _ci + step15 ) {
// Matching is by text, and the loop does not stop early, so when two items have the same text the
// last one is selected.
if ((_cmbremotedevicesform_netinterfaces.getItems().Get(_ci)).equals((Object)(_selected))) { 
_cmbremotedevicesform_netinterfaces.setSelectedIndex(_ci);
 };
 }
};
// When the old selection is gone or there was none, the first item is selected.
if (_cmbremotedevicesform_netinterfaces.getSelectedIndex()==-1) { 
_cmbremotedevicesform_netinterfaces.setSelectedIndex((int) (0));
 };
return "";
}
/**
 * Shows either the live-data panel or the tab host, according to which radio button is checked;
 * when neither is checked, nothing changes.
 */
public static String  _visumodechanged_checked() throws Exception{
B4XViewWrapper _bfb = null;
if (_rdvisulivedata._getchecked()) { 
_lblgroup.setText("Processes and real time variable tracking ");
_lblgroup.setTextColor(JFX.Colors.From32Bit(-2684416));
 //to change tab
_pnllivedata.RequestFocus();
_pnllivedata.setVisible(Common.True);
_pnllivedata.setEnabled(Common.True);
_tabhost.setVisible(Common.False);
_tabhost.setEnabled(Common.False);
// In live-data mode the read/write panel is disabled and both buttons are grayed, whatever the
// connection status.
_pnlreadwrite.setEnabled(Common.False);
_bfb = new B4XViewWrapper();
_bfb = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (java.lang.Object)(_btnqueryall.getObject()));
_bfb.setColor(_xui.Color_LightGray);
_bfb = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (java.lang.Object)(_btnwriteall.getObject()));
_bfb.setColor(_xui.Color_LightGray);
 }else if(_rdvisuconfiguration._getchecked()) { 
_lblgroup.setText("  Device configuration");
_lblgroup.setTextColor(JFX.Colors.From32Bit(-13421722));
 //to change tab
_tabhost.RequestFocus();
_pnllivedata.setVisible(Common.False);
_pnllivedata.setEnabled(Common.False);
_tabhost.setVisible(Common.True);
_tabhost.setEnabled(Common.True);
// The read/write panel is enabled and the buttons turn blue only at connection status 2; otherwise
// they keep their previous state.
if (_statoprog._connection_status==2) { 
_pnlreadwrite.setEnabled(Common.True);
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (java.lang.Object)(_btnqueryall.getObject()))).setColor(_color_pixsysblue);
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (java.lang.Object)(_btnwriteall.getObject()))).setColor(_color_pixsysblue);
 };
 };
return "";
}
/**
 * Builds a name pattern and returns that pattern itself, not the matching file name, when any
 * listed file contains it; returns "" when none does. The "IT" comparison is case-sensitive.
 */
public static String  _xml_finddevicefile(int _id,int _sub,String _lang) throws Exception{
String _pattern = "";
int _i = 0;
// Example: id 650 and sub 0 give "pixsysconfig_id650_0_". The trailing underscores keep id 65 or
// sub 1 from matching files for id 650 or sub 10.
_pattern = "pixsysconfig_id"+BA.NumberToString(_id)+"_"+BA.NumberToString(_sub)+"_";
if ((_lang).equals("IT")) { 
{
final int step3 = 1;
final int limit3 = (int) (_configurationlistit.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
if (BA.ObjectToString(_configurationlistit.Get(_i)).contains(_pattern)) { 
if (true) return _pattern;
 };
 }
};
 };
// the English list is searched as well when no Italian file matches
{
final int step10 = 1;
final int limit10 = (int) (_configurationlisten.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
if (BA.ObjectToString(_configurationlisten.Get(_i)).contains(_pattern)) { 
if (true) return _pattern;
 };
 }
};
return "";
}
/**
 * Starts the loader and returns once the file listing has begun; the rest runs when the listing
 * completes.
 */
public static void  _xml_loadconfigurations() throws Exception{
ResumableSub_XML_LoadConfigurations rsub = new ResumableSub_XML_LoadConfigurations(null);
rsub.resume(ba, null);
}
/**
 * Example: "pixsysconfig_id650_0_NAME_en_.xmlnot" strips to "id650_0_NAME_en", splits into four
 * parts and returns "NAME". A name that itself holds an underscore gives more than four parts and
 * returns "".
 */
public static String  _xml_splitfilename(String _filename) throws Exception{
String _stripped = _filename.replace("pixsysconfig_", "").replace("_.xmlnot", "");
String[] _parts = Regex.Split("_", _stripped);
// expected parts: id, sub id, name, language
if (_parts.length == 4) { 
return _parts[2];
 };
return "";
}
/**
 * Calls the static JavaFX internal Utils.computeTextHeight through reflection (hence the null
 * receiver and setAccessible), with logical vertical-center bounds. Any reflection failure
 * propagates to the caller.
 */
public static double MeasureMultilineTextHeight(Font font, String text, double wrappingWidth) throws Exception {
    Method computeTextHeight = Class.forName("com.sun.javafx.scene.control.skin.Utils")
            .getDeclaredMethod("computeTextHeight", Font.class, String.class, double.class, TextBoundsType.class);
    computeTextHeight.setAccessible(true);
    return (Double) computeTextHeight.invoke(null, font, text, wrappingWidth, TextBoundsType.LOGICAL_VERTICAL_CENTER);
}
/**
 * Fields keep the loop state across the WaitFor. Case 0 starts the listing, 21 receives it,
 * 1/22/23/3 to 15 scan the files, 16 sorts, 17/24/25/19 copy the file names in sorted order, 20
 * fills the selector, and -1 ends.
 */
public static class ResumableSub_XML_LoadConfigurations extends BA.ResumableSub {
public ResumableSub_XML_LoadConfigurations(main parent) {
this.parent = parent;
}
main parent;
boolean _success = false;
List _files = null;
String _tmpname = "";
Map _formattedmap = null;
List _templist = null;
int _i = 0;
String _conffile = "";
int step9;
int limit9;
int step22;
int limit22;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The state is set to 21 before returning, so the resume that follows the "complete" event
// continues there with result holding success and the file list.
Common.WaitFor("complete", ba, this, (java.lang.Object)(File.ListFilesAsync(ba,_xmlfilepath)));
this.state = 21;
return;
case 21:
this.state = 1;
_success = (Boolean) result[0];
_files = (List) result[1];
// Both lists are re-initialized, so each load starts from empty lists.
_configurationlisten.Initialize();
_configurationlistit.Initialize();
_tmpname = "";
_formattedmap = new Map();
_formattedmap.Initialize();
_templist = new List();
_templist.Initialize();
if (true) break;

case 1:
this.state = 16;
step9 = 1;
limit9 = (int) (_files.getSize()-1);
_i = (int) (0) ;
this.state = 22;
if (true) break;

case 3:
this.state = 4;
_conffile = BA.ObjectToString(_files.Get(_i));
if (true) break;

case 4:
this.state = 15;
if (_conffile.startsWith("pixsysconfig_")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 14;
// Only English files are kept; names must both start with "pixsysconfig_" and end with
// "_en_.xmlnot".
if ((_conffile.endsWith("_en_.xmlnot"))) { 
this.state = 9;
;}if (true) break;

case 9:
this.state = 10;
_tmpname = _xml_splitfilename(_conffile);
if (true) break;

case 10:
this.state = 13;
// Names that did not split into four parts come back empty and are skipped.
if (!(_tmpname).equals("")) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
// The map is keyed by upper-cased name. Two files with the same name leave the later file in the
// map, but both names stay in _templist, so both list entries point to that later file.
_formattedmap.Put((Object)(_tmpname.toUpperCase()),(Object)(_conffile));
_templist.Add((Object)(_tmpname.toUpperCase()));
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = 15;
if (true) break;

case 15:
this.state = 23;
if (true) break;

case 16:
this.state = 17;
// Sorted ascending; the second loop then copies file names in this order, keeping the selector and
// _configurationlisten aligned.
_templist.Sort(Common.True);
if (true) break;

case 17:
this.state = 20;
step22 = 1;
// _i is reused from the first loop and reset here; with no names, limit22 is -1 and the loop is
// skipped.
limit22 = (int) (_templist.getSize()-1);
_i = (int) (0) ;
this.state = 24;
if (true) break;

case 19:
this.state = 25;
_configurationlisten.Add(_formattedmap.Get(_templist.Get(_i)));
if (true) break;

case 20:
this.state = -1;
 //init menu
_spndeviceselection._setitems(_templist);
// Index -1 leaves the selector with no device chosen.
_spndeviceselection._setselectedindex((int) (-1));
if (true) break;

case 22:
this.state = 16;
// With an empty file list, limit9 is -1, so control goes straight to sorting.
if ((step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9)) this.state = 3;
if (true) break;

case 23:
this.state = 22;
_i = ((int)(0 + _i + step9)) ;
if (true) break;

case 24:
this.state = 20;
if ((step22 > 0 && _i <= limit22) || (step22 < 0 && _i >= limit22)) this.state = 19;
if (true) break;

case 25:
this.state = 24;
_i = ((int)(0 + _i + step22)) ;
if (true) break;

default:
if (true) break;
}
    }
}
}
}
