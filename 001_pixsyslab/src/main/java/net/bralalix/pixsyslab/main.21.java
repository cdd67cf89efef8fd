/*
 * Main JavaFX application class holding the program's shared static state and four resumable
 * routines built as state machines. The routines save the connected device's configuration to an
 * .atr file, load a backup picked from a menu, index the .atr files in two folders into name maps,
 * and detect the attached device by reading IDs over the serial connection. Each routine's resume
 * method loops over a switch on state: each case sets the next state and breaks, and a return
 * after WaitFor suspends until the awaited result arrives. ReturnFromResumableSub hands a value
 * back to whoever waits on the routine, and shared fields such as _connecteddevice, _statoprog and
 * the two maps link the routines.
 */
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
import anywheresoftware.b4j.objects.MenuItemWrapper;

import javafx.application.Application;
import javafx.scene.control.MenuItem;

public class main extends Application {

    /**
     * Describes one device type for auto-detection: id is the value expected at register
     * id_offset, and subid is the value expected at subid_offset, where a subid of -1 skips the
     * second read. The name and image fields are copied into the result when the descriptor
     * matches.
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
         * Sets every field to a neutral value and marks the record initialized. The no-match
         * result built in AutoSelectDevice skips this call, so its IsInitialized stays false and
         * its strings stay null.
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
            // Formats the record's fields through the B4X helper for logging.
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Framework context bound to this package and class, passed to asynchronous calls, message
     * boxes and event waits.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

    /**
     * Main window, used as the owner of the save dialog.
     */
    public static Form _mainform;
    public static B4XViewWrapper.XUI _xui;
    /**
     * Serial connection; _readshort on it raises the DoneOrTimeout event that AutoSelectDevice
     * waits for.
     */
    public static serialconnection _sc;
    public static bctoast _toaster;
    /**
     * Folder scanned for defaults_*.atr files by Backup_IndexAll.
     */
    public static String _defaultsfilepath;
    /**
     * Currently connected device: source of the backup rows and of the suggested file name in
     * Backup_Save.
     */
    public static device _connecteddevice;
    /**
     * List of _mbdescriptor entries scanned in order by AutoSelectDevice, so where two entries
     * match, the earlier one wins.
     */
    public static List _mbdescriptors;
    /**
     * Maps .atr file name to device name for files in the user data folder, filled by
     * Backup_IndexAll.
     */
    public static Map _backupmap;
    /**
     * Maps defaults_*.atr file name to device name for files in _defaultsfilepath, filled by
     * Backup_IndexAll.
     */
    public static Map _defaultsmap;
    /**
     * Holds _userdatafolder, used as the backup folder for both saving and indexing.
     */
    public static statoprog _statoprog;

    /**
     * Saves the connected device's exported configuration as an .atr file picked by the user. It
     * returns false if the export has fewer than three rows, if the dialog is cancelled, or if
     * writing fails, and true after a successful write.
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
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                return;
                            case 0:
                                state = 1;
                                _l = new List();
                                // Export rows from the device; their content is written unchanged
                                // as the file's lines.
                                _l = parent._connecteddevice._atr_exportbackup();
                                if (true) break;
                            case 1:
                                state = 4;
                                // A list that is uninitialized or has fewer than three rows counts
                                // as a failed export; for example, a two-row list reaches case 3
                                // and nothing is written.
                                if (!_l.IsInitialized() || _l.getSize() < 3) {
                                    this.state = 3;
                                }
                                if (true) break;
                            case 3:
                                state = 4;
                                // The message box is not awaited, so the routine returns false at
                                // once while the box stays open.
                                parent._xui.MsgboxAsync(ba, "Save failed. Error generating the configuration backup file", "Save error");
                                parent._logger("Save failed. Error generating the configuration backup file");
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 4:
                                state = 5;
                                _choosy = new FileChooserWrapper();
                                _choosy.Initialize();
                                // The dialog opens in the user data folder that Backup_IndexAll
                                // scans, proposing the device name plus .atr as the file name.
                                _choosy.setInitialDirectory(parent._statoprog._userdatafolder);
                                _choosy.setInitialFileName (parent._connecteddevice._txtname + ".atr");
                                _choosy.SetExtensionFilter("Device configuration backup", Common.ArrayToList(new String[]{"*.atr"}));
                                // The result is the chosen full path; a blank path is treated as
                                // cancellation in case 5.
                                _choosed = _choosy.ShowSave(parent._mainform);
                                if (true) break;
                            case 5:
                                state = 10;
                                // Blank or whitespace-only paths end the routine with false and no
                                // message.
                                if (_choosed.trim().equals("")) {
                                    this.state = 7;
                                }
                                if (true) break;
                            case 7:
                                state = 10;
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 10:
                                state = 11;
                                if (true) break;
                            case 11:
                                state = 16;
                                // The check is case-sensitive: "C:\data\dev" becomes
                                // "C:\data\dev.atr", and "dev.ATR" becomes "dev.ATR.atr".
                                if (_choosed.endsWith(".atr") == false) {
                                    this.state = 13;
                                }
                                if (true) break;
                            case 13:
                                state = 16;
                                _choosed = _choosed + ".atr";
                                if (true) break;
                            case 16:
                                state = 17;
                                // Splits on the last backslash or slash. For example,
                                // "C:\data\dev.atr" gives folder "C:\data" and name "dev.atr".
                                // This runs before the try block, so it is not covered by the
                                // save-error handler.
                                _indx = Math.max(_choosed.lastIndexOf("\\"), _choosed.lastIndexOf("/"));
                                _fpath = _choosed.substring( 0, _indx);
                                _fname = _choosed.substring( _indx + 1);
                                if (true) break;
                            case 17:
                                // try
                                state = 22;
                                // From here until case 21 or 22 resets it, an exception routes to
                                // case 21 through the catch block at the bottom.
                                this.catchState = 21;
                                this.state = 19;
                                if (true) break;
                            case 19:
                                state = 22;
                                this.catchState = 21;
                                // Writes each list item as one line of the file, replacing any
                                // existing file of that name.
                                Common.File.WriteList(_fpath, _fname, (List)(_l));
                                if (true) break;
                            case 21:
                                // catch
                                state = 22;
                                // Clearing catchState first means an exception inside the handler
                                // itself propagates instead of looping back here.
                                this.catchState = 0;
                                parent._xui.MsgboxAsync(ba, "Save failed. Error generating the configuration backup file in " + _choosed, "Save error");
                                parent._logger("Save failed. Error generating the configuration backup file in " + _choosed);
                                // Logs the exception stored by setLastException when the catch
                                // block redirected here.
                                Common.LogImpl("16094881", BA.ObjectToString(Common.LastException(ba)), 0);
                                Common.ReturnFromResumableSub(this, false);
                                return;
                            case 22:
                                // try end
                                state = -1;
                                this.catchState = 0;
                                // Success path: toast and log show the full path, and the routine
                                // returns true.
                                parent._toaster._show("Save ok \n" + _choosed);
                                parent._logger("Backup successfully generated in " + _choosed);
                                Common.ReturnFromResumableSub(this, true);
                                return;
                        }
                    }
                } catch (Exception e) {
                    // With no handler active the exception leaves the routine unchanged.
                    if (this.catchState == 0)
                        throw e;
                    // Jumps to the handler case and stores the exception so LastException in that
                    // case can read it.
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Handles a click on a backup menu item: the item's Tag holds the backup to load, a progress
     * dialog stays up while _backup_selectdeviceandload runs, and it closes when that routine
     * completes.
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
                        // Sender is the menu item that raised the event; wrapping it gives access
                        // to its Tag.
                        _mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(Common.Sender(ba)));
                        Common.LogImpl("16750210", "Selected backup to load:" + BA.ObjectToString(_mi.getTag()), 0);
                        parent._progressdialogshow("Loading: " + BA.ObjectToString(_mi.getTag()));
                        // Waits on the "complete" of the resumable sub that the load call returns;
                        // state 1 is where execution resumes.
                        Common.WaitFor("complete", ba, this, parent._backup_selectdeviceandload(BA.ObjectToString(_mi.getTag())));
                        this.state = 1;
                        return;
                    case 1:
                        state = -1;
                        // The load result is stored, but the dialog is hidden whatever its value.
                        _result = (Boolean) result[0];
                        parent._progressdialoghide();
                        if (true) break;
                }
            }
        }
    }

    /**
     * Rebuilds _backupmap and _defaultsmap from the files on disk and always returns true. Files
     * in the user data folder that end in .atr, and files in _defaultsfilepath that start with
     * defaults_ and end in .atr, are read. Each one whose first row contains Device or device is
     * recorded as file name to device name.
     */
    public static class ResumableSub_Backup_IndexAll extends BA.ResumableSub {
        public ResumableSub_Backup_IndexAll(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }

        net.bralalix.pixsyslab.main parent;
        boolean _success = false;
        List _files = null;
        int _i = 0;
        String _fname = "";
        List _templist = null;
        String _firstrow = "";
        double _cutindex = 0;
        String _atrname = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        if (true) break;
                    case 1:
                        state = 6;
                        // Each map is initialized only when needed, so the Clear calls in case 12
                        // always act on an initialized map.
                        if (parent._backupmap.IsInitialized() == false) {
                            this.state = 3;
                        }
                        if (true) break;
                    case 3:
                        state = 6;
                        parent._backupmap.Initialize();
                        if (true) break;
                    case 6:
                        state = 7;
                        if (true) break;
                    case 7:
                        state = 12;
                        if (parent._defaultsmap.IsInitialized() == false) {
                            this.state = 9;
                        }
                        if (true) break;
                    case 9:
                        state = 12;
                        parent._defaultsmap.Initialize();
                        if (true) break;
                    case 12:
                        state = 13;
                        // Clearing first drops entries for files that no longer exist, so each map
                        // reflects only the current listing.
                        parent._backupmap.Clear();
                        parent._defaultsmap.Clear();
                        // The listing runs asynchronously; case 37 receives the success flag in
                        // result[0] and the file names in result[1].
                        Common.WaitFor("complete", ba, this, Common.File.ListFilesAsync(ba,parent._statoprog._userdatafolder));
                        this.state = 37;
                        return;
                    case 37:
                        this.state = 13;
                        _success = (Boolean) result[0];
                        _files = (List) result[1];
                        // If listing fails the loop is skipped and the defaults folder is still
                        // scanned, leaving _backupmap empty.
                        if (_success == false) this.state = 24;
                        break;
                    case 13:
                        // backups in the user data folder
                        this.state = 24;
                        this.step6 = 1;
                        // The last index is size minus one, so an empty folder gives -1 and the
                        // check in case 38 exits the loop at once.
                        this.limit6 = _files.getSize() - 1;
                        _i = 0;
                        this.state = 38;
                        if (true) break;
                    case 15:
                        this.state = 16;
                        _fname = BA.ObjectToString(_files.Get(_i));
                        if (true) break;
                    case 16:
                        this.state = 23;
                        if (_fname.endsWith(".atr")) { 
                            this.state = 18;
                        }
                        if (true) break;
                    case 18:
                        this.state = 19;
                        _templist = new List();
                        _templist = Common.File.ReadList(parent._statoprog._userdatafolder,BA.ObjectToString(_files.Get(_i)));
                        // An empty file yields an empty first row, which contains neither keyword
                        // and is skipped.
                        _firstrow = _templist.getSize() > 0 ? BA.ObjectToString(_templist.Get(0)) : "";
                        if (true) break;
                    case 19:
                        this.state = 22;
                        // Only these two spellings match; a first row written as "DEVICE" is not
                        // indexed.
                        if (_firstrow.contains("Device") || _firstrow.contains("device")) { 
                            this.state = 21;
                        }
                        if (true) break;
                    case 21:
                        this.state = 22;
                        // The name starts after the last tab or '=', whichever is further right. For
                        // example, "Device\tBoiler 1" gives index 6, and the text after it is
                        // trimmed to "Boiler 1".
                        _cutindex = Common.Max(_firstrow.lastIndexOf("\t"),_firstrow.lastIndexOf("="));
                        // With neither a tab nor '=' the index is -1, so the whole row is kept:
                        // "Device Boiler" stays "Device Boiler".
                        _atrname = _firstrow.substring((int) (_cutindex) + 1).trim();
                        // Keys are file names from one listing, so each file gives at most one
                        // entry.
                        parent._backupmap.Put(_fname,(Object)(_atrname));
                        if (true) break;
                    case 22:
                        this.state = 23;
                        if (true) break;
                    case 23:
                        this.state = 39;
                        if (true) break;
                    case 24:
                        this.state = 25;
                        // The second scan reuses _success, _files and _i; case 40 reads the new
                        // results.
                        Common.WaitFor("complete", ba, this, Common.File.ListFilesAsync(ba,parent._defaultsfilepath));
                        this.state = 40;
                        return;
                    case 40:
                        this.state = 25;
                        _success = (Boolean) result[0];
                        _files = (List) result[1];
                        if (_success == false) this.state = 36;
                        break;
                    case 25:
                        // default configurations
                        this.state = 36;
                        this.step19 = 1;
                        this.limit19 = _files.getSize() - 1;
                        _i = 0;
                        this.state = 41;
                        if (true) break;
                    case 27:
                        this.state = 28;
                        _fname = BA.ObjectToString(_files.Get(_i));
                        if (true) break;
                    case 28:
                        this.state = 35;
                        // Only files named like defaults_x.atr count as default configurations.
                        if (_fname.startsWith("defaults_") && _fname.endsWith(".atr")) { 
                            this.state = 30;
                        }
                        if (true) break;
                    case 30:
                        this.state = 31;
                        _templist = new List();
                        _templist = Common.File.ReadList(parent._defaultsfilepath,BA.ObjectToString(_files.Get(_i)));
                        _firstrow = _templist.getSize() > 0 ? BA.ObjectToString(_templist.Get(0)) : "";
                        if (true) break;
                    case 31:
                        this.state = 34;
                        if (_firstrow.contains("Device") || _firstrow.contains("device")) { 
                            this.state = 33;
                        }
                        if (true) break;
                    case 33:
                        this.state = 34;
                        _cutindex = Common.Max(_firstrow.lastIndexOf("\t"),_firstrow.lastIndexOf("="));
                        _atrname = _firstrow.substring((int) (_cutindex) + 1).trim();
                        parent._defaultsmap.Put(_fname,(Object)(_atrname));
                        if (true) break;
                    case 34:
                        this.state = 35;
                        if (true) break;
                    case 35:
                        this.state = 42;
                        if (true) break;
                    case 36:
                        this.state = -1;
                        // The logged total counts only the user-folder backups, not the defaults.
                        parent._logger("[STARTUP] Total .atr configurations found: " + BA.NumberToString(parent._backupmap.getSize()));
                        // True is returned even when one or both listings failed.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 38:
                        this.state = 24;
                        // Loop test for the user-folder scan; with step 1 it runs while _i is at
                        // most the last index, then moves to case 24.
                        if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 15;
                        if (true) break;
                    case 39:
                        this.state = 38;
                        // Advances to the next file, then re-enters the loop test in case 38.
                        _i = 0 + _i + step6;
                        if (true) break;
                    case 41:
                        this.state = 36;
                        // Loop test for the defaults scan; on exit it goes to case 36 to log and
                        // return.
                        if ((step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19)) this.state = 27;
                        if (true) break;
                    case 42:
                        this.state = 41;
                        _i = 0 + _i + step19;
                        if (true) break;
                }
            }
        }
        /**
         * Step and last index of the two file loops, kept as fields alongside the other loop state
         * of the routine.
         */
        int step6;
        int limit6;
        int step19;
        int limit19;
    }

    /**
     * Detects which device type is attached. It collects the distinct id_offset values, reads a
     * short at each offset over the serial connection, and returns a copy of the first descriptor
     * whose offset and id match and whose sub-ID, if required, also matches a second read. If
     * nothing matches it returns an uninitialized descriptor.
     */
    public static class ResumableSub_AutoSelectDevice extends BA.ResumableSub {
        public ResumableSub_AutoSelectDevice(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }

        net.bralalix.pixsyslab.main parent;
        /**
         * Used as a set: keys are the distinct ID offsets and values are unused empty strings.
         */
        Map _offset_id_map = null;
        int _i = 0;
        _mbdescriptor _mbd = null;
        String _id_off = "";
        short _red_id = 0;
        _mbdescriptor _retmbd = null;
        short _red_subid = 0;
        _mbdescriptor _nullmbd = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _offset_id_map = new Map();
                        _offset_id_map.Initialize();
                        if (true) break;
                    case 1:
                        // collect the distinct ID offsets
                        state = 8;
                        this.step3 = 1;
                        this.limit3 = parent._mbdescriptors.getSize() - 1;
                        _i = 0;
                        this.state = 30;
                        if (true) break;
                    case 3:
                        this.state = 4;
                        _mbd = (_mbdescriptor)(parent._mbdescriptors.Get(_i));
                        if (true) break;
                    case 4:
                        this.state = 7;
                        // Deduplicates offsets, so descriptors with offsets 0, 0 and 10 lead to
                        // two serial reads, not three.
                        if (Common.Not(_offset_id_map.ContainsKey(_mbd.id_offset))) { 
                            this.state = 6;
                        }
                        if (true) break;
                    case 6:
                        this.state = 7;
                        _offset_id_map.Put(_mbd.id_offset,(Object)(""));
                        if (true) break;
                    case 7:
                        this.state = 31;
                        if (true) break;
                    case 8:
                        // read the ID at each offset
                        this.state = 29;
                        // Each offset is read once, in the order returned by the map's Keys.
                        group9 = _offset_id_map.Keys();
                        index9 = 0;
                        groupLen9 = group9.getSize();
                        this.state = 32;
                        if (true) break;
                    case 10:
                        this.state = 11;
                        Common.LogImpl("11638415","[AUTOSELECT DEVICE] checking ID @"+_id_off,0);
                        // The key is turned into a string and parsed back; for example key 10
                        // gives "10", then 10, which is the register passed to the read.
                        parent._sc._readshort((int) (Double.parseDouble(_id_off)),"DoneOrTimeout");
                        // A null sender waits for the DoneOrTimeout event raised after the read;
                        // case 34 takes the value from result[0] as a Short.
                        Common.WaitFor("doneortimeout", ba, this, null);
                        this.state = 34;
                        return;
                    case 34:
                        this.state = 11;
                        _red_id = (Short) result[0];
                        parent._logger("ID: "+BA.NumberToString(_red_id));
                        if (true) break;
                    case 11:
                        // match the read ID against the descriptors
                        this.state = 28;
                        this.step14 = 1;
                        this.limit14 = parent._mbdescriptors.getSize() - 1;
                        _i = 0;
                        this.state = 35;
                        if (true) break;
                    case 13:
                        this.state = 14;
                        _mbd = (_mbdescriptor)(parent._mbdescriptors.Get(_i));
                        if (true) break;
                    case 14:
                        this.state = 27;
                        // A descriptor matches only at the offset just read; a value of 5 read at
                        // offset 10 matches id 5 only for descriptors with id_offset 10.
                        if (_mbd.id_offset == (int) (Double.parseDouble(_id_off)) && _mbd.id==_red_id) { 
                            this.state = 16;
                        }
                        if (true) break;
                    case 16:
                        this.state = 17;
                        if (true) break;
                    case 17:
                        this.state = 26;
                        // A subid of -1 means the ID alone identifies the device.
                        if (_mbd.subid==-1) { 
                            this.state = 19;
                        }
                        else {
                            this.state = 21;
                        }
                        if (true) break;
                    case 19:
                        this.state = 26;
                        // A fresh copy is returned, so the entry in _mbdescriptors keeps its -1
                        // while the result reports subid 0.
                        _retmbd = new _mbdescriptor();
                        _retmbd.Initialize();
                        _retmbd.id = _mbd.id;
                        _retmbd.id_offset = _mbd.id_offset;
                        _retmbd.name = _mbd.name;
                        _retmbd.subid = (int) (0);
                        _retmbd.subid_offset = _mbd.subid_offset;
                        _retmbd.image = _mbd.image;
                        Common.ReturnFromResumableSub(this, _retmbd);
                        return;
                    case 21:
                        this.state = 22;
                        // Second serial read at the descriptor's sub-ID register; case 37 resumes
                        // with the value.
                        parent._sc._readshort(_mbd.subid_offset,"DoneOrTimeout");
                        Common.WaitFor("doneortimeout", ba, this, null);
                        this.state = 37;
                        return;
                    case 37:
                        this.state = 22;
                        _red_subid = (Short) result[0];
                        parent._logger("SubID: "+BA.NumberToString(_red_subid));
                        if (true) break;
                    case 22:
                        this.state = 25;
                        // On a sub-ID mismatch the scan continues with the next descriptor, since
                        // _i keeps its value across the wait.
                        if (_red_subid==_mbd.subid) { 
                            this.state = 24;
                        }
                        if (true) break;
                    case 24:
                        this.state = 25;
                        // Copies the matched descriptor so the caller cannot alter the shared
                        // list.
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
                    case 25:
                        this.state = 26;
                        if (true) break;
                    case 26:
                        this.state = 27;
                        if (true) break;
                    case 27:
                        this.state = 36;
                        if (true) break;
                    case 28:
                        this.state = 33;
                        if (true) break;
                    case 29:
                        this.state = -1;
                        // Reached after every offset is checked without a match; Initialize is not
                        // called, so IsInitialized is false.
                        _nullmbd = new _mbdescriptor();
                        Common.ReturnFromResumableSub(this, _nullmbd);
                        return;
                    case 30:
                        this.state = 8;
                        // Descriptor loop test; once the index passes the last entry the offset
                        // reads in case 8 start.
                        if ((step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3)) this.state = 3;
                        if (true) break;
                    case 31:
                        this.state = 30;
                        _i = 0 + _i + step3;
                        if (true) break;
                    case 32:
                        this.state = 29;
                        // Iterates the offset keys by index; when all are used, case 29 returns
                        // the no-match result.
                        if (index9 < groupLen9) {
                            this.state = 10;
                            _id_off = BA.ObjectToString(group9.Get(index9));
                        }
                        if (true) break;
                    case 33:
                        this.state = 32;
                        // Moves to the next offset after its descriptor scan finishes with no
                        // match.
                        index9++;
                        if (true) break;
                    case 35:
                        this.state = 28;
                        // Matching loop test; when the descriptors run out, case 28 moves on to
                        // the next offset.
                        if ((step14 > 0 && _i <= limit14) || (step14 < 0 && _i >= limit14)) this.state = 13;
                        if (true) break;
                    case 36:
                        this.state = 35;
                        _i = 0 + _i + step14;
                        if (true) break;
                }
            }
        }
        /**
         * Loop bounds and the offset iteration position are fields, so they survive the
         * suspensions at each serial read; index9 still points at the current offset when case 34
         * resumes.
         */
        int step3;
        int limit3;
        BA.IterableList group9;
        int index9;
        int groupLen9;
        int step14;
        int limit14;
    }
}
