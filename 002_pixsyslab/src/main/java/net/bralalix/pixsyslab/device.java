/*
 * Holds one device's configuration, read from an XML file, together with the list of parameter
 * objects built from it. _initialize reads the file and fills the identity, eeprom, crc, datalog,
 * table and logo fields. It then creates one parameter per "parameter" entry through
 * _parseparameter, and finally builds _groupmap. The other methods all work on the shared
 * _parametri list, so they only give useful results after _initialize has run. They look up
 * parameters, compute Modbus register addresses, write and read tab-separated backup rows, fill in
 * defaults from a file, undo edits and find parameters that mention another.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Instances are only usable after _initialize. callSub resolves no sub by name, so other code
 * reaches this class through its public methods and fields.
 */
public class device extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares one table. It is loaded from the class on the first
     * initialization, and each later BA is given the same table.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the BA object only once per instance, then runs the class-globals sub. That sub sets
     * every field back to its default, so calling _initialize again starts from a blank state.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.device", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode the sub is called by reflection with a null argument; otherwise it is
        // raised as the "class_globals" event. Either way _class_globals runs before any field is
        // read.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", device.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public xml2map _x2m = null;
/**
 * The whole parsed XML tree as nested maps. _initialize reads its "nfcvdevice" entry.
 */
public anywheresoftware.b4a.objects.collections.Map _parseddata = null;
/**
 * Every parameter in the order the XML lists them. Each lookup in this class scans it from the
 * start.
 */
public anywheresoftware.b4a.objects.collections.List _parametri = null;
/**
 * Maps a trimmed group name to a raw java list of the parameters in that group, kept in _parametri
 * order.
 */
public anywheresoftware.b4a.objects.collections.Map _groupmap = null;
/**
 * When true, _initialize logs each section banner and every key and value it reads.
 */
public boolean _printinitialization = false;
public String _firmwarerev = "";
public boolean _logger_present = false;
public boolean _logoboot_present = false;
public boolean _table_present = false;
public int _main_id = 0;
public int _sub_id = 0;
public String _txtname = "";
public String _atrname = "";
/**
 * The _1 and _2 offsets come from the primary and backup keys listed in the eeprom switch of
 * _initialize; the _end offsets come from the end keys.
 */
public int _offset_parameters_1 = 0;
public int _offset_parameters_2 = 0;
public int _offset_setpoints_1 = 0;
public int _offset_setpoints_2 = 0;
public int _offset_parameters_end = 0;
public int _offset_setpoints_end = 0;
public int _offset_crc_parameters_1 = 0;
public int _offset_crc_parameters_2 = 0;
public int _offset_crc_setpoints_1 = 0;
public int _offset_crc_setpoints_2 = 0;
public String _crctype = "";
public int _crcbits = 0;
public String _nfc_lock_pid = "";
/**
 * Defaults to 1 in _class_globals, not 0; the nfclock_val key overrides it.
 */
public int _nfc_lock_val = 0;
public String _password_param = "";
public boolean _paramblock_littleendian = false;
/**
 * When non-empty, _atr_exportbackup takes this as the highest P_ index to write instead of
 * scanning the parameters. It must then parse as a number.
 */
public String _last_atr_parname = "";
public String _dummies = "";
public boolean _has_locked_groups = false;
/**
 * Defaults to 16. _getparoffset divides it by 16 to get registers per parameter, and every
 * parameter receives it in its raw map.
 */
public int _parameters_lenght = 0;
public String _string_char_order = "";
public String _force_defaults = "";
public String _product_page = "";
public String _manual_download = "";
public String _parname_style = "";
public String _parval_style = "";
public int _fast_read_chunks = 0;
public int _sync_word_address = 0;
public int _sync_word_value = 0;
public boolean _read_prewrite = false;
/**
 * _atr_exportbackup looks up SP_0 through SP_ this value, inclusive.
 */
public int _n_setpoints = 0;
public boolean _log_enabled = false;
public int _log_start = 0;
public int _log_lenght = 0;
public int _log_bytes_per_word = 0;
public int _log_descriptor_lenght = 0;
public String _log_sensor = "";
public String _log_eng_unit = "";
public String _log_linearization_min = "";
public String _log_linearization_max = "";
public String _log_decimals = "";
public String _log_type = "";
public String _log_threshold_min = "";
public String _log_threshold_max = "";
public boolean _log_canbereset = false;
public String _log_step = "";
public String _table_name = "";
public int _table_start = 0;
public String _table_group = "";
public String _table_switch = "";
public String _table_key = "";
public int _logo_h_start = 0;
public int _logo_h_end = 0;
public int _logo_v_start = 0;
public int _logo_v_end = 0;
public int _logo_width = 0;
public int _logo_height = 0;
/**
 * These Modbus defaults are set in _class_globals. Only the parameters and setpoints offsets can
 * be replaced from the eeprom section.
 */
public int _modbus_offset_parameters = 0;
public int _modbus_offset_setpoints = 0;
public int _modbus_offset_firmwarerev = 0;
public int _modbus_max_consecutive_read = 0;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public net.bralalix.pixsyslab.main _main = null;
public net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
public net.bralalix.pixsyslab.util _util = null;
public net.bralalix.pixsyslab.valueparsing _valueparsing = null;
public net.bralalix.pixsyslab.modbus _modbus = null;
public net.bralalix.pixsyslab.statoprog _statoprog = null;
public httputils2service _httputils2service = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Builds backup rows as text, each ending in a carriage return. The first row is a "Device ="
 * header with the tab-separated name; then come P_ rows, SP_ rows and L_ rows. Each value is
 * value_new when the parameter was edited and value_decoded otherwise.
 */
public anywheresoftware.b4a.objects.collections.List  _atr_exportbackup() throws Exception{
anywheresoftware.b4a.objects.collections.List _backuplist = null;
int _lastprog = 0;
int _i = 0;
net.bralalix.pixsyslab.parameter _par = null;
String _num = "";
int _n = 0;
String _val = "";
_backuplist = new anywheresoftware.b4a.objects.collections.List();
_backuplist.Initialize();
_backuplist.Add(("Device ="+"\t"+_atrname+BA.ObjectToString(Common.Chr((int) (13)))));
// With no configured last parameter name, the highest P_ number present is found by scanning.
if (_last_atr_parname.equals("")) { 
// Highest numeric index among the P_ parameters
{
final int step10 = 1;
final int limit10 = (int) (_parametri.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_par._pnumber.startsWith("P_")) { 
_num = _par._pnumber.substring((int) (2));
// Suffixes that are not numbers are skipped. For example, P_3, P_12 and P_x give 12.
if (Common.IsNumber(_num) && Double.parseDouble(_num)>_lastprog) { 
_lastprog = (int) (Double.parseDouble(_num));};
 };
 }
};
 }else {
// Double.parseDouble throws if the configured name is not a number. A value such as "40.0" is
// truncated to 40.
_lastprog = (int) (Double.parseDouble(_last_atr_parname));
 };
// Parameters are written with a zero-based index; missing ones get 0
{
final int step25 = 1;
final int limit25 = _lastprog;
_n = (int) (1) ;
for (;_n <= limit25 ;_n = _n + step25 ) {
// _findparameter returns an uninitialized object when the name is missing, hence the IsInitialized
// test below.
_par = _findparameter("P_"+BA.NumberToString(_n));
if (_par.IsInitialized() && _par._pnumber.startsWith("P_")) { 
if (_par._value_hasbeenmodified) { 
_val = _par._value_new;
 }else {
_val = _par._value_decoded;
 };
// Rows are shifted down by one. With _lastprog 3, parameters P_1, P_2 and P_3 are written as P_0,
// P_1 and P_2.
_backuplist.Add((Object)("P_"+BA.NumberToString((_n-1))+"\t"+_val+BA.ObjectToString(Common.Chr((int) (13)))));
 }else {
// Gaps are filled so the numbering stays continuous. If P_2 is missing, its row is "P_1" with a
// value of 0.
_backuplist.Add((Object)("P_"+BA.NumberToString((_n-1))+"\t"+BA.NumberToString(0)+BA.ObjectToString(Common.Chr((int) (13)))));
 };
 }
};
// Setpoints keep their own numbers and start at 0. Missing ones are skipped rather than written as
// 0, so with _n_setpoints 2 up to three rows (SP_0, SP_1, SP_2) appear.
if (_n_setpoints>0) { 
{
final int step31 = 1;
final int limit31 = _n_setpoints;
_n = (int) (0) ;
for (;_n <= limit31 ;_n = _n + step31 ) {
_par = _findparameter("SP_"+BA.NumberToString(_n));
if (_par.IsInitialized() && _par._pnumber.startsWith("SP_")) { 
if (_par._value_hasbeenmodified) { 
_val = _par._value_new;
 }else {
_val = _par._value_decoded;
 };
_backuplist.Add((Object)("SP_"+BA.NumberToString(_n)+"\t"+_val+BA.ObjectToString(Common.Chr((int) (13)))));
 };
 }
};
 };
{
// L_ parameters are written in list order under their unchanged names.
final int step45 = 1;
final int limit45 = (int) (_parametri.getSize()-1);
_n = (int) (0) ;
for (;_n <= limit45 ;_n = _n + step45 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_n));
if (_par._pnumber.startsWith("L_")) { 
if (_par._value_hasbeenmodified) { 
_val = _par._value_new;
 }else {
_val = _par._value_decoded;
 };
_backuplist.Add((Object)(_par._pnumber+"\t"+_val+BA.ObjectToString(Common.Chr((int) (13)))));
 };
 }
};
return _backuplist;
}
/**
 * Starts the import and returns its wrapper, which completes with true or false. No state waits on
 * an event, so the first resume call runs the whole import before the wrapper is returned.
 */
public Common.ResumableSubWrapper _atr_importbackup(String _filetoimport,String _directory) throws Exception{
ResumableSub_ATR_ImportBackup rsub = new ResumableSub_ATR_ImportBackup(this,_filetoimport,_directory);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * A state machine for the import. States 1 to 5 guard the file read, 6 and 8 reject files with
 * fewer than two rows, 12, 24 and 25 drive the row loop, and 14 to 22 apply one row. State 23 ends
 * with true.
 */
public static class ResumableSub_ATR_ImportBackup extends BA.ResumableSub {
public ResumableSub_ATR_ImportBackup(net.bralalix.pixsyslab.device parent,String _filetoimport,String _directory) {
this.parent = parent;
this._filetoimport = _filetoimport;
this._directory = _directory;
}
net.bralalix.pixsyslab.device parent;
String _filetoimport;
String _directory;
anywheresoftware.b4a.objects.collections.List _listtoimport = null;
int _i = 0;
String _row = "";
String[] _splits = null;
String _par_numb = "";
String _par_val = "";
net.bralalix.pixsyslab.parameter _mypar = null;
int step9;
int limit9;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Runs states one after another until one of them returns. An exception raised while
    // catchState is non-zero moves execution to that state instead of propagating.
    while (true) {
        try {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_listtoimport = new anywheresoftware.b4a.objects.collections.List();
break;

case 1:
//try
this.state = 6;
// From here on, a failure while reading the file lands in state 5.
this.catchState = 5;
this.state = 3;
break;

case 3:
this.state = 6;
this.catchState = 5;
_listtoimport = new anywheresoftware.b4a.objects.collections.List();
// Reads the file as one list entry per line.
_listtoimport = File.ReadList(_directory,_filetoimport);
break;

case 5:
this.state = 6;
this.catchState = 0;
// Logs the read error and completes with false; no parameter has been touched at this point.
Common.LogImpl("09306118",BA.ObjectToString(Common.LastException(ba)),0);
Common.ReturnFromResumableSub(this,false);
return;

case 6:
this.state = 11;
this.catchState = 0;
// Row 0 is a header, so at least two rows are needed. A file with only the header completes with
// false.
if (_listtoimport.IsInitialized() && _listtoimport.getSize()>1) { 
break;
}
this.state = 8;
break;

case 8:
this.state = 11;
Common.ReturnFromResumableSub(this,false);
return;

case 11:
this.state = 12;
break;

case 12:
//for: the first row is the header
this.state = 23;
step9 = 1;
limit9 = _listtoimport.getSize()-1;
_i = (int) (1) ;
this.state = 24;
break;

case 14:
this.state = 15;
_row = BA.ObjectToString(_listtoimport.Get(_i));
// Removes the carriage returns that _atr_exportbackup appends to each row.
_row = _row.replace(BA.ObjectToString(Common.Chr((int) (13))),"");
_splits = Regex.Split("\t",_row);
break;

case 15:
this.state = 22;
// Only rows with a tab-separated value whose name contains an underscore are applied. Rows without
// a tab, and the "Device =" header, are skipped.
if (_splits.length>1 && _splits[(int) (0)].contains("_")) { 
this.state = 17;
}
break;

case 17:
this.state = 18;
// The name goes through util._updateparnumber with 1 before lookup; the export side writes P_
// names shifted down by one.
_par_numb = util._updateparnumber(_splits[(int) (0)].trim(),(int) (1));
_par_val = _splits[(int) (1)];
_mypar = parent._findparameter(_par_numb);
break;

case 18:
this.state = 21;
// Names that match no parameter are ignored without a log entry.
if (_mypar.IsInitialized()) { 
this.state = 20;
}
break;

case 20:
this.state = 21;
// Marks the value as set and stores both the decoded text and its encoded bytes.
// value_hasbeenmodified is left as it was.
_mypar._value_hasbeenset = true;
_mypar._value_decoded = _par_val;
_mypar._value_bytes = _mypar._valueencode(_par_val);
break;

case 21:
this.state = 22;
break;

case 22:
this.state = 25;
break;

case 23:
this.state = -1;
Common.ReturnFromResumableSub(this,true);
return;

case 24:
//for
this.state = 23;
// Step is always 1, so only the first test matters. The loop ends after the last row index.
if ((step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9)) this.state = 14;
break;

case 25:
this.state = 24;
// Advances to the next row, then state 24 tests the bound again.
_i = ((int)(0 + _i + step9)) ;
break;

default:
break;
}
        } catch (Exception e) {
            // catchState 0 means no guarded block is active, so the exception goes to the caller.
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
 * Fills empty parameter defaults from "defaults_<main_id>_<sub_id>.atr" in main._defaultsfilepath.
 * For example, main_id 5 and sub_id 2 give "defaults_5_2.atr". It returns true when the file has
 * more than one row, even if no default changed, and false otherwise.
 */
public boolean  _atr_loaddefaultsintomemory() throws Exception{
anywheresoftware.b4a.objects.collections.List _importeddefaults = null;
String _filename = "";
int _i = 0;
String _row = "";
String[] _splits = null;
String _par_numb = "";
String _par_val = "";
net.bralalix.pixsyslab.parameter _mypar = null;
_importeddefaults = new anywheresoftware.b4a.objects.collections.List();
_filename = "defaults_"+BA.NumberToString(_main_id)+"_"+BA.NumberToString(_sub_id)+".atr";
// A read failure is logged only. The list then stays uninitialized, so the method returns false.
try {
_importeddefaults = new anywheresoftware.b4a.objects.collections.List();
_importeddefaults = File.ReadList(main._defaultsfilepath,_filename);
 } 
       catch (Exception e) {
			ba.setLastException(e);
Common.LogImpl("09240583",BA.ObjectToString(Common.LastException(ba)),0);
 };
if (_importeddefaults.IsInitialized() && _importeddefaults.getSize()>1) { 
// The first row is the header
{
final int step12 = 1;
final int limit12 = (int) (_importeddefaults.getSize()-1);
_i = (int) (1) ;
for (;_i <= limit12 ;_i = _i + step12 ) {
_row = BA.ObjectToString(_importeddefaults.Get(_i));
_row = _row.replace(BA.ObjectToString(Common.Chr((int) (13))),"");
_splits = Regex.Split("\t",_row);
// Rows are parsed and names mapped exactly as in the import, through util._updateparnumber with 1.
if (_splits.length>1 && _splits[(int) (0)].contains("_")) { 
_par_numb = util._updateparnumber(_splits[(int) (0)].trim(),(int) (1));
_par_val = _splits[(int) (1)];
_mypar = _findparameter(_par_numb);
// Only fill in defaults that the configuration left empty
if (_mypar.IsInitialized() && _mypar._default.trim().equals("")) { 
_mypar._default = _par_val;
 };
 };
 }
};
return true;
 };
return false;
}
/**
 * Sets every field to its default. innerInitialize runs it before _initialize reads the
 * configuration.
 */
public String  _class_globals() throws Exception{
// A fresh xml2map each time, so reinitializing keeps no state from an earlier parse.
_x2m = new xml2map();
_parseddata = new anywheresoftware.b4a.objects.collections.Map();
_parametri = new anywheresoftware.b4a.objects.collections.List();
_groupmap = new anywheresoftware.b4a.objects.collections.Map();
_printinitialization = false;
// The firmware revision starts as the text "0", not as an empty string.
_firmwarerev = BA.NumberToString(0);
_logger_present = false;
_logoboot_present = false;
_table_present = false;
_main_id = (int) (0);
_sub_id = (int) (0);
_txtname = "";
_atrname = "";
_offset_parameters_1 = (int) (0);
_offset_parameters_2 = (int) (0);
_offset_setpoints_1 = (int) (0);
_offset_setpoints_2 = (int) (0);
_offset_parameters_end = (int) (0);
_offset_setpoints_end = (int) (0);
_offset_crc_parameters_1 = (int) (0);
_offset_crc_parameters_2 = (int) (0);
_offset_crc_setpoints_1 = (int) (0);
_offset_crc_setpoints_2 = (int) (0);
_crctype = "";
_crcbits = (int) (0);
_nfc_lock_pid = "";
_nfc_lock_val = (int) (1);
_password_param = "";
_paramblock_littleendian = false;
_last_atr_parname = "";
_dummies = "";
_has_locked_groups = false;
_parameters_lenght = (int) (16);
_string_char_order = "";
_force_defaults = "";
_product_page = "";
_manual_download = "";
_parname_style = "";
_parval_style = "";
_fast_read_chunks = (int) (0);
_sync_word_address = (int) (0);
_sync_word_value = (int) (0);
_read_prewrite = false;
_n_setpoints = (int) (0);
_log_enabled = false;
_log_start = (int) (0);
_log_lenght = (int) (0);
_log_bytes_per_word = (int) (0);
_log_descriptor_lenght = (int) (0);
_log_sensor = "";
_log_eng_unit = "";
_log_linearization_min = "";
_log_linearization_max = "";
_log_decimals = "";
_log_type = "";
_log_threshold_min = "";
_log_threshold_max = "";
_log_canbereset = false;
_log_step = "";
_table_name = "";
_table_start = (int) (0);
_table_group = "";
_table_switch = "";
_table_key = "";
_logo_h_start = (int) (0);
_logo_h_end = (int) (0);
_logo_v_start = (int) (0);
_logo_v_end = (int) (0);
_logo_width = (int) (0);
_logo_height = (int) (0);
_modbus_offset_parameters = (int) (2001);
_modbus_offset_setpoints = (int) (1200);
_modbus_offset_firmwarerev = (int) (1);
_modbus_max_consecutive_read = (int) (20);
return "";
}
/**
 * For each spinner parameter, logs option integer values that occur more than once and the first
 * value missing between the smallest and largest option. It only logs and changes nothing.
 */
public String  _debug_checkjumps() throws Exception{
int _i = 0;
net.bralalix.pixsyslab.parameter _par = null;
anywheresoftware.b4a.objects.collections.List _options = null;
b4xorderedmap _b4xord = null;
int _min = 0;
int _max = 0;
int _n = 0;
net.bralalix.pixsyslab.parameter._option _opt = null;
int _k = 0;
Common.LogImpl("09437185","******JUMP CONTROL STARTED******",(int) (0xffff00ff));
{
final int step2 = 1;
final int limit2 = (int) (_parametri.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if ((_par._uitype).equals("spinner")) { 
_options = _par._optionlist;
_b4xord = new b4xorderedmap();
_b4xord._initialize(ba);
// Start values that any real option replaces. With no options, min stays 9999 and max stays -1, so
// the gap loop below does not run.
_min = (int) (9999);
_max = (int) (-1);
{
final int step13 = 1;
final int limit13 = (int) (_options.getSize()-1);
_n = (int) (0) ;
for (;_n <= limit13 ;_n = _n + step13 ) {
_opt = (net.bralalix.pixsyslab.parameter._option)(_options.Get(_n));
// On a duplicate, _put keeps the later text for that value after the warning.
if (_b4xord._containskey(_opt.VALUE_INT)) { 
Common.LogImpl("09437199","DUPLICATE DETECTED ON "+_par._pnumber+" @ "+BA.NumberToString(_opt.VALUE_INT),(int) (0xff0000ff));
 };
_b4xord._put(_opt.VALUE_INT,(Object)(_opt.VALUE_STR));
if (_opt.VALUE_INT<_min) { 
_min = _opt.VALUE_INT;};
if (_opt.VALUE_INT>_max) { 
_max = _opt.VALUE_INT;};
 }
};
// Report only the first missing option value
{
final int step30 = 1;
final int limit30 = _max;
_k = _min ;
// For example, options 0, 1, 3 and 5 give min 0 and max 5; k=2 is reported and the loop stops, so
// 4 is not reported.
for (;_k <= limit30 ;_k = _k + step30 ) {
if (!_b4xord._containskey(_k)) { 
Common.LogImpl("09437208","JUMP DETECTED ON "+_par._pnumber+"("+BA.NumberToString(_k)+")",(int) (0xffff00ff));
break;
 };
 }
};
 };
 }
};
Common.LogImpl("09437214","******JUMP CONTROL END******",(int) (0xffff00ff));
return "";
}
/**
 * Returns the first parameter whose name matches exactly. The match is case-sensitive and the scan
 * is linear over _parametri.
 */
public net.bralalix.pixsyslab.parameter  _findparameter(String _pnumber) throws Exception{
int _i = 0;
net.bralalix.pixsyslab.parameter _par = null;
{
final int step1 = 1;
final int limit1 = (int) (_parametri.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit1 ;_i = _i + step1 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_par._pnumber.equals(_pnumber)) { 
return _par;};
 }
};
// Not found: an uninitialized parameter
return new net.bralalix.pixsyslab.parameter();
}
/**
 * Rebuilds the group map from scratch. Calling it again drops the old grouping.
 */
public String  _generategroupmap() throws Exception{
int _i = 0;
net.bralalix.pixsyslab.parameter _par = null;
String _grp = "";
anywheresoftware.b4a.objects.collections.List _l = null;
_groupmap.Initialize();
{
final int step2 = 1;
final int limit2 = (int) (_parametri.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
// Group names are trimmed, so " A" and "A" share one list.
_grp = _par._pgroup.trim();
if (_groupmap.ContainsKey((Object)(_grp))) { 
// Wraps the stored java list, appends to it, and stores the same list back under the key.
_l = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) (_groupmap.Get((Object)(_grp))));
_l.Add((Object)(_par));
_groupmap.Put((Object)(_grp),_l.getObject());
 }else {
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_l.Add((Object)(_par));
_groupmap.Put((Object)(_grp),_l.getObject());
 };
 }
};
return "";
}
/**
 * Returns the Modbus register address of a parameter. For L_ names it returns the parameter's own
 * mbaddress, or -1 when that parameter or its address is missing. Other names use base + (number -
 * 1) * registers per parameter.
 */
public int  _getparoffset(String _pnumber) throws Exception{
int _mb = 0;
net.bralalix.pixsyslab.parameter _par = null;
int _base = 0;
// Modbus registers per parameter
_mb = (int) (_parameters_lenght/(double)16);
if (_pnumber.startsWith("L_")) { 
_par = _findparameter(_pnumber);
if (!_par.IsInitialized()) { 
return (int) (-1);};
if (_par._mbaddress.equals("") == false) { 
// Throws if mbaddress is set but is not a number.
return (int)(Double.parseDouble(_par._mbaddress));
 }
return (int) (-1);
 }
if (_pnumber.startsWith("SP_")) { 
_base = _modbus_offset_setpoints;
 }else if(_pnumber.startsWith("P_")) { 
_base = _modbus_offset_parameters;
 }else {
// Names with no SP_ or P_ prefix are counted from address 0.
_base = (int) (0);
 };
// For example, with the parameters offset at its default of 2001, a length of 16, and 5 for "P_5",
// the result is 2001 + 4 * 1 = 2005.
return _base+(util._getparintnumber(_pnumber)-1)*_mb;
}
/**
 * Reads the XML configuration and fills the fields section by section. The eeprom keys are read
 * before any parameter is built, because _parseparameter passes the length and character-order
 * settings into each parameter. The group map is built last.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _configurationfolderpath,String _xml_filename) throws Exception{
innerInitialize(_ba);
String _str = "";
anywheresoftware.b4a.objects.collections.Map _mynfcdevice = null;
String _devicekey = "";
anywheresoftware.b4a.objects.collections.Map _mymap = null;
String _key = "";
anywheresoftware.b4a.objects.collections.Map _submap = null;
anywheresoftware.b4a.objects.collections.List _mylist = null;
int _i = 0;
_x2m._initialize(ba);
// File.ReadString throws if the file is missing, and the exception reaches the caller.
_str = File.ReadString(_configurationfolderpath,_xml_filename);
_parseddata = _x2m._parse(_str);
if (_printinitialization) { 
Common.LogImpl("08650758","================NFCDEVICE===============",(int) (0));};
_mynfcdevice = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) (_parseddata.Get((Object)("nfcvdevice"))));
{
final anywheresoftware.b4a.BA.IterableList group7 = _mynfcdevice.Keys();
final int groupLen7 = group7.getSize()
;int index7 = 0;
;
for (; index7 < groupLen7;index7++){
_devicekey = BA.ObjectToString(group7.Get(index7));
if (_printinitialization) { 
Common.LogImpl("08650761","\t"+_devicekey+"\t"+"\t"+"="+BA.ObjectToString(_mynfcdevice.Get((Object)(_devicekey))),(int) (0));};
// These keys are matched case-sensitively. Unknown keys are ignored.
switch (BA.switchObjectToInt(_devicekey,"txtname","mainid","subid","atrdevice")) {
case 0:
_txtname = BA.ObjectToString(_mynfcdevice.Get((Object)(_devicekey)));
 break;
case 1:
// A comma-separated list keeps only its first id
if (Common.IsNumber(BA.ObjectToString(_mynfcdevice.Get((Object)(_devicekey))))) { 
_main_id = (int) ((double)(BA.ObjectToNumber(_mynfcdevice.Get((Object)(_devicekey)))));
 }else {
// For example, "12,13" gives 12. A first item that is not a number makes Double.parseDouble throw.
_main_id = (int)(Double.parseDouble(Regex.Split(",",BA.ObjectToString(_mynfcdevice.Get((Object)(_devicekey))))[(int) (0)]));
 };
 break;
case 2:
if (Common.IsNumber(BA.ObjectToString(_mynfcdevice.Get((Object)(_devicekey))))) { 
_sub_id = (int) ((double)(BA.ObjectToNumber(_mynfcdevice.Get((Object)(_devicekey)))));
 }else {
_sub_id = (int)(Double.parseDouble(Regex.Split(",",BA.ObjectToString(_mynfcdevice.Get((Object)(_devicekey))))[(int) (0)]));
 };
 break;
case 3:
_atrname = BA.ObjectToString(_mynfcdevice.Get((Object)(_devicekey)));
 break;
}
;
 }
};
if (_printinitialization) { 
Common.LogImpl("08650789","================EEPROM===============",(int) (0));};
// The eeprom map sits inside the device map. Its sub-sections crc, datalog, table, logo and
// parameter are read after the flat keys.
_mymap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) (_mynfcdevice.Get((Object)("eeprom"))));
{
final anywheresoftware.b4a.BA.IterableList group71 = _mymap.Keys();
final int groupLen71 = group71.getSize()
;int index71 = 0;
;
for (; index71 < groupLen71;index71++){
_key = BA.ObjectToString(group71.Get(index71));
if (_printinitialization) { 
Common.LogImpl("08650792","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_mymap.Get((Object)(_key))),(int) (0));};
// "lenght", "nblocks" and "idmethod" are recognized but ignored
switch (BA.switchObjectToInt(_key.toLowerCase(),"lenght","nblocks","idmethod","parameters_start","offset_parameters_1","offset_start_parameters","offset_parameters_start","parameters_end","offset_end_parameters","offset_parameters_end","offset_backup","offset_parameters_2","offset_parameters_backup","setp_start","offset_setpoints_1","offset_setpoints_start","setp_end","offset_end_setpoints","offset_setpoints_end","offset_setp_backup","offset_setpoints_2","offset_setpoints_backup","nfclock","nfclock_pid","nfclock_val","passwordparam","paramblocklittleendian","lastatrparname","dummies","haslockedgroups","parameters_lenght","string_char_order","force_defaults","productpage","manual","parname_style","parval_style","fastreadchunks","syncwordaddress","synckey","readprewrite","modbus_offset_parameters","modbus_offset_setpoints","number_of_setpoints")) {
case 3:
case 4:
case 5:
case 6:
// These cases convert without an IsNumber check, unlike most later ones.
_offset_parameters_1 = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 break;
case 7:
case 8:
case 9:
_offset_parameters_end = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 break;
case 10:
case 11:
case 12:
_offset_parameters_2 = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 break;
case 13:
case 14:
case 15:
_offset_setpoints_1 = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 break;
case 16:
case 17:
case 18:
_offset_setpoints_end = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 break;
case 19:
case 20:
case 21:
_offset_setpoints_2 = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 break;
case 22:
case 23:
_nfc_lock_pid = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 24:
_nfc_lock_val = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 break;
case 25:
_password_param = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 26:
// Only "true", in any case, turns the flag on. Any other text turns it off.
if (BA.ObjectToString(_mymap.Get((Object)(_key))).toLowerCase().equals("true")) { 
_paramblock_littleendian = true;
 }else {
_paramblock_littleendian = false;
 };
 break;
case 27:
_last_atr_parname = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 28:
_dummies = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 29:
if (BA.ObjectToString(_mymap.Get((Object)(_key))).toLowerCase().equals("true")) { 
_has_locked_groups = true;
 }else {
_has_locked_groups = false;
 };
 break;
case 30:
if (Common.IsNumber(BA.ObjectToString(_mymap.Get((Object)(_key))))) { 
_parameters_lenght = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 }else {
// A value that is not a number falls back to 16 rather than keeping an earlier value.
_parameters_lenght = (int) (16);
 };
 break;
case 31:
_string_char_order = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 32:
_force_defaults = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 33:
_product_page = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 34:
_manual_download = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 35:
_parname_style = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 36:
_parval_style = BA.ObjectToString(_mymap.Get((Object)(_key)));
 break;
case 37:
if (Common.IsNumber(BA.ObjectToString(_mymap.Get((Object)(_key))))) { 
_fast_read_chunks = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 };
 break;
case 38:
if (Common.IsNumber(BA.ObjectToString(_mymap.Get((Object)(_key))))) { 
_sync_word_address = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 };
 break;
case 39:
if (Common.IsNumber(BA.ObjectToString(_mymap.Get((Object)(_key))))) { 
_sync_word_value = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 };
 break;
// The reverse of the other flags: only "false", in any case, turns it off, and any other text
// turns it on.
case 40:
if (BA.ObjectToString(_mymap.Get((Object)(_key))).toLowerCase().equals("false")) { 
_read_prewrite = false;
 }else {
_read_prewrite = true;
 };
 break;
case 41:
if (Common.IsNumber(BA.ObjectToString(_mymap.Get((Object)(_key))))) { 
_modbus_offset_parameters = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 }else {
// A value that is not a number is reported through main._logger, and the default stays in place.
main._logger("!!CONFIGURATION ERROR: MODBUS_OFFSET_PARAMETERS!!");
 };
 break;
case 42:
if (Common.IsNumber(BA.ObjectToString(_mymap.Get((Object)(_key))))) { 
_modbus_offset_setpoints = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 }else {
main._logger("!!CONFIGURATION ERROR: MODBUS_OFFSET_SETPOINTS!!");
 };
 break;
case 43:
// A value that is not a number leaves the setpoint count at its default of 0, which makes
// _atr_exportbackup write no SP_ rows.
if (Common.IsNumber(BA.ObjectToString(_mymap.Get((Object)(_key))))) { 
_n_setpoints = (int) ((double)(BA.ObjectToNumber(_mymap.Get((Object)(_key)))));
 };
 break;
default:
 break;
}
;
 }
};
if (_printinitialization) { 
Common.LogImpl("08650895","================CRC===============",(int) (0));};
// Crc keys are matched case-sensitively, unlike the flat eeprom keys. Numeric fields take only
// values that are numbers and otherwise keep their defaults.
if (_mymap.ContainsKey((Object)("crc"))) { 
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) (_mymap.Get((Object)("crc"))));
{
final anywheresoftware.b4a.BA.IterableList group102 = _submap.Keys();
final int groupLen102 = group102.getSize()
;int index102 = 0;
;
for (; index102 < groupLen102;index102++){
_key = BA.ObjectToString(group102.Get(index102));
if (_printinitialization) { 
Common.LogImpl("08650899","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_submap.Get((Object)(_key))),(int) (0));};
switch (BA.switchObjectToInt(_key,"crcstart","par_crc","offset_crc_parameters_1","offset_parameters_crc","crcbackup","par_backup_crc","offset_crc_parameters_2","offset_parameters_crc_backup","setp_crc","offset_crc_setpoints_1","offset_setpoints_crc","setp_backup_crc","offset_crc_setpoints_2","offset_setpoints_crc_backup","crctype","crcbits")) {
case 0:
case 1:
case 2:
case 3:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_offset_crc_parameters_1 = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 4:
case 5:
case 6:
case 7:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_offset_crc_parameters_2 = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 8:
case 9:
case 10:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_offset_crc_setpoints_1 = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 11:
case 12:
case 13:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_offset_crc_setpoints_2 = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 14:
_crctype = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 15:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_crcbits = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
default:
 break;
}
;
 }
};
 };
// The presence of the section alone marks the logger as present, even when it has no keys.
if (_mymap.ContainsKey((Object)("datalog"))) { 
_logger_present = true;
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) (_mymap.Get((Object)("datalog"))));
{
final anywheresoftware.b4a.BA.IterableList group120 = _submap.Keys();
final int groupLen120 = group120.getSize()
;int index120 = 0;
;
for (; index120 < groupLen120;index120++){
_key = BA.ObjectToString(group120.Get(index120));
if (_printinitialization) { 
Common.LogImpl("08650922","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_submap.Get((Object)(_key))),(int) (0));};
switch (BA.switchObjectToInt(_key,"logenabled","logstart","loglenght","bytesperword","logdescriptor_lenght","logsensor","logengunit","loglinearizationmin","loglinearizationmax","logdecimals","logtype","min_threshold","max_threshold","logcanbereset","logstep")) {
case 0:
// Only "true", in any case, enables logging. Any other value disables it.
if (BA.ObjectToString(_submap.Get((Object)(_key))).toLowerCase().equals("true")) { 
_log_enabled = true;
 }else {
_log_enabled = false;
 };
 break;
case 1:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_log_start = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 2:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_log_lenght = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 3:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_log_bytes_per_word = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 4:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_log_descriptor_lenght = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 5:
_log_sensor = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 6:
_log_eng_unit = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 7:
_log_linearization_min = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 8:
_log_linearization_max = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 9:
_log_decimals = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 10:
_log_type = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 11:
_log_threshold_min = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 12:
_log_threshold_max = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 13:
if (BA.ObjectToString(_submap.Get((Object)(_key))).toLowerCase().equals("true")) { 
_log_canbereset = true;
 }else {
_log_canbereset = false;
 };
 break;
case 14:
_log_step = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
default:
 break;
}
;
 }
};
 };
// The presence of the section alone marks the table as present. Only table_start is converted to a
// number.
if (_mymap.ContainsKey((Object)("table"))) { 
_table_present = true;
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) (_mymap.Get((Object)("table"))));
{
final anywheresoftware.b4a.BA.IterableList group148 = _submap.Keys();
final int groupLen148 = group148.getSize()
;int index148 = 0;
;
for (; index148 < groupLen148;index148++){
_key = BA.ObjectToString(group148.Get(index148));
if (_printinitialization) { 
Common.LogImpl("08650973","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_submap.Get((Object)(_key))),(int) (0));};
switch (BA.switchObjectToInt(_key,"table_name","table_group","table_switch","table_key","table_start")) {
case 0:
_table_name = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 1:
_table_group = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 2:
_table_switch = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 3:
_table_key = BA.ObjectToString(_submap.Get((Object)(_key)));
 break;
case 4:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_table_start = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
default:
 break;
}
;
 }
};
 };
// The presence of the section alone marks the logo as present. Logo values that are not numbers
// keep their zero defaults.
if (_mymap.ContainsKey((Object)("logo"))) { 
_logoboot_present = true;
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) (_mymap.Get((Object)("logo"))));
{
final anywheresoftware.b4a.BA.IterableList group166 = _submap.Keys();
final int groupLen166 = group166.getSize()
;int index166 = 0;
;
for (; index166 < groupLen166;index166++){
_key = BA.ObjectToString(group166.Get(index166));
if (_printinitialization) { 
Common.LogImpl("08650994","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_submap.Get((Object)(_key))),(int) (0));};
switch (BA.switchObjectToInt(_key,"logo_h_start","logo_h_end","logo_v_start","logo_v_end","logo_width","logo_height")) {
case 0:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_logo_h_start = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 1:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_logo_h_end = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 2:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_logo_v_start = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 3:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_logo_v_end = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 4:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_logo_width = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
case 5:
if (Common.IsNumber(BA.ObjectToString(_submap.Get((Object)(_key))))) { 
_logo_height = (int) ((double)(BA.ObjectToNumber(_submap.Get((Object)(_key)))));
 };
 break;
default:
 break;
}
;
 }
};
 };
// Starts a new list, so any parameters from an earlier call are dropped.
_parametri.Initialize();
// The "parameter" entry is read as a list of maps, one map per parameter.
_mylist = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) (_mymap.Get((Object)("parameter"))));
if (_printinitialization) { 
Common.LogImpl("08651015",BA.NumberToString(_mylist.getSize())+"parametri totali",(int) (0));};
{
final int step197 = 1;
final int limit197 = (int) (_mylist.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit197 ;_i = _i + step197 ) {
_parseparameter((anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) (_mylist.Get(_i))));
 }
};
// Grouping runs only after every parameter exists, so each group holds the full set.
_generategroupmap();
return "";
}
/**
 * Adds the device-level length, and the character order when one is set, to the parameter's raw
 * map before it is initialized. This changes the caller's map.
 */
public String  _parseparameter(anywheresoftware.b4a.objects.collections.Map _rawmap) throws Exception{
net.bralalix.pixsyslab.parameter _par = null;
_par = new net.bralalix.pixsyslab.parameter();
_rawmap.Put((Object)("parameters_lenght"),(Object)(_parameters_lenght));
if (_string_char_order.equals("") == false) { 
_rawmap.Put((Object)("string_char_order"),(Object)(_string_char_order));
 };
_par._initialize(ba,_rawmap);
_parametri.Add((Object)(_par));
return "";
}
/**
 * Returns the names of edited parameters in _parametri order. The list is empty when nothing was
 * changed.
 */
public anywheresoftware.b4a.objects.collections.List  _previewmodified() throws Exception{
anywheresoftware.b4a.objects.collections.List _modifiedlist = null;
int _i = 0;
net.bralalix.pixsyslab.parameter _par = null;
_modifiedlist = new anywheresoftware.b4a.objects.collections.List();
_modifiedlist.Initialize();
{
final int step2 = 1;
final int limit2 = (int) (_parametri.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_par._value_hasbeenmodified) { 
_modifiedlist.Add((Object)(_par._pnumber));};
 }
};
return _modifiedlist;
}
/**
 * Calls _resetchanges on each initialized parameter in the list.
 */
public String  _resetall() throws Exception{
int _i = 0;
net.bralalix.pixsyslab.parameter _par = null;
{
final int step1 = 1;
final int limit1 = (int) (_parametri.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit1 ;_i = _i + step1 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_par.IsInitialized()) { 
_par._resetchanges();};
 }
};
return "";
}
/**
 * Finds the parameter by name through _findparameter and calls _resetchanges on the result.
 */
public String  _resetparameter(String _parnumber) throws Exception{
net.bralalix.pixsyslab.parameter _par = null;
_par = _findparameter(_parnumber);
_par._resetchanges();
return "";
}
/**
 * Returns the names of parameters whose minimum, maximum, decimals, hide or readonly text contains
 * the given name. The match is by substring, so "P_1" also matches text that mentions "P_10". A
 * parameter that mentions its own name is included too.
 */
public anywheresoftware.b4a.objects.collections.List  _whotalksaboutme(String _parnumber) throws Exception{
net.bralalix.pixsyslab.parameter _par = null;
anywheresoftware.b4a.objects.collections.List _talkeraboutme = null;
int _i = 0;
_talkeraboutme = new anywheresoftware.b4a.objects.collections.List();
_talkeraboutme.Initialize();
{
final int step6 = 1;
final int limit6 = (int) (_parametri.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit6 ;_i = _i + step6 ) {
_par = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_par._minimum.contains(_parnumber) || _par._maximum.contains(_parnumber) || _par._pdecimals.contains(_parnumber) || _par._hide.contains(_parnumber) || _par._readonly.contains(_parnumber)) { 
_talkeraboutme.Add((Object)(_par._pnumber));
 };
 }
};
return _talkeraboutme;
}
/**
 * Stores the sender for BA, then reports SubNotFound for every name.
 */
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
}
