/*
 * Holds the application's shared state as static fields and provides routines for a centered
 * loading panel and three device table windows. _process_globals gives each field its starting
 * value, so it must run before any other method reads these fields. The table-open methods set up
 * the table objects on first use. If a table's window is already showing, they redraw it and raise
 * it; otherwise they show it. The reset method reverts the table whose key matches a given
 * parameter, chosen by the connected device's id, and the close method shuts any showing table
 * window and puts a fresh instance in its place.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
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
import b4j.example.customlistview;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.Label;

/**
 * Extends the JavaFX Application class, but every field and method here is static, so a single
 * copy of this state is shared across the whole process and every caller sees the same forms,
 * connection objects and flags.
 */
public class main  extends Application{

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
	public static String _appversion;
	public static String _appvendor;
	public static double _tabwidth;
	public static double _tabheight;
	public static int _tabfontsize;
	public static double _tabimagesize;
	public static String _xmlfilepath;
	public static String _defaultsfilepath;
	public static String _iconfilepath;
	public static String _json_devices_filename;
	public static String _lang;
	public static boolean _menus_autoconnect;
	public static boolean _menus_autoselect;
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
    public static LabelWrapper _lblpnumber;
	public static LabelWrapper _lblfoot_serialled;
	public static TextInputControlWrapper.TextFieldWrapper _txtfpval;
    public static b4xfloattextfield _edtvalue;
    public static ComboBoxWrapper _cmbvalue;
    /**
     * Starts false; a flag that UI event handlers elsewhere can test so that changes made from
     * code are not handled as if the user had made them.
     */
    public static boolean _ignoreuievents;
	public static LabelWrapper _lblpchanged;
	public static ButtonWrapper _btnwriteall;
	public static B4XViewWrapper _loader;
	/**
	 * Starts false alongside the loader panel; the loader itself is tested with IsInitialized
	 * rather than through this flag.
	 */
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
	public static Timer _eventtimer;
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
	public static LabelWrapper _lblparinfonumbersengunit;
	public static TextInputControlWrapper.TextFieldWrapper _edtparinfonumbersset;
	public static ImageViewWrapper _imglogodevice;
	public static B4JDragToMePaneView _dragpanel;
	public static LabelWrapper _lblgroup;
	public static b4xradiobutton _rdvisuconfiguration;
	public static b4xradiobutton _rdvisulivedata;
	public static PaneWrapper.ConcretePaneWrapper _pnlvisuselector;
	public static PaneWrapper.ConcretePaneWrapper _pnllivedata;

	/**
	 * Assigns a starting value to each static field in the order declared and returns an empty
	 * string. It must run once before any UI or connection method touches these fields; a field
	 * read before this runs still holds the Java default, null for wrappers, which would fail on
	 * first use. Wrappers are only constructed here, not attached to views; layouts or later setup
	 * calls do that.
	 */
	public static String _process_globals() throws Exception{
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
		// The version string shown by the application; changing it here changes it everywhere this
		// field is read.
		_appversion = "1.25";
		_appvendor = "Bralalix s.r.l";
		_tabwidth = 200;
		_tabheight = 25;
		_tabfontsize = 14;
		_tabimagesize = 48;
		// All three folder paths are relative ("../files/..."), so they are resolved against the
		// process's working directory, not against the location of the jar.
		_xmlfilepath = "../files/cryptedxmls";
		_defaultsfilepath = "../files/atr";
		_iconfilepath = "../files/icons";
		_json_devices_filename = "devices.json";
		_lang = "EN";
		_menus_autoconnect = true;
		_menus_autoselect = true;
		_digitalfont = new B4XViewWrapper.B4XFont();
		_digitalvaluefont = new B4XViewWrapper.B4XFont();
		_digitalfont_title = new B4XViewWrapper.B4XFont();
		_groupfont = new B4XViewWrapper.B4XFont();
		// A fully opaque ARGB integer, since the top byte is 0xff; dropping that byte to 0x00
		// would make the colour transparent.
		_color_pixsysblue = 0xff333366;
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
		// Minimum height of variable fields in list rows, 40 before any DipToCurrent scaling is
		// applied by its users.
		_var_field_min_height = 40;
		_clvgroup = new customlistview();
		_lblpnumber = new LabelWrapper();
		_lblfoot_serialled = new LabelWrapper();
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
		_eventtimer = new Timer();
		// Firmware revision starts as the string "100" until a device reports its own.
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
		_modifiedcounter = 0;
		_btnwritemodified = new ButtonWrapper();
		_lblwritemodifiedcounter = new LabelWrapper();
		_globalsettingsdialog = new b4xdialog();
		_b4xloadingindicator1 = new b4xloadingindicator();
		_edtglobalsettings_pollingtimeout = new TextInputControlWrapper.TextFieldWrapper();
		_edtglobalsettings_pollinginterval = new TextInputControlWrapper.TextFieldWrapper();
		_lblglobalsettings_appfolder = new LabelWrapper();
		_udpmodbus = new udpmb();
		_clvtablehost = new customlistview();
		_clvremotedevices = new customlistview();
		_btnshowremotedevices = new ButtonWrapper();
		_lblremotedevice_port = new LabelWrapper();
		_lblremotedevice_model = new LabelWrapper();
		_lblremotedevice_fwrev = new LabelWrapper();
		_lblremotedevice_name = new LabelWrapper();
		_lblremotedevice_ip = new LabelWrapper();
		_pnlremotedevicesavailable = new PaneWrapper.ConcretePaneWrapper();
		_lblremotedevices_header = new LabelWrapper();
		_tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
		_tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
		_tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl();
		_pnlremotedeviceslisting = new PaneWrapper.ConcretePaneWrapper();
		_btnremotedevice_connect = new ButtonWrapper();
		_btntest = new ButtonWrapper();
		_chkusebroadcast = new CheckboxWrapper();
		_cmbremotedevicesform_netinterfaces = new ComboBoxWrapper();
		_mudprecentpackets = new Map();
		_tmrudpfiltercleanup = new Timer();
		// Settings for the recent-UDP-packet map and its cleanup timer: at most 100 entries, a
		// decay value of 5000 and a cleanup interval of 1000, all stored as plain integers here.
		_udp_filter_max_size = 100;
		_udp_filter_decay_time = 5000;
		_udp_filter_cleanup_interval = 1000;
		_lblremotedevice_mac = new LabelWrapper();
		return "";
	}

	/**
	 * Hides the loading panel through a resumable sub started with no parent, so this call returns
	 * at the sub's first wait point and the caller does not wait for the hide to finish.
	 */
	public static void _progressdialoghide() throws Exception{
		new ResumableSub_ProgressDialogHide(null).resume(ba, null);
	}

	/**
	 * Mouse-click handler that lets the user dismiss the loading panel by clicking it; it simply
	 * delegates to _progressdialoghide.
	 */
	public static String _progressdialoghide_mouseclicked(NodeWrapper.MouseEventWrapper event) throws Exception{
		_progressdialoghide();
		return "";
	}

	/**
	 * Shows the loading panel with the given message, centered on the main form at 300 by 100 dip.
	 * On the first call it creates the panel, loads the "loading" layout into it and adds it to
	 * the root pane. Later calls reuse the same panel and only reposition, enable, show and raise
	 * it, so the layout is loaded just once.
	 */
	public static String _progressdialogshow(String message) throws Exception{
		B4XViewWrapper viewwrapper = null;
		LabelWrapper labelwrapper = null;
		if (_loader.IsInitialized()==false) {
			_loader = new B4XViewWrapper();
			_loader = _xui.CreatePanel(ba, "");
			_loader.IsInitialized();
			// Sizes the new panel before loading the layout so the layout's views are laid out
			// against 300 by 100 dip rather than a zero size.
			_loader.SetLayoutAnimated((int) (0), (double) (0), (double) (0), Common.DipToCurrent((int) (300)), Common.DipToCurrent((int) (100)));
			_loader.LoadLayout("loading",ba);
			// Left edge is half the form width minus half the panel width, and top edge is half
			// the window height minus half the panel height. For example, with an 800 wide and 600
			// high window at scale 1: x = 400 - 150 = 250 and y = 300 - 50 = 250.
			_mainform.getRootPane().AddNode((Node)(_loader.getObject()),_mainform.getWidth() /*double*/ /2-Common.DipToCurrent((int) (300/(double)2)),_mainform.getWindowHeight() /*double*/ /2-Common.DipToCurrent((int) (100/(double)2)),Common.DipToCurrent((int) (300)),Common.DipToCurrent((int) (100)));
		}
		else
		{
			// Recomputes the centered position on each show, so a window resized since the last
			// call still gets the panel in its middle.
			_loader.SetLayoutAnimated((int) (0),_mainform.getWidth() /*double*/ /2-Common.DipToCurrent((int) (300/(double)2)),_mainform.getWindowHeight() /*double*/ /2-Common.DipToCurrent((int) (100/(double)2)),Common.DipToCurrent((int) (300)),Common.DipToCurrent((int) (100)));
			_loader.setEnabled(true);
			_loader.setVisible(true);
			// Raising the panel is needed because nodes added to the root pane after the first
			// show would otherwise be drawn on top of it.
			_loader.BringToFront();
		}
		// Walks every descendant view of the panel looking for the one tagged "MESSAGGIO". That
		// view is cast to a JavaFX Label and given the message, and the loop stops at the first
		// match, so only one label is updated. If no view carries that tag, the panel is shown
		// with its previous text.
		BA.IterableList group2 = _loader.GetAllViewsRecursive();
		int groupLen2 = group2.getSize();
		for (int index2 = 0;index2 < groupLen2 ;index2++){
			viewwrapper = new B4XViewWrapper();
			viewwrapper = (B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(viewwrapper, group2.Get(index2)));
			if ((viewwrapper.getTag()).equals((Object)("MESSAGGIO")) == true) {
				labelwrapper = new LabelWrapper();
				labelwrapper = (LabelWrapper)(AbsObjectWrapper.ConvertToWrapper(labelwrapper, (Label)(viewwrapper.getObject())));
				labelwrapper.setText(message);

				//exit loop
				break;
			}
		}
		return "";
	}

	/**
	 * Starts the GSDML generation as a resumable sub with no parent; this call returns at the
	 * sub's first wait point, so callers must not expect the file to exist when it returns.
	 */
	public static void _remotedevice_cnv520_generategsdml() throws Exception{
new ResumableSub_RemoteDevice_CNV520_GenerateGSDML(null).resume(ba, null);
	}

	public static void _zip_zipresult(int result,String msg) throws Exception{
	}

	/**
	 * Opens the input table window. If either the input or the output table object is not
	 * initialized yet, both are set up together through _remotedevice_cnv520_tables_initialize. If
	 * the window is already showing, the table is redrawn and the window is brought forward
	 * instead of being opened a second time.
	 */
	public static String _remotedevice_cnv520_opentable_input() throws Exception{
		if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized() == false | _tabella_output_cnv520_21ad_pnetrtu.IsInitialized() == false) {
			_remotedevice_cnv520_tables_initialize();
		}
		if (_tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized() == true && _tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing() == true) {
			_tabella_input_cnv520_21ad_pnetrtu._table_draw();
			// Switching always-on-top on and then straight off raises the existing window above
			// other windows without leaving it pinned there.
			_tabella_input_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(true);
			_tabella_input_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(false);
			_logger("[TABLE] Input Table is already open");
		}
		else {
			_tabella_input_cnv520_21ad_pnetrtu._show();
			_logger("[TABLE] Input Table Open");
		}

		return "";
	}

	/**
	 * Same flow as the input table, but for the single omni table, which has its own
	 * initialization check that is independent of the input and output tables.
	 */
	public static String _remotedevice_cnv520_opentable_omni() throws Exception{
		if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized() == false) {
			_remotedevice_cnv520_tables_initialize();
		}

		if (_tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized() == true && _tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing() == true) {
			_tabella_omni_cnv520_21ad_tcpsl._table_draw();
			_logger("[TABLE] is already open");
				_tabella_omni_cnv520_21ad_tcpsl._tableform.setAlwaysOnTop(true);
				_tabella_omni_cnv520_21ad_tcpsl._tableform.setAlwaysOnTop(false);
		}
		else {
			_tabella_omni_cnv520_21ad_tcpsl._show();
			_logger("[TABLE] Open");
		}

		return "";
	}

	/**
	 * Output-table counterpart of the input-table opener; it uses the same combined check on both
	 * tables, so opening either table initializes both.
	 */
	public static String _remotedevice_cnv520_opentable_output() throws Exception{

		if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized() == false | _tabella_output_cnv520_21ad_pnetrtu.IsInitialized() == false) {
			_remotedevice_cnv520_tables_initialize();
		}

		if (_tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized() == true && _tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing() == true) {
			_tabella_output_cnv520_21ad_pnetrtu._table_draw();
			_logger("[TABLE] Output Table is already open");
				_tabella_output_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(true);
				_tabella_output_cnv520_21ad_pnetrtu._tableform.setAlwaysOnTop(false);
		}
		else {
			_tabella_output_cnv520_21ad_pnetrtu._show();
			_logger("[TABLE] Output Table Open");
		}

		return "";
	}

	/**
	 * Clears the UDP trace, then reverts the pending edits of the table whose key parameter equals
	 * the target's pnumber. For device id 650 the input table is checked first and then the output
	 * table; for id 651 only the omni table is checked. Any other id, or a pnumber with no match,
	 * reverts nothing. _syncui runs in every case so the UI reflects whatever state results.
	 */
	public static String _remotedevice_cnv520_resettablechanges(parameter targetparameter) throws Exception{
		
		_statoprog._udptrace_reset();

		if (_connecteddevice._main_id == 650) {
			// equals compares the table key with the parameter number as strings, so the two
			// values must match exactly, including case and spacing.
			if (_tabella_input_cnv520_21ad_pnetrtu._table_key_parameter.equals(targetparameter._pnumber)) { //input table
				_tabella_input_cnv520_21ad_pnetrtu._table_revert();
			}
			else if (_tabella_output_cnv520_21ad_pnetrtu._table_key_parameter.equals(targetparameter._pnumber)) { // output table
				_tabella_output_cnv520_21ad_pnetrtu._table_revert();
			}
		}
		else if (_connecteddevice._main_id == 651) {
			if (_tabella_omni_cnv520_21ad_tcpsl._table_key_parameter.equals(targetparameter._pnumber)) { //omni table
				_tabella_omni_cnv520_21ad_tcpsl._table_revert();
			}
		}
		_syncui();

		return "";
	}

	/**
	 * Closes each of the three table windows only when its object and form are initialized and the
	 * form is showing. After closing, the table object is replaced by a freshly constructed
	 * instance, which the open methods then test with IsInitialized and set up again. A table
	 * whose window is hidden keeps its existing instance.
	 */
	public static String _remotedevice_cnv520_tables_close() throws Exception{

		if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized() == true && _tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized() == true && _tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing() == true) {
			// A failure while closing is recorded as the last exception and logged, and the method
			// then carries on to replace this table and to check the remaining ones, so one bad
			// window does not stop the others from closing.
			try {
				_tabella_input_cnv520_21ad_pnetrtu._tableform.Close();
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("17536646",BA.ObjectToString(Common.LastException(ba)),0);
			}
			_tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
		}

		if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized() == true && _tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized() == true && _tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing() == true) {
			try {
				_tabella_output_cnv520_21ad_pnetrtu._tableform.Close();
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("17536655",BA.ObjectToString(Common.LastException(ba)),0);
			}
			_tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
		}

		if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized() == true && _tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized() == true && _tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing() == true) {
			try {
				_tabella_omni_cnv520_21ad_tcpsl._tableform.Close();
			} catch (Exception e) {
				ba.setLastException(e);
				Common.LogImpl("17536665",BA.ObjectToString(Common.LastException(ba)),0);
			}
			_tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl();
		}

		return "";
	}
}
