/*
 * Keeps the JavaFX main form's shared state and runs the asynchronous work on backup files:
 * indexing .atr files, loading one onto the connected device, saving the device's configuration,
 * and flashing the serial activity indicator. Each routine is a B4X resumable sub whose resume
 * method is a state machine. A case sets the next state before acting, and a Sleep or WaitFor call
 * records where to continue and then returns, so the runtime calls resume again later with any
 * awaited values in result. The routines share static fields: the indexer fills the two maps the
 * loader reads, the connected device supplies ids, names and import and export calls, and the
 * statoprog flags stop two loads from overlapping. A menu action shows a progress dialog, awaits
 * the loader and hides the dialog when it finishes.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;

import javafx.application.Application;
import javafx.scene.control.MenuItem;

public class main extends Application {
    /**
     * Runtime context for this module; it is passed to every Sleep, WaitFor, message box and file
     * listing call below.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static Form _mainform;
    public static B4XViewWrapper.XUI _xui;
    public static bctoast _toaster;
    /**
     * Folder holding the defaults_*.atr files; the indexer scans it and the loader imports from it
     * when it loads defaults.
     */
    public static String _defaultsfilepath;
    /**
     * Folder holding user backups; the indexer scans it, the save dialog opens in it, and the
     * loader imports from it for non-default loads.
     */
    public static String _userdatafolder;
    public static int _color_pixsysblue;
    public static device _connecteddevice;
    /**
     * Maps each user backup file name to the device name cut from the file's first row.
     * Backup_IndexAll rebuilds it and Backup_SelectDeviceAndLoad reads it.
     */
    public static Map _backupmap;
    /**
     * Maps each defaults_*.atr file name to its device name, filled the same way as the backup
     * map.
     */
    public static Map _defaultsmap;
    /**
     * Serial LED label; its tag holds "Blue" or "Green" and BlickCOM flips it on each run.
     */
    public static LabelWrapper _lblfoot_serialled;
    public static boolean _ignoreuievents;
    public static LabelWrapper _lblconnectlink;
    /**
     * Shared program state. Its ignoreuievents flag marks a load in progress, and its dataloaded
     * flag is set once a load completes.
     */
    public static statoprog _statoprog;

    // Flashes the serial LED and briefly highlights the connect link
    public static class ResumableSub_BlickCOM extends BA.ResumableSub {
        public ResumableSub_BlickCOM(net.bralalix.pixsyslab.main parent) {
            this.parent = parent;
        }
        net.bralalix.pixsyslab.main parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // The loop lets a break jump straight to the state just set, while a return after
            // Sleep waits for the runtime to call resume again.
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        // 0xFF00FF00 is green
                        B4XViewWrapper serialLed = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfoot_serialled.getObject());
                        // Animates for 10 ms from green to the blue color, so the LED ends blue
                        // whatever its tag says.
                        serialLed.SetColorAnimated((int) (10), 0xFF00FF00, _color_pixsysblue);
                        break;

                    case 1:
                        state = 6;
                        // The tag, not the color on screen, drives the toggle. A "Blue" tag
                        // becomes "Green" and the link turns blue, while any other tag becomes
                        // "Blue" and the link turns green, so successive calls alternate the link
                        // color.
                        if ((_lblfoot_serialled.getTag()).equals("Blue")) {
                            state = 3;
                        }
                        else {
                            state = 5;
                        }
                        break;

                    case 3: {
                        state = 6;
                        _lblfoot_serialled.setTag("Green");
                        B4XViewWrapper connectLink = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject());
                        connectLink.setTextColor(_color_pixsysblue);
                        break;
                    }

                    case 5: {
                        state = 6;
                        _lblfoot_serialled.setTag("Blue");
                        B4XViewWrapper connectLink = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject());
                        connectLink.setTextColor(0xFF00FF00);
                        break;
                    }

                    case 6:
                        state = -1;
                        // Sleep returns control to the UI loop; state 7, set just after it, is
                        // where resume picks up 200 ms later.
                        Common.Sleep(ba, this, (int) (200));
                        this.state = 7;
                        return;
                    case 7: {
                        this.state = -1;
                        B4XViewWrapper connectLink = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject());
                        // Both branches end here with the link blue, so a green link lasts only
                        // for the 200 ms pause.
                        connectLink.setTextColor(_color_pixsysblue);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Loads the backup named by _fname, or defaults for the connected device when the name starts
     * with "[DEFAULTS]". It loads the device description, imports the .atr values, refreshes the
     * parameter list and syncs the UI, and returns true on success and false on any failure.
     */
    public static class ResumableSub_Backup_SelectDeviceAndLoad extends BA.ResumableSub {
        public ResumableSub_Backup_SelectDeviceAndLoad(net.bralalix.pixsyslab.main parent, String _fname) {
            this.parent = parent;
            this._fname = _fname;
        }
        net.bralalix.pixsyslab.main parent;
        String _fname;
        /**
         * Set only on the defaults path; it selects the defaults folder for the import.
         */
        boolean _isdefault = false;
        String _atrname = "";
        /**
         * Holds the latest awaited Boolean result: first the device load, then the import, then
         * the parameter refresh.
         */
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
                        break;
                    case 1:
                        state = 6;
                        // Guard against overlapping loads: if a load already holds the flag,
                        // return false at once without touching any state.
                        if (_statoprog._ignoreuievents) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 6;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 6:
                        state = 7;
                        // The flag is taken before the first yield, so a second call arriving
                        // during the Sleep below sees it and returns false.
                        parent._statoprog._ignoreuievents = true;
                        _isdefault = false;
                        // A file with no index entry falls back to the device name "defaults".
                        _atrname = BA.ObjectToString(parent._backupmap.GetDefault(_fname, (Object) ("defaults")));
                        // Sleep(0) yields once to the UI loop; resume continues at 27, which jumps
                        // back to 7.
                        Common.Sleep(ba, this, (int) (0));
                        this.state = 27;
                        return;
                    case 7:
                        state = 16;
                        if (_fname.startsWith("[DEFAULTS]")) {
                            state = 9;
                        }
                        break;
                    case 9:
                        state = 10;
                        Common.LogImpl("05832716", "id: " + BA.NumberToString(parent._connecteddevice._main_id) + " sid:" + BA.NumberToString(parent._connecteddevice._sub_id), 0);
                        break;
                    case 10:
                        state = 15;
                        // A main id of 0 means no device is identified, so no defaults file name
                        // can be built and the load stops.
                        if (parent._connecteddevice._main_id != 0) {
                            state = 12;
                        }
                        else {
                            state = 14;
                        }
                        break;
                    case 12:
                        state = 15;
                        _atrname = parent._connecteddevice._atrname;
                        // The defaults file name comes from the device ids. For example, main id
                        // 12 and sub id 3 give "defaults_12_3.atr", the same pattern the indexer
                        // accepts in the defaults folder.
                        _fname = "defaults_" + BA.NumberToString(parent._connecteddevice._main_id) + "_" + BA.NumberToString(parent._connecteddevice._sub_id) + ".atr";
                        Common.LogImpl("05832720", "Loading default values.....", 0);
                        break;
                    case 14:
                        state = 15;
                        // This early exit clears the flag and returns false. It leaves the
                        // progress dialog open, and the menu action hides it after the await.
                        _logger("Error loading device, procedure aborted");
                        parent._statoprog._ignoreuievents = false;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 15:
                        state = 16;
                        // Reached only through state 12, so only a defaults load imports from the
                        // defaults folder.
                        _isdefault = true;
                        break;
                    case 16:
                        state = 17;
                        Common.LogImpl("05832729", "Loading device " + _atrname + " ...", 0);
                        // The device load is awaited, and its Boolean result comes back in case 28
                        // as result[0].
                        Common.WaitFor("complete", ba, this, _device_load(_atrname));
                        this.state = 28;
                        return;
                    case 17:
                        state = 20;
                        if (_esito == false) {
                            state = 19;
                        }
                        else {
                            state = 20;
                        }
                        break;
                    case 19:
                        state = 20;
                        _logger("Error loading device, procedure aborted");
                        _xui.MsgboxAsync(ba, "Error loading device, procedure aborted", "Backup load error");
                        // The empty name is passed before the dialog is hidden and the flag
                        // cleared; every failure path clears the flag so later loads are not
                        // blocked.
                        _findloadimage("");
                        _progressdialoghide();
                        parent._statoprog._ignoreuievents = false;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 20:
                        state = 21;
                        Common.LogImpl("05832741", "Reading ATR....", 0);
                        break;

                    case 21:
                        state = 26;
                        if (_isdefault) {
                            state = 23;
                        }
                        else {
                            state = 25;
                        }
                        break;
                    case 23:
                        state = 26;
                        // Same import call as below; only the source folder differs.
                        Common.WaitFor("complete", ba, this, parent._connecteddevice._atr_importbackup(_fname, _defaultsfilepath));
                        this.state = 29;
                        return;
                    case 25:
                        state = 26;
                        Common.WaitFor("complete", ba, this, parent._connecteddevice._atr_importbackup(_fname, _userdatafolder));
                        this.state = 30;
                        return;
                    case 26:
                        state = -1;
                        // A failed import clears the flag and returns false, so the title and UI
                        // keep their previous state.
                        if (!_esito) {
                            _progressdialoghide();
                            parent._statoprog._ignoreuievents = false;
                            Common.ReturnFromResumableSub(this, false);
                            return;
                        }
                        Common.LogImpl("05832748", "Read ATR complete!", 0);
                        // The flag stays set through the parameter refresh and the short sleeps;
                        // state 33 clears it.
                        parent._statoprog._ignoreuievents = true;
                        Common.Sleep(ba, this, (int) (0));
                        this.state = 31;
                        return;
                    case 27:
                        this.state = 7;
                        break;

                    // States 28 to 30 store an awaited result and go back to the state that tests
                    // it.
                    case 28:
                        this.state = 17;
                        _esito = (Boolean) result[0];
                        break;
                    case 29:
                        this.state = 26;
                        _esito = (Boolean) result[0];
                        break;
                    case 30:
                        this.state = 26;
                        _esito = (Boolean) result[0];
                        break;
                    case 31:
                        state = -1;
                        Common.WaitFor("complete", ba, this, _parlist_updatevalues());
                        this.state = 32;
                        return;
                    case 32:
                        state = -1;
                        _esito = (Boolean) result[0];
                        Common.Sleep(ba, this, (int) (1));
                        this.state = 33;
                        return;
                    case 33:
                        state = -1;
                        // Cleared before syncing the UI, and dataloaded is set so other code can
                        // tell a configuration is present.
                        parent._statoprog._ignoreuievents = false;
                        parent._statoprog._dataloaded = true;
                        Common.Sleep(ba, this, (int) (10));
                        this.state = 34;
                        return;
                    case 34:
                        state = -1;
                        _syncui();
                        // The title shows the file name, which for a defaults load is the
                        // generated defaults_<main>_<sub>.atr name.
                        parent._mainform.setTitle(_fname);
                        // Reached only when the device load and the import succeeded. The _esito
                        // value from the parameter refresh does not change the returned true.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                }
            }
        }
    }

    /**
     * Exports the device configuration to a list and asks the user for a save path with an .atr
     * filter. It writes the list there and reports the outcome by message box, toast and log,
     * returning true only when the write succeeds.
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
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        case 0:
                            _l = new List();
                            _l = parent._connecteddevice._atr_exportbackup();
                            this.state = 1;
                            break;
                        case 1:
                            this.state = 4;
                            // An uninitialized list or one with fewer than 3 rows counts as a
                            // failed export, and no save dialog is opened.
                            if (_l.IsInitialized() == false || _l.getSize() < 3) {
                                this.state = 3;
                            }
                            continue;
                        case 3:
                            this.state = 4;
                            parent._xui.MsgboxAsync(ba, "Save failed. Error generating the configuration backup file", "Save error");
                            parent._logger("Save failed. Error generating the configuration backup file");
                            Common.ReturnFromResumableSub(this, false);
                            return;
                        case 4:
                            this.state = 5;
                            _choosy = new FileChooserWrapper();
                            _choosy.Initialize();
                            _choosy.setInitialDirectory(parent._userdatafolder);
                            // The proposed file name is the device's text name plus ".atr".
                            _choosy.setInitialFileName(parent._connecteddevice._txtname + ".atr");
                            _choosy.SetExtensionFilter("Bralalix configuration backup", Common.ArrayToList(new String[]{"*.atr"}));
                            _choosed = _choosy.ShowSave(parent._mainform);
                            break;

                        case 5:
                            // An empty result means the dialog was cancelled
                            this.state = 10;
                            if (_choosed.trim().equals("")) {
                                this.state = 7;
                            }
                            continue;
                        case 7:
                            this.state = 10;
                            Common.ReturnFromResumableSub(this, false);
                            return;

                        case 10:
                            this.state = 11;
                            break;

                        case 11:
                            this.state = 16;
                            // Adds the extension when it is missing: "plant" becomes "plant.atr",
                            // while "plant.atr" is kept as it is.
                            if (_choosed.endsWith(".atr") == false) {
                                this.state = 13;
                            }
                            continue;
                        case 13:
                            this.state = 16;
                            _choosed = _choosed + ".atr";
                            continue;

                        case 16:
                            this.state = 17;
                            // The path is split at the last backslash or forward slash. For example,
                            // "C:\data\plant.atr" gives folder "C:\data" and file "plant.atr".
                            _indx = (int) Common.Max(_choosed.lastIndexOf("\\"), _choosed.lastIndexOf("/"));
                            _fpath = _choosed.substring((int) (0), _indx);
                            _fname = _choosed.substring((int) (_indx + 1));
                            break;

                        case 17:
                            this.state = 22;
                            // Setting catchState to 21 turns on the handler below, so an exception
                            // from WriteList resumes at state 21 instead of leaving resume.
                            this.catchState = 21;
                            this.state = 19;
                            break;

                        case 19:
                            this.state = 22;
                            this.catchState = 21;
                            // Writes the list to the chosen file; if it succeeds, state 22 reports
                            // success.
                            File.WriteList(_fpath, _fname, _l);
                            break;

                        case 21:
                            this.state = 22;
                            this.catchState = 0;
                            parent._xui.MsgboxAsync(ba, "Save failed. Error generating the configuration backup file in " + _choosed, "Save error");
                            parent._logger("Save failed. Error generating the configuration backup file in " + _choosed);
                            // The stored exception is logged so the cause of the failure can be
                            // seen.
                            Common.LogImpl("05898273", BA.ObjectToString(Common.LastException(ba)), 0);
                            Common.ReturnFromResumableSub(this, false);
                            return;
                        case 22:
                            this.state = -1;
                            // The handler is turned off before reporting success, so later
                            // exceptions propagate normally.
                            this.catchState = 0;
                            parent._toaster._show("Save ok " + Common.CRLF + _choosed);
                            parent._logger("Backup successfully generated in " + _choosed);
                            Common.ReturnFromResumableSub(this, true);
                            return;
                    }
                }
                catch (Exception e) {
                    // With catchState 0 no handler is active and the exception goes to the
                    // runtime. Otherwise it is stored for LastException and the loop continues at
                    // the handler state.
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
     * Handles a click on a backup menu item. The item's tag holds the backup file name that is
     * passed to the loader.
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
                        // The sender is the clicked MenuItem; it is wrapped so its tag can be
                        // read.
                        _mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) (Common.Sender(ba)));
                        Common.LogImpl("06619138", "Selected backup to load:" + BA.ObjectToString(_mi.getTag()), 0);
                        // The dialog is shown before the await, so it covers the whole load.
                        parent._progressdialogshow("Loading: " + BA.ObjectToString(_mi.getTag()));
                        Common.WaitFor("complete", ba, this, parent._backup_selectdeviceandload(BA.ObjectToString(_mi.getTag())));
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        // The dialog is hidden whether the loader returned true or false.
                        _result = (Boolean) result[0];
                        parent._progressdialoghide();
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds both backup indexes: it lists the user folder and maps each .atr file whose first
     * row names a device, then does the same for defaults_*.atr files in the defaults folder. It
     * logs the user backup count and returns true.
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
        int step6;
        int limit6;
        int step19;
        int limit19;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        break;
                    case 1:
                        this.state = 6;
                        // Both maps are initialized on first use and cleared on every run, so
                        // files that are gone drop out of the index.
                        if (parent._backupmap.IsInitialized() == false) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 6;
                        parent._backupmap.Initialize();
                        break;
                    case 6:
                        this.state = 7;
                        break;
                    case 7:
                        this.state = 12;
                        if (parent._defaultsmap.IsInitialized() == false) {
                            this.state = 9;
                        }
                        break;
                    case 9:
                        this.state = 12;
                        parent._defaultsmap.Initialize();
                        break;
                    case 12:
                        this.state = 13;
                        parent._backupmap.Clear();
                        parent._defaultsmap.Clear();
                        // ListFilesAsync yields a success flag and the file list; case 37 stores
                        // them in result[0] and result[1].
                        Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba, parent._userdatafolder));
                        this.state = 37;
                        return;
                    case 13:
                        // Index the user backups
                        this.state = 24;
                        step6 = 1;
                        // Loops over indexes 0 to size-1. With an empty folder the limit is -1, so
                        // the test in state 38 fails at once and moves on to state 24.
                        limit6 = (int) (_files.getSize() - 1);
                        _i = (int) (0);
                        this.state = 38;
                        break;

                    case 15:
                        this.state = 16;
                        _fname = BA.ObjectToString(_files.Get(_i));
                        break;

                    case 16:
                        this.state = 23;
                        // Only names ending in .atr are opened; other files are passed over.
                        if (_fname.endsWith(".atr")) {
                            this.state = 18;
                        }
                        break;

                    case 18:
                        this.state = 19;
                        _templist = new List();
                        // The whole file is read, but only its first row is used for indexing.
                        _templist = File.ReadList(parent._userdatafolder, BA.ObjectToString(_files.Get(_i)));
                        _firstrow = BA.ObjectToString(_templist.Get((int) (0)));
                        break;

                    case 19:
                        this.state = 22;
                        // Files whose first row contains neither "Device" nor "device" are left
                        // out of the map.
                        if (_firstrow.contains("Device") || _firstrow.contains("device")) {
                            this.state = 21;
                        }
                        break;

                    case 21:
                        // The device name follows the last tab or '=' of the first row
                        this.state = 22;
                        // Example: the first row "Device\tPLC1" is cut just after the tab,
                        // giving "PLC1".
                        _cutindex = Common.Max(_firstrow.lastIndexOf("\t"), _firstrow.lastIndexOf("="));
                        _atrname = _firstrow.substring((int) (_cutindex + 1)).trim();
                        // Keyed by file name, so the loader can find the device name from the menu
                        // tag it receives.
                        parent._backupmap.Put((Object) (_fname), (Object) (_atrname));
                        break;

                    case 22:
                        this.state = 23;
                        break;

                    case 23:
                        this.state = 39;
                        break;

                    case 24:
                        this.state = 25;
                        // The second listing reuses _files and _i because the first loop has
                        // already finished.
                        Common.WaitFor("complete", ba, this, File.ListFilesAsync(ba, parent._defaultsfilepath));
                        this.state = 40;
                        return;
                    case 25:
                        // Index the default configurations
                        this.state = 36;
                        step19 = 1;
                        limit19 = (int) (_files.getSize() - 1);
                        _i = (int) (0);
                        this.state = 41;
                        break;

                    case 27:
                        this.state = 28;
                        _fname = BA.ObjectToString(_files.Get(_i));
                        break;

                    case 28:
                        this.state = 35;
                        // Only defaults_*.atr names are indexed, matching the name the loader
                        // builds from the device ids.
                        if (_fname.startsWith("defaults_") && _fname.endsWith(".atr")) {
                            this.state = 30;
                        }
                        break;

                    case 30:
                        this.state = 31;
                        _templist = new List();
                        _templist = File.ReadList(parent._defaultsfilepath, BA.ObjectToString(_files.Get(_i)));
                        _firstrow = BA.ObjectToString(_templist.Get((int) (0)));
                        break;

                    case 31:
                        this.state = 34;
                        if (_firstrow.contains("Device") || _firstrow.contains("device")) {
                            this.state = 33;
                        }
                        break;

                    case 33:
                        this.state = 34;
                        // Same cut as for user backups: everything after the last tab or '=' is
                        // the trimmed device name.
                        _cutindex = Common.Max(_firstrow.lastIndexOf("\t"), _firstrow.lastIndexOf("="));
                        _atrname = _firstrow.substring((int) (_cutindex + 1)).trim();
                        parent._defaultsmap.Put((Object) (_fname), (Object) (_atrname));
                        break;

                    case 34:
                        this.state = 35;
                        break;

                    case 35:
                        this.state = 42;
                        break;

                    case 36:
                        this.state = -1;
                        // The count covers user backups only; defaults entries are not included.
                        parent._logger("Total .atr configurations found: " + BA.NumberToString(parent._backupmap.getSize()));
                        Common.ReturnFromResumableSub(this, true);
                        return;

                    case 37:
                        this.state = 13;
                        _success = (Boolean) result[0];
                        _files = (List) result[1];
                        break;

                    case 38:
                        this.state = 24;
                        // For-loop test for the user folder: with step 1 it runs while _i is at
                        // most the limit, and state 39 adds the step.
                        if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) {
                            this.state = 15;
                        }
                        break;

                    case 39:
                        this.state = 38;
                        _i = _i + step6;
                        break;

                    case 40:
                        this.state = 25;
                        _success = (Boolean) result[0];
                        _files = (List) result[1];
                        break;

                    case 41:
                        this.state = 36;
                        // Same loop test for the defaults folder; state 42 adds the step and
                        // returns here.
                        if ((step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19)) {
                            this.state = 27;
                        }
                        break;

                    case 42:
                        this.state = 41;
                        _i = _i + step19;
                        break;
                }
            }
        }
    }
}
