package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.TabPaneWrapper;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;

public class main extends Application {
	/**
	 * The package and class name strings must match this class.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	/**
	 * Device descriptor record; Initialize sets empty strings, zero ids and offsets, and new empty
	 * maps.
	 */
	public static class _mbdescriptor{
		public boolean IsInitialized;
		public String name;
		public int id;
		public int subid;
		public int subid_offset;
		public int id_offset;
		public String image;
		public anywheresoftware.b4a.objects.collections.Map product_page;
		public anywheresoftware.b4a.objects.collections.Map product_description;
		public anywheresoftware.b4a.objects.collections.Map product_manual;
		public void Initialize() {
			IsInitialized = true;
			name = "";
			id = 0;
			subid = 0;
			subid_offset = 0;
			id_offset = 0;
			image = "";
			product_page = new anywheresoftware.b4a.objects.collections.Map();
			product_description = new anywheresoftware.b4a.objects.collections.Map();
			product_manual = new anywheresoftware.b4a.objects.collections.Map();
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
	/**
	 * Backup entry record; Initialize sets empty strings, CreationDate 0 and FormatRev 0.
	 */
	public static class _backupentrydata{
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
		}}
	public static Form _mainform = null;
	public static Form _logform = null;
	public static Form _remotedevicesform = null;
	public static JFX _fx = null;
	public static keyvaluestore _kvs = null;
	public static B4XViewWrapper.XUI _xui = null;
	public static bctoast _toaster = null;
	public static String _appname;
	public static String _appname_mobile;
	public static String _appversion;
	public static String _appvendor;
	public static double _tabwidth = 0;
	public static double _tabheight = 0;
	public static int _tabfontsize = 0;
	public static String _json_devices_filename;
	public static anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont _digitalfont = null;
	public static anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont _digitalvaluefont = null;
	public static anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont _digitalfont_title = null;
	public static anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont _groupfont = null;
	public static TabPaneWrapper _tabhost = null;
	public static anywheresoftware.b4a.objects.collections.List _tabpages = null;
	public static anywheresoftware.b4a.objects.collections.List _mbdescriptors = null;
	public static anywheresoftware.b4a.objects.Timer _eventtimer = null;
	public static com.tillekesoft.dragtome.B4JDragToMePaneView _dragpanel_mainform = null;
	public static b4xradiobutton _rdvisuconfiguration = null;
	public static udpmb _udpmodbus = null;
	public static bctextengine _textengine = null;
	public static Form _backupmanager = null;
	public static B4JDragToMePaneView _dragpanel_backupmanager = null;
	public static statoprog _statoprog = null;
	public static loc _loc = null;
	// Startup sequence as a resumable state machine: Sleep and WaitFor return and resume at the stored state.
	public static class ResumableSub_AppStart extends BA.ResumableSub {
		public ResumableSub_AppStart(main parent,Form _form1,String[] _args) {
			this.parent = parent;
			this._form1 = _form1;
			this._args = _args;
		}
		main parent;
		Form _form1;
		String[] _args;
		boolean _resbool = false;
		anywheresoftware.b4j.object.JavaObject _jo = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = 1;
parent._appname = "MyAcme LAB";
parent._appname_mobile = "MyAcme MOBILE";
parent._appversion = "1.36";
parent._appvendor = "Acme Instruments";
// The user data folder and kvs.dat both follow _appname, so renaming the app moves where settings
// and backups are looked for.
parent._statoprog._userdatafolder = anywheresoftware.b4a.keywords.Common.File.DirData(parent._appname);
parent._mainform = _form1;
parent._mainform.getRootPane().LoadLayout(ba,"Layout1");
parent._mainform.Show();
parent._mainform.setTitle(parent._appname+"  v."+parent._appversion);
parent._mainform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
if (true) break;

case 1:
// State 4 is the join point; it moves to 3 only when kvs is not yet initialized.
this.state = 4;
if (parent._kvs.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
;}
if (true) break;

case 3:
this.state = 4;
parent._kvs._initialize(ba,anywheresoftware.b4a.keywords.Common.File.DirData(parent._appname),"kvs.dat");
 if (true) break;

case 4:
this.state = 5;
_showsplashscreen();
_initgraphics();
parent._logform.Initialize(ba,"LogForm",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (900)));
parent._logform.SetFormStyle("DECORATED");
parent._logform.getRootPane().LoadLayout(ba,"LogForm");
parent._logform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._remotedevicesform.Initialize(ba,"RemoteDevicesForm",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (450)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)));
parent._remotedevicesform.SetFormStyle("DECORATED");
parent._remotedevicesform.getRootPane().LoadLayout(ba,"RemoteDevicesForm");
// _mainform must already hold _form1.
parent._remotedevicesform.SetOwner(parent._mainform);
parent._remotedevicesform.setBackColor(parent._fx.Colors.White);
parent._remotedevicesform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._backupmanager.Initialize(ba,"BackupManager",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (400)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)));
parent._backupmanager.SetFormStyle("DECORATED");
parent._backupmanager.getRootPane().LoadLayout(ba,"BackupManager_Layout");
parent._backupmanager.setBackColor(parent._fx.Colors.White);
parent._backupmanager.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._digitalfont = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix7segs.ttf",(double) (15)).getObject()),(float) (15));
parent._digitalfont_title = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix7segs.ttf",(double) (20)).getObject()),(float) (20));
parent._digitalvaluefont = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix11segs.ttf",(double) (15)).getObject()),(float) (15));
// Uses whatever _tabfontsize holds at this point; its declared default is 0, so it must be set
// before this line.
parent._groupfont = parent._xui.CreateFont((javafx.scene.text.Font)(parent._fx.CreateFont("Arial",(double) (parent._tabfontsize),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False).getObject()),(float) (parent._tabfontsize));
parent._tabpages.Initialize();
// Same rule for _tabwidth and _tabheight, which default to 0.
_settabssettings(parent._tabhost,parent._tabwidth,parent._tabheight,"LEFT");
parent._dragpanel_mainform.Initialize(ba,(Object)(parent._mainform.getRootPane().getObject()),"Drag_Main");
// Needs the BackupManager form initialized above, since it attaches to that form's root pane.
parent._dragpanel_backupmanager.Initialize(ba,(Object)(parent._backupmanager.getRootPane().getObject()),"Drag_BackupManager");
parent._textengine._initialize(ba,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),parent._mainform.getRootPane().getObject()));
_xml_loadconfigurations();
 if (true) break;

case 5:
this.state = 10;
if (parent._kvs.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 7;
;}
if (true) break;

case 7:
this.state = 10;
// Reached only if kvs still reports uninitialized after the DirData attempt; it runs before
// SetDataFolder below, so the default folder may differ from the later data folder.
parent._kvs._initialize(ba,parent._xui.getDefaultFolder(),"kvs.dat");
 if (true) break;

case 10:
this.state = 11;
;
if (true) break;

case 11:
this.state = 16;
// A failed load is only logged; startup continues with whatever _mbdescriptors holds.
if (parent._mbdescriptors_load(parent._json_devices_filename)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 13:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("6262227","[STARTUP] Failed to load devices.json",0);
 if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("6262229","[STARTUP] Loaded tot descriptors: "+BA.NumberToString(parent._mbdescriptors.getSize()),0);
 if (true) break;

case 16:
this.state = 17;
;
// Returns to the message loop for 50 ms and resumes at state 21; the state = 17 lines before each
// return are overwritten right after.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 21;
return;

case 21:
this.state = 17;
;
parent._statoprog._settings_load();
_logger(parent._loc._alize("[STARTUP] Configurations backup folder: ")+parent._statoprog._userdatafolder);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, parent._backup_indexall());
this.state = 22;
return;

case 22:
this.state = 17;
// Throws if backup_indexall completes with anything other than a Boolean in its first result.
_resbool = (Boolean) result[0];
;
parent._toaster._initialize(ba,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),parent._mainform.getRootPane().getObject()));
// Set only after the kvs fallback, so moving this earlier changes where a fallback kvs.dat is
// created.
parent._xui.SetDataFolder("MyAcmeLAB");
// Set only after the backup index wait, so dates formatted before this point use the previous
// format.
DateTime.setDateFormat("dd.MM.yyyy");
parent._rdvisuconfiguration._setchecked(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 23;
return;

case 23:
this.state = 17;
;
_menubarmain_backuploadpopulate();
// Raises EventTimer events every 1000 ms from here on.
parent._eventtimer.Initialize(ba,"EventTimer",(long) (1000));
parent._eventtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 24;
return;

case 24:
this.state = 17;
;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 25;
return;

case 25:
this.state = 17;
;
_jo = new anywheresoftware.b4j.object.JavaObject();
// Resolved by name at run time, so renaming this class or its static fixTabScrollDirection method
// fails only when this line runs, not at compile time.
_jo.InitializeStatic("net.bralalix.pixsyslab.main");
_jo.RunMethod("fixTabScrollDirection",new Object[]{(Object)(parent._tabhost.getObject())});
parent._udpmodbus._initialize(ba);
if (true) break;

case 17:
this.state = 20;
// Read after _settings_load, so the flag reflects the loaded settings; discovery starts only when
// it is True.
if (parent._statoprog._remote_discovery_enabled==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 19;
;}
if (true) break;

case 19:
this.state = 20;
parent._udpmodbus._discoverystart();
 if (true) break;

case 20:
this.state = -1;
;
// Language and key listener are set last, after every other startup step has run.
_setlanguage();
_addkeypressedlistener(parent._mainform);
if (true) break;

            }
        }
    }
}
}
