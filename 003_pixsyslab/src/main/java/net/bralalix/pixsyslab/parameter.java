/*
 * Models one device parameter: its settings, its last value read from the device and any edit not
 * yet sent back. `_initialize` must run first: it builds the `BA` context, resets every field
 * through `_class_globals` and then fills the settings from a key/value map, including the spinner
 * option list. `_savembvalue` and `_savebytevalue` store raw bytes, and `_valuedecode` turns them
 * into `_value_decoded` according to `_ptype`, `_uitype` and `_blenght`. `_setnewuivalue` stores
 * an edit in `_value_new`, scaled back to device units, and `_valueencode` turns text into the
 * bytes to send. The `_option_*` methods map spinner values, names and positions, and skip options
 * that `_option_ishidden` reports as hidden.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance is one parameter; the fields below hold both its settings and its value state,
 * shared by all the methods.
 */
public class parameter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Cache of the class's subs, built once on the first instance and then handed to every later
     * instance's `BA`.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates this instance's `BA` context on the first call only, then runs `_class_globals`, so
     * every later call also resets all fields to their defaults.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.parameter", this);
            // Only the first instance of the class pays for loading the sub table; the rest reuse
            // the static copy.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode the globals sub is called by reflection; otherwise it is raised as the
        // `class_globals` event. Either way the fields are reset.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", parameter.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Converts between byte arrays, strings and number arrays in `_valuedecode`, `_valueencode` and
 * `_fixstringcharorder`.
 */
public anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
public anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
public String _pname = "";
public String _pnumber = "";
public String _pgroup = "";
public String _ptype = "";
/**
 * Set from the `offset` key by parsing it as a double and truncating it to an int, so "3.9" gives
 * 3.
 */
public int _offset = 0;
public String _maximum = "";
public String _minimum = "";
public String _default = "";
public String _pdecimals = "";
public String _uidecimals = "";
public String _mask = "";
public String _usedefault = "";
public String _uitype = "";
public String _eng_unit = "";
public String _hide = "";
public String _readonly = "";
/**
 * Holds the comma separated entries of the `referencedby` key. It is filled only when the value
 * contains an underscore.
 */
public anywheresoftware.b4a.objects.collections.List _referencedby = null;
public String _help = "";
public String _trigger_action = "";
public String _trigger_value = "";
public String _trigger_label = "";
public String _trigger_uponreset = "";
public String _trigger_unique_afterwrite = "";
public boolean _iscustom = false;
public int _consecutive_errors_counter = 0;
public String _constraint = "";
public String _visualmods = "";
public String _acronym = "";
public String _bytes4char = "";
public String _terminator = "";
public String _regexpattern = "";
public String _mbaddress = "";
/**
 * Holds one `_option` per spinner entry, in the order given in the map; `_option.index` equals
 * each entry's position here.
 */
public anywheresoftware.b4a.objects.collections.List _optionlist = null;
/**
 * Milliseconds of `DateTime.getNow` at the last `_savebytevalue`; 0 until a value arrives.
 */
public long _value_lastreceivedtimestamp = 0L;
/**
 * Raw bytes of the last value received, without the frame's 3 leading and 2 trailing bytes.
 * `_valuedecode` returns "0" while the array is empty.
 */
public byte[] _value_bytes = null;
/**
 * Text form of `_value_bytes` in device units, before any display scaling.
 */
public String _value_decoded = "";
/**
 * Pending edit in device units, already divided or passed through `_setdecimals` by
 * `_setnewuivalue`. It is cleared by `_resetchanges`.
 */
public String _value_new = "";
/**
 * Bits per data unit, 16 by default and overridden by the `parameters_lenght` key. It sets the
 * word count, the IP layout, the string unit size and the minimum encoded size.
 */
public int _blenght = 0;
/**
 * "block_reverse" swaps characters within each unit and "reverse" flips the whole string; any
 * other text leaves the order as it is.
 */
public String _stringcorder = "";
/**
 * True once a value has been received through `_savebytevalue`; it is never cleared after that.
 */
public boolean _value_hasbeenset = false;
/**
 * True between `_setnewuivalue` and the next `_resetchanges` or received value. While false,
 * `_getmodifiedvalue` returns "" and `_option_getindex` ignores `_value_new`.
 */
public boolean _value_hasbeenmodified = false;
public boolean _writemeanyway = false;
/**
 * Initialized by `_initialize` before the map keys are read.
 */
public anywheresoftware.b4a.objects.collections.Map _value_hystorymap = null;
public boolean _testflag = false;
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
 * One spinner entry, built in `_initialize` from an option map.
 */
public static class _option{
public boolean IsInitialized;
public String NAME;
public String ACRONYM;
public String DESCRIPTION;
public String VALUE_STR;
/**
 * Derived from `VALUE_STR` through `_util._bintodec`; all lookups by value compare against this
 * field.
 */
public int VALUE_INT;
public String HIDEOPT;
/**
 * Position of the option in `_optionlist`, set from the loop counter in `_initialize`.
 */
public int index;
public void Initialize() {
IsInitialized = true;
NAME = "";
ACRONYM = "";
DESCRIPTION = "";
VALUE_STR = "";
VALUE_INT = 0;
HIDEOPT = "";
index = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Default value of every field. `innerInitialize` runs it, so each `_initialize` call starts from
 * these values before applying the map.
 */
public String  _class_globals() throws Exception{
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_pname = "";
_pnumber = "";
_pgroup = "";
_ptype = "";
_offset = 0;
_maximum = "";
_minimum = "";
_default = "";
_pdecimals = "";
_uidecimals = "";
_mask = "";
_usedefault = "";
_uitype = "";
_eng_unit = "";
_hide = "";
_readonly = "";
_referencedby = new anywheresoftware.b4a.objects.collections.List();
// Kept only when the `help` key is absent; a non-blank `help` value replaces it.
_help = "No description available for this parameter";
_trigger_action = "";
_trigger_value = "";
_trigger_label = "";
_trigger_uponreset = "";
_trigger_unique_afterwrite = "";
_iscustom = __c.False;
_consecutive_errors_counter = 0;
_constraint = "";
_visualmods = "";
_acronym = "";
_bytes4char = "";
_terminator = "";
_regexpattern = "";
_mbaddress = "";
_optionlist = new anywheresoftware.b4a.objects.collections.List();
_value_lastreceivedtimestamp = 0L;
_value_bytes = new byte[(int) (0)];
_value_decoded = "";
_value_new = "";
// number of bits per data unit
_blenght = (int) (16);
_stringcorder = "";
_value_hasbeenset = __c.False;
_value_hasbeenmodified = __c.False;
_writemeanyway = __c.False;
_value_hystorymap = new anywheresoftware.b4a.objects.collections.Map();
_testflag = __c.False;
return "";
}
/**
 * Pads the string with zero characters to a whole number of units of `_blenght`/8 characters, then
 * reorders it by `_stringcorder`. Used by both the decode and the encode paths.
 */
public String  _fixstringcharorder(String _thestring) throws Exception{
char[] _strarr;
int _stringlen = 0;
int _si = 0;
String _newstring = "";
// With `_blenght` 16 a unit is 2 characters, so "abc" gets one zero character and becomes 4 long.
_si = (int) (_blenght/(double)8);
// pad with zero chars until the length is a multiple of the unit size
while (_thestring.length()%_si!=0) {
_thestring = _thestring+BA.ObjectToString(__c.Chr((int) (0)));
 }
// Indexing goes through this char array, which holds the padded string.
_strarr = _bc.ToChars(_thestring);
_stringlen = (int) (_thestring.length()/(double)_si);
// For example, "abcd" with 2-character units gives "badc", while "reverse" gives "dcba".
if ((_stringcorder).equals("block_reverse")) { 
// reverse the chars inside each unit
for (int _i = 0; _i <= _stringlen-1; _i++) {
for (int _j = _si-1; _j >= 0; _j--) {
_newstring = _newstring+BA.ObjectToString(_strarr[(int) ((_i*_si)+_j)]);
 }
 }
 }else if ((_stringcorder).equals("reverse")) { 
// Walks the array from the end, reversing every character including the padding, so trailing zero
// characters end up in front.
for (int _i = 0; _i <= _strarr.length-1; _i++) {
_newstring = _newstring+BA.ObjectToString(_strarr[(int) (_strarr.length-_i-1)]);
 }
 }else {
// No reordering, but the padding added above is still kept.
_newstring = _thestring;
 }
return _newstring;
}
/**
 * Returns `_value_decoded` scaled for display. The scaling is a multiplier when `_pdecimals` reads
 * "x<factor>" and `_valueparsing._setdecimals` otherwise, called with False as its last argument.
 */
public String  _getdisplayedvalue() throws Exception{
String _value = "";
String _fake_pdecimals = "";
_value = _value_decoded;
if (_pdecimals.startsWith("x")) { 
// "x<factor>" means the value is scaled by a multiplier
_fake_pdecimals = _pdecimals.substring((int) (1));
// Scales only when both parts are numeric; "x10" with a decoded "25" shows "250", and any
// non-numeric text is returned unchanged.
if (__c.IsNumber(_fake_pdecimals) && __c.IsNumber(_value)) { 
_value = BA.NumberToString(Double.parseDouble(_value)*Double.parseDouble(_fake_pdecimals));
 }}else 
{
// An empty `_pdecimals` shows the decoded text as it is.
if ((_pdecimals).equals("")) { 
 }else {
_value = _valueparsing._setdecimals(_value,_pdecimals,_ptype,__c.False);
 }}
return _value;
}
/**
 * Same scaling as `_getdisplayedvalue`, applied to the pending `_value_new` instead of the decoded
 * value.
 */
public String  _getmodifiedvalue() throws Exception{
String _mytype = "";
String _mydecimals = "";
String _value = "";
String _fake_pdecimals = "";
// With no pending edit the result is "", so callers can tell "no edit" from an edited value.
if (_value_hasbeenmodified) { 
_mydecimals = _pdecimals;
_mytype = _ptype;
_value = _value_new;
if (_pdecimals.startsWith("x")) { 
_fake_pdecimals = _pdecimals.substring((int) (1));
if (__c.IsNumber(_fake_pdecimals) && __c.IsNumber(_value)) { 
_value = BA.NumberToString(Double.parseDouble(_value)*Double.parseDouble(_fake_pdecimals));
 }}else 
{
if ((_pdecimals).equals("")) { 
 }else {
_value = _valueparsing._setdecimals(_value,_mydecimals,_mytype,__c.False);
 }}
return _value;
 }else {
return "";
 }
}
/**
 * Returns how many 16-bit words the value takes, from its type, or its string size, and
 * `_blenght`.
 */
public int  _getparwordssize() throws Exception{
String _mytype = "";
int _s = 0;
int _sm = 0;
_mytype = _ptype;
// Types containing "_" are resolved through `_valueparsing._arytparser` before the match below.
if (_ptype.contains("_")) { 
_mytype = _valueparsing._arytparser(_ptype);
 };
// An `ip` or `ipstring` `uitype` overrides `_ptype`, so the IP rule is used whatever the stored
// type.
if (_uitype.toLowerCase().equals("ip") || _uitype.toLowerCase().equals("ipstring")) { 
_mytype = "ip";
 };
// number of 16 bit words used by the parameter
switch (BA.switchObjectToInt(_mytype,"String","STRING","string","UTF-8","UTF8","UTF 8","utf8","utf-8","utf 8","UTF-16","UTF16","UTF 16","utf16","utf-16","utf 16","Int","INT","int","UINT","Uint","uint","UInt","UINT8","IPSTRING","ipstring","IP","ip","Float","FLOAT","float","Short","SHORT","short","UShort","USHORT","ushort","Long","LONG","long","Double","DOUBLE","double","UByte","UBYTE","Ubyte","ubyte","Byte","BYTE","byte","SBYTE","sbyte","SByte","Hex","HEX","hex")) {
// For strings the size is `bytes4char` times `maximum` bytes, rounded up to whole words: 1 byte
// per char with a maximum of 11 gives 11/2=5 with remainder 1, so 6 words.
case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8:
case 9: case 10: case 11: case 12: case 13: case 14: {
if ((_bytes4char).equals("") == false && (_maximum).equals("") == false) { 
_s = (int) (((double)(Double.parseDouble(_bytes4char))*(double)(Double.parseDouble(_maximum)))/(double)2);
_sm = (int) (((double)(Double.parseDouble(_bytes4char))*(double)(Double.parseDouble(_maximum)))%2);
if (_sm>0) { 
_s = (int) (_s+1);};
 }else {
// Without both `bytes4char` and `maximum`, the size falls back to `_blenght`/16 words, at least 1.
if (_blenght>16) { 
_s = (int) (_blenght/(double)16);}
else {
_s = (int) (1);};
 };
 break; }
// Int types take 2 words.
case 15: case 16: case 17:
case 18: case 19: case 20: case 21: {
_s = (int) (2);
 break; }
// UINT8 takes `_blenght`/16 words, at least 1.
case 22: {
if (_blenght>16) { 
_s = (int) (_blenght/(double)16);}
else {
_s = (int) (1);};
 break; }
// Four units of `_blenght` bits: 8 bits gives 4 bytes, so 2 words; 32 bits gives 16 bytes, so 8
// words; any other width gives 8 bytes, so 4 words.
case 23: case 24: case 25: case 26: {
if (_blenght==8) { 
_s = (int) (2);
 }else if(_blenght==32) { 
_s = (int) (8);
 }else {
_s = (int) (4);
 };
 break; }
case 27: case 28: case 29: {
_s = (int) (2);
 break; }
// Short and UShort take 1 word.
case 30: case 31: case 32:
case 33: case 34: case 35: {
_s = (int) (1);
 break; }
// Long and Double take 4 words.
case 36: case 37: case 38: case 39: case 40: case 41: {
_s = (int) (4);
 break; }
// Byte and Hex types and unknown type names take `_blenght`/16 words, at least 1.
default: {
if (_blenght>16) { 
_s = (int) (_blenght/(double)16);}
else {
_s = (int) (1);};
 break; }
}
;
return (int) (_s);
}
/**
 * Fills the settings from `_parm`, one key at a time. Keys that do not match the list are ignored,
 * so a misspelled key leaves its default in place.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _parm) throws Exception{
// Must come first: this call resets all fields, and anything set before it would be lost.
innerInitialize(_ba);
String _key = "";
String _value = "";
String[] _parname;
_value_hystorymap.Initialize();
final anywheresoftware.b4a.BA.IterableList group36 = _parm.Keys();
final int groupLen36 = group36.getSize();
for (int index36 = 0; index36 < groupLen36;index36++){
_key = BA.ObjectToString(group36.Get(index36));
// The value is read with the untrimmed key; only the key used to choose the case is trimmed.
_value = BA.ObjectToString(_parm.Get((Object)(_key)));
_key = _key.trim();
switch (BA.switchObjectToInt(_key,"pname","pnumber","pgroup","ptype","pdecimals","uidecimals","offset","max","min","default","usedef","uitype","eng_unit","Bytes4Char","hide","readonly","referencedby","help","parameters_lenght","string_char_order","constraint","visualmods","terminator","regex","mbaddress","trigger_action","triggeraction","trigger","trigger_value","trigger_label","trigger_uponreset","spinner","trigger_unique_afterwrite")) {
case 0:
 // The split applies only when the value contains "/dig" and there is no separate `acronym` key.
 if (_value.contains("/dig") && _parm.ContainsKey((Object)("acronym"))==__c.False){
// "<acronym>/dig<name>" carries both the acronym and the name
_parname = __c.Regex.Split("/dig",_value);
for (int _l = 0; _l <= _parname.length-1; _l++) {
_parname[_l] = _parname[_l].replace("/dig","");
_parname[_l] = _parname[_l].replace("/n","");
 }
// "SP/digSetpoint" splits into "SP" and "Setpoint", so `_acronym` is "SP" and `_pname` is
// "Setpoint", with any "/n" removed from both.
_pname = _parname[(int) (1)];
_acronym = _parname[(int) (0)];
 }else {
_pname = _value;
 }
 break;
case 1:
_pnumber = _value;
 break;
case 2:
_pgroup = _value;
 break;
case 3:
_ptype = _value;
 break;
case 4:
_pdecimals = _value;
 break;
case 5:
_uidecimals = _value;
 break;
case 6:
// Parsed as a double, so a non-numeric offset throws here and stops the whole initialization.
_offset = (int)(Double.parseDouble(_value));
 break;
case 7:
_maximum = _value;
 break;
case 8:
_minimum = _value;
 break;
case 9:
// Only the part before the first "/" is kept, so "10/20" stores "10".
if (_value.contains("/")) { 
String[] _defpars = __c.Regex.Split("/",_value);
if (_defpars.length>0) { 
_value = _defpars[(int) (0)];
 };
 };
_default = _value;
 break;
case 10:
_usedefault = _value;
 break;
case 11:
_uitype = _value;
 break;
case 12:
_eng_unit = _value;
 break;
case 13:
_bytes4char = _value;
 break;
case 14:
_hide = _value;
 break;
case 15:
_readonly = _value;
 break;
case 16:
// Shows a warning when the list already holds entries before this key is read.
if (_referencedby.IsInitialized() && _referencedby.getSize()>0) { 
_main._xui.MsgboxAsync(ba,"REFERENCE configuration error on par "+_pnumber,"Warning");
 };
// Values without an underscore leave the list empty.
if (_value.contains("_")) { 
_referencedby.Initialize2(__c.ArrayToList(__c.Regex.Split(",",_value)));
 };
 break;
case 17:
// A blank `help` keeps the default text and adds only an empty line to it.
if (_value.trim().equals("")==__c.False) { 
_help = "";};
// "/n" marks line breaks and "/dig" is dropped. "Line one/nLine two" becomes the two trimmed
// lines, each followed by `__c.CRLF`.
_parname = __c.Regex.Split("/n",_value.replace("/dig",""));
for (int _l = 0; _l <= _parname.length-1; _l++) {
_help = _help+_parname[_l].trim()+__c.CRLF;
 }
 break;
case 18:
// Parsed as a double and truncated; this must be in the map for any width other than 16.
_blenght = (int)(Double.parseDouble(_value));
 break;
case 19:
// Reads the value again with the exact key, so a padded key still finds the stored value.
_stringcorder = BA.ObjectToString(_parm.Get((Object)("string_char_order")));
 break;
case 20:
_constraint = _value;
 break;
case 21:
_visualmods = _value;
 break;
case 22:
_terminator = _value;
 break;
case 23:
_regexpattern = _value;
 break;
case 24:
_mbaddress = _value;
 break;
// Three key spellings all fill `_trigger_action`.
case 25: case 26: case 27:
_trigger_action = _value;
 break;
case 28:
_trigger_value = _value;
 break;
case 29:
_trigger_label = _value;
 break;
case 30:
_trigger_uponreset = _value;
 break;
case 31: {
// Starts a new list, so only the last spinner definition read is kept.
_optionlist.Initialize();
// The `spinner` value must be a map whose `option` entry is a list of maps, one per option.
Map _colspinner = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_parm.Get((Object)("spinner"))));
List _optionsitemlist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(_colspinner.Get((Object)("option"))));
new Map().Initialize();
for (int _l = 0; _l <= _optionsitemlist.getSize()-1; _l++) {
Map _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_optionsitemlist.Get(_l)));
_option _moption = new _option();
_moption.Initialize();
// position in the list, used as ordinal index
_moption.index = _l;
String _s = BA.ObjectToString(_m.Get((Object)("name")));
// Names with "/dig" or "n" are first split by `_splitoption` into name, acronym and description.
if (_s.contains("/dig") || _s.contains("n")) { 
_m = _splitoption(_m);};
final anywheresoftware.b4a.BA.IterableList _keys = _m.Keys();
final int _keyslen = _keys.getSize();
// Only the five known keys are copied into the option; other keys in the option map are ignored.
for (int _n = 0; _n < _keyslen; _n++) {
_s = BA.ObjectToString(_keys.Get(_n));
switch (BA.switchObjectToInt(_s,"name","value","hideopt","acronym","description")) {
case 0:
_moption.NAME = BA.ObjectToString(_m.Get((Object)(_s)));
 break;
case 1:
_moption.VALUE_STR = BA.ObjectToString(_m.Get((Object)(_s)));
// Both forms are kept: `VALUE_STR` for `_option_getindex` by string and `VALUE_INT` for all
// lookups by value.
_moption.VALUE_INT = _util._bintodec(_moption.VALUE_STR);
 break;
case 2:
_moption.HIDEOPT = BA.ObjectToString(_m.Get((Object)(_s)));
 break;
case 3:
_moption.ACRONYM = BA.ObjectToString(_m.Get((Object)(_s)));
 break;
case 4:
_moption.DESCRIPTION = BA.ObjectToString(_m.Get((Object)(_s)));
 break;
}
;
 }
_optionlist.Add((Object)(_moption));
 }
 break; }
case 32:
_trigger_unique_afterwrite = _value;
 break;
}
}
return "";
}
/**
 * Matches only the string and UTF type names, ignoring case. A `_ptype` with "_" is not resolved
 * here, unlike in the size and codec methods.
 */
public boolean  _isstringtype() throws Exception{
if (_ptype.toLowerCase().equals("string") || _ptype.toLowerCase().equals("utf8") || _ptype.toLowerCase().equals("utf-8") || _ptype.toLowerCase().equals("utf 8") || _ptype.toLowerCase().equals("utf16") || _ptype.toLowerCase().equals("utf-16") || _ptype.toLowerCase().equals("utf 16")) { 
return __c.True;
 }else {
return __c.False;
 }
}
/**
 * Returns the position of the option that matches, or -1. With a non-empty `_optionstring` it
 * matches `VALUE_STR`; with an empty one it matches the current or pending value.
 */
public int  _option_getindex(String _optionstring,boolean _getfromnewvalue) throws Exception{
_option _opt;
String _intstr = "";
// A pending value is used only while an edit is active, so a stale `_value_new` is never matched.
if (_value_hasbeenmodified==__c.False) { 
_getfromnewvalue = __c.False;};
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if ((_optionstring).equals("")) { 
// match on the integer value of the option
_intstr = BA.NumberToString(_opt.VALUE_INT);
// The match is on text, so `_value_new` "3" matches `VALUE_INT` 3 but "3.0" does not.
if (_getfromnewvalue && (_intstr).equals(_value_new)) { 
return _opt.index;
 };
if (_getfromnewvalue==__c.False && (_intstr).equals(_value_decoded)) { 
return _opt.index;
 };
 }else {
// The first option whose raw value text matches wins.
if ((_opt.VALUE_STR).equals(_optionstring)) { 
return _opt.index;};
 };
 }
return -1;
}
/**
 * Returns the `VALUE_INT` of the first option named `_optionname`, or -1 when none matches.
 */
public int  _option_getintvaluefromname(String _optionname) throws Exception{
_option _opt;
// An empty name returns the decoded value as an int; a non-numeric `_value_decoded` throws here.
if ((_optionname).equals("")) { 
return (int) (Double.parseDouble(_value_decoded));
 };
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if ((_opt.NAME).equals(_optionname)) { 
return _opt.VALUE_INT;};
 }
return -1;
}
/**
 * For non-spinners this is `maximum` parsed as a number, and empty or non-numeric text throws.
 */
public int  _option_getmax(boolean _includehidden) throws Exception{
int _m = 0;
_option _opt;
if (_uitype.equals("spinner")==__c.False) { 
return (int) (Double.parseDouble(_maximum));
 }else {
// Spinner options with values 0, 3 and 7 (hidden) give 3, or 7 with `_includehidden`. Values at or
// below 0 never raise the result, so a list with none above 0 gives 0.
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if (_opt.VALUE_INT>_m) { 
if (_includehidden || _option_ishidden(_opt)==__c.False) { 
_m = _opt.VALUE_INT;
 };
 };
 }
 };
return _m;
}
/**
 * Smallest option value of a spinner (hidden options only with _includehidden), else minimum.
 */
public int  _option_getmin(boolean _includehidden) throws Exception{
_option _opt;
// Starting from null lets the first eligible option set the minimum even when it is negative; if
// no option qualifies, the result is 0.
Integer _m = null;
if (_uitype.equals("spinner")==__c.False) { 
return (int) (Double.parseDouble(_minimum));
 };
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if ((_m == null || _opt.VALUE_INT<_m) && (_includehidden || _option_ishidden(_opt)==__c.False)) { 
_m = _opt.VALUE_INT;
 };
 }
return _m == null ? 0 : _m;
}
/**
 * Name of the current value, or of the new one when _usenew; _firstmatch as in
 * _option_getnamefromvalue.
 */
public String  _option_getname(boolean _usenew,boolean _firstmatch) throws Exception{
// `_value_new` is used only when `_usenew` is set and it is non-empty; otherwise the decoded value
// is looked up.
if (_firstmatch) { 
return _option_getnamefromvalue(_usenew && !_value_new.equals("") ? _value_new : _value_decoded,__c.True);
 };
// Without first-match, the lookup prefers a visible option when several share the value.
return _usenew ? _option_getname_new() : _option_getname_current();
}
/**
 * Looks up `_value_decoded` among the options; returns "???" when it is not numeric or no option
 * has that value.
 */
public String  _option_getname_current() throws Exception{
_option _opt;
String _s = "";
String _ret = "???";
_s = _value_decoded;
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
// A non-numeric decoded value matches nothing, so the result stays "???".
if (__c.IsNumber(_s)) { 
if (_opt.VALUE_INT==(double)(Double.parseDouble(_s))) { 
// first match is kept unless a later matching option is visible
if ((_ret).equals("???")) { 
_ret = _opt.NAME;
 }else {
if (_option_ishidden(_opt)==__c.False) { 
return _opt.NAME;};
 };
 };
 };
 }
return _ret;
}
/**
 * Same lookup as `_option_getname_current`, but on the pending `_value_new`; it falls back to the
 * current value when nothing is pending.
 */
public String  _option_getname_new() throws Exception{
_option _opt;
String _s = "";
String _ret = "???";
if ((_value_new).equals("")) { 
return _option_getname_current();
 }else {
_s = _value_new;
 };
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
// `_value_new` must be numeric here, since `Double.parseDouble` throws on other text.
if (_opt.VALUE_INT==(double)(Double.parseDouble(_s))) { 
if ((_ret).equals("???")) { 
_ret = _opt.NAME;
 }else {
if (_option_ishidden(_opt)==__c.False) { 
return _opt.NAME;};
 };
 };
 }
return _ret;
}
/**
 * With `_firstmatch` it returns the first option whose `VALUE_INT` text equals `_value`; otherwise
 * the lookup that prefers a visible option is used.
 */
public String  _option_getnamefromvalue(String _value,boolean _firstmatch) throws Exception{
String _ret = "???";
_option _opt;
if (!_firstmatch) { 
return _option_getnamefromvalue2(_value);
 };
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
// Comparison is by exact text: "5" matches the value 5, but "5.0" or " 5" does not.
if (_value.equals(BA.NumberToString(_opt.VALUE_INT))) { 
return _opt.NAME;
 };
 }
return _ret;
}
/**
 * Text-based twin of `_option_getname_current`. Options A(5, hidden) and B(5) give "B", while A(5)
 * and B(5, hidden) give "A".
 */
public String  _option_getnamefromvalue2(String _value) throws Exception{
_option _opt;
String _ret = "???";
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if (_value.equals(BA.NumberToString(_opt.VALUE_INT))) { 
if ((_ret).equals("???")) { 
_ret = _opt.NAME;
 }else {
if (_option_ishidden(_opt)==__c.False) { 
return _opt.NAME;};
 };
 };
 }
return _ret;
}
/**
 * Returns true for any `HIDEOPT` that does not resolve to false; a blank `HIDEOPT` means the
 * option is visible.
 */
public boolean  _option_ishidden(_option _opt) throws Exception{
String _value = "";
if ((_opt.HIDEOPT.trim()).equals("")) { 
return __c.False;
 };
// The text may name something that `_valueparsing._arytparser` resolves; its result is then
// normalized.
_value = _valueparsing._arytparser(_opt.HIDEOPT.trim());
if (_value.equals("TRUE") || _value.equals("1")) { 
_value = "true";};
if (_value.equals("FALSE") || _value.equals("0")) { 
_value = "false";};
// Only "false", "FALSE" or "0" after resolving mean visible, so "False" or any other text hides
// the option.
if (_value.equals("false")==__c.True) { 
return __c.False;
 }else {
return __c.True;
 }
}
/**
 * Returns the value of the option at `_ordinalposition`, or 0 for non-spinners and out-of-range
 * positions, which cannot be told apart from an option whose value is 0.
 */
public int  _option_ordinalindextovalue(int _ordinalposition) throws Exception{
if (_uitype.equals("spinner")==__c.False) { 
return (int) (0);};
_option _opt;
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
// `index` equals list position, so this finds the entry at that position.
if (_opt.index==_ordinalposition) { 
return _opt.VALUE_INT;};
 }
return (int) (0);
}
/**
 * Position of the option holding _value, -1 if none.
 */
public int  _option_valuetoordinalindex(int _value) throws Exception{
_option _opt;
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
// With duplicate values, the first option wins.
if (_opt.VALUE_INT==_value) { 
return _opt.index;};
 }
return -1;
}
/**
 * Files of the mobile app (main._appname_mobile) hold spinner values in another encoding. Level 0:
 * the same; 1: the position among visible options instead of the value; 2: the position in the
 * list instead of the value; 3: as 2, with no option of value 0.
 */
public int  _option_atrgate_parisrisky(int _value) throws Exception{
// Both flags are set from a single pass over all the options.
boolean _haszero = __c.False;
boolean _ordinal = __c.True;
_option _opt;
if (_uitype.equals("spinner")==__c.False) { 
return 0;};
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if (_opt.VALUE_INT==0) { 
_haszero = __c.True;};
// The list is ordinal only when every value equals its position, as in 0, 1, 2.
if (_opt.VALUE_INT!=_opt.index) { 
_ordinal = __c.False;};
 }
// For example, options 1, 2, 3 give level 3, and options 0, 5 give level 2.
if (!_ordinal) { 
return _haszero ? 2 : 3;};
// Options 0, 1 (hidden), 2 with value 2 give visible position 1, not 2, so level 1. Value 0 keeps
// position 0, so level 0.
return _option_atrgate_correctindex_to_buggedone(_value)!=_value ? 1 : 0;
}
/**
 * Position of the option holding _value among the visible options, -1 if none or hidden.
 */
public int  _option_atrgate_correctindex_to_buggedone(int _value) throws Exception{
int _visible = 0;
_option _opt;
// Counts only visible options, so hidden ones before the match shift the result down.
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if (_option_ishidden(_opt)) { 
if (_opt.VALUE_INT==_value) { 
return -1;};
continue;
 };
// Options 0, 1 (hidden), 2 with value 2 return 1.
if (_opt.VALUE_INT==_value) { 
return _visible;};
_visible = _visible+1;
 }
return -1;
}
/**
 * Value of the visible option at position _buggedindex, -1 if none.
 */
public int  _option_atrgate_buggedindex_to_correctone(int _buggedindex) throws Exception{
int _visible = 0;
_option _opt;
// Inverse of the previous method: with options 0, 1 (hidden), 2, position 1 returns 2.
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
if (_option_ishidden(_opt)) { 
continue;};
if (_visible==_buggedindex) { 
return _opt.VALUE_INT;};
_visible = _visible+1;
 }
return -1;
}
/**
 * Writes the main settings and then each option to the log, one line each.
 */
public String  _print() throws Exception{
_option _opt;
String _s = "";
__c.LogImpl("111862017","------------------------PRINT PAR-------------------------",0);
__c.LogImpl("111862018","\t"+"PNAME= "+_pname,0);
__c.LogImpl("111862019","\t"+"PNUMBER= "+_pnumber,0);
__c.LogImpl("111862020","\t"+"PGROUP= "+_pgroup,0);
__c.LogImpl("111862021","\t"+"PTYPE= "+_ptype,0);
__c.LogImpl("111862022","\t"+"OFFSET= "+BA.NumberToString(_offset),0);
__c.LogImpl("111862023","\t"+"MAXIMUM= "+_maximum,0);
__c.LogImpl("111862024","\t"+"MINIMUM= "+_minimum,0);
__c.LogImpl("111862025","\t"+"DEFAULT= "+_default,0);
__c.LogImpl("111862026","\t"+"PDECIMALS= "+_pdecimals,0);
__c.LogImpl("111862027","\t"+"MASK= "+_mask,0);
__c.LogImpl("111862028","\t"+"USEDEFAULT= "+_usedefault,0);
__c.LogImpl("111862029","\t"+"UITYPE= "+_uitype,0);
__c.LogImpl("111862030","\t"+"ENG_UNIT= "+_eng_unit,0);
__c.LogImpl("111862031","\t"+"HIDE= "+_hide,0);
__c.LogImpl("111862032","\t"+"READONLY= "+_readonly,0);
__c.LogImpl("111862033","\t"+"REFERENCEDBY= "+BA.ObjectToString(_referencedby),0);
__c.LogImpl("111862034","\t"+"HELP= "+_help,0);
__c.LogImpl("111862035","\t"+"TRIGGER= "+_trigger_action,0);
__c.LogImpl("111862036","\t"+"CONSTRAINT= "+_constraint,0);
__c.LogImpl("111862037","\t"+"VISUALMODS= "+_visualmods,0);
// The option lines are skipped when the list is empty or uninitialized.
if (_optionlist.IsInitialized() && _optionlist.getSize()>=1) { 
for (int _l = 0; _l <= _optionlist.getSize()-1; _l++) {
_opt = (_option)(_optionlist.Get(_l));
// Each line shows the position, name, raw value and integer value; the hide text is appended only
// when `HIDEOPT` is set.
_s = BA.NumberToString(_opt.index)+" | "+_opt.NAME+" : "+_opt.VALUE_STR+" ["+BA.NumberToString(_opt.VALUE_INT);
if ((_opt.HIDEOPT).equals("")==__c.False) { 
_s = _s+"] hide="+_opt.HIDEOPT;};
__c.LogImpl("111862043",_s,0);
 }
 };
return "";
}
/**
 * Drops the pending edit, so `_getmodifiedvalue` returns "" and the name lookups fall back to the
 * current value.
 */
public String  _resetchanges() throws Exception{
_value_hasbeenmodified = __c.False;
_value_new = "";
return "";
}
/**
 * Stores a new raw value from the device and decodes it straight away, replacing any pending edit
 * state.
 */
public String  _savebytevalue(byte[] _barr) throws Exception{
_value_lastreceivedtimestamp = DateTime.getNow();
_value_hasbeenset = __c.True;
// A value coming from the device clears the modified flag, though `_value_new` keeps its text
// until `_resetchanges`.
_value_hasbeenmodified = __c.False;
// Works on its own array, so later changes to `_barr` do not alter the stored value.
_value_bytes = new byte[_barr.length];
_bc.ArrayCopy((Object)(_barr),(int) (0),(Object)(_value_bytes),(int) (0),_barr.length);
// Decoding runs right after the copy, so `_value_decoded` always matches `_value_bytes` after this
// call.
_value_decoded = _valuedecode(_ptype);
return "";
}
/**
 * Returns false and keeps the old value when `_data` is null or shorter than 6 bytes, so at least
 * one data byte must remain after the trimming.
 */
public boolean  _savembvalue(byte[] _data) throws Exception{
if (_data== null) { 
__c.LogImpl("111010052","Null value received in SaveMBValue",-65536);
return __c.False;
 }else if(_data.length<6) { 
return __c.False;
 }else {
// drop the 3 leading and 2 trailing bytes of the frame
byte[] _barr = new byte[_data.length-5];
// A 7-byte frame keeps bytes 3 and 4, so 2 data bytes go to `_savebytevalue`.
_bc.ArrayCopy((Object)(_data),(int) (3),(Object)(_barr),(int) (0),_data.length-5);
_savebytevalue(_barr);
return __c.True;
 }
}
/**
 * Stores a value typed in the UI as the pending edit, converted back to device units. This is the
 * inverse of the display scaling.
 */
public String  _setnewuivalue(String _value) throws Exception{
String _mytype = "";
String _mydecimals = "";
String _newvalue = "";
String _fake_pdecimals = "";
__c.LogImpl("111272193","SetNewUIValue for "+_pnumber+" = "+_value,0);
// The flag is set even when the text is not numeric; the text is then stored unchanged.
_value_hasbeenmodified = __c.True;
_mydecimals = _pdecimals;
_mytype = _ptype;
_newvalue = _value;
if (_pdecimals.startsWith("x")) { 
_fake_pdecimals = _pdecimals.substring((int) (1));
if (__c.IsNumber(_fake_pdecimals) && __c.IsNumber(_newvalue)) { 
// "x10" with "250" stores "25", undoing the multiply in `_getdisplayedvalue`.
_newvalue = BA.NumberToString(Double.parseDouble(_newvalue)/(double)(Double.parseDouble(_fake_pdecimals)));
 };
 }else {
if ((_pdecimals).equals("")==__c.False) { 
if (__c.IsNumber(_newvalue)) { 
// Passes True as the last argument, where the display path passes False.
_newvalue = _valueparsing._setdecimals(_newvalue,_mydecimals,_mytype,__c.True);
 };
 };
 };
_value_new = _newvalue;
return "";
}
/**
 * Turns an option name such as "line1/nline2" into name and description entries. A part containing
 * "/dig" becomes the acronym instead.
 */
public anywheresoftware.b4a.objects.collections.Map  _splitoption(anywheresoftware.b4a.objects.collections.Map _mp) throws Exception{
// An uninitialized map is returned as it is.
if (_mp.IsInitialized()==__c.False) { 
return _mp;};
String[] _optname;
String _s = "";
String _name = "";
String _description = "";
// "/n" separates name and description lines, "/dig" marks the acronym
_optname = __c.Regex.Split("/n",BA.ObjectToString(_mp.Get((Object)("name"))));
for (int _l = 0; _l <= _optname.length-1; _l++) {
_s = _optname[_l].trim();
if ((_s).equals("")==__c.False) { 
if (_s.contains("/dig")) { 
_mp.Put((Object)("acronym"),(Object)(_s.replace("/dig","")));
 }else {
// The first remaining line becomes the name and the second the description. Any further lines are
// appended to the description, separated by "\n".
if ((_name).equals("")) { 
_name = _s;}
else if((_description).equals("")) { 
_description = _s;}
else {
_description = _description+"\n"+_s;};
 };
 };
 }
// With only an acronym part, the acronym is also used as the name.
if ((_name).equals("")) { 
_name = BA.ObjectToString(_mp.Get((Object)("acronym")));};
_mp.Put((Object)("name"),(Object)(_name));
if ((_description).equals("")==__c.False) { 
_mp.Put((Object)("description"),(Object)(_description));};
return _mp;
}
/**
 * Turns `_value_bytes` into text according to `_pty`, resolving "_" types and an IP `uitype`
 * first.
 */
public String  _valuedecode(String _pty) throws Exception{
String _s = "";
String _mytype = "";
// An empty value decodes to "0", not "".
if (_value_bytes.length==0) { 
return "0";};
_mytype = _pty;
if (_pty.contains("_")) { 
_mytype = _valueparsing._arytparser(_pty);
 };
// Only an `uitype` of exactly "ip" or "ipstring" (any case) selects the IP decoding.
if (_uitype.toLowerCase().equals("ip") || _uitype.toLowerCase().equals("ipstring")) { 
_mytype = "IPSTRING";
 };
switch (BA.switchObjectToInt(_mytype,"String","STRING","string","UTF-8","UTF8","UTF 8","utf8","utf-8","utf 8","UTF-16","UTF16","UTF 16","utf16","utf-16","utf 16","Int","INT","int","UINT","Uint","uint","UInt","UINT8","IPSTRING","Float","FLOAT","float","Short","SHORT","short","UShort","USHORT","ushort","Double","DOUBLE","double","Long","LONG","long","UByte","UBYTE","Ubyte","ubyte","Byte","BYTE","byte","SBYTE","sbyte","SByte","Hex","HEX","hex")) {
// Single-byte strings are read as ISO-8859-1 and then reordered by `_fixstringcharorder`, with any
// trailing zero characters kept.
case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: {
_s = _fixstringcharorder(_bc.StringFromBytes(_value_bytes,"ISO-8859-1"));
 break; }
case 9: case 10: case 11: case 12: case 13: case 14: {
// UTF-16 strings get the same reordering, but in UTF-16 characters.
_s = _fixstringcharorder(_bc.StringFromBytes(_value_bytes,"UTF-16"));
 break; }
// Int types decode the first 4 bytes as an int; any extra bytes are ignored.
case 15: case 16: case 17:
case 18: case 19: case 20: case 21: {
int[] _intarr = _bc.IntsFromBytes(_value_bytes);
if (_intarr.length>0) { 
_s = BA.NumberToString(_intarr[(int) (0)]);}
else {
_s = "";};
 break; }
case 22: {
// Only the first byte is used, read as an unsigned value.
if (_value_bytes.length>0) { 
_s = BA.NumberToString(_value_bytes[(int) (0)] & 0xFF);}
else {
_s = "";};
 break; }
case 23: {
// IP address: four units of blenght bits each
if (_blenght==8) { 
if (_value_bytes.length<4) { 
return "";
 };
_s = BA.NumberToString(_value_bytes[(int) (0)] & 0xFF)+"."+BA.NumberToString(_value_bytes[(int) (1)] & 0xFF)+"."+BA.NumberToString(_value_bytes[(int) (2)] & 0xFF)+"."+BA.NumberToString(_value_bytes[(int) (3)] & 0xFF);
 }else if(_blenght==32) { 
if (_value_bytes.length<16) { 
return "";
 };
int[] _intarr = _bc.IntsFromBytes(_value_bytes);
_s = BA.NumberToString(_intarr[(int) (0)])+"."+BA.NumberToString(_intarr[(int) (1)])+"."+BA.NumberToString(_intarr[(int) (2)])+"."+BA.NumberToString(_intarr[(int) (3)]);
 }else {
if (_value_bytes.length<8) { 
return "";
 };
short[] _shortarr = _bc.ShortsFromBytes(_value_bytes);
_s = BA.NumberToString(_shortarr[(int) (0)])+"."+BA.NumberToString(_shortarr[(int) (1)])+"."+BA.NumberToString(_shortarr[(int) (2)])+"."+BA.NumberToString(_shortarr[(int) (3)]);
 };
 break; }
// Float types decode the first 4 bytes.
case 24: case 25: case 26: {
float[] _floatarr = _bc.FloatsFromBytes(_value_bytes);
if (_floatarr.length>0) { 
_s = BA.NumberToString(_floatarr[(int) (0)]);}
else {
_s = "";};
 break; }
case 27: case 28: case 29: {
short[] _shortarr = _bc.ShortsFromBytes(_value_bytes);
if (_shortarr.length>0) { 
_s = BA.NumberToString(_shortarr[(int) (0)]);}
else {
_s = "";};
 break; }
// UShort reads a signed short and passes it through `_util._shorttoushort`, so the text comes from
// that helper's result.
case 30: case 31: case 32: {
short[] _shortarr = _bc.ShortsFromBytes(_value_bytes);
if (_shortarr.length>0) { 
_s = BA.NumberToString(_shortarr[(int) (0)]);
_s = BA.NumberToString(_util._shorttoushort((short) (int) Double.parseDouble(_s)));}
else {
_s = "";};
 break; }
case 33: case 34: case 35: {
double[] _doublearr = _bc.DoublesFromBytes(_value_bytes);
if (_doublearr.length>0) { 
_s = BA.NumberToString(_doublearr[(int) (0)]);}
else {
_s = "";};
 break; }
case 36: case 37: case 38: {
long[] _longarr = _bc.LongsFromBytes(_value_bytes);
if (_longarr.length>0) { 
_s = BA.NumberToString(_longarr[(int) (0)]);}
else {
_s = "";};
 break; }
// Byte types use the last byte, printed as a Java signed byte, so 0xFF prints "-1".
case 39: case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 48: {
if (_value_bytes.length>0) { 
_s = BA.NumberToString(_value_bytes[(int) (_value_bytes.length-1)]);}
else {
_s = "";};
 break; }
// Hex types return the whole array through `HexFromBytes`.
case 49: case 50: case 51: {
_s = _bc.HexFromBytes(_value_bytes);
 break; }
}
;
return _s;
}
/**
 * Turns `_value` into the bytes to send, according to the resolved type. The result is
 * right-aligned to at least `_blenght`/8 bytes.
 */
public byte[]  _valueencode(String _value) throws Exception{
byte[] _barr = new byte[(int) (0)];
String _mytype = "";
String _s = "";
int _u = 0;
_mytype = _ptype;
// Types with "_" are resolved the same way as in `_valuedecode`.
if (_mytype.contains("_")) { 
_mytype = _valueparsing._arytparser(_mytype);
 };
// Unlike `_valuedecode`, any `uitype` that starts with "ip" selects the IP encoding.
if (_uitype.toLowerCase().startsWith("ip")) { 
_mytype = "IPSTRING";
 };
switch (BA.switchObjectToInt(_mytype,"IPSTRING","String","STRING","string","UTF-8","UTF8","UTF 8","utf8","utf-8","utf 8","UTF-16","UTF16","UTF 16","utf16","utf-16","utf 16","Int","INT","int","UINT","Uint","uint","UInt","Float","FLOAT","float","Short","SHORT","short","UShort","USHORT","ushort","Double","DOUBLE","double","Long","LONG","long","UByte","UBYTE","Ubyte","ubyte","Byte","BYTE","byte","SBYTE","sbyte","SByte","Hex","HEX","hex","UINT8")) {
case 0: {
String[] _p = __c.Regex.Split("\\.",_value);
// An address with fewer than 4 dot-separated parts is logged, and an all-zero buffer of the IP
// size for `_blenght` is returned.
if (_p.length<4) { 
__c.LogImpl("110879000","TIPO IP NON FORMATTATO IN "+_pnumber,-65536);
if (_blenght==32) { 
return new byte[16];};
if (_blenght==16) { 
return new byte[8];};
if (_blenght==8) { 
return new byte[4];};
 };
RandomAccessFile _r = new RandomAccessFile();
if (_blenght==32) { 
_barr = new byte[16];
// `Initialize3` with False writes big-endian into `_barr`, so each part takes 4 bytes at offsets
// 0, 4, 8 and 12.
_r.Initialize3(_barr,__c.False);
_r.WriteInt((int) (Double.parseDouble(_p[(int) (0)])),(long) (0));
_r.WriteInt((int) (Double.parseDouble(_p[(int) (1)])),(long) (4));
_r.WriteInt((int) (Double.parseDouble(_p[(int) (2)])),(long) (8));
_r.WriteInt((int) (Double.parseDouble(_p[(int) (3)])),(long) (12));
 }else if(_blenght==16) { 
_barr = new byte[8];
_r.Initialize3(_barr,__c.False);
_r.WriteShort((short) (int) (Double.parseDouble(_p[(int) (0)])),(long) (0));
_r.WriteShort((short) (int) (Double.parseDouble(_p[(int) (1)])),(long) (2));
_r.WriteShort((short) (int) (Double.parseDouble(_p[(int) (2)])),(long) (4));
_r.WriteShort((short) (int) (Double.parseDouble(_p[(int) (3)])),(long) (6));
 }else if(_blenght==8) { 
_barr = new byte[4];
_r.Initialize3(_barr,__c.False);
_r.WriteByte((byte) (int) (Double.parseDouble(_p[(int) (0)])),(long) (0));
_r.WriteByte((byte) (int) (Double.parseDouble(_p[(int) (1)])),(long) (1));
_r.WriteByte((byte) (int) (Double.parseDouble(_p[(int) (2)])),(long) (2));
_r.WriteByte((byte) (int) (Double.parseDouble(_p[(int) (3)])),(long) (3));
 };
_r.Close();
 break; }
case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: {
// pad with zero chars up to the maximum length
_u = (int) (Double.parseDouble(_maximum)-_value.length()-1);
// The loop adds `maximum` minus length zero characters: "abc" with a maximum of 8 gets 5, so it
// reaches 8.
for (int _j = 0; _j <= _u; _j++) {
_value = _value+BA.ObjectToString(__c.Chr((int) (0)));
 }
_value = _fixstringcharorder(_value);
// Text longer than `maximum` characters, or grown by unit padding, is cut to `maximum` characters.
if (_value.length()>Double.parseDouble(_maximum)) { 
_s = _value.substring((int) (0),(int) (Double.parseDouble(_maximum)));}
else {
_s = _value;};
_barr = _bc.StringToBytes(_s,"ISO-8859-1");
 break; }
case 10: case 11: case 12: case 13: case 14: case 15: {
_u = (int) (Double.parseDouble(_maximum)-_value.length()-1);
for (int _j = 0; _j <= _u; _j++) {
_value = _value+BA.ObjectToString(__c.Chr((int) (0)));
 }
_value = _fixstringcharorder(_value);
if (_value.length()>Double.parseDouble(_maximum)) { 
_s = _value.substring((int) (0),(int) (Double.parseDouble(_maximum)));}
else {
_s = _value;};
byte[] _barrutf = _bc.StringToBytes(_s,"UTF-16");
// Java's UTF-16 encoder puts FE FF in front of the data, so "A" comes out as FE FF 00 41; only 00
// 41 is kept.
if (_barrutf[(int) (0)]==-2 && _barrutf[(int) (1)]==-1) { 
// strip the byte order mark
_barr = new byte[_barrutf.length-2];
_bc.ArrayCopy((Object)(_barrutf),(int) (2),(Object)(_barr),(int) (0),_barr.length);
 }else {
_barr = new byte[_barrutf.length];
_bc.ArrayCopy((Object)(_barrutf),(int) (0),(Object)(_barr),(int) (0),_barrutf.length);
 };
 break; }
case 16: case 17: case 18:
case 19: case 20: case 21: case 22: {
// Empty or non-numeric input is logged and encoded as 0, not rejected.
if (_value.trim().equals("") || __c.IsNumber(_value)==__c.False) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
int[] _intarr = new int[(int) (1)];
// Fractions are truncated toward zero, so "2.9" is encoded as 2.
_intarr[(int) (0)] = (int)(Double.parseDouble(_value));
_barr = _bc.IntsToBytes(_intarr);
 break; }
case 23: case 24: case 25: {
if (_value.trim().equals("") || __c.IsNumber(_value)==__c.False) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
float[] _floatarr = new float[(int) (1)];
_floatarr[(int) (0)] = (float)(Double.parseDouble(_value));
_barr = _bc.FloatsToBytes(_floatarr);
 break; }
case 26: case 27: case 28: {
if (_value.trim().equals("") || __c.IsNumber(_value)==__c.False) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
short[] _shortarr = new short[(int) (1)];
// The value is cast to short, so values outside the signed 16-bit range wrap.
_shortarr[(int) (0)] = (short) (int) (Double.parseDouble(_value));
_barr = _bc.ShortsToBytes(_shortarr);
 break; }
case 29: case 30: case 31: {
if (_value.trim().equals("") || __c.IsNumber(_value)==__c.False) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
short[] _shortarr = new short[(int) (1)];
// UShort values go through `_util._ushorttoshort` before being packed as a short.
_shortarr[(int) (0)] = _util._ushorttoshort((int)(Double.parseDouble(_value)));
_barr = _bc.ShortsToBytes(_shortarr);
 break; }
case 32: case 33: case 34: {
if (_value.trim().equals("") || __c.IsNumber(_value)==__c.False) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
double[] _doublearr = new double[(int) (1)];
_doublearr[(int) (0)] = (double)(Double.parseDouble(_value));
_barr = _bc.DoublesToBytes(_doublearr);
 break; }
case 35: case 36: case 37: {
if (_value.trim().equals("") || __c.IsNumber(_value)==__c.False) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
long[] _longarr = new long[(int) (1)];
_longarr[(int) (0)] = (long)(Double.parseDouble(_value));
_barr = _bc.LongsToBytes(_longarr);
 break; }
case 38: case 39: case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 51: {
if (_value.trim().equals("") || __c.IsNumber(_value)==__c.False) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
// Byte types and UINT8 keep only the low 8 bits of the truncated value, so 300 is sent as 44.
_barr = new byte[]{(byte) (int) (Double.parseDouble(_value))};
 break; }
case 48: case 49: case 50: {
if (_value.trim().equals("")) { 
_main._logger("BAD value on "+_pnumber+", defaulting to 0.");
_value = BA.NumberToString(0);
 };
// Hex text is converted as it is, without the numeric check used by the other types.
_barr = _bc.HexToBytes(_value);
 break; }
}
;
// right-align short results in a buffer of blenght bits
int _fb = (int) (_blenght/(double)8);
// With `_blenght` 32, a 2-byte short becomes 4 bytes: 00 00 followed by the short. Results already
// long enough are returned unchanged.
if (_fb>_barr.length) { 
byte[] _iarr = new byte[_fb];
_bc.ArrayCopy((Object)(_barr),(int) (0),(Object)(_iarr),_fb-_barr.length,_barr.length);
return _iarr;
 };
return _barr;
}
/**
 * Stores the sender and returns `SubNotFound` for every name, so no sub is dispatched by this
 * method.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
