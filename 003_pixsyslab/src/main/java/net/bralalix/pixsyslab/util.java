/*
 * Static helper module for a JavaFX desktop tool that works with device parameters and backups. It
 * converts between bit strings, bytes, shorts and hex, and computes a CRC-16/Modbus string and a
 * summed word checksum. It maps numeric device codes to model names, block sizes, revisions and
 * page addresses, converts temperatures and time spans, and handles parameter-name strings, backup
 * files and dialogs. Almost every method stands alone; the shared state is _bc, which
 * _process_globals creates, together with main._bc and main._fx, which must exist before the byte
 * conversions and file-opening helpers run. Backup lines of the form "SP_n<tab>value" pass through
 * _getbackuppspnumber into _splistfillgaps.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.util.Arrays;

public class util {
	/**
	 * Instance kept for the framework's module pattern; every method in the class is static and
	 * does not use it.
	 */
	public static util mostCurrent = new util();
	/**
	 * Framework context for this module, built from the package and class name; the static block
	 * below registers the module's subs on it.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.util", null);
	public static Common __c;
	public static StringUtils _stu;
	public static ByteConverter _bc;
	public static B4XViewWrapper.XUI _xui;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static main _main;
	public static pixsysspecifics _pixsysspecifics;
	public static valueparsing _valueparsing;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static crypt _crypt;
	public static httputils2service _httputils2service;
	public static b4xcollections _b4xcollections;
	public static xuiviewsutils _xuiviewsutils;
	static {
		// Registers this class's subs with ba so they can be called by name; it runs before the
		// shell check so the CREATE event sees a populated ba.
		ba.loadHtSubs(util.class);
		// Only the shell variant of ba raises SHELL and then CREATE, the latter carrying the class
		// name and ba itself.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			 ba.raiseEvent2(null, true, "SHELL", false);
			 ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.util", ba);
		}
		// Module references start as null; in this class only _stu, _bc and _xui get values, and
		// only through _process_globals.
		__c = null;
		_stu = null;
		_bc = null;
		_xui = null;
		_cssutils = null;
		_dateutils = null;
		_main = null;
		_pixsysspecifics = null;
		_valueparsing = null;
		_modbus = null;
		_statoprog = null;
		_crypt = null;
		_httputils2service = null;
		_b4xcollections = null;
		_xuiviewsutils = null;
	}
	public static Class<?> getObject() {
		return util.class;
	}
	/**
	 * Record for one file found by _loadsortfilelist: its name, its folder and its last-modified
	 * time, which is used as the sort key.
	 */
	public static class _backupfile{
public boolean IsInitialized;
public String FileName;
public String FilePath;
/**
 * Milliseconds from File.LastModified; _loadsortfilelist sorts on this field by its name as text,
 * so renaming it breaks that sort.
 */
public long CreationDate;
/**
 * Sets the flag and empty defaults; the new record has CreationDate 0 until the caller fills it.
 */
public void Initialize() {
IsInitialized = true;
FileName = "";
FilePath = "";
CreationDate = 0L;
}
@Override
 public String toString() {
  // Text form listing the fields, produced by the framework's type formatter.
  return BA.TypeToString(this, false);
}
}
/**
 * Expects eight 0/1 characters, with index 0 the most significant bit. Input shorter than 8
 * characters after trimming gives 0. Character 7 - i carries weight 2^i, so "10000001" sums to
 * 129.
 */
public static  byte  _binarystringtobyte(String _bitarray) throws Exception{
String _value = "";
short[] _s;
int _i = 0;
_value = _bitarray.trim();
if (_value.length()<8) { 
return (byte) (0);
}
// The sum is kept in the first short of a two-short array so main._bc.ShortsToBytes can encode it;
// the second slot stays 0 and is not read.
_s = new short[(int) (2)];
_s[(int) (0)] = (short) (0);
{
final int step5 = 1;
final int limit5 = (int) ((_value.length()-1));
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5);_i = ((int)(0 + _i + step5)) ) {
// Characters other than '1' count as 0 bits, so "1x000001" gives the same result as "10000001".
if (_value.charAt((int) (7-_i))==BA.ObjectToChar("1")) { 
_s[(int) (0)] = (short) (int) (_s[(int) (0)]+anywheresoftware.b4a.keywords.Common.Power(2,_i));
 }
 }
}
return main._bc.ShortsToBytes(_s)[(int) (1)];
}
/**
 * Creates the objects held in _stu, _bc and _xui. _mergelistarray copies through _bc, so this must
 * run before it.
 */
public static String  _process_globals() throws Exception{
_stu = new anywheresoftware.b4a.objects.StringUtils();
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
/**
 * Reads the string right to left, doubling the weight each step: "1011" gives 1 + 2 + 8 = 11. Any
 * character other than "1" counts as a 0 bit. An empty string gives 0 because the loop from 0 down
 * to 1 never runs.
 */
public static int  _bintodec(String _binnumber) throws Exception{
int _dec = 0;
int _bitvalue = 0;
int _digitnumber = 0;
int _i = 0;
_dec = (int) (0);
_bitvalue = (int) (0);
_digitnumber = (int) (0);
_i = (int) (0);
_digitnumber = _binnumber.length();
_bitvalue = (int) (1);
{
final int step4 = -1;
final int limit4 = (int) (1);
_i = _digitnumber ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4);_i = ((int)(0 + _i + step4)) ) {
if (_binnumber.substring((int) (_i-1),_i).equals("1")) { 
_dec = (int) (_dec+_bitvalue);
 }
_bitvalue = (int) (_bitvalue*2);
 }
}
return _dec;
}
/**
 * Puts a zero byte before b and decodes the pair as one short with a fresh ByteConverter in its
 * default byte order, so the 8 bits of b come out in a 16-bit value.
 */
public static short  _bytetoushort(byte _b) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bconv = null;
byte[] _bytearray;
_bconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_bytearray = new byte[(int) (2)];
_bytearray[(int) (0)] = (byte) (0);
_bytearray[(int) (1)] = _b;
return _bconv.ShortsFromBytes(_bytearray)[(int) (0)];
}
/**
 * Reads a 16- or 32-bit word at _startfrom from the array, using the byte order set by the flag
 * passed to Initialize3. Used by _bralalix_crc to add up the words of a range.
 */
public static int  _calcbytesum(byte[] _array,int _startfrom,int _bits,boolean _bigendian,boolean _hasoverflown) throws Exception{
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_raf.Initialize3(_array,_bigendian);
if (_bits==16) { 
short _s = 0;
short _ov = 0;
_s = _raf.ReadShort((long) (_startfrom));
if (_hasoverflown) { 
_ov = _raf.ReadShort((long) (_startfrom+2));
// With _hasoverflown set, the next word is added as well, so one call covers 4 bytes for 16 bits
// or 8 bytes for 32. The sum of two shorts is formed in int arithmetic, so it can exceed the short
// range.
return (int) (_s+_ov);
 }
return (int) (_s);
 }else if(_bits==32) { 
int _i = 0;
int _ov = 0;
_i = _raf.ReadInt((long) (_startfrom));
if (_hasoverflown) { 
_ov = _raf.ReadInt((long) (_startfrom+4));
return (int) (_i+_ov);
 }
return _i;
 }
// Bit widths other than 16 and 32 give 0.
return (int) (0);
}
/**
 * Checks only the character set of the trimmed text: digits, '.' and '-'. "1.2.3" and "--"
 * therefore pass, and an empty string gives true because the loop does not run.
 */
public static boolean  _chkonlynumbers(String _num) throws Exception{
int _i = 0;
_i = 0;
_num = _num.trim();
{
final int step3 = 1;
final int limit3 = (int) ((_num.length()-1));
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3);_i = ((int)(0 + _i + step3)) ) {
if (!(_num.charAt(_i)==BA.ObjectToChar("0") || _num.charAt(_i)==BA.ObjectToChar("1") || _num.charAt(_i)==BA.ObjectToChar("2") || _num.charAt(_i)==BA.ObjectToChar("3") || _num.charAt(_i)==BA.ObjectToChar("4") || _num.charAt(_i)==BA.ObjectToChar("5") || _num.charAt(_i)==BA.ObjectToChar("6") || _num.charAt(_i)==BA.ObjectToChar("7") || _num.charAt(_i)==BA.ObjectToChar("8") || _num.charAt(_i)==BA.ObjectToChar("9") || _num.charAt(_i)==BA.ObjectToChar(".") || _num.charAt(_i)==BA.ObjectToChar("-"))) { 
return anywheresoftware.b4a.keywords.Common.False;
 }
 }
}
return anywheresoftware.b4a.keywords.Common.True;
}
/**
 * Truncates, with no rounding, to the given number of digits after the last '.'. For example
 * "3.14159" with 2: the delimiter is at 1, so it returns substring(0, 4) = "3.14".
 */
public static String  _cutdecimals(String _value,int _decimals) throws Exception{
int _delimiter = 0;
_delimiter = 0;
if (_value.contains(".")==anywheresoftware.b4a.keywords.Common.False) { 
return _value;
 }
_delimiter = _value.lastIndexOf(".");
// Zero decimals drops the point too: "3.9" becomes "3".
if (_decimals==0) { 
return _value.substring((int) (0),_delimiter);
 }
// A negative count is treated as its absolute value. A count larger than the digits present
// returns the text unchanged.
_decimals = (int) (anywheresoftware.b4a.keywords.Common.Abs(_decimals));
if (_decimals>_value.substring((int) (_delimiter+1)).length()) { 
return _value;
 }
_value = _value.substring((int) (0),(int) (_delimiter+_decimals+1));
return _value;
}
/**
 * Drops zeros from the end of the fractional part, and the point as well when nothing else
 * remains. "12.500" scans back past two zeros to '5' and gives "12.5"; "12.000" reaches the '.'
 * and gives "12".
 */
public static String  _cuttrailingzeroes(String _snumber) throws Exception{
String _value = "";
int _delimiter = 0;
int _i = 0;
_value = "";
_delimiter = 0;
_value = _snumber.trim();
_delimiter = _value.indexOf(".");
// Text without a point is returned trimmed but otherwise untouched, so "1200" keeps its zeros.
if (_delimiter==-1) { 
return _value;
 }
{
final int step5 = -1;
final int limit5 = _delimiter;
_i = (int) (_value.length()-1) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5);_i = ((int)(0 + _i + step5)) ) {
if (!(_value.charAt(_i)==BA.ObjectToChar("0") || _value.charAt(_i)==BA.ObjectToChar("."))) { 
return _value.substring((int) (0),(int) (_i+1));
 }else if(_value.charAt(_i)==BA.ObjectToChar(".")) { 
return _value.substring((int) (0),_i);
 }
 }
}
return _value;
}
/**
 * Left-pads with zeros up to _chars: "7" with 3 gives "007". Longer text is returned as is.
 */
public static String  _fill0(String _str,short _chars) throws Exception{
while (_str.length()<_chars) {
_str = "0"+_str;
 }
return _str;
}
/**
 * Right-pads with spaces up to _chars; it is used to align columns. Longer text is not cut.
 */
public static String  _fillspace(String _str,short _chars) throws Exception{
while (_str.length()<_chars) {
_str = _str+" ";
 }
return _str;
}
/**
 * Maps a device code, given as text, to a model label. _ec is a second code that picks a variant
 * for some device codes. Codes are matched on their exact decimal text, so " 500" or "0500" fall
 * through to the default.
 */
public static String  _finddevice(String _head,String _ec) throws Exception{
switch (BA.switchObjectToInt(_head,BA.NumberToString(12345),BA.NumberToString(12346),BA.NumberToString(12347),BA.NumberToString(12348),BA.NumberToString(12349),BA.NumberToString(500),BA.NumberToString(501),BA.NumberToString(-2815),BA.NumberToString(502),BA.NumberToString(602),BA.NumberToString(702),BA.NumberToString(-3071),BA.NumberToString(301),BA.NumberToString(381),BA.NumberToString(383),BA.NumberToString(384),BA.NumberToString(385),BA.NumberToString(390),BA.NumberToString(392),BA.NumberToString(391),BA.NumberToString(395),BA.NumberToString(470),BA.NumberToString(471),BA.NumberToString(472),BA.NumberToString(473),BA.NumberToString(474),BA.NumberToString(475),BA.NumberToString(476),BA.NumberToString(520),BA.NumberToString(525),BA.NumberToString(529),BA.NumberToString(530),BA.NumberToString(531),BA.NumberToString(550),BA.NumberToString(551),BA.NumberToString(552),BA.NumberToString(553),BA.NumberToString(554),BA.NumberToString(555))) {
case 0: 
return "2000.35.010";
case 1: 
return "2000.35.015";
case 2: 
return "2000.35.020";
case 3: 
return "2000.35.016";
case 4: 
return "2000.35.017";
case 5: 
return "DST400 ";
case 6: 
// Two different codes share one label here.
case 7: 
return "DST100 Temperature Sensor";
case 8: 
// "???" marks a code that is recognised but has no label for this combination.
return "???";
case 9: 
return "DST800 Level Sensor";
case 10: 
return "???";
case 11: 
return "DST400";
case 12: 
return "STR 551-R";
case 13: 
return "STR 561-R";
case 14: 
return "???";
case 15: 
return "???";
case 16: 
return "???";
case 17: 
return "STR 571-R";
case 18: 
return "???";
case 19: 
return "STR 571-ANC";
case 20: 
return "STR581-1ABC-T128R";
case 21: 
return "ATR 244-12ABC";
case 22: 
return "ATR 244-12ABC-T";
case 23: 
// Variant codes are compared as plain text, so "2" matches but " 2" does not.
if ((_ec).equals("2")) { 
return "ATR244-23A-T";
 }else if((_ec).equals("3")) { 
return "ATR244-23BC-T";
 }
return "ATR244-23XX-T";
case 24: 
if ((_ec).equals(BA.NumberToString(4))) { 
return "ATR244-13ABC";
 }
return "???";
case 25: 
switch (BA.switchObjectToInt(_ec,BA.NumberToString(5))) {
case 0: 
return "DRR244-13ABC-T";
default: 
return "???";
}
case 26: 
switch (BA.switchObjectToInt(_ec,BA.NumberToString(6))) {
case 0: 
return "DRR224-12ABC";
default: 
return "???";
}
case 27: 
switch (BA.switchObjectToInt(_ec,BA.NumberToString(7))) {
case 0: 
return "ATR224-12ABC";
default: 
return "???";
}
case 28: 
// For this code the second code picks one of four variants; any other value gives the base label
// without a variant suffix.
switch (BA.switchObjectToInt(_ec,BA.NumberToString(521),BA.NumberToString(522),BA.NumberToString(523),BA.NumberToString(524))) {
case 0: 
return "MCM260X-1AD";
case 1: 
return "MCM260X-2AD";
case 2: 
return "MCM260X-3AD";
case 3: 
return "MCM260X-4AD";
default: 
return "MCM260X";
}
case 29: 
return "MCM260X-5AD";
case 30: 
return "MCM260X-9AD";
case 31: 
return "ATR144-ABC";
case 32: 
return "ATR144-ABC-T";
case 33: 
if ((_ec).equals(BA.NumberToString(0))) { 
return "ATR444-13ABC";
 }
return "???";
case 34: 
if ((_ec).equals(BA.NumberToString(1))) { 
return "ATR444-14ABC-T";
 }
return "???";
case 35: 
if ((_ec).equals(BA.NumberToString(2))) { 
return "ATR444-15ABC";
 }
return "???";
case 36: 
if ((_ec).equals(BA.NumberToString(3))) { 
return "ATR444-22ABC";
 }
return "???";
case 37: 
if ((_ec).equals(BA.NumberToString(4))) { 
return "ATR444-24ABC-T";
 }
return "???";
case 38: 
if ((_ec).equals(BA.NumberToString(5))) { 
return "ATR424-12ABC";
 }
return "???";
default: 
// Unlisted codes come back unchanged, so callers show the raw code when no label exists.
return _head;
}
}
/**
 * Returns a size per device code: 10 for the first five codes, and 500, 1250, 250, 1500 or 768 for
 * later groups. Four listed codes and all unlisted codes give -1, which callers can treat as
 * "none". Matching is on the numeric short value, not on text as in _finddevice.
 */
public static int  _findfreeblock(short _head) throws Exception{
switch (BA.switchObjectToInt(_head,(short) (12345),(short) (12346),(short) (12347),(short) (12348),(short) (12349),(short) (500),(short) (501),(short) (502),(short) (-3071),(short) (381),(short) (383),(short) (384),(short) (385),(short) (390),(short) (391),(short) (392),(short) (301),(short) (520),(short) (525),(short) (529),(short) (395))) {
case 0: 
return (int) (10);
case 1: 
return (int) (10);
case 2: 
return (int) (10);
case 3: 
return (int) (10);
case 4: 
return (int) (10);
case 5: 
return (int) (-1);
case 6: 
return (int) (-1);
case 7: 
return (int) (-1);
case 8: 
return (int) (-1);
case 9: 
case 10: 
case 11: 
case 12: 
return (int) (500);
case 13: 
case 14: 
case 15: 
return (int) (1250);
case 16: 
return (int) (250);
case 17: 
case 18: 
case 19: 
return (int) (1500);
case 20: 
return (int) (768);
default: 
return (int) (-1);
}
}
/**
 * Builds a safe lowercase file name. For example " My File?" with ".txt" becomes "my_file?", then
 * "my_file?.txt", and the final strip removes the '?' to give "my_file.txt".
 */
public static String  _formatfilename(String _name,String _extantion) throws Exception{
String _fname = "";
_fname = "";
_fname = _name.trim();
if (_fname.equals("")) { 
// An empty or blank name is replaced by a fixed prefix and a random three-digit number, so
// repeated calls can produce different names.
_fname = "atrceonfig"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd(111,999));
 }
_fname = _fname.replace(" ","_").toLowerCase();
// The extension check runs after lowercasing the name but not the extension, so an uppercase
// extension is appended again.
if (anywheresoftware.b4a.keywords.Common.Not(_fname.endsWith(_extantion))) { 
_fname = _fname+_extantion;
 }
// Characters not allowed in file names are removed only after the extension has been added, so the
// extension text is cleaned too.
return _fname.replace("?","").replace(":","").replace("\\","").replace("/","").replace("*","").replace("|","").replace("\\\\","").replace("<","").replace(">","");
}
/**
 * Extracts the number from a backup line such as "SP_12<tab>345": removing "SP_" and "P_" leaves
 * "12<tab>345", and the text before the tab, trimmed, is "12". The line must contain a tab, or
 * substring gets an end index of -1 and throws.
 */
public static int  _getbackuppspnumber(String _line) throws Exception{
String _spnum = "";
_spnum = "";
_spnum = _line.replace("SP_","").replace("P_","").substring((int) (0),_line.replace("SP_","").replace("P_","").indexOf("\t")).trim();
if (anywheresoftware.b4a.keywords.Common.IsNumber(_spnum)) { 
// IsNumber accepts decimals, so "12.7" gives 12 after the cast to int.
return (int) (Double.parseDouble(_spnum));
 }
// -1 signals a line whose key is not numeric; _splistfillgaps stops on it.
return (int) (-1);
}
/**
 * Calls Locale.getDefault().getLanguage() through reflection and returns the ISO 639 code, for
 * example "it" or "en", of the JVM default locale.
 */
public static String  _getdefaultlanguage() throws Exception{
Reflection _r = null;
_r = new Reflection();
_r.Target = _r.RunStaticMethod("java.util.Locale","getDefault",(Object[])(anywheresoftware.b4a.keywords.Common.Null),(String[])(anywheresoftware.b4a.keywords.Common.Null));
return BA.ObjectToString(_r.RunMethod("getLanguage"));
}
/**
 * Returns a new two-element array [minimum, maximum] for the named sensor type. An unknown name
 * leaves both elements at 0. The names must match exactly, including case.
 */
public static short[]  _gethead15minmaxtemp(String _sensor) throws Exception{
short[] _result = null;
_result = new short[(int) (2)];
// In the last name the Java literal "\\" is one backslash, so the text to pass contains a single
// '\'.
switch (BA.switchObjectToInt(_sensor,"PT100","NI100","TcK","TcS","TcR","TcJ","TcT","TcE","TcN","TcB","-10 \\ 70mV")) {
case 0: {
_result[(int) (0)] = (short) (-200);
_result[(int) (1)] = (short) (600);
 break; }
case 1: {
_result[(int) (0)] = (short) (-60);
_result[(int) (1)] = (short) (180);
 break; }
case 2: {
_result[(int) (0)] = (short) (-260);
_result[(int) (1)] = (short) (1360);
 break; }
case 3: {
_result[(int) (0)] = (short) (-40);
_result[(int) (1)] = (short) (1760);
 break; }
case 4: {
_result[(int) (0)] = (short) (-40);
_result[(int) (1)] = (short) (1760);
 break; }
case 5: {
_result[(int) (0)] = (short) (-200);
_result[(int) (1)] = (short) (1200);
 break; }
case 6: {
_result[(int) (0)] = (short) (-260);
_result[(int) (1)] = (short) (400);
 break; }
case 7: {
_result[(int) (0)] = (short) (-260);
_result[(int) (1)] = (short) (940);
 break; }
case 8: {
_result[(int) (0)] = (short) (-260);
_result[(int) (1)] = (short) (1280);
 break; }
case 9: {
_result[(int) (0)] = (short) (40);
_result[(int) (1)] = (short) (1820);
 break; }
case 10: {
_result[(int) (0)] = (short) (-100);
_result[(int) (1)] = (short) (700);
 break; }
}
return _result;
}
/**
 * Returns a fixed number per sensor type, using the same eleven names as _gethead15minmaxtemp, and
 * 0 for anything else.
 */
public static short  _gethead15tablevalue(String _sensor) throws Exception{
switch (BA.switchObjectToInt(_sensor,"PT100","NI100","TcK","TcS","TcR","TcJ","TcT","TcE","TcN","TcB","-10 \\ 70mV")) {
case 0: 
return (short) (256);
case 1: 
return (short) (440);
case 2: 
return (short) (508);
case 3: 
return (short) (852);
case 4: 
return (short) (1232);
case 5: 
return (short) (1612);
case 6: 
return (short) (1912);
case 7: 
return (short) (2064);
case 8: 
return (short) (2324);
case 9: 
return (short) (2652);
case 10: 
return (short) (3032);
default: 
return (short) (0);
}
}
/**
 * Parses the text after the first '_' as a number: "P_12" gives 12 and "SP_5" gives 5. Without an
 * underscore indexOf gives -1 and the whole string is parsed. Text that is not numeric makes
 * parseDouble throw.
 */
public static int  _getparintnumber(String _par) throws Exception{
String _b1 = "";
_b1 = _par.substring((int) (_par.indexOf("_")+1));
return (int) (Double.parseDouble(_b1));
}
/**
 * Returns a product page address for a device code, chosen by the exact UI language name.
 * "Italiano" and "Español" have their own tables, and any other language uses the third table.
 * Unknown codes give "". The Italian table lists two codes that the others lack.
 */
public static String  _getproductpagelocalized(String _language,String _device) throws Exception{
switch (BA.switchObjectToInt(_language,"Italiano","Espa\u00f1ol")) {
case 0: 
switch (BA.switchObjectToInt(_device,BA.NumberToString(470),BA.NumberToString(471),BA.NumberToString(472),BA.NumberToString(473),BA.NumberToString(500),BA.NumberToString(501),BA.NumberToString(602),BA.NumberToString(-3071),BA.NumberToString(-2815),BA.NumberToString(-2559),BA.NumberToString(301),BA.NumberToString(381),BA.NumberToString(390),BA.NumberToString(12345),BA.NumberToString(12346),BA.NumberToString(12348),BA.NumberToString(12349),BA.NumberToString(520),BA.NumberToString(525),BA.NumberToString(529),BA.NumberToString(530),BA.NumberToString(531))) {
case 0: 
case 1: 
case 2: 
case 3: 
return "http://www.vendor.example/it/prodotti/regolatori-controllori/atr244";
case 4: 
case 5: 
case 6: 
case 7: 
case 8: 
case 9: 
return "http://www.vendor.example/it/prodotti/trasmettitori-di-pressione/dst400";
case 10: 
return "http://www.vendor.example/it/prodotti/visualizzatori-intercettori/str551";
case 11: 
return "http://www.vendor.example/it/prodotti/visualizzatori-intercettori/str561";
case 12: 
return "http://www.vendor.example/it/prodotti/visualizzatori-intercettori/str571";
case 13: 
case 14: 
return "http://www.vendor.example/it/prodotti/convertitori-di-segnale/trasmettitore-di-temperatura-testa-din";
case 15: 
case 16: 
return "http://www.vendor.example/it/prodotti/convertitori-di-segnale/trasmettitore-di-temperatura-e-segnali-normalizzati-barra-din";
case 17: 
case 18: 
case 19: 
return "https://www.vendor.example/it/prodotti/plc-e-moduli-di-espansione/mcm260";
case 20: 
case 21: 
return "https://www.vendor.example/it/prodotti/regolatori-controllori/atr144";
default: 
return "";
}
case 1: 
switch (BA.switchObjectToInt(_device,BA.NumberToString(470),BA.NumberToString(471),BA.NumberToString(472),BA.NumberToString(473),BA.NumberToString(500),BA.NumberToString(-3071),BA.NumberToString(501),BA.NumberToString(-2815),BA.NumberToString(301),BA.NumberToString(381),BA.NumberToString(390),BA.NumberToString(12345),BA.NumberToString(12346),BA.NumberToString(12348),BA.NumberToString(12349),BA.NumberToString(520),BA.NumberToString(525),BA.NumberToString(529),BA.NumberToString(530),BA.NumberToString(531))) {
case 0: 
case 1: 
case 2: 
case 3: 
return "http://www.vendor.example/es/productos/controladores/atr244";
case 4: 
case 5: 
case 6: 
case 7: 
return "http://www.vendor.example/es/productos/transmisores-de-presion/ect-trasmettitore-di-pressione-2";
case 8: 
return "http://www.vendor.example/es/productos/visualizadores-interceptores/str551";
case 9: 
return "http://www.vendor.example/es/productos/visualizadores-interceptores/str561";
case 10: 
return "http://www.vendor.example/es/productos/visualizadores-interceptores/str571";
case 11: 
case 12: 
return "http://www.vendor.example/es/productos/convertidores-de-senal/transmisor-de-temperatura-cabezal-din";
case 13: 
case 14: 
return "http://www.vendor.example/es/productos/convertidores-de-senal/transmisor-de-temperatura-riel-din";
case 15: 
case 16: 
case 17: 
return "https://www.vendor.example/es/productos/plc-y-modulos-de-expansion/mcm260";
case 18: 
case 19: 
return "https://www.vendor.example/it/prodotti/regolatori-controllori/atr144";
default: 
return "";
}
default: 
switch (BA.switchObjectToInt(_device,BA.NumberToString(470),BA.NumberToString(471),BA.NumberToString(472),BA.NumberToString(473),BA.NumberToString(500),BA.NumberToString(-3071),BA.NumberToString(501),BA.NumberToString(-2815),BA.NumberToString(301),BA.NumberToString(381),BA.NumberToString(390),BA.NumberToString(12345),BA.NumberToString(12346),BA.NumberToString(12348),BA.NumberToString(12349),BA.NumberToString(520),BA.NumberToString(525),BA.NumberToString(529),BA.NumberToString(530),BA.NumberToString(531))) {
case 0: 
case 1: 
case 2: 
case 3: 
return "http://www.vendor.example/en/products/controllers/atr244";
case 4: 
case 5: 
case 6: 
case 7: 
return "http://www.vendor.example/en/products/pressure-transmitters/DST400";
case 8: 
return "http://www.vendor.example/en/products/indicators/str551";
case 9: 
return "http://www.vendor.example/en/products/indicators/str561";
case 10: 
return "http://www.vendor.example/en/products/indicators/str571";
case 11: 
case 12: 
return "http://www.vendor.example/en/products/signal-converters/temperature-transmitter-din-Head";
case 13: 
case 14: 
return "http://www.vendor.example/en/products/signal-converters/temperature-And-process-signal-transmitters-din-rail";
case 15: 
case 16: 
case 17: 
return "https://www.vendor.example/en/products/plcs-io-modules/mcm260";
case 18: 
case 19: 
return "https://www.vendor.example/it/prodotti/regolatori-controllori/atr144";
default: 
return "";
}
}
}
/**
 * Turns a hex error word into text. The word is parsed base 16 and written as a binary string
 * padded to 16 characters, so index 0 is the most significant bit.
 */
public static String  _headeventlogdeciphererror(String _errorhex) throws Exception{
String _binary = "";
String _result = "";
_binary = "";
_result = "";
// Only words of up to four hex digits line up with the fixed indexes; a longer binary string is
// not cut by _fill0.
_binary = _fill0(anywheresoftware.b4a.keywords.Common.Bit.ToBinaryString(anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_errorhex,(int) (16))),(short) (16));
// Set bits without a message still add a space, so the result is a chain of spaces and messages.
// "1100" gives 0001000100000000, whose indexes 3 and 7 are set, producing " Probe Failure
// Threshold break".
if (_binary.charAt((int) (0))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (1))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (2))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (3))==BA.ObjectToChar("1")) { 
_result = _result+" Probe Failure";
 }
if (_binary.charAt((int) (4))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (5))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (6))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (7))==BA.ObjectToChar("1")) { 
_result = _result+" Threshold break";
 }
if (_binary.charAt((int) (8))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (9))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (10))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (11))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (12))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (13))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (14))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
if (_binary.charAt((int) (15))==BA.ObjectToChar("1")) { 
_result = _result+" ";
 }
return _result;
}
/**
 * Returns the number text stored for each of the five codes that _ishead accepts, and "-1" for any
 * other code.
 */
public static String  _headlastrev(String _product) throws Exception{
switch (BA.switchObjectToInt(_product,BA.NumberToString(12345),BA.NumberToString(12346),BA.NumberToString(12347),BA.NumberToString(12348),BA.NumberToString(12349))) {
case 0: 
return BA.NumberToString(200);
case 1: 
return BA.NumberToString(104);
case 2: 
return BA.NumberToString(101);
case 3: 
return BA.NumberToString(102);
case 4: 
return BA.NumberToString(101);
default: 
return "-1";
}
}
/**
 * Decides whether two revision numbers of the same device can be mixed. For the first two codes,
 * both revisions must be at least 102 or both below it. The fifth code uses 101 as the limit, the
 * third and fourth accept any pair, and other codes give false. For example, revisions 101 and 105
 * on the first code give false.
 */
public static boolean  _headrevcompatibilitycheck(String _head,String _rev1,String _rev2) throws Exception{
// Both revisions must be numeric after trimming; otherwise the answer is false whatever the code.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_rev1.trim()) && anywheresoftware.b4a.keywords.Common.IsNumber(_rev2.trim())) { 
switch (BA.switchObjectToInt(_head,BA.NumberToString(12345),BA.NumberToString(12346),BA.NumberToString(12347),BA.NumberToString(12348),BA.NumberToString(12349))) {
case 0: 
if (Double.parseDouble(_rev1)>=102) { 
if (Double.parseDouble(_rev2)>=102) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
return anywheresoftware.b4a.keywords.Common.False;
 }
if (Double.parseDouble(_rev2)>=102) { 
return anywheresoftware.b4a.keywords.Common.False;
 }
return anywheresoftware.b4a.keywords.Common.True;
case 1: 
if (Double.parseDouble(_rev1)>=102) { 
if (Double.parseDouble(_rev2)>=102) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
return anywheresoftware.b4a.keywords.Common.False;
 }
if (Double.parseDouble(_rev2)>=102) { 
return anywheresoftware.b4a.keywords.Common.False;
 }
return anywheresoftware.b4a.keywords.Common.True;
case 2: 
return anywheresoftware.b4a.keywords.Common.True;
case 3: 
return anywheresoftware.b4a.keywords.Common.True;
case 4: 
if (Double.parseDouble(_rev1)>=101) { 
if (Double.parseDouble(_rev2)>=101) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
return anywheresoftware.b4a.keywords.Common.False;
 }
if (Double.parseDouble(_rev2)>=101) { 
return anywheresoftware.b4a.keywords.Common.False;
 }
return anywheresoftware.b4a.keywords.Common.True;
default: 
return anywheresoftware.b4a.keywords.Common.False;
}
 }
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Parses hex text after uppercasing it and removing spaces: "a8" gives 168 and "0A 0B" gives 2571.
 * Empty text gives 0. Text that is not hex makes Bit.ParseInt throw rather than return 0.
 */
public static int  _hexstringtoint(String _hexnumber) throws Exception{
String _value = "";
_value = "";
if (_hexnumber.length()<=0) { 
return (int) (0);
 }
_value = "";
_value = _hexnumber.toUpperCase().replace(" ","");
if (anywheresoftware.b4a.keywords.Common.IsNumber(BA.NumberToString(anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_value,(int) (16))))) { 
return anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_value,(int) (16));
 }
return (int) (0);
}
/**
 * True only for the same five codes handled by _headlastrev and _headrevcompatibilitycheck.
 */
public static boolean  _ishead(String _head) throws Exception{
switch (BA.switchObjectToInt(_head,BA.NumberToString(12345),BA.NumberToString(12346),BA.NumberToString(12347),BA.NumberToString(12348),BA.NumberToString(12349))) {
case 0: 
return anywheresoftware.b4a.keywords.Common.True;
case 1: 
return anywheresoftware.b4a.keywords.Common.True;
case 2: 
return anywheresoftware.b4a.keywords.Common.True;
case 3: 
return anywheresoftware.b4a.keywords.Common.True;
case 4: 
return anywheresoftware.b4a.keywords.Common.True;
default: 
return anywheresoftware.b4a.keywords.Common.False;
}
}
/**
 * Tests the boxed type only, so the String "12" or a BigDecimal gives false.
 */
public static boolean  _isnumeric(Object _elem) throws Exception{
return _elem instanceof Integer || _elem instanceof Double || _elem instanceof Long || _elem instanceof Short || _elem instanceof Float || _elem instanceof Double || _elem instanceof Byte;
}
/**
 * Builds a map from each trimmed element's text to a membership tag. For example, lists [a, b] and
 * [b, c] give a→"1", b→"12", c→"2". Duplicates collapse into one key. A list that was never
 * initialized counts as empty.
 */
public static anywheresoftware.b4a.objects.collections.Map  _listcompare(anywheresoftware.b4a.objects.collections.List _list1,anywheresoftware.b4a.objects.collections.List _list2) throws Exception{
anywheresoftware.b4a.objects.collections.List _longerlist;
anywheresoftware.b4a.objects.collections.Map _resultlist;
int _i = 0;
String _elem = "";
_longerlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist = new anywheresoftware.b4a.objects.collections.Map();
_i = 0;
_elem = "";
_longerlist.Initialize();
_resultlist.Initialize();
// values: "1" only in list1, "2" only in list2, "12" in both
if (_list1.IsInitialized()) { 
{
final int step7 = 1;
final int limit7 = (int) (_list1.getSize()-1);
_i = (int) (0) ;
for (;(step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7);_i = ((int)(0 + _i + step7)) ) {
// Elements are compared as trimmed text, so " a" and "a" are the same key.
_elem = BA.ObjectToString(_list1.Get(_i)).trim();
_resultlist.Put((Object)(_elem),(Object)("1"));
 }
}
 }
if (_list2.IsInitialized()) { 
{
final int step13 = 1;
final int limit13 = (int) (_list2.getSize()-1);
_i = (int) (0) ;
for (;(step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13);_i = ((int)(0 + _i + step13)) ) {
_elem = BA.ObjectToString(_list2.Get(_i)).trim();
if (_resultlist.ContainsKey((Object)(_elem))) { 
_resultlist.Put((Object)(_elem),(Object)("12"));
 }else {
_resultlist.Put((Object)(_elem),(Object)("2"));
 }
 }
}
 }
return _resultlist;
}
/**
 * Joins elements as text with ", " between them and nothing after the last one. An uninitialized
 * or empty list gives "".
 */
public static String  _listtostring(anywheresoftware.b4a.objects.collections.List _list) throws Exception{
int _i = 0;
String _str = "";
_i = 0;
_str = "";
if (anywheresoftware.b4a.keywords.Common.Not(_list.IsInitialized()) || _list.getSize()==0) { 
return _str;
}
{
final int step3 = 1;
final int limit3 = (int) (_list.getSize()-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3);_i = ((int)(0 + _i + step3)) ) {
_str = _str+BA.ObjectToString(_list.Get(_i));
if (_i!=_list.getSize()-1) { 
_str = _str+", ";
}
 }
}
return _str;
}
/**
 * Lists the folder, keeps file names that contain the extension text anywhere in the name, not
 * only at the end, and returns those names newest first by last-modified time.
 */
public static anywheresoftware.b4a.objects.collections.List  _loadsortfilelist(String _dir,String _extantion) throws Exception{
anywheresoftware.b4a.objects.collections.List _list;
anywheresoftware.b4a.objects.collections.List _bklist;
int _i = 0;
String _fname = "";
util._backupfile _backup = null;
anywheresoftware.b4a.objects.collections.List _filelist;
_bklist = new anywheresoftware.b4a.objects.collections.List();
_i = 0;
_fname = "";
_list = anywheresoftware.b4a.keywords.Common.File.ListFiles(_dir);
_bklist.Initialize();
{
final int step5 = 1;
final int limit5 = (int) (_list.getSize()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5);_i = ((int)(0 + _i + step5)) ) {
_fname = BA.ObjectToString(_list.Get(_i));
if (_fname.contains(_extantion)) { 
_backup = new util._backupfile();
_backup.Initialize();
_backup.FileName = _fname;
// Only the time is needed for sorting; the folder path is stored in the record but is not part of
// the result.
_backup.CreationDate = anywheresoftware.b4a.keywords.Common.File.LastModified(_dir,_fname);
_backup.FilePath = _dir;
_bklist.Add((Object)(_backup));
 }
 }
}
// newest first
_bklist.SortType("CreationDate",anywheresoftware.b4a.keywords.Common.False);
_filelist = new anywheresoftware.b4a.objects.collections.List();
_filelist.Initialize();
{
final int step18 = 1;
final int limit18 = (int) (_bklist.getSize()-1);
_i = (int) (0) ;
for (;(step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18);_i = ((int)(0 + _i + step18)) ) {
// Only names are returned, so callers must combine them with _dir themselves.
_backup = (util._backupfile)(_bklist.Get(_i));
_filelist.Add((Object)(_backup.FileName));
 }
}
return _filelist;
}
/**
 * Logs memory as lines of four bytes in hex, each prefixed by its offset. _bytestodisplay is the
 * last start offset, not a count: 0 and 8 give lines at 0, 4 and 8, covering bytes 0 to 11. The
 * array must reach _bytestodisplay + 3 bytes.
 */
public static String  _logprintmemory(byte[] _data,int _startfrom,int _bytestodisplay) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bconv = null;
byte[] _bytearray;
int _i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("314942210","-----------------------Memory from "+BA.NumberToString(_startfrom)+" to "+BA.NumberToString(_bytestodisplay)+"-----------------------",0);
_bconv = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
// One four-byte buffer is reused for every line, since each line is logged before the buffer is
// overwritten.
_bytearray = new byte[(int) (4)];
{
final int step4 = (int) (4);
final int limit4 = _bytestodisplay;
_i = _startfrom ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4);_i = ((int)(0 + _i + step4)) ) {
_bytearray[(int) (0)] = _data[_i];
_bytearray[(int) (1)] = _data[(int) (_i+1)];
_bytearray[(int) (2)] = _data[(int) (_i+2)];
_bytearray[(int) (3)] = _data[(int) (_i+3)];
anywheresoftware.b4a.keywords.Common.LogImpl("314942220",BA.NumberToString(_i)+" : "+_bconv.HexFromBytes(_bytearray),0);
 }
}
anywheresoftware.b4a.keywords.Common.LogImpl("314942224","--------------------------------------------------------------------------------",0);
return "";
}
/**
 * Applies a 0/1 mask character by character: where the mask has '0' the output gets '0', otherwise
 * it keeps the input character. "10110110" with "11110000" gives "10110000". Both strings must be
 * at least as long as the longer of the two.
 */
public static String  _maskbyte(String _sbyte,String _mask) throws Exception{
int _i = 0;
String _maskedbyte = "";
int _l = 0;
_i = 0;
_maskedbyte = "";
_l = 0;
_l = (int) (anywheresoftware.b4a.keywords.Common.Max(_sbyte.length(),_mask.length()));
_maskedbyte = "";
{
final int step4 = 1;
final int limit4 = (int) (_l-1);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4);_i = ((int)(0 + _i + step4)) ) {
if (_mask.charAt(_i)==BA.ObjectToChar("0")) { 
_maskedbyte = _maskedbyte+"0";
 }else {
_maskedbyte = _maskedbyte+BA.ObjectToString(_sbyte.charAt(_i));
 }
 }
}
return _maskedbyte;
}
/**
 * Concatenates the byte arrays in the list in order. The first pass sums the lengths, so the
 * result is allocated once: parts of 2 and 3 bytes give a 5-byte array. An empty or uninitialized
 * list gives an empty array. Every item must be a byte[].
 */
public static byte[]  _mergelistarray(anywheresoftware.b4a.objects.collections.List _l) throws Exception{
int _l0 = 0;
int _i = 0;
byte[] _b;
byte[] _part;
int _currentbytepos = 0;
_l0 = 0;
_i = 0;
_currentbytepos = 0;
if (_l.IsInitialized() && _l.getSize()!=0) { 
{
final int step5 = 1;
final int limit5 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5);_i = ((int)(0 + _i + step5)) ) {
_l0 = (int) (_l0+((byte[])(_l.Get(_i))).length);
 }
}
_b = new byte[(int) (_l0)];
_currentbytepos = (int) (0);
{
final int step10 = 1;
final int limit10 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10);_i = ((int)(0 + _i + step10)) ) {
_part = (byte[])(_l.Get(_i));
// Copies through the module's _bc, so _process_globals must have run first.
_bc.ArrayCopy(_part,(int) (0),_b,_currentbytepos,_part.length);
_currentbytepos = _currentbytepos+_part.length;
 }
}
return _b;
 }
return new byte[]{};
}
public static String  _modbus_crc(String _hexnumber) throws Exception{
int _m = 0;
short _pos = 0;
byte _i = 0;
int _l = 0;
int _b = 0;
String _hex = "";
// CRC-16/Modbus over a hex string, returned with the bytes swapped
_m = (int) (0xffff);
{
final short step3 = 2;
final short limit3 = (short) (_hexnumber.length()-1);
_pos = (short) (0) ;
for (;(step3 > 0 && _pos <= limit3) || (step3 < 0 && _pos >= limit3);_pos = ((short)(0 + _pos + step3)) ) {
_m = anywheresoftware.b4a.keywords.Common.Bit.Xor(_m,anywheresoftware.b4a.keywords.Common.Bit.ParseInt(_hexnumber.substring((int) (0+_pos),(int) (0+_pos+2)),(int) (16)));
_m = anywheresoftware.b4a.keywords.Common.Bit.And(_m,(int) (0xffff));
{
final byte step8 = 1;
final byte limit8 = (byte) (8);
_i = (byte) (1) ;
for (;(step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8);_i = ((byte)(0 + _i + step8)) ) {
// Each of the 8 steps shifts the register right, and XORs in 0xA001 when the bit shifted out was
// 1.
if (anywheresoftware.b4a.keywords.Common.Bit.And(_m,(int) (0x0001))==1) { 
_m = anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(_m,(int) (1));
_m = anywheresoftware.b4a.keywords.Common.Bit.Xor(_m,(int) (0xa001));
_m = anywheresoftware.b4a.keywords.Common.Bit.And(_m,(int) (0xffff));
 }else {
_m = anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(_m,(int) (1));
_m = anywheresoftware.b4a.keywords.Common.Bit.And(_m,(int) (0x7fff));
 }
 }
}
 }
}
// Swaps the two bytes of the register, so the text gives the low byte first, the order in which
// the CRC bytes follow the frame. For example "010300000001" gives "840A", and the bytes of ASCII
// "123456789" give "374B".
_l = anywheresoftware.b4a.keywords.Common.Bit.And(_m,(int) (0xff));
_m = anywheresoftware.b4a.keywords.Common.Bit.And(_m,(int) (0xff00));
_b = (int) ((_l*256)+(_m/(double)256));
// Pads to exactly four hex digits, so 0x0A84 would come out as "0A84" rather than "A84".
if (_b<0x10) { 
_hex = "000"+anywheresoftware.b4a.keywords.Common.Bit.ToHexString(_b);
 }else if(_b<0x100) { 
_hex = "00"+anywheresoftware.b4a.keywords.Common.Bit.ToHexString(_b);
 }else if(_b<0x1000) { 
_hex = "0"+anywheresoftware.b4a.keywords.Common.Bit.ToHexString(_b);
 }else {
_hex = anywheresoftware.b4a.keywords.Common.Bit.ToHexString(_b);
 }
return _hex.toUpperCase();
}
/**
 * True if _targetpar appears as a whole word in one of the parameter's expression fields (minimum,
 * maximum, the two decimals fields, hide) or as an entry of its comma-separated constraint list.
 * Blank fields are skipped, and the fields are checked in that order.
 */
public static boolean  _partalksaboutme(parameter _par,String _targetpar) throws Exception{
int _i = 0;
String _param = "";
String _word = "";
_i = 0;
_param = "";
_word = "";
if (anywheresoftware.b4a.keywords.Common.Not(_par._minimum.trim().equals(""))) { 
_param = _par._minimum;
{
final int step6 = 1;
final int limit6 = (int) ((_param.length()-1));
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6);_i = ((int)(0 + _i + step6)) ) {
// Characters for which valueparsing._iscontrolchar is true end a word; the finished word is
// compared after trimming, so "P_5" does not match inside "P_50".
if (anywheresoftware.b4a.keywords.Common.Not(_valueparsing._iscontrolchar(_param.charAt(_i)))) { 
_word = _word+BA.ObjectToString(_param.charAt(_i));
 }else {
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
 }
}
// The last word of a field is not followed by a separator, so it is checked here after the loop.
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
// The word is reset between fields so that the end of one field and the start of the next are
// never joined.
_word = "";
 }
if (anywheresoftware.b4a.keywords.Common.Not(_par._maximum.trim().equals(""))) { 
_param = _par._maximum;
{
final int step22 = 1;
final int limit22 = (int) ((_param.length()-1));
_i = (int) (0) ;
for (;(step22 > 0 && _i <= limit22) || (step22 < 0 && _i >= limit22);_i = ((int)(0 + _i + step22)) ) {
if (anywheresoftware.b4a.keywords.Common.Not(_valueparsing._iscontrolchar(_param.charAt(_i)))) { 
_word = _word+BA.ObjectToString(_param.charAt(_i));
 }else {
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
 }
}
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
if (anywheresoftware.b4a.keywords.Common.Not(_par._pdecimals.trim().equals(""))) { 
_param = _par._pdecimals;
{
final int step41 = 1;
final int limit41 = (int) ((_param.length()-1));
_i = (int) (0) ;
for (;(step41 > 0 && _i <= limit41) || (step41 < 0 && _i >= limit41);_i = ((int)(0 + _i + step41)) ) {
if (anywheresoftware.b4a.keywords.Common.Not(_valueparsing._iscontrolchar(_param.charAt(_i)))) { 
_word = _word+BA.ObjectToString(_param.charAt(_i));
 }else {
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
 }
}
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
if (anywheresoftware.b4a.keywords.Common.Not(_par._uidecimals.trim().equals(""))) { 
_param = _par._uidecimals;
{
final int step60 = 1;
final int limit60 = (int) ((_param.length()-1));
_i = (int) (0) ;
for (;(step60 > 0 && _i <= limit60) || (step60 < 0 && _i >= limit60);_i = ((int)(0 + _i + step60)) ) {
if (anywheresoftware.b4a.keywords.Common.Not(_valueparsing._iscontrolchar(_param.charAt(_i)))) { 
_word = _word+BA.ObjectToString(_param.charAt(_i));
 }else {
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
 }
}
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
if (anywheresoftware.b4a.keywords.Common.Not(_par._hide.trim().equals(""))) { 
_param = _par._hide;
{
final int step78 = 1;
final int limit78 = (int) ((_param.length()-1));
_i = (int) (0) ;
for (;(step78 > 0 && _i <= limit78) || (step78 < 0 && _i >= limit78);_i = ((int)(0 + _i + step78)) ) {
if (anywheresoftware.b4a.keywords.Common.Not(_valueparsing._iscontrolchar(_param.charAt(_i)))) { 
_word = _word+BA.ObjectToString(_param.charAt(_i));
 }else {
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
 }
}
if (_word.trim().equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
_word = "";
 }
if (anywheresoftware.b4a.keywords.Common.Not(_par._constraint.trim().equals(""))) { 
_param = _par._constraint;
String[] _ss = null;
// Constraint entries must be at least two characters long, or substring(2) throws.
_ss = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_param);
{
final int step91 = 1;
final int limit91 = (int) (_ss.length-1);
_i = (int) (0) ;
for (;(step91 > 0 && _i <= limit91) || (step91 < 0 && _i >= limit91);_i = ((int)(0 + _i + step91)) ) {
// each constraint entry carries a two-character prefix before the parameter name
if (_ss[_i].substring((int) (2)).equals(_targetpar)) { 
return anywheresoftware.b4a.keywords.Common.True;
 }
 }
}
 }
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Checksum over bytes _offset to _end inclusive. Words are added in blocks of _bits/4 bytes (4 for
 * 16-bit words, 8 for 32-bit words), and the sum is XORed with a fixed constant. It returns the
 * result as decimal text.
 */
public static String  _bralalix_crc(byte[] _bytearray,int _offset,int _end,int _bits,boolean _bigendian) throws Exception{
int _n = 0;
int _i = 0;
int _totaln = 0;
_n = 0;
_i = 0;
_totaln = 0;
_n = (int) ((_bits/(double)4));
_totaln = (int) (0);
_i = (int) (0);
// For example, offset 0, end 7 and 16 bits: at i = 0 the shorts at 0 and 2 are added, and at i = 4
// the shorts at 4 and 6.
while (_i<(_end-_offset+1)) {
// sum on each n-byte boundary, adding the next word too when it still fits in the range
if (((_i%_n)==0)) { 
// When fewer than n bytes remain, only the first word of the block is added. With a range of 6
// bytes, i = 4 reads just the short at 4.
if (((_i+_n)<=(_end-_offset+1))) { 
_totaln = (int) (_totaln+_calcbytesum(_bytearray,(int) (_i+_offset),_bits,_bigendian,anywheresoftware.b4a.keywords.Common.True));
 }else {
_totaln = (int) (_totaln+_calcbytesum(_bytearray,(int) (_i+_offset),_bits,_bigendian,anywheresoftware.b4a.keywords.Common.False));
 }
 }
_i = (int) (_i+1);
 }
if (_bits==16) { 
// The 16-bit result is cut to a signed short, so the text can be negative.
return BA.NumberToString((int) (short) (anywheresoftware.b4a.keywords.Common.Bit.Xor(_totaln,(int) (0xffffa5a5))));
 }
return BA.NumberToString(anywheresoftware.b4a.keywords.Common.Bit.Xor(_totaln,(int) (0x5a5a5a5a)));
}
/**
 * Handles two forms. With "E-", the point must be present. With "E" and no '-' anywhere, a
 * negative mantissa with a positive exponent comes back unchanged. Text without "E" is returned as
 * given.
 */
public static String  _powerconvert(String _sn) throws Exception{
int _i = 0;
int _numberofzeros = 0;
int _floatpoint = 0;
int _negativeshift = 0;
int _eparamvalue = 0;
int _spreefpoint = 0;
String _spostefpoint = "";
int _eindex = 0;
// expands a number in E notation into plain decimal digits
if (_sn.contains("E-")) { 
_floatpoint = _sn.indexOf(".");
_spreefpoint = (int) (Double.parseDouble(_sn.substring((int) (0),_floatpoint)));
_eindex = _sn.lastIndexOf("E");
_spostefpoint = _sn.substring((int) (_floatpoint+1),_eindex);
_negativeshift = (int) (Double.parseDouble(_sn.substring((int) (_eindex+1))));
// The +2 sets up the loop from _negativeshift to 0. "1.5E-3" gives a shift of -1, the loop appends
// two zeros, and the result is "0.0015". With "E-1" the loop does not run and the result is
// "0.15".
_negativeshift = (int) (_negativeshift+2);
_sn = "0.";
{
final int step14 = 1;
final int limit14 = (int) (0);
_i = _negativeshift ;
for (;(step14 > 0 && _i <= limit14) || (step14 < 0 && _i >= limit14);_i = ((int)(0 + _i + step14)) ) {
_sn = _sn+"0";
 }
}
// The fractional digits are appended as written, so any digits in the mantissa beyond the point
// are kept.
return _sn+BA.NumberToString(_spreefpoint)+_spostefpoint;
 }else if(_sn.contains("E") && _sn.contains("-")==anywheresoftware.b4a.keywords.Common.False) { 
// The point is removed before the zeros are appended. "1.5E3" becomes "15E3", the digits are "15",
// and the loop from length 2 to exponent 3 appends two zeros to give "1500".
_sn = _sn.replace(".","");
_eindex = _sn.lastIndexOf("E");
_eparamvalue = (int) (Double.parseDouble(_sn.substring((int) (_eindex+1),_sn.length())));
_numberofzeros = _eparamvalue;
_sn = _sn.substring((int) (0),_eindex);
{
final int step24 = 1;
final int limit24 = _numberofzeros;
_i = _sn.length() ;
for (;(step24 > 0 && _i <= limit24) || (step24 < 0 && _i >= limit24);_i = ((int)(0 + _i + step24)) ) {
_sn = _sn+"0";
 }
}
return _sn;
 }
return _sn;
}
/**
 * Logs each key and its value as "key->value". Values are looked up again by the key's text, so
 * non-string keys log the value found for their text form.
 */
public static String  _printmap(anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
BA.IterableList _keys;
int _i;
String _s = "";
anywheresoftware.b4a.keywords.Common.LogImpl("311993089","-----------printmap-----------",0);
_keys = _m.Keys();
{
final int step5 = 1;
final int limit5 = (int) (_keys.getSize()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5);_i = ((int)(0 + _i + step5)) ) {
_s = BA.ObjectToString(_keys.Get(_i));
anywheresoftware.b4a.keywords.Common.LogImpl("311993091",_s+"->"+BA.ObjectToString(_m.Get((Object)(_s))),0);
 }
}
return "";
}
/**
 * Widens a signed short to its 0..65535 value. The two bytes from main._bc are swapped into the
 * first two places of a four-byte buffer, with zeros after them, and the buffer is read as a
 * little-endian int. For example, -1 gives 65535.
 */
public static int  _shorttoushort(short _s) throws Exception{
byte[] _bytes;
short[] _sh;
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
byte[] _b;
_sh = new short[(int) (2)];
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_sh[(int) (0)] = _s;
_sh[(int) (1)] = (short) (0);
_bytes = main._bc.ShortsToBytes(_sh);
_b = new byte[(int) (4)];
_b[(int) (0)] = _bytes[(int) (1)];
_b[(int) (1)] = _bytes[(int) (0)];
_b[(int) (2)] = (byte) (0);
_b[(int) (3)] = (byte) (0);
_raf.Initialize3(_b,anywheresoftware.b4a.keywords.Common.True);
return _raf.ReadInt((long) (0));
}
/**
 * True when _sid is numeric and equals one of the trimmed comma-separated entries. _sid itself is
 * not trimmed, so "5" matches " 5" in the list but " 5" as _sid does not pass the number test.
 */
public static boolean  _sidcompatible(String _sid,String _sidlist) throws Exception{
String[] _array;
int _i = 0;
_i = 0;
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_sid))) { 
return anywheresoftware.b4a.keywords.Common.False;
}
_array = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_sidlist);
if (_array.length<1) { 
return anywheresoftware.b4a.keywords.Common.False;
}
{
final int step5 = 1;
final int limit5 = (int) (_array.length-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5);_i = ((int)(0 + _i + step5)) ) {
if (_array[_i].trim().equals(_sid)) { 
return anywheresoftware.b4a.keywords.Common.True;
}
 }
}
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Converts a gain between its decimal form and a raw register value. Setting gives (short)(0x8000
 * - (10000 - v * 10000)), so 1.2345 gives 35113, stored as -30423.
 */
public static String  _specialcase_gain(String _decvalue,boolean _set) throws Exception{
double _rawdivvalue = 0;
int[] _sint;
byte[] _b;
_decvalue = _decvalue.trim();
_rawdivvalue = Double.parseDouble(_decvalue);
if (_set) { 
return BA.NumberToString((short) (int) ((0x8000-(10000-_rawdivvalue*10000))));
 }
_sint = new int[(int) (1)];
// Reading expects integer text; a fractional part is dropped by the cast.
_sint[(int) (0)] = (int) (Double.parseDouble(_decvalue));
_b = main._bc.IntsToBytes(_sint);
// low 16 bits of the value, offset and scaled back
return BA.NumberToString((-22768+_hexstringtoint(main._bc.HexFromBytes(_b).substring((int) (4))))/(double)10000);
}
/**
 * Returns a list with one line per slot 0.._maxsize-1, in slot order. Each input line goes to the
 * slot given by its SP number, and empty slots get a default line with value 0. With _maxsize 3
 * and only "SP_1..." given, slots 0 and 2 are filled with defaults.
 */
public static anywheresoftware.b4a.objects.collections.List  _splistfillgaps(anywheresoftware.b4a.objects.collections.List _list,int _maxsize) throws Exception{
String[] _l;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _returnlist;
int _spnumber = 0;
_returnlist = new anywheresoftware.b4a.objects.collections.List();
_spnumber = 0;
// A non-positive size returns the input list itself, not a copy.
if (_maxsize<=0) { 
return _list;
}
_l = new String[_maxsize];
Arrays.fill(_l,"");
{
final int step9 = 1;
final int limit9 = (int) (_list.getSize()-1);
_i = (int) (0) ;
for (;(step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9);_i = ((int)(0 + _i + step9)) ) {
_spnumber = _getbackuppspnumber(BA.ObjectToString(_list.Get(_i)));
// One unreadable or out-of-range number makes the whole input list come back unfilled. A later
// line with the same number replaces the earlier one.
if (_spnumber==-1 || _spnumber>=_maxsize) { 
return _list;
}
_l[_spnumber] = BA.ObjectToString(_list.Get(_i));
 }
}
{
final int step16 = 1;
final int limit16 = (int) (_maxsize-1);
_i = (int) (0) ;
for (;(step16 > 0 && _i <= limit16) || (step16 < 0 && _i >= limit16);_i = ((int)(0 + _i + step16)) ) {
if (_l[_i].equals("")) { 
// Default lines end with a carriage return (Chr(13)), matching the line format expected elsewhere.
_l[_i] = "SP_"+BA.NumberToString(_i)+"\t"+"0"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(((int)13)));
}
 }
}
_returnlist.Initialize2(anywheresoftware.b4a.keywords.Common.ArrayToList(_l));
return _returnlist;
}
/**
 * Converts _value in unit _timevalue to seconds, then splits the seconds into a whole count in
 * unit _to and a remainder expressed in unit _bit, returned as [whole, remainder]. For example, 90
 * minutes with _to "hours" and _bit "minutes": 5400 s gives 1 hour and 1800 s left, which is 30
 * minutes, so the result is [1, 30].
 */
public static int[]  _timeconvert(int _value,String _timevalue,String _bit,String _to) throws Exception{
int _min = 0;
int _max = 0;
int _ms = 0;
int _mm = 0;
int[] _result = null;
_result = new int[(int) (2)];
// Only the source unit is lowercased; _to and _bit must already be lowercase. An unknown unit
// means seconds.
switch (BA.switchObjectToInt(_timevalue.toLowerCase(),"minutes","hours","days","weeks")) {
case 0: 
_ms = (int) (60*_value);
 break;
case 1: 
_ms = (int) (3600*_value);
 break;
case 2: 
_ms = (int) (86400*_value);
 break;
case 3: 
_ms = (int) (604800*_value);
 break;
default: 
_ms = _value;
 break;
}
switch (BA.switchObjectToInt(_to,"minutes","hours","days","weeks")) {
case 0: 
_min = (int) ((_ms / (double)60));
_mm = (int) (_ms%60);
 break;
case 1: 
_min = (int) ((_ms / (double)3600));
_mm = (int) (_ms%3600);
 break;
case 2: 
_min = (int) ((_ms / (double)86400));
_mm = (int) (_ms%86400);
 break;
case 3: 
_min = (int) ((_ms / (double)604800));
_mm = (int) (_ms%604800);
 break;
default: 
_min = _ms;
_mm = (int) (0);
 break;
}
switch (BA.switchObjectToInt(_bit,"minutes","hours","days","weeks")) {
case 0: 
_max = (int) ((_mm / (double)60));
 break;
case 1: 
_max = (int) ((_mm / (double)3600));
 break;
case 2: 
_max = (int) ((_mm / (double)86400));
 break;
case 3: 
_max = (int) ((_mm / (double)604800));
 break;
default: 
_max = _mm;
 break;
}
// With a non-zero whole part only that part carries the sign: -90 minutes gives -1 and -30, and
// the result is [-1, 30].
if ((_min!=0)) { 
_max = (int) (anywheresoftware.b4a.keywords.Common.Abs(_max));
}
_result[(int) (0)] = _min;
_result[(int) (1)] = _max;
return _result;
}
/**
 * Reverses _timeconvert. A value and its unit for each of two parts are added together in seconds,
 * and the total is converted to unit _et. English and Italian unit names are accepted, and an
 * unknown name means seconds. For example "1" hours plus "30" minutes into "minutes" gives 5400 s,
 * that is 90.
 */
public static int  _timerestore(String _min,String _minmeasure,String _sec,String _secmeasure,String _et) throws Exception{
int _decmin = 0;
int _decsec = 0;
int _valuenegative = 0;
int _total = 0;
int _result = 0;
// 0 marks a negative input
_valuenegative = (int) (1);
_min = _min.trim();
_sec = _sec.trim();
// Non-numeric parts count as 0 rather than failing.
if (anywheresoftware.b4a.keywords.Common.IsNumber(_min)==anywheresoftware.b4a.keywords.Common.False) { 
_decmin = (int) (0);
 }else {
_decmin = (int) (Double.parseDouble(_min));
 }
if (anywheresoftware.b4a.keywords.Common.IsNumber(_sec)==anywheresoftware.b4a.keywords.Common.False) { 
_decsec = (int) (0);
 }else {
_decsec = (int) (Double.parseDouble(_sec));
 }
// If either part is negative the whole result is negative; the magnitudes are added, so -1 hour
// and 30 minutes gives -90, not -30.
if ((_decmin<0) || (_decsec<0)) { 
_valuenegative = (int) (0);
 }
_decmin = (int) (anywheresoftware.b4a.keywords.Common.Abs(_decmin));
_decsec = (int) (anywheresoftware.b4a.keywords.Common.Abs(_decsec));
// convert both parts to seconds
switch (BA.switchObjectToInt(_secmeasure,"minutes","minuti","hours","ore","days","giorni","weeks","settimane")) {
case 0: 
case 1: 
_decsec = (int) ((60*_decsec));
 break;
case 2: 
case 3: 
_decsec = (int) ((3600*_decsec));
 break;
case 4: 
case 5: 
_decsec = (int) ((86400*_decsec));
 break;
case 6: 
case 7: 
_decsec = (int) ((604800*_decsec));
 break;
default: 
 break;
}
switch (BA.switchObjectToInt(_minmeasure,"minutes","minuti","hours","ore","days","giorni","weeks","settimane")) {
case 0: 
case 1: 
_total = (int) (_decsec+60*_decmin);
 break;
case 2: 
case 3: 
_total = (int) (_decsec+3600*_decmin);
 break;
case 4: 
case 5: 
_total = (int) (_decsec+86400*_decmin);
 break;
case 6: 
case 7: 
_total = (int) (_decsec+604800*_decmin);
 break;
default: 
_total = (int) (_decsec+_decmin);
 break;
}
// express the total in the target unit
switch (BA.switchObjectToInt(_et,"minutes","minuti","hours","ore","days","giorni","weeks","settimane")) {
case 0: 
case 1: 
// Division is truncated toward zero: 150 s in minutes gives 2.
_result = (int) ((_total/(double)60));
 break;
case 2: 
case 3: 
_result = (int) ((_total/(double)3600));
 break;
case 4: 
case 5: 
_result = (int) ((_total/(double)86400));
 break;
case 6: 
case 7: 
_result = (int) ((_total/(double)604800));
 break;
default: 
_result = _total;
 break;
}
if (_valuenegative==0) { 
_result = (int) (0-_result);
 }
return _result;
}
/**
 * Writes the low 8 bits of _value, most significant first, always 8 characters long. 5 gives
 * "00000101", and 300 gives "00101100" because the higher bits are ignored.
 */
public static String  _tobinarystring(int _value) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb;
int _i = 0;
int _x = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_i = 0;
_x = 0;
_sb.Initialize();
// The probe bit starts at 128 and moves right once per character.
_x = anywheresoftware.b4a.keywords.Common.Bit.ShiftLeft((int) (1),(int) (7));
{
final int step3 = 1;
final int limit3 = (int) (7);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3);_i = ((int)(0 + _i + step3)) ) {
if (anywheresoftware.b4a.keywords.Common.Bit.And(_value,_x)!=0) { 
_sb.Append("1");}
else {
_sb.Append("0");}
_x = anywheresoftware.b4a.keywords.Common.Bit.UnsignedShiftRight(_x,(int) (1));
 }
}
return _sb.ToString();
}
/**
 * With _issigned false the full formula (F - 32) / 1.8 is used, so 212 gives 100. With true only
 * the scale is applied, which suits temperature differences: 18 gives 10.
 */
public static String  _tocelsius(String _f,boolean _issigned) throws Exception{
double _c = 0;
_c = 0;
if (_issigned==anywheresoftware.b4a.keywords.Common.False) { 
_c = ((Double.parseDouble(_f)-32)/(double)1.8);
 }else {
_c = ((Double.parseDouble(_f))/(double)1.8);
 }
return BA.NumberToString(_c);
}
/**
 * Mirrors _tocelsius: 100 gives 212 with the offset, and with _issigned true only the factor 1.8
 * is applied.
 */
public static String  _tofahrenheit(String _c,boolean _issigned) throws Exception{
double _f = 0;
String _decval = "";
int _decindex = 0;
_f = 0;
_decval = "";
_decindex = 0;
if (_issigned==anywheresoftware.b4a.keywords.Common.False) { 
_f = (Double.parseDouble(_c)*1.8)+32;
 }else {
_f = Double.parseDouble(_c)*1.8;
 }
_decval = BA.NumberToString(_f);
_decindex = _decval.lastIndexOf(".");
if ((_decindex!=-1)) { 
// When more than three digits follow the point, the text is cut after the third, with no rounding.
if ((_decindex+4)<_decval.length()) { 
return _decval.substring((int) (0),(int) (_decindex+4));
 }
return BA.NumberToString(_f);
 }
return BA.NumberToString(_f);
}
/**
 * Splits on the two characters '/' and 'n' taken as a pattern, not on a newline. It returns the
 * text before the first "/n", or the whole string when it does not occur.
 */
public static String  _trimn(String _s) throws Exception{
String[] _ss;
_ss = anywheresoftware.b4a.keywords.Common.Regex.Split("/n",_s);
return _ss[(int) (0)];
}
/**
 * Builds a string from the value, placing "0" wherever the mask piece is "0" and keeping the
 * value's piece elsewhere. Both strings are split with an empty pattern into pieces.
 */
public static String  _unmaskbyte(String _value,String _mask) throws Exception{
String[] _shex;
String[] _smask;
int _i = 0;
String _result = "";
_i = 0;
_result = "";
_shex = anywheresoftware.b4a.keywords.Common.Regex.Split("",_value);
_smask = anywheresoftware.b4a.keywords.Common.Regex.Split("",_mask);
_result = "";
{
// Positions 0 through 8 are read, nine in all, so both split arrays must have at least nine
// elements.
final int step4 = 1;
final int limit4 = (int) (8);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4);_i = ((int)(0 + _i + step4)) ) {
if (_smask[_i].equals("0") ) { 
_result = _result+"0";}
else {
_result = _result+_shex[_i];}
 }
}
return _result;
}
/**
 * Shifts a parameter name of the form "P_<number>" by _incrementval: "P_12" plus 3 gives "P_15".
 * Names without the "P_" prefix are returned trimmed and unchanged. The name must have at least
 * three characters.
 */
public static String  _updateparnumber(String _num,int _incrementval) throws Exception{
String _result = "";
int _i = 0;
char _ch;
int _parnum = 0;
_result = "";
_i = 0;
_num = _num.trim();
if (anywheresoftware.b4a.keywords.Common.Not(_num.startsWith("P_"))) { 
return _num;
}
// The character after "P_" is taken whatever it is, so a leading '-' is kept: "P_-5" parses as -5.
_result = BA.ObjectToString(_num.charAt((int) (2)));
{
final int step4 = 1;
final int limit4 = (int) (_num.length()-1);
_i = (int) (3) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4);_i = ((int)(0 + _i + step4)) ) {
_ch = _num.charAt(_i);
// Digits end at the first other character, so a suffix is dropped: "P_12a" with 1 gives "P_13".
if (!(_ch==BA.ObjectToChar("0") || _ch==BA.ObjectToChar("1") || _ch==BA.ObjectToChar("2") || _ch==BA.ObjectToChar("3") || _ch==BA.ObjectToChar("4") || _ch==BA.ObjectToChar("5") || _ch==BA.ObjectToChar("6") || _ch==BA.ObjectToChar("7") || _ch==BA.ObjectToChar("8") || _ch==BA.ObjectToChar("9"))) { 
break;
 }
_result = _result+BA.ObjectToString(_ch);
 }
}
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(_result))) { 
return _num;
}
_parnum = (int) (Double.parseDouble(_result));
// Negative numbers are not shifted, so "P_-5" comes back as "P_-5".
if (_parnum>=0) { 
_parnum = (int) (_parnum+_incrementval);
}
return "P_"+BA.NumberToString(_parnum);
}
/**
 * Keeps the low 8 bits: 200 gives -56 and 256 gives 0.
 */
public static byte  _ushorttobyte(short _s) throws Exception{
byte _b;
_b = (byte) (0);
_b = (byte) (_s);
return _b;
}
/**
 * Narrows an int of 0..65535 to a signed short. _h is encoded by main._bc followed by a zero int,
 * and the short at byte offset 2 is read. With main._bc in big-endian order those are the low 16
 * bits, so 65535 gives -1.
 */
public static short  _ushorttoshort(int _h) throws Exception{
int[] _ints;
byte[] _b;
anywheresoftware.b4a.randomaccessfile.RandomAccessFile _raf = null;
_ints = new int[(int) (2)];
_raf = new anywheresoftware.b4a.randomaccessfile.RandomAccessFile();
_ints[(int) (0)] = _h;
_ints[(int) (1)] = (int) (0);
_b = main._bc.IntsToBytes(_ints);
_raf.Initialize3(_b,anywheresoftware.b4a.keywords.Common.False);
return _raf.ReadShort((long) (2));
}
public static String  _valueparse(String _str,int _max) throws Exception{
int _exit = 0;
_exit = 0;
// walks back from max-1 and returns the trailing run of numeric characters
{
final int step2 = -1;
final int limit2 = (int) (0);
_exit = (int) (_max-1) ;
for (;(step2 > 0 && _exit <= limit2) || (step2 < 0 && _exit >= limit2);_exit = ((int)(0 + _exit + step2)) ) {
// Scanning stops at the first character that is not a digit, '.' or '-', and the run after it up
// to _max is returned. For "Temp=23.5" with _max 9 the '=' at index 4 gives "23.5". If the
// character at _max - 1 fails the test, the result is "".
if ((_str.charAt(_exit)==BA.ObjectToChar("0") || _str.charAt(_exit)==BA.ObjectToChar("1") || _str.charAt(_exit)==BA.ObjectToChar("2") || _str.charAt(_exit)==BA.ObjectToChar("3") || _str.charAt(_exit)==BA.ObjectToChar("4") || _str.charAt(_exit)==BA.ObjectToChar("5") || _str.charAt(_exit)==BA.ObjectToChar("6") || _str.charAt(_exit)==BA.ObjectToChar("7") || _str.charAt(_exit)==BA.ObjectToChar("8") || _str.charAt(_exit)==BA.ObjectToChar("9") || _str.charAt(_exit)==BA.ObjectToChar(".") || _str.charAt(_exit)==BA.ObjectToChar("-"))==anywheresoftware.b4a.keywords.Common.False) { 
_exit = (int) (_exit+1);
return _str.substring(_exit,_max);
 }
// If the scan reaches index 0 with every character numeric, the whole prefix up to _max is
// returned.
if (_exit==0) { 
return _str.substring(_exit,_max);
 }
 }
}
// Reached only when _max is 0 or less, since the loop then does not run.
return "NULL";
}
/**
 * The items strictly between the line _start and the line _end; empty when _start is missing.
 */
public static anywheresoftware.b4a.objects.collections.List  _listcut_strings(anywheresoftware.b4a.objects.collections.List _l,String _start,String _end) throws Exception{
anywheresoftware.b4a.objects.collections.List _res = new anywheresoftware.b4a.objects.collections.List();
_res.Initialize();
boolean _inside = false;
for (int _i = 0; _i <= _l.getSize()-1; _i++) {
// Lines are trimmed before comparing and storing, so markers match with surrounding spaces and the
// kept lines lose them.
String _line = BA.ObjectToString(_l.Get(_i)).trim();
// The end check comes before the add, so the end line is excluded. If the end line never appears,
// everything after the start line is returned.
if (_inside && _line.equals(_end)) { 
break;};
if (_inside) { 
_res.Add((Object)(_line));};
if (_line.equals(_start)) { 
_inside = true;};
 }
return _res;
}
public static boolean  _arraybytecompare(byte[] _a,byte[] _b) throws Exception{
// Equal when both are null, or when both have the same length and the same bytes in order.
return Arrays.equals(_a,_b);
}
/**
 * Compares dotted versions part by part as numbers: above 0 when _v1 is newer, 0 when equal.
 */
public static int  _compareversions(String _v1,String _v2) throws Exception{
String[] _p1 = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_v1.trim());
String[] _p2 = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_v2.trim());
for (int _i = 0; _i < Math.max(_p1.length,_p2.length); _i++) {
// Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so
// "1.10" is newer than "1.9". The result is 1 or -1, never a distance.
double _n1 = _i < _p1.length && anywheresoftware.b4a.keywords.Common.IsNumber(_p1[_i]) ? Double.parseDouble(_p1[_i]) : 0;
double _n2 = _i < _p2.length && anywheresoftware.b4a.keywords.Common.IsNumber(_p2[_i]) ? Double.parseDouble(_p2[_i]) : 0;
if (_n1 != _n2) { 
return _n1 > _n2 ? 1 : -1;};
 }
return 0;
}
/**
 * Gives the dialog _width x _height, at most the size of the window behind it, and centres it.
 */
public static String  _resizedialog(net.bralalix.pixsyslab.b4xdialog _dialog,double _width,double _height) throws Exception{
// The dialog's base must already be inside a parent view, whose size limits the dialog.
B4XViewWrapper _parent = _dialog._base.getParent();
double _w = Math.min(_width,_parent.getWidth());
double _h = Math.min(_height,_parent.getHeight());
// For example, a 1000 x 400 request in an 800 x 600 window gives 800 x 400, placed at left 0 and
// top 100. A duration of 0 applies it at once.
_dialog._base.SetLayoutAnimated((int) (0),(_parent.getWidth()-_w)/2,(_parent.getHeight()-_h)/2,_w,_h);
return "";
}
public static String  _openfolderinexplorer(String _folder) throws Exception{
// Turns the folder into a file URI and asks main._fx to open it with the system's default handler.
// main._fx must be set up first.
main._fx.ShowExternalDocument(anywheresoftware.b4a.objects.streams.File.GetUri(_folder,""));
return "";
}
/**
 * From 8 December to 6 January.
 */
public static boolean  _isperiodonatalizio() throws Exception{
// The date comes from the system clock in the default time zone, and both end days are included.
java.time.LocalDate _d = java.time.LocalDate.now();
return (_d.getMonthValue()==12 && _d.getDayOfMonth()>=8) || (_d.getMonthValue()==1 && _d.getDayOfMonth()<=6);
}
/**
 * Masks are bit strings as in _maskbyte; one longer than 8 bits covers a whole word.
 */
public static boolean  _maskis16bit(String _mask) throws Exception{
// Length is counted after trimming, so 9 or more characters count as 16-bit.
return _mask.trim().length()>8;
}
/**
 * Text of a parameter._option_atrgate_parisrisky level.
 */
public static String  _option_atrgate_decoderisk(int _risk) throws Exception{
switch (_risk) {
case 0: return "none";
case 1: return "visible-option index";
case 2: return "ordinal index";
case 3: return "ordinal index, no zero value";
}
// Values outside 0-3 give "unknown (n)", with the number included so they stay visible.
return "unknown ("+BA.NumberToString(_risk)+")";
}
public static String  _setstyledtooltip(B4XViewWrapper _clr,String _tooltiptext) throws Exception{
// Passes straight to main._setstyledtooltip and returns its result.
return main._setstyledtooltip(_clr,_tooltiptext);
}
}
