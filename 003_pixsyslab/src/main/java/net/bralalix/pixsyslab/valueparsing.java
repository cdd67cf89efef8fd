/*
 * Resolves small expression strings that refer to device parameters into values, and rescales
 * numeric text by powers of ten. _arytparser is the core: text starting with P_, SP_, L_ or fw
 * names a parameter (or the firmware revision) whose current value, truncated to an int, is
 * handled in one of three ways. It is returned as is, passed through a "div"/"mul" operation in
 * _solvestring, or used as the key to choose an entry from a bracketed "key=result" list, with the
 * chosen result parsed again recursively and _arythelper picking the entry when lists are nested.
 * _setdecimals uses _arytparser to resolve format, decimal count and raw value before shifting the
 * decimal point. The static _parse_modified_values flag, set by _process_globals, decides whether
 * a parameter's pending new value is read instead of its decoded one.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class valueparsing {
    public static valueparsing mostCurrent = new valueparsing();
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.valueparsing", null);

    static {
        ba.loadHtSubs(valueparsing.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.valueparsing", ba);
        }
    }

public static anywheresoftware.b4a.keywords.Common __c = null;

		
public static anywheresoftware.b4j.objects.JFX _fx = null;
/**
 * When true, _arytparser reads a parameter's non-empty modified value in place of its decoded
 * value.
 */
public static boolean _parse_modified_values = false;
public static b4j.example.cssutils _cssutils = null;
public static b4j.example.dateutils _dateutils = null;
public static net.bralalix.pixsyslab.main _main = null;
public static net.bralalix.pixsyslab.util _util = null;
public static net.bralalix.pixsyslab.modbus _modbus = null;
public static net.bralalix.pixsyslab.statoprog _statoprog = null;
public static net.bralalix.pixsyslab.crypt _crypt = null;
public static net.bralalix.pixsyslab.loc _loc = null;
public static net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
public static net.bralalix.pixsyslab.spazza _spazza = null;
public static net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
public static net.bralalix.pixsyslab.httputils2service _httputils2service = null;
public static net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;

    public static Class<?> getObject() {
        return valueparsing.class;
    }

/**
 * Returns the text of the top-level entry in Code whose key matches Index, tracking bracket depth
 * so that '=' and ',' inside nested lists are ignored. If no key matches and no else entry exists,
 * Code is returned whole.
 */
public static String  _arythelper(String _code,String _index) throws Exception{
int _parcount = 0;
String _char = "";
String _currentvalue = "";
String _foundvalue = "";
int _currentindex = 0;
int _parindex = 0;
int _elseindex = 0;
String _errstr = "";
int _i = 0;
int _p = 0;
_parcount = (int) (0);
_char = "";
_currentvalue = "";
_foundvalue = "";
_currentindex = (int) (-1);
_parindex = (int) (-1);
_elseindex = (int) (-1);
_errstr = "";
// find the top level "key=" entry matching Index, remembering an "else=" entry as fallback
{
final int step24 = 1;
final int limit24 = (int) (_code.length()-1);
for (_i = (int) (0); (step24 > 0 && _i <= limit24) || (step24 < 0 && _i >= limit24); _i = ((int)(0 + _i + step24))) {
_char = BA.ObjectToString(_code.charAt(_i));
if ((_char).equals("[")) { 
_parcount = (int) (_parcount+1);
 }else if((_char).equals("]")) { 
_parcount = (int) (_parcount-1);
 };
if ((_char).equals("=") && _parcount==0) { 
_currentvalue = _util._valueparse(_code,_i);
if (anywheresoftware.b4a.keywords.Common.IsNumber(_currentvalue)) { 
if ((_currentvalue).equals(_index)) { 
_currentindex = _i;
if (true) break;
 };
 }else if(_iselsekey(_code,_i)) { 
_elseindex = _i;
 };
 };
 }
};
// The else entry is used only when no numeric key matched; a later else entry overwrites an
// earlier one.
if (_currentindex==-1) { 
if (_elseindex<0) { 
if (true) return _code;
 }else {
_currentindex = _elseindex;
 };
 };
_currentvalue = "";
// Depth restarts at 0 after the chosen '='. For example, with Code "2=[a,b],3=c" and the match at
// position 1, the comma inside the brackets is skipped and the value returned is "[a,b]".
_parindex = (int) (0);
// the value runs up to the next top level comma
{
final int step40 = 1;
final int limit40 = (int) (_code.length()-1);
for (_p = (int) (_currentindex+1); (step40 > 0 && _p <= limit40) || (step40 < 0 && _p >= limit40); _p = ((int)(0 + _p + step40))) {
_char = BA.ObjectToString(_code.charAt(_p));
if ((_char).equals("[")) { 
_parindex = (int) (_parindex+1);
 }else if((_char).equals("]")) { 
_parindex = (int) (_parindex-1);
 };
if ((_char).equals(",") && _parindex==0) { 
if (true) return _code.substring((int) (_currentindex+1),_p);
 };
 }
};
// A value that runs to the end of Code has no closing comma.
if (true) return _code.substring((int) (_currentindex+1));
return "";
}
/**
 * Returns the resolved value as text, the name itself when the parameter is unknown, unset or not
 * numeric, or "false" when a value list's brackets do not close.
 */
public static String  _arytparser(String _code) throws Exception{
String _ret = "";
byte _index = (byte)0;
int _p = 0;
Object _o = null;
int _currentvalue = 0;
int _value = 0;
String _workingcode = "";
String _workingindex = "";
net.bralalix.pixsyslab.parameter _par = null;
String _cvalue = "";
String _saved = "";
int _pcount = 0;
int _par1index = 0;
boolean _koko = false;
int _par1end = 0;
int _elseindex = 0;
String _temp = "";
String _char = "";
int _parcount = 0;
String _testvar = "";
int _i = 0;
_ret = "";
_index = (byte)(0);
_p = 0;
_o = new Object();
_currentvalue = 0;
_value = 0;
_workingcode = "";
_workingindex = "";
if (_code.equals("")) { 
if (true) return "";};
_char = "";
_char = BA.ObjectToString(_code.charAt((int) (0)));
_par1end = (int) (0);
_cvalue = "";
// Text starting with x resolves to 0.
if (_code.startsWith("x")) { 
if (true) return "0";};
// plain text: return it up to the first control character
if (anywheresoftware.b4a.keywords.Common.Not(_code.startsWith("P_")) && anywheresoftware.b4a.keywords.Common.Not(_code.startsWith("SP_")) && anywheresoftware.b4a.keywords.Common.Not(_code.startsWith("L_")) && anywheresoftware.b4a.keywords.Common.Not(_code.startsWith("fw"))) { 
{
final int step25 = 1;
final int limit25 = (int) (_code.length()-1);
for (_i = (int) (0); (step25 > 0 && _i <= limit25) || (step25 < 0 && _i >= limit25); _i = ((int)(0 + _i + step25))) {
if (_iscontrolchar(_code.charAt(_i))) { 
if (true) return _code.substring((int) (0),_i);};
 }
};
if (true) return _code;
 };
// Extends Par1End to the last character before the first control character, so the name is Code up
// to that point; the first character is never tested.
while (_code.length()>_par1end+1) {
if (_iscontrolchar(_code.charAt((int) (_par1end+1)))) { 
if (true) break;
 }else {
_par1end = (int) (_par1end+1);
 };
 }
;
_cvalue = _code.substring((int) (0),(int) (_par1end+1));
_saved = "";
_pcount = (int) (0);
_par1index = 0;
_koko = false;
// "name!op" splits off an operation applied to the value by SolveString
if ((_cvalue.contains("!"))) { 
_par1index = _cvalue.indexOf("!");
_saved = _cvalue.substring((int) (_par1index+1));
_cvalue = _cvalue.substring((int) (0),_par1index);
// Code is cut to the name as well, so a name with '!' always takes the early return below, and any
// bracket list after it is ignored.
_code = _code.substring((int) (0),_par1index);
 };
if ((_cvalue.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("fw")) || (_cvalue.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("firmware"))) { 
// The firmware revision text is parsed as a double and truncated, e.g. "3.7" becomes 3.
_value = (int) (Double.parseDouble(_main._connecteddevice._firmwarerev));
 }else {
_par = _main._connecteddevice._findparameter(_cvalue);
if (anywheresoftware.b4a.keywords.Common.Not(_par.IsInitialized())) { 
if (true) return _cvalue;};
if (_par._value_hasbeenset == anywheresoftware.b4a.keywords.Common.False) { 
if (true) return _cvalue;};
// A pending new value is used only when the flag is set, the parameter is marked modified and the
// new value is not empty; a non-numeric value returns the name.
if (_parse_modified_values==anywheresoftware.b4a.keywords.Common.True && _par._value_hasbeenmodified == anywheresoftware.b4a.keywords.Common.True && _par._value_new.equals("") == anywheresoftware.b4a.keywords.Common.False) { 
if (anywheresoftware.b4a.keywords.Common.IsNumber(_par._value_new)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return _cvalue;};
_value = (int) (Double.parseDouble(_par._value_new));
 }else {
if (anywheresoftware.b4a.keywords.Common.IsNumber(_par._value_decoded)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return _cvalue;};
_value = (int) (Double.parseDouble(_par._value_decoded));
 };
 };
// Nothing or just one character follows the name, e.g. "P_A=" with P_A at 5 gives "5".
if (_cvalue.length()+1>=_code.length()) { 
if (anywheresoftware.b4a.keywords.Common.Not(_saved.equals(""))) { 
if (true) return _solvestring(_value,_saved);
 }else {
if (true) return BA.NumberToString(_value);
 };
 };
// Chooses by the character right after the name. A ',' returns the value (through SolveString if
// an operation was split off), '[' opens a value list, and ']' or any other character returns the
// plain value.
switch (BA.switchObjectToInt(_code.charAt((int) (_code.indexOf(_cvalue)+_cvalue.length())),BA.ObjectToChar(","),BA.ObjectToChar("["),BA.ObjectToChar("]"))) {
case 0:
if (anywheresoftware.b4a.keywords.Common.Not(_saved.equals(""))) { 
if (true) return _solvestring(_value,_saved);
 }else {
if (true) return BA.NumberToString(_value);
 };
 case 1:
_workingcode = "";
_workingindex = "";
// find the bracket closing the value list
_p = (int) (_code.indexOf(_cvalue)+_cvalue.length()+1);
// Depth starts at 1 for the opening bracket; the scan ends at the bracket that brings it back to
// 0.
_pcount = (int) (1);
while (_p<_code.length()) {
if (_code.charAt(_p) == BA.ObjectToChar("[")) { 
_pcount = (int) (_pcount+1);
 }else if(_code.charAt(_p) == BA.ObjectToChar("]")) { 
_pcount = (int) (_pcount-1);
if (_pcount==0) { 
if (true) break;};
 };
_p = (int) (_p+1);
 }
;
if (_pcount==0) { 
_workingcode = _code.substring((int) (_code.indexOf(_cvalue)+_cvalue.length()+1),_p);
 }else {
if (true) return "false";
 };
if (_workingcode.contains("[")) { 
// Nested lists need depth-aware entry matching, so ArytHelper picks the entry and its text is
// parsed again.
if (true) return _arytparser(_arythelper(_workingcode,BA.NumberToString(_value)));
 }else {
_elseindex = (int) (-1);
{
final int step163 = 1;
final int limit163 = (int) (_workingcode.length()-1);
for (_i = (int) (0); (step163 > 0 && _i <= limit163) || (step163 < 0 && _i >= limit163); _i = ((int)(0 + _i + step163))) {
if ((_workingcode.charAt(_i)) == BA.ObjectToChar("=")) { 
_temp = _util._valueparse(_workingcode,_i);
if (anywheresoftware.b4a.keywords.Common.IsNumber(_temp)) { 
if ((_temp).equals(BA.NumberToString(_value))) { 
// The recursion gets everything after the '=', including later entries. For "On,2=Off" the
// plain-text branch stops at the comma and returns "On"; for a parameter name, the ',' case stops
// it likewise.
if (true) return _arytparser(_workingcode.substring((int) (_i+1)));
 };
 }else if(_iselsekey(_workingcode,_i)) { 
_elseindex = _i;
 };
 };
 }
};
if (_elseindex>=0) { 
if (true) return _arytparser(_workingcode.substring((int) (_elseindex+1)));
 }else {
// With no match and no else entry, the parameter name is returned.
if (true) return _cvalue;
 };
 };
case 2:
if (true) return BA.NumberToString(_value);
 default:
if (true) return BA.NumberToString(_value);
 }
;
return "";
}
/**
 * Describes a decimal count as text: the first digit of T sets how many zeros follow "0.", e.g.
 * "3" gives "3 (0.000)" and "12" gives "12 (0.0)", while a leading 0 gives "0 (No decimals)".
 * Empty, "null" or non-numeric input gives "0".
 */
public static String  _formatdecimalzeros(String _t) throws Exception{
String _e = "";
int _limit = 0;
int _c = 0;
if (_t.equals("") || anywheresoftware.b4a.keywords.Common.IsNumber(_t)==anywheresoftware.b4a.keywords.Common.False || _t.equals("null")) { 
if (true) return "0";
 };
if (((double)(Double.parseDouble(_t)))<0) { 
_t = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Abs(((double)(Double.parseDouble(_t)))));};
_e = _t;
if (_t.length()>1) { 
_t = _t.substring((int) (0),(int) (1));
 };
if (((double)(Double.parseDouble(_t)))>0) { 
_e = _e+" (0.";
{
final int step487 = 1;
final int limit487 = (int) (((double)(Double.parseDouble(_t)))-1);
for (_c = (int) (0); (step487 > 0 && _c <= limit487) || (step487 < 0 && _c >= limit487); _c = ((int)(0 + _c + step487))) {
_e = _e+"0";
 }
};
_e = _e+")";
 }else if((_t).equals(BA.NumberToString(0))) { 
_e = "0"+" (No decimals)";
 };
if (true) return _e;
return "";
}
/**
 * The characters that end a name or value in the expression syntax: '=', ',', '[' and ']'.
 */
public static boolean  _iscontrolchar(char _c) throws Exception{
if (_c==BA.ObjectToChar("=") || _c==BA.ObjectToChar(",") || _c==BA.ObjectToChar("[") || _c==BA.ObjectToChar("]")) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * True when the four characters before Index read "else" in any case and either start Code or
 * follow a comma. For example, at position 6 of "1,else=" the test passes, while at position 5 of
 * "xelse=" it fails.
 */
public static boolean  _iselsekey(String _code,int _index) throws Exception{
String _e = "";
if (_index<4) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
_e = _code.substring((int) (_index-4),_index);
if (_e.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).equals("else") == false) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
if (_index==4) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;};
if (true) return _code.charAt((int) (_index-5))==BA.ObjectToChar(",");
return false;
}
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
// Modified values are preferred by default.
_parse_modified_values = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Converts a raw value by a decimal count: without Revert the decimal point moves left, with
 * Revert it moves right. Format, Decimals and RawValue may themselves be expressions resolved
 * through ArytParser, a FLOAT format hands off to Util.CutDecimals, and an "xN" count multiplies
 * or divides instead.
 */
public static String  _setdecimals(String _strrawvalue,String _strdecimals,String _strformat,boolean _revert) throws Exception{
int _decimals = 0;
int _stringdecimals = 0;
int _i = 0;
int _dotindex = 0;
int _z = 0;
String _addchar = "";
String _strdef = "";
int _tail = 0;
String _tojoin = "";
int _source = 0;
int _strdec = 0;
_decimals = 0;
_stringdecimals = 0;
_i = 0;
_dotindex = 0;
_z = 0;
_addchar = "";
_strdecimals = _strdecimals.trim();
_strrawvalue = _strrawvalue.trim();
if (_strrawvalue.equals("")) { 
if (true) return "";};
_strdef = "";
// An empty or "null" count is treated as 0 decimals.
if (_strdecimals.equals("") || _strdecimals.equals(" ") || _strdecimals== null || _strdecimals.equals("null")) { 
_strdecimals = "0";
 };
if (_strformat.contains("[") || _strformat.contains("_")) { 
_strformat = _arytparser(_strformat);
 };
if (_strformat.equals("FLOAT")) { 
if (_strdecimals.contains("_")) { 
_strdecimals = _arytparser(_strdecimals);};
if (_strrawvalue.contains("_")) { 
_strrawvalue = _arytparser(_strrawvalue);};
if (true) return _util._cutdecimals(_strrawvalue,(int) (Double.parseDouble(_strdecimals)));
 };
// "xN" multiplies the value by N, or divides it when reverting
if (_strdecimals.startsWith("x") && anywheresoftware.b4a.keywords.Common.IsNumber(_strrawvalue)) { 
// The raw value is truncated to an int first. For example, RawValue "5" with "x10" gives "50", or
// "0.5" when reverting; a non-numeric N falls through to the decimal handling below.
_source = (int) (Double.parseDouble(_strrawvalue));
_tojoin = _strdecimals.substring((int) (1));
if (anywheresoftware.b4a.keywords.Common.IsNumber(_tojoin)) { 
_strdec = (int) (Double.parseDouble(_strdecimals.substring((int) (1))));
if (_revert==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return BA.NumberToString(_source*_strdec);
 }else {
if (true) return BA.NumberToString(_source/(double)_strdec);
 };
 };
 };
if (_strrawvalue.contains("[") || _strrawvalue.contains("_")) { 
_strrawvalue = _arytparser(_strrawvalue);
 };
// positive decimal counts are turned negative
if (anywheresoftware.b4a.keywords.Common.Not(_strdecimals.startsWith("-")) && anywheresoftware.b4a.keywords.Common.IsNumber(_strdecimals) && _strdecimals.equals("0") == anywheresoftware.b4a.keywords.Common.False) { 
// After this, a numeric count is 0 or negative, e.g. "2" becomes "-2"; the shifts below move the
// point by minus the count.
_strdecimals = BA.NumberToString(0-(double)(Double.parseDouble(_strdecimals)));
 };
if (anywheresoftware.b4a.keywords.Common.Not(_strdecimals.contains("P_"))) { 
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_strrawvalue))) { 
if (true) return _strrawvalue;};
_decimals = (int) (Double.parseDouble(_strdecimals));
// With a count of 0 the value is returned with its fractional part dropped, e.g. "12.34" gives
// "12".
if (_decimals>=0) { 
_dotindex = _strrawvalue.lastIndexOf(".");
if (_dotindex==-1) { 
_dotindex = _strrawvalue.length();
if (_decimals==0) { 
if (true) return _strrawvalue;};
_strrawvalue = _strrawvalue+".";
while (_decimals!=0) {
_strrawvalue = _strrawvalue+"0";
_decimals = (int) (_decimals-1);
 }
;
if (true) return _strrawvalue;
 }else {
if (_decimals==0) { 
if (true) return _strrawvalue.substring((int) (0),_dotindex);
 }else {
while (_strrawvalue.length()<_dotindex+_decimals+1) {
_strrawvalue = _strrawvalue+"0";
 }
;
if (true) return _strrawvalue.substring((int) (0),_dotindex+_decimals+1);
 };
 };
 };
 };
// A parameter-based count is resolved and forced to 0 or below the same way, with a non-numeric
// result meaning 0.
if (_strdecimals.contains("_")) { 
_strdef = _arytparser(_strdecimals);
if (anywheresoftware.b4a.keywords.Common.IsNumber(_strdef)==anywheresoftware.b4a.keywords.Common.False) { 
_decimals = (int) (0);
 }else {
if ((double)(Double.parseDouble(_strdef))>0) { 
_decimals = (int) (0-(double)(Double.parseDouble(_strdef)));
 }else {
_decimals = (int) (Double.parseDouble(_strdef));
 };
 };
_strdecimals = BA.NumberToString(_decimals);
 };
_strdef = "";
if (_revert==anywheresoftware.b4a.keywords.Common.False) { 
// move the decimal point left by -decimals places
_strdef = "";
_addchar = "";
// The sign is removed before shifting and put back at the end.
if (_strrawvalue.startsWith("-")) { 
_addchar = "-";
_strrawvalue = _strrawvalue.substring((int) (1));
 };
_dotindex = _strrawvalue.lastIndexOf(".");
if (_dotindex==-1) { 
_dotindex = _strrawvalue.length();};
// Pads zeros in front until at least one digit stays before the new point. For "5" with -2, two
// zeros give "005", then "0" and "05" join as "0.05"; for "1234" with -2 no padding is needed and
// the result is "12.34".
while (_dotindex+_z<=0-_decimals) {
_strdef = "0"+_strdef;
_z = (int) (_z+1);
 }
;
_strrawvalue = _strdef+_strrawvalue.replace(".","");
_strdef = _strrawvalue.substring((int) (0),_dotindex+_z+_decimals);
if (_strrawvalue.substring(_dotindex+_z+_decimals).equals("") == false) { 
_strdef = _strdef+"."+_strrawvalue.substring(_dotindex+_z+_decimals);
 };
if (_addchar.equals("-")) { 
_strdef = "-"+_strdef;};
if (true) return _strdef;
 }else {
// move the decimal point right by -decimals places
_dotindex = _strrawvalue.lastIndexOf(".");
if (_dotindex==-1) { 
// Without a point, Abs(decimals) zeros are appended, e.g. "12" with -2 gives "1200".
_tojoin = _strrawvalue;
{
final int step700 = 1;
final int limit700 = (int) (anywheresoftware.b4a.keywords.Common.Abs(_decimals)-1);
for (_i = (int) (0); (step700 > 0 && _i <= limit700) || (step700 < 0 && _i >= limit700); _i = ((int)(0 + _i + step700))) {
_tojoin = _tojoin+"0";
 }
};
 }else {
// Tail is the end of the digits that move before the point; the value is zero-padded to reach it.
// For "1.2345" with -2, Tail is 4 and the result is "123.45"; for "0.05" the digits join as "005",
// trimmed below to "5".
_tail = (int) (0-_decimals+1+_dotindex);
while (_strrawvalue.length()<_tail) {
_strrawvalue = _strrawvalue+"0";
 }
;
_tojoin = _strrawvalue.substring((int) (0),_dotindex)+_strrawvalue.substring((int) (_dotindex+1),_tail);
if (_strrawvalue.length()>_tojoin.length()+1) { 
_tojoin = _tojoin+"."+_strrawvalue.substring(_tail);
 };
 };
// Leading zeros are removed while keeping at least one character, and a result starting with '.'
// gets a 0 in front.
while (_tojoin.indexOf("0")==0 && _tojoin.length()>1) {
_tojoin = _tojoin.substring((int) (1));
 }
;
if (_tojoin.startsWith(".")) { 
_tojoin = "0"+_tojoin;};
if (true) return _tojoin;
 };
return "";
}
/**
 * Applies an operation of the form "divN" or "mulN" to Value; when the text from the fourth
 * character is not a number, Value is returned unchanged. Division truncates toward zero, e.g. 125
 * with div10 gives 12.
 */
public static String  _solvestring(int _value,String _code) throws Exception{
int _workingvalue = 0;
int _decvalue = 0;
_workingvalue = 0;
_decvalue = 0;
_workingvalue = _value;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_code.substring((int) (3))))) { 
if (true) return BA.NumberToString(_value);};
_decvalue = (int) (Double.parseDouble(_code.substring((int) (3))));
// 16 bit devices keep the result as a signed 16 bit value
if (_code.contains("div")) { 
if (_main._connecteddevice._parameters_lenght==16) { 
if (true) return BA.NumberToString((short) (int) (_workingvalue/(double)_decvalue));
 }else {
if (true) return BA.NumberToString((int) (_workingvalue/(double)_decvalue));
 };
 }else if(_code.contains("mul")) { 
// On 16-bit devices a product past the short range wraps, e.g. 300 with mul200 gives 60000, stored
// as -5536.
if (_main._connecteddevice._parameters_lenght==16) { 
if (true) return BA.NumberToString((short) (_workingvalue*_decvalue));
 }else {
if (true) return BA.NumberToString(_workingvalue*_decvalue);
 };
 }else {
// The text from the fourth character is numeric but names neither div nor mul, so Value is
// returned as it is.
if (true) return BA.NumberToString(_workingvalue);
 };
return "";
}
}
