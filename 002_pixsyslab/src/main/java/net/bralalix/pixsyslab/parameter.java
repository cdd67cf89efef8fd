/*
 * Models one device parameter: its description taken from a configuration map, its last received
 * raw value, a pending new value, and the conversions between bytes, stored text and displayed
 * text. Callers run _initialize first. It builds the runtime context, resets the globals through
 * _class_globals, then fills the fields from the map, including an _option list for spinner
 * parameters. Received data enters through _savembvalue or _savebytevalue, which copy the bytes
 * and decode them with _valuedecode into value_decoded; _getdisplayedvalue then scales that text
 * for display. Edits go the other way: _setnewuivalue stores value_new, _valueencode turns a
 * string into bytes sized by blenght, and _resetchanges drops the edit.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance holds one parameter. The static htSubs map of its subs is filled once for the
 * class and handed to the FxBA of every instance.
 */
public class parameter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Loaded from the first instance's FxBA in innerInitialize and reused by later instances, so
     * the class is scanned for subs only once.
     */
    public static HashMap<String, Method> htSubs;
	/**
	 * Called from _initialize. It creates the FxBA only while ba is still null, then always resets
	 * every global through _class_globals. Calling _initialize again therefore skips the FxBA
	 * creation but still empties the lists, the history map and all stored values.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.parameter", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode the sub is invoked by reflection with a null argument; otherwise it is
        // raised as the class_globals event. Either way the fields are reset before _initialize
        // reads the map.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", net.bralalix.pixsyslab.parameter.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Used for every conversion between bytes, numbers and strings below, and for the array copies.
 */
public anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
public anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
public String _pname = "";
public String _pnumber = "";
public String _pgroup = "";
public String _ptype = "";
public int _offset = 0;
/**
 * _maximum and _minimum stay strings. _maximum is parsed as a number in _getparwordssize and
 * _valueencode, where it gives the string length in characters.
 */
public String _maximum = "";
public String _minimum = "";
public String _default = "";
/**
 * Drives the value scaling. Empty means no conversion, "x<factor>" means multiply on display and
 * divide on input, and anything else goes to valueparsing._setdecimals.
 */
public String _pdecimals = "";
public String _uidecimals = "";
public String _mask = "";
public String _usedefault = "";
public String _uitype = "";
public String _eng_unit = "";
public String _hide = "";
public String _readonly = "";
/**
 * Filled from a comma-separated "referencedby" entry, and only when that entry contains "_".
 */
public anywheresoftware.b4a.objects.collections.List _referencedby = null;
public String _help = "";
public String _trigger = "";
public String _constraint = "";
public String _visualmods = "";
public String _acronym = "";
/**
 * Bytes per character, as a number string. Together with _maximum it fixes the register size of
 * string types in _getparwordssize.
 */
public String _bytes4char = "";
public String _terminator = "";
public String _regexpattern = "";
public String _mbaddress = "";
/**
 * Holds the _option entries built from the "spinner" map, which the _option_ methods search
 * linearly. Each entry's index equals its position in this list.
 */
public anywheresoftware.b4a.objects.collections.List _optionlist = null;
/**
 * Set to DateTime.Now in milliseconds each time a value is saved; it is also the key used in
 * _value_hystorymap.
 */
public long _value_lastreceivedtimestamp = 0L;
/**
 * Raw payload of the last saved value, without the frame header and trailer when it came through
 * _savembvalue.
 */
public byte[] _value_bytes = null;
/**
 * Text form of _value_bytes, produced by _valuedecode when bytes are saved. The option lookups and
 * _getdisplayedvalue read it.
 */
public String _value_decoded = "";
/**
 * Pending value set by _setnewuivalue, already converted back to stored form once the decimals or
 * factor are undone. _resetchanges clears it.
 */
public String _value_new = "";
/**
 * Register width in bits, 16 unless the map's "parameters_lenght" entry sets it. It gives the
 * block size of blenght/8 characters in _fixstringcharorder and the minimum encoded size in
 * _valueencode.
 */
public int _blenght = 0;
/**
 * "block_reverse" or "reverse" select a reordering; any other text keeps the order. The same
 * setting is applied when decoding and when encoding strings.
 */
public String _stringcorder = "";
/**
 * Turns true once bytes are saved. The next flag is true between _setnewuivalue and the next save
 * or _resetchanges, and it gates every read of _value_new.
 */
public boolean _value_hasbeenset = false;
public boolean _value_hasbeenmodified = false;
/**
 * Receives every frame passed to _savembvalue, keyed by its receive time, including frames too
 * short to decode.
 */
public anywheresoftware.b4a.objects.collections.Map _value_hystorymap = null;
public boolean _testflag = false;
/**
 * Module references. _valueparsing resolves indexed types and decimals, and _util converts option
 * values and UShort values.
 */
public cssutils _cssutils = null;
public dateutils _dateutils = null;
public net.bralalix.pixsyslab.main _main = null;
public net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
public net.bralalix.pixsyslab.util _util = null;
public net.bralalix.pixsyslab.valueparsing _valueparsing = null;
public net.bralalix.pixsyslab.modbus _modbus = null;
public net.bralalix.pixsyslab.statoprog _statoprog = null;
public net.bralalix.pixsyslab.httputils2service _httputils2service = null;
public net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
public net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
/**
 * Record for one selectable option. NAME is the shown text, VALUE_STR the value as written in the
 * map, VALUE_INT the number converted from it, and index the option's place in _optionlist.
 */
public static class _option{
public boolean IsInitialized;
public String NAME;
public String ACRONYM;
public String DESCRIPTION;
public String VALUE_STR;
public int VALUE_INT;
public String HIDEOPT;
public int index;
/**
 * Sets the flag and empty defaults; _initialize then fills the fields from the option's map.
 */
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
 * Resets every field to its starting state and creates fresh converter, list and map objects. A
 * re-initialized instance therefore loses all earlier values, options and history.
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
// Kept when the map has no "help" entry; a non-empty entry replaces it.
_help = "No description available for this parameter";
_trigger = "";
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
_blenght = (int) (16);
_stringcorder = "";
_value_hasbeenset = false;
_value_hasbeenmodified = false;
_value_hystorymap = new anywheresoftware.b4a.objects.collections.Map();
_testflag = false;
return "";
}
/**
 * Reorders a string in blocks of blenght/8 characters, after padding it with spaces to a whole
 * number of blocks. With blenght 16 (blocks of 2), "ABC" is padded to "ABC ". "block_reverse" then
 * gives "BA C", "reverse" gives " CBA", and any other order returns "ABC " unchanged. Each
 * reordering undoes itself when applied twice, so the same call serves _valuedecode and
 * _valueencode.
 */
public String  _fixstringcharorder(String _instring) throws Exception{
String _stemp = "";
String _sb = "";
int _i = 0;
char[] _charsarray = null;
int _charcount = 0;
int _blocks = 0;
_stemp = "";
_sb = "";
_i = 0;
_charsarray = null;
_charcount = 0;
// Characters per block, truncated: 8 bits give 1, 16 give 2, 32 give 4.
_charcount = (int) (_blenght/(double)8);
// pad with spaces to a whole number of blocks
while (!(_instring.length()%_charcount==0)) {
_instring = _instring+" ";
 }
;
_charsarray = _bc.ToChars(_instring);
_sb = "";
_blocks = (int) (_instring.length()/(double)_charcount);
if (_stringcorder.equals("block_reverse")) { 
// reverse the characters inside each block
{
final int step23 = 1;
final int limit23 = (int) (_blocks-1);
for (int _j = (int) (0) ; (step23 > 0 && _j <= limit23) || (step23 < 0 && _j >= limit23); _j = ((int)(0 + _j + step23)) ) {
{
final int step24 = -1;
final int limit24 = (int) (0);
// Walks each block from its last character to its first, so block j contributes characters
// j*charcount+charcount-1 down to j*charcount.
for (_i = (int) (_charcount-1); (step24 > 0 && _i <= limit24) || (step24 < 0 && _i >= limit24); _i = ((int)(0 + _i + step24)) ) {
_sb = _sb+BA.ObjectToString(_charsarray[(int) (_j*_charcount+_i)]);
 }
};
 }
};
 }else if(_stringcorder.equals("reverse"))
 {
{
final int step30 = 1;
final int limit30 = (int) (_charsarray.length-1);
for (int _j = (int) (0) ; (step30 > 0 && _j <= limit30) || (step30 < 0 && _j >= limit30); _j = ((int)(0 + _j + step30)) ) {
// Reads the array from the end, reversing the whole padded string rather than each block.
_sb = _sb+BA.ObjectToString(_charsarray[(int) (_charsarray.length-_j-1)]);
 }
};
 }
else {
_sb = _instring;
 };
if (true) return _sb;
return "";
}
/**
 * Returns value_decoded scaled for display. ptype and pdecimals may hold an indexed form
 * containing "_", which valueparsing._arytparser resolves first; a decimals setting that still
 * contains "_" afterwards falls back to "0". For example, pdecimals "x10" with value_decoded "25"
 * gives 250. With empty pdecimals the decoded text is returned unchanged.
 */
public String  _getdisplayedvalue() throws Exception{
String _parametertype = "";
String _params = "";
String _decimalsets = "";
_parametertype = _ptype;
_params = "";
_decimalsets = _pdecimals;
if (_ptype.contains("_")) { 
_parametertype = _valueparsing._arytparser(_ptype);
 }else {
_parametertype = _ptype;
 };
if (_pdecimals.contains("_")) { 
_decimalsets = _valueparsing._arytparser(_pdecimals);
if (_decimalsets.contains("_")) { 
_decimalsets = BA.NumberToString(0);};
 };
_params = _value_decoded;
// "x<factor>" means the raw value is multiplied by the factor
if (_pdecimals.startsWith("x")) { 
// Both the factor and the value must be numeric; otherwise the decoded text, such as a string,
// passes through unscaled.
if (__c.IsNumber(_pdecimals.substring((int) (1))) && __c.IsNumber(_params)) { 
_params = BA.NumberToString(Double.parseDouble(_params)*(double)(Double.parseDouble(_pdecimals.substring((int) (1)))));
 };
 }else {
if ((_pdecimals).equals("")) { 
_params = _value_decoded;}
else {
// Called with False as its last argument; _setnewuivalue calls the same method with True on a UI
// value.
_params = _valueparsing._setdecimals(_params,_decimalsets,_parametertype,__c.False);
 };
 };
if (true) return _params;
return "";
}
/**
 * Applies the same conversion as _getdisplayedvalue, but to value_new. Returns an empty string
 * when nothing has been modified since the last save or _resetchanges.
 */
public String  _getmodifiedvalue() throws Exception{
String _parametertype = "";
String _params = "";
String _decimalsets = "";
_parametertype = _ptype;
_params = "";
_decimalsets = _pdecimals;
if (_value_hasbeenmodified==__c.False) { 
if (true) return "";};
if (_ptype.contains("_")) { 
_parametertype = _valueparsing._arytparser(_ptype);
 }else {
_parametertype = _ptype;
 };
if (_pdecimals.contains("_")) { 
_decimalsets = _valueparsing._arytparser(_pdecimals);
 };
_params = _value_new;
// "x<factor>" means the raw value is multiplied by the factor
if (_pdecimals.startsWith("x")) { 
if (__c.IsNumber(_pdecimals.substring((int) (1))) && __c.IsNumber(_params)) { 
_params = BA.NumberToString(Double.parseDouble(_params)*(double)(Double.parseDouble(_pdecimals.substring((int) (1)))));
 };
 }else {
if ((_pdecimals).equals("")) { 
_params = _value_new;}
else {
_params = _valueparsing._setdecimals(_params,_decimalsets,_parametertype,__c.False);
 };
 };
if (true) return _params;
return "";
}
/**
 * Returns how many 16-bit registers the value occupies, chosen by the resolved type. Fixed sizes
 * are 4 for Double and Long, 2 for Int, UINT and Float, and 1 for Short and UShort. Strings need
 * bytes4char times maximum bytes, rounded up to whole words. The other types fall back to
 * blenght/16, with a minimum of 1.
 */
public int  _getparwordssize() throws Exception{
String _aryttmp = "";
int _divterm = 0;
int _word_len = 0;
_aryttmp = "";
_divterm = 0;
_word_len = 0;
_aryttmp = _ptype;
if (_ptype.contains("_")) { 
_aryttmp = _valueparsing._arytparser(_ptype);};
// size in 16-bit words
if ((_aryttmp).equals("Double") || (_aryttmp).equals("DOUBLE") || (_aryttmp).equals("double")) { 
if (true) return (int) (4);};
switch (BA.switchObjectToInt(_aryttmp,"String","STRING","string","UTF-8","UTF8","UTF 8","utf8","utf-8","utf 8","UTF-16","UTF16","UTF 16","utf16","utf-16","utf 16","Int","INT","int","UINT","Uint","uint","UInt","UINT8","IPSTRING","Float","FLOAT","float","Short","SHORT","short","UShort","USHORT","ushort","Long","LONG","long","UByte","UBYTE","Ubyte","ubyte","Byte","BYTE","byte","SBYTE","sbyte","SByte","Hex","HEX","hex")) {
case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: {
if ((_bytes4char).equals("") == false && (_maximum).equals("") == false) { 
// For example, bytes4char 1 and maximum 7 give 7 bytes: 7/2 truncates to 3 and the odd remainder
// adds one word, so 4. bytes4char 2 and maximum 11 give exactly 11.
_divterm = (int) (Double.parseDouble(_bytes4char)*Double.parseDouble(_maximum)/(double)2);
if ((int) (Double.parseDouble(_bytes4char)*Double.parseDouble(_maximum)%2.0)>0) { 
_divterm = (int) (_divterm+1);};
__c.LogImpl("09830413","        string pars: "+BA.NumberToString(_divterm),0);
if (true) return _divterm;
 }else {
// Without those two entries the size follows blenght alone: 48 bits give 3 words, 16 or fewer give
// 1, and 24 truncates to 1.
if (_blenght>16) { 
if (true) return (int) ((_blenght/(double)16));
 }else {
if (true) return (int) (1);
 };
 };
 break; }
case 9: case 10: case 11: case 12: case 13: case 14: {
if ((_bytes4char).equals("") == false && (_maximum).equals("") == false) { 
_divterm = (int) (Double.parseDouble(_bytes4char)*Double.parseDouble(_maximum)/(double)2);
if ((int) (Double.parseDouble(_bytes4char)*Double.parseDouble(_maximum)%2.0)>0) { 
_divterm = (int) (_divterm+1);};
__c.LogImpl("09830430","        string pars: "+BA.NumberToString(_divterm),0);
if (true) return _divterm;
 }else {
if (_blenght>16) { 
if (true) return (int) ((_blenght/(double)16));
 }else {
if (true) return (int) (1);
 };
 };
 break; }
case 15: case 16: case 17: {
if (true) return (int) (2);
 break; }
case 18: case 19: case 20: case 21: {
if (true) return (int) (2);
 break; }
case 22: {
if (_blenght>16) { 
if (true) return (int) ((_blenght/(double)16));
 }else {
if (true) return (int) (1);
 };
 break; }
// IPSTRING holds four groups of blenght bits. 8 bits give 4 bytes (2 words), 32 give 16 bytes (8
// words), and any other width gives 4 shorts (4 words), matching the lengths _valuedecode
// requires.
case 23: {
if (_blenght==8) { 
if (true) return (int) (2);
 };
if (_blenght==32) { 
if (true) return (int) (8);
 };
if (true) return (int) (4);
 break; }
case 24: case 25: case 26: {
if (true) return (int) (2);
 break; }
case 27: case 28: case 29: {
if (true) return (int) (1);
 break; }
case 30: case 31: case 32: {
if (true) return (int) (1);
 break; }
case 33: case 34: case 35: {
if (true) return (int) (4);
 break; }
// The byte types and Hex, like unknown types, take their size from blenght alone.
case 36: case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44: case 45: {
if (_blenght>16) { 
if (true) return (int) ((_blenght/(double)16));
 }else {
if (true) return (int) (1);
 };
 break; }
case 46: case 47: case 48: {
if (_blenght>16) { 
if (true) return (int) ((_blenght/(double)16));
 }else {
if (true) return (int) (1);
 };
 break; }
default: {
if (_blenght>16) { 
if (true) return (int) ((_blenght/(double)16));
 }else {
if (true) return (int) (1);
 };
 break; }
}
;
return 0;
}
/**
 * Must be the first call on a new instance. It sets up the runtime context and resets all fields,
 * then copies each known key of the map into its field, matching keys after trimming. Keys not in
 * the list are ignored. Values other than the spinner are read through ObjectToString, so a number
 * in the map arrives as its text form.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.Map _par) throws Exception{
innerInitialize(_ba);
String _paramname = "";
String _vstring = "";
String[] _stemp = null;
anywheresoftware.b4a.objects.collections.Map _optionobjmap = null;
anywheresoftware.b4a.objects.collections.Map _spinnermap = null;
anywheresoftware.b4a.objects.collections.List _optionslistcolback = null;
anywheresoftware.b4a.objects.collections.Map _optionmamepmap = null;
int _i = 0;
net.bralalix.pixsyslab.parameter._option _opt = null;
String _checkname = "";
_paramname = "";
_vstring = "";
_stemp = new String[(int) (0)];
java.util.Arrays.fill(_stemp,"");
// _class_globals only creates the wrapper; Initialize gives it an empty map so that _savembvalue
// can Put into it.
_value_hystorymap.Initialize();
{
final anywheresoftware.b4a.BA.IterableList group26 = _par.Keys();
final int groupLen26 = group26.getSize()
;int index26 = 0;
;
for (; index26 < groupLen26;index26++){
String _key = BA.ObjectToString(group26.Get(index26));
_paramname = _key;
_vstring = BA.ObjectToString(_par.Get((Object)(_key)));
switch (BA.switchObjectToInt(_paramname.trim(),"pname","pnumber","pgroup","ptype","pdecimals","uidecimals","offset","max","min","default","usedef","uitype","eng_unit","Bytes4Char","hide","readonly","referencedby","help","parameters_lenght","string_char_order","constraint","visualmods","terminator","regex","mbaddress","spinner")) {
case 0: {
// "<acronym>/dig<name>" unless an explicit acronym is given
if (_vstring.contains("/dig") && __c.Not(_par.ContainsKey((Object)("acronym")))) { 
// For example, "SP/digSetpoint" splits into acronym "SP" and name "Setpoint". Any "/n" left in
// either part is then removed.
_stemp = __c.Regex.Split("/dig",_vstring);
{
final int step29 = 1;
final int limit29 = (int) (_stemp.length-1);
_i = (int) (0) ;
for (;(step29 > 0 && _i <= limit29) || (step29 < 0 && _i >= limit29) ;_i = ((int)(0 + _i + step29))  ) {
_stemp[_i] = _stemp[_i].replace("/dig","");
_stemp[_i] = _stemp[_i].replace("/n","");
 }
};
_pname = _stemp[(int) (1)];
_acronym = _stemp[(int) (0)];
 }else {
_pname = _vstring;
 };
 break; }
case 1: {
_pnumber = _vstring;
 break; }
case 2: {
_pgroup = _vstring;
 break; }
case 3: {
_ptype = _vstring;
 break; }
case 4: {
_pdecimals = _vstring;
 break; }
case 5: {
_uidecimals = _vstring;
 break; }
case 6: {
// Parsed as a double and truncated, so "12.0" and "12.7" both give 12.
_offset = (int) (Double.parseDouble(_vstring));
 break; }
case 7: {
_maximum = _vstring;
 break; }
case 8: {
_minimum = _vstring;
 break; }
case 9: {
// Only the part before the first "/" is kept, so "5/10" becomes "5".
if (_vstring.contains("/")) { 
_stemp = __c.Regex.Split("/",_vstring);
if (_stemp.length>0) { 
_vstring = _stemp[(int) (0)];};
 };
_default = _vstring;
 break; }
case 10: {
_usedefault = _vstring;
 break; }
case 11: {
_uitype = _vstring;
 break; }
case 12: {
_eng_unit = _vstring;
 break; }
case 13: {
_bytes4char = _vstring;
 break; }
case 14: {
_hide = _vstring;
 break; }
case 15: {
_readonly = _vstring;
 break; }
case 16: {
// Shows an asynchronous warning naming pnumber if the list already holds entries when this key is
// reached.
if (_referencedby.IsInitialized() && _referencedby.getSize()>0) { 
B4XViewWrapper.XUI.MsgboxAsync(ba,"REFERENCE configuration error on par "+_pnumber,"Warning");
 };
// Entries without "_" leave the list uninitialized, so readers must check IsInitialized. For
// example, "a_1,b_2" gives a two-entry list.
if (_vstring.contains("_")) { 
_referencedby.Initialize2(__c.ArrayToList(__c.Regex.Split(",",_vstring)));
 };
 break; }
case 17: {
// A non-empty help text replaces the default. "/dig" markers are removed, and each "/n"-separated
// piece is trimmed and ends with CRLF, so "Line one /n line two" gives "Line one", CRLF, "line
// two", CRLF.
if (_vstring.trim().equalsIgnoreCase("")==__c.False) { 
_help = "";};
_vstring = _vstring.replace("/dig","");
_stemp = __c.Regex.Split("/n",_vstring);
{
final int step57 = 1;
final int limit57 = (int) (_stemp.length-1);
_i = (int) (0) ;
for (;(step57 > 0 && _i <= limit57) || (step57 < 0 && _i >= limit57) ;_i = ((int)(0 + _i + step57))  ) {
_help = _help+_stemp[_i].trim()+__c.CRLF;
 }
};
 break; }
case 18: {
_blenght = (int) (Double.parseDouble(_vstring));
 break; }
case 19: {
// Reads the same entry again by its exact key.
_stringcorder = BA.ObjectToString(_par.Get((Object)("string_char_order")));
 break; }
case 20: {
_constraint = _vstring;
 break; }
case 21: {
_visualmods = _vstring;
 break; }
case 22: {
_terminator = _vstring;
 break; }
case 23: {
_regexpattern = _vstring;
 break; }
case 24: {
_mbaddress = _vstring;
 break; }
case 25: {
// The spinner value is itself a map whose "option" entry is a list of maps with the keys name,
// value, hideopt, acronym and description. Each map becomes one _option, in list order; other keys
// are ignored.
_optionlist.Initialize();
_optionobjmap = new anywheresoftware.b4a.objects.collections.Map();
_spinnermap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _par.Get((Object)("spinner")));
_optionslistcolback = new anywheresoftware.b4a.objects.collections.List();
_optionslistcolback = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List) _spinnermap.Get((Object)("option")));
_optionmamepmap = new anywheresoftware.b4a.objects.collections.Map();
_optionmamepmap.Initialize();
{
final int step80 = 1;
final int limit80 = (int) (_optionslistcolback.getSize()-1);
_i = (int) (0) ;
for (;(step80 > 0 && _i <= limit80) || (step80 < 0 && _i >= limit80) ;_i = ((int)(0 + _i + step80))  ) {
_optionmamepmap = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _optionslistcolback.Get(_i));
_opt = new net.bralalix.pixsyslab.parameter._option();
_opt.Initialize();
// Records the position in the spinner list, which is also the option's position in _optionlist, so
// _option_getindex returns a list position.
_opt.index = _i;
_checkname = BA.ObjectToString(_optionmamepmap.Get((Object)("name")));
// Names containing "/dig", or the letter "n" anywhere, are passed to _splitoption, which takes the
// name, acronym and description from the "/n"-separated lines.
if (_checkname.contains("/dig") || _checkname.contains("n")) { 
_optionmamepmap = _splitoption(_optionmamepmap);
 };
{
final anywheresoftware.b4a.BA.IterableList group87 = _optionmamepmap.Keys();
final int groupLen87 = group87.getSize()
;int index87 = 0;
;
for (; index87 < groupLen87;index87++){
String _optkey = BA.ObjectToString(group87.Get(index87));
switch (BA.switchObjectToInt(_optkey,"name","value","hideopt","acronym","description")) {
case 0: {
_opt.NAME = BA.ObjectToString(_optionmamepmap.Get((Object)(_optkey)));
 break; }
case 1: {
_opt.VALUE_STR = BA.ObjectToString(_optionmamepmap.Get((Object)(_optkey)));
// VALUE_INT comes from util._bintodec applied to the value text. _option_getname and
// _option_getnamefromvalue compare against this number, not against VALUE_STR.
_opt.VALUE_INT = _util._bintodec(_opt.VALUE_STR);
 break; }
case 2: {
_opt.HIDEOPT = BA.ObjectToString(_optionmamepmap.Get((Object)(_optkey)));
 break; }
case 3: {
_opt.ACRONYM = BA.ObjectToString(_optionmamepmap.Get((Object)(_optkey)));
 break; }
case 4: {
_opt.DESCRIPTION = BA.ObjectToString(_optionmamepmap.Get((Object)(_optkey)));
 break; }
}
;
 }
};
_optionlist.Add((Object)(_opt));
 }
};
 break; }
default: {
 break; }
}
;
 }
};
return "";
}
/**
 * True only for the string, UTF-8 and UTF-16 spellings, compared in lower case. Unlike the other
 * type checks, it does not resolve an indexed ptype containing "_".
 */
public boolean  _isstringtype() throws Exception{
if ((_ptype.toLowerCase()).equals("string") || (_ptype.toLowerCase()).equals("utf8") || (_ptype.toLowerCase()).equals("utf-8") || (_ptype.toLowerCase()).equals("utf 8") || (_ptype.toLowerCase()).equals("utf16") || (_ptype.toLowerCase()).equals("utf-16") || (_ptype.toLowerCase()).equals("utf 16")) { 
if (true) return __c.True;};
return __c.False;
}
/**
 * Returns the index of the first matching option. With an empty value, it compares each option's
 * VALUE_INT as text against value_new when usenew holds, otherwise against value_decoded; with a
 * value given, it compares VALUE_STR instead. Returns -1 when nothing matches or the list is
 * empty. For example, options with VALUE_INT 0 and 1 and value_decoded "1" give 1.
 */
public int  _option_getindex(String _value,boolean _usenew) throws Exception{
net.bralalix.pixsyslab.parameter._option _opt = null;
String _optvalue = "";
int _i = 0;
// the new value only counts once it has been modified
if (_value_hasbeenmodified==__c.False) { 
_usenew = __c.False;};
{
final int step4 = 1;
final int limit4 = (int) (_optionlist.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_opt = (net.bralalix.pixsyslab.parameter._option)(_optionlist.Get(_i));
if ((_value).equals("")) { 
_optvalue = BA.NumberToString(_opt.VALUE_INT);
if (_usenew && (_optvalue).equals(_value_new)) { 
if (true) return _opt.index;};
if (!_usenew && (_optvalue).equals(_value_decoded)) { 
if (true) return _opt.index;};
 }else if((_opt.VALUE_STR).equals(_value)) { 
if (true) return _opt.index;
 };
 }
};
return (int) (-1);
}
/**
 * Returns VALUE_INT of the first option whose NAME equals the name exactly, or -1 when none does.
 * An empty name returns value_decoded parsed and truncated, so "3.9" gives 3.
 */
public int  _option_getintvaluefromname(String _name) throws Exception{
net.bralalix.pixsyslab.parameter._option _opt = null;
int _i = 0;
if ((_name).equals("")) { 
if (true) return (int) (Double.parseDouble(_value_decoded));};
{
final int step4 = 1;
final int limit4 = (int) (_optionlist.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_opt = (net.bralalix.pixsyslab.parameter._option)(_optionlist.Get(_i));
if ((_opt.NAME).equals(_name)) { 
if (true) return _opt.VALUE_INT;};
 }
};
return (int) (-1);
}
/**
 * Works like _option_getindex but returns NAME, and it compares a given value with VALUE_INT in
 * text form rather than with VALUE_STR. Returns "???" when no option matches.
 */
public String  _option_getname(String _value,boolean _usenew) throws Exception{
net.bralalix.pixsyslab.parameter._option _opt = null;
String _optvalue = "";
int _i = 0;
// the new value only counts once it has been modified
if (_value_hasbeenmodified==__c.False) { 
_usenew = __c.False;};
{
final int step4 = 1;
final int limit4 = (int) (_optionlist.getSize()-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
_opt = (net.bralalix.pixsyslab.parameter._option)(_optionlist.Get(_i));
_optvalue = BA.NumberToString(_opt.VALUE_INT);
if ((_value).equals("")) { 
if (_usenew && (_optvalue).equals(_value_new)) { 
if (true) return _opt.NAME;};
if (!_usenew && (_optvalue).equals(_value_decoded)) { 
if (true) return _opt.NAME;};
 }else if((_optvalue).equals(_value)) { 
if (true) return _opt.NAME;
 };
 }
};
return "???";
}
/**
 * Returns the NAME of the first option whose VALUE_INT in text form equals value, regardless of
 * the modified flag, or "???" when none does.
 */
public String  _option_getnamefromvalue(String _value) throws Exception{
net.bralalix.pixsyslab.parameter._option _opt = null;
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (_optionlist.getSize()-1);
_i = (int) (0) ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i = ((int)(0 + _i + step2))  ) {
_opt = (net.bralalix.pixsyslab.parameter._option)(_optionlist.Get(_i));
if ((_value).equals(BA.NumberToString(_opt.VALUE_INT))) { 
if (true) return _opt.NAME;};
 }
};
return "???";
}
/**
 * Writes the descriptive fields and each option to the log. Each option takes one line of the form
 * "index | NAME : VALUE_STR [VALUE_INT", closed by "] hide=..." only when HIDEOPT is set. The
 * stored value is not printed.
 */
public String  _print() throws Exception{
net.bralalix.pixsyslab.parameter._option _opt = null;
String _line = "";
int _i = 0;
__c.LogImpl("010682369","------------------------PRINT PAR-------------------------",0);
__c.LogImpl("010682370","\t"+"PNAME= "+_pname,0);
__c.LogImpl("010682371","\t"+"PNUMBER= "+_pnumber,0);
__c.LogImpl("010682372","\t"+"PGROUP= "+_pgroup,0);
__c.LogImpl("010682373","\t"+"PTYPE= "+_ptype,0);
__c.LogImpl("010682374","\t"+"OFFSET= "+BA.NumberToString(_offset),0);
__c.LogImpl("010682375","\t"+"MAXIMUM= "+_maximum,0);
__c.LogImpl("010682376","\t"+"MINIMUM= "+_minimum,0);
__c.LogImpl("010682377","\t"+"DEFAULT= "+_default,0);
__c.LogImpl("010682378","\t"+"PDECIMALS= "+_pdecimals,0);
__c.LogImpl("010682379","\t"+"MASK= "+_mask,0);
__c.LogImpl("010682380","\t"+"USEDEFAULT= "+_usedefault,0);
__c.LogImpl("010682381","\t"+"UITYPE= "+_uitype,0);
__c.LogImpl("010682382","\t"+"ENG_UNIT= "+_eng_unit,0);
__c.LogImpl("010682383","\t"+"HIDE= "+_hide,0);
__c.LogImpl("010682384","\t"+"READONLY= "+_readonly,0);
__c.LogImpl("010682385","\t"+"REFERENCEDBY= "+BA.ObjectToString(_referencedby),0);
__c.LogImpl("010682386","\t"+"HELP= "+_help,0);
__c.LogImpl("010682387","\t"+"TRIGGER= "+_trigger,0);
__c.LogImpl("010682388","\t"+"CONSTRAINT= "+_constraint,0);
__c.LogImpl("010682389","\t"+"VISUALMODS= "+_visualmods,0);
// The list stays uninitialized for parameters without a spinner entry, so this check keeps it from
// being read.
if (_optionlist.IsInitialized() && _optionlist.getSize()>=1) { 
{
final int step24 = 1;
final int limit24 = (int) (_optionlist.getSize()-1);
_i = (int) (0) ;
for (;(step24 > 0 && _i <= limit24) || (step24 < 0 && _i >= limit24) ;_i = ((int)(0 + _i + step24))  ) {
_opt = (net.bralalix.pixsyslab.parameter._option)(_optionlist.Get(_i));
_line = BA.NumberToString(_opt.index)+" | "+_opt.NAME+" : "+_opt.VALUE_STR+" ["+BA.NumberToString(_opt.VALUE_INT);
if ((_opt.HIDEOPT).equals("") == false) { 
_line = _line+"] hide="+_opt.HIDEOPT;};
__c.LogImpl("010682395",_line,0);
 }
};
 };
return "";
}
/**
 * Drops the pending edit. value_decoded and the raw bytes are untouched, so displays fall back to
 * the last received value.
 */
public String  _resetchanges() throws Exception{
_value_hasbeenmodified = __c.False;
_value_new = "";
return "";
}
/**
 * Stores a payload that is already bare bytes, with no frame to strip, and decodes it. A uitype of
 * "ip" forces IPSTRING decoding whatever the ptype. Saving clears the modified flag, so any
 * pending value_new is ignored from then on.
 */
public String  _savebytevalue(byte[] _bites) throws Exception{
_value_lastreceivedtimestamp = __c.DateTime.getNow();
_value_hasbeenset = __c.True;
_value_hasbeenmodified = __c.False;
// The bytes are copied into a fresh array, so later changes to the caller's array do not reach
// value_bytes.
_value_bytes = new byte[(int) (_bites.length)];
_bc.ArrayCopy((byte[])(_bites),(int) (0),(Object)(_value_bytes),(int) (0),_bites.length);
if ((_uitype.toLowerCase()).equals("ip")) { 
_value_decoded = _valuedecode("IPSTRING");
 }else {
_value_decoded = _valuedecode(_ptype);
 };
return "";
}
/**
 * Stores a received frame. Every frame goes into the history map first; frames under 6 bytes then
 * return False and leave the value and flags unchanged. Otherwise the method keeps the payload
 * between a 3-byte header and a 2-byte trailer and decodes it, so a 9-byte frame keeps bytes 3 to
 * 6, four bytes in all.
 */
public boolean  _savembvalue(byte[] _mbdata) throws Exception{
_value_lastreceivedtimestamp = __c.DateTime.getNow();
// Because the key is a millisecond time, two frames saved in the same millisecond share one entry,
// and the later frame is kept.
_value_hystorymap.Put((Object)(_value_lastreceivedtimestamp),(Object)(_mbdata));
if (_mbdata.length<6) { 
if (true) return __c.False;};
_value_hasbeenset = __c.True;
_value_hasbeenmodified = __c.False;
// payload without the first 3 and the last 2 bytes of the frame
_value_bytes = new byte[(int) (_mbdata.length-5)];
_bc.ArrayCopy((byte[])(_mbdata),(int) (3),(Object)(_value_bytes),(int) (0),_mbdata.length-5);
if ((_uitype.toLowerCase()).equals("ip")) { 
_value_decoded = _valuedecode("IPSTRING");
 }else {
_value_decoded = _valuedecode(_ptype);
 };
if (true) return __c.True;
return false;
}
/**
 * Records a value typed in the UI as value_new, converted back to stored form, and marks it
 * modified even when the conversion leaves it unchanged. With pdecimals "x10", "250" is stored as
 * 25. With empty pdecimals, or with a non-numeric value while decimals are set, the text is stored
 * as typed.
 */
public String  _setnewuivalue(String _uivalue) throws Exception{
String _parametertype = "";
String _params = "";
String _decimalsets = "";
String _tempval = "";
__c.LogImpl("010289153","SetNewUIValue for "+_pnumber+" = "+_uivalue,0);
_value_hasbeenmodified = __c.True;
_parametertype = _ptype;
_params = _uivalue;
_decimalsets = _pdecimals;
if (_ptype.contains("_")) { 
_parametertype = _valueparsing._arytparser(_ptype);
 }else {
_parametertype = _ptype;
 };
if (_pdecimals.contains("_")) { 
_decimalsets = _valueparsing._arytparser(_pdecimals);
if (_decimalsets.contains("_")) { 
_decimalsets = BA.NumberToString(0);};
 };
// "x<factor>": the UI value is divided back by the factor
if (_pdecimals.startsWith("x")) { 
_tempval = _pdecimals.substring((int) (1));
if (__c.IsNumber(_tempval)) { 
if (__c.IsNumber(_params)) { 
_params = BA.NumberToString(Double.parseDouble(_params)/(double)(Double.parseDouble(_tempval)));
 };
 };
 }else {
if ((_pdecimals).equals("")) { 
 }else {
if (__c.IsNumber(_params)) { 
_params = _valueparsing._setdecimals(_params,_decimalsets,_parametertype,__c.True);
 };
 };
 };
_value_new = _params;
return "";
}
/**
 * Rewrites an option map from its multi-line name and returns the same map object, changed in
 * place; an uninitialized map is returned as it is.
 */
public anywheresoftware.b4a.objects.collections.Map  _splitoption(anywheresoftware.b4a.objects.collections.Map _optionmapin) throws Exception{
String[] _stemp = null;
String _siglestr = "";
String _allotherstr = "";
int _i = 0;
_stemp = new String[(int) (0)];
java.util.Arrays.fill(_stemp,"");
_siglestr = "";
_allotherstr = "";
if (_optionmapin.IsInitialized()==__c.False) { 
if (true) return _optionmapin;};
// "/n" separates the lines; a line with "/dig" is the acronym, the first other line the name, the rest the description
_stemp = __c.Regex.Split("/n",BA.ObjectToString(_optionmapin.Get((Object)("name"))));
{
final int step319 = 1;
final int limit319 = (int) (_stemp.length-1);
_i = (int) (0) ;
for (;(step319 > 0 && _i <= limit319) || (step319 < 0 && _i >= limit319) ;_i = ((int)(0 + _i + step319))  ) {
_stemp[_i] = _stemp[_i].trim();
// Blank lines are skipped, so "/n/n" gaps produce no empty names or description lines.
if ((_stemp[_i]).equalsIgnoreCase("")) { 
if (true) continue;};
if (_stemp[_i].contains("/dig")) { 
_stemp[_i] = _stemp[_i].replace("/dig","");
_optionmapin.Put((Object)("acronym"),(Object)(_stemp[_i]));
 }else 
if (_siglestr.equalsIgnoreCase("")) { 
_siglestr = _stemp[_i];
 }else 
if (_allotherstr.equalsIgnoreCase("")) { 
_allotherstr = _stemp[_i];
 }else {
_allotherstr = _allotherstr+__c.CRLF+_stemp[_i];
 };
 }
};
// With no plain line, the acronym becomes the name: "OFF/dig" alone gives name and acronym "OFF".
// The acronym may also come from the map's own "acronym" key.
if (_siglestr.equalsIgnoreCase("")) { 
_siglestr = BA.ObjectToString(_optionmapin.Get((Object)("acronym")));};
_optionmapin.Put((Object)("name"),(Object)(_siglestr));
// An existing description is replaced only when extra lines exist.
if (_allotherstr.equalsIgnoreCase("")==__c.False) { 
_optionmapin.Put((Object)("description"),(Object)(_allotherstr));};
if (true) return _optionmapin;
return null;
}
/**
 * Turns value_bytes into text according to the given type name, resolving an indexed "_" form
 * first. Empty bytes give "0", a type that matches no case gives "", and IPSTRING with too few
 * bytes gives "". Multi-byte numeric types read only the first element the bytes hold.
 */
public String  _valuedecode(String _ptypeinput) throws Exception{
String _decoded = "";
String _parametertype = "";
short[] _s99 = null;
int[] _i32 = null;
short[] _s = null;
if (_value_bytes.length==0) { 
if (true) return "0";};
_parametertype = _ptypeinput;
if (_parametertype.contains("_")) { 
_parametertype = _valueparsing._arytparser(_parametertype);
 };
_decoded = "";
switch (BA.switchObjectToInt(_parametertype,"String","STRING","string","UTF-8","UTF8","UTF 8","utf8","utf-8","utf 8","UTF-16","UTF16","UTF 16","utf16","utf-16","utf 16","Int","INT","int","UINT","Uint","uint","UInt","UINT8","IPSTRING","Float","FLOAT","float","Short","SHORT","short","UShort","USHORT","ushort","Double","DOUBLE","double","Long","LONG","long","UByte","UBYTE","Ubyte","ubyte","Byte","BYTE","byte","SBYTE","sbyte","SByte","Hex","HEX","hex")) {
case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: {
// Strings are read one byte per character in ISO-8859-1, then reordered by _fixstringcharorder,
// which also pads them with spaces to whole blocks.
_decoded = _fixstringcharorder(_bc.StringFromBytes(_value_bytes,"ISO-8859-1"));
 break; }
case 9: case 10: case 11: case 12: case 13: case 14: {
// Java's UTF-16 decoder assumes big-endian order when no byte order mark leads the bytes.
_decoded = _fixstringcharorder(_bc.StringFromBytes(_value_bytes,"UTF-16"));
 break; }
case 15: case 16: case 17: {
_decoded = BA.NumberToString(_bc.IntsFromBytes(_value_bytes)[(int) (0)]);
 break; }
case 18: case 19: case 20: case 21: {
_decoded = BA.NumberToString(_bc.IntsFromBytes(_value_bytes)[(int) (0)]);
 break; }
case 22: {
// UINT8 takes the first byte as a signed Java byte, so an unsigned 200 reads as -56.
_decoded = BA.NumberToString(_value_bytes[(int) (0)]);
 break; }
case 23: {
// four groups joined by ':'; group width follows blenght
if (_blenght==8) { 
if (_value_bytes.length<4) { 
if (true) return "";};
_decoded = BA.NumberToString(_value_bytes[(int) (0)])+":"+BA.NumberToString(_value_bytes[(int) (1)])+":"+BA.NumberToString(_value_bytes[(int) (2)])+":"+BA.NumberToString(_value_bytes[(int) (3)]);
 }else if(_blenght==32) { 
if (_value_bytes.length<16) { 
if (true) return "";};
_i32 = _bc.IntsFromBytes(_value_bytes);
_decoded = BA.NumberToString(_i32[(int) (0)])+":"+BA.NumberToString(_i32[(int) (1)])+":"+BA.NumberToString(_i32[(int) (2)])+":"+BA.NumberToString(_i32[(int) (3)]);
 }else {
if (_value_bytes.length<8) { 
if (true) return "";};
_s = _bc.ShortsFromBytes(_value_bytes);
_decoded = BA.NumberToString(_s[(int) (0)])+":"+BA.NumberToString(_s[(int) (1)])+":"+BA.NumberToString(_s[(int) (2)])+":"+BA.NumberToString(_s[(int) (3)]);
 };
 break; }
case 24: case 25: case 26: {
_decoded = BA.NumberToString(_bc.FloatsFromBytes(_value_bytes)[(int) (0)]);
 break; }
case 27: case 28: case 29: {
_decoded = BA.NumberToString(_bc.ShortsFromBytes(_value_bytes)[(int) (0)]);
 break; }
case 30: case 31: case 32: {
_s99 = _bc.ShortsFromBytes(_value_bytes);
// The first short is passed through util._shorttoushort before it is turned into text.
_decoded = BA.NumberToString(_util._shorttoushort(_s99[(int) (0)]));
 break; }
case 33: case 34: case 35: {
_decoded = BA.NumberToString(_bc.DoublesFromBytes(_value_bytes)[(int) (0)]);
 break; }
case 36: case 37: case 38: {
_decoded = BA.NumberToString(_bc.LongsFromBytes(_value_bytes)[(int) (0)]);
 break; }
case 39: case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 48: {
// Byte types read the last byte, which finds a value right-aligned by _valueencode's padding
// whatever the buffer length. It prints as a signed number from -128 to 127.
_decoded = BA.NumberToString(_value_bytes[_value_bytes.length-1]);
 break; }
case 49: case 50: case 51: {
// Hex returns all bytes as hex digits, not only the first.
_decoded = _bc.HexFromBytes(_value_bytes);
 break; }
default: {
 break; }
}
;
if (true) return _decoded;
return "";
}
/**
 * Builds the bytes to send for a string value, using the resolved type, or IPSTRING when uitype is
 * "ip". It then pads the result on the left with zeros to blenght/8 bytes. Numeric text is parsed
 * as a double and truncated or narrowed to the target type, so "3.7" encoded as Int gives 3.
 */
public byte[]  _valueencode(String _inputvaluestring) throws Exception{
String _strtemp = "";
short[] _shrtbuf = null;
int _k = 0;
float[] _floatbuf = null;
int[] _intbuf = null;
double[] _dblbuf = null;
long[] _longbuf = null;
String _typeconv = "";
byte[] _bites = null;
int _wsize = 0;
byte[] _b = null;
String[] _parts = null;
_bites = new byte[(int) (0)];
_typeconv = _ptype;
if (_typeconv.contains("_")) { 
_typeconv = _valueparsing._arytparser(_typeconv);};
// A uitype of "ip" encodes an address whatever the declared type, as savebytevalue decodes it.
if ((_uitype.toLowerCase()).equals("ip")) { 
_typeconv = "IPSTRING";};
// This list has UINT8 and IPSTRING at its end, so its case numbers differ from the lists in
// valuedecode and getparwordssize. A type that matches no case leaves bites empty, and the padding
// below then returns blenght/8 zero bytes.
switch (BA.switchObjectToInt(_typeconv,"String","STRING","string","UTF-8","UTF8","UTF 8","utf8","utf-8","utf 8","UTF-16","UTF16","UTF 16","utf16","utf-16","utf 16","Int","INT","int","UINT","Uint","uint","UInt","Float","FLOAT","float","Short","SHORT","short","UShort","USHORT","ushort","Double","DOUBLE","double","Long","LONG","long","UByte","UBYTE","Ubyte","ubyte","Byte","BYTE","byte","SBYTE","sbyte","SByte","Hex","HEX","hex","UINT8","IPSTRING")) {
case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: {
_strtemp = _inputvaluestring;
// pad with spaces up to maximum
{
final int step16 = 1;
// Appends maximum minus the input length in spaces. With maximum 6 and "AB", k runs from 0 to 3,
// giving "AB" plus four spaces. Input already at or over maximum gets no spaces and is not cut.
final int limit16 = (int) (Double.parseDouble(_maximum)-_inputvaluestring.length()-1);
_k = (int) (0) ;
for (;(step16 > 0 && _k <= limit16) || (step16 < 0 && _k >= limit16) ;_k = ((int)(0 + _k + step16))  ) {
_strtemp = _strtemp+" ";
 }
};
// The reordering works on the padded string, so the padding spaces are moved together with the
// text.
_strtemp = _fixstringcharorder(_strtemp);
_bites = _bc.StringToBytes(_strtemp,"ISO-8859-1");
 break; }
case 9: case 10: case 11: case 12: case 13: case 14: {
_strtemp = _inputvaluestring;
{
final int step25 = 1;
final int limit25 = (int) (Double.parseDouble(_maximum)-_inputvaluestring.length()-1);
_k = (int) (0) ;
for (;(step25 > 0 && _k <= limit25) || (step25 < 0 && _k >= limit25) ;_k = ((int)(0 + _k + step25))  ) {
_strtemp = _strtemp+" ";
 }
};
_strtemp = _fixstringcharorder(_strtemp);
_b = _bc.StringToBytes(_strtemp,"UTF-16");
// drop the byte order mark FE FF
if (_b[(int) (0)]==-2 && _b[(int) (1)]==-1) { 
_bites = new byte[(int) (_b.length-2)];
_bc.ArrayCopy((byte[])(_b),(int) (2),(Object)(_bites),(int) (0),_bites.length);
 }else {
_bites = new byte[(int) (_b.length)];
_bc.ArrayCopy((byte[])(_b),(int) (0),(Object)(_bites),(int) (0),_b.length);
 };
 break; }
case 15: case 16: case 17: {
_intbuf = new int[]{(int) (Double.parseDouble(_inputvaluestring))};
_bites = _bc.IntsToBytes(_intbuf);
 break; }
case 18: case 19: case 20: case 21: {
_intbuf = new int[]{(int) (Double.parseDouble(_inputvaluestring))};
_bites = _bc.IntsToBytes(_intbuf);
 break; }
case 22: case 23: case 24: {
_floatbuf = new float[]{(float) (Double.parseDouble(_inputvaluestring))};
_bites = _bc.FloatsToBytes(_floatbuf);
 break; }
case 25: case 26: case 27: {
// Parsed values beyond the short range wrap, so 40000 becomes -25536.
_shrtbuf = new short[]{(short) (int) (Double.parseDouble(_inputvaluestring))};
_bites = _bc.ShortsToBytes(_shrtbuf);
 break; }
case 28: case 29: case 30: {
// UShort values go through util._ushorttoshort before the two bytes are written.
_shrtbuf = new short[]{_util._ushorttoshort((int) (Double.parseDouble(_inputvaluestring)))};
_bites = _bc.ShortsToBytes(_shrtbuf);
 break; }
case 31: case 32: case 33: {
_dblbuf = new double[]{(double) (Double.parseDouble(_inputvaluestring))};
_bites = _bc.DoublesToBytes(_dblbuf);
 break; }
case 34: case 35: case 36: {
// Long is parsed through a double, so integers above 2^53 lose precision before the cast.
_longbuf = new long[]{(long) (Double.parseDouble(_inputvaluestring))};
_bites = _bc.LongsToBytes(_longbuf);
 break; }
case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 50: {
// empty or non-numeric input is sent as 0
if (_inputvaluestring.trim().equalsIgnoreCase("")==__c.False) { 
if (__c.IsNumber(_inputvaluestring)) { 
 }else {
_inputvaluestring = BA.NumberToString(0);
 };
 }else {
_inputvaluestring = BA.NumberToString(0);
 };
// The number is narrowed to one byte, so 200 is stored as -56, which has the same bits as an
// unsigned 200, and 256 is stored as 0.
_bites = new byte[]{(byte) (int) (Double.parseDouble(_inputvaluestring))};
 break; }
case 47: case 48: case 49: {
// Hex text is converted by ByteConverter.HexToBytes, two hex digits per byte.
_bites = _bc.HexToBytes(_inputvaluestring);
 break; }
case 51: {
// four groups of blenght bits, from the dotted parts the user types or the ':' groups that
// valuedecode gives
_parts = __c.Regex.Split("[.:]",_inputvaluestring);
_intbuf = new int[]{(int) (Double.parseDouble(_parts[0])),(int) (Double.parseDouble(_parts[1])),(int) (Double.parseDouble(_parts[2])),(int) (Double.parseDouble(_parts[3]))};
if (_blenght==8) { 
_bites = new byte[]{(byte) _intbuf[0],(byte) _intbuf[1],(byte) _intbuf[2],(byte) _intbuf[3]};
 }else if(_blenght==32) { 
_bites = _bc.IntsToBytes(_intbuf);
 }else {
_bites = _bc.ShortsToBytes(new short[]{(short) _intbuf[0],(short) _intbuf[1],(short) _intbuf[2],(short) _intbuf[3]});
 };
 break; }
}
;
// right-align into blenght bits, zero-filled on the left
_wsize = (int) (_blenght/(double)8);
// For example, UByte 7 with blenght 16 gives one byte, padded to [0, 7]. A result already at or
// beyond blenght/8 bytes, such as a long string or an IPSTRING, is returned whole and not
// truncated.
if (_wsize>_bites.length) { 
_b = new byte[(int) (_wsize)];
_bc.ArrayCopy((byte[])(_bites),(int) (0),(Object)(_b),(int) (_wsize-_bites.length),_bites.length);
if (true) return _b;
 };
if (true) return _bites;
return null;
}
/**
 * Sets the sender for the current call and returns SubNotFound for every sub name, so this method
 * runs no sub.
 */
@Override
public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}
}
