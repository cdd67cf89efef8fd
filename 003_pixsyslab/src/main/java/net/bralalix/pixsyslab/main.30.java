package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.collections.JSONParser;

import javafx.application.Application;

public class main extends Application {
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static bctoast _toaster;
    public static String _appname;
    public static String _appversion;
    public static String _appvendor;
    public static int _color_pixsysblue;
    public static ButtonWrapper _btnqueryall;
    public static device _connecteddevice;
    public static ButtonWrapper _btnwriteall;
    public static udpmb _udpmodbus;
    public static ButtonWrapper _btngraphs;
    public static util _util;
    public static modbus _modbus;
    public static statoprog _statoprog;
    public static loc _loc;

    // Downloads the patch log and tells the user when a newer version is published.
    public static class ResumableSub_CheckNewVersion extends BA.ResumableSub {
        main parent;
        httpjob _job1t = null;
        String _downloadedjson = "";
        JSONParser _parser = null;
        List _versions = null;
        String _latestversion = "";
        String _updatenotes = "";
        boolean _foundnewer = false;
        httpjob _j = null;
        Map _item = null;
        String _j_name = "";
        String _j_vendor = "";
        String _j_releasedate = "";
        String _j_version = "";
        String _j_notes = "";
        String _dmess = "";
        String _dlink = "";
        Object _sf = null;
        int _resint = 0;
        BA.IterableList _versionsiter;
        int _versionsindex;
        int _versionscount;

        public ResumableSub_CheckNewVersion(main parent) {
            this.parent = parent;
        }

        /**
         * Runs as a state machine: each return after Sleep or WaitFor suspends the sub, and the
         * next call resumes at the state set just before that return. State -1 ends it, and result
         * carries the values of the awaited event.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // The download starts only after a 2 s pause, because resuming
                                // lands in state 38, which builds and starts the job.
                                Common.Sleep(ba, this, 2000);
                                state = 38;
                                return;
                            case 1:
                                state = 4;
                                // _j is the job delivered by the jobdone event and stored in state
                                // 39.
                                if (!_j._success) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                // A failed download ends the sub here, so no comparison or message
                                // to the user follows.
                                Common.LogImpl("610158097", "Download Failed!", 0);
                                _job1t._release();
                                return;
                            case 4:
                                state = 5;
                                Common.LogImpl("610158102", "Download Success!", 0);
                                _downloadedjson = _j._getstring();
                                _job1t._release();
                                continue;
                            case 5:
                                // start of the try block around the JSON parsing
                                state = 10;
                                catchState = 9;
                                state = 7;
                                continue;
                            case 7:
                                state = 10;
                                catchState = 9;
                                // The top level of the patch log must be a JSON array. Malformed
                                // text or any other top-level value throws, and catchState 9 moves
                                // control to state 9.
                                _parser.Initialize(_downloadedjson);
                                _versions = new List();
                                _versions = _parser.NextArray();
                                continue;
                            case 9:
                                state = 10;
                                catchState = 0;
                                // Parse errors are only logged, and the sub ends without telling
                                // the user.
                                Common.LogImpl("610158112", BA.ObjectToString(Common.LastException(ba)), 0);
                                return;
                            case 10:
                                state = 21;
                                // catchState 0 closes the try region, so any later exception
                                // propagates out of resume.
                                catchState = 0;
                                _item = new Map();
                                _versionsiter = _versions;
                                _versionsindex = 0;
                                // The element count is taken once, before the loop over states 40,
                                // 12, 13 and 41.
                                _versionscount = _versionsiter.getSize();
                                state = 40;
                                continue;
                            case 12:
                                state = 13;
                                _j_name = BA.ObjectToString(_item.Get("Name"));
                                _j_vendor = BA.ObjectToString(_item.Get("Vendor"));
                                _j_releasedate = BA.ObjectToString(_item.Get("ReleaseDate"));
                                _j_version = BA.ObjectToString(_item.Get("Version"));
                                _j_notes = BA.ObjectToString(_item.Get("Notes"));
                                continue;
                            case 13:
                                // only entries for this application and vendor are considered
                                state = 20;
                                if (_j_name.equals(main._appname) && _j_vendor.equals(main._appvendor)) {
                                    state = 15;
                                }
                                continue;
                            case 15:
                                state = 16;
                                continue;
                            case 16:
                                state = 19;
                                // Only an entry ranked strictly above the best so far replaces it.
                                // The result is therefore the highest matching entry, and equal
                                // versions keep the first one seen. If _compareversions ranks
                                // 1.3.0 above 1.2.5 and the installed 1.2.0, entries 1.2.5 and
                                // 1.3.0 end with 1.3.0 and its notes.
                                if (util._compareversions(_j_version, _latestversion) > 0) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 19;
                                _latestversion = _j_version;
                                _updatenotes = _j_notes;
                                _foundnewer = true;
                                continue;
                            case 19:
                                state = 20;
                                continue;
                            case 20:
                                state = 41;
                                continue;
                            case 21:
                                state = 22;
                                // Notes mark line breaks with the literal two characters "/n". For
                                // example, "Fix A/nFix B" becomes "\nFix A\nFix B\n". This also
                                // runs when nothing newer was found, and the text is then unused.
                                _updatenotes = "\n" + _updatenotes.replace("/n", "\n") + "\n";
                                continue;
                            case 22:
                                state = 37;
                                if (_foundnewer) {
                                    state = 24;
                                    continue;
                                }
                                state = 36;
                                continue;
                            case 24:
                                state = 25;
                                _dmess = loc._alize("A new version of this software is available") + " : "
                                        + _latestversion + "\n" + _updatenotes;
                                continue;
                            case 25:
                                state = 34;
                                // Only this exact vendor string gets the dialog with a
                                // download-page button. Any other vendor gets a plain message box.
                                if (main._appvendor.equals("Example Vendor s.r.l")) {
                                    state = 27;
                                    continue;
                                }
                                state = 33;
                                continue;
                            case 27:
                                state = 28;
                                _dlink = "https://www.vendor.example/en/softwares-and-solutions/labapp";
                                _sf = B4XViewWrapper.XUI.Msgbox2Async(ba, _dmess, loc._alize("Update Available"),
                                        loc._alize("Open download page"), loc._alize("Cancel"), "",
                                        B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "downloadbox.png",
                                        48, 48, true).getObject());
                                Common.WaitFor("msgbox_result", ba, this, _sf);
                                state = 42;
                                return;
                            case 28:
                                // -1 is the positive dialog response
                                state = 31;
                                if (_resint == -1) {
                                    state = 30;
                                }
                                continue;
                            case 30:
                                state = 31;
                                main._fx.ShowExternalDocument(_dlink);
                                continue;
                            case 31:
                                state = 34;
                                continue;
                            case 33:
                                state = 34;
                                B4XViewWrapper.XUI.MsgboxAsync(ba, _dmess, loc._alize("Update Available"));
                                continue;
                            case 34:
                                state = 37;
                                continue;
                            case 36:
                                state = 37;
                                Common.LogImpl("610158151", "No update available for " + main._appvendor, 0);
                                continue;
                            case 37:
                                state = -1;
                                continue;
                            case 38:
                                state = 1;
                                _job1t = new httpjob();
                                _downloadedjson = "";
                                _parser = new JSONParser();
                                _versions = new List();
                                // start from the locally installed version
                                _latestversion = main._appversion;
                                _updatenotes = "";
                                _foundnewer = false;
                                _job1t._initialize(ba, "job1T", main.getObject());
                                _job1t._download("https://ota.vendor.example/labapp/labapp_patchlog.json");
                                Common.WaitFor("jobdone", ba, this, null);
                                state = 39;
                                return;
                            case 39:
                                state = 1;
                                _j = (httpjob) result[0];
                                continue;
                            case 40:
                                state = 21;
                                if (_versionsindex < _versionscount) {
                                    state = 12;
                                    // Each array element must be a JSON object. A non-object
                                    // element throws here, outside the try region.
                                    _item = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                            (java.util.Map) _versionsiter.Get(_versionsindex));
                                }
                                continue;
                            case 41:
                                state = 40;
                                _versionsindex++;
                                continue;
                            case 42:
                                state = 28;
                                // The dialog's response arrives as an Integer and is tested in
                                // state 28.
                                _resint = (Integer) result[0];
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // catchState 0 means no try region is active, so the exception leaves resume.
                    if (catchState == 0) {
                        throw e;
                    }
                    // The handler state reads the stored exception through LastException.
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    // Writes all parameters to the connected device, then cycles and after-write triggers.
    public static class ResumableSub_btnWriteAll_Click extends BA.ResumableSub {
        main parent;
        boolean _readytoio = false;
        String _errmsg = "";
        boolean _result = false;
        byte[] _wcommand = null;
        long _dnoww = 0L;
        boolean _okw = false;
        String _k = "";
        BA.IterableList _keysiter;
        int _keysindex;
        int _keyscount;

        public ResumableSub_btnWriteAll_Click(main parent) {
            this.parent = parent;
        }

        /**
         * Same state-machine pattern. The early returns in states 3 and 13 end the sub before any
         * UI change, so there is nothing to restore on those paths.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        // A click while this flag is set is ignored. State 14 sets it and only
                        // state 60 clears it.
                        if (statoprog._ignoreuievents) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        return;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 10;
                        // A nonzero work status is overwritten with 2 and given 1 s before the
                        // readiness check. The write goes ahead regardless.
                        if (statoprog._work_status != 0) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        statoprog._work_status = 2;
                        // -65281 is magenta
                        Common.LogImpl("63735556", "Work status changed: " + BA.NumberToString(statoprog._work_status), -65281);
                        Common.Sleep(ba, this, 1000);
                        state = 49;
                        return;
                    case 10:
                        state = 11;
                        // The boolean from _ioready is stored in state 50 and decides whether the
                        // write proceeds.
                        Common.WaitFor("complete", ba, this, main._ioready());
                        state = 50;
                        return;
                    case 11:
                        state = 14;
                        if (!_readytoio) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        state = 14;
                        // Resetting the work status lets a later click start again.
                        statoprog._work_status = 0;
                        _errmsg = loc._alize("Device busy. Please wait a few seconds and retry.");
                        main._toaster._show(_errmsg);
                        main._logger(_errmsg);
                        return;
                    case 14:
                        state = 15;
                        // From here on, every path ends through states 48 and 60, which re-enable
                        // the button and clear the flags.
                        main._btnwriteall.setEnabled(false);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btnwriteall.getObject()))
                                .setColor(-13778);
                        main._btnwriteall.setText(loc._alize("WRITING..."));
                        // -3355444 is light gray
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btnqueryall.getObject()))
                                .setColor(-3355444);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btngraphs.getObject()))
                                .setColor(-3355444);
                        main._progressdialogshow(loc._alize("Writing..."));
                        // Stays true until state 60, so state 1 rejects further clicks during the
                        // write.
                        statoprog._ignoreuievents = true;
                        // Cleared before this write adds any offsets in states 28 and 30.
                        statoprog._udptrace_reset();
                        Common.Sleep(ba, this, 100);
                        state = 51;
                        return;
                    case 15:
                        state = 48;
                        // Tables, reboot, cycles and triggers run only when the field write
                        // succeeded. Otherwise only the error toast and the cleanup follow.
                        if (_result) {
                            state = 17;
                            continue;
                        }
                        state = 47;
                        continue;
                    case 17:
                        state = 18;
                        continue;
                    case 18:
                        state = 31;
                        // Ids 650 and 651 take the table path and reboot through register 2092,
                        // and 720 reboots through 2490. Any other id gets no reboot.
                        if (main._connecteddevice._main_id == 650 || main._connecteddevice._main_id == 651) {
                            state = 20;
                        } else if (main._connecteddevice._main_id == 720) {
                            state = 30;
                        }
                        continue;
                    case 20:
                        state = 21;
                        continue;
                    case 21:
                        state = 28;
                        // Tables are written only for sub id 0. A table failure only shows a
                        // toast, and the reboot is still sent.
                        if (main._connecteddevice._sub_id == 0) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 24;
                        Common.WaitFor("complete", ba, this, main._remotedevice_cnv520_writetables(true));
                        state = 54;
                        return;
                    case 24:
                        state = 27;
                        if (!_result) {
                            state = 26;
                        }
                        continue;
                    case 26:
                        state = 27;
                        main._toaster._show(loc._alize("Failed to update Input/Output tables, please try again"));
                        continue;
                    case 27:
                        state = 28;
                        continue;
                    case 28:
                        // reboot command for the remote device
                        state = 31;
                        main._toaster._show(loc._alize("Rebooting remote device...."));
                        _wcommand = modbus._writesingleregisterbyte(2092, (short) 5);
                        // The offset given to the trace must match the register in the command
                        // built above.
                        statoprog._udptrace_addoffset(2092);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand, statoprog._remote_device_ip);
                        continue;
                    case 30:
                        state = 31;
                        main._toaster._show(loc._alize("Rebooting remote device...."));
                        _wcommand = modbus._writesingleregisterbyte(2490, (short) 5);
                        statoprog._udptrace_addoffset(2490);
                        main._udpmodbus._udp_sendunicast_bytes(_wcommand, statoprog._remote_device_ip);
                        continue;
                    case 31:
                        state = 38;
                        // Skipped when the cycle manager is off or the device reports no cycles.
                        if (statoprog._cyclemanager_enabled && main._connecteddevice._modbus_cycles_count > 0) {
                            state = 33;
                        }
                        continue;
                    case 33:
                        state = 34;
                        Common.LogImpl("63735616", "Starting Cycle write...", 0);
                        _dnoww = DateTime.getNow();
                        Common.WaitFor("complete", ba, this, main._cycles_writeall());
                        state = 55;
                        return;
                    case 34:
                        state = 37;
                        // A cycle failure only warns, and the after-write triggers still run.
                        if (!_okw) {
                            state = 36;
                        }
                        continue;
                    case 36:
                        state = 37;
                        Common.LogImpl("63735621", "Some cycles were NOT written (see log above)", -65281);
                        main._toaster._show(loc._alize("Some cycles could not be written. Please retry."));
                        continue;
                    case 37:
                        state = 38;
                        continue;
                    case 38:
                        state = 45;
                        // IsInitialized is checked first, so an unset map is treated as having no
                        // triggers.
                        if (main._connecteddevice._trigger_unique_afterwrite_map.IsInitialized()
                                && main._connecteddevice._trigger_unique_afterwrite_map.getSize() > 0) {
                            state = 40;
                        }
                        continue;
                    case 40:
                        state = 41;
                        Common.LogImpl("63735628",
                                "Afterwrite unique triggers detectected: "
                                + BA.NumberToString(main._connecteddevice._trigger_unique_afterwrite_map.getSize()),
                                0);
                        continue;
                    case 41:
                        state = 44;
                        _keysiter = main._connecteddevice._trigger_unique_afterwrite_map.Keys();
                        _keysindex = 0;
                        // The key count is taken once, when the loop starts.
                        _keyscount = _keysiter.getSize();
                        state = 56;
                        continue;
                    case 43:
                        state = 57;
                        // Each trigger waits 1 s before and 1 s after its call, so n triggers add
                        // about 2n s. For example, 3 triggers take about 6 s.
                        Common.Sleep(ba, this, 1000);
                        state = 58;
                        return;
                    case 44:
                        state = 45;
                        Common.LogImpl("63735635", "Afterwrite invocations completed", 0);
                        continue;
                    case 45:
                        state = 48;
                        continue;
                    case 47:
                        state = 48;
                        main._toaster._show(loc._alize("Write error. Please Retry"));
                        continue;
                    case 48:
                        state = -1;
                        // A last 100 ms pause before the cleanup in state 60.
                        Common.Sleep(ba, this, 100);
                        state = 60;
                        return;
                    case 49:
                        state = 10;
                        continue;
                    case 50:
                        state = 11;
                        _readytoio = (Boolean) result[0];
                        continue;
                    case 51:
                        state = 15;
                        Common.WaitFor("complete", ba, this, main._field_writeallnextgen());
                        state = 52;
                        return;
                    case 52:
                        state = 15;
                        _result = (Boolean) result[0];
                        Common.Sleep(ba, this, 100);
                        state = 53;
                        return;
                    case 53:
                        state = 15;
                        continue;
                    case 54:
                        state = 24;
                        _result = (Boolean) result[0];
                        continue;
                    case 55:
                        state = 34;
                        _okw = (Boolean) result[0];
                        Common.LogImpl("63735619",
                                "Cycle write completed in "
                                + Common.NumberFormat((DateTime.getNow() - _dnoww) / 1000.0, 1, 2) + "s", 0);
                        continue;
                    case 56:
                        state = 44;
                        if (_keysindex < _keyscount) {
                            state = 43;
                            _k = BA.ObjectToString(_keysiter.Get(_keysindex));
                        }
                        continue;
                    case 57:
                        state = 56;
                        _keysindex++;
                        continue;
                    case 58:
                        // each key names a sub of main that is called after writing
                        state = 57;
                        Common.LogImpl("63735631", "Trigger [AFTER WRITE] invoke : " + _k, 0);
                        // CallSubDelayed queues the call instead of waiting for it to finish, so
                        // the sleep that follows is the only spacing between triggers.
                        Common.CallSubDelayed(ba, main.getObject(), _k);
                        Common.Sleep(ba, this, 1000);
                        state = 59;
                        return;
                    case 59:
                        state = 57;
                        continue;
                    case 60:
                        // restore the UI and release the work status
                        state = -1;
                        statoprog._ignoreuievents = false;
                        main._btnwriteall.setEnabled(true);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), main._btnwriteall.getObject()))
                                .setColor(main._color_pixsysblue);
                        main._btnwriteall.setText(loc._alize("WRITE"));
                        main._syncui();
                        main._progressdialoghide();
                        // Reset after the button and dialog are restored, so the status reads
                        // nonzero until the UI is back.
                        statoprog._work_status = 0;
                        Common.LogImpl("63735652", "Work status changed: " + BA.NumberToString(statoprog._work_status), -65281);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
