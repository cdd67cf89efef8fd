/*
 * Keeps the program's shared state and runs two resumable routines that read or write CNV520 table
 * data on the connected remote device. Each routine is a state machine driven by resume: the
 * integer state picks the next step, and a WaitFor on a table's read or write pauses the routine
 * until that table's complete event calls resume again with the Boolean outcome in result[0]. Both
 * routines first require a connected remote device in _statoprog and reset its UDP trace. They
 * then branch on _connecteddevice._main_id: 650 handles the input and output pair, 651 the single
 * omni table. The static table, device, toaster and status fields are used without null checks, so
 * they must be assigned before either routine runs.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;

public class main extends Application{

	public static BA ba;
    static {
		// Created once when the class loads, so the static routines have a BA context before any
		// instance exists.
		ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	}
	public static B4XViewWrapper.XUI _xui;
	/**
	 * Its _main_id decides which tables both routines read or write.
	 */
	public static device _connecteddevice = null;
	/**
	 * The 650 branch works on the input and output tables; the 651 branch works on the omni table
	 * below.
	 */
	public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu = null;
public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu = null;
public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl = null;
public static bctoast _toaster;
	/**
	 * Holds the connection status, type and current remote device that are checked before any read
	 * or write.
	 */
	public static statoprog _statoprog;

// Reads the tables of the connected CNV520 device and shows them
public static class ResumableSub_RemoteDevice_CNV520_Tables_Read extends BA.ResumableSub {
public ResumableSub_RemoteDevice_CNV520_Tables_Read(net.bralalix.pixsyslab.main parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.main parent;
/**
 * Holds the outcome of the latest table read and is reused for each table in turn.
 */
boolean _readesito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each pass runs the step for the current state. A break moves on to the next state, while
    // return either ends the routine or pauses it until resume is called again.
    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
// only a connected remote device can be read
this.state = 4;
// Aborts unless status and type both equal 2 and a current remote device exists and reports
// ConnectedTo. The null test has to come before ConnectedTo is read.
if (parent._statoprog._connection_status!=2 || parent._statoprog._connection_type!=2 || parent._statoprog._remote_device_current==null || !parent._statoprog._remote_device_current.ConnectedTo) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_toaster._show("[TABLE] Not connected, Table read aborted");
// Returns false to the caller's Wait For without touching any table.
Common.ReturnFromResumableSub(this, false);
return;

case 4:
this.state = 5;
_statoprog._udptrace_reset();
if (true) break;

case 5:
// Defaults to the final step, so a main_id other than 650 or 651 reads nothing and still returns
// true.
this.state = 28;
if (_connecteddevice._main_id==650) {
this.state = 7;
}else if (_connecteddevice._main_id==651) {
this.state = 21;
}
if (true) break;

case 7:
this.state = 8;
// Starts the read and returns at once; resume re-enters at state 29 when the table raises
// complete.
Common.WaitFor("complete", ba, this, _tabella_input_cnv520_21ad_pnetrtu._table_read());
this.state = 29;
return;
case 29:
this.state = 8;
_readesito = (Boolean) result[0];
if (true) break;

case 8:
this.state = 13;
if (_readesito==false) { 
this.state = 10;
}else {
this.state = 12;
}if (true) break;

case 10:
this.state = 13;
// A failed input read ends the routine with false, so the output table is never read after it.
_loggerhighlight("Error reading the INPUT table",0xFFFF0000);
Common.ReturnFromResumableSub(this, false);
return;

case 12:
this.state = 13;
_logger("[TABLE] INPUT table successfully red!");
_tabella_input_cnv520_21ad_pnetrtu._show();
if (true) break;

case 13:
this.state = 14;
Common.WaitFor("complete", ba, this, _tabella_output_cnv520_21ad_pnetrtu._table_read());
this.state = 30;
return;
case 30:
this.state = 14;
_readesito = (Boolean) result[0];
if (true) break;

case 14:
this.state = 19;
if (_readesito==false) { 
this.state = 16;
}else {
this.state = 18;
}if (true) break;

case 16:
this.state = 19;
_loggerhighlight("Error reading the OUTPUT table",0xFFFF0000);
Common.ReturnFromResumableSub(this, false);
return;

case 18:
this.state = 19;
_logger("[TABLE] OUTPUT table successfully red!");
_tabella_output_cnv520_21ad_pnetrtu._show();
if (true) break;

case 19:
this.state = 28;
if (true) break;

case 21:
this.state = 22;
Common.WaitFor("complete", ba, this, _tabella_omni_cnv520_21ad_tcpsl._table_read());
this.state = 31;
return;
case 31:
this.state = 22;
_readesito = (Boolean) result[0];
if (true) break;

case 22:
this.state = 27;
if (_readesito==false) { 
this.state = 24;
}else {
this.state = 26;
}if (true) break;

case 24:
this.state = 27;
_loggerhighlight("Error reading the table",0xFFFF0000);
Common.ReturnFromResumableSub(this, false);
return;

case 26:
this.state = 27;
_logger("[TABLE] Table successfully red!");
_tabella_omni_cnv520_21ad_tcpsl._show();
if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
this.state = -1;
// Reached after every read in the chosen branch succeeded and was shown, or when no branch
// matched.
Common.ReturnFromResumableSub(this, true);
return;
}
}
}
}
// Writes the modified tables (all of them when forced) of the connected CNV520 device
public static class ResumableSub_RemoteDevice_CNV520_WriteTables extends BA.ResumableSub {
public ResumableSub_RemoteDevice_CNV520_WriteTables(net.bralalix.pixsyslab.main parent,boolean _forcewrite) {
this.parent = parent;
this._forcewrite = _forcewrite;
}
net.bralalix.pixsyslab.main parent;
/**
 * When true, tables are written even if they are not marked modified.
 */
boolean _forcewrite;
/**
 * Holds the outcome of the latest table write.
 */
boolean _writesito = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
// only a connected remote device can be written
this.state = 4;
if (parent._statoprog._connection_status!=2 || parent._statoprog._connection_type!=2 || parent._statoprog._remote_device_current==null || !parent._statoprog._remote_device_current.ConnectedTo) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_toaster._show("[TABLE] Not connected, Table write aborted");
Common.ReturnFromResumableSub(this, false);
return;

case 4:
this.state = 5;
_statoprog._udptrace_reset();
if (true) break;

case 5:
this.state = 59;
if (_connecteddevice._main_id==650) {
this.state = 7;
}else if (_connecteddevice._main_id==651) {
this.state = 40;
}else {
// An unknown main_id goes to state 58, which returns false, unlike the read routine.
this.state = 58;
}
if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 23;
// A faulted table is never written: the user gets a dialog instead, and the routine moves straight
// on to the output table.
if (_tabella_input_cnv520_21ad_pnetrtu._table_fault==false) { 
this.state = 10;
}else {
this.state = 22;
}if (true) break;

case 10:
this.state = 11;
if (true) break;

case 11:
this.state = 20;
// For example, an unmodified table with _forcewrite false jumps to state 20 and is neither written
// nor logged.
if (_tabella_input_cnv520_21ad_pnetrtu._table_modified==true || _forcewrite==true) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
_logger(_tabella_input_cnv520_21ad_pnetrtu._table_name+" Writing table...");
// Pauses here; resume re-enters at state 60 with the write outcome.
Common.WaitFor("complete", ba, this, _tabella_input_cnv520_21ad_pnetrtu._table_write());
this.state = 60;
return;
case 60:
this.state = 14;
_writesito = (Boolean) result[0];
if (true) break;

case 14:
this.state = 19;
if (_writesito==true) { 
this.state = 16;
}else {
this.state = 18;
}if (true) break;

case 16:
this.state = 19;
_logger(_tabella_input_cnv520_21ad_pnetrtu._table_name+" Successfully updated!");
if (true) break;

case 18:
this.state = 19;
// A failed write is only logged, and the output table is still processed.
_loggerhighlight(_tabella_input_cnv520_21ad_pnetrtu._table_name+" Failed To update",0xFFFF0000);
if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 23;
if (true) break;

case 22:
this.state = 23;
// The dialog is not awaited, so the routine carries on with the output table while it is open.
parent._xui.Msgbox2Async(ba, "Errors detected in the INPUT Table data values.\nFaulted tables cannot be written; please open the table, correct the errors and try again", "INPUT table write SKIPPED", "Ok", "", "", parent._xui.LoadBitmap(Common.File.getDirAssets(),"ko.png").getObject());
if (true) break;

case 23:
this.state = 38;
if (_tabella_output_cnv520_21ad_pnetrtu._table_fault==false) { 
this.state = 25;
}else {
this.state = 37;
}if (true) break;

case 25:
this.state = 26;
if (true) break;

case 26:
this.state = 35;
// Applies the same fault, modified and force rules as the input table.
if (_tabella_output_cnv520_21ad_pnetrtu._table_modified==true || _forcewrite==true) { 
this.state = 28;
}if (true) break;

case 28:
this.state = 29;
_logger(_tabella_output_cnv520_21ad_pnetrtu._table_name+" Writing table...");
Common.WaitFor("complete", ba, this, _tabella_output_cnv520_21ad_pnetrtu._table_write());
this.state = 61;
return;
case 61:
this.state = 29;
_writesito = (Boolean) result[0];
if (true) break;

case 29:
this.state = 34;
if (_writesito==true) { 
this.state = 31;
}else {
this.state = 33;
}if (true) break;

case 31:
this.state = 34;
_logger(_tabella_output_cnv520_21ad_pnetrtu._table_name+" Successfully updated!");
if (true) break;

case 33:
this.state = 34;
_loggerhighlight(_tabella_output_cnv520_21ad_pnetrtu._table_name+" Failed to update",0xFFFF0000);
if (true) break;

case 34:
this.state = 35;
if (true) break;

case 35:
this.state = 38;
if (true) break;

case 37:
this.state = 38;
parent._xui.Msgbox2Async(ba, "Errors detected in the Output Table data values.\nFaulted tables cannot be written; please open the table, correct the errors and try again", "Output table write SKIPPED", "Ok", "", "", parent._xui.LoadBitmap(Common.File.getDirAssets(),"ko.png").getObject());
if (true) break;

case 38:
this.state = 59;
// Returns true once both tables have been handled, whether each was written, skipped or failed;
// individual outcomes show only in the log and the dialogs.
Common.ReturnFromResumableSub(this, true);
return;

case 40:
this.state = 41;
if (true) break;

case 41:
this.state = 56;
// The single omni table follows the same fault, modified and force rules.
if (_tabella_omni_cnv520_21ad_tcpsl._table_fault==false) { 
this.state = 43;
}else {
this.state = 55;
}if (true) break;

case 43:
this.state = 44;
if (true) break;

case 44:
this.state = 53;
if (_tabella_omni_cnv520_21ad_tcpsl._table_modified==true || _forcewrite==true) { 
this.state = 46;
}if (true) break;

case 46:
this.state = 47;
_logger("[TABLE] Writing table...");
Common.WaitFor("complete", ba, this, _tabella_omni_cnv520_21ad_tcpsl._table_write());
this.state = 62;
return;
case 62:
this.state = 47;
_writesito = (Boolean) result[0];
if (true) break;

case 47:
this.state = 52;
if (_writesito==true) { 
this.state = 49;
}else {
this.state = 51;
}if (true) break;

case 49:
this.state = 52;
_logger(_tabella_omni_cnv520_21ad_tcpsl._table_name+" Successfully updated!");
if (true) break;

case 51:
this.state = 52;
_loggerhighlight(_tabella_omni_cnv520_21ad_tcpsl._table_name+" Failed to update",0xFFFF0000);
if (true) break;

case 52:
this.state = 53;
if (true) break;

case 53:
this.state = 56;
if (true) break;

case 55:
this.state = 56;
parent._xui.Msgbox2Async(ba, "Errors detected in the Table data values.\nFaulted tables cannot be written; please open the table, correct the errors and try again", "Output table write SKIPPED", "Ok", "", "", parent._xui.LoadBitmap(Common.File.getDirAssets(),"ko.png").getObject());
if (true) break;

case 56:
this.state = 59;
// Returns true here too, whatever the write outcome was.
Common.ReturnFromResumableSub(this, true);
return;

case 58:
this.state = 59;
// Returns false without writing for any main_id other than 650 or 651.
Common.ReturnFromResumableSub(this, false);
return;

case 59:
// From here the loop reaches state -1, which ends the routine with a null result.
this.state = -1;
if (true) break;
}
}
}
}
}
