/*
 * Startup class for a JavaFX application built on the B4J runtime, holding the shared static
 * state: forms, fonts, the serial connection, the key-value store, tab settings and the device
 * descriptor list. AppStart builds the main window, loads fonts and configurations, fills
 * descriptors from devices.json, then loads settings and indexes backups. AutoSelectDevice reads
 * the device ID over the serial connection and searches the descriptor list for a match. Both are
 * resumable state machines: each wait sets the next state and returns, and the runtime calls
 * resume again with the awaited result in the result array.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.TabPaneWrapper;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;
import javafx.scene.text.Font;

public class main extends Application {
	/**
	 * Describes one known device: its ID, the register offsets for ID and sub-ID, a name and an
	 * image. A sub-ID of -1 marks a device with no sub-ID. Only Initialize sets IsInitialized, so
	 * a descriptor built without it reports not initialized; AutoSelectDevice uses this to signal
	 * that nothing matched.
	 */
	public static class _mbdescriptor {
		public boolean IsInitialized;
		public String name;
		public int id;
		public int subid;
		public int subid_offset;
		public int id_offset;
		public String image;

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
	public static Form _logform;
	public static Form _parameterinfoform;
	public static JFX _fx;
	public static keyvaluestore _kvs;
	public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
	public static bctoast _toaster;
	public static String _appname;
	public static double _tabwidth;
	public static double _tabheight;
	public static int _tabfontsize;
	public static String _userdatafolder;
	public static B4XViewWrapper.B4XFont _digitalfont;
	public static B4XViewWrapper.B4XFont _digitalvaluefont;
	public static B4XViewWrapper.B4XFont _digitalfont_title;
	public static B4XViewWrapper.B4XFont _groupfont;
	public static TabPaneWrapper _tabhost;
	public static List _tabpages;
	public static List _mbdescriptors;

	public static B4JDragToMePaneView _dragpanel;
	public static b4xradiobutton _rdvisuconfiguration;

	// Reads the device ID (and the sub-ID when the descriptor needs one) and
	// returns the matching descriptor, or an uninitialized one if none matches.
	public static class ResumableSub_AutoSelectDevice extends BA.ResumableSub {
		public ResumableSub_AutoSelectDevice(main parent) {
			this.parent = parent;
		}

		main parent;
		short _red_id = (short) (0);
		int _i = 0;
		_mbdescriptor _mbd = null;
		_mbdescriptor _retmbd = null;
		short _red_subid = (short) (0);
		_mbdescriptor _nullmbd = null;
		/**
		 * Step and inclusive upper bound of the loop over the descriptor list; case 20 tests the
		 * bound in either direction, so the loop works for a step of either sign.
		 */
		int step4;
		int limit4;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1 :
						Common.ReturnFromResumableSub(this, null);
						return;
					case 0 :
						state = 1;
						// Asks the serial connection for a short at offset 0; the reply comes as a
						// DoneOrTimeout event, and case 19 reads it from result[0].
						parent._sc._readshort((int) (0), "DoneOrTimeout");
						Common.WaitFor("doneortimeout", ba, this, null);
						this.state = 19;
						return;
					case 19 :
						this.state = 1;
						_red_id = (short) ((Short) result[0]);
						Common.LogImpl("01441795", "ID: " + BA.NumberToString(_red_id), 0);
						if (true)
							break;
					case 1 :
						this.state = 18;
						this.step4 = 1;
						// The bound is size minus one, so an empty list gives -1 and case 20 goes
						// straight to state 18, returning the not-initialized descriptor; with
						// three descriptors the loop runs i = 0, 1, 2.
						this.limit4 = (int) (parent._mbdescriptors.getSize() - 1);
						_i = 0;
						this.state = 20;
						if (true)
							break;
					case 20 :
						this.state = 18;
						if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) {
							this.state = 3;
						}
						if (true)
							break;
					case 21 :
						this.state = 20;
						_i = _i + step4 + 0;
						if (true)
							break;
					case 3 :
						this.state = 4;
						_mbd = (_mbdescriptor) (parent._mbdescriptors.Get(_i));
						if (true)
							break;
					case 4 :
						this.state = 17;
						// When the ID differs, state 17 leads to case 21, which advances i and
						// checks the bound again.
						if (_mbd.id == _red_id) {
							this.state = 6;
						}
						if (true)
							break;
					case 6 :
						this.state = 7;
						if (true)
							break;
					case 7 :
						// A sub-ID of -1 means the device needs no sub-ID check
						if (_mbd.subid == -1) {
							this.state = 9;
						} else {
							this.state = 11;
						}
						if (true)
							break;
					case 9 :
						this.state = 16;
						// Returns a fresh copy rather than the list entry, so callers cannot
						// change the loaded descriptor; the copy gets sub-ID 0, not the -1 marker.
						_retmbd = new _mbdescriptor();
						_retmbd.Initialize();
						_retmbd.id = _mbd.id;
						_retmbd.id_offset = _mbd.id_offset;
						_retmbd.name = _mbd.name;
						_retmbd.subid = 0;
						_retmbd.subid_offset = _mbd.subid_offset;
						_retmbd.image = _mbd.image;
						Common.ReturnFromResumableSub(this, _retmbd);
						return;
					case 11 :
						this.state = 12;
						// The sub-ID is read only after the ID matched, at the offset this
						// descriptor gives, so each candidate with a matching ID costs one more
						// serial read.
						parent._sc._readshort((int) (_mbd.subid_offset), "DoneOrTimeout");
						Common.WaitFor("doneortimeout", ba, this, null);
						this.state = 22;
						return;
					case 22 :
						this.state = 12;
						_red_subid = (short) ((Short) result[0]);
						Common.LogImpl("01441816", "SubID: " + BA.NumberToString(_red_subid), 0);
						if (true)
							break;
					case 12 :
						this.state = 15;
						// On a sub-ID mismatch the path 15, 16, 17, 21 resumes the loop. Several
						// descriptors can share an ID and are tried in list order, each with its
						// own read.
						if (_red_subid == _mbd.subid) {
							this.state = 14;
						}
						if (true)
							break;
					case 14 :
						this.state = 15;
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
					case 15 :
						this.state = 16;
						if (true)
							break;
					case 16 :
						this.state = 17;
						if (true)
							break;
					case 17 :
						this.state = 21;
						if (true)
							break;
					case 18 :
						this.state = -1;
						// Initialize is not called, so IsInitialized stays false and callers can
						// tell that no descriptor matched.
						_nullmbd = new _mbdescriptor();
						Common.ReturnFromResumableSub(this, _nullmbd);
						return;
				}
			}
		}
	}

	public static class ResumableSub_AppStart extends BA.ResumableSub {
		public ResumableSub_AppStart(main parent, Form _form1, String[] _args) {
			this.parent = parent;
			this._form1 = _form1;
			this._args = _args;
		}

		main parent;
		Form _form1;
		String[] _args;
		boolean _resbool = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
					case -1 :
						return;
					case 0 :
						state = 1;
						// The data folder is derived from the application name and logged later as
						// the backup folder.
						_userdatafolder = File.DirData(_appname);
						_mainform = _form1;
						_mainform.getRootPane().LoadLayout(ba, "Layout1");
						_mainform.Show();
						if (true)
							break;
					case 1 :
						this.state = 4;
						// The store is opened in the data folder only if it is not already
						// initialized, so calling this again does not reopen it.
						if (_kvs.IsInitialized() == false) {
							this.state = 3;
						}
						if (true)
							break;
					case 3 :
						this.state = 4;
						_kvs._initialize(ba, File.DirData(_appname), "kvs.dat");
						if (true)
							break;
					case 4 :
						this.state = 5;

						_showsplashscreen();
						_initgraphics();

						// Log
						_logform.Initialize(ba, "LogForm", Common.DipToCurrent(600), Common.DipToCurrent(900));
						_logform.SetFormStyle("DECORATED");
						_logform.getRootPane().LoadLayout(ba, "LogForm");

						// ParameterInfoForm
						_parameterinfoform.Initialize(ba, "ParameterInfoForm", Common.DipToCurrent(400),
								Common.DipToCurrent(600));
						_parameterinfoform.SetFormStyle("DECORATED");

						// Two digit fonts come from the same asset at sizes 15 and 20, and the
						// value font comes from a second asset; each is wrapped as a
						// cross-platform font.
						_digitalfont = _xui.CreateFont(
								_fx.LoadFont(File.getDirAssets(), "pix7segs.ttf", 15).getObject(),
								(float) (15));
						_digitalfont_title = _xui.CreateFont(
								_fx.LoadFont(File.getDirAssets(), "pix7segs.ttf", 20).getObject(),
								(float) (20));
						_digitalvaluefont = _xui.CreateFont(
								_fx.LoadFont(File.getDirAssets(), "pix11segs.ttf", 15).getObject(),
								(float) (15));
						// The group font uses the same size as the tab labels, so group headings
						// match the tabs.
						_groupfont = _xui
								.CreateFont((Font) (_fx.CreateFont("Arial", (int) (_tabfontsize), true, false).getObject()),
										(float) (_tabfontsize));

						_tabpages.Initialize();
						_settabssettings(_tabhost, _tabwidth, _tabheight, "LEFT");

						// The drag-and-drop pane covers the main form's root pane and raises
						// events with the Drag prefix.
						_dragpanel.Initialize(ba, _mainform.getRootPane().getObject(), "Drag");

						_xml_loadconfigurations();
						if (true)
							break;
					case 5 :
						this.state = 10;
						// This second check is reached after the first one, so it falls back to
						// the default XUI folder only if the store is still not initialized.
						if (_kvs.IsInitialized() == false) {
							this.state = 7;
						}
						if (true)
							break;
					case 7 :
						this.state = 10;
						_kvs._initialize(ba, B4XViewWrapper.XUI.getDefaultFolder(), "kvs.dat");
						if (true)
							break;
					case 10 :
						this.state = 11;
						if (true)
							break;
					case 11 :
						this.state = 16;
						// A failed descriptor load is only logged; startup goes on with whatever
						// the list holds.
						if (_mbdescriptors_load("devices.json") == false) {
							this.state = 13;
						} else {
							this.state = 15;
						}
						if (true)
							break;
					case 13 :
						this.state = 16;
						anywheresoftware.b4a.keywords.Common.LogImpl("0327719", "Failed to load devices.json", 0);
						if (true)
							break;
					case 15 :
						this.state = 16;
						anywheresoftware.b4a.keywords.Common.LogImpl("0327721",
								"Loaded tot descriptors: " + BA.NumberToString(_mbdescriptors.getSize()), 0);
						if (true)
							break;
					case 16 :
						this.state = -1;
						// The short sleep returns control to the message loop so pending UI work
						// runs before the settings are loaded.
						Common.Sleep(ba, this, 50);
						this.state = 17;
						return;
					case 17 :
						this.state = -1;
						_settings_load();
						_logger("Configurations backup folder: " + _userdatafolder);
						// Waits for the complete event of the backup index sub; its Boolean result
						// arrives in result[0] in case 18.
						Common.WaitFor("complete", ba, this, _backup_indexall());
						this.state = 18;
						return;
					case 18 :
						this.state = -1;
						_resbool = (Boolean) result[0];
						_toaster._initialize(ba, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								_mainform.getRootPane().getObject()));
						// The data folder is set only after the backups have been indexed from the
						// earlier folder.
						_xui.SetDataFolder("MyBralalixLAB");
						DateTime.setDateFormat("dd.MM.yyyy");

						_rdvisuconfiguration._setchecked(true);

						Common.Sleep(ba, this, 50);
						this.state = 19;
						return;
					case 19 :
						this.state = -1;
						// The settings are loaded a second time, after the configuration radio
						// button has been checked.
						_settings_load();

						Common.Sleep(ba, this, 50);
						this.state = 20;
						return;
					case 20 :
						this.state = -1;
						// Once the backup menu is filled, state -1 makes the next loop pass
						// return, which ends startup.
						_menubarmain_backuploadpopulate();

						if (true)
							break;
				}
			}
		}
	}

}
