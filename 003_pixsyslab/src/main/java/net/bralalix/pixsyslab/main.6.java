package net.bralalix.pixsyslab;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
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
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.serial.Serial;
import b4j.example.customlistview;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;

//version 1.36
public class main extends Application {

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
    public static PaneWrapper.ConcretePaneWrapper _pnllivedata;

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
}
