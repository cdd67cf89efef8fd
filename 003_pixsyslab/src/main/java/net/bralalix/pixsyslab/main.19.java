package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import javafx.application.Application;

// This part of the main class holds the static shared services and a resumable subroutine
// that writes the whole configuration to the connected device, grouping masked parameters
// that share one register and reporting the results to the log.
//
// Members used here and declared elsewhere in the class:
//   public static Class<?> getObject()
//   public static int _composemaskedword(int rawValue, List group) throws Exception
//   public static Common.ResumableSubWrapper _field_chainreadall() throws Exception
//   public static Common.ResumableSubWrapper _field_readall() throws Exception
//   public static void _field_drawvalue(B4XViewWrapper hostPanel, parameter par) throws Exception
//   public static B4XViewWrapper _field_findhostpanel(String parName) throws Exception
//   public static Common.ResumableSubWrapper _field_read(parameter par) throws Exception
//   public static Common.ResumableSubWrapper _field_write(parameter par, byte[] valueBytes) throws Exception
//   public static boolean _ismaskedbyte(parameter par) throws Exception
//   public static String _logger(String message) throws Exception
//   public static String _loggernotrace(String message) throws Exception
public class main extends Application {
	public static ByteConverter _bc;
	public static bctoast _toaster;
	public static device _connecteddevice;
	public static util _util;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static loc _loc;

    /**
     * Resumable state machine that writes every changed parameter to the connected device. Each
     * wait stores the next state and returns; resume then re-enters through the switch. It returns
     * False only when no connection type matches, and True otherwise, even if some writes failed.
     */
    public static class ResumableSub_Field_WriteAllNextGen extends BA.ResumableSub {
        main parent;
        int _writesuccess_counter = 0;
        int _writeskipped_counter = 0;
        List _writefailed_list = null;
        List _parametrivaluelist = null;
        boolean _result = false;
        List _writeplan_normal = null;
        Map _writeplan_masked = null;
        int _i = 0;
        parameter _par = null;
        parameter _mockpar = null;
        boolean _writethis = false;
        byte[] _valuebytes = null;
        String _addrkey = "";
        List _grouplist = null;
        Map _entry = null;
        boolean _writeok = false;
        int _currentretries = 0;
        boolean _esito = false;
        B4XViewWrapper _hostpan = null;
        Map _firstentry = null;
        parameter _firstpar = null;
        int _currentraw = 0;
        short[] _tmpshorts = null;
        int _compositeint = 0;
        byte[] _compositebytes = null;
        String _parnames = "";
        int _j = 0;
        Map _twmap = null;
        parameter _twpar = null;
        parameter _otherpar = null;
        /**
         * Loop bounds, indexes and working values are fields rather than locals because resume
         * returns at every wait and would otherwise lose them between steps.
         */
        int step20;
        int limit20;
        int step65;
        int limit65;
        BA.IterableList group95;
        int index95;
        int groupLen95;
        int step109;
        int limit109;
        int step129;
        int limit129;
        int step136;
        int limit136;
        int step143;
        int limit143;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
//C
this.state = 1;
 //BA.debugLine="Log(\"############################################################\")";
Common.LogImpl("63866625","############################################################",0);
 //BA.debugLine="logger(loc.alize(\"Preparing to write configuratio";
parent._logger(parent._loc._alize("Preparing to write configuration..."));
_writesuccess_counter = (int) (0);
_writeskipped_counter = (int) (0);
_writefailed_list = new List();
_writefailed_list.Initialize();
_parametrivaluelist = new List();
// Holds the edited values. Entry i is read alongside entry i of the device parameter list, so both
// lists must have the same size and order.
_parametrivaluelist = parent._connecteddevice._getparametrilistcheapcopy();
if (true) break;

case 1:
//if
this.state = 8;
// Connection type 1 uses the chained read, 2 the plain full read. Any other value shows a toast
// and returns False before anything is written.
if (main._statoprog._connection_type == 1) { 
this.state = 3;
}else if(main._statoprog._connection_type == 2) { 
this.state = 5;
}else {
this.state = 7;
}if (true) break;

case 3:
//C
this.state = 8;
 //BA.debugLine="Wait For (field_ChainReadAll) Complete (result As";
Common.WaitFor("complete", ba, this, parent._field_chainreadall());
// Resume point after the read. result[0] carries the Boolean passed on completion.
this.state = 123;
return;
case 123:
//C
this.state = 8;
_result = (Boolean) result[0];
;
 if (true) break;

case 5:
//C
this.state = 8;
 //BA.debugLine="Wait For (field_ReadAll) Complete (result As Bool";
Common.WaitFor("complete", ba, this, parent._field_readall());
this.state = 124;
return;
case 124:
//C
this.state = 8;
_result = (Boolean) result[0];
;
 if (true) break;

case 7:
//C
this.state = 8;
 //BA.debugLine="toaster.Show(loc.alize(\"Not connected\"))";
parent._toaster._show(parent._loc._alize("Not connected"));
 //BA.debugLine="Return False";
if (true) {
    Common.ReturnFromResumableSub(this,Common.False);
return;};
 if (true) break;

case 8:
//C
this.state = 9;
_writeplan_normal = new List();
_writeplan_normal.Initialize();
_writeplan_masked = new Map();
_writeplan_masked.Initialize();
 if (true) break;

case 9:
//for
this.state = 40;
step20 = 1;
// An empty parameter list gives a limit of -1, so the loop body never runs and both plans stay
// empty.
limit20 = (int) (_connecteddevice._parametri.getSize()-1);
_i = (int) (0) ;
this.state = 125;
if (true) break;

case 125:
//C
this.state = 40;
if ((step20 > 0 && _i <= limit20) || (step20 < 0 && _i >= limit20)) this.state = 11;
if (true) break;

case 126:
//C
this.state = 125;
_i = ((int)(0 + _i + step20)) ;
if (true) break;

case 11:
//C
this.state = 12;
_par = (parameter) parent._connecteddevice._parametri.Get(_i);
_mockpar = (parameter) _parametrivaluelist.Get(_i);
_writethis = false;
_valuebytes = new byte[(int) (0)];
;
 if (true) break;

case 12:
//if
this.state = 25;
// A modified value is encoded from value_New and written before the prefix filter below is
// reached. That filter therefore only applies to parameters that were not modified.
if (_mockpar._value_hasbeenmodified) { 
this.state = 14;
}else {
this.state = 16;
}
 if (true) break;

case 14:
//C
this.state = 25;
 //BA.debugLine="valuebytes = par.valueEncode(mockPar.value_New)";
_valuebytes = _par._valueencode(_mockpar._value_new);
 //BA.debugLine="writeThis = True";
_writethis = true;
 if (true) break;

case 16:
//C
this.state = 17;
if (true) break;

case 17:
//if
this.state = 24;
// GUI and process parameters are never written back
if (_par._pnumber.startsWith("UI_") || _par._pnumber.startsWith("PROC_") || _par._pnumber.startsWith("PR_") || _par._pnumber.startsWith("PV_") || _par._pnumber.startsWith("CSTM_") || _par._pnumber.startsWith("CUSTOM_")) {
this.state = 19;
}else if (_mockpar._value_decoded.equals(_par._value_decoded) == false) {
this.state = 21;
}else {
this.state = 23;
}
if (true) break;

case 19:
//C
this.state = 24;
 //BA.debugLine="writeThis = False";
_writethis = false;
 if (true) break;

case 21:
//C
this.state = 24;
 //BA.debugLine="valuebytes = par.valueEncode(mockPar.value_decode";
_valuebytes = _par._valueencode(_mockpar._value_decoded);
 //BA.debugLine="writeThis = True";
_writethis = true;
 if (true) break;

case 23:
//C
this.state = 24;
 //BA.debugLine="writeThis = False";
_writethis = false;
 if (true) break;

case 24:
//C
this.state = 25;
;
 if (true) break;

case 25:
//if
this.state = 28;
;
 //BA.debugLine="If Not(writeThis) Then";
if (_writethis == false) { 
this.state = 27;
}if (true) break;

case 27:
//C
this.state = 28;
 //BA.debugLine="writeskipped_counter = writeskipped_counter + 1";
_writeskipped_counter = (int) (_writeskipped_counter+1);
// Skipped parameters go straight to the loop increment, so they never enter either plan.
this.state = 126;
 if (true) break;

case 28:
//if
this.state = 39;
;
 //BA.debugLine="If ismaskedbyte(par) Then";
// masked parameters sharing one register are grouped by offset and written as one composite word
if (parent._ismaskedbyte(_par)) { 
this.state = 30;
}else {
this.state = 38;
}
if (true) break;

case 30:
//C
this.state = 31;
// Masked parameters are grouped by register offset, turned into a string key. Their entries keep
// no value bytes, because the register value is composed later from the whole group.
_addrkey = BA.NumberToString(parent._connecteddevice._getparoffset(_par._pnumber));
 //BA.debugLine="Dim groupList As List";
_grouplist = new List();
 if (true) break;

case 31:
//if
this.state = 36;
if (_writeplan_masked.ContainsKey((Object)(_addrkey))) { 
this.state = 33;
}else {
this.state = 35;
}
 if (true) break;

case 33:
//C
this.state = 36;
 //BA.debugLine="groupList = writePlan_Masked.Get(addrKey)";
_grouplist = new List();
// Wraps the same list object stored in the map, so the Add below appends to the plan itself.
_grouplist.setObject((java.util.List)(_writeplan_masked.Get((Object)(_addrkey))));
 if (true) break;

case 35:
//C
this.state = 36;
 //BA.debugLine="groupList.Initialize";
_grouplist.Initialize();
 //BA.debugLine="writePlan_Masked.Put(addrKey, groupList)";
_writeplan_masked.Put((Object)(_addrkey),(Object)(_grouplist.getObject()));
 if (true) break;

case 36:
//C
this.state = 39;
;
 //BA.debugLine="Dim entry As Map";
_entry = new Map();
 //BA.debugLine="entry.Initialize";
_entry.Initialize();
 //BA.debugLine="entry.Put(\"par\", par)";
_entry.Put((Object)("par"),(Object)(_par));
 //BA.debugLine="entry.Put(\"mockpar\", mockPar)";
_entry.Put((Object)("mockpar"),(Object)(_mockpar));
 //BA.debugLine="groupList.Add(entry)";
_grouplist.Add(_entry.getObject());
 if (true) break;

case 38:
//C
this.state = 39;
 //BA.debugLine="Dim entry As Map";
_entry = new Map();
 //BA.debugLine="entry.Initialize";
_entry.Initialize();
 //BA.debugLine="entry.Put(\"par\", par)";
_entry.Put((Object)("par"),(Object)(_par));
 //BA.debugLine="entry.Put(\"mockpar\", mockPar)";
_entry.Put((Object)("mockpar"),(Object)(_mockpar));
 //BA.debugLine="entry.Put(\"valuebytes\", valuebytes)";
_entry.Put((Object)("valuebytes"),(Object)(_valuebytes));
 //BA.debugLine="writePlan_Normal.Add(entry)";
_writeplan_normal.Add(_entry.getObject());
 if (true) break;

case 39:
//C
this.state = 126;
;
 if (true) break;

case 40:
//for
this.state = 65;
step65 = 1;
limit65 = (int) (_writeplan_normal.getSize()-1);
_i = (int) (0) ;
this.state = 127;
if (true) break;

case 127:
//C
this.state = 65;
if ((step65 > 0 && _i <= limit65) || (step65 < 0 && _i >= limit65)) this.state = 42;
if (true) break;

case 128:
//C
this.state = 127;
_i = ((int)(0 + _i + step65)) ;
if (true) break;

case 42:
//C
this.state = 43;
 //BA.debugLine="Dim entry As Map : entry = writePlan_Normal.Get(";
_entry = new Map();
_entry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _writeplan_normal.Get(_i));
 //BA.debugLine="Dim par As parameter : par = entry.Get(\"par\")";
_par = (parameter) _entry.Get((Object)("par"));
 //BA.debugLine="Dim valuebytes() As Byte : valuebytes = entry.Ge";
_valuebytes = (byte[]) _entry.Get((Object)("valuebytes"));
 //BA.debugLine="Dim writeOK As Boolean : writeOK = False";
_writeok = false;
 //BA.debugLine="Dim currentRetries As Int : currentRetries = 0";
_currentretries = (int) (0);
 //BA.debugLine="loggerNoTrace (\"Writing \" & par.pnumber)";
parent._loggernotrace("Writing "+_par._pnumber);
 //BA.debugLine="Do While (writeOK = False And currentRetries <=";
if (true) break;

case 43:
//do while
this.state = 50;
// Allows writeretries + 1 attempts. For example, writeretries = 2 tries at retry counts 0, 1 and
// 2. A negative value means no attempt is made and the parameter counts as failed.
while ((_writeok==false && _currentretries<=parent._modbus._writeretries)) {
this.state = 45;
if (true) break;
}
if (true) break;

case 45:
//C
this.state = 46;
 //BA.debugLine="Wait For (field_Write(par, valuebytes)) Complete";
Common.WaitFor("complete", ba, this, parent._field_write(_par,_valuebytes));
this.state = 129;
return;
case 129:
//C
this.state = 46;
_esito = (Boolean) result[0];
;
 //BA.debugLine="writeOK = esito";
_writeok = _esito;
 //BA.debugLine="If esito = False Then";
if (true) break;

case 46:
//if
this.state = 49;
if (_esito==false) { 
this.state = 48;
}if (true) break;

case 48:
//C
this.state = 49;
 //BA.debugLine="Log (\"\t\tretrying.. \" & currentRetries)";
Common.LogImpl("63866716","\t\tretrying.. "+BA.NumberToString(_currentretries),0);
 //BA.debugLine="Sleep (100)";
Common.Sleep(ba,this,(int) (100));
// Waits 100 ms after every failed attempt, including the last one before giving up.
this.state = 130;
return;
case 130:
//C
this.state = 49;
;
 if (true) break;

case 49:
//C
this.state = 43;
;
 //BA.debugLine="currentRetries = currentRetries +1";
_currentretries = (int) (_currentretries+1);
 if (true) break;

case 50:
//if
this.state = 55;
;
 //BA.debugLine="If writeOK Then";
if (_writeok) { 
this.state = 52;
}else {
this.state = 54;
}
if (true) break;

case 52:
//C
this.state = 55;
 //BA.debugLine="Wait For (field_Read(par)) Complete (esito As Bo";
Common.WaitFor("complete", ba, this, parent._field_read(_par));
// Reads the parameter back after a successful write. The success count depends on the write alone,
// not on this read.
this.state = 131;
return;
case 131:
//C
this.state = 55;
_esito = (Boolean) result[0];
;
 //BA.debugLine="writesuccess_counter = writesuccess_counter + 1";
_writesuccess_counter = (int) (_writesuccess_counter+1);
 if (true) break;

case 54:
//C
this.state = 55;
 //BA.debugLine="writefailed_List.add(par.pnumber)";
_writefailed_list.Add((Object)(_par._pnumber));
 if (true) break;

case 55:
//if
this.state = 60;
;
 //BA.debugLine="If (writeOK = False)Then";
if (_writeok == false) { 
this.state = 57;
}if (true) break;

case 57:
//C
this.state = 60;
 //BA.debugLine="loggerNoTrace(\" !!! \" & \"Writing FAILED on\" &";
parent._loggernotrace(" !!! "+"Writing FAILED on"+" "+_par._pnumber+" !!!");
 if (true) break;

case 60:
//C
this.state = 61;
;
 //BA.debugLine="par.resetChanges";
_par._resetchanges();
_hostpan = new B4XViewWrapper();
_hostpan = parent._field_findhostpanel(_par._pnumber);
// redraw the value shown for the parameter
parent._field_drawvalue(_hostpan,_par);
if (true) break;

case 61:
//if
this.state = 64;
// The trigger is flagged after success or failure alike. It is keyed by name, so parameters
// sharing a trigger set it once.
if (_par._trigger_unique_afterwrite.equals("") == false) { 
this.state = 63;
}if (true) break;

case 63:
//C
this.state = 64;
parent._connecteddevice._trigger_unique_afterwrite_map.Put((Object)(_par._trigger_unique_afterwrite),(Object)(true));
 if (true) break;

case 64:
//C
this.state = 128;
;
 if (true) break;

case 65:
//for
this.state = 112;
group95 = _writeplan_masked.Keys();
index95 = 0;
groupLen95 = group95.getSize();
this.state = 132;
if (true) break;

case 132:
//C
this.state = 112;
if (index95 < groupLen95) {
this.state = 67;
_addrkey = BA.ObjectToString(group95.Get(index95));}
if (true) break;

case 133:
//C
this.state = 132;
index95++;
if (true) break;

case 67:
//C
this.state = 68;
 //BA.debugLine="Dim groupList As List : groupList = writePlan_Mask";
_grouplist = new List();
_grouplist = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) _writeplan_masked.Get((Object)(_addrkey)));
 //BA.debugLine="Dim firstEntry As Map : firstEntry = groupList.Ge";
_firstentry = new Map();
// A group always has at least one entry, because a key is only created when an entry is added. The
// first parameter supplies the register, the encoding and the current raw value.
_firstentry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(((int) (0))));
 //BA.debugLine="Dim firstPar As parameter : firstPar = firstEntry";
_firstpar = (parameter) _firstentry.Get((Object)("par"));
 //BA.debugLine="Dim currentRaw As Int : currentRaw = 0";
_currentraw = (int) (0);
 if (true) break;

case 68:
//if
this.state = 73;
// With a 16-bit mask and at least two cached bytes, the first short of the cached bytes is taken
// as an unsigned value.
if (parent._util._maskis16bit(_firstpar._mask) && _firstpar._value_bytes.length>=2) { 
this.state = 70;
}else {
this.state = 72;
}
 if (true) break;

case 70:
//C
this.state = 73;
 //BA.debugLine="Dim tmpShorts() As Short : tmpShorts = bc.ShortsF";
_tmpshorts = main._bc.ShortsFromBytes(_firstpar._value_bytes);
 //BA.debugLine="currentRaw = util.ShortToUshort(tmpShorts(0))";
_currentraw = parent._util._shorttoushort(_tmpshorts[(int) (0)]);
 if (true) break;

case 72:
//C
this.state = 73;
 //BA.debugLine="currentRaw = Bit.And(firstPar.value_bytes(firstP";
_currentraw = Bit.And(_firstpar._value_bytes[_firstpar._value_bytes.length-1],(int) (0xff));
 if (true) break;

case 73:
//C
this.state = 74;
;
 //BA.debugLine="compositeInt = ComposeMaskedWord(currentRaw, gro";
_compositeint = parent._composemaskedword(_currentraw,_grouplist);
 //BA.debugLine="Dim compositeBytes() As Byte : compositeBytes = f";
_compositebytes = _firstpar._valueencode(BA.NumberToString(_compositeint));
 //BA.debugLine="Dim parNames As String : parNames = \"\"";
_parnames = "";
 //BA.debugLine="For j = 0 To groupList.Size - 1";
if (true) break;

case 74:
//for
this.state = 77;
step109 = 1;
limit109 = (int) (_grouplist.getSize()-1);
_j = (int) (0) ;
this.state = 134;
if (true) break;

case 134:
//C
this.state = 77;
if ((step109 > 0 && _j <= limit109) || (step109 < 0 && _j >= limit109)) this.state = 76;
if (true) break;

case 135:
//C
this.state = 134;
_j = ((int)(0 + _j + step109)) ;
if (true) break;

case 76:
//C
this.state = 135;
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim tWPar As parameter : tWPar = tWMap.Get(\"par";
_twpar = (parameter) _twmap.Get((Object)("par"));
 //BA.debugLine="parNames = parNames & tWPar.pnumber & \" \"";
_parnames = _parnames+_twpar._pnumber+" ";
 if (true) break;

case 77:
//C
this.state = 78;
;
 //BA.debugLine="loggerNoTrace (\"Writing [masked composite] {\" &";
parent._loggernotrace("Writing [masked composite] {"+_parnames.trim()+"} @ "+_addrkey+" -> "+BA.NumberToString(_compositeint));
 //BA.debugLine="Dim writeOK As Boolean : writeOK = False";
_writeok = false;
 //BA.debugLine="Dim currentRetries As Int : currentRetries = 0";
_currentretries = (int) (0);
 //BA.debugLine="Do While (writeOK = False And currentRetries <=";
if (true) break;

case 78:
//do while
this.state = 85;
while ((_writeok==false && _currentretries<=parent._modbus._writeretries)) {
this.state = 80;
if (true) break;
}
if (true) break;

case 80:
//C
this.state = 81;
 //BA.debugLine="Wait For (field_Write(firstPar, compositeBytes))";
Common.WaitFor("complete", ba, this, parent._field_write(_firstpar,_compositebytes));
this.state = 136;
return;
case 136:
//C
this.state = 81;
_esito = (Boolean) result[0];
;
 //BA.debugLine="writeOK = esito";
_writeok = _esito;
 //BA.debugLine="If esito = False Then";
if (true) break;

case 81:
//if
this.state = 84;
if (_esito==false) { 
this.state = 83;
}if (true) break;

case 83:
//C
this.state = 84;
 //BA.debugLine="Log (\"\t\tretrying.. \" & currentRetries)";
Common.LogImpl("63866777","\t\tretrying.. "+BA.NumberToString(_currentretries),0);
 //BA.debugLine="Sleep (100)";
Common.Sleep(ba,this,(int) (100));
this.state = 137;
return;
case 137:
//C
this.state = 84;
;
 if (true) break;

case 84:
//C
this.state = 78;
;
 //BA.debugLine="currentRetries = currentRetries +1";
_currentretries = (int) (_currentretries+1);
 if (true) break;

case 85:
//if
this.state = 98;
;
 //BA.debugLine="If writeOK Then";
if (_writeok) { 
this.state = 87;
}else {
this.state = 93;
}
if (true) break;

case 87:
//C
this.state = 88;
 //BA.debugLine="Wait For (field_Read(firstPar)) Complete (esito A";
Common.WaitFor("complete", ba, this, parent._field_read(_firstpar));
this.state = 138;
return;
case 138:
//C
this.state = 88;
// Counts the first parameter here and each other member in the loop below. A group of three
// therefore adds 3.
_esito = (Boolean) result[0];
;
 //BA.debugLine="writesuccess_counter = writesuccess_counter + 1";
_writesuccess_counter = (int) (_writesuccess_counter+1);
 //BA.debugLine="For j = 1 To groupList.Size - 1";
if (true) break;

case 88:
//for
this.state = 91;
step129 = 1;
limit129 = (int) (_grouplist.getSize()-1);
_j = (int) (1) ;
this.state = 139;
if (true) break;

case 139:
//C
this.state = 91;
if ((step129 > 0 && _j <= limit129) || (step129 < 0 && _j >= limit129)) this.state = 90;
if (true) break;

case 140:
//C
this.state = 139;
_j = ((int)(0 + _j + step129)) ;
if (true) break;

case 90:
//C
this.state = 140;
 //BA.debugLine="Dim tWMap As Map : tWMap = groupList.Get(j)";
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim otherPar As parameter : otherPar = tWMap.Ge";
_otherpar = (parameter) _twmap.Get((Object)("par"));
// the other parameters of the group share the bytes read back for the first one
 //BA.debugLine="otherPar.saveByteValue(firstPar.value_bytes)";
_otherpar._savebytevalue(_firstpar._value_bytes);
 //BA.debugLine="writesuccess_counter = writesuccess_counter + 1";
_writesuccess_counter = (int) (_writesuccess_counter+1);
 if (true) break;

case 91:
//C
this.state = 98;
;
 if (true) break;

case 93:
//C
this.state = 94;
 //BA.debugLine="Else";
if (true) break;

case 94:
//for
this.state = 97;
 //BA.debugLine="For j = 0 To groupList.Size - 1";
step136 = 1;
limit136 = (int) (_grouplist.getSize()-1);
_j = (int) (0) ;
this.state = 141;
if (true) break;

case 141:
//C
this.state = 97;
if ((step136 > 0 && _j <= limit136) || (step136 < 0 && _j >= limit136)) this.state = 96;
if (true) break;

case 142:
//C
this.state = 141;
_j = ((int)(0 + _j + step136)) ;
if (true) break;

case 96:
//C
this.state = 142;
 //BA.debugLine="Dim tWMap As Map : tWMap = groupList.Get(j)";
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim tWPar As parameter : tWPar = tWMap.Get(\"par";
_twpar = (parameter) _twmap.Get((Object)("par"));
 //BA.debugLine="writefailed_List.add(tWPar.pnumber)";
_writefailed_list.Add((Object)(_twpar._pnumber));
 if (true) break;

case 97:
//C
this.state = 98;
;
 if (true) break;

case 98:
//if
this.state = 103;
;
 //BA.debugLine="If (writeOK = False)Then";
if (_writeok == false) { 
this.state = 100;
}if (true) break;

case 100:
//C
this.state = 103;
 //BA.debugLine="loggerNoTrace(\" !!! \" & \"Writing FAILED on mask";
parent._loggernotrace(" !!! "+"Writing FAILED on masked group"+" @ "+_addrkey+" !!!");
 if (true) break;

case 103:
//C
this.state = 104;
;
 //BA.debugLine="For j = 0 To groupList.Size - 1";
if (true) break;

case 104:
//for
this.state = 111;
step143 = 1;
limit143 = (int) (_grouplist.getSize()-1);
_j = (int) (0) ;
this.state = 143;
if (true) break;

case 143:
//C
this.state = 111;
if ((step143 > 0 && _j <= limit143) || (step143 < 0 && _j >= limit143)) this.state = 106;
if (true) break;

case 144:
//C
this.state = 143;
_j = ((int)(0 + _j + step143)) ;
if (true) break;

case 106:
//C
this.state = 107;
_twmap = new Map();
_twmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _grouplist.Get(_j));
 //BA.debugLine="Dim par As parameter : par = tWMap.Get(\"par\")";
_par = (parameter) _twmap.Get((Object)("par"));
 //BA.debugLine="par.resetChanges";
_par._resetchanges();
_hostpan = new B4XViewWrapper();
_hostpan = parent._field_findhostpanel(_par._pnumber);
// redraw the value shown for every parameter of the group
parent._field_drawvalue(_hostpan,_par);
if (true) break;

case 107:
//if
this.state = 110;
if (_par._trigger_unique_afterwrite.equals("") == false) { 
this.state = 109;
}if (true) break;

case 109:
//C
this.state = 110;
parent._connecteddevice._trigger_unique_afterwrite_map.Put((Object)(_par._trigger_unique_afterwrite),(Object)(true));
 if (true) break;

case 110:
//C
this.state = 144;
;
 if (true) break;

case 111:
//C
this.state = 133;
;
 if (true) break;

case 112:
//C
this.state = 113;
;
 //BA.debugLine="logger(loc.alize(\"Completed, Successfully updated";
parent._logger(parent._loc._alize("Completed, Successfully updated")+": "+BA.NumberToString(_writesuccess_counter)+", "+parent._loc._alize("skipped (same value)")+": "+BA.NumberToString(_writeskipped_counter));
 //BA.debugLine="If writefailed_List.Size > 0 Then";
if (true) break;

case 113:
//if
this.state = 122;
if (_writefailed_list.getSize()>0) { 
this.state = 115;
}if (true) break;

case 115:
//C
this.state = 116;
 //BA.debugLine="If writefailed_List.Size < 30 Then";
if (true) break;

case 116:
//if
this.state = 121;
// Below 30 failures the names are listed. From 30 on, only the count is logged.
if (_writefailed_list.getSize()<30) { 
this.state = 118;
}else {
this.state = 120;
}
if (true) break;

case 118:
//C
this.state = 121;
 //BA.debugLine="logger(loc.alize(\"Failed to update\") & \" \" & wr";
parent._logger(parent._loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+parent._loc._alize("Parameters")+" : "+parent._util._listtostring(_writefailed_list));
 if (true) break;

case 120:
//C
this.state = 121;
 //BA.debugLine="logger(loc.alize(\"Failed to update\") & \" \" & wr";
parent._logger(parent._loc._alize("Failed to update")+" "+BA.NumberToString(_writefailed_list.getSize())+" "+parent._loc._alize("Parameters"));
 if (true) break;

case 121:
//C
this.state = 122;
;
 if (true) break;

case 122:
//C
this.state = -1;
;
 //BA.debugLine="Log(\"############################################################\")";
Common.LogImpl("63866832","############################################################",0);
 //BA.debugLine="Return True";
if (true) {
    // Reached after any connected run, so True does not mean every write succeeded; failures
    // appear only in the log.
    Common.ReturnFromResumableSub(this,Common.True);
return;};

            }
        }
    }
}
}
