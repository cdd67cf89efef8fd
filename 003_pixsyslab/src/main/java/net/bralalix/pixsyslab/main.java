package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.serial.Serial;
import b4j.example.cssutils;
import b4j.example.customlistview;
import b4j.example.dateutils;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class main extends Application {
	/**
	 * This is a separate instance from the one JavaFX's launch constructs and passes to start.
	 */
	public static main mostCurrent = new main();
	/**
	 * A single static BA serves the whole module. Every raiseEvent and resumable sub in this class
	 * is dispatched through it.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Common __c;
	public static TextInputControlWrapper.TextFieldWrapper _txtfaryt;
	public static ButtonWrapper _btntestaryt;
	public static Form _mainform;
	public static Form _logform;
	public static Form _tableform;
	public static Form _remotedevicesform;
	public static JFX _fx;
	public static Serial _sp;
	public static keyvaluestore _kvs;
	public static AsyncStreams _astream;
	public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
	public static ByteConverter _bc;
	public static bctoast _toaster;
	public static String _appname;
	public static String _appname_mobile;
	public static String _appversion;
	public static String _appvendor;
	public static double _tabwidth;
	public static double _tabheight;
	public static int _tabfontsize;
	public static double _tabimagesize;
	public static int _var_field_min_height;
	public static String _xmlfilepath;
	public static String _defaultsfilepath;
	public static String _iconfilepath;
	public static String _json_devices_filename;
	public static boolean _menus_autoconnect;
	public static boolean _menus_autoselect;
	public static B4XViewWrapper.B4XFont _digitalfont;
	public static B4XViewWrapper.B4XFont _digitalvaluefont;
	public static B4XViewWrapper.B4XFont _digitalfont_title;
	public static B4XViewWrapper.B4XFont _groupfont;
	public static int _color_pixsysblue;
	public static int _color_expandedpanelbg;
	public static String _tab_style_selected;
	public static String _tab_style_normal;
	public static TabPaneWrapper _tabhost;
	public static List _tabpages;
	public static ComboBoxWrapper _cmbbaudrate;
	public static ComboBoxWrapper _cmbports;
	public static LabelWrapper _lblstatus;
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
	public static List _configurationlisten;
	public static List _configurationlistit;
	public static List _mbdescriptors;
	public static B4XViewWrapper _lastclickedclvfield;
	public static parameter _lastmaximizedparameter;
	public static TabPaneWrapper.TabWrapper _lasttab;
	public static Timer _eventtimer;
	public static double _lastblink;
	public static Map _backupmap;
	public static Map _defaultsmap;
	public static LabelWrapper _lblsupportedproducts_title;
	public static customlistview _clvsupportedproducts;
	public static LabelWrapper _lblsupportedproductlisting;
	public static ImageViewWrapper _imgsupportedproductlisting;
	public static LabelWrapper _lblsupportedproductdescription;
	public static LabelWrapper _lblsupportedproductmanual;
	public static customlistview _clvgroup;
	public static LabelWrapper _lblpnumber;
	public static b4xfloattextfield _edtvalue;
	public static ComboBoxWrapper _cmbvalue;
	public static LabelWrapper _lblpchanged;
	public static ButtonWrapper _btnwriteall;
	public static B4XViewWrapper _loader;
	public static customlistview _clvlogslist;
	public static LabelWrapper _lbltitleloglist;
	public static List _logslist;
	public static B4XViewWrapper _pnlconnectioncustom;
	public static B4XViewWrapper _pnlreadwrite;
	public static B4XViewWrapper _pnldeviceselection;
	public static PaneWrapper.ConcretePaneWrapper _pnlconnect;
	public static LabelWrapper _lblconnecttop;
	public static LabelWrapper _lblconnectbot;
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
	public static LabelWrapper _lblparinfonumbersengunit;
	public static TextInputControlWrapper.TextFieldWrapper _edtparinfonumbersset;
	public static ImageViewWrapper _imglogodevice;
	public static B4JDragToMePaneView _dragpanel_mainform;
	public static LabelWrapper _lblgroup;
	public static b4xradiobutton _rdvisuconfiguration;
	public static b4xradiobutton _rdvisulivedata;
	public static PaneWrapper.ConcretePaneWrapper _pnlvisuselector;
	public static PaneWrapper.ConcretePaneWrapper _pnllivedata;
	public static LabelWrapper _lblconnecttype;
	public static LabelWrapper _lblconnectlink;
	public static PaneWrapper.ConcretePaneWrapper _pnlextendedinfo;
	public static LabelWrapper _lblextendeddescription;
	public static LabelWrapper _lblwritemodifiedcounter;
	public static b4xdialog _globalsettingsdialog;
	public static b4xdialog _supportedproductsdialog;
	public static b4xloadingindicator _b4xloadingindicator1;
	public static udpmb _udpmodbus;
	public static customlistview _clvtablehost;
	public static LabelWrapper _lblglobalsettings_appfolderheader;
	public static LabelWrapper _lblglobalsettings_pollingtimeout;
	public static LabelWrapper _lblglobalsettings_pollinginterval;
	public static LabelWrapper _lblglobalsettings_title;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollingtimeout;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollinginterval;
	public static LabelWrapper _lblglobalsettings_appfolder;
	public static LabelWrapper _lblglobalsettings_remotediscovery;
	public static b4xswitch _swglobalsettings_remotediscovery;
	public static b4xswitch _swglobalsettings_autoread;
	public static LabelWrapper _lblglobalsettings_autoread;
	public static LabelWrapper _lblglobalsettings_linechartsessionrestore;
	public static LabelWrapper _lblglobalsettings_xaxys;
	public static b4xswitch _swglobalsettings_linechartsessionrestore;
	public static b4xcombobox _xcmbglobalsettings_xaxys;
	public static LabelWrapper _lblglobalsettings_linechartglobalsync;
	public static b4xswitch _swglobalsettings_linechartglobalsync;
	public static LabelWrapper _lblglobalsettings_linechartpollingspeed;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_linechartpollingspeed;
	public static customlistview _clvremotedevices;
	public static ButtonWrapper _btnshowremotedevices;
	public static LabelWrapper _lblremotedevice_port;
	public static LabelWrapper _lblremotedevice_model;
	public static LabelWrapper _lblremotedevice_fwrev;
	public static LabelWrapper _lblremotedevice_name;
	public static LabelWrapper _lblremotedevice_ip;
	public static LabelWrapper _lblremotedevice_mac;
	public static LabelWrapper _lblremotedevice_notes;
	public static LabelWrapper _lblremotedevice_connectdisconnect;
	public static PaneWrapper.ConcretePaneWrapper _pnlremotedevicesavailable;
	public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
	public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
	public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl;
	public static PaneWrapper.ConcretePaneWrapper _pnlremotedeviceslisting;
	public static ButtonWrapper _btntest;
	public static CheckboxWrapper _chkusebroadcast;
	public static ComboBoxWrapper _cmbremotedevicesform_netinterfaces;
	public static ImageViewWrapper _imgremotedevice_image;
	public static ButtonWrapper _btngraphs;
	public static LabelWrapper _lblmenutitle_files;
	public static LabelWrapper _lblmenutitle_plotter;
	public static LabelWrapper _lblmenutitle_remotedevices;
	public static LabelWrapper _lblmenutitle_communication;
	public static LabelWrapper _lblmenutitle_globals;
	public static LabelWrapper _lblparmodbusoffset;
	public static LabelWrapper _lblparmodbussize;
	public static LabelWrapper _lbl_remotedevicesform_netinterfaces_title;
	public static ButtonWrapper _btnloadingcancel;
	public static LabelWrapper _lblloading;
	public static B4XViewWrapper _loaderoverlay;
	public static B4XViewWrapper _loaderbox;
	public static PaneWrapper.ConcretePaneWrapper _pnlstartuphelper;
	public static bctextengine _textengine;
	public static bbcodeview _bbcvstartuphelper;
	public static LabelWrapper _lblstartuphelper;
	public static Form _backupmanager;
	public static LabelWrapper _lblbackupmanager_header_title;
	public static PaneWrapper.ConcretePaneWrapper _pnlbackupmanager_header;
	public static customlistview _clvbackupmanager;
	public static ImageViewWrapper _imgbackuplisting;
	public static LabelWrapper _lblbackuplisting_filename;
	public static LabelWrapper _lblbackuplisting_atrname;
	public static LabelWrapper _lblbackuplisting_date;
	public static LabelWrapper _lblbackuplisting_details;
	public static String _pendingdeletefilename;
	public static String _backupmanager_highlightfile;
	public static String _pendingmenufilename;
	public static ButtonWrapper _btnbackuplisting_showoptions;
	public static B4JDragToMePaneView _dragpanel_backupmanager;
	public static ButtonWrapper _btnbackupmanager_rescan;
	public static ButtonWrapper _btnbackupmanager_openworkingfolder;
	public static LabelWrapper _lblbackupmanager_header_dirpath;
	public static cyclemanager[] _cycles;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static util _util;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;
	public static crypt _crypt;
	public static loc _loc;
	public static pixsysspecifics _pixsysspecifics;
	public static spazza _spazza;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;
	private static boolean processGlobalsRun;

	static {
		// Registers this class's subs by name so raised events such as "appstart" can find them.
		// It must come before any raiseEvent call, which is why it is the first statement of the
		// static block.
		ba.loadHtSubs(main.class);
		// When running inside the B4J debug shell, announce the shell and create the module
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.main", ba);
		}
		// Resets every module global to its default: objects to null, numbers to zero, strings to
		// "" rather than null. Real values are only filled in later, by process-global setup and
		// AppStart.
		__c = null;
		_txtfaryt = null;
		_btntestaryt = null;
		_mainform = null;
		_logform = null;
		_tableform = null;
		_remotedevicesform = null;
		_fx = null;
		_sp = null;
		_kvs = null;
		_astream = null;
		_xui = null;
		_sc = null;
		_bc = null;
		_toaster = null;
		_appname = "";
		_appname_mobile = "";
		_appversion = "";
		_appvendor = "";
		_tabwidth = 0.0;
		_tabheight = 0.0;
		_tabfontsize = 0;
		_tabimagesize = 0.0;
		_var_field_min_height = 0;
		_xmlfilepath = "";
		_defaultsfilepath = "";
		_iconfilepath = "";
		_json_devices_filename = "";
		_menus_autoconnect = false;
		_menus_autoselect = false;
		_digitalfont = null;
		_digitalvaluefont = null;
		_digitalfont_title = null;
		_groupfont = null;
		_color_pixsysblue = 0;
		_color_expandedpanelbg = 0;
		_tab_style_selected = "";
		_tab_style_normal = "";
		_tabhost = null;
		_tabpages = null;
		_cmbbaudrate = null;
		_cmbports = null;
		_lblstatus = null;
		_btnqueryall = null;
		_tglautoconnect = null;
		_lblport = null;
		_lblbaudrate = null;
		_lbladdress = null;
		_menubarmain = null;
		_pnlfoot = null;
		_lblfootconnection = null;
		_edtslaveaddress = null;
		_lblfoot_connectionled = null;
		_spndeviceselection = null;
		_portlist = null;
		_connecteddevice = null;
		_configurationlisten = null;
		_configurationlistit = null;
		_mbdescriptors = null;
		_lastclickedclvfield = null;
		_lastmaximizedparameter = null;
		_lasttab = null;
		_eventtimer = null;
		_lastblink = 0.0;
		_backupmap = null;
		_defaultsmap = null;
		_lblsupportedproducts_title = null;
		_clvsupportedproducts = null;
		_lblsupportedproductlisting = null;
		_imgsupportedproductlisting = null;
		_lblsupportedproductdescription = null;
		_lblsupportedproductmanual = null;
		_clvgroup = null;
		_lblpnumber = null;
		_edtvalue = null;
		_cmbvalue = null;
		_lblpchanged = null;
		_btnwriteall = null;
		_loader = null;
		_clvlogslist = null;
		_lbltitleloglist = null;
		_logslist = null;
		_pnlconnectioncustom = null;
		_pnlreadwrite = null;
		_pnldeviceselection = null;
		_pnlconnect = null;
		_lblconnecttop = null;
		_lblconnectbot = null;
		_lblparinfopnumber = null;
		_lblparinfoacronym = null;
		_lblparinfoname = null;
		_lblparinfodecs = null;
		_lblparinfomax = null;
		_lblparinfomin = null;
		_lblparinfohelp = null;
		_clvinnerspinner = null;
		_lbldeviceselectioncover = null;
		_pnlparinfoheader = null;
		_lblparinfonumbersengunit = null;
		_edtparinfonumbersset = null;
		_imglogodevice = null;
		_dragpanel_mainform = null;
		_lblgroup = null;
		_rdvisuconfiguration = null;
		_rdvisulivedata = null;
		_pnlvisuselector = null;
		_pnllivedata = null;
		_lblconnecttype = null;
		_lblconnectlink = null;
		_pnlextendedinfo = null;
		_lblextendeddescription = null;
		_lblwritemodifiedcounter = null;
		_globalsettingsdialog = null;
		_supportedproductsdialog = null;
		_b4xloadingindicator1 = null;
		_udpmodbus = null;
		_clvtablehost = null;
		_lblglobalsettings_appfolderheader = null;
		_lblglobalsettings_pollingtimeout = null;
		_lblglobalsettings_pollinginterval = null;
		_lblglobalsettings_title = null;
		_edtglobalsettings_pollingtimeout = null;
		_edtglobalsettings_pollinginterval = null;
		_lblglobalsettings_appfolder = null;
		_lblglobalsettings_remotediscovery = null;
		_swglobalsettings_remotediscovery = null;
		_swglobalsettings_autoread = null;
		_lblglobalsettings_autoread = null;
		_lblglobalsettings_linechartsessionrestore = null;
		_lblglobalsettings_xaxys = null;
		_swglobalsettings_linechartsessionrestore = null;
		_xcmbglobalsettings_xaxys = null;
		_lblglobalsettings_linechartglobalsync = null;
		_swglobalsettings_linechartglobalsync = null;
		_lblglobalsettings_linechartpollingspeed = null;
		_edtglobalsettings_linechartpollingspeed = null;
		_clvremotedevices = null;
		_btnshowremotedevices = null;
		_lblremotedevice_port = null;
		_lblremotedevice_model = null;
		_lblremotedevice_fwrev = null;
		_lblremotedevice_name = null;
		_lblremotedevice_ip = null;
		_lblremotedevice_mac = null;
		_lblremotedevice_notes = null;
		_lblremotedevice_connectdisconnect = null;
		_pnlremotedevicesavailable = null;
		_tabella_input_cnv520_21ad_pnetrtu = null;
		_tabella_output_cnv520_21ad_pnetrtu = null;
		_tabella_omni_cnv520_21ad_tcpsl = null;
		_pnlremotedeviceslisting = null;
		_btntest = null;
		_chkusebroadcast = null;
		_cmbremotedevicesform_netinterfaces = null;
		_imgremotedevice_image = null;
		_btngraphs = null;
		_lblmenutitle_files = null;
		_lblmenutitle_plotter = null;
		_lblmenutitle_remotedevices = null;
		_lblmenutitle_communication = null;
		_lblmenutitle_globals = null;
		_lblparmodbusoffset = null;
		_lblparmodbussize = null;
		_lbl_remotedevicesform_netinterfaces_title = null;
		_btnloadingcancel = null;
		_lblloading = null;
		_loaderoverlay = null;
		_loaderbox = null;
		_pnlstartuphelper = null;
		_textengine = null;
		_bbcvstartuphelper = null;
		_lblstartuphelper = null;
		_backupmanager = null;
		_lblbackupmanager_header_title = null;
		_pnlbackupmanager_header = null;
		_clvbackupmanager = null;
		_imgbackuplisting = null;
		_lblbackuplisting_filename = null;
		_lblbackuplisting_atrname = null;
		_lblbackuplisting_date = null;
		_lblbackuplisting_details = null;
		_pendingdeletefilename = "";
		_backupmanager_highlightfile = "";
		_pendingmenufilename = "";
		_btnbackuplisting_showoptions = null;
		_dragpanel_backupmanager = null;
		_btnbackupmanager_rescan = null;
		_btnbackupmanager_openworkingfolder = null;
		_lblbackupmanager_header_dirpath = null;
		_cycles = null;
		_cssutils = null;
		_dateutils = null;
		_util = null;
		_modbus = null;
		_statoprog = null;
		_valueparsing = null;
		_crypt = null;
		_loc = null;
		_pixsysspecifics = null;
		_spazza = null;
		_b4xcollections = null;
		_httputils2service = null;
		_xuiviewsutils = null;
	}

	public static Class<?> getObject() {
		return main.class;
	}

	public static void main(String[] args) {
		launch(args);
	}

	public void start(Stage stage) {
		try {
			// Asks the JavaFX Prism renderer for grayscale instead of LCD subpixel text smoothing.
			// It is set before the first Form is built here, so no window of this app is created
			// ahead of it.
			System.setProperty("prism.lcdtext", "false");
			// Publishes this instance, the one JavaFX's launch created, before any form or event
			// code runs.
			FxBA.application = this;
			// The density comes from the primary screen's DPI and scales later size conversions.
			// It has to be set before the form is initialized, or early layouts would use the
			// wrong scale.
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// Process globals are set up before the form exists, so AppStart never sees them in
			// their default null or empty state.
			initializeProcessGlobals();
			Form form = new Form();
			form.initWithStage(ba, stage, 1280.0, 720.0);
			// The raw command-line arguments are passed unparsed. With no arguments, toArray(new
			// String[0]) gives an empty array, not null. The event name is resolved by name
			// against the subs registered by loadHtSubs.
			ba.raiseEvent(null, "appstart", form, (String[]) getParameters().getRaw().toArray(new String[0]));
		} catch (Throwable e) {
			// Any failure during startup ends the process with status 1 after printing the trace.
			// Otherwise the JavaFX runtime could keep running with no window.
			BA.printException(e, true);
			System.exit(1);
		}
	}

	// Routes KEY_PRESSED events of the form's root pane to Main_KeyPressed
	public static String _addkeypressedlistener(Form form) throws Exception {
		Object handler = null;
		Reflection reflection = new Reflection();
		// The handler goes on the form's root pane rather than on one control. KEY_PRESSED events
		// bubble from the focused node up through its ancestors, so presses in any child reach it
		// unless a child consumes them first.
		reflection.Target = form.getRootPane().getObject();
		// Events arrive under the "Main_KeyPressed" prefix. Renaming that handler sub without
		// changing this string silently stops key handling.
		reflection.AddEventHandler(ba, "Main_KeyPressed", "javafx.scene.input.KeyEvent.KEY_PRESSED");
		// Subs with no declared return value return "" here.
		return "";
	}

	public static String _application_close() throws Exception {
		Common.LogImpl("6851969", "goobye app", 0);
		// Closes every UDP socket before the process ends, so none stays bound to its port after
		// the window closes.
		_udpmodbus._network_killallsockets();
		return "";
	}

	public static boolean _application_error(B4AException error, String stackTrace) throws Exception {
		try {
			// On any unhandled error the serial port is closed first, so the port is not left open
			// by a process that may be in a broken state.
			_sc._killserial();
		} catch (Exception ex) {
			// A failure while closing the port is only logged. That way the error handler never
			// throws while it is already handling another error.
			ba.setLastException(ex);
			Common.LogImpl("6786437", BA.ObjectToString(Common.LastException(ba)), 0);
		}
		// Always true, whether or not closing the serial port succeeded.
		return true;
	}

	public static void _appstart(Form form, String[] args) throws Exception {
		// AppStart is resumable. This call runs it only up to its first wait and then returns. The
		// rest runs later from the event loop, so code after this call cannot assume startup has
		// finished.
		new ResumableSub_AppStart(null, form, args).resume(ba, null);
	}

	public static void _complete(boolean success) throws Exception {}

	public static Common.ResumableSubWrapper _autoselectdevice() throws Exception {
		// A null parent means completion is reported only through the returned wrapper, not by
		// resuming a calling sub.
		ResumableSub_AutoSelectDevice rsub = new ResumableSub_AutoSelectDevice(null);
		// The sub runs synchronously until its first pause before the wrapper is returned. Any
		// work done before that pause has already happened when the caller gets control back.
		rsub.resume(ba, null);
		// Returning the wrapper lets the caller wait for the sub's completion instead of
		// continuing at once.
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static void _doneortimeout(short result) throws Exception {}
}
