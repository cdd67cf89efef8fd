/*
 * Loads a device description from an XML file, decrypting it first when the name ends in .xmlnot,
 * into many layout fields plus a list of parameter objects. It then serves lookups, Modbus address
 * math and backups in a tab-separated text format. _initialize must run before anything else: it
 * reads the device identity and the eeprom, CRC, cycle, datalog, table and logo sections, builds
 * _parametri and then the group map. Export writes a versioned header, then P_, SP_ and L_ rows,
 * legacy-encoded spinner rows after a P_9999 terminator, and table blocks. The resumable import
 * reads that layout back, asks the user when an old file's spinner values are ambiguous, and
 * clamps spinner values. Every method resolves parameter numbers through _findparameter, which
 * searches _parametri and then _custompars.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance per loaded device file; it plugs into the framework as a class with a shared table
 * of callable subs.
 */
public class device extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance: the first instance loads the sub table by reflection, and later
     * instances reuse the same map instead of loading it again.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates this instance's BA only once, then resets the fields through _class_globals on every
     * call, so each _initialize starts from the defaults set there.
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
        // When the runtime check reports shell mode, _class_globals is invoked by reflection;
        // otherwise it is raised as the class_globals event. Either way the defaults are in place
        // before _initialize reads the file.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", net.bralalix.pixsyslab.device.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}

public anywheresoftware.b4a.keywords.Common __c = null;
public net.bralalix.pixsyslab.xml2map _x2m = null;
/**
 * The whole parsed XML tree; _initialize reads the device under its "nfcvdevice" key.
 */
public anywheresoftware.b4a.objects.collections.Map _parseddata = null;
/**
 * Parameters in file order, rebuilt by each _initialize; _findparameter searches this list first,
 * and the export, debug and preview methods scan only this list.
 */
public anywheresoftware.b4a.objects.collections.List _parametri = null;
/**
 * Parameters added at run time by _addcustomparameter, named CUSTOM_0, CUSTOM_1 and so on;
 * _findparameter looks here only after _parametri.
 */
public anywheresoftware.b4a.objects.collections.List _custompars = null;
/**
 * Maps each trimmed group name to a raw java list of its parameters in file order; callers must
 * wrap the value again to use it as a List.
 */
public anywheresoftware.b4a.objects.collections.Map _groupmap = null;
/**
 * When true, _initialize logs every key and value it reads, section by section.
 */
public boolean _printinitialization = false;
public String _firmwarerev = "";
public boolean _logger_present = false;
public boolean _logoboot_present = false;
public boolean _table_present = false;
/**
 * Emptied at every _initialize just before the parameters are parsed.
 */
public anywheresoftware.b4a.objects.collections.Map _trigger_unique_afterwrite_map = null;
/**
 * Together with _sub_id, picks the defaults file name, and the pairs 650/0 and 651 switch on the
 * table blocks in export and import.
 */
public int _main_id = 0;
public int _sub_id = 0;
public String _txtname = "";
public String _atrname = "";
/**
 * The four parameter and setpoint offsets, their end offsets and the CRC offsets below are each
 * filled from several alias keys in the eeprom and crc sections.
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
 * Starts at 1 and only a numeric nfclock_val replaces it.
 */
public int _nfc_lock_val = 0;
public String _password_param = "";
/**
 * Set only when the paramblocklittleendian text equals "true" in any letter case; any other text
 * clears it.
 */
public boolean _paramblock_littleendian = false;
/**
 * Numeric text; when not empty, export writes exactly this many P_ rows instead of deriving the
 * count from the highest P_ number.
 */
public String _last_atr_parname = "";
public String _dummies = "";
public boolean _has_locked_groups = false;
/**
 * Bit width of one parameter; 16 gives one Modbus word per parameter in _getparoffset, and it is
 * copied into every parameter map before that parameter is built.
 */
public int _parameters_lenght = 0;
/**
 * Passed to each parameter only when not empty, so an empty value leaves the parameter's own
 * default in force.
 */
public String _string_char_order = "";
public String _force_defaults = "";
public String _product_page = "";
public String _product_description = "";
public String _manual_download = "";
public String _parname_style = "";
public String _parval_style = "";
public int _fast_read_chunks = 0;
public int _sync_word_address = 0;
public int _sync_word_value = 0;
/**
 * Any readprewrite text other than "false" (in any case) sets this to true.
 */
public boolean _read_prewrite = false;
/**
 * Export asks for SP_0 through SP_n inclusive, so a value of 4 means five lookups.
 */
public int _n_setpoints = 0;
/**
 * The log_ fields are filled only when the eeprom has a datalog section; the numeric ones keep 0
 * when their text is not a number.
 */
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
/**
 * Filled from the optional table section; table_start keeps 0 unless its value is numeric.
 */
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
 * Defaults 2001, 1200, 1 and 20 come from _class_globals; the first two can be replaced from the
 * eeprom section.
 */
public int _modbus_offset_parameters = 0;
public int _modbus_offset_setpoints = 0;
public int _modbus_offset_firmwarerev = 0;
public int _modbus_max_consecutive_read = 0;
/**
 * -1 marks these as not configured until the eeprom gives numeric values.
 */
public int _io_ready_flag_offset = 0;
public int _io_ready_value = 0;
public int _io_ready_min_fw_version = 0;
/**
 * All six cycle fields stay -1 when the eeprom has no Cycles section.
 */
public int _modbus_offset_cycles_start = 0;
public int _modbus_cycles_count = 0;
public int _modbus_cycles_stride = 0;
public int _modbus_cycles_datawords = 0;
public int _modbus_cycles_totalwords = 0;
public int _modbus_cycles_auxcount = 0;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public net.bralalix.pixsyslab.main _main = null;
public net.bralalix.pixsyslab.util _util = null;
public net.bralalix.pixsyslab.modbus _modbus = null;
public net.bralalix.pixsyslab.statoprog _statoprog = null;
public net.bralalix.pixsyslab.valueparsing _valueparsing = null;
public net.bralalix.pixsyslab.crypt _crypt = null;
public net.bralalix.pixsyslab.loc _loc = null;
public net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
public net.bralalix.pixsyslab.spazza _spazza = null;
public net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
public net.bralalix.pixsyslab.httputils2service _httputils2service = null;
public net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
/**
 * Builds a 16-bit SHORT parameter in group CustomParameters from a fresh map, as if it came from
 * the file. Its number is CUSTOM_ plus the current list size, so the first call yields CUSTOM_0
 * and the third CUSTOM_2. The value counts as set and not modified, so _previewmodified, which
 * scans only _parametri, never lists it.
 */
public net.bralalix.pixsyslab.parameter  _addcustomparameter(String _pname,int _mbaddress,int _pdecimals) throws Exception{
net.bralalix.pixsyslab.parameter _mypar = null;
anywheresoftware.b4a.objects.collections.Map _parmap = null;
_mypar = new net.bralalix.pixsyslab.parameter();
// _class_globals creates this list without initializing it, so the first call must initialize it
// before reading its size.
if (__c.Not(_custompars.IsInitialized())) { 
_custompars.Initialize();};
_parmap = new anywheresoftware.b4a.objects.collections.Map();
_parmap.Initialize();
_parmap.Put((Object)("pname"),(Object)(_pname));
// The size is read before the Add below, which keeps the numbering zero-based and gap-free while
// nothing is removed.
_parmap.Put((Object)("pnumber"),(Object)("CUSTOM_"+BA.NumberToString(_custompars.getSize())));
_parmap.Put((Object)("pgroup"),(Object)("CustomParameters"));
_parmap.Put((Object)("mbaddress"),(Object)(_mbaddress));
_parmap.Put((Object)("parameters_lenght"),(Object)(16));
_parmap.Put((Object)("pdecimals"),(Object)(_pdecimals));
_parmap.Put((Object)("ptype"),(Object)("SHORT"));
_mypar._initialize(ba,_parmap);
_mypar._iscustom = __c.True;
// The decoded value starts as the text "-1" until a real read replaces it.
_mypar._value_decoded = BA.NumberToString(-1);
_mypar._consecutive_errors_counter = (int) (0);
_mypar._value_hasbeenset = __c.True;
_mypar._value_hasbeenmodified = __c.False;
_custompars.Add((Object)(_mypar));
return _mypar;
}
/**
 * Builds the backup as a list of lines, each ending in a carriage return. The lines are a header,
 * then P_ rows, SP_ rows, L_ rows, then legacy-encoded spinner rows behind a P_9999 terminator,
 * then table blocks for device ids 650/0 and 651. The import state machine and
 * _atr_loaddefaultsintomemory read this layout back.
 */
public anywheresoftware.b4a.objects.collections.List  _atr_exportbackup() throws Exception{
anywheresoftware.b4a.objects.collections.List _returnlist = null;
int _parbackupsize = 0;
String _parround = "";
net.bralalix.pixsyslab.parameter _mypar = null;
String _valoredaexportare = "";
anywheresoftware.b4j.object.JavaObject _js = null;
String _osname = "";
String _checkrisky = "";
int _risklevel = 0;
boolean _specialparalreadysaved = false;
String _buggedvaltext = "";
int _va = 0;
anywheresoftware.b4a.objects.collections.List _tableinputlines = null;
anywheresoftware.b4a.objects.collections.List _tableoutputlines = null;
anywheresoftware.b4a.objects.collections.List _tableomninlines = null;
_returnlist = new anywheresoftware.b4a.objects.collections.List();
_returnlist.Initialize();
// GetOSName is looked up by name on this instance
_js = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
_osname = BA.ObjectToString(_js.RunMethod("GetOSName",(Object[]) Common.Null));
// The header reads Device [os<->appname<->version] = then a tab and the ATR name.
// _atr_import_sourcecheck splits the bracketed part on "<->" and needs all three pieces to treat
// the file as versioned.
_returnlist.Add((Object)("Device ["+_osname+"<->"+main._appname+"<->"+main._appversion+"] ="+"\t"+_atrname+BA.ObjectToString(Common.Chr(13))));
if ((_last_atr_parname).equals("")) { 
// highest numbered P_ parameter, special terminators excluded
final int limit26 = (int) (_parametri.getSize()-1);
for (_va = 0; _va <= limit26; _va++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_va));
if (_mypar._pnumber.startsWith("P_") && __c.Not(_mypar._pnumber.equals("P_9999")) && __c.Not(_mypar._pnumber.equals("P_10000"))) { 
// Takes the text after "P_"; for P_120 that is "120". The IsNumber guard skips suffixes that are
// not numbers, and the largest number found becomes the row count.
_parround = _mypar._pnumber.substring((int) (2));
if (Common.IsNumber(_parround) && Double.parseDouble(_parround)>_parbackupsize) { 
_parbackupsize = (int) (Double.parseDouble(_parround));
 };
 };
}
 }else {
// A configured last name overrides the scan; for "150", rows P_1 to P_150 are looked up even if
// some are absent.
_parbackupsize = (int) (Double.parseDouble(_last_atr_parname));
 };
// File indexes are one below the parameter numbers: P_1 is written as P_0 and P_120 as P_119.
// Every number from 1 up gets a row, so the rows stay contiguous.
for (_va = 1; _va <= _parbackupsize; _va++) {
_mypar = _findparameter("P_"+BA.NumberToString(_va));
// A number with no parameter still gets a row with value 0, so row positions never shift.
if (_mypar.IsInitialized() && _mypar._pnumber.startsWith("P_")) { 
// A pending edit is exported in preference to the last value read from the device; the same choice
// is repeated for setpoints, L_ parameters and risky spinners.
if (_mypar._value_hasbeenmodified) { 
_valoredaexportare = _mypar._value_new;
 }else {
_valoredaexportare = _mypar._value_decoded;
 };
_returnlist.Add((Object)("P_"+BA.NumberToString((_va-1))+"\t"+_valoredaexportare+BA.ObjectToString(Common.Chr(13))));
 }else {
_returnlist.Add((Object)("P_"+BA.NumberToString((_va-1))+"\t"+BA.NumberToString(0)+BA.ObjectToString(Common.Chr(13))));
 };
}
if (_n_setpoints>0) { 
// Setpoints keep their own numbers, unlike P_ rows, and absent ones get no row at all.
for (_va = 0; _va <= _n_setpoints; _va++) {
_mypar = _findparameter("SP_"+BA.NumberToString(_va));
if (_mypar.IsInitialized() && _mypar._pnumber.startsWith("SP_")) { 
if (_mypar._value_hasbeenmodified) { 
_valoredaexportare = _mypar._value_new;
 }else {
_valoredaexportare = _mypar._value_decoded;
 };
_returnlist.Add((Object)("SP_"+BA.NumberToString(_va)+"\t"+_valoredaexportare+BA.ObjectToString(Common.Chr(13))));
 };
}
 };
// L_ parameters are written in list order under their own numbers, with no renumbering.
final int limit74 = (int) (_parametri.getSize()-1);
for (_va = 0; _va <= limit74; _va++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_va));
if (_mypar._pnumber.startsWith("L_")) { 
if (_mypar._value_hasbeenmodified) { 
_valoredaexportare = _mypar._value_new;
 }else {
_valoredaexportare = _mypar._value_decoded;
 };
_returnlist.Add((Object)(_mypar._pnumber+"\t"+_valoredaexportare+BA.ObjectToString(Common.Chr(13))));
 };
}
// risky spinner values are appended again after a P_9999 terminator, in the legacy encoding
_specialparalreadysaved = __c.False;
// A second pass over the same P_ range; it looks only at spinners and appends extra rows after the
// terminator.
for (_va = 1; _va <= _parbackupsize; _va++) {
_mypar = _findparameter("P_"+BA.NumberToString(_va));
if (_mypar.IsInitialized() && _mypar._pnumber.startsWith("P_") && (_mypar._uitype).equals("spinner")) { 
if (_mypar._value_hasbeenmodified) { 
_valoredaexportare = _mypar._value_new;
 }else {
_valoredaexportare = _mypar._value_decoded;
 };
_checkrisky = "";
// A value that does not parse as a number is logged here and leaves _checkrisky empty, which the
// test below turns into risk level -1.
try {
_checkrisky = BA.NumberToString(_mypar._option_atrgate_parisrisky((int) (Double.parseDouble(_valoredaexportare))));
} catch (Exception e) {
ba.setLastException(e);
Common.LogImpl("612648556",BA.ObjectToString(Common.LastException(ba)),0);
Common.LogError("Errored at "+_mypar._pnumber+"risky esito: "+_checkrisky);
}
// Only a numeric risk answer above zero leads to an extra row; null, "null" or other text gives -1
// and nothing is appended.
if (_checkrisky != null && !_checkrisky.equals("null") && Common.IsNumber(_checkrisky)) { 
_risklevel = (int) (Double.parseDouble(_checkrisky));
 }else {
_risklevel = (int) (-1);
 };
if (_risklevel>0) { 
_buggedvaltext = "";
// Level 1 maps the correct index to its legacy counterpart; levels 2 and 3 both convert the value
// to its ordinal position in the option list.
if (_risklevel==1) { 
_buggedvaltext = BA.NumberToString(_mypar._option_atrgate_correctindex_to_buggedone((int) (Double.parseDouble(_valoredaexportare))));
 }else if(_risklevel==2 || _risklevel==3) { 
_buggedvaltext = BA.NumberToString(_mypar._option_valuetoordinalindex((int) (Double.parseDouble(_valoredaexportare))));
 };
// A row is added only when the legacy number is not negative and differs in text from the real
// value. For example, a real value 5 whose legacy number is 3 adds P_(n-1) with 3, while equal
// values add nothing.
if (Double.parseDouble(_buggedvaltext)>=0.0 && !_valoredaexportare.equals(_buggedvaltext)) { 
// The terminator is written once, before the first legacy row. The import stops loading parameter
// rows when it meets P_9999 or P_10000, so these rows come after the real values.
if (!_specialparalreadysaved) { 
_returnlist.Add((Object)("P_9999"+"\t"+"0"+BA.ObjectToString(Common.Chr(13))));
_specialparalreadysaved = __c.True;
 };
Common.LogImpl("612648587","Risky parameter ("+BA.NumberToString(_risklevel)+") detected during export: "+_mypar._pnumber+" = "+_valoredaexportare+" <> "+_buggedvaltext,-65281);
_returnlist.Add((Object)("P_"+BA.NumberToString((_va-1))+"\t"+_buggedvaltext+BA.ObjectToString(Common.Chr(13))));
 };
 };
 };
}
// Only these device ids export tables: 650 with sub id 0 has an input and an output table, and 651
// has a single table. The import looks for the same markers for the same ids.
if (_main_id==650 && _sub_id==0) { 
_tableinputlines = main._tabella_input_cnv520_21ad_pnetrtu._backup_export_listval();
_tableoutputlines = main._tabella_output_cnv520_21ad_pnetrtu._backup_export_listval();
// The "[TABLES]" marker is written only when at least one table has rows; the import looks for it
// before reading any table block.
if ((_tableinputlines.IsInitialized() && _tableinputlines.getSize()>0) || (_tableoutputlines.IsInitialized() && _tableoutputlines.getSize()>0)) { 
_returnlist.Add((Object)(""));
_returnlist.Add((Object)("[TABLES]"));
 };
if (_tableinputlines.IsInitialized() && _tableinputlines.getSize()>0) { 
_returnlist.Add((Object)("[TABLE INPUT START]"));
_returnlist.AddAll(_tableinputlines);
_returnlist.Add((Object)("[TABLE INPUT END]"));
_returnlist.Add((Object)(""));
 };
if (_tableoutputlines.IsInitialized() && _tableoutputlines.getSize()>0) { 
_returnlist.Add((Object)("[TABLE OUTPUT START]"));
_returnlist.AddAll(_tableoutputlines);
_returnlist.Add((Object)("[TABLE OUTPUT END]"));
 };
 }else if(_main_id==651) { 
_tableomninlines = main._tabella_omni_cnv520_21ad_tcpsl._backup_export_listval();
if (_tableomninlines.IsInitialized() && _tableomninlines.getSize()>0) { 
_returnlist.Add((Object)(""));
_returnlist.Add((Object)("[TABLES]"));
 };
if (_tableomninlines.IsInitialized() && _tableomninlines.getSize()>0) { 
_returnlist.Add((Object)("[TABLE START]"));
_returnlist.AddAll(_tableomninlines);
_returnlist.Add((Object)("[TABLE END]"));
_returnlist.Add((Object)(""));
 };
 };
return _returnlist;
}
/**
 * Returns true only for a header that starts with "Device" and carries a bracketed part of at
 * least three "<->" pieces, and it records the OS, app name and version in statoprog. With no
 * "Device" prefix it returns false and leaves statoprog alone. Otherwise it marks the source as
 * ATR_IMPORT_OLDSCHOOL with empty version fields.
 */
public boolean  _atr_import_sourcecheck(String _firstatrline) throws Exception{
String[] _buildversion = null;
int _leftindex = 0;
int _rightindex = 0;
String _s = "";
if (__c.Not(_firstatrline.startsWith("Device"))) { 
Common.LogImpl("612713986","No 'Device' firstline found in ATR file",0);
return __c.False;
 };
// indexOf finds the first "[" and the first "]"; a header without both is treated as an old file.
_leftindex = _firstatrline.indexOf("[");
_rightindex = _firstatrline.indexOf("]");
if (__c.Not((_leftindex==-1 || _rightindex==-1))) { 
// For "Device [Linux<->App<->1.2] =" this yields "Linux<->App<->1.2", which splits into three
// pieces. Pieces beyond the third are ignored.
_s = _firstatrline.substring((int) (_leftindex+1),_rightindex);
_buildversion = Regex.Split("<->",_s);
if (_buildversion.length<3) { 
Common.LogImpl("612714010","ATR file is weird. Some info is there - No complete versioning found",0);
statoprog._data_source = "ATR_IMPORT_OLDSCHOOL";
statoprog._atr_source_os = "";
statoprog._atr_source_appname = "";
statoprog._atr_source_appversion = "";
return __c.False;
 };
statoprog._data_source = "ATR_IMPORT_VERSIONED";
statoprog._atr_source_os = _buildversion[0];
statoprog._atr_source_appname = _buildversion[1];
statoprog._atr_source_appversion = _buildversion[2];
Common.LogImpl("612714024","ATR file is in the new version:",0);
Common.LogImpl("612714025","\t"+" SOURCE:"+statoprog._data_source,0);
Common.LogImpl("612714026","\t"+" OS:"+statoprog._atr_source_os,0);
Common.LogImpl("612714027","\t"+" APPNAME:"+statoprog._atr_source_appname,0);
Common.LogImpl("612714028","\t"+" APPVERSION:"+statoprog._atr_source_appversion,0);
return __c.True;
 }else {
Common.LogImpl("612713996","ATR file is OLD - No versioning found",0);
statoprog._data_source = "ATR_IMPORT_OLDSCHOOL";
statoprog._atr_source_os = "";
statoprog._atr_source_appname = "";
statoprog._atr_source_appversion = "";
return __c.False;
 }
}
/**
 * Runs the import state machine at once, until it first waits or finishes. The caller gets a
 * wrapper and can wait on it for the boolean result.
 */
public Common.ResumableSubWrapper  _atr_importbackup(String _filetoimport,String _directory) throws Exception{
ResumableSub_ATR_ImportBackup rsub = new ResumableSub_ATR_ImportBackup(this,_filetoimport,_directory);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Empty; its name matches the complete event the import waits for after bringing the window to the
 * front.
 */
public void  _complete(boolean _value) throws Exception{
}
/**
 * Empty; its name matches the msgbox_result event the import waits for while the source dialog is
 * open.
 */
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Reads defaults_<mainid>_<subid>.atr from the defaults folder; for main id 650 and sub id 0 that
 * is defaults_650_0.atr. It fills in only parameters whose default is blank, so defaults already
 * set are kept. It returns true when the file has a header plus at least one row, and false when
 * the read failed or the file is too short.
 */
public boolean  _atr_loaddefaultsintomemory() throws Exception{
anywheresoftware.b4a.objects.collections.List _defaultslist = new anywheresoftware.b4a.objects.collections.List();
String _filename = "defaults_"+BA.NumberToString(_main_id)+"_"+BA.NumberToString(_sub_id)+".atr";
String _row = "";
String[] _splits = null;
String _par_numb = "";
String _par_val = "";
net.bralalix.pixsyslab.parameter _mypar = null;
try {
_defaultslist = new anywheresoftware.b4a.objects.collections.List();
// On a failed read the exception is logged and the list stays an uninitialized wrapper, so the
// size test below returns false.
_defaultslist = File.ReadList(main._defaultsfilepath,_filename);
} catch (Exception e) {
ba.setLastException(e);
Common.LogImpl("612582919",BA.ObjectToString(Common.LastException(ba)),0);
}
if (_defaultslist.IsInitialized() && _defaultslist.getSize()>1) { 
final int limit = _defaultslist.getSize()-1;
// the first row is the header line
for (int _i = 1; _i <= limit; _i++) {
_row = BA.ObjectToString(_defaultslist.Get(_i));
// Export ends each line with a carriage return, so it is removed before the value is split off.
_row = _row.replace(BA.ObjectToString(Character.valueOf(Common.Chr(13))),"");
_splits = Regex.Split("\t",_row);
// Needs a name, a tab and a value, with an underscore in the name; blank lines and markers such as
// "[TABLES]" fail this test.
if (_splits.length>1 && _splits[0].contains("_")) { 
// Converts the file's zero-based index to a parameter number in the same way the import does.
_par_numb = util._updateparnumber(_splits[0].trim(),(int) (1));
_par_val = _splits[1];
_mypar = _findparameter(_par_numb);
if (_mypar.IsInitialized() && _mypar._default.trim().equals("")) { 
_mypar._default = _par_val;
 };
 };
}
return __c.True;
 };
return __c.False;
}
/**
 * Sets every field to its default and creates the collections without initializing them;
 * innerInitialize runs this before each _initialize parses a file.
 */
public String  _class_globals() throws Exception{
_x2m = new net.bralalix.pixsyslab.xml2map();
_parseddata = new anywheresoftware.b4a.objects.collections.Map();
_parametri = new anywheresoftware.b4a.objects.collections.List();
_custompars = new anywheresoftware.b4a.objects.collections.List();
_groupmap = new anywheresoftware.b4a.objects.collections.Map();
_printinitialization = __c.False;
_firmwarerev = BA.NumberToString(0);
_logger_present = __c.False;
_logoboot_present = __c.False;
_table_present = __c.False;
_trigger_unique_afterwrite_map = new anywheresoftware.b4a.objects.collections.Map();
_main_id = 0;
_sub_id = 0;
_txtname = "";
_atrname = "";
_offset_parameters_1 = 0;
_offset_parameters_2 = 0;
_offset_setpoints_1 = 0;
_offset_setpoints_2 = 0;
_offset_parameters_end = 0;
_offset_setpoints_end = 0;
_offset_crc_parameters_1 = 0;
_offset_crc_parameters_2 = 0;
_offset_crc_setpoints_1 = 0;
_offset_crc_setpoints_2 = 0;
_crctype = "";
_crcbits = 0;
_nfc_lock_pid = "";
_nfc_lock_val = 1;
_password_param = "";
_paramblock_littleendian = false;
_last_atr_parname = "";
_dummies = "";
_has_locked_groups = false;
_parameters_lenght = 16;
_string_char_order = "";
_force_defaults = "";
_product_page = "";
_product_description = "";
_manual_download = "";
_parname_style = "";
_parval_style = "";
_fast_read_chunks = 0;
_sync_word_address = 0;
_sync_word_value = 0;
_read_prewrite = false;
_n_setpoints = 0;
_log_enabled = false;
_log_start = 0;
_log_lenght = 0;
_log_bytes_per_word = 0;
_log_descriptor_lenght = 0;
_log_sensor = "";
_log_eng_unit = "";
_log_linearization_min = "";
_log_linearization_max = "";
_log_decimals = "";
_log_type = "";
_log_threshold_min = "";
_log_threshold_max = "";
_log_canbereset = __c.False;
_log_step = "";
_table_name = "";
_table_start = 0;
_table_group = "";
_table_switch = "";
_table_key = "";
_logo_h_start = 0;
_logo_h_end = 0;
_logo_v_start = 0;
_logo_v_end = 0;
_logo_width = 0;
_logo_height = 0;
_modbus_offset_parameters = 2001;
_modbus_offset_setpoints = 1200;
_modbus_offset_firmwarerev = 1;
_modbus_max_consecutive_read = 20;
_io_ready_flag_offset = -1;
_io_ready_value = 0;
_io_ready_min_fw_version = -1;
_modbus_offset_cycles_start = -1;
_modbus_cycles_count = -1;
_modbus_cycles_stride = -1;
_modbus_cycles_datawords = -1;
_modbus_cycles_totalwords = -1;
_modbus_cycles_auxcount = -1;
return "";
}
/**
 * For each spinner it logs any option value seen twice, a missing option value 0, and the first
 * whole number missing between the lowest and highest option values. Options 0, 1 and 3 give min 0
 * and max 3, so a jump at 2 is logged.
 */
public String  _debug_checkjumps() throws Exception{
net.bralalix.pixsyslab.parameter _mypar = null;
anywheresoftware.b4a.objects.collections.List _options = null;
net.bralalix.pixsyslab.b4xorderedmap _seen = null;
int _minval = 0;
int _maxval = 0;
boolean _haszero = false;
Common.LogImpl("612845057","******JUMP CONTROL STARTED******",-65281);
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if ((_mypar._uitype).equals("spinner")) { 
_options = _mypar._optionlist;
_seen = new net.bralalix.pixsyslab.b4xorderedmap();
_seen._initialize(ba);
// The start values 9999 and -1 are replaced by the first option. A spinner with no options keeps
// them, so the gap loop does not run, while the missing zero is still logged.
_minval = 9999;
_maxval = -1;
_haszero = __c.False;
final int optlimit = _options.getSize()-1;
for (int _j = 0; _j <= optlimit; _j++) {
net.bralalix.pixsyslab.parameter._option _opt = (net.bralalix.pixsyslab.parameter._option)(_options.Get(_j));
if (_opt.VALUE_INT==0) { 
_haszero = __c.True;
 };
// Checked before the put, so a repeated value is reported on its second and later appearances.
if (_seen._containskey((Object)(_opt.VALUE_INT))) { 
Common.LogImpl("612845075","DUPLICATE DETECTED ON "+_mypar._pnumber+" @ "+BA.NumberToString(_opt.VALUE_INT),-16776961);
 };
_seen._put((Object)(_opt.VALUE_INT),(Object)(_opt.VALUE_STR));
if (_opt.VALUE_INT<_minval) { 
_minval = _opt.VALUE_INT;
 };
if (_opt.VALUE_INT>_maxval) { 
_maxval = _opt.VALUE_INT;
 };
}
if (!_haszero) { 
Common.LogImpl("612845083","MISSING ZERO VALUE "+_mypar._pnumber,-16776961);
 };
// only the first gap of each spinner is reported
for (int _k = _minval; _k <= _maxval; _k++) {
if (!_seen._containskey((Object)(_k))) { 
Common.LogImpl("612845088","JUMP DETECTED ON "+_mypar._pnumber+"("+BA.NumberToString(_k)+")",-65281);
break;
 };
}
 };
}
Common.LogImpl("612845094","******JUMP CONTROL END******",-65281);
return "";
}
/**
 * For each parameter it collects the other parameters that refer to it, either through
 * util._partalksaboutme or through a spinner option's hide list. It then compares that set with
 * the parameter's declared referencedby list and logs the differences. The nested scan costs one
 * pass over the list per parameter.
 */
public String  _debug_generatereferencelist() throws Exception{
net.bralalix.pixsyslab.parameter _mypar = null;
net.bralalix.pixsyslab.parameter _otherpar = null;
anywheresoftware.b4a.objects.collections.Map _referrers = null;
anywheresoftware.b4a.objects.collections.List _referrerlist = null;
anywheresoftware.b4a.objects.collections.Map _comparison = null;
String _missing = "";
String _extra = "";
Common.LogImpl("612910595","******Starting ref list generation for "+_atrname+"******",0);
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
_referrers = new anywheresoftware.b4a.objects.collections.Map();
_referrers.Initialize();
// Reuses the outer limit, since both loops cover the same list; the index test skips the parameter
// itself.
for (int _j = 0; _j <= limit; _j++) {
if (_j!=_i) { 
_otherpar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_j));
if (util._partalksaboutme(_otherpar,_mypar._pnumber)) { 
// The map works as a set, so a parameter matched by both tests is still listed once.
_referrers.Put((Object)(_otherpar._pnumber),(Object)(""));
 };
if ((_otherpar._uitype).equals("spinner")) { 
final int optlimit = _otherpar._optionlist.getSize()-1;
for (int _k = 0; _k <= optlimit; _k++) {
// Each option's hide list is checked with all three delimiters.
String _hideopt = ((net.bralalix.pixsyslab.parameter._option)(_otherpar._optionlist.Get(_k))).HIDEOPT;
// The number must be followed by "[", "]" or ",", so searching for P_1 does not match a hide list
// holding "P_10,". The inner loop stops at the first matching option.
if (_hideopt.contains(_mypar._pnumber+"[") || _hideopt.contains(_mypar._pnumber+"]") || _hideopt.contains(_mypar._pnumber+",")) { 
_referrers.Put((Object)(_otherpar._pnumber),(Object)(""));
break;
 };
}
 };
 };
}
_referrerlist = new anywheresoftware.b4a.objects.collections.List();
_referrerlist.Initialize();
BA.IterableList _keys = _referrers.Keys();
final int keycount = _keys.getSize();
for (int _j = 0; _j < keycount; _j++) {
_referrerlist.Add((Object)(BA.ObjectToString(_keys.Get(_j))));
}
// Keys marked with side "1" are gathered as extra and keys marked with side "2" as missing.
// Missing keys are logged wrapped in referencedby tags, ready to paste.
_comparison = util._listcompare(_mypar._referencedby,_referrerlist);
_missing = "";
_extra = "";
if (_comparison.IsInitialized()) { 
BA.IterableList _cmpkeys = _comparison.Keys();
final int cmpcount = _cmpkeys.getSize();
for (int _j = 0; _j < cmpcount; _j++) {
String _key = BA.ObjectToString(_cmpkeys.Get(_j));
String _side = BA.ObjectToString(_comparison.Get((Object)(_key)));
if (_side.equals("1")) { 
_extra = _extra+_key+",";
 }else if(_side.equals("2")) { 
_missing = _missing+_key+",";
 };
}
 };
// Strips the comma left after the last key, so "P_3,P_7," is logged as "P_3,P_7".
if (_missing.endsWith(",")) { 
_missing = _missing.substring(0,_missing.length()-1);
 };
if (_extra.endsWith(",")) { 
_extra = _extra.substring(0,_extra.length()-1);
 };
if (!_missing.equals("") || !_extra.equals("")) { 
Common.LogImpl("612910656","-----------"+_mypar._pnumber+":",0);
 };
if (!_missing.equals("")) { 
Common.LogImpl("612910659","<referencedby>"+_missing+"</referencedby>",-16414464);
 };
if (!_extra.equals("")) { 
Common.LogImpl("612910660",_extra,-3670007);
 };
}
Common.LogImpl("612910692","************DONE************",0);
return "";
}
/**
 * A linear search by exact number, first in _parametri and then in _custompars; the first match
 * wins. When nothing matches it returns a new parameter whose IsInitialized is false, which
 * callers test before using the result.
 */
public net.bralalix.pixsyslab.parameter  _findparameter(String _pnumber) throws Exception{
net.bralalix.pixsyslab.parameter _mypar = null;
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_mypar._pnumber.equals(_pnumber)) { 
return _mypar;
 };
}
if (_custompars.IsInitialized() && _custompars.getSize()>0) { 
final int customlimit = _custompars.getSize()-1;
for (int _i = 0; _i <= customlimit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_custompars.Get(_i));
if (_mypar._pnumber.equals(_pnumber)) { 
return _mypar;
 };
}
 };
// not found: an uninitialized parameter
return new net.bralalix.pixsyslab.parameter();
}
/**
 * Initializing the map empties it, so each call rebuilds the groups from _parametri. Groups are
 * keyed by trimmed pgroup, so "A " and "A" share one list, and each list keeps file order.
 */
public String  _generategroupmap() throws Exception{
net.bralalix.pixsyslab.parameter _mypar = null;
String _group = "";
_groupmap.Initialize();
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
_group = _mypar._pgroup.trim();
if (_groupmap.ContainsKey((Object)(_group))) { 
// Wraps the java list already stored for this group, so the Add below updates that stored list.
anywheresoftware.b4a.objects.collections.List _grouplist = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_groupmap.Get((Object)(_group))));
_grouplist.Add((Object)(_mypar));
_groupmap.Put((Object)(_group),(Object)(_grouplist.getObject()));
 }else {
anywheresoftware.b4a.objects.collections.List _grouplist = new anywheresoftware.b4a.objects.collections.List();
_grouplist.Initialize();
_grouplist.Add((Object)(_mypar));
_groupmap.Put((Object)(_group),(Object)(_grouplist.getObject()));
 };
}
return "";
}
/**
 * Lists entries as "[P_3] Name" for parameters whose number starts with the prefix. With
 * numericonly set it leaves out spinners, ip fields and string types.
 */
public anywheresoftware.b4a.objects.collections.List  _getformattedparlist(String _prefix,boolean _numericonly) throws Exception{
anywheresoftware.b4a.objects.collections.List _result = new anywheresoftware.b4a.objects.collections.List();
net.bralalix.pixsyslab.parameter _mypar = null;
_result.Initialize();
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_mypar != null && _mypar.IsInitialized() && _mypar._pnumber.startsWith(_prefix)) { 
if (_numericonly) { 
if (!(_mypar._uitype).equals("spinner") && !(_mypar._uitype).equals("ip") && !_mypar._isstringtype()) { 
_result.Add((Object)("["+_mypar._pnumber+"] "+_mypar._pname));
 };
 }else {
_result.Add((Object)("["+_mypar._pnumber+"] "+_mypar._pname));
 };
 };
}
return _result;
}
/**
 * Returns new parameter objects in the same order as _parametri. Only the five value fields are
 * set on them, so the copies are never initialized and carry no name, number or options.
 */
public anywheresoftware.b4a.objects.collections.List  _getparametrilistcheapcopy() throws Exception{
anywheresoftware.b4a.objects.collections.List _copy = new anywheresoftware.b4a.objects.collections.List();
net.bralalix.pixsyslab.parameter _mypar = null;
net.bralalix.pixsyslab.parameter _parcopy = null;
_copy.Initialize();
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
_parcopy = new net.bralalix.pixsyslab.parameter();
_parcopy._value_bytes = _mypar._value_bytes;
_parcopy._value_decoded = _mypar._value_decoded;
_parcopy._value_hasbeenset = _mypar._value_hasbeenset;
_parcopy._value_hasbeenmodified = _mypar._value_hasbeenmodified;
_parcopy._value_new = _mypar._value_new;
_copy.Add((Object)(_parcopy));
}
return _copy;
}
/**
 * An explicit mbaddress wins. Otherwise an L_ number gives -1, and SP_ and P_ numbers use their
 * Modbus base plus (n - 1) words-per-parameter. With the default width of 16 and base 2001, n = 5
 * gives 2005; with a width of 32 it gives 2009. Other prefixes use base 0.
 */
public int  _getparoffset(String _pnumber) throws Exception{
// The division is done in double and then truncated, so a width of 24 gives 1 word and a width
// below 16 gives 0.
int _wordsperpar = (int) (_parameters_lenght/16.0);
int _baseoffset = 0;
net.bralalix.pixsyslab.parameter _mypar = _findparameter(_pnumber);
if (_mypar != null && _mypar.IsInitialized() && !_mypar._mbaddress.equals("")) { 
return (int) (Double.parseDouble(_mypar._mbaddress));
 };
if (_pnumber.startsWith("L_")) { 
if (!_mypar._mbaddress.equals("")) { 
return (int) (Double.parseDouble(_mypar._mbaddress));
 };
return -1;
 };
if (_pnumber.startsWith("SP_")) { 
_baseoffset = _modbus_offset_setpoints;
 }else if(_pnumber.startsWith("P_")) { 
_baseoffset = _modbus_offset_parameters;
 }else {
_baseoffset = 0;
 };
return _baseoffset+(util._getparintnumber(_pnumber)-1)*_wordsperpar;
}
/**
 * Resets the fields, parses the file, then reads the device keys, the eeprom keys and the optional
 * crc, Cycles, datalog, table and logo sections. Only after that does it build the parameters,
 * because each parameter map gets values read from the eeprom keys. The group map is built last.
 */
public String  _initialize(BA _ba,String _dir,String _filename) throws Exception{
innerInitialize(_ba);
String _xml = "";
String _key = "";
anywheresoftware.b4a.objects.collections.Map _devicemap = null;
anywheresoftware.b4a.objects.collections.Map _eeprommap = null;
anywheresoftware.b4a.objects.collections.Map _submap = null;
anywheresoftware.b4a.objects.collections.List _parlist = null;
_x2m._initialize(this.ba);
// A .xmlnot name is decrypted through crypt; any other name is read as plain text from the folder.
if (_filename.endsWith(".xmlnot")) { 
_xml = crypt._decryptfile(_filename,_dir);
 }else {
_xml = File.ReadString(_dir,_filename);
 };
_parseddata = _x2m._parse(_xml);
if (_printinitialization) { 
Common.LogImpl("611927565","================NFCDEVICE===============",0);
 };
_devicemap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parseddata.Get((Object)("nfcvdevice"))));
BA.IterableList _devicekeys = _devicemap.Keys();
final int devicecount = _devicekeys.getSize();
for (int _i = 0; _i < devicecount; _i++) {
_key = BA.ObjectToString(_devicekeys.Get(_i));
if (_printinitialization) { 
Common.LogImpl("611927568","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_devicemap.Get((Object)(_key))),0);
 };
// Device keys are compared as written, unlike eeprom and cycle keys, which are lowercased first.
switch (BA.switchObjectToInt(_key,"txtname","mainid","subid","atrdevice")) {
case 0: {
_txtname = BA.ObjectToString(_devicemap.Get((Object)(_key)));
 break; }
case 1: {
// a list of ids keeps only the first one
if (Common.IsNumber(BA.ObjectToString(_devicemap.Get((Object)(_key))))) { 
_main_id = (int) (BA.ObjectToNumber(_devicemap.Get((Object)(_key))));
 }else {
_main_id = (int) (Double.parseDouble(Regex.Split(",",BA.ObjectToString(_devicemap.Get((Object)(_key))))[0]));
 };
 break; }
case 2: {
if (Common.IsNumber(BA.ObjectToString(_devicemap.Get((Object)(_key))))) { 
_sub_id = (int) (BA.ObjectToNumber(_devicemap.Get((Object)(_key))));
 }else {
_sub_id = (int) (Double.parseDouble(Regex.Split(",",BA.ObjectToString(_devicemap.Get((Object)(_key))))[0]));
 };
 break; }
case 3: {
_atrname = BA.ObjectToString(_devicemap.Get((Object)(_key)));
 break; }
default:
 break;
}
}
if (_printinitialization) { 
Common.LogImpl("611927592","================EEPROM===============",0);
 };
// The eeprom map sits inside the device map; the parameter list and the optional sub-sections are
// read from it further down.
_eeprommap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_devicemap.Get((Object)("eeprom"))));
BA.IterableList _eepromkeys = _eeprommap.Keys();
final int eepromcount = _eepromkeys.getSize();
for (int _i = 0; _i < eepromcount; _i++) {
_key = BA.ObjectToString(_eepromkeys.Get(_i));
Object _value = _eeprommap.Get((Object)(_key));
if (_printinitialization) { 
Common.LogImpl("611927595","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_value),0);
 };
// Keys are lowercased and several aliases share one field. lenght, nblocks and idmethod are
// matched but nothing is stored for them. If two aliases of one field are both present, the one
// read later in key order wins.
switch (BA.switchObjectToInt(_key.toLowerCase(Common.stringLocale),"lenght","nblocks","idmethod",
"parameters_start","offset_parameters_1","offset_start_parameters","offset_parameters_start",
"parameters_end","offset_end_parameters","offset_parameters_end","offset_backup",
"offset_parameters_2","offset_parameters_backup","setp_start","offset_setpoints_1",
"offset_setpoints_start","setp_end","offset_end_setpoints","offset_setpoints_end",
"offset_setp_backup","offset_setpoints_2","offset_setpoints_backup","nfclock","nfclock_pid",
"nfclock_val","passwordparam","paramblocklittleendian","lastatrparname","dummies",
"haslockedgroups","parameters_lenght","string_char_order","force_defaults","productpage",
"manual","io_ready_flag_offset","io_ready_value","io_ready_min_fw_version","parname_style",
"parval_style","fastreadchunks","syncwordaddress","synckey","readprewrite",
"modbus_offset_parameters","modbus_offset_setpoints","number_of_setpoints")) {
case 3:
case 4:
case 5:
case 6: {
// Non-numeric text for a numeric key leaves the earlier value in place, which is the default from
// _class_globals unless an alias already set it.
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_parameters_1 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 7:
case 8:
case 9: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_parameters_end = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 10:
case 11:
case 12: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_parameters_2 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 13:
case 14:
case 15: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_setpoints_1 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 16:
case 17:
case 18: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_setpoints_end = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 19:
case 20:
case 21: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_setpoints_2 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 22:
case 23: {
_nfc_lock_pid = BA.ObjectToString(_value);
 break; }
case 24: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_nfc_lock_val = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 25: {
_password_param = BA.ObjectToString(_value);
 break; }
case 26: {
if (BA.ObjectToString(_value).toLowerCase(Common.stringLocale).equals("true")) { 
_paramblock_littleendian = __c.True;
 }else {
_paramblock_littleendian = __c.False;
 };
 break; }
case 27: {
_last_atr_parname = BA.ObjectToString(_value);
 break; }
case 28: {
_dummies = BA.ObjectToString(_value);
 break; }
case 29: {
if (BA.ObjectToString(_value).toLowerCase(Common.stringLocale).equals("true")) { 
_has_locked_groups = __c.True;
 }else {
_has_locked_groups = __c.False;
 };
 break; }
case 30: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
// Non-numeric text here falls back to 16 instead of keeping the earlier value.
_parameters_lenght = (int) (BA.ObjectToNumber(_value));
 }else {
_parameters_lenght = 16;
 };
 break; }
case 31: {
_string_char_order = BA.ObjectToString(_value);
 break; }
case 32: {
_force_defaults = BA.ObjectToString(_value);
 break; }
case 33: {
_product_page = BA.ObjectToString(_value);
 break; }
case 34: {
_manual_download = BA.ObjectToString(_value);
 break; }
case 35: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_io_ready_flag_offset = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 36: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_io_ready_value = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 37: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_io_ready_min_fw_version = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 38: {
_parname_style = BA.ObjectToString(_value);
 break; }
case 39: {
_parval_style = BA.ObjectToString(_value);
 break; }
case 40: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_fast_read_chunks = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 41: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_sync_word_address = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 42: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_sync_word_value = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 43: {
if (BA.ObjectToString(_value).toLowerCase(Common.stringLocale).equals("false")) { 
_read_prewrite = __c.False;
 }else {
_read_prewrite = __c.True;
 };
 break; }
case 44: {
// Non-numeric text keeps the default base and logs a localized configuration error.
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_offset_parameters = (int) (BA.ObjectToNumber(_value));
 }else {
main._logger(loc._alize("!!CONFIGURATION ERROR: MODBUS_OFFSET_PARAMETERS!!"));
 };
 break; }
case 45: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_offset_setpoints = (int) (BA.ObjectToNumber(_value));
 }else {
main._logger(loc._alize("!!CONFIGURATION ERROR: MODBUS_OFFSET_SETPOINTS!!"));
 };
 break; }
case 46: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_n_setpoints = (int) (BA.ObjectToNumber(_value));
 };
 break; }
default:
 break;
}
}
if (_printinitialization) { 
Common.LogImpl("611927711","================CRC===============",0);
 };
// CRC keys are compared as written, without lowercasing.
if (_eeprommap.ContainsKey((Object)("crc"))) { 
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_eeprommap.Get((Object)("crc"))));
BA.IterableList _subkeys = _submap.Keys();
final int subcount = _subkeys.getSize();
for (int _i = 0; _i < subcount; _i++) {
_key = BA.ObjectToString(_subkeys.Get(_i));
Object _value = _submap.Get((Object)(_key));
if (_printinitialization) { 
Common.LogImpl("611927715","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_value),0);
 };
switch (BA.switchObjectToInt(_key,"crcstart","par_crc","offset_crc_parameters_1",
"offset_parameters_crc","crcbackup","par_backup_crc","offset_crc_parameters_2",
"offset_parameters_crc_backup","setp_crc","offset_crc_setpoints_1","offset_setpoints_crc",
"setp_backup_crc","offset_crc_setpoints_2","offset_setpoints_crc_backup","crctype",
"crcbits")) {
case 0:
case 1:
case 2:
case 3: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_crc_parameters_1 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 4:
case 5:
case 6:
case 7: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_crc_parameters_2 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 8:
case 9:
case 10: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_crc_setpoints_1 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 11:
case 12:
case 13: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_offset_crc_setpoints_2 = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 14: {
_crctype = BA.ObjectToString(_value);
 break; }
case 15: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_crcbits = (int) (BA.ObjectToNumber(_value));
 };
 break; }
default:
 break;
}
}
 };
if (_printinitialization) { 
Common.LogImpl("611927735","================CYCLES===============",0);
 };
// The section key is the capitalised "Cycles", while the keys inside it are lowercased before they
// are matched.
if (_eeprommap.ContainsKey((Object)("Cycles"))) { 
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_eeprommap.Get((Object)("Cycles"))));
BA.IterableList _subkeys = _submap.Keys();
final int subcount = _subkeys.getSize();
for (int _i = 0; _i < subcount; _i++) {
_key = BA.ObjectToString(_subkeys.Get(_i));
Object _value = _submap.Get((Object)(_key));
if (_printinitialization) { 
Common.LogImpl("611927739","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_value),0);
 };
switch (BA.switchObjectToInt(_key.toLowerCase(Common.stringLocale),"offset_cycles_start","cycles_count",
"cycles_stride","cycles_datawords","cycles_totalwords","cycles_auxcount")) {
case 0: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_offset_cycles_start = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 1: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_cycles_count = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 2: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_cycles_stride = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 3: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_cycles_datawords = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 4: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_cycles_totalwords = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 5: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_modbus_cycles_auxcount = (int) (BA.ObjectToNumber(_value));
 };
 break; }
default:
 break;
}
}
 }else {
if (_printinitialization) { 
Common.LogImpl("611927756","No Cycle present",0);
 };
// With no Cycles section all six cycle fields are set back to -1.
_modbus_offset_cycles_start = -1;
_modbus_cycles_count = -1;
_modbus_cycles_stride = -1;
_modbus_cycles_datawords = -1;
_modbus_cycles_totalwords = -1;
_modbus_cycles_auxcount = -1;
 };
if (_eeprommap.ContainsKey((Object)("datalog"))) { 
// The flag is set whenever the section exists, even if its logenabled value is false.
_logger_present = __c.True;
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_eeprommap.Get((Object)("datalog"))));
BA.IterableList _subkeys = _submap.Keys();
final int subcount = _subkeys.getSize();
for (int _i = 0; _i < subcount; _i++) {
_key = BA.ObjectToString(_subkeys.Get(_i));
Object _value = _submap.Get((Object)(_key));
if (_printinitialization) { 
Common.LogImpl("611927777","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_value),0);
 };
switch (BA.switchObjectToInt(_key,"logenabled","logstart","loglenght","bytesperword",
"logdescriptor_lenght","logsensor","logengunit","loglinearizationmin","loglinearizationmax",
"logdecimals","logtype","min_threshold","max_threshold","logcanbereset","logstep")) {
case 0: {
if (BA.ObjectToString(_value).toLowerCase(Common.stringLocale).equals("true")) { 
_log_enabled = __c.True;
 }else {
_log_enabled = __c.False;
 };
 break; }
case 1: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_log_start = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 2: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_log_lenght = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 3: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_log_bytes_per_word = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 4: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_log_descriptor_lenght = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 5: {
_log_sensor = BA.ObjectToString(_value);
 break; }
case 6: {
_log_eng_unit = BA.ObjectToString(_value);
 break; }
case 7: {
_log_linearization_min = BA.ObjectToString(_value);
 break; }
case 8: {
_log_linearization_max = BA.ObjectToString(_value);
 break; }
case 9: {
_log_decimals = BA.ObjectToString(_value);
 break; }
case 10: {
_log_type = BA.ObjectToString(_value);
 break; }
case 11: {
_log_threshold_min = BA.ObjectToString(_value);
 break; }
case 12: {
_log_threshold_max = BA.ObjectToString(_value);
 break; }
case 13: {
if (BA.ObjectToString(_value).toLowerCase(Common.stringLocale).equals("true")) { 
_log_canbereset = __c.True;
 }else {
_log_canbereset = __c.False;
 };
 break; }
case 14: {
_log_step = BA.ObjectToString(_value);
 break; }
default:
 break;
}
}
 };
if (_eeprommap.ContainsKey((Object)("table"))) { 
// Presence of the table section sets the flag, even if it holds no known keys.
_table_present = __c.True;
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_eeprommap.Get((Object)("table"))));
BA.IterableList _subkeys = _submap.Keys();
final int subcount = _subkeys.getSize();
for (int _i = 0; _i < subcount; _i++) {
_key = BA.ObjectToString(_subkeys.Get(_i));
Object _value = _submap.Get((Object)(_key));
if (_printinitialization) { 
Common.LogImpl("611927828","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_value),0);
 };
switch (BA.switchObjectToInt(_key,"table_name","table_group","table_switch","table_key",
"table_start")) {
case 0: {
_table_name = BA.ObjectToString(_value);
 break; }
case 1: {
_table_group = BA.ObjectToString(_value);
 break; }
case 2: {
_table_switch = BA.ObjectToString(_value);
 break; }
case 3: {
_table_key = BA.ObjectToString(_value);
 break; }
case 4: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_table_start = (int) (BA.ObjectToNumber(_value));
 };
 break; }
default:
 break;
}
}
 };
if (_eeprommap.ContainsKey((Object)("logo"))) { 
// Presence of the logo section sets the flag; its sizes stay 0 unless they are numeric.
_logoboot_present = __c.True;
_submap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_eeprommap.Get((Object)("logo"))));
BA.IterableList _subkeys = _submap.Keys();
final int subcount = _subkeys.getSize();
for (int _i = 0; _i < subcount; _i++) {
_key = BA.ObjectToString(_subkeys.Get(_i));
Object _value = _submap.Get((Object)(_key));
if (_printinitialization) { 
Common.LogImpl("611927849","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_value),0);
 };
switch (BA.switchObjectToInt(_key,"logo_h_start","logo_h_end","logo_v_start","logo_v_end",
"logo_width","logo_height")) {
case 0: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_logo_h_start = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 1: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_logo_h_end = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 2: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_logo_v_start = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 3: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_logo_v_end = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 4: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_logo_width = (int) (BA.ObjectToNumber(_value));
 };
 break; }
case 5: {
if (Common.IsNumber(BA.ObjectToString(_value))) { 
_logo_height = (int) (BA.ObjectToNumber(_value));
 };
 break; }
default:
 break;
}
}
 };
_trigger_unique_afterwrite_map.Initialize();
// _class_globals leaves these collections uninitialized, so they must be initialized before any
// parameter is added.
_parametri.Initialize();
// The "parameter" entry is expected to be a list whose items are maps, one per parameter; each is
// turned into a parameter in file order.
_parlist = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_eeprommap.Get((Object)("parameter"))));
if (_printinitialization) { 
Common.LogImpl("611927874",BA.NumberToString(_parlist.getSize())+"parametri totali",0);
 };
final int parcount = _parlist.getSize()-1;
for (int _i = 0; _i <= parcount; _i++) {
_parseparameter((anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_parlist.Get(_i))));
}
// Runs after every parameter is added, so each group holds its parameters in file order.
_generategroupmap();
return "";
}
/**
 * Adds the device-wide parameter width, and the character order when it is not empty, to the
 * parameter's map before building the parameter. Both must therefore be read from the eeprom keys
 * before this runs. The caller's map is changed in place.
 */
public String  _parseparameter(anywheresoftware.b4a.objects.collections.Map _parmap) throws Exception{
net.bralalix.pixsyslab.parameter _mypar = new net.bralalix.pixsyslab.parameter();
_parmap.Put((Object)("parameters_lenght"),(Object)(_parameters_lenght));
if (!_string_char_order.equals("")) { 
_parmap.Put((Object)("string_char_order"),(Object)(_string_char_order));
 };
_mypar._initialize(ba,_parmap);
_parametri.Add((Object)(_mypar));
return "";
}
/**
 * Lists the parameters in _parametri with a pending edit, in file order; custom parameters are not
 * scanned.
 */
public anywheresoftware.b4a.objects.collections.List  _previewmodified() throws Exception{
anywheresoftware.b4a.objects.collections.List _modified = new anywheresoftware.b4a.objects.collections.List();
net.bralalix.pixsyslab.parameter _mypar = null;
_modified.Initialize();
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_mypar._value_hasbeenmodified) { 
_modified.Add((Object)(_mypar));
 };
}
return _modified;
}
/**
 * Reverts the parameter's pending edit. If it names a trigger, that sub on main is called later
 * with the parameter as its argument, after the current event returns.
 */
public String  _resetparameter(String _pnumber) throws Exception{
net.bralalix.pixsyslab.parameter _mypar = _findparameter(_pnumber);
_mypar._resetchanges();
if (!_mypar._trigger_uponreset.equals("")) { 
Common.CallSubDelayed2(ba,main.getObject(),_mypar._trigger_uponreset,(Object)(_mypar));
 };
return "";
}
/**
 * Returns the numbers of parameters whose minimum, maximum, decimals, hide or readonly text
 * contains the given number. The match is a plain substring test, so P_1 also matches text naming
 * P_10.
 */
public anywheresoftware.b4a.objects.collections.List  _whotalksaboutme(String _pnumber) throws Exception{
anywheresoftware.b4a.objects.collections.List _talkers = new anywheresoftware.b4a.objects.collections.List();
net.bralalix.pixsyslab.parameter _mypar = null;
_talkers.Initialize();
final int limit = _parametri.getSize()-1;
for (int _i = 0; _i <= limit; _i++) {
_mypar = (net.bralalix.pixsyslab.parameter)(_parametri.Get(_i));
if (_mypar._minimum.contains(_pnumber) || _mypar._maximum.contains(_pnumber) || _mypar._pdecimals.contains(_pnumber) || _mypar._hide.contains(_pnumber) || _mypar._readonly.contains(_pnumber)) { 
_talkers.Add((Object)(_mypar._pnumber));
 };
}
return _talkers;
}
/**
 * Returns os.name, except on Windows with a build of 22000 or higher, where it returns "Windows
 * 11". Any failure while running or reading the ver command falls back to os.name.
 */
public String GetOSName() {
String osname = System.getProperty("os.name", "");
try {
if (!osname.toLowerCase().contains("windows")) {
return osname;
}
// Windows 11 still reports version 10.0; builds from 22000 on are Windows 11
Process process = new ProcessBuilder("cmd", "/c", "ver").start();
StringBuilder output = new StringBuilder();
try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
String line;
while ((line = reader.readLine()) != null) {
output.append(line);
}
// Waits for the process to end only after its output is fully read.
process.waitFor();
} finally {
// Runs whether or not reading failed, so the process is ended and its other streams are closed.
process.destroy();
process.getErrorStream().close();
process.getOutputStream().close();
}
// Takes the first "10.0.<build>" in the output. Build 22631 returns Windows 11; build 19045, or no
// match at all, returns os.name.
Matcher matcher = Pattern.compile("10\\.0\\.(\\d+)").matcher(output.toString());
if (!matcher.find() || Integer.parseInt(matcher.group(1)) < 22000) {
return osname;
}
return "Windows 11";
} catch (Exception e) {
return osname;
}
}
/**
 * The import as a resumable state machine: each local variable is a field, so it survives the
 * waits for the window and the dialog. Each step/limit pair holds the bounds of one for loop, and
 * state numbers mark where execution continues.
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
int _tablesstart = 0;
String _stringrisky = "";
boolean _gottafixeverything = false;
anywheresoftware.b4a.objects.collections.Map _mapfixed = null;
anywheresoftware.b4a.objects.collections.Map _maprisky = null;
boolean _isnewformat = false;
boolean _stoploadingparameters = false;
int _i = 0;
String _row = "";
String[] _splits = null;
String _par_numb = "";
String _par_val = "";
net.bralalix.pixsyslab.parameter _mypar = null;
int _esitorisky = 0;
net.bralalix.pixsyslab.parameter _temp_par = null;
int _temp_par_risklevel = 0;
String _temp_par_val_int_loaded = "";
String _temp_par_val_string_loaded = "";
String _temp_par_val_int_bugged = "";
String _temp_par_val_string_bugged = "";
int _maxopt = 0;
int _minopt = 0;
boolean _ignore = false;
Object _sf = null;
int _result = 0;
String _temp_fixed_value_str = "";
int _ordinalval = 0;
anywheresoftware.b4a.objects.collections.List _tableinputvalues = null;
anywheresoftware.b4a.objects.collections.List _tableoutputvalues = null;
anywheresoftware.b4a.objects.collections.List _tableomnivalues = null;
int step21;
int limit21;
int step60;
int limit60;
int step114;
int limit114;
int step130;
int limit130;
int step163;
int limit163;
int step172;
int limit172;
int step183;
int limit183;

@Override
public void resume(BA ba, Object[] result) throws Exception{
// The outer loop re-enters the switch after a caught exception has moved the state to the current
// catch target.
while (true) {
try {
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_listtoimport = new anywheresoftware.b4a.objects.collections.List();
_tablesstart = (int) (-1);
_stringrisky = "";
_gottafixeverything = false;
_mapfixed = new anywheresoftware.b4a.objects.collections.Map();
_maprisky = new anywheresoftware.b4a.objects.collections.Map();
_mapfixed.Initialize();
_maprisky.Initialize();
Common.LogImpl("612779530","####################### [ATR IMPORT] ##############################",0);
continue;

case 1:
// Guards only the file read: a failure there jumps to state 5.
this.catchState = 5;
this.state = 3;
continue;

case 3:
this.state = 6;
this.catchState = 5;
_listtoimport = new anywheresoftware.b4a.objects.collections.List();
_listtoimport = File.ReadList(_directory,_filetoimport);
continue;

// A failed read is logged and finishes the import with false.
case 5:
this.state = 6;
this.catchState = 0;
Common.LogImpl("612779536",BA.ObjectToString(Common.LastException(ba)),0);
Common.LogError("[ATR IMPORT]  WARNING Loading FAILED!");
Common.ReturnFromResumableSub(this, false);
return;

case 6:
this.state = 11;
this.catchState = 0;
// A file holding only a header, or nothing, finishes with false.
if (!_listtoimport.IsInitialized() || _listtoimport.getSize()<=1) { 
this.state = 8;
}
continue;

case 8:
this.state = 11;
Common.ReturnFromResumableSub(this, false);
return;

case 11:
this.state = 12;
// The first line decides the format; only versioned files skip the risky-value checks below.
_isnewformat = parent._atr_import_sourcecheck(BA.ObjectToString(_listtoimport.Get((int) (0))));
_stoploadingparameters = false;
Common.LogImpl("612779548","[ATR IMPORT]  Loading values",0);
continue;

case 12:
// the first row is the header line
this.state = 169;
// The loop starts at 1 because row 0 is the header.
step21 = 1;
limit21 = (int) (_listtoimport.getSize()-1);
_i = (int) (1) ;
continue;

case 14:
this.state = 15;
_row = BA.ObjectToString(_listtoimport.Get(_i));
continue;

case 15:
this.state = 18;
// Records where the tables block begins; its value is used later only to tell whether the marker
// was seen.
if (_row.contains("[TABLES]")) { 
this.state = 17;
}
continue;

case 17:
this.state = 18;
_tablesstart = _i;
continue;

case 18:
this.state = 21;
if (_row.contains("[CYCLES]")) { 
this.state = 20;
}
continue;

case 20:
this.state = 21;
// A [CYCLES] section is only logged; its rows are not imported.
Common.LogImpl("612779561","[ATR IMPORT] sezione [CYCLES] trovata ma non ancora importata (TODO: formato backup cicli)",0);
continue;

case 21:
this.state = 42;
// After the terminator, rows are still scanned for markers but no longer applied to parameters.
if (!_stoploadingparameters) { 
this.state = 23;
}
continue;

case 23:
this.state = 24;
_row = _row.replace(BA.ObjectToString(Character.valueOf(Common.Chr(13))),"");
_splits = Regex.Split("\t",_row);
continue;

case 24:
this.state = 41;
// The same row filter as the defaults loader: a tab, a value and an underscore in the name.
if (_splits.length>1 && _splits[(int) (0)].contains("_")) { 
this.state = 26;
}
continue;

case 26:
this.state = 27;
_par_numb = util._updateparnumber(_splits[(int) (0)].trim(),(int) (1));
_par_val = _splits[(int) (1)];
_mypar = parent._findparameter(_par_numb);
continue;

case 27:
this.state = 40;
// A known parameter takes the value. An unknown P_10000 or P_9999 is the terminator; other unknown
// names are skipped.
if (_mypar.IsInitialized()) { 
this.state = 29;
}else if (_par_numb.equals("P_10000") || _par_numb.equals("P_9999")) { 
this.state = 39;
}
continue;

case 29:
this.state = 30;
// Sets the decoded text and its encoded bytes without marking the parameter modified, so loaded
// values do not show up as pending edits.
_mypar._value_hasbeenset = true;
_mypar._value_decoded = _par_val;
_mypar._value_bytes = _mypar._valueencode(_par_val);
continue;

case 30:
this.state = 37;
// Only old-format files have their spinner values checked for a legacy encoding; versioned files
// are loaded as they are.
if (!_isnewformat && (_mypar._uitype).equals("spinner")) { 
this.state = 32;
}
continue;

case 32:
this.state = 33;
_esitorisky = _mypar._option_atrgate_parisrisky((int) (Double.parseDouble(_par_val)));
continue;

case 33:
this.state = 36;
if (_esitorisky>0) { 
this.state = 35;
}
continue;

case 35:
this.state = 36;
// Keyed by the parameter object, so a parameter repeated in the file keeps one entry, holding the
// risk level of its last row.
_maprisky.Put((Object)(_mypar),(Object)(_esitorisky));
continue;

case 36:
this.state = 37;
continue;

case 37:
this.state = 40;
continue;

case 39:
this.state = 40;
Common.LogImpl("612779590","[ATR IMPORT] Found Terminator P_9999. Stopping parameters load",0);
_stoploadingparameters = true;
continue;

case 40:
this.state = 41;
continue;

case 41:
this.state = 42;
continue;

case 42:
this.state = 170;
continue;

case 43:
this.state = 44;
Common.LogImpl("612779598","[ATR IMPORT]  Check RISKY stuff",0);
continue;

case 44:
// With no risky values, the fixing stage is skipped and the import goes straight to the spinner
// bounds check.
if (_maprisky.getSize()==0) { 
this.state = 46;
}else {
this.state = 52;
}
continue;

case 46:
this.state = 47;
continue;

case 47:
this.state = 50;
if (!_isnewformat) { 
this.state = 49;
}
continue;

case 49:
this.state = 50;
Common.LogImpl("612779603","[ATR IMPORT]  No Risky parameters values found",-16776961);
continue;

case 50:
this.state = 105;
continue;

case 52:
this.state = 53;
Common.LogImpl("612779606","[ATR IMPORT]  WARNING RISKY PARAMETER VALUES DETECTED! ["+BA.NumberToString(_maprisky.getSize())+"]",-65281);
continue;

case 53:
this.state = 171;
step60 = 1;
limit60 = (int) (_maprisky.getSize()-1);
_i = (int) (0) ;
continue;

case 55:
this.state = 56;
// Reads the risky map by position, in insertion order.
_temp_par = (net.bralalix.pixsyslab.parameter)(_maprisky.GetKeyAt(_i));
_temp_par_risklevel = (int) (BA.ObjectToNumber(_maprisky.GetValueAt(_i)));
_temp_par_val_int_loaded = _temp_par._value_decoded;
_temp_par_val_string_loaded = _temp_par._option_getnamefromvalue(_temp_par_val_int_loaded,true);
_temp_par_val_int_bugged = "";
_temp_par_val_string_bugged = "";
continue;

case 56:
this.state = 63;
// Works out the value that the legacy encoding would mean. Level 1 uses the bugged-to-correct
// index mapping; levels 2 and 3 treat the loaded number as an ordinal position.
switch (_temp_par_risklevel) {
case 1:
this.state = 58;
continue;
case 2:
this.state = 60;
continue;
case 3:
this.state = 62;
continue;
default:
continue;
}

case 58:
this.state = 63;
_temp_par_val_int_bugged = BA.NumberToString(_temp_par._option_atrgate_buggedindex_to_correctone((int) (Double.parseDouble(_temp_par_val_int_loaded))));
_temp_par_val_string_bugged = _temp_par._option_getnamefromvalue(_temp_par_val_int_bugged,true);
continue;

case 60:
this.state = 63;
_temp_par_val_int_bugged = BA.NumberToString(_temp_par._option_ordinalindextovalue((int) (Double.parseDouble(_temp_par_val_int_loaded))));
_temp_par_val_string_bugged = _temp_par._option_getnamefromvalue(_temp_par_val_int_bugged,true);
continue;

case 62:
this.state = 63;
_temp_par_val_int_bugged = BA.NumberToString(_temp_par._option_ordinalindextovalue((int) (Double.parseDouble(_temp_par_val_int_loaded))));
_temp_par_val_string_bugged = _temp_par._option_getnamefromvalue(_temp_par_val_int_bugged,true);
continue;

case 63:
this.state = 68;
// An option name starting with "reserved", or a zero at risk level 3, is taken as proof of a
// legacy file, so the conversion is forced without asking.
if (_temp_par_val_string_loaded.toLowerCase(Common.stringLocale).trim().startsWith("reserved")) { 
this.state = 65;
}else if (_temp_par_val_int_loaded.equals(BA.NumberToString(0)) && _temp_par_risklevel==3) { 
this.state = 67;
}
continue;

case 65:
this.state = 68;
_gottafixeverything = true;
Common.LogImpl("612779644","[ATR IMPORT] ["+_temp_par._pnumber+"] WARNING Value set to 'reserved' detected:  Assuming old SampleMobile file",-65281);
continue;

case 67:
this.state = 68;
_gottafixeverything = true;
Common.LogImpl("612779648","[ATR IMPORT] ["+_temp_par._pnumber+"] WARNING Value set to zero, but zero value is missing:  Assuming old SampleMobile file",-65281);
continue;

case 68:
// Only parameters whose two readings name different options are listed and queued for fixing; the
// others are logged as ignored.
if (!_temp_par_val_string_bugged.equals(_temp_par_val_string_loaded)) { 
this.state = 70;
}else {
this.state = 76;
}
continue;

case 70:
this.state = 71;
// Adds both readings, the desktop one and the mobile one, to the text that the dialog shows the
// user.
_stringrisky = _stringrisky+"\n"+" \u25cf "+_temp_par._pnumber+"   "+_temp_par._pname+" "+"\n"+" \u2022 "+main._appname+":       ["+_temp_par_val_int_loaded+"] "+_temp_par_val_string_loaded+"\n"+" \u2022 "+main._appname_mobile+": ["+_temp_par_val_int_bugged+"] "+_temp_par_val_string_bugged+"\n";
Common.LogImpl("612779662","[ATR IMPORT] ["+_temp_par._pnumber+"] RISKY PAR Added:  Val= "+_temp_par_val_int_loaded+"  Risk="+util._option_atrgate_decoderisk(_temp_par_risklevel),-16776961);
_mapfixed.Put((Object)(_temp_par),(Object)(_temp_par_val_int_bugged));
_maxopt = _temp_par._option_getmax(true);
_minopt = _temp_par._option_getmin(true);
continue;

case 71:
this.state = 74;
// A loaded value outside the option bounds is also taken as proof of a legacy file.
if ((Double.parseDouble(_temp_par_val_int_loaded)<_minopt) || (Double.parseDouble(_temp_par_val_int_loaded)>_maxopt)) { 
this.state = 73;
}
continue;

case 73:
this.state = 74;
Common.LogImpl("612779672","[ATR IMPORT] ["+_temp_par._pnumber+"] WARNING Value outside bounds ("+BA.NumberToString(_minopt)+"<"+_temp_par_val_int_loaded+"<"+BA.NumberToString(_maxopt)+"). Assuming old SampleMobile file",-65281);
_gottafixeverything = true;
continue;

case 74:
this.state = 77;
continue;

case 76:
this.state = 77;
Common.LogImpl("612779676","[ATR IMPORT] ["+_temp_par._pnumber+"] RISKY PAR Ignored - same value:  Val="+_temp_par_val_int_loaded+"   Risk="+util._option_atrgate_decoderisk(_temp_par_risklevel),-16776961);
continue;

case 77:
this.state = 172;
continue;

case 78:
if (_mapfixed.getSize()>0) { 
this.state = 80;
}else {
this.state = 103;
}
continue;

case 80:
this.state = 81;
Common.LogImpl("612779683","[ATR IMPORT] Fixing Risk pars ["+BA.NumberToString(_mapfixed.getSize())+"]",-65281);
continue;

case 81:
this.state = 90;
// The user is asked only when no proof forced the conversion.
if (!_gottafixeverything) { 
this.state = 83;
}
continue;

case 83:
// the user tells whether the file comes from the desktop or the mobile app
Common.WaitFor("complete", ba, this, main._bringactivewindowtofront());
this.state = 173;
return;

case 84:
// -1 is the positive dialog response (desktop)
if (_result==-1) { 
this.state = 86;
}else {
this.state = 88;
}
continue;

case 86:
this.state = 89;
Common.LogImpl("612779694","[ATR IMPORT] User declares source is DESKTOP, no changes needed to the values.",-16776961);
continue;

case 88:
this.state = 89;
Common.LogImpl("612779697","[ATR IMPORT] User declares source is MOBILE, changes needed to the values.",-16776961);
_gottafixeverything = true;
continue;

case 89:
this.state = 90;
continue;

case 90:
this.state = 101;
if (_gottafixeverything) { 
this.state = 92;
}
continue;

case 92:
this.state = 93;
Common.LogImpl("612779706","[ATR IMPORT] Starting legacy value conversion on ["+BA.NumberToString(_mapfixed.getSize())+"] parameters...",-16776961);
continue;

case 93:
this.state = 175;
step114 = 1;
limit114 = (int) (_mapfixed.getSize()-1);
_i = (int) (0) ;
continue;

case 95:
this.state = 96;
_temp_par = (net.bralalix.pixsyslab.parameter)(_mapfixed.GetKeyAt(_i));
_temp_fixed_value_str = BA.ObjectToString(_mapfixed.GetValueAt(_i));
continue;

case 96:
this.state = 99;
// A non-numeric replacement is skipped and leaves the loaded value in place.
if (Common.IsNumber(_temp_fixed_value_str)) { 
this.state = 98;
}
continue;

case 98:
this.state = 99;
Common.LogImpl("612779712","[ATR IMPORT] ["+_temp_par._pnumber+"] Fixed! "+_temp_par._value_decoded+" -> "+_temp_fixed_value_str,-16776961);
// Replaces the decoded text and the bytes together and keeps the parameter marked as set.
_temp_par._value_decoded = _temp_fixed_value_str;
_temp_par._value_bytes = _temp_par._valueencode(_temp_fixed_value_str);
_temp_par._value_hasbeenset = true;
continue;

case 99:
this.state = 176;
continue;

case 100:
this.state = 101;
continue;

case 101:
this.state = 104;
continue;

case 103:
this.state = 104;
Common.LogImpl("612779720","[ATR IMPORT] Nothing to fix,proceeding",-16711936);
continue;

case 104:
this.state = 105;
continue;

case 105:
// Every path joins here, including the one with no risky values and the one where the user chose
// desktop.
this.state = 106;
Common.LogImpl("612779725","[ATR IMPORT]  Check-set spinner limits",0);
continue;

case 106:
this.state = 177;
step130 = 1;
limit130 = (int) (parent._parametri.getSize()-1);
_i = (int) (0) ;
continue;

case 108:
this.state = 109;
_mypar = (net.bralalix.pixsyslab.parameter)(parent._parametri.Get(_i));
_par_val = _mypar._value_decoded;
continue;

case 109:
this.state = 134;
if ((_mypar._uitype).equals("spinner")) { 
this.state = 111;
}
continue;

case 111:
this.state = 112;
continue;

case 112:
// A non-numeric or negative spinner value is replaced by the default when the default is numeric,
// and by 0 otherwise.
if (Common.IsNumber(_par_val) && !(Double.parseDouble(_par_val)<0.0)) { 
this.state = 122;
}else {
this.state = 114;
}
continue;

case 114:
this.state = 115;
continue;

case 115:
if (Common.IsNumber(_mypar._default)) { 
this.state = 117;
}else {
this.state = 119;
}
continue;

case 117:
this.state = 120;
_par_val = _mypar._default;
continue;

case 119:
this.state = 120;
_par_val = BA.NumberToString(0);
continue;

case 120:
this.state = 131;
continue;

case 122:
this.state = 123;
_maxopt = _mypar._option_getmax(false);
_minopt = _mypar._option_getmin(false);
continue;

case 123:
this.state = 132;
// In-range values are left untouched. A value below the minimum or above the maximum is converted
// through _option_ordinalindextovalue and then written back.
if ((Double.parseDouble(_par_val)<_minopt) || (Double.parseDouble(_par_val)>_maxopt)) { 
this.state = 125;
}
continue;

case 125:
this.state = 126;
_ordinalval = _mypar._option_ordinalindextovalue((int) (Double.parseDouble(_par_val)));
continue;

case 126:
this.state = 131;
if (Double.parseDouble(_par_val)<_minopt) { 
this.state = 128;
}else if(Double.parseDouble(_par_val)>_maxopt) { 
this.state = 130;
}
continue;

case 128:
this.state = 131;
Common.LogImpl("612779747","[ATR IMPORT] ["+_mypar._pnumber+"] WARNING! Out of minimum bound ["+BA.NumberToString(_minopt)+"], converting value "+_par_val+"->"+BA.NumberToString(_ordinalval),-65281);
_par_val = BA.NumberToString(_ordinalval);
continue;

case 130:
this.state = 131;
Common.LogImpl("612779749","[ATR IMPORT] ["+_mypar._pnumber+"] WARNING! Out of maximum bound ["+BA.NumberToString(_maxopt)+"], converting value "+_par_val+"->"+BA.NumberToString(_ordinalval),-65281);
_par_val = BA.NumberToString(_ordinalval);
continue;

case 131:
this.state = 132;
_mypar._value_decoded = _par_val;
_mypar._value_bytes = _mypar._valueencode(_par_val);
_mypar._value_hasbeenset = true;
continue;

case 132:
this.state = 133;
continue;

case 133:
this.state = 134;
continue;

case 134:
this.state = 178;
continue;

case 135:
this.state = 168;
// Table blocks are read only when a [TABLES] line was seen.
if (_tablesstart!=-1) { 
this.state = 137;
}
continue;

case 137:
this.state = 138;
Common.LogImpl("612779764","[ATR IMPORT]  [TABLE] detected. Setting  values",0);
continue;

case 138:
this.state = 167;
// The same device ids as the export decide which tables exist.
if (parent._main_id==650 && parent._sub_id==0) { 
this.state = 140;
}else if(parent._main_id==651) { 
this.state = 158;
}
continue;

case 140:
this.state = 141;
// The remote-device tables are set up before rows are handed to them.
main._remotedevice_cnv520_tables_initialize();
_tableinputvalues = new anywheresoftware.b4a.objects.collections.List();
// Takes the rows between the two markers. The cut list's first element is logged and then removed
// before the rest goes to the table.
_tableinputvalues = util._listcut_strings(_listtoimport,"[TABLE INPUT START]","[TABLE INPUT END]");
continue;

case 141:
this.state = 148;
if (_tableinputvalues.IsInitialized() && _tableinputvalues.getSize()>0) { 
this.state = 143;
}
continue;

case 143:
this.state = 144;
continue;

case 144:
this.state = 179;
step163 = 1;
limit163 = (int) (_tableinputvalues.getSize()-1);
_i = (int) (0) ;
continue;

case 146:
this.state = 180;
Common.LogImpl("612779771",BA.ObjectToString(_tableinputvalues.Get(_i)),0);
continue;

case 147:
this.state = 148;
_tableinputvalues.RemoveAt((int) (0));
continue;

case 148:
this.state = 149;
// Called whether or not rows were found, so the input table always receives the cut list.
main._tabella_input_cnv520_21ad_pnetrtu._backup_import_listval(_tableinputvalues);
main._logger(loc._alize("[TABLE] Input table: successfully imported")+" "+BA.NumberToString(_tableinputvalues.getSize())+" "+loc._alize("rows"));
_tableoutputvalues = new anywheresoftware.b4a.objects.collections.List();
_tableoutputvalues = util._listcut_strings(_listtoimport,"[TABLE OUTPUT START]","[TABLE OUTPUT END]");
continue;

case 149:
this.state = 156;
if (_tableoutputvalues.IsInitialized() && _tableoutputvalues.getSize()>0) { 
this.state = 151;
}
continue;

case 151:
this.state = 152;
continue;

case 152:
this.state = 181;
step172 = 1;
limit172 = (int) (_tableoutputvalues.getSize()-1);
_i = (int) (0) ;
continue;

case 154:
this.state = 182;
Common.LogImpl("612779783",BA.ObjectToString(_tableoutputvalues.Get(_i)),0);
continue;

case 155:
this.state = 156;
_tableoutputvalues.RemoveAt((int) (0));
continue;

case 156:
this.state = 167;
main._tabella_output_cnv520_21ad_pnetrtu._backup_import_listval(_tableoutputvalues);
main._logger(loc._alize("[TABLE] Output table: successfully imported")+" "+BA.NumberToString(_tableoutputvalues.getSize())+" "+loc._alize("rows"));
continue;

case 158:
this.state = 159;
main._remotedevice_cnv520_tables_initialize();
_tableomnivalues = new anywheresoftware.b4a.objects.collections.List();
_tableomnivalues = util._listcut_strings(_listtoimport,"[TABLE START]","[TABLE END]");
continue;

case 159:
this.state = 166;
if (_tableomnivalues.IsInitialized() && _tableomnivalues.getSize()>0) { 
this.state = 161;
}
continue;

case 161:
this.state = 162;
continue;

case 162:
this.state = 183;
step183 = 1;
limit183 = (int) (_tableomnivalues.getSize()-1);
_i = (int) (0) ;
continue;

case 164:
this.state = 184;
Common.LogImpl("612779797",BA.ObjectToString(_tableomnivalues.Get(_i)),0);
continue;

case 165:
this.state = 166;
_tableomnivalues.RemoveAt((int) (0));
continue;

case 166:
this.state = 167;
main._tabella_omni_cnv520_21ad_tcpsl._backup_import_listval(_tableomnivalues);
main._logger(loc._alize("[TABLE] successfully imported")+" "+BA.NumberToString(_tableomnivalues.getSize())+" "+loc._alize("rows"));
continue;

case 167:
this.state = 168;
continue;

case 168:
// Reaching this state means every stage ran, so the import reports true.
this.state = -1;
Common.LogImpl("612779807","####################### [ATR IMPORTED] ##############################",0);
Common.ReturnFromResumableSub(this, true);
return;

case 169:
this.state = 43;
// The loop test for the row scan; when it fails the import moves on to the risky checks at state
// 43.
if ((step21 > 0 && _i <= limit21) || (step21 < 0 && _i >= limit21)) this.state = 14;
continue;

case 170:
this.state = 169;
_i = ((int)(0 + _i + step21)) ;
continue;

case 171:
this.state = 78;
if ((step60 > 0 && _i <= limit60) || (step60 < 0 && _i >= limit60)) this.state = 55;
continue;

case 172:
this.state = 171;
_i = ((int)(0 + _i + step60)) ;
continue;

case 173:
// The value from bringing the window to the front is not used; the dialog opens next.
_ignore = (Boolean) result[0];
// The positive button shows the app name and the negative one reads Smartphone App; the chosen
// button is resumed into state 84.
_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,loc._alize("Configuration generated by an older software version. Depending on the source, a few values might differ.")+"\n"+_stringrisky+"\n"+loc._alize("Please select if it was generated by the Desktop or smartphone app"),loc._alize("Old format"),main._appname,"",loc._alize("Smartphone App"),B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(),"downloadbox.png",(int) (48),(int) (48),true).getObject());
Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 174;
return;

case 174:
this.state = 84;
_result = (Integer) result[0];
continue;

case 175:
this.state = 100;
if ((step114 > 0 && _i <= limit114) || (step114 < 0 && _i >= limit114)) this.state = 95;
continue;

case 176:
this.state = 175;
_i = ((int)(0 + _i + step114)) ;
continue;

case 177:
this.state = 135;
if ((step130 > 0 && _i <= limit130) || (step130 < 0 && _i >= limit130)) this.state = 108;
continue;

case 178:
this.state = 177;
_i = ((int)(0 + _i + step130)) ;
continue;

case 179:
this.state = 147;
if ((step163 > 0 && _i <= limit163) || (step163 < 0 && _i >= limit163)) this.state = 146;
continue;

case 180:
this.state = 179;
_i = ((int)(0 + _i + step163)) ;
continue;

case 181:
this.state = 155;
if ((step172 > 0 && _i <= limit172) || (step172 < 0 && _i >= limit172)) this.state = 154;
continue;

case 182:
this.state = 181;
_i = ((int)(0 + _i + step172)) ;
continue;

case 183:
this.state = 165;
if ((step183 > 0 && _i <= limit183) || (step183 < 0 && _i >= limit183)) this.state = 164;
continue;

case 184:
this.state = 183;
_i = ((int)(0 + _i + step183)) ;
continue;

default:
continue;
}
}
}
catch (Exception e) {
// Outside the guarded file read an exception leaves the state machine; inside it, control moves to
// the catch state and the exception is stored for the log.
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
