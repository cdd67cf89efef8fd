/*
 * Shows a window charting device values over time. _initialize lists the instance in
 * statoprog._plotters and _show builds the form once. While playing, each tick of _polltimer
 * starts _pollvariables, which reads every tracked parameter in turn through main._field_read,
 * adds a point for each read and redraws. _tracked is filled by _addtracked, kept in the key-value
 * store by _session_save and _session_restore, and drawn by _refresh and _drawchart. _playing,
 * _polling, _samples and _starttime are shared by the timer, the play button and the polling pass;
 * the Add and Settings dialogs wait for the user before changing the list or the interval.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import b4j.example.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

public class plotter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	public static HashMap<String, Method> htSubs;
	private void innerInitialize(BA _ba) throws Exception {
		// The method table is loaded once per class into the static htSubs and then shared by the
		// runtime object of every instance.
		if (ba == null) {
			ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.plotter", this);
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
		}
		// In shell mode _class_globals is called by reflection, otherwise the runtime raises it as
		// an event; either way the fields get their starting objects before _initialize goes on.
		if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", net.bralalix.pixsyslab.plotter.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}
	/**
	 * One chart line: the parameter that is read, the label and colour shown, and Points, a list
	 * of two-element double arrays {x, y} that grows by one for each successful read.
	 */
	public static class _trackedvariable{
		public boolean IsInitialized;
		public parameter Par;
		public String Name;
		public int Color;
		public List Points;
		public void Initialize() {
			IsInitialized = true;
			Par = null;
			Name = "";
			Color = 0;
			Points = new List();
			Points.Initialize();
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
	public Common __c = null;
	public B4XViewWrapper.XUI _xui = null;
	public Form _plotform = null;
	public b4xdialog _dialog = null;
	public Timer _polltimer = null;
	/**
	 * Holds _trackedvariable entries; a variable's position here is also its line index in the
	 * chart and its value in the side list.
	 */
	public List _tracked = null;
	public boolean _playing = false;
	/**
	 * True while a polling pass runs, so a tick that arrives mid-pass shows the warning instead of
	 * starting a second pass.
	 */
	public boolean _polling = false;
	public int _pollingspeed = 0;
	/**
	 * Counts completed polling passes; it is the x value when the x axis counts samples, and while
	 * it is zero the next play resets _starttime.
	 */
	public int _samples = 0;
	public long _starttime = 0L;
	public int[] _palette = null;
	public int _newcolor = 0;
	public xchart _linechart = null;
	public ButtonWrapper _btnlinechartplaypause = null;
	public customlistview _clvcharttrackedvariables = null;
	public LabelWrapper _lblchartemptyhelper = null;
	public LabelWrapper _lblchartpollingtoohigh = null;
	public LabelWrapper _lbladdtrackedvariable_title = null;
	public LabelWrapper _lbladdtrackedvariable_warning = null;
	public b4xcombobox _xcmbaddtrackedvariable_varselect = null;
	public b4xcombobox _xcmbaddtrackedvariable_customdecimals = null;
	public B4XViewWrapper _addtrackedvariable_pickcolor = null;
	public B4XViewWrapper _pnladdtrackedvariable_custom = null;
	public TextInputControlWrapper.TextFieldWrapper _edtaddtrackedvariable_customname = null;
	public TextInputControlWrapper.TextFieldWrapper _edtaddtrackedvariable_customoffset = null;
	public LabelWrapper _lblgraphsettings_title = null;
	public TextInputControlWrapper.TextFieldWrapper _edtgraphsettings_speed = null;
	public main _main = null;
	public statoprog _statoprog = null;
	public loc _loc = null;
	public String  _class_globals() throws Exception{
_xui = new B4XViewWrapper.XUI();
_plotform = new Form();
_dialog = new b4xdialog();
_polltimer = new Timer();
_tracked = new List();
_playing = false;
_polling = false;
_pollingspeed = 1000;
_samples = 0;
_starttime = 0L;
// Eight colours, which new variables take in turn according to how many are already tracked.
_palette = new int[]{0xFF1F77B4,0xFFD62728,0xFF2CA02C,0xFFFF7F0E,0xFF9467BD,0xFF8C564B,0xFFE377C2,0xFF17BECF};
_newcolor = 0;
_linechart = new xchart();
_btnlinechartplaypause = new ButtonWrapper();
_clvcharttrackedvariables = new customlistview();
_lblchartemptyhelper = new LabelWrapper();
_lblchartpollingtoohigh = new LabelWrapper();
_lbladdtrackedvariable_title = new LabelWrapper();
_lbladdtrackedvariable_warning = new LabelWrapper();
_xcmbaddtrackedvariable_varselect = new b4xcombobox();
_xcmbaddtrackedvariable_customdecimals = new b4xcombobox();
_addtrackedvariable_pickcolor = new B4XViewWrapper();
_pnladdtrackedvariable_custom = new B4XViewWrapper();
_edtaddtrackedvariable_customname = new TextInputControlWrapper.TextFieldWrapper();
_edtaddtrackedvariable_customoffset = new TextInputControlWrapper.TextFieldWrapper();
_lblgraphsettings_title = new LabelWrapper();
_edtgraphsettings_speed = new TextInputControlWrapper.TextFieldWrapper();
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_tracked.Initialize();
// Reads the saved interval from the key-value store, with 1000 ms as the default, and starts the
// timer with it.
_pollingspeed = (int) (BA.ObjectToNumber(main._kvs._getdefault("LINECHART_POLLING_SPEED",(Object)(1000))));
_polltimer.Initialize(ba,"PollTimer",(long) (_pollingspeed));
// Being listed in statoprog._plotters lets the settings dialog change every chart's interval;
// _plotform_closed takes the instance out again.
statoprog._plotters.Add((Object)(this));
return "";
}
public String  _show() throws Exception{
// The form and its layout are built only on the first call; later calls just show the form again
// and refresh it.
if (_plotform.IsInitialized()==__c.False) { 
_plotform.Initialize(ba,"PlotForm",__c.DipToCurrent((int) (1000)),__c.DipToCurrent((int) (600)));
_plotform.SetFormStyle("DECORATED");
_plotform.getRootPane().LoadLayout(ba,"LineChartLayout");
_plotform.setTitle(main._connecteddevice._txtname+": "+loc._alize("Line charts"));
_linechart._setcharttype("YX_CHART");
_dialog._initialize(ba,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _plotform.getRootPane().getObject()));
_lblchartemptyhelper.setText(loc._alize("Press + to add a variable to track"));
_lblchartpollingtoohigh.setText(loc._alize("Polling frequency too high for the number of tracked variables"));
_lblchartpollingtoohigh.setVisible(__c.False);
// A saved session is restored only when the form is first built, and playback starts only if at
// least one variable came back.
if (BA.ObjectToBoolean(main._kvs._getdefault("LINECHART_SESSION_RESTORE",(Object)(__c.False)))) { 
_session_restore();
_setplaying(_tracked.getSize()>0);
 };
 };
_plotform.Show();
_refresh();
return "";
}
public String  _close() throws Exception{
_setplaying(__c.False);
if (_plotform.IsInitialized() && _plotform.getShowing()) { 
_plotform.Close();};
return "";
}
public String  _plotform_closed() throws Exception{
_setplaying(__c.False);
statoprog._plotters.getObject().remove(this);
return "";
}
public String  _setplaying(boolean _play) throws Exception{
_playing = _play;
// _starttime is reset only before the first sample, so pausing and playing keep one time axis that
// also counts the paused time. Example: play at t0, pause after 5 s and resume 10 s later; the
// next x is about 15 s.
if (_playing && _samples==0) { 
_starttime = __c.DateTime.getNow();};
_polltimer.setEnabled(_playing);
// The button may not be loaded yet, for example when _close runs before the form was ever shown.
if (_btnlinechartplaypause.IsInitialized()) { 
_btnlinechartplaypause.setText(_playing ? loc._alize("Pause") : loc._alize("Play"));};
return "";
}
public String  _setpollingspeed(int _ms) throws Exception{
_pollingspeed = _ms;
_polltimer.setInterval((long) (_ms));
// Restarting the timer makes synchronized charts tick together.
_polltimer.setEnabled(__c.False);
_polltimer.setEnabled(_playing);
return "";
}
public String  _btnlinechartplaypause_click() throws Exception{
// With nothing tracked the button does nothing, so the timer never runs over an empty list.
if (_tracked.getSize()==0) { 
return "";};
_setplaying(!_playing);
return "";
}
public String  _polltimer_tick() throws Exception{
// A tick while the last reads are still running means the interval is shorter than the reads.
if (_polling) { 
_lblchartpollingtoohigh.setVisible(__c.True);
return "";
 };
// The chart reads only while connected and while no other read or write is running.
if (statoprog._connection_status!=2 || statoprog._work_status!=0) { 
return "";};
_pollvariables();
return "";
}
/**
 * Runs as a resumable sub: each main._field_read is awaited before the next one starts, so the
 * reads never overlap.
 */
public void  _pollvariables() throws Exception{
new ResumableSub_PollVariables(this).resume(ba, null);
}
public static class ResumableSub_PollVariables extends BA.ResumableSub {
public ResumableSub_PollVariables(net.bralalix.pixsyslab.plotter parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.plotter parent;
double _x = 0;
int _i = 0;
_trackedvariable _tv = null;
@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
parent._polling = true;
// One x value for the whole pass, so that every line shares it: with style 1 it is seconds since
// _starttime (2500 ms gives 2.5), otherwise it is the pass count.
_x = BA.ObjectToNumber(main._kvs._getdefault("LINECHART_XAXYS_STYLE",(Object)(0)))==1 ? (Common.DateTime.getNow()-parent._starttime)/1000.0 : parent._samples;
_i = 0;
break;
case 1:
if (_i >= parent._tracked.getSize()) { 
this.state = 3;
break;
 };
_tv = (_trackedvariable) parent._tracked.Get(_i);
Common.WaitFor("complete", ba, this, main._field_read(_tv.Par));
this.state = 2;
return;
case 2:
this.state = 1;
// A failed read or a non-numeric displayed value adds no point, so a line can have gaps while the
// pass count still moves on.
if ((Boolean) result[0] && Common.IsNumber(_tv.Par._getdisplayedvalue())) { 
_tv.Points.Add((Object)(new double[]{_x,Double.parseDouble(_tv.Par._getdisplayedvalue())}));
 };
_i = _i+1;
break;
case 3:
this.state = -1;
// Hiding the warning here means it stays visible only while ticks keep arriving during passes.
parent._samples = parent._samples+1;
parent._polling = false;
parent._lblchartpollingtoohigh.setVisible(Common.False);
parent._drawchart();
break;
}
}
}
}
public String  _drawchart() throws Exception{
_trackedvariable _tv = null;
double[] _pt = null;
// The chart is rebuilt from every stored point on each draw.
_linechart._cleardata();
if (_tracked.getSize()==0) { 
_linechart._drawemptychart();
return "";
 };
for (int _i = 0; _i <= _tracked.getSize()-1; _i++) {
_tv = (_trackedvariable) _tracked.Get(_i);
_linechart._addyxline2(_tv.Name,_tv.Color,__c.DipToCurrent((int) (2)),__c.True,"CIRCLE",__c.False,_tv.Color);
for (int _j = 0; _j <= _tv.Points.getSize()-1; _j++) {
_pt = (double[]) _tv.Points.Get(_j);
// The first argument picks the line by its index, which matches the order in which the lines were
// added above.
_linechart._addyxpoint(_i,_pt[0],_pt[1]);
 }
 }
_linechart._drawchart();
return "";
}
public String  _refresh() throws Exception{
_trackedvariable _tv = null;
B4XViewWrapper _p = null;
LabelWrapper _l = null;
B4XViewWrapper _lx = null;
_lblchartemptyhelper.setVisible(_tracked.getSize()==0);
// Stops playing once the list is empty, keeping the timer in line with the play button's rule.
_setplaying(_playing && _tracked.getSize()>0);
_clvcharttrackedvariables._clear();
for (int _i = 0; _i <= _tracked.getSize()-1; _i++) {
_tv = (_trackedvariable) _tracked.Get(_i);
_p = _xui.CreatePanel(ba,"");
_p.SetLayoutAnimated((int) (0),0,0,__c.DipToCurrent((int) (220)),__c.DipToCurrent((int) (30)));
_l = new LabelWrapper();
_l.Initialize(ba,"");
_lx = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _l.getObject());
_lx.setText(_tv.Name);
_lx.setTextColor(_tv.Color);
_p.AddView((javafx.scene.Node) _l.getObject(),__c.DipToCurrent((int) (5)),0,__c.DipToCurrent((int) (210)),__c.DipToCurrent((int) (30)));
// The row's value is the variable's index in _tracked.
_clvcharttrackedvariables._add(_p,(Object)(_i));
 }
_drawchart();
return "";
}
/**
 * Only appends the variable; callers save the session and refresh the view afterwards.
 */
public String  _addtracked(parameter _par,String _name,int _color) throws Exception{
_trackedvariable _tv = new _trackedvariable();
_tv.Initialize();
_tv.Par = _par;
_tv.Name = _name;
_tv.Color = _color;
_tracked.Add((Object)(_tv));
return "";
}
public String  _session_save() throws Exception{
List _l = new List();
_l.Initialize();
for (int _i = 0; _i <= _tracked.getSize()-1; _i++) {
_trackedvariable _tv = (_trackedvariable) _tracked.Get(_i);
Map _m = new Map();
_m.Initialize();
// "offset" and "decimals" are what _session_restore needs to rebuild a custom register, while "id"
// finds a device parameter.
_m.Put((Object)("id"),(Object)(_tv.Par._pnumber));
_m.Put((Object)("name"),(Object)(_tv.Name));
_m.Put((Object)("color"),(Object)(_tv.Color));
_m.Put((Object)("custom"),(Object)(_tv.Par._iscustom));
_m.Put((Object)("offset"),(Object)(_tv.Par._mbaddress));
_m.Put((Object)("decimals"),(Object)(_tv.Par._pdecimals));
_l.Add((Object)(_m.getObject()));
 }
main._kvs._put("LINECHART_SESSION",(Object)(_l.getObject()));
return "";
}
public String  _session_restore() throws Exception{
parameter _par = null;
if (main._kvs._containskey("LINECHART_SESSION")==__c.False) { 
return "";};
List _l = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(main._kvs._get("LINECHART_SESSION")));
for (int _i = 0; _i <= _l.getSize()-1; _i++) {
Map _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_l.Get(_i)));
if (BA.ObjectToBoolean(_m.Get((Object)("custom")))) { 
_par = main._connecteddevice._addcustomparameter(BA.ObjectToString(_m.Get((Object)("name"))),(int) (BA.ObjectToNumber(_m.Get((Object)("offset")))),(int) (BA.ObjectToNumber(_m.Get((Object)("decimals")))));
 }else {
// Ids are resolved against main._connecteddevice, so a restore depends on which device is loaded
// at that moment.
_par = main._connecteddevice._findparameter(BA.ObjectToString(_m.Get((Object)("id"))));
 };
// Variables the loaded device does not have are left out.
if (_par != null && _par.IsInitialized()) { 
_addtracked(_par,BA.ObjectToString(_m.Get((Object)("name"))),(int) (BA.ObjectToNumber(_m.Get((Object)("color")))));};
 }
return "";
}
public void  _btnlinechartadd_click() throws Exception{
new ResumableSub_btnLineChartAdd_Click(this).resume(ba, null);
}
public static class ResumableSub_btnLineChartAdd_Click extends BA.ResumableSub {
public ResumableSub_btnLineChartAdd_Click(net.bralalix.pixsyslab.plotter parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.plotter parent;
B4XViewWrapper _p = null;
List _items = null;
String _item = "";
String _name = "";
parameter _par = null;
@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
_p = parent._xui.CreatePanel(ba,"");
_p.SetLayoutAnimated((int) (0),0,0,Common.DipToCurrent((int) (500)),Common.DipToCurrent((int) (300)));
_p.LoadLayout("Dialog_AddTrackedVariable",ba);
parent._lbladdtrackedvariable_title.setText(loc._alize("Add tracked variable"));
parent._lbladdtrackedvariable_warning.setText(loc._alize("A custom variable is read as one signed 16-bit register"));
// Item 0 is a custom register; the others are the device's numeric parameters, "[P_3] name".
_items = new List();
_items.Initialize();
_items.Add((Object)(loc._alize("Custom")));
_items.AddAll(main._connecteddevice._getformattedparlist("",Common.True));
parent._xcmbaddtrackedvariable_varselect._setitems(_items);
// Preselects the first device parameter when there is one; the custom panel shows only when Custom
// is the only item.
parent._xcmbaddtrackedvariable_varselect._setselectedindex(_items.getSize()>1 ? 1 : 0);
parent._pnladdtrackedvariable_custom.setVisible(_items.getSize()==1);
parent._xcmbaddtrackedvariable_customdecimals._setitems(Common.ArrayToList(new Object[]{"0","1","2","3"}));
parent._xcmbaddtrackedvariable_customdecimals._setselectedindex((int) (0));
// Example: with 9 variables tracked, the new one takes palette entry 9 mod 8 = 1.
parent._newcolor = parent._palette[parent._tracked.getSize()%parent._palette.length];
parent._addtrackedvariable_pickcolor.setColor(parent._newcolor);
Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_p,loc._alize("Ok"),"",loc._alize("Cancel")));
this.state = 2;
return;
case 2:
this.state = -1;
// Any answer other than Ok leaves the list unchanged.
if ((Integer) result[0]!=B4XViewWrapper.XUI.DialogResponse_Positive) { 
break;};
if (parent._xcmbaddtrackedvariable_varselect._getselectedindex()==0) { 
_name = parent._edtaddtrackedvariable_customname.getText().trim();
if (Common.IsNumber(parent._edtaddtrackedvariable_customoffset.getText().trim())==false) { 
main._logger(loc._alize("Invalid offset"));
break;
 };
// The offset is parsed as a number and truncated to an int, so "12.7" becomes offset 12; the
// decimals index, 0 to 3, equals the number of decimals.
_par = main._connecteddevice._addcustomparameter(_name,(int) (Double.parseDouble(parent._edtaddtrackedvariable_customoffset.getText().trim())),parent._xcmbaddtrackedvariable_customdecimals._getselectedindex());
 }else {
_item = BA.ObjectToString(parent._xcmbaddtrackedvariable_varselect._getselecteditem());
_name = _item;
// Takes the id between the opening bracket and the first "]" of the selected item.
_par = main._connecteddevice._findparameter(_item.substring((int) (1),_item.indexOf("]")));
 };
parent._addtracked(_par,_name,parent._newcolor);
parent._session_save();
parent._refresh();
break;
}
}
}
}
public String  _xcmbaddtrackedvariable_varselect_selectedindexchanged(int _index) throws Exception{
_pnladdtrackedvariable_custom.setVisible(_index==0);
return "";
}
public String  _addtrackedvariable_pickcolor_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
int _k = 0;
for (int _i = 0; _i <= _palette.length-1; _i++) {
if (_palette[_i]==_newcolor) { 
// Moves to the next palette colour, wrapping from the last to the first; a colour not found in the
// palette leaves _k at 0 and picks the first.
_k = (_i+1)%_palette.length;};
 }
_newcolor = _palette[_k];
_addtrackedvariable_pickcolor.setColor(_newcolor);
return "";
}
public void  _btnlinechartsettings_click() throws Exception{
new ResumableSub_btnLineChartSettings_Click(this).resume(ba, null);
}
public static class ResumableSub_btnLineChartSettings_Click extends BA.ResumableSub {
public ResumableSub_btnLineChartSettings_Click(net.bralalix.pixsyslab.plotter parent) {
this.parent = parent;
}
net.bralalix.pixsyslab.plotter parent;
B4XViewWrapper _p = null;
String _speed = "";
@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
_p = parent._xui.CreatePanel(ba,"");
_p.SetLayoutAnimated((int) (0),0,0,Common.DipToCurrent((int) (400)),Common.DipToCurrent((int) (150)));
_p.LoadLayout("Dialog_ChartSettings",ba);
parent._lblgraphsettings_title.setText(loc._alize("Polling frequency")+" (ms)");
parent._edtgraphsettings_speed.setText(BA.NumberToString(parent._pollingspeed));
Common.WaitFor("complete", ba, this, parent._dialog._showcustom(_p,loc._alize("Ok"),"",loc._alize("Cancel")));
this.state = 2;
return;
case 2:
this.state = -1;
_speed = parent._edtgraphsettings_speed.getText().trim();
// Same rule as the global setting: only values above 50 ms are taken.
if ((Integer) result[0]!=B4XViewWrapper.XUI.DialogResponse_Positive || Common.IsNumber(_speed)==false || Double.parseDouble(_speed)<=50) { 
break;};
// With LINECHART_GLOBAL_SYNC on, the new interval goes to every chart in statoprog._plotters, this
// one included. Example: "250" sets 250 ms, while "50" or "abc" was already rejected above.
if (BA.ObjectToBoolean(main._kvs._getdefault("LINECHART_GLOBAL_SYNC",(Object)(Common.False)))) { 
for (int _i = 0; _i <= statoprog._plotters.getSize()-1; _i++) {
((plotter) statoprog._plotters.Get(_i))._setpollingspeed((int) (Double.parseDouble(_speed)));
 }
 }else {
parent._setpollingspeed((int) (Double.parseDouble(_speed)));
 };
break;
}
}
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Records the sender for the runtime and answers every sub name with SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
