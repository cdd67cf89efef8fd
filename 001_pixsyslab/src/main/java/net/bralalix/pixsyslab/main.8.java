/*
 * Keeps the application's form, its controls and its shared services in static fields, and runs
 * four asynchronous routines as resumable state machines. The framework calls resume again after
 * each Sleep or WaitFor, and the state field chooses where to continue. SyncUI copies statoprog's
 * connection status and data-loaded flag onto the connection panel, the footer and the read/write
 * buttons. Selecting a device loads it, imports its defaults file and refreshes the parameter
 * list, each step waiting for the previous one's "complete" event. Two other routines fade a
 * splash form in and out, and store polling settings from a dialog in the key-value store.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.cssutils;

import javafx.application.Application;
import javafx.scene.Node;

public class main extends Application {
	
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	
	public static Form _mainform;
	public static JFX _fx;
	/**
	 * Key-value store that the settings dialog reads for POLLING_INTERVAL, POLLING_TIMEOUT and
	 * FOLDER_USERDATA, and writes to when the dialog is confirmed.
	 */
	public static keyvaluestore _kvs;
	public static B4XViewWrapper.XUI _xui;
	public static bctoast _toaster;
	public static String _appversion;
	/**
	 * Directory passed to _atr_importbackup when a selected device's defaults file is imported.
	 */
	public static String _defaultsfilepath;
	/**
	 * Colour given to READ all and WRITE all when they are enabled; disabled buttons get a fixed
	 * grey value instead.
	 */
	public static int _color_pixsysblue;
	public static ButtonWrapper _btnqueryall;
	public static LabelWrapper _lblfootconnection;
	public static LabelWrapper _lblfoot_connectionled;
	public static b4xcombobox _spndeviceselection;
	/**
	 * Its _main_id and _sub_id build the defaults filename, so _device_load must set it before
	 * that step runs.
	 */
	public static device _connecteddevice;
	public static ButtonWrapper _btnwriteall;
	public static B4XViewWrapper _pnlreadwrite;
	public static B4XViewWrapper _pnldeviceselection;
	public static PaneWrapper.ConcretePaneWrapper _pnlconnect;
	public static LabelWrapper _lblconnecttop;
	public static LabelWrapper _lblconnectbot;
	public static LabelWrapper _lbldeviceselectioncover;
	public static PaneWrapper.ConcretePaneWrapper _pnlvisuselector;
	public static LabelWrapper _lblconnectlink;
	public static b4xdialog _globalsettingsdialog;
	/**
	 * Filled and read only by the settings routine, after the Dialog_GlobalSettings layout has
	 * been loaded into its panel.
	 */
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollingtimeout;
	public static TextInputControlWrapper.TextFieldWrapper _edtglobalsettings_pollinginterval;
	public static LabelWrapper _lblglobalsettings_appfolder;
	public static cssutils _cssutils;
	public static statoprog _statoprog;
	
	// Updates the connection panel, footer and read/write buttons to match the connection status
	public static class ResumableSub_SyncUI extends BA.ResumableSub {
		main parent;

		public ResumableSub_SyncUI(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			// Each case runs and continues until one returns; a return after Sleep or WaitFor
			// suspends the routine until the framework resumes it at the state already set.
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						state = 1;
						continue;
					case 1:
						state = 4;
						// When the status is anything but 1, case 3 runs first; while the status
						// is 1 that refresh is skipped and control goes straight to the status
						// switch.
						if (statoprog._connection_status != 1) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						main._menubarmain_backuploadpopulate();
						main._drawmodified();
						Common.Sleep(ba, this, 20);
						// After the 20 ms sleep, case 18 sends control to case 4, so both paths
						// reach the status switch.
						state = 18;
						return;
					case 4:
						state = 17;
						// switchObjectToInt gives the position of the status among 0, 1 and 2, so
						// status 2 picks case 10; any other value leaves state 17 and ends without
						// changing any control.
						switch (BA.switchObjectToInt(statoprog._connection_status, 0, 1, 2)) {
							case 0:
								state = 6;
								continue;
							case 1:
								state = 8;
								continue;
							case 2:
								state = 10;
								continue;
							default:
								continue;
						}
					case 6:
						// disconnected
						state = 17;
						cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
								(Node) main._pnlconnect.getObject()), "-fx-background-color", "#D70A00");
						main._lblconnecttop.setText("Disconnected");
						main._lblconnectbot.setText("- click to connect -");
						main._lblfootconnection.setText("Disconnected");
						main._pnldeviceselection.setEnabled(true);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._lblfoot_connectionled.getObject())).setColor(-65536);
						// While disconnected the read/write panel is disabled and device selection
						// is enabled, so a device can only be chosen when no connection exists.
						main._pnlreadwrite.setEnabled(false);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnqueryall.getObject())).setColor(-3355444);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnwriteall.getObject())).setColor(-3355444);
						main._pnlvisuselector.setVisible(false);
						main._pnldeviceselection.setVisible(true);
						main._lbldeviceselectioncover.setVisible(false);
						main._lblconnectlink.setVisible(false);
						continue;
					case 8:
						// connecting
						state = 17;
						cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
								(Node) main._pnlconnect.getObject()), "-fx-background-color", "#FFCA2E");
						main._lblconnecttop.setText("Connecting...");
						main._lblconnectbot.setText("attempting connection");
						main._lblfootconnection.setText("Connecting...");
						// The LED colour and the button states are left as the previous status set
						// them; only the panel colour and the texts change.
						main._pnldeviceselection.setVisible(false);
						main._lbldeviceselectioncover.setVisible(true);
						main._lblconnectlink.setVisible(false);
						continue;
					case 10:
						// connected
						state = 11;
						cssutils._setstyleproperty((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
								(Node) main._pnlconnect.getObject()), "-fx-background-color", "#333366");
						main._lblconnecttop.setText("Connected!");
						main._lblconnectbot.setText("- click to disconnect -");
						main._lblfootconnection.setText("Connected!");
						main._pnldeviceselection.setEnabled(false);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._lblfoot_connectionled.getObject())).setColor(-16711936);
						// Enabling the panel and READ all here does not enable WRITE all; case 11
						// decides that separately.
						main._pnlreadwrite.setEnabled(true);
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnqueryall.getObject())).setColor(main._color_pixsysblue);
						main._btnqueryall.setText("READ all");
						main._btnqueryall.setEnabled(true);
						main._pnlvisuselector.setVisible(true);
						main._pnldeviceselection.setVisible(false);
						main._lbldeviceselectioncover.setVisible(true);
						main._lblconnectlink.setVisible(true);
						continue;
					case 11:
						state = 16;
						// WRITE all is enabled only when statoprog reports data as loaded, so
						// connecting alone leaves it grey and disabled.
						if (statoprog._data_loaded) {
							state = 13;
							continue;
						}
						state = 15;
						continue;
					case 13:
						state = 16;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnwriteall.getObject())).setColor(main._color_pixsysblue);
						main._btnwriteall.setEnabled(true);
						continue;
					case 15:
						state = 16;
						((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main._btnwriteall.getObject())).setColor(-3355444);
						main._btnwriteall.setEnabled(false);
						continue;
					case 16:
						state = 17;
						continue;
					case 17:
						state = -1;
						continue;
					case 18:
						state = 4;
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Loads the selected device together with its defaults backup file
	public static class ResumableSub_spnDeviceSelection_SelectedIndexChanged extends BA.ResumableSub {
		main parent;
		int _index;
		String _cfname = "";
		/**
		 * Holds the Boolean result of the most recently awaited step; each later step overwrites
		 * it.
		 */
		boolean _esito = false;
		String _fname = "";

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
						state = -1;
						// The 10 ms sleep hands control back to the event loop, so the progress
						// dialog can appear before loading starts.
						main._progressdialogshow("Loading configuration...");
						Common.Sleep(ba, this, 10);
						state = 1;
						return;
					case 1:
						state = -1;
						_cfname = main._spndeviceselection._getselecteditem();
						// Suspends until the routine returned by _device_load raises complete; its
						// Boolean arrives in result[0] in case 2.
						Common.WaitFor("complete", ba, this, main._device_load(_cfname));
						state = 2;
						return;
					case 2:
						state = -1;
						_esito = (Boolean) result[0];
						Common.Sleep(ba, this, 0);
						state = 3;
						return;
					case 3:
						state = -1;
						// The name is built from the ids that _device_load just set; for example,
						// main id 12 and sub id 3 give "defaults_12_3.atr".
						_fname = "defaults_" + BA.NumberToString(main._connecteddevice._main_id) + "_"
								+ BA.NumberToString(main._connecteddevice._sub_id) + ".atr";
						Common.WaitFor("complete", ba, this,
								main._connecteddevice._atr_importbackup(_fname, main._defaultsfilepath));
						state = 4;
						return;
					case 4:
						state = -1;
						_esito = (Boolean) result[0];
						Common.Sleep(ba, this, 0);
						state = 5;
						return;
					case 5:
						state = -1;
						// The parameter list is refreshed only after the defaults import has
						// finished, so it reflects the imported values.
						Common.WaitFor("complete", ba, this, main._parlist_updatevalues());
						state = 6;
						return;
					case 6:
						state = -1;
						_esito = (Boolean) result[0];
						Common.Sleep(ba, this, 1);
						state = 7;
						return;
					case 7:
						state = -1;
						main._mainform.setTitle("DEFAULTS :" + main._connecteddevice._txtname);
						Common.Sleep(ba, this, 0);
						state = 8;
						return;
					case 8:
						state = -1;
						// Hiding the dialog is the last step; state -1 then ends the loop on the
						// next pass.
						main._progressdialoghide();
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Fades a transparent splash form in and out, then raises Splash_Complete
	public static class ResumableSub_ShowSplashScreen extends BA.ResumableSub {
		main parent;
		Form _splashform = null;
		LabelWrapper _label = null;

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
						state = -1;
						_splashform = new Form();
						// The splash form copies the main form's width and window height, so it
						// covers the same area.
						_splashform.Initialize(ba, "splashform", main._mainform.getWidth(), main._mainform.getWindowHeight());
						_splashform.SetFormStyle("TRANSPARENT");
						_splashform.setBackColor(JFX.Colors.Transparent);
						cssutils._setbackgroundimage((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
								(Node) _splashform.getRootPane().getObject()), File.getDirAssets(), "splash.png");
						_label = new LabelWrapper();
						_label.Initialize(ba, "");
						_label.setText("V." + main._appversion);
						_label.setTextSize(20.0);
						_label.setTextColor(JFX.Colors.White);
						// The version label is placed at fixed coordinates 650, 605 on the splash
						// background.
						_splashform.getRootPane().AddNode(_label.getObject(), 650.0, 605.0, -1.0, -1.0);
						_splashform.Show();
						// Alpha is set to 0 after Show, so the form starts invisible and then
						// fades in over 500 ms; WaitFor resumes on the root pane's
						// animation-completed event.
						_splashform.getRootPane().setAlpha(0.0);
						_splashform.getRootPane().SetAlphaAnimated(500, 1.0);
						Common.WaitFor("splashform_animationcompleted", ba, this,
								_splashform.getRootPane().getObject());
						state = 1;
						return;
					case 1:
						state = -1;
						// The splash stays fully visible for one second, then fades out over 1000
						// ms, for about 2.5 seconds in all.
						Common.Sleep(ba, this, 1000);
						state = 2;
						return;
					case 2:
						state = -1;
						_splashform.getRootPane().SetAlphaAnimated(1000, 0.0);
						Common.WaitFor("splashform_animationcompleted", ba, this, _splashform.getRootPane().getObject());
						state = 3;
						return;
					case 3:
						state = -1;
						_splashform.Close();
						// CallSubDelayed queues Splash_Complete on the main module, so it runs
						// after this routine has closed the form and returned.
						Common.CallSubDelayed(ba, main.getObject(), "Splash_Complete");
						continue;
					default:
						continue;
				}
			}
		}
	}

	// Shows the global settings dialog; returns true when the settings were saved
	public static class ResumableSub_Settings_OpenMenu extends BA.ResumableSub {
		main parent;
		B4XViewWrapper _panel = null;
		int _result = 0;
		String _tmp_interval = "";
		String _tmp_timeout = "";

		public ResumableSub_Settings_OpenMenu(main parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						state = 1;
						_panel = new B4XViewWrapper();
						_panel = B4XViewWrapper.XUI.CreatePanel(ba, "");
						// The dialog panel is sized to 300 by 400 dip before its layout is loaded
						// into it.
						_panel.SetLayoutAnimated(0, 0.0, 0.0, Common.DipToCurrent(300), Common.DipToCurrent(400));
						_panel.LoadLayout("Dialog_GlobalSettings", ba);
						// Stored values are shown if present; otherwise the defaults 20 and 3000
						// appear.
						main._edtglobalsettings_pollinginterval.setText(BA.ObjectToString(main._kvs._getdefault("POLLING_INTERVAL", 20)));
						main._edtglobalsettings_pollingtimeout.setText(BA.ObjectToString(main._kvs._getdefault("POLLING_TIMEOUT", 3000)));
						main._lblglobalsettings_appfolder.setText(BA.ObjectToString(main._kvs._get("FOLDER_USERDATA")));
						// The dialog offers only Ok and Cancel; its integer response is stored in
						// case 17, which then sends control to case 1.
						Common.WaitFor("complete", ba, this,
								main._globalsettingsdialog._showcustom(_panel, "Ok", "", "Cancel"));
						state = 17;
						return;
					case 1:
						state = 16;
						// -1 is the positive dialog response
						if (_result == -1) {
							state = 3;
						}
						continue;
					case 3:
						state = 4;
						_tmp_interval = main._edtglobalsettings_pollinginterval.getText();
						continue;
					case 4:
						state = 9;
						// A non-numeric interval is skipped and the stored value kept, yet the
						// routine still goes on and shows "Settings saved".
						if (Common.IsNumber(_tmp_interval)) {
							state = 6;
						}
						continue;
					case 6:
						state = 9;
						main._kvs._put("POLLING_INTERVAL", _tmp_interval.trim());
						continue;
					case 9:
						state = 10;
						_tmp_timeout = main._edtglobalsettings_pollingtimeout.getText();
						continue;
					case 10:
						state = 15;
						if (Common.IsNumber(_tmp_timeout)) {
							state = 12;
						}
						continue;
					case 12:
						state = 15;
						main._kvs._put("POLLING_TIMEOUT", _tmp_timeout.trim());
						continue;
					case 15:
						state = 16;
						main._toaster._show("Settings saved");
						main._logger("Settings changed");
						// After the store is updated, statoprog reloads its settings, so the new
						// polling values are taken from the store.
						statoprog._settings_load();
						// A confirmed dialog gives the caller true; any other response goes to
						// case 16, which gives false.
						Common.ReturnFromResumableSub(this, true);
						return;
					case 16:
						state = -1;
						Common.ReturnFromResumableSub(this, false);
						return;
					case 17:
						state = 1;
						_result = (Integer) result[0];
						continue;
					default:
						continue;
				}
			}
		}
	}
}
