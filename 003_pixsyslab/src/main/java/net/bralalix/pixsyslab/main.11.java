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
import b4j.example.cssutils;

import javafx.application.Application;
import javafx.scene.Node;

public class main extends Application {

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	/*----------------------------------------------------------------------------------------------
	* 				FORMS
	---------------------------------------------------------------------------------------------*/
	public static Form _mainform;
	public static Form _backupmanager;
	public static PaneWrapper.ConcretePaneWrapper _pnlstartuphelper;
	/*----------------------------------------------------------------------------------------------
	* 				GLOBALS
	---------------------------------------------------------------------------------------------*/
	public static JFX _fx;
	public static B4XViewWrapper.XUI _xui;
	public static String _appversion;
	public static int _color_pixsysblue;
	/*----------------------------------------------------------------------------------------------
	* 				UI ELEMENTS
	---------------------------------------------------------------------------------------------*/
	public static ButtonWrapper _btnqueryall;
	public static LabelWrapper _lblfootconnection;
	public static LabelWrapper _lblfoot_connectionled;
	public static b4xcombobox _spndeviceselection;
	public static ButtonWrapper _btnwriteall;
	public static B4XViewWrapper _pnlreadwrite;
	public static B4XViewWrapper _pnldeviceselection;
	public static PaneWrapper.ConcretePaneWrapper _pnlconnect;
	public static LabelWrapper _lblconnecttop;
	public static LabelWrapper _lblconnectbot;
	public static LabelWrapper _lbldeviceselectioncover;
	public static PaneWrapper.ConcretePaneWrapper _pnlvisuselector;
	public static LabelWrapper _lblconnectlink;
	public static ButtonWrapper _btngraphs;
	public static udpmb _udpmodbus;
	/*----------------------------------------------------------------------------------------------
	* 				CUSTOM utilities
	---------------------------------------------------------------------------------------------*/
	public static cssutils _cssutils;
	public static util _util;
	public static statoprog _statoprog;
	public static loc _loc;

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
}
