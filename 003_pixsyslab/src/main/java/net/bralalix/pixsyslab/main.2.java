package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Button;

public class main extends Application {

	/**
	 * Parsed header of one backup file. FormatRev is 1 for a header with a bracket block, 0 for
	 * the legacy header, and -1 when no descriptor matches the name. IsInitialized false marks a
	 * file that could not be parsed.
	 */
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
	 * Known device model; its name is compared with a backup's ATRNAME, and its image is a file
	 * name inside _iconfilepath.
	 */
	public static class _mbdescriptor {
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

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static JFX _fx;
	public static B4XViewWrapper.XUI _xui;
	public static String _iconfilepath;
	public static device _connecteddevice;
	public static List _mbdescriptors;
	public static Map _backupmap;
	public static Map _defaultsmap;
	public static Form _backupmanager;
	public static LabelWrapper _lblbackupmanager_header_title;
	public static customlistview _clvbackupmanager;
	public static ImageViewWrapper _imgbackuplisting;
	public static LabelWrapper _lblbackuplisting_filename;
	public static LabelWrapper _lblbackuplisting_atrname;
	public static LabelWrapper _lblbackuplisting_date;
	public static LabelWrapper _lblbackuplisting_details;
	public static String _backupmanager_highlightfile;
	public static ButtonWrapper _btnbackuplisting_showoptions;
	public static ButtonWrapper _btnbackupmanager_rescan;
	public static ButtonWrapper _btnbackupmanager_openworkingfolder;
	public static LabelWrapper _lblbackupmanager_header_dirpath;
	public static util _util;
	public static statoprog _statoprog;
	public static crypt _crypt;
	public static loc _loc;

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
}
