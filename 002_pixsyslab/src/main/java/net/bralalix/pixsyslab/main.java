/*
 * Runs a JavaFX desktop app on the B4J runtime: the static fields hold every form, control,
 * connection object and piece of device state, and the static `ba` context routes named events to
 * the `_`-prefixed methods. The static initializer registers those methods and resets each field.
 * `start` then prepares the process and the window and raises `appstart`. Click handlers and
 * workflows mostly build a resumable sub and resume it at once; those that return a
 * `ResumableSubWrapper` can be awaited by callers. The remaining helpers read backup files, build
 * the backup list from `_backupmap` and `_defaultsmap`, and check entered values against a
 * parameter's limits.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.objects.ButtonWrapper;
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

	// Reads all fields in a chain; stops right away when no device is loaded.
	public static class ResumableSub_btnQueryAll_Click extends BA.ResumableSub {
		/**
		 * Handlers construct this with a null parent, so the resume logic reads only statics such
		 * as statoprog and never touches parent.
		 */
		public ResumableSub_btnQueryAll_Click(main parent) {
			this.parent = parent;
		}
		main parent;
		/**
		 * Receives the Boolean that the chained read hands back through its complete event,
		 * captured in state 5.
		 */
		boolean _result = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			// Each case sets the next state and either breaks to loop again or returns to suspend.
			// State -1 ends the sub on the following pass.
			while (true) {
				switch (state) {
					case -1:
						return;

					case 0:
						this.state = 1;
						if (true) break;

					// Chooses state 3 when no device is loaded and state 4 otherwise, so reading
					// happens only with a device present.
					case 1:
						this.state = 4;
						if (statoprog._deviceloaded == false) {
							this.state = 3;
						}
						if (true) break;

					// Returns without registering any Wait For, so nothing resumes the sub and the
					// query ends with no read attempted.
					case 3:
						this.state = 4;
						return;

					case 4:
						this.state = -1;
						// Registers this sub to resume on the complete event of the resumable
						// returned by the chained read. The state is set to 5 right after, so that
						// resume enters case 5.
						Common.WaitFor("complete", ba, this, _field_chainreadall());
						this.state = 5;
						return;

					case 5:
						this.state = -1;
						// result[0] is the value passed with the complete event. The state is
						// already -1, so the next loop pass returns and the sub finishes.
						_result = (Boolean) result[0];
						if (true) break;
				}
			}
		}
	}
	/**
	 * Single instance used as the handle for this module's UI state.
	 */
	public static main mostCurrent = new main();
	/**
	 * Event context shared by every handler here. raiseEvent, Wait For and exception logging all
	 * go through it, keyed by package and class name.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Common __c;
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
	/**
	 * Serial connection object used to read the device and to disconnect on an application error.
	 */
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
	/**
	 * The device currently connected or selected; its atrname filters the backup list and its
	 * parameters_lenght sizes a query.
	 */
	public static device _connecteddevice;
	public static long _stopwatch;
	public static List _configurationlisten;
	public static List _configurationlistit;
	public static List _mbdescriptors;
	public static B4XViewWrapper _lastclickedclvfield;
	public static parameter _lastmaximizedparameter;
	public static TabPaneWrapper.TabWrapper _lasttab;
	/**
	 * Keys are the entries offered in the backup list. Each value is compared with the connected
	 * device's atrname, so it names the device a backup belongs to.
	 */
	public static Map _backupmap;
	/**
	 * Only its values are inspected: a value equal to the connected device's atrname decides
	 * whether a [DEFAULTS] entry is offered.
	 */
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
	public static int _modifiedcounter;
	public static ButtonWrapper _btnwritemodified;
	public static LabelWrapper _lblwritemodifiedcounter;
	public static b4xdialog _globalsettingsdialog;
	public static b4xloadingindicator _b4xloadingindicator1;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollingtimeout;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollinginterval;
	public static LabelWrapper _lblglobalsettings_appfolder;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static pixsysspecifics _pixsysspecifics;
	public static util _util;
	public static valueparsing _valueparsing;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static httputils2service _httputils2service;
	public static b4xcollections _b4xcollections;
	public static xuiviewsutils _xuiviewsutils;
	private static boolean processGlobalsRun;

	static {
		// Registers this class's methods with the context so events raised by name, such as
		// appstart, can find their handler.
		ba.loadHtSubs(main.class);
		// Only under a ShellBA context are the SHELL and CREATE events raised here, passing this
		// class's name and the context.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.main", ba);
		}
		// Gives every global a known default: null for objects, "" for strings, and 0, 0.0, 0L or
		// false for numbers and flags.
		__c = null;
		_txtfaryt = null;
		_btntestaryt = null;
		_mainform = null;
		_logform = null;
		_parameterinfoform = null;
		_fx = null;
		_sp = null;
		_kvs = null;
		_astream = null;
		_xui = null;
		_sc = null;
		_bc = null;
		_toaster = null;
		_appname = "";
		_appversion = "";
		_appvendor = "";
		_tabwidth = 0.0;
		_tabheight = 0.0;
		_tabfontsize = 0;
		_tabimagesize = 0.0;
		_xmlfilepath = "";
		_defaultsfilepath = "";
		_iconfilepath = "";
		_lang = "";
		_menus_autoconnect = false;
		_menus_autoselect = false;
		_userdatafolder = "";
		_digitalfont = null;
		_digitalvaluefont = null;
		_digitalfont_title = null;
		_groupfont = null;
		_color_pixsysblue = 0;
		_tabhost = null;
		_tabpages = null;
		_cmbbaudrate = null;
		_cmbports = null;
		_lblstatus = null;
		_btnquery = null;
		_edtqueryoffset = null;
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
		_stopwatch = 0L;
		_configurationlisten = null;
		_configurationlistit = null;
		_mbdescriptors = null;
		_lastclickedclvfield = null;
		_lastmaximizedparameter = null;
		_lasttab = null;
		_backupmap = null;
		_defaultsmap = null;
		_var_field_min_height = 0;
		_clvgroup = null;
		_spnpval = null;
		_lblpnumber = null;
		_lblfoot_serialled = null;
		_b4xcombobox1 = null;
		_txtfpval = null;
		_edtvalue = null;
		_cmbvalue = null;
		_ignoreuievents = false;
		_lblpchanged = null;
		_btnwriteall = null;
		_loader = null;
		_loader_flag = false;
		_clvlogslist = null;
		_lbltitleloglist = null;
		_logslist = null;
		_pnlconnectioncustom = null;
		_pnlreadwrite = null;
		_pnldeviceselection = null;
		_pnlconnect = null;
		_lblconnecttop = null;
		_lblconnectbot = null;
		_firmwarerev = "";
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
		_pnlparinfonumbersset = null;
		_btnparinfonumbersok = null;
		_btnparinfonumbersundo = null;
		_lblparinfonumbersengunit = null;
		_edtparinfonumbersset = null;
		_imglogodevice = null;
		_dragpanel = null;
		_lblgroup = null;
		_rdvisuconfiguration = null;
		_rdvisulivedata = null;
		_pnlvisuselector = null;
		_pnllivedata = null;
		_lblconnecttype = null;
		_lblconnectlink = null;
		_pnlextendedinfo = null;
		_lblextendeddescription = null;
		_clvparinfo2 = null;
		_pnlintestazionecolonne = null;
		_modifiedcounter = 0;
		_btnwritemodified = null;
		_lblwritemodifiedcounter = null;
		_globalsettingsdialog = null;
		_b4xloadingindicator1 = null;
		_edtglobalsettings_pollingtimeout = null;
		_edtglobalsettings_pollinginterval = null;
		_lblglobalsettings_appfolder = null;
		_cssutils = null;
		_dateutils = null;
		_pixsysspecifics = null;
		_util = null;
		_valueparsing = null;
		_modbus = null;
		_statoprog = null;
		_httputils2service = null;
		_b4xcollections = null;
		_xuiviewsutils = null;
	}

	public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * launch starts the JavaFX runtime, which creates an instance of this class and calls start
	 * with the primary stage.
	 */
	public static void main(String[] args) {
		launch(args);
	}
	@Override
	public void start(final Stage stage) {
		try {
			// Turns off LCD subpixel text rendering for Prism; it is set first so it applies
			// before any text is drawn.
			System.setProperty("prism.lcdtext", "false");
			FxBA.application = this;
			// UI scaling follows the primary screen's DPI.
			Common.setDensity(Screen.getPrimary().getDpi());
			Common.LogDebug("Program started.");
			// Globals are initialized before the form exists and before appstart fires, so the
			// start handler finds them ready.
			initializeProcessGlobals();
			Form frm = new Form();
			// Wraps the primary stage in a Form sized 1280 by 720.
			frm.initWithStage(ba, stage, 1280, 720);
			// Raises appstart with the form and the raw command-line arguments, which reaches
			// _appstart.
			ba.raiseEvent(null, "appstart", frm, ((java.util.List<String>)getParameters().getRaw()).toArray(new String[0]));
		} catch (Throwable e) {
			BA.printException(e, true);
			System.exit(1);
		}
	}

	/**
	 * On an unhandled error it first tries to disconnect the serial link. A failure there is only
	 * logged, and the method returns true in every case.
	 */
	public static boolean _application_error(B4AException _error, String _stacktrace) throws Exception {
		try {
			_sc._disconnect();
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("0458756", BA.ObjectToString(Common.LastException(ba)), 0);
		}
		return true;
	}

	public static void _appstart(Form form, String[] args) throws Exception {
		// AppStart runs as a resumable sub. It executes up to its first wait and then returns
		// here, leaving the rest to later events.
		new ResumableSub_AppStart(null, form, args).resume(ba, null);
	}

	public static void _complete(boolean result) throws Exception {}

	/**
	 * The sub runs until its first wait, then a wrapper is returned so a caller can Wait For its
	 * complete event.
	 */
	public static Common.ResumableSubWrapper _autoselectdevice() throws Exception {
		ResumableSub_AutoSelectDevice rsub = new ResumableSub_AutoSelectDevice(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static void _doneortimeout(short value) throws Exception {}

	// Returns the device name from the first line of a backup file, or "" when the file is not a device backup.
	public static String _backup_getatrnamefromfile(String dir, String fileName) throws Exception {
		// A read failure is logged and yields "", the same as a file that is not a device backup.
		List lines;
		try {
			lines = File.ReadList(dir, fileName);
		} catch (Exception e) {
			ba.setLastException(e);
			Common.LogImpl("05636101", BA.ObjectToString(Common.LastException(ba)), 0);
			return "";
		}
		// An empty or uninitialized list also gives "".
		if (lines.IsInitialized() && lines.getSize() > 0) {
			String firstLine = BA.ObjectToString(lines.Get(0));
			// Only "Device" or "device" is accepted; a first line with just "DEVICE" is rejected.
			if (!firstLine.contains("Device") && !firstLine.contains("device")) {
				return "";
			}
			// The name starts after the last tab or "=" in the first line, and trim drops the
			// surrounding whitespace. For example, "Device\tABC" has its last tab at index 6, so
			// substring(7) is "ABC" and the result is "ABC".
			int nameStart = (int) Common.Max(firstLine.lastIndexOf("\t"), firstLine.lastIndexOf("="));
			// Both lastIndexOf calls give -1 when there is no tab or "=", so Max stays -1 and the
			// line has no name to extract. With "=", "Device name = PX3" has its last "=" at index
			// 12, so the result is "PX3".
			if (nameStart < 0) {
				return "";
			}
			return firstLine.substring(nameStart + 1).trim();
		}
		return "";
	}

	/**
	 * Returns a wrapper so callers can wait for indexing to finish.
	 */
	public static Common.ResumableSubWrapper _backup_indexall() throws Exception {
		ResumableSub_Backup_IndexAll rsub = new ResumableSub_Backup_IndexAll(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	/**
	 * Starts the sub without returning a wrapper, so a caller cannot wait for it.
	 */
	public static void _backup_menuselected_action() throws Exception {
		new ResumableSub_Backup_MenuSelected_Action(null).resume(ba, null);
	}

	public static List _backup_populatelist() throws Exception {
		List list = new List();
		list.Initialize();
		// With connection status 2 the list is filtered to the connected device; otherwise it
		// lists everything.
		if (statoprog._connectionstatus == 2) {
			BA.IterableList defaultsKeys = _defaultsmap.Keys();
			int defaultsSize = defaultsKeys.getSize();
			// Adds at most one [DEFAULTS] entry: the loop breaks at the first defaults value equal
			// to the connected atrname.
			for (int i = 0; i < defaultsSize; i++) {
				String key = BA.ObjectToString(defaultsKeys.Get(i));
				if (_defaultsmap.Get(key).equals(_connecteddevice._atrname)) {
					list.Add("[DEFAULTS] " + _connecteddevice._atrname);
					break;
				}
			}
			BA.IterableList backupKeys = _backupmap.Keys();
			int backupSize = backupKeys.getSize();
			// Keeps only backups whose stored device name equals atrname. For example, atrname
			// "ATR1" with backups {k1: "ATR1", k2: "ATR2"} adds only k1.
			for (int i = 0; i < backupSize; i++) {
				String key = BA.ObjectToString(backupKeys.Get(i));
				if (_backupmap.Get(key).equals(_connecteddevice._atrname)) {
					list.Add(key);
				}
			}
			return list;
		}
		// Without status 2, a [DEFAULTS] entry labelled from the device-selection cover is offered
		// when a device with a nonzero main_id is set.
		if (_connecteddevice.IsInitialized() && _connecteddevice._main_id != 0) {
			list.Add("[DEFAULTS] " + _lbldeviceselectioncover.getText());
		}
		BA.IterableList backupKeys = _backupmap.Keys();
		int backupSize = backupKeys.getSize();
		// In this branch every backup key is added, whatever device it belongs to.
		for (int i = 0; i < backupSize; i++) {
			list.Add(BA.ObjectToString(backupKeys.Get(i)));
		}
		return list;
	}

	public static Common.ResumableSubWrapper _backup_save() throws Exception {
		ResumableSub_Backup_Save rsub = new ResumableSub_Backup_Save(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static Common.ResumableSubWrapper _backup_selectdeviceandload(String name) throws Exception {
		ResumableSub_Backup_SelectDeviceAndLoad rsub = new ResumableSub_Backup_SelectDeviceAndLoad(null, name);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static void _blickcom() throws Exception {
		new ResumableSub_BlickCOM(null).resume(ba, null);
	}

	public static String _btnparinfonumbersok_click() throws Exception {
		return "";
	}

	public static String _btnparinfonumbersundo_click() throws Exception {
		return "";
	}

	public static String _btnquery_click() throws Exception {
		// The offset text is parsed as a double and truncated, so "12.7" gives 12. Non-numeric
		// text throws NumberFormatException.
		int offset = (int) Double.parseDouble(_edtqueryoffset.getText().trim());
		// Asks for one sixteenth of the parameter length, truncated. A length of 100 gives 6.25,
		// so 6 is requested.
		int count = (int) (_connecteddevice._parameters_lenght / 16.0);
		_sc._read(offset, count);
		return "";
	}

	public static void _btnqueryall_click() throws Exception {
		new ResumableSub_btnQueryAll_Click(null).resume(ba, null);
	}

	public static void _btntest_click() throws Exception {
		new ResumableSub_btnTest_Click(null).resume(ba, null);
	}

	public static String _btntest3_click() throws Exception {
		// Finds the host panel for "P_2" and redraws it from the parameter in its Tag. The tag
		// must hold a parameter, or the cast throws.
		B4XViewWrapper host = _field_findhostpanel("P_2");
		_field_drawvalue(host, (parameter) host.getTag());
		return "";
	}

	public static void _btntestaryt_click() throws Exception {
		new ResumableSub_btnTestAryt_Click(null).resume(ba, null);
	}

	public static void _btnwriteall_click() throws Exception {
		new ResumableSub_btnWriteAll_Click(null).resume(ba, null);
	}

	public static void _btnwritemodified_click() throws Exception {
		new ResumableSub_btnWriteModified_Click(null).resume(ba, null);
	}

	// Returns "true" when the value is acceptable for the parameter, otherwise an error text.
	public static String _checkvalueinrange(parameter prm, String value) throws Exception {
		String minimum = prm._minimum;
		String maximum = prm._maximum;
		String decimals = prm._pdecimals;
		if (prm._uitype.equals("ip")) {
			String[] octets = Regex.Split("\\.", value);
			if (octets.length != 4) {
				return "Bad IP format";
			}
			int last = octets.length - 1;
			for (int i = 0; i <= last; i++) {
				String octet = octets[i];
				if (!Common.IsNumber(octet) || Double.parseDouble(octet) < 0.0 || Double.parseDouble(octet) > 255.0) {
					return "Bad IP format";
				}
			}
			return "true";
		}
		// UI types other than ip, spinner and editfield pass unchecked. A spinner skips this block
		// and reaches the final "true".
		if (!prm._uitype.equals("spinner")) {
			if (!prm._uitype.equals("editfield")) {
				return "true";
			}
			// "xN" means the value must be a multiple of N
			if (decimals.startsWith("x")) {
				if (!Common.IsNumber(value.trim())) {
					return "Not a valid number";
				}
				// The multiple is the text after "x", truncated: "x5" gives 5. A value of 12
				// leaves remainder 2, so it is logged and the text "false" is returned.
				int multiple = (int) Double.parseDouble(decimals.substring(1));
				if (Double.parseDouble(value) % multiple != 0.0) {
					_logger(prm._pnumber + "   INVALID VALUE. Must be multiple of " + BA.NumberToString(multiple));
					return BA.ObjectToString(false);
				}
			}
			// For string parameters, minimum and maximum are character counts, and an empty limit
			// is skipped. With maximum "8", a 9-character value gets "Max 8 characters".
			if (prm._isstringtype()) {
				if (!minimum.equals("") && value.length() < Double.parseDouble(minimum)) {
					return "Required " + minimum + " characters";
				}
				if (!maximum.equals("") && value.length() > Double.parseDouble(maximum)) {
					return "Max " + maximum + " characters";
				}
				return "true";
			}
			// The numeric check runs on the trimmed text, but the comparisons below parse the
			// untrimmed value.
			if (!Common.IsNumber(value.trim())) {
				return "Not a valid number";
			}
			// Decimals written with "_" are converted by the parser first, so the scaling step
			// gets a form it can use.
			if (decimals.contains("_")) {
				decimals = valueparsing._arytparser(decimals);
			}
			// Minimum and maximum are scaled with the parameter's decimals and type, so the
			// comparison and the messages use the same units the user typed.
			String scaledMin = valueparsing._setdecimals(minimum, decimals, prm._ptype, false);
			String scaledMax = valueparsing._setdecimals(maximum, decimals, prm._ptype, false);
			// An empty scaled limit skips its check, so a parameter with no minimum accepts any
			// low number.
			if (!scaledMin.equals("") && Double.parseDouble(value) < Double.parseDouble(scaledMin)) {
				return "Must be >= " + scaledMin;
			}
			if (!scaledMax.equals("") && Double.parseDouble(value) > Double.parseDouble(scaledMax)) {
				return "Must be <= " + scaledMax;
			}
		}
		return "true";
	}
}
