package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;
import anywheresoftware.b4j.serial.Serial;
import b4a.flm.archiverplus.ArchiverPlusZip;
import b4j.example.bitmapcreator;
import b4j.example.cssutils;
import b4j.example.customlistview;
import b4j.example.dateutils;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * JavaFX entry class. All state is static, so only one set of these views and menus exists per
 * process.
 */
public class main extends Application {
	/**
	 * This is a separate instance from the one JavaFX's launch constructs and passes to start.
	 */
	public static main mostCurrent = new main();
	// ╔══════════════════════════════════════════════════════════════════════╗
	// ║ SEZIONE: DICHIARAZIONE OGGETTI MODULO                                ║
	// ║ Variabili globali del modulo                                         ║
	// ╚══════════════════════════════════════════════════════════════════════╝
	/**
	 * The package and class name strings must match this class.
	 */
	/**
	 * A single static BA serves the whole module. Every raiseEvent and resumable sub in this class
	 * is dispatched through it.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Common __c;
	public static TextInputControlWrapper.TextFieldWrapper _txtfaryt;
	public static ButtonWrapper _btntestaryt;
	/*----------------------------------------------------------------------------------------------
	* 				FORMS
	---------------------------------------------------------------------------------------------*/
	public static Form _mainform;
	public static Form _logform;
	public static Form _tableform;
	public static Form _remotedevicesform;
	/*----------------------------------------------------------------------------------------------
	* 				GLOBALS
	---------------------------------------------------------------------------------------------*/
	public static JFX _fx;
	// manage serial port list
	public static Serial _sp;
	public static keyvaluestore _kvs;
	public static AsyncStreams _astream;
	public static B4XViewWrapper.XUI _xui;
	//==============================================================
	//										GLOBAL VARIABLES
	//==============================================================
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
	/**
	 * Its current value is the baud rate used for every port in the scan, and it is stored after a
	 * successful scan.
	 */
	public static ComboBoxWrapper _cmbbaudrate;
	public static ComboBoxWrapper _cmbports;
	public static LabelWrapper _lblstatus;
	/*----------------------------------------------------------------------------------------------
	* 				UI ELEMENTS
	---------------------------------------------------------------------------------------------*/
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
	/**
	 * Keyed by backup file name, with _backupentrydata values that supply the device name for a
	 * file-name load.
	 */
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
	//Array dei Cicli del device
	public static cyclemanager[] _cycles;
	/*----------------------------------------------------------------------------------------------
	* 				CUSTOM utilities
	---------------------------------------------------------------------------------------------*/
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static util _util;
	//modbus manager
	public static modbus _modbus;
	//stato programma
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;
	public static crypt _crypt;
	public static loc _loc;
	public static pixsysspecifics _pixsysspecifics;
	public static spazza _spazza;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;
	public static LabelWrapper _lblfoot_serialled;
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

	public static _backupentrydata _backup_buildentrydata(String _filename, String _filepath) throws Exception {
		String _atrname = "";
		List _lines = null;
		String _firstline = "";
		int _atrstart = 0;
		String _atrname_part = "";
		int _br1 = 0;
		int _br2 = 0;
		int _formatrev = 0;
		String _sourceos = "";
		String _sourceapp = "";
		String _sourceappver = "";
		String _inside = "";
		String[] _parts = null;
		String _imgfile = "";
		boolean _found = false;
		int _i = 0;
		_backupentrydata _entry = new _backupentrydata();
		// Every early return hands back an entry whose IsInitialized is false: missing file, read
		// failure, empty file, or no usable name.
		if (Common.File.Exists(_filepath, _filename) == false)
			return _entry;

		_atrname = "";
		try {
			_lines = new List();
			_lines = Common.File.ReadList(_filepath, _filename);
			if (_lines.getSize() == 0)
				return _entry;

			_firstline = BA.ObjectToString(_lines.Get((int) (0)));
		} catch (Exception e) {
			ba.setLastException(e);
			return _entry;
		}
		_atrstart = _firstline.indexOf("=");
		if (_atrstart == -1)
			return _entry;

		// The device name is the rest of the first line after its first '=', trimmed. A header
		// with no '=', or nothing after it, yields an uninitialized entry.
		_atrname_part = _firstline.substring((int) (_atrstart + 1)).trim();
		if (_atrname_part.length() == 0)
			return _entry;

		_atrname = _atrname_part;
		_formatrev = 0;
		_sourceos = "";
		_sourceapp = "";
		_sourceappver = "";
		// Newer files carry [OS<->Application<->Version] in the header line
		_br1 = _firstline.indexOf("[");
		_br2 = _firstline.indexOf("]");
		// Both brackets must be present with ']' after '['. FormatRev becomes 1 even when the
		// block splits into fewer than three parts; the source fields then stay empty.
		if (_br1 != -1 && _br2 != -1 && _br2 > _br1) {
			_inside = _firstline.substring((int) (_br1 + 1), (int) (_br2));
			_parts = anywheresoftware.b4a.keywords.Regex.Split("<->", _inside);
			if (_parts.length >= 3) {
				_sourceos = _parts[0];
				_sourceapp = _parts[1];
				_sourceappver = _parts[2];
			}
			_formatrev = 1;
		}
		_imgfile = "nodevice.png";
		_found = false;
		{
			final int step32 = 1;
			final int limit32 = (int) (_mbdescriptors.getSize() - 1);
			_i = (int) (0);
			for (; _i <= limit32; _i = _i + step32) {
				_mbdescriptor _desc = (_mbdescriptor) _mbdescriptors.Get(_i);
				// Case-insensitive but untrimmed comparison; the first matching descriptor wins
				// and the loop stops.
				if (_desc.name.toLowerCase(Common.stringLocale).equals(_atrname.toLowerCase(Common.stringLocale))) {
					// The descriptor's icon is used only if the file exists in the icon folder,
					// otherwise "nodevice.png" stays.
					if (Common.File.Exists(_iconfilepath, _desc.image)) {
						_imgfile = _desc.image;
					}

					_found = true;
					break;
				}
			}
		}
		// An unmatched name overrides the header revision, so the listing shows "Unknown Device"
		// even for a file that carried a bracket block.
		if (_found == false) {
			_formatrev = -1;
		}
		_entry.Initialize();
		_entry.FileName = _filename;
		_entry.FilePath = _filepath;
		// The listed date is the file's last-modified time, not a value read from its content.
		_entry.CreationDate = Common.File.LastModified(_filepath, _filename);
		_entry.ATRNAME = _atrname;
		_entry.SourceOS = _sourceos;
		_entry.SourceApplication = _sourceapp;
		_entry.SourceAppVersion = _sourceappver;
		_entry.ImageFile = _imgfile;
		_entry.FormatRev = _formatrev;
		return _entry;
	}

	public static String _backup_getatrnamefromfile(String _filepath, String _filename) throws Exception {
		List _lines = null;
		try {
			_lines = new List();
			_lines = Common.File.ReadList(_filepath, _filename);
		} catch (Exception e) {
			ba.setLastException(e);
			// A read failure is logged and treated as having no name.
			Common.LogImpl("66815749", BA.ObjectToString(Common.LastException(ba)), 0);
			return "";
		}
		if (_lines.IsInitialized() && _lines.getSize() > 0) {
			String _firstline = BA.ObjectToString(_lines.Get((int) (0)));
			// Only a first line mentioning "Device" or "device" is treated as a header; anything
			// else returns "".
			if (_firstline.contains("Device") || _firstline.contains("device")) {
				// The name follows the last tab or '=' separator
				double _sep = Common.Max(_firstline.lastIndexOf("\t"), _firstline.lastIndexOf("="));
				return _firstline.substring((int) (_sep) + 1).trim();
			}
		}
		return "";
	}

	public static Common.ResumableSubWrapper _backup_indexall() throws Exception {
		// Runs the resumable sub up to its first wait, then returns a wrapper the caller can wait
		// on for completion.
		ResumableSub_Backup_IndexAll rsub = new ResumableSub_Backup_IndexAll(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
				rsub);
	}

	public static Common.ResumableSubWrapper _backup_load(String _filename) throws Exception {
		ResumableSub_Backup_Load rsub = new ResumableSub_Backup_Load(null, _filename);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
				rsub);
	}

	public static void _backup_menuselected_action() throws Exception {
		new ResumableSub_Backup_MenuSelected_Action(null).resume(ba, null);
	}

	public static List _backup_populatelist() throws Exception {
		String _key = "";
		Common.LogImpl("66946818", "Backup_PopulateList", 0xff0000ff);
		List _devnames = new List();
		_devnames.Initialize();
		// With _connection_status equal to 2, only the connected device's defaults entry and its
		// matching backups are listed.
		if (_statoprog._connection_status == 2) {
			int group24 = _defaultsmap.getSize();
			int index24 = 0;
			for (; index24 < group24; index24++) {
				_key = BA.ObjectToString(_defaultsmap.Keys().Get(index24));
				// Exact, case-sensitive match on map values; the break keeps the "[DEFAULTS]"
				// entry to at most one.
				if (_defaultsmap.Get((Object) (_key)).equals((Object) (_connecteddevice._atrname))) {
					_devnames.Add((Object) ("[DEFAULTS] " + _connecteddevice._atrname));
					break;
				}
			}
			int groupLen32 = _backupmap.getSize();
			int index32 = 0;
			for (; index32 < groupLen32; index32++) {
				_key = BA.ObjectToString(_backupmap.Keys().Get(index32));
				// Backup keys are matched against the connected name case-insensitively and
				// trimmed.
				if (((_backupentrydata) _backupmap.Get((Object) (_key))).ATRNAME
						.toLowerCase(Common.stringLocale).trim()
						.equals(_connecteddevice._atrname.toLowerCase(Common.stringLocale).trim())) {
					_devnames.Add((Object) (_key));
				}
			}
			return _devnames;
		}
		// Otherwise the defaults entry needs an initialized device with a nonzero _main_id, and
		// every backup key is listed.
		if (_connecteddevice.IsInitialized() && _connecteddevice._main_id != 0) {
			_devnames.Add((Object) ("[DEFAULTS] " + _connecteddevice._atrname));
		}
		int groupLen12 = _backupmap.getSize();
		int index12 = 0;
		for (; index12 < groupLen12; index12++) {
			_devnames.Add((Object) (BA.ObjectToString(_backupmap.Keys().Get(index12))));
		}
		return _devnames;
	}

	public static Common.ResumableSubWrapper _backup_save() throws Exception {
		ResumableSub_Backup_Save rsub = new ResumableSub_Backup_Save(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
				rsub);
	}

	public static Common.ResumableSubWrapper _backup_selectdeviceandload(String _fullpath) throws Exception {
		ResumableSub_Backup_SelectDeviceAndLoad rsub = new ResumableSub_Backup_SelectDeviceAndLoad(null, _fullpath);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
				rsub);
	}

	public static void _backupmanager_delete_action() throws Exception {
		new ResumableSub_BackupManager_Delete_Action(null).resume(ba, null);
	}

	public static void _msgbox_result(int _result) throws Exception {
	}

	public static String _backupmanager_open() throws Exception {
		List _sortedlist = null;
		_backupentrydata _entry = null;
		_backupentrydata _e = null;
		List _connectedentries = null;
		List _otherentries = null;
		int _i = 0;
		String _key = "";
		anywheresoftware.b4a.BA.IterableList group52;
		int index52, groupLen52;
		anywheresoftware.b4a.BA.IterableList group71, group83;
		int index71, groupLen71, index83, groupLen83;
		B4XViewWrapper _listingpanel = null;
		JavaObject _oldbtnfx = null;
		JavaObject _contextmenu = null;
		JavaObject _items = null;
		int _itemcount = 0;
		int _j = 0;
		JavaObject _item = null;
		anywheresoftware.b4a.BA.IterableList group90;
		int index90, groupLen90;
		String _infolistcomma = "";
		int _foundindex = -1;
		String _connectedatrnamelower = "";
		boolean _hasconnecteddevice = false;
		// UI events are suppressed while the list is rebuilt and re-enabled only after all rows
		// are added.
		statoprog._ignoreuievents = true;
		_hasconnecteddevice = (_statoprog._connection_status == 2)
				&& _connecteddevice.IsInitialized();
		_connectedatrnamelower = "";
		if (_hasconnecteddevice == true)
			_connectedatrnamelower = _connecteddevice._atrname.toLowerCase(Common.stringLocale).trim();
		_sortedlist = new List();
		_sortedlist.Initialize();
		if (_hasconnecteddevice == true) {
			// Backups of the connected device come first, each group newest first
			_connectedentries = new List();
			_otherentries = new List();
			_connectedentries.Initialize();
			_otherentries.Initialize();
			group52 = _backupmap.Keys();
			groupLen52 = group52.getSize();
			index52 = 0;
			for (; index52 < groupLen52; index52++) {
				_key = BA.ObjectToString(group52.Get(index52));
				_entry = (_backupentrydata) _backupmap.Get((Object) (_key));
				if (_entry.ATRNAME.toLowerCase(Common.stringLocale).trim()
						.equals((Object) (_connectedatrnamelower))) {
					_connectedentries.Add((Object) (_entry));
				} else {
					_otherentries.Add((Object) (_entry));
				}
			}
			// Newest first within each group; the connected device's group is appended before the
			// rest.
			_connectedentries.SortType("CreationDate", false);
			_otherentries.SortType("CreationDate", false);
			group71 = _connectedentries;
			index71 = 0;
			groupLen71 = group71.getSize();
			for (; index71 < groupLen71; index71++) {
				_e = (_backupentrydata) group71.Get(index71);
				_sortedlist.Add((Object) (_e));
			}
			group83 = _otherentries;
			index83 = 0;
			groupLen83 = group83.getSize();
			for (; index83 < groupLen83; index83++) {
				_e = (_backupentrydata) group83.Get(index83);
				_sortedlist.Add((Object) (_e));
			}
		} else {
			group90 = _backupmap.Keys();
			groupLen90 = group90.getSize();
			index90 = 0;
			for (; index90 < groupLen90; index90++) {
				_key = BA.ObjectToString(group90.Get(index90));
				_entry = (_backupentrydata) _backupmap.Get((Object) (_key));
				_sortedlist.Add((Object) (_entry));
			}
			_sortedlist.SortType("CreationDate", false);

		}
		_backupmanager.setTitle(_loc._alize("Backup Manager"));
		_clvbackupmanager._clear();
		{
			final int step110 = 1;
			final int limit110 = (int) (_sortedlist.getSize() - 1);
			_i = (int) (0);
			for (; _i <= limit110; _i = _i + step110) {
				_entry = (_backupentrydata) _sortedlist.Get(_i);
				_listingpanel = new B4XViewWrapper();
				_listingpanel = _xui.CreatePanel(ba, "");
				_listingpanel.SetLayoutAnimated((int) (0), (int) (0), (int) (0),
						Common.DipToCurrent((int) (400)), Common.DipToCurrent((int) (80)));
				// After LoadLayout the listing fields point at this row's views, so every row must
				// be filled in before the next layout is loaded.
				_listingpanel.LoadLayout("BackupManager_Listing", ba);
				_oldbtnfx = new JavaObject();
				_oldbtnfx.InitializeStatic("javafx.scene.control.Button");
				_oldbtnfx = (JavaObject) AbsObjectWrapper.ConvertToWrapper(
						new JavaObject(),
						_btnbackuplisting_showoptions.getObject());
				_contextmenu = new JavaObject();
				_contextmenu = (JavaObject) AbsObjectWrapper.ConvertToWrapper(
						new JavaObject(),
						_oldbtnfx.RunMethod("getContextMenu", (Object[]) (Common.Null)));

				((JavaObject) AbsObjectWrapper
						.ConvertToWrapper(
								new JavaObject(),
								_contextmenu.RunMethod("getProperties", (Object[]) (Common.Null))))
						.RunMethod("put", new Object[] { (Object) ("FILENAME"), (Object) (_entry.FileName) });

				_items = new JavaObject();
				_items = (JavaObject) AbsObjectWrapper.ConvertToWrapper(
						new JavaObject(),
						_contextmenu.RunMethod("getItems", (Object[]) (Common.Null)));
				// Upper bound is size minus one for the inclusive loop; a menu with no items gives
				// -1 and the loop does not run.
				_itemcount = (int) (BA.ObjectToNumber(_items.RunMethod("size", (Object[]) (Common.Null)))
						- 1);
				{
					final int step124 = 1;
					final int limit124 = _itemcount;
					_j = (int) (0);
					for (; _j <= limit124; _j = _j + step124) {
						_item = new JavaObject();
						_item = (JavaObject) AbsObjectWrapper.ConvertToWrapper(
								new JavaObject(),
								_items.RunMethod("get", new Object[] { (Object) (_j) }));

						// Each row loads its own menu, so item texts are localized again per row.
						_item.RunMethod("setText", new Object[] {
								(Object) (_loc._alize(BA
										.ObjectToString(_item.RunMethod("getText", (Object[]) (Common.Null)))))
						});
					}
				}
				_imgbackuplisting.SetImage(
						_fx.LoadImage(_iconfilepath, _entry.ImageFile).getObject());
				_lblbackuplisting_atrname.setText(_entry.ATRNAME);
				_lblbackuplisting_filename.setText(_entry.FileName);
				_lblbackuplisting_date.setText(DateTime.Date(_entry.CreationDate));
				_infolistcomma = "";
				// FormatRev 1 shows version and OS, e.g. version "2.1" and OS "Win" give "v2.1 ·
				// Win"; -1 and 0 show fixed localized labels.
				if (_entry.FormatRev == 1) {
					if (_entry.SourceAppVersion.length() > 0) {
						_infolistcomma = "v" + BA.ObjectToString(_entry.SourceAppVersion);
					}
					if (_entry.SourceOS.length() > 0) {
						_infolistcomma = _infolistcomma + " · " + BA.ObjectToString(_entry.SourceOS);
					}
				} else if (_entry.FormatRev == -1) {
					_infolistcomma = _loc._alize("Unknown Device");
				} else {
					_infolistcomma = _loc._alize("Legacy format");
				}

				_lblbackuplisting_details.setText(_infolistcomma);
				_btnbackuplisting_showoptions.setTag(_entry.FileName);
				boolean _canapply = true;
				// Without a connected device every backup counts as applicable.
				if (_hasconnecteddevice == true) {
					_canapply = _entry.ATRNAME.toLowerCase(Common.stringLocale).trim().equals((Object) (_connectedatrnamelower));
				}
				// The highlighted file takes precedence over striping, and its index is kept so
				// the list can scroll to it.
				if (_entry.FileName.equals((Object) (_backupmanager_highlightfile))) {
					_listingpanel.setColor(_xui.Color_RGB((int) (210), (int) (245), (int) (210)));
					_foundindex = (int) (_i);
				} else {
					if (_canapply == true) {
						// Only applicable rows get the light stripe on even indexes; dimmed rows
						// keep the default background.
						if (_i % 2 == 0) {
							_listingpanel.setColor(_xui.Color_RGB((int) (252), (int) (253), (int) (255)));
						}
					}
				}

				// Backups of other devices are dimmed
				if (_canapply == false) {
					_listingpanel.SetAlphaAnimated((int) (0), (float) (0.45));
				}

				// The file name is stored as the item's value.
				_clvbackupmanager._add(_listingpanel, (Object) (_entry.FileName));
			}
		}
		if (_foundindex >= 0) {
			_clvbackupmanager._scrolltoitem(_foundindex);
		}

		statoprog._ignoreuievents = false;
		// Show is called only when the form is not yet visible, so a refresh reuses the open
		// window.
		if (_backupmanager.getShowing() == false)
			_backupmanager.Show();
		// The count covers every listed entry, including dimmed ones from other devices.
		_lblbackupmanager_header_title.setText(_loc._alize("Found") + " "
				+ BA.NumberToString(_sortedlist.getSize()) + " " + _loc._alize("configurations in")
				+ ":");
		_lblbackupmanager_header_dirpath.setText(_statoprog._userdatafolder);
		_btnbackupmanager_openworkingfolder.setTooltipText(
				_loc._alize("Opens the application data folder in file explorer"));
		_btnbackupmanager_rescan
				.setTooltipText(_loc._alize("Refresh listed files"));
		return "";
	}

	public static void _backupmanager_rename_action() throws Exception {
		new ResumableSub_BackupManager_Rename_Action(null).resume(ba, null);
	}

	public static void _bbcv_linkclicked(String _url) throws Exception {
		new ResumableSub_BBCV_LinkClicked(null, _url).resume(ba, null);
	}

	public static void _blickcom() throws Exception {
		new ResumableSub_BlickCOM(null).resume(ba, null);
	}

	public static Common.ResumableSubWrapper _bringactivewindowtofront() throws Exception {
		ResumableSub_BringActiveWindowToFront rsub = new ResumableSub_BringActiveWindowToFront(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
				rsub);
	}

	public static String _btnbackuplisting_showoptions_action() throws Exception {
		JavaObject _oldbtnfx = null;
		JavaObject _btnfx = null;
		JavaObject _contextmenu = null;
		JavaObject _side = null;
		ButtonWrapper _sb = null;
		_sb = new ButtonWrapper();
		// The clicked row's button; each row has its own button and context menu.
		_sb = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
				(Button) Common.Sender(ba));
		_oldbtnfx = new JavaObject();
		_oldbtnfx.InitializeStatic("javafx.scene.control.Button");
		_btnfx = new JavaObject();
		_btnfx = (JavaObject) AbsObjectWrapper.ConvertToWrapper(
				new JavaObject(), _sb.getObject());
		_contextmenu = new JavaObject();
		_contextmenu = (JavaObject) AbsObjectWrapper.ConvertToWrapper(
				new JavaObject(),
				_btnfx.RunMethod("getContextMenu", (Object[]) (Common.Null)));
		_side = new JavaObject();
		_side.InitializeStatic("javafx.geometry.Side");
		// Opens the context menu just below the button
		_contextmenu.RunMethod("show",
				new Object[] { _btnfx.getObject(), _side.GetField("BOTTOM"), (Object) (0.0), (Object) (0.0) });
		return "";
	}

	public static String _btnbackupmanager_openworkingfolder_click() throws Exception {
		// A blank user data folder is not passed on to the explorer call.
		if (_statoprog._userdatafolder.trim().equals("") == false) {
			_util._openfolderinexplorer(_statoprog._userdatafolder);
		}
		return "";
	}

	public static void _btnbackupmanager_rescan_click() throws Exception {
		new ResumableSub_btnBackupManager_Rescan_Click(null).resume(ba, null);
	}

	public static String _btncryptregenfiles_click() throws Exception {
		_crypt._encrypteverything();
		return "";
	}

	public static String _btngraphs_click() throws Exception {
		plotter _plt = null;
		// Ignored while UI events are suppressed or no device is loaded.
		if (statoprog._ignoreuievents == true || statoprog._device_loaded == false)
			return "";
		_plt = new plotter();
		_plt._initialize(ba);
		_plt._show();
		return "";
	}

	public static void _btnqueryall_click() throws Exception {
		new ResumableSub_btnQueryAll_Click(null).resume(ba, null);
	}

public static String  _btnshowremotedevices_click() throws Exception{
_pnlremotedeviceslisting.setVisible(_pnlremotedeviceslisting.getVisible()==false);
_pnlremotedeviceslisting.setEnabled(_pnlremotedeviceslisting.getVisible());
_remotedevices_populateuilist();
return "";
}

	public static void _btntest_click() throws Exception {
		new ResumableSub_btnTest_Click(null).resume(ba, null);
	}

	public static void _btntestaryt_click() throws Exception {
		new ResumableSub_btnTestAryt_Click(null).resume(ba, null);
	}

public static void  _btntriggerexecute_click() throws Exception{
ResumableSub_btnTriggerExecute_Click rsub = new ResumableSub_btnTriggerExecute_Click(null);
rsub.resume(ba, null);
}

	public static void _btnwriteall_click() throws Exception {
		new ResumableSub_btnWriteAll_Click(null).resume(ba, null);
	}

public static String  _centerloader() throws Exception{
// the box keeps its size and sits in the middle of the overlay
_loaderbox.SetLayoutAnimated((int) (0),(_loaderoverlay.getWidth()-_loaderbox.getWidth())/(double)2,(_loaderoverlay.getHeight()-_loaderbox.getHeight())/(double)2,_loaderbox.getWidth(),_loaderbox.getHeight());
return "";
}

/**
 * Returns "true" when the value is accepted, "false" when it is not a multiple of the "xN" step,
 * and a readable message for any other failure. Only IP types and "editfield" are checked; any
 * other UI type is always accepted.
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
// The IP check comes first, so IP parameters never reach the minimum, maximum or step checks.
if (_p._uitype.toLowerCase().equals("ip") || _p._uitype.toLowerCase().equals("ipstring")) { 
 // an IP address needs four numeric octets in the range 0..255
_ipparts = Regex.Split("\\.", _value);
// "192.168.1" splits into three parts and is rejected.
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
_multiple = (int) (Double.parseDouble(_decimals.substring(1)));
// With "x5", "15" passes and "12" fails. With "x0" every value fails, because a double modulo zero
// is NaN and NaN never equals 0.
if (!Common.IsNumber(_value) || Double.parseDouble(_value) % _multiple != 0) { 
_logger(_p._pnumber+"   INVALID VALUE. Must be multiple of "+BA.NumberToString(_multiple));
// The caller turns this "false" into "Value out of range!".
if (true) return BA.ObjectToString(false);
 };
 };
 // for string parameters minimum and maximum are lengths
if (_p._isstringtype()) { 
// With a minimum of "3", the two-character "ab" gets "Required 3 characters". An empty minimum or
// maximum skips that bound.
if (!_min.equals("") && _value.length()<Double.parseDouble(_min)) { 
if (true) return "Required "+_min+" characters";};
if (!_max.equals("") && _value.length()>Double.parseDouble(_max)) { 
if (true) return "Max "+_max+" characters";};
if (true) return "true";
 };
if (!Common.IsNumber(_value.trim())) { 
if (true) return "Not a valid number";};
// The limits are compared only after _setdecimals has formatted them, and the message shows that
// formatted text. A limit that is empty or not numeric after formatting is skipped.
_minvalue = _valueparsing._setdecimals(_min,_decimals,_p._ptype,false);
_maxvalue = _valueparsing._setdecimals(_max,_decimals,_p._ptype,false);
if (!_minvalue.equals("") && Common.IsNumber(_minvalue) && Double.parseDouble(_value)<Double.parseDouble(_minvalue)) { 
if (true) return "Must be >= "+_minvalue;};
if (!_maxvalue.equals("") && Common.IsNumber(_maxvalue) && Double.parseDouble(_value)>Double.parseDouble(_maxvalue)) { 
if (true) return "Must be <= "+_maxvalue;};
 };
return "true";
}

public static void  _clvbackupmanager_itemclick(int _index,Object _value) throws Exception{
ResumableSub_clvBackupManager_ItemClick rsub = new ResumableSub_clvBackupManager_ItemClick(null,_index,_value);
rsub.resume(ba, null);
}

public static void  _clvfield_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
new ResumableSub_ClvField_MouseClicked(null,_eventdata).resume(ba, null);
}

public static String  _clvgroup_itemclick(int _index,Object _value) throws Exception{
parameter _p = null;
_p = (parameter) (_value);
_p._testflag = true;
return "";
}

public static void  _clvinnerspinner_itemclick(int _index,Object _value) throws Exception{
new ResumableSub_clvInnerSpinner_ItemClick(null,_index,_value).resume(ba, null);
}

public static void  _clvremotedevices_itemclick(int _index,Object _value) throws Exception{
ResumableSub_clvRemoteDevices_ItemClick rsub = new ResumableSub_clvRemoteDevices_ItemClick(null,_index,_value);
rsub.resume(ba, null);
}

public static String  _cmbbaudrate_selectedindexchanged(int _index,Object _value) throws Exception{
// The label is updated only in manual mode, for example "9600 bd on COM3 slave:1".
if (_menus_autoconnect==false) { 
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

// Each entry's new value replaces only the bits its mask covers; the other bits keep currentRaw
public static int  _composemaskedword(int _currentraw,List _grouplist) throws Exception{
int _word = _currentraw;
for (int _i = 0; _i <= _grouplist.getSize()-1; _i++) {
Map _entry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_i));
parameter _par = (parameter) _entry.Get((Object)("par"));
parameter _mockpar = (parameter) _entry.Get((Object)("mockpar"));
int _mask = Bit.ParseInt(_par._mask.trim(),(int) (2));
int _value = (int) (Double.parseDouble(_mockpar._value_hasbeenmodified ? _mockpar._value_new : _mockpar._value_decoded));
_word = Bit.Or(Bit.And(_word,Bit.Xor(_mask,(int) (0xffff))),Bit.And(_value,_mask));
}
return _word;
}

/**
 * The wrapper lets a caller wait for the connection attempt. The sub runs right away until its
 * first wait.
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

public static String  _connection_newdata(byte[] _data) throws Exception{
int[] _ints = null;
int _i = 0;
short[] _shorts = null;
// A 32-bit parameter layout decodes as ints, any other layout as shorts. The data is only logged.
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
// The socket is bound to the given host and port before it is handed to the UDPSocket. A host that
// cannot be resolved or a port already in use lands in the catch block.
_dso.InitializeNewInstance("java.net.DatagramSocket",new Object[]{(Object)(_port),_inetaddr.getObject()});
_udp = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _udpsock);
 // the class name is what follows the first space of the class description
_intfname = BA.ObjectToString(getObject());
_intfname = _intfname.substring((int) (_intfname.indexOf(" ")+1));
_eventname = new JavaObject();
_eventname.InitializeStatic(_intfname);
// The socket must be initialized here and not by the caller, or it is not bound to the requested
// host.
_udp.RunMethod("init",new Object[]{(Object)(_eventname.GetField("ba")),(Object)(_event),(Object)(_maxpacketsize),_dso.getObject()});
if (true) return true;
 } 
       catch (Exception e20) {
			// Any failure is logged and reported as false, so callers must check the result before
			// using the socket.
			ba.setLastException(e20);Common.LogImpl("165550",BA.ObjectToString(Common.LastException(ba)),0);
if (true) return false;
 };
return false;
}

// A dimmed overlay over the main form's root pane, with the "loading" layout in a centred box
public static String  _createloader() throws Exception{
_loaderoverlay = _xui.CreatePanel(ba,"");
_loaderoverlay.setColor(_xui.Color_ARGB((int) (120),(int) (0),(int) (0),(int) (0)));
_mainform.getRootPane().AddNode((Node)(_loaderoverlay.getObject()),0,0,_mainform.getWidth(),_mainform.getWindowHeight());
_loaderbox = _xui.CreatePanel(ba,"");
_loaderoverlay.AddView(_loaderbox.getObject(),0,0,Common.DipToCurrent((int) (300)),Common.DipToCurrent((int) (100)));
_loaderbox.LoadLayout("loading",ba);
_centerloader();
return "";
}

// One cycle editor per device cycle, numbered from 1, keyed by the parameter whose trigger opens it
public static String  _cycles_initialize() throws Exception{
_cycles = new cyclemanager[(int) (Common.Max(0,_connecteddevice._modbus_cycles_count))];
for (int _cy = 1; _cy <= _cycles.length; _cy++) {
_cycles[_cy-1] = new cyclemanager();
_cycles[_cy-1]._initialize(ba,_connecteddevice._atrname,_cy,_cycles_resolvesentinelid(_cy));
}
return "";
}

public static Common.ResumableSubWrapper  _cycles_readall() throws Exception{
ResumableSub_Cycles_ReadAll rsub = new ResumableSub_Cycles_ReadAll(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

	// cycleNumber == -1 reverts every cycle, otherwise it is the 1-based index of the cycle to revert
	public static String _cycles_resetchanges(int cycleNumber) throws Exception {
		if (_cycles != null && _cycles.length != 0) {
			if (cycleNumber == -1) {
				int last = _cycles.length - 1;
				for (int index = 0; index <= last; index++) {
					_cycles[index]._revertcycle();
				}
				Common.LogImpl("610027017",
						"[CYCLES] revert di TUTTI i " + BA.NumberToString(_cycles.length) + " cicli", 0);
			} else {
				// An out-of-range number is only logged. Nothing is reverted and nothing is
				// redrawn.
				if (cycleNumber < 1 || cycleNumber > _cycles.length) {
					Common.LogImpl("610027019",
							"[CYCLES] Cycles_ResetChanges: ciclo " + BA.NumberToString(cycleNumber) + " fuori range (1.."
							+ BA.NumberToString(_cycles.length) + ")", 0);
					return "";
				}
				_cycles[cycleNumber - 1]._revertcycle();
				Common.LogImpl("610027023", "[CYCLES] revert ciclo " + BA.NumberToString(cycleNumber), 0);
			}
			// This redraw runs after both the revert-all and single-cycle branches. It does not
			// run when nothing was reverted.
			_drawmodified();
			return "";
		}
		// Reached when _cycles is null or empty. The request is only logged.
		Common.LogImpl("610027010", "[CYCLES] Cycles_ResetChanges: nessun ciclo caricato, ignoro", 0);
		return "";
	}

	// Reverts the cycle whose sentinel parameter is the given one
	public static String _cycles_resetchangesfromparam(parameter param) throws Exception {
		if (_cycles != null && _cycles.length != 0) {
			int last = _cycles.length - 1;
			for (int index = 0; index <= last; index++) {
				if (_cycles[index]._cycle_key_parameter.equals(param._pnumber)) {
					// _cycles_resetchanges takes a 1-based cycle number, so the array index is
					// shifted up by one here. Only the first cycle whose sentinel matches is
					// reverted.
					_cycles_resetchanges(index + 1);
					return "";
				}
			}
			Common.LogImpl("610092552",
					"[CYCLES] Cycles_ResetChangesFromParam: nessun ciclo con sentinella " + param._pnumber, 0);
			return "";
		}
		return "";
	}

	// Finds the parameter whose trigger opens the given cycle editor; returns its number or ""
	public static String _cycles_resolvesentinelid(int cycleNumber) throws Exception {
		String expectedTrigger = "Cycles_Show(" + BA.NumberToString(cycleNumber) + ")";
		// This expects _connecteddevice and its _parametri list to be initialized. The method does
		// not check either of them.
		int last = _connecteddevice._parametri.getSize() - 1;
		for (int index = 0; index <= last; index++) {
			parameter param = (parameter) _connecteddevice._parametri.Get(index);
			// The action name is compared case-insensitively, but the value only has its spaces
			// stripped and stays case-sensitive. For example, "Cycles_Show( 2 )" matches cycle 2,
			// while "cycles_show(2)" does not. The first matching parameter wins.
			if (param._trigger_action.toLowerCase(Common.stringLocale).equals("callsub2")
					&& param._trigger_value.replace(" ", "").equals(expectedTrigger)) {
				return param._pnumber;
			}
		}
		return "";
	}

	public static String _cycles_show(int cycleNumber) throws Exception {
		if (_cycles != null && _cycles.length != 0) {
			if (cycleNumber >= 1 && cycleNumber <= _cycles.length) {
				cyclemanager cycle = _cycles[cycleNumber - 1];
				// A cycle slot that exists but is not initialized is skipped, so no editor opens.
				if (!cycle.IsInitialized()) {
					_logger("Cycles_Show: istanza ciclo " + BA.NumberToString(cycleNumber)
							+ " non inizializzata. Trigger ignorato.");
					return "";
				}
				Common.LogImpl("69961489", "[CYCLES] apertura editor ciclo " + BA.NumberToString(cycleNumber), 0);
				cycle._show();
				return "";
			}
			_logger("Cycles_Show: ciclo " + BA.NumberToString(cycleNumber) + " fuori range (atteso 1.."
					+ BA.NumberToString(_cycles.length) + "). Trigger ignorato.");
			return "";
		}
		_logger("Cycles_Show: nessun ciclo caricato (device non letto o senza cicli). Ciclo " + BA.NumberToString(cycleNumber)
				+ " ignorato.");
		// Only the no-cycles case shows a toast. An out-of-range number is only logged.
		_toaster._show(loc._alize("No cycles loaded. Read the device first."));
		return "";
	}

	public static Common.ResumableSubWrapper _cycles_writeall() throws Exception {
		// resume runs the sub until its first wait. The returned wrapper lets callers wait for it
		// to complete.
		ResumableSub_Cycles_WriteAll writeAll = new ResumableSub_Cycles_WriteAll(null);
		writeAll.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), writeAll);
	}

	public static long _debug_speedtest_nanonow() throws Exception {
		JavaObject system = new JavaObject();
		system.InitializeStatic("java.lang.System");
		// nanoTime is only meaningful as a difference between two readings, not as a clock time.
		return BA.ObjectToLongNumber(system.RunMethod("nanoTime", (Object[]) Common.Null));
	}

	public static Common.ResumableSubWrapper _debug_speedtest_run(int arg1, int arg2, int arg3) throws Exception {
		ResumableSub_DEBUG_SPEEDTEST_Run run = new ResumableSub_DEBUG_SPEEDTEST_Run(null, arg1, arg2, arg3);
		run.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), run);
	}

	public static Common.ResumableSubWrapper _debug_speedtest_sweep(int arg1, int arg2) throws Exception {
		ResumableSub_DEBUG_SPEEDTEST_Sweep sweep = new ResumableSub_DEBUG_SPEEDTEST_Sweep(null, arg1, arg2);
		sweep.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sweep);
	}

	public static void _denied(B4XViewWrapper view) throws Exception {
		new ResumableSub_Denied(null, view).resume(ba, null);
	}

	public static Common.ResumableSubWrapper _device_load(String path) throws Exception {
		ResumableSub_Device_Load load = new ResumableSub_Device_Load(null, path);
		load.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), load);
	}

	public static String _disconnect() throws Exception {
		// Type 0 closes both the serial and the UDP link, 1 closes only serial, and 2 closes only
		// UDP. Any other value just resyncs the UI below.
		switch (BA.switchObjectToInt(statoprog._connection_type, 0, 1, 2)) {
			case 0:
				if (_sc.IsInitialized()) {
					_sc._killserial();
				}
				if (_udpmodbus.IsInitialized()) {
					_udpmodbus._remotedevice_disconnect();
					_logger(loc._alize("Disconnected from remote device"));
					_toaster._show(loc._alize("Disconnected from remote device"));
				}
				break;
			case 1:
				if (_sc.IsInitialized()) {
					_sc._killserial();
				}
				break;
			case 2:
				if (_udpmodbus.IsInitialized()) {
					_udpmodbus._remotedevice_disconnect();
					_logger(loc._alize("Disconnected from remote device"));
					_toaster._show(loc._alize("Disconnected from remote device"));
				}
				break;
			default:
				break;
		}
		// This runs even when no connection was open, so the UI always reflects the current state.
		_syncui();
		return "";
	}

	public static void _drag_backupmanager_receivedfilepath(String path) throws Exception {
		new ResumableSub_Drag_BackupManager_ReceivedFilePath(null, path).resume(ba, null);
	}

	public static void _drag_main_receivedfilepath(String path) throws Exception {
		new ResumableSub_Drag_Main_ReceivedFilePath(null, path).resume(ba, null);
	}

	// Updates the pending-changes counter, its tooltip and the flags on the tab pages
	public static String _drawmodified() throws Exception {
		// Without a loaded device and parameter list, this does nothing, and the tab flags are
		// left as they were.
		if (_connecteddevice.IsInitialized() && _connecteddevice._parametri.IsInitialized()) {
			List modified = _connecteddevice._previewmodified();
			if (modified.getSize() != 0) {
				_lblwritemodifiedcounter.setText(BA.NumberToString(modified.getSize()) + " " + loc._alize("pending"));
				String tooltip = loc._alize("Modified parameters") + ": \n";
				int last = modified.getSize() - 1;
				for (int index = 0; index <= last; index++) {
					parameter param = (parameter) modified.Get(index);
					tooltip = tooltip + "[" + param._pnumber + "]" + param._pname + "\n";
				}
				_setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_lblwritemodifiedcounter.getObject()), tooltip);
				// The pending counter turns red only when the connection status is 2. Any other
				// status uses the fixed color above.
				if (statoprog._connection_status != 2) {
					B4XViewWrapper counterView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_lblwritemodifiedcounter.getObject());
					counterView.setTextColor(-3355444);
				} else {
					B4XViewWrapper counterView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
							_lblwritemodifiedcounter.getObject());
					counterView.setTextColor(B4XViewWrapper.XUI.Color_RGB(210, 0, 0));
				}
			} else {
				// With nothing pending, the label is cleared but still gets a tooltip saying there
				// are no modified parameters.
				_lblwritemodifiedcounter.setText("");
				B4XViewWrapper counterView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
						_lblwritemodifiedcounter.getObject());
				_setstyledtooltip(counterView, loc._alize("No modified parameters"));
			}
			// Page flags are recomputed from scratch on every call, so a page loses its flag once
			// its last pending change is gone. A parameter belongs to a page when its _pgroup
			// equals the tab id.
			int lastPage = _tabpages.getSize() - 1;
			for (int pageIndex = 0; pageIndex <= lastPage; pageIndex++) {
				TabPaneWrapper.TabWrapper page = (TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(),
						(Tab) _tabpages.Get(pageIndex));
				boolean hasModified = false;
				int last = modified.getSize() - 1;
				for (int index = 0; index <= last; index++) {
					if (((parameter) modified.Get(index))._pgroup.equals(page.getId())) {
						hasModified = true;
						break;
					}
				}
				if (!hasModified) {
					_flagpage(pageIndex, false);
				} else {
					_flagpage(pageIndex, true);
				}
			}
			return "";
		}
		return "";
	}

	// Validates the four IP octet fields and stores the address into the parameter
	public static String _edtip_enterpressed() throws Exception {
		b4xfloattextfield sender = (b4xfloattextfield) Common.Sender(ba);
		B4XViewWrapper octetPanel = sender._mbase.getParent();
		B4XViewWrapper rowPanel = octetPanel.getParent();
		parameter param = (parameter) rowPanel.GetView(0).getTag();
		b4xfloattextfield field1 = (b4xfloattextfield) octetPanel.GetView(0).getTag();
		b4xfloattextfield field2 = (b4xfloattextfield) octetPanel.GetView(1).getTag();
		b4xfloattextfield field3 = (b4xfloattextfield) octetPanel.GetView(2).getTag();
		b4xfloattextfield field4 = (b4xfloattextfield) octetPanel.GetView(3).getTag();
		String octet1 = field1._gettext().trim();
		String octet2 = field2._gettext().trim();
		String octet3 = field3._gettext().trim();
		String octet4 = field4._gettext().trim();
		// An empty octet counts as 0 and is written back into its field. For example, "192", "",
		// "1", "" is stored as 192.0.1.0.
		if (octet1.equals("")) {
			octet1 = BA.NumberToString(0);
			field1._settext(BA.NumberToString(0));
			field1._update();
		} else if (!Common.IsNumber(octet1) || Double.parseDouble(octet1) < 0.0 || Double.parseDouble(octet1) > 255.0) {
			field1._gettextfield().setTextColor(-65536);
			_denied(rowPanel);
			return "";
		}
		if (octet2.equals("")) {
			octet2 = BA.NumberToString(0);
			field2._settext(BA.NumberToString(0));
			field2._update();
		} else if (!Common.IsNumber(octet2) || Double.parseDouble(octet2) < 0.0 || Double.parseDouble(octet2) > 255.0) {
			field2._gettextfield().setTextColor(-65536);
			_denied(rowPanel);
			return "";
		}
		if (octet3.equals("")) {
			octet3 = BA.NumberToString(0);
			field3._settext(BA.NumberToString(0));
			field3._update();
		} else if (!Common.IsNumber(octet3) || Double.parseDouble(octet3) < 0.0 || Double.parseDouble(octet3) > 255.0) {
			field3._gettextfield().setTextColor(-65536);
			_denied(rowPanel);
			return "";
		}
		if (octet4.equals("")) {
			octet4 = BA.NumberToString(0);
			field4._settext(BA.NumberToString(0));
			field4._update();
		} else if (!Common.IsNumber(octet4) || Double.parseDouble(octet4) < 0.0 || Double.parseDouble(octet4) > 255.0) {
			field4._gettextfield().setTextColor(-65536);
			_denied(rowPanel);
			return "";
		}
		// Colors are reset only after all four octets pass, so a field left red by an earlier
		// attempt turns black again here.
		field1._gettextfield().setTextColor(-16777216);
		field2._gettextfield().setTextColor(-16777216);
		field3._gettextfield().setTextColor(-16777216);
		field4._gettextfield().setTextColor(-16777216);
		param._setnewuivalue(octet1 + "." + octet2 + "." + octet3 + "." + octet4);
		Common.LogImpl("65832769", "SET  " + param._pnumber + " = " + octet1 + "." + octet2 + "." + octet3 + "." + octet4, 0);
		_syncui();
		return "";
	}

	public static String _edtip_textchanged(String oldText, String newText) throws Exception {
		if (statoprog._ignoreuievents) {
			return "";
		}
		// This validates and stores on every keystroke unless statoprog._ignoreuievents is set.
		// _edtip_enterpressed itself does not check that flag.
		_edtip_enterpressed();
		return "";
	}

	public static String _edtslaveaddress_textchanged(String oldText, String newText) throws Exception {
		B4XViewWrapper addressView = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
				_edtslaveaddress.getObject());
		// A valid slave address is a number from 0 to 255 after trimming.
		if (Common.IsNumber(newText.trim()) && !(Double.parseDouble(newText.trim()) < 0.0)
				&& !(Double.parseDouble(newText.trim()) > 255.0)) {
			addressView.setColor(-1);
			// The connection summary label is rewritten only when auto-connect is off.
			if (!_menus_autoconnect) {
				_lblconnecttype.setText(BA.ObjectToString(_cmbbaudrate.getValue()) + " bd on "
						+ BA.ObjectToString(_cmbports.getValue()) + " slave:" + _edtslaveaddress.getText().trim());
			}
			return "";
		}
		int errorColor = B4XViewWrapper.XUI.Color_ARGB(255, 249, 185, 185);
		// An invalid address fades from the error color back to the field color over 100 ms, and
		// the typed text is kept.
		addressView.SetColorAnimated(100, errorColor, -1);
		_toaster._show(loc._alize("Not a valid modbus slave address"));
		return "";
	}

	// Validates the value typed for a parameter and stores it as the new pending value
	public static String _edtvalue_enterpressed() throws Exception {
		if (statoprog._ignoreuievents) {
			return "";
		}
		b4xfloattextfield sender = (b4xfloattextfield) Common.Sender(ba);
		parameter param = (parameter) sender._mbase.getParent().GetView(0).getTag();
		String value = sender._gettext().trim();
		if (!param._isstringtype()) {
			// Numeric parameters must pass both IsNumber and util._chkonlynumbers.
			if (Common.IsNumber(value) && util._chkonlynumbers(value)) {
				// A leading dot gets a zero in front, and the fixed text is written back to the
				// field. For example, ".5" becomes "0.5".
				if (value.startsWith(".")) {
					value = "0" + value;
					sender._settext(value);
				}
			} else {
				B4XViewWrapper textField = sender._gettextfield();
				textField.setTextColor(-65536);
				sender._nonfocusedhintcolor = -65536;
				sender._hintcolor = -65536;
				_denied(sender._mbase.getParent());
				sender._update();
				return "";
			}
		} else if (!param._regexpattern.equals("") && !Regex.IsMatch(param._regexpattern, value)) {
			_denied(sender._mbase.getParent());
			sender._update();
			_toaster._show(loc._alize("The string is not in an allowed format. Please check parameter description (tap on the parameter name in the title) for more details"));
			return "";
		}
		// "true" when valid, "false" or an error message otherwise
		String rangeResult = _checkvalueinrange(param, value);
		if (!rangeResult.equals("true")) {
			// A bare "false" is replaced with a generic message. Any other non-"true" text is
			// shown as the hint unchanged.
			if (rangeResult.equals("false")) {
				rangeResult = loc._alize("Value out of range!");
			}
			sender._hinttext = rangeResult;
			sender._nonfocusedhintcolor = -65536;
			sender._hintcolor = -65536;
			_denied(sender._mbase.getParent());
			sender._update();
			return "";
		}
		// The hint is built before _setnewuivalue stores the new value.
		sender._hinttext = BA.ObjectToString(Common.Chr(10226)) + "  " + param._getdisplayedvalue();
		sender._hintcolor = B4XViewWrapper.XUI.Color_ARGB(255, 29, 113, 184);
		sender._nonfocusedhintcolor = B4XViewWrapper.XUI.Color_ARGB(255, 29, 113, 184);
		sender._update();
		param._setnewuivalue(value);
		Common.LogImpl("65570618", "SET  " + param._pnumber + " = " + sender._gettext(), 0);
		// Locks are recomputed only when other parameters reference this one.
		if (param._referencedby.IsInitialized() && param._referencedby.getSize() > 0) {
			_parlist_updatelocks();
		}
		_syncui();
		return "";
	}

    public static String _edtvalue_textchanged(String oldText, String newText) throws Exception {
        // While this flag is set, nothing is validated, coloured or recorded.
        if (statoprog._ignoreuievents) {
            return "";
        }
        b4xfloattextfield field = (b4xfloattextfield) Common.Sender(ba);
        B4XViewWrapper container = field._mbase.getParent();
        // This relies on the first child of the field's parent carrying the parameter in its tag,
        // as _field_draw sets it for the PARAMETERCONTAINER view.
        parameter param = (parameter) container.GetView(0).getTag();
        //Marker shown next to the field when the value differs from the displayed one
        LabelWrapper changedMarker = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (Label) container.GetView(3).getObject());
        String value = newText.trim();
        String displayedValue = param._getdisplayedvalue();
        int changed = 0;
        // Numeric parameters must pass _chkonlynumbers. String parameters are checked against
        // their pattern only when one is set.
        if (!param._isstringtype()) {
            if (!util._chkonlynumbers(value)) {
                // A rejected number only turns the text red and returns. Any pending change stored
                // earlier on the parameter stays as it was.
                field._gettextfield().setTextColor(-65536);
                return "";
            }
        } else if (!param._regexpattern.equals("")) {
            if (!Regex.IsMatch(param._regexpattern, value.trim())) {
                field._gettextfield().setTextColor(-65536);
                field._nonfocusedhintcolor = -65536;
                field._hintcolor = -65536;
                // Only a failed format check also reddens the hints, marks the container as
                // denied, shows a toast and resyncs the UI.
                _denied(field._mbase.getParent());
                field._update();
                _toaster._show("The string is not in an allowed format. Please check parameter description (tap on the parameter name in the title) for more details");
                _syncui();
                return "";
            }
        }
        // _checkvalueinrange returns a string, and only the exact text "true" lets the value
        // through.
        if (!_checkvalueinrange(param, value).equals("true")) {
            field._gettextfield().setTextColor(-65536);
            return "";
        }
        field._gettextfield().setTextColor(-16777216);
        field._update();
        // The numeric comparison applies only when both the new text and the displayed value are
        // numbers. Otherwise the texts are compared as strings.
        if (!param._isstringtype() && Common.IsNumber(value) && Common.IsNumber(displayedValue)) {
            // Both sides are parsed as double and compared as float, so "1" and "1.0" count as
            // unchanged, as do differences finer than float precision.
            changed = (float) Double.parseDouble(value) != (float) Double.parseDouble(displayedValue) ? 1 : 0;
        } else if (value.compareTo(displayedValue) != 0) {
            changed = 1;
        }
        if (changed == 1) {
            // The hint keeps the displayed value visible next to the edited one.
            field._hinttext = BA.ObjectToString(Common.Chr(10226)) + "  " + param._getdisplayedvalue();
            changedMarker.setVisible(true);
            // Typing the displayed value back in goes to the else branch, which drops the pending
            // change instead of storing it.
            param._setnewuivalue(value);
        } else {
            field._hinttext = "";
            changedMarker.setVisible(false);
            param._resetchanges();
        }
        _syncui();
        field._update();
        return "";
    }

    public static String _eventtimer_tick() throws Exception {
        List ports = _sp.ListPorts();
        //Refresh the port list only when the number of available ports changed
        if (ports.getSize() != _portlist.getSize()) {
            _logger("Hardware variation detected, updating available COM ports...");
            _portlist.Initialize();
            _portlist.Clear();
            _portlist.AddAll(ports);
            // The selection is read before the items are cleared, so the same index can be
            // restored if the new list is still long enough.
            int selectedIndex = _cmbports.getSelectedIndex();
            _cmbports.getItems().Clear();
            _cmbports.getItems().AddAll(ports);
            // Falls back to the first entry when nothing was selected or the old index is past the
            // end of the new list.
            if (selectedIndex != -1 && ports.getSize() > selectedIndex) {
                _cmbports.setSelectedIndex(selectedIndex);
            } else {
                _cmbports.setSelectedIndex(0);
            }
        }
        return "";
    }

    /**
     * Starts the resumable sub at once and returns its wrapper so callers can wait for it to
     * finish. The same holds for the other subs returning a wrapper.
     */
    public static Common.ResumableSubWrapper _field_chainreadall() throws Exception {
        ResumableSub_Field_ChainReadAll sub = new ResumableSub_Field_ChainReadAll(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static String _field_draw(B4XViewWrapper panel, parameter param) throws Exception {
        BA.IterableList views = panel.GetAllViewsRecursive();
        int size = views.getSize();
        for (int index = 0; index < size; index++) {
            B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    views.Get(index));
            switch (BA.switchObjectToInt(view.getTag(), "PARAMETERCONTAINER", "PNUMBER", "PACRONYM", "PNAME",
                    "PDESC", "TRIGGER_BUTTON", "PVAL_NUMBERSINPUT", "PVAL_OPTIONSELECT", "ENGUNIT", "PMIN", "PMAX",
                    "PDECS")) {
                case 0:
                    // The tag stops being the marker string here, so another pass over the same
                    // panel no longer matches this view.
                    view.setTag(param);
                    break;
                case 1:
                    {
                        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject())).setText(param._pnumber);
                        break;
                    }
                case 2:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        label.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                                (Font) _digitalfont.getObject()));
                        label.setText(param._acronym);
                        label.setTextColor(JFX.Colors.From32Bit(-65536));
                        break;
                    }
                case 3:
                    {
                        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject())).setText(param._pname);
                        break;
                    }
                case 4:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        if (!param._help.trim().equals("")) {
                            label.setText(param._help);
                            break;
                        }
                        label.setText("No description available for this parameter");
                        break;
                    }
                case 5:
                    {
                        ((ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                                (Button) view.getObject())).setText(param._trigger_label);
                        break;
                    }
                case 7:
                    {
                        ComboBoxWrapper combo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),
                                (ComboBox) view.getObject());
                        List optionNames = new List();
                        optionNames.Initialize();
                        int last = param._optionlist.getSize() - 1;
                        for (int optionIndex = 0; optionIndex <= last; optionIndex++) {
                            optionNames.Add(((parameter._option) param._optionlist.Get(optionIndex)).NAME);
                        }
                        // Names are appended in option-list order to whatever items the combo
                        // already holds.
                        combo.getItems().AddAll(optionNames);
                        break;
                    }
                case 8:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // Any unit containing "P_" is treated as dynamic and its raw text is not
                        // shown.
                        if (param._eng_unit.contains("P_")) {
                            label.setText("[Dynamic]");
                            break;
                        }
                        label.setText(param._eng_unit);
                        break;
                    }
                case 9:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        String minimum = param._minimum;
                        if (minimum.equals("")) {
                            label.setText("n/a");
                            break;
                        }
                        // Only values containing "_" are treated as dynamic. Empty means no limit
                        // is shown.
                        if (!minimum.contains("_")) {
                            label.setText(minimum);
                            break;
                        }
                        //Dynamic values can only be resolved while connected
                        if (statoprog._connection_status != 0 && statoprog._connection_status != 1) {
                            label.setText(valueparsing._arytparser(param._minimum) + "  [Dynamic]");
                            break;
                        }
                        label.setText("Dynamic value. Connect to determine");
                        break;
                    }
                case 10:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        String maximum = param._maximum;
                        if (maximum.equals("")) {
                            label.setText("n/a");
                            break;
                        }
                        if (!maximum.contains("_")) {
                            label.setText(maximum);
                            break;
                        }
                        if (statoprog._connection_status != 0 && statoprog._connection_status != 1) {
                            label.setText(valueparsing._arytparser(param._maximum) + "  [Dynamic]");
                            break;
                        }
                        label.setText("Dynamic value. Connect to determine");
                        break;
                    }
                case 11:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        String decimals = param._pdecimals;
                        if (decimals.equals("")) {
                            decimals = "n/a";
                        } else if (!decimals.equals("0")) {
                            if (!decimals.contains("_")) {
                                decimals = valueparsing._formatdecimalzeros(decimals);
                            } else if (statoprog._connection_status == 0 || statoprog._connection_status == 1) {
                                decimals = "Dynamic value. Connect to determine";
                            } else if (statoprog._connection_status == 2) {
                                String parsed = valueparsing._arytparser(param._pdecimals);
                                decimals = valueparsing._formatdecimalzeros(parsed) + "  [Dynamic]";
                            }
                        }
                        label.setText(decimals);
                        break;
                    }
                default:
                    break;
            }
        }
        return "";
    }

    public static void _field_drawvalue(B4XViewWrapper panel, parameter param) throws Exception {
        // Returns nothing, so callers cannot wait for the drawing to finish. The same holds for
        // _field_lock.
        new ResumableSub_Field_DrawValue(null, panel, param).resume(ba, null);
    }

    public static Common.ResumableSubWrapper _field_expandpanel(parameter param, int mode) throws Exception {
        ResumableSub_Field_ExpandPanel sub = new ResumableSub_Field_ExpandPanel(null, param, mode);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    // Finds the view tagged with tag in the panel; for a custom list view, the list itself
    public static B4XViewWrapper _field_fetchviewinpanel(B4XViewWrapper panel, String tag) throws Exception {
        BA.IterableList views = panel.GetAllViewsRecursive();
        for (int index = 0; index < views.getSize(); index++) {
            B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), views.Get(index));
            if (tag.equals(view.getTag())) {
                return view;
            }
            if (view.getTag() instanceof customlistview && tag.equals(((customlistview) view.getTag())._tag)) {
                return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), view.getTag());
            }
        }
        return new B4XViewWrapper();
    }

    //Searches every tab's list for the panel holding the given parameter number
    public static B4XViewWrapper _field_findhostpanel(String pnumber) throws Exception {
        int lastTab = _tabhost.getTabs().getSize() - 1;
        for (int tabIndex = 0; tabIndex <= lastTab; tabIndex++) {
            customlistview list = (customlistview) ((TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(),
                    (Tab) _tabhost.getTabs().Get(tabIndex))).getTag();
            int lastItem = list._getsize() - 1;
            for (int itemIndex = 0; itemIndex <= lastItem; itemIndex++) {
                // Every tab's tag must be a customlistview whose values are parameters. The first
                // panel with a matching number wins.
                if (((parameter) list._getvalue(itemIndex))._pnumber.equals(pnumber)) {
                    return list._getpanel(itemIndex);
                }
            }
        }
        // When no panel matches, an empty wrapper is returned instead of null.
        return new B4XViewWrapper();
    }

    public static void _field_lock(String pnumber, boolean locked) throws Exception {
        new ResumableSub_Field_Lock(null, pnumber, locked).resume(ba, null);
    }

    public static Common.ResumableSubWrapper _field_read(parameter param) throws Exception {
        ResumableSub_Field_Read sub = new ResumableSub_Field_Read(null, param);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static Common.ResumableSubWrapper _field_readall() throws Exception {
        ResumableSub_Field_ReadAll sub = new ResumableSub_Field_ReadAll(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static Common.ResumableSubWrapper _field_readdone() throws Exception {
        ResumableSub_Field_ReadDone sub = new ResumableSub_Field_ReadDone(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    //Rebuilds the option list of a parameter panel and returns its total height
    public static int _field_updateinnerclv(parameter param) throws Exception {
        // The host panel's third child must hold the option customlistview in its tag.
        customlistview list = (customlistview) _field_findhostpanel(param._pnumber).GetView(2).getTag();
        list._clear();
        int totalHeight = 0;
        String currentName = param._option_getnamefromvalue2(param._value_decoded);
        String newName = "";
        // A pending name is looked up only while a modification is present, so line 372 never
        // matches an unmodified parameter.
        if (param._value_hasbeenmodified) {
            newName = param._option_getnamefromvalue2(param._value_new);
        }
        int last = param._optionlist.getSize() - 1;
        for (int optionIndex = 0; optionIndex <= last; optionIndex++) {
            double nameHeight = 0.0;
            double descHeight = 0.0;
            parameter._option option = (parameter._option) param._optionlist.Get(optionIndex);
            B4XViewWrapper itemPanel = B4XViewWrapper.XUI.CreatePanel(ba, "");
            // This height is only used while the layout loads. The real height is set once the
            // labels have been measured.
            itemPanel.SetLayoutAnimated(0, 0.0, 0.0, list._asview().getWidth(), Common.DipToCurrent(100));
            itemPanel.LoadLayout("ParInfoLayout", ba);
            boolean hidden = false;
            // A blank HIDEOPT means the option is never hidden and _option_ishidden is not called.
            if (!option.HIDEOPT.trim().equals("")) {
                hidden = param._option_ishidden(option);
            }
            BA.IterableList views = itemPanel.GetAllViewsRecursive();
            int size = views.getSize();
            for (int viewIndex = 0; viewIndex < size; viewIndex++) {
                B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                        views.Get(viewIndex));
                if (view.getObjectOrNull() instanceof Label) {
                    LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                            (Label) view.getObject());
                    switch (BA.switchObjectToInt(view.getTag(), "PARINFONAME", "PARINFOACRONYM", "PARINFOLISTED",
                            "PARINFODESC")) {
                        case 0:
                            label.setText(option.NAME);
                            // The name label is sized to its measured text so that long names wrap
                            // instead of being cut.
                            nameHeight = _measuremultilinetextheight(label.getFont(), label.getWidth(), option.NAME);
                            view.setHeight(nameHeight);
                            if (hidden) {
                                label.setText(label.getText() + " [OPTION DISABLED]");
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 1:
                            label.setText(option.ACRONYM);
                            label.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                                    (Font) _digitalfont.getObject()));
                            if (hidden) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 2:
                            //Icon marking the pending, the current or an unselected option
                            if (param._value_hasbeenmodified && option.NAME.equals(newName)) {
                                label.setTextColor(JFX.Colors.From32Bit(-2293760));
                                label.setText(BA.ObjectToString(Common.Chr(61473)));
                            } else if (option.NAME.equals(currentName)) {
                                label.setTextColor(JFX.Colors.From32Bit(-2293760));
                                label.setText(BA.ObjectToString(Common.Chr(61842)));
                            } else {
                                label.setText(BA.ObjectToString(Common.Chr(61708)));
                                label.setTextColor(JFX.Colors.From32Bit(-16777216));
                            }
                            // A hidden option overrides the pending and current icons.
                            if (hidden) {
                                label.setText(BA.ObjectToString(Common.Chr(61552)));
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 3:
                            if (hidden) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            // An empty description takes no height, while any other description
                            // gets a fixed 21.
                            if (option.DESCRIPTION.equals("")) {
                                view.setHeight(0.0);
                                descHeight = 0.0;
                                break;
                            }
                            view.setHeight(21.0);
                            descHeight = 21.0;
                            label.setText(option.DESCRIPTION);
                            if (hidden) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            if (hidden) {
                itemPanel.setEnabled(false);
            } else {
                itemPanel.setEnabled(true);
            }
            // Here the description is trimmed, unlike line 391, so a whitespace-only description
            // still takes 21 of height but gets no tooltip.
            if (!option.DESCRIPTION.trim().equals("")) {
                _tooltiponnode((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                        (Node) itemPanel.getObject()), option.NAME + " : " + option.DESCRIPTION, true);
            }
            // Item height is name plus description plus one divider, and line 419 adds the divider
            // again to the total. With a name of 18, a description of 21 and a divider of 2, the
            // item is 41 high and the total grows by 43.
            itemPanel.setHeight(nameHeight + descHeight + list._getdividersize());
            list._add(itemPanel, option);
            // The cast drops the fraction at every step, so a 41.5 item plus a divider of 2 adds
            // 43, not 43.5.
            totalHeight = (int) (totalHeight + itemPanel.getHeight() + list._getdividersize());
        }
        return totalHeight;
    }

    public static Common.ResumableSubWrapper _field_write(parameter param, byte[] data) throws Exception {
        // The first resume runs the body right away until its first wait. The returned wrapper
        // lets the caller wait for completion.
        ResumableSub_Field_Write rsub = new ResumableSub_Field_Write(null, param, data);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static Common.ResumableSubWrapper _field_writeallnextgen() throws Exception {
        ResumableSub_Field_WriteAllNextGen rsub = new ResumableSub_Field_WriteAllNextGen(null);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    // Shows the device logo: a direct image file name, the image of a matching descriptor, or the fallback icon.
    public static String _findloadimage(String name) throws Exception {
        // A blank or all-space name always shows the fallback icon.
        if (name.trim().equals("")) {
            _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "nodevice.png").getObject());
            return "";
        }
        // Only names ending in .png or .jpg, in any case, are tried as files, and the lookup uses
        // the trimmed, lower-cased name. If no such file exists, the name is matched against
        // descriptors.
        if (name.trim().toLowerCase().endsWith(".png") || name.trim().toLowerCase().endsWith(".jpg")) {
            if (File.Exists(_iconfilepath, name.trim().toLowerCase())) {
                _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, name.trim().toLowerCase()).getObject());
                return "";
            }
        }
        int last = _mbdescriptors.getSize() - 1;
        for (int index = 0; index <= last; index++) {
            _mbdescriptor descriptor = (_mbdescriptor) _mbdescriptors.Get(index);
            // The match ignores case but not surrounding spaces, and the first matching descriptor
            // wins.
            if (descriptor.name.toLowerCase().equals(name.toLowerCase())) {
                // A matching descriptor whose image file is absent still shows the fallback icon.
                if (!File.Exists(_iconfilepath, descriptor.image)) {
                    _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "nodevice.png").getObject());
                } else {
                    _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, descriptor.image).getObject());
                }
                return "";
            }
        }
        _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "nodevice.png").getObject());
        return "";
    }

// A page holding modified parameters shows its title in red, otherwise in the colour _settabgraphic gave it
public static String  _flagpage(int _pageindex,boolean _modified) throws Exception{
TabPaneWrapper.TabWrapper _tab = (TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab)(_tabpages.Get(_pageindex)));
anywheresoftware.b4j.object.JavaObject _tabjo = (anywheresoftware.b4j.object.JavaObject) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _tab.getObject());
B4XViewWrapper _tablabel = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _tabjo.RunMethod("getGraphic",(Object[])(Common.Null)));
String _id = _tab.getId().toLowerCase(Common.stringLocale).trim();
if (_modified) {
_tablabel.setTextColor(_xui.Color_RGB((int) (210),(int) (0),(int) (0)));
 }else if (_id.equals("setpoints") || _id.equals("cycles") || _id.equals("utilities") || _id.equals("tables") || _id.equals("processes")) {
_tablabel.setTextColor(_xui.Color_White);
 }else {
_tablabel.setTextColor(_xui.Color_Black);
 };
return "";
}

public static String  _getfilenamefrommenuitem(MenuItemWrapper.ConcreteMenuItemWrapper _mi) throws Exception{
return BA.ObjectToString(((MenuItem) _mi.getObject()).getParentPopup().getProperties().get("FILENAME"));
}

// The cycles group holds the parameters whose trigger opens a cycle editor (see _cycles_resolvesentinelid)
public static boolean  _group_iscyclesgroup(List _grouplist) throws Exception{
for (int _i = 0; _i <= _grouplist.getSize()-1; _i++) {
parameter _p = (parameter) _grouplist.Get(_i);
if (_p._trigger_action.toLowerCase(Common.stringLocale).equals("callsub2") && _p._trigger_value.replace(" ","").startsWith("Cycles_Show(")) {
return true;
}
}
return false;
}

// Binds the startup helper's BBCodeView to the text engine made in AppStart
public static String  _initbbcv() throws Exception{
_bbcvstartuphelper._textengine = _textengine;
return "";
}

    public static void _initgraphics() throws Exception {
        new ResumableSub_InitGraphics(null).resume(ba, null);
    }

public static Common.ResumableSubWrapper  _ioready() throws Exception{
ResumableSub_IOReady rsub = new ResumableSub_IOReady(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

// A parameter with a mask owns only some bits of a register that it shares with others
public static boolean  _ismaskedbyte(parameter _par) throws Exception{
return _par._mask.trim().length()>0;
}

public static void  _lblglobalsettings_appfolder_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_lblGlobalSettings_AppFolder_MouseClicked rsub = new ResumableSub_lblGlobalSettings_AppFolder_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}

    public static void _lblpchanged_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        new ResumableSub_lblPChanged_MouseClicked(null, eventData).resume(ba, null);
    }

    public static String _lblstatus_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        // If the log window is already open, nothing happens, so it is not shown twice.
        if (_logform.IsInitialized() && _logform.getShowing()) {
            return "";
        }
        _logform.Show();
        // The list is refreshed only once it exists; the first Show may be what loads it.
        if (!_clvlogslist.IsInitialized()) {
            return "";
        }
        _clvlogslist._refresh();
        return "";
    }

// Opens the manual link that the Supported products listing keeps in the label's tag
public static String  _lblsupportedproductmanual_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
LabelWrapper _lbl = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (javafx.scene.control.Label) Common.Sender(ba));
_toaster._show(loc._alize("Opening pdf in default browser"));
_fx.ShowExternalDocument(BA.ObjectToString(_lbl.getTag()));
return "";
}

    public static String _logform_closerequest(NodeWrapper.ConcreteEventWrapper eventData) throws Exception {
        return "";
    }

    public static String _logger(String message) throws Exception {
        if (!_logslist.IsInitialized()) {
            _logslist.Initialize();
        }
        // The header row goes only into the list view, not into _logslist, so it appears once:
        // after the first message the size is no longer 0. The first call adds a row valued "0",
        // then the message row valued "1".
        if (_logslist.getSize() == 0) {
            _logger_addlog("[STARTUP] Event logger initialized", BA.NumberToString(0), 0);
        }
        Common.LogImpl("15636099", message, 0);
        String line = DateTime.Time(DateTime.getNow()) + "    " + message;
        _lblstatus.setText(line);
        B4XViewWrapper footer = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                _pnlfoot.getObject());
        // flash the footer from light gray back to white
        footer.SetColorAnimated(100, -3355444, -1);
        _logslist.Add(line);
        _logger_addlog(line, BA.NumberToString(_logslist.getSize()), 0);
        return "";
    }

    public static String _logger_addlog(String text, String value, int color) throws Exception {
        B4XViewWrapper panel = B4XViewWrapper.XUI.CreatePanel(ba, "");
        // Each log row is a 600x30 dip panel whose first view, from the SingleLog layout, is the
        // label.
        panel.SetLayoutAnimated(0, 0.0, 0.0, Common.DipToCurrent(600), Common.DipToCurrent(30));
        panel.LoadLayout("SingleLog", ba);
        B4XViewWrapper label = panel.GetView(0);
        label.setText(text);
        // A nonzero color only recolors the text. Otherwise rows whose index before adding is even
        // get a white background, which gives alternating row shading.
        if (color != 0) {
            label.setTextColor(color);
        } else if (_clvlogslist._getsize() % 2 == 0) {
            label.setColor(-1);
        }
        _clvlogslist._add(panel, value);
        // This scrolls so that the row just added, the last one, is visible.
        _clvlogslist._scrolltoitem(_clvlogslist._getsize() - 1);
        return "";
    }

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

    public static String _parlist_updatelocks() throws Exception{
int _i = 0;
net.bralalix.pixsyslab.parameter _p = null;
String _txt = "";
List _grouplist = null;
int _j = 0;
net.bralalix.pixsyslab.parameter _tp = null;
Common.LogImpl("64849665","Updating locks...",0);
{
final int step6 = 1;
final int limit6 = (int) (_connecteddevice._parametri.getSize()-1);
// The upper bound is read once, so parameters added during the loop are not visited.
for (_i = (int) (0); (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6))) {
_p = (net.bralalix.pixsyslab.parameter)(_connecteddevice._parametri.Get(_i));
_txt = _p._hide;
// A blank hide rule leaves this parameter's lock state unchanged.
if ((_txt.trim()).equals("")) { 
if (true) continue ;};
// Rules containing "_" depend on other parameters and are resolved to one of the keywords below
// first.
if (_txt.contains("_")) { 
// Inter-parameters logic
_txt = _valueparsing._arytparser(_p._hide);
 };
// Group keywords lock or unlock every parameter in this parameter's group. Rules are applied in
// list order, so a later parameter can undo an earlier one's effect. Unrecognised text changes
// nothing.
if (_txt.equals("showall") || _txt.equals("showgroup")) { 
// Without a group map, group keywords have no effect.
if (_connecteddevice._groupmap.IsInitialized()) { 
_grouplist = new List();
// A group name missing from the map gives an uninitialized list, which the next check skips.
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_connecteddevice._groupmap.Get(_p._pgroup)));
if (_grouplist.IsInitialized() && _grouplist.getSize()>0) { 
{
final int step22 = 1;
final int limit22 = (int) (_grouplist.getSize()-1);
for (_j = (int) (0); (step22 > 0 && _j <= limit22) || (step22 < 0 && _j >= limit22); _j = ((int)(0 + _j + step22))) {
_tp = (net.bralalix.pixsyslab.parameter)(_grouplist.Get(_j));
_field_lock(_tp._pnumber,anywheresoftware.b4a.keywords.Common.False);
 }
};
 };
 };
 }else if(_txt.equals("hideall") || _txt.equals("hidegroup")) { 
if (_connecteddevice._groupmap.IsInitialized()) { 
_grouplist = new List();
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_connecteddevice._groupmap.Get(_p._pgroup)));
if (_grouplist.IsInitialized() && _grouplist.getSize()>0) { 
{
final int step34 = 1;
final int limit34 = (int) (_grouplist.getSize()-1);
for (_j = (int) (0); (step34 > 0 && _j <= limit34) || (step34 < 0 && _j >= limit34); _j = ((int)(0 + _j + step34))) {
_tp = (net.bralalix.pixsyslab.parameter)(_grouplist.Get(_j));
_field_lock(_tp._pnumber,anywheresoftware.b4a.keywords.Common.True);
 }
};
 };
 };
 }else if(_txt.equals("0") || _txt.equals("false")  || _txt.equals("show") || _txt.equals("showpar")) { 
_field_lock(_p._pnumber,anywheresoftware.b4a.keywords.Common.False);
 }else if(_txt.equals("1") || _txt.equals("true") || _txt.equals("hide")  || _txt.equals("hidepar")) { 
_field_lock(_p._pnumber,anywheresoftware.b4a.keywords.Common.True);
 };
 }
};
Common.LogImpl("64849714","Locks updated!",0);
return "";
}

/**
 * The routine starts running at once up to its first wait. The returned wrapper lets callers wait
 * for it to finish.
 */
public static Common.ResumableSubWrapper _parlist_updatevalues() throws Exception{
ResumableSub_ParList_UpdateValues rsub = new ResumableSub_ParList_UpdateValues(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static Common.ResumableSubWrapper _parse(String _query) throws Exception{
ResumableSub_Parse rsub = new ResumableSub_Parse(null,_query);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

    public static void _parseincomingdata(byte[] data) throws Exception {}

public static String _pdf_generate() throws Exception{
String _filedir = "";
String _filename = "";
BA.IterableList _iterkeys = null;
int _i = 0;
String _k = "";
List _grouplist = null;
int _j = 0;
net.bralalix.pixsyslab.parameter _p = null;
List _inputtabledata = null;
List _outputtabledata = null;
List _tabledata = null;
FileChooserWrapper _f = null;
net.bralalix.pixsyslab.cpdf _pdf = null;
float _pdf_gap = 0f;
double _pdf_y = 0;
double _pdf_x1 = 0;
double _pdf_xmax = 0;
double _pdf_x1_idx = 0;
double _pdf_x2_acr = 0;
double _pdf_x3_name = 0;
double _pdf_x4_val = 0;
double _pdf_x5 = 0;
String _valore = "";
String _datetime = "";
String _firmrev = "";
DateTime.setDateFormat("dd.MM.yyyy");
// Hour and minute are not zero-padded, so 9:05 prints as "9:5".
_datetime = BA.NumberToString(DateTime.GetHour(DateTime.getNow()))+":"+BA.NumberToString(DateTime.GetMinute(DateTime.getNow()))+"  -  "+DateTime.Date(DateTime.getNow());
_pdf = new net.bralalix.pixsyslab.cpdf();
// Millimetres to points
_pdf_gap = 10.0F*2.84F;
_pdf_x1 = _pdf_gap;
_pdf_xmax = 200.0F*2.84F;
// Column x positions in points: 36.4 index, 76.4 acronym, 116.4 name, 316.4 value.
_pdf_x1_idx = _pdf_x1+8;
_pdf_x2_acr = _pdf_x1_idx+40;
_pdf_x3_name = _pdf_x2_acr+40;
_pdf_x4_val = _pdf_x3_name+200;
_pdf_x5 = _pdf_x4_val+100;
_pdf._initialize(ba,"pt");
_pdf._sproperty(_pdf._propertyauthor,_appname+" v."+_appversion)
        ._sproperty(_pdf._propertytitle,_connecteddevice._txtname+" Backup Configuration")
        ._sproperty(_pdf._propertykeywords,"PDF,Backup");
_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
_pdf._sx(10.0F*2.84F)._sy(287.0F*2.84F);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorblack);
_pdf._outtextflow(_pdf_x1,_pdf_xmax,_pdf._alignleft,"Configuration generated by "+_appname+" v."+_appversion+" at "+_datetime+"\n");
// A missing logo is only logged, and the PDF is still produced.
try { _pdf._outimage(_iconfilepath,"logopdf.png",357,773,228,69);
 } 
       catch (Exception e9) {
			ba.setLastException(e9); Common.LogImpl("68585256",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
Common.LogImpl("68585259","gx="+BA.NumberToString(_pdf._gx())+"gy="+BA.NumberToString(_pdf._gy()),0);
_firmrev = _connecteddevice._firmwarerev;
// Firmware revisions longer than two characters get a dot after the first digit, e.g. "123"
// becomes "1.23". Shorter ones are printed as they are.
if (_firmrev.length()>2) { 
_firmrev = _firmrev.substring((int) (0),(int) (0+1))+"."+_firmrev.substring((int) (1));};
// The " v." prefix is added only when a revision exists.
if (_firmrev.length()>0) { 
_firmrev = " v."+_firmrev;};
_pdf_y = 750;
_pdf._sx(_pdf_x1)._sy(_pdf_y);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,20,_pdf._colorblack);
_pdf._outtextflow(_pdf_x1,_pdf_xmax,_pdf._aligncenter,_connecteddevice._txtname+_firmrev);
_pdf_y = _pdf._gy();
_iterkeys = _connecteddevice._groupmap.Keys();
final int groupcount = _iterkeys.getSize();
for (_i = 0; _i < groupcount; _i++) {
_k = BA.ObjectToString(_iterkeys.Get(_i));
_grouplist = new List();
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_connecteddevice._groupmap.Get(_k)));
// Empty groups and the "utilities" and "tables" groups, in any letter case, are left out of the
// backup.
if (_grouplist.IsInitialized() && _grouplist.getSize()>0
        && !_k.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("utilities")
        && !_k.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("tables")) { 
// Cycle groups are printed only when the cycle manager is enabled.
if (_statoprog._cyclemanager_enabled || !_group_iscyclesgroup(_grouplist)) { 
// A group header needs at least 150 pt below it. Otherwise it starts a new page at y = 800, where
// y decreases down the page.
if (_pdf_y<150) { 
_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
_pdf_y = 800;
 }else { 
_pdf_y = _pdf_y-40;
 };
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,16,_pdf._colorpixsysblue);
_pdf._outline(_pdf_x1,_pdf_y+13,_pdf_xmax,_pdf_y+13);
_pdf._outline(_pdf_x1,_pdf_y-4,_pdf_xmax,_pdf_y-4);
_pdf._outtext(_pdf_x1,_pdf_y,_k);
for (_j = 0; _j <= _grouplist.getSize()-1; _j++) {
_p = (net.bralalix.pixsyslab.parameter)(_grouplist.Get(_j));
// Parameters whose number starts with "UI_" are not printed.
if (!_p._pnumber.startsWith("UI_")) { 
_pdf_y = _pdf_y-16;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorgray);
_pdf._outtext(_pdf_x1_idx,_pdf_y,_p._pnumber);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorred);
_pdf._outtext(_pdf_x2_acr,_pdf_y,_p._acronym);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,12,_pdf._colorblack);
_pdf._outtext(_pdf_x3_name,_pdf_y,_p._pname);
_valore = "";
// Spinners print their option name, and modified values take precedence over displayed ones.
if (_p._uitype.equals("spinner")) { 
_valore = _p._option_getname(anywheresoftware.b4a.keywords.Common.True,false);
 }else if(_p._value_hasbeenmodified) { 
// Modified values are prefixed with a marker glyph
_valore = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(61508))+_p._getmodifiedvalue();
 }else { 
_valore = _p._getdisplayedvalue();
 };
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,12,_pdf._colorred);
_pdf._outtext(_pdf_x4_val,_pdf_y,_valore);
Common.LogImpl("68585321",_p._pnumber+" -> "+BA.NumberToString(_pdf_y),0);
// The check runs after a row is drawn, so rows may reach just above y = 43. The next row then
// starts at 784 on a new page.
if (_pdf_y<43) { 
_pdf._pageadd(_pdf._pagesizea4portraitwidth,_pdf._pagesizea4portraitheight);
_pdf_y = 800;
 };
 };
 }
 };
 };
 }
// Table pages are added only for device 650 with sub id 0 (input and output tables) and for device
// 651.
if (_connecteddevice._main_id==650 && _connecteddevice._sub_id==0) { 
_inputtabledata = new List();
_inputtabledata = _tabella_input_cnv520_21ad_pnetrtu._backup_export_pdflist();
_outputtabledata = new List();
_outputtabledata = _tabella_output_cnv520_21ad_pnetrtu._backup_export_pdflist();
if (_inputtabledata.IsInitialized() && _inputtabledata.getSize()>0) { 
_pdf_printtable(_pdf,_inputtabledata,_tabella_input_cnv520_21ad_pnetrtu._table_name);
 };
if (_outputtabledata.IsInitialized() && _outputtabledata.getSize()>0) { 
_pdf_printtable(_pdf,_outputtabledata,_tabella_output_cnv520_21ad_pnetrtu._table_name);
 };
 }else if(_connecteddevice._main_id==651) { 
_tabledata = new List();
_tabledata = _tabella_omni_cnv520_21ad_tcpsl._backup_export_pdflist();
if (_tabledata.IsInitialized() && _tabledata.getSize()>0) { 
_pdf_printtable(_pdf,_tabledata,_tabella_omni_cnv520_21ad_tcpsl._table_name);
 };
 };
// Page numbers
final int pagecount = _pdf._gpagescount();
for (_i = 1; _i <= pagecount; _i++) {
_pdf._spage(_i);
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,8,_pdf._colorblack);
_pdf._outtext(anywheresoftware.b4a.keywords.Common.Abs(_pdf._pagesizea4portraitwidth)/(double)2,15,BA.NumberToString(_i)+" / "+BA.NumberToString(_pdf._gpagescount()));
 }
_f = new FileChooserWrapper();
_f.Initialize();
_f.setInitialDirectory(_statoprog._userdatafolder);
_f.setInitialFileName(_connecteddevice._txtname+".pdf");
_f.SetExtensionFilter("Portable Document Format",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.pdf"}));
_filename = _f.ShowSave(_mainform);
// A cancelled dialog returns an empty name. Nothing is saved, although the whole document has
// already been built.
if ((_filename.trim()).equals("")) { 
if (true) return "";};
// The check is case-sensitive, so "report.PDF" becomes "report.PDF.pdf".
if (_filename.endsWith(".pdf")==anywheresoftware.b4a.keywords.Common.False) { 
_filename = _filename+".pdf";};
// The chosen path is split at its last separator into directory and file name.
_filedir = _filename.substring((int) (0),Math.max(_filename.lastIndexOf("\\"), _filename.lastIndexOf("/")));
_filename = _filename.substring((int) (Math.max(_filename.lastIndexOf("\\"), _filename.lastIndexOf("/"))+1));
_savepdf(_pdf,_filename,_filedir,_pdf._compressalways);
_openpdf(_filename,_filedir);
return "";
}

public static String  _pdf_printtable(net.bralalix.pixsyslab.cpdf _pdf,List _tabledata,String _tablename) throws Exception{
float _pdf_gap = 0f;
double _pdf_x1 = 0;
double _pdf_xend = 0;
double _pdf_y = 0;
double _pdf_y_gap = 0;
double _pdf_y_step = 0;
double _pdf_y_header = 0;
double _fontsize = 0;
double _fontsizetable = 0;
String[] _data = null;
String[] _rowdata = null;
int _cols = 0;
double _pdf_txt_tablerows = 0;
double _pdf_x1_col = 0;
double _pdf_x_txt = 0;
int _i = 0;
int _j = 0;
int _lastcol = 0;
String _txt = "";
net.bralalix.pixsyslab.cpdf._tpdftextsize _ts = null;
// At least a header row and one data row are needed.
if (_tabledata.IsInitialized()==anywheresoftware.b4a.keywords.Common.False || _tabledata.getSize()<2) { 
Common.LogImpl("68781826","Tabella vuota o non valida",0);
if (true) return "";
 };
_pdf_gap = 10.0F*2.84F;
_pdf_x1 = _pdf_gap;
_pdf_xend = 287.0F*2.84F;
_pdf_y = 15.0F*2.84F;
_pdf_y_gap = 15.0F*2.84F;
_pdf_y_step = 16;
_pdf_y_header = 20;
_fontsize = 8;
_fontsizetable = 7;
_pdf._pageadd(_pdf._pagesizea4landscapewidth,_pdf._pagesizea4landscapeheight);
_pdf_y = 580;
if (_tablename.equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,14,_pdf._colorblack);
_pdf._outtext(_pdf_x1,_pdf_y,_tablename);
_pdf_y = _pdf_y-30;
 };
// The first row holds the column headers
_data = Regex.Split(";",BA.ObjectToString(_tabledata.Get((int) (0))));
_cols = _data.length;
_pdf_txt_tablerows = _pdf_y;
// The columns share the width equally, e.g. (815.08 - 28.4) / 4 ≈ 196.7 pt each for four columns.
_pdf_x1_col = (_pdf_xend-_pdf_x1)/(double)_cols;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,_fontsize,_pdf._colorblack);
_pdf._sfillcolor(new double[]{0.9,0.9,0.9});
_pdf._sdrawcolor(_pdf._colorblack);
_pdf._sdrawwidth(0.5);
_pdf._outrectangle(_pdf_x1,_pdf_txt_tablerows-3,_pdf_xend-_pdf_x1,_pdf_y_header,_pdf._rectangleborderandfill);
for (_j = 0; _j <= _cols-1; _j++) {
_pdf._outtext(_pdf_x1+_j*_pdf_x1_col+2,_pdf_txt_tablerows,_data[_j]);
if (_j<_cols-1) { 
_pdf._outline(_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_txt_tablerows-3,_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_txt_tablerows+_pdf_y_header-3);
 };
 }
_pdf_y = _pdf_txt_tablerows-_pdf_y_header;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
_pdf._sfillcolor(_pdf._colorwhite);
for (_i = 1; _i <= _tabledata.getSize()-1; _i++) {
// A new landscape page starts once fewer than 15 mm + one row (about 58.6 pt) remain. The header
// is redrawn at the same height as the first page's header, including any title offset.
if (_pdf_y<_pdf_y_gap+_pdf_y_step) { 
// New page: repeat the column headers
_pdf._pageadd(_pdf._pagesizea4landscapewidth,_pdf._pagesizea4landscapeheight);
_pdf_y = _pdf_txt_tablerows;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,_fontsize,_pdf._colorblack);
_pdf._sfillcolor(new double[]{0.9,0.9,0.9});
_pdf._outrectangle(_pdf_x1,_pdf_y-3,_pdf_xend-_pdf_x1,_pdf_y_header,_pdf._rectangleborderandfill);
for (_j = 0; _j <= _cols-1; _j++) {
_pdf._outtext(_pdf_x1+_j*_pdf_x1_col+2,_pdf_y,_data[_j]);
if (_j<_cols-1) { 
_pdf._outline(_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y-3,_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y+_pdf_y_header-3);
 };
 }
_pdf_y = _pdf_y-_pdf_y_header;
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
_pdf._sfillcolor(_pdf._colorwhite);
 };
// Even data rows get a light grey fill and odd rows get white.
if (_i%2==0) { 
_pdf._sfillcolor(new double[]{0.95,0.95,0.95});
 }else { 
_pdf._sfillcolor(_pdf._colorwhite);
 };
_pdf._outrectangle(_pdf_x1,_pdf_y-3,_pdf_xend-_pdf_x1,_pdf_y_step,_pdf._rectangleborderandfill);
_rowdata = Regex.Split(";",BA.ObjectToString(_tabledata.Get(_i)));
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
// Short rows draw only the cells they have, and cells beyond the header's column count are
// ignored.
_lastcol = (int) (anywheresoftware.b4a.keywords.Common.Min(_cols-1,_rowdata.length-1));
for (_j = 0; _j <= _lastcol; _j++) {
_pdf_x_txt = _pdf_x1+_j*_pdf_x1_col+2;
// "[TRUE]" prints a bold X and "[FALSE]" prints nothing, so boolean cells read as check marks.
if (_rowdata[_j].equals("[TRUE]")) { 
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontbold,10,_pdf._colorblack);
_pdf._outtext(_pdf_x_txt,_pdf_y,"X");
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
 }else if(_rowdata[_j].equals("[FALSE]")) { 
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,10,_pdf._colorblack);
_pdf._outtext(_pdf_x_txt,_pdf_y,"");
_pdf._sfont(_pdf._fonthelvetica,_pdf._fontnormal,_fontsizetable,_pdf._colorblack);
 }else { 
_txt = _rowdata[_j];
_ts = _pdf._gtextsize(_txt);
// Truncate the text until it fits the column, leaving room for "..."
while (_ts.fWidth>_pdf_x1_col-4 && _txt.length()>0) {
_txt = _txt.substring((int) (0),_txt.length()-1);
_ts = _pdf._gtextsize(_txt+"...");
 }
if (_txt.length()<_rowdata[_j].length()) { 
_txt = _txt+"...";
 };
_pdf._outtext(_pdf_x_txt,_pdf_y,_txt);
 };
if (_j<_cols-1) { 
_pdf._outline(_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y-3,_pdf_x1+(_j+1)*_pdf_x1_col,_pdf_y+_pdf_y_step-3);
 };
 }
_pdf_y = _pdf_y-_pdf_y_step;
 }
_pdf._outline(_pdf_x1,_pdf_y,_pdf_xend,_pdf_y);
return "";
}

public static void  _pnlconnect_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_pnlConnect_MouseClicked rsub = new ResumableSub_pnlConnect_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}

/**
 * The flag is set before the calls, so nested or repeated calls never run the module initialisers
 * twice. Any failure is rethrown unchecked and is not retried.
 */
public static void initializeProcessGlobals() {
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        cssutils._process_globals();
		        dateutils._process_globals();
		        main._process_globals();
		        util._process_globals();
		        modbus._process_globals();
		        statoprog._process_globals();
		        valueparsing._process_globals();
		        crypt._process_globals();
		        loc._process_globals();
		        pixsysspecifics._process_globals();
		        spazza._process_globals();
		        b4xcollections._process_globals();
		        httputils2service._process_globals();
		        xuiviewsutils._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}

    /**
     * Every shared field is given a fresh, uninitialized wrapper or its default value. UI wrappers
     * stay unusable until they are initialized or loaded from a layout, which is why later code
     * tests IsInitialized before using them. Returns "", as B4X subs without a result do.
     */
    public static String _process_globals() throws Exception {
        _txtfaryt = new TextInputControlWrapper.TextFieldWrapper();
        _btntestaryt = new ButtonWrapper();
        _mainform = new Form();
        _logform = new Form();
        _tableform = new Form();
        _remotedevicesform = new Form();
        _fx = new JFX();
        _sp = new Serial();
        _kvs = new keyvaluestore();
        _astream = new AsyncStreams();
        _xui = new B4XViewWrapper.XUI();
        _sc = new serialconnection();
        _bc = new ByteConverter();
        _toaster = new bctoast();
        _appname = "";
        _appname_mobile = "";
        // Keep this in step with the version comment above the class.
        _appversion = "1.36";
        _appvendor = "Acme s.r.l";
        _tabwidth = 200.0;
        _tabheight = 25.0;
        _tabfontsize = 14;
        _tabimagesize = 48.0;
        _var_field_min_height = 40;
        _xmlfilepath = "../files/cryptedxmls";
        _defaultsfilepath = "../files/atr";
        _iconfilepath = "../files/icons";
        _json_devices_filename = "devices.json";
        _menus_autoconnect = true;
        _menus_autoselect = true;
        _digitalfont = new B4XViewWrapper.B4XFont();
        _digitalvaluefont = new B4XViewWrapper.B4XFont();
        _digitalfont_title = new B4XViewWrapper.B4XFont();
        _groupfont = new B4XViewWrapper.B4XFont();
        // Colors are packed ARGB ints, so fully opaque colors come out as negative numbers.
        _color_pixsysblue = -13421722;
        _color_expandedpanelbg = -657413;
        // These are inline JavaFX CSS strings. Selected and normal tabs differ only in background
        // color, and both keep the same focus color.
        _tab_style_selected = "-fx-background-color: lightgray;-fx-focus-color: darkblue";
        _tab_style_normal = "-fx-background-color: white;-fx-focus-color: darkblue";
        _tabhost = new TabPaneWrapper();
        _tabpages = new List();
        _cmbbaudrate = new ComboBoxWrapper();
        _cmbports = new ComboBoxWrapper();
        _lblstatus = new LabelWrapper();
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
        _configurationlisten = new List();
        _configurationlistit = new List();
        _mbdescriptors = new List();
        _lastclickedclvfield = new B4XViewWrapper();
        _lastmaximizedparameter = new parameter();
        _lasttab = new TabPaneWrapper.TabWrapper();
        _eventtimer = new Timer();
        _lastblink = 0.0;
        _backupmap = new Map();
        _defaultsmap = new Map();
        _lblsupportedproducts_title = new LabelWrapper();
        _clvsupportedproducts = new customlistview();
        _lblsupportedproductlisting = new LabelWrapper();
        _imgsupportedproductlisting = new ImageViewWrapper();
        _lblsupportedproductdescription = new LabelWrapper();
        _lblsupportedproductmanual = new LabelWrapper();
        _clvgroup = new customlistview();
        _lblpnumber = new LabelWrapper();
        _edtvalue = new b4xfloattextfield();
        _cmbvalue = new ComboBoxWrapper();
        _lblpchanged = new LabelWrapper();
        _btnwriteall = new ButtonWrapper();
        _loader = new B4XViewWrapper();
        _clvlogslist = new customlistview();
        _lbltitleloglist = new LabelWrapper();
        _logslist = new List();
        _pnlconnectioncustom = new B4XViewWrapper();
        _pnlreadwrite = new B4XViewWrapper();
        _pnldeviceselection = new B4XViewWrapper();
        _pnlconnect = new PaneWrapper.ConcretePaneWrapper();
        _lblconnecttop = new LabelWrapper();
        _lblconnectbot = new LabelWrapper();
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
        _lblparinfonumbersengunit = new LabelWrapper();
        _edtparinfonumbersset = new TextInputControlWrapper.TextFieldWrapper();
        _imglogodevice = new ImageViewWrapper();
        _dragpanel_mainform = new B4JDragToMePaneView();
        _lblgroup = new LabelWrapper();
        _rdvisuconfiguration = new b4xradiobutton();
        _rdvisulivedata = new b4xradiobutton();
        _pnlvisuselector = new PaneWrapper.ConcretePaneWrapper();
        _pnllivedata = new PaneWrapper.ConcretePaneWrapper();
        _lblconnecttype = new LabelWrapper();
        _lblconnectlink = new LabelWrapper();
        _pnlextendedinfo = new PaneWrapper.ConcretePaneWrapper();
        _lblextendeddescription = new LabelWrapper();
        _lblwritemodifiedcounter = new LabelWrapper();
        _globalsettingsdialog = new b4xdialog();
        _supportedproductsdialog = new b4xdialog();
        _b4xloadingindicator1 = new b4xloadingindicator();
        _udpmodbus = new udpmb();
        _clvtablehost = new customlistview();
        _lblglobalsettings_appfolderheader = new LabelWrapper();
        _lblglobalsettings_pollingtimeout = new LabelWrapper();
        _lblglobalsettings_pollinginterval = new LabelWrapper();
        _lblglobalsettings_title = new LabelWrapper();
        _edtglobalsettings_pollingtimeout = new TextInputControlWrapper.TextFieldWrapper();
        _edtglobalsettings_pollinginterval = new TextInputControlWrapper.TextFieldWrapper();
        _lblglobalsettings_appfolder = new LabelWrapper();
        _lblglobalsettings_remotediscovery = new LabelWrapper();
        _swglobalsettings_remotediscovery = new b4xswitch();
        _swglobalsettings_autoread = new b4xswitch();
        _lblglobalsettings_autoread = new LabelWrapper();
        _lblglobalsettings_linechartsessionrestore = new LabelWrapper();
        _lblglobalsettings_xaxys = new LabelWrapper();
        _swglobalsettings_linechartsessionrestore = new b4xswitch();
        _xcmbglobalsettings_xaxys = new b4xcombobox();
        _lblglobalsettings_linechartglobalsync = new LabelWrapper();
        _swglobalsettings_linechartglobalsync = new b4xswitch();
        _lblglobalsettings_linechartpollingspeed = new LabelWrapper();
        _edtglobalsettings_linechartpollingspeed = new TextInputControlWrapper.TextFieldWrapper();
        _clvremotedevices = new customlistview();
        _btnshowremotedevices = new ButtonWrapper();
        _lblremotedevice_port = new LabelWrapper();
        _lblremotedevice_model = new LabelWrapper();
        _lblremotedevice_fwrev = new LabelWrapper();
        _lblremotedevice_name = new LabelWrapper();
        _lblremotedevice_ip = new LabelWrapper();
        _lblremotedevice_mac = new LabelWrapper();
        _lblremotedevice_notes = new LabelWrapper();
        _lblremotedevice_connectdisconnect = new LabelWrapper();
        _pnlremotedevicesavailable = new PaneWrapper.ConcretePaneWrapper();
        // The CNV520 tables start uninitialized. The open-table methods initialize them on demand
        // through _remotedevice_cnv520_tables_initialize.
        _tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
        _tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
        _tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl();
        _pnlremotedeviceslisting = new PaneWrapper.ConcretePaneWrapper();
        _btntest = new ButtonWrapper();
        _chkusebroadcast = new CheckboxWrapper();
        _cmbremotedevicesform_netinterfaces = new ComboBoxWrapper();
        _imgremotedevice_image = new ImageViewWrapper();
        _btngraphs = new ButtonWrapper();
        _lblmenutitle_files = new LabelWrapper();
        _lblmenutitle_plotter = new LabelWrapper();
        _lblmenutitle_remotedevices = new LabelWrapper();
        _lblmenutitle_communication = new LabelWrapper();
        _lblmenutitle_globals = new LabelWrapper();
        _lblparmodbusoffset = new LabelWrapper();
        _lblparmodbussize = new LabelWrapper();
        _lbl_remotedevicesform_netinterfaces_title = new LabelWrapper();
        _btnloadingcancel = new ButtonWrapper();
        _lblloading = new LabelWrapper();
        // Created here without being initialized. _progressdialogshow checks IsInitialized and
        // calls _createloader on first use, so the overlay is built only when a progress message
        // is first shown.
        _loaderoverlay = new B4XViewWrapper();
        _loaderbox = new B4XViewWrapper();
        _pnlstartuphelper = new PaneWrapper.ConcretePaneWrapper();
        _textengine = new bctextengine();
        _bbcvstartuphelper = new bbcodeview();
        _lblstartuphelper = new LabelWrapper();
        _backupmanager = new Form();
        _lblbackupmanager_header_title = new LabelWrapper();
        _pnlbackupmanager_header = new PaneWrapper.ConcretePaneWrapper();
        _clvbackupmanager = new customlistview();
        _imgbackuplisting = new ImageViewWrapper();
        _lblbackuplisting_filename = new LabelWrapper();
        _lblbackuplisting_atrname = new LabelWrapper();
        _lblbackuplisting_date = new LabelWrapper();
        _lblbackuplisting_details = new LabelWrapper();
        // Empty string means no file is pending or highlighted.
        _pendingdeletefilename = "";
        _backupmanager_highlightfile = "";
        _pendingmenufilename = "";
        _btnbackuplisting_showoptions = new ButtonWrapper();
        _dragpanel_backupmanager = new B4JDragToMePaneView();
        _btnbackupmanager_rescan = new ButtonWrapper();
        _btnbackupmanager_openworkingfolder = new ButtonWrapper();
        _lblbackupmanager_header_dirpath = new LabelWrapper();
        _cycles = new cyclemanager[0];
        int length = _cycles.length;
        for (int i = 0; i < length; i++) {
            _cycles[i] = new cyclemanager();
        }
        return "";
    }

    public static void _progressdialoghide() throws Exception {
        // This runs as a resumable sub, so its steps can still be running after this method
        // returns. Callers should not assume the overlay is already gone.
        new ResumableSub_ProgressDialogHide(null).resume(ba, null);
    }

    public static String _progressdialogshow(String message) throws Exception {
        if (!_loaderoverlay.IsInitialized()) {
            _createloader();
        }
        _loaderoverlay.setVisible(true);
        _loaderoverlay.SetAlphaAnimated(150, 1.0F);
        // Bring the overlay to the front so it covers views added after it was created. Calling
        // this again while it is already visible only replaces the message text.
        _loaderoverlay.BringToFront();
        _lblloading.setText(message);
        // Returns "" as the B4X convention for subs without a result.
        return "";
    }

    public static void _remotedevice_cnv520_generategsdml() throws Exception {
        new ResumableSub_RemoteDevice_CNV520_GenerateGSDML(null).resume(ba, null);
    }

    // Zip completion event; nothing to handle.
    public static void _zip_zipresult(int result, String message) throws Exception {}

    public static String _remotedevice_cnv520_opentable_input() throws Exception {
        // Both pnetrtu tables are set up by one shared routine, so if either one is uninitialized
        // the whole routine runs. Do not split this check per table.
        if (!_tabella_input_cnv520_21ad_pnetrtu.IsInitialized() || !_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()) {
            _remotedevice_cnv520_tables_initialize();
        }
        // Check IsInitialized before getShowing so a table whose form was never built falls
        // through to _show. If getShowing ran first, it would be called on an empty wrapper.
        if (_tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized()
                && _tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing()) {
            // Redraw an already open table so it shows current data, instead of opening a second
            // window.
            _tabella_input_cnv520_21ad_pnetrtu._table_draw();
            // Toggle always-on-top to bring the open table to the front
            _tabella_input_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(true);
            // Switch always-on-top back off right away so the table does not stay above every
            // other window.
            _tabella_input_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(false);
            _logger(loc._alize("[TABLE] Input Table is already open"));
        } else {
            _tabella_input_cnv520_21ad_pnetrtu._show();
            _logger(loc._alize("[TABLE] Input Table Open"));
        }
        return "";
    }

    public static String _remotedevice_cnv520_opentable_omni() throws Exception {
        // This routine also initializes the omni table, but only the omni table's state is checked
        // here.
        if (!_tabella_omni_cnv520_21ad_tcpsl.IsInitialized()) {
            _remotedevice_cnv520_tables_initialize();
        }
        // Same rule as the input table: test IsInitialized first, redraw if already open,
        // otherwise show.
        if (_tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized()
                && _tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing()) {
            _tabella_omni_cnv520_21ad_tcpsl._table_draw();
            _logger(loc._alize("[TABLE] is already open"));
            // Toggling always-on-top brings the window forward without pinning it above other
            // windows.
            _tabella_omni_cnv520_21ad_tcpsl._tableform.setAlwaysOnTop(true);
            _tabella_omni_cnv520_21ad_tcpsl._tableform.setAlwaysOnTop(false);
        } else {
            _tabella_omni_cnv520_21ad_tcpsl._show();
            _logger(loc._alize("[TABLE] Open"));
        }
        return "";
    }

    public static String _remotedevice_cnv520_opentable_output() throws Exception {
        // The output table uses the same joint check as the input table, so opening either one
        // first initializes both.
        if (!_tabella_input_cnv520_21ad_pnetrtu.IsInitialized() || !_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()) {
            _remotedevice_cnv520_tables_initialize();
        }
        // The form must be initialized before getShowing is read. Otherwise the table is shown as
        // new.
        if (_tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized()
                && _tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing()) {
            _tabella_output_cnv520_21ad_pnetrtu._table_draw();
            _logger(loc._alize("[TABLE] Output Table is already open"));
            // Raise the already open output table by toggling always-on-top on and then off.
            _tabella_output_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(true);
            _tabella_output_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(false);
        } else {
            _tabella_output_cnv520_21ad_pnetrtu._show();
            _logger(loc._alize("[TABLE] Output Table Open"));
        }
        return "";
    }

    public static String _remotedevice_cnv520_resettablechanges(parameter param) throws Exception {
        // The UDP trace is reset before any revert, even when no table matches the parameter.
        statoprog._udptrace_reset();
        // Device 650 with sub id 0 uses the input and output pnetrtu tables. Device 651 uses the
        // omni table, for any sub id. Any other device reverts nothing.
        if (_connecteddevice._main_id == 650 && _connecteddevice._sub_id == 0) {
            // A table is chosen by matching its key parameter to param's pnumber. Input is checked
            // before output, so if both keys match, only the input table is reverted. param must
            // not be null, and the table keys must not be null either, because equals is called on
            // them.
            if (_tabella_input_cnv520_21ad_pnetrtu._table_key_parameter.equals(param._pnumber)) {
                _tabella_input_cnv520_21ad_pnetrtu._table_revert();
            } else if (_tabella_output_cnv520_21ad_pnetrtu._table_key_parameter.equals(param._pnumber)) {
                _tabella_output_cnv520_21ad_pnetrtu._table_revert();
            }
        } else if (_connecteddevice._main_id == 651
                && _tabella_omni_cnv520_21ad_tcpsl._table_key_parameter.equals(param._pnumber)) {
            _tabella_omni_cnv520_21ad_tcpsl._table_revert();
        }
        // The UI is always resynced, whether or not a table was reverted.
        _syncui();
        return "";
    }

/**
 * Only a table whose form is currently showing gets closed and replaced. An initialized table with
 * a hidden form keeps its state and its object.
 */
public static String  _remotedevice_cnv520_tables_close() throws Exception{
		//Close every table view that is showing and replace its table with an empty one
		//Table Input
		if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized()) { //Se sei inizializzato
			if (_tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized()) { //Se la vista che mostra la tabella e' inizializzata
				if (_tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing()) { //Se la vista e' in esecuzione
					try {
						_tabella_input_cnv520_21ad_pnetrtu._tableform.Close(); //Chiudila
						
					} 
					catch (Exception e) {
						ba.setLastException(e); //Nel caso vada male avvisa
						Common.LogImpl("69175046",BA.ObjectToString(Common.LastException(ba)),0);
					}
					// A failed Close is only logged, so the table is still swapped for a new,
					// uninitialized one.
					_tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu(); //E re-inizializza la tabella
				}
			}
		}
		//Table Output
		if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()) { //Se sei inizializzato
			if (_tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized()) { //Se la vista che mostra la tabella e' inizializzata
				if (_tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing()) { //Se la vista e' in esecuzione
					try {
						_tabella_output_cnv520_21ad_pnetrtu._tableform.Close(); //Chiudila
						
					} 
					catch (Exception e) {
						ba.setLastException(e); //Nel caso vada male avvisa
						Common.LogImpl("69175055",BA.ObjectToString(Common.LastException(ba)),0);
					}
					_tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu(); //E re-inizializza la tabella
				}
			}
		}
		//Table Omni
		if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized()) { //Se sei inizializzato
			if (_tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized()) { //Se la vista che mostra la tabella e' inizializzata
				if (_tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing()) { //Se la vista e' in esecuzione
					try {
						_tabella_omni_cnv520_21ad_tcpsl._tableform.Close(); //Chiudila
						
					} 
					catch (Exception e) {
						ba.setLastException(e); //Nel caso vada male avvisa
						Common.LogImpl("69175065",BA.ObjectToString(Common.LastException(ba)),0);
					}
					_tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl(); //E re-inizializza la tabella
				}
			}
		}
		return "";
	}

/**
 * Unlike the close routine above, Close failures here are not caught and abort the whole reset.
 * All three tables are always replaced, and at most the ones matching the connected device are
 * initialized again.
 */
public static String  _remotedevice_cnv520_tables_initialize() throws Exception{
		//Close the table views that are still showing
		if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized() && _tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized() && _tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing()) {
			_tabella_omni_cnv520_21ad_tcpsl._tableform.Close();
		}
		if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized() && _tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized() && _tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing()) {
			_tabella_input_cnv520_21ad_pnetrtu._tableform.Close();
		}
		if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized() && _tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized() && _tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing()) {
			_tabella_output_cnv520_21ad_pnetrtu._tableform.Close();
		}
		//Start again from empty tables
		_tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl();
		_tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
		_tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
	
		// The sub id is checked only for 650. A 651 device gets the omni table whatever its sub
		// id, and any other device leaves all three tables uninitialized.
		if (_connecteddevice._main_id==650 && _connecteddevice._sub_id==0) {
			//Table Input
			_tabella_input_cnv520_21ad_pnetrtu._initialize(ba,"[INPUT TABLE] CNV520-21AD-PNETRTU","UI_110",(int) ((6072)),(int) ((3072)),"2055;2054;2053;2052;2050;2062;2063;2064","CNV520_Table_Read.json","Table_Read_Row_CNV520",(int) (256),(int) (1000));
			//Table Output
			_tabella_output_cnv520_21ad_pnetrtu._initialize(ba,"[OUPUT TABLE] CNV520-21AD-PNETRTU","UI_111",(int) ((3000)),(int) ((3072)),"2057;2056;2051;2065","CNV520_Table_Write.json","Table_Write_Row_CNV520",(int) (256),(int) (1000));
		}else if(_connecteddevice._main_id==651) { //CNV520-21AD-tcpsl
			//Table Omni
			_tabella_omni_cnv520_21ad_tcpsl._initialize(ba,"[TABLE] CNV520 21AD TCPSL Table","UI_112",(int) ((3000)),(int) ((4800)),"2055;2054;2053;2052;2050","CNV520_Table_Omni.json","Table_Row_CNV520_tcpsl",(int) (256),(int) (10000));
		}else { //Other devices
			Common.LogError("[TABLE] Tables not managed on this device");
		}
		return "";
	}

	/**
	 * The resumable sub starts at once and runs until its first wait. Callers can wait on the
	 * returned wrapper for completion.
	 */
	public static Common.ResumableSubWrapper  _remotedevice_cnv520_tables_read() throws Exception{
		ResumableSub_RemoteDevice_CNV520_Tables_Read rsub = new ResumableSub_RemoteDevice_CNV520_Tables_Read(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static Common.ResumableSubWrapper  _remotedevice_cnv520_writetables(boolean _start_enable) throws Exception{
		ResumableSub_RemoteDevice_CNV520_WriteTables rsub = new ResumableSub_RemoteDevice_CNV520_WriteTables(null,_start_enable);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static String  _remotedevices_populateuilist() throws Exception{
udpmb._remotedevice parent = null;
B4XViewWrapper _p = null;
B4XViewWrapper _plocal = null;
int _i = 0;
		//Each listed panel carries its remote device as tag for the click handler
		Common.LogImpl("68912897","Repopulating remote devices list",_color_pixsysblue);
		//Abort if no remote devices found
		if (_udpmodbus._remotedevices.getSize()==0) { 
			//Hide the panel that shows the list
			_pnlremotedevicesavailable.setVisible(false);
			_pnlremotedeviceslisting.setVisible(false);
			_pnlremotedeviceslisting.setEnabled(false);
			return "";
		}
		//Don't show the listing if the device is connected already
		if ((_statoprog._connection_status==2) && (_statoprog._connection_type==1)) { 
			//Hide the panel that shows the list
			_pnlremotedevicesavailable.setVisible(false);
			_pnlremotedeviceslisting.setVisible(false);
			_pnlremotedeviceslisting.setEnabled(false);
			return "";
		}
		//Set visible
		_pnlremotedevicesavailable.setVisible(true);
		//Return if panel not visible
		if (_pnlremotedeviceslisting.getVisible()==false) { 
			return "";
		}
		//Clear the list
		_clvremotedevices._clear();
		//Create the view list
		{
			final int step37 = 1;
			final int limit37 = (int) (_udpmodbus._remotedevices.getSize()-1);
			_i = (int) (0) ;
			for (;_i <= limit37 ;_i = _i + step37 ) {
				_p = (B4XViewWrapper)(_xui.CreatePanel(ba,""));
				_p.SetLayoutAnimated((int) (0),10.0,0.0,Common.DipToCurrent(300),Common.DipToCurrent(182));
				// Loading the layout rebinds the lblremotedevice and imgremotedevice globals to
				// this panel's views, so the following setters fill this item only.
				_p.LoadLayout("RemoteDeviceListingCompact",ba);
				//Update list items using the datas stored on the array
				parent = (udpmb._remotedevice)(_udpmodbus._remotedevices.Get(_i));
				_lblremotedevice_model.setText(parent.Model);
				// The first character becomes the major part, so "123" shows as "1.23".
				// FirmwareRev needs at least one character or substring throws.
				_lblremotedevice_fwrev.setText(parent.FirmwareRev.substring((int) (0),(int) (1))+"."+parent.FirmwareRev.substring((int) (1)));
				_lblremotedevice_name.setText(parent.Name);
				_lblremotedevice_ip.setText(parent.IP);
				_lblremotedevice_port.setText(BA.NumberToString(parent.Port));
				_lblremotedevice_mac.setText(_bc.HexFromBytes(parent.MAC));
				if ((parent.Partition.equals("")==false)) { 
					_lblremotedevice_notes.setText("Partition: "+parent.Partition);
				}
				else {
					_lblremotedevice_notes.setText("n/a");
				}
				//Get the panel
				_plocal = (B4XViewWrapper) _p.GetView((int) (0));
				_plocal = (B4XViewWrapper) _plocal.GetView((int) (0));
				//Select the picture of the image depending on the model
				if ((parent.Model.equals("MCM280X"))
					 || (parent.Model.equals("MCM280X-10AD")) || (parent.Model.equals("MCM280X-20AD")) || (parent.Model.equals("MCM280X-30AD")) || (parent.Model.equals("MCM280X-40AD"))) { 
					_imgremotedevice_image.SetImage(_fx.LoadImage(_iconfilepath,"mcm280x.png").getObject());
				}
				// The index i is the item value, so it maps back to the position in
				// _remotedevices.
				if (parent.ConnectedTo) {
					//Set panel enabled
					_plocal.setEnabled(true);
					//Set text
					_lblremotedevice_connectdisconnect.setText("");
					_lblremotedevice_name.setText("🔗 "+parent.Name+" 🔗");
					
					//Add the click tag
					_p.setTag((Object)(parent));
					_clvremotedevices._add(_p,_i);
				}
				else {
					//Listed only while connection status is not 2
					if (_statoprog._connection_status!=2) { 
						_plocal.setEnabled(false);
						_lblremotedevice_connectdisconnect.setText("-> "+_loc._alize("Connect")+" <-");
						_p.setTag((Object)(parent));
						_clvremotedevices._add(_p,_i);
					}
				}
			}
		}
;
		// Refresh once, after all items are added.
		_clvremotedevices._refresh();
		return "";
	}

	/**
	 * Save errors are logged and swallowed, so the caller cannot tell whether the file was
	 * written.
	 */
	public static String  _savepdf(cpdf _pdf,String _directory,String _filename,int _signature_use_0or1) throws Exception{
		try {
			_pdf._savetofile(_filename,_directory,_signature_use_0or1);
			
		} 
		catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("68650756",BA.ObjectToString(Common.LastException(ba)),0);
		}
		return "";
	}

	public static String  _setgradientbackground(B4XViewWrapper _p,int[] _colors,String direction_0or1or2) throws Exception{
		//Sets a multiple colors gradient background to the selected view
		bitmapcreator _bmpc = null;
		//Create a new bitmap
		_bmpc = new bitmapcreator();
		// The size is divided by the scale to get the creator's units. A 600 wide view at scale
		// 2.0 gives a 300 wide bitmap. The size is fixed here and does not follow later resizes.
		_bmpc._initialize(ba,(int) ((_p.getWidth()/(double)_xui.getScale())),(int) ((_p.getHeight()/(double)_xui.getScale()))); //Draw the image
		_bmpc._fillgradient(_colors,_bmpc._targetrect,direction_0or1or2);
		//Create a new ImageView
		ImageViewWrapper _view = new ImageViewWrapper();
		_view.Initialize(ba,"");
		B4XViewWrapper _viewx = (B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _view.getObject()));
		//Put the ImageView behind the other views, covering the whole view
		_p.AddView((Node) _viewx.getObject(),0.0,0.0,_p.getWidth(),_p.getHeight());
		// Sending it to the back keeps the gradient behind the views already in p.
		_viewx.SendToBack(); //set the image to the view
		_bmpc._setbitmaptoimageview(_bmpc._getbitmap(),_viewx);
		return "";
	}

	public static String  _setimagetoview(B4XViewWrapper p,B4XViewWrapper.B4XBitmapWrapper _bitmapimage,String _contentdisplayroundedenum_none_top_right_botton_left_center) throws Exception{
ImageViewWrapper _view = null;
JavaObject _jo = null;
		//Add an image to the view
		//Create a new ImageView
		_view = new ImageViewWrapper();
		_view.Initialize(ba,"");
		_view.SetImage(_bitmapimage.getObject());
		//Static access to the ContentDisplay enum
		_jo = new JavaObject();
		// Enum valueOf needs the exact constant name, such as "TOP" or "CENTER", or it throws
		// IllegalArgumentException.
		_jo.InitializeStatic("javafx.scene.control.ContentDisplay");
		//Set the graphic
		((JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(), p.getObject()))).RunMethod("setGraphic",new Object[]{_view.getObject()}); //Set the contentDisplay
		((JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(), p.getObject()))).RunMethod("setContentDisplay",new Object[]{_jo.RunMethod("valueOf",new Object[]{_contentdisplayroundedenum_none_top_right_botton_left_center})});
		return "";
	}

/**
 * Reapplies the current language to menus, buttons, labels and tooltips. It can run again after a
 * language change, since every caption and tick is set afresh each time.
 */
public static String _setlanguage() throws Exception{
MenuItemWrapper.MenuWrapper _settings = null;
MenuItemWrapper.MenuWrapper _file = null;
MenuItemWrapper.MenuWrapper _help = null;
MenuItemWrapper.MenuWrapper _languages = null;
MenuItemWrapper.CheckMenuItemWrapper _languageitem = null;
String _language = "";
String _tmp = "";
int _i = 0;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocsproductpage = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocsdocumentation = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocssupportedproduct = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocssabout = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingsautoconnect = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingsdeviceselection = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingslanguage = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingspreferences = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufilesaveconf = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufileloadconf = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufileimportconf = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufilemanagemem = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufileprintpreview = null;
_language = loc._gettextuallang(loc._currentlangacronym);
_settings = new MenuItemWrapper.MenuWrapper();
// Top menus are found by position: File at 0, Settings at 1, Help at 2. Reordering the menu bar in
// the layout breaks every lookup below.
_settings = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get((int) (1))));
_file = new MenuItemWrapper.MenuWrapper();
_file = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get((int) (0))));
_help = new MenuItemWrapper.MenuWrapper();
_help = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get((int) (2))));
_languages = new MenuItemWrapper.MenuWrapper();
// Settings item 2 is the Language submenu; the same item gets its caption further down.
_languages = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_settings.getMenuItems().Get((int) (2))));
// Tick only the language entry matching the current language
{
final int step = 1;
// An empty submenu gives a limit of -1, so the loop does not run.
final int limit = (int) (_languages.getMenuItems().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
_languageitem = new MenuItemWrapper.CheckMenuItemWrapper();
// Every entry in the Language submenu must be a CheckMenuItem, or this cast throws.
_languageitem = (MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_languages.getMenuItems().Get(_i)));
// Entries are compared with the language's display name, not its acronym, so entry captions must
// match what _gettextuallang returns.
if ((_language).equals(_languageitem.getText())) {
_languageitem.setSelected(anywheresoftware.b4a.keywords.Common.True);
 }else {
_languageitem.setSelected(anywheresoftware.b4a.keywords.Common.False);
 };
 }
};
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbldeviceselectioncover.getObject()),loc._alize("Select a supported device to load its default configuration. If a connection is active, the device will be detected automatically and this control will be disabled"));
// One text is shared by the three connection labels below.
_tmp = loc._alize("Connection button and status indicator.")+"\n"+loc._alize("In automatic mode, press to scan all ports and connect to the first compatible device found.")+"\n"+loc._alize("In manual mode, you must specify the device address, baud rate, and port.");
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnecttype.getObject()),_tmp);
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnecttop.getObject()),_tmp);
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectbot.getObject()),_tmp);
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblgroup.getObject()),loc._alize("Name of the selected parameter group"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject()),loc._alize("Connected device indicator.")+"\n"+loc._alize("The indicator blinks during communication and disappears when the device is disconnected"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnqueryall.getObject()),loc._alize("Reads all parameters from the connected device and fills the corresponding fields in the user interface"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwriteall.getObject()),loc._alize("Writes the edited or loaded configuration to the currently connected device"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfootconnection.getObject()),loc._alize("Connection status indicator"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfoot_connectionled.getObject()),loc._alize("Connection status indicator"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblstatus.getObject()),loc._alize("Event logger. Click to expand in another window"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btngraphs.getObject()),loc._alize("Open graphical plotter"));
_btnqueryall.setText(loc._alize("Read").toUpperCase(anywheresoftware.b4a.keywords.Common.stringLocale));
_btnwriteall.setText(loc._alize("Write").toUpperCase(anywheresoftware.b4a.keywords.Common.stringLocale));
_btnshowremotedevices.setText(loc._alize("Display Remote Devices"));
_lblfootconnection.setText(loc._alize("Not connected"));
_lbl_remotedevicesform_netinterfaces_title.setText(loc._alize("Network interface in use")+":");
// Without autoconnect the label keeps whatever text it already had.
if (_menus_autoconnect) {
_lblconnecttype.setText(loc._alize("automatic connection"));
 };
// The leading underscore makes the next letter the menu's keyboard mnemonic, through JavaFX
// mnemonic parsing.
_file.setText("_"+loc._alize("File"));
_settings.setText("_"+loc._alize("Settings"));
_help.setText("_"+loc._alize("Help"));
_mnufilesaveconf = new MenuItemWrapper.ConcreteMenuItemWrapper();
// File items are read by position 0 to 4 and Settings items by 0 to 3. Each item keeps the caption
// of the action at its index.
_mnufilesaveconf = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (0))));
_mnufilesaveconf.setText(loc._alize("Save configuration"));
_mnufileloadconf = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufileloadconf = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (1))));
_mnufileloadconf.setText(loc._alize("Load configuration"));
_mnufileimportconf = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufileimportconf = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (2))));
_mnufileimportconf.setText(loc._alize("Import configuration"));
_mnufilemanagemem = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufilemanagemem = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (3))));
_mnufilemanagemem.setText(loc._alize("Manage configurations"));
_mnufileprintpreview = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufileprintpreview = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (4))));
_mnufileprintpreview.setText(loc._alize("Export PDF"));
_mnusettingsautoconnect = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingsautoconnect = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (0))));
_mnusettingsautoconnect.setText(loc._alize("Autoconnect"));
_mnusettingsdeviceselection = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingsdeviceselection = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (1))));
_mnusettingsdeviceselection.setText(loc._alize("Automatic device selection"));
_mnusettingslanguage = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingslanguage = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (2))));
_mnusettingslanguage.setText(loc._alize("Language"));
_mnusettingspreferences = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingspreferences = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (3))));
_mnusettingspreferences.setText(loc._alize("Preferences"));
_mnudocsproductpage = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocsproductpage = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (0))));
_mnudocsproductpage.setText(loc._alize("Product page"));
_mnudocsdocumentation = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocsdocumentation = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (1))));
_mnudocsdocumentation.setText(loc._alize("Download full documentation"));
_mnudocssupportedproduct = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocssupportedproduct = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (2))));
_mnudocssupportedproduct.setText(loc._alize("Supported products"));
_mnudocssabout = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocssabout = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (3))));
_mnudocssabout.setText(loc._alize("About"));
// The UI sync runs after every caption has been replaced.
_syncui();
// InitBBCV is queued to run after the current call has returned, not run inline.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,main.getObject(),"InitBBCV");
return "";
}

/**
 * Builds a Verdana 13px white-text tooltip and attaches it to the node held by _clr.
 */
public static String  _setstyledtooltip(B4XViewWrapper _clr,String _tooltiptext) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4j.object.JavaObject _jtt = null;
anywheresoftware.b4j.object.JavaObject _tooltip = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jtt = new anywheresoftware.b4j.object.JavaObject();
_jo.setObject((java.lang.Object)(_clr.getObject()));
_jtt.InitializeNewInstance("javafx.scene.control.Tooltip",new Object[]{(Object)(_tooltiptext)});
_jtt.RunMethod("setStyle",new Object[]{(Object)("-fx-font-family: 'Verdana'; -fx-font-size: 13px; -fx-text-fill: white;")});
try {
// setTooltip is found only on Controls; on other nodes this call throws and the catch below takes
// over.
_jo.RunMethod("setTooltip",new Object[]{(Object)(_jtt.getObject())});
 } 
       catch (Exception e) {
			// The exception is kept as the last exception, and the static install below then
			// attaches the same tooltip.
			ba.setLastException(e);
// Nodes without setTooltip get the tooltip installed through the static Tooltip.install
_tooltip = new anywheresoftware.b4j.object.JavaObject();
_tooltip.InitializeStatic("javafx.scene.control.Tooltip");
_tooltip.RunMethod("install",new Object[]{(Object)(_jo.getObject()),(Object)(_jtt.getObject())});
 };
return "";
}

/**
 * Replaces the tab's own text with a wrapping label set as its graphic, turned 90 degrees. The
 * _groupfont field must be set before this runs, since its font is read without a null check. The
 * _color argument is not read here.
 */
public static String  _settabgraphic(TabPaneWrapper.TabWrapper _tab,String _text,ImageViewWrapper.ImageWrapper _icon,double _width,double _height,String _position,JFX.PaintWrapper _color) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabpanejo = null;
anywheresoftware.b4j.object.JavaObject _pnl = null;
LabelWrapper _tabpagelabel = null;
B4XViewWrapper _tabpagelabel_hs = null;
_tabpanejo = new anywheresoftware.b4j.object.JavaObject();
_pnl = new anywheresoftware.b4j.object.JavaObject();
_tabpagelabel = new LabelWrapper();
_tabpagelabel.Initialize(ba,"");
_tabpanejo.setObject((java.lang.Object)(_tab.getObject()));
// The tab text is cleared so it does not show beside the label graphic.
_tab.setText("");
_tabpagelabel.setText(_text);
_tabpagelabel.setWrapText(anywheresoftware.b4a.keywords.Common.True);
_tabpagelabel.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(), (Font)(_groupfont.getObject())));
_tabpagelabel.setTooltipText(_text);
_tabpagelabel.setAlignment(_position);
_pnl.setObject((java.lang.Object)(_tabpagelabel.getObject()));
// A 90-degree rotation swaps the axes on screen, so _height caps the label's unrotated height (its
// on-screen width) and _width its unrotated width (its on-screen height).
_pnl.RunMethod("setMaxHeight",new Object[]{(Object)(_height)});
_pnl.RunMethod("setMinWidth",new Object[]{(Object)(_width)});
_pnl.RunMethod("setRotate",new Object[]{(Object)(90.0)});
_pnl.RunMethod("setContentDisplay",new Object[]{(Object)("LEFT")});
_tabpanejo.RunMethod("setGraphic",new Object[]{(Object)(_tabpagelabel.getObject())});
// Main group tabs get a dark background with white text, all others white with black text
if ((_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("setpoints")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("cycles")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("utilities")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("tables")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("processes"))) { 
_tabpanejo.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: #333366; -fx-focus-color: white; -fx-textfill: white")});
// _pnl wraps the same label, so the text colour lands on the label and not on the tab.
_tabpagelabel_hs = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnl.getObject());
_tabpagelabel_hs.setTextColor(_xui.Color_White);
 }else {
_tabpanejo.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: white; -fx-focus-color: white")});
_tabpagelabel_hs = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnl.getObject());
_tabpagelabel_hs.setTextColor(_xui.Color_Black);
 };
return "";
}

/**
 * Applies inline styles to a single tab through reflection.
 */
public static String  _settabpagecolor(TabPaneWrapper.TabWrapper _tab,JFX.PaintWrapper _color) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabjo = null;
_tabjo = new anywheresoftware.b4j.object.JavaObject();
_tabjo.setObject((java.lang.Object)(_tab.getObject()));
_tabjo.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: "+cssutils._colortohex(_color))});
_tabjo.RunMethod("setStyle",new Object[]{(Object)("-fx-focus-color: "+BA.ObjectToString(_fx.Colors.From32Bit((int) (0xff17c34b))))});
return "";
}

/**
 * Fixes every tab header to one size, because min and max are set to the same value. With _width
 * 120 and _height 30, headers are 110 wide and 70 tall. _position must be a javafx Side name such
 * as LEFT or TOP.
 */
public static String  _settabssettings(TabPaneWrapper _tab,double _height,double _width,String _position) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabpanejo = null;
_tab.SetSide(BA.getEnumFromString(Side.class,_position));
_tabpanejo = new anywheresoftware.b4j.object.JavaObject();
_tabpanejo.setObject((java.lang.Object)(_tab.getObject()));
_tabpanejo.RunMethod("setTabMinWidth",new Object[]{(Object)(_width-10)});
_tabpanejo.RunMethod("setTabMaxWidth",new Object[]{(Object)(_width-10)});
_tabpanejo.RunMethod("setTabMinHeight",new Object[]{(Object)(_height+40)});
_tabpanejo.RunMethod("setTabMaxHeight",new Object[]{(Object)(_height+40)});
return "";
}

/**
 * Only replaces the tab's graphic with the given pane; no colour is set here.
 */
public static String  _settabtextcolor(TabPaneWrapper.TabWrapper _tab,PaneWrapper.ConcretePaneWrapper _label) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabjo = null;
_tabjo = new anywheresoftware.b4j.object.JavaObject();
_tabjo.setObject((java.lang.Object)(_tab.getObject()));
_tabjo.RunMethod("setGraphic",new Object[]{(Object)(_label.getObject())});
return "";
}

/**
 * Starts the resumable sub at once; it runs until its first wait. The returned wrapper lets a
 * caller wait for it to finish.
 */
public static Common.ResumableSubWrapper  _settings_openmenu() throws Exception{
ResumableSub_Settings_OpenMenu rsub = new ResumableSub_Settings_OpenMenu(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

    /**
     * Shows the splash screen.
     */
    public static void _showsplashscreen() throws Exception {
        // Resumable sub: this call returns when the sub first waits, not when it finishes.
        new ResumableSub_ShowSplashScreen(null).resume(ba, null);
    }

    /**
     * Splash form animation-completed event; nothing to do.
     */
    public static void _splashform_animationcompleted() throws Exception {
    }

    /**
     * Handles the selection-change event from the device selector.
     */
    public static void _spndeviceselection_selectedindexchanged(int index) throws Exception {
        new ResumableSub_spnDeviceSelection_SelectedIndexChanged(null, index).resume(ba, null);
    }

    /**
     * Synchronises the parameters shown in the UI with the connected device.
     */
    public static void _syncui() throws Exception {
        // Resumable sub: this call returns when the sub first waits, so the UI may not be
        // synchronised yet.
        new ResumableSub_SyncUI(null).resume(ba, null);
    }

    /**
     * Handles scroll events on the tab header, selecting the previous or next
     * tab according to the scroll direction.
     */
    public static String _tabheaderscroll_event(JavaObject sender, JavaObject event) throws Exception {
        double deltaY = 0;
        int _index = 0;
        int _last = 0;
        JavaObject evt = null;
        JavaObject sm = null;
        evt = event;
        Common.LogImpl("61376257", "TabHeaderScroll fired, deltaY=" + BA.ObjectToString(event.RunMethod("getDeltaY", (Object[]) Common.Null)), 0);
        // Consumed before selecting, so the scroll is not also handled by the default behaviour.
        event.RunMethod("consume", (Object[]) Common.Null);
        deltaY = BA.ObjectToNumber(evt.RunMethod("getDeltaY", (Object[]) Common.Null));
        sm = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _tabhost.getObject());
        JavaObject _sm = new JavaObject();
        _sm = sm.RunMethodJO("getSelectionModel", (Object[]) Common.Null);
        _index = (int) (BA.ObjectToNumber(_sm.RunMethod("getSelectedIndex", (Object[]) Common.Null)));
        _last = _tabhost.getTabs().getSize() - 1;
        // A negative delta moves to the next tab and zero or positive to the previous, clamped to
        // the first and last tab.
        if (deltaY < 0) {
            if (_index < _last) {
                _sm.RunMethod("select", new Object[]{_index + 1});
            }
        } else {
            if (_index > 0) {
                _sm.RunMethod("select", new Object[]{_index - 1});
            }
        }
        return "";
    }

    /**
     * Creates a new tab with the given ID, sets its graphic, loads the
     * "GroupPage" layout into a new panel as its content and returns the
     * created TabWrapper.
     */
    public static TabPaneWrapper.TabWrapper _tabhost_add(String _id, String _title) throws Exception {
        TabPaneWrapper.TabWrapper _res = null;
        B4XViewWrapper _p = null;
        ImageViewWrapper.ImageWrapper _img = null;
        _res = new TabPaneWrapper.TabWrapper();
        _res.Initialize();
        _res.setId(_id);
        _img = new ImageViewWrapper.ImageWrapper();
        // The id is passed on to _settabgraphic as well as set on the tab.
        _settabgraphic(_res, _id, _img, _tabwidth, _tabheight, "CENTER_LEFT", (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (0xffdf9928))));
        _p = new B4XViewWrapper();
        _p = _xui.CreatePanel(ba, "");
        // Each tab gets its own panel with a fresh copy of the "GroupPage" layout.
        _p.LoadLayout("GroupPage", ba);
        _res.setContent((Pane) (Object) (_p.getObject()));
        return _res;
    }

    /**
     * Resets the tab host.
     */
    public static void _tabhost_reset() throws Exception {
        new ResumableSub_TabHost_Reset(null).resume(ba, null);
    }

    /**
     * Called when the user switches to a different tab.
     */
    public static String _tabhost_tabchanged(TabPaneWrapper.TabWrapper _t) throws Exception {
        JavaObject _tobjectlast = null;
        JavaObject _tobject = null;
        // Returns before touching the label or _lasttab when the tab is not initialized.
        if (_t.IsInitialized() == false) {
            return "";
        }
        _lblgroup.setText(_t.getId());
        _tobject = new JavaObject();
        _tobject = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _t.getObject());
        // Tabs with these ids, compared trimmed and case-insensitively, never have their style
        // changed.
        if (_t.IsInitialized()) {
            if (!_t.getId().toLowerCase(Common.stringLocale).trim().equals("setpoints") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("cycles") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("utilities") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("tables") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("processes")) {
                _tobject.RunMethod("setStyle", new Object[]{_tab_style_selected});
            }
        }
        // No previous tab exists on the first change.
        if (_lasttab.IsInitialized()) {
            if (!_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("setpoints") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("cycles") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("utilities") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("tables") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("processes")) {
                _tobjectlast = new JavaObject();
                _tobjectlast = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _lasttab.getObject());
                _tobjectlast.RunMethod("setStyle", new Object[]{_tab_style_normal});
            }
        }
        // The last tab is updated even for tabs whose style is left alone, so the next change
        // restyles the right one.
        _lasttab = _t;
        return "";
    }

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
     * Context-menu action that logs the name of the parameter bound to the
     * last clicked field.
     */
    public static String _trackvalue_action() throws Exception {
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        B4XViewWrapper _b4 = null;
        String _parameterid = "";
        parameter _p = null;
        _mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
        _mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (javafx.scene.control.MenuItem) (Common.Sender(ba)));
        // The parameter id is read from the tag of the last clicked field, which must already be
        // set when the menu fires.
        _parameterid = BA.ObjectToString(_lastclickedclvfield.getTag());
        _p = _connecteddevice._findparameter(_parameterid);
        String _valuetoset = "";
        Common.LogImpl("65308420", "Track value :" + _p._pname, 0);
        return "";
    }

    /**
     * Executes a trigger for the given target.
     */
    public static void _triggerexecute(String _id, String _cnv, String _forcedtabella) throws Exception {
        // Resumable sub: this call returns when the sub first waits, not when the trigger
        // completes.
        new ResumableSub_TriggerExecute(null, _id, _cnv, _forcedtabella).resume(ba, null);
    }

    /**
     * UDP packet receiver. Validates the incoming buffer, intercepts HandShake
     * packets, then routes data packets from the remote device to the matching
     * table parser (input, output or omni) or to the main parser.
     */
    public static String _udp_packetarrived(SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception {
        byte[] _pdata2 = null;
        byte[] _temp = null;
        byte[] _temp2 = null;
        short _counter = 0;
        String _hexdata = "";
        // Only the received length is copied, so buffer bytes past the end of this datagram are
        // never parsed.
        _pdata2 = new byte[_packet.getLength()];
        _bc.ArrayCopy(_packet.getData(), 0, _pdata2, 0, _packet.getLength());
        // Packets shorter than 5 bytes are dropped. This also guarantees that byte 1 exists and
        // that the payload keeps at least 3 bytes after the counter is cut.
        if (_pdata2.length < 5) {
            return "";
        }
        // Handshake packets are recognised by their second byte before any source check, so they
        // are handed on from any sender.
        if (_pdata2[1] == 0x40) {
            Common.CallSubDelayed2(ba, _udpmodbus, "RemoteDevice_HandShakeRequested", (Object) (_packet));
            return "";
        }
        // Only packets from the configured remote device get past here, and only when connection
        // type is 2 and a last offset is set (not -1). Everything else is dropped silently. The
        // port string is parsed as a number, so a non-numeric port throws instead of dropping the
        // packet.
        if (_statoprog._connection_type == 2 && _packet.getHostAddress().equals(_statoprog._remote_device_ip) && _packet.getPort() == Double.parseDouble(_statoprog._remote_device_port) && _statoprog._remote_device_last_offset != -1) {
            _temp = new byte[0];
            _counter = -1;
            // Older firmware sends no trailing packet counter
            if (_connecteddevice._main_id == 650 && _connecteddevice._sub_id == 0 && Common.IsNumber(_statoprog._remote_device_fw) && Double.parseDouble(_statoprog._remote_device_fw) < 106) {
                // The whole packet is kept and the counter stays -1, so the replay check below is
                // skipped. A non-numeric firmware string takes the counter branch instead.
                _temp = _pdata2;
            } else {
                // The last two bytes are the packet counter and are cut from the payload. For
                // example, a 7-byte packet gives 5 payload bytes plus a counter read from bytes 5
                // and 6 in _bc's byte order.
                _temp = new byte[_pdata2.length - 2];
                _bc.ArrayCopy(_pdata2, 0, _temp, 0, _pdata2.length - 2);
                _temp2 = new byte[2];
                _bc.ArrayCopy(_pdata2, _pdata2.length - 2, _temp2, 0, 2);
                _counter = (short) (_bc.ShortsFromBytes(_temp2)[0]);
            }
            _hexdata = _bc.HexFromBytes(_temp);
            // The counter is a signed short, so a value of zero or one with the high bit set
            // counts as no counter. Such a packet is neither logged with its number nor checked
            // for replay.
            if (_counter > 0) {
                Common.LogImpl("6131121", "<<-- UDP ARRIVED [" + BA.NumberToString(_counter) + "] : " + _hexdata, _xui.Color_ARGB(0xff,
                        (int) (0xff), (int) (0), (int) (0xff)));
            } else {
                Common.LogImpl("6131123", "<<-- UDP ARRIVED: " + _hexdata, _xui.Color_ARGB(0xff, (int) (0xff), (int) (0), (int) (0xff)));
            }
            if (_counter > 0) {
                // A rejected packet returns before the resender is stopped, so retries of the
                // pending request keep running.
                if (_statoprog._udptrace_ispacketexpected(_counter) == false) {
                    Common.LogImpl("6131127", "UDP PROTECTION TRIGGERED, PACKET IGNORED", _xui.Color_ARGB(0xff, (int) (0xff), (int) (0), (int) (0)));
                    return "";
                }
            }
            // The resender is stopped and its retry count cleared only once a packet has passed
            // the source and counter checks.
            _udpmodbus._resender.setEnabled(false);
            _udpmodbus._resender_retries = 0;
            if (_connecteddevice._main_id == 650) {
                // The input table is tested before the output table, so an offset claimed by both
                // goes to the input table.
                if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized()) {
                    // The table range is half-open. A start of 100 and a length of 20 covers
                    // offsets 100 to 119. The extra-words map is consulted only for offsets
                    // outside that range.
                    if (_statoprog._remote_device_last_offset >= _tabella_input_cnv520_21ad_pnetrtu._table_offset_start && _statoprog._remote_device_last_offset < _tabella_input_cnv520_21ad_pnetrtu._table_offset_start + _tabella_input_cnv520_21ad_pnetrtu._table_lenght) {
                        // CallSubDelayed2 queues the parse to run after this handler returns, with
                        // this payload array.
                        Common.CallSubDelayed2(ba, _tabella_input_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                        return "";
                    } else {
                        if (_tabella_input_cnv520_21ad_pnetrtu._table_extrawords_map.IsInitialized()) {
                            if (_tabella_input_cnv520_21ad_pnetrtu._table_extrawords_map.ContainsKey(_statoprog._remote_device_last_offset)) {
                                Common.CallSubDelayed2(ba, _tabella_input_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                                return "";
                            }
                        }
                    }
                }
                if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()) {
                    if (_statoprog._remote_device_last_offset >= _tabella_output_cnv520_21ad_pnetrtu._table_offset_start && _statoprog._remote_device_last_offset < _tabella_output_cnv520_21ad_pnetrtu._table_offset_start + _tabella_output_cnv520_21ad_pnetrtu._table_lenght) {
                        Common.CallSubDelayed2(ba, _tabella_output_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                        return "";
                    } else {
                        if (_tabella_output_cnv520_21ad_pnetrtu._table_extrawords_map.IsInitialized()) {
                            if (_tabella_output_cnv520_21ad_pnetrtu._table_extrawords_map.ContainsKey(_statoprog._remote_device_last_offset)) {
                                Common.CallSubDelayed2(ba, _tabella_output_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                                return "";
                            }
                        }
                    }
                }
            } else {
                if (_connecteddevice._main_id == 651) {
                    if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized()) {
                        if (_statoprog._remote_device_last_offset >= _tabella_omni_cnv520_21ad_tcpsl._table_offset_start && _statoprog._remote_device_last_offset < _tabella_omni_cnv520_21ad_tcpsl._table_offset_start + _tabella_omni_cnv520_21ad_tcpsl._table_lenght) {
                            Common.CallSubDelayed2(ba, _tabella_omni_cnv520_21ad_tcpsl, "ParseIncomingData", (Object) (_temp));
                            return "";
                        } else {
                            if (_tabella_omni_cnv520_21ad_tcpsl._table_extrawords_map.IsInitialized()) {
                                if (_tabella_omni_cnv520_21ad_tcpsl._table_extrawords_map.ContainsKey(_statoprog._remote_device_last_offset)) {
                                    Common.CallSubDelayed2(ba, _tabella_omni_cnv520_21ad_tcpsl, "ParseIncomingData", (Object) (_temp));
                                    return "";
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return "";
        }
        // Any payload no table claimed, including those for other device ids, goes to the main
        // parser.
        Common.CallSubDelayed2(ba, getObject(), "ParseIncomingData", (Object) (_temp));
        return "";
    }

    /**
     * Context-menu action that logs the name of the parameter bound to the
     * last clicked field.
     */
    public static String _updatefield_action() throws Exception {
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        B4XViewWrapper _b4 = null;
        String _parameterid = "";
        parameter _p = null;
        _mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
        _mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (javafx.scene.control.MenuItem) (Common.Sender(ba)));
        // The parameter id is read from the tag of the last clicked field, which must already be
        // set when the menu fires.
        _parameterid = BA.ObjectToString(_lastclickedclvfield.getTag());
        _p = _connecteddevice._findparameter(_parameterid);
        String _valuetoset = "";
        Common.LogImpl("65373956", "Update Field: " + _p._pname, 0);
        return "";
    }

    /**
     * Refreshes the network interface combo box when the set of non-loopback
     * interfaces changes, keeping the previous selection when possible.
     */
    public static String _updatenetworkinterfacescomboselector() throws Exception {
        List _newitem = null;
        String _selected = "";
        String _ni_item = "";
        int _i = 0;
        _newitem = new List();
        _newitem.Initialize();
        BA.IterableList _keys = _udpmodbus._networkinterfaces.Keys();
        int _keyscount = _keys.getSize();
        for (int _k = 0; _k < _keyscount; _k++) {
            _ni_item = BA.ObjectToString(_keys.Get(_k));
            // The loopback address is never offered as an interface.
            if (!_ni_item.equals("127.0.0.1")) {
                _newitem.Add(((udpmb._networkinterface) _udpmodbus._networkinterfaces.Get((Object) (_ni_item))).DisplayName);
            }
        }
        // The combo is rebuilt only when the interface count changes. A same-sized list with
        // different names leaves it unchanged.
        if (_newitem.getSize() != _cmbremotedevicesform_netinterfaces.getItems().getSize()) {
            _selected = BA.NumberToString(_cmbremotedevicesform_netinterfaces.getSelectedIndex());
            if (_selected.equals(BA.NumberToString(-1)) == false) {
                // The previous selection is remembered by its display text, so it survives
                // reordering of the new list.
                _selected = BA.ObjectToString((_cmbremotedevicesform_netinterfaces.getItems().Get((int) (Double.parseDouble(_selected)))));
            }
            _cmbremotedevicesform_netinterfaces.getItems().Clear();
            _cmbremotedevicesform_netinterfaces.getItems().AddAll(_newitem);
            { final int step10 = 1;
            final int limit10 = (int) (_cmbremotedevicesform_netinterfaces.getItems().getSize() - 1);
            for (_i = (int) (0) ; (step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10) ; _i = (int) (_i + step10 * 1)) {
                // If several entries share the text, the last match stays selected.
                if ((_cmbremotedevicesform_netinterfaces.getItems().Get(_i)).equals(_selected)) {
                    _cmbremotedevicesform_netinterfaces.setSelectedIndex(_i);
                } 
            }
            }
            // With no match the first entry is selected.
            if (_cmbremotedevicesform_netinterfaces.getSelectedIndex() == -1) {
                _cmbremotedevicesform_netinterfaces.setSelectedIndex(0);
            } 
        } 
        return "";
    }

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
// Outside status 2, the read/write panel stays disabled and the buttons keep the gray set in
// live-data mode.
if (_statoprog._connection_status==2) { 
_pnlreadwrite.setEnabled(Common.True);
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (java.lang.Object)(_btnqueryall.getObject()))).setColor(_color_pixsysblue);
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (java.lang.Object)(_btnwriteall.getObject()))).setColor(_color_pixsysblue);
 };
 };
return "";
}

    /**
     * Returns the configuration file prefix for the given device id and sub-id
     * if a matching file is listed (the Italian list is searched first when the
     * locale code is "IT", then the English list); otherwise an empty string.
     */
    public static String _xml_finddevicefile(int _id, int _subid, String _localecode) throws Exception {
        String _res = "";
        int _i = 0;
        String _pattern = "";
        _res = "";
        // The trailing underscore keeps ids distinct. Id 65 builds "pixsysconfig_id65_0_", which
        // does not match a name containing "id650_0_".
        _pattern = "pixsysconfig_id" + BA.NumberToString(_id) + "_" + BA.NumberToString(_subid) + "_";
        if (_localecode.equals("IT")) {
            { final int step5 = 1;
            final int limit5 = (int) (_configurationlistit.getSize() - 1);
            for (_i = (int) (0) ; (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ; _i = (int) (_i + step5 * 1)) {
                if (BA.ObjectToString(_configurationlistit.Get(_i)).contains(_pattern)) {
                    // The pattern itself is returned, not the matching file name.
                    return _pattern;
                }
            }
            }
        }
        { final int step9 = 1;
        final int limit9 = (int) (_configurationlisten.getSize() - 1);
        for (_i = (int) (0) ; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ; _i = (int) (_i + step9 * 1)) {
            if (BA.ObjectToString(_configurationlisten.Get(_i)).contains(_pattern)) {
                return _pattern;
            }
        }
        }
        return "";
    }

    /**
     * Loads the lists of available configuration files.
     */
    public static void _xml_loadconfigurations() throws Exception {
        new ResumableSub_XML_LoadConfigurations(null).resume(ba, null);
    }

    /**
     * Strips the "pixsysconfig_" and "_.xmlnot" markers, splits on "_" and returns the third part
     * only when there are exactly four. For example, "pixsysconfig_a_b_c_d_.xmlnot" gives "c", and
     * a name with extra underscores gives "".
     */
    public static String _xml_splitfilename(String _fname) throws Exception {
        String[] _words = null;
        _fname = _fname.replace("pixsysconfig_", "").replace("_.xmlnot", "");
        _words = Regex.Split("_", _fname);
        if (_words.length == 4) {
            return _words[2];
        }
        return "";
    }

    /**
     * Redirect le rotelle sempre verso la tab header area: filtra direttamente
     * il TabPane.
     */
    public static void fixTabScrollDirection(javafx.scene.control.TabPane tabPane) {
        final javafx.scene.Node[] tabHeader = new javafx.scene.Node[1];
        // An event filter on the TabPane sees the scroll before the tab header's own handlers do.
        // Consuming it here replaces their default scrolling.
        tabPane.addEventFilter(javafx.scene.input.ScrollEvent.SCROLL, event -> {
            // The header node exists only once the skin is built. The lookup is retried on each
            // event until it returns a node, then cached.
            if (tabHeader[0] == null) {
                tabHeader[0] = tabPane.lookup(".tab-header-area");
            }
            if (tabHeader[0] == null) {
                return;
            }
            // Verifica che il mouse stia sopra la tab header area
            javafx.geometry.Bounds b = tabHeader[0].localToScene(tabHeader[0].getBoundsInLocal());
            // Bounds are compared in scene coordinates, so scrolls over tab content pass through
            // untouched.
            if (!b.contains(event.getSceneX(), event.getSceneY())) {
                return;
            }
            // Mouse sopra la tab-header: consumiamo e ruotiamo manualmente.
            event.consume();
            double deltaY = event.getDeltaY();
            javafx.scene.control.SelectionModel<javafx.scene.control.Tab> sm = tabPane.getSelectionModel();
            int idx = sm.getSelectedIndex();
            int last = tabPane.getTabs().size() - 1;
            // A negative delta selects the next tab and any other delta selects the previous one.
            // Selection stops at the ends and never wraps.
            if (deltaY < 0) {
                if (idx < last) sm.select(idx + 1);
            } else {
                if (idx > 0) sm.select(idx - 1);
            }
        });
    }

    /**
     * Misura l'altezza di un testo multilinea usando Utils.computeTextHeight
     * di JavaFX (via reflection).
     *
     * @param font il Font del label.
     * @param text il testo (può contenere più linee separate da \n).
     * @param wrappingWidth la larghezza disponibile per il wrap.
     * @return altezza del testo.
     */
    public static double MeasureMultilineTextHeight(javafx.scene.text.Font font, String text, double wrappingWidth) throws Exception {
        // Accedi a com.sun.javafx.scene.control.skin.Utils via reflection
        Class<?> utilsClass = Class.forName("com.sun.javafx.scene.control.skin.Utils");
        java.lang.reflect.Method m = utilsClass.getDeclaredMethod(
                "computeTextHeight",
                javafx.scene.text.Font.class,
                String.class,
                double.class,
                javafx.scene.text.TextBoundsType.class);
        // The method is not assumed to be public, so access checks are turned off before calling.
        m.setAccessible(true);
        // The null target works only because the method is called as static. Any reflection
        // failure propagates to the caller.
        return (Double) m.invoke(null, font, text, wrappingWidth,
                javafx.scene.text.TextBoundsType.LOGICAL_VERTICAL_CENTER);
    }

	public static class ResumableSub_XML_LoadConfigurations extends BA.ResumableSub {
		public ResumableSub_XML_LoadConfigurations(main parent) {
			this.parent = parent;
		}
		main parent;
		boolean _success = false;
		anywheresoftware.b4a.objects.collections.List _files = null;
		String _tmpname = "";
		anywheresoftware.b4a.objects.collections.Map _formattedmap = null;
		anywheresoftware.b4a.objects.collections.List _templist = null;
		int _i = 0;
		String _conffile = "";
		int step13;
		int limit13;
		int step26;
		int limit26;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true)
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					// ListFilesAsync raises "complete" with the success flag and the file list.
					// The sub returns here and resumes in state 24 with those two values in
					// result.
					Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba, _xmlfilepath));
					this.state = 24;
					return;

				case 24:
					this.state = 1;
					_success = (Boolean) result[0];
					_files = (List) result[1];
					_configurationlisten.Initialize();
					_configurationlistit.Initialize();
					_tmpname = "";
					_formattedmap = new Map();
					_formattedmap.Initialize();
					_templist = new List();
					_templist.Initialize();
					break;

				case 1:
					this.state = 4;
					// A null, uninitialized or empty list logs an error and ends the sub for good.
					// The two configuration lists have already been re-initialized by then, and
					// the combo box keeps its old items.
					if (!(_files != null && _files.IsInitialized() && _files.getSize() >= 1)) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 4;
					Common.LogError("Error loading configurations");
					return;

				case 4:
					this.state = 19;
					step13 = 1;
					limit13 = _files.getSize() - 1;
					_i = 0;
					this.state = 25;
					break;

				case 6:
					this.state = 7;
					_conffile = BA.ObjectToString(_files.Get(_i));
					break;

				case 7:
					this.state = 18;
					if (_conffile.startsWith("pixsysconfig_")) {
						this.state = 9;
					}
					break;

				case 9:
					this.state = 10;
					break;

				case 10:
					this.state = 17;
					// Only names that start with "pixsysconfig_" and end with "_en_.xmlnot" are
					// listed.
					if (_conffile.endsWith("_en_.xmlnot")) {
						this.state = 12;
					}
					break;

				case 12:
					this.state = 13;
					_tmpname = _xml_splitfilename(_conffile);
					break;

				case 13:
					this.state = 16;
					if (_tmpname.equals("") == false) {
						this.state = 15;
					}
					break;

				case 15:
					this.state = 16;
					// The key is the upper-cased display name. A duplicate name overwrites the
					// file in the map but is still added to the list again, so both entries point
					// to the last file.
					_formattedmap.Put(_tmpname.toUpperCase(Common.stringLocale), _conffile);
					_templist.Add(_tmpname.toUpperCase(Common.stringLocale));
					break;

				case 16:
					this.state = 17;
					break;

				case 17:
					this.state = 18;
					break;

				case 18:
					this.state = 26;
					break;

				case 19:
					this.state = 20;
					// The sort must come before the next loop. That way index i in the combo box
					// and index i in _configurationlisten refer to the same file.
					_templist.Sort(true);
					break;

				case 20:
					this.state = 23;
					step26 = 1;
					limit26 = _templist.getSize() - 1;
					_i = 0;
					this.state = 27;
					break;

				case 22:
					this.state = 28;
					_configurationlisten.Add(_formattedmap.Get(_templist.Get(_i)));
					break;

				case 23:
					this.state = -1;
					_spndeviceselection._setitems(_templist);
					// -1 leaves nothing selected after the items are replaced.
					_spndeviceselection._setselectedindex(-1);
					break;

				case 25:
					this.state = 19;
					// With a step of 1 and a limit of size - 1, an empty list runs the body zero
					// times.
					if ((step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13)) {
						this.state = 6;
					}
					break;

				case 26:
					this.state = 25;
					_i = 0 + _i + step13;
					break;

				case 27:
					this.state = 23;
					if ((step26 > 0 && _i <= limit26) || (step26 < 0 && _i >= limit26)) {
						this.state = 22;
					}
					break;

				case 28:
					this.state = 27;
					_i = 0 + _i + step26;
					break;

				default:
					break;
				}
			}
	}

	public static class ResumableSub_TriggerExecute extends BA.ResumableSub {
		public ResumableSub_TriggerExecute(main parent,String _trigger_action,String _trigger_value,String _trigger_address) {
			this.parent = parent;
			this._trigger_action = _trigger_action;
			this._trigger_value = _trigger_value;
			this._trigger_address = _trigger_address;
		}
		main parent;
		String _trigger_action;
		String _trigger_value;
		String _trigger_address;
		byte[] _wcommand = null;
		int _callsub2intarg = 0;
		String[] _components = null;
		int _i = 0;
		String _comp = "";
		String[] _splits = null;
		String _outstring = "";
		int step21;
		int limit21;
		int step46;
		int limit46;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true)
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					break;

				case 1:
					this.state = 46;
					// An action that is not in this list skips straight to the end without
					// logging.
					switch (BA.switchObjectToInt(_trigger_action,"modbus_write","callsub","callsub2","macro","openurl","showmessage")) {
					case 0:
						this.state = 3;
						break;
					case 1:
						this.state = 5;
						break;
					case 2:
						this.state = 7;
						break;
					case 3:
						this.state = 15;
						break;
					case 4:
						this.state = 39;
						break;
					case 5:
						this.state = 41;
						break;
					default:
						break;
					}
					break;

				case 3:
					this.state = 46;
					// Address and value may be decimal strings and are truncated. The value is
					// then narrowed to 16 bits, so 40000 is sent as -25536. A non-numeric string
					// throws NumberFormatException.
					_wcommand = _modbus._writesingleregisterbyte((int) Double.parseDouble(_trigger_address),(short) (int) Double.parseDouble(_trigger_value));
					_statoprog._udptrace_addoffset((int) Double.parseDouble(_trigger_address));
					_udpmodbus._udp_sendunicast_bytes(_wcommand,_statoprog._remote_device_ip);
					Common.LogImpl("65701641","TRIGGER: Modbus write" + _trigger_value + " at address: " + _trigger_address,0);
					break;

				case 5:
					this.state = 46;
					// The sub named by the trigger value runs later from the message queue, not
					// inside this call.
					Common.CallSubDelayed(ba,main.getObject(),_trigger_value);
					Common.LogImpl("65701645","TRIGGER: Call sub: " + _trigger_value,0);
					break;

				case 7:
					this.state = 8;
					break;

				case 8:
					this.state = 13;
					// A numeric address is passed to the sub as an int, anything else as the
					// original string.
					if (Common.IsNumber(_trigger_address)) {
						this.state = 10;
					}
					else {
						this.state = 12;
					}
					break;

				case 10:
					this.state = 13;
					_callsub2intarg = (int) Double.parseDouble(_trigger_address);
					Common.CallSubDelayed2(ba,main.getObject(),_trigger_value,_callsub2intarg);
					break;

				case 12:
					this.state = 13;
					Common.CallSubDelayed2(ba,main.getObject(),_trigger_value,_trigger_address);
					break;

				case 13:
					this.state = 46;
					Common.LogImpl("65701656","TRIGGER: Call sub: " + _trigger_value + " (" + _trigger_address + ")",0);
					break;

				case 15:
					// macro steps are separated by '|', each step is "command:arg[:arg]"
					this.state = 16;
					// The bar is escaped because an unescaped | would be read as regex
					// alternation.
					_components = Common.Regex.Split("\\|",_trigger_value);
					Common.LogImpl("65701660","TRIGGER: Macro: " + _trigger_value,0);
					break;

				case 16:
					this.state = 37;
					step21 = 1;
					limit21 = _components.length - 1;
					_i = 0;
					this.state = 47;
					break;

				case 18:
					this.state = 19;
					_comp = _components[_i];
					_splits = Common.Regex.Split(":",_comp);
					break;

				case 19:
					this.state = 36;
					// Steps with no ':' are ignored, as are steps whose command is neither "wait"
					// nor "write".
					if (_splits.length >= 2) {
						this.state = 21;
					}
					break;

				case 21:
					this.state = 22;
					break;

				case 22:
					this.state = 35;
					switch (BA.switchObjectToInt(_splits[0],"wait","write")) {
					case 0:
						this.state = 24;
						break;
					case 1:
						this.state = 30;
						break;
					default:
						break;
					}
					break;

				case 24:
					this.state = 25;
					break;

				case 25:
					this.state = 28;
					if (Common.IsNumber(_splits[1])) {
						this.state = 27;
					}
					break;

				case 27:
					this.state = 28;
					Common.LogImpl("65701670","\tsleep :" + _splits[1] + "ms",0);
					// Only this sub is paused. It resumes at state 49 and then goes on with the
					// next macro step.
					Common.Sleep(ba,this,(int) Double.parseDouble(_splits[1]));
					this.state = 49;
					return;

				case 49:
					this.state = 28;
					break;

				case 28:
					this.state = 35;
					break;

				case 30:
					this.state = 31;
					break;

				case 31:
					this.state = 34;
					if (_splits.length >= 3 && Common.IsNumber(_splits[1]) && Common.IsNumber(_splits[2])) {
						this.state = 33;
					}
					break;

				case 33:
					this.state = 34;
					// The step format is "write:address:value", the same order, 16-bit
					// narrowing and sending as a plain modbus_write.
					_wcommand = _modbus._writesingleregisterbyte((int) Double.parseDouble(_splits[1]),(short) (int) Double.parseDouble(_splits[2]));
					_statoprog._udptrace_addoffset((int) Double.parseDouble(_splits[1]));
					_udpmodbus._udp_sendunicast_bytes(_wcommand,_statoprog._remote_device_ip);
					Common.LogImpl("65701678","\twrite : " + _splits[1] + " at address: " + _splits[2],0);
					break;

				case 34:
					this.state = 35;
					break;

				case 35:
					this.state = 36;
					break;

				case 36:
					this.state = 48;
					break;

				case 37:
					this.state = 46;
					break;

				case 39:
					this.state = 46;
					_toaster._show(_loc._alize("Opening link in default browser"));
					Common.LogImpl("65701686","TRIGGER: open url: " + _trigger_value,0);
					_fx.ShowExternalDocument(_trigger_value);
					break;

				case 41:
					this.state = 42;
					_outstring = "";
					// Lines are split on the two characters "/n", not on a newline. Each line is
					// localized separately, and the text starts with a newline.
					_splits = Common.Regex.Split("/n",_trigger_value);
					break;

				case 42:
					this.state = 45;
					step46 = 1;
					limit46 = _splits.length - 1;
					_i = 0;
					this.state = 50;
					break;

				case 44:
					this.state = 51;
					_outstring = _outstring + "\n" + _loc._alize(_splits[_i]);
					break;

				case 45:
					this.state = 46;
					// The trigger address is used as the message box title.
					_xui.MsgboxAsync(ba,_outstring,_trigger_address);
					break;

				case 46:
					this.state = -1;
					break;

				case 47:
					this.state = 37;
					if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) {
						this.state = 18;
					}
					break;

				case 48:
					this.state = 47;
					_i = 0 + _i + step21;
					break;

				case 50:
					this.state = 45;
					if ((step46 > 0 && _i <= limit46) || (step46 < 0 && _i >= limit46)) {
						this.state = 44;
					}
					break;

				case 51:
					this.state = 50;
					_i = 0 + _i + step46;
					break;

				default:
					break;
				}
			}
	}

	public static class ResumableSub_TabHost_Reset extends BA.ResumableSub {
		public ResumableSub_TabHost_Reset(main parent) {
			this.parent = parent;
		}
		main parent;
		int _i = 0;
		TabPaneWrapper.TabWrapper _tmptab = null;
		customlistview _tempclv = null;
		int step3;
		int limit3;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true)
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					break;

				case 1:
					this.state = 6;
					// If the page list was never initialized, the tabs are left untouched.
					if (_tabpages.IsInitialized() == false) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 6;
					return;

				case 6:
					this.state = 7;
					_tabpages.Clear();
					break;

				case 7:
					this.state = 10;
					step3 = 1;
					limit3 = _tabhost.getTabs().getSize() - 1;
					_i = 0;
					this.state = 11;
					break;

				case 9:
					// each tab keeps its list view in the tag
					this.state = 12;
					_tmptab = new TabPaneWrapper.TabWrapper();
					// The JavaFX Tab is wrapped so that its tag and content can be reached.
					_tmptab = (TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab) _tabhost.getTabs().Get(_i));
					// A tag that is not a customlistview throws here and stops the reset.
					_tempclv = (customlistview) _tmptab.getTag();
					_tempclv._clear();
					_tmptab.getContent().RemoveAllNodes();
					break;

				case 10:
					this.state = -1;
					// The tabs are removed only after every list view has been cleared and its
					// content emptied.
					_tabhost.getTabs().Clear();
					// Sleep(0) lets pending UI events run before the sub finishes. A caller
					// waiting on this sub continues only after that.
					Common.Sleep(ba,this,0);
					this.state = 13;
					return;

				case 11:
					this.state = 10;
					if ((step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3)) {
						this.state = 9;
					}
					break;

				case 12:
					this.state = 11;
					_i = 0 + _i + step3;
					break;

				case 13:
					this.state = -1;
					break;

				default:
					break;
				}
			}
	}

	// Updates the connection panel, footer and buttons according to the connection status:
	// 0 = disconnected, 1 = connecting, 2 = connected.
	public static class ResumableSub_SyncUI extends BA.ResumableSub {
		main parent;

		public ResumableSub_SyncUI(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			// Each case sets the next state before doing its work. A Sleep or WaitFor stores the
			// resume state and returns, and the framework calls resume again later. State -1 ends
			// the sub, so reordering states changes which step runs after each pause.
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						Common.LogImpl("62228226", "SyncUI", 0);
						continue;
					case 1:
						state = 4;
						// The backup menu refresh and redraw run for every status except 1, so an
						// update while connecting skips that work.
						if (statoprog._connection_status != 1) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_menubarmain_backuploadpopulate();
						_drawmodified();
						// Pauses 20 ms after the refresh, then resumes in state 29 before the
						// status branch.
						Common.Sleep(ba, this, 20);
						state = 29;
						return;
					case 29:
						state = 4;
						continue;
					case 4:
						state = 25;
						// Status values other than 0, 1 or 2 go to state 24, which only changes
						// texts and leaves colors, LED and enabled flags as they were.
						switch (BA.switchObjectToInt(statoprog._connection_status, 0, 1, 2)) {
							case 0:
								state = 6;
								continue;
							case 1:
								state = 14;
								continue;
							case 2:
								state = 16;
								continue;
							default:
								state = 24;
								continue;
						}
					case 6:
						state = 7;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnlconnect.getObject()))
								.setColor(0xFFD70A00);
						_lblconnecttop.setText(loc._alize("Disconnected"));
						_lblconnectbot.setText("- " + loc._alize("click to connect") + " -");
						_lblfootconnection.setText(loc._alize("Disconnected"));
						_pnldeviceselection.setEnabled(true);
						// red LED
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfoot_connectionled.getObject()))
								.setColor(0xFFFF0000);
						_pnlreadwrite.setEnabled(false);
						// light gray buttons
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnqueryall.getObject()))
								.setColor(0xFFCCCCCC);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwriteall.getObject()))
								.setColor(0xFFCCCCCC);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btngraphs.getObject()))
								.setColor(0xFFCCCCCC);
						_pnlvisuselector.setVisible(false);
						_pnldeviceselection.setVisible(true);
						_lbldeviceselectioncover.setVisible(false);
						_lblconnectlink.setVisible(false);
						continue;
					case 7:
						state = 12;
						// The device list is rebuilt only when the Modbus device list has at least
						// one entry. With none, the combobox keeps its current items.
						if (_udpmodbus._remotedevices.getSize() > 0) {
							state = 9;
						}
						continue;
					case 9:
						state = 12;
						_remotedevices_populateuilist();
						continue;
					case 12:
						state = 25;
						continue;
					// While connecting, only texts and visibility change. LED color, button colors
					// and enabled flags keep their previous values.
					case 14:
						state = 25;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnlconnect.getObject()))
								.setColor(0xFFFFCA2E);
						_lblconnecttop.setText(loc._alize("Connecting") + "...");
						_lblconnectbot.setText(loc._alize("attempting connection"));
						_lblfootconnection.setText(loc._alize("Connecting") + "...");
						_pnldeviceselection.setVisible(false);
						_lbldeviceselectioncover.setVisible(true);
						_lblconnectlink.setVisible(false);
						continue;
					case 16:
						state = 17;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnlconnect.getObject()))
								.setColor(_color_pixsysblue);
						_lblconnecttop.setText(loc._alize("Connected!"));
						_lblconnectbot.setText("- " + loc._alize("click to disconnect") + " -");
						_lblfootconnection.setText(loc._alize("Connected!"));
						_pnldeviceselection.setEnabled(false);
						// green LED
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfoot_connectionled.getObject()))
								.setColor(0xFF00FF00);
						_pnlvisuselector.setVisible(true);
						_pnldeviceselection.setVisible(false);
						_lbldeviceselectioncover.setVisible(true);
						_lblconnectlink.setVisible(true);
						_pnlreadwrite.setEnabled(true);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnqueryall.getObject()))
								.setColor(_color_pixsysblue);
						// Read is available as soon as the link is up. Write and graphs also need
						// loaded data, which state 17 checks.
						_btnqueryall.setText(loc._alize("READ").toUpperCase(Common.stringLocale));
						_btnqueryall.setEnabled(true);
						continue;
					case 17:
						state = 22;
						if (statoprog._data_loaded) {
							state = 19;
							continue;
						}
						state = 21;
						continue;
					case 19:
						state = 22;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwriteall.getObject()))
								.setColor(_color_pixsysblue);
						_btnwriteall.setEnabled(true);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btngraphs.getObject()))
								.setColor(_color_pixsysblue);
						_btngraphs.setEnabled(true);
						continue;
					case 21:
						state = 22;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwriteall.getObject()))
								.setColor(0xFFCCCCCC);
						// Without loaded data, write and graphs are grayed and disabled on every
						// connected sync, not just the first.
						_btnwriteall.setEnabled(false);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btngraphs.getObject()))
								.setColor(0xFFCCCCCC);
						_btngraphs.setEnabled(false);
						continue;
					case 22:
						state = 25;
						continue;
					case 24:
						state = 25;
						_lblfootconnection.setText(loc._alize("Not connected!"));
						_lblconnectbot.setText("- " + loc._alize("click to connect") + " -");
						_lblconnecttop.setText(loc._alize("Ready"));
						continue;
					case 25:
						state = 28;
						// IsInitialized is tested first so getShowing is never queried on a form
						// that was never created. _backupmanager_open runs again only while that
						// form is on screen.
						if (_backupmanager.IsInitialized() && _backupmanager.getShowing()) {
							state = 27;
						}
						continue;
					case 27:
						state = 28;
						_backupmanager_open();
						continue;
					case 28:
						state = -1;
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Loads the configuration selected in the device combobox.
	public static class ResumableSub_spnDeviceSelection_SelectedIndexChanged extends BA.ResumableSub {
		main parent;
		int _index;
		String _cfname = "";
		boolean _esito = false;

		public ResumableSub_spnDeviceSelection_SelectedIndexChanged(main parent, int index) {
			this.parent = parent;
			_index = index;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						// The 10 ms sleep lets the progress dialog appear before the load starts.
						_progressdialogshow(loc._alize("Loading configuration..."));
						Common.Sleep(ba, this, 10);
						state = 7;
						return;
					case 7:
						state = 1;
						_cfname = _spndeviceselection._getselecteditem();
						// Sleep(0) yields once more after the selection is read, resuming in state
						// 8 before the startup helper check.
						Common.Sleep(ba, this, 0);
						state = 8;
						return;
					case 8:
						state = 1;
						continue;
					case 1:
						state = 6;
						// The startup helper pane is removed only if it exists and is visible, so
						// later selections skip this step.
						if (_pnlstartuphelper.IsInitialized() && _pnlstartuphelper.getVisible()) {
							state = 3;
						}
						continue;
					case 3:
						state = 6;
						_pnlstartuphelper.RemoveNodeFromParent();
						continue;
					case 6:
						state = -1;
						// Waits for _backup_load to raise "complete". Its first result is the load
						// outcome, read as a Boolean.
						Common.WaitFor("complete", ba, this, _backup_load(_cfname));
						state = 9;
						return;
					case 9:
						state = -1;
						_esito = (Boolean) result[0];
						return;
					default:
						continue;
				}
			}
		}
	}

	// Shows the splash form with the version label, fading it in and out.
	public static class ResumableSub_ShowSplashScreen extends BA.ResumableSub {
		main parent;
		Form _splashform = null;
		String _splashscreenfilename = "";
		LabelWrapper _l = null;

		public ResumableSub_ShowSplashScreen(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						// Sleep(0) defers the splash until the current event has finished, so the
						// main form's size is read after that point.
						Common.Sleep(ba, this, 0);
						state = 5;
						return;
					case 5:
						state = 1;
						_splashform = new Form();
						// The splash takes the main form's width and window height. The
						// transparent style and back color leave only the image and label visible.
						_splashform.Initialize(ba, "splashform", _mainform.getWidth(), _mainform.getWindowHeight());
						_splashform.SetFormStyle("TRANSPARENT");
						_splashform.setBackColor(JFX.Colors.Transparent);
						_splashscreenfilename = "splash.png";
						continue;
					case 1:
						state = 4;
						// Christmas splash image during the holiday period
						if (util._isperiodonatalizio()) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_splashscreenfilename = "splash_natale_bralalix.png";
						continue;
					case 4:
						state = -1;
						cssutils._setbackgroundimage(
								(NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
										(Node) _splashform.getRootPane().getObject()),
								File.getDirAssets(), _splashscreenfilename);
						_l = new LabelWrapper();
						_l.Initialize(ba, "");
						_l.setText("V." + _appversion);
						_l.setTextSize(20.0);
						_l.setTextColor(JFX.Colors.White);
						// The label is placed at x 650, y 605 in the splash pane. A width and
						// height of -1 keep its natural size. For example, if _appversion is "2.0"
						// it reads "V.2.0".
						_splashform.getRootPane().AddNode(_l.getObject(), 650.0, 605.0, -1.0, -1.0);
						_splashform.Show();
						// Alpha is set to 0 right after Show so the fade-in starts from invisible.
						// Timing is 500 ms in, 1000 ms hold and 1000 ms out, about 2.5 s in all.
						_splashform.getRootPane().setAlpha(0.0);
						_splashform.getRootPane().SetAlphaAnimated(500, 1.0);
						// The sender filter lets only this root pane's animation end resume the
						// sub.
						Common.WaitFor("splashform_animationcompleted", ba, this, _splashform.getRootPane().getObject());
						state = 6;
						return;
					case 6:
						state = -1;
						Common.Sleep(ba, this, 1000);
						state = 7;
						return;
					case 7:
						state = -1;
						_splashform.getRootPane().SetAlphaAnimated(1000, 0.0);
						Common.WaitFor("splashform_animationcompleted", ba, this, _splashform.getRootPane().getObject());
						state = 8;
						return;
					case 8:
						state = -1;
						// Closes only after the fade-out event, so the form never vanishes while
						// still opaque.
						_splashform.Close();
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Resumable sub for the preferences dialog. It fills the controls from _kvs, waits for the
	 * dialog, and writes back only the valid fields when OK is chosen. It completes with true when
	 * settings were saved, and false otherwise.
	 */
	public static class ResumableSub_Settings_OpenMenu extends BA.ResumableSub {

		public ResumableSub_Settings_OpenMenu(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		anywheresoftware.b4a.objects.B4XViewWrapper _p = null;
		String _artooltip = "";
		String _pitooltip = "";
		String _pttooltip = "";
		String _rdtooltip = "";
		String _aftooltip = "";
		anywheresoftware.b4a.objects.collections.List _xplottingstylelist = null;
		int _result = 0;
		String _tmp_interval = "";
		String _tmp_timeout = "";
		String _tmp_lc_pollingspeed = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						this.state = 1;
						_p = new anywheresoftware.b4a.objects.B4XViewWrapper();
						_p = parent._xui.CreatePanel(ba,"");
						// The panel must be sized, here 400x600 dip, before LoadLayout so the
						// layout fits the dialog.
						_p.SetLayoutAnimated(0, (int) (0), (int) (0), anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400)), anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)));
						_p.LoadLayout("Dialog_GlobalSettings",ba);
						parent._lblglobalsettings_title.setText(loc._alize("Preferences")+":");
						parent._lblmenutitle_globals.setText(loc._alize("Globals")+":");
						// Missing keys fall back to the defaults given here, which match the
						// "Default:" text in the tooltips. AUTO_READ and REMOTE_DISCOVERY_ENABLED
						// default to on, the line chart switches to off.
						parent._swglobalsettings_autoread._setvalue(BA.ObjectToBoolean(_kvs._getdefault("AUTO_READ",(Object)(anywheresoftware.b4a.keywords.Common.True))));
						_artooltip = loc._alize("Automatically reads the connected device upon successful identification of a supported product")+"\n"+loc._alize("If enabled, the READ procedure Is performed automatically.")+"\n"+loc._alize("When reconnecting To the same model, a confirmation popup Is displayed To prevent loss of modified configurations.")+"\n"+loc._alize("If you are cloning a device To another, make sure To disable this option Or decline when prompted.")+"\n"+loc._alize("Default: ON");
						parent._lblglobalsettings_autoread.setTooltipText(_artooltip);
						parent._lblglobalsettings_autoread.setText(loc._alize("Automatic Read"));
						parent._lblmenutitle_communication.setText(loc._alize("Communication")+":");
						_pitooltip = loc._alize("Minimum time between subsequent interrogations.")+"\n"+loc._alize("Higher values reduce speed but improve reliability.")+"\n"+loc._alize("Lower values increase speed but also the likelihood of errors.\nDefault: 20ms");
						parent._edtglobalsettings_pollinginterval.setText(BA.ObjectToString(_kvs._getdefault("POLLING_INTERVAL",(Object)(20))));
						parent._edtglobalsettings_pollinginterval.setTooltipText(_pitooltip);
						parent._lblglobalsettings_pollinginterval.setText(loc._alize("Polling frequency")+":");
						parent._lblglobalsettings_pollinginterval.setTooltipText(_pitooltip);
						_pttooltip = loc._alize("Maximum waiting time allowed after a read/write request before the operation is considered failed.")+"\n"+loc._alize("If a device responds slowly, consider increasing this value.\nDefault: 3000ms");
						parent._edtglobalsettings_pollingtimeout.setText(BA.ObjectToString(_kvs._getdefault("POLLING_TIMEOUT",(Object)(3000))));
						parent._edtglobalsettings_pollingtimeout.setTooltipText(_pttooltip);
						parent._lblglobalsettings_pollingtimeout.setText(loc._alize("Query timeout")+":");
						parent._lblglobalsettings_pollingtimeout.setTooltipText(_pttooltip);
						parent._lblmenutitle_remotedevices.setText(loc._alize("Remote devices")+":");
						parent._lblglobalsettings_remotediscovery.setVisible(anywheresoftware.b4a.keywords.Common.True);
						parent._swglobalsettings_remotediscovery._mbase.setVisible(anywheresoftware.b4a.keywords.Common.True);
						_rdtooltip = loc._alize("Remote device discovery")+"\n"+loc._alize("If enabled, this application will continuously attempt to discover and list all compatible devices connected to the same network")+"\n"+loc._alize("Default: ON");
						parent._lblglobalsettings_remotediscovery.setText(loc._alize("Remote device discovery")+":");
						parent._lblglobalsettings_remotediscovery.setTooltipText(_rdtooltip);
						parent._swglobalsettings_remotediscovery._setvalue(BA.ObjectToBoolean(_kvs._getdefault("REMOTE_DISCOVERY_ENABLED",(Object)(anywheresoftware.b4a.keywords.Common.True))));
						parent._lblmenutitle_plotter.setText(loc._alize("Line charts")+":");
						parent._lblglobalsettings_linechartsessionrestore.setText(loc._alize("Session restore")+":");
						parent._lblglobalsettings_linechartsessionrestore.setTooltipText(loc._alize("Upon opening the line charts window, automatically resume variable plotting exactly as it was in the last session."));
						parent._lblglobalsettings_linechartglobalsync.setText(loc._alize("Synchronize all charts")+":");
						parent._lblglobalsettings_linechartglobalsync.setTooltipText(loc._alize("All open line charts will progress based on a unified central timer. This enforces the same global polling frequency across all plotter windows."));
						parent._lblglobalsettings_linechartpollingspeed.setText(loc._alize("Polling frequency")+":");
						parent._lblglobalsettings_linechartpollingspeed.setTooltipText(loc._alize("Sets how often the chart reads and plots the selected variables.")+"\n"+loc._alize("If 'Synchronize all charts' is enabled, this setting affects ALL open charts."));
						parent._lblglobalsettings_xaxys.setText(loc._alize("X Axys")+":");
						parent._lblglobalsettings_xaxys.setTooltipText(loc._alize("X Axys"));
						_aftooltip = loc._alize("Select the folder used to store configuration backups, logs, and PDFs.")+"\n"+loc._alize("Any valid configuration found here will be indexed and available under File \u2192 Load.");
						// Read with _get and no default, so this label shows whatever
						// FOLDER_USERDATA holds.
						parent._lblglobalsettings_appfolder.setText(BA.ObjectToString(_kvs._get("FOLDER_USERDATA")));
						parent._lblglobalsettings_appfolder.setTooltipText(_aftooltip);
						parent._lblglobalsettings_appfolderheader.setText(loc._alize("Application data folder")+":");
						parent._lblglobalsettings_appfolderheader.setTooltipText(_aftooltip);
						_xplottingstylelist = new anywheresoftware.b4a.objects.collections.List();
						_xplottingstylelist.Initialize();
						_xplottingstylelist.Add((Object)(loc._alize("Count from 0")));
						_xplottingstylelist.Add((Object)(loc._alize("Timestamps")));
						parent._xcmbglobalsettings_xaxys._setitems(_xplottingstylelist);
						parent._xcmbglobalsettings_xaxys._setselectedindex((int) BA.ObjectToNumber(_kvs._getdefault("LINECHART_XAXYS_STYLE",(Object)(0))));
						parent._swglobalsettings_linechartsessionrestore._setvalue(BA.ObjectToBoolean(_kvs._getdefault("LINECHART_SESSION_RESTORE",(Object)(anywheresoftware.b4a.keywords.Common.False))));
						parent._swglobalsettings_linechartglobalsync._setvalue(BA.ObjectToBoolean(_kvs._getdefault("LINECHART_GLOBAL_SYNC",(Object)(anywheresoftware.b4a.keywords.Common.False))));
						parent._edtglobalsettings_linechartpollingspeed.setText(BA.ObjectToString(_kvs._getdefault("LINECHART_POLLING_SPEED",(Object)(1000))));
						// Sleep yields for 50 ms before the dialog is shown, then resumes at state
						// 32.
						anywheresoftware.b4a.keywords.Common.Sleep(ba, this, 50);
						this.state = 32;
						return;
					case 1:
						this.state = 31;
						// -1 is the positive dialog response
						if (_result==-1) { 
							this.state = 3;
						}
						if (true) break;
					case 3:
						this.state = 4;
						_kvs._put("AUTO_READ",(Object)(parent._swglobalsettings_autoread._getvalue()));
						_tmp_interval = parent._edtglobalsettings_pollinginterval.getText();
					// Cases fall through on purpose, with no break between them. Each case sets
					// the next state first, and "if (true) break" leaves the switch so the loop
					// re-enters at that state.
					case 4:
						this.state = 9;
						if (anywheresoftware.b4a.keywords.Common.IsNumber(_tmp_interval)) { 
							this.state = 6;
						}
						if (true) break;
					case 6:
						this.state = 9;
						// Saved only when the field passed IsNumber, and stored as the trimmed
						// text rather than a number. A non-numeric entry keeps the previous
						// interval.
						_kvs._put("POLLING_INTERVAL",(Object)(_tmp_interval.trim()));
					case 9:
						this.state = 10;
						_tmp_timeout = parent._edtglobalsettings_pollingtimeout.getText();
					case 10:
						this.state = 15;
						if (anywheresoftware.b4a.keywords.Common.IsNumber(_tmp_timeout)) { 
							this.state = 12;
						}
						if (true) break;
					case 12:
						this.state = 15;
						// Same rule as the interval: non-numeric text leaves the stored timeout
						// untouched.
						_kvs._put("POLLING_TIMEOUT",(Object)(_tmp_timeout.trim()));
					case 15:
						this.state = 16;
						_kvs._put("REMOTE_DISCOVERY_ENABLED",(Object)(parent._swglobalsettings_remotediscovery._getvalue()));
					case 16:
						// The stored flag is applied at once, so discovery starts or stops to
						// match the switch without a restart.
						this.state = 21;
						if (parent._swglobalsettings_remotediscovery._getvalue()) { 
							this.state = 18;
						}
						else {
							this.state = 20;
						}
						if (true) break;
					case 18:
						this.state = 21;
						parent._udpmodbus._discoverystart();
						if (true) break;
					case 20:
						this.state = 21;
						parent._udpmodbus._discoverystop();
					case 21:
						this.state = 24;
						// An index of -1 means nothing is selected, and the stored style is kept.
						// The saved index follows the item order set in case 0 (0 = "Count from
						// 0", 1 = "Timestamps"), so that order must not change.
						if (parent._xcmbglobalsettings_xaxys._getselectedindex()!=-1) { 
							this.state = 23;
						}
						if (true) break;
					case 23:
						this.state = 24;
						_kvs._put("LINECHART_XAXYS_STYLE",(Object)(parent._xcmbglobalsettings_xaxys._getselectedindex()));
					case 24:
						this.state = 25;
						_kvs._put("LINECHART_SESSION_RESTORE",(Object)(parent._swglobalsettings_linechartsessionrestore._getvalue()));
						_tmp_lc_pollingspeed = parent._edtglobalsettings_linechartpollingspeed.getText().trim();
					case 25:
						this.state = 30;
						// Trimmed before the check, and only values strictly above 50 are kept:
						// "50" leaves the stored speed unchanged, "51" is saved. Stored as the
						// trimmed string, not as a number.
						if (anywheresoftware.b4a.keywords.Common.IsNumber(_tmp_lc_pollingspeed) && (double)(Double.parseDouble(_tmp_lc_pollingspeed))>50) { 
							this.state = 27;
						}
						if (true) break;
					case 27:
						this.state = 30;
						_kvs._put("LINECHART_POLLING_SPEED",(Object)(_tmp_lc_pollingspeed));
					case 30:
						this.state = 31;
						// Written on every OK, with no validation, like the other switch values.
						_kvs._put("LINECHART_GLOBAL_SYNC",(Object)(parent._swglobalsettings_linechartglobalsync._getvalue()));
						_toaster._show(loc._alize("Settings saved"));
						_logger(loc._alize("Settings changed"));
						// Runs only after every key has been written, so the values it reads are
						// the ones just saved.
						_statoprog._settings_load();
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, true);
						return;
					case 31:
						// Reached on cancel or any non-positive response: nothing has been written
						// to _kvs.
						this.state = -1;
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this, false);
						return;
					case 32:
						this.state = 1;
						Object ResultSever;
						ResultSever=_globalsettingsdialog._showcustom(_p,loc._alize("Ok"),"",loc._alize("Cancel"));
						// Suspends until the dialog raises "complete". Execution then resumes at
						// state 33 with the dialog result in result[0].
						anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, ResultSever);
						this.state = 33;
						return;
					case 33:
						this.state = 1;
						// The result is cast to Integer, so the dialog must return an integer
						// response code.
						_result = (Integer) result[0];
						// The tag on the dialog base is cleared once the dialog has closed.
						_globalsettingsdialog._base.setTag(anywheresoftware.b4a.keywords.Common.Null);
						if (true) break;
					default:
						break;
					}

				}
			}

	}

    /**
     * Writes the device tables as a resumable state machine. Each case sets the next state before
     * acting. A case that waits returns out of resume and is re-entered with the awaited result in
     * result. Cases with no break fall straight into the next case, whose number is the state just
     * set, so the two stay in step.
     */
    public static class ResumableSub_RemoteDevice_CNV520_WriteTables extends BA.ResumableSub {
        public ResumableSub_RemoteDevice_CNV520_WriteTables(main parent,boolean _forcewrite) {
            this.parent = parent;
            this._forcewrite = _forcewrite;
        }
        main parent;
        boolean _forcewrite;
        boolean _writesito = false;

        @Override
		public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;

                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        // Aborts unless connection status and type are both 2 and a current remote
                        // device exists and reports ConnectedTo. The null test must stay before
                        // ConnectedTo so the short-circuit avoids a null dereference.
                        if (!(parent._statoprog._connection_status==2 && parent._statoprog._connection_type==2 && parent._statoprog._remote_device_current!=null && parent._statoprog._remote_device_current.ConnectedTo)) { 
                            state = 3;
                            ;}  
if (true) break;

                    case 3:
                        state = 4;
                        parent._toaster._show(parent._loc._alize("[TABLE] Not connected, Table write aborted"));
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 4:
                        state = 5;
                        // The UDP trace is reset only after the connection check passes, just
                        // before any table access.
                        parent._statoprog._udptrace_reset();
                        ;

                    case 5:
                        state = 59;
                        // Device 650 needs sub id 0 and writes the INPUT then OUTPUT tables.
                        // Device 651 writes its single table. Any other id writes nothing.
                        if (parent._connecteddevice._main_id==650 && parent._connecteddevice._sub_id==0 ) { 
                            state = 7;
                        }else if (parent._connecteddevice._main_id==651) {
                            state = 40;
                        }else {
                            state = 58;
                        }
if (true) break;

                    case 7:
                        state = 8;
                        ;

                    case 8:
                        state = 23;
                        if (parent._tabella_input_cnv520_21ad_pnetrtu._table_fault==false ) { 
                            state = 10;
                        }else {
                            state = 22;
                        }
if (true) break;

                    case 10:
                        state = 11;
                        ;

                    case 11:
                        state = 20;
                        // A table is written only when modified or when _forcewrite is set.
                        // Otherwise the state jumps to 20 and this table is left untouched.
                        // Forcing never overrides a fault, because the fault test comes first.
                        if (parent._tabella_input_cnv520_21ad_pnetrtu._table_modified || _forcewrite==true ) { 
                            state = 13;
                            ;}  
if (true) break;

                    case 13:
                        state = 14;
                        parent._logger(parent._tabella_input_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Writing table")+"...");
                        // The state must be set to 60 before returning, since the next resume
                        // dispatches on it to collect the write result.
                        Common.WaitFor("complete", ba, this, parent._tabella_input_cnv520_21ad_pnetrtu._table_write());
                        state = 60;
                        return;
 
                    case 14:
                        state = 19;
                        if (_writesito==true) { 
                            state = 16;
                        }else {
                            state = 18;
                        }if (true) break;

                    case 16:
                        state = 19;
                        parent._logger(parent._tabella_input_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Successfully updated!"));
                        ;if (true) break;

                    case 18:
                        state = 19;
                        parent._loggerhighlight(parent._tabella_input_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Failed To update"),parent._xui.Color_Red );
                        if (true) break;

                    case 19:
                        state = 20;
                        ;

                    case 20:
                        state = 23;
                        ;if (true) break;

                    case 22:
                        state = 23;
                        // The dialog is not awaited, so the routine goes on to the OUTPUT table
                        // while it is still open.
                        parent._xui.Msgbox2Async(ba,parent._loc._alize("Errors detected in the INPUT Table data values.")+"\n" +parent._loc._alize("Faulted tables cannot be written; please open the table, correct the errors and try again"),parent._loc._alize("INPUT table write SKIPPED"),parent._loc._alize("Ok"),"","",parent._xui.LoadBitmap(File.getDirAssets(),"ko.png").getObject());
                        if (true) break;

                    case 23:
                        state = 38;
                        // The OUTPUT table is processed whatever happened to the INPUT table:
                        // fault, skip or failed write.
                        if (parent._tabella_output_cnv520_21ad_pnetrtu._table_fault==false ) { 
                            state = 25;
                        }else {
                            state = 37;
                        }
if (true) break;

                    case 25:
                        state = 26;
                        ;

                    case 26:
                        state = 35;
                        if (parent._tabella_output_cnv520_21ad_pnetrtu._table_modified || _forcewrite==true ) { 
                            state = 28;
                            ;}  
if (true) break;

                    case 28:
                        state = 29;
                        parent._logger(parent._tabella_output_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Writing table")+"...");
                        Common.WaitFor("complete", ba, this, parent._tabella_output_cnv520_21ad_pnetrtu._table_write());
                        state = 61;
                        return;

                    case 29:
                        state = 34;
                        if (_writesito==true) { 
                            state = 31;
                        }else {
                            state = 33;
                        }if (true) break;

                    case 31:
                        state = 34;
                        parent._logger(parent._tabella_output_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Successfully updated!"));
                        ;if (true) break;

                    case 33:
                        state = 34;
                        parent._loggerhighlight(parent._tabella_output_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Failed to update"),parent._xui.Color_Red );
                        if (true) break;

                    case 34:
                        state = 35;
                        ;

                    case 35:
                        state = 38;
                        ;if (true) break;

                    case 37:
                        state = 38;
                        parent._xui.Msgbox2Async(ba,parent._loc._alize("Errors detected in the Output Table data values.")+"\n" +parent._loc._alize("Faulted tables cannot be written; please open the table, correct the errors and try again"),parent._loc._alize("Output table write SKIPPED"),parent._loc._alize("Ok"),"","",parent._xui.LoadBitmap(File.getDirAssets(),"ko.png").getObject());
                        if (true) break;

                    case 38:
                        state = 59;
                        // Returns true once both tables have been handled, even if one was skipped
                        // for faults or failed to write. Failures show only in the log and
                        // dialogs.
                        Common.ReturnFromResumableSub(this,true);
                        return;
                    case 40:
                        state = 41;
                        ;

                    case 41:
                        state = 56;
                        if (parent._tabella_omni_cnv520_21ad_tcpsl._table_fault==false ) { 
                            state = 43;
                        }else {
                            state = 55;
                        }
if (true) break;

                    case 43:
                        state = 44;
                        ;

                    case 44:
                        state = 53;
                        // The same fault, modify and force rules as the two-table path apply to
                        // the single table.
                        if (parent._tabella_omni_cnv520_21ad_tcpsl._table_modified || _forcewrite==true ) { 
                            state = 46;
                            ;}  
if (true) break;

                    case 46:
                        state = 47;
                        parent._logger(parent._loc._alize("[TABLE] Writing table")+"...");
                        Common.WaitFor("complete", ba, this, parent._tabella_omni_cnv520_21ad_tcpsl._table_write());
                        state = 62;
                        return;
 
                    case 47:
                        state = 52;
                        if (_writesito==true) { 
                            state = 49;
                        }else {
                            state = 51;
                        }if (true) break;

                    case 49:
                        state = 52;
                        parent._logger(parent._tabella_omni_cnv520_21ad_tcpsl._table_name+" "+parent._loc._alize("Successfully updated!"));
                        ;if (true) break;

                    case 51:
                        state = 52;
                        parent._loggerhighlight(parent._tabella_omni_cnv520_21ad_tcpsl._table_name+" "+parent._loc._alize("Failed to update"),parent._xui.Color_Red );
                        if (true) break;

                    case 52:
                        state = 53;
                        ;

                    case 53:
                        state = 56;
                        ;if (true) break;

                    case 55:
                        state = 56;
                        parent._xui.Msgbox2Async(ba,parent._loc._alize("Errors detected in the Table data values.")+"\n" +parent._loc._alize("Faulted tables cannot be written; please open the table, correct the errors and try again"),parent._loc._alize("Output table write SKIPPED"),parent._loc._alize("Ok"),"","",parent._xui.LoadBitmap(File.getDirAssets(),"ko.png").getObject());
                        if (true) break;

                    case 56:
                        state = 59;
                        // Returns true here under the same terms as the two-table path.
                        Common.ReturnFromResumableSub(this,true);
                        return;
                    case 58:
                        state = 59;
                        // For an unrecognised device id nothing was written, so the result is
                        // false.
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 59:
                        state = -1;
                        ;
                        break;
                    // results of the awaited table writes
                    case 60:
                        state = 14;
                        // The complete event must deliver a Boolean as its first value. Unboxing a
                        // null here would throw.
                        _writesito = (Boolean) result[0];
                        break;
                    case 61:
                        state = 29;
                        _writesito = (Boolean) result[0];
                        break;
                    case 62:
                        state = 47;
                        _writesito = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
			}

/**
 * Reads the device tables with the same resumable state machine scheme as the write routine.
 * Unlike writing, any failed read ends the routine at once with false.
 */
public static class ResumableSub_RemoteDevice_CNV520_Tables_Read extends BA.ResumableSub {
        public ResumableSub_RemoteDevice_CNV520_Tables_Read(main parent) {
            this.parent = parent;
        }
        main parent;
        boolean _readesito = false;

        @Override
		public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;

                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        // Same connection precondition as the write routine, with the null check
                        // ahead of ConnectedTo.
                        if (!(parent._statoprog._connection_status==2 && parent._statoprog._connection_type==2 && parent._statoprog._remote_device_current!=null && parent._statoprog._remote_device_current.ConnectedTo)) { 
                            state = 3;
                            ;}  
if (true) break;

                    case 3:
                        state = 4;
                        parent._toaster._show(parent._loc._alize("[TABLE] Not connected, Table read aborted"));
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 4:
                        state = 5;
                        parent._statoprog._udptrace_reset();
                        ;

                    case 5:
                        state = 28;
                        // There is no else branch. An id other than 650/0 or 651 goes to state 28
                        // and returns true without reading anything.
                        if (parent._connecteddevice._main_id==650 && parent._connecteddevice._sub_id==0) { 
                            state = 7;
                        }else 
                            if (parent._connecteddevice._main_id==651) { 
                            state = 21;
                        }if (true) break;

                    case 7:
                        state = 8;
                        // The INPUT table is read first. The state is set to 29 before returning
                        // so the result lands in _readesito.
                        Common.WaitFor("complete", ba, this, parent._tabella_input_cnv520_21ad_pnetrtu._table_read());
                        state = 29;
                        return;

                    case 8:
                        state = 13;
                        // On a failed INPUT read the OUTPUT table is never read.
                        if (_readesito==false) { 
                            state = 10;
                        }else {
                            state = 12;
                        }if (true) break;

                    case 10:
                        state = 13;
                        parent._loggerhighlight(parent._loc._alize("Error reading the INPUT table"),parent._xui.Color_Red );
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 12:
                        state = 13;
                        parent._logger(parent._loc._alize("[TABLE] INPUT table successfully red!"));
                        // A table is shown only after its own read succeeded.
                        parent._tabella_input_cnv520_21ad_pnetrtu._show();
                        if (true) break;

                    case 13:
                        state = 14;
                        // Reached only after a successful INPUT read on device 650.
                        Common.WaitFor("complete", ba, this, parent._tabella_output_cnv520_21ad_pnetrtu._table_read());
                        state = 30;
                        return;

                    case 14:
                        state = 19;
                        if (_readesito==false) { 
                            state = 16;
                        }else {
                            state = 18;
                        }if (true) break;

                    case 16:
                        state = 19;
                        parent._loggerhighlight(parent._loc._alize("Error reading the OUTPUT table"),parent._xui.Color_Red );
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 18:
                        state = 19;
                        parent._logger(parent._loc._alize("[TABLE] OUTPUT table successfully red!"));
                        parent._tabella_output_cnv520_21ad_pnetrtu._show();
                        if (true) break;

                    case 19:
                        state = 28;
                        ;if (true) break;

                    case 21:
                        state = 22;
                        Common.WaitFor("complete", ba, this, parent._tabella_omni_cnv520_21ad_tcpsl._table_read());
                        state = 31;
                        return;

                    case 22:
                        state = 27;
                        if (_readesito==false) { 
                            state = 24;
                        }else {
                            state = 26;
                        }if (true) break;

                    case 24:
                        state = 27;
                        parent._loggerhighlight(parent._loc._alize("Error reading the table"),parent._xui.Color_Red );
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 26:
                        state = 27;
                        parent._logger(parent._loc._alize("[TABLE] Table successfully red!"));
                        parent._tabella_omni_cnv520_21ad_tcpsl._show();
                        if (true) break;

                    case 27:
                        state = 28;
                        ;if (true) break;

                    case 28:
                        state = -1;
                        ;
// Success path, reached when every table read for the device succeeded or no table matched the id.
Common.ReturnFromResumableSub(this,true);
                        return;
                    // results of the awaited table reads
                    case 29:
                        state = 8;
                        // Each read must complete with a Boolean first value. Unboxing a null
                        // would throw.
                        _readesito = (Boolean) result[0];
                        break;
                    case 30:
                        state = 14;
                        _readesito = (Boolean) result[0];
                        break;
                    case 31:
                        state = 22;
                        _readesito = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
			}

		/**
		 * Builds a GSDML archive. It fills the device name and the input and output byte counts
		 * into the asset template, writes a dated XML file with the image into the temp GSDML
		 * folder, and zips that folder. Finally it copies the zip to a path the user picks. Each
		 * failing step shows a toast, logs in red and stops.
		 */
		public static class ResumableSub_RemoteDevice_CNV520_GenerateGSDML extends BA.ResumableSub {
        public ResumableSub_RemoteDevice_CNV520_GenerateGSDML(main parent) {
            this.parent = parent;
        }
		main parent;
		int _diabytes = 0;
		String _gsd_source_filename = "";
		String _gsd_file_partial_name = "";
		String _gsd_image_filename = "";
		String _remote_device_name_old = "";
		String _remote_device_name_parameter_id = "";
		parameter _remote_device_name_parameter = null;
		String _remote_device_name_new = "";
		int _remote_device_name_rownumber = 0;
		String _remote_device_input_bytes_old = "";
		String _remote_device_input_bytes_new = "";
		int _remote_device_input_bytes_rownumber = 0;
		String _remote_device_output_bytes_old = "";
		String _remote_device_output_bytes_new = "";
		int _remote_device_output_bytes_rownumber = 0;
		anywheresoftware.b4a.objects.collections.List _gsdml_list = null;
		String _tomod_name = "";
		String _tomod_input = "";
		String _tomod_output = "";
		String _year = "";
		String _month = "";
		String _day = "";
		String _newsavename = "";
		anywheresoftware.b4a.objects.collections.List _flist = null;
		int _i = 0;
		boolean _success = false;
		b4a.flm.archiverplus.ArchiverPlusZip _arc = null;
		int _result = 0;
		String _errormsg = "";
		anywheresoftware.b4j.objects.FileChooserWrapper _choosy = null;
		String _choosed = "";
		int _indx = 0;
		String _fpath = "";
		String _fname = "";
		int step57;
		int limit57;
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			// State machine: when a step throws, execution goes on at catchState (0 rethrows)
			while (true) {
				try {
				switch (state) {
					case -1:
						return;

					case 0:
						this.state = 1;
						_diabytes = (int) (0);
						if (true) break;
					case 1:
						this.state = 4;
						if (parent._tabella_input_cnv520_21ad_pnetrtu.IsInitialized() && parent._tabella_input_cnv520_21ad_pnetrtu._rows.IsInitialized()) { 
							this.state = 3;
						}if (true) break;
					case 3:
						this.state = 4;
						// Each table row counts as one diagnostic bit. A table that is not
						// initialized contributes 0.
						_diabytes = parent._tabella_input_cnv520_21ad_pnetrtu._rows.getSize();
						if (true) break;
					case 4:
						this.state = 7;
						if (parent._tabella_output_cnv520_21ad_pnetrtu.IsInitialized() && parent._tabella_output_cnv520_21ad_pnetrtu._rows.IsInitialized()) { 
							this.state = 6;
						}if (true) break;
					case 6:
						this.state = 7;
						_diabytes = _diabytes + parent._tabella_output_cnv520_21ad_pnetrtu._rows.getSize();
						if (true) break;
					case 7:
						// Diagnostic bits rounded up to whole bytes
						this.state = 12;
						if ((_diabytes%8)>0) { 
							this.state = 9;
						}else {
							this.state = 11;
						}if (true) break;
					case 9:
						this.state = 12;
						// Worked example: 20 rows give 20 % 8 = 4, so 20 / 8.0 + 1 = 3.5,
						// truncated to 3 bytes. 16 rows take the branch below and give exactly 2
						// bytes.
						_diabytes = (int) (_diabytes/(double)8+1);
						if (true) break;
					case 11:
						this.state = 12;
						_diabytes = (int) (_diabytes/(double)8);
						if (true) break;
					case 12:
						this.state = 13;
						_logger(_loc._alize("[TABLE] GSDML Download requested. Starting generation..."));
						_gsd_source_filename = "GSDML-V2.31- Bralalix-CNV520.xml";
						_gsd_file_partial_name = "GSDML-V2.31- Bralalix-CNV520-";
						_gsd_image_filename = "GSDML-0520-2100-CNV0X.bmp";
						_remote_device_name_old = "[REMOTE_DEVICE_NAME]";
						_remote_device_name_parameter_id = "P_31";
						_remote_device_name_parameter = parent._connecteddevice._findparameter(_remote_device_name_parameter_id);
						_remote_device_name_new = _remote_device_name_parameter._getdisplayedvalue().trim();
						// Template rows holding the placeholders
						_remote_device_name_rownumber = (int) (27);
						_remote_device_input_bytes_old = "[REMOTE_DEVICE_INPUT_BYTES]";
						// The input size is the input table's byte total plus 3 plus the
						// diagnostic bytes. For example, a total of 10 with 3 diagnostic bytes
						// writes "16". The output size below is the output table's total plus 1.
						_remote_device_input_bytes_new = BA.NumberToString((parent._tabella_input_cnv520_21ad_pnetrtu._cnv520_counter_table_total_bytes+3)+_diabytes);
						_remote_device_input_bytes_rownumber = (int) (88);
						_remote_device_output_bytes_old = "[REMOTE_DEVICE_OUTPUT_BYTES]";
						_remote_device_output_bytes_new = BA.NumberToString(parent._tabella_output_cnv520_21ad_pnetrtu._cnv520_counter_table_total_bytes+1);
						_remote_device_output_bytes_rownumber = (int) (92);
						_gsdml_list = new anywheresoftware.b4a.objects.collections.List();
						if (true) break;
					case 13:
						this.state = 18;
						this.catchState = 17;
						this.state = 15;
						if (true) break;
					case 15:
						this.state = 18;
						this.catchState = 17;
						// Each line of the template becomes one list entry. If reading fails,
						// state 17 reports the error and ends the run.
						_gsdml_list = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_gsd_source_filename);
						if (true) break;
					case 17:
						this.state = 18;
						this.catchState = 0;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+".  \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						return;
					case 18:
						this.state = 19;
						this.catchState = 0;
						_tomod_name = BA.ObjectToString(_gsdml_list.Get(_remote_device_name_rownumber));
						_tomod_name = _tomod_name.replace(_remote_device_name_old,_remote_device_name_new);
						// Removing and reinserting at the same index replaces the row in place, so
						// the line order and the other row numbers stay valid.
						_gsdml_list.RemoveAt(_remote_device_name_rownumber);
						_gsdml_list.InsertAt(_remote_device_name_rownumber,(Object)(_tomod_name));
						_tomod_input = BA.ObjectToString(_gsdml_list.Get(_remote_device_input_bytes_rownumber));
						_tomod_input = _tomod_input.replace(_remote_device_input_bytes_old,_remote_device_input_bytes_new);
						_gsdml_list.RemoveAt(_remote_device_input_bytes_rownumber);
						_gsdml_list.InsertAt(_remote_device_input_bytes_rownumber,(Object)(_tomod_input));
						_tomod_output = BA.ObjectToString(_gsdml_list.Get(_remote_device_output_bytes_rownumber));
						_tomod_output = _tomod_output.replace(_remote_device_output_bytes_old,_remote_device_output_bytes_new);
						_gsdml_list.RemoveAt(_remote_device_output_bytes_rownumber);
						_gsdml_list.InsertAt(_remote_device_output_bytes_rownumber,(Object)(_tomod_output));
						_year = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
						_month = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
						_day = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
						if (true) break;
					case 19:
						this.state = 24;
						// Day and month are padded to two digits so the name reads year, month,
						// day. For example, month 3 becomes "03".
						if (_day.length()==1) { 
							this.state = 21;
						}if (true) break;
					case 21:
						this.state = 24;
						_day = "0"+_day;
						if (true) break;
					case 24:
						this.state = 25;
						if (true) break;
					case 25:
						this.state = 30;
						if (_month.length()==1) { 
							this.state = 27;
						}if (true) break;
					case 27:
						this.state = 30;
						_month = "0"+_month;
						if (true) break;
					case 30:
						this.state = 31;
						_newsavename = _gsd_file_partial_name+_year+_month+_day+".xml";
						if (true) break;
					case 31:
						this.state = 49;
						this.catchState = 48;
						this.state = 33;
						if (true) break;
					case 33:
						this.state = 34;
						this.catchState = 48;
						if (true) break;
					case 34:
						this.state = 43;
						// The temp GSDML folder is emptied file by file, or created if it is
						// absent. The old GSDML.zip is deleted too. This way the archive holds
						// only the XML and image from this run.
						if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML")) { 
							this.state = 36;
						}else {
							this.state = 42;
						}if (true) break;
					case 36:
						this.state = 37;
						_flist = new anywheresoftware.b4a.objects.collections.List();
						_flist = anywheresoftware.b4a.keywords.Common.File.ListFiles(anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"/GSDML");
						if (true) break;
					case 37:
						this.state = 40;
						step57 = 1;
						// With an empty folder, limit is -1, so state 80 skips the delete loop.
						limit57 = (int) (_flist.getSize()-1);
						_i = (int) (0) ;
						this.state = 80;
						if (true) break;
					case 39:
						this.state = 81;
						anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"/GSDML",BA.ObjectToString(_flist.Get(_i)));
						if (true) break;
					case 40:
						this.state = 43;
						if (true) break;
					case 42:
						this.state = 43;
						anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML");
						if (true) break;
					case 43:
						this.state = 46;
						if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip")) { 
							this.state = 45;
						}if (true) break;
					case 45:
						this.state = 46;
						anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip");
						if (true) break;
					case 46:
						this.state = 49;
						if (true) break;
					case 48:
						this.state = 49;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("69568353",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+":  \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						if (true) break;
					case 49:
						// A failure in the preparation block at state 48 is only logged. Execution
						// still continues here and tries the write.
						this.state = 54;
						this.catchState = 0;
						this.catchState = 53;
						this.state = 51;
						if (true) break;
					case 51:
						this.state = 54;
						this.catchState = 53;
						anywheresoftware.b4a.keywords.Common.File.WriteList(anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"\\GSDML",_newsavename,_gsdml_list);
						if (true) break;
					case 53:
						this.state = 54;
						this.catchState = 0;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+":  \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						return;
					case 54:
						this.state = 55;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("69568366","GSDML file saved in"+anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"\\GSDML",0);
						// Resumes at state 82 when the copy's "complete" event fires. result[0]
						// holds the success flag.
						anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, anywheresoftware.b4a.keywords.Common.File.CopyAsync(ba,anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_gsd_image_filename,anywheresoftware.b4a.keywords.Common.File.getDirTemp()+"\\GSDML",_gsd_image_filename));
						this.state = 82;
						return;
					case 55:
						this.state = 58;
						// The image copy must succeed before zipping, or the run stops.
						if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
							this.state = 57;
						}if (true) break;
					case 57:
						this.state = 58;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file"),_xui.Color_Red);
						return;
					case 58:
						this.state = 59;
						anywheresoftware.b4a.keywords.Common.LogImpl("69568375","GSDML bmp image successfully copied.",0);
						_arc = new b4a.flm.archiverplus.ArchiverPlusZip();
						_arc.setZipCompression(anywheresoftware.b4a.keywords.Common.True);
						_arc.setZipExecutionMode((byte) 1);
						if (true) break;
					case 59:
						this.state = 64;
						this.catchState = 63;
						this.state = 61;
						if (true) break;
					case 61:
						this.state = 64;
						this.catchState = 63;
						_arc.AddFolderToZip(ba,anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML"),anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip"),"ZIP");
						if (true) break;
					case 63:
						this.state = 64;
						this.catchState = 0;
						_toaster._show(_loc._alize("[TABLE] Failed to export GSDML file"));
						_loggerhighlight(_loc._alize("[TABLE] Failed to export GSDML file")+": \n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage(),_xui.Color_Red);
						return;
					case 64:
						this.state = 65;
						this.catchState = 0;
						// Resumes at state 83 on the zip result event. result[0] is the result
						// code and result[1] is the message; both are only logged.
						anywheresoftware.b4a.keywords.Common.WaitFor("zip_zipresult", ba, this, null);
						this.state = 83;
						return;
					case 65:
						this.state = 68;
						// ShowSave returns an empty string when the dialog is cancelled, so cancel
						// and a blank name both end the run here.
						if (_choosed.trim().equals("")) { 
							this.state = 67;
						}if (true) break;
					case 67:
						this.state = 68;
						_toaster._show(_loc._alize("Invalid name for the GSDML file. Save aborted."));
						_loggerhighlight(_loc._alize("[TABLE] Invalid name for the GSDML file. Save aborted."),_xui.Color_Red);
						return;
					case 68:
						this.state = 73;
						if (!_choosed.endsWith(".zip")) { 
							this.state = 70;
						}if (true) break;
					case 70:
						this.state = 73;
						_choosed = _choosed+".zip";
						if (true) break;
					case 73:
						this.state = 74;
						// Splits at the last separator. For example, C:\data\GSDML.zip gives the
						// folder C:\data and the name GSDML.zip.
						_indx = Math.max(_choosed.lastIndexOf("\\"), _choosed.lastIndexOf("/"));
						_fpath = _choosed.substring((int) (0),_indx);
						_fname = _choosed.substring((int) (_indx+1));
						if (true) break;
					case 74:
						this.state = 79;
						this.catchState = 78;
						this.state = 76;
						if (true) break;
					case 76:
						this.state = 79;
						this.catchState = 78;
						// Resumes at state 85 when the copy's "complete" event fires. A failed copy
						// goes on to the error message in state 78.
						anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, anywheresoftware.b4a.keywords.Common.File.CopyAsync(ba,anywheresoftware.b4a.keywords.Common.File.getDirTemp(),"GSDML.zip",_fpath,_fname));
						this.state = 85;
						return;
					case 78:
						this.state = 79;
						this.catchState = 0;
						_toaster._show(_loc._alize("Save failed. Error generating the GSD file")+" : "+_choosed);
						_logger(_loc._alize("[TABLE] Save failed. Error generating Error generating the GSD file in")+" : "+_choosed+"\n"+anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
						return;
					case 79:
						this.state = -1;
						this.catchState = 0;
						_toaster._show(_loc._alize("GSDML file successfully saved")+" : \n"+_choosed);
						_logger(_loc._alize("[TABLE] Success! GSDML archive generated and saved in")+" : "+_choosed);
						if (true) break;
					case 80:
						this.state = 40;
						// Loop test for the delete loop. It runs while _i stays within limit57 in
						// the direction of step57.
						if ((step57 > 0 && _i <= limit57) || (step57 < 0 && _i >= limit57)) this.state = 39;
						if (true) break;
					case 81:
						this.state = 80;
						_i = ((int)(0 + _i + step57)) ;
						if (true) break;
					case 82:
						this.state = 55;
						_success = (Boolean) result[0];
						if (true) break;
					case 83:
						this.state = 65;
						_result = (Integer) result[0];
						_errormsg = (String) result[1];
						anywheresoftware.b4a.keywords.Common.LogImpl("69568390","ZipResult #"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_result)+","+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_errormsg)),0);
						// Waits 500 ms after the zip result before the save dialog opens.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,500);
						this.state = 84;
						return;
					case 84:
						this.state = 65;
						_choosy = new anywheresoftware.b4j.objects.FileChooserWrapper();
						_choosy.Initialize();
						_choosy.setInitialDirectory(_statoprog._userdatafolder);
						_choosy.setInitialFileName("GSDML.zip");
						_choosy.SetExtensionFilter("ZIP file",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.zip"}));
						_choosed = _choosy.ShowSave(parent._mainform);
						if (true) break;
					case 85:
						this.state = 79;
						_success = (Boolean) result[0];
						if (anywheresoftware.b4a.keywords.Common.Not(_success)) this.state = 78;
						if (true) break;
					default:
						if (true) break;
					}
				} catch (Exception e) {
					// Outside a try block catchState is 0, so the exception propagates to the
					// caller.
					if (this.catchState == 0) {
						throw e;
					}
					// The handler state runs on the next loop pass. The stored exception is what
					// LastException returns inside it.
					this.state = this.catchState;
					ba.setLastException(e);
				}
			}
		}
}

/**
 * Hides the loader overlay with a fade.
 */
public static class ResumableSub_ProgressDialogHide extends BA.ResumableSub {
		public ResumableSub_ProgressDialogHide(main parent) {
			this.parent = parent;
		}
		main parent;
		
		@Override
		public void resume(BA ba, Object[] result) throws Exception{
			while (true) {
				switch (state) {
						case -1:
							return;

						case 0:
							this.state = -1;
							// Fades alpha to 0 over 150 ms. The 200 ms sleep lets the fade finish
							// before the overlay is set invisible.
							parent._loaderoverlay.SetAlphaAnimated((int) (150),(float) (0));
							anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (200));
							this.state = 1;
							return;
						case 1:
							this.state = -1;
							parent._loaderoverlay.setVisible(anywheresoftware.b4a.keywords.Common.False);
							if (true) break;
						default:
							if (true) break;
					}
				}
			}
		}

	/**
	 * Click handler for the connect panel. It is run as a resumable state machine: each case is
	 * one step, and a `return` after `WaitFor` or `Sleep` parks the sub until the framework calls
	 * resume again.
	 */
	public static class ResumableSub_pnlConnect_MouseClicked extends BA.ResumableSub {
		public ResumableSub_pnlConnect_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
			this.parent = parent;
			this._eventdata = _eventdata;
		}
		main parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		boolean _result = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
    switch (state) {
        case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// If the remote-devices listing is open, it is closed through its button handler before
// connecting.
if (parent._pnlremotedeviceslisting.getVisible()) {
this.state = 3;
}
break;

case 3:
this.state = 6;
_btnshowremotedevices_click();
break;

case 6:
this.state = 7;
break;

case 7:
// 0 = disconnected, 1 = connecting, 2 = connected
this.state = 32;
// Status 1 (connecting) leads straight to the end state, so a click while a connection attempt
// runs does nothing.
switch (BA.switchObjectToInt(statoprog._connection_status,0,1,2)) {
case 0: {
this.state = 9;
break;
}
case 1: {
this.state = 29;
break;
}
case 2: {
this.state = 31;
break;
}
}
break;

case 9:
this.state = 10;
// The status is set to connecting before `_syncui` so the UI shows the attempt while it runs.
statoprog._connection_status = 1;
_syncui();
_progressdialogshow(parent._loc._alize("Looking for connected local devices..."));
break;

case 10:
this.state = 27;
if (parent._menus_autoconnect==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 12;
}else {
this.state = 26;
}
break;

case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _connect_auto());
this.state = 33;
return;
case 33:
this.state = 13;
// The "complete" event passes the outcome of `_connect_auto` in `result[0]`. The 100 ms sleep then
// lets the UI settle before the outcome is acted on.
_result = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 34;
return;
case 34:
this.state = 13;
break;

case 13:
this.state = 24;
if (anywheresoftware.b4a.keywords.Common.Not(_result)) { 
this.state = 15;
}else {
this.state = 17;
}
break;

case 15:
this.state = 24;
parent._xui.MsgboxAsync(ba, parent._loc._alize("All COM ports tested.")+"\n\n"+parent._loc._alize("No local supported serial devices found"), parent._loc._alize("No devices"));
break;

case 17:
this.state = 18;
break;

case 18:
this.state = 23;
// `IsInitialized` is checked first, so `getVisible` is never called on a panel that was never
// created.
if (parent._pnlstartuphelper.IsInitialized() && parent._pnlstartuphelper.getVisible()) { 
this.state = 20;
}
break;

case 20:
this.state = 23;
parent._pnlstartuphelper.RemoveNodeFromParent();
break;

case 23:
this.state = 24;
break;

case 24:
this.state = 27;
break;

case 26:
this.state = 27;
_connect_manual();
break;

case 27:
this.state = 32;
break;

case 29:
this.state = 32;
break;

case 31:
this.state = 32;
_disconnect();
break;

case 32:
this.state = -1;
break;
            }
        }
    }
}public static class ResumableSub_Parse extends BA.ResumableSub {
	/**
	 * Loads the device file and builds one tab per parameter group. It returns false if the file
	 * is missing and True once every tab is filled.
	 */
	public ResumableSub_Parse(main parent,String _filename) {
		this.parent = parent;
		this._filename = _filename;
	}
	main parent;
	String _filename;
	String _k = "";
	List _tmplist = null;
	TabPaneWrapper.TabWrapper _tmptab = null;
	int _z = 0;
	parameter _tmppar = null;
	B4XViewWrapper _panpar = null;
	anywheresoftware.b4a.BA.IterableList group9;
	int index9;
	int groupLen9;
	int step15;
	int limit15;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
    switch (state) {
        case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
break;

case 1:
this.state = 4;
if (anywheresoftware.b4a.keywords.Common.File.Exists(parent._xmlfilepath,_filename)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this,false);
return;

case 4:
this.state = 5;
_logger(parent._loc._alize("Loading device configuration..."));
parent._connecteddevice = new device();
parent._connecteddevice._initialize(ba,parent._xmlfilepath,_filename);
_tabhost_reset();
// This short sleep lets the tab reset reach the UI before the new tabs are added.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (10));
this.state = 44;
return;
case 44:
this.state = 5;
break;

case 5:
// one tab per parameter group
this.state = 43;
group9 = parent._connecteddevice._groupmap.Keys();
index9 = 0;
groupLen9 = group9.getSize();
this.state = 45;
break;

case 7:
this.state = 8;
_tmplist = new List();
_tmplist = (List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(parent._connecteddevice._groupmap.Get((Object)(_k))));
break;

case 8:
// cycle groups are skipped while the cycle manager is disabled
this.state = 13;
// A skipped group goes to state 46, the next key, so no tab is created for it.
if (parent._statoprog._cyclemanager_enabled==anywheresoftware.b4a.keywords.Common.False && _group_iscyclesgroup(_tmplist)) { 
this.state = 10;
}
break;

case 10:
this.state = 13;
this.state = 46;
break;

case 13:
this.state = 14;
_tmptab = new TabPaneWrapper.TabWrapper();
_tmptab = _tabhost_add(_k,"");
parent._tabhost.getTabs().Add(_tmptab.getObject());
parent._tabpages.Add(_tmptab.getObject());
break;

case 14:
this.state = 42;
step15 = 1;
// For an empty group the limit is -1, so the row loop does not run, but the tab is still added.
limit15 = (int) (_tmplist.getSize()-1);
_z = (int) (0) ;
this.state = 47;
break;

case 16:
this.state = 17;
_tmppar = (parameter) (_tmplist.Get(_z));
_panpar = new B4XViewWrapper();
_panpar = parent._xui.CreatePanel(ba,"");
_panpar.SetLayoutAnimated((int) (0),(double) (0),(double) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (900)),parent._var_field_min_height);
break;

case 17:
this.state = 32;
// The value is lower-cased before matching, so a case such as "IP" or "IPSTRING" matches only
// through its lower-case entry.
switch (BA.switchObjectToInt(_tmppar._uitype.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale),"editfield","spinner","ip","IP","IPSTRING","ipstring","button")) {
case 0: {
this.state = 19;
break;
}
case 1: {
this.state = 21;
break;
}
case 2: 
case 3: 
case 4: 
case 5: {
this.state = 27;
break;
}
case 6: {
this.state = 29;
break;
}
default: {
this.state = 31;
break;
}
}
break;

case 19:
this.state = 32;
_panpar.LoadLayout("ParPanel_Numbers",ba);
break;

case 21:
this.state = 22;
_panpar.LoadLayout("ParPanel_Options",ba);
break;

case 22:
this.state = 25;
// This comparison is case-sensitive, unlike the switch above. A "Spinner" value loads the options
// layout but skips this setup.
if (_tmppar._uitype.equals("spinner")) { 
this.state = 24;
}
break;

case 24:
this.state = 25;
parent._clvinnerspinner._asview().setTag(parent._clvinnerspinner);
parent._clvinnerspinner._sv.SetColorAndBorder(parent._xui.Color_White,(double) (0d),parent._xui.Color_White,(double) (0d));
break;

case 25:
this.state = 32;
break;

case 27:
this.state = 32;
_panpar.LoadLayout("ParPanel_IP",ba);
break;

case 29:
this.state = 32;
_panpar.LoadLayout("ParPanel_Button",ba);
break;

case 31:
this.state = 32;
_panpar.LoadLayout("ParPanel_Unknown",ba);
break;

case 32:
this.state = 35;
if (!_tmppar._help.trim().equals("")) {
this.state = 34;
}
break;

case 34:
this.state = 35;
_setstyledtooltip(_panpar,_tmppar._help);
break;

case 35:
this.state = 36;
_field_draw(_panpar,_tmppar);
break;

case 36:
// alternating row background
this.state = 41;
// The first row, z = 0, is white, the second is RGB(252,253,255), and so on.
if (_z%2==0) { 
this.state = 38;
}else {
this.state = 40;
}
break;

case 38:
this.state = 41;
_panpar.setColor(parent._xui.Color_White);
break;

case 40:
this.state = 41;
_panpar.setColor(parent._xui.Color_RGB((int) (252),(int) (253),(int) (255)));
break;

case 41:
this.state = 48;
// The parameter is stored as both the panel tag and the list value. `ParList_UpdateValues` reads
// it back through `_getvalue`.
_panpar.setTag(_tmppar);
parent._clvgroup._add(_panpar,(Object)(_tmppar));
break;

case 42:
this.state = 46;
// The list view is kept in the tab tag. `ParList_UpdateValues` casts every tab tag back to
// `customlistview`.
_tmptab.setTag((Object)(parent._clvgroup));
break;

case 43:
this.state = -1;
parent._clvgroup._refresh();
_logger(parent._loc._alize("Loading complete for ")+parent._connecteddevice._txtname);
anywheresoftware.b4a.keywords.Common.LogImpl("61769542","ID: "+BA.NumberToString(parent._connecteddevice._main_id)+"    "+"SUBID: "+BA.NumberToString(parent._connecteddevice._sub_id),0);
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblconnectlink.getObject())).setTextColor(parent._color_pixsysblue);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 45:
this.state = 43;
if (index9<groupLen9) {
this.state = 7;
_k = BA.ObjectToString(group9.Get(index9));}
break;

case 46:
this.state = 45;
index9++;
break;

case 47:
this.state = 42;
if ((step15 > 0 && _z <= limit15) || (step15 < 0 && _z >= limit15)) this.state = 16;
break;

case 48:
this.state = 47;
_z = (int) (0 + _z + step15); 
break;
            }
        }
    }
}public static class ResumableSub_ParList_UpdateValues extends BA.ResumableSub {
	/**
	 * Writes the current parameter values into every field of every tab and returns True when
	 * done.
	 */
	public ResumableSub_ParList_UpdateValues(main parent) {
		this.parent = parent;
	}
	main parent;
	int _i = 0;
	TabPaneWrapper.TabWrapper _tmptab = null;
	customlistview _tempclv = null;
	int _j = 0;
	B4XViewWrapper _tmppane = null;
	parameter _tmppar = null;
	int step4;
	int limit4;
	int step7;
	int limit7;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
    switch (state) {
        case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
// UI events are ignored while the values are written into the fields
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("64653057","Setting values...",0);
// The 1 ms sleep after setting the flag lets already-queued UI messages run while it is set.
parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 9;
return;
case 9:
this.state = 1;
break;

case 1:
this.state = 8;
step4 = 1;
limit4 = (int) (parent._tabhost.getTabs().getSize()-1);
_i = (int) (0) ;
this.state = 10;
break;

case 3:
this.state = 4;
_tmptab = new TabPaneWrapper.TabWrapper();
_tmptab = (TabPaneWrapper.TabWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab)(parent._tabhost.getTabs().Get(_i)));
// Every tab must carry a `customlistview` tag, as `Parse` sets. Any other tag makes this cast
// throw.
_tempclv = (customlistview) (_tmptab.getTag());
break;

case 4:
this.state = 7;
step7 = 1;
limit7 = (int) (_tempclv._getsize()-1);
_j = (int) (0) ;
this.state = 12;
break;

case 6:
this.state = 13;
_tmppane = new B4XViewWrapper();
_tmppane = _tempclv._getpanel(_j);
_tmppar = (parameter) (_tempclv._getvalue(_j));
_field_drawvalue(_tmppane,_tmppar);
_tmppane.setTag((Object)(_tmppar));
break;

case 7:
this.state = 11;
// Yields to the UI once per tab before refreshing that list.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 14;
return;
case 14:
this.state = 11;
_tempclv._refresh();
break;

case 8:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("64653078","Setting values completed!",0);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 15;
return;
case 15:
this.state = -1;
// The flag is cleared only after all values are written. Locks and UI sync run afterwards, each
// after its own short sleep, so they see the final values.
parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 16;
return;
case 16:
this.state = -1;
_parlist_updatelocks();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 17;
return;
case 17:
this.state = -1;
_syncui();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 10:
this.state = 8;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
break;

case 11:
this.state = 10;
_i = (int) (0 + _i + step4);
break;

case 12:
this.state = 7;
if ((step7 > 0 && _j <= limit7) || (step7 < 0 && _j >= limit7)) this.state = 6;
break;

case 13:
this.state = 12;
_j = (int) (0 + _j + step7);
break;
            }
        }
    }
}

    /**
     * Handles every main menu action as a resumable state machine. Each WaitFor or Sleep returns,
     * and execution resumes at the state set just before it. State -1 ends the sub.
     */
    public static class ResumableSub_MenuBarMain_Action extends BA.ResumableSub {
        public ResumableSub_MenuBarMain_Action(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        boolean _esito = false;
        boolean _resbool = false;
        B4XViewWrapper _p = null;
        int _i = 0;
        _mbdescriptor _mbd = null;
        B4XViewWrapper _panmdb = null;
        String _localizeddesciption = "";
        String _localizedproductpage = "";
        String _localizedmanuallink = "";
        int _result = 0;
        boolean _boolres = false;
        String _about = "";
        int step21;
        int limit21;
        
        

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
    return;

case 0:
this.state = 1;
_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) Common.Sender(ba));
Common.LogImpl("67602178","Menu action: "+BA.ObjectToString(_mi.getTag()),0);
if (true) break;

case 1:
this.state = 76;
// The menu item's tag picks the branch by its position in this list (0 to 9). A tag not in the
// list leaves state at 76, so the handler ends doing nothing.
switch (BA.switchObjectToInt(_mi.getTag(),"BACKUP_PDF","BACKUP_SAVE","PRODUCTPAGE","DOWNLOADMANUAL","LISTSUPPORTED","BACKUP_IMPORT","BACKUP_MANAGER","GLOBALSETTINGS","ABOUT","language_changed")) {
case 0: {
this.state = 3;
if (true) continue;
}
case 1: {
this.state = 5;
if (true) continue;
}
case 2: {
this.state = 13;
if (true) continue;
}
case 3: {
this.state = 15;
if (true) continue;
}
case 4: {
this.state = 17;
if (true) continue;
}
case 5: {
this.state = 61;
if (true) continue;
}
case 6: {
this.state = 63;
if (true) continue;
}
case 7: {
this.state = 65;
if (true) continue;
}
case 8: {
this.state = 67;
if (true) continue;
}
case 9: {
this.state = 69;
if (true) continue;
}
}
if (true) break;

case 3:
this.state = 76;
_pdf_generate();
 if (true) break;

case 5:
this.state = 6;
Common.WaitFor("complete", ba, this, _backup_save());
this.state = 77;
return;
case 77:
this.state = 6;
_esito = (Boolean) result[0];
if (true) break;

case 6:
this.state = 11;
// If saving did not succeed, the sub ends here and the backup index is not rebuilt.
if (!_esito) { 
this.state = 8;
}
if (true) break;

case 8:
this.state = 11;
return;

case 11:
this.state = 76;
Common.WaitFor("complete", ba, this, _backup_indexall());
this.state = 78;
return;
case 78:
this.state = 76;
_resbool = (Boolean) result[0];
_menubarmain_backuploadpopulate();
// A short pause after repopulating the backup list before the handler finishes.
Common.Sleep(ba, this, (int) (20));
this.state = 79;
return;
case 79:
this.state = 76;
 if (true) break;

case 13:
this.state = 76;
_menubarmain_openproductpage();
 if (true) break;

case 15:
this.state = 76;
_menubarmain_downloadmanual();
 if (true) break;

case 17:
this.state = 18;
_p = new B4XViewWrapper();
_p = parent._xui.CreatePanel(ba,"");
_p.SetLayoutAnimated((int) (0),(double) (0),(double) (0),Common.DipToCurrent((int) (600)),Common.DipToCurrent((int) (650)));
_p.LoadLayout("Dialog_SupportedProductsList",ba);
parent._lblsupportedproducts_title.setText(parent._loc._alize("Supported devices")+":");
if (true) break;

case 18:
this.state = 59;
step21 = 1;
// Loop bounds are 0 to size-1 with step 1. An empty descriptor list gives a limit of -1, so no
// rows are added and the dialog opens empty.
limit21 = (int) (parent._mbdescriptors.getSize()-1);
_i = (int) (0) ;
this.state = 80;
if (true) break;

case 20:
this.state = 21;
_mbd = (_mbdescriptor)(parent._mbdescriptors.Get(_i));
if (true) break;

case 21:
this.state = 58;
// Descriptors that were never initialized are skipped and get no row.
if (_mbd.IsInitialized) { 
this.state = 23;
}
if (true) break;

case 23:
this.state = 24;
_panmdb = new B4XViewWrapper();
_panmdb = parent._xui.CreatePanel(ba,"");
_panmdb.SetLayoutAnimated((int) (0),(double) (10),(double) (0),Common.DipToCurrent((int) (600)),Common.DipToCurrent((int) (100)));
_panmdb.LoadLayout("SupportedProductListing",ba);
parent._lblsupportedproductlisting.setText(_mbd.name.toUpperCase(Common.stringLocale));
if (true) break;

case 24:
this.state = 31;
// Only names ending in .png or .jpg are looked up. The trimmed, lowercased name is used both to
// check existence and to load, so the file in the icon folder must match that spelling.
if (_mbd.image.trim().toLowerCase(Common.stringLocale).endsWith(".png") || _mbd.image.trim().toLowerCase(Common.stringLocale).endsWith(".jpg")) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 27;
if (true) break;

case 27:
this.state = 30;
if (Common.File.Exists(parent._iconfilepath,_mbd.image.trim().toLowerCase(Common.stringLocale))) { 
this.state = 29;
}if (true) break;

case 29:
this.state = 30;
parent._imgsupportedproductlisting.SetImage(parent._fx.LoadImage(parent._iconfilepath,_mbd.image.trim().toLowerCase(Common.stringLocale)).getObject());
 if (true) break;

case 30:
this.state = 31;
 if (true) break;

case 31:
this.state = 32;
_localizeddesciption = "";
if (true) break;

case 32:
this.state = 37;
// Description, product page and manual link each resolve the same way: the current language entry,
// else the "en" entry, else an empty string.
if (_mbd.product_description.ContainsKey(parent._loc._currentlangacronym)) { 
this.state = 34;
}else {
this.state = 36;
}if (true) break;

case 34:
this.state = 37;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.Get(parent._loc._currentlangacronym));
 if (true) break;

case 36:
this.state = 37;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.GetDefault("en",""));
 if (true) break;

case 37:
this.state = 38;
parent._lblsupportedproductdescription.setText(_localizeddesciption);
_localizedproductpage = "";
if (true) break;

case 38:
this.state = 43;
if (_mbd.product_page.ContainsKey(parent._loc._currentlangacronym)) { 
this.state = 40;
}else {
this.state = 42;
}if (true) break;

case 40:
this.state = 43;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.Get(parent._loc._currentlangacronym));
 if (true) break;

case 42:
this.state = 43;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.GetDefault("en",""));
 if (true) break;

case 43:
this.state = 44;
_localizedmanuallink = "";
if (true) break;

case 44:
this.state = 49;
if (_mbd.product_manual.ContainsKey(parent._loc._currentlangacronym)) { 
this.state = 46;
}else {
this.state = 48;
}if (true) break;

case 46:
this.state = 49;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.Get(parent._loc._currentlangacronym));
 if (true) break;

case 48:
this.state = 49;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.GetDefault("en",""));
 if (true) break;

case 49:
this.state = 54;
// With no manual link the label is hidden. When shown, its tag carries the link for whatever
// handles the click.
if (!_localizedmanuallink.equals("")) { 
this.state = 51;
}else {
this.state = 53;
}if (true) break;

case 51:
this.state = 54;
parent._lblsupportedproductmanual.setVisible(true);
parent._lblsupportedproductmanual.setTag(_localizedmanuallink);
 if (true) break;

case 53:
this.state = 54;
parent._lblsupportedproductmanual.setVisible(false);
 if (true) break;

case 54:
this.state = 57;
// every other row gets a light background
if (_i % 2 == 0) { 
// Index 0 counts as even, so the first row is the tinted one.
this.state = 56;
}
if (true) break;

case 56:
this.state = 57;
_panmdb.setColor(parent._xui.Color_RGB((int) (252),(int) (253),(int) (255)));
 if (true) break;

case 57:
this.state = 58;
// The localized product page is stored as the row's value alongside its panel.
parent._clvsupportedproducts._add(_panmdb,_localizedproductpage);
 if (true) break;

case 58:
this.state = 81;
 if (true) break;

case 59:
this.state = 76;
Common.WaitFor("complete", ba, this, parent._supportedproductsdialog._showcustom(_p,parent._loc._alize("Ok"),"",""));
this.state = 82;
return;
case 82:
this.state = 76;
_result = (Integer) result[0];
// Clears the dialog base's tag once the dialog has closed, so nothing from this listing is left on
// it.
parent._supportedproductsdialog._base.setTag(Common.Null);
Common.LogImpl("67602264","CLOSED DIALOG: Dialog_SupportedProductsList ",0);
 if (true) break;

case 61:
this.state = 76;
_menubarmain_backupimport();
 if (true) break;

case 63:
this.state = 76;
_backupmanager_open();
// Setting always-on-top, yielding once, then clearing it brings the backup manager window to the
// front without keeping it pinned above other windows.
parent._backupmanager.setAlwaysOnTop(true);
Common.Sleep(ba, this, (int) (0));
this.state = 83;
return;
case 83:
this.state = 76;
parent._backupmanager.setAlwaysOnTop(false);
 if (true) break;

case 65:
this.state = 76;
Common.WaitFor("complete", ba, this, _settings_openmenu());
this.state = 84;
return;
case 84:
this.state = 76;
_boolres = (Boolean) result[0];
 if (true) break;

case 67:
this.state = 76;
_about = parent._appname+" "+parent._appversion+"\n\n\n"+parent._appvendor+"\n"+parent._loc._alize("All rights reserved");
parent._xui.MsgboxAsync(ba,_about,parent._loc._alize("About"));
 if (true) break;

case 69:
this.state = 70;
Common.LogImpl("67602286","language switched to: "+_mi.getText(),0);
if (true) break;

case 70:
this.state = 75;
// Without an initialized menu item, an empty string is passed as the language. Either way the UI
// language is then reapplied.
if (_mi!= null && _mi.IsInitialized()) { 
this.state = 72;
}else {
this.state = 74;
}if (true) break;

case 72:
this.state = 75;
parent._loc._setlang(_mi.getText());
 if (true) break;

case 74:
this.state = 75;
parent._loc._setlang("");
 if (true) break;

case 75:
this.state = 76;
_setlanguage();
 if (true) break;

case 76:
this.state = -1;
if (true) break;

case 80:
this.state = 59;
if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) this.state = 20;
if (true) break;

case 81:
this.state = 80;
_i = ((int)(0 + _i + step21)) ;
if (true) break;
            }
        }
    }
}

/**
 * Lets the user pick a .atr backup, copies it into the user data folder under a unique name,
 * reindexes the backups, then offers to load it.
 */
public static class ResumableSub_MenuBarMain_BackupImport extends BA.ResumableSub {
        public ResumableSub_MenuBarMain_BackupImport(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;
        FileChooserWrapper _choosy = null;
        String _choosed = "";
        int _indx = 0;
        String _fpath = "";
        String _fname = "";
        int _collcounter = 0;
        String _fixedname = "";
        boolean _resbool = false;
        Object _sf = null;
        int _resint = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
    return;

case 0:
this.state = 1;
_choosy = new FileChooserWrapper();
_choosy.Initialize();
_choosy.SetExtensionFilter(parent._loc._alize("Device configuration backup"),Common.ArrayToList(new String[]{"*.atr"}));
_choosed = _choosy.ShowOpen(parent._mainform);
if (true) break;

case 1:
this.state = 6;
// An empty path means the chooser was cancelled, so nothing happens.
if (_choosed.trim().equals("")) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
// This check is case-sensitive, so a name ending in ".ATR" is rejected with a message.
if (!_choosed.endsWith(".atr")) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 10;
parent._xui.MsgboxAsync(ba,parent._loc._alize("Selected file does not have an .atr extension"),parent._loc._alize("Invalid file"));
return;

case 10:
this.state = 11;
// Taking the later of either separator splits both Windows and Unix paths. For example,
// "C:\a\b.atr" gives index 4, path "C:\a" and name "b.atr".
_indx = Math.max(_choosed.lastIndexOf("\\"), _choosed.lastIndexOf("/"));
_fpath = _choosed.substring((int) (0),_indx);
_fname = _choosed.substring((int) (_indx+1));
Common.LogImpl("68126485","File "+_fname+" from:"+_fpath,0);
_collcounter = (int) (1);
_fixedname = _fname;
if (true) break;

case 11:
// prefix a counter until the name no longer collides in the user data folder
this.state = 14;
if (Common.File.Exists(parent._statoprog._userdatafolder,_fixedname)) {
this.state = 13;
}
if (true) break;

case 13:
this.state = 11;
// The prefix is always built on the original name, never stacked. If "x.atr" exists this tries
// "(1)x.atr", then "(2)x.atr", and so on until one is free.
_fixedname = "("+BA.NumberToString(_collcounter)+")"+_fname;
_collcounter = (int) (_collcounter+1);
 if (true) break;

case 14:
this.state = 19;
// From here an exception thrown while copying is caught below and jumps to state 18 instead of
// leaving the sub. The catch rethrows only when catchState is 0.
this.catchState = 18;
this.state = 16;
if (true) break;

case 16:
this.state = 19;
this.catchState = 18;
Common.File.Copy(_fpath,_fname,parent._statoprog._userdatafolder,_fixedname);
 if (true) break;

case 18:
this.state = 19;
// catchState is reset first, so an exception while reporting the failure propagates instead of
// looping back into this state.
this.catchState = 0;
// -65536 is red
parent._loggerhighlight(parent._loc._alize("Error: Failed to import file into ")+parent._statoprog._userdatafolder,-65536);
Common.LogImpl("68126498",BA.ObjectToString(Common.LastException(ba)),0);
return;

case 19:
this.state = 20;
this.catchState = 0;
parent._logger(_fixedname+"  "+parent._loc._alize("successfully imported into :")+" "+parent._statoprog._userdatafolder);
Common.WaitFor("complete", ba, this, _backup_indexall());
this.state = 24;
return;
case 24:
this.state = 20;
_resbool = (Boolean) result[0];
parent._menubarmain_backuploadpopulate();
Common.Sleep(ba, this, (int) (20));
this.state = 25;
return;
case 25:
this.state = 20;
_sf = parent._xui.Msgbox2Async(ba,parent._loc._alize("Load the imported configuration backup?")+"\n\n"+parent._loc._alize("NB: Imported configurations can be loaded at any time from File->Load Configuration"),parent._loc._alize("Load configuration?"),parent._loc._alize("Load"),parent._loc._alize("Cancel"),"",(Image) Common.Null);
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 26;
return;
case 26:
this.state = 20;
_resint = (Integer) result[0];
 if (true) break;

case 20:
this.state = 23;
// Any answer other than the positive button ends the sub without loading; the file stays imported.
if (_resint!=parent._xui.DialogResponse_Positive) { 
this.state = 22;
}
if (true) break;

case 22:
this.state = 23;
return;

case 23:
this.state = -1;
// Loads by the possibly prefixed name, because that is the name the file was stored under in the
// user data folder.
_backup_selectdeviceandload(_fixedname);
return;
            }
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}

	// Restores the original value of the parameter whose "changed" label was clicked.
	public static class ResumableSub_lblPChanged_MouseClicked extends BA.ResumableSub {
		main parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		LabelWrapper _s = null;
		B4XViewWrapper _base = null;
		parameter _param = null;

		public ResumableSub_lblPChanged_MouseClicked(main parent, NodeWrapper.MouseEventWrapper eventData) {
			this.parent = parent;
			_eventdata = eventData;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						continue;
					case 1:
						state = 6;
						// While UI events are being ignored, a click does nothing and no parameter
						// is reset.
						if (statoprog._ignoreuievents) {
							state = 3;
						}
						continue;
					case 3:
						state = 6;
						return;
					case 6:
						state = -1;
						_s = new LabelWrapper();
						// Sender is read before the first Sleep, while this click is still the
						// event being handled.
						_s = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
								(Label) Common.Sender(ba));
						_base = new B4XViewWrapper();
						// The clicked label's parent is taken as the parameter row, so the label
						// must sit directly inside that row.
						_base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								_s.getParent().getObject());
						// The parameter is stored in the tag of the first child of the row
						_param = (parameter) _base.GetView(0).getTag();
						Common.LogImpl("65963781", "---------------------------------------------", 0);
						Common.LogImpl("65963782", "Restoring original value " + _param._pnumber, 0);
						// The original value is restored on the device object first. The row is
						// redrawn only after the one-tick Sleep, so the redraw shows the restored
						// value.
						main._connecteddevice._resetparameter(_param._pnumber);
						Common.Sleep(ba, this, 1);
						state = 7;
						return;
					case 7:
						state = -1;
						main._field_drawvalue(_base, _param);
						Common.Sleep(ba, this, 1);
						state = 8;
						return;
					case 8:
						state = -1;
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Lets the user pick the user data folder, stores it and re-indexes the backups.
	public static class ResumableSub_lblGlobalSettings_AppFolder_MouseClicked extends BA.ResumableSub {
		main parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		DirectoryChooserWrapper _choosy = null;
		String _choosed = "";
		boolean _resbol = false;

		public ResumableSub_lblGlobalSettings_AppFolder_MouseClicked(main parent, NodeWrapper.MouseEventWrapper eventData) {
			this.parent = parent;
			_eventdata = eventData;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						_choosy = new DirectoryChooserWrapper();
						_choosy.Initialize();
						_choosy.setInitialDirectory(statoprog._userdatafolder);
						_choosy.setTitle(loc._alize("Select a folder for your saved pdf and atr configurations"));
						// Show returns an empty string when no folder is chosen. That case only
						// shows a toast and leaves the stored folder unchanged.
						_choosed = _choosy.Show(main._mainform);
						continue;
					case 1:
						state = 4;
						if (_choosed.trim().equals("")) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						main._toaster._show(loc._alize("Error selecting folder"));
						return;
					case 4:
						state = 5;
						main._lblglobalsettings_appfolder.setText(_choosed);
						// The folder is saved to the store and to statoprog before re-indexing, so
						// the index is built from the new folder.
						main._kvs._put("FOLDER_USERDATA", _choosed);
						statoprog._userdatafolder = _choosed;
						Common.WaitFor("complete", ba, this, main._backup_indexall());
						state = 9;
						return;
					case 5:
						state = 8;
						// The backup manager is reopened only if it is already showing, so it
						// lists the re-indexed backups; otherwise it stays closed.
						if (main._backupmanager.getShowing()) {
							state = 7;
						}
						continue;
					case 7:
						state = 8;
						main._backupmanager_open();
						continue;
					case 8:
						state = -1;
						continue;
					case 9:
						state = 5;
						_resbol = (Boolean) result[0];
						main._menubarmain_backuploadpopulate();
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Checks the device's IO READY flag; returns True when IO is allowed.
	public static class ResumableSub_IOReady extends BA.ResumableSub {
		main parent;
		int _fwdev = 0;
		int _fwcheck = 0;
		byte[] _rcommand = null;
		byte[] _bdata = null;
		String _err = "";
		byte[] _extracted_bytes = null;
		short[] _valsshort = null;

		public ResumableSub_IOReady(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			// Generated try/catch: with catchState 0 an exception is rethrown to the caller.
			// Otherwise it resumes at catchState with LastException set.
			while (true) {
				try {
					while (true) {
						switch (state) {
							case -1:
								Common.ReturnFromResumableSub(this, null);
								return;
							case 0:
								state = 1;
								continue;
							case 1:
								state = 32;
								// An offset of 0 or less means the device has no IO READY flag,
								// and IO is allowed without any read.
								if (main._connecteddevice._io_ready_flag_offset > 0) {
									state = 3;
								}
								continue;
							case 3:
								state = 4;
								continue;
							case 4:
								state = 21;
								// If either firmware version is not numeric, the version check and
								// the flag read are both skipped and IO is allowed.
								if (Common.IsNumber(BA.NumberToString(main._connecteddevice._io_ready_min_fw_version))
										&& Common.IsNumber(statoprog._remote_device_fw)) {
									state = 6;
									continue;
								}
								state = 20;
								continue;
							case 6:
								state = 7;
								continue;
							case 7:
								state = 18;
								catchState = 17;
								state = 9;
								continue;
							case 9:
								state = 10;
								catchState = 17;
								// The firmware string is parsed as a double and truncated, e.g.
								// "3.9" becomes 3 and is compared with the minimum as 3. A parse
								// failure lands in state 17.
								_fwdev = (int) Double.parseDouble(statoprog._remote_device_fw);
								_fwcheck = main._connecteddevice._io_ready_min_fw_version;
								continue;
							case 10:
								state = 15;
								// Firmware older than the minimum has no flag to check, so IO is
								// allowed rather than denied.
								if (_fwdev < _fwcheck) {
									state = 12;
									continue;
								}
								state = 14;
								continue;
							case 12:
								state = 15;
								Common.LogImpl("63276819",
										"IO READY device fw: [" + BA.NumberToString(_fwdev) + "] min fw: ["
										+ BA.NumberToString(_fwcheck) + "]  ->>MIN FW MISMATCH, CHECK SKIPPED!", 0);
								Common.ReturnFromResumableSub(this, true);
								return;
							case 14:
								state = 15;
								Common.LogImpl("63276822",
										"IO READY device fw: [" + BA.NumberToString(_fwdev) + "] min fw: ["
										+ BA.NumberToString(_fwcheck) + "]  ->> CHECK OK", 0);
								continue;
							case 15:
								state = 18;
								continue;
							case 17:
								state = 18;
								catchState = 0;
								Common.LogImpl("63276826", BA.ObjectToString(Common.LastException(ba)), 0);
								// A failed version check allows IO rather than blocking it.
								Common.ReturnFromResumableSub(this, true);
								return;
							case 18:
								state = 21;
								// From here on catchState is 0, so errors in the register read or
								// its parsing go to the caller.
								catchState = 0;
								continue;
							case 20:
								state = 21;
								Common.ReturnFromResumableSub(this, true);
								return;
							case 21:
								state = 22;
								// Read the single IO READY register from the remote device
								_rcommand = modbus._readregisters((short) main._connecteddevice._io_ready_flag_offset,
										(short) 1);
								statoprog._udptrace_addoffset(main._connecteddevice._io_ready_flag_offset);
								main._udpmodbus._udp_sendunicast_bytes(_rcommand, statoprog._remote_device_ip);
								Common.WaitFor("parseincomingdata", ba, this, null);
								state = 33;
								return;
							case 22:
								state = 25;
								// A Modbus exception reply denies IO.
								if (!_err.equals("")) {
									state = 24;
								}
								continue;
							case 24:
								state = 25;
								main._logger(_err);
								Common.ReturnFromResumableSub(this, false);
								return;
							case 25:
								state = 26;
								// Strip the 3 header bytes and the 2 CRC bytes
								_extracted_bytes = new byte[_bdata.length - 5];
								main._bc.ArrayCopy(_bdata, 3, _extracted_bytes, 0, _bdata.length - 5);
								_valsshort = main._bc.ShortsFromBytes(_extracted_bytes);
								Common.LogImpl("63276853",
										"IO READY flag red @[" + BA.NumberToString(main._connecteddevice._io_ready_flag_offset)
										+ "]. Value:[" + BA.NumberToString(_valsshort[0]) + "] expecting:["
										+ BA.NumberToString(main._connecteddevice._io_ready_value) + "]", 0);
								continue;
							case 26:
								state = 31;
								// Only an exact match with io_ready_value allows IO; any other
								// value denies it.
								if (_valsshort[0] == main._connecteddevice._io_ready_value) {
									state = 28;
									continue;
								}
								state = 30;
								continue;
							case 28:
								state = 31;
								Common.LogImpl("63276857", "IO READY flag match OK", 0);
								Common.ReturnFromResumableSub(this, true);
								return;
							case 30:
								state = 31;
								Common.LogError("IO READY flag mismatch.  IO DENIED!");
								Common.ReturnFromResumableSub(this, false);
								return;
							case 31:
								state = 32;
								continue;
							case 32:
								state = -1;
								Common.ReturnFromResumableSub(this, true);
								return;
							case 33:
								state = 22;
								_bdata = (byte[]) result[0];
								_err = modbus._checkifmodbusexception(_bdata);
								continue;
							default:
								continue;
						}
					}
				} catch (Exception e) {
					if (catchState == 0) {
						throw e;
					}
					state = catchState;
					ba.setLastException(e);
				}
			}
		}
	}

	// Fills the combo boxes, sets the button images, window limits and dialog styles.
	public static class ResumableSub_InitGraphics extends BA.ResumableSub {
		main parent;
		List _l = null;
		B4XViewWrapper.B4XBitmapWrapper _bmp = null;
		JavaObject _stage = null;
		JFX.ScreenWrapper _ps = null;

		public ResumableSub_InitGraphics(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = -1;
						// Standard serial baud rates
						_l = new List();
						_l.Initialize();
						_l.Add(110);
						_l.Add(300);
						_l.Add(600);
						_l.Add(1200);
						_l.Add(2400);
						_l.Add(4800);
						_l.Add(9600);
						_l.Add(14400);
						_l.Add(19200);
						_l.Add(38400);
						_l.Add(57600);
						_l.Add(115200);
						_l.Add(128000);
						_l.Add(256000);
						main._cmbbaudrate.getItems().Clear();
						main._cmbbaudrate.getItems().AddAll(_l);
						// The first entry, 110, is selected by default.
						main._cmbbaudrate.setSelectedIndex(0);
						main._portlist.Initialize();
						// The port list is kept apart from the combo items, which are filled by a
						// second ListPorts call.
						main._portlist.AddAll(main._sp.ListPorts());
						main._cmbports.getItems().Clear();
						main._cmbports.getItems().AddAll(main._sp.ListPorts());
						main._cmbports.setSelectedIndex(0);
						// Sleep(0) yields once before the bitmaps and window setup, so the combo
						// changes are processed first.
						Common.Sleep(ba, this, 0);
						state = 1;
						return;
					case 1:
						state = -1;
						_bmp = new B4XViewWrapper.B4XBitmapWrapper();
						_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "download.png", 40, 40, true);
						main._setimagetoview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnqueryall.getObject()), _bmp, "TOP");
						_bmp = new B4XViewWrapper.B4XBitmapWrapper();
						_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "writeall.png", 40, 40, true);
						main._setimagetoview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnwriteall.getObject()), _bmp, "TOP");
						_bmp = new B4XViewWrapper.B4XBitmapWrapper();
						_bmp = B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "writemodified.png", 40, 40,
								true);
						_stage = new JavaObject();
						_stage = ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), main._mainform))
								.GetFieldJO("stage");
						// The window cannot be made narrower than 900 or wider than the primary
						// screen's right edge.
						_stage.RunMethod("setMinWidth", new Object[]{900.0});
						_ps = new JFX.ScreenWrapper();
						_ps = JFX.getPrimaryScreen();
						_stage.RunMethod("setMaxWidth", new Object[]{_ps.getMaxX()});
						main._globalsettingsdialog._initialize(ba,
								(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._mainform.getRootPane().getObject()));
						// Colors are ARGB ints: -1052689 is 0xFFEFEFEF, a light grey; -16777216 is
						// 0xFF000000, opaque black.
						main._globalsettingsdialog._backgroundcolor = -1052689;
						main._globalsettingsdialog._blurbackground = true;
						main._globalsettingsdialog._buttonstextcolor = -16777216;
						main._globalsettingsdialog._buttonscolor = -1052689;
						// Sizes go through DipToCurrent so they scale with the display.
						main._globalsettingsdialog._buttonsheight = Common.DipToCurrent(30);
						main._globalsettingsdialog._bordercornersradius = Common.DipToCurrent(4);
						main._globalsettingsdialog._borderwidth = Common.DipToCurrent(1);
						main._globalsettingsdialog._buttonsfont = B4XViewWrapper.XUI.CreateDefaultFont(12.0F);
						// Both dialogs share the same style values, but this one keeps its default
						// button font.
						main._supportedproductsdialog._initialize(ba,
								(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._mainform.getRootPane().getObject()));
						main._supportedproductsdialog._backgroundcolor = -1052689;
						main._supportedproductsdialog._blurbackground = true;
						main._supportedproductsdialog._buttonstextcolor = -16777216;
						main._supportedproductsdialog._buttonscolor = -1052689;
						main._supportedproductsdialog._buttonsheight = Common.DipToCurrent(30);
						main._supportedproductsdialog._bordercornersradius = Common.DipToCurrent(4);
						main._supportedproductsdialog._borderwidth = Common.DipToCurrent(1);
						continue;
					default:
						continue;
				}
			}
		}
	}

	/**
	 * Resumable state for a full configuration write: it refreshes device values, writes only the
	 * parameters that differ, retries failed writes and reads each written one back. Each case
	 * sets the next state, and a wait stores its resume case and returns.
	 */
	public static class ResumableSub_Field_WriteAllNextGen_OLD extends BA.ResumableSub {
		public ResumableSub_Field_WriteAllNextGen_OLD(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		int _writesuccess_counter = 0;
		int _writeskipped_counter = 0;
		byte[] _valuebytes = null;
		anywheresoftware.b4a.objects.collections.List _writefailed_list = null;
		anywheresoftware.b4a.objects.collections.List _parametrivaluelist = null;
		boolean _result = false;
		int _i = 0;
		net.bralalix.pixsyslab.parameter _par = null;
		net.bralalix.pixsyslab.parameter _mockpar = null;
		boolean _writethis = false;
		boolean _writeok = false;
		int _currentretries = 0;
		boolean _esito = false;
		anywheresoftware.b4a.objects.B4XViewWrapper _hostpan = null;
		int step17;
		int limit17;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

            // The loop keeps running cases until one returns, either to wait for a call or to
            // finish the routine.
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;

                    case 0:
                        state = 1;
                        Common.LogImpl("63801089", "############################################################", 0);
                        main._logger(loc._alize("Preparing to write configuration..."));
                        _writesuccess_counter = (int) (0);
                        _writeskipped_counter = (int) (0);
                        _valuebytes = new byte[(int) (0)];
                        _writefailed_list = new anywheresoftware.b4a.objects.collections.List();
                        _writefailed_list.Initialize();
                        _parametrivaluelist = new anywheresoftware.b4a.objects.collections.List();
                        // This copy is taken before the device is read again, so it keeps the
                        // values the user edited. The loop indexes it in parallel with _parametri,
                        // so both lists must have the same length and order.
                        _parametrivaluelist = main._connecteddevice._getparametrilistcheapcopy();
                        break;

                    case 1:
                        state = 8;
                        // Type 1 uses the chained read-all and type 2 the plain read-all. Any
                        // other type shows a toast and returns false without writing anything.
                        if (statoprog._connection_type == 1) {
                            state = 3;
                        } else if (statoprog._connection_type == 2) {
                            state = 5;
                        } else {
                            state = 7;
                        }
                        break;

                    case 3:
                        state = 8;
                        Common.WaitFor("complete", ba, this, main._field_chainreadall());
                        this.state = 63;
                        return;

                    case 5:
                        state = 8;
                        Common.WaitFor("complete", ba, this, main._field_readall());
                        this.state = 64;
                        return;

                    case 7:
                        state = 8;
                        main._toaster._show(loc._alize("Not connected"));
                        Common.ReturnFromResumableSub(this, false);
                        return;

                    case 8:
                        state = 52;
                        step17 = 1;
                        // With an empty parameter list the limit is -1, so the body never runs and
                        // the summary reports 0 updated and 0 skipped.
                        limit17 = (int) (main._connecteddevice._parametri.getSize()-1);
                        _i = 0;
                        this.state = 65;
                        break;

                    case 10:
                        state = 11;
                        _par = (net.bralalix.pixsyslab.parameter)(main._connecteddevice._parametri.Get(_i));
                        _mockpar = (net.bralalix.pixsyslab.parameter)(_parametrivaluelist.Get(_i));
                        _writethis = true;
                        break;

                    case 11:
                        state = 24;
                        // An explicitly modified value is written from _value_new and bypasses
                        // both the prefix filter and the same-value check below.
                        if (_mockpar._value_hasbeenmodified) {
                            this.state = 13;
                        } else {
                            this.state = 15;
                        }
                        break;

                    case 13:
                        state = 24;
                        _valuebytes = _par._valueencode(_mockpar._value_new);
                        _writethis = true;
                        break;

                    case 15:
                        state = 16;
                        break;

                    case 16:
                        state = 23;
                        // Parameters with these prefixes are never written back to the device
                        if (_par._pnumber.startsWith("UI_") || _par._pnumber.startsWith("PROC_") || _par._pnumber.startsWith("PR_") || _par._pnumber.startsWith("PV_") || _par._pnumber.startsWith("CSTM_") || _par._pnumber.startsWith("CUSTOM_")) {
                            this.state = 18;
                        } else if (_mockpar._value_decoded.equals(_par._value_decoded) == false) {
                            this.state = 20;
                        } else {
                            this.state = 22;
                        }
                        break;

                    case 18:
                        state = 23;
                        _writethis = false;
                        break;

                    case 20:
                        this.state = 23;
                        // This is encoded with the device-side parameter, so the freshly read
                        // definition decides the byte layout.
                        _valuebytes = _par._valueencode(_mockpar._value_decoded);
                        _writethis = true;
                        break;

                    case 22:
                        this.state = 23;
                        _writethis = false;
                        break;

                    case 23:
                        state = 24;
                        break;

                    case 24:
                        state = 51;
                        if (_writethis) {
                            this.state = 26;
                        } else {
                            // Skipped parameters include the prefix-filtered ones as well as the
                            // unchanged ones, so the skipped count is not only same-value entries.
                            this.state = 50;
                        }
                        break;

                    case 26:
                        state = 27;
                        _writeok = false;
                        _currentretries = (int) (0);
                        main._loggernotrace("Writing  "+_par._pnumber);
                        break;

                    case 27:
                        state = 34;
                        // Using <= allows _writeretries + 1 attempts. For example, 2 retries means
                        // at most 3 writes.
                        if (!_writeok && _currentretries <= modbus._writeretries) {
                            this.state = 29;
                        }
                        break;

                    case 29:
                        state = 30;
                        Common.WaitFor("complete", ba, this, main._field_write(_par,_valuebytes));
                        this.state = 67;
                        return;

                    case 30:
                        state = 33;
                        // Only a failed attempt waits 100 ms before the next one. The last failed
                        // attempt also waits before the loop gives up.
                        if (!_esito) {
                            this.state = 32;
                        }
                        break;

                    case 32:
                        state = 33;
                        Common.LogImpl("63801146", "\t\tretrying.. " + BA.NumberToString(_currentretries), 0);
                        Common.Sleep(ba, this, 100);
                        this.state = 68;
                        return;

                    case 33:
                        state = 27;
                        _currentretries = (int) (_currentretries+1);
                        break;

                    case 34:
                        state = 39;
                        if (_writeok) {
                            this.state = 36;
                        } else {
                            this.state = 38;
                        }
                        break;

                    case 36:
                        state = 39;
                        // A successful write is followed by a read of the same parameter to
                        // refresh its local value.
                        Common.WaitFor("complete", ba, this, main._field_read(_par));
                        this.state = 69;
                        return;

                    case 38:
                        state = 39;
                        _writefailed_list.Add((Object)(_par._pnumber));
                        break;

                    case 39:
                        state = 44;
                        if (!_writeok) {
                            this.state = 41;
                        }
                        break;

                    case 41:
                        state = 44;
                        main._loggernotrace(" !!! Writing FAILED on "+_par._pnumber+" !!!");
                        break;

                    case 44:
                        state = 45;
                        // Local changes are reset and the panel is redrawn for failed parameters
                        // too, so the display falls back to the parameter's current value.
                        _par._resetchanges();
                        _hostpan = new anywheresoftware.b4a.objects.B4XViewWrapper();
                        _hostpan = main._field_findhostpanel(_par._pnumber);
                        main._field_drawvalue(_hostpan,_par);
                        break;

                    case 45:
                        state = 48;
                        // Many parameters may name the same after-write trigger. Putting it in a
                        // map keyed by name records it once.
                        if (_par._trigger_unique_afterwrite.equals("") == false) {
                            this.state = 47;
                        }
                        break;

                    case 47:
                        state = 48;
                        main._connecteddevice._trigger_unique_afterwrite_map.Put((Object)(_par._trigger_unique_afterwrite),(Object)(true));
                        break;

                    case 48:
                        state = 51;
                        break;

                    case 50:
                        state = 51;
                        _writeskipped_counter = (int) (_writeskipped_counter+1);
                        break;

                    case 51:
                        state = 66;
                        break;

                    case 52:
                        state = 53;
                        // The skipped count covers everything that was not written, including
                        // prefix-filtered parameters.
                        main._logger(loc._alize("Completed, Successfully updated")+": "+BA.NumberToString(_writesuccess_counter)+", "+loc._alize("skipped (same value)")+": "+BA.NumberToString(_writeskipped_counter));
                        break;

                    case 53:
                        state = 62;
                        if (_writefailed_list.getSize()>0) {
                            this.state = 55;
                        }
                        break;

                    case 55:
                        state = 56;
                        break;

                    case 56:
                        state = 61;
                        // Long failure lists are reported by count only
                        if (_writefailed_list.getSize()<30) {
                            this.state = 58;
                        } else {
                            this.state = 60;
                        }
                        break;

                    case 58:
                        state = 61;
                        main._logger(loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+loc._alize("Parameters")+" : "+util._listtostring(_writefailed_list));
                        break;

                    case 60:
                        state = 61;
                        main._logger(loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+loc._alize("Parameters"));
                        break;

                    case 61:
                        state = 62;
                        break;

                    case 62:
                        state = -1;
                        Common.LogImpl("63801187", "############################################################", 0);
                        // This returns true even when some writes failed. Failures are only
                        // logged, and false is returned only when not connected.
                        Common.ReturnFromResumableSub(this, true);
                        return;

                    case 63:
                        state = 8;
                        // The read-all result is stored but does not stop the write loop.
                        _result = (Boolean) result[0];
                        break;

                    case 64:
                        state = 8;
                        _result = (Boolean) result[0];
                        break;

                    case 65:
                        state = 52;
                        // This is a generic for-loop test that handles both step directions. Here
                        // the step is always 1.
                        if (step17 > 0 && _i <= limit17 || step17 < 0 && _i >= limit17) this.state = 10;
                        break;

                    case 66:
                        state = 65;
                        _i = ((int)(0 + _i + step17));
                        break;

                    case 67:
                        state = 30;
                        _esito = (Boolean) result[0];
                        _writeok = _esito;
                        break;

                    case 68:
                        state = 33;
                        break;

                    case 69:
                        state = 39;
                        _esito = (Boolean) result[0];
                        // The success count rises once the read-back completes, whatever the read
                        // returned, because _esito is overwritten here.
                        _writesuccess_counter = (int) (_writesuccess_counter+1);
                        break;

                    default:
                        break;
                }
            }
        }
	}

    /**
     * Resumable state machine that writes every changed parameter to the connected device. Each
     * wait stores the next state and returns; resume then re-enters through the switch. It returns
     * False only when no connection type matches, and True otherwise, even if some writes failed.
     */
    public static class ResumableSub_Field_WriteAllNextGen extends BA.ResumableSub {
		public ResumableSub_Field_WriteAllNextGen(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
        main parent;
        int _writesuccess_counter = 0;
        int _writeskipped_counter = 0;
        List _writefailed_list = null;
        List _parametrivaluelist = null;
        boolean _result = false;
        List _writeplan_normal = null;
        Map _writeplan_masked = null;
        int _i = 0;
        parameter _par = null;
        parameter _mockpar = null;
        boolean _writethis = false;
        byte[] _valuebytes = null;
        String _addrkey = "";
        List _grouplist = null;
        Map _entry = null;
        boolean _writeok = false;
        int _currentretries = 0;
        boolean _esito = false;
        B4XViewWrapper _hostpan = null;
        Map _firstentry = null;
        parameter _firstpar = null;
        int _currentraw = 0;
        short[] _tmpshorts = null;
        int _compositeint = 0;
        byte[] _compositebytes = null;
        String _parnames = "";
        int _j = 0;
        Map _twmap = null;
        parameter _twpar = null;
        parameter _otherpar = null;
        /**
         * Loop bounds, indexes and working values are fields rather than locals because resume
         * returns at every wait and would otherwise lose them between steps.
         */
        int step20;
        int limit20;
        int step65;
        int limit65;
        BA.IterableList group95;
        int index95;
        int groupLen95;
        int step109;
        int limit109;
        int step129;
        int limit129;
        int step136;
        int limit136;
        int step143;
        int limit143;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Log(\"############################################################\")";
Common.LogImpl("63866625","############################################################",0);
 //BA.debugLine="logger(loc.alize(\"Preparing to write configuratio";
parent._logger(parent._loc._alize("Preparing to write configuration..."));
_writesuccess_counter = (int) (0);
_writeskipped_counter = (int) (0);
_writefailed_list = new List();
_writefailed_list.Initialize();
_parametrivaluelist = new List();
// Holds the edited values. Entry i is read alongside entry i of the device parameter list, so both
// lists must have the same size and order.
_parametrivaluelist = parent._connecteddevice._getparametrilistcheapcopy();
if (true) break;

case 1:
//if
this.state = 8;
// Connection type 1 uses the chained read, 2 the plain full read. Any other value shows a toast
// and returns False before anything is written.
if (main._statoprog._connection_type == 1) { 
this.state = 3;
}else if(main._statoprog._connection_type == 2) { 
this.state = 5;
}else {
this.state = 7;
}if (true) break;

case 3:
//C
this.state = 8;
 //BA.debugLine="Wait For (field_ChainReadAll) Complete (result As";
Common.WaitFor("complete", ba, this, parent._field_chainreadall());
// Resume point after the read. result[0] carries the Boolean passed on completion.
this.state = 123;
return;
case 123:
//C
this.state = 8;
_result = (Boolean) result[0];
;
 if (true) break;

case 5:
//C
this.state = 8;
 //BA.debugLine="Wait For (field_ReadAll) Complete (result As Bool";
Common.WaitFor("complete", ba, this, parent._field_readall());
this.state = 124;
return;
case 124:
//C
this.state = 8;
_result = (Boolean) result[0];
;
 if (true) break;

case 7:
//C
this.state = 8;
 //BA.debugLine="toaster.Show(loc.alize(\"Not connected\"))";
parent._toaster._show(parent._loc._alize("Not connected"));
 //BA.debugLine="Return False";
if (true) {
    Common.ReturnFromResumableSub(this,Common.False);
return;};
 if (true) break;

case 8:
//C
this.state = 9;
_writeplan_normal = new List();
_writeplan_normal.Initialize();
_writeplan_masked = new Map();
_writeplan_masked.Initialize();
 if (true) break;

case 9:
//for
this.state = 40;
step20 = 1;
// An empty parameter list gives a limit of -1, so the loop body never runs and both plans stay
// empty.
limit20 = (int) (_connecteddevice._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 125;
if (true) break;

case 125:
//C
this.state = 40;
if ((step20 > 0 && _i <= limit20) || (step20 < 0 && _i >= limit20)) this.state = 11;
if (true) break;

case 126:
//C
this.state = 125;
_i = ((int)(0 + _i + step20)) ;
if (true) break;

case 11:
//C
this.state = 12;
_par = (parameter) parent._connecteddevice._parametri.Get(_i);
_mockpar = (parameter) _parametrivaluelist.Get(_i);
_writethis = false;
_valuebytes = new byte[(int) (0)];
;
 if (true) break;

case 12:
//if
this.state = 25;
// A modified value is encoded from value_New and written before the prefix filter below is
// reached. That filter therefore only applies to parameters that were not modified.
if (_mockpar._value_hasbeenmodified) { 
this.state = 14;
}else {
this.state = 16;
}
 if (true) break;

case 14:
//C
this.state = 25;
 //BA.debugLine="valuebytes = par.valueEncode(mockPar.value_New)";
_valuebytes = _par._valueencode(_mockpar._value_new);
 //BA.debugLine="writeThis = True";
_writethis = true;
 if (true) break;

case 16:
//C
this.state = 17;
if (true) break;

case 17:
//if
this.state = 24;
// GUI and process parameters are never written back
if (_par._pnumber.startsWith("UI_") || _par._pnumber.startsWith("PROC_") || _par._pnumber.startsWith("PR_") || _par._pnumber.startsWith("PV_") || _par._pnumber.startsWith("CSTM_") || _par._pnumber.startsWith("CUSTOM_")) {
this.state = 19;
}else if (_mockpar._value_decoded.equals(_par._value_decoded) == false) {
this.state = 21;
}else {
this.state = 23;
}
if (true) break;

case 19:
//C
this.state = 24;
 //BA.debugLine="writeThis = False";
_writethis = false;
 if (true) break;

case 21:
//C
this.state = 24;
 //BA.debugLine="valuebytes = par.valueEncode(mockPar.value_decode";
_valuebytes = _par._valueencode(_mockpar._value_decoded);
 //BA.debugLine="writeThis = True";
_writethis = true;
 if (true) break;

case 23:
//C
this.state = 24;
 //BA.debugLine="writeThis = False";
_writethis = false;
 if (true) break;

case 24:
//C
this.state = 25;
;
 if (true) break;

case 25:
//if
this.state = 28;
;
 //BA.debugLine="If Not(writeThis) Then";
if (_writethis == false) { 
this.state = 27;
}if (true) break;

case 27:
//C
this.state = 28;
 //BA.debugLine="writeskipped_counter = writeskipped_counter + 1";
_writeskipped_counter = (int) (_writeskipped_counter+1);
// Skipped parameters go straight to the loop increment, so they never enter either plan.
this.state = 126;
 if (true) break;

case 28:
//if
this.state = 39;
;
 //BA.debugLine="If ismaskedbyte(par) Then";
// masked parameters sharing one register are grouped by offset and written as one composite word
if (parent._ismaskedbyte(_par)) { 
this.state = 30;
}else {
this.state = 38;
}
if (true) break;

case 30:
//C
this.state = 31;
// Masked parameters are grouped by register offset, turned into a string key. Their entries keep
// no value bytes, because the register value is composed later from the whole group.
_addrkey = BA.NumberToString(parent._connecteddevice._getparoffset(_par._pnumber));
 //BA.debugLine="Dim groupList As List";
_grouplist = new List();
 if (true) break;

case 31:
//if
this.state = 36;
if (_writeplan_masked.ContainsKey((Object)(_addrkey))) { 
this.state = 33;
}else {
this.state = 35;
}
 if (true) break;

case 33:
//C
this.state = 36;
 //BA.debugLine="groupList = writePlan_Masked.Get(addrKey)";
_grouplist = new List();
// Wraps the same list object stored in the map, so the Add below appends to the plan itself.
_grouplist.setObject((java.util.List)(_writeplan_masked.Get((Object)(_addrkey))));
 if (true) break;

case 35:
//C
this.state = 36;
 //BA.debugLine="groupList.Initialize";
_grouplist.Initialize();
 //BA.debugLine="writePlan_Masked.Put(addrKey, groupList)";
_writeplan_masked.Put((Object)(_addrkey),(Object)(_grouplist.getObject()));
 if (true) break;

case 36:
//C
this.state = 39;
;
 //BA.debugLine="Dim entry As Map";
_entry = new Map();
 //BA.debugLine="entry.Initialize";
_entry.Initialize();
 //BA.debugLine="entry.Put(\"par\", par)";
_entry.Put((Object)("par"),(Object)(_par));
 //BA.debugLine="entry.Put(\"mockpar\", mockPar)";
_entry.Put((Object)("mockpar"),(Object)(_mockpar));
 //BA.debugLine="groupList.Add(entry)";
_grouplist.Add(_entry.getObject());
 if (true) break;

case 38:
//C
this.state = 39;
 //BA.debugLine="Dim entry As Map";
_entry = new Map();
 //BA.debugLine="entry.Initialize";
_entry.Initialize();
 //BA.debugLine="entry.Put(\"par\", par)";
_entry.Put((Object)("par"),(Object)(_par));
 //BA.debugLine="entry.Put(\"mockpar\", mockPar)";
_entry.Put((Object)("mockpar"),(Object)(_mockpar));
 //BA.debugLine="entry.Put(\"valuebytes\", valuebytes)";
_entry.Put((Object)("valuebytes"),(Object)(_valuebytes));
 //BA.debugLine="writePlan_Normal.Add(entry)";
_writeplan_normal.Add(_entry.getObject());
 if (true) break;

case 39:
//C
this.state = 126;
;
 if (true) break;

case 40:
//for
this.state = 65;
step65 = 1;
limit65 = (int) (_writeplan_normal.getSize()-1);
_i = (int) (0) ;
this.state = 127;
if (true) break;

case 127:
//C
this.state = 65;
if ((step65 > 0 && _i <= limit65) || (step65 < 0 && _i >= limit65)) this.state = 42;
if (true) break;

case 128:
//C
this.state = 127;
_i = ((int)(0 + _i + step65)) ;
if (true) break;

case 42:
//C
this.state = 43;
 //BA.debugLine="Dim entry As Map : entry = writePlan_Normal.Get(";
_entry = new Map();
_entry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _writeplan_normal.Get(_i));
 //BA.debugLine="Dim par As parameter : par = entry.Get(\"par\")";
_par = (parameter) _entry.Get((Object)("par"));
 //BA.debugLine="Dim valuebytes() As Byte : valuebytes = entry.Ge";
_valuebytes = (byte[]) _entry.Get((Object)("valuebytes"));
 //BA.debugLine="Dim writeOK As Boolean : writeOK = False";
_writeok = false;
 //BA.debugLine="Dim currentRetries As Int : currentRetries = 0";
_currentretries = (int) (0);
 //BA.debugLine="loggerNoTrace (\"Writing \" & par.pnumber)";
parent._loggernotrace("Writing "+_par._pnumber);
 //BA.debugLine="Do While (writeOK = False And currentRetries <=";
if (true) break;

case 43:
//do while
this.state = 50;
// Allows writeretries + 1 attempts. For example, writeretries = 2 tries at retry counts 0, 1 and
// 2. A negative value means no attempt is made and the parameter counts as failed.
while ((_writeok==false && _currentretries<=parent._modbus._writeretries)) {
this.state = 45;
if (true) break;
}
if (true) break;

case 45:
//C
this.state = 46;
 //BA.debugLine="Wait For (field_Write(par, valuebytes)) Complete";
Common.WaitFor("complete", ba, this, parent._field_write(_par,_valuebytes));
this.state = 129;
return;
case 129:
//C
this.state = 46;
_esito = (Boolean) result[0];
;
 //BA.debugLine="writeOK = esito";
_writeok = _esito;
 //BA.debugLine="If esito = False Then";
if (true) break;

case 46:
//if
this.state = 49;
if (_esito==false) { 
this.state = 48;
}if (true) break;

case 48:
//C
this.state = 49;
 //BA.debugLine="Log (\"\t\tretrying.. \" & currentRetries)";
Common.LogImpl("63866716","\t\tretrying.. "+BA.NumberToString(_currentretries),0);
 //BA.debugLine="Sleep (100)";
Common.Sleep(ba,this,(int) (100));
// Waits 100 ms after every failed attempt, including the last one before giving up.
this.state = 130;
return;
case 130:
//C
this.state = 49;
;
 if (true) break;

case 49:
//C
this.state = 43;
;
 //BA.debugLine="currentRetries = currentRetries +1";
_currentretries = (int) (_currentretries+1);
 if (true) break;

case 50:
//if
this.state = 55;
;
 //BA.debugLine="If writeOK Then";
if (_writeok) { 
this.state = 52;
}else {
this.state = 54;
}
if (true) break;

case 52:
//C
this.state = 55;
 //BA.debugLine="Wait For (field_Read(par)) Complete (esito As Bo";
Common.WaitFor("complete", ba, this, parent._field_read(_par));
// Reads the parameter back after a successful write. The success count depends on the write alone,
// not on this read.
this.state = 131;
return;
case 131:
//C
this.state = 55;
_esito = (Boolean) result[0];
;
 //BA.debugLine="writesuccess_counter = writesuccess_counter + 1";
_writesuccess_counter = (int) (_writesuccess_counter+1);
 if (true) break;

case 54:
//C
this.state = 55;
 //BA.debugLine="writefailed_List.add(par.pnumber)";
_writefailed_list.Add((Object)(_par._pnumber));
 if (true) break;

case 55:
//if
this.state = 60;
;
 //BA.debugLine="If (writeOK = False)Then";
if (_writeok == false) { 
this.state = 57;
}if (true) break;

case 57:
//C
this.state = 60;
 //BA.debugLine="loggerNoTrace(\" !!! \" & \"Writing FAILED on\" &";
parent._loggernotrace(" !!! "+"Writing FAILED on"+" "+_par._pnumber+" !!!");
 if (true) break;

case 60:
//C
this.state = 61;
;
 //BA.debugLine="par.resetChanges";
_par._resetchanges();
// A failed write keeps the pending edit, so that the next write tries it again.
if (_writeok == false) {
_mockpar = (parameter) _entry.Get((Object)("mockpar"));
_par._value_new = _mockpar._value_new;
_par._value_hasbeenmodified = _mockpar._value_hasbeenmodified;
}
_hostpan = new B4XViewWrapper();
_hostpan = parent._field_findhostpanel(_par._pnumber);
// redraw the value shown for the parameter
parent._field_drawvalue(_hostpan,_par);
if (true) break;

case 61:
//if
this.state = 64;
// The trigger is flagged after success or failure alike. It is keyed by name, so parameters
// sharing a trigger set it once.
if (_par._trigger_unique_afterwrite.equals("") == false) { 
this.state = 63;
}if (true) break;

case 63:
//C
this.state = 64;
parent._connecteddevice._trigger_unique_afterwrite_map.Put((Object)(_par._trigger_unique_afterwrite),(Object)(true));
 if (true) break;

case 64:
//C
this.state = 128;
;
 if (true) break;

case 65:
//for
this.state = 112;
group95 = _writeplan_masked.Keys();
index95 = 0;
groupLen95 = group95.getSize();
this.state = 132;
if (true) break;

case 132:
//C
this.state = 112;
if (index95 < groupLen95) {
this.state = 67;
_addrkey = BA.ObjectToString(group95.Get(index95));}
if (true) break;

case 133:
//C
this.state = 132;
index95++;
if (true) break;

case 67:
//C
this.state = 68;
 //BA.debugLine="Dim groupList As List : groupList = writePlan_Mask";
_grouplist = new List();
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _writeplan_masked.Get((Object)(_addrkey)));
 //BA.debugLine="Dim firstEntry As Map : firstEntry = groupList.Ge";
_firstentry = new Map();
// A group always has at least one entry, because a key is only created when an entry is added. The
// first parameter supplies the register, the encoding and the current raw value.
_firstentry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(((int) (0))));
 //BA.debugLine="Dim firstPar As parameter : firstPar = firstEntry";
_firstpar = (parameter) _firstentry.Get((Object)("par"));
 //BA.debugLine="Dim currentRaw As Int : currentRaw = 0";
_currentraw = (int) (0);
 if (true) break;

case 68:
//if
this.state = 73;
// With a 16-bit mask and at least two cached bytes, the first short of the cached bytes is taken
// as an unsigned value.
if (parent._util._maskis16bit(_firstpar._mask) && _firstpar._value_bytes.length>=2) { 
this.state = 70;
}else {
this.state = 72;
}
 if (true) break;

case 70:
//C
this.state = 73;
 //BA.debugLine="Dim tmpShorts() As Short : tmpShorts = bc.ShortsF";
_tmpshorts = main._bc.ShortsFromBytes(_firstpar._value_bytes);
 //BA.debugLine="currentRaw = util.ShortToUshort(tmpShorts(0))";
_currentraw = parent._util._shorttoushort(_tmpshorts[(int) (0)]);
 if (true) break;

case 72:
//C
this.state = 73;
 //BA.debugLine="currentRaw = Bit.And(firstPar.value_bytes(firstP";
_currentraw = Bit.And(_firstpar._value_bytes[_firstpar._value_bytes.length-1],(int) (0xff));
 if (true) break;

case 73:
//C
this.state = 74;
;
 //BA.debugLine="compositeInt = ComposeMaskedWord(currentRaw, gro";
_compositeint = parent._composemaskedword(_currentraw,_grouplist);
 //BA.debugLine="Dim compositeBytes() As Byte : compositeBytes = f";
_compositebytes = _firstpar._valueencode(BA.NumberToString(_compositeint));
 //BA.debugLine="Dim parNames As String : parNames = \"\"";
_parnames = "";
 //BA.debugLine="For j = 0 To groupList.Size - 1";
if (true) break;

case 74:
//for
this.state = 77;
step109 = 1;
limit109 = (int) (_grouplist.getSize()-1);
_j = (int) (0) ;
this.state = 134;
if (true) break;

case 134:
//C
this.state = 77;
if ((step109 > 0 && _j <= limit109) || (step109 < 0 && _j >= limit109)) this.state = 76;
if (true) break;

case 135:
//C
this.state = 134;
_j = ((int)(0 + _j + step109)) ;
if (true) break;

case 76:
//C
this.state = 135;
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim tWPar As parameter : tWPar = tWMap.Get(\"par";
_twpar = (parameter) _twmap.Get((Object)("par"));
 //BA.debugLine="parNames = parNames & tWPar.pnumber & \" \"";
_parnames = _parnames+_twpar._pnumber+" ";
 if (true) break;

case 77:
//C
this.state = 78;
;
 //BA.debugLine="loggerNoTrace (\"Writing [masked composite] {\" &";
parent._loggernotrace("Writing [masked composite] {"+_parnames.trim()+"} @ "+_addrkey+" -> "+BA.NumberToString(_compositeint));
 //BA.debugLine="Dim writeOK As Boolean : writeOK = False";
_writeok = false;
 //BA.debugLine="Dim currentRetries As Int : currentRetries = 0";
_currentretries = (int) (0);
 //BA.debugLine="Do While (writeOK = False And currentRetries <=";
if (true) break;

case 78:
//do while
this.state = 85;
while ((_writeok==false && _currentretries<=parent._modbus._writeretries)) {
this.state = 80;
if (true) break;
}
if (true) break;

case 80:
//C
this.state = 81;
 //BA.debugLine="Wait For (field_Write(firstPar, compositeBytes))";
Common.WaitFor("complete", ba, this, parent._field_write(_firstpar,_compositebytes));
this.state = 136;
return;
case 136:
//C
this.state = 81;
_esito = (Boolean) result[0];
;
 //BA.debugLine="writeOK = esito";
_writeok = _esito;
 //BA.debugLine="If esito = False Then";
if (true) break;

case 81:
//if
this.state = 84;
if (_esito==false) { 
this.state = 83;
}if (true) break;

case 83:
//C
this.state = 84;
 //BA.debugLine="Log (\"\t\tretrying.. \" & currentRetries)";
Common.LogImpl("63866777","\t\tretrying.. "+BA.NumberToString(_currentretries),0);
 //BA.debugLine="Sleep (100)";
Common.Sleep(ba,this,(int) (100));
this.state = 137;
return;
case 137:
//C
this.state = 84;
;
 if (true) break;

case 84:
//C
this.state = 78;
;
 //BA.debugLine="currentRetries = currentRetries +1";
_currentretries = (int) (_currentretries+1);
 if (true) break;

case 85:
//if
this.state = 98;
;
 //BA.debugLine="If writeOK Then";
if (_writeok) { 
this.state = 87;
}else {
this.state = 93;
}
if (true) break;

case 87:
//C
this.state = 88;
 //BA.debugLine="Wait For (field_Read(firstPar)) Complete (esito A";
Common.WaitFor("complete", ba, this, parent._field_read(_firstpar));
this.state = 138;
return;
case 138:
//C
this.state = 88;
// Counts the first parameter here and each other member in the loop below. A group of three
// therefore adds 3.
_esito = (Boolean) result[0];
;
 //BA.debugLine="writesuccess_counter = writesuccess_counter + 1";
_writesuccess_counter = (int) (_writesuccess_counter+1);
 //BA.debugLine="For j = 1 To groupList.Size - 1";
if (true) break;

case 88:
//for
this.state = 91;
step129 = 1;
limit129 = (int) (_grouplist.getSize()-1);
_j = (int) (1) ;
this.state = 139;
if (true) break;

case 139:
//C
this.state = 91;
if ((step129 > 0 && _j <= limit129) || (step129 < 0 && _j >= limit129)) this.state = 90;
if (true) break;

case 140:
//C
this.state = 139;
_j = ((int)(0 + _j + step129)) ;
if (true) break;

case 90:
//C
this.state = 140;
 //BA.debugLine="Dim tWMap As Map : tWMap = groupList.Get(j)";
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim otherPar As parameter : otherPar = tWMap.Ge";
_otherpar = (parameter) _twmap.Get((Object)("par"));
// the other parameters of the group share the bytes read back for the first one
 //BA.debugLine="otherPar.saveByteValue(firstPar.value_bytes)";
_otherpar._savebytevalue(_firstpar._value_bytes);
 //BA.debugLine="writesuccess_counter = writesuccess_counter + 1";
_writesuccess_counter = (int) (_writesuccess_counter+1);
 if (true) break;

case 91:
//C
this.state = 98;
;
 if (true) break;

case 93:
//C
this.state = 94;
 //BA.debugLine="Else";
if (true) break;

case 94:
//for
this.state = 97;
 //BA.debugLine="For j = 0 To groupList.Size - 1";
step136 = 1;
limit136 = (int) (_grouplist.getSize()-1);
_j = (int) (0) ;
this.state = 141;
if (true) break;

case 141:
//C
this.state = 97;
if ((step136 > 0 && _j <= limit136) || (step136 < 0 && _j >= limit136)) this.state = 96;
if (true) break;

case 142:
//C
this.state = 141;
_j = ((int)(0 + _j + step136)) ;
if (true) break;

case 96:
//C
this.state = 142;
 //BA.debugLine="Dim tWMap As Map : tWMap = groupList.Get(j)";
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim tWPar As parameter : tWPar = tWMap.Get(\"par";
_twpar = (parameter) _twmap.Get((Object)("par"));
 //BA.debugLine="writefailed_List.add(tWPar.pnumber)";
_writefailed_list.Add((Object)(_twpar._pnumber));
 if (true) break;

case 97:
//C
this.state = 98;
;
 if (true) break;

case 98:
//if
this.state = 103;
;
 //BA.debugLine="If (writeOK = False)Then";
if (_writeok == false) { 
this.state = 100;
}if (true) break;

case 100:
//C
this.state = 103;
 //BA.debugLine="loggerNoTrace(\" !!! \" & \"Writing FAILED on mask";
parent._loggernotrace(" !!! "+"Writing FAILED on masked group"+" @ "+_addrkey+" !!!");
 if (true) break;

case 103:
//C
this.state = 104;
;
 //BA.debugLine="For j = 0 To groupList.Size - 1";
if (true) break;

case 104:
//for
this.state = 111;
step143 = 1;
limit143 = (int) (_grouplist.getSize()-1);
_j = (int) (0) ;
this.state = 143;
if (true) break;

case 143:
//C
this.state = 111;
if ((step143 > 0 && _j <= limit143) || (step143 < 0 && _j >= limit143)) this.state = 106;
if (true) break;

case 144:
//C
this.state = 143;
_j = ((int)(0 + _j + step143)) ;
if (true) break;

case 106:
//C
this.state = 107;
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim par As parameter : par = tWMap.Get(\"par\")";
_par = (parameter) _twmap.Get((Object)("par"));
 //BA.debugLine="par.resetChanges";
_par._resetchanges();
if (_writeok == false) {
_mockpar = (parameter) _twmap.Get((Object)("mockpar"));
_par._value_new = _mockpar._value_new;
_par._value_hasbeenmodified = _mockpar._value_hasbeenmodified;
}
_hostpan = new B4XViewWrapper();
_hostpan = parent._field_findhostpanel(_par._pnumber);
// redraw the value shown for every parameter of the group
parent._field_drawvalue(_hostpan,_par);
if (true) break;

case 107:
//if
this.state = 110;
if (_par._trigger_unique_afterwrite.equals("") == false) { 
this.state = 109;
}if (true) break;

case 109:
//C
this.state = 110;
parent._connecteddevice._trigger_unique_afterwrite_map.Put((Object)(_par._trigger_unique_afterwrite),(Object)(true));
 if (true) break;

case 110:
//C
this.state = 144;
;
 if (true) break;

case 111:
//C
this.state = 133;
;
 if (true) break;

case 112:
//C
this.state = 113;
;
 //BA.debugLine="logger(loc.alize(\"Completed, Successfully updated";
parent._logger(parent._loc._alize("Completed, Successfully updated")+": "+BA.NumberToString(_writesuccess_counter)+", "+parent._loc._alize("skipped (same value)")+": "+BA.NumberToString(_writeskipped_counter));
 //BA.debugLine="If writefailed_List.Size > 0 Then";
if (true) break;

case 113:
//if
this.state = 122;
if (_writefailed_list.getSize()>0) { 
this.state = 115;
}if (true) break;

case 115:
//C
this.state = 116;
 //BA.debugLine="If writefailed_List.Size < 30 Then";
if (true) break;

case 116:
//if
this.state = 121;
// Below 30 failures the names are listed. From 30 on, only the count is logged.
if (_writefailed_list.getSize()<30) { 
this.state = 118;
}else {
this.state = 120;
}
if (true) break;

case 118:
//C
this.state = 121;
 //BA.debugLine="logger(loc.alize(\"Failed to update\") & \" \" & wr";
parent._logger(parent._loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+parent._loc._alize("Parameters")+" : "+parent._util._listtostring(_writefailed_list));
 if (true) break;

case 120:
//C
this.state = 121;
 //BA.debugLine="logger(loc.alize(\"Failed to update\") & \" \" & wr";
parent._logger(parent._loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+parent._loc._alize("Parameters"));
 if (true) break;

case 121:
//C
this.state = 122;
;
 if (true) break;

case 122:
//C
this.state = -1;
;
 //BA.debugLine="Log(\"############################################################\")";
Common.LogImpl("63866832","############################################################",0);
 //BA.debugLine="Return True";
if (true) {
    // Reached after any connected run, so True does not mean every write succeeded; failures
    // appear only in the log.
    Common.ReturnFromResumableSub(this,Common.True);
return;};

            }
        }
    }
}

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

	// Locks or unlocks the panel of a field and restyles its tagged labels accordingly.
	public static class ResumableSub_Field_Lock extends BA.ResumableSub {
		public ResumableSub_Field_Lock(main parent,String _pid,boolean _lock) {
			this.parent = parent;
			this._pid = _pid;
			this._lock = _lock;
		}
		main parent;
		String _pid;
		boolean _lock;
		B4XViewWrapper _myfield = null;
		parameter _mypar = null;
		boolean _result = false;
		B4XViewWrapper _v = null;
		BA.IterableList group9;
		int index9;
		int groupLen9;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
_myfield = new B4XViewWrapper();
_myfield = parent._field_findhostpanel(_pid);
if (true) break;

case 1:
state = 6;
if (_myfield.IsInitialized()==false) { 
this.state = 3;
}if (true) break;

case 3:
state = 6;
return;

case 6:
state = 7;
_mypar = (parameter)(_myfield.getTag());
_myfield.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_lock));
 if (true) break;

case 7:
state = 10;
// A parent height other than the minimum means the field is currently expanded, so it is
// re-expanded to fit content before its labels are restyled.
if (_myfield.getParent().getHeight()!=parent._var_field_min_height) { 
this.state = 9;
}if (true) break;

case 9:
state = 10;
// 40 dip is not the minimum height, so ExpandPanel treats it as a floor and grows the item to its
// measured content. Execution resumes at state 63 when "complete" fires, with the Boolean result
// in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._field_expandpanel(_mypar,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))));
this.state = 63;
return;
case 63:
this.state = 10;
_result = (Boolean) result[0];
 if (true) break;

case 10:
this.state = 11;
// Yields once so pending layout runs before the views are walked.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 64;
return;
case 64:
this.state = 11;
if (true) break;

case 11:
// iterates over every view nested in the field's panel
this.state = 62;
_v = new B4XViewWrapper();
group9 = _myfield.GetAllViewsRecursive();
index9 = 0;
// The view list and its size are read once, so views added or removed during the later Sleep calls
// are not seen by this loop.
groupLen9 = group9.getSize();
this.state = 65;
if (true) break;

case 65:
this.state = 62;
if (index9 < groupLen9) {
this.state = 13;
_v = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group9.Get(index9));}
if (true) break;

case 66:
this.state = 65;
index9++;
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = 61;
if (_v.IsInitialized()) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
if (true) break;

case 17:
this.state = 60;
// Only labels with a String tag are restyled. Other views and untagged labels are passed over.
if (_v.getTag() instanceof String && _v.getObjectOrNull() instanceof Label) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 59;
if ((_v.getTag()).equals((Object)("PCHANGED"))) { 
this.state = 22;
}else if((_v.getTag()).equals((Object)("PNAME"))) { 
this.state = 36;
}else if((_v.getTag()).equals((Object)("PACRONYM"))) { 
this.state = 44;
}else if((_v.getTag()).equals((Object)("PNUMBER"))) { 
this.state = 52;
}if (true) break;

case 22:
this.state = 23;
if (true) break;

case 23:
this.state = 34;
// When locked, the marker is always shown and disabled with the lock glyph. When unlocked, it is
// enabled with the other glyph and shown only if the value has been modified.
if (_lock) { 
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
this.state = 34;
_v.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_v.setVisible(anywheresoftware.b4a.keywords.Common.True);
_v.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf023))));
_v.setTextColor(-9276814);
 if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
this.state = 33;
if (_mypar._value_hasbeenmodified) { 
this.state = 30;
}else {
this.state = 32;
}if (true) break;

case 30:
this.state = 33;
_v.setVisible(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 32:
this.state = 33;
_v.setVisible(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 33:
this.state = 34;
_v.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_v.setTextColor(-65536);
_v.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (0xf0e2))));
 if (true) break;

case 34:
this.state = 59;
 if (true) break;

case 36:
this.state = 37;
if (true) break;

case 37:
this.state = 42;
if (_lock) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
_v.setTextColor(-5000269);
 if (true) break;

case 41:
this.state = 42;
_v.setTextColor(-16777216);
 if (true) break;

case 42:
this.state = 59;
 if (true) break;

case 44:
this.state = 45;
// Yields 20 ms before restyling this label. Other events can run meanwhile, and all loop state
// lives in fields of this object.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (20));
this.state = 67;
return;
case 67:
this.state = 45;
if (true) break;

case 45:
this.state = 50;
if (_lock) { 
this.state = 47;
}else {
this.state = 49;
}if (true) break;

case 47:
this.state = 50;
_v.setTextColor(-5000269);
 if (true) break;

case 49:
this.state = 50;
_v.setTextColor(-16777216);
 if (true) break;

case 50:
this.state = 59;
 if (true) break;

case 52:
this.state = 53;
if (true) break;

case 53:
this.state = 58;
if (_lock) { 
this.state = 55;
}else {
this.state = 57;
}if (true) break;

case 55:
this.state = 58;
_v.setTextColor(-5000269);
 if (true) break;

case 57:
this.state = 58;
_v.setTextColor(-16777216);
 if (true) break;

case 58:
this.state = 59;
 if (true) break;

case 59:
this.state = 60;
 if (true) break;

case 60:
this.state = 61;
 if (true) break;

case 61:
this.state = 66;
 if (true) break;

case 62:
this.state = -1;
 if (true) break;
}
}
		}
	}

	// Expands the panel of the given parameter to fit its help text and options list;
	// completes with True when the parameter was found, with False otherwise.
	public static class ResumableSub_Field_ExpandPanel extends BA.ResumableSub {
	public ResumableSub_Field_ExpandPanel(main parent,parameter _mypar,int _size) {
		this.parent = parent;
		this._mypar = _mypar;
		this._size = _size;
	}
	main parent;
	parameter _mypar;
	int _size;
	int _i = 0;
	TabPaneWrapper.TabWrapper _tmptab = null;
	customlistview _tempclv = null;
	int _j = 0;
	parameter _tmppar = null;
	int _helpsize = 0;
	B4XViewWrapper _innerpanel = null;
	LabelWrapper _myhelp = null;
	int _calcsize = 0;
	int _innerclvsize = 0;
	customlistview _myclv = null;
	LabelWrapper _mytitlelabel = null;
	int step2;
	int limit2;
	int step5;
	int limit5;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
Common.LogImpl("65111809","ExpandPanel: "+_mypar._pnumber+" -> "+BA.NumberToString(_size),0);
 if (true) break;

case 1:
// loops over every tab of the tab host
this.state = 52;
step2 = 1;
// With no tabs the limit is -1, so the loop body never runs and the sub completes with False.
limit2 = (int) (parent._tabhost.getTabs().getSize()-1);
_i = (int) (0) ;
this.state = 53;
if (true) break;

case 53:
this.state = 52;
if ((step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2)) this.state = 3;
if (true) break;

case 54:
this.state = 53;
_i = ((int)(0 + _i + step2)) ;
if (true) break;

case 3:
this.state = 4;
_tmptab = new TabPaneWrapper.TabWrapper();
_tmptab = (TabPaneWrapper.TabWrapper)AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab)(parent._tabhost.getTabs().Get(_i)));
// Each tab's tag must hold the customlistview of that tab, or this cast throws.
_tempclv = (customlistview)(_tmptab.getTag());
if (true) break;

case 4:
// loops over every item of the tab's list
this.state = 51;
step5 = 1;
// The item count is read once per tab, so a list resized during a later Sleep is not re-measured.
limit5 = (int) (_tempclv._getsize()-1);
_j = (int) (0) ;
this.state = 55;
if (true) break;

case 55:
this.state = 51;
if ((step5 > 0 && _j <= limit5) || (step5 < 0 && _j >= limit5)) this.state = 6;
if (true) break;

case 56:
this.state = 55;
_j = ((int)(0 + _j + step5)) ;
if (true) break;

case 6:
this.state = 7;
_tmppar = (parameter)(_tempclv._getvalue(_j));
 if (true) break;

case 7:
this.state = 50;
// Parameters are matched by their _pnumber string. Only the first match is expanded, since the sub
// returns True right after handling it.
if (_tmppar._pnumber.equals(_mypar._pnumber)) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_helpsize = (int) (0);
 if (true) break;

case 10:
this.state = 15;
// Blank or whitespace-only help takes no space.
if (_mypar._help.trim().equals("")) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
_helpsize = (int) (0);
 if (true) break;

case 14:
this.state = 15;
// Height is measured with the font and width of lblextendeddescription, plus 10 dip padding. For
// example, 42 px of text at scale 1 gives 52.
_helpsize = (int) (parent._measuremultilinetextheight(parent._lblextendeddescription.getFont(),parent._lblextendeddescription.getWidth(),_mypar._help)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
 if (true) break;

case 15:
this.state = 16;
_innerpanel = new B4XViewWrapper();
_innerpanel = _tempclv._getpanel(_j);
_myhelp = new LabelWrapper();
_myhelp = (LabelWrapper)AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(parent._field_fetchviewinpanel(_innerpanel,"PDESC").getObject()));
_myhelp.setPrefHeight((double) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 57;
return;
case 57:
this.state = 16;
// For example, a minimum height of 60 with help size 52 gives 112.
_calcsize = (int) (parent._var_field_min_height+_helpsize);
 if (true) break;

case 16:
this.state = 43;
if (_mypar._uitype.trim().equals("spinner")) { 
this.state = 26;
}else {
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
this.state = 24;
// Passing the minimum height collapses the item regardless of content. Any other size acts as a
// floor: a 40 dip request with content 112 becomes 112, while a request of 200 stays 200.
if (_size!=parent._var_field_min_height && _calcsize>_size) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 24;
_size = _calcsize;
 if (true) break;

case 24:
this.state = 43;
_tempclv._resizeitem(_j,_size);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 58;
return;
case 58:
this.state = 43;
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (0),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),(double) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 59;
return;
case 59:
this.state = 43;
if (true) break;

case 26:
this.state = 27;
_innerclvsize = (int) (0);
_myclv = (customlistview)(_field_fetchviewinpanel(_innerpanel,"POPTIONS_EXPANDED_VALUES_CLV").getObject());
 if (true) break;

case 27:
this.state = 32;
if (_myclv==null || _myclv.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 29;
}if (true) break;

case 29:
this.state = 32;
anywheresoftware.b4a.keywords.Common.LogError("ERROR RETRIEVING CLV UPON PANEL EXPANSION");
 if (true) break;

case 32:
this.state = 33;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 60;
return;
case 60:
this.state = 33;
_innerclvsize = _field_updateinnerclv(_mypar);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 61;
return;
case 61:
this.state = 33;
// 3 dip is added below the inner options list. With help size 52, a list of 90 and a minimum of
// 60, calcsize becomes 60 + 52 + 93 = 205.
_innerclvsize = (int) (_innerclvsize+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3)));
_calcsize = (int) (_calcsize+_innerclvsize);
 if (true) break;

case 33:
this.state = 36;
if (_size!=parent._var_field_min_height && _calcsize>_size) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
_size = _calcsize;
 if (true) break;

case 36:
this.state = 37;
_tempclv._resizeitem(_j,_size);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 62;
return;
case 62:
this.state = 37;
if (true) break;

case 37:
this.state = 42;
// The help label is shown only when the help text is not blank.
if (_mypar._help.trim().equals("")==false) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
_myhelp.setVisible(anywheresoftware.b4a.keywords.Common.True);
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _myhelp.getObject())).SetLayoutAnimated((int) (1),_myhelp.getLeft(),_myhelp.getTop(),_myhelp.getWidth(),(double) (_helpsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 63;
return;
case 63:
this.state = 42;
if (true) break;

case 41:
this.state = 42;
_myhelp.setVisible(anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 42:
this.state = 43;
// The options list is placed directly below the help label and animated over 200 ms to the height
// returned by _field_updateinnerclv.
_myclv._asview().SetLayoutAnimated((int) (200),_myclv._asview().getLeft(),_myhelp.getTop()+(double)(_helpsize),_myclv._asview().getWidth(),(int) (_innerclvsize));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 64;
return;
case 64:
this.state = 43;
_mytitlelabel = new LabelWrapper();
_mytitlelabel = (LabelWrapper)AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_field_fetchviewinpanel(_innerpanel,"OPTIONSLABEL").getObject()));
((B4XViewWrapper)AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _mytitlelabel.getObject())).setTop(_myhelp.getTop()+(double)(_helpsize));
 if (true) break;

case 43:
this.state = 44;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 65;
return;
case 65:
this.state = 44;
_tempclv._refresh();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 66;
return;
case 66:
this.state = 44;
if (true) break;

case 44:
this.state = 49;
// Sizes below 51 get background color -1. Larger sizes get the expanded color, and the list
// scrolls to the item.
if (_size<51) { 
this.state = 46;
}else {
this.state = 48;
}if (true) break;

case 46:
this.state = 49;
_innerpanel.getParent().setColor(-1);
 if (true) break;

case 48:
this.state = 49;
_innerpanel.getParent().setColor(parent._color_expandedpanelbg);
_tempclv._scrolltoitem(_j);
_tempclv._refresh();
 if (true) break;

case 49:
this.state = 50;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 67;
return;
case 67:
this.state = 50;
Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 50:
this.state = 56;
 if (true) break;

case 51:
this.state = 54;
 if (true) break;

case 52:
// This state is reached only after every tab and item has been checked without a _pnumber match.
this.state = -1;
Common.LogImpl("65111906","returning false",0);
Common.ReturnFromResumableSub(this,Common.False);
return;
}
}
	}
	}

// Writes the parameter's values (current, modified, options, limits, decimals) into the views found under _p.
public static class ResumableSub_Field_DrawValue extends BA.ResumableSub {
public ResumableSub_Field_DrawValue(net.bralalix.pixsyslab.main parent,B4XViewWrapper _p,net.bralalix.pixsyslab.parameter _par) {
this.parent = parent;
this._p = _p;
this._par = _par;
}
net.bralalix.pixsyslab.main parent;
B4XViewWrapper _p;
net.bralalix.pixsyslab.parameter _par;
B4XViewWrapper _n = null;
net.bralalix.pixsyslab.b4xfloattextfield _tempp = null;
String _value_red = "";
String _value_new = "";
String _myfieldtag = "";
String[] _splitvals = null;
anywheresoftware.b4j.objects.LabelWrapper _l = null;
anywheresoftware.b4j.objects.ComboBoxWrapper _c = null;
boolean _modified = false;
int _value2set_int = 0;
String _value2set_string = "";
int _value2set_int_mod = 0;
String _value2set_string_mod = "";
int _setindx = 0;
int _i = 0;
net.bralalix.pixsyslab.parameter._option _oneoption = null;
int _value2set_int_def = 0;
String _value2set_string_def = "";
String _pmin = "";
String _pdecs = "";
net.bralalix.pixsyslab.parameter _minpar = null;
String _minval = "";
String _pmax = "";
net.bralalix.pixsyslab.parameter _maxpar = null;
String _maxval = "";
String _parsed = "";
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
int step56;
int limit56;
int step61;
int limit61;
int step68;
int limit68;
int step77;
int limit77;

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
//if
this.state = 6;
// Nothing is drawn until the parameter holds a value. Returning here ends the whole sub, so no
// view under _p is touched.
if (_par._value_hasbeenset==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) return ;
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
//for
this.state = 169;
_n = new B4XViewWrapper();
// Walks every descendant view of _p, not just direct children. Each view is handled by the type
// and content of its tag.
group2 = _p.GetAllViewsRecursive();
index2 = 0;
groupLen2 = group2.getSize();
this.state = 170;
if (true) break;
case 170:
this.state = 169;
if (index2 < groupLen2) {
this.state = 9;
_n = (B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group2.Get(index2));
}
if (true) break;

case 171:
this.state = 170;
index2++ ;
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
//if
this.state = 41;
// Float text fields are found by their tag object. Views tagged with a plain String are handled in
// the select below.
if (_n.getTag() instanceof net.bralalix.pixsyslab.b4xfloattextfield) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
if (true) break;

case 13:
//if
this.state = 40;
// The UI type is compared without regard to case, so "IP" and "IpString" take the octet branch
// too.
if ((_par._uitype.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale)).equals("ip") || (_par._uitype.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale)).equals("ipstring")) { 
this.state = 23;
}else {
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_tempp = (net.bralalix.pixsyslab.b4xfloattextfield)(_n.getTag());
_value_red = _par._getdisplayedvalue();
if (true) break;

case 16:
//if
this.state = 21;
// When modified, the field shows the pending value and the value read from the device becomes the
// hint. Otherwise the device value is shown and the hint is cleared.
if (_par._value_hasbeenmodified) { 
this.state = 18;
}else {
this.state = 20;
}if (true) break;

case 18:
this.state = 21;
_value_new = _par._getmodifiedvalue();
_tempp._settext(_value_new);
_tempp._hinttext /*String*/  = _value_red;
if (true) break;

case 20:
this.state = 21;
_tempp._settext(_value_red);
_tempp._hinttext /*String*/  = "";
if (true) break;

case 21:
this.state = 40;
_tempp._update();
if (true) break;

case 23:
this.state = 24;
_tempp = (net.bralalix.pixsyslab.b4xfloattextfield)(_n.getTag());
// Each octet field carries its own tag, which picks the octet it shows.
_myfieldtag = BA.ObjectToString(_tempp._tag /*Object*/ );
_value_red = _par._getdisplayedvalue();
_splitvals = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_value_red);
if (true) break;

case 24:
//if
this.state = 29;
// With fewer than four parts, no octet can be filled reliably. The return ends the whole sub, not
// just this field.
if (_splitvals.length<4) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 29;
if (true) return ;
if (true) break;

case 29:
this.state = 30;
if (true) break;

case 30:
//select
this.state = 39;
switch (BA.switchObjectToInt(_myfieldtag,"PVAL_IP1","PVAL_IP2","PVAL_IP3","PVAL_IP4")) {
case 0: {
this.state = 32;
}
if (true) break;

case 1: {
this.state = 34;
}
if (true) break;

case 2: {
this.state = 36;
}
if (true) break;

case 3: {
this.state = 38;
}
if (true) break;
}
;
if (true) break;

case 32:
this.state = 39;
_tempp._settext(_splitvals[(int) (0)]);
if (true) break;

case 34:
this.state = 39;
_tempp._settext(_splitvals[(int) (1)]);
if (true) break;

case 36:
this.state = 39;
_tempp._settext(_splitvals[(int) (2)]);
if (true) break;

case 38:
this.state = 39;
_tempp._settext(_splitvals[(int) (3)]);
if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
this.state = 41;
if (true) break;

case 41:
//if
this.state = 168;
if (_n.getTag() instanceof String) { 
this.state = 43;
}if (true) break;

case 43:
this.state = 44;
if (true) break;

case 44:
//select
this.state = 167;
// Tags not listed here fall through and leave the view unchanged. PVAL_NUMBERSINPUT and
// b4xfloattextfield1 are matched but deliberately do nothing.
switch (BA.switchObjectToInt(_n.getTag(),"PCHANGED","PVAL_NUMBERSINPUT","b4xfloattextfield1","PVAL_OPTIONSELECT","COMBOOLDVALUE","PMIN","PMAX","PDECS")) {
case 0: {
this.state = 46;
}
if (true) break;

case 1: 
case 2: {
this.state = 48;
}
if (true) break;

case 3: {
this.state = 50;
}
if (true) break;

case 4: {
this.state = 112;
}
if (true) break;

case 5: {
this.state = 120;
}
if (true) break;

case 6: {
this.state = 138;
}
if (true) break;

case 7: {
this.state = 156;
}
if (true) break;
}
;
if (true) break;

case 46:
this.state = 167;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
// The "changed" marker is shown only while an unsent modification exists.
_l.setVisible(_par._value_hasbeenmodified);
if (true) break;

case 48:
this.state = 167;
if (true) break;

case 50:
this.state = 51;
if (true) break;

case 51:
//if
this.state = 56;
// This only logs. Options with limits are still drawn as normal.
if ((_par._maximum).equals("") == false || (_par._minimum).equals("") == false) { 
this.state = 53;
}if (true) break;

case 53:
this.state = 56;
anywheresoftware.b4a.keywords.Common.LogImpl("64718653","PAR "+_par._pnumber,-65281);
if (true) break;

case 56:
this.state = 57;
_c = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_c = (anywheresoftware.b4j.objects.ComboBoxWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.ComboBoxWrapper(), (javafx.scene.control.ComboBox)(_n.getObject()));
_modified = _par._value_hasbeenmodified;
// The decoded value is parsed as a double and truncated, so "3.7" looks up option 3. A non-numeric
// value throws here.
_value2set_int = (int) (Double.parseDouble(_par._value_decoded));
_value2set_string = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int),anywheresoftware.b4a.keywords.Common.False);
_value2set_int_mod = (int) (0);
_value2set_string_mod = "";
_setindx = (int) (-1);
if (true) break;

case 57:
//if
this.state = 62;
if (_modified) { 
this.state = 59;
}else {
this.state = 61;
}if (true) break;

case 59:
this.state = 62;
_value2set_int_mod = (int) (Double.parseDouble(_par._value_new));
_value2set_string_mod = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int_mod),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 61:
this.state = 62;
if (true) break;

case 62:
this.state = 63;
// The list is rebuilt on every draw, so the previous selection is lost. That is why an index must
// be chosen again below.
_c.getItems().Clear();
if (true) break;

case 63:
//for
this.state = 72;
step56 = 1;
limit56 = (int) (_par._optionlist.getSize()-1);
_i = (int) (0) ;
this.state = 172;
if (true) break;

case 172:
this.state = 72;
if ((step56 > 0 && _i <= limit56) || (step56 < 0 && _i >= limit56)) this.state = 65;
if (true) break;

case 173:
this.state = 172;
_i = ((int)(0 + _i + step56)) ;
if (true) break;

case 65:
this.state = 66;
_oneoption = (net.bralalix.pixsyslab.parameter._option)(_par._optionlist.Get(_i));
if (true) break;

case 66:
//if
this.state = 71;
// Hidden options are left out, so combo indices no longer match _optionlist indices. Selection
// below therefore matches by option name.
if (_par._option_ishidden(_oneoption)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 68;
}if (true) break;

case 68:
this.state = 71;
_c.getItems().Add(_oneoption.NAME);
if (true) break;

case 71:
this.state = 173;
if (true) break;

case 72:
//if
this.state = 83;
// Selection priority: the modified value's name, then the current value's name, then the default's
// name, and finally index 0. None of the loops break, so the last matching item wins.
if (_modified) { 
this.state = 74;
}if (true) break;

case 74:
this.state = 75;
if (true) break;

case 75:
//for
this.state = 82;
step61 = 1;
limit61 = (int) (_c.getItems().getSize()-1);
_i = (int) (0) ;
this.state = 174;
if (true) break;

case 174:
this.state = 82;
if ((step61 > 0 && _i <= limit61) || (step61 < 0 && _i >= limit61)) this.state = 77;
if (true) break;

case 175:
this.state = 174;
_i = ((int)(0 + _i + step61)) ;
if (true) break;

case 77:
this.state = 78;
if (true) break;

case 78:
//if
this.state = 81;
if ((_c.getItems().Get(_i)).equals(_value2set_string_mod)) { 
this.state = 80;
}if (true) break;

case 80:
this.state = 81;
_setindx = _i;
if (true) break;

case 81:
this.state = 175;
if (true) break;

case 82:
this.state = 83;
if (true) break;

case 83:
//if
this.state = 94;
if (_setindx==-1) { 
this.state = 85;
}if (true) break;

case 85:
this.state = 86;
if (true) break;

case 86:
//for
this.state = 93;
step68 = 1;
limit68 = (int) (_c.getItems().getSize()-1);
_i = (int) (0) ;
this.state = 176;
if (true) break;

case 176:
this.state = 93;
if ((step68 > 0 && _i <= limit68) || (step68 < 0 && _i >= limit68)) this.state = 88;
if (true) break;

case 177:
this.state = 176;
_i = ((int)(0 + _i + step68)) ;
if (true) break;

case 88:
this.state = 89;
if (true) break;

case 89:
//if
this.state = 92;
if ((_c.getItems().Get(_i)).equals(_value2set_string)) { 
this.state = 91;
}if (true) break;

case 91:
this.state = 92;
_setindx = _i;
if (true) break;

case 92:
this.state = 177;
if (true) break;

case 93:
this.state = 94;
if (true) break;

case 94:
//if
this.state = 105;
// The default is only tried when it is numeric, because it is parsed as a number just below.
if (_setindx==-1 && (_par._default).equals("") == false && _par._default!= null && anywheresoftware.b4a.keywords.Common.IsNumber(_par._default)) { 
this.state = 96;
}if (true) break;

case 96:
this.state = 97;
_value2set_int_def = (int) (Double.parseDouble(_par._default));
_value2set_string_def = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int_def),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 97:
//for
this.state = 104;
step77 = 1;
limit77 = (int) (_c.getItems().getSize()-1);
_i = (int) (0) ;
this.state = 178;
if (true) break;

case 178:
this.state = 104;
if ((step77 > 0 && _i <= limit77) || (step77 < 0 && _i >= limit77)) this.state = 99;
if (true) break;

case 179:
this.state = 178;
_i = ((int)(0 + _i + step77)) ;
if (true) break;

case 99:
this.state = 100;
if (true) break;

case 100:
//if
this.state = 103;
if ((_c.getItems().Get(_i)).equals(_value2set_string_def)) { 
this.state = 102;
}if (true) break;

case 102:
this.state = 103;
_setindx = _i;
if (true) break;

case 103:
this.state = 179;
if (true) break;

case 104:
this.state = 105;
if (true) break;

case 105:
//if
this.state = 110;
if (_setindx==-1) { 
this.state = 107;
}if (true) break;

case 107:
this.state = 110;
_setindx = (int) (0);
if (true) break;

case 110:
this.state = 167;
// Sleep(0) suspends the sub and resumes it on a later pass of the event loop. The caller regains
// control here, and the selection is applied afterwards.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 180;
return;
case 180:
this.state = 167;
_c.setSelectedIndex(_setindx);
// A second yield follows the selection before the walk moves on to the next view.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 181;
return;
case 181:
this.state = 167;
if (true) break;

case 112:
this.state = 113;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
if (true) break;

case 113:
//if
this.state = 118;
// The old-value label shows an option name only while a modification is pending. Otherwise it is
// blanked.
if (_par._value_hasbeenmodified) { 
this.state = 115;
}else {
this.state = 117;
}if (true) break;

case 115:
this.state = 118;
_l.setText(_par._option_getname(anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False));
if (true) break;

case 117:
this.state = 118;
_l.setText("");
if (true) break;

case 118:
this.state = 167;
if (true) break;

case 120:
this.state = 121;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
_pmin = _par._minimum;
_pdecs = _par._pdecimals;
if (true) break;

case 121:
//if
this.state = 126;
// Empty decimals default to "0" so that setdecimals always receives a count.
if (_pdecs.trim().equals("")) { 
this.state = 123;
}if (true) break;

case 123:
this.state = 126;
_pdecs = BA.NumberToString(0);
if (true) break;

case 126:
this.state = 127;
if (true) break;

case 127:
//if
this.state = 136;
// A minimum containing "_" but no "[" is taken as the name of another parameter.
if (_par._minimum.contains("_") && _par._minimum.contains("[")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 129;
}if (true) break;

case 129:
this.state = 130;
_minpar = parent._connecteddevice._findparameter(_pmin);
if (true) break;

case 130:
//if
this.state = 135;
if (_minpar.IsInitialized()) { 
this.state = 132;
}else {
this.state = 134;
}if (true) break;

case 132:
this.state = 135;
_minval = _minpar._getdisplayedvalue();
_l.setText(_minval);
// On success this skips the numeric formatting below. If no parameter is found, the raw minimum is
// formatted as a number instead.
this.state = 167;
if (true) break;

case 134:
this.state = 135;
if (true) break;

case 135:
this.state = 136;
if (true) break;

case 136:
this.state = 167;
_l.setText(parent._valueparsing._setdecimals(_par._minimum,_pdecs,_par._ptype,anywheresoftware.b4a.keywords.Common.False));
if (true) break;

case 138:
this.state = 139;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
_pmax = _par._maximum;
_pdecs = _par._pdecimals;
if (true) break;

case 139:
//if
this.state = 144;
if (_pdecs.trim().equals("")) { 
this.state = 141;
}if (true) break;

case 141:
this.state = 144;
_pdecs = BA.NumberToString(0);
if (true) break;

case 144:
this.state = 145;
if (true) break;

case 145:
//if
this.state = 154;
// Same rule as the minimum: "_" without "[" names another parameter.
if (_par._maximum.contains("_") && _par._maximum.contains("[")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 147;
}if (true) break;

case 147:
this.state = 148;
_maxpar = parent._connecteddevice._findparameter(_pmax);
if (true) break;

case 148:
//if
this.state = 153;
if (_maxpar.IsInitialized()) { 
this.state = 150;
}else {
this.state = 152;
}if (true) break;

case 150:
this.state = 153;
_maxval = _maxpar._getdisplayedvalue();
_l.setText(_maxval);
// This jumps past the numeric formatting of the maximum below.
this.state = 167;
if (true) break;

case 152:
this.state = 153;
if (true) break;

case 153:
this.state = 154;
if (true) break;

case 154:
this.state = 167;
_l.setText(parent._valueparsing._setdecimals(_par._maximum,_pdecs,_par._ptype,anywheresoftware.b4a.keywords.Common.False));
if (true) break;

case 156:
this.state = 157;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
_pdecs = _par._pdecimals;
if (true) break;

case 157:
//if
this.state = 166;
// Empty means no decimals are defined and shows as "n/a". "0" is shown as it is, and a plain
// number is passed through formatdecimalzeros.
if ((_pdecs).equals("")) { 
this.state = 159;
}else if((_pdecs).equals("0")) { 
this.state = 161;
}else if(_pdecs.contains("_")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 163;
}else {
this.state = 165;
}if (true) break;

case 159:
this.state = 166;
_pdecs = "n/a";
if (true) break;

case 161:
this.state = 166;
if (true) break;

case 163:
this.state = 166;
_pdecs = parent._valueparsing._formatdecimalzeros(_pdecs);
if (true) break;

case 165:
// the decimals refer to another parameter
this.state = 166;
_parsed = parent._valueparsing._arytparser(_par._pdecimals);
// The suffix marks decimals that follow another parameter's value rather than a fixed count.
_pdecs = parent._valueparsing._formatdecimalzeros(_parsed)+"  [Dynamic]";
if (true) break;

case 166:
this.state = 167;
_l.setText(_pdecs);
if (true) break;

case 167:
this.state = 168;
if (true) break;

case 168:
this.state = 171;
if (true) break;

case 169:
this.state = -1;
if (true) break;
}
}
}

}

   /**
    * Reads every parameter of the connected device in as few requests as possible. It marks the
    * words each parameter covers, requests only the chunks that hold a marked word, then copies
    * each parameter's bytes out of one shared image. It returns true on completion and false if
    * the connection drops or a chunk's reply is an exception.
    */
   public static class ResumableSub_Field_ChainReadAll extends BA.ResumableSub {
       public ResumableSub_Field_ChainReadAll(net.bralalix.pixsyslab.main parent) {
           this.parent = parent;
       }
       net.bralalix.pixsyslab.main parent;
       int _maxchain = 0;
long _readtime = 0L;
byte[] _dummy = null;
boolean[] _readmap = null;
int _readmapmax = 0;
int _readmapmin = 0;
anywheresoftware.b4a.objects.collections.List _currentchain = null;
int _i = 0;
net.bralalix.pixsyslab.parameter _tmppar = null;
int _tmppar_wsize = 0;
int _tmppar_offset = 0;
int _j = 0;
boolean _mustread = false;
int _m = 0;
byte[] _bdata = null;
String _err = "";
boolean _chainfailed = false;
int _dest_off = 0;
int _z = 0;
byte[] _tmppar_valuebytes = null;
int step9;
int limit9;
int step13;
int limit13;
int step19;
int limit19;
int step21;
int limit21;
int step44;
int limit44;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_maxchain = parent._connecteddevice._modbus_max_consecutive_read;
_readtime = DateTime.getNow();
// Both buffers are indexed by register word. The map accepts word offsets up to 99998, but the
// byte image holds 2 bytes per word, so only words below about 49999 fit; larger offsets throw.
_dummy = new byte[99999];
_readmap = new boolean[99999];
// The range starts empty. With no parameters the chunk loop starts at 99999 with a limit of
// MAXCHAIN-1, so nothing is requested while MAXCHAIN is at most 99999.
_readmapmax = (int) (-1);
_readmapmin = 99999;
_currentchain = new anywheresoftware.b4a.objects.collections.List();
_currentchain.Initialize();
if (true) break;

case 1:
// mark every register word covered by a parameter
this.state = 20;
step9 = 1;
limit9 = (int) (parent._connecteddevice._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 48;
if (true) break;

case 3:
this.state = 4;
_tmppar = (net.bralalix.pixsyslab.parameter)(parent._connecteddevice._parametri.Get(_i));
_tmppar_wsize = _tmppar._getparwordssize();
_tmppar_offset = parent._connecteddevice._getparoffset(_tmppar._pnumber);
if (true) break;

case 4:
this.state = 19;
step13 = 1;
limit13 = (int) (_tmppar_offset+_tmppar_wsize-1);
_j = (int) (_tmppar_offset) ;
this.state = 50;
if (true) break;

case 6:
this.state = 7;
_readmap[_j] = Common.True;
if (true) break;

case 7:
this.state = 12;
if (_j>_readmapmax) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
_readmapmax = (int) (_j);
if (true) break;

case 12:
this.state = 13;
;
if (true) break;

case 13:
this.state = 18;
if (_j<_readmapmin) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 18;
_readmapmin = (int) (_j);
if (true) break;

case 18:
this.state = 51;
;
 if (true) break;
if (true) break;

case 19:
this.state = 49;
;
 if (true) break;

case 20:
// read in chunks of MAXCHAIN words, skipping chunks with no marked word
this.state = 44;
// Chunks start at the lowest marked word and step by MAXCHAIN, with an inclusive limit of
// max+MAXCHAIN. Example: min 10, max 25, MAXCHAIN 8 gives chunk starts 10, 18 and 26; the chunk at
// 26 has no marked word and is skipped.
step19 = _maxchain;
limit19 = (int) (_readmapmax+_maxchain);
_i = (int) (_readmapmin) ;
this.state = 52;
if (true) break;

case 22:
this.state = 23;
_mustread = Common.False;
if (true) break;

case 23:
this.state = 30;
step21 = 1;
// The scan covers words i through i+MAXCHAIN and stops at the first marked word.
limit21 = (int) (_i+_maxchain);
_m = (int) (_i) ;
this.state = 54;
if (true) break;

case 25:
this.state = 26;
if (true) break;

case 26:
this.state = 29;
if (_readmap[_m]==Common.True) { 
this.state = 28;
}if (true) break;

case 28:
this.state = 29;
_mustread = Common.True;
this.state = 30;
if (true) break;

case 29:
this.state = 55;
if (true) break;

case 30:
this.state = 43;
if (_mustread) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 33;
Common.LogImpl("63407908","CHAIN "+BA.NumberToString(_maxchain)+" from "+BA.NumberToString(_i),0);
parent._sc._read(_i,_maxchain);
// Suspends until connection_newdata is raised; result[0] holds the raw reply frame.
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 56;
return;
case 56:
this.state = 33;
_bdata = (byte[]) result[0];
;
if (true) break;

case 33:
this.state = 36;
// This is checked after the wait because the sub also resumes when the link drops. The read stops
// and returns false without touching any parameter.
if (parent._statoprog._connection_status==0) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
Common.LogImpl("63407917","CHAIN ABORTED: connection lost at offset "+BA.NumberToString(_i),0);
if (true) {
Common.ReturnFromResumableSub(this, false);return;};
if (true) break;

case 36:
this.state = 37;
// An exception reply is logged and its chunk's words are unmarked, so the parameters in it keep
// their values in the copy-back step.
_err = parent._modbus._checkifmodbusexception(_bdata);
if (true) break;

case 37:
this.state = 42;
if (!(_err).equals("")) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
_logger(_err);
java.util.Arrays.fill(_readmap,_i,_i+_maxchain,Common.False);
_chainfailed = Common.True;
 if (true) break;

case 41:
this.state = 42;
// Each word is 2 bytes, so word offset 40 lands at byte 80.
_dest_off = (int) (_i*2);
// Skips the 3-byte header (address, function code, byte count) and the 2-byte CRC of a Modbus RTU
// reply. For example, a 25-byte reply to a 10-register read yields 20 data bytes.
parent._bc.ArrayCopy(_bdata,(int) (3),_dummy,_dest_off,(int) (_bdata.length-5));
 if (true) break;

case 42:
this.state = 43;
;
 if (true) break;

case 43:
this.state = 53;
;
 if (true) break;
if (true) break;

case 44:
// copy the collected bytes back into each parameter
this.state = 47;
step44 = 1;
limit44 = (int) (parent._connecteddevice._parametri.getSize()-1);
_z = (int) (0) ;
this.state = 57;
if (true) break;

case 46:
this.state = 58;
_tmppar = (net.bralalix.pixsyslab.parameter)(parent._connecteddevice._parametri.Get(_z));
_tmppar_wsize = _tmppar._getparwordssize();
_tmppar_offset = parent._connecteddevice._getparoffset(_tmppar._pnumber);
// A parameter at word offset 12 with 2 words takes image bytes 24 to 27.
_tmppar_valuebytes = new byte[(int) (_tmppar_wsize*2)];
// a parameter with a word in a failed chunk is left as it is
boolean _wordsread = Common.True;
for (int _k = _tmppar_offset; _k < _tmppar_offset+_tmppar_wsize; _k++) _wordsread = _wordsread && _readmap[_k];
if (!_wordsread) break;
_tmppar._resetchanges();
parent._bc.ArrayCopy(_dummy,(int) (_tmppar_offset*2),_tmppar_valuebytes,(int) (0),(int) (_tmppar_wsize*2));
_tmppar._savebytevalue(_tmppar_valuebytes);
Common.LogImpl("63407948","received "+_tmppar._pnumber+"="+_tmppar._value_decoded,0);
 if (true) break;
if (true) break;

case 47:
this.state = -1;
// The start timestamp is reused here as elapsed milliseconds and divided by 1000 for the log in
// seconds.
_readtime = (long) (DateTime.getNow()-_readtime);
_logger(parent._loc._alize("Device FAST read completed in ")+BA.NumberToString(((double) (_readtime))/(double)1000.0)+"s");
if (true) {
Common.ReturnFromResumableSub(this, !_chainfailed);return;};
 if (true) break;

case 48:
this.state = 20;
if ((step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9)) this.state = 3;
if (true) break;

case 49:
this.state = 48;
_i = ((int)(0 + _i + step9)) ;
if (true) break;

case 50:
this.state = 19;
if ((step13 > 0 && _j <= limit13) || (step13 < 0 && _j >= limit13)) this.state = 6;
if (true) break;

case 51:
this.state = 50;
_j = ((int)(0 + _j + step13)) ;
if (true) break;

case 52:
this.state = 44;
if ((step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19)) this.state = 22;
if (true) break;

case 53:
this.state = 52;
_i = ((int)(0 + _i + step19)) ;
if (true) break;

case 54:
this.state = 30;
if ((step21 > 0 && _m <= limit21) || (step21 < 0 && _m >= limit21)) this.state = 25;
if (true) break;

case 55:
this.state = 54;
_m = ((int)(0 + _m + step21)) ;
if (true) break;

case 57:
this.state = 47;
if ((step44 > 0 && _z <= limit44) || (step44 < 0 && _z >= limit44)) this.state = 46;
if (true) break;

case 58:
this.state = 57;
_z = ((int)(0 + _z + step44)) ;
if (true) break;
}
}
}
}

   public static class ResumableSub_Drag_Main_ReceivedFilePath extends BA.ResumableSub {
       public ResumableSub_Drag_Main_ReceivedFilePath(net.bralalix.pixsyslab.main parent,String _filepath) {
           this.parent = parent;
           this._filepath = _filepath;
       }
       net.bralalix.pixsyslab.main parent;
       String _filepath;
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
Common.LogImpl("67143425","Filepath: "+_filepath,0);
if (true) break;

case 1:
this.state = 4;
// endsWith is case-sensitive, so a name ending in ".ATR" is rejected as well.
if (_filepath.endsWith(".atr")==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_logger(parent._loc._alize("Import failed (BAD FORMAT) for ")+_filepath);
B4XViewWrapper.XUI.MsgboxAsync(ba,parent._loc._alize("Only .atr files are accepted"),parent._loc._alize("Load error"));
if (true) return;
 if (true) break;

case 4:
this.state = -1;
// Waits for Backup_Load to raise complete before this sub ends.
Common.WaitFor("complete", ba, this, parent._backup_load(_filepath));
this.state = 5;
return;
case 5:
this.state = -1;
_esito = (Boolean) result[0];
;
if (true) return;
}
}
}
}

   public static class ResumableSub_Drag_BackupManager_ReceivedFilePath extends BA.ResumableSub {
       public ResumableSub_Drag_BackupManager_ReceivedFilePath(net.bralalix.pixsyslab.main parent,String _filepath) {
           this.parent = parent;
           this._filepath = _filepath;
       }
       net.bralalix.pixsyslab.main parent;
       String _filepath;
JavaObject _jf = null;
String _srcname = "";
String _srcdir = "";
JavaObject _jfsrcdir = null;
JavaObject _jfuserdata = null;
Object _sf = null;
int _result = 0;
net.bralalix.pixsyslab.main._backupentrydata _bed = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
Common.LogImpl("67208961","Filepath: "+_filepath,0);
if (true) break;

case 1:
this.state = 4;
if (_filepath.endsWith(".atr")==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_logger(parent._loc._alize("Import failed (BAD FORMAT) for ")+_filepath);
B4XViewWrapper.XUI.MsgboxAsync(ba,parent._loc._alize("Only .atr files are accepted"),parent._loc._alize("Load error"));
if (true) return;
 if (true) break;

case 4:
this.state = 5;
_jf = new JavaObject();
_jf.InitializeNewInstance("java.io.File",new Object[]{(Object)(_filepath)});
_srcname = BA.ObjectToString(_jf.RunMethod("getName",(Object[])(Common.Null)));
_srcdir = BA.ObjectToString(_jf.RunMethod("getParent",(Object[])(Common.Null)));
_jfsrcdir = new JavaObject();
_jfsrcdir.InitializeNewInstance("java.io.File",new Object[]{(Object)(_srcdir)});
_jfuserdata = new JavaObject();
_jfuserdata.InitializeNewInstance("java.io.File",new Object[]{(Object)(parent._statoprog._userdatafolder)});
if (true) break;

case 5:
this.state = 8;
// Canonical paths resolve ".", ".." and symbolic links. A file dropped from the backup folder
// itself is therefore refused instead of being copied onto itself.
if ((_jfsrcdir.RunMethod("getCanonicalPath",(Object[])(Common.Null))).equals(_jfuserdata.RunMethod("getCanonicalPath",(Object[])(Common.Null)))) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
parent._toaster._show(parent._loc._alize("File is already in the backup folder"));
if (true) return;
 if (true) break;

case 8:
this.state = 17;
if (File.Exists(parent._statoprog._userdatafolder,_srcname)) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,_srcname+Common.CRLF+parent._loc._alize("A file with this name already exists. Overwrite?"),parent._loc._alize("Import backup"),parent._loc._alize("Overwrite"),parent._loc._alize("Cancel"),"",(Image)(Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 27;
return;
case 27:
this.state = 11;
_result = (Integer) result[0];
;
if (true) break;

case 11:
this.state = 16;
// Any answer other than the positive button, including closing the dialog, cancels the import and
// keeps the existing file.
if (_result!=parent._xui.DialogResponse_Positive) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 16;
if (true) return;
 if (true) break;

case 16:
this.state = 17;
;
 if (true) break;

case 17:
this.state = 22;
// If the copy fails, control goes to state 21, which shows an error and ends the import.
this.catchState = 21;
this.state = 19;
if (true) break;

case 19:
this.state = 22;
this.catchState = 21;
File.Copy(_srcdir,_srcname,parent._statoprog._userdatafolder,_srcname);
if (true) break;

case 21:
this.state = 22;
this.catchState = 0;
parent._toaster._show(parent._loc._alize("Error importing file")+": "+_srcname);
if (true) return;
 if (true) break;

case 22:
this.state = 23;
this.catchState = 0;
_bed = _backup_buildentrydata(_srcname,parent._statoprog._userdatafolder);
if (true) break;

case 23:
this.state = 26;
// If the entry data comes back uninitialized, the copied file stays in the folder but is not added
// to the map.
if (_bed.IsInitialized) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
parent._backupmap.Put((Object)(_srcname),(Object)(_bed));
 if (true) break;

case 26:
this.state = -1;
_menubarmain_backuploadpopulate();
// The highlight name is set only while the manager opens and is cleared afterwards, so later
// openings highlight nothing.
parent._backupmanager_highlightfile = _srcname;
_backupmanager_open();
parent._backupmanager_highlightfile = "";
parent._toaster._show(parent._loc._alize("Backup imported")+": "+_srcname);
if (true) break;
}
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}

    /**
     * Product descriptor matched to a device by id and subid. The three maps are keyed by language
     * acronym, with "en" used as fallback.
     */
    public static class _mbdescriptor
	{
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
        
        /**
         * Starts with empty maps, so the ContainsKey and GetDefault lookups in Device_Load need no
         * null check.
         */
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

/**
 * Each return after Sleep or WaitFor resumes at the state set just before it. Returns False when
 * no configuration matches or parsing fails, and True otherwise.
 */
public static class ResumableSub_Device_Load extends BA.ResumableSub {

public ResumableSub_Device_Load(net.bralalix.pixsyslab.main parent,
String _atrname) {
this.parent = parent;
this._atrname = _atrname;
}
net.bralalix.pixsyslab.main parent;
String _atrname;
String _xmlconfname = "";
String _atrname_fixed = "";
int _i = 0;
String _listname = "";
boolean _esito = false;
main._mbdescriptor _mbd = null;
String _localizeddesciption = "";
String _localizedproductpage = "";
String _localizedmanuallink = "";
int step4;
int limit4;
int step47;
int limit47;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this,null);
                return;

            case 0:
state = 1;
_xmlconfname = "";
// Matching is a case-insensitive substring test, so the first configuration whose name contains
// this text wins. An empty name matches the first entry.
_atrname_fixed = _atrname.toLowerCase(Common.stringLocale).trim();
_i = 0;
 if (true) break;

case 1:
state = 8;
step4 = 1;
// With an empty list the limit is -1, so the loop never runs and the load fails at state 8.
limit4 = parent._configurationlisten.getSize()-1;
_i = 0 ;
state = 54;
if (true) break;

case 3:
state = 4;
_listname = BA.ObjectToString(parent._configurationlisten.Get(_i));
if (true) break;

case 4:
state = 7;
if (_listname.contains(_atrname_fixed)) { 
state = 6;
}if (true) break;

case 6:
state = 7;
_xmlconfname = _listname;
// matching configuration found, leave the search loop
state = 8;
if (true) break;

case 7:
state = 55;
if (true) break;

case 8:
state = 11;
// An empty name means no configuration matched.
if ((_xmlconfname).equals("")) { 
state = 10;
}if (true) break;

case 10:
state = 11;
parent._logger(parent._loc._alize("Device autoselect failed , "+parent._loc._alize("no valid configuration found")));
Common.LogImpl("61900574",_atrname,0);
Common.ReturnFromResumableSub(this,Common.False);
return;

case 11:
state = 12;
Common.Sleep(ba,this,10);
this.state = 56;
return;

case 12:
state = 15;
if ((_esito==Common.False)) { 
state = 14;
}if (true) break;

case 14:
state = 15;
parent._xui.MsgboxAsync(ba,parent._loc._alize("Missing device XML file"),parent._loc._alize("Loading failed"));
parent._logger(parent._loc._alize("Device autoselect failed"));
Common.ReturnFromResumableSub(this,Common.False);
return;

case 15:
state = 16;
// Defaults are loaded only after a successful parse, and the title and label follow the parsed
// name.
parent._connecteddevice._atr_loaddefaultsintomemory();
parent._mainform.setTitle(parent._connecteddevice._txtname);
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname);
if (true) break;

case 16:
state = 21;
if (parent._statoprog._connection_type==2) { 
state = 18;
}else {
state = 20;
}if (true) break;

case 18:
state = 21;
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname+"\n"+parent._statoprog._remote_device_current.Name);
 if (true) break;

case 20:
state = 21;
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname);
 if (true) break;

case 21:
state = 22;
// The flag is set before yielding, so the menu population in the resumed state sees a loaded
// device.
parent._statoprog._device_loaded /*boolean*/  = Common.True;
Common.Sleep(ba,this,0);
this.state = 59;
return;

case 22:
state = 27;
// Only these id pairs initialize the cnv520 tables; every other device closes them.
if ((parent._connecteddevice._main_id==650 && parent._connecteddevice._sub_id==0) || (parent._connecteddevice._main_id==651)) { 
state = 24;
}else {
state = 26;
}if (true) break;

case 24:
state = 27;
_remotedevice_cnv520_tables_initialize();
 if (true) break;

case 26:
state = 27;
_remotedevice_cnv520_tables_close();
 if (true) break;

case 27:
state = 28;
Common.Sleep(ba,this,0);
this.state = 60;
return;
case 60:
this.state = 28;
// Old plotters are destroyed after one yield, before the descriptor lookup.
parent._statoprog._plotters_destroy /*String*/ ();
 if (true) break;

case 28:
state = 53;
step47 = 1;
limit47 = parent._mbdescriptors.getSize()-1;
_i = 0 ;
state = 61;
 if (true) break;

case 30:
state = 31;
_mbd = (main._mbdescriptor)(parent._mbdescriptors.Get(_i));
if (true) break;

case 31:
state = 52;
// The first descriptor with equal id and subid wins. If none matches, the product fields keep
// their earlier values and the sub still returns True.
if (_mbd.id==parent._connecteddevice._main_id && _mbd.subid==parent._connecteddevice._sub_id) { 
state = 33;
}else {
state = 52;
}if (true) break;

case 33:
state = 34;
_localizeddesciption = "";
if (true) break;

case 34:
state = 39;
// Lookup order for description, page and manual is the current language, then "en", then an empty
// string.
if (_mbd.product_description.ContainsKey(parent._loc._currentlangacronym)) { 
state = 36;
}else {
state = 38;
}if (true) break;

case 36:
state = 39;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.Get((Object)(parent._loc._currentlangacronym)));
 if (true) break;

case 38:
state = 39;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.GetDefault((Object)("en"),(Object)("")));
 if (true) break;

case 39:
state = 40;
parent._connecteddevice._product_description = _localizeddesciption;
_localizedproductpage = "";
if (true) break;

case 40:
state = 45;
if (_mbd.product_page.ContainsKey(parent._loc._currentlangacronym)) { 
state = 42;
}else {
state = 44;
}if (true) break;

case 42:
state = 45;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.Get((Object)(parent._loc._currentlangacronym)));
 if (true) break;

case 44:
state = 45;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.GetDefault((Object)("en"),(Object)("")));
 if (true) break;

case 45:
state = 46;
parent._connecteddevice._product_page = _localizedproductpage;
_localizedmanuallink = "";
if (true) break;

case 46:
state = 51;
if (_mbd.product_manual.ContainsKey(parent._loc._currentlangacronym)) { 
state = 48;
}else {
state = 50;
}if (true) break;

case 48:
state = 51;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.Get((Object)(parent._loc._currentlangacronym)));
 if (true) break;

case 50:
state = 51;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.GetDefault((Object)("en"),(Object)("")));
 if (true) break;

case 51:
state = 52;
parent._connecteddevice._manual_download = _localizedmanuallink;
// descriptor found, leave the loop
state = 53;
 if (true) break;

case 52:
state = 62;
 if (true) break;

case 53:
state = -1;
Common.ReturnFromResumableSub(this,Common.True);
return;

case 54:
state = 8;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
if (true) break;

case 55:
state = 54;
_i = ((int)(0 + _i + step4)) ;
if (true) break;

case 56:
this.state = 12;
// Cleared before parsing, so nothing reads stale data while the new XML loads.
parent._statoprog._data_loaded = Common.False;
// _i still holds the index of the matched configuration, so the combo box entries must be in the
// same order as _configurationlisten.
parent._spndeviceselection._setselectedindex(_i);
Common.Sleep(ba,this,10);
this.state = 57;
return;
case 57:
this.state = 12;
Common.WaitFor("complete", ba, this, _parse(_xmlconfname));
this.state = 58;
return;
case 58:
this.state = 12;
// _parse reports success through its "complete" event as a Boolean.
_esito = (Boolean) result[0];
 if (true) break;

case 59:
this.state = 22;
Common.LogImpl("61900614","Populating menus...",0);
_menubarmain_backuploadpopulate();
_findloadimage(parent._connecteddevice._atrname);
_menubarmain_toggleconnectedvoices();
 if (true) break;

case 61:
state = 53;
if ((step47 > 0 && _i <= limit47) || (step47 < 0 && _i >= limit47)) this.state = 30;
if (true) break;

case 62:
state = 61;
_i = ((int)(0 + _i + step47)) ;
if (true) break;

            }
        }
    }
}

/**
 * Shakes a view left and right twice, in 15 ms moves of 20 dip each.
 */
public static class ResumableSub_Denied extends BA.ResumableSub {

public ResumableSub_Denied(net.bralalix.pixsyslab.main parent,
anywheresoftware.b4a.objects.B4XViewWrapper _tomove) {
this.parent = parent;
this._tomove = _tomove;
}
net.bralalix.pixsyslab.main parent;
anywheresoftware.b4a.objects.B4XViewWrapper _tomove;
int _movetime = 0;
int _moveoffset = 0;
int _left = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
// shake the view sideways
state = -1;
_movetime = (int) (15);
_moveoffset = (int) (Common.DipToCurrent((int) (20)));
_left = (int) (_tomove.getLeft());
_tomove.SetLayoutAnimated(_movetime,_left-_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
// Waiting one ms longer than the animation lets each move finish before the next one starts.
Common.Sleep(ba,this,_movetime+1);
this.state = 1;
return;
case 1:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left+_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
Common.Sleep(ba,this,_movetime+1);
this.state = 2;
return;
case 2:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left-_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
Common.Sleep(ba,this,_movetime+1);
this.state = 3;
return;
case 3:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left+_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
Common.Sleep(ba,this,_movetime+10);
this.state = 4;
return;
case 4:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
if (true) break;


            }
        }
    }
}

/**
 * Runs _debug_speedtest_run once per size, from 20 to 125, over the same offset range. It stops at
 * the first failed run and returns False; otherwise it returns True.
 */
public static class ResumableSub_DEBUG_SPEEDTEST_Sweep extends BA.ResumableSub {

public ResumableSub_DEBUG_SPEEDTEST_Sweep(net.bralalix.pixsyslab.main parent,
int _startoffset,int _endoffset) {
this.parent = parent;
this._startoffset = _startoffset;
this._endoffset = _endoffset;
}
net.bralalix.pixsyslab.main parent;
int _startoffset;
int _endoffset;
int[] _sizes = null;
int _sz = 0;
boolean _ok = false;
int[] group3;
int index3;
int groupLen3;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this,null);
                return;

            case 0:
state = 1;
_sizes = new int[]{(int) (20),(int) (40),(int) (60),(int) (80),(int) (100),(int) (125)};
Common.LogImpl("610485762","[SPEEDTEST] ##### SWEEP offset "+BA.NumberToString(_startoffset)+".."+BA.NumberToString(_endoffset)+" su "+BA.NumberToString(_sizes.length)+" dimensioni #####",0);
if (true) break;

case 1:
state = 8;
group3 = _sizes;
index3 = 0;
groupLen3 = group3.length;
this.state = 9;
if (true) break;

case 3:
this.state = 4;
Common.WaitFor("complete", ba, this, _debug_speedtest_run(_startoffset,_sz,_endoffset));
this.state = 11;
return;
case 11:
this.state = 4;
_ok = (Boolean) result[0];
if (true) break;

case 4:
this.state = 7;
if (_ok==Common.False) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
Common.LogImpl("610485766","[SPEEDTEST] sweep interrotto sulla dimensione "+BA.NumberToString(_sz),0);
Common.ReturnFromResumableSub(this,Common.False);
return;

case 7:
this.state = 10;
// Pauses 300 ms between sizes.
Common.Sleep(ba,this,300);
this.state = 12;
return;
case 12:
this.state = 10;
 if (true) break;

case 8:
this.state = -1;
Common.LogImpl("610485771","[SPEEDTEST] ##### SWEEP completato #####",0);
Common.ReturnFromResumableSub(this,Common.True);
return;

case 9:
this.state = 8;
if (this.index3 < this.groupLen3) {
this.state = 3;
this._sz = this.group3[this.index3];
}
if (true) break;

case 10:
this.state = 9;
this.index3++;
if (true) break;

            }
        }
    }
}

	//==============================================================
	//										SPEED TEST (diagnostica performance comunicazione)
	//==============================================================
	//Misura il tempo di ogni singola lettura Modbus (comando inviato -> risposta ricevuta)
	//da startoffset a endoffset, a blocchi di regsperread registri; l'output va sui Log
	//con tag [SPEEDTEST]. Solo su connessione seriale. Dopo il test ripristina il
	//work_status che c'era prima.
	public static class ResumableSub_DEBUG_SPEEDTEST_Run extends BA.ResumableSub {
		public ResumableSub_DEBUG_SPEEDTEST_Run(main parent,int startoffset,int regsperread,int endoffset) {
			this.parent = parent;
			this._startoffset = startoffset;
			this._regsperread = regsperread;
			this._endoffset = endoffset;
		}
		main parent;
		int _startoffset;
		int _regsperread;
		int _endoffset;
		int _prevwork = 0;
		double _totalms = 0;
		int _totalreg = 0;
		int _reads = 0;
		int _off = 0;
		int _n = 0;
		long _t = 0L;
		byte[] _bdata = null;
		double _ms = 0;
		String _err = "";
		double _avgread = 0;
		double _msperreg = 0;

		@Override
		public void resume(BA ba,Object[] result) throws Exception{

        // State machine: each case sets the next state. A return after Sleep or WaitFor suspends
        // the sub, and resume re-enters with the saved state.
        while (true) {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this,null);return;
                case 0:
                    state = 1;
                    if (true) break;

                case 1:
                    //if
                    state = 4;
                    if (parent._statoprog._connection_type!=1) { 
                        state = 3;
                    }
                if (true) break;

                case 3:
                    //C
                    state = 4;
                    Common.LogImpl("610420226","[SPEEDTEST] richiede connessione seriale (CONNECTION_TYPE=1), attuale="+BA.NumberToString(parent._statoprog._connection_type),0);
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 4:
                    //if
                    state = 7;
                    // Modbus RTU caps a single read at 125 registers, so out-of-range sizes are
                    // rejected here, before work_status is touched.
                    if (_regsperread<1 || _regsperread>125) { 
                        state = 6;
                    }
                if (true) break;

                case 6:
                    //C
                    state = 7;
                    Common.LogImpl("610420230","[SPEEDTEST] regsPerRead fuori range: "+BA.NumberToString(_regsperread)+" (Modbus RTU consente 1..125 per lettura)",0);
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 7:
                    //if
                    state = 10;
                    if (_endoffset<_startoffset) { 
                        state = 9;
                    }
                if (true) break;

                case 9:
                    //C
                    state = 10;
                    Common.LogImpl("610420234","[SPEEDTEST] endOffset("+BA.NumberToString(_endoffset)+") < startOffset("+BA.NumberToString(_startoffset)+")",0);
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 10:
                    //C
                    state = 11;
                    // From here on, every exit (lost connection, Modbus exception, normal end)
                    // must put _prevwork back into work_status. The earlier returns leave it alone
                    // because it has not been changed yet.
                    _prevwork = parent._statoprog._work_status;
                    parent._statoprog._work_status = 1;
                    if (true) break;

                case 11:
                    //if
                    state = 16;
                    // When the previous work status was 3, wait one second before the first read.
                    // Sleep resumes this sub at state 41.
                    if (_prevwork==3) { 
                        state = 13;
                    }
                if (true) break;

                case 13:
                    //C
                    state = 16;
                    Common.Sleep(ba,this,1000);
                    this.state = 41;
                    return;
                case 41:
                    //C
                    state = 16;
                    if (true) break;

                case 16:
                    //C
                    state = 17;
                    Common.LogImpl("610420243","[SPEEDTEST] ===== offset "+BA.NumberToString(_startoffset)+".."+BA.NumberToString(_endoffset)+" | "+BA.NumberToString(_regsperread)+" reg/lettura =====",0);
                    _totalms = 0;
                    _totalreg = 0;
                    _reads = 0;
                    _off = _startoffset;
                    if (true) break;

                case 17:
                    //do while
                    state = 28;
                    if (_off<=_endoffset) {
                        state = 19;
                    }
                    if (true) break;

                case 19:
                    //C
                    state = 20;
                    // The last block is clipped to the registers left. Example: offsets 0..9 at 4
                    // per read give reads of 4, 4 and 2 registers.
                    _n = (int) (Common.Min(_regsperread,_endoffset-_off+1));
                    _t = _debug_speedtest_nanonow();
                    parent._sc._read(_off,_n);
                    // Execution suspends until the connection_newdata event fires; result[0] then
                    // holds the raw reply bytes.
                    Common.WaitFor("connection_newdata", ba, this, null);
                    this.state = 42;
                    return;
                case 42:
                    //C
                    state = 20;
                    _bdata = (byte[]) result[0];
                    // Nanoseconds are divided by 1e6, so 2,500,000 ns is logged as 2.5 ms.
                    _ms = (_debug_speedtest_nanonow()-_t)/1000000.0;
                    if (true) break;

                case 20:
                    //if
                    state = 23;
                    // The status is checked after the reply arrives, so a read whose wait ended on
                    // a dropped link aborts instead of parsing bytes.
                    if (parent._statoprog._connection_status==0) { 
                        state = 22;
                    }
                if (true) break;

                case 22:
                    //C
                    state = 23;
                    Common.LogImpl("610420255","[SPEEDTEST] connessione persa @"+BA.NumberToString(_off)+", interrotto",0);
                    parent._statoprog._work_status = _prevwork;
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 23:
                    //C
                    state = 24;
                    // An empty string means the reply is not a Modbus exception. Any other text
                    // stops the test at this offset.
                    _err = parent._modbus._checkifmodbusexception(_bdata);
                    if (true) break;

                case 24:
                    //if
                    state = 27;
                    if (_err.equals("") == false) { 
                        state = 26;
                    }
                if (true) break;

                case 26:
                    //C
                    state = 27;
                    Common.LogImpl("610420261","[SPEEDTEST] read @"+BA.NumberToString(_off)+" n="+BA.NumberToString(_n)+" -> "+Common.NumberFormat(_ms,1,3)+" ms  ERRORE: "+_err,0);
                    parent._statoprog._work_status = _prevwork;
                    //return
                    if (true) {
                        Common.ReturnFromResumableSub(this,false);
                        return;}
                case 27:
                    //C
                    state = 17;
                    // _n is at least 1 here, because _off <= _endoffset and _regsperread >= 1, so
                    // the ms/reg division is never by zero.
                    Common.LogImpl("610420265","[SPEEDTEST] read @"+BA.NumberToString(_off)+" n="+BA.NumberToString(_n)+" -> "+Common.NumberFormat(_ms,1,3)+" ms  ("+Common.NumberFormat(_ms/_n,1,3)+" ms/reg)",0);
                    _totalms = _totalms+_ms;
                    _totalreg = _totalreg+_n;
                    _reads = _reads+1;
                    _off = (int) (_off+_n);
                    if (true) break;
                case 28:
                    //C
                    state = 29;
                    _avgread = 0;
                    _msperreg = 0;
                    if (true) break;

                case 29:
                    //if
                    state = 34;
                    // Averages stay 0 when nothing was read, instead of dividing by zero.
                    if (_reads>0) { 
                        state = 31;
                    }
                if (true) break;

                case 31:
                    //C
                    state = 34;
                    _avgread = _totalms/_reads;
                    if (true) break;

                case 34:
                    //C
                    state = 35;
                    if (true) break;

                case 35:
                    //if
                    state = 40;
                    if (_totalreg>0) { 
                        state = 37;
                    }
                if (true) break;

                case 37:
                    //C
                    state = 40;
                    _msperreg = _totalms/_totalreg;
                    if (true) break;

                case 40:
                    //C
                    state = -1;
                    Common.LogImpl("610420276","[SPEEDTEST] ===== DONE size="+BA.NumberToString(_regsperread)+": "+BA.NumberToString(_reads)+" letture, "+BA.NumberToString(_totalreg)+" reg | tot "+Common.NumberFormat(_totalms,1,1)+" ms | media "+Common.NumberFormat(_avgread,1,2)+" ms/lettura, "+Common.NumberFormat(_msperreg,1,3)+" ms/reg =====",0);
                    parent._statoprog._work_status = _prevwork;
                    //return
                    if (true) {
                        // True is returned only when the whole range was read. Every early exit
                        // returns false.
                        Common.ReturnFromResumableSub(this,true);
                        return;}
                default:
                    if (true) break;
            }
        }
    }

		}

	//==============================================================
	//										CICLI: SCRITTURA SU DEVICE
	//==============================================================
	//La scrittura va tramite serialconnection._writeregisters. Per ogni ciclo in modifica:
	//  1) i blocchi del piano di scrittura del ciclo (un comando scrittura per blocco) a partire
	//     dalla base del ciclo; al primo blocco fallito si passa all'esito del ciclo
	//  2) commit: scrittura del valore 1 alla base del ciclo + _modbus_cycles_datawords
	//Baseline: ad ogni ciclo scritto con successo si aggiorna la baseline (il ciclo esce da
	//"In modifica"); i cicli falliti restano in modifica.
	public static class ResumableSub_Cycles_WriteAll extends BA.ResumableSub {
		public ResumableSub_Cycles_WriteAll(main parent) {
			this.parent = parent;
		}
		main parent;
		int _base = 0;
		int _stride = 0;
		int _commitoffset = 0;
		int _written = 0;
		int _failed = 0;
		int _cy = 0;
		cyclemanager _cyc = null;
		int _cyclebase = 0;
		long _tcycle = 0L;
		List _plan = null;
		boolean _cycleok = false;
		int _b = 0;
		cyclemanager._cyclewriteblock _blk = null;
		String _err = "";
		String _errcommit = "";
		int step18;
		int limit18;
		int step26;
		int limit26;

		@Override
		public void resume(BA ba,Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this,null);return;
                case 0:
                    state = 1;
                    if (true) break;

                case 1:
                    //if
                    state = 4;
                    if (parent._statoprog._connection_type!=1) { 
                        state = 3;
                    }
                if (true) break;

                case 3:
                    //C
                    state = 4;
                    Common.LogImpl("69895938","[CYCLES] scrittura solo su seriale (CONNECTION_TYPE="+BA.NumberToString(parent._statoprog._connection_type)+"), skip",0);
                    //return
                    if (true) {
                    Common.ReturnFromResumableSub(this,false);
                    return;}
                case 4:
                    //if
                    state = 7;
                    // An offset of 0 or less is taken to mean the device has no cycles.
                    if (parent._connecteddevice._modbus_offset_cycles_start<=0) { 
                        state = 6;
                    }
                if (true) break;

                case 6:
                    //C
                    state = 7;
                    Common.LogImpl("69895942","[CYCLES] device senza cicli, skip scrittura",0);
                    //return
                    if (true) {
                    Common.ReturnFromResumableSub(this,false);
                    return;}
                case 7:
                    //if
                    state = 10;
                    if (parent._cycles==null || parent._cycles.length==0) { 
                        state = 9;
                    }
                if (true) break;

                case 9:
                    //C
                    state = 10;
                    Common.LogImpl("69895946","[CYCLES] array Cycles vuoto: niente da scrivere",0);
                    //return
                    if (true) {
                    Common.ReturnFromResumableSub(this,false);
                    return;}
                case 10:
                    //C
                    state = 11;
                    // Offsets are read once from the connected device and reused for every cycle
                    // in this run.
                    _base = parent._connecteddevice._modbus_offset_cycles_start;
                    _stride = parent._connecteddevice._modbus_cycles_stride;
                    // The commit register sits _modbus_cycles_datawords words after each cycle's
                    // base.
                    _commitoffset = parent._connecteddevice._modbus_cycles_datawords;
                    _written = 0;
                    _failed = 0;
                case 11:
                    //for
                    state = 40;
                    step18 = 1;
                    limit18 = parent._cycles.length;
                    // Cycles are numbered from 1 for logs and addressing. The array index is
                    // _cy-1.
                    _cy = 1 ;
                    state = 41;
                    if (true) break;

                case 41:
                    //C
                    state = 40;
                    if ((step18 > 0 && _cy <= limit18) || (step18 < 0 && _cy >= limit18)) this.state = 13;
                    if (true) break;

                case 42:
                    //C
                    state = 41;
                    _cy = ((int)(0 + _cy + step18)) ;
                    if (true) break;

                case 13:
                    //C
                    state = 14;
                    _cyc = parent._cycles[_cy-1];
                case 14:
                    //if
                    state = 19;
                    // Uninitialized or unmodified cycles are skipped by jumping to state 42, the
                    // loop increment. They count as neither written nor failed.
                    if (_cyc.IsInitialized()==false || _cyc._ismodified()==false) { 
                        state = 16;
                    }
                if (true) break;

                case 16:
                    //C
                    state = 19;
                    state = 42;
                    if (true) continue;
                case 19:
                    //C
                    state = 20;
                    // Each cycle occupies _stride registers. Example: base 100, stride 50, cycle 3
                    // gives 100+2*50 = 200.
                    _cyclebase = (int) (_base+(_cy-1)*_stride);
                    _tcycle = DateTime.getNow();
                    Common.LogImpl("69895963","[CYCLES] scrittura ciclo "+BA.NumberToString(_cy)+" (base "+BA.NumberToString(_cyclebase)+")",0);
                    _plan = new List();
                    _plan = _cyc._buildwriteplan();
                    _cycleok = true;
                case 20:
                    //for
                    state = 27;
                    step26 = 1;
                    // With an empty plan this loop does not run, _cycleok stays true and only the
                    // commit word is written.
                    limit26 = (int) (_plan.getSize()-1);
                    _b = 0 ;
                    state = 43;
                    if (true) break;

                case 43:
                    //C
                    state = 27;
                    if ((step26 > 0 && _b <= limit26) || (step26 < 0 && _b >= limit26)) this.state = 22;
                    if (true) break;

                case 44:
                    //C
                    state = 43;
                    _b = ((int)(0 + _b + step26)) ;
                    if (true) break;

                case 22:
                    //C
                    state = 23;
                    _blk = (cyclemanager._cyclewriteblock)(_plan.Get(_b));
                    // The wait is on the object returned by _writeregisters. result[0] is an error
                    // string, empty on success.
                    Common.WaitFor("complete", ba, this, parent._sc._writeregisters(_cyclebase+_blk.Offset,_blk.Words));
                    this.state = 45;
                    return;
                case 45:
                    //C
                    state = 23;
                    _err = (String) result[0];
                case 23:
                    //if
                    state = 26;
                    if (_err.equals("") == false) { 
                        state = 25;
                    }
                if (true) break;

                case 25:
                    //C
                    state = 26;
                    Common.LogImpl("69895972","[CYCLES] ciclo "+BA.NumberToString(_cy)+" blocco ["+_blk.Desc+"] FALLITO: "+_err,-65536);
                    _cycleok = false;
                    //exit: il ciclo non prosegue con gli altri blocchi
                    state = 27;
                    if (true) continue;
                case 26:
                    //C
                    state = 44;
                    ;
                    if (true) continue;
                case 27:
                    //if
                    state = 34;
                    if (_cycleok) { 
                        state = 29;
                    }
                if (true) break;

                case 29:
                    //C
                    state = 30;
                    // The commit is a single word with value 1, written only after every block
                    // succeeded. Example: cycle base 200 with 40 data words commits at register
                    // 240.
                    Common.WaitFor("complete", ba, this, parent._sc._writeregisters(_cyclebase+_commitoffset,new short[]{(short)1}));
                    this.state = 46;
                    return;
                case 46:
                    //C
                    state = 30;
                    _errcommit = (String) result[0];
                case 30:
                    //if
                    state = 33;
                    if (_errcommit.equals("") == false) { 
                        state = 32;
                    }
                if (true) break;

                case 32:
                    //C
                    state = 33;
                    Common.LogImpl("69895982","[CYCLES] ciclo "+BA.NumberToString(_cy)+" COMMIT fallito: "+_errcommit,-65536);
                    // A failed commit counts the whole cycle as failed even though its blocks were
                    // written, so the baseline is not updated.
                    _cycleok = false;
                case 33:
                    //C
                    state = 34;
                    ;
                case 34:
                    //if
                    state = 39;
                    if (_cycleok) { 
                        state = 36;
                    }
                    else {
                state = 38;
            };if (true) break;

                case 36:
                    //C
                    state = 39;
                    // The baseline is refreshed only after both blocks and commit succeed, so the
                    // cycle stops being reported as modified.
                    _cyc._snapshotbaseline();
                    _cyc._notifysentinel(false);
                    _written = _written+1;
                    Common.LogImpl("69895992","[CYCLES] ciclo "+BA.NumberToString(_cy)+" scritto in "+Common.NumberFormat((DateTime.getNow()-_tcycle)/1000.0,1,2)+"s",0);
                    if (true) break;

                case 38:
                    //C
                    state = 39;
                    // A failed cycle keeps its modifications so a later write can retry it.
                    _cyc._notifysentinel(true);
                    _failed = _failed+1;
                    _logger("[CYCLES] ciclo "+BA.NumberToString(_cy)+" NON scritto: resta in modifica");
                if (true) break;

                case 39:
                    //C
                    state = 42;
                    ;
                    if (true) continue;
                case 40:
                    //C
                    state = -1;
                    // Modified markers are redrawn once, after all cycles are processed.
                    _drawmodified();
                    Common.LogImpl("69896001","[CYCLES] scrittura completata: "+BA.NumberToString(_written)+" scritti, "+BA.NumberToString(_failed)+" falliti",0);
                    //return
                    if (true) {
                    // True only when no cycle failed. A run where every cycle was skipped also
                    // returns true, while the early exits above return false.
                    Common.ReturnFromResumableSub(this,_failed==0);
                    return;}
                default:
                    if (true) break;
            }
        }
    }

	}

	/*
	 * Lettura di tutti i cicli dal dispositivo (solo su seriale).
	 * Per ogni ciclo legge prima una word di probe per capire se e' programmato,
	 * poi legge i dati a blocchi di al massimo maxChain word.
	 */
	public static class ResumableSub_Cycles_ReadAll extends BA.ResumableSub {
		public ResumableSub_Cycles_ReadAll(main parent) {
			this.parent = parent;
		}
		main parent;
		int _base = 0;
		int _stride = 0;
		int _datawords = 0;
		int _maxchain = 0;
		int _count = 0;
		int _programmed = 0;
		int _cy = 0;
		int _startword = 0;
		int _probeword = 0;
		byte[] _bdatap = null;
		String _errp = "";
		short[] _probearr = null;
		long _tcycle = 0L;
		List _allshorts = null;
		List _chunkms = null;
		int _wordsread = 0;
		int _n = 0;
		long _tread = 0L;
		byte[] _bdata = null;
		String _err = "";
		short[] _chunk = null;
		int _i = 0;
		short[] _sh = null;
		int step20;
		int limit20;
		int step68;
		int limit68;
		int step74;
		int limit74;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
if (statoprog._connection_type != 1) {
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.LogImpl("69830402","[CYCLES] lettura solo su seriale (CONNECTION_TYPE="+BA.NumberToString(statoprog._connection_type)+"), skip",0);
// Every early exit returns False; True is returned only after the whole loop finishes.
Common.ReturnFromResumableSub(this,false);
return;

case 4:
this.state = 7;
// An offset of 0 or less means the device has no cycle area.
if (_connecteddevice._modbus_offset_cycles_start <=0) {
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
Common.LogImpl("69830406","[CYCLES] device senza cicli, skip",0);
Common.ReturnFromResumableSub(this,false);
return;

case 7:
this.state = 10;
// Cycles is indexed as cy-1 for cy up to count, so it must hold at least count entries.
if (_cycles==null || _cycles.length==0) {
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
Common.LogImpl("69830410","[CYCLES] array Cycles vuoto: chiamare Cycles_Initialize prima di Cycles_ReadAll",0);
Common.ReturnFromResumableSub(this,false);
return;

case 10:
this.state = 11;
_base = _connecteddevice._modbus_offset_cycles_start;
_stride = _connecteddevice._modbus_cycles_stride;
_datawords = _connecteddevice._modbus_cycles_datawords;
_maxchain = _connecteddevice._modbus_max_consecutive_read;
_count = _connecteddevice._modbus_cycles_count;
Common.LogImpl("69830419","[CYCLES] lettura di "+BA.NumberToString(_count)+" cicli: base="+BA.NumberToString(_base)+" stride="+BA.NumberToString(_stride)+" dataWords="+BA.NumberToString(_datawords)+" maxChain="+BA.NumberToString(_maxchain),0);
_programmed = 0;
if (true) break;

case 11:
// For cy = 1 To count
this.state = 49;
step20 = 1;
limit20 = _count;
_cy = 1;
this.state = 50;
if (true) break;

case 13:
this.state = 14;
// Each cycle occupies stride words from base, so the first word of cycle cy is base +
// (cy-1)*stride. For example, base=1000, stride=50 and cy=3 give 1100.
_startword = _base+(_cy-1)*_stride;
_progressdialogshow(loc._alize("Reading Cycle ")+BA.NumberToString(_cy)+"/"+BA.NumberToString(_count)+"...");
// lettura di una sola word per verificare se il ciclo e' programmato
_probeword = _startword+_cycles[_cy-1]._probewordoffset();
_sc._read(_probeword,1);
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 52;
return;

case 14:
this.state = 17;
// A Null payload from the wait is treated as a timeout.
if (_bdatap== null) {
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
Common.LogImpl("69830432","[CYCLES] ciclo "+BA.NumberToString(_cy)+": nessuna risposta al probe (timeout), lettura interrotta",0);
Common.ReturnFromResumableSub(this,false);
return;

case 17:
this.state = 18;
_errp = modbus._checkifmodbusexception(_bdatap);
if (true) break;

case 18:
this.state = 21;
if ((_errp).equals("") == false) {
this.state = 20;
}if (true) break;

case 20:
this.state = 21;
Common.LogImpl("69830437","[CYCLES] ciclo "+BA.NumberToString(_cy)+" (probe): "+_errp,0);
Common.ReturnFromResumableSub(this,false);
return;

case 21:
this.state = 22;
_probearr = modbus._extractdata_short(_bdatap);
if (true) break;

case 22:
this.state = 25;
// This guards probeArr(0) below, since a reply can carry no data words.
if (_probearr.length==0) {
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
Common.LogImpl("69830442","[CYCLES] ciclo "+BA.NumberToString(_cy)+": frame probe vuoto, lettura interrotta",0);
Common.ReturnFromResumableSub(this,false);
return;

case 25:
this.state = 28;
// Only the probe word decides whether the cycle is read; a cycle that fails the check is not
// counted in programmed.
if (!_cycles[_cy-1]._probeiscycleprogrammed(_probearr[0])) {
this.state = 27;
}if (true) break;

case 27:
// ciclo non programmato: si passa al successivo
this.state = 28;
// The mask with 65535 logs the probe as unsigned (0..65535) instead of as a negative short.
Common.LogImpl("69830447","[CYCLES] Cycle "+BA.NumberToString(_cy)+" non programmato (1° step TIME="+BA.NumberToString(Bit.And(_probearr[0],65535))+"), skip",0);
// This jumps straight to the loop increment and skips every data read for this cycle.
this.state = 51;
if (true) break;

case 28:
this.state = 29;
_programmed++;
Common.LogImpl("69830453","[CYCLES] Reading Cycle "+BA.NumberToString(_cy),0);
_tcycle = DateTime.getNow();
_allshorts = new List();
_allshorts.Initialize();
_chunkms = new List();
_chunkms.Initialize();
// Each cycle starts again from word 0 with empty buffers.
_wordsread = 0;
if (true) break;

case 29:
// Do While wordsRead < dataWords
this.state = 44;
if (_wordsread<_datawords) {
this.state = 31;
}if (true) break;

case 31:
this.state = 32;
// Each request is capped at maxChain words. For example, dataWords=70 and maxChain=32 give reads
// of 32, 32 and 6 words.
_n = (int) (Common.Min(_maxchain,_datawords-_wordsread));
_tread = DateTime.getNow();
_sc._read(_startword+_wordsread,_n);
Common.WaitFor("connection_newdata", ba, this, null);
this.state = 53;
return;

case 32:
this.state = 35;
if (_bdata== null) {
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
Common.LogImpl("69830465","[CYCLES] ciclo "+BA.NumberToString(_cy)+": nessuna risposta (timeout), lettura interrotta",0);
Common.ReturnFromResumableSub(this,false);
return;

case 35:
this.state = 36;
_err = modbus._checkifmodbusexception(_bdata);
if (true) break;

case 36:
this.state = 39;
if ((_err).equals("") == false) {
this.state = 38;
}if (true) break;

case 38:
this.state = 39;
Common.LogImpl("69830470","[CYCLES] ciclo "+BA.NumberToString(_cy)+": "+_err,0);
Common.ReturnFromResumableSub(this,false);
return;

case 39:
this.state = 40;
_chunk = modbus._extractdata_short(_bdata);
if (true) break;

case 40:
// For i = 0 To chunk.Length - 1
this.state = 43;
step68 = 1;
limit68 = _chunk.length-1;
_i = 0;
this.state = 54;
if (true) break;

case 42:
this.state = 55;
_allshorts.Add((Object)(_chunk[_i]));
if (true) break;

case 43:
this.state = 29;
// This advances by the requested count n, not by chunk.length, so sh ends up holding only the
// words that actually arrived in each reply.
_wordsread = _wordsread+_n;
if (true) break;

case 44:
this.state = 45;
_sh = new short[_allshorts.getSize()];
if (true) break;

case 45:
// For i = 0 To allShorts.Size - 1
this.state = 48;
step74 = 1;
limit74 = _allshorts.getSize()-1;
_i = 0;
this.state = 56;
if (true) break;

case 47:
this.state = 57;
// Values are stored in the List as boxed shorts and narrowed back to short here.
_sh[_i] = (short)(BA.ObjectToNumber(_allshorts.Get(_i)));
if (true) break;

case 48:
this.state = 51;
_cycles[_cy-1]._loadcyclefromshorts(_sh);
// The elapsed time is shown in seconds with 1 to 2 decimals; for example, 1234 ms is shown as
// 1.23.
Common.LogImpl("69830486","[CYCLES] Cycle "+BA.NumberToString(_cy)+" read completed in "+Common.NumberFormat((DateTime.getNow()-_tcycle)/1000.0,1,2)+"s"+"  (chunk ms: "+BA.ObjectToString(_chunkms)+")",0);
Common.LogImpl("69830487",_cycles[_cy-1]._buildcycledebugdump(),0);
if (true) break;

case 49:
this.state = -1;
Common.LogImpl("69830489","[CYCLES] lettura completata: "+BA.NumberToString(_programmed)+"/"+BA.NumberToString(_count)+" cicli programmati letti",0);
Common.ReturnFromResumableSub(this,true);
return;

case 50:
this.state = 49;
// If count is 0 or less, the body never runs and the sub returns True with 0/0 cycles read.
if ((step20 > 0 && _cy <= limit20) || (step20 < 0 && _cy >= limit20)) this.state = 13;
if (true) break;

case 51:
this.state = 50;
_cy = _cy + step20;
if (true) break;

case 52:
this.state = 14;
// The payload of connection_newdata arrives as the first element of result.
_bdatap = (byte[]) result[0];
if (true) break;

case 53:
this.state = 32;
_bdata = (byte[]) result[0];
// tempo di risposta del blocco, in ms
_chunkms.Add((Object)(DateTime.getNow()-_tread));
if (true) break;

case 54:
this.state = 43;
if ((step68 > 0 && _i <= limit68) || (step68 < 0 && _i >= limit68)) this.state = 42;
if (true) break;

case 55:
this.state = 54;
_i = _i + step68;
if (true) break;

case 56:
this.state = 48;
if ((step74 > 0 && _i <= limit74) || (step74 < 0 && _i >= limit74)) this.state = 47;
if (true) break;

case 57:
this.state = 56;
_i = _i + step74;
if (true) break;

default:
if (true) break;
}
        }
    }
}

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
// A non-numeric address or one outside 0-255 is refused here, and no port is opened.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_man_address)) || Double.parseDouble(_man_address) < 0 || Double.parseDouble(_man_address) > 255) { 
this.state = 3;
}
;
if (true) break;

case 3:
this.state = 15;
parent._xui.MsgboxAsync(ba, parent._loc._alize("Bad serial address. Allowed range 0-255"), parent._loc._alize("Input error"));
break;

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

	// Tries the last used port and baud rate first, then every other listed port.
	public static class ResumableSub_Connect_Auto extends BA.ResumableSub {
		public ResumableSub_Connect_Auto(main parent) {
			this.parent = parent;
		}
		main parent;
		String _lastportused = "";
		String _lastbaudsused = "";
		serialconnection _conn = null;
		boolean _result = false;
		BA.IterableList group0;
		int groupLen0,index0;
		String _porta = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this,null);
						return;
					case 0:
						state = 1;
						_logger(_loc._alize("[CONNECT] Autoconnection procedure started. Detected COM ports:")+"  "+BA.NumberToString(_sp.ListPorts().getSize()));
						// Both keys default to an empty string, and an empty value skips the
						// last-settings attempt.
						_lastportused = BA.ObjectToString(_kvs._getdefault("AUTO_LAST_PORT",(Object)("")));
						_lastbaudsused = BA.ObjectToString(_kvs._getdefault("AUTO_LAST_BAUDS",(Object)("")));
						if (true) break;

					case 1:
						//if
						this.state = 8;
						// The last settings are tried only when both a port and a baud rate were
						// stored; otherwise the scan starts at once.
						if (_lastbaudsused.equals("") == false && _lastportused.equals("") == false) {
							this.state = 3;
						}if (true) break;
					case 3:
						this.state = 4;
						_conn = new serialconnection();
						_conn._initialize(ba);
						_statoprog._settings_load();
						_logger(_loc._alize("[CONNECT] Trying last settings")+".  port: "+_lastportused+" @ "+_lastbaudsused);
						// The stored baud rate is text that is parsed as a double and truncated,
						// so "9600" becomes 9600. Non-numeric text throws here.
						Common.WaitFor("complete", ba, this, _conn._begin(_lastportused,(int) (255),(int) (Double.parseDouble(_lastbaudsused)),(int) (8),(int) (1),(int) (0)));
						this.state = 21;
						return;
					case 21:
						this.state = 4;
						_result = (Boolean) result[0];
						if (true) break;

					case 4:
						//if
						this.state = 7;
						// If this attempt fails, control falls through to the port scan.
						if (_result==anywheresoftware.b4a.keywords.Common.True) {
							this.state = 6;
						}if (true) break;
					case 6:
						this.state = 7;
						_sc = new serialconnection();
						_sc = _conn;
						_logger(_loc._alize("[CONNECT] Selected port")+" : "+_lastportused);
						_loggerhighlight(_loc._alize("[CONNECT] DEVICE CONNECTED")+", port: "+_sc._port,(int) (0xff219c00));
						// This returns True without writing the settings again, because they are
						// already the stored ones.
						if (true) {
							Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
						 if (true) break;

					case 7:
						this.state = 8;
						if (true) break;

					case 8:
						this.state = 9;
						// Yields once so the log and UI can update before the scan begins.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
						this.state = 22;
						return;
					case 22:
						this.state = 9;
						if (true) break;

					case 9:
						//for
						this.state = 20;
						// The port list is read again here, so it can differ from the count logged
						// at the start.
						group0 = _sp.ListPorts();
						index0 = 0;
						groupLen0 = group0.getSize();
						this.state = 23;
						if (true) break;

					case 11:
						this.state = 12;
						if (true) break;

					case 12:
						//if
						this.state = 19;
						// A port is tested only when it differs from the port already tried and is
						// not empty. The combo holds Integers and the stored rate is a String, so
						// the rate test never matches and never skips a port.
						if (_porta.equals(_lastportused)==false && _porta.equals("")==false && _cmbbaudrate.getValue().equals(_lastbaudsused)==false) {
							this.state = 14;
						}if (true) break;
					case 14:
						this.state = 15;
						_conn = new serialconnection();
						_conn._initialize(ba);
						_statoprog._settings_load();
						// Yields before each attempt so the log line and UI refresh between ports.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
						this.state = 25;
						return;
					case 25:
						this.state = 15;
						_logger(_loc._alize("[CONNECT]")+" ["+_porta+"]  "+_loc._alize("Testing port"));
						Common.WaitFor("complete", ba, this, _conn._begin(_porta,(int) (255),(int) (BA.ObjectToNumber(_cmbbaudrate.getValue())),(int) (8),(int) (1),(int) (0)));
						this.state = 26;
						return;
					case 26:
						this.state = 15;
						_result = (Boolean) result[0];
						if (true) break;

					case 15:
						//if
						this.state = 18;
						if (_result==anywheresoftware.b4a.keywords.Common.True) {
							this.state = 17;
						}if (true) break;
					case 17:
						this.state = 18;
						_sc = new serialconnection();
						_sc = _conn;
						_logger(_loc._alize("[CONNECT] Selected port")+" : "+_porta);
						_loggerhighlight(_loc._alize("[CONNECT] DEVICE CONNECTED")+", port: "+_sc._port,(int) (0xff219c00));
						// Saves the working port and rate so the next run tries them first.
						_kvs._put("AUTO_LAST_PORT",(Object)(_porta));
						_kvs._put("AUTO_LAST_BAUDS",(Object)(_cmbbaudrate.getValue()));
						if (true) {
							Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
						 if (true) break;

					case 18:
						this.state = 19;
						 if (true) break;
					case 19:
						this.state = 24;
						 if (true) break;
					case 20:
						this.state = -1;
						// Reached when every port is exhausted or the list is empty. It resets the
						// status to 0 and hides the progress dialog before returning False.
						_loggerhighlight(_loc._alize("[ERROR] NO CONNECTED SERIAL DEVICE FOUND"),(int) (0xffff0000));
						_statoprog._connection_status = 0;
						_progressdialoghide();
						_syncui();
						if (true) {
							Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;};
						 if (true) break;

					case 23:
						this.state = 20;
						// With three listed ports, index0 takes 0, 1 and 2, and then the loop
						// leaves to the failure branch.
						if (index0 < groupLen0) {
							this.state = 11;
							_porta = BA.ObjectToString(group0.Get(index0));}
						if (true) break;

					case 24:
						this.state = 23;
						index0++;
						if (true) break;
					}
				}
		}
}

	// Shows the pending change of a combo value and redraws the fields that reference the parameter.
public static class ResumableSub_cmbValue_SelectedIndexChanged extends BA.ResumableSub {
		public ResumableSub_cmbValue_SelectedIndexChanged(main parent,int _index,Object _value) {
			this.parent = parent;
			this._index = _index;
			this._value = _value;
		}
		main parent;
		int _index;
		Object _value;
		ComboBoxWrapper _s = null;
		B4XViewWrapper _base = null;
		parameter _parametrone = null;
		LabelWrapper _lblpchange = null;
		LabelWrapper _lbloldvalue = null;
		int _valoreintletto = 0;
		String _valorestrletto = "";
		String _valorestrletto_giusto = "";
		String _valorestrnuovo = "";
		int _valoreintnuovo = 0;
		boolean _hidecheck = false;
		int step39;
		int limit39;
		int _j = 0;
		String _pp_id = "";
		B4XViewWrapper _pp_view = null;
		parameter _pp = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						if (true) break;

					case 1:
						//if
						this.state = 6;
						// The redraw below sets this flag, so selections made by code return here
						// instead of re-entering the handler.
						if (_statoprog._ignoreuievents==anywheresoftware.b4a.keywords.Common.True) {
							this.state = 3;
						}if (true) break;
					case 3:
						this.state = 6;
						return;
					case 6:
						this.state = 7;
						if (true) break;

					case 7:
						//if
						this.state = 12;
						// Index -1 means no item is selected, so there is nothing to compare.
						if (_index==-1) {
							this.state = 9;
						}if (true) break;
					case 9:
						this.state = 12;
						return;
					case 12:
						this.state = 13;
						Common.LogImpl("65898244","cmbValue_SelectedIndexChanged: "+BA.ObjectToString(_value),0);
						_s = new ComboBoxWrapper();
						_s = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(), (ComboBox)(Common.Sender(ba)));
						_base = new B4XViewWrapper();
						_base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _s.getParent().getObject());
						// The panel's children are addressed by position. View 0 carries the
						// parameter as its tag, view 3 is the change marker and view 8 the
						// old-value label. Reordering the layout breaks these casts.
						_parametrone = (parameter)(_base.GetView((int) (0)).getTag());
						_lblpchange = new LabelWrapper();
						_lblpchange = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_base.GetView((int) (3)).getObject()));
						_lbloldvalue = new LabelWrapper();
						_lbloldvalue = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_base.GetView((int) (8)).getObject()));
						_valoreintletto = (int) (0);
						_valorestrletto = "";
						_valorestrletto_giusto = "";
						if (true) break;

					case 13:
						//if
						this.state = 16;
						// For a parameter that was never set, the read values stay empty, so any
						// non-empty selection counts as a change.
						if (_parametrone._value_hasbeenset) {
							this.state = 15;
						}if (true) break;
					case 15:
						this.state = 16;
						_valoreintletto = (int) (_parametrone._option_getintvaluefromname(""));
						_valorestrletto = _parametrone._option_getnamefromvalue(BA.NumberToString(_valoreintletto),anywheresoftware.b4a.keywords.Common.True);
						_valorestrletto_giusto = _parametrone._option_getnamefromvalue(BA.NumberToString(_valoreintletto),anywheresoftware.b4a.keywords.Common.False);
						 if (true) break;

					case 16:
						this.state = 17;
						_valorestrnuovo = BA.ObjectToString(_s.getItems().Get(_index));
						_valoreintnuovo = (int) (_parametrone._option_getintvaluefromname(_valorestrnuovo));
						if (true) break;

					case 17:
						//if
						this.state = 22;
						// The comparison uses the name read with the True flag, not the _giusto
						// variant.
						if (_valorestrnuovo.equals(_valorestrletto)==false) {
							this.state = 19;
						}else {
							this.state = 21;
						}if (true) break;
					case 19:
						this.state = 22;
						_lblpchange.setVisible(anywheresoftware.b4a.keywords.Common.True);
						_lbloldvalue.setVisible(anywheresoftware.b4a.keywords.Common.True);
						_lbloldvalue.setText(BA.ObjectToString(Common.Chr((int) (0x27f2)))+"  "+_parametrone._option_getname(anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False));
						_parametrone._setnewuivalue(BA.NumberToString(_valoreintnuovo));
						 if (true) break;

					case 21:
						this.state = 22;
						_lblpchange.setVisible(anywheresoftware.b4a.keywords.Common.False);
						_lbloldvalue.setVisible(anywheresoftware.b4a.keywords.Common.False);
						_lbloldvalue.setText(BA.ObjectToString(""));
						// Selecting the value already read clears the pending change on the
						// device.
						_connecteddevice._resetparameter(_parametrone._pnumber);
						 if (true) break;

					case 22:
						//if
						this.state = 42;
						if (_parametrone._referencedby.IsInitialized() && _parametrone._referencedby.getSize() > 0) {
							this.state = 24;
						}if (true) break;

					case 24:
						this.state = 25;
						// Set before redrawing so combos in the referencing fields do not fire
						// this handler. It is cleared only after the 20 ms sleep, so events queued
						// by the redraw are still ignored.
						_statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.True;
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (10));
						this.state = 43;
						return;
					case 43:
						this.state = 25;
						_hidecheck = anywheresoftware.b4a.keywords.Common.False;
						if (true) break;

					case 25:
						//for
						this.state = 38;
						step39 = 1;
						// referencedby has at least one entry here, so a size of 3 gives j = 0, 1,
						// 2.
						limit39 = (int) (_parametrone._referencedby.getSize()-1);
						_j = (int) (0) ;
						this.state = 44;
						if (true) break;

					case 27:
						this.state = 28;
						_pp_id = BA.ObjectToString(_parametrone._referencedby.Get(_j));
						_pp_view = new B4XViewWrapper();
						_pp_view = _field_findhostpanel(_pp_id);
						 if (true) break;

					case 28:
						//if
						this.state = 31;
						// A referencing ID with no panel is logged and skipped; the loop goes on
						// with the next ID.
						if (_pp_view.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) {
							this.state = 30;
						}if (true) break;
					case 30:
						this.state = 31;
						Common.LogImpl("65898293","Warning: REFERENCEDBY panel not found for ID="+_pp_id+" - skipping",0);
						this.state = 45;
						if (true) break;

					case 31:
						this.state = 32;
						_pp = (parameter)(_pp_view.getTag());
						if (true) break;

					case 32:
						//if
						this.state = 37;
						// If any redrawn field has a hide rule, the locks are recalculated once,
						// after the loop.
						if (_pp._hide.equals("")==false) {
							this.state = 34;
						}if (true) break;
					case 34:
						this.state = 37;
						_hidecheck = anywheresoftware.b4a.keywords.Common.True;
						 if (true) break;

					case 37:
						this.state = 45;
						_field_drawvalue(_pp_view,_pp);
						 if (true) break;

					case 38:
						//if
						this.state = 41;
						if (_hidecheck) {
							this.state = 40;
						}if (true) break;

					case 40:
						this.state = 41;
						_parlist_updatelocks();
						if (true) break;

					case 41:
						this.state = 42;
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (20));
						this.state = 46;
						return;
					case 46:
						this.state = 42;
						_statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
						 if (true) break;

					case 42:
						this.state = -1;
						// This runs on both paths. Each zero sleep yields so the UI settles before
						// the sync and before the inner list refresh.
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
						this.state = 47;
						return;
					case 47:
						this.state = -1;
						_syncui();
						anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
						this.state = 48;
						return;
					case 48:
						this.state = -1;
						_field_updateinnerclv(_parametrone);
						if (true) break;

					case 44:
						this.state = 38;
						if ((step39 > 0 && _j <= limit39) || (step39 < 0 && _j >= limit39)) this.state = 27;
						if (true) break;
					case 45:
						this.state = 44;
						_j = ((int)(0 + _j + step39)) ;
						if (true) break;
					}
				}
		}
}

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
// This runs on every path. Only a primary click, which expands or collapses, records the last
// clicked parameter.
if (_eventdata.getPrimaryButtonPressed()) parent._lastmaximizedparameter = _clickedparameter;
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

    // Downloads the patch log and tells the user when a newer version is published.
    public static class ResumableSub_CheckNewVersion extends BA.ResumableSub {
        main parent;
        httpjob _job1t = null;
        String _downloadedjson = "";
        JSONParser _parser = null;
        List _versions = null;
        String _latestversion = "";
        String _updatenotes = "";
        boolean _foundnewer = false;
        httpjob _j = null;
        Map _item = null;
        String _j_name = "";
        String _j_vendor = "";
        String _j_releasedate = "";
        String _j_version = "";
        String _j_notes = "";
        String _dmess = "";
        String _dlink = "";
        Object _sf = null;
        int _resint = 0;
        BA.IterableList _versionsiter;
        int _versionsindex;
        int _versionscount;

        public ResumableSub_CheckNewVersion(main parent) {
            this.parent = parent;
        }

        /**
         * Runs as a state machine: each return after Sleep or WaitFor suspends the sub, and the
         * next call resumes at the state set just before that return. State -1 ends it, and result
         * carries the values of the awaited event.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // The download starts only after a 2 s pause, because resuming
                                // lands in state 38, which builds and starts the job.
                                Common.Sleep(ba, this, 2000);
                                state = 38;
                                return;
                            case 1:
                                state = 4;
                                // _j is the job delivered by the jobdone event and stored in state
                                // 39.
                                if (!_j._success) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                // A failed download ends the sub here, so no comparison or message
                                // to the user follows.
                                Common.LogImpl("610158097", "Download Failed!", 0);
                                _job1t._release();
                                return;
                            case 4:
                                state = 5;
                                Common.LogImpl("610158102", "Download Success!", 0);
                                _downloadedjson = _j._getstring();
                                _job1t._release();
                                continue;
                            case 5:
                                // start of the try block around the JSON parsing
                                state = 10;
                                catchState = 9;
                                state = 7;
                                continue;
                            case 7:
                                state = 10;
                                catchState = 9;
                                // The top level of the patch log must be a JSON array. Malformed
                                // text or any other top-level value throws, and catchState 9 moves
                                // control to state 9.
                                _parser.Initialize(_downloadedjson);
                                _versions = new List();
                                _versions = _parser.NextArray();
                                continue;
                            case 9:
                                state = 10;
                                catchState = 0;
                                // Parse errors are only logged, and the sub ends without telling
                                // the user.
                                Common.LogImpl("610158112", BA.ObjectToString(Common.LastException(ba)), 0);
                                return;
                            case 10:
                                state = 21;
                                // catchState 0 closes the try region, so any later exception
                                // propagates out of resume.
                                catchState = 0;
                                _item = new Map();
                                _versionsiter = _versions;
                                _versionsindex = 0;
                                // The element count is taken once, before the loop over states 40,
                                // 12, 13 and 41.
                                _versionscount = _versionsiter.getSize();
                                state = 40;
                                continue;
                            case 12:
                                state = 13;
                                _j_name = BA.ObjectToString(_item.Get("Name"));
                                _j_vendor = BA.ObjectToString(_item.Get("Vendor"));
                                _j_releasedate = BA.ObjectToString(_item.Get("ReleaseDate"));
                                _j_version = BA.ObjectToString(_item.Get("Version"));
                                _j_notes = BA.ObjectToString(_item.Get("Notes"));
                                continue;
                            case 13:
                                // only entries for this application and vendor are considered
                                state = 20;
                                if (_j_name.equals(main._appname) && _j_vendor.equals(main._appvendor)) {
                                    state = 15;
                                }
                                continue;
                            case 15:
                                state = 16;
                                continue;
                            case 16:
                                state = 19;
                                // Only an entry ranked strictly above the best so far replaces it.
                                // The result is therefore the highest matching entry, and equal
                                // versions keep the first one seen. If _compareversions ranks
                                // 1.3.0 above 1.2.5 and the installed 1.2.0, entries 1.2.5 and
                                // 1.3.0 end with 1.3.0 and its notes.
                                if (util._compareversions(_j_version, _latestversion) > 0) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 19;
                                _latestversion = _j_version;
                                _updatenotes = _j_notes;
                                _foundnewer = true;
                                continue;
                            case 19:
                                state = 20;
                                continue;
                            case 20:
                                state = 41;
                                continue;
                            case 21:
                                state = 22;
                                // Notes mark line breaks with the literal two characters "/n". For
                                // example, "Fix A/nFix B" becomes "\nFix A\nFix B\n". This also
                                // runs when nothing newer was found, and the text is then unused.
                                _updatenotes = "\n" + _updatenotes.replace("/n", "\n") + "\n";
                                continue;
                            case 22:
                                state = 37;
                                if (_foundnewer) {
                                    state = 24;
                                    continue;
                                }
                                state = 36;
                                continue;
                            case 24:
                                state = 25;
                                _dmess = loc._alize("A new version of this software is available") + " : "
                                        + _latestversion + "\n" + _updatenotes;
                                continue;
                            case 25:
                                state = 34;
                                // Only this exact vendor string gets the dialog with a
                                // download-page button. Any other vendor gets a plain message box.
                                if (main._appvendor.equals("Example Vendor s.r.l")) {
                                    state = 27;
                                    continue;
                                }
                                state = 33;
                                continue;
                            case 27:
                                state = 28;
                                _dlink = "https://www.vendor.example/en/softwares-and-solutions/labapp";
                                _sf = B4XViewWrapper.XUI.Msgbox2Async(ba, _dmess, loc._alize("Update Available"),
                                        loc._alize("Open download page"), loc._alize("Cancel"), "",
                                        B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "downloadbox.png",
                                        48, 48, true).getObject());
                                Common.WaitFor("msgbox_result", ba, this, _sf);
                                state = 42;
                                return;
                            case 28:
                                // -1 is the positive dialog response
                                state = 31;
                                if (_resint == -1) {
                                    state = 30;
                                }
                                continue;
                            case 30:
                                state = 31;
                                main._fx.ShowExternalDocument(_dlink);
                                continue;
                            case 31:
                                state = 34;
                                continue;
                            case 33:
                                state = 34;
                                B4XViewWrapper.XUI.MsgboxAsync(ba, _dmess, loc._alize("Update Available"));
                                continue;
                            case 34:
                                state = 37;
                                continue;
                            case 36:
                                state = 37;
                                Common.LogImpl("610158151", "No update available for " + main._appvendor, 0);
                                continue;
                            case 37:
                                state = -1;
                                continue;
                            case 38:
                                state = 1;
                                _job1t = new httpjob();
                                _downloadedjson = "";
                                _parser = new JSONParser();
                                _versions = new List();
                                // start from the locally installed version
                                _latestversion = main._appversion;
                                _updatenotes = "";
                                _foundnewer = false;
                                _job1t._initialize(ba, "job1T", main.getObject());
                                _job1t._download("https://ota.vendor.example/labapp/labapp_patchlog.json");
                                Common.WaitFor("jobdone", ba, this, null);
                                state = 39;
                                return;
                            case 39:
                                state = 1;
                                _j = (httpjob) result[0];
                                continue;
                            case 40:
                                state = 21;
                                if (_versionsindex < _versionscount) {
                                    state = 12;
                                    // Each array element must be a JSON object. A non-object
                                    // element throws here, outside the try region.
                                    _item = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (java.util.Map) _versionsiter.Get(_versionsindex));
                                }
                                continue;
                            case 41:
                                state = 40;
                                _versionsindex++;
                                continue;
                            case 42:
                                state = 28;
                                // The dialog's response arrives as an Integer and is tested in
                                // state 28.
                                _resint = (Integer) result[0];
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // catchState 0 means no try region is active, so the exception leaves resume.
                    if (catchState == 0) {
                        throw e;
                    }
                    // The handler state reads the stored exception through LastException.
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    // Writes all parameters to the connected device, then cycles and after-write triggers.
    public static class ResumableSub_btnWriteAll_Click extends BA.ResumableSub {
        main parent;
        boolean _readytoio = false;
        String _errmsg = "";
        boolean _result = false;
        byte[] _wcommand = null;
        long _dnoww = 0L;
        boolean _okw = false;
        String _k = "";
        BA.IterableList _keysiter;
        int _keysindex;
        int _keyscount;

        public ResumableSub_btnWriteAll_Click(main parent) {
            this.parent = parent;
        }

        /**
         * Same state-machine pattern. The early returns in states 3 and 13 end the sub before any
         * UI change, so there is nothing to restore on those paths.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        // A click while this flag is set is ignored. State 14 sets it and only
                        // state 60 clears it.
                        if (statoprog._ignoreuievents) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        return;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 10;
                        // A nonzero work status is overwritten with 2 and given 1 s before the
                        // readiness check. The write goes ahead regardless.
                        if (statoprog._work_status != 0) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        statoprog._work_status = 2;
                        // -65281 is magenta
                        Common.LogImpl("63735556", "Work status changed: " + BA.NumberToString(statoprog._work_status), -65281);
                        Common.Sleep(ba, this, 1000);
                        state = 49;
                        return;
                    case 10:
                        state = 11;
                        // The boolean from _ioready is stored in state 50 and decides whether the
                        // write proceeds.
                        Common.WaitFor("complete", ba, this, main._ioready());
                        state = 50;
                        return;
                    case 11:
                        state = 14;
                        if (!_readytoio) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        state = 14;
                        // Resetting the work status lets a later click start again.
                        statoprog._work_status = 0;
                        _errmsg = loc._alize("Device busy. Please wait a few seconds and retry.");
                        main._toaster._show(_errmsg);
                        main._logger(_errmsg);
                        return;
                    case 14:
                        state = 15;
                        // From here on, every path ends through states 48 and 60, which re-enable
                        // the button and clear the flags.
                        main._btnwriteall.setEnabled(false);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btnwriteall.getObject()))
                                .setColor(-13778);
                        main._btnwriteall.setText(loc._alize("WRITING..."));
                        // -3355444 is light gray
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btnqueryall.getObject()))
                                .setColor(-3355444);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btngraphs.getObject()))
                                .setColor(-3355444);
                        main._progressdialogshow(loc._alize("Writing..."));
                        // Stays true until state 60, so state 1 rejects further clicks during the
                        // write.
                        statoprog._ignoreuievents = true;
                        // Cleared before this write adds any offsets in states 28 and 30.
                        statoprog._udptrace_reset();
                        Common.Sleep(ba, this, 100);
                        state = 51;
                        return;
                    case 15:
                        state = 48;
                        // Tables, reboot, cycles and triggers run only when the field write
                        // succeeded. Otherwise only the error toast and the cleanup follow.
                        if (_result) {
                            state = 17;
                            continue;
                        }
                        state = 47;
                        continue;
                    case 17:
                        state = 18;
                        continue;
                    case 18:
                        state = 31;
                        // Ids 650 and 651 take the table path and reboot through register 2092,
                        // and 720 reboots through 2490. Any other id gets no reboot.
                        if (main._connecteddevice._main_id == 650 || main._connecteddevice._main_id == 651) {
                            state = 20;
                        } else if (main._connecteddevice._main_id == 720) {
                            state = 30;
                        }
                        continue;
                    case 20:
                        state = 21;
                        continue;
                    case 21:
                        state = 28;
                        // Tables are written only for sub id 0. A table failure only shows a
                        // toast, and the reboot is still sent.
                        if (main._connecteddevice._sub_id == 0) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 24;
                        Common.WaitFor("complete", ba, this, main._remotedevice_cnv520_writetables(true));
                        state = 54;
                        return;
                    case 24:
                        state = 27;
                        if (!_result) {
                            state = 26;
                        }
                        continue;
                    case 26:
                        state = 27;
                        main._toaster._show(loc._alize("Failed to update Input/Output tables, please try again"));
                        continue;
                    case 27:
                        state = 28;
                        continue;
                    case 28:
                        // reboot command for the remote device
                        state = 31;
                        main._toaster._show(loc._alize("Rebooting remote device...."));
                        _wcommand = modbus._writesingleregisterbyte(2092, (short) 5);
                        // The offset given to the trace must match the register in the command
                        // built above.
                        statoprog._udptrace_addoffset(2092);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand, statoprog._remote_device_ip);
                        continue;
                    case 30:
                        state = 31;
                        main._toaster._show(loc._alize("Rebooting remote device...."));
                        _wcommand = modbus._writesingleregisterbyte(2490, (short) 5);
                        statoprog._udptrace_addoffset(2490);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand, statoprog._remote_device_ip);
                        continue;
                    case 31:
                        state = 38;
                        // Skipped when the cycle manager is off or the device reports no cycles.
                        if (statoprog._cyclemanager_enabled && main._connecteddevice._modbus_cycles_count > 0) {
                            state = 33;
                        }
                        continue;
                    case 33:
                        state = 34;
                        Common.LogImpl("63735616", "Starting Cycle write...", 0);
                        _dnoww = DateTime.getNow();
                        Common.WaitFor("complete", ba, this, main._cycles_writeall());
                        state = 55;
                        return;
                    case 34:
                        state = 37;
                        // A cycle failure only warns, and the after-write triggers still run.
                        if (!_okw) {
                            state = 36;
                        }
                        continue;
                    case 36:
                        state = 37;
                        Common.LogImpl("63735621", "Some cycles were NOT written (see log above)", -65281);
                        main._toaster._show(loc._alize("Some cycles could not be written. Please retry."));
                        continue;
                    case 37:
                        state = 38;
                        continue;
                    case 38:
                        state = 45;
                        // IsInitialized is checked first, so an unset map is treated as having no
                        // triggers.
                        if (main._connecteddevice._trigger_unique_afterwrite_map.IsInitialized()
                                && main._connecteddevice._trigger_unique_afterwrite_map.getSize() > 0) {
                            state = 40;
                        }
                        continue;
                    case 40:
                        state = 41;
                        Common.LogImpl("63735628",
                                "Afterwrite unique triggers detectected: "
                                + BA.NumberToString(main._connecteddevice._trigger_unique_afterwrite_map.getSize()),
                                0);
                        continue;
                    case 41:
                        state = 44;
                        _keysiter = main._connecteddevice._trigger_unique_afterwrite_map.Keys();
                        _keysindex = 0;
                        // The key count is taken once, when the loop starts.
                        _keyscount = _keysiter.getSize();
                        state = 56;
                        continue;
                    case 43:
                        state = 57;
                        // Each trigger waits 1 s before and 1 s after its call, so n triggers add
                        // about 2n s. For example, 3 triggers take about 6 s.
                        Common.Sleep(ba, this, 1000);
                        state = 58;
                        return;
                    case 44:
                        state = 45;
                        Common.LogImpl("63735635", "Afterwrite invocations completed", 0);
                        continue;
                    case 45:
                        state = 48;
                        continue;
                    case 47:
                        state = 48;
                        main._toaster._show(loc._alize("Write error. Please Retry"));
                        continue;
                    case 48:
                        state = -1;
                        // A last 100 ms pause before the cleanup in state 60.
                        Common.Sleep(ba, this, 100);
                        state = 60;
                        return;
                    case 49:
                        state = 10;
                        continue;
                    case 50:
                        state = 11;
                        _readytoio = (Boolean) result[0];
                        continue;
                    case 51:
                        state = 15;
                        Common.WaitFor("complete", ba, this, main._field_writeallnextgen());
                        state = 52;
                        return;
                    case 52:
                        state = 15;
                        _result = (Boolean) result[0];
                        Common.Sleep(ba, this, 100);
                        state = 53;
                        return;
                    case 53:
                        state = 15;
                        continue;
                    case 54:
                        state = 24;
                        _result = (Boolean) result[0];
                        continue;
                    case 55:
                        state = 34;
                        _okw = (Boolean) result[0];
                        Common.LogImpl("63735619",
                                "Cycle write completed in "
                                + Common.NumberFormat((DateTime.getNow() - _dnoww) / 1000.0, 1, 2) + "s", 0);
                        continue;
                    case 56:
                        state = 44;
                        if (_keysindex < _keyscount) {
                            state = 43;
                            _k = BA.ObjectToString(_keysiter.Get(_keysindex));
                        }
                        continue;
                    case 57:
                        state = 56;
                        _keysindex++;
                        continue;
                    case 58:
                        // each key names a sub of main that is called after writing
                        state = 57;
                        Common.LogImpl("63735631", "Trigger [AFTER WRITE] invoke : " + _k, 0);
                        // CallSubDelayed queues the call instead of waiting for it to finish, so
                        // the sleep that follows is the only spacing between triggers.
                        Common.CallSubDelayed(ba, main.getObject(), _k);
                        Common.Sleep(ba, this, 1000);
                        state = 59;
                        return;
                    case 59:
                        state = 57;
                        continue;
                    case 60:
                        // restore the UI and release the work status
                        state = -1;
                        statoprog._ignoreuievents = false;
                        main._btnwriteall.setEnabled(true);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btnwriteall.getObject()))
                                .setColor(main._color_pixsysblue);
                        main._btnwriteall.setText(loc._alize("WRITE"));
                        main._syncui();
                        main._progressdialoghide();
                        // Reset after the button and dialog are restored, so the status reads
                        // nonzero until the UI is back.
                        statoprog._work_status = 0;
                        Common.LogImpl("63735652", "Work status changed: " + BA.NumberToString(statoprog._work_status), -65281);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Runs the trigger button's click as a resumable state machine. Each case is one step, `state`
     * names the next step, and a return after Sleep suspends the handler until it is resumed at
     * the state set just after the call.
     */
    public static class ResumableSub_btnTriggerExecute_Click extends BA.ResumableSub {
        main parent;
        ButtonWrapper _s = null;
        B4XViewWrapper _basepan = null;
        B4XViewWrapper _base = null;
        parameter _parametrone = null;
        int _opidx = 0;
        int _cpidx = 0;
        String _triggersub = "";
        String _triggerpar = "";
        parameter _referredpar = null;

        public ResumableSub_btnTriggerExecute_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Every action branch, including an unknown action or a malformed callsub2 value, ends
            // at state 34, so the button always gets re-enabled after the wait. The only exception
            // is the not-connected exit.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0: {
                        state = 1;
                        _s = new ButtonWrapper();
                        _s = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                                (Button) Common.Sender(ba));
                        _basepan = new B4XViewWrapper();
                        _basepan = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getParent().getObject());
                        _base = new B4XViewWrapper();
                        // The sender's parent is the button's panel, and that panel's parent is
                        // the row.
                        _base = _basepan.getParent();
                        // the parameter is stored in the tag of the row's first view
                        _parametrone = (parameter) _base.GetView(0).getTag();
                        // -7829368 is opaque gray (0xFF888888): the button is greyed out while the trigger runs
                        B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getObject());
                        button.SetColorAnimated(500, _color_pixsysblue, -7829368);
                        _s.setEnabled(false);
                        continue;
                    }
                    case 1:
                        state = 34;
                        // Actions are matched case-insensitively, so "CallSub" and "callsub" both
                        // go to the same branch. A value matching none of them skips straight to
                        // the wait.
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("modbus_write")) {
                            state = 3;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("callsub")) {
                            state = 9;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("callsub2")) {
                            state = 11;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("macro")) {
                            state = 19;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("openurl")) {
                            state = 21;
                            continue;
                        }
                        if (_parametrone._trigger_action.toLowerCase(Common.stringLocale).equals("showmessage")) {
                            state = 33;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        // 2 = connected
                        if (statoprog._connection_status != 2) {
                            state = 6;
                        }
                        continue;
                    // Not connected: undoes the greying here and returns directly, so neither the
                    // 3-second wait nor the after-write call happens.
                    case 6: {
                        state = 7;
                        _toaster._show(loc._alize("Not connected"));
                        B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getObject());
                        button.SetColorAnimated(500, -7829368, _color_pixsysblue);
                        _s.setEnabled(true);
                        return;
                    }
                    case 7:
                        state = 34;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("modbus_write", _parametrone._trigger_value, _parametrone._mbaddress);
                        continue;
                    case 9:
                        state = 34;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("callsub", _parametrone._trigger_value, "");
                        continue;
                    case 11:
                        state = 12;
                        _opidx = _parametrone._trigger_value.indexOf("(");
                        // lastIndexOf keeps nested parentheses in the argument. "Sub(f(x))" gives
                        // the argument "f(x)".
                        _cpidx = _parametrone._trigger_value.lastIndexOf(")");
                        continue;
                    case 12:
                        state = 17;
                        // expected form: Sub(arg)
                        if (_opidx >= 0 && _cpidx >= 0 && _cpidx > _opidx) {
                            state = 16;
                            continue;
                        }
                        state = 14;
                        continue;
                    case 14:
                        state = 17;
                        Common.LogImpl("65636126",
                                "callsub2: TRIGGER_VALUE malformato ['" + _parametrone._trigger_value
                                + "'], atteso Sub(arg). Trigger ignorato.", 0);
                        continue;
                    case 16:
                        state = 17;
                        _triggersub = _parametrone._trigger_value.substring(0, _opidx).trim();
                        _triggerpar = _parametrone._trigger_value.substring(_opidx + 1, _cpidx).trim();
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("callsub2", _triggersub, _triggerpar);
                        continue;
                    case 17:
                        state = 34;
                        continue;
                    case 19:
                        state = 34;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        _triggerexecute("macro", _parametrone._trigger_value, "");
                        continue;
                    case 21:
                        state = 22;
                        _logger(loc._alize("Executing") + " [" + _parametrone._trigger_label + "] "
                                + loc._alize("action trigger for") + " [" + _parametrone._pnumber + "] "
                                + _parametrone._pname);
                        continue;
                    case 22:
                        state = 31;
                        // a value starting with "P_" refers to another parameter holding the address
                        if (_parametrone._trigger_value.startsWith("P_")) {
                            state = 24;
                            continue;
                        }
                        state = 30;
                        continue;
                    case 24:
                        state = 25;
                        _referredpar = _connecteddevice._findparameter(_parametrone._trigger_value.trim());
                        continue;
                    case 25:
                        state = 28;
                        // If no referred parameter is initialized, no URL is opened, but the wait
                        // and re-enable still follow.
                        if (_referredpar.IsInitialized()) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        _triggerexecute("openurl", "http://" + _referredpar._value_decoded, "");
                        continue;
                    case 28:
                        state = 31;
                        continue;
                    case 30:
                        state = 31;
                        // A direct value is opened as written, with no scheme added.
                        _triggerexecute("openurl", _parametrone._trigger_value, "");
                        continue;
                    case 31:
                        state = 34;
                        continue;
                    case 33:
                        state = 34;
                        _triggerexecute("showmessage", _parametrone._trigger_value, _parametrone._trigger_label);
                        continue;
                    case 34:
                        state = 35;
                        Common.Sleep(ba, this, 3000);
                        // Set after the Sleep call so the resumption lands on 39. That step
                        // re-enables the button and then moves on to the after-write step.
                        state = 39;
                        return;
                    case 35:
                        state = 38;
                        // An empty name means no after-write sub is configured.
                        if (!_parametrone._trigger_unique_afterwrite.equals("")) {
                            state = 37;
                        }
                        continue;
                    case 37:
                        state = 38;
                        // Delayed, so the after-write sub runs later from the message queue and
                        // not inside this step.
                        Common.CallSubDelayed(ba, main.getObject(), _parametrone._trigger_unique_afterwrite);
                        Common.LogImpl("65636164",
                                "Trigger [AFTER WRITE] invoke : " + _parametrone._trigger_unique_afterwrite, 0);
                        continue;
                    case 38:
                        state = -1;
                        continue;
                    case 39: {
                        state = 35;
                        B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                _s.getObject());
                        button.SetColorAnimated(500, -7829368, _color_pixsysblue);
                        _s.setEnabled(true);
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Test handler. It switches the language acronym to "it" and logs a localized string, then
     * returns in step 0.
     */
    public static class ResumableSub_btnTestAryt_Click extends BA.ResumableSub {
        main parent;
        Map _menus = null;
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        String _k = "";
        int _i = 0;
        parameter _pp = null;
        byte[] _towrite = null;
        byte[] _bytecommand = null;
        byte[] _bdata = null;
        BA.IterableList group10;
        int index10;
        int groupLen10;
        int step16;
        int limit16;

        public ResumableSub_btnTestAryt_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        loc._currentlangacronym = "it";
                        Common.LogImpl("610223618", loc._alize("hello"), 0);
                        return;
                    case 1:
                        state = 4;
                        group10 = _menus.Keys();
                        index10 = 0;
                        groupLen10 = group10.getSize();
                        state = 9;
                        continue;
                    case 3:
                        state = 10;
                        Common.LogImpl("610223633", _k + "->" + BA.ObjectToString(_menus.Get(_k)), 0);
                        continue;
                    case 4:
                        state = 5;
                        _menus.Put("LANG_IT", false);
                        return;
                    case 5:
                        state = 8;
                        step16 = 1;
                        // Inclusive upper bound of size minus one. An empty parameter list gives
                        // -1, so the body never runs.
                        limit16 = _connecteddevice._parametri.getSize() - 1;
                        _i = 0;
                        state = 11;
                        continue;
                    case 7:
                        state = 12;
                        _pp = (parameter) _connecteddevice._parametri.Get(_i);
                        Common.LogImpl("610223659", _pp._pnumber + " = " + _pp._value_decoded, 0);
                        continue;
                    case 8:
                        state = -1;
                        return;
                    case 9:
                        state = 4;
                        if (index10 < groupLen10) {
                            state = 3;
                            _k = BA.ObjectToString(group10.Get(index10));
                        }
                        continue;
                    case 10:
                        state = 9;
                        index10++;
                        continue;
                    case 11:
                        state = 8;
                        // The loop test handles either sign of step. Here step is always 1.
                        if (step16 > 0 && _i <= limit16 || step16 < 0 && _i >= limit16) {
                            state = 7;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _i = 0 + _i + step16;
                        continue;
                    case 13:
                        state = -1;
                        _bdata = (byte[]) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Test handler that times a full cycle read while marking the work status as cycle reading.
     */
    public static class ResumableSub_btnTest_Click extends BA.ResumableSub {
        main parent;
        long _dnow = 0L;
        int _prevwork = 0;
        boolean _ok = false;

        public ResumableSub_btnTest_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // With the cycle manager disabled, it only logs and returns, leaving the
                        // work status untouched.
                        if (!statoprog._cyclemanager_enabled) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.LogImpl("610616842", "btnTest: CycleManager disabilitato, test cicli saltato", 0);
                        return;
                    case 4:
                        state = 5;
                        _dnow = DateTime.getNow();
                        Common.LogImpl("610616847", "Starting Cycle read test", 0);
                        // The previous status is kept only to decide whether to wait first.
                        _prevwork = statoprog._work_status;
                        // 1 = cycle reading
                        statoprog._work_status = 1;
                        continue;
                    case 5:
                        state = 10;
                        // 3 = network work in progress: give it a second first
                        if (_prevwork == 3) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 10;
                        Common.Sleep(ba, this, 1000);
                        // Resumes at 11, which falls through to the read at 10.
                        state = 11;
                        return;
                    case 10:
                        state = -1;
                        _cycles_initialize();
                        // Resumes at 12 when the read raises "complete". Its Boolean result
                        // arrives in result[0].
                        Common.WaitFor("complete", ba, this, _cycles_readall());
                        state = 12;
                        return;
                    case 11:
                        state = 10;
                        continue;
                    case 12:
                        state = -1;
                        _ok = (Boolean) result[0];
                        // 0 = idle
                        statoprog._work_status = 0;
                        _dnow = DateTime.getNow() - _dnow;
                        Common.LogImpl("610616860",
                                "Cycle read completed in " + BA.NumberToString(_dnow / DateTime.TicksPerSecond) + "s", 0);
                        return;
                    default:
                        continue;
                }
            }
        }
    }

/**
 * Reads every field over the current connection, finishes the read, and for main_id 650 or 651
 * also reads the tables.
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
// With no device loaded it returns before any progress dialog is shown.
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
// Type 1 reads the whole chain and type 2 a single device. Any other value only shows a toast,
// with the number appended directly, e.g. "Not connected0".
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
// Returning here leaves no wait pending, so the read-done step never runs on this path.
return;

case 11:
//C
this.state = 12;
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
// The tables are initialized before each read.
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
// the cycles are read with the parameters (serial only)
if (_statoprog._cyclemanager_enabled && _connecteddevice._modbus_cycles_count > 0) {
_cycles_initialize();
Common.WaitFor("complete", ba, this, _cycles_readall());
return;
}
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

public static class ResumableSub_btnBackupManager_Rescan_Click extends BA.ResumableSub {
public ResumableSub_btnBackupManager_Rescan_Click(net.bralalix.pixsyslab.main parent) {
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
this.state = -1;
Common.WaitFor("complete", ba, this, _backup_indexall());
this.state = 1;
return;

case 1:
this.state = -1;
_backupmanager_open();
break;
        }
    }
}
}

/**
 * Brings the window in use (the backup manager when open, else the main form) in front, so the
 * dialog that follows is seen; completes with True.
 */
public static class ResumableSub_BringActiveWindowToFront extends BA.ResumableSub {
public ResumableSub_BringActiveWindowToFront(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
Form _activeform = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_activeform = (_backupmanager.IsInitialized() && _backupmanager.getShowing()) ? _backupmanager : _mainform;
_activeform.setAlwaysOnTop(true);
Common.Sleep(ba, this, 0);
this.state = 1;
return;

case 1:
this.state = -1;
_activeform.setAlwaysOnTop(false);
Common.ReturnFromResumableSub(this, true);
return;
        }
    }
}
}

/**
 * Blinks the serial LED from green back to blue and flips the link colour. The label tag tracks
 * which phase comes next.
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
ledView.SetColorAnimated(10, 0xFF00FF00, _color_pixsysblue);
continue;
}

case 1:
//if
this.state = 6;
// The LED label needs a tag set before the first call, because getTag() is compared directly here.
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
// After 200 ms the link text returns to blue in both branches.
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
 * Opens a link of the startup helper's text in the default browser.
 */
public static class ResumableSub_BBCV_LinkClicked extends BA.ResumableSub {
public ResumableSub_BBCV_LinkClicked(net.bralalix.pixsyslab.main parent, String _url) {
this.parent = parent;
this._url = _url;
}
net.bralalix.pixsyslab.main parent;
String _url;

@Override
public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_toaster._show(loc._alize("Opening link in default browser"));
_fx.ShowExternalDocument(_url);
break;
        }
    }
}
}

/**
 * Resumable rename of the backup file named by the clicked menu item. Any cancel or failure
 * returns early, before the map and menu are touched.
 */
public static class ResumableSub_BackupManager_Rename_Action extends BA.ResumableSub {
public ResumableSub_BackupManager_Rename_Action(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
String _oldname = "";
String _basename = "";
b4xdialog _dlg = null;
b4xinputtemplate _tmpl = null;
int _res = 0;
String _newbase = "";
String _newname = "";
Object _sf = null;
int _result = 0;
JavaObject _joold = null;
JavaObject _jonew = null;
net.bralalix.pixsyslab.main._backupentrydata _bed = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_oldname = main._getfilenamefrommenuitem((MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) Common.Sender(ba)));
Common.LogImpl("66684674","Rename: "+_oldname,0);
_basename = _oldname;
 if (true) break;

case 1:
this.state = 6;
if (_basename.toLowerCase(Common.stringLocale).endsWith(".atr")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
// Drops the last four characters, i.e. the extension, so the dialog shows only the base name:
// "Foo.ATR" becomes "Foo". The check above ignores case, so any casing of ".atr" is stripped.
_basename = _basename.substring((int) (0),(int) (_basename.length()-4));
 if (true) break;

case 6:
this.state = 7;
_dlg = new b4xdialog();
_dlg._initialize(ba,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._backupmanager.getRootPane().getObject())));
_tmpl = new b4xinputtemplate();
_tmpl._initialize(ba);
_tmpl._text = _basename;
_tmpl._lbltitle.setText(loc._alize("Rename")+" "+_basename);
_dlg._buttonsfont = B4XViewWrapper.XUI.CreateDefaultFont(12.0F);
// WaitFor suspends the sub. Execution resumes at state 49, where result[0] holds the dialog
// response.
Common.WaitFor("complete", ba, this, _dlg._showtemplate(_tmpl,loc._alize("Rename"),loc._alize("Cancel"),""));
this.state = 49;
return;
case 49:
this.state = 7;
_res = (Integer) result[0];
if (true) break;

case 7:
this.state = 12;
if (_res!=B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 9;
;}
if (true) break;

case 9:
this.state = 12;
if (true) return ;
if (true) break;

case 12:
this.state = 13;
_newbase = _tmpl._text.trim();
// strip characters that are not allowed in file names
_newbase = Regex.Replace("[\\\\/:*?\"\"<>|]",_newbase,"");
 if (true) break;

case 13:
this.state = 16;
if (_newbase.length()==0) { 
this.state = 15;
;}
 if (true) break;

case 15:
this.state = 16;
main._toaster._show(loc._alize("Invalid file name"));
if (true) return ;
 if (true) break;

case 16:
this.state = 17;
_newname = "";
_newname = _newbase+".atr";
 if (true) break;

case 17:
this.state = 22;
// Compares ignoring case, so renaming "Foo.atr" to "foo" ends here without touching the file.
if (_newname.toLowerCase(Common.stringLocale).equals(_oldname.toLowerCase(Common.stringLocale))) { 
this.state = 19;
;}
 if (true) break;

case 19:
this.state = 22;
if (true) return ;
 if (true) break;

case 22:
this.state = 23;

case 23:
this.state = 38;
if (File.Exists(statoprog._userdatafolder,_newname)) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
_sf = null;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,_newname+"\n"+loc._alize("A file with this name already exists. Overwrite?"),loc._alize("Rename configuration"),loc._alize("Overwrite"),loc._alize("Cancel"),"",(Image) (Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 50;
return;
case 50:
this.state = 26;
_result = (Integer) result[0];
if (true) break;

case 26:
this.state = 31;
if (_result!=B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 28;
;}
if (true) break;

case 28:
this.state = 31;
if (true) return ;
if (true) break;

case 31:
this.state = 32;
if (true) break;

case 32:
this.state = 37;
this.catchState = 36;
this.state = 34;
if (true) break;

case 34:
this.state = 37;
this.catchState = 36;
// The existing target is deleted before renameTo, which would otherwise fail with the target
// present. If the delete throws, state 36 reports the error and the rename is not attempted.
File.Delete(statoprog._userdatafolder,_newname);
 if (true) break;

case 36:
this.state = 37;
this.catchState = 0;
main._toaster._show(loc._alize("Error renaming file")+": "+_newname);
if (true) return ;
 if (true) break;

case 37:
this.state = 38;
this.catchState = 0;
if (true) break;

case 38:
this.state = 39;
_joold = new JavaObject();
_joold.InitializeNewInstance("java.io.File",new Object[]{(Object)(File.Combine(statoprog._userdatafolder,_oldname))});
_jonew = new JavaObject();
_jonew.InitializeNewInstance("java.io.File",new Object[]{(Object)(File.Combine(statoprog._userdatafolder,_newname))});
 if (true) break;

case 39:
this.state = 42;
// renameTo signals failure by returning false rather than throwing, so the result has to be
// checked; the map and menu are then left unchanged.
if (_joold.RunMethod("renameTo",new Object[]{(Object)(_jonew.getObject())}).equals((Object)(false))) { 
this.state = 41;
}if (true) break;

case 41:
this.state = 42;
main._toaster._show(loc._alize("Error renaming file")+": "+_oldname);
if (true) return ;
 if (true) break;

case 42:
this.state = 43;
// The old key is removed first. The new key is added only if the entry data could be built, so a
// file that fails to parse still gets renamed on disk but has no map entry.
main._backupmap.Remove((Object)(_oldname));
_bed = main._backup_buildentrydata(_newname,statoprog._userdatafolder);
 if (true) break;

case 43:
this.state = 48;
if (_bed.IsInitialized) { 
this.state = 45;
}if (true) break;

case 45:
this.state = 48;
main._backupmap.Put((Object)(_newname),(Object)(_bed));
 if (true) break;

case 48:
this.state = -1;
main._menubarmain_backuploadpopulate();
// Set only for this open call and cleared right after, so later openings highlight nothing.
main._backupmanager_highlightfile = _newname;
main._backupmanager_open();
main._backupmanager_highlightfile = "";
if (true) return ;
            }
        } catch (Exception e) {
            // catchState 0 means no try block is active, so the exception propagates. Otherwise
            // execution resumes at the catch state with the exception stored for LastException.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}

/**
 * Resumable delete of the backup file named by the clicked menu item, after the user confirms it.
 */
public static class ResumableSub_BackupManager_Delete_Action extends BA.ResumableSub {
public ResumableSub_BackupManager_Delete_Action(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
String _fname = "";
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_fname = main._getfilenamefrommenuitem((MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) Common.Sender(ba)));
Common.LogImpl("66619138","Delete: "+_fname,0);
// Set before the confirmation and still set if the user cancels.
main._pendingdeletefilename = _fname;
_sf = null;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,loc._alize("Delete this configuration file?")+"\n"+_fname,loc._alize("Delete configuration"),loc._alize("Delete"),loc._alize("Cancel"),"",(Image) (Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 12;
return;
case 12:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 6;
if (_result!=B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
Common.LogImpl("66619144","returning",0);
if (true) return ;
 if (true) break;

case 5:
this.state = 6;
Common.LogImpl("66619147","proceeding",0);
 if (true) break;

case 6:
this.state = 11;
this.catchState = 10;
this.state = 8;
if (true) break;

case 8:
this.state = 11;
this.catchState = 10;
// If deletion throws, state 10 shows the error and returns, leaving the map and menu untouched.
File.Delete(statoprog._userdatafolder,_fname);
 if (true) break;

case 10:
this.state = 11;
this.catchState = 0;
main._toaster._show(loc._alize("Error deleting file")+": "+_fname);
if (true) return ;
 if (true) break;

case 11:
this.state = -1;
this.catchState = 0;
main._backupmap.Remove((Object)(_fname));
main._menubarmain_backuploadpopulate();
main._toaster._show(loc._alize("File deleted")+": "+_fname);
main._backupmanager_open();
if (true) return ;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}

public static class ResumableSub_Backup_SelectDeviceAndLoad extends BA.ResumableSub {
public ResumableSub_Backup_SelectDeviceAndLoad(net.bralalix.pixsyslab.main parent,String _fname) {
this.parent = parent;
this._fname = _fname;
}
net.bralalix.pixsyslab.main parent;
String _fname;
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (statoprog._ignoreuievents==Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 6:
this.state = -1;
Common.LogImpl("67274503","Filepath: "+_fname,0);
Common.WaitFor("complete", ba, this, main._backup_load(_fname));
this.state = 7;
return;
case 7:
this.state = -1;
_esito = (Boolean) result[0];
// Reports what the load returned in _esito, or false when UI events are being ignored.
Common.ReturnFromResumableSub(this,_esito);
return;
}
        }
    }
}

/**
 * Exports the connected device's configuration and writes it, one list item per line, to a chosen
 * .atr file. It returns true only when the write succeeds.
 */
public static class ResumableSub_Backup_Save extends BA.ResumableSub {
public ResumableSub_Backup_Save(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
List _l = null;
FileChooserWrapper _choosy = null;
String _choosed = "";
int _indx = 0;
String _fpath = "";
String _fname = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
if (statoprog._data_loaded==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
main._toaster._show(loc._alize("Save error")+" - "+loc._alize("No values loaded"));
Common.ReturnFromResumableSub(this,Common.False);
return;

case 4:
this.state = 5;
_l = new List();
_l = main._connecteddevice._atr_exportbackup();
 if (true) break;

case 5:
this.state = 8;
// Fewer than three lines is treated as a failed export, and nothing is written.
if (_l.IsInitialized()==Common.False || _l.getSize()<3) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("Save failed. Error generating the configuration backup file"),loc._alize("Save error"));
main._logger(loc._alize("Save failed. Error generating the configuration backup file"));
Common.ReturnFromResumableSub(this,Common.False);
return;

case 8:
this.state = 9;
_choosy = new FileChooserWrapper();
_choosy.Initialize();
_choosy.setInitialDirectory(statoprog._userdatafolder);
_choosy.setInitialFileName(main._connecteddevice._txtname+".atr");
_choosy.SetExtensionFilter(loc._alize("Device configuration backup"),Common.ArrayToList(new String[]{"*.atr"}));
_choosed = "";
_choosed = _choosy.ShowSave(main._mainform);
 if (true) break;

case 9:
this.state = 14;
// An empty result means the chooser was cancelled, and the sub reports false.
if (_choosed.trim().equals("")) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 14;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 14:
this.state = 15;

case 15:
this.state = 20;
// The check is case-sensitive, so "cfg.ATR" is saved as "cfg.ATR.atr".
if (_choosed.endsWith(".atr")==Common.False) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 20;
_choosed = _choosed+".atr";
 if (true) break;

case 20:
this.state = 21;
// split the chosen path into folder and file name
_indx = (int) (0);
// Splits on the last separator. "C:\data\cfg.atr" gives folder "C:\data" and name "cfg.atr".
_indx = Math.max(_choosed.lastIndexOf("\\"), _choosed.lastIndexOf("/"));
_fpath = "";
_fpath = _choosed.substring((int) (0),_indx);
_fname = "";
_fname = _choosed.substring((int) (_indx+1));
 if (true) break;

case 21:
this.state = 26;
this.catchState = 25;
this.state = 23;
if (true) break;

case 23:
this.state = 26;
this.catchState = 25;
File.WriteList(_fpath,_fname,_l);
 if (true) break;

case 25:
this.state = 26;
this.catchState = 0;
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("Save failed. Error generating the configuration backup file"),loc._alize("Save error"));
main._logger(loc._alize("Save failed. Error generating the configuration backup file : "+_choosed));
Common.LogImpl("67340072",BA.ObjectToString(Common.LastException(ba)),0);
Common.ReturnFromResumableSub(this,Common.False);
return;

case 26:
this.state = -1;
this.catchState = 0;
main._toaster._show(loc._alize("Save ok")+Common.CRLF+_choosed);
main._logger(loc._alize("Backup successfully generated : "+_choosed));
Common.ReturnFromResumableSub(this,Common.True);
return;
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}

	/**
	 * Loads a configuration backup for the device and completes with true on success or false on
	 * any abort. Every abort after the busy check clears statoprog._ignoreuievents so that later
	 * loads are not locked out.
	 */
	public static class ResumableSub_Backup_Load extends BA.ResumableSub {
		public ResumableSub_Backup_Load(net.bralalix.pixsyslab.main parent, String _bname) {
			this.parent = parent;
			this._bname = _bname;
		}

		net.bralalix.pixsyslab.main parent;
		String _bname;
		String _atrname = "";
		String _fname = "";
		String _fpath = "";
		boolean _isdefault = false;
		int _loadmode = 0;
		int _indx = 0;
		net.bralalix.pixsyslab.main._backupentrydata _bed = null;
		boolean _esito = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
				case -1:
					Common.ReturnFromResumableSub(this, null);
					return;
				case 0:
					state = 1;
					continue;
				case 1:
					state = 6;
					// Removes the startup helper pane so it does not cover the loaded
					// configuration.
					if (parent._pnlstartuphelper.IsInitialized() && parent._pnlstartuphelper.getVisible()) {
						state = 3;
					}
					continue;
				case 3:
					state = 6;
					parent._pnlstartuphelper.RemoveNodeFromParent();
					continue;
				case 6:
					state = 7;
					continue;
				case 7:
					state = 10;
					// If UI events are already being ignored, another load is in progress. It
					// returns false without touching the flag, because the flag belongs to that
					// running load.
					if (statoprog._ignoreuievents) {
						state = 9;
					}
					continue;
				case 9:
					state = 10;
					Common.ReturnFromResumableSub(this, false);
					return;
				case 10:
					state = 11;
					// The flag is raised before the progress dialog is shown. The short sleep
					// yields so the dialog can appear, then resumes at state 67, which resets the
					// locals before the mode is chosen.
					statoprog._ignoreuievents = true;
					parent._progressdialogshow(loc._alize("Loading configuration..."));
					Common.Sleep(ba, this, 10);
					this.state = 67;
					return;
				case 11:
					// The argument is a full file path, a bare backup file name or a device ATR name
					state = 46;
					// The extension check is case-sensitive, and a path is recognised by a separator.
					if ((_bname.contains("\\") || _bname.contains("/")) && _bname.endsWith(".atr")) {
						state = 13;
					} else if (_bname.endsWith(".atr")) {
						state = 19;
					} else {
						state = 39;
					}
					continue;
				case 13:
					state = 14;
					Common.LogImpl("67012376", "[BACKUP][MODE] Full filepath detected", 0);
					_loadmode = 1;
					// Splits at the last separator, for example "C:\data\x.atr" gives path
					// "C:\data" and name "x.atr".
					_indx = Math.max(_bname.lastIndexOf("\\"), _bname.lastIndexOf("/"));
					_fpath = _bname.substring(0, _indx);
					_fname = _bname.substring(_indx + 1);
					_atrname = parent._backup_getatrnamefromfile(_fpath, _fname);
					continue;
				case 14:
					state = 17;
					// An empty name means no device name could be read from the file, so nothing
					// can be loaded.
					if (_atrname.equals("")) {
						state = 16;
					}
					continue;
				case 16:
					state = 17;
					parent._logger(loc._alize("Error loading device, procedure aborted"));
					parent._xui.MsgboxAsync(ba,
							loc._alize("Error loading device, procedure aborted"),
							loc._alize("Backup load error"));
					parent._progressdialoghide();
					parent._findloadimage("");
					statoprog._ignoreuievents = false;
					Common.ReturnFromResumableSub(this, false);
					return;
				case 17:
					state = 46;
					continue;
				case 19:
					state = 20;
					Common.LogImpl("67012397", "[BACKUP][MODE] Filename only detected", 0);
					_loadmode = 2;
					_fname = _bname;
					continue;
				case 20:
					state = 37;
					if (_fname.startsWith("[DEFAULTS]")) {
						state = 22;
					} else {
						state = 30;
					}
					continue;
				case 22:
					state = 23;
					continue;
				case 23:
					state = 28;
					// A main_id of 0 is treated as no device being identified, so defaults cannot
					// be located.
					if (parent._connecteddevice._main_id != 0) {
						state = 25;
					} else {
						state = 27;
					}
					continue;
				case 25:
					state = 28;
					_atrname = parent._connecteddevice._atrname;
					// For example, main_id 12 and sub_id 3 give "defaults_12_3.atr" in the
					// defaults folder.
					_fname = "defaults_" + BA.NumberToString(parent._connecteddevice._main_id) + "_"
							+ BA.NumberToString(parent._connecteddevice._sub_id) + ".atr";
					_fpath = _defaultsfilepath;
					_isdefault = true;
					Common.LogImpl("67012408", "[BACKUP]Loading default values...", 0);
					continue;
				case 27:
					state = 28;
					// Unlike the other aborts, this one logs the error but shows no message box.
					parent._logger(loc._alize("[BACKUP] Error loading device, procedure aborted"));
					parent._progressdialoghide();
					statoprog._ignoreuievents = false;
					Common.ReturnFromResumableSub(this, false);
					return;
				case 28:
					state = 37;
					continue;
				case 30:
					state = 31;
					continue;
				case 31:
					state = 36;
					// A backup name missing from _backupmap falls back to the "defaults" device
					// name.
					if (parent._backupmap.ContainsKey(_fname)) {
						state = 33;
					} else {
						state = 35;
					}
					continue;
				case 33:
					state = 36;
					_bed = (net.bralalix.pixsyslab.main._backupentrydata) (parent._backupmap.Get(_fname));
					_atrname = _bed.ATRNAME;
					continue;
				case 35:
					state = 36;
					_atrname = "defaults";
					continue;
				case 36:
					state = 37;
					_fpath = statoprog._userdatafolder;
					continue;
				case 37:
					state = 46;
					continue;
				case 39:
					state = 40;
					Common.LogImpl("67012434", "[BACKUP][MODE] ATRNAME detected " + _bname, 0);
					_loadmode = 3;
					continue;
				case 40:
					state = 45;
					if (_bname.startsWith("[DEFAULTS]")) {
						state = 42;
					} else {
						state = 44;
					}
					continue;
				case 42:
					state = 45;
					// For example, "[DEFAULTS]Foo" gives the device name "Foo". Both branches read
					// from the defaults folder.
					_atrname = _bname.replace("[DEFAULTS]", "");
					continue;
				case 44:
					state = 45;
					_atrname = _bname;
					continue;
				case 45:
					state = 46;
					_fpath = _defaultsfilepath;
					_isdefault = true;
					continue;
				case 46:
					// Refuse a backup that belongs to a device other than the connected one
					state = 49;
					// The check runs only when connection_status is 2 and a device object exists.
					// Names are compared case-insensitively after trimming, so a differing case or
					// surrounding spaces do not block the load.
					if (statoprog._connection_status == 2) {
						if (parent._connecteddevice.IsInitialized()) {
							String backupName = _atrname.toLowerCase(Common.stringLocale).trim();
							String connectedName = parent._connecteddevice._atrname.toLowerCase(Common.stringLocale).trim();
							if (!backupName.equals(connectedName)) {
								state = 48;
							}
						}
					}
					continue;
				case 48:
					state = 49;
					parent._logger(loc._alize(
							"Backup load blocked: the backup belongs to a different device than the connected one"));
					parent._xui.MsgboxAsync(ba,
							loc._alize("This backup is for a different device than the one currently connected.")
									+ "\n\n" + loc._alize("Connected device") + ": "
									+ parent._connecteddevice._atrname + "\n"
									+ loc._alize("Backup device") + ": " + _atrname
									+ "\n\n"
									+ loc._alize("Disconnect first to load a configuration for another device."),
							loc._alize("Backup load error"));
					parent._progressdialoghide();
					statoprog._ignoreuievents = false;
					Common.ReturnFromResumableSub(this, false);
					return;
				case 49:
					state = 50;
					// The result is read at state 68. The awaited sub must complete with a
					// Boolean, because unboxing a null result would throw.
					Common.WaitFor("complete", ba, this, parent._device_load(_atrname));
					this.state = 68;
					return;
				case 50:
					state = 53;
					if (!_esito) {
						state = 52;
					}
					continue;
				case 52:
					state = 53;
					parent._logger(loc._alize("[BACKUP] Error loading device, procedure aborted"));
					parent._xui.MsgboxAsync(ba,
							loc._alize("Error loading device, procedure aborted"),
							loc._alize("Backup load error"));
					parent._findloadimage("");
					parent._progressdialoghide();
					statoprog._ignoreuievents = false;
					Common.ReturnFromResumableSub(this, false);
					return;
				case 53:
					state = 56;
					// In ATR-name mode, the defaults file name is built only after _device_load,
					// from the ids the connected device holds at that point.
					if (_loadmode == 3) {
						state = 55;
					}
					continue;
				case 55:
					state = 56;
					_fname = "defaults_" + BA.NumberToString(parent._connecteddevice._main_id) + "_"
							+ BA.NumberToString(parent._connecteddevice._sub_id) + ".atr";
					continue;
				case 56:
					state = 57;
					Common.LogImpl("67012493", "[BACKUP] ATRNAME: " + _atrname + ", File: "
							+ _fname + ", Path: " + _fpath, 0);
					Common.LogImpl("67012496", "[BACKUP] Reading ATR....", 0);
					Common.WaitFor("complete", ba, this,
							parent._connecteddevice._atr_importbackup(_fname, _fpath));
					this.state = 69;
					return;
				case 57:
					state = 60;
					if (!_esito) {
						state = 59;
					}
					continue;
				case 59:
					state = 60;
					parent._logger(loc._alize("[BACKUP] Error importing backup"));
					parent._progressdialoghide();
					statoprog._ignoreuievents = false;
					Common.ReturnFromResumableSub(this, false);
					return;
				case 60:
					state = 61;
					Common.LogImpl("67012506", "[BACKUP] Read ATR complete!", 0);
					// The flag is raised again while the parameter list refreshes. It is cleared
					// at state 72 together with marking the data as loaded.
					statoprog._ignoreuievents = true;
					Common.Sleep(ba, this, 10);
					this.state = 70;
					return;
				case 61:
					state = 66;
					if (_isdefault) {
						state = 63;
					} else {
						state = 65;
					}
					continue;
				case 63:
					state = 66;
					statoprog._data_source = "ATR_DEFAULTS";
					parent._mainform.setTitle("DEFAULTS: " + parent._connecteddevice._txtname);
					continue;
				case 65:
					state = 66;
					parent._mainform.setTitle(_fname);
					continue;
				case 66:
					// The sleep resumes at state 73. The -1 written first is overwritten before
					// the resume.
					state = -1;
					Common.Sleep(ba, this, 10);
					this.state = 73;
					return;
				case 67:
					state = 11;
					_atrname = "";
					_fname = "";
					_fpath = "";
					_isdefault = false;
					_loadmode = -1;
					Common.LogImpl("67012370", "[BACKUP] Backup_Load called with: " + _bname, 0);
					continue;
				case 68:
					state = 50;
					_esito = ((Boolean) result[0]);
					continue;
				case 69:
					state = 57;
					_esito = ((Boolean) result[0]);
					continue;
				case 70:
					state = 61;
					Common.WaitFor("complete", ba, this, parent._parlist_updatevalues());
					this.state = 71;
					return;
				case 71:
					state = 61;
					_esito = ((Boolean) result[0]);
					Common.Sleep(ba, this, 10);
					this.state = 72;
					return;
				case 72:
					state = 61;
					statoprog._ignoreuievents = false;
					statoprog._data_loaded = true;
					continue;
				case 73:
					state = -1;
					parent._progressdialoghide();
					Common.LogImpl("67012530", "[BACKUP] Load completed successfully", 0);
					Common.Sleep(ba, this, 10);
					this.state = 74;
					return;
				case 74:
					state = -1;
					// The toast is shown only on the fully successful path, after the progress
					// dialog is hidden.
					parent._toaster._show(loc._alize("Loading complete for ")
							+ parent._connecteddevice._txtname);
					Common.ReturnFromResumableSub(this, true);
					return;
				default:
					continue;
				}
			}
		}
	}

	/**
	 * Handles a backup menu item. The item's tag carries the backup name passed on to the load.
	 */
	public static class ResumableSub_Backup_MenuSelected_Action extends BA.ResumableSub {
		public ResumableSub_Backup_MenuSelected_Action(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}

		net.bralalix.pixsyslab.main parent;
		MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
		boolean _result = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
				case -1:
					return;
				case 0:
					state = -1;
					_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
					_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) (AbsObjectWrapper
							.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
									(MenuItem) (Common.Sender(ba))));
					Common.LogImpl("68323074",
							"Selected backup to load:" + BA.ObjectToString(_mi.getTag()), 0);
					parent._progressdialogshow(
							loc._alize("Loading") + ": " + BA.ObjectToString(_mi.getTag()));
					Common.WaitFor("complete", ba, this,
							parent._backup_selectdeviceandload(BA.ObjectToString(_mi.getTag())));
					this.state = 1;
					return;
				case 1:
					state = -1;
					_result = ((Boolean) result[0]);
					// The dialog is hidden whatever the result of the load.
					parent._progressdialoghide();
					continue;
				default:
					continue;
				}
			}
		}
	}

	public static class _backupentrydata {
		public boolean IsInitialized;
		public String FileName;
		public String FilePath;
		public long CreationDate;
		public String ATRNAME;
		public String ImageFile;
		public String SourceOS;
		public String SourceApplication;
		public String SourceAppVersion;
		public int FormatRev;

		/**
		 * Resets every field to empty or zero and marks the entry as initialized.
		 */
		public void Initialize() {
			IsInitialized = true;
			FileName = "";
			FilePath = "";
			CreationDate = 0L;
			ATRNAME = "";
			ImageFile = "";
			SourceOS = "";
			SourceApplication = "";
			SourceAppVersion = "";
			FormatRev = 0;
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	/**
	 * Resumable sub that reads device ID registers over the serial connection and returns a copy
	 * of the first matching descriptor; it waits on the "DoneOrTimeout" event for each read.
	 */
	public static class ResumableSub_AutoSelectDevice extends BA.ResumableSub {
		public ResumableSub_AutoSelectDevice(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		Map _offset_id_map;
		int _i;
		_mbdescriptor _mbd;
		String _id_off;
		short _red_id;
		_mbdescriptor _retmbd;
		short _red_subid;
		_mbdescriptor _nullmbd;
        int step3;
        int limit3;
        BA.IterableList group9;
        int index9;
        int groupLen9;
        int step14;
        int limit14;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {

case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// collect the distinct register offsets that hold a device ID
_offset_id_map = new Map();
_offset_id_map.Initialize();
if (true) break;

case 1:
this.state = 8;
this.step3 = 1;
// The limit is size-1, so an empty descriptor list skips this loop, no register is read, and the
// uninitialized descriptor is returned.
this.limit3 = (int) (_mbdescriptors.getSize()-1);
_i = (int) (0) ;
this.state = 30;
if (true) break;

case 30:
this.state = 8;
if ((step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3)) this.state = 3;
if (true) break;

case 31:
this.state = 30;
_i = 0 + _i + step3 ;
if (true) break;

case 3:
this.state = 4;
_mbd = (_mbdescriptor) (_mbdescriptors.Get(_i));
if (true) break;

case 4:
this.state = 7;
// The map serves as a set; only the keys matter and the empty-string value is never read.
if (_offset_id_map.ContainsKey((Object)(_mbd.id_offset))==false) { 
this.state = 6;
} if (true) break;

case 6:
this.state = 7;
_offset_id_map.Put((Object)(_mbd.id_offset),(Object)(""));
 if (true) break;

case 7:
this.state = 31;
if (true) break;

case 8:
this.state = 29;
// Each distinct offset is read once, however many descriptors share it.
this.group9 = _offset_id_map.Keys();
this.index9 = 0;
this.groupLen9 = group9.getSize();
this.state = 32;
if (true) break;

case 32:
this.state = 29;
if (index9 < groupLen9) {
this.state = 10;
_id_off = BA.ObjectToString(group9.Get(index9));}
if (true) break;

case 33:
this.state = 32;
index9++;
if (true) break;

case 10:
this.state = 11;
Common.LogImpl("61835022","[AUTOSELECT DEVICE] checking ID @" + _id_off,0);
// The key comes back as a string, so it is parsed and truncated to an int register offset.
_sc._readshort((int)(Double.parseDouble(_id_off)),"DoneOrTimeout");
Common.WaitFor("doneortimeout", ba, this, null);
this.state = 34;
return;
case 34:
this.state = 11;
// The "DoneOrTimeout" event must pass a Short as its first argument, or this cast throws.
_red_id = (Short) result[0];
_logger("ID: "+BA.NumberToString(_red_id));
if (true) break;

case 11:
this.state = 28;
this.step14 = 1;
this.limit14 = (int) (_mbdescriptors.getSize()-1);
_i = (int) (0) ;
this.state = 35;
if (true) break;

case 35:
this.state = 28;
if ((step14 > 0 && _i <= limit14) || (step14 < 0 && _i >= limit14)) this.state = 13;
if (true) break;

case 36:
this.state = 35;
_i = 0 + _i + step14 ;
if (true) break;

case 13:
this.state = 14;
_mbd = (_mbdescriptor) (_mbdescriptors.Get(_i));
if (true) break;

case 14:
this.state = 27;
// Every descriptor read at this offset is compared with the value read, in list order, and the
// first full match wins.
if (_mbd.id_offset==(int)(Double.parseDouble(_id_off)) && _mbd.id==_red_id) { 
this.state = 16;
}
if (true) break;

case 16:
this.state = 17;

case 17:
this.state = 26;
// a subid of -1 means the device has no sub ID to read
if (_mbd.subid==-1) { 
this.state = 19;
} else {
this.state = 21;
}
if (true) break;

case 19:
this.state = 26;
// A new descriptor is returned, so the list entry is never handed out. Its product maps are the
// empty ones from Initialize, not the source's maps.
_retmbd = new _mbdescriptor();
_retmbd.Initialize();
_retmbd.id = _mbd.id;
_retmbd.id_offset = _mbd.id_offset;
_retmbd.name = _mbd.name;
_retmbd.subid = (int) (0);
_retmbd.subid_offset = _mbd.subid_offset;
_retmbd.image = _mbd.image;
Common.ReturnFromResumableSub(this, _retmbd);
return;

case 21:
this.state = 22;
_sc._readshort(_mbd.subid_offset,"DoneOrTimeout");
Common.WaitFor("doneortimeout", ba, this, null);
this.state = 37;
return;
case 37:
this.state = 22;
_red_subid = (Short) result[0];
_logger("SubID: "+BA.NumberToString(_red_subid));
if (true) break;

case 22:
this.state = 25;
// On a sub ID mismatch the scan continues with the remaining descriptors that share this ID.
if (_red_subid==_mbd.subid) { 
this.state = 24;
}
if (true) break;

case 24:
this.state = 25;
_retmbd = new _mbdescriptor();
_retmbd.Initialize();
_retmbd.id = _mbd.id;
_retmbd.id_offset = _mbd.id_offset;
_retmbd.name = _mbd.name;
_retmbd.subid = _mbd.subid;
_retmbd.subid_offset = _mbd.subid_offset;
_retmbd.image = _mbd.image;
Common.ReturnFromResumableSub(this, _retmbd);
return;

case 25:
this.state = 26;

case 26:
this.state = 27;

case 27:
this.state = 36;
if (true) break;

case 28:
this.state = 33;
if (true) break;

case 29:
this.state = -1;
// an uninitialized descriptor signals that no device matched
_nullmbd = new _mbdescriptor();
Common.ReturnFromResumableSub(this, _nullmbd);
return;

default:
if (true) break;
            }
            }
        }
    }

    /**
     * Rebuilds the backup index from the user data folder and the defaults index from the defaults
     * folder, then returns true.
     */
    public static class ResumableSub_Backup_IndexAll extends BA.ResumableSub {
        public ResumableSub_Backup_IndexAll(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;
        boolean _success;
        List _files;
        int _i;
        String _fname;
        _backupentrydata _bed;
        List _templist;
        String _firstrow;
        double _cutindex;
        String _atrname;
        int step6;
        int limit6;
        int step14;
        int limit14;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {

case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// Clear below needs an initialized map, so an uninitialized one is set up first.
if (_backupmap.IsInitialized()==Common.False) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
_backupmap.Initialize();
if (true) break;

case 6:
this.state = 7;

case 7:
this.state = 12;
if (_defaultsmap.IsInitialized()==Common.False) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 12;
_defaultsmap.Initialize();
if (true) break;

case 12:
this.state = 13;
// avoid duplicates
_backupmap.Clear();
_defaultsmap.Clear();
Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba,_statoprog._userdatafolder));
this.state = 39;
return;
case 39:
this.state = 13;
_success = (Boolean) result[0];
_files = (List) result[1];
// A failed listing skips the folder.
if (_success==Common.False) this.state = 26;
if (true) break;

case 13:
this.state = 26;
this.step6 = 1;
this.limit6 = (int) (_files.getSize()-1);
_i = (int) (0) ;
this.state = 40;
if (true) break;

case 40:
this.state = 26;
if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 15;
if (true) break;

case 41:
this.state = 40;
_i = ((int)(0 + _i + step6)) ;
if (true) break;

case 15:
this.state = 16;
_fname = BA.ObjectToString(_files.Get((int) (_i)));
if (true) break;

case 16:
this.state = 25;
if (_fname.endsWith(".atr")) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
// Entries that come back uninitialized are left out of the index.
_bed = _backup_buildentrydata(_fname,_statoprog._userdatafolder);
if (true) break;

case 19:
this.state = 24;
if (_bed.IsInitialized) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 24;
_backupmap.Put((Object)(_fname),(Object)(_bed));
 if (true) break;

case 24:
this.state = 25;
if (true) break;

case 25:
this.state = 41;
if (true) break;

case 26:
this.state = 27;
Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba,_defaultsfilepath));
this.state = 42;
return;
case 42:
this.state = 27;
_success = (Boolean) result[0];
_files = (List) result[1];
if (_success==Common.False) this.state = 38;
if (true) break;

case 27:
this.state = 38;
this.step14 = 1;
this.limit14 = (int) (_files.getSize()-1);
_i = (int) (0) ;
this.state = 43;
if (true) break;

case 43:
this.state = 38;
if ((step14 > 0 && _i <= limit14) || (step14 < 0 && _i >= limit14)) this.state = 29;
if (true) break;

case 44:
this.state = 43;
_i = ((int)(0 + _i + step14)) ;
if (true) break;

case 29:
this.state = 30;
_fname = BA.ObjectToString(_files.Get((int) (_i)));
if (true) break;

case 30:
this.state = 37;
// Only files named "defaults_*.atr" count as defaults configurations.
if (_fname.startsWith("defaults_") && _fname.endsWith(".atr")) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 33;
_templist = new List();
_templist = File.ReadList(_defaultsfilepath,BA.ObjectToString(_files.Get(_i)));
// The first row alone decides whether the file names a device. An empty file has none.
_firstrow = _templist.getSize() > 0 ? BA.ObjectToString(_templist.Get((int) (0))) : "";
if (true) break;

case 33:
this.state = 36;
if (_firstrow.contains("Device") || _firstrow.contains("device")) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
// The name starts after the last tab or '=', whichever is later. For example, "Device\tX200" gives
// index 6, substring "X200".
_cutindex = Common.Max(_firstrow.lastIndexOf("\t"),_firstrow.lastIndexOf("="));
_atrname = _firstrow.substring((int) (_cutindex) + 1).trim();
_defaultsmap.Put((Object)(_fname),(Object)(_atrname));
 if (true) break;

case 36:
this.state = 37;
if (true) break;

case 37:
this.state = 44;
if (true) break;

case 38:
this.state = -1;
// The count covers the backup map only, not the defaults map.
_logger(loc._alize("[STARTUP] Total .atr configurations found")+": "+BA.NumberToString(_backupmap.getSize()));
// Reached only after both folders have been scanned.
Common.ReturnFromResumableSub(this, true);
return;

default:
if (true) break;
            }
            }
        }
    }

	// Startup sequence as a resumable state machine: Sleep and WaitFor return and resume at the stored state.
	public static class ResumableSub_AppStart extends BA.ResumableSub {
		public ResumableSub_AppStart(main parent,Form _form1,String[] _args) {
			this.parent = parent;
			this._form1 = _form1;
			this._args = _args;
		}
		main parent;
		Form _form1;
		String[] _args;
		boolean _resbool = false;
		anywheresoftware.b4j.object.JavaObject _jo = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = 1;
parent._appname = "MyAcme LAB";
parent._appname_mobile = "MyAcme MOBILE";
parent._appversion = "1.36";
parent._appvendor = "Acme Instruments";
// The user data folder and kvs.dat both follow _appname, so renaming the app moves where settings
// and backups are looked for.
parent._statoprog._userdatafolder = anywheresoftware.b4a.keywords.Common.File.DirData(parent._appname);
parent._mainform = _form1;
parent._mainform.getRootPane().LoadLayout(ba,"Layout1");
parent._mainform.Show();
parent._mainform.setTitle(parent._appname+"  v."+parent._appversion);
parent._mainform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
if (true) break;

case 1:
// State 4 is the join point; it moves to 3 only when kvs is not yet initialized.
this.state = 4;
if (parent._kvs.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
parent._kvs._initialize(ba,anywheresoftware.b4a.keywords.Common.File.DirData(parent._appname),"kvs.dat");
 if (true) break;

case 4:
this.state = 5;
_showsplashscreen();
_initgraphics();
parent._logform.Initialize(ba,"LogForm",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (900)));
parent._logform.SetFormStyle("DECORATED");
parent._logform.getRootPane().LoadLayout(ba,"LogForm");
parent._logform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._remotedevicesform.Initialize(ba,"RemoteDevicesForm",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (450)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)));
parent._remotedevicesform.SetFormStyle("DECORATED");
parent._remotedevicesform.getRootPane().LoadLayout(ba,"RemoteDevicesForm");
// _mainform must already hold _form1.
parent._remotedevicesform.SetOwner(parent._mainform);
parent._remotedevicesform.setBackColor(parent._fx.Colors.White);
parent._remotedevicesform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._backupmanager.Initialize(ba,"BackupManager",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)));
parent._backupmanager.SetFormStyle("DECORATED");
parent._backupmanager.getRootPane().LoadLayout(ba,"BackupManager_Layout");
parent._backupmanager.setBackColor(parent._fx.Colors.White);
parent._backupmanager.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._digitalfont = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix7segs.ttf",(double) (15)).getObject()),(float) (15));
parent._digitalfont_title = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix7segs.ttf",(double) (20)).getObject()),(float) (20));
parent._digitalvaluefont = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix11segs.ttf",(double) (15)).getObject()),(float) (15));
// Uses whatever _tabfontsize holds at this point; its declared default is 0, so it must be set
// before this line.
parent._groupfont = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.CreateFont("Arial",(double) (parent._tabfontsize),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False).getObject()),(float) (parent._tabfontsize));
parent._tabpages.Initialize();
// Same rule for _tabwidth and _tabheight, which default to 0.
_settabssettings(parent._tabhost,parent._tabwidth,parent._tabheight,"LEFT");
parent._dragpanel_mainform.Initialize(ba,(Object)(parent._mainform.getRootPane().getObject()),"Drag_Main");
// Needs the BackupManager form initialized above, since it attaches to that form's root pane.
parent._dragpanel_backupmanager.Initialize(ba,(Object)(parent._backupmanager.getRootPane().getObject()),"Drag_BackupManager");
parent._textengine._initialize(ba,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),parent._mainform.getRootPane().getObject()));
_xml_loadconfigurations();
 if (true) break;

case 5:
this.state = 10;
if (parent._kvs.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 7;
;}
if (true) break;

case 7:
this.state = 10;
// Reached only if kvs still reports uninitialized after the DirData attempt; it runs before
// SetDataFolder below, so the default folder may differ from the later data folder.
parent._kvs._initialize(ba,parent._xui.getDefaultFolder(),"kvs.dat");
 if (true) break;

case 10:
this.state = 11;
;
if (true) break;

case 11:
this.state = 16;
// A failed load is only logged; startup continues with whatever _mbdescriptors holds.
if (parent._mbdescriptors_load(parent._json_devices_filename)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 13:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("6262227","[STARTUP] Failed to load devices.json",0);
 if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("6262229","[STARTUP] Loaded tot descriptors: "+BA.NumberToString(parent._mbdescriptors.getSize()),0);
 if (true) break;

case 16:
this.state = 17;
;
// Returns to the message loop for 50 ms and resumes at state 21; the state = 17 lines before each
// return are overwritten right after.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 21;
return;

case 21:
this.state = 17;
;
parent._statoprog._settings_load();
_logger(parent._loc._alize("[STARTUP] Configurations backup folder: ")+parent._statoprog._userdatafolder);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._backup_indexall());
this.state = 22;
return;

case 22:
this.state = 17;
// Throws if backup_indexall completes with anything other than a Boolean in its first result.
_resbool = (Boolean) result[0];
;
parent._toaster._initialize(ba,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),parent._mainform.getRootPane().getObject()));
// Set only after the kvs fallback, so moving this earlier changes where a fallback kvs.dat is
// created.
parent._xui.SetDataFolder("MyAcmeLAB");
// Set only after the backup index wait, so dates formatted before this point use the previous
// format.
DateTime.setDateFormat("dd.MM.yyyy");
parent._rdvisuconfiguration._setchecked(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 23;
return;

case 23:
this.state = 17;
;
_menubarmain_backuploadpopulate();
// Raises EventTimer events every 1000 ms from here on.
parent._eventtimer.Initialize(ba,"EventTimer",(long) (1000));
parent._eventtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 24;
return;

case 24:
this.state = 17;
;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 25;
return;

case 25:
this.state = 17;
;
_jo = new anywheresoftware.b4j.object.JavaObject();
// Resolved by name at run time, so renaming this class or its static fixTabScrollDirection method
// fails only when this line runs, not at compile time.
_jo.InitializeStatic("net.bralalix.pixsyslab.main");
_jo.RunMethod("fixTabScrollDirection",new Object[]{(Object)(parent._tabhost.getObject())});
parent._udpmodbus._initialize(ba);
if (true) break;

case 17:
this.state = 20;
// Read after _settings_load, so the flag reflects the loaded settings; discovery starts only when
// it is True.
if (parent._statoprog._remote_discovery_enabled==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 19;
;}
if (true) break;

case 19:
this.state = 20;
parent._udpmodbus._discoverystart();
 if (true) break;

case 20:
this.state = -1;
;
// Language and key listener are set last, after every other startup step has run.
_setlanguage();
_addkeypressedlistener(parent._mainform);
if (true) break;

            }
        }
    }
}
}
