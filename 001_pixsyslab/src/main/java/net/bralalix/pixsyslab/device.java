/*
 * Loads one device definition from an XML file, decrypting it first when the name ends in .xmlnot,
 * and copies the device, EEPROM, CRC, datalog, table and logo settings into public fields. It then
 * builds one parameter object per entry of the definition's parameter list into _parametri and
 * indexes them by group in _groupmap. _initialize must run first: through innerInitialize it
 * resets every field via _class_globals, and every other method then works on _parametri. Lookups
 * by name go through _findparameter, which returns an uninitialized parameter on a miss, so
 * callers test IsInitialized. Backups are tab-separated rows ending in carriage returns, written
 * by _atr_exportbackup and read back by the resumable _atr_importbackup, which also clamps
 * spinners and reloads tables.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One instance holds one loaded definition, and all of its parsed settings live in the public
 * fields below rather than behind accessors. Implementing SubDelegator gives the runtime a callSub
 * hook, which in this class dispatches nothing.
 */
public class device extends B4AClass.ImplB4AClass implements BA.SubDelegator{

    /**
     * Static, so the reflected sub table is built from the class once, by the first instance, and
     * the same table is handed to the BA of every later instance.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates this instance's FxBA only when none exists yet, so a second _initialize on the same
     * object reuses it. It then runs the class globals on every call, either by reflection in
     * shell mode or as an event raised through the BA. As a result every field is reset to its
     * default before any parsing starts.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.device", this);
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
            this.ba.htSubs = htSubs;

        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", device.class).invoke(this, new Object[] {null});
        }
        else
            this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public anywheresoftware.b4a.keywords.Common __c = null;

    /**
     * XML parser created in _class_globals and initialized at the top of _initialize; its _parse
     * result becomes _parseddata.
     */
    public net.bralalix.pixsyslab.xml2map _x2m = null;
    /**
     * Whole parsed tree. _initialize expects a top-level "nfcvdevice" map with an "eeprom" map
     * nested inside it.
     */
    public anywheresoftware.b4a.objects.collections.Map _parseddata = null;
    /**
     * parameter objects in the order they appear in the definition. Lookups, exports and debug
     * checks all walk this list from index 0.
     */
    public anywheresoftware.b4a.objects.collections.List _parametri = null;
    /**
     * Maps each trimmed group name to a raw java list of parameters. Only _generategroupmap fills
     * it.
     */
    public anywheresoftware.b4a.objects.collections.Map _groupmap = null;
    /**
     * Gates the key-by-key logging in _initialize.
     */
    public boolean _printinitialization = false;
    /**
     * Set to "0" by _class_globals; no method in this class changes it.
     */
    public String _firmwarerev = "";
    /**
     * These three flags become true only when the eeprom map has a "datalog", "logo" or "table"
     * key respectively, whatever that sub-map contains.
     */
    public boolean _logger_present = false;
    public boolean _logoboot_present = false;
    public boolean _table_present = false;
    /**
     * First numeric id from "mainid". It also names the defaults file and decides which tables a
     * backup exports or imports.
     */
    public int _main_id = 0;
    public int _sub_id = 0;
    public String _txtname = "";
    /**
     * Written as the device name in the backup header row and in the reference-list debug log.
     */
    public String _atrname = "";
    /**
     * EEPROM layout offsets. Each can be set by several synonymous keys, so when a definition
     * gives more than one synonym the one that comes later in the map's key order wins.
     */
    public int _offset_parameters_1 = 0;
    public int _offset_parameters_2 = 0;
    public int _offset_setpoints_1 = 0;
    public int _offset_setpoints_2 = 0;
    public int _offset_parameters_end = 0;
    public int _offset_setpoints_end = 0;
    /**
     * CRC locations read from the optional "crc" sub-map. They stay 0 when that sub-map is missing
     * or a value is not numeric.
     */
    public int _offset_crc_parameters_1 = 0;
    public int _offset_crc_parameters_2 = 0;
    public int _offset_crc_setpoints_1 = 0;
    public int _offset_crc_setpoints_2 = 0;
    public String _crctype = "";
    public int _crcbits = 0;
    /**
     * _nfc_lock_val starts at 1 from _class_globals and changes only through an "nfclock_val" key.
     */
    public String _nfc_lock_pid = "";
    public int _nfc_lock_val = 0;
    public String _password_param = "";
    /**
     * True only when the key's text is "true" in any letter case; any other text gives false.
     */
    public boolean _paramblock_littleendian = false;
    public String _last_atr_parname = "";
    public String _dummies = "";
    public boolean _has_locked_groups = false;
    /**
     * Bit width of one parameter: 16 by default and whenever the key is not numeric.
     * _parseparameter copies it into every parameter map, and _getparoffset divides it by 16 to
     * get words per parameter.
     */
    public int _parameters_lenght = 0;
    /**
     * Passed on to parameters only when it is non-empty.
     */
    public String _string_char_order = "";
    public String _force_defaults = "";
    public String _product_page = "";
    public String _manual_download = "";
    public String _parname_style = "";
    public String _parval_style = "";
    /**
     * The fast-read and sync-word settings are taken only when IsNumber accepts the text.
     * Otherwise the 0 from _class_globals stays.
     */
    public int _fast_read_chunks = 0;
    public int _sync_word_address = 0;
    public int _sync_word_value = 0;
    /**
     * Stays false when the key is absent. Once the key is present, any text other than "false" in
     * any case makes it true.
     */
    public boolean _read_prewrite = false;
    /**
     * Upper bound of the setpoint loop in _atr_exportbackup; 0 skips setpoint rows entirely.
     */
    public int _n_setpoints = 0;
    /**
     * Datalog settings. The numeric ones are taken only when IsNumber accepts them, and the rest
     * are kept as raw strings with no parsing.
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
     * Table descriptor from the "table" sub-map. Only _table_start is parsed as a number.
     */
    public String _table_name = "";
    public int _table_start = 0;
    public String _table_group = "";
    public String _table_switch = "";
    public String _table_key = "";
    /**
     * Logo geometry from the "logo" sub-map. Non-numeric entries leave the field at 0.
     */
    public int _logo_h_start = 0;
    public int _logo_h_end = 0;
    public int _logo_v_start = 0;
    public int _logo_v_end = 0;
    public int _logo_width = 0;
    public int _logo_height = 0;
    /**
     * Base addresses for SP_ and P_ names in _getparoffset. They default to 2001 and 1200, and
     * _initialize replaces them only with numeric values, logging a configuration error otherwise.
     */
    public int _modbus_offset_parameters = 0;
    public int _modbus_offset_setpoints = 0;
    /**
     * Set only by _class_globals (to 1 and 20); no method in this class reads them.
     */
    public int _modbus_offset_firmwarerev = 0;
    public int _modbus_max_consecutive_read = 0;
    /**
     * Module references that this class never assigns. The code here calls crypt, main and util
     * through their static members instead.
     */
    public b4j.example.cssutils _cssutils = null;
    public b4j.example.dateutils _dateutils = null;
    public net.bralalix.pixsyslab.main _main = null;
    public net.bralalix.pixsyslab.util _util = null;
    public net.bralalix.pixsyslab.modbus _modbus = null;
    public net.bralalix.pixsyslab.statoprog _statoprog = null;
    public net.bralalix.pixsyslab.valueparsing _valueparsing = null;
    public net.bralalix.pixsyslab.crypt _crypt = null;
    public net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
    public net.bralalix.pixsyslab.spazza _spazza = null;
    public net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
    public net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
    public net.bralalix.pixsyslab.httputils2service _httputils2service = null;
    /**
     * Reads and parses the definition, then fills fields section by section: device ids and names,
     * scalar EEPROM keys, the optional crc, datalog, table and logo sub-maps, and finally the
     * parameter list and group map. Unknown keys in any section fall to a default branch and are
     * ignored. Because globals are reset first, a second call replaces the earlier parameters
     * instead of adding to them. It always returns an empty string.
     */
    public String _initialize(BA ba, String _folder, String _filename) throws Exception {
        // Must come first: it creates the BA and, through _class_globals, the _x2m, _parametri and
        // _groupmap objects used below.
        innerInitialize(ba);
        _x2m._initialize(this.ba);
        String _xmldata;
        // .xmlnot files are encrypted definitions
        if (_filename.endsWith(".xmlnot")) { 
            _xmldata = crypt._decryptfile(_filename,_folder);
        }else {
            // Any other extension is read as plain text.
            _xmldata = __c.File.ReadString(_folder,_filename);
        }
        _parseddata = _x2m._parse(_xmldata);
        if (_printinitialization) {
            __c.LogImpl("19371662","================NFCDEVICE===============",0);
        }
        // The "nfcvdevice" map. Its keys are matched case-sensitively, unlike the lowercased
        // eeprom keys further down.
        anywheresoftware.b4a.objects.collections.Map _devicecurrent = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _parseddata.Get("nfcvdevice"));
        {
            final anywheresoftware.b4a.BA.IterableList group6 = _devicecurrent.Keys();
            final int groupLen6 = group6.getSize();
            for (int index6 = 0; index6 < groupLen6;index6++){
                String _key = BA.ObjectToString(group6.Get(index6));
                if (_printinitialization) {
                    __c.LogImpl("19371665","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_devicecurrent.Get(_key)),0);
                }
                switch (BA.switchObjectToInt(_key,"txtname","mainid","subid","atrdevice")) {
                    case 0: {
                        _txtname = BA.ObjectToString(_devicecurrent.Get(_key));
                        break; }
                    case 1: {
                        // some definitions list several ids separated by commas: keep the first
                        String _value = BA.ObjectToString(_devicecurrent.Get(_key));
                        // Example: "650" passes IsNumber and is truncated to an int. "650,651"
                        // fails IsNumber, is split on commas, and its first piece gives 650.
                        if (__c.IsNumber(_value)) { 
                            _main_id = (int) (BA.ObjectToNumber(_devicecurrent.Get(_key)));
                        }else {
                            _main_id = (int) (Double.parseDouble(__c.Regex.Split(",",_value)[0]));
                        }
                        break; }
                    case 2: {
                        // Same rule as mainid: a numeric value is used directly, otherwise the
                        // first comma-separated piece.
                        String _value = BA.ObjectToString(_devicecurrent.Get(_key));
                        if (__c.IsNumber(_value)) { 
                            _sub_id = (int) (BA.ObjectToNumber(_devicecurrent.Get(_key)));
                        }else {
                            _sub_id = (int) (Double.parseDouble(__c.Regex.Split(",",_value)[0]));
                        }
                        break; }
                    case 3: {
                        _atrname = BA.ObjectToString(_devicecurrent.Get(_key));
                        break; }
                    default:
                        break;
                }
            }
        }
        if (_printinitialization) {
            __c.LogImpl("19371689","================EEPROM===============",0);
        }
        // The "eeprom" map holds both scalar layout keys and the nested crc, datalog, table, logo
        // and parameter entries. The switch below matches only the scalar keys, so the nested ones
        // fall to its default.
        anywheresoftware.b4a.objects.collections.Map _eepromcurrent = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _devicecurrent.Get("eeprom"));
        {
            final anywheresoftware.b4a.BA.IterableList group15 = _eepromcurrent.Keys();
            final int groupLen15 = group15.getSize();
            for (int index15 = 0; index15 < groupLen15;index15++){
                String _key = BA.ObjectToString(group15.Get(index15));
                if (_printinitialization) {
                    __c.LogImpl("19371692","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_eepromcurrent.Get(_key)),0);
                }
                // Keys are lowercased first, so "Offset_Parameters_1" matches
                // "offset_parameters_1". Positions 0 to 2 ("lenght", "nblocks", "idmethod") have
                // no case and are ignored. Positions 3 to 6 all set the first parameter offset, 7
                // to 9 the parameter end, 10 to 12 the second parameter offset, and 13 to 21
                // follow the same pattern for setpoints. The two NFC lock pid spellings share one
                // case.
                switch (BA.switchObjectToInt(_key.toLowerCase(),"lenght","nblocks","idmethod","parameters_start","offset_parameters_1","offset_start_parameters","offset_parameters_start","parameters_end","offset_end_parameters","offset_parameters_end","offset_backup","offset_parameters_2","offset_parameters_backup","setp_start","offset_setpoints_1","offset_setpoints_start","setp_end","offset_end_setpoints","offset_setpoints_end","offset_setp_backup","offset_setpoints_2","offset_setpoints_backup","nfclock","nfclock_pid","nfclock_val","passwordparam","paramblocklittleendian","lastatrparname","dummies","haslockedgroups","parameters_lenght","string_char_order","force_defaults","productpage","manual","parname_style","parval_style","fastreadchunks","syncwordaddress","synckey","readprewrite","modbus_offset_parameters","modbus_offset_setpoints","number_of_setpoints")) {
                    case 3: 
                    case 4: 
                    case 5: 
                    case 6: {
                        _offset_parameters_1 = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        break; }
                    case 7: 
                    case 8: 
                    case 9: {
                        _offset_parameters_end = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        break; }
                    case 10: 
                    case 11: 
                    case 12: {
                        _offset_parameters_2 = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        break; }
                    case 13: 
                    case 14: 
                    case 15: {
                        _offset_setpoints_1 = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        break; }
                    case 16: 
                    case 17: 
                    case 18: {
                        _offset_setpoints_end = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        break; }
                    case 19: 
                    case 20: 
                    case 21: {
                        _offset_setpoints_2 = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        break; }
                    case 22: 
                    case 23: {
                        _nfc_lock_pid = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 24: {
                        _nfc_lock_val = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        break; }
                    case 25: {
                        _password_param = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 26: {
                        // Only the text "true" in any case sets the flag. Every other value,
                        // including "1", clears it.
                        if ((BA.ObjectToString(_eepromcurrent.Get(_key)).toLowerCase()).equals("true")) { 
                            _paramblock_littleendian = __c.True;
                        }else {
                            _paramblock_littleendian = __c.False;
                        }
                        break; }
                    case 27: {
                        _last_atr_parname = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 28: {
                        _dummies = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 29: {
                        if ((BA.ObjectToString(_eepromcurrent.Get(_key)).toLowerCase()).equals("true")) { 
                            _has_locked_groups = __c.True;
                        }else {
                            _has_locked_groups = __c.False;
                        }
                        break; }
                    case 30: {
                        // Example: "32" gives 32-bit parameters. A value that is not a number
                        // resets the width to 16 rather than leaving an earlier value.
                        if (__c.IsNumber(BA.ObjectToString(_eepromcurrent.Get(_key)))) { 
                            _parameters_lenght = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        }else {
                            _parameters_lenght = (int) (16);
                        }
                        break; }
                    case 31: {
                        _string_char_order = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 32: {
                        _force_defaults = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 33: {
                        _product_page = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 34: {
                        _manual_download = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 35: {
                        _parname_style = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 36: {
                        _parval_style = BA.ObjectToString(_eepromcurrent.Get(_key));
                        break; }
                    case 37: {
                        if (__c.IsNumber(BA.ObjectToString(_eepromcurrent.Get(_key)))) { 
                            _fast_read_chunks = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));}
                        break; }
                    case 38: {
                        if (__c.IsNumber(BA.ObjectToString(_eepromcurrent.Get(_key)))) { 
                            _sync_word_address = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));}
                        break; }
                    case 39: {
                        if (__c.IsNumber(BA.ObjectToString(_eepromcurrent.Get(_key)))) { 
                            _sync_word_value = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));}
                        break; }
                    case 40: {
                        // This test is inverted compared with the other booleans: only "false"
                        // clears the flag, and any other present value sets it.
                        if ((BA.ObjectToString(_eepromcurrent.Get(_key)).toLowerCase()).equals("false")) { 
                            _read_prewrite = __c.False;
                        }else {
                            _read_prewrite = __c.True;
                        }
                        break; }
                    case 41: {
                        // A non-numeric Modbus offset is reported through main._logger and the
                        // default base from _class_globals is kept.
                        if (__c.IsNumber(BA.ObjectToString(_eepromcurrent.Get(_key)))) { 
                            _modbus_offset_parameters = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        }else {
                            main._logger("!!CONFIGURATION ERROR: MODBUS_OFFSET_PARAMETERS!!");
                        }
                        break; }
                    case 42: {
                        if (__c.IsNumber(BA.ObjectToString(_eepromcurrent.Get(_key)))) { 
                            _modbus_offset_setpoints = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        }else {
                            main._logger("!!CONFIGURATION ERROR: MODBUS_OFFSET_SETPOINTS!!");
                        }
                        break; }
                    case 43: {
                        // A non-numeric count is silently ignored, leaving 0, so no setpoint rows
                        // are exported.
                        if (__c.IsNumber(BA.ObjectToString(_eepromcurrent.Get(_key)))) { 
                            _n_setpoints = (int) (BA.ObjectToNumber(_eepromcurrent.Get(_key)));
                        }
                        break; }
                    default:
                        break;
                }
            }
        }
        if (_printinitialization) {
            __c.LogImpl("19371795","================CRC===============",0);
        }
        // Optional sub-map. When it is absent every CRC offset stays 0 and _crctype stays empty.
        // Keys here are case-sensitive.
        if (_eepromcurrent.ContainsKey("crc")) { 
            anywheresoftware.b4a.objects.collections.Map _crccurrent = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _eepromcurrent.Get("crc"));
            {
                final anywheresoftware.b4a.BA.IterableList group105 = _crccurrent.Keys();
                final int groupLen105 = group105.getSize();
                for (int index105 = 0; index105 < groupLen105;index105++){
                    String _key = BA.ObjectToString(group105.Get(index105));
                    if (_printinitialization) {
                        __c.LogImpl("19371799","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_crccurrent.Get(_key)),0);
                    }
                    // Positions 0 to 3 set the first parameters CRC offset, 4 to 7 the second, 8
                    // to 10 the first setpoints CRC offset and 11 to 13 the second. As above, a
                    // later synonym overwrites an earlier one.
                    switch (BA.switchObjectToInt(_key,"crcstart","par_crc","offset_crc_parameters_1","offset_parameters_crc","crcbackup","par_backup_crc","offset_crc_parameters_2","offset_parameters_crc_backup","setp_crc","offset_crc_setpoints_1","offset_setpoints_crc","setp_backup_crc","offset_crc_setpoints_2","offset_setpoints_crc_backup","crctype","crcbits")) {
                        case 0: 
                        case 1: 
                        case 2: 
                        case 3: {
                            if (__c.IsNumber(BA.ObjectToString(_crccurrent.Get(_key)))) { 
                                _offset_crc_parameters_1 = (int) (BA.ObjectToNumber(_crccurrent.Get(_key)));}
                            break; }
                        case 4: 
                        case 5: 
                        case 6: 
                        case 7: {
                            if (__c.IsNumber(BA.ObjectToString(_crccurrent.Get(_key)))) { 
                                _offset_crc_parameters_2 = (int) (BA.ObjectToNumber(_crccurrent.Get(_key)));}
                            break; }
                        case 8: 
                        case 9: 
                        case 10: {
                            if (__c.IsNumber(BA.ObjectToString(_crccurrent.Get(_key)))) { 
                                _offset_crc_setpoints_1 = (int) (BA.ObjectToNumber(_crccurrent.Get(_key)));}
                            break; }
                        case 11: 
                        case 12: 
                        case 13: {
                            if (__c.IsNumber(BA.ObjectToString(_crccurrent.Get(_key)))) { 
                                _offset_crc_setpoints_2 = (int) (BA.ObjectToNumber(_crccurrent.Get(_key)));}
                            break; }
                        case 14: {
                            _crctype = BA.ObjectToString(_crccurrent.Get(_key));
                            break; }
                        case 15: {
                            if (__c.IsNumber(BA.ObjectToString(_crccurrent.Get(_key)))) { 
                                _crcbits = (int) (BA.ObjectToNumber(_crccurrent.Get(_key)));}
                            break; }
                        default:
                            break;
                    }
                }
            }
        }
        // _logger_present is set as soon as the key exists, before the inner map is read, so it
        // does not depend on _log_enabled.
        if (_eepromcurrent.ContainsKey("datalog")) { 
            _logger_present = __c.True;
            anywheresoftware.b4a.objects.collections.Map _datalogcurrent = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _eepromcurrent.Get("datalog"));
            {
                final anywheresoftware.b4a.BA.IterableList group148 = _datalogcurrent.Keys();
                final int groupLen148 = group148.getSize();
                for (int index148 = 0; index148 < groupLen148;index148++){
                    String _key = BA.ObjectToString(group148.Get(index148));
                    if (_printinitialization) {
                        __c.LogImpl("19371822","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_datalogcurrent.Get(_key)),0);
                    }
                    // Keys are case-sensitive here. Numeric keys are guarded by IsNumber, and the
                    // sensor, unit, linearization, decimals, type, threshold and step values are
                    // stored as raw strings.
                    switch (BA.switchObjectToInt(_key,"logenabled","logstart","loglenght","bytesperword","logdescriptor_lenght","logsensor","logengunit","loglinearizationmin","loglinearizationmax","logdecimals","logtype","min_threshold","max_threshold","logcanbereset","logstep")) {
                        case 0: {
                            if ((BA.ObjectToString(_datalogcurrent.Get(_key)).toLowerCase()).equals("true")) { 
                                _log_enabled = __c.True;
                            }else {
                                _log_enabled = __c.False;
                            }
                            break; }
                        case 1: {
                            if (__c.IsNumber(BA.ObjectToString(_datalogcurrent.Get(_key)))) { 
                                _log_start = (int) (BA.ObjectToNumber(_datalogcurrent.Get(_key)));}
                            break; }
                        case 2: {
                            if (__c.IsNumber(BA.ObjectToString(_datalogcurrent.Get(_key)))) { 
                                _log_lenght = (int) (BA.ObjectToNumber(_datalogcurrent.Get(_key)));}
                            break; }
                        case 3: {
                            if (__c.IsNumber(BA.ObjectToString(_datalogcurrent.Get(_key)))) { 
                                _log_bytes_per_word = (int) (BA.ObjectToNumber(_datalogcurrent.Get(_key)));}
                            break; }
                        case 4: {
                            if (__c.IsNumber(BA.ObjectToString(_datalogcurrent.Get(_key)))) { 
                                _log_descriptor_lenght = (int) (BA.ObjectToNumber(_datalogcurrent.Get(_key)));}
                            break; }
                        case 5: {
                            _log_sensor = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 6: {
                            _log_eng_unit = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 7: {
                            _log_linearization_min = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 8: {
                            _log_linearization_max = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 9: {
                            _log_decimals = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 10: {
                            _log_type = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 11: {
                            _log_threshold_min = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 12: {
                            _log_threshold_max = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        case 13: {
                            if ((BA.ObjectToString(_datalogcurrent.Get(_key)).toLowerCase()).equals("true")) { 
                                _log_canbereset = __c.True;
                            }else {
                                _log_canbereset = __c.False;
                            }
                            break; }
                        case 14: {
                            _log_step = BA.ObjectToString(_datalogcurrent.Get(_key));
                            break; }
                        default:
                            break;
                    }
                }
            }
        }
        // Presence alone sets _table_present, even when none of the five keys below appears.
        if (_eepromcurrent.ContainsKey("table")) { 
            _table_present = __c.True;
            anywheresoftware.b4a.objects.collections.Map _tablecurrent = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _eepromcurrent.Get("table"));
            {
                final anywheresoftware.b4a.BA.IterableList group204 = _tablecurrent.Keys();
                final int groupLen204 = group204.getSize();
                for (int index204 = 0; index204 < groupLen204;index204++){
                    String _key = BA.ObjectToString(group204.Get(index204));
                    if (_printinitialization) {
                        __c.LogImpl("19371873","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_tablecurrent.Get(_key)),0);
                    }
                    switch (BA.switchObjectToInt(_key,"table_name","table_group","table_switch","table_key","table_start")) {
                        case 0: {
                            _table_name = BA.ObjectToString(_tablecurrent.Get(_key));
                            break; }
                        case 1: {
                            _table_group = BA.ObjectToString(_tablecurrent.Get(_key));
                            break; }
                        case 2: {
                            _table_switch = BA.ObjectToString(_tablecurrent.Get(_key));
                            break; }
                        case 3: {
                            _table_key = BA.ObjectToString(_tablecurrent.Get(_key));
                            break; }
                        case 4: {
                            if (__c.IsNumber(BA.ObjectToString(_tablecurrent.Get(_key)))) { 
                                _table_start = (int) (BA.ObjectToNumber(_tablecurrent.Get(_key)));}
                            break; }
                        default:
                            break;
                    }
                }
            }
        }
        // Presence alone sets _logoboot_present. All six geometry values are numeric and kept only
        // when IsNumber accepts them.
        if (_eepromcurrent.ContainsKey("logo")) { 
            _logoboot_present = __c.True;
            anywheresoftware.b4a.objects.collections.Map _logocurrent = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _eepromcurrent.Get("logo"));
            {
                final anywheresoftware.b4a.BA.IterableList group217 = _logocurrent.Keys();
                final int groupLen217 = group217.getSize();
                for (int index217 = 0; index217 < groupLen217;index217++){
                    String _key = BA.ObjectToString(group217.Get(index217));
                    if (_printinitialization) {
                        __c.LogImpl("19371894","\t"+_key+"\t"+"\t"+"="+BA.ObjectToString(_logocurrent.Get(_key)),0);
                    }
                    switch (BA.switchObjectToInt(_key,"logo_h_start","logo_h_end","logo_v_start","logo_v_end","logo_width","logo_height")) {
                        case 0: {
                            if (__c.IsNumber(BA.ObjectToString(_logocurrent.Get(_key)))) { 
                                _logo_h_start = (int) (BA.ObjectToNumber(_logocurrent.Get(_key)));}
                            break; }
                        case 1: {
                            if (__c.IsNumber(BA.ObjectToString(_logocurrent.Get(_key)))) { 
                                _logo_h_end = (int) (BA.ObjectToNumber(_logocurrent.Get(_key)));}
                            break; }
                        case 2: {
                            if (__c.IsNumber(BA.ObjectToString(_logocurrent.Get(_key)))) { 
                                _logo_v_start = (int) (BA.ObjectToNumber(_logocurrent.Get(_key)));}
                            break; }
                        case 3: {
                            if (__c.IsNumber(BA.ObjectToString(_logocurrent.Get(_key)))) { 
                                _logo_v_end = (int) (BA.ObjectToNumber(_logocurrent.Get(_key)));}
                            break; }
                        case 4: {
                            if (__c.IsNumber(BA.ObjectToString(_logocurrent.Get(_key)))) { 
                                _logo_width = (int) (BA.ObjectToNumber(_logocurrent.Get(_key)));}
                            break; }
                        case 5: {
                            if (__c.IsNumber(BA.ObjectToString(_logocurrent.Get(_key)))) { 
                                _logo_height = (int) (BA.ObjectToNumber(_logocurrent.Get(_key)));}
                            break; }
                        default:
                            break;
                    }
                }
            }
        }
        // _class_globals created this list; Initialize starts it empty, so the loop below defines
        // its whole content and order.
        _parametri.Initialize();
        // One map per parameter entry. _parseparameter is called in list order, so _parametri
        // keeps the definition's order.
        anywheresoftware.b4a.objects.collections.List _plist = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) _eepromcurrent.Get("parameter"));
        if (_printinitialization) {
            __c.LogImpl("19371915",BA.NumberToString(_plist.getSize())+"parametri totali",0);
        }
        {
            final int limit218 = (int) (_plist.getSize()-1);
            for (int _i = 0; _i <= limit218; _i++) {
                _parseparameter((anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _plist.Get(_i)));
            }
        }
        // Built only after every parameter is in _parametri. Parameters appended later through
        // _parseparameter are not grouped until this runs again.
        _generategroupmap();
        return "";
    }
    /**
     * Builds one parameter from its definition map after injecting device-wide settings.
     * "parameters_lenght" is always written and overrides any per-parameter value.
     * "string_char_order" is written only when the device value is non-empty, so a per-parameter
     * value survives an empty device setting. The incoming map is modified in place, and the new
     * parameter is appended, so the order of calls sets the list order.
     */
    public String  _parseparameter(anywheresoftware.b4a.objects.collections.Map _parmap) throws Exception{
        parameter _mynewpar = new parameter();
        _parmap.Put("parameters_lenght",_parameters_lenght);
        if ((_string_char_order).equals("") == false) { 
            _parmap.Put("string_char_order",_string_char_order);}
        _mynewpar._initialize(ba,_parmap);
        _parametri.Add(_mynewpar);
        return "";
    }
    /**
     * Collects the names of parameters whose _value_hasbeenmodified flag is set, in _parametri
     * order. An empty list means no change is pending.
     */
    public anywheresoftware.b4a.objects.collections.List  _previewmodified() throws Exception{
        anywheresoftware.b4a.objects.collections.List _returnlist = new anywheresoftware.b4a.objects.collections.List();
        _returnlist.Initialize();
        {
            final int limit2 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit2; _i++) {
                parameter _par = (parameter)(_parametri.Get(_i));
                if (_par._value_hasbeenmodified) { 
                    _returnlist.Add(_par._pnumber);}
            }
        }
        return _returnlist;
    }
    /**
     * Finds the parameter by name and undoes its pending change through _resetchanges. If its
     * _trigger_uponreset names a sub, that sub is queued on main with the parameter as argument.
     * CallSubDelayed2 runs it later from the message queue, so the trigger sees the state after
     * this method has returned.
     */
    public String  _resetparameter(String _parnumber) throws Exception{
        parameter _foundpar = _findparameter(_parnumber);
        _foundpar._resetchanges();
        if ((_foundpar._trigger_uponreset).equals("") == false) { 
            __c.CallSubDelayed2(this.ba,main.getObject(),_foundpar._trigger_uponreset,_foundpar);}
        return "";
    }
    public String  _spinners_checkboundaries() throws Exception{
        {
            final int limit3 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit3; _i++) {
                parameter _par = (parameter)(_parametri.Get(_i));
                // Only initialized spinner parameters are checked; the decoded values of all other
                // kinds are left as they are.
                if (_par.IsInitialized() && (_par._uitype).equals("spinner")) { 
                    // A non-numeric decoded value becomes "0". Zero and negative values pass
                    // unchanged, because only values above 0 are compared with the maximum.
                    if (!__c.IsNumber(_par._value_decoded)) { 
                        _par._value_decoded = BA.NumberToString(0);
                    }else if(Double.parseDouble(_par._value_decoded)>0) {
                        // option_getmax returns an ordinal index, not an option value
                        int _maxopt = _par._option_getmax();
                        // Example: if _option_getmax returns 3 and the decoded value is "5", then
                        // 5 > 3, so the value is replaced by what _option_ordinalindextovalue
                        // returns for 5 and a warning is logged.
                        if (Double.parseDouble(_par._value_decoded)>_maxopt) { 
                            _par._value_decoded = BA.NumberToString(_par._option_ordinalindextovalue((int) (Double.parseDouble(_par._value_decoded))));
                            __c.LogImpl("19961486","WARNING "+_par._pnumber+" is out of max bounds["+BA.NumberToString(_maxopt)+"], converting value. ->"+_par._value_decoded,-65281);
                        }
                    }
                }
            }
        }
        return "";
    }
    /**
     * Groups parameters by trimmed _pgroup, so "Input " and "Input" share one list, and each list
     * keeps _parametri order. Re-initializing _groupmap first discards earlier groups. A blank
     * group name produces an empty-string key.
     */
    public String  _generategroupmap() throws Exception{
        _groupmap.Initialize();
        {
            final int limit2 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit2; _i++) {
                parameter _par = (parameter)(_parametri.Get(_i));
                String _gname = _par._pgroup.trim();
                if (_groupmap.ContainsKey(_gname)) { 
                    // The stored raw list is wrapped and the parameter appended; putting it back
                    // under the same key keeps exactly one list per group.
                    anywheresoftware.b4a.objects.collections.List _plist = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) _groupmap.Get(_gname));
                    _plist.Add(_par);
                    _groupmap.Put(_gname,_plist.getObject());
                }else {
                    anywheresoftware.b4a.objects.collections.List _plist = new anywheresoftware.b4a.objects.collections.List();
                    _plist.Initialize();
                    _plist.Add(_par);
                    _groupmap.Put(_gname,_plist.getObject());
                }
            }
        }
        return "";
    }
    /**
     * Linear scan by exact, case-sensitive name. If two parameters share a name, the earlier one
     * in _parametri is always returned.
     */
    public parameter  _findparameter(String _parnumber) throws Exception{
        {
            final int limit2 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit2; _i++) {
                parameter _par = (parameter)(_parametri.Get(_i));
                if ((_par._pnumber).equals(_parnumber)) { 
                    return _par;}
            }
        }
        // not found: an uninitialized parameter
        return new parameter();
    }
    /**
     * Returns a register address for a parameter name. A non-empty _mbaddress always wins; an L_
     * name without one returns -1. Otherwise the address is a base chosen by prefix (setpoints,
     * parameters, or 0 for anything else) plus the index from util._getparintnumber minus one,
     * times words per parameter.
     */
    public int _getparoffset(String _parnumber) throws Exception {
        // 16 bits gives 1 word and 32 bits gives 2. The int cast truncates the quotient.
        int _wordsperpar = (int) (_parameters_lenght / 16.0);
        parameter _par = _findparameter(_parnumber);
        // The address text is parsed as a double and truncated, so "3.0" gives 3.
        if (_par != null && _par.IsInitialized() && !_par._mbaddress.equals("")) {
            return (int) Double.parseDouble(_par._mbaddress);
        }
        // L_ names never use the computed layout.
        if (_parnumber.startsWith("L_")) {
            if (!_par._mbaddress.equals("")) {
                return (int) Double.parseDouble(_par._mbaddress);
            }
            return -1;
        }
        int _baseoffset;
        if (_parnumber.startsWith("SP_")) {
            _baseoffset = _modbus_offset_setpoints;
        } else if (_parnumber.startsWith("P_")) {
            _baseoffset = _modbus_offset_parameters;
        } else {
            _baseoffset = 0;
        }
        // Example: with 32-bit parameters, the default base 2001 and util._getparintnumber
        // returning 5, a P_ name gives 2001 + 4 × 2 = 2009.
        return _baseoffset + (util._getparintnumber(_parnumber) - 1) * _wordsperpar;
    }
    /**
     * Debug check over spinner option lists. It logs every duplicate option value and the first
     * missing integer between the smallest and largest value. For options 0, 1, 1, 4 it logs a
     * duplicate at 1 and a jump at 2; 3 is not reported because the gap scan stops at the first
     * hole.
     */
    public String  _debug_checkjumps() throws Exception{
        __c.LogImpl("110223617","******JUMP CONTROL STARTED******",-65281);
        {
            final int limit4 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit4; _i++) {
                parameter _mypar = (parameter)(_parametri.Get(_i));
                if ((_mypar._uitype).equals("spinner")) { 
                    anywheresoftware.b4a.objects.collections.List _optlist = _mypar._optionlist;
                    b4xorderedmap _mymap = new b4xorderedmap();
                    _mymap._initialize(ba);
                    // These sentinels mean that a spinner with no options leaves _min above _max,
                    // so the gap loop below never runs.
                    int _min = 9999;
                    int _max = -1;
                    {
                        final int limit14 = _optlist.getSize()-1;
                        for (int index14 = 0; index14 <= limit14; index14++){
                            parameter._option _allopt = (parameter._option)(_optlist.Get(index14));
                            if (_mymap._containskey(_allopt.VALUE_INT)) { 
                                __c.LogImpl("110223631","DUPLICATE DETECTED ON "+_mypar._pnumber+" @ "+BA.NumberToString(_allopt.VALUE_INT),-16776961);}
                            // Put still runs on a duplicate, so the later option's text replaces
                            // the earlier one in this scratch map; only the keys matter for the
                            // gap scan.
                            _mymap._put(_allopt.VALUE_INT,_allopt.VALUE_STR);
                            if (_allopt.VALUE_INT<_min) { 
                                _min = _allopt.VALUE_INT;}
                            if (_allopt.VALUE_INT>_max) { 
                                _max = _allopt.VALUE_INT;}
                        }
                    }
                    {
                        final int limit37 = _max;
                        for (int _i2 = _min; _i2 <= limit37; _i2++) {
                            if (!_mymap._containskey(_i2)) { 
                                __c.LogImpl("110223640","JUMP DETECTED ON "+_mypar._pnumber+"("+BA.NumberToString(_i2)+")",-65281);
                                break;
                            }
                        }
                    }
                }
            }
        }
        __c.LogImpl("110223646","******JUMP CONTROL END******",-65281);
        return "";
    }
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Stores the sender so the BA can expose it, then reports every sub as not found; no sub
        // is dispatched through this method.
        BA.senderHolder.set(sender);
            return BA.SubDelegator.SubNotFound;
    }
    /**
     * Debug report. For each parameter it collects the other parameters that refer to it, compares
     * that set with the parameter's declared _referencedby list through util._listcompare, and
     * logs the names the comparison marks. The nested loop visits every pair of parameters, so its
     * cost grows with the square of the parameter count.
     */
    public String  _debug_generatereferencelist() throws Exception{
        __c.LogImpl("110289155","******Starting ref list generation for "+_atrname+"******",0);
        {
            final int limit4 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit4; _i++) {
                parameter _mypar = (parameter)(_parametri.Get(_i));
                // parameters that reference the current one
                anywheresoftware.b4a.objects.collections.Map _referencemap = new anywheresoftware.b4a.objects.collections.Map();
                _referencemap.Initialize();
                {
                    final int limit12 = (int) (_parametri.getSize()-1);
                    for (int _i2 = 0; _i2 <= limit12; _i2++) {
                        // A parameter is never counted as referencing itself.
                        if (_i2 != _i) { 
                            parameter _pt = (parameter)(_parametri.Get(_i2));
                            // First test is util._partalksaboutme; the spinner option scan below
                            // is a second, independent way to match.
                            if (util._partalksaboutme(_pt,_mypar._pnumber)) { 
                                _referencemap.Put(_pt._pnumber,"");
                            }
                            if ((_pt._uitype).equals("spinner")) { 
                                final int limit24 = (int) (_pt._optionlist.getSize()-1);
                                for (int _optnumber = 0; _optnumber <= limit24; _optnumber++) {
                                    // A spinner counts as referencing when any option's HIDEOPT
                                    // has "P_x[", "P_x]" or "P_x,". The bracket and comma keep P_1
                                    // from matching P_12.
                                    String _hideopt = ((parameter._option)(_pt._optionlist.Get(_optnumber))).HIDEOPT;
                                    if (_hideopt.contains(_mypar._pnumber+"[") || _hideopt.contains(_mypar._pnumber+"]") || _hideopt.contains(_mypar._pnumber+",")) {
                                        _referencemap.Put(_pt._pnumber,"");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                anywheresoftware.b4a.objects.collections.List _referencelist = new anywheresoftware.b4a.objects.collections.List();
                _referencelist.Initialize();
                {
                    // Map keys become the list, so a parameter matched by both tests appears only
                    // once.
                    final anywheresoftware.b4a.BA.IterableList group43 = _referencemap.Keys();
                    final int groupLen43 = group43.getSize();
                    for (int index43 = 0; index43 < groupLen43;index43++){
                        _referencelist.Add(BA.ObjectToString(group43.Get(index43)));
                    }
                }
                // The comparison yields a map from name to a code. Only codes "1" and "2" are
                // collected, into two separate comma-joined strings, and an uninitialized result
                // logs nothing for this parameter.
                anywheresoftware.b4a.objects.collections.Map _returnedcompare = util._listcompare(_mypar._referencedby,_referencelist);
                String _referencedby = "";
                String _referencedby_three = "";
                if (_returnedcompare.IsInitialized()) { 
                    final anywheresoftware.b4a.BA.IterableList group52 = _returnedcompare.Keys();
                    final int groupLen52 = group52.getSize();
                    for (int index52 = 0; index52 < groupLen52;index52++){
                        String _k = BA.ObjectToString(group52.Get(index52));
                        String _comparevalue = BA.ObjectToString(_returnedcompare.Get(_k));
                        if (_comparevalue.equals("1")) { 
                            _referencedby_three = _referencedby_three+_k+",";
                        }else if(_comparevalue.equals("2")) {
                            _referencedby = _referencedby+_k+",";
                        }
                    }
                }
                // Trims the final separator, for example "P_3,P_7," becomes "P_3,P_7".
                if (_referencedby.endsWith(",")) { 
                    _referencedby = _referencedby.substring(0,_referencedby.length()-1);}
                if (_referencedby_three.endsWith(",")) { 
                    _referencedby_three = _referencedby_three.substring(0,_referencedby_three.length()-1);}
                // The header line is printed only when at least one of the two strings has names.
                if ((_referencedby).equals("") == false || (_referencedby_three).equals("") == false) { 
                    __c.LogImpl("110289225","-----------"+_mypar._pnumber+":",0);}
                if ((_referencedby).equals("") == false) { 
                    // Code "2" names are printed inside referencedby tags; code "1" names are
                    // printed bare, in a different log colour.
                    __c.LogImpl("110289228","<referencedby>"+_referencedby+"</referencedby>",-16414464);}
                if ((_referencedby_three).equals("") == false) { 
                    __c.LogImpl("110289229",_referencedby_three,-3670007);}
            }
        }
        __c.LogImpl("110289260","************DONE************",0);
        return "";
    }
    /**
     * Returns one fresh parameter per entry of _parametri, in the same order, carrying only the
     * five value fields. Every other field stays as a new parameter holds it, so a copy can only
     * be matched to its original by position.
     */
    public anywheresoftware.b4a.objects.collections.List  _getparametrilistcheapcopy() throws Exception{
        anywheresoftware.b4a.objects.collections.List _returnplist = new anywheresoftware.b4a.objects.collections.List();
        _returnplist.Initialize();
        {
            final int limit5 = (int) (_parametri.getSize()-1);
            for (int index5 = 0; index5 <= limit5;index5++){
                parameter _par = (parameter)(_parametri.Get(index5));
                // only the value fields are copied
                parameter _copy = new parameter();
                _copy._value_bytes = _par._value_bytes;
                _copy._value_decoded = _par._value_decoded;
                _copy._value_hasbeenset = _par._value_hasbeenset;
                _copy._value_hasbeenmodified = _par._value_hasbeenmodified;
                _copy._value_new = _par._value_new;
                _returnplist.Add(_copy);
            }
        }
        return _returnplist;
    }
    /**
     * Returns the names of parameters whose minimum, maximum, decimals, hide or readonly text
     * contains the given name, in _parametri order. It is a plain substring test on those five
     * fields, and the parameter itself is included when its own fields mention its name.
     */
    public anywheresoftware.b4a.objects.collections.List  _whotalksaboutme(String _parnumber) throws Exception{
        anywheresoftware.b4a.objects.collections.List _returnplist = new anywheresoftware.b4a.objects.collections.List();
        _returnplist.Initialize();
        {
            final int limit6 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit6; _i++) {
                parameter _par = (parameter)(_parametri.Get(_i));
                if (_par._minimum.contains(_parnumber) || _par._maximum.contains(_parnumber) || _par._pdecimals.contains(_parnumber) || _par._hide.contains(_parnumber) || _par._readonly.contains(_parnumber)) { 
                    _returnplist.Add(_par._pnumber);}
            }
        }
        return _returnplist;
    }
    /**
     * Fills blank parameter defaults from a tab-separated defaults file chosen by the device ids.
     * It returns true when the file has more than one row, even if no row matched a parameter, and
     * false when the file is missing, unreadable or holds only its header.
     */
    public boolean  _atr_loaddefaultsintomemory() throws Exception{
        anywheresoftware.b4a.objects.collections.List _mylist1 = new anywheresoftware.b4a.objects.collections.List();
        // Example: main id 650 and sub id 2 give "defaults_650_2.atr", read from
        // main._defaultsfilepath.
        String _filename = "defaults"+"_"+BA.NumberToString(_main_id)+"_"+BA.NumberToString(_sub_id)+".atr";
        try {
            _mylist1 = __c.File.ReadList(main._defaultsfilepath,_filename);
        } 
        catch (Exception e20) {
            // A read failure is logged and leaves _mylist1 uninitialized, so the method returns
            // false below instead of throwing.
            ba.setLastException(e20);
            __c.LogImpl("110027015",BA.ObjectToString(__c.LastException(ba)),0);
        }
        // the first row is the device header
        if (_mylist1.IsInitialized() && _mylist1.getSize()>1) { 
            final int limit21 = (int) (_mylist1.getSize()-1);
            for (int _i = 1; _i <= limit21; _i++) {
                String _rowvalue = BA.ObjectToString(_mylist1.Get(_i));
                // Strips carriage returns, because rows may end with one as _atr_exportbackup
                // writes them, then splits on tabs. Rows with fewer than two columns, or with no
                // underscore in the first column, are skipped.
                _rowvalue = _rowvalue.replace(BA.ObjectToString(__c.Chr(13)),"");
                String[] _splitedrow = __c.Regex.Split("\t",_rowvalue);
                if (_splitedrow.length>1 && _splitedrow[0].contains("_")) { 
                    // Before the lookup, the name goes through util._updateparnumber with an
                    // argument of 1. The export below writes P_ indices one lower than the
                    // device's.
                    String _par_numb = util._updateparnumber(_splitedrow[0].trim(),1);
                    String _par_val = _splitedrow[1];
                    parameter _currentpar = _findparameter(_par_numb);
                    // Only blank defaults are filled, so a default already given by the XML
                    // definition takes precedence over the file.
                    if (_currentpar.IsInitialized() && _currentpar._default.trim().equals("")) { 
                        _currentpar._default = _par_val;
                    }
                }
            }
            return __c.True;
        }
        return __c.False;
    }
    /**
     * Builds backup text as a list of rows: a device header, P_ rows numbered from 0, SP_ rows, L_
     * rows, then table sections for main ids 650 and 651. Each value is the pending new value when
     * the parameter was modified, otherwise its decoded value. Parameter rows end with a carriage
     * return, while table marker rows do not.
     */
    public anywheresoftware.b4a.objects.collections.List  _atr_exportbackup() throws Exception{
        anywheresoftware.b4a.objects.collections.List _myexportlist = new anywheresoftware.b4a.objects.collections.List();
        _myexportlist.Initialize();
        _myexportlist.Add("Device ="+"\t"+_atrname+BA.ObjectToString(__c.Chr(13)));
        int _ultimo = 0;
        // With no _last_atr_parname, the row count comes from the loaded parameters; names whose
        // suffix is not numeric, such as "P_x", are ignored.
        if (_last_atr_parname.equals("")) { 
            // highest numeric P_ index among the loaded parameters
            final int limit12 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit12; _i++) {
                parameter _par = (parameter)(_parametri.Get(_i));
                if (_par._pnumber.startsWith("P_")) { 
                    String _parindex = _par._pnumber.substring(2);
                    if (__c.IsNumber(_parindex) && Double.parseDouble(_parindex)>_ultimo) { 
                        _ultimo = (int) (Double.parseDouble(_parindex));
                    }
                }
            }
        }else {
            // A numeric _last_atr_parname sets the count directly; for example "120" exports rows
            // P_0 through P_119.
            _ultimo = (int) (Double.parseDouble(_last_atr_parname));
        }
        // backup files number parameters from 0, the device from 1
        {
            final int limit24 = _ultimo;
            // Every index from 1 to _ultimo produces a row, even when P_i is absent. With P_1, P_2
            // and P_5 loaded and no _last_atr_parname, rows P_0 to P_4 are written, and P_2 and
            // P_3 carry 0.
            for (int _i = 1; _i <= limit24; _i++) {
                parameter _refpar = _findparameter("P_"+BA.NumberToString(_i));
                if (_refpar.IsInitialized() && _refpar._pnumber.startsWith("P_")) { 
                    String _outval;
                    if (_refpar._value_hasbeenmodified) { 
                        _outval = _refpar._value_new;
                    }else {
                        _outval = _refpar._value_decoded;
                    }
                    _myexportlist.Add("P_"+BA.NumberToString(_i-1)+"\t"+_outval+BA.ObjectToString(__c.Chr(13)));
                }else {
                    _myexportlist.Add("P_"+BA.NumberToString(_i-1)+"\t"+BA.NumberToString(0)+BA.ObjectToString(__c.Chr(13)));
                }
            }
        }
        // Runs over indices 0 through _n_setpoints inclusive and writes only setpoints that exist,
        // keeping their own index with no shift.
        if (_n_setpoints>0) { 
            final int limit32 = _n_setpoints;
            for (int _i = 0; _i <= limit32; _i++) {
                parameter _refpar = _findparameter("SP_"+BA.NumberToString(_i));
                if (_refpar.IsInitialized() && _refpar._pnumber.startsWith("SP_")) { 
                    String _outval;
                    if (_refpar._value_hasbeenmodified) { 
                        _outval = _refpar._value_new;
                    }else {
                        _outval = _refpar._value_decoded;
                    }
                    _myexportlist.Add("SP_"+BA.NumberToString(_i)+"\t"+_outval+BA.ObjectToString(__c.Chr(13)));
                }
            }
        }
        {
            // All L_ parameters are written in list order under their own names, with no
            // renumbering.
            final int limit47 = (int) (_parametri.getSize()-1);
            for (int _i = 0; _i <= limit47; _i++) {
                parameter _par = (parameter)(_parametri.Get(_i));
                if (_par._pnumber.startsWith("L_")) { 
                    String _outval;
                    if (_par._value_hasbeenmodified) { 
                        _outval = _par._value_new;
                    }else {
                        _outval = _par._value_decoded;
                    }
                    _myexportlist.Add(_par._pnumber+"\t"+_outval+BA.ObjectToString(__c.Chr(13)));
                }
            }
        }
        // The "[TABLES]" marker is added only when at least one table has rows. Each non-empty
        // table is wrapped in START and END markers, which _atr_importbackup later cuts on.
        if (_main_id==650) { 
            anywheresoftware.b4a.objects.collections.List _itable1 = main._tabella_input_cnv520_21ad_pnetrtu._backup_export_listval();
            anywheresoftware.b4a.objects.collections.List _otable1 = main._tabella_output_cnv520_21ad_pnetrtu._backup_export_listval();
            if ((_itable1.IsInitialized() && _itable1.getSize()>0) || (_otable1.IsInitialized() && _otable1.getSize()>0)) { 
                _myexportlist.Add("");
                _myexportlist.Add("[TABLES]");
            }
            if (_itable1.IsInitialized() && _itable1.getSize()>0) { 
                _myexportlist.Add("[TABLE INPUT START]");
                _myexportlist.AddAll(_itable1);
                _myexportlist.Add("[TABLE INPUT END]");
                _myexportlist.Add("");
            }
            if (_otable1.IsInitialized() && _otable1.getSize()>0) { 
                _myexportlist.Add("[TABLE OUTPUT START]");
                _myexportlist.AddAll(_otable1);
                _myexportlist.Add("[TABLE OUTPUT END]");
            }
        }else if(_main_id==651) {
            anywheresoftware.b4a.objects.collections.List _itable1 = main._tabella_omni_cnv520_21ad_tcpsl._backup_export_listval();
            if (_itable1.IsInitialized() && _itable1.getSize()>0) { 
                _myexportlist.Add("");
                _myexportlist.Add("[TABLES]");
            }
            if (_itable1.IsInitialized() && _itable1.getSize()>0) { 
                _myexportlist.Add("[TABLE START]");
                _myexportlist.AddAll(_itable1);
                _myexportlist.Add("[TABLE END]");
                _myexportlist.Add("");
            }
        }
        return _myexportlist;
    }
    /**
     * Starts the resumable import and returns its wrapper. The state machine has no wait points,
     * so this first resume runs the whole import before the wrapper is returned. The completion
     * value is true on success, or false when the file cannot be read or has at most one row.
     */
    public Common.ResumableSubWrapper _atr_importbackup(String _filetoimport,String _directory) throws Exception{
        ResumableSub_ATR_ImportBackup rsub = new ResumableSub_ATR_ImportBackup(this,_filetoimport,_directory);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }
    /**
     * State machine for the import. Each case is one step, state holds the next step, and
     * catchState is where an exception jumps. That is 5 while the file is being read; elsewhere it
     * is 0, which rethrows. Fields keep the locals alive between steps, and _i is reused as the
     * counter of every loop.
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
        int _i = 0;
        String _row = "";
        String[] _splits = null;
        String _par_numb = "";
        String _par_val = "";
        parameter _mypar = null;
        anywheresoftware.b4a.objects.collections.List _tableinputvalues = null;
        anywheresoftware.b4a.objects.collections.List _tableoutputvalues = null;
        anywheresoftware.b4a.objects.collections.List _tableomnivalues = null;
        /**
         * Step and limit pairs hold the bounds of the four loops: the main row loop and one
         * logging loop per table block.
         */
        int step10;
        int limit10;
        int step35;
        int limit35;
        int step44;
        int limit44;
        int step55;
        int limit55;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
        while (true) {
            try {
            while (true) {
            switch (state) {
case -1:
// Terminal state; completes without a value.
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_listtoimport = new anywheresoftware.b4a.objects.collections.List();
// index of the "[TABLES]" row, -1 if the backup has no tables
_tablesstart = (int) (-1);
continue;

case 1:
// Entering the try block: catchState 5 sends any exception raised while reading the file to case
// 5.
this.state = 6;
this.catchState = 5;
this.state = 3;
continue;

case 3:
this.state = 6;
this.catchState = 5;
_listtoimport = new anywheresoftware.b4a.objects.collections.List();
_listtoimport = parent.__c.File.ReadList(_directory,_filetoimport);
continue;

// Read failure: the exception is logged and the sub completes with false.
case 5:
this.state = 6;
this.catchState = 0;
parent.__c.LogImpl("110158087",BA.ObjectToString(parent.__c.LastException(ba)),0);
parent.__c.ReturnFromResumableSub(this, false);
return;

// Leaving the try block resets catchState, so later exceptions escape. A list holding only the
// header, or nothing, completes with false.
case 6:
this.state = 11;
this.catchState = 0;
if (_listtoimport.IsInitialized() && _listtoimport.getSize()>1) {
continue;
}
this.state = 8;
continue;

case 8:
this.state = 11;
parent.__c.ReturnFromResumableSub(this, false);
return;

case 11:
this.state = 12;
continue;

case 12:
// Row loop from 1, skipping the device header, to the last row. Case 62 tests the bound and case
// 63 advances _i.
this.state = 27;
step10 = 1;
limit10 = (int) (_listtoimport.getSize()-1);
_i = (int) (1) ;
this.state = 62;
continue;

case 14:
this.state = 15;
_row = BA.ObjectToString(_listtoimport.Get(_i));
continue;

case 15:
this.state = 18;
// Reaching "[TABLES]" records its row index and exits the row loop straight to case 27, so rows
// after the marker are never read as parameters.
if (_row.contains("[TABLES]")) { 
this.state = 17;
}
continue;

case 17:
this.state = 18;
_tablesstart = _i;
this.state = 27;
continue;

case 18:
this.state = 19;
// Carriage returns written by the export are removed before splitting on tabs.
_row = _row.replace(BA.ObjectToString(parent.__c.Chr(13)),"");
_splits = parent.__c.Regex.Split("\t",_row);
continue;

case 19:
this.state = 26;
// Rows need at least two columns and an underscore in the name; blank lines and markers fail this
// test.
if (_splits.length>1 && _splits[0].contains("_")) { 
this.state = 21;
}
continue;

case 21:
this.state = 22;
// The name is shifted with util._updateparnumber(…, 1), just as _atr_loaddefaultsintomemory does.
// Names with no matching parameter are skipped in case 22.
_par_numb = util._updateparnumber(_splits[0].trim(),(int) (1));
_par_val = _splits[1];
_mypar = parent._findparameter(_par_numb);
continue;

case 22:
this.state = 25;
if (_mypar.IsInitialized()) { 
this.state = 24;
}
continue;

case 24:
this.state = 25;
// The value is stored both as decoded text and as bytes from _valueencode, and marked as set;
// _value_hasbeenmodified is left untouched.
_mypar._value_hasbeenset = parent.__c.True;
_mypar._value_decoded = _par_val;
_mypar._value_bytes = _mypar._valueencode(_par_val);
continue;

case 25:
this.state = 26;
continue;

case 26:
this.state = 63;
continue;

case 27:
this.state = 28;
// Runs once after the parameter rows, whether the loop ended normally or at the marker, so
// out-of-range spinner values from the file are converted before tables are handled.
parent._spinners_checkboundaries();
continue;

case 28:
this.state = 61;
// Without a "[TABLES]" row, the import finishes here with true.
if (_tablesstart!=-1) { 
this.state = 30;
}
continue;

case 30:
this.state = 31;
continue;

case 31:
this.state = 60;
// Only main ids 650 and 651 import tables; any other id skips to case 60 and finishes with true.
if (parent._main_id==650) { 
this.state = 33;
continue;
}
if (parent._main_id==651) { 
this.state = 51;
}
continue;

case 33:
this.state = 34;
// The device tables are reset through main before loading, then the block between the input
// markers is cut from the whole file.
main._remotedevice_cnv520_tables_initialize();
_tableinputvalues = new anywheresoftware.b4a.objects.collections.List();
_tableinputvalues = util._listcut_strings(_listtoimport,"[TABLE INPUT START]","[TABLE INPUT END]");
continue;

case 34:
this.state = 41;
// When the block is empty, the logging and header removal are skipped, and case 41 still passes
// the empty list to the table import.
if (_tableinputvalues.IsInitialized() && _tableinputvalues.getSize()>0) { 
this.state = 36;
}
continue;

case 36:
this.state = 37;
continue;

case 37:
this.state = 40;
step35 = 1;
limit35 = (int) (_tableinputvalues.getSize()-1);
_i = (int) (0) ;
this.state = 64;
continue;

case 39:
this.state = 65;
// Each row of the block is logged before the header row is dropped.
parent.__c.LogImpl("110158142",BA.ObjectToString(_tableinputvalues.Get(_i)),0);
continue;

case 40:
this.state = 41;
// drop the header row
_tableinputvalues.RemoveAt((int) (0));
continue;

case 41:
this.state = 42;
// The remaining rows go to main's input table. The logged count excludes the dropped header.
main._tabella_input_cnv520_21ad_pnetrtu._backup_import_listval(_tableinputvalues);
main._logger("[TABLE] Input table: successfully imported "+BA.NumberToString(_tableinputvalues.getSize())+" rows");
_tableoutputvalues = new anywheresoftware.b4a.objects.collections.List();
// The output block is cut from the same full file list, independently of where the input block
// ended.
_tableoutputvalues = util._listcut_strings(_listtoimport,"[TABLE OUTPUT START]","[TABLE OUTPUT END]");
continue;

case 42:
this.state = 49;
if (_tableoutputvalues.IsInitialized() && _tableoutputvalues.getSize()>0) { 
this.state = 44;
}
continue;

case 44:
this.state = 45;
continue;

case 45:
this.state = 48;
step44 = 1;
limit44 = (int) (_tableoutputvalues.getSize()-1);
_i = (int) (0) ;
this.state = 66;
continue;

case 47:
this.state = 67;
parent.__c.LogImpl("110158154",BA.ObjectToString(_tableoutputvalues.Get(_i)),0);
continue;

case 48:
this.state = 49;
// Drops the output block's first row, matching the input block.
_tableoutputvalues.RemoveAt((int) (0));
continue;

case 49:
this.state = 60;
main._tabella_output_cnv520_21ad_pnetrtu._backup_import_listval(_tableoutputvalues);
main._logger("[TABLE] Output table: successfully imported "+BA.NumberToString(_tableoutputvalues.getSize())+" rows");
continue;

case 51:
this.state = 52;
main._remotedevice_cnv520_tables_initialize();
_tableomnivalues = new anywheresoftware.b4a.objects.collections.List();
// Id 651 carries a single block between the plain table markers.
_tableomnivalues = util._listcut_strings(_listtoimport,"[TABLE START]","[TABLE END]");
continue;

case 52:
this.state = 59;
if (_tableomnivalues.IsInitialized() && _tableomnivalues.getSize()>0) { 
this.state = 54;
}
continue;

case 54:
this.state = 55;
continue;

case 55:
this.state = 58;
step55 = 1;
limit55 = (int) (_tableomnivalues.getSize()-1);
_i = (int) (0) ;
this.state = 68;
continue;

case 57:
this.state = 69;
parent.__c.LogImpl("110158169",BA.ObjectToString(_tableomnivalues.Get(_i)),0);
continue;

case 58:
this.state = 59;
// Drops the first row of the single block, as for the other two.
_tableomnivalues.RemoveAt((int) (0));
continue;

case 59:
this.state = 60;
main._tabella_omni_cnv520_21ad_tcpsl._backup_import_listval(_tableomnivalues);
main._logger("[TABLE] successfully imported "+BA.NumberToString(_tableomnivalues.getSize())+" rows");
continue;

case 60:
this.state = 61;
continue;

case 61:
this.state = -1;
// Normal end of a successful import: completes with true.
parent.__c.ReturnFromResumableSub(this, true);
return;

case 62:
this.state = 27;
// Loop test: with a positive step it continues while _i <= limit. The negative-step branch never
// applies here, because every step is set to 1.
if (step10 > 0 && _i <= limit10 || step10 < 0 && _i >= limit10) this.state = 14;
continue;

case 63:
this.state = 62;
_i = ((int)(0 + _i + step10)) ;
continue;

case 64:
this.state = 40;
if (step35 > 0 && _i <= limit35 || step35 < 0 && _i >= limit35) this.state = 39;
continue;

case 65:
this.state = 64;
_i = ((int)(0 + _i + step35)) ;
continue;

case 66:
this.state = 48;
if (step44 > 0 && _i <= limit44 || step44 < 0 && _i >= limit44) this.state = 47;
continue;

case 67:
this.state = 66;
_i = ((int)(0 + _i + step44)) ;
continue;

case 68:
this.state = 58;
if (step55 > 0 && _i <= limit55 || step55 < 0 && _i >= limit55) this.state = 57;
continue;

case 69:
this.state = 68;
_i = ((int)(0 + _i + step55)) ;
continue;

default:
continue;
}
}
            }
       catch (Exception e){
			// With catchState 0 the exception escapes resume. Otherwise it is stored as the last
			// exception and execution continues at the catch step.
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			ba.setLastException(e); }
        }
    }
    }
/**
 * Resets every field to its default and creates fresh _x2m, _parametri and _groupmap objects.
 * innerInitialize runs it at the start of each _initialize, so values from an earlier load never
 * carry over into a new one.
 */
public String  _class_globals() throws Exception{
_x2m = new net.bralalix.pixsyslab.xml2map();
_parseddata = new anywheresoftware.b4a.objects.collections.Map();
_parametri = new anywheresoftware.b4a.objects.collections.List();
_groupmap = new anywheresoftware.b4a.objects.collections.Map();
_printinitialization = __c.False;
_firmwarerev = BA.NumberToString(0);
_logger_present = __c.False;
_logoboot_present = __c.False;
_table_present = __c.False;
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
// The NFC lock value starts at 1, not 0.
_nfc_lock_val = (int) (1);
_password_param = "";
_paramblock_littleendian = false;
_last_atr_parname = "";
_dummies = "";
_has_locked_groups = false;
// parameter size in bits
_parameters_lenght = (int) (16);
_string_char_order = "";
_force_defaults = "";
_product_page = "";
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
// These bases are used by _getparoffset unless the definition overrides them. With 16-bit
// parameters and util._getparintnumber returning 1, P_1 maps to 2001 and SP_1 to 1200.
_modbus_offset_parameters = 2001;
_modbus_offset_setpoints = 1200;
_modbus_offset_firmwarerev = 1;
_modbus_max_consecutive_read = (int) (20);
return "";
}
}
