package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import javafx.application.Application;
import javafx.scene.control.Tab;

public class main extends Application{

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
	public static bctoast _toaster;
	public static boolean _menus_autoconnect;
	public static List _tabpages;
	public static ComboBoxWrapper _cmbbaudrate;
	public static ComboBoxWrapper _cmbports;
	public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress;
	public static device _connecteddevice;
	public static LabelWrapper _lblconnecttype;
	public static LabelWrapper _lblwritemodifiedcounter;
	public static udpmb _udpmodbus;
	public static cyclemanager[] _cycles;
	public static util _util;
	public static statoprog _statoprog;
	public static loc _loc;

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
}
