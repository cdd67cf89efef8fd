/*
 * Holds the application's shared UI and device state in static fields and runs three suspendable
 * flows on that state: an online update check, and two button handlers that write settings to the
 * connected device. Each flow is a BA.ResumableSub whose resume method is a state machine. A case
 * sets the next state, starts a Sleep or WaitFor and returns, and the framework calls resume again
 * later with the awaited values in result. The two write flows share the connected device, the
 * statoprog UI-event flag, the UDP Modbus sender and the progress dialog. They restore the button
 * and the flag only after their final Sleep.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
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

    /**
     * Framework context for this class, created once when the class is loaded from the package
     * name and the full class name.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static bctoast _toaster;
    public static String _appname;
    public static String _appversion;
    public static String _appvendor;
    public static int _color_pixsysblue;
    public static device _connecteddevice;
    public static boolean _ignoreuievents;
    public static ButtonWrapper _btnwriteall;
    public static ButtonWrapper _btnwritemodified;
    public static udpmb _udpmodbus;
    public static util _util;
    public static modbus _modbus;
    public static statoprog _statoprog;

    // Downloads the patch log and tells the user when a newer release of this application exists.
    public static class ResumableSub_CheckNewVersion extends BA.ResumableSub {
        public ResumableSub_CheckNewVersion(main parent) {
            this.parent = parent;
        }
        /**
         * Used only to reach the static fields of main.
         */
        main parent;
        /**
         * The job that was started; _j below is the finished job handed back by the jobdone event,
         * and the code releases _job1t, not _j.
         */
        httpjob _job1t = null;
        String _downloadedjson = "";
        JSONParser _parser = null;
        List _versions = null;
        /**
         * Running best version: it starts at the application's own version and only grows, so the
         * loop ends with the highest matching entry.
         */
        String _latestversion = "";
        String _updatenotes = "";
        /**
         * Becomes true only when some matching entry compares greater than the application's
         * version; it decides between the dialog and the log line at state 21.
         */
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
        /**
         * Loop cursor for the versions list, kept as fields like every local here so that values
         * persist between resume calls.
         */
        BA.IterableList group26;
        int index26;
        int groupLen26;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Runs cases one after another until a case returns; an exception thrown inside a case
            // jumps to catchState when one is set.
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        case 0:
                            this.state = 1;
                            _job1t = new httpjob();
                            _downloadedjson = "";
                            _parser = new JSONParser();
                            _versions = new List();
                            // baseline version to compare downloaded entries against
                            _latestversion = parent._appversion;
                            _updatenotes = "";
                            _foundnewer = false;
                            // The job raises its jobdone event against main under the "job1T"
                            // name, and WaitFor then resumes this sub with the finished job in
                            // result[0], continuing at state 37.
                            _job1t._initialize(ba, "job1T", main.getObject());
                            _job1t._download("https://ota.updates.example/labsuite/labsuite_patchlog.json");
                            Common.WaitFor("jobdone", ba, this, null);
                            this.state = 37;
                            return;
                        case 37:
                            this.state = 1;
                            _j = (httpjob) result[0];
                            break;

                        case 1:
                            this.state = 4;
                            // A failed download goes to state 3, which ends the flow; success
                            // falls through to state 4.
                            if (!_j._success) {
                                this.state = 3;
                            }
                            break;

                        case 3:
                            this.state = 4;
                            Common.LogImpl("17995406", "Download Failed!", 0);
                            _job1t._release();
                            return;

                        case 4:
                            this.state = 5;
                            Common.LogImpl("17995411", "Download Success!", 0);
                            // The body is read before the job is released, because releasing comes
                            // right after.
                            _downloadedjson = _j._getstring();
                            _job1t._release();
                            break;

                        case 5:
                            this.state = 10;
                            // Sets the handler for parsing: an exception in state 7 lands in state
                            // 9 rather than leaving resume.
                            this.catchState = 9;
                            this.state = 7;
                            break;

                        case 7:
                            this.state = 10;
                            this.catchState = 9;
                            _parser.Initialize(_downloadedjson);
                            _versions = new List();
                            // Expects the document's top level to be a JSON array; any other shape
                            // throws and is handled in state 9.
                            _versions = _parser.NextArray();
                            break;

                        case 9:
                            this.state = 10;
                            this.catchState = 0;
                            // Logs the parse error and returns without reaching state 36, so no
                            // dialog or "no update" log appears.
                            Common.LogImpl("17995420", BA.ObjectToString(Common.LastException(ba)), 0);
                            return;

                        case 10:
                            this.state = 21;
                            // Clears the handler, so later exceptions, such as a non-map array
                            // element, propagate out of resume.
                            this.catchState = 0;
                            _item = new Map();
                            group26 = _versions;
                            index26 = 0;
                            // The size is read once, before the loop starts.
                            groupLen26 = group26.getSize();
                            this.state = 38;
                            break;

                        case 38:
                            this.state = 21;
                            if (index26 < groupLen26) {
                                this.state = 12;
                                // Each array element is wrapped as a Map; the cast needs the
                                // element to be a JSON object.
                                _item = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                        (java.util.Map) group26.Get(index26));
                            }
                            break;

                        case 12:
                            this.state = 13;
                            _j_name = BA.ObjectToString(_item.Get((Object) ("Name")));
                            _j_vendor = BA.ObjectToString(_item.Get((Object) ("Vendor")));
                            _j_releasedate = BA.ObjectToString(_item.Get((Object) ("ReleaseDate")));
                            _j_version = BA.ObjectToString(_item.Get((Object) ("Version")));
                            _j_notes = BA.ObjectToString(_item.Get((Object) ("Notes")));
                            break;

                        case 13:
                            // only entries for this application and vendor are considered
                            this.state = 20;
                            // Entries whose Name or Vendor differ go straight to state 20 and are
                            // skipped.
                            if ((_j_name).equals(parent._appname) && (_j_vendor).equals(parent._appvendor)) {
                                this.state = 15;
                            }
                            break;

                        case 15:
                            this.state = 16;
                            break;

                        case 16:
                            this.state = 19;
                            // Worked example: app version 1.2 and matching entries 1.3, 1.5, 1.4;
                            // 1.3 beats 1.2, then 1.5 beats 1.3, and 1.4 does not beat 1.5, so the
                            // dialog shows 1.5 with its notes.
                            if (parent._util._compareversions(_j_version, _latestversion) > 0) {
                                this.state = 18;
                            }
                            break;

                        case 18:
                            this.state = 19;
                            _latestversion = _j_version;
                            _updatenotes = _j_notes;
                            _foundnewer = true;
                            break;

                        case 19:
                            this.state = 20;
                            break;

                        case 20:
                            this.state = 39;
                            break;
                        // Advances the index and returns to the loop test in state 38.
                        case 39:
                            this.state = 38;
                            index26++;
                            break;

                        case 21:
                            this.state = 36;
                            if (_foundnewer) {
                                this.state = 23;
                            } else {
                                this.state = 35;
                            }
                            break;

                        case 23:
                            this.state = 24;
                            // The message holds only the highest version found and its notes.
                            _dmess = "A new version of this software is available: " + _latestversion + "\n" + _updatenotes;
                            break;

                        case 24:
                            this.state = 33;
                            // An exact vendor-string match gets a dialog with a download link and
                            // a button; any other vendor gets a plain message box with no link.
                            if ((parent._appvendor).equals("Example s.r.l")) {
                                this.state = 26;
                            } else {
                                this.state = 32;
                            }
                            break;

                        case 26:
                            this.state = 27;
                            _dlink = "https://www.vendor.example/en/software/labsuite";
                            _dmess = _dmess + "\n" + _dlink;
                            // The returned sender object is passed to WaitFor so that only this
                            // dialog's msgbox_result resumes the sub, with the button code in
                            // result[0].
                            _sf = parent._xui.Msgbox2Async(ba, _dmess, "Update Available", "Open download page", "Cancel", "",
                                    parent._xui.LoadBitmapResize(File.getDirAssets(), "downloadbox.png", 48, 48, true).getObject());
                            Common.WaitFor("msgbox_result", ba, this, _sf);
                            this.state = 40;
                            return;
                        case 40:
                            this.state = 27;
                            _resint = (Integer) result[0];
                            break;

                        case 27:
                            this.state = 30;
                            // -1 is the positive dialog response
                            if (_resint == -1) {
                                this.state = 29;
                            }
                            break;

                        case 29:
                            this.state = 30;
                            // Opens the link in the system's default handler; any other button
                            // code just ends the flow.
                            parent._fx.ShowExternalDocument(_dlink);
                            break;

                        case 30:
                            this.state = 33;
                            break;

                        case 32:
                            this.state = 33;
                            // Shown without waiting, so the flow ends at once while the message
                            // stays open.
                            parent._xui.MsgboxAsync(ba, _dmess, "Update Available");
                            break;

                        case 33:
                            this.state = 36;
                            break;

                        case 35:
                            this.state = 36;
                            Common.LogImpl("17995455", "No update available for " + parent._appvendor, 0);
                            break;

                        case 36:
                            this.state = -1;
                            break;

                        default:
                            break;
                    }
                }
                catch (Exception e) {
                    // With no handler set, the exception leaves resume; otherwise it is stored for
                    // LastException and the machine continues at the handler state.
                    if (catchState == 0)
                        throw e;
                    else {
                        state = catchState;
                        ba.setLastException(e);
                    }
                }
            }
        }

    }

    // Write-modified flow: writes the modified fields, rewrites the I/O tables
    // of devices 650 and 651 and reboots the remote device over UDP.
    public static class ResumableSub_btnWriteModified_Click extends BA.ResumableSub {
        /**
         * Used only to reach the static fields of main.
         */
        main parent;
        boolean _result = false;
        byte[] _wcommand = null;

        public ResumableSub_btnWriteModified_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // Disables and recolours the button and tells statoprog to ignore UI
                        // events, so edits made during the write are not acted on; the matching
                        // restore happens in state 13.
                        parent._btnwritemodified.setEnabled(false);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                parent._btnwritemodified.getObject())).setColor(-13778);
                        parent._btnwritemodified.setText("WRITING ...");
                        statoprog._ignoreuievents = true;
                        main._progressdialogshow("Writing...");
                        // Yields for 100 ms before the write starts, then continues at state 9.
                        Common.Sleep(ba, this, 100);
                        this.state = 9;
                        return;
                    case 9:
                        this.state = 1;
                        // Waits on the sub returned by _field_writemodified; its complete event
                        // supplies a Boolean in result[0].
                        Common.WaitFor("complete", ba, this, main._field_writemodified());
                        this.state = 10;
                        return;
                    case 10:
                        this.state = 1;
                        // Holds the field-write outcome; for devices 650 and 651 it is overwritten
                        // by the table-write outcome in state 12, and no other state reads it.
                        _result = (Boolean) result[0];
                        Common.Sleep(ba, this, 100);
                        this.state = 11;
                        return;
                    case 11:
                        this.state = 1;
                        break;
                    case 1:
                        this.state = 8;
                        // Only main ids 650 and 651 get the table rewrite and the reboot; every
                        // other device goes straight to state 8.
                        if (parent._connecteddevice._main_id == 650 || parent._connecteddevice._main_id == 651) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        // Passes false, whereas the write-all flow passes true.
                        Common.WaitFor("complete", ba, this, main._remotedevice_cnv520_writetables(false));
                        this.state = 12;
                        return;
                    case 12:
                        this.state = 4;
                        _result = (Boolean) result[0];
                        break;

                    case 4:
                        this.state = 7;
                        // The failure toast is only about the tables, and the result it tests
                        // comes from the table write alone.
                        if (!_result) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        this.state = 7;
                        // After this toast the flow still goes on to state 7 and sends the reboot.
                        parent._toaster._show("Failed to update Input/Output tables, please try again");
                        break;

                    case 7:
                        this.state = 8;
                        parent._toaster._show("Rebooting remote device....");
                        // writing 5 to register 2092 reboots the remote device
                        _wcommand = modbus._writesingleregisterbyte(2092, (short) 5);
                        // Records the register in the statoprog UDP trace before the command is
                        // sent.
                        statoprog._udptrace_addoffset(2092);
                        // Sent as unicast to the remote device IP held in statoprog, with no reply
                        // awaited.
                        parent._udpmodbus._udp_sendunicast_bytes(_wcommand, statoprog._remote_device_ip);
                        break;

                    case 8:
                        // Both paths reach here; the -1 is replaced once Sleep is set up, and
                        // state 13 runs after 100 ms.
                        this.state = -1;
                        Common.Sleep(ba, this, 100);
                        this.state = 13;
                        return;
                    case 13:
                        this.state = -1;
                        // Restores the flag, button state, colour and label set in state 0, then
                        // refreshes the UI and closes the progress dialog.
                        statoprog._ignoreuievents = false;
                        parent._btnwritemodified.setEnabled(true);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                parent._btnwritemodified.getObject())).setColor(parent._color_pixsysblue);
                        parent._btnwritemodified.setText("WRITE modified");
                        main._syncui();
                        main._progressdialoghide();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Write-all flow: resets the UDP trace, writes all fields, rewrites the I/O tables
    // of devices 650 and 651 and reboots the remote device over UDP.
    public static class ResumableSub_btnWriteAll_Click extends BA.ResumableSub {
        /**
         * Used only to reach the static fields of main.
         */
        main parent;
        boolean _result = false;
        byte[] _wcommand = null;

        public ResumableSub_btnWriteAll_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // Locks the button and UI events exactly as the write-modified flow does,
                        // with its own label.
                        parent._btnwriteall.setEnabled(false);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                parent._btnwriteall.getObject())).setColor(-13778);
                        parent._btnwriteall.setText("WRITING ALL...");
                        statoprog._ignoreuievents = true;
                        main._progressdialogshow("Writing...");
                        // Unlike write-modified, this clears the UDP trace before writing, so the
                        // trace covers only this full write plus the reboot offset.
                        statoprog._udptrace_reset();
                        Common.Sleep(ba, this, 100);
                        this.state = 9;
                        return;
                    case 9:
                        this.state = 1;
                        // Writes every field through _field_writeallnextgen, waiting on its
                        // complete event for a Boolean in result[0].
                        Common.WaitFor("complete", ba, this, main._field_writeallnextgen());
                        this.state = 10;
                        return;
                    case 10:
                        this.state = 1;
                        // Held for state 4, but for devices 650 and 651 it is replaced by the
                        // table-write result in state 12.
                        _result = (Boolean) result[0];
                        Common.Sleep(ba, this, 100);
                        this.state = 11;
                        return;
                    case 11:
                        this.state = 1;
                        break;
                    case 1:
                        this.state = 8;
                        // The same device gate as write-modified: only main ids 650 and 651 get
                        // the tables and the reboot.
                        if (parent._connecteddevice._main_id == 650 || parent._connecteddevice._main_id == 651) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        // Passes true here, while write-modified passes false.
                        Common.WaitFor("complete", ba, this, main._remotedevice_cnv520_writetables(true));
                        this.state = 12;
                        return;
                    case 12:
                        this.state = 4;
                        _result = (Boolean) result[0];
                        break;

                    case 4:
                        this.state = 7;
                        if (!_result) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        // The reboot is still sent after this toast, because state 7 follows.
                        this.state = 7;
                        parent._toaster._show("Failed to update Input/Output tables, please try again");
                        break;

                    case 7:
                        this.state = 8;
                        parent._toaster._show("Rebooting remote device....");
                        // writing 5 to register 2092 reboots the remote device
                        _wcommand = modbus._writesingleregisterbyte(2092, (short) 5);
                        // Adds the reboot register to the trace that was reset in state 0.
                        statoprog._udptrace_addoffset(2092);
                        parent._udpmodbus._udp_sendunicast_bytes(_wcommand, statoprog._remote_device_ip);
                        break;

                    case 8:
                        // The -1 is replaced once Sleep is set up, and the restore runs in state
                        // 13.
                        this.state = -1;
                        Common.Sleep(ba, this, 100);
                        this.state = 13;
                        return;
                    case 13:
                        this.state = -1;
                        // Undoes everything set in state 0 and restores the "WRITE all" label
                        // before the UI sync and the dialog close.
                        statoprog._ignoreuievents = false;
                        parent._btnwriteall.setEnabled(true);
                        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                parent._btnwriteall.getObject())).setColor(parent._color_pixsysblue);
                        parent._btnwriteall.setText("WRITE all");
                        main._syncui();
                        main._progressdialoghide();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
