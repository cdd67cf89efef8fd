/*
 * Starts the JavaFX desktop program, keeping its forms, fonts, tab pane, descriptor list, timer
 * and helper objects in static fields shared by every sub. Startup runs in ResumableSub_AppStart
 * as a state machine: each case sets the next state and breaks back into the loop, and at a Sleep
 * or WaitFor it returns so that a later resume call continues from the saved state. Steps run in a
 * fixed order: show the main form, open the key-value store, then build the graphics, secondary
 * forms and fonts, then load the device descriptors and settings, then start the timer, discovery
 * and version check.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.TabPaneWrapper;

import com.tillekesoft.dragtome.B4JDragToMePaneView;

import javafx.application.Application;

public class main extends Application {

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static Form _mainform;
	public static Form _logform;
	public static Form _remotedevicesform;
	public static JFX _fx;
	public static keyvaluestore _kvs;
	public static B4XViewWrapper.XUI _xui;
	public static bctoast _toaster;
	public static String _appname;
	public static String _appversion;
	public static String _appvendor;
	/**
	 * Tab size and font size start at zero until set elsewhere; the group font is built from
	 * whatever _tabfontsize holds when startup reaches that step.
	 */
	public static double _tabwidth = 0;
	public static double _tabheight = 0;
	public static int _tabfontsize = 0;
	public static String _json_devices_filename;
	public static B4XViewWrapper.B4XFont _digitalfont = null;
	public static B4XViewWrapper.B4XFont _digitalvaluefont = null;
	public static B4XViewWrapper.B4XFont _digitalfont_title = null;
	public static B4XViewWrapper.B4XFont _groupfont = null;
	public static TabPaneWrapper _tabhost = null;
	public static List _tabpages;
	public static List _mbdescriptors;
	public static Timer _eventtimer = null;
	public static B4JDragToMePaneView _dragpanel = null;
	public static b4xradiobutton _rdvisuconfiguration = null;
	public static udpmb _udpmodbus = null;
	public static statoprog _statoprog = null;

/**
 * Record for one entry of the descriptor list; Initialize must run before use, setting strings to
 * empty and numbers to zero.
 */
public static class _mbdescriptor{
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
  // Formats the record's fields through the runtime's generic type printer instead of a
  // hand-written format.
  return BA.TypeToString(this, false);
}}
/**
 * Holds the arguments and the parent module so the startup steps can reach them across each
 * suspension.
 */
public static class ResumableSub_AppStart extends anywheresoftware.b4a.BA.ResumableSub {
public ResumableSub_AppStart(net.bralalix.pixsyslab.main parent,Form _form1,String[] _args) {
this.parent = parent;
this._form1 = _form1;
this._args = _args;
}
net.bralalix.pixsyslab.main parent;
Form _form1;
String[] _args;
boolean _resbool = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Case -1 ends the sub; any other state runs one step, sets the next state and breaks back
    // into the loop.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._appname = "MyBralalix LAB";
parent._appversion = "1.25";
parent._appvendor = "Example Labs s.r.l";
// The user data folder is derived from the application name, so it must be set after _appname.
parent._statoprog._userdatafolder = anywheresoftware.b4a.keywords.Common.File.DirData(parent._appname);
parent._mainform = _form1;
parent._mainform.getRootPane().LoadLayout(ba,"Layout1");
parent._mainform.Show();
// Gives a title like "MyBralalix LAB  v.1.25".
parent._mainform.setTitle(parent._appname+"  v."+parent._appversion);
parent._mainform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
if (true) break;

case 1:
this.state = 4;
// Opens the store only when it is not yet initialized, so an already-open store is kept as it is.
if (parent._kvs.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
// fall back to the per-application data folder
this.state = 4;
parent._kvs._initialize(ba,anywheresoftware.b4a.keywords.Common.File.DirData(parent._appname),"kvs.dat");
 if (true) break;

case 4:
this.state = 5;
_showsplashscreen();
_initgraphics();
// The log form is sized 600 by 900 dip, converted to pixels for the current display.
parent._logform.Initialize(ba,"LogForm",anywheresoftware.b4a.keywords.Common.DipToCurrent(600),anywheresoftware.b4a.keywords.Common.DipToCurrent(900));
parent._logform.SetFormStyle("DECORATED");
parent._logform.getRootPane().LoadLayout(ba,"LogForm");
parent._logform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._remotedevicesform.Initialize(ba,"RemoteDevicesForm",anywheresoftware.b4a.keywords.Common.DipToCurrent(450),anywheresoftware.b4a.keywords.Common.DipToCurrent(300));
parent._remotedevicesform.SetFormStyle("DECORATED");
parent._remotedevicesform.getRootPane().LoadLayout(ba,"RemoteDevicesForm");
// Owning the remote devices window ties it to the main form.
parent._remotedevicesform.SetOwner(parent._mainform);
parent._remotedevicesform.setBackColor(parent._fx.Colors.White);
parent._remotedevicesform.setIcon((javafx.scene.image.Image)(parent._fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icona.png").getObject()));
parent._digitalfont = parent._xui.CreateFont((javafx.scene.text.Font)parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix7segs.ttf",(float) (15)).getObject(),(float) (15));
parent._digitalfont_title = parent._xui.CreateFont((javafx.scene.text.Font)parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix7segs.ttf",(float) (20)).getObject(),(float) (20));
parent._digitalvaluefont = parent._xui.CreateFont((javafx.scene.text.Font)parent._fx.LoadFont(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pix11segs.ttf",(float) (15)).getObject(),(float) (15));
// Bold, non-italic Arial at the tab font size; a size of zero means _initgraphics or the layout
// has not set it.
parent._groupfont = parent._xui.CreateFont((javafx.scene.text.Font)parent._fx.CreateFont("Arial",(double) (parent._tabfontsize),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False).getObject(),parent._tabfontsize);
parent._tabpages.Initialize();
// Tabs are laid out on the left side of the tab pane using the stored tab width and height.
_settabssettings(parent._tabhost,parent._tabwidth,parent._tabheight,"LEFT");
parent._dragpanel.Initialize(ba,(javafx.scene.layout.AnchorPane)(parent._mainform.getRootPane().getObject()),"Drag");
_xml_loadconfigurations();
 if (true) break;

case 5:
this.state = 10;
// Checked again after configurations load; this branch runs only if the store is still
// uninitialized.
if (parent._kvs.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 7;
}if (true) break;

case 7:
// second fall back: the XUI default folder
this.state = 10;
parent._kvs._initialize(ba,parent._xui.getDefaultFolder(),"kvs.dat");
 if (true) break;

case 10:
this.state = 11;
 if (true) break;

case 11:
this.state = 16;
// A false return logs a failure but startup carries on; on success it logs the count, e.g. "Loaded
// tot descriptors: 3" for three entries.
if (parent._mbdescriptors_load(parent._json_devices_filename)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 13:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("1262205","[STARTUP] Failed to load devices.json",0);
 if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.LogImpl("1262207","[STARTUP] Loaded tot descriptors: "+BA.NumberToString(parent._mbdescriptors.getSize()),0);
 if (true) break;

case 16:
this.state = -1;
// Pauses about 50 ms and returns; the next resume continues at case 17.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 17;
return;
case 17:
this.state = -1;
parent._statoprog._settings_load();
parent._logger("[STARTUP] Configurations backup folder: "+parent._statoprog._userdatafolder);
// Suspends until _backup_indexall raises its complete event; its first result value is read as a
// Boolean in case 18.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _backup_indexall());
this.state = 18;
return;
case 18:
this.state = -1;
_resbool = (Boolean) result[0];
// The toaster draws over the main form's root AnchorPane, wrapped as a B4XView.
parent._toaster._initialize(ba,(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (javafx.scene.layout.AnchorPane)(parent._mainform.getRootPane().getObject()))));
parent._xui.SetDataFolder("MyBralalixLAB");
// Dates shown after this point use day.month.year, e.g. 05.03.2024.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd.MM.yyyy");
parent._rdvisuconfiguration._setchecked(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 19;
return;
case 19:
this.state = -1;
_menubarmain_backuploadpopulate();
// Ticks every 1000 ms raise EventTimer events once the timer is enabled on the next line.
parent._eventtimer.Initialize(ba,"EventTimer",(long) (1000));
parent._eventtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
parent._udpmodbus._initialize(ba);
// Discovery starts only after _initialize on the same object.
parent._udpmodbus._discoverystart();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,50);
this.state = 20;
return;
case 20:
this.state = -1;
// Settings are loaded a second time, after discovery has started, before the version check.
parent._statoprog._settings_load();
_checknewversion();
 if (true) break;

            }
        }
    }
}
}
