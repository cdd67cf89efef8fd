package net.bralalix.pixsyslab;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.application.Application;

/**
 * Static fields hold the app-wide state that the resumable subs below reach through parent.
 */
public class main extends Application {
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static Form _mainform;
    public static B4XViewWrapper.XUI _xui;
    public static b4xcombobox _spndeviceselection;
    public static device _connecteddevice;
    public static List _configurationlisten;
    public static List _mbdescriptors;
    public static LabelWrapper _lbldeviceselectioncover;
    public static statoprog _statoprog;
    public static loc _loc;

    /**
     * Product descriptor matched to a device by id and subid. The three maps are keyed by language
     * acronym, with "en" used as fallback.
     */
    public static class _mbdescriptor
	{
		public boolean IsInitialized;
		public String name;
		public int id;
		public int subid;
		public int subid_offset;
		public int id_offset;
        public String image;
        public Map product_page;
        public Map product_description;
        public Map product_manual;
        
        /**
         * Starts with empty maps, so the ContainsKey and GetDefault lookups in Device_Load need no
         * null check.
         */
        public void Initialize() {
            IsInitialized = true;
            name = "";
            id = 0;
            subid = 0;
            subid_offset = 0;
            id_offset = 0;
            image = "";
            product_page = new Map();
            product_description = new Map();
            product_manual = new Map();
        }
        @Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}

/**
 * Each return after Sleep or WaitFor resumes at the state set just before it. Returns False when
 * no configuration matches or parsing fails, and True otherwise.
 */
public static class ResumableSub_Device_Load extends BA.ResumableSub {

public ResumableSub_Device_Load(net.bralalix.pixsyslab.main parent,
String _atrname) {
this.parent = parent;
this._atrname = _atrname;
}
net.bralalix.pixsyslab.main parent;
String _atrname;
String _xmlconfname = "";
String _atrname_fixed = "";
int _i = 0;
String _listname = "";
boolean _esito = false;
main._mbdescriptor _mbd = null;
String _localizeddesciption = "";
String _localizedproductpage = "";
String _localizedmanuallink = "";
int step4;
int limit4;
int step47;
int limit47;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this,null);
                return;

            case 0:
state = 1;
_xmlconfname = "";
// Matching is a case-insensitive substring test, so the first configuration whose name contains
// this text wins. An empty name matches the first entry.
_atrname_fixed = _atrname.toLowerCase(Common.stringLocale).trim();
_i = 0;
 if (true) break;

case 1:
state = 8;
step4 = 1;
// With an empty list the limit is -1, so the loop never runs and the load fails at state 8.
limit4 = parent._configurationlisten.getSize()-1;
_i = 0 ;
state = 54;
if (true) break;

case 3:
state = 4;
_listname = BA.ObjectToString(parent._configurationlisten.Get(_i));
if (true) break;

case 4:
state = 7;
if (_listname.contains(_atrname_fixed)) { 
state = 6;
}if (true) break;

case 6:
state = 7;
_xmlconfname = _listname;
// matching configuration found, leave the search loop
state = 8;
if (true) break;

case 7:
state = 55;
if (true) break;

case 8:
state = 11;
// An empty name means no configuration matched.
if ((_xmlconfname).equals("")) { 
state = 10;
}if (true) break;

case 10:
state = 11;
parent._logger(parent._loc._alize("Device autoselect failed , "+parent._loc._alize("no valid configuration found")));
Common.LogImpl("61900574",_atrname,0);
Common.ReturnFromResumableSub(this,Common.False);
return;

case 11:
state = 12;
Common.Sleep(ba,this,10);
this.state = 56;
return;

case 12:
state = 15;
if ((_esito==Common.False)) { 
state = 14;
}if (true) break;

case 14:
state = 15;
parent._xui.MsgboxAsync(ba,parent._loc._alize("Missing device XML file"),parent._loc._alize("Loading failed"));
parent._logger(parent._loc._alize("Device autoselect failed"));
Common.ReturnFromResumableSub(this,Common.False);
return;

case 15:
state = 16;
// Defaults are loaded only after a successful parse, and the title and label follow the parsed
// name.
parent._connecteddevice._atr_loaddefaultsintomemory();
parent._mainform.setTitle(parent._connecteddevice._txtname);
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname);
if (true) break;

case 16:
state = 21;
if (parent._statoprog._connection_type==2) { 
state = 18;
}else {
state = 20;
}if (true) break;

case 18:
state = 21;
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname+"\n"+parent._statoprog._remote_device_current.Name);
 if (true) break;

case 20:
state = 21;
parent._lbldeviceselectioncover.setText(parent._connecteddevice._txtname);
 if (true) break;

case 21:
state = 22;
// The flag is set before yielding, so the menu population in the resumed state sees a loaded
// device.
parent._statoprog._device_loaded /*boolean*/  = Common.True;
Common.Sleep(ba,this,0);
this.state = 59;
return;

case 22:
state = 27;
// Only these id pairs initialize the cnv520 tables; every other device closes them.
if ((parent._connecteddevice._main_id==650 && parent._connecteddevice._sub_id==0) || (parent._connecteddevice._main_id==651)) { 
state = 24;
}else {
state = 26;
}if (true) break;

case 24:
state = 27;
_remotedevice_cnv520_tables_initialize();
 if (true) break;

case 26:
state = 27;
_remotedevice_cnv520_tables_close();
 if (true) break;

case 27:
state = 28;
Common.Sleep(ba,this,0);
this.state = 60;
return;
case 60:
this.state = 28;
// Old plotters are destroyed after one yield, before the descriptor lookup.
parent._statoprog._plotters_destroy /*String*/ ();
 if (true) break;

case 28:
state = 53;
step47 = 1;
limit47 = parent._mbdescriptors.getSize()-1;
_i = 0 ;
state = 61;
 if (true) break;

case 30:
state = 31;
_mbd = (main._mbdescriptor)(parent._mbdescriptors.Get(_i));
if (true) break;

case 31:
state = 52;
// The first descriptor with equal id and subid wins. If none matches, the product fields keep
// their earlier values and the sub still returns True.
if (_mbd.id==parent._connecteddevice._main_id && _mbd.subid==parent._connecteddevice._sub_id) { 
state = 33;
}else {
state = 52;
}if (true) break;

case 33:
state = 34;
_localizeddesciption = "";
if (true) break;

case 34:
state = 39;
// Lookup order for description, page and manual is the current language, then "en", then an empty
// string.
if (_mbd.product_description.ContainsKey(parent._loc._currentlangacronym)) { 
state = 36;
}else {
state = 38;
}if (true) break;

case 36:
state = 39;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.Get((Object)(parent._loc._currentlangacronym)));
 if (true) break;

case 38:
state = 39;
_localizeddesciption = BA.ObjectToString(_mbd.product_description.GetDefault((Object)("en"),(Object)("")));
 if (true) break;

case 39:
state = 40;
parent._connecteddevice._product_description = _localizeddesciption;
_localizedproductpage = "";
if (true) break;

case 40:
state = 45;
if (_mbd.product_page.ContainsKey(parent._loc._currentlangacronym)) { 
state = 42;
}else {
state = 44;
}if (true) break;

case 42:
state = 45;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.Get((Object)(parent._loc._currentlangacronym)));
 if (true) break;

case 44:
state = 45;
_localizedproductpage = BA.ObjectToString(_mbd.product_page.GetDefault((Object)("en"),(Object)("")));
 if (true) break;

case 45:
state = 46;
parent._connecteddevice._product_page = _localizedproductpage;
_localizedmanuallink = "";
if (true) break;

case 46:
state = 51;
if (_mbd.product_manual.ContainsKey(parent._loc._currentlangacronym)) { 
state = 48;
}else {
state = 50;
}if (true) break;

case 48:
state = 51;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.Get((Object)(parent._loc._currentlangacronym)));
 if (true) break;

case 50:
state = 51;
_localizedmanuallink = BA.ObjectToString(_mbd.product_manual.GetDefault((Object)("en"),(Object)("")));
 if (true) break;

case 51:
state = 52;
parent._connecteddevice._manual_download = _localizedmanuallink;
// descriptor found, leave the loop
state = 53;
 if (true) break;

case 52:
state = 62;
 if (true) break;

case 53:
state = -1;
Common.ReturnFromResumableSub(this,Common.True);
return;

case 54:
state = 8;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
if (true) break;

case 55:
state = 54;
_i = ((int)(0 + _i + step4)) ;
if (true) break;

case 56:
this.state = 12;
// Cleared before parsing, so nothing reads stale data while the new XML loads.
parent._statoprog._data_loaded = Common.False;
// _i still holds the index of the matched configuration, so the combo box entries must be in the
// same order as _configurationlisten.
parent._spndeviceselection._setselectedindex(_i);
Common.Sleep(ba,this,10);
this.state = 57;
return;
case 57:
this.state = 12;
Common.WaitFor("complete", ba, this, _parse(_xmlconfname));
this.state = 58;
return;
case 58:
this.state = 12;
// _parse reports success through its "complete" event as a Boolean.
_esito = (Boolean) result[0];
 if (true) break;

case 59:
this.state = 22;
Common.LogImpl("61900614","Populating menus...",0);
_menubarmain_backuploadpopulate();
_findloadimage(parent._connecteddevice._atrname);
_menubarmain_toggleconnectedvoices();
 if (true) break;

case 61:
state = 53;
if ((step47 > 0 && _i <= limit47) || (step47 < 0 && _i >= limit47)) this.state = 30;
if (true) break;

case 62:
state = 61;
_i = ((int)(0 + _i + step47)) ;
if (true) break;

            }
        }
    }
}

/**
 * Shakes a view left and right twice, in 15 ms moves of 20 dip each.
 */
public static class ResumableSub_Denied extends BA.ResumableSub {

public ResumableSub_Denied(net.bralalix.pixsyslab.main parent,
anywheresoftware.b4a.objects.B4XViewWrapper _tomove) {
this.parent = parent;
this._tomove = _tomove;
}
net.bralalix.pixsyslab.main parent;
anywheresoftware.b4a.objects.B4XViewWrapper _tomove;
int _movetime = 0;
int _moveoffset = 0;
int _left = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
// shake the view sideways
state = -1;
_movetime = (int) (15);
_moveoffset = (int) (Common.DipToCurrent((int) (20)));
_left = (int) (_tomove.getLeft());
_tomove.SetLayoutAnimated(_movetime,_left-_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
// Waiting one ms longer than the animation lets each move finish before the next one starts.
Common.Sleep(ba,this,_movetime+1);
this.state = 1;
return;
case 1:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left+_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
Common.Sleep(ba,this,_movetime+1);
this.state = 2;
return;
case 2:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left-_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
Common.Sleep(ba,this,_movetime+1);
this.state = 3;
return;
case 3:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left+_moveoffset,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
Common.Sleep(ba,this,_movetime+10);
this.state = 4;
return;
case 4:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,(int) (0),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
if (true) break;


            }
        }
    }
}

/**
 * Runs _debug_speedtest_run once per size, from 20 to 125, over the same offset range. It stops at
 * the first failed run and returns False; otherwise it returns True.
 */
public static class ResumableSub_DEBUG_SPEEDTEST_Sweep extends BA.ResumableSub {

public ResumableSub_DEBUG_SPEEDTEST_Sweep(net.bralalix.pixsyslab.main parent,
int _startoffset,int _endoffset) {
this.parent = parent;
this._startoffset = _startoffset;
this._endoffset = _endoffset;
}
net.bralalix.pixsyslab.main parent;
int _startoffset;
int _endoffset;
int[] _sizes = null;
int _sz = 0;
boolean _ok = false;
int[] group3;
int index3;
int groupLen3;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                Common.ReturnFromResumableSub(this,null);
                return;

            case 0:
state = 1;
_sizes = new int[]{(int) (20),(int) (40),(int) (60),(int) (80),(int) (100),(int) (125)};
Common.LogImpl("610485762","[SPEEDTEST] ##### SWEEP offset "+BA.NumberToString(_startoffset)+".."+BA.NumberToString(_endoffset)+" su "+BA.NumberToString(_sizes.length)+" dimensioni #####",0);
if (true) break;

case 1:
state = 8;
group3 = _sizes;
index3 = 0;
groupLen3 = group3.length;
this.state = 9;
if (true) break;

case 3:
this.state = 4;
Common.WaitFor("complete", ba, this, _debug_speedtest_run(_startoffset,_sz,_endoffset));
this.state = 11;
return;
case 11:
this.state = 4;
_ok = (Boolean) result[0];
if (true) break;

case 4:
this.state = 7;
if (_ok==Common.False) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
Common.LogImpl("610485766","[SPEEDTEST] sweep interrotto sulla dimensione "+BA.NumberToString(_sz),0);
Common.ReturnFromResumableSub(this,Common.False);
return;

case 7:
this.state = 10;
// Pauses 300 ms between sizes.
Common.Sleep(ba,this,300);
this.state = 12;
return;
case 12:
this.state = 10;
 if (true) break;

case 8:
this.state = -1;
Common.LogImpl("610485771","[SPEEDTEST] ##### SWEEP completato #####",0);
Common.ReturnFromResumableSub(this,Common.True);
return;

case 9:
this.state = 8;
if (this.index3 < this.groupLen3) {
this.state = 3;
this._sz = this.group3[this.index3];
}
if (true) break;

case 10:
this.state = 9;
this.index3++;
if (true) break;

            }
        }
    }
}

}
