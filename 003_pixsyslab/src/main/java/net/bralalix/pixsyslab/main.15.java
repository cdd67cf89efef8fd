package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Tab;

public class main extends Application {
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static B4XViewWrapper.XUI _xui;
	public static int _var_field_min_height;
	public static String _xmlfilepath;
	public static boolean _menus_autoconnect;
	public static int _color_pixsysblue;
	public static TabPaneWrapper _tabhost;
	public static List _tabpages;
	public static device _connecteddevice;
	public static customlistview _clvgroup;
	public static customlistview _clvinnerspinner;
	public static LabelWrapper _lblconnectlink;
	public static PaneWrapper.ConcretePaneWrapper _pnlremotedeviceslisting;
	public static PaneWrapper.ConcretePaneWrapper _pnlstartuphelper;
	public static statoprog _statoprog;
	public static loc _loc;

	/**
	 * Click handler for the connect panel. It is run as a resumable state machine: each case is
	 * one step, and a `return` after `WaitFor` or `Sleep` parks the sub until the framework calls
	 * resume again.
	 */
	public static class ResumableSub_pnlConnect_MouseClicked extends BA.ResumableSub {
		public ResumableSub_pnlConnect_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
			this.parent = parent;
			this._eventdata = _eventdata;
		}
		main parent;
		NodeWrapper.MouseEventWrapper _eventdata;
		boolean _result = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
    switch (state) {
        case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// If the remote-devices listing is open, it is closed through its button handler before
// connecting.
if (parent._pnlremotedeviceslisting.getVisible()) {
this.state = 3;
}
break;

case 3:
this.state = 6;
_btnshowremotedevices_click();
break;

case 6:
this.state = 7;
break;

case 7:
// 0 = disconnected, 1 = connecting, 2 = connected
this.state = 32;
// Status 1 (connecting) leads straight to the end state, so a click while a connection attempt
// runs does nothing.
switch (BA.switchObjectToInt(statoprog._connection_status,0,1,2)) {
case 0: {
this.state = 9;
break;
}
case 1: {
this.state = 29;
break;
}
case 2: {
this.state = 31;
break;
}
}
break;

case 9:
this.state = 10;
// The status is set to connecting before `_syncui` so the UI shows the attempt while it runs.
statoprog._connection_status = 1;
_syncui();
_progressdialogshow(parent._loc._alize("Looking for connected local devices..."));
break;

case 10:
this.state = 27;
if (parent._menus_autoconnect==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 12;
}else {
this.state = 26;
}
break;

case 12:
this.state = 13;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, _connect_auto());
this.state = 33;
return;
case 33:
this.state = 13;
// The "complete" event passes the outcome of `_connect_auto` in `result[0]`. The 100 ms sleep then
// lets the UI settle before the outcome is acted on.
_result = (Boolean) result[0];
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,100);
this.state = 34;
return;
case 34:
this.state = 13;
break;

case 13:
this.state = 24;
if (anywheresoftware.b4a.keywords.Common.Not(_result)) { 
this.state = 15;
}else {
this.state = 17;
}
break;

case 15:
this.state = 24;
parent._xui.MsgboxAsync(ba, parent._loc._alize("All COM ports tested.")+"\n\n"+parent._loc._alize("No local supported serial devices found"), parent._loc._alize("No devices"));
break;

case 17:
this.state = 18;
break;

case 18:
this.state = 23;
// `IsInitialized` is checked first, so `getVisible` is never called on a panel that was never
// created.
if (parent._pnlstartuphelper.IsInitialized() && parent._pnlstartuphelper.getVisible()) { 
this.state = 20;
}
break;

case 20:
this.state = 23;
parent._pnlstartuphelper.RemoveNodeFromParent();
break;

case 23:
this.state = 24;
break;

case 24:
this.state = 27;
break;

case 26:
this.state = 27;
_connect_manual();
break;

case 27:
this.state = 32;
break;

case 29:
this.state = 32;
break;

case 31:
this.state = 32;
_disconnect();
break;

case 32:
this.state = -1;
break;
            }
        }
    }
}public static class ResumableSub_Parse extends BA.ResumableSub {
	/**
	 * Loads the device file and builds one tab per parameter group. It returns false if the file
	 * is missing and True once every tab is filled.
	 */
	public ResumableSub_Parse(main parent,String _filename) {
		this.parent = parent;
		this._filename = _filename;
	}
	main parent;
	String _filename;
	String _k = "";
	List _tmplist = null;
	TabPaneWrapper.TabWrapper _tmptab = null;
	int _z = 0;
	parameter _tmppar = null;
	B4XViewWrapper _panpar = null;
	anywheresoftware.b4a.BA.IterableList group9;
	int index9;
	int groupLen9;
	int step15;
	int limit15;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
    switch (state) {
        case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
break;

case 1:
this.state = 4;
if (anywheresoftware.b4a.keywords.Common.File.Exists(parent._xmlfilepath,_filename)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this,false);
return;

case 4:
this.state = 5;
_logger(parent._loc._alize("Loading device configuration..."));
parent._connecteddevice = new device();
parent._connecteddevice._initialize(ba,parent._xmlfilepath,_filename);
_tabhost_reset();
// This short sleep lets the tab reset reach the UI before the new tabs are added.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (10));
this.state = 44;
return;
case 44:
this.state = 5;
break;

case 5:
// one tab per parameter group
this.state = 43;
group9 = parent._connecteddevice._groupmap.Keys();
index9 = 0;
groupLen9 = group9.getSize();
this.state = 45;
break;

case 7:
this.state = 8;
_tmplist = new List();
_tmplist = (List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(parent._connecteddevice._groupmap.Get((Object)(_k))));
break;

case 8:
// cycle groups are skipped while the cycle manager is disabled
this.state = 13;
// A skipped group goes to state 46, the next key, so no tab is created for it.
if (parent._statoprog._cyclemanager_enabled==anywheresoftware.b4a.keywords.Common.False && _group_iscyclesgroup(_tmplist)) { 
this.state = 10;
}
break;

case 10:
this.state = 13;
this.state = 46;
break;

case 13:
this.state = 14;
_tmptab = new TabPaneWrapper.TabWrapper();
_tmptab = _tabhost_add(_k,"");
parent._tabhost.getTabs().Add(_tmptab.getObject());
parent._tabpages.Add(_tmptab.getObject());
break;

case 14:
this.state = 42;
step15 = 1;
// For an empty group the limit is -1, so the row loop does not run, but the tab is still added.
limit15 = (int) (_tmplist.getSize()-1);
_z = (int) (0) ;
this.state = 47;
break;

case 16:
this.state = 17;
_tmppar = (parameter) (_tmplist.Get(_z));
_panpar = new B4XViewWrapper();
_panpar = parent._xui.CreatePanel(ba,"");
_panpar.SetLayoutAnimated((int) (0),(double) (0),(double) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (900)),parent._var_field_min_height);
break;

case 17:
this.state = 32;
// The value is lower-cased before matching, so a case such as "IP" or "IPSTRING" matches only
// through its lower-case entry.
switch (BA.switchObjectToInt(_tmppar._uitype.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale),"editfield","spinner","ip","IP","IPSTRING","ipstring","button")) {
case 0: {
this.state = 19;
break;
}
case 1: {
this.state = 21;
break;
}
case 2: 
case 3: 
case 4: 
case 5: {
this.state = 27;
break;
}
case 6: {
this.state = 29;
break;
}
default: {
this.state = 31;
break;
}
}
break;

case 19:
this.state = 32;
_panpar.LoadLayout("ParPanel_Numbers",ba);
break;

case 21:
this.state = 22;
_panpar.LoadLayout("ParPanel_Options",ba);
break;

case 22:
this.state = 25;
// This comparison is case-sensitive, unlike the switch above. A "Spinner" value loads the options
// layout but skips this setup.
if (_tmppar._uitype.equals("spinner")) { 
this.state = 24;
}
break;

case 24:
this.state = 25;
parent._clvinnerspinner._asview().setTag(parent._clvinnerspinner);
parent._clvinnerspinner._sv.SetColorAndBorder(parent._xui.Color_White,(double) (0d),parent._xui.Color_White,(double) (0d));
break;

case 25:
this.state = 32;
break;

case 27:
this.state = 32;
_panpar.LoadLayout("ParPanel_IP",ba);
break;

case 29:
this.state = 32;
_panpar.LoadLayout("ParPanel_Button",ba);
break;

case 31:
this.state = 32;
_panpar.LoadLayout("ParPanel_Unknown",ba);
break;

case 32:
this.state = 35;
if (!_tmppar._help.trim().equals("")) {
this.state = 34;
}
break;

case 34:
this.state = 35;
_setstyledtooltip(_panpar,_tmppar._help);
break;

case 35:
this.state = 36;
_field_draw(_panpar,_tmppar);
break;

case 36:
// alternating row background
this.state = 41;
// The first row, z = 0, is white, the second is RGB(252,253,255), and so on.
if (_z%2==0) { 
this.state = 38;
}else {
this.state = 40;
}
break;

case 38:
this.state = 41;
_panpar.setColor(parent._xui.Color_White);
break;

case 40:
this.state = 41;
_panpar.setColor(parent._xui.Color_RGB((int) (252),(int) (253),(int) (255)));
break;

case 41:
this.state = 48;
// The parameter is stored as both the panel tag and the list value. `ParList_UpdateValues` reads
// it back through `_getvalue`.
_panpar.setTag(_tmppar);
parent._clvgroup._add(_panpar,(Object)(_tmppar));
break;

case 42:
this.state = 46;
// The list view is kept in the tab tag. `ParList_UpdateValues` casts every tab tag back to
// `customlistview`.
_tmptab.setTag((Object)(parent._clvgroup));
break;

case 43:
this.state = -1;
parent._clvgroup._refresh();
_logger(parent._loc._alize("Loading complete for ")+parent._connecteddevice._txtname);
anywheresoftware.b4a.keywords.Common.LogImpl("61769542","ID: "+BA.NumberToString(parent._connecteddevice._main_id)+"    "+"SUBID: "+BA.NumberToString(parent._connecteddevice._sub_id),0);
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), parent._lblconnectlink.getObject())).setTextColor(parent._color_pixsysblue);
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 45:
this.state = 43;
if (index9<groupLen9) {
this.state = 7;
_k = BA.ObjectToString(group9.Get(index9));}
break;

case 46:
this.state = 45;
index9++;
break;

case 47:
this.state = 42;
if ((step15 > 0 && _z <= limit15) || (step15 < 0 && _z >= limit15)) this.state = 16;
break;

case 48:
this.state = 47;
_z = (int) (0 + _z + step15); 
break;
            }
        }
    }
}public static class ResumableSub_ParList_UpdateValues extends BA.ResumableSub {
	/**
	 * Writes the current parameter values into every field of every tab and returns True when
	 * done.
	 */
	public ResumableSub_ParList_UpdateValues(main parent) {
		this.parent = parent;
	}
	main parent;
	int _i = 0;
	TabPaneWrapper.TabWrapper _tmptab = null;
	customlistview _tempclv = null;
	int _j = 0;
	B4XViewWrapper _tmppane = null;
	parameter _tmppar = null;
	int step4;
	int limit4;
	int step7;
	int limit7;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{
    while (true) {
    switch (state) {
        case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
// UI events are ignored while the values are written into the fields
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("64653057","Setting values...",0);
// The 1 ms sleep after setting the flag lets already-queued UI messages run while it is set.
parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 9;
return;
case 9:
this.state = 1;
break;

case 1:
this.state = 8;
step4 = 1;
limit4 = (int) (parent._tabhost.getTabs().getSize()-1);
_i = (int) (0) ;
this.state = 10;
break;

case 3:
this.state = 4;
_tmptab = new TabPaneWrapper.TabWrapper();
_tmptab = (TabPaneWrapper.TabWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(), (Tab)(parent._tabhost.getTabs().Get(_i)));
// Every tab must carry a `customlistview` tag, as `Parse` sets. Any other tag makes this cast
// throw.
_tempclv = (customlistview) (_tmptab.getTag());
break;

case 4:
this.state = 7;
step7 = 1;
limit7 = (int) (_tempclv._getsize()-1);
_j = (int) (0) ;
this.state = 12;
break;

case 6:
this.state = 13;
_tmppane = new B4XViewWrapper();
_tmppane = _tempclv._getpanel(_j);
_tmppar = (parameter) (_tempclv._getvalue(_j));
_field_drawvalue(_tmppane,_tmppar);
_tmppane.setTag((Object)(_tmppar));
break;

case 7:
this.state = 11;
// Yields to the UI once per tab before refreshing that list.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 14;
return;
case 14:
this.state = 11;
_tempclv._refresh();
break;

case 8:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("64653078","Setting values completed!",0);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 15;
return;
case 15:
this.state = -1;
// The flag is cleared only after all values are written. Locks and UI sync run afterwards, each
// after its own short sleep, so they see the final values.
parent._statoprog._ignoreuievents = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 16;
return;
case 16:
this.state = -1;
_parlist_updatelocks();
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (1));
this.state = 17;
return;
case 17:
this.state = -1;
_syncui();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

case 10:
this.state = 8;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
break;

case 11:
this.state = 10;
_i = (int) (0 + _i + step4);
break;

case 12:
this.state = 7;
if ((step7 > 0 && _j <= limit7) || (step7 < 0 && _j >= limit7)) this.state = 6;
break;

case 13:
this.state = 12;
_j = (int) (0 + _j + step7);
break;
            }
        }
    }
}
}
