package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;

public class main extends Application {
    
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    
    public static Form _mainform;
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static String _appname;
    public static String _appversion;
    public static String _appvendor;
    public static String _iconfilepath;
    public static List _mbdescriptors;
    public static LabelWrapper _lblsupportedproducts_title;
    public static customlistview _clvsupportedproducts;
    public static LabelWrapper _lblsupportedproductlisting;
    public static ImageViewWrapper _imgsupportedproductlisting;
    public static LabelWrapper _lblsupportedproductdescription;
    public static LabelWrapper _lblsupportedproductmanual;
    public static b4xdialog _supportedproductsdialog;
    public static Form _backupmanager;
    public static net.bralalix.pixsyslab.statoprog _statoprog;
    public static net.bralalix.pixsyslab.loc _loc;
    
    
    
    /**
     * Supported-device entry. The three maps are keyed by language acronym and looked up with an
     * "en" fallback. IsInitialized stays false until Initialize runs, and the listing skips
     * uninitialized entries.
     */
    public static class _mbdescriptor{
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
        }}
    
    
    /**
     * Handles every main menu action as a resumable state machine. Each WaitFor or Sleep returns,
     * and execution resumes at the state set just before it. State -1 ends the sub.
     */
    public static class ResumableSub_MenuBarMain_Action extends BA.ResumableSub {
        public ResumableSub_MenuBarMain_Action(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        boolean _esito = false;
        boolean _resbool = false;
        B4XViewWrapper _p = null;
        int _i = 0;
        _mbdescriptor _mbd = null;
        B4XViewWrapper _panmdb = null;
        String _localizeddesciption = "";
        String _localizedproductpage = "";
        String _localizedmanuallink = "";
        int _result = 0;
        boolean _boolres = false;
        String _about = "";
        int step21;
        int limit21;
        
        

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
    return;

case 0:
this.state = 1;
_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) Common.Sender(ba));
Common.LogImpl("67602178","Menu action: "+BA.ObjectToString(_mi.getTag()),0);
if (true) break;

case 1:
this.state = 76;
// The menu item's tag picks the branch by its position in this list (0 to 9). A tag not in the
// list leaves state at 76, so the handler ends doing nothing.
switch (BA.switchObjectToInt(_mi.getTag(),"BACKUP_PDF","BACKUP_SAVE","PRODUCTPAGE","DOWNLOADMANUAL","LISTSUPPORTED","BACKUP_IMPORT","BACKUP_MANAGER","GLOBALSETTINGS","ABOUT","language_changed")) {
case 0: {
this.state = 3;
if (true) continue;
}
case 1: {
this.state = 5;
if (true) continue;
}
case 2: {
this.state = 13;
if (true) continue;
}
case 3: {
this.state = 15;
if (true) continue;
}
case 4: {
this.state = 17;
if (true) continue;
}
case 5: {
this.state = 61;
if (true) continue;
}
case 6: {
this.state = 63;
if (true) continue;
}
case 7: {
this.state = 65;
if (true) continue;
}
case 8: {
this.state = 67;
if (true) continue;
}
case 9: {
this.state = 69;
if (true) continue;
}
}
if (true) break;

case 3:
this.state = 76;
_pdf_generate();
 if (true) break;

case 5:
this.state = 6;
Common.WaitFor("complete", ba, this, _backup_save());
this.state = 77;
return;
case 77:
this.state = 6;
_esito = (Boolean) result[0];
if (true) break;

case 6:
this.state = 11;
// If saving did not succeed, the sub ends here and the backup index is not rebuilt.
if (!_esito) { 
this.state = 8;
}
if (true) break;

case 8:
this.state = 11;
return;

case 11:
this.state = 76;
Common.WaitFor("complete", ba, this, _backup_indexall());
this.state = 78;
return;
case 78:
this.state = 76;
_resbool = (Boolean) result[0];
_menubarmain_backuploadpopulate();
// A short pause after repopulating the backup list before the handler finishes.
Common.Sleep(ba, this, (int) (20));
this.state = 79;
return;
case 79:
this.state = 76;
 if (true) break;

case 13:
this.state = 76;
_menubarmain_openproductpage();
 if (true) break;

case 15:
this.state = 76;
_menubarmain_downloadmanual();
 if (true) break;

case 17:
this.state = 18;
_p = new B4XViewWrapper();
_p = parent._xui.CreatePanel(ba,"");
_p.SetLayoutAnimated((int) (0),(double) (0),(double) (0),Common.DipToCurrent((int) (600)),Common.DipToCurrent((int) (650)));
_p.LoadLayout("Dialog_SupportedProductsList",ba);
parent._lblsupportedproducts_title.setText(parent._loc._alize("Supported devices")+":");
if (true) break;

case 18:
this.state = 59;
step21 = 1;
// Loop bounds are 0 to size-1 with step 1. An empty descriptor list gives a limit of -1, so no
// rows are added and the dialog opens empty.
limit21 = (int) (parent._mbdescriptors.getSize()-1);
_i = (int) (0) ;
this.state = 80;
if (true) break;

case 20:
this.state = 21;
_mbd = (_mbdescriptor)(parent._mbdescriptors.Get(_i));
if (true) break;

case 21:
this.state = 58;
// Descriptors that were never initialized are skipped and get no row.
if (_mbd.IsInitialized) { 
this.state = 23;
}
if (true) break;

case 23:
this.state = 24;
_panmdb = new B4XViewWrapper();
_panmdb = parent._xui.CreatePanel(ba,"");
_panmdb.SetLayoutAnimated((int) (0),(double) (10),(double) (0),Common.DipToCurrent((int) (600)),Common.DipToCurrent((int) (100)));
_panmdb.LoadLayout("SupportedProductListing",ba);
parent._lblsupportedproductlisting.setText(_mbd.name.toUpperCase(Common.stringLocale));
if (true) break;

case 24:
this.state = 31;
// Only names ending in .png or .jpg are looked up. The trimmed, lowercased name is used both to
// check existence and to load, so the file in the icon folder must match that spelling.
if (_mbd.image.trim().toLowerCase(Common.stringLocale).endsWith(".png") || _mbd.image.trim().toLowerCase(Common.stringLocale).endsWith(".jpg")) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 27;
if (true) break;

case 27:
this.state = 30;
if (Common.File.Exists(parent._iconfilepath,_mbd.image.trim().toLowerCase(Common.stringLocale))) { 
this.state = 29;
}if (true) break;

case 29:
this.state = 30;
parent._imgsupportedproductlisting.SetImage(parent._fx.LoadImage(parent._iconfilepath,_mbd.image.trim().toLowerCase(Common.stringLocale)).getObject());
 if (true) break;

case 30:
this.state = 31;
 if (true) break;

case 31:
this.state = 32;
_localizeddesciption = "";
if (true) break;

case 32:
this.state = 37;
// Description, product page and manual link each resolve the same way: the current language entry,
// else the "en" entry, else an empty string.
if (_mbd.product_description.ContainsKey(parent._loc._currentlangacronym)) { 
this.state = 34;
}else {
this.state = 36;
}if (true) break;

case 34:
this.state = 37;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.Get(parent._loc._currentlangacronym));
 if (true) break;

case 36:
this.state = 37;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.GetDefault("en",""));
 if (true) break;

case 37:
this.state = 38;
parent._lblsupportedproductdescription.setText(_localizeddesciption);
_localizedproductpage = "";
if (true) break;

case 38:
this.state = 43;
if (_mbd.product_page.ContainsKey(parent._loc._currentlangacronym)) { 
this.state = 40;
}else {
this.state = 42;
}if (true) break;

case 40:
this.state = 43;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.Get(parent._loc._currentlangacronym));
 if (true) break;

case 42:
this.state = 43;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.GetDefault("en",""));
 if (true) break;

case 43:
this.state = 44;
_localizedmanuallink = "";
if (true) break;

case 44:
this.state = 49;
if (_mbd.product_manual.ContainsKey(parent._loc._currentlangacronym)) { 
this.state = 46;
}else {
this.state = 48;
}if (true) break;

case 46:
this.state = 49;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.Get(parent._loc._currentlangacronym));
 if (true) break;

case 48:
this.state = 49;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.GetDefault("en",""));
 if (true) break;

case 49:
this.state = 54;
// With no manual link the label is hidden. When shown, its tag carries the link for whatever
// handles the click.
if (!_localizedmanuallink.equals("")) { 
this.state = 51;
}else {
this.state = 53;
}if (true) break;

case 51:
this.state = 54;
parent._lblsupportedproductmanual.setVisible(true);
parent._lblsupportedproductmanual.setTag(_localizedmanuallink);
 if (true) break;

case 53:
this.state = 54;
parent._lblsupportedproductmanual.setVisible(false);
 if (true) break;

case 54:
this.state = 57;
// every other row gets a light background
if (_i % 2 == 0) { 
// Index 0 counts as even, so the first row is the tinted one.
this.state = 56;
}
if (true) break;

case 56:
this.state = 57;
_panmdb.setColor(parent._xui.Color_RGB((int) (252),(int) (253),(int) (255)));
 if (true) break;

case 57:
this.state = 58;
// The localized product page is stored as the row's value alongside its panel.
parent._clvsupportedproducts._add(_panmdb,_localizedproductpage);
 if (true) break;

case 58:
this.state = 81;
 if (true) break;

case 59:
this.state = 76;
Common.WaitFor("complete", ba, this, parent._supportedproductsdialog._showcustom(_p,parent._loc._alize("Ok"),"",""));
this.state = 82;
return;
case 82:
this.state = 76;
_result = (Integer) result[0];
// Clears the dialog base's tag once the dialog has closed, so nothing from this listing is left on
// it.
parent._supportedproductsdialog._base.setTag(Common.Null);
Common.LogImpl("67602264","CLOSED DIALOG: Dialog_SupportedProductsList ",0);
 if (true) break;

case 61:
this.state = 76;
_menubarmain_backupimport();
 if (true) break;

case 63:
this.state = 76;
_backupmanager_open();
// Setting always-on-top, yielding once, then clearing it brings the backup manager window to the
// front without keeping it pinned above other windows.
parent._backupmanager.setAlwaysOnTop(true);
Common.Sleep(ba, this, (int) (0));
this.state = 83;
return;
case 83:
this.state = 76;
parent._backupmanager.setAlwaysOnTop(false);
 if (true) break;

case 65:
this.state = 76;
Common.WaitFor("complete", ba, this, _settings_openmenu());
this.state = 84;
return;
case 84:
this.state = 76;
_boolres = (Boolean) result[0];
 if (true) break;

case 67:
this.state = 76;
_about = parent._appname+" "+parent._appversion+"\n\n\n"+parent._appvendor+"\n"+parent._loc._alize("All rights reserved");
parent._xui.MsgboxAsync(ba,_about,parent._loc._alize("About"));
 if (true) break;

case 69:
this.state = 70;
Common.LogImpl("67602286","language switched to: "+_mi.getText(),0);
if (true) break;

case 70:
this.state = 75;
// Without an initialized menu item, an empty string is passed as the language. Either way the UI
// language is then reapplied.
if (_mi!= null && _mi.IsInitialized()) { 
this.state = 72;
}else {
this.state = 74;
}if (true) break;

case 72:
this.state = 75;
parent._loc._setlang(_mi.getText());
 if (true) break;

case 74:
this.state = 75;
parent._loc._setlang("");
 if (true) break;

case 75:
this.state = 76;
_setlanguage();
 if (true) break;

case 76:
this.state = -1;
if (true) break;

case 80:
this.state = 59;
if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) this.state = 20;
if (true) break;

case 81:
this.state = 80;
_i = ((int)(0 + _i + step21)) ;
if (true) break;
            }
        }
    }
}
/**
 * Lets the user pick a .atr backup, copies it into the user data folder under a unique name,
 * reindexes the backups, then offers to load it.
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
        public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
    return;

case 0:
this.state = 1;
_choosy = new FileChooserWrapper();
_choosy.Initialize();
_choosy.SetExtensionFilter(parent._loc._alize("Device configuration backup"),Common.ArrayToList(new String[]{"*.atr"}));
_choosed = _choosy.ShowOpen(parent._mainform);
if (true) break;

case 1:
this.state = 6;
// An empty path means the chooser was cancelled, so nothing happens.
if (_choosed.trim().equals("")) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 10;
// This check is case-sensitive, so a name ending in ".ATR" is rejected with a message.
if (!_choosed.endsWith(".atr")) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 10;
parent._xui.MsgboxAsync(ba,parent._loc._alize("Selected file does not have an .atr extension"),parent._loc._alize("Invalid file"));
return;

case 10:
this.state = 11;
// Taking the later of either separator splits both Windows and Unix paths. For example,
// "C:\a\b.atr" gives index 4, path "C:\a" and name "b.atr".
_indx = Math.max(_choosed.lastIndexOf("\\"), _choosed.lastIndexOf("/"));
_fpath = _choosed.substring((int) (0),_indx);
_fname = _choosed.substring((int) (_indx+1));
Common.LogImpl("68126485","File "+_fname+" from:"+_fpath,0);
_collcounter = (int) (1);
_fixedname = _fname;
if (true) break;

case 11:
// prefix a counter until the name no longer collides in the user data folder
this.state = 14;
if (Common.File.Exists(parent._statoprog._userdatafolder,_fixedname)) {
this.state = 13;
}
if (true) break;

case 13:
this.state = 11;
// The prefix is always built on the original name, never stacked. If "x.atr" exists this tries
// "(1)x.atr", then "(2)x.atr", and so on until one is free.
_fixedname = "("+BA.NumberToString(_collcounter)+")"+_fname;
_collcounter = (int) (_collcounter+1);
 if (true) break;

case 14:
this.state = 19;
// From here an exception thrown while copying is caught below and jumps to state 18 instead of
// leaving the sub. The catch rethrows only when catchState is 0.
this.catchState = 18;
this.state = 16;
if (true) break;

case 16:
this.state = 19;
this.catchState = 18;
Common.File.Copy(_fpath,_fname,parent._statoprog._userdatafolder,_fixedname);
 if (true) break;

case 18:
this.state = 19;
// catchState is reset first, so an exception while reporting the failure propagates instead of
// looping back into this state.
this.catchState = 0;
// -65536 is red
parent._loggerhighlight(parent._loc._alize("Error: Failed to import file into ")+parent._statoprog._userdatafolder,-65536);
Common.LogImpl("68126498",BA.ObjectToString(Common.LastException(ba)),0);
return;

case 19:
this.state = 20;
this.catchState = 0;
parent._logger(_fixedname+"  "+parent._loc._alize("successfully imported into :")+" "+parent._statoprog._userdatafolder);
Common.WaitFor("complete", ba, this, _backup_indexall());
this.state = 24;
return;
case 24:
this.state = 20;
_resbool = (Boolean) result[0];
parent._menubarmain_backuploadpopulate();
Common.Sleep(ba, this, (int) (20));
this.state = 25;
return;
case 25:
this.state = 20;
_sf = parent._xui.Msgbox2Async(ba,parent._loc._alize("Load the imported configuration backup?")+"\n\n"+parent._loc._alize("NB: Imported configurations can be loaded at any time from File->Load Configuration"),parent._loc._alize("Load configuration?"),parent._loc._alize("Load"),parent._loc._alize("Cancel"),"",(Image) Common.Null);
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 26;
return;
case 26:
this.state = 20;
_resint = (Integer) result[0];
 if (true) break;

case 20:
this.state = 23;
// Any answer other than the positive button ends the sub without loading; the file stays imported.
if (_resint!=parent._xui.DialogResponse_Positive) { 
this.state = 22;
}
if (true) break;

case 22:
this.state = 23;
return;

case 23:
this.state = -1;
// Loads by the possibly prefixed name, because that is the name the file was stored under in the
// user data folder.
_backup_selectdeviceandload(_fixedname);
return;
            }
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
}
