package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.MenuItemWrapper;

import javafx.application.Application;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;

// Backup-entry data holder and the resumable subroutines that rename, delete, load and save
// device backup files.
// Members used here but declared in other parts of the class:
//   public static _backupentrydata _backup_buildentrydata(String s, String s1) throws Exception
//   public static Common.ResumableSubWrapper _backup_load(String s) throws Exception
//   public static String _backupmanager_open() throws Exception
//   public static String _getfilenamefrommenuitem(MenuItemWrapper.ConcreteMenuItemWrapper wrapper) throws Exception
//   public static String _logger(String s) throws Exception
//   public static String _menubarmain_backuploadpopulate() throws Exception
public class main extends Application {

    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
public static Form _mainform;
public static B4XViewWrapper.XUI _xui;
public static bctoast _toaster;
public static device _connecteddevice;
public static Map _backupmap;
public static Form _backupmanager;
public static String _pendingdeletefilename;
public static String _backupmanager_highlightfile;
public static statoprog _statoprog;
public static loc _loc;
/**
 * Holds one backup file's metadata. Initialize resets every field to an empty or zero value, and
 * IsInitialized tells callers whether the entry was built.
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

/**
 * Resumable rename of the backup file named by the clicked menu item. Any cancel or failure
 * returns early, before the map and menu are touched.
 */
public static class ResumableSub_BackupManager_Rename_Action extends BA.ResumableSub {
public ResumableSub_BackupManager_Rename_Action(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
String _oldname = "";
String _basename = "";
b4xdialog _dlg = null;
b4xinputtemplate _tmpl = null;
int _res = 0;
String _newbase = "";
String _newname = "";
Object _sf = null;
int _result = 0;
JavaObject _joold = null;
JavaObject _jonew = null;
net.bralalix.pixsyslab.main._backupentrydata _bed = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_oldname = main._getfilenamefrommenuitem((MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) Common.Sender(ba)));
Common.LogImpl("66684674","Rename: "+_oldname,0);
_basename = _oldname;
 if (true) break;

case 1:
this.state = 6;
if (_basename.toLowerCase(Common.stringLocale).endsWith(".atr")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
// Drops the last four characters, i.e. the extension, so the dialog shows only the base name:
// "Foo.ATR" becomes "Foo". The check above ignores case, so any casing of ".atr" is stripped.
_basename = _basename.substring((int) (0),(int) (_basename.length()-4));
 if (true) break;

case 6:
this.state = 7;
_dlg = new b4xdialog();
_dlg._initialize(ba,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._backupmanager.getRootPane().getObject())));
_tmpl = new b4xinputtemplate();
_tmpl._initialize(ba);
_tmpl._text = _basename;
_tmpl._lbltitle.setText(loc._alize("Rename")+" "+_basename);
_dlg._buttonsfont = B4XViewWrapper.XUI.CreateDefaultFont(12.0F);
// WaitFor suspends the sub. Execution resumes at state 49, where result[0] holds the dialog
// response.
Common.WaitFor("complete", ba, this, _dlg._showtemplate(_tmpl,loc._alize("Rename"),loc._alize("Cancel"),""));
this.state = 49;
return;
case 49:
this.state = 7;
_res = (Integer) result[0];
if (true) break;

case 7:
this.state = 12;
if (_res!=B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 9;
;}
if (true) break;

case 9:
this.state = 12;
if (true) return ;
if (true) break;

case 12:
this.state = 13;
_newbase = _tmpl._text.trim();
// strip characters that are not allowed in file names
_newbase = Regex.Replace("[\\\\/:*?\"\"<>|]",_newbase,"");
 if (true) break;

case 13:
this.state = 16;
if (_newbase.length()==0) { 
this.state = 15;
;}
 if (true) break;

case 15:
this.state = 16;
main._toaster._show(loc._alize("Invalid file name"));
if (true) return ;
 if (true) break;

case 16:
this.state = 17;
_newname = "";
_newname = _newbase+".atr";
 if (true) break;

case 17:
this.state = 22;
// Compares ignoring case, so renaming "Foo.atr" to "foo" ends here without touching the file.
if (_newname.toLowerCase(Common.stringLocale).equals(_oldname.toLowerCase(Common.stringLocale))) { 
this.state = 19;
;}
 if (true) break;

case 19:
this.state = 22;
if (true) return ;
 if (true) break;

case 22:
this.state = 23;

case 23:
this.state = 38;
if (File.Exists(statoprog._userdatafolder,_newname)) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
_sf = null;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,_newname+"\n"+loc._alize("A file with this name already exists. Overwrite?"),loc._alize("Rename configuration"),loc._alize("Overwrite"),loc._alize("Cancel"),"",(Image) (Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 50;
return;
case 50:
this.state = 26;
_result = (Integer) result[0];
if (true) break;

case 26:
this.state = 31;
if (_result!=B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 28;
;}
if (true) break;

case 28:
this.state = 31;
if (true) return ;
if (true) break;

case 31:
this.state = 32;
if (true) break;

case 32:
this.state = 37;
this.catchState = 36;
this.state = 34;
if (true) break;

case 34:
this.state = 37;
this.catchState = 36;
// The existing target is deleted before renameTo, which would otherwise fail with the target
// present. If the delete throws, state 36 reports the error and the rename is not attempted.
File.Delete(statoprog._userdatafolder,_newname);
 if (true) break;

case 36:
this.state = 37;
this.catchState = 0;
main._toaster._show(loc._alize("Error renaming file")+": "+_newname);
if (true) return ;
 if (true) break;

case 37:
this.state = 38;
this.catchState = 0;
if (true) break;

case 38:
this.state = 39;
_joold = new JavaObject();
_joold.InitializeNewInstance("java.io.File",new Object[]{(Object)(File.Combine(statoprog._userdatafolder,_oldname))});
_jonew = new JavaObject();
_jonew.InitializeNewInstance("java.io.File",new Object[]{(Object)(File.Combine(statoprog._userdatafolder,_newname))});
 if (true) break;

case 39:
this.state = 42;
// renameTo signals failure by returning false rather than throwing, so the result has to be
// checked; the map and menu are then left unchanged.
if (_joold.RunMethod("renameTo",new Object[]{(Object)(_jonew.getObject())}).equals((Object)(false))) { 
this.state = 41;
}if (true) break;

case 41:
this.state = 42;
main._toaster._show(loc._alize("Error renaming file")+": "+_oldname);
if (true) return ;
 if (true) break;

case 42:
this.state = 43;
// The old key is removed first. The new key is added only if the entry data could be built, so a
// file that fails to parse still gets renamed on disk but has no map entry.
main._backupmap.Remove((Object)(_oldname));
_bed = main._backup_buildentrydata(_newname,statoprog._userdatafolder);
 if (true) break;

case 43:
this.state = 48;
if (_bed.IsInitialized) { 
this.state = 45;
}if (true) break;

case 45:
this.state = 48;
main._backupmap.Put((Object)(_newname),(Object)(_bed));
 if (true) break;

case 48:
this.state = -1;
main._menubarmain_backuploadpopulate();
// Set only for this open call and cleared right after, so later openings highlight nothing.
main._backupmanager_highlightfile = _newname;
main._backupmanager_open();
main._backupmanager_highlightfile = "";
if (true) return ;
            }
        } catch (Exception e) {
            // catchState 0 means no try block is active, so the exception propagates. Otherwise
            // execution resumes at the catch state with the exception stored for LastException.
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
 * Resumable delete of the backup file named by the clicked menu item, after the user confirms it.
 */
public static class ResumableSub_BackupManager_Delete_Action extends BA.ResumableSub {
public ResumableSub_BackupManager_Delete_Action(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
String _fname = "";
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_fname = main._getfilenamefrommenuitem((MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) Common.Sender(ba)));
Common.LogImpl("66619138","Delete: "+_fname,0);
// Set before the confirmation and still set if the user cancels.
main._pendingdeletefilename = _fname;
_sf = null;
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,loc._alize("Delete this configuration file?")+"\n"+_fname,loc._alize("Delete configuration"),loc._alize("Delete"),loc._alize("Cancel"),"",(Image) (Common.Null));
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 12;
return;
case 12:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 6;
if (_result!=B4XViewWrapper.XUI.DialogResponse_Positive) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
Common.LogImpl("66619144","returning",0);
if (true) return ;
 if (true) break;

case 5:
this.state = 6;
Common.LogImpl("66619147","proceeding",0);
 if (true) break;

case 6:
this.state = 11;
this.catchState = 10;
this.state = 8;
if (true) break;

case 8:
this.state = 11;
this.catchState = 10;
// If deletion throws, state 10 shows the error and returns, leaving the map and menu untouched.
File.Delete(statoprog._userdatafolder,_fname);
 if (true) break;

case 10:
this.state = 11;
this.catchState = 0;
main._toaster._show(loc._alize("Error deleting file")+": "+_fname);
if (true) return ;
 if (true) break;

case 11:
this.state = -1;
this.catchState = 0;
main._backupmap.Remove((Object)(_fname));
main._menubarmain_backuploadpopulate();
main._toaster._show(loc._alize("File deleted")+": "+_fname);
main._backupmanager_open();
if (true) return ;
            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
public static class ResumableSub_Backup_SelectDeviceAndLoad extends BA.ResumableSub {
public ResumableSub_Backup_SelectDeviceAndLoad(net.bralalix.pixsyslab.main parent,String _fname) {
this.parent = parent;
this._fname = _fname;
}
net.bralalix.pixsyslab.main parent;
String _fname;
boolean _esito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (statoprog._ignoreuievents==Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 6:
this.state = -1;
Common.LogImpl("67274503","Filepath: "+_fname,0);
Common.WaitFor("complete", ba, this, main._backup_load(_fname));
this.state = 7;
return;
case 7:
this.state = -1;
_esito = (Boolean) result[0];
// Reports true whenever a load was attempted, whatever the load returned in _esito. False is
// returned only when UI events are being ignored.
Common.ReturnFromResumableSub(this,Common.True);
return;
}
        }
    }
}
/**
 * Exports the connected device's configuration and writes it, one list item per line, to a chosen
 * .atr file. It returns true only when the write succeeds.
 */
public static class ResumableSub_Backup_Save extends BA.ResumableSub {
public ResumableSub_Backup_Save(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
List _l = null;
FileChooserWrapper _choosy = null;
String _choosed = "";
int _indx = 0;
String _fpath = "";
String _fname = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
if (statoprog._data_loaded==Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
main._toaster._show(loc._alize("Save error")+" - "+loc._alize("No values loaded"));
Common.ReturnFromResumableSub(this,Common.False);
return;

case 4:
this.state = 5;
_l = new List();
_l = main._connecteddevice._atr_exportbackup();
 if (true) break;

case 5:
this.state = 8;
// Fewer than three lines is treated as a failed export, and nothing is written.
if (_l.IsInitialized()==Common.False || _l.getSize()<3) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("Save failed. Error generating the configuration backup file"),loc._alize("Save error"));
main._logger(loc._alize("Save failed. Error generating the configuration backup file"));
Common.ReturnFromResumableSub(this,Common.False);
return;

case 8:
this.state = 9;
_choosy = new FileChooserWrapper();
_choosy.Initialize();
_choosy.setInitialDirectory(statoprog._userdatafolder);
_choosy.setInitialFileName(main._connecteddevice._txtname+".atr");
_choosy.SetExtensionFilter(loc._alize("Device configuration backup"),Common.ArrayToList(new String[]{"*.atr"}));
_choosed = "";
_choosed = _choosy.ShowSave(main._mainform);
 if (true) break;

case 9:
this.state = 14;
// An empty result means the chooser was cancelled, and the sub reports false.
if (_choosed.trim().equals("")) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 14;
Common.ReturnFromResumableSub(this,Common.False);
return;

case 14:
this.state = 15;

case 15:
this.state = 20;
// The check is case-sensitive, so "cfg.ATR" is saved as "cfg.ATR.atr".
if (_choosed.endsWith(".atr")==Common.False) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 20;
_choosed = _choosed+".atr";
 if (true) break;

case 20:
this.state = 21;
// split the chosen path into folder and file name
_indx = (int) (0);
// Splits on the last backslash. "C:\data\cfg.atr" gives folder "C:\data" and name "cfg.atr".
_indx = _choosed.lastIndexOf("\\");
_fpath = "";
_fpath = _choosed.substring((int) (0),_indx);
_fname = "";
_fname = _choosed.substring((int) (_indx+1));
 if (true) break;

case 21:
this.state = 26;
this.catchState = 25;
this.state = 23;
if (true) break;

case 23:
this.state = 26;
this.catchState = 25;
File.WriteList(_fpath,_fname,_l);
 if (true) break;

case 25:
this.state = 26;
this.catchState = 0;
B4XViewWrapper.XUI.MsgboxAsync(ba,loc._alize("Save failed. Error generating the configuration backup file"),loc._alize("Save error"));
main._logger(loc._alize("Save failed. Error generating the configuration backup file : "+_choosed));
Common.LogImpl("67340072",BA.ObjectToString(Common.LastException(ba)),0);
Common.ReturnFromResumableSub(this,Common.False);
return;

case 26:
this.state = -1;
this.catchState = 0;
main._toaster._show(loc._alize("Save ok")+Common.CRLF+_choosed);
main._logger(loc._alize("Backup successfully generated : "+_choosed));
Common.ReturnFromResumableSub(this,Common.True);
return;
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
    }
}
}
}
