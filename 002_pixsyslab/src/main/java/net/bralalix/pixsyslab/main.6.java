/*
 * Holds the application's process-wide state in static fields and provides UI helpers built on
 * that state. _process_globals fills every field with a fresh wrapper or starting value, and it
 * must run before any helper reads those fields. The progress-dialog pair shows and hides one
 * shared loading panel kept in _loader and placed on _mainform's root pane. The image and tab
 * helpers reach JavaFX methods through JavaObject reflection to set graphics and styles.
 * _serialconnection_newdata decodes incoming bytes as 32-bit or 16-bit values, chosen by
 * _connecteddevice, and only logs them.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.serial.Serial;

import b4j.example.bitmapcreator;
import b4j.example.customlistview;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.text.Font;

/**
 * JavaFX Application subclass whose state lives in static fields, so one copy is shared by every
 * caller in the process; the helper methods return an empty string in the usual B4X sub style
 * rather than a value.
 */
public class main extends Application {

    public static TextInputControlWrapper.TextFieldWrapper _txtfaryt;
    public static ButtonWrapper _btntestaryt;
    public static Form _mainform;
    public static Form _logform;
    public static Form _parameterinfoform;
    public static JFX _fx;
    public static Serial _sp;
    public static keyvaluestore _kvs;
    public static AsyncStreams _astream;
    public static B4XViewWrapper.XUI _xui;
    public static serialconnection _sc;
    public static ByteConverter _bc;
    public static bctoast _toaster;
    public static String _appname;
    public static String _appversion;
    public static String _appvendor;
    public static double _tabwidth;
    public static double _tabheight;
    public static int _tabfontsize;
    public static double _tabimagesize;
    public static String _xmlfilepath;
    public static String _defaultsfilepath;
    public static String _iconfilepath;
    public static String _lang;
    public static boolean _menus_autoconnect;
    public static boolean _menus_autoselect;
    public static String _userdatafolder;
    public static B4XViewWrapper.B4XFont _digitalfont;
    public static B4XViewWrapper.B4XFont _digitalvaluefont;
    public static B4XViewWrapper.B4XFont _digitalfont_title;
    public static B4XViewWrapper.B4XFont _groupfont;
    public static int _color_pixsysblue;
    public static TabPaneWrapper _tabhost;
    public static List _tabpages;
    public static ComboBoxWrapper _cmbbaudrate;
    public static ComboBoxWrapper _cmbports;
    public static LabelWrapper _lblstatus;
    public static ButtonWrapper _btnquery;
    public static TextInputControlWrapper.TextFieldWrapper _edtqueryoffset;
    public static ButtonWrapper _btnqueryall;
    public static ButtonWrapper.ToggleButtonWrapper _tglautoconnect;
    public static LabelWrapper _lblport;
    public static LabelWrapper _lblbaudrate;
    public static LabelWrapper _lbladdress;
    public static MenuItemWrapper.MenuBarWrapper _menubarmain;
    public static PaneWrapper.ConcretePaneWrapper _pnlfoot;
    public static LabelWrapper _lblfootconnection;
    public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress;
    public static LabelWrapper _lblfoot_connectionled;
    public static b4xcombobox _spndeviceselection;
    public static List _portlist;
    public static device _connecteddevice;
    public static long _stopwatch;
    public static List _configurationlisten;
    public static List _configurationlistit;
    public static List _mbdescriptors;
    public static B4XViewWrapper _lastclickedclvfield;
    public static parameter _lastmaximizedparameter;
    public static TabPaneWrapper.TabWrapper _lasttab;
    public static Map _backupmap;
    public static Map _defaultsmap;
    public static int _var_field_min_height;
    public static customlistview _clvgroup;
    public static b4xcombobox _spnpval;
    public static LabelWrapper _lblpnumber;
    public static LabelWrapper _lblfoot_serialled;
    public static b4xcombobox _b4xcombobox1;
    public static TextInputControlWrapper.TextFieldWrapper _txtfpval;
    public static b4xfloattextfield _edtvalue;
    public static ComboBoxWrapper _cmbvalue;
    public static boolean _ignoreuievents;
    public static LabelWrapper _lblpchanged;
    public static ButtonWrapper _btnwriteall;
    /**
     * Shared loading panel: it is created, laid out and attached to the main form only once, on
     * the first _progressdialogshow call, and is then reused by later calls.
     */
    public static B4XViewWrapper _loader;
    public static boolean _loader_flag;
    public static customlistview _clvlogslist;
    public static LabelWrapper _lbltitleloglist;
    public static List _logslist;
    public static B4XViewWrapper _pnlconnectioncustom;
    public static B4XViewWrapper _pnlreadwrite;
    public static B4XViewWrapper _pnldeviceselection;
    public static PaneWrapper.ConcretePaneWrapper _pnlconnect;
    public static LabelWrapper _lblconnecttop;
    public static LabelWrapper _lblconnectbot;
    public static String _firmwarerev;
    public static LabelWrapper _lblparinfopnumber;
    public static LabelWrapper _lblparinfoacronym;
    public static LabelWrapper _lblparinfoname;
    public static LabelWrapper _lblparinfodecs;
    public static LabelWrapper _lblparinfomax;
    public static LabelWrapper _lblparinfomin;
    public static LabelWrapper _lblparinfohelp;
    public static customlistview _clvinnerspinner;
    public static LabelWrapper _lbldeviceselectioncover;
    public static B4XViewWrapper _pnlparinfoheader;
    public static PaneWrapper.ConcretePaneWrapper _pnlparinfonumbersset;
    public static ButtonWrapper _btnparinfonumbersok;
    public static ButtonWrapper _btnparinfonumbersundo;
    public static LabelWrapper _lblparinfonumbersengunit;
    public static TextInputControlWrapper.TextFieldWrapper _edtparinfonumbersset;
    public static ImageViewWrapper _imglogodevice;
    public static B4JDragToMePaneView _dragpanel;
    public static LabelWrapper _lblgroup;
    public static b4xradiobutton _rdvisuconfiguration;
    public static b4xradiobutton _rdvisulivedata;
    public static PaneWrapper.ConcretePaneWrapper _pnlvisuselector;
    public static PaneWrapper.ConcretePaneWrapper _pnllivedata;
    public static LabelWrapper _lblconnecttype;
    public static LabelWrapper _lblconnectlink;
    public static PaneWrapper.ConcretePaneWrapper _pnlextendedinfo;
    public static LabelWrapper _lblextendeddescription;
    public static customlistview _clvparinfo2;
    public static PaneWrapper.ConcretePaneWrapper _pnlintestazionecolonne;
    /**
     * Starts at zero here; its later changes and its pairing with _lblwritemodifiedcounter happen
     * outside these methods.
     */
    public static int _modifiedcounter;
    public static ButtonWrapper _btnwritemodified;
    public static LabelWrapper _lblwritemodifiedcounter;
    public static b4xdialog _globalsettingsdialog;
    public static b4xloadingindicator _b4xloadingindicator1;
    public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollingtimeout;
    public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollinginterval;
    public static LabelWrapper _lblglobalsettings_appfolder;

    /**
     * Each wrapper created here is an empty shell, so IsInitialized stays false until something
     * initializes it; helpers depend on that, e.g. _progressdialogshow tests
     * _loader.IsInitialized() to decide whether to build the panel, which needs _loader to be a
     * non-null wrapper, hence this must run first.
     */
    public static String _process_globals() throws Exception{
        _txtfaryt = new TextInputControlWrapper.TextFieldWrapper();
        _btntestaryt = new ButtonWrapper();
        _mainform = new Form();
        _logform = new Form();
        _parameterinfoform = new Form();
        _fx = new JFX();
        _sp = new Serial();
        _kvs = new keyvaluestore();
        _astream = new AsyncStreams();
        _xui = new B4XViewWrapper.XUI();
        _sc = new serialconnection();
        _bc = new ByteConverter();
        _toaster = new bctoast();
        _appname = "Example Lab Tool";
        _appversion = "0.70 alpha";
        _appvendor = "Example Vendor";
        _tabwidth = (double) (200);
        _tabheight = (double) (25);
        _tabfontsize = (int) (14);
        _tabimagesize = (double) (48);
        _xmlfilepath = "../files/xmls";
        _defaultsfilepath = "../files/atr";
        _iconfilepath = "../files/icons";
        _lang = "EN";
        _menus_autoconnect = true;
        _menus_autoselect = true;
        // Starts empty; no method shown here sets a folder into it.
        _userdatafolder = "";
        _digitalfont = new B4XViewWrapper.B4XFont();
        _digitalvaluefont = new B4XViewWrapper.B4XFont();
        _digitalfont_title = new B4XViewWrapper.B4XFont();
        _groupfont = new B4XViewWrapper.B4XFont();
        _color_pixsysblue = -13421722;
        _tabhost = new TabPaneWrapper();
        _tabpages = new List();
        _cmbbaudrate = new ComboBoxWrapper();
        _cmbports = new ComboBoxWrapper();
        _lblstatus = new LabelWrapper();
        _btnquery = new ButtonWrapper();
        _edtqueryoffset = new TextInputControlWrapper.TextFieldWrapper();
        _btnqueryall = new ButtonWrapper();
        _tglautoconnect = new ButtonWrapper.ToggleButtonWrapper();
        _lblport = new LabelWrapper();
        _lblbaudrate = new LabelWrapper();
        _lbladdress = new LabelWrapper();
        _menubarmain = new MenuItemWrapper.MenuBarWrapper();
        _pnlfoot = new PaneWrapper.ConcretePaneWrapper();
        _lblfootconnection = new LabelWrapper();
        _edtslaveaddress = new TextInputControlWrapper.TextFieldWrapper();
        _lblfoot_connectionled = new LabelWrapper();
        _spndeviceselection = new b4xcombobox();
        _portlist = new List();
        _connecteddevice = new device();
        _stopwatch = 0L;
        _configurationlisten = new List();
        _configurationlistit = new List();
        _mbdescriptors = new List();
        _lastclickedclvfield = new B4XViewWrapper();
        _lastmaximizedparameter = new parameter();
        _lasttab = new TabPaneWrapper.TabWrapper();
        _backupmap = new Map();
        _defaultsmap = new Map();
        _var_field_min_height = (int) (40);
        _clvgroup = new customlistview();
        _spnpval = new b4xcombobox();
        _lblpnumber = new LabelWrapper();
        _lblfoot_serialled = new LabelWrapper();
        _b4xcombobox1 = new b4xcombobox();
        _txtfpval = new TextInputControlWrapper.TextFieldWrapper();
        _edtvalue = new b4xfloattextfield();
        _cmbvalue = new ComboBoxWrapper();
        _ignoreuievents = false;
        _lblpchanged = new LabelWrapper();
        _btnwriteall = new ButtonWrapper();
        _loader = new B4XViewWrapper();
        _loader_flag = false;
        _clvlogslist = new customlistview();
        _lbltitleloglist = new LabelWrapper();
        _logslist = new List();
        _pnlconnectioncustom = new B4XViewWrapper();
        _pnlreadwrite = new B4XViewWrapper();
        _pnldeviceselection = new B4XViewWrapper();
        _pnlconnect = new PaneWrapper.ConcretePaneWrapper();
        _lblconnecttop = new LabelWrapper();
        _lblconnectbot = new LabelWrapper();
        _firmwarerev = "100";
        _lblparinfopnumber = new LabelWrapper();
        _lblparinfoacronym = new LabelWrapper();
        _lblparinfoname = new LabelWrapper();
        _lblparinfodecs = new LabelWrapper();
        _lblparinfomax = new LabelWrapper();
        _lblparinfomin = new LabelWrapper();
        _lblparinfohelp = new LabelWrapper();
        _clvinnerspinner = new customlistview();
        _lbldeviceselectioncover = new LabelWrapper();
        _pnlparinfoheader = new B4XViewWrapper();
        _pnlparinfonumbersset = new PaneWrapper.ConcretePaneWrapper();
        _btnparinfonumbersok = new ButtonWrapper();
        _btnparinfonumbersundo = new ButtonWrapper();
        _lblparinfonumbersengunit = new LabelWrapper();
        _edtparinfonumbersset = new TextInputControlWrapper.TextFieldWrapper();
        _imglogodevice = new ImageViewWrapper();
        _dragpanel = new B4JDragToMePaneView();
        _lblgroup = new LabelWrapper();
        _rdvisuconfiguration = new b4xradiobutton();
        _rdvisulivedata = new b4xradiobutton();
        _pnlvisuselector = new PaneWrapper.ConcretePaneWrapper();
        _pnllivedata = new PaneWrapper.ConcretePaneWrapper();
        _lblconnecttype = new LabelWrapper();
        _lblconnectlink = new LabelWrapper();
        _pnlextendedinfo = new PaneWrapper.ConcretePaneWrapper();
        _lblextendeddescription = new LabelWrapper();
        _clvparinfo2 = new customlistview();
        _pnlintestazionecolonne = new PaneWrapper.ConcretePaneWrapper();
        _modifiedcounter = (int) (0);
        _btnwritemodified = new ButtonWrapper();
        _lblwritemodifiedcounter = new LabelWrapper();
        _globalsettingsdialog = new b4xdialog();
        _b4xloadingindicator1 = new b4xloadingindicator();
        _edtglobalsettings_pollingtimeout = new TextInputControlWrapper.TextFieldWrapper();
        _edtglobalsettings_pollinginterval = new TextInputControlWrapper.TextFieldWrapper();
        _lblglobalsettings_appfolder = new LabelWrapper();
        return "";
    }
    /**
     * Hands the work to ResumableSub_ProgressDialogHide and resumes it once with ba; the method
     * returns void, so a caller cannot wait for the hide to finish.
     */
    public static void _progressdialoghide() throws Exception{
new ResumableSub_ProgressDialogHide(null).resume(ba, null);
    }

	/**
	 * Mouse handler that hides the progress dialog on any click routed to it; the event argument
	 * is not read.
	 */
	public static String _progressdialoghide_mouseclicked(NodeWrapper.MouseEventWrapper _howmuchimeaningless) throws Exception{
		_progressdialoghide();
		return "";
	}
	/**
	 * Shows the shared 300x100 dip loading panel centred on the main form and writes _msg into its
	 * message label. Example at scale 1 with a form width of 800 and a window height of 600: left
	 * = 800/2 - 150 = 250 and top = 600/2 - 50 = 250.
	 */
	public static String _progressdialogshow(String _msg) throws Exception{
		B4XViewWrapper _v = null;
		LabelWrapper _l = null;
if (!_loader.IsInitialized()) { 
_loader = _xui.CreatePanel(ba,"");
// Gives the new panel its 300x100 dip size before LoadLayout, so the "loading" layout is laid out
// against that size rather than an empty panel.
_loader.SetLayoutAnimated((int) (0),(double) (0),(double) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)));
_loader.LoadLayout("loading",ba);
// centre the loading panel on the form
_mainform.getRootPane().AddNode((javafx.scene.Node)(_loader.getObject()),_mainform.getWidth()/(double)2-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150)),_mainform.getWindowHeight()/(double)2-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)));
 }else {
// On later calls the position is computed again from the form's current width and window height,
// so the panel is still centred after the window has been resized between calls.
_loader.SetLayoutAnimated((int) (0),_mainform.getWidth()/(double)2-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150)),_mainform.getWindowHeight()/(double)2-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)));
_loader.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_loader.setVisible(anywheresoftware.b4a.keywords.Common.True);
// Bringing the panel to the front keeps it above nodes that were added to the root pane after it
// was first attached.
_loader.BringToFront();
 };
// the message label in the "loading" layout is tagged "MESSAGGIO"
{
// Walks every nested view of the panel; the views list is fetched once, so its size is fixed for
// the loop.
final BA.IterableList views = _loader.GetAllViewsRecursive();
final int viewCount = views.getSize()
;int index = 0;
;
for (; index < viewCount;index++){
_v = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), views.Get(index));
if ((_v.getTag()).equals((Object)("MESSAGGIO"))) { 
// The tagged view must really be a JavaFX Label, because this cast would fail for any other node
// type.
_l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (javafx.scene.control.Label)(_v.getObject()));
_l.setText(_msg);
// Stops at the first match, so only one label receives the message even if several views carry the
// tag; if none matches, the text is not shown.
if (true) break;
 };
 }
};
return "";
}
	/**
	 * Passes filename before path, the reverse of this method's own parameter order, so callers
	 * must keep the two separate.
	 */
	public static String _savepdf(cpdf _doc,String _path,String _filename,int _options) throws Exception{
_doc._savetofile(_filename,_path,_options);
return "";
}
	/**
	 * Starts ResumableSub_SerialConnection_Control with the command string and resumes it once;
	 * nothing is returned to wait on.
	 */
	public static void _serialconnection_control(String _command) throws Exception{
new ResumableSub_SerialConnection_Control(null,_command).resume(ba, null);
}

	/**
	 * The decoding width comes from the connected device: a parameter length of exactly 32 takes
	 * the int path, and any other value, 16 included, takes the short path. Decoded values are
	 * only written to the log; nothing is stored or returned.
	 */
	public static String _serialconnection_newdata(byte[] _data) throws Exception{
if (_connecteddevice._parameters_lenght==(int) (32)) { 
int[] _ddd = _modbus._extractdata_int(_data);
int _c = _ddd .length-1;
for (int i = 0;i<=_c;i++){
anywheresoftware.b4a.keywords.Common.LogImpl("01900549","New int: "+BA.NumberToString(_ddd[(int) (i)]),0);
}
;
 }else {
// The short path is also taken when _connecteddevice still holds the default object created in
// _process_globals.
short[] _dd2 = _modbus._extractdata_short(_data);
int _c = _dd2 .length-1;
for (int i2 = 0;i2<=_c;i2++){
anywheresoftware.b4a.keywords.Common.LogImpl("01900554","New short: "+BA.NumberToString(_dd2[(int) (i2)]),0);
}
;
 };
return "";
}
	/**
	 * Paints a gradient behind everything already in _panel. The bitmap is sized in unscaled
	 * units, e.g. a 400x200 panel at scale 2 gives a 200x100 bitmap, which the image view then
	 * stretches back to the panel's full 400x200.
	 */
	public static String _setgradientbackground(B4XViewWrapper _panel,int[] _colors,String _type) throws Exception{
ImageViewWrapper _img = null;
B4XViewWrapper _imgv = null;
bitmapcreator _b = null;
_b = new bitmapcreator();
// The panel's size is read at call time, so it should already have its final size; later resizing
// does not resize the image view.
_b._initialize(ba,(int) (_panel.getWidth()/(double)_xui.getScale()),(int) (_panel.getHeight()/(double)_xui.getScale()));
_b._fillgradient(_colors,_b._targetrect,_type);
_img = new ImageViewWrapper();
_img.Initialize(ba,"");
_imgv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _img.getObject());
// the gradient image fills the panel behind its other views
_panel.AddView((javafx.scene.Node)(_imgv.getObject()),(double) (0),(double) (0),_panel.getWidth(),_panel.getHeight());
// Sending the image view to the back keeps the panel's other children visible on top of the
// gradient; each call adds another image view.
_imgv.SendToBack();
_b._setbitmaptoimageview(_b._getbitmap(),_imgv);
return "";
}
	/**
	 * Sets a new ImageView holding _b as the graphic of a labeled control and places it with _pos.
	 * The view must expose setGraphic and setContentDisplay, and _pos must be a ContentDisplay
	 * constant name such as "TOP" or "LEFT", because valueOf rejects any other string.
	 */
	public static String _setimagetoview(B4XViewWrapper _paneimageview,B4XViewWrapper.B4XBitmapWrapper _b,String _pos) throws Exception{
JavaObject _p1 = null;
ImageViewWrapper _im = null;
JavaObject _posjo = null;
_im = new ImageViewWrapper();
_im.Initialize(ba,"");
_im.SetImage(_b.getObject());
_posjo = new JavaObject();
_posjo.InitializeStatic("javafx.scene.control.ContentDisplay");
_p1 = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _paneimageview.getObject());
// Replaces whatever graphic the control had before this call.
_p1.RunMethod("setGraphic",new Object[]{(Object)(_im.getObject())});
_p1.RunMethod("setContentDisplay",new Object[]{_posjo.RunMethod("valueOf",new Object[]{(Object)(_pos)})});
return "";
}
	/**
	 * Loads an image file as a node's graphic, doing nothing when folder or file name is empty. If
	 * the node already has an ImageView graphic, only the image is reloaded at that view's current
	 * size; the width, height and position arguments are then ignored.
	 */
	public static String _setnodeimage(NodeWrapper.ConcreteNodeWrapper _node,String _folder,String _filename,int _width,int _height,String _position) throws Exception{
JavaObject _p1 = null;
ImageViewWrapper _im = null;
JavaObject _posjo = null;
if ((_folder).equals("") || (_filename).equals("")) { 
if (true) return "";};
_p1 = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _node.getObject());
// reuse the node's current graphic when it already has one
_im = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), (javafx.scene.image.ImageView)(_p1.RunMethod("getGraphic",(Object[]) anywheresoftware.b4a.keywords.Common.Null)));
if (_im.IsInitialized()) { 
_im.SetImage(_fx.LoadImageSample(_folder,_filename,_im.getWidth(),_im.getHeight()).getObject());
 }else {
_im.Initialize(ba,"");
// A value of -1 or less leaves that dimension at its default, e.g. width 32 with height -1 sets
// only the width before the image is loaded.
if (_width>-1) { 
_im.setWidth((double) (_width));};
if (_height>-1) { 
_im.setHeight((double) (_height));};
_im.SetImage(_fx.LoadImageSample(_folder,_filename,_im.getWidth(),_im.getHeight()).getObject());
_p1.RunMethod("setGraphic",new Object[]{(Object)(_im.getObject())});
_posjo = new JavaObject();
_posjo.InitializeStatic("javafx.scene.control.ContentDisplay");
// Position is applied only when the graphic is first created, so later calls cannot move an
// existing image.
_p1.RunMethod("setContentDisplay",new Object[]{_posjo.RunMethod("valueOf",new Object[]{(Object)(_position)})});
 };
return "";
}
	/**
	 * Replaces a tab's header text with a wrapping label rotated 90 degrees and styles the tab.
	 * The label uses _groupfont, so that font must already hold a JavaFX Font. The label's min
	 * width and max height come from _rectwidth and _rectheight.
	 */
	public static String _settabgraphic(TabPaneWrapper.TabWrapper _t,String _tabtext,ImageViewWrapper.ImageWrapper _im,double _rectwidth,double _rectheight,String _txtalign,JFX.PaintWrapper _textcolor) throws Exception{
JavaObject _jo2 = null;
JavaObject _p1 = null;
LabelWrapper _txthosttab = null;
B4XViewWrapper _b4xhostlabel = null;
_jo2 = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _t.getObject());
// Clears the tab's own text so only the rotated label shows in the header, not the text beside it.
_t.setText("");
// the tab header is replaced by a rotated label
_txthosttab = new LabelWrapper();
_txthosttab.Initialize(ba,"");
_txthosttab.setText(_tabtext);
_txthosttab.setWrapText(anywheresoftware.b4a.keywords.Common.True);
_txthosttab.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(), (javafx.scene.text.Font)(_groupfont.getObject())));
_txthosttab.setTooltipText(_tabtext);
_txthosttab.setAlignment(_txtalign);
_p1 = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _txthosttab.getObject());
_p1.RunMethod("setMaxHeight",new Object[]{(Object)(_rectheight)});
_p1.RunMethod("setMinWidth",new Object[]{(Object)(_rectwidth)});
// The rotation is applied after the size limits are set, so the min width set from _rectwidth ends
// up running along the vertical axis of the header.
_p1.RunMethod("setRotate",new Object[]{(Object)(90.0)});
_p1.RunMethod("setContentDisplay",new Object[]{(Object)("LEFT")});
_jo2.RunMethod("setGraphic",new Object[]{(Object)(_txthosttab.getObject())});
// The match ignores case and surrounding spaces: " SetPoints " becomes "setpoints" and takes the
// dark style, while "Setpoint" falls through to the white style.
if (_tabtext.toLowerCase().trim().equals("setpoints")) { 
_jo2.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: #333366; -fx-focus-color: white; -fx-textfill: white")});
_b4xhostlabel = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _p1.getObject());
// The text colour is set on the label itself, because that label, not the tab's own text, is what
// the header now displays.
_b4xhostlabel.setTextColor(-1);
 }else {
_jo2.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: white; -fx-focus-color: white")});
_b4xhostlabel = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _p1.getObject());
// Non-matching tabs get a white background, and their label receives this separate text colour
// value.
_b4xhostlabel.setTextColor(-16777216);
 };
return "";
}
}
