/*
 * Holds the application's shared static UI and connection state and a set of resumable routines,
 * each written as a state machine. The routines handle serial connection events, hiding the
 * progress overlay, the connect-panel click, redrawing parameter values on every tab, importing a
 * backup file and dispatching menu actions. Each routine keeps its locals as fields and its
 * position in `state`. `resume` loops through the switch until a Sleep or WaitFor call, records
 * where to continue and returns, and the framework later calls `resume` again with `result`
 * filled. The routines share main's static fields, mainly `_statoprog._connectionstatus` and
 * `_statoprog._ignoreuievents`, and call `_syncui` after changing them so the display follows.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.image.Image;

public class main extends Application {

	/**
	 * Device descriptor that `_autoselectdevice` returns as `result[0]`. Its `id`, `subid` and
	 * `name` build the configuration key passed to `_device_load`, and `image` is passed to
	 * `_findloadimage`.
	 */
	public static class _mbdescriptor {
		public boolean IsInitialized;

		public String name;
		public int id;
		public int subid;
		public int subid_offset;
		public int id_offset;
		public String image;

		/**
		 * Resets every field and marks the record initialized. While `IsInitialized` stays false,
		 * the connection routine treats the descriptor as an unrecognized device.
		 */
		public void Initialize() {
			IsInitialized = true;
			name = "";
			id = 0;
			subid = 0;
			subid_offset = 0;
			id_offset = 0;
			image = "";
		}

		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

	public static Form _mainform;
	public static B4XViewWrapper.XUI _xui;

	public static serialconnection _sc;
	public static String _appname;
	public static String _appversion;
	public static String _appvendor;
	public static boolean _menus_autoconnect;
	public static String _userdatafolder;
	public static TabPaneWrapper _tabhost;
	public static device _connecteddevice;
	public static boolean _ignoreuievents;
	public static B4XViewWrapper _loader;
	public static LabelWrapper _lbldeviceselectioncover;
	public static b4xradiobutton _rdvisuconfiguration;
	public static LabelWrapper _lblconnectlink;

	/**
	 * Shared state object; the resumable routines below read and write its `_connectionstatus` and
	 * `_ignoreuievents` fields.
	 */
	public static statoprog _statoprog;

	/**
	 * Reacts to a connection event string. On CONNECTION_CLOSED it resets status to 0 and returns
	 * the UI to visualisation mode. On CONNECTION_OPEN it sets status 2, waits, identifies the
	 * device, loads its configuration unless it is already the connected one, and shows its image.
	 * On CONNECTION_TIMEOUT it does nothing.
	 */
	public static class ResumableSub_SerialConnection_Control extends BA.ResumableSub {
		public ResumableSub_SerialConnection_Control(net.bralalix.pixsyslab.main parent, String _s) {
			this.parent = parent;
			this._s = _s;
		}

		net.bralalix.pixsyslab.main parent;
		String _s;
		Common.ResumableSubWrapper _ad = null;
		_mbdescriptor _mbd_esito = null;
		boolean _esito = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			// Each pass runs one state. A case that sleeps or waits sets the state to continue
			// from right after the call, then returns to give control back to the framework.
			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					break;
				case 1:
					// select
					this.state = 26;
					// `switchObjectToInt` gives the index of the matching string. A string
					// matching none leaves the state at 26, so the routine just ends.
					switch (BA.switchObjectToInt(_s, "CONNECTION_CLOSED", "CONNECTION_OPEN", "CONNECTION_TIMEOUT")) {
					case 0:
						this.state = 3;
						break;
					case 1:
						this.state = 5;
						break;
					case 2:
						this.state = 25;
						break;
					}
					break;
				case 3:
					this.state = 26;
					_loggerhighlight("DISCONNECTED", -65536);
					parent._statoprog._connectionstatus = 0;
					_syncui();
					// Checking the configuration radio button and then calling the checked handler
					// directly puts the screen back into visualisation mode after a disconnect.
					parent._rdvisuconfiguration._setchecked(true);
					_visumodechanged_checked();
					parent._lblconnectlink.setVisible(false);
					break;
				case 5:
					this.state = 6;
					parent._statoprog._connectionstatus = 2;
					_syncui();
					Common.Sleep(ba, this, 500);
					// After the 500 ms pause, the routine continues at 27, which starts device
					// auto-selection. Its descriptor arrives in state 28, and the flow then goes
					// on to state 6.
					this.state = 27;
					return;
				case 6:
					this.state = 23;
					if (_mbd_esito.IsInitialized) {
						this.state = 8;
					} else {
						this.state = 22;
					}
					break;
				case 8:
					this.state = 9;
					break;
				case 9:
					this.state = 14;
					// A subid of -1 is turned into 0 before the device comparison and before the
					// load key is built. For example, id 5, subid -1 and name "X" give the key
					// "pixsysconfig_id5_0_X".
					if (_mbd_esito.subid == (int) (-1)) {
						this.state = 11;
					}
					break;
				case 11:
					this.state = 14;
					_mbd_esito.subid = (int) (0);
					break;
				case 14:
					this.state = 15;
					break;
				case 15:
					this.state = 20;
					// `IsInitialized()` is tested first so the ids of an unset device are never
					// compared. A match on both main and sub id skips the reload.
					if (parent._connecteddevice.IsInitialized() && parent._connecteddevice._main_id == _mbd_esito.id
							&& parent._connecteddevice._sub_id == _mbd_esito.subid) {
						this.state = 17;
					} else {
						this.state = 19;
					}
					break;
				case 17:
					this.state = 20;
					Common.LogImpl("01966112", "Reconnecting to the same device, skippind Device_load", 0);
					parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname);
					break;
				case 19:
					this.state = 20;
					// Waits for `_device_load` to finish. Its boolean result is stored in state 29
					// before the flow rejoins state 20 to load the image.
					Common.WaitFor("complete", ba, this,
							main._device_load("pixsysconfig_id" + BA.NumberToString(_mbd_esito.id)
									+ "_" + BA.NumberToString(_mbd_esito.subid) + "_" + _mbd_esito.name));
					this.state = 29;
					return;
				case 20:
					this.state = 23;
					main._findloadimage(_mbd_esito.image);
					parent._lblconnectlink.setVisible(true);
					break;
				case 22:
					this.state = 23;
					_loggerhighlight("Device not recognized", -256);
					parent._lblconnectlink.setVisible(false);
					break;
				case 23:
					this.state = 26;
					// A short 10 ms pause runs before the routine ends on both the recognized and
					// the unrecognized path.
					Common.Sleep(ba, this, 10);
					this.state = 30;
					return;
				case 25:
					this.state = 26;
					break;
				case 26:
					this.state = -1;
					break;
				case 27:
					this.state = 6;
					_ad = new Common.ResumableSubWrapper();
					_ad = main._autoselectdevice();
					Common.WaitFor("complete", ba, this, _ad);
					this.state = 28;
					return;
				case 28:
					this.state = 6;
					_mbd_esito = (_mbdescriptor) result[0];
					break;
				case 29:
					this.state = 20;
					_esito = (Boolean) result[0];
					break;
				case 30:
					this.state = 26;
					break;
				}
			}
		}
	}

	/**
	 * Waits 10 ms, then disables the loader overlay, hides it and sends it to the back. The
	 * overlay is therefore still visible when a call to this routine returns.
	 */
	public static class ResumableSub_ProgressDialogHide extends BA.ResumableSub {
		public ResumableSub_ProgressDialogHide(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}

		net.bralalix.pixsyslab.main parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = -1;
					Common.Sleep(ba, this, 10);
					this.state = 1;
					return;
				case 1:
					this.state = -1;
					parent._loader.setEnabled(false);
					parent._loader.setVisible(false);
					parent._loader.SendToBack();
					break;
				}
			}
		}
	}

	/**
	 * Acts on the connect panel click according to the current status. When disconnected it starts
	 * a connection; while connecting it ignores the click; when connected it disconnects.
	 */
	public static class ResumableSub_pnlConnect_MouseClicked extends BA.ResumableSub {
		public ResumableSub_pnlConnect_MouseClicked(net.bralalix.pixsyslab.main parent,
				NodeWrapper.MouseEventWrapper _eventdata) {
			this.parent = parent;
			this._eventdata = _eventdata;
		}

		net.bralalix.pixsyslab.main parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		boolean _result = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					break;
				case 1:
					// select: 0 = disconnected, 1 = connecting, 2 = connected
					this.state = 14;
					switch (BA.switchObjectToInt(parent._statoprog._connectionstatus, 0, 1, 2)) {
					case 0:
						this.state = 3;
						break;
					case 1:
						this.state = 11;
						break;
					case 2:
						this.state = 13;
						break;
					}
					break;
				case 3:
					this.state = 4;
					// Status 1 (connecting) is set and shown before the progress dialog appears.
					// The connection routine above later moves it to 2 when the connection opens.
					parent._statoprog._connectionstatus = 1;
					_syncui();
					_progressdialogshow("Connecting...");
					break;
				case 4:
					this.state = 9;
					if (parent._menus_autoconnect) {
						this.state = 6;
					} else {
						this.state = 8;
					}
					break;
				case 6:
					this.state = 9;
					// The automatic path waits for `_connect_auto`'s boolean result, pauses 100
					// ms, and then hides the progress dialog.
					Common.WaitFor("complete", ba, this, main._connect_auto());
					this.state = 15;
					return;
				case 8:
					this.state = 9;
					main._connect_manual();
					break;
				case 9:
					this.state = 14;
					break;
				case 11:
					this.state = 14;
					break;
				case 13:
					this.state = 14;
					// Disconnecting resets the status to 0 right away, without waiting for a
					// CONNECTION_CLOSED event.
					parent._sc._disconnect();
					parent._statoprog._connectionstatus = 0;
					_syncui();
					break;
				case 14:
					this.state = -1;
					break;
				case 15:
					this.state = 9;
					_result = (Boolean) result[0];
					Common.Sleep(ba, this, 100);
					this.state = 16;
					return;
				case 16:
					this.state = 9;
					_progressdialoghide();
					break;
				}
			}
		}
	}

	/**
	 * Redraws the value of every parameter row on every tab while UI events are suppressed. It
	 * then re-enables events, updates the locks and syncs the UI. A caller waiting on "complete"
	 * receives true.
	 */
	public static class ResumableSub_ParList_UpdateValues extends BA.ResumableSub {
		public ResumableSub_ParList_UpdateValues(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}

		net.bralalix.pixsyslab.main parent;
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
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:
					Common.ReturnFromResumableSub(this, null);
					return;

				case 0:
					this.state = 1;
					Common.LogImpl("03801089", "ParList_UpdateValues", 0);
					// With this flag set, value changes made by the redraw are meant not to be
					// handled as user edits. It is cleared only in state 15, after every tab is
					// done.
					parent._statoprog._ignoreuievents = true;
					Common.Sleep(ba, this, 1);
					this.state = 9;
					return;
				case 1:
					// For each tab
					this.state = 8;
					step4 = 1;
					// The loop runs from 0 to tab count - 1. With 3 tabs, i takes 0, 1 and 2; with
					// no tabs the limit is -1 and the body never runs.
					limit4 = (int) (parent._tabhost.getTabs().getSize() - 1);
					_i = (int) (0);
					this.state = 10;
					break;
				case 3:
					this.state = 4;
					_tmptab = new TabPaneWrapper.TabWrapper();
					_tmptab.setObject((javafx.scene.control.Tab) (parent._tabhost.getTabs().Get(_i)));
					// Each tab's Tag must hold its customlistview; any other object makes this
					// cast throw.
					_tempclv = (customlistview) (Object) (_tmptab.getTag());
					break;
				case 4:
					// For each item of the tab's list
					this.state = 7;
					step7 = 1;
					// Same bound rule as the tab loop: a list with 0 items gives a limit of -1, so
					// nothing is drawn for that tab.
					limit7 = (int) (_tempclv._getsize() - 1);
					_j = (int) (0);
					this.state = 12;
					break;
				case 6:
					this.state = 13;
					_tmppane = new B4XViewWrapper();
					_tmppane = _tempclv._getpanel(_j);
					_tmppar = (parameter) (_tempclv._getvalue(_j));
					main._field_drawvalue(_tmppane, _tmppar);
					// After drawing, the pane's tag is set to the parameter it shows, so the row
					// and its parameter stay linked.
					_tmppane.setTag((Object) (_tmppar));
					break;
				case 7:
					this.state = 11;
					// `Sleep(0)` yields to the message loop once per tab before the list is
					// refreshed in state 14.
					Common.Sleep(ba, this, 0);
					this.state = 14;
					return;
				case 8:
					this.state = -1;
					Common.LogImpl("03801110", "Setting values completed!", 0);
					Common.Sleep(ba, this, 1);
					this.state = 15;
					return;
				case 9:
					this.state = 1;
					break;
				case 10:
					this.state = 8;
					// The step is always 1 here, so this test reduces to i <= limit4.
					if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) {
						this.state = 3;
					}
					break;
				case 11:
					this.state = 10;
					_i = (int) (0 + _i + step4);
					break;
				case 12:
					this.state = 7;
					if ((step7 > 0 && _j <= limit7) || (step7 < 0 && _j >= limit7)) {
						this.state = 6;
					}
					break;
				case 13:
					this.state = 12;
					_j = (int) (0 + _j + step7);
					break;
				case 14:
					this.state = 11;
					_tempclv._refresh();
					break;
				case 15:
					this.state = -1;
					parent._statoprog._ignoreuievents = false;
					Common.Sleep(ba, this, 1);
					this.state = 16;
					return;
				case 16:
					this.state = -1;
					main._parlist_updatelocks();
					Common.Sleep(ba, this, 1);
					this.state = 17;
					return;
				case 17:
					this.state = -1;
					_syncui();
					Common.ReturnFromResumableSub(this, true);
					return;
				}
			}
		}
	}

	/**
	 * Imports a chosen .atr backup into the user data folder under a name not already taken. It
	 * then re-indexes the backups, rebuilds the load menu and offers to load the imported file.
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
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				try {
					while (true) {
						switch (state) {
						case -1:
							return;

						case 0:
							this.state = 1;
							_choosy = new FileChooserWrapper();
							_choosy.Initialize();
							_choosy.SetExtensionFilter("Examplecorp configuration backup",
									Common.ArrayToList(new String[] { "*.atr" }));
							_choosed = _choosy.ShowOpen(parent._mainform);
							break;
						case 1:
							this.state = 6;
							// An empty or blank path from the chooser ends the routine without
							// doing anything.
							if (_choosed.trim().equals("")) {
								this.state = 3;
							}
							break;
						case 3:
							this.state = 6;
							return;
						case 6:
							this.state = 7;
							break;
						case 7:
							this.state = 10;
							if (_choosed.endsWith(".atr") == false) {
								this.state = 9;
							}
							break;
						case 9:
							this.state = 10;
							B4XViewWrapper.XUI.MsgboxAsync(ba, "Selected file does not have an .atr extension",
									"Invalid file");
							return;
						case 10:
							this.state = 11;
							// The path is split at its last backslash. For example, "dir\cfg.atr"
							// gives `_fpath` "dir" and `_fname` "cfg.atr".
							_indx = (int) (_choosed.lastIndexOf("\\"));
							_fpath = _choosed.substring((int) (0), _indx);
							_fname = _choosed.substring((int) (_indx + 1));
							Common.LogImpl("06422556", "File " + _fname + " from:" + _fpath, 0);
							_collcounter = (int) (1);
							_fixedname = _fname;
							break;
						case 11:
							// Prefix "(n)" to the name until it is free in the user data folder
							this.state = 14;
							if (Common.File.Exists(parent._userdatafolder, _fixedname)) {
								this.state = 13;
							}
							break;
						case 13:
							this.state = 11;
							// If "cfg.atr" exists the name becomes "(1)cfg.atr". If that also
							// exists it becomes "(2)cfg.atr", and so on, while the source name
							// stays unchanged.
							_fixedname = "(" + BA.NumberToString(_collcounter) + ")" + _fname;
							_collcounter = (int) (_collcounter + 1);
							break;
						case 14:
							this.state = 19;
							// `catchState` 18 sends any exception thrown by the copy to state 18.
							// Both 18 and 19 reset it to 0, so later exceptions are rethrown.
							this.catchState = 18;
							Common.File.Copy(_fpath, _fname, parent._userdatafolder, _fixedname);
							break;
						case 18:
							this.state = 19;
							this.catchState = 0;
							_loggerhighlight("Error: Failed to import file into " + parent._userdatafolder, -65536);
							Common.LogImpl("06422570", BA.ObjectToString(Common.LastException(ba)), 0);
							return;
						case 19:
							this.state = 20;
							this.catchState = 0;
							_logger(_fixedname + " successfully imported into " + parent._userdatafolder);
							// The backup index is rebuilt and the load menu repopulated before the
							// question is asked, so the imported file is already listed.
							Common.WaitFor("complete", ba, this, main._backup_indexall());
							this.state = 24;
							return;
						case 20:
							// if: -1 is the positive dialog response
							this.state = 23;
							if (_resint != -1) {
								this.state = 22;
							}
							break;
						case 22:
							this.state = 23;
							return;
						case 23:
							this.state = -1;
							// Loads the imported file by the name it was copied under, which may
							// carry a "(n)" prefix.
							main._backup_selectdeviceandload(_fixedname);
							return;
						case 24:
							this.state = 20;
							_resbool = (Boolean) result[0];
							main._menubarmain_backuploadpopulate();
							Common.Sleep(ba, this, 20);
							this.state = 25;
							return;
						case 25:
							this.state = 20;
							_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,
									"Load the imported configuration backup?\n\nNB: Imported configurations can be loaded at any time from File->Load Configuration",
									"Load configuration?", "Load", "Cancel", "",
									(Image) Common.Null);
							Common.WaitFor("msgbox_result", ba, this, _sf);
							this.state = 26;
							return;
						case 26:
							this.state = 20;
							_resint = (Integer) result[0];
							break;
						}
					}
				} catch (Exception e) {
					// With no catch target the exception propagates. Otherwise the routine
					// continues at that state with the exception stored, so state 18 can log it
					// through LastException.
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
	 * Dispatches a menu click by the clicked item's tag; a tag matching no known action does
	 * nothing. Save and settings are awaited. After saving, the backup index and the load menu are
	 * rebuilt just as after an import.
	 */
	public static class ResumableSub_MenuBarMain_Action extends BA.ResumableSub {
		public ResumableSub_MenuBarMain_Action(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}

		net.bralalix.pixsyslab.main parent;
		MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
		boolean _esito = false;
		boolean _resbool = false;
		boolean _boolres = false;
		String _about = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
					// The sender is the menu item that raised the event, and its tag holds the
					// action key that the switch below matches.
					_mi.setObject((javafx.scene.control.MenuItem) (Common.Sender(ba)));
					Common.LogImpl("06225922", "Menu action: " + BA.ObjectToString(_mi.getTag()), 0);
					break;
				case 1:
					// select
					this.state = 18;
					switch (BA.switchObjectToInt(_mi.getTag(), "BACKUP_PDF", "BACKUP_SAVE", "PRODUCTPAGE",
							"DOWNLOADMANUAL", "LISTSUPPORTED", "BACKUP_IMPORT", "GLOBALSETTINGS", "ABOUT")) {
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
						this.state = 9;
						break;
					case 4:
						this.state = 11;
						break;
					case 5:
						this.state = 13;
						break;
					case 6:
						this.state = 15;
						break;
					case 7:
						this.state = 17;
						break;
					}
					break;
				case 3:
					this.state = 18;
					main._pdf_generate();
					break;
				case 5:
					this.state = 18;
					Common.WaitFor("complete", ba, this, main._backup_save());
					this.state = 19;
					return;
				case 7:
					this.state = 18;
					main._menubarmain_openproductpage();
					break;
				case 9:
					this.state = 18;
					main._menubarmain_downloadmanual();
					break;
				case 11:
					this.state = 18;
					main._menubarmain_listsupported();
					break;
				case 13:
					this.state = 18;
					main._menubarmain_backupimport();
					break;
				case 15:
					this.state = 18;
					Common.WaitFor("complete", ba, this, main._settings_openmenu());
					this.state = 22;
					return;
				case 17:
					this.state = 18;
					// The About text is built from the app name, version and vendor fields; it is
					// shown without waiting for the dialog to close.
					_about = parent._appname + " " + parent._appversion + "\n\n\n" + parent._appvendor
							+ "\nAll rights reserved";
					B4XViewWrapper.XUI.MsgboxAsync(ba, _about, "About");
					break;
				case 18:
					this.state = -1;
					break;
				case 19:
					this.state = 18;
					_esito = (Boolean) result[0];
					Common.WaitFor("complete", ba, this, main._backup_indexall());
					this.state = 20;
					return;
				case 20:
					this.state = 18;
					_resbool = (Boolean) result[0];
					main._menubarmain_backuploadpopulate();
					Common.Sleep(ba, this, 20);
					this.state = 21;
					return;
				case 21:
					this.state = 18;
					break;
				case 22:
					this.state = 18;
					_boolres = (Boolean) result[0];
					break;
				}
			}
		}
	}
}
