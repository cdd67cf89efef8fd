package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.FxBA;

import b4a.flm.archiverplus.ArchiverPlusZip;

import javafx.application.Application;

public class main extends Application{
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static B4XViewWrapper.XUI _xui;
    public static bctoast _toaster;
    public static device _connecteddevice;
    public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl;
    public static statoprog _statoprog;
    public static loc _loc;

    /**
     * Writes the device tables as a resumable state machine. Each case sets the next state before
     * acting. A case that waits returns out of resume and is re-entered with the awaited result in
     * result. Cases with no break fall straight into the next case, whose number is the state just
     * set, so the two stay in step.
     */
    public static class ResumableSub_RemoteDevice_CNV520_WriteTables extends BA.ResumableSub {
        public ResumableSub_RemoteDevice_CNV520_WriteTables(main parent,boolean _forcewrite) {
            this.parent = parent;
            this._forcewrite = _forcewrite;
        }
        main parent;
        boolean _forcewrite;
        boolean _writesito = false;

        @Override
		public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;

                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        // Aborts unless connection status and type are both 2 and a current remote
                        // device exists and reports ConnectedTo. The null test must stay before
                        // ConnectedTo so the short-circuit avoids a null dereference.
                        if (!(parent._statoprog._connection_status==2 && parent._statoprog._connection_type==2 && parent._statoprog._remote_device_current!=null && parent._statoprog._remote_device_current.ConnectedTo)) { 
                            state = 3;
                            ;}  
if (true) break;

                    case 3:
                        state = 4;
                        parent._toaster._show(parent._loc._alize("[TABLE] Not connected, Table write aborted"));
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 4:
                        state = 5;
                        // The UDP trace is reset only after the connection check passes, just
                        // before any table access.
                        parent._statoprog._udptrace_reset();
                        ;

                    case 5:
                        state = 59;
                        // Device 650 needs sub id 0 and writes the INPUT then OUTPUT tables.
                        // Device 651 writes its single table. Any other id writes nothing.
                        if (parent._connecteddevice._main_id==650 && parent._connecteddevice._sub_id==0 ) { 
                            state = 7;
                        }else if (parent._connecteddevice._main_id==651) {
                            state = 40;
                        }else {
                            state = 58;
                        }
if (true) break;

                    case 7:
                        state = 8;
                        ;

                    case 8:
                        state = 23;
                        if (parent._tabella_input_cnv520_21ad_pnetrtu._table_fault==false ) { 
                            state = 10;
                        }else {
                            state = 22;
                        }
if (true) break;

                    case 10:
                        state = 11;
                        ;

                    case 11:
                        state = 20;
                        // A table is written only when modified or when _forcewrite is set.
                        // Otherwise the state jumps to 20 and this table is left untouched.
                        // Forcing never overrides a fault, because the fault test comes first.
                        if (parent._tabella_input_cnv520_21ad_pnetrtu._table_modified || _forcewrite==true ) { 
                            state = 13;
                            ;}  
if (true) break;

                    case 13:
                        state = 14;
                        parent._logger(parent._tabella_input_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Writing table")+"...");
                        // The state must be set to 60 before returning, since the next resume
                        // dispatches on it to collect the write result.
                        Common.WaitFor("complete", ba, this, parent._tabella_input_cnv520_21ad_pnetrtu._table_write());
                        state = 60;
                        return;
 
                    case 14:
                        state = 19;
                        if (_writesito==true) { 
                            state = 16;
                        }else {
                            state = 18;
                        }if (true) break;

                    case 16:
                        state = 19;
                        parent._logger(parent._tabella_input_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Successfully updated!"));
                        ;if (true) break;

                    case 18:
                        state = 19;
                        parent._loggerhighlight(parent._tabella_input_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Failed To update"),parent._xui.Color_Red );
                        if (true) break;

                    case 19:
                        state = 20;
                        ;

                    case 20:
                        state = 23;
                        ;if (true) break;

                    case 22:
                        state = 23;
                        // The dialog is not awaited, so the routine goes on to the OUTPUT table
                        // while it is still open.
                        parent._xui.Msgbox2Async(ba,parent._loc._alize("Errors detected in the INPUT Table data values.")+"\n" +parent._loc._alize("Faulted tables cannot be written; please open the table, correct the errors and try again"),parent._loc._alize("INPUT table write SKIPPED"),parent._loc._alize("Ok"),"","",parent._xui.LoadBitmap(File.getDirAssets(),"ko.png").getObject());
                        if (true) break;

                    case 23:
                        state = 38;
                        // The OUTPUT table is processed whatever happened to the INPUT table:
                        // fault, skip or failed write.
                        if (parent._tabella_output_cnv520_21ad_pnetrtu._table_fault==false ) { 
                            state = 25;
                        }else {
                            state = 37;
                        }
if (true) break;

                    case 25:
                        state = 26;
                        ;

                    case 26:
                        state = 35;
                        if (parent._tabella_output_cnv520_21ad_pnetrtu._table_modified || _forcewrite==true ) { 
                            state = 28;
                            ;}  
if (true) break;

                    case 28:
                        state = 29;
                        parent._logger(parent._tabella_output_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Writing table")+"...");
                        Common.WaitFor("complete", ba, this, parent._tabella_output_cnv520_21ad_pnetrtu._table_write());
                        state = 61;
                        return;

                    case 29:
                        state = 34;
                        if (_writesito==true) { 
                            state = 31;
                        }else {
                            state = 33;
                        }if (true) break;

                    case 31:
                        state = 34;
                        parent._logger(parent._tabella_output_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Successfully updated!"));
                        ;if (true) break;

                    case 33:
                        state = 34;
                        parent._loggerhighlight(parent._tabella_output_cnv520_21ad_pnetrtu._table_name+" "+parent._loc._alize("Failed to update"),parent._xui.Color_Red );
                        if (true) break;

                    case 34:
                        state = 35;
                        ;

                    case 35:
                        state = 38;
                        ;if (true) break;

                    case 37:
                        state = 38;
                        parent._xui.Msgbox2Async(ba,parent._loc._alize("Errors detected in the Output Table data values.")+"\n" +parent._loc._alize("Faulted tables cannot be written; please open the table, correct the errors and try again"),parent._loc._alize("Output table write SKIPPED"),parent._loc._alize("Ok"),"","",parent._xui.LoadBitmap(File.getDirAssets(),"ko.png").getObject());
                        if (true) break;

                    case 38:
                        state = 59;
                        // Returns true once both tables have been handled, even if one was skipped
                        // for faults or failed to write. Failures show only in the log and
                        // dialogs.
                        Common.ReturnFromResumableSub(this,true);
                        return;
                    case 40:
                        state = 41;
                        ;

                    case 41:
                        state = 56;
                        if (parent._tabella_omni_cnv520_21ad_tcpsl._table_fault==false ) { 
                            state = 43;
                        }else {
                            state = 55;
                        }
if (true) break;

                    case 43:
                        state = 44;
                        ;

                    case 44:
                        state = 53;
                        // The same fault, modify and force rules as the two-table path apply to
                        // the single table.
                        if (parent._tabella_omni_cnv520_21ad_tcpsl._table_modified || _forcewrite==true ) { 
                            state = 46;
                            ;}  
if (true) break;

                    case 46:
                        state = 47;
                        parent._logger(parent._loc._alize("[TABLE] Writing table")+"...");
                        Common.WaitFor("complete", ba, this, parent._tabella_omni_cnv520_21ad_tcpsl._table_write());
                        state = 62;
                        return;
 
                    case 47:
                        state = 52;
                        if (_writesito==true) { 
                            state = 49;
                        }else {
                            state = 51;
                        }if (true) break;

                    case 49:
                        state = 52;
                        parent._logger(parent._tabella_omni_cnv520_21ad_tcpsl._table_name+" "+parent._loc._alize("Successfully updated!"));
                        ;if (true) break;

                    case 51:
                        state = 52;
                        parent._loggerhighlight(parent._tabella_omni_cnv520_21ad_tcpsl._table_name+" "+parent._loc._alize("Failed to update"),parent._xui.Color_Red );
                        if (true) break;

                    case 52:
                        state = 53;
                        ;

                    case 53:
                        state = 56;
                        ;if (true) break;

                    case 55:
                        state = 56;
                        parent._xui.Msgbox2Async(ba,parent._loc._alize("Errors detected in the Table data values.")+"\n" +parent._loc._alize("Faulted tables cannot be written; please open the table, correct the errors and try again"),parent._loc._alize("Output table write SKIPPED"),parent._loc._alize("Ok"),"","",parent._xui.LoadBitmap(File.getDirAssets(),"ko.png").getObject());
                        if (true) break;

                    case 56:
                        state = 59;
                        // Returns true here under the same terms as the two-table path.
                        Common.ReturnFromResumableSub(this,true);
                        return;
                    case 58:
                        state = 59;
                        // For an unrecognised device id nothing was written, so the result is
                        // false.
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 59:
                        state = -1;
                        ;
                        break;
                    // results of the awaited table writes
                    case 60:
                        state = 14;
                        // The complete event must deliver a Boolean as its first value. Unboxing a
                        // null here would throw.
                        _writesito = (Boolean) result[0];
                        break;
                    case 61:
                        state = 29;
                        _writesito = (Boolean) result[0];
                        break;
                    case 62:
                        state = 47;
                        _writesito = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
			}
/**
 * Reads the device tables with the same resumable state machine scheme as the write routine.
 * Unlike writing, any failed read ends the routine at once with false.
 */
public static class ResumableSub_RemoteDevice_CNV520_Tables_Read extends BA.ResumableSub {
        public ResumableSub_RemoteDevice_CNV520_Tables_Read(main parent) {
            this.parent = parent;
        }
        main parent;
        boolean _readesito = false;

        @Override
		public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;

                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        // Same connection precondition as the write routine, with the null check
                        // ahead of ConnectedTo.
                        if (!(parent._statoprog._connection_status==2 && parent._statoprog._connection_type==2 && parent._statoprog._remote_device_current!=null && parent._statoprog._remote_device_current.ConnectedTo)) { 
                            state = 3;
                            ;}  
if (true) break;

                    case 3:
                        state = 4;
                        parent._toaster._show(parent._loc._alize("[TABLE] Not connected, Table read aborted"));
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 4:
                        state = 5;
                        parent._statoprog._udptrace_reset();
                        ;

                    case 5:
                        state = 28;
                        // There is no else branch. An id other than 650/0 or 651 goes to state 28
                        // and returns true without reading anything.
                        if (parent._connecteddevice._main_id==650 && parent._connecteddevice._sub_id==0) { 
                            state = 7;
                        }else 
                            if (parent._connecteddevice._main_id==651) { 
                            state = 21;
                        }if (true) break;

                    case 7:
                        state = 8;
                        // The INPUT table is read first. The state is set to 29 before returning
                        // so the result lands in _readesito.
                        Common.WaitFor("complete", ba, this, parent._tabella_input_cnv520_21ad_pnetrtu._table_read());
                        state = 29;
                        return;

                    case 8:
                        state = 13;
                        // On a failed INPUT read the OUTPUT table is never read.
                        if (_readesito==false) { 
                            state = 10;
                        }else {
                            state = 12;
                        }if (true) break;

                    case 10:
                        state = 13;
                        parent._loggerhighlight(parent._loc._alize("Error reading the INPUT table"),parent._xui.Color_Red );
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 12:
                        state = 13;
                        parent._logger(parent._loc._alize("[TABLE] INPUT table successfully red!"));
                        // A table is shown only after its own read succeeded.
                        parent._tabella_input_cnv520_21ad_pnetrtu._show();
                        if (true) break;

                    case 13:
                        state = 14;
                        // Reached only after a successful INPUT read on device 650.
                        Common.WaitFor("complete", ba, this, parent._tabella_output_cnv520_21ad_pnetrtu._table_read());
                        state = 30;
                        return;

                    case 14:
                        state = 19;
                        if (_readesito==false) { 
                            state = 16;
                        }else {
                            state = 18;
                        }if (true) break;

                    case 16:
                        state = 19;
                        parent._loggerhighlight(parent._loc._alize("Error reading the OUTPUT table"),parent._xui.Color_Red );
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 18:
                        state = 19;
                        parent._logger(parent._loc._alize("[TABLE] OUTPUT table successfully red!"));
                        parent._tabella_output_cnv520_21ad_pnetrtu._show();
                        if (true) break;

                    case 19:
                        state = 28;
                        ;if (true) break;

                    case 21:
                        state = 22;
                        Common.WaitFor("complete", ba, this, parent._tabella_omni_cnv520_21ad_tcpsl._table_read());
                        state = 31;
                        return;

                    case 22:
                        state = 27;
                        if (_readesito==false) { 
                            state = 24;
                        }else {
                            state = 26;
                        }if (true) break;

                    case 24:
                        state = 27;
                        parent._loggerhighlight(parent._loc._alize("Error reading the table"),parent._xui.Color_Red );
                        Common.ReturnFromResumableSub(this,false);
                        return;
                    case 26:
                        state = 27;
                        parent._logger(parent._loc._alize("[TABLE] Table successfully red!"));
                        parent._tabella_omni_cnv520_21ad_tcpsl._show();
                        if (true) break;

                    case 27:
                        state = 28;
                        ;if (true) break;

                    case 28:
                        state = -1;
                        ;
// Success path, reached when every table read for the device succeeded or no table matched the id.
Common.ReturnFromResumableSub(this,true);
                        return;
                    // results of the awaited table reads
                    case 29:
                        state = 8;
                        // Each read must complete with a Boolean first value. Unboxing a null
                        // would throw.
                        _readesito = (Boolean) result[0];
                        break;
                    case 30:
                        state = 14;
                        _readesito = (Boolean) result[0];
                        break;
                    case 31:
                        state = 22;
                        _readesito = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
			}
/**
 * Generates a GSDML file for the connected device. Every local the routine needs is held as a
 * field so its value survives the returns out of resume at each wait.
 */
public static class ResumableSub_RemoteDevice_CNV520_GenerateGSDML extends BA.ResumableSub {
        public ResumableSub_RemoteDevice_CNV520_GenerateGSDML(main parent) {
            this.parent = parent;
        }
        main parent;
        /**
         * Numeric and string fields start at zero or empty, and objects at null, until the routine
         * assigns them.
         */
        int _diabytes = 0;
        String _gsd_source_filename = "";
        String _gsd_file_partial_name = "";
        String _gsd_image_filename = "";
        String _remote_device_name_old = "";
        String _remote_device_name_parameter_id = "";
        parameter _remote_device_name_parameter = null;
        String _remote_device_name_new = "";
        int _remote_device_name_rownumber = 0;
        String _remote_device_input_bytes_old = "";
        String _remote_device_input_bytes_new = "";
        int _remote_device_input_bytes_rownumber = 0;
        String _remote_device_output_bytes_old = "";
        String _remote_device_output_bytes_new = "";
        int _remote_device_output_bytes_rownumber = 0;
        List _gsdml_list = null;
        String _tomod_name = "";
        String _tomod_input = "";
        String _tomod_output = "";
        String _year = "";
        String _month = "";
        String _day = "";
        String _newsavename = "";
        List _flist = null;
        int _i = 0;
        boolean _success = false;
        ArchiverPlusZip _arc = null;
        int _result = 0;
        String _errormsg = "";
        FileChooserWrapper _choosy = null;
        String _choosed = "";
        int _indx = 0;
        String _fpath = "";
        String _fname = "";
        int step57;
        int limit57;
			}
}
