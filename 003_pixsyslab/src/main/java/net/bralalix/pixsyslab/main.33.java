package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;

import javafx.application.Application;
import javafx.scene.control.MenuItem;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Form _mainform;
	public static B4XViewWrapper.XUI _xui;

	public static statoprog _statoprog;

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
					// The extension check is case-sensitive, and a path is only recognised by a
					// backslash separator.
					if (_bname.contains("\\") && _bname.endsWith(".atr")) {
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
					// Splits at the last backslash, for example "C:\data\x.atr" gives path
					// "C:\data" and name "x.atr".
					_indx = _bname.lastIndexOf("\\");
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

	/**
	 * Keyed by backup file name, with _backupentrydata values that supply the device name for a
	 * file-name load.
	 */
	public static Map _backupmap;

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

	public static bctoast _toaster;
	public static PaneWrapper.ConcretePaneWrapper _pnlstartuphelper;
	public static loc _loc;
	public static String _defaultsfilepath;

	public static device _connecteddevice;

}
