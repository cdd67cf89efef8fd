/*
 * Edits one numbered program cycle of a connected controller in a JavaFX form and converts it to
 * and from a flat array of 16-bit words. loadcyclefromshorts decodes the words into the _steps
 * list and the start and end fields, then takes a baseline snapshot. The form's event handlers
 * copy edits from the step rows and controls back into those fields, mark the cycle modified, and
 * redraw the row list and the YX chart. buildcycletoshorts encodes the current state, and
 * buildwriteplan compares it with the baseline so that only the changed word ranges are returned.
 * UI refreshes set the shared statoprog ignoreuievents flag, so the handlers skip events raised by
 * code rather than by the user.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;

import b4j.example.cssutils;
import b4j.example.customlistview;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.image.Image;

public class cyclemanager extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    
    //region Variable declarations
	public static HashMap<String, Method> htSubs;
	public Common __c = null;
	public JFX _fx = null;
	public B4XViewWrapper.XUI _xui = null;
	public Form _cycleform = null;
	public ByteConverter _bc = null;
	public bctoast _cycletoaster = null;
	public xchart _cyclemanager_atrx64_yxchart = null;
	public customlistview _cyclemanager_atrx64_clv = null;
	public LabelWrapper _cyclemanager_atrx64_header = null;
	public PaneWrapper.ConcretePaneWrapper _pnlcyclemanager_atrx64_endlessshownonchart = null;

	public String _device_atr_name = "";
	public int _cyclenumber = 0;
	public String _cycle_key_parameter = "";
	/**
	 * Working list of _step_atrx64 entries for the program steps between the start and end
	 * settings. Only the last entry may carry the endless duration; normalizeendless restores that
	 * rule after every insert, move or load.
	 */
	public List _steps = null;
	public String _layout_cycle_atrx64 = "";
	public String _layout_step_atrx64 = "";
	public b4xfloattextfield _edtstep_atrx64_setpoint = null;
	public b4xfloattextfield _edtstep_atrx64_duration = null;
	public CheckboxWrapper _chkstep_atrx64_al1 = null;
	public CheckboxWrapper _chkstep_atrx64_al2 = null;
	public CheckboxWrapper _chkstep_atrx64_al3 = null;
	public CheckboxWrapper _chkstep_atrx64_al4 = null;
	public CheckboxWrapper _chkstep_atrx64_al5 = null;
	public CheckboxWrapper _chkstep_atrx64_al6 = null;
	public CheckboxWrapper _chkstep_atrx64_al7 = null;
	public LabelWrapper _lblstep_atrx64_header = null;
	public PaneWrapper.ConcretePaneWrapper _steppanel_atrx64 = null;
	/**
	 * One _steprow per step panel, in the same order as _steps once buildsteppanels has run. It is
	 * cleared and rebuilt on every rebuild, so it can lag behind _steps until the next rebuild.
	 */
	public List _steprows = null;
	public int _step_panel_height = 0;
	/**
	 * Index into _steps of the highlighted row, or -1 when no row is selected.
	 */
	public int _selectedstepindex = 0;
	/**
	 * Deep copy of _steps taken by snapshotbaseline; revert and the write plan compare against it.
	 */
	public List _stepsbaseline = null;
	/**
	 * Set on the first edit by markcyclemodified and cleared only by snapshotbaseline or
	 * revertcycle.
	 */
	public boolean _cyclemodified = false;
	public LabelWrapper _lblstartstep_atrx64_header = null;
	public LabelWrapper _lblstartstep_atrx64_sepoint = null;
	public b4xfloattextfield _edtstartstep_atrx64_setpoint = null;
	public LabelWrapper _lblstartstep_atrx64_duration = null;
	public b4xfloattextfield _edtstartstep_atrx64_duration = null;
	public LabelWrapper _lblendstep_atrx64_header = null;
	public LabelWrapper _lblendstep_atrx64_repeatcycle = null;
	public ComboBoxWrapper _cmbendstep_atrx64_repeatcycle = null;
	public LabelWrapper _lblendstep_atrx64_chaincycle = null;
	public ComboBoxWrapper _cmbendstep_atrx64_chaincycle = null;
	public PaneWrapper.ConcretePaneWrapper _pnlendstep_atrx64_end_settingspanel = null;
	public CheckboxWrapper _chkendstep_atrx64_repeatandchainenabled = null;
	public CheckboxWrapper _chkendstep_atrx64_endlessenabled = null;
	public PaneWrapper.ConcretePaneWrapper _pnlendstep_atrx64_alflagspanel = null;
	public CheckboxWrapper _chkendstep_atrx64_al7 = null;
	public CheckboxWrapper _chkendstep_atrx64_al6 = null;
	public CheckboxWrapper _chkendstep_atrx64_al5 = null;
	public CheckboxWrapper _chkendstep_atrx64_al4 = null;
	public CheckboxWrapper _chkendstep_atrx64_al3 = null;
	public CheckboxWrapper _chkendstep_atrx64_al2 = null;
	public CheckboxWrapper _chkendstep_atrx64_al1 = null;

	public boolean _endstep_atrx64_repeatchain_enabled = false;
	public int _endstep_atrx64_repeatindex = 0;
	public int _endstep_atrx64_chaintargetcycle = 0;
	/**
	 * Last finite duration of the final step before it was switched to endless, so turning endless
	 * off can restore it.
	 */
	public int _endstep_atrx64_endlessprevduration = 0;
	/**
	 * Seven end-of-cycle aux flags; index i maps to bit i of the end aux word.
	 */
	public boolean[] _endstep_atrx64_aux = null;

	/**
	 * Baseline copies of the end settings, filled by snapshotbaseline and compared in
	 * endchangedvsbaseline.
	 */
	public boolean _endstep_atrx64_repeatchain_enabled_baseline = false;
	public int _endstep_atrx64_repeatindex_baseline = 0;
	public int _endstep_atrx64_chaintargetcycle_baseline = 0;
	public boolean[] _endstep_atrx64_aux_baseline = null;
	public int _repeat_max_atrx64 = 0;
	public int _cycles_max_atrx64 = 0;
	public int _cycles_min_atrx64 = 0;
	/**
	 * Step time that marks a step as endless. It sits one above the editable maximum, so a typed
	 * duration can never produce it.
	 */
	public int _endless_duration_atrx64 = 0;
	public int _step_setpoint_min_atrx64 = 0;
	public int _step_setpoint_max_atrx64 = 0;
	public int _start_delay_default_atrx64 = 0;
	public int _start_setpoint_mode_default_atrx64 = 0;
	public int _step_duration_min_atrx64 = 0;
	public int _step_duration_max_atrx64 = 0;
	/**
	 * Device parameter ids, one per setting for each of the two device families that getlivevalue
	 * tells apart.
	 */
	public String _pid_atr464_setpoint_min = "";
	public String _pid_atr264_setpoint_min = "";
	public String _pid_atr464_setpoint_max = "";
	public String _pid_atr264_setpoint_max = "";
	public String _pid_atr464_max_available_cycles = "";
	public String _pid_atr264_max_available_cycles = "";
	public String _pid_atr464_min_available_cycles = "";
	public String _pid_atr264_min_available_cycles = "";
	public String _pid_atr464_delayed_start = "";
	public String _pid_atr264_delayed_start = "";
	public String _pid_atr464_start_setpoint_mode = "";
	public String _pid_atr264_start_setpoint_mode = "";
	public String _pid_atrx64_ambient_unit = "";
	/**
	 * Word offsets inside the cycle block. With the defaults: word 0 is the start wait, word 1 the
	 * start setpoint, steps begin at word 2 with 3 words each for 30 steps (words 2..91), then
	 * word 92 is the end aux, 93 the repeat and 94 the chain. The commit offset, 95, is used as
	 * the block length.
	 */
	public int _offset_atrx64_waitinit = 0;
	public int _offset_atrx64_spvinit = 0;
	public int _offset_atrx64_steps = 0;
	public int _cycle_step_stride_atrx64 = 0;
	public int _steps_max_atrx64 = 0;
	public int _offset_atrx64_step_time = 0;
	public int _offset_atrx64_step_spv = 0;
	public int _offset_atrx64_step_aux = 0;
	public int _offset_atrx64_auxend = 0;
	public int _offset_atrx64_repeat = 0;
	public int _offset_atrx64_chain = 0;
	public int _offset_atrx64_commit = 0;
	/**
	 * Guard that stops a second shake animation from starting while one is running.
	 */
	public boolean _shakinginprogress = false;
	/**
	 * Start step values as entered by the user; the effective* methods decide whether the device
	 * actually uses them.
	 */
	public int _startstep_atrx64_setpoint_uservalue = 0;
	public int _startstep_atrx64_duration_uservalue = 0;
	public int _startstep_atrx64_setpoint_uservalue_baseline = 0;
	public int _startstep_atrx64_duration_uservalue_baseline = 0;
	public ButtonWrapper _btncyclemanager_atrx64_deleterow = null;
	public ButtonWrapper _btncyclemanager_atrx64_shiftdown = null;
	public ButtonWrapper _btncyclemanager_atrx64_shiftup = null;
	public ButtonWrapper _btncyclemanager_atrx64_addrow = null;
	public PaneWrapper.ConcretePaneWrapper _cyclemanager_atrx64_toolbar = null;
	public LabelWrapper _lblcyclechanged = null;
	public ButtonWrapper _btncyclerevert = null;
	public cssutils _cssutils = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public util _util = null;
	public modbus _modbus = null;
	public statoprog _statoprog = null;
	public valueparsing _valueparsing = null;
	public crypt _crypt = null;
	public loc _loc = null;
	public pixsysspecifics _pixsysspecifics = null;
	public spazza _spazza = null;
	public b4xcollections _b4xcollections = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;
    //endregion
	
    private void innerInitialize(BA ba1) throws Exception {
		// ba is created only on the first call. The static htSubs map of sub methods is filled
		// once for the class and then shared by every instance.
		if (ba == null) {
			ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.cyclemanager", this);
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
			ba.htSubs = htSubs;
		}
		// In shell mode class_globals is invoked by reflection, otherwise it is raised as an
		// event. Either way every field is reset to the defaults set in _class_globals.
		if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", net.bralalix.pixsyslab.cyclemanager.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}
    
    //region Globals
	public String  _class_globals() throws Exception{
// View fields get placeholder wrappers here; they are bound to real views only when a layout that
// contains them is loaded in show or buildsteppanels.
_fx = new JFX();
_xui = new B4XViewWrapper.XUI();
_cycleform = new Form();
_bc = new ByteConverter();
_cycletoaster = new bctoast();
_cyclemanager_atrx64_yxchart = new xchart();
_cyclemanager_atrx64_clv = new customlistview();
_cyclemanager_atrx64_header = new LabelWrapper();
_pnlcyclemanager_atrx64_endlessshownonchart = new PaneWrapper.ConcretePaneWrapper();
_device_atr_name = "";
_cyclenumber = 0;
_cycle_key_parameter = "";
_steps = new List();
_layout_cycle_atrx64 = "CycleManager_ATRX64_Layout";
_layout_step_atrx64 = "CycleManager_Step_ATRX64_Layout";
_edtstep_atrx64_setpoint = new b4xfloattextfield();
_edtstep_atrx64_duration = new b4xfloattextfield();
_chkstep_atrx64_al1 = new CheckboxWrapper();
_chkstep_atrx64_al2 = new CheckboxWrapper();
_chkstep_atrx64_al3 = new CheckboxWrapper();
_chkstep_atrx64_al4 = new CheckboxWrapper();
_chkstep_atrx64_al5 = new CheckboxWrapper();
_chkstep_atrx64_al6 = new CheckboxWrapper();
_chkstep_atrx64_al7 = new CheckboxWrapper();
_lblstep_atrx64_header = new LabelWrapper();
_steppanel_atrx64 = new PaneWrapper.ConcretePaneWrapper();
_steprows = new List();
// Row height of 50 dip, scaled to the current display density.
_step_panel_height = __c.DipToCurrent((int) (50));
_selectedstepindex = (int) (-1);
_stepsbaseline = new List();
_cyclemodified = __c.False;
_lblstartstep_atrx64_header = new LabelWrapper();
_lblstartstep_atrx64_sepoint = new LabelWrapper();
_edtstartstep_atrx64_setpoint = new b4xfloattextfield();
_lblstartstep_atrx64_duration = new LabelWrapper();
_edtstartstep_atrx64_duration = new b4xfloattextfield();
_lblendstep_atrx64_header = new LabelWrapper();
_lblendstep_atrx64_repeatcycle = new LabelWrapper();
_cmbendstep_atrx64_repeatcycle = new ComboBoxWrapper();
_lblendstep_atrx64_chaincycle = new LabelWrapper();
_cmbendstep_atrx64_chaincycle = new ComboBoxWrapper();
_pnlendstep_atrx64_end_settingspanel = new PaneWrapper.ConcretePaneWrapper();
_chkendstep_atrx64_repeatandchainenabled = new CheckboxWrapper();
_chkendstep_atrx64_endlessenabled = new CheckboxWrapper();
_pnlendstep_atrx64_alflagspanel = new PaneWrapper.ConcretePaneWrapper();
_chkendstep_atrx64_al7 = new CheckboxWrapper();
_chkendstep_atrx64_al6 = new CheckboxWrapper();
_chkendstep_atrx64_al5 = new CheckboxWrapper();
_chkendstep_atrx64_al4 = new CheckboxWrapper();
_chkendstep_atrx64_al3 = new CheckboxWrapper();
_chkendstep_atrx64_al2 = new CheckboxWrapper();
_chkendstep_atrx64_al1 = new CheckboxWrapper();
_endstep_atrx64_repeatchain_enabled = false;
// Repeat index 1 means single execution in the combo-box mapping used by refreshstaticpanels.
_endstep_atrx64_repeatindex = (int) (1);
_endstep_atrx64_chaintargetcycle = (int) (0);
_endstep_atrx64_endlessprevduration = 0;
_endstep_atrx64_aux = new boolean[(int) (7)];
_endstep_atrx64_repeatchain_enabled_baseline = false;
_endstep_atrx64_repeatindex_baseline = 0;
_endstep_atrx64_chaintargetcycle_baseline = 0;
_endstep_atrx64_aux_baseline = new boolean[(int) (7)];
_repeat_max_atrx64 = (int) (100);
_cycles_max_atrx64 = (int) (15);
_cycles_min_atrx64 = 0;
_endless_duration_atrx64 = (int) (6000);
_step_setpoint_min_atrx64 = (int) (-1999);
_step_setpoint_max_atrx64 = (int) (9999);
_start_delay_default_atrx64 = 0;
_start_setpoint_mode_default_atrx64 = 0;
_step_duration_min_atrx64 = (int) (1);
_step_duration_max_atrx64 = (int) (5999);
_pid_atr464_setpoint_min = "P_42";
_pid_atr264_setpoint_min = "P_20";
_pid_atr464_setpoint_max = "P_43";
_pid_atr264_setpoint_max = "P_21";
_pid_atr464_max_available_cycles = "P_73";
_pid_atr264_max_available_cycles = "P_34";
_pid_atr464_min_available_cycles = "P_74";
_pid_atr264_min_available_cycles = "P_35";
_pid_atr464_delayed_start = "P_75";
_pid_atr264_delayed_start = "P_36";
_pid_atr464_start_setpoint_mode = "P_76";
_pid_atr264_start_setpoint_mode = "P_37";
_pid_atrx64_ambient_unit = "P_1";
_offset_atrx64_waitinit = (int) (0);
_offset_atrx64_spvinit = (int) (1);
_offset_atrx64_steps = (int) (2);
_cycle_step_stride_atrx64 = (int) (3);
_steps_max_atrx64 = (int) (30);
_offset_atrx64_step_time = (int) (0);
_offset_atrx64_step_spv = (int) (1);
_offset_atrx64_step_aux = (int) (2);
_offset_atrx64_auxend = (int) (92);
_offset_atrx64_repeat = (int) (93);
_offset_atrx64_chain = (int) (94);
_offset_atrx64_commit = (int) (95);
_shakinginprogress = __c.False;
_startstep_atrx64_setpoint_uservalue = 0;
_startstep_atrx64_duration_uservalue = 0;
_startstep_atrx64_setpoint_uservalue_baseline = 0;
_startstep_atrx64_duration_uservalue_baseline = 0;
_btncyclemanager_atrx64_deleterow = new ButtonWrapper();
_btncyclemanager_atrx64_shiftdown = new ButtonWrapper();
_btncyclemanager_atrx64_shiftup = new ButtonWrapper();
_btncyclemanager_atrx64_addrow = new ButtonWrapper();
_cyclemanager_atrx64_toolbar = new PaneWrapper.ConcretePaneWrapper();
_lblcyclechanged = new LabelWrapper();
_btncyclerevert = new ButtonWrapper();
return "";
}
    //endregion
 
    //region Methods
public String  _addstep(int _setpoint,int _time,byte _auxbyte) throws Exception{
String _rs = "";
_step_atrx64 _step = null;
_rs = "";
if (_steps.IsInitialized()==__c.False) { 
_steps.Initialize();};
_step = new _step_atrx64 ();
_step.SetPoint = _setpoint;
_step.Time = _time;
// Bit n of the aux byte sets flag n+1, with bit 0 giving AL1 and bit 7 giving AL8. Example: 0x05
// sets AL1 and AL3 only.
_step.AL1 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (0)))!=0;
_step.AL2 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (1)))!=0;
_step.AL3 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (2)))!=0;
_step.AL4 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (3)))!=0;
_step.AL5 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (4)))!=0;
_step.AL6 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (5)))!=0;
_step.AL7 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (6)))!=0;
_step.AL8 = __c.Bit.And(_auxbyte,__c.Bit.ShiftLeft((int) (1),(int) (7)))!=0;
_steps.Add((Object)(_step));
return _rs;
}
public String  _applyendlesstolaststep(boolean _value) throws Exception{
String _rs = "";
_step_atrx64 _laststep = null;
_rs = "";
// With no steps there is no last step to change.
if (_steps.getSize()==0) { 
return _rs;};
_laststep = (_step_atrx64 )(_steps.Get((int) (_steps.getSize()-1)));
if (_value==__c.True) { 
// Remember the real duration so it can be restored when endless is switched off
if (_laststep.Time!=_endless_duration_atrx64) { 
_endstep_atrx64_endlessprevduration = _laststep.Time;
 };
_laststep.Time = _endless_duration_atrx64;
 }else {
// Switching off restores the remembered duration through safeprevduration, which falls back to 1
// when that value is not in 1..5999.
_laststep.Time = _safeprevduration();
 };
return _rs;
}
public String  _auxmasktostring(boolean[] _aux) throws Exception{
int _i = 0;
String _out = "";
_out = "[";
{
// Walks from index 6 down to 0, so the highest flag prints first. A set flag prints its 1-based
// number; a clear or missing entry prints x. Example: with only aux[0] and aux[2] set the result
// is [xxxx3x1].
final int step4 = -1;
final int limit4 = (int) (0);
for (_i = (int) (6) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
if (_i<_aux.length && _aux[_i]==__c.True) { 
_out = _out+BA.NumberToString((_i+1));
 }else {
_out = _out+"x";
 };
 }
};
_out = _out+"]";
return _out;
}
public String  _btncyclemanager_atrx64_addrow_click() throws Exception{
String _rs = "";
int _insertat = 0;
_step_atrx64 _step = null;
_rs = "";
// Pending row edits are pulled into _steps first, because the rebuild below recreates every row
// from _steps and would drop unsynced text.
_syncstepsfromrows();
_step = new _step_atrx64 ();
// A new step gets the minimum duration, with setpoint 0 and all flags clear from Java field
// defaults.
_step.Time = _step_duration_min_atrx64;
_insertat = _steps.getSize();
// Inserts right after the selected step, otherwise appends, and the new step becomes the
// selection. Example: with 3 steps and index 1 selected, the step is inserted at index 2.
if (_selectedstepindex>=0 && _selectedstepindex<_steps.getSize()) { 
_insertat = _selectedstepindex+1;
 };
_steps.InsertAt(_insertat,(Object)(_step));
_selectedstepindex = _insertat;
// Appending after an endless last step leaves that step in the middle, so normalizing gives it a
// finite duration again.
_normalizeendless();
_markcyclemodified();
_buildsteppanels();
_syncchart();
return _rs;
}
public String  _btncyclemanager_atrx64_deleterow_click() throws Exception{
String _rs = "";
_rs = "";
// Does nothing when no valid step is selected.
if (_selectedstepindex<0 || _selectedstepindex>=_steps.getSize()) { 
return _rs;
 };
_syncstepsfromrows();
_steps.RemoveAt(_selectedstepindex);
// The deleted step was the selection, so the selection is cleared.
_selectedstepindex = (int) (-1);
_normalizeendless();
_markcyclemodified();
_buildsteppanels();
_syncchart();
return _rs;
}
public String  _btncyclemanager_atrx64_shiftdown_click() throws Exception{
// movestep ignores targets outside the list, so shifting the last step down does nothing.
_movestep(_selectedstepindex,(int) (_selectedstepindex+1));
return "";
}
public String  _btncyclemanager_atrx64_shiftup_click() throws Exception{
// Shifting the first step up gives target -1, which movestep rejects.
_movestep(_selectedstepindex,(int) (_selectedstepindex-1));
return "";
}
public String  _btncyclerevert_click() throws Exception{
_revertcycle();
return "";
}
public String  _buildcycledebugdump() throws Exception{
String _rs = "";
int _i = 0;
_step_atrx64 _step = null;
boolean[] _aux = null;
String _repeattext = "";
String _chaintext = "";
String _auxstr = "";
String _endlessstr = "";
String _repeatchainstr = "";
_rs = "";
// Plain-text dump of start, steps and end settings. A repeat index of 0 prints as Loop and a chain
// of 0 prints as none.
_rs = _rs+__c.CRLF+"-----Cycle Management------"+__c.CRLF;
_rs = _rs+"CYCLE ["+BA.NumberToString(_cyclenumber)+"]  device="+_device_atr_name+__c.CRLF;
_rs = _rs+"START STEP:"+__c.CRLF;
_rs = _rs+"SP= "+BA.NumberToString(_startstep_atrx64_setpoint_uservalue)+", Duration= "+BA.NumberToString(_startstep_atrx64_duration_uservalue)+__c.CRLF;
// An empty or uninitialized step list prints a fixed note instead of step lines.
if (_steps.IsInitialized()==__c.False || _steps.getSize()==0) { 
_rs = _rs+"(nessuno step valido: ciclo non programmato)"+__c.CRLF;
 }else {
{
final int step12 = 1;
final int limit12 = (int) (_steps.getSize()-1);
for (_i = (int) (0) ; (step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12); _i = ((int)(0 + _i + step12)) ) {
_step = (_step_atrx64 )(_steps.Get(_i));
// Only the first seven flags are dumped; AL8 is not shown.
_aux = new boolean[]{_step.AL1,_step.AL2,_step.AL3,_step.AL4,_step.AL5,_step.AL6,_step.AL7};
_rs = _rs+"STEP ["+BA.NumberToString((_i+1))+"]:"+__c.CRLF;
_rs = _rs+"SP= "+BA.NumberToString(_step.SetPoint)+", Duration= "+BA.NumberToString(_step.Time)+", Aux= "+_auxmasktostring(_aux)+__c.CRLF;
 }
};
 };
_rs = _rs+"END STEP:"+__c.CRLF;
_repeattext = BA.NumberToString(_endstep_atrx64_repeatindex);
if (_endstep_atrx64_repeatindex==0) { 
_repeattext = "Loop";};
_chaintext = BA.NumberToString(_endstep_atrx64_chaintargetcycle);
if (_endstep_atrx64_chaintargetcycle==0) { 
_chaintext = "none";};
_auxstr = _auxmasktostring(_endstep_atrx64_aux);
_endlessstr = BA.ObjectToString(_iscycleendless());
_repeatchainstr = BA.ObjectToString(_endstep_atrx64_repeatchain_enabled);
_rs = _rs+"Aux= "+_auxstr+", Repeat= "+_repeattext+", Chain= "+_chaintext+", Endless= "+_endlessstr+", Repeat&Chain= "+_repeatchainstr+__c.CRLF;
_rs = _rs+"---------------------------";
return _rs;
}
public short[]  _buildcycletoshorts() throws Exception{
short[] _block = null;
int _stepscount = 0;
int _i = 0;
_step_atrx64 _step = null;
int _addr = 0;
// Every unused word stays 0 in the fresh array, including step slots past the end marker.
_block = new short[_offset_atrx64_commit];
_block[_offset_atrx64_waitinit] = (short) (_startstep_atrx64_duration_uservalue);
_block[_offset_atrx64_spvinit] = (short) (_startstep_atrx64_setpoint_uservalue);
// Steps beyond the 30 slots are not encoded.
_stepscount = (int) (__c.Min(_steps.getSize(),_steps_max_atrx64));
_addr = _offset_atrx64_steps;
{
final int step9 = 1;
final int limit9 = (int) (_stepscount-1);
for (_i = (int) (0) ; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = ((int)(0 + _i + step9)) ) {
_step = (_step_atrx64 )(_steps.Get(_i));
// Step i starts at word 2 + 3*i. Example: step index 4 fills words 14 (time), 15 (setpoint) and 16
// (aux).
_block[_addr+_offset_atrx64_step_time] = (short) (_step.Time);
_block[_addr+_offset_atrx64_step_spv] = (short) (_step.SetPoint);
_block[_addr+_offset_atrx64_step_aux] = (short) (_stepauxtoword(_step));
_addr = _addr+_cycle_step_stride_atrx64;
 }
};
// A zeroed step after the last one marks the end of the program
if (_stepscount<_steps_max_atrx64) { 
_block[_addr+_offset_atrx64_step_time] = (short) (0);
_block[_addr+_offset_atrx64_step_spv] = (short) (0);
_block[_addr+_offset_atrx64_step_aux] = (short) (0);
 };
// Only bits 0..6 are set, one for each end aux flag.
_block[_offset_atrx64_auxend] = (short) (_endauxtoword());
// Repeat index 0 (loop) is stored as 101 on the device. Disabled repeat/chain is written as a
// single execution with no chain.
if (_endstep_atrx64_repeatchain_enabled==__c.False) { 
_block[_offset_atrx64_repeat] = (short) (1);
 }else if (_endstep_atrx64_repeatindex==0) { 
_block[_offset_atrx64_repeat] = (short) (101);
 }else {
_block[_offset_atrx64_repeat] = (short) (_endstep_atrx64_repeatindex);
 };
// The chain is written as 0 whenever repeat/chain is disabled, whatever target is stored.
_block[_offset_atrx64_chain] = (short) (_endstep_atrx64_repeatchain_enabled ? _endstep_atrx64_chaintargetcycle : 0);
return _block;
}
public String  _buildsteppanels() throws Exception{
int _panelwidth = 0;
int _visibleaux = 0;
int _i = 0;
_step_atrx64 _step = null;
B4XViewWrapper _holder = null;
_steprow _row = null;
int _k = 0;
// Nothing is built while the form is closed; show calls this again once the form is showing.
if (_cycleform.IsInitialized()==__c.False || _cycleform.getShowing()==__c.False) { 
return "";
 };
if (_steps.IsInitialized()==__c.False) { 
_steps.Initialize();};
if (_steprows.IsInitialized()==__c.False) { 
_steprows.Initialize();};
// Full rebuild: every row is removed and recreated from _steps.
_cyclemanager_atrx64_clv._clear();
_steprows.Clear();
// Each row is as wide as the list view at the time of the rebuild.
_panelwidth = (int) (_cyclemanager_atrx64_clv._asview().getWidth());
_visibleaux = _visibleauxcount();
// Setting texts and check states below would otherwise fire the step handlers and write half-built
// rows back into _steps.
_statoprog._ignoreuievents = __c.True;
{
final int step15 = 1;
final int limit15 = (int) (_steps.getSize()-1);
for (_i = (int) (0) ; (step15 > 0 && _i <= limit15) || (step15 < 0 && _i >= limit15); _i = ((int)(0 + _i + step15)) ) {
_step = (_step_atrx64 )(_steps.Get(_i));
_holder = new B4XViewWrapper();
_holder = _xui.CreatePanel(ba,"");
_holder.SetLayoutAnimated((int) (0),(double) (0),(double) (0),_panelwidth,_step_panel_height);
// LoadLayout binds the _edtstep, _chkstep and _lblstep fields to this row's new views, so they are
// copied into the steprow below before the next iteration binds them again.
_holder.LoadLayout(_layout_step_atrx64,ba);
// The tag holds the step's position in the list.
_holder.setTag((Object)(_i));
_edtstep_atrx64_setpoint._settext(BA.NumberToString(_step.SetPoint));
_edtstep_atrx64_duration._settext(BA.NumberToString(_step.Time));
// Durations equal to the endless value cannot be edited in the row.
_edtstep_atrx64_duration._setenabled(_step.Time!=_endless_duration_atrx64);
_chkstep_atrx64_al1.setChecked(_step.AL1);
_chkstep_atrx64_al2.setChecked(_step.AL2);
_chkstep_atrx64_al3.setChecked(_step.AL3);
_chkstep_atrx64_al4.setChecked(_step.AL4);
_chkstep_atrx64_al5.setChecked(_step.AL5);
_chkstep_atrx64_al6.setChecked(_step.AL6);
_chkstep_atrx64_al7.setChecked(_step.AL7);
_row = new _steprow ();
_row.Index = _i;
_row.Setpoint = _edtstep_atrx64_setpoint;
_row.Duration = _edtstep_atrx64_duration;
_row.Aux = new CheckboxWrapper[]{_chkstep_atrx64_al1,_chkstep_atrx64_al2,_chkstep_atrx64_al3,_chkstep_atrx64_al4,_chkstep_atrx64_al5,_chkstep_atrx64_al6,_chkstep_atrx64_al7};
{
final int step18 = 1;
final int limit18 = (int) (_row.Aux.length-1);
for (_k = (int) (0) ; (step18 > 0 && _k <= limit18) || (step18 < 0 && _k >= limit18); _k = ((int)(0 + _k + step18)) ) {
// Flags past visibleauxcount are hidden: the last two of seven for the two device ids with 5
// outputs.
_row.Aux[_k].setVisible((_k<_visibleaux));
 }
};
_row.Header = _lblstep_atrx64_header;
// The row's first view takes the selection highlight; its original color is kept so the highlight
// can be undone.
_row.MainPanel = _holder.GetView((int) (0));
_row.NormalColor = _row.MainPanel.getColor();
_steprows.Add((Object)(_row));
// The item value is the step index, which getitemfromview returns on a click.
_cyclemanager_atrx64_clv._add(_holder,(Object)(_i));
 }
};
// Cleared before the refresh calls, which change controls again and manage the flag themselves.
_statoprog._ignoreuievents = __c.False;
_refreshstepheaders();
_paintstepselection();
_refreshtoolbar();
_refreshendlessindicators();
return "";
}
public List  _buildwriteplan() throws Exception{
List _rs = null;
short[] _block = null;
int _stepcount = 0;
int _addr = 0;
int _i = 0;
_rs = new List();
_rs.Initialize();
_block = _buildcycletoshorts();
_stepcount = (int) (__c.Min(_steps.getSize(),_steps_max_atrx64));
// Each entry holds a word offset, the words sliced from the full block, and a label; the start
// entry covers words 0 and 1.
if (_startchangedvsbaseline()) { 
_rs.Add((Object)(_sliceblock(_block,_offset_atrx64_waitinit,(int) (2),"START")));
 };
{
final int step9 = 1;
final int limit9 = (int) (_stepcount-1);
for (_i = (int) (0) ; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = ((int)(0 + _i + step9)) ) {
// Example: with 4 steps and only the second edited, this adds STEP 2 at offset 5 (2+1*3) and later
// a SENTINEL at offset 14 (2+4*3). A step past the baseline length always counts as changed.
if (_stepchangedvsbaseline(_i)) { 
_addr = (int) (_offset_atrx64_steps+(_i*_cycle_step_stride_atrx64));
_rs.Add((Object)(_sliceblock(_block,_addr,_cycle_step_stride_atrx64,"STEP "+BA.NumberToString((_i+1)))));
 };
 }
};
// The end-marker slot is added whenever fewer than 30 steps exist, whether or not it changed, so a
// shortened program gets cut off.
if (_stepcount<_steps_max_atrx64) { 
_addr = (int) (_offset_atrx64_steps+(_stepcount*_cycle_step_stride_atrx64));
_rs.Add((Object)(_sliceblock(_block,_addr,_cycle_step_stride_atrx64,"SENTINEL")));
 };
// The end entry is 3 words from offset 92: end aux, repeat and chain.
if (_endchangedvsbaseline()) { 
_rs.Add((Object)(_sliceblock(_block,_offset_atrx64_auxend,(int) (3),"END")));
 };
return _rs;
}
public String  _chkendstep_atrx64_alx_changed_checkedchange(boolean _checked) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
_onendauxedited();
return "";
}
public String  _chkendstep_atrx64_endlessenabled_checkedchange(boolean _checked) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
// Endless cannot be toggled without a last step.
if (_steps.getSize()==0) { 
return "";};
// Nothing to do when the checkbox already matches the step data.
if (_checked==_iscycleendless()) { 
return "";};
// Endless and repeat/chain are kept exclusive: turning endless on clears the repeat/chain
// checkbox.
if (_checked==__c.True) { 
_chkendstep_atrx64_repeatandchainenabled.setChecked(__c.False);
 };
_applyendlesstolaststep(_checked);
_onendlesschanged();
return "";
}
public String  _chkendstep_atrx64_repeatandchainenabled_checkedchange(boolean _checked) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
if (_checked==_endstep_atrx64_repeatchain_enabled) { 
return "";};
// Enabling repeat/chain on an endless cycle first gives the last step back a finite duration and
// redraws rows and chart.
if (_checked==__c.True && _iscycleendless()==__c.True) { 
_applyendlesstolaststep(__c.False);
_buildsteppanels();
_syncchart();
 };
// The repeat and chain combo panel is visible only while repeat/chain is enabled.
_pnlendstep_atrx64_end_settingspanel.setVisible(_checked);
_onendedited();
return "";
}
public String  _chkstep_atrx64_alx_changed_checkedchange(boolean _checked) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
// Aux flags are not plotted, so the chart is not redrawn.
if (_syncstepsfromrows()) { 
_markcyclemodified();};
return "";
}
public _step_atrx64  _clonestep(_step_atrx64 _src) throws Exception{
_step_atrx64 _copy = null;
_copy = new _step_atrx64 ();
// Copies all eight flags, AL8 included, into a new object, so changes to the copy never reach the
// source.
_copy.SetPoint = _src.SetPoint;
_copy.Time = _src.Time;
_copy.AL1 = _src.AL1;
_copy.AL2 = _src.AL2;
_copy.AL3 = _src.AL3;
_copy.AL4 = _src.AL4;
_copy.AL5 = _src.AL5;
_copy.AL6 = _src.AL6;
_copy.AL7 = _src.AL7;
_copy.AL8 = _src.AL8;
return _copy;
}
public List  _clonesteplist(List _src) throws Exception{
List _out = null;
int _i = 0;
_out = new List();
_out.Initialize();
// An uninitialized source yields an empty, initialized list.
if (_src.IsInitialized()) { 
{
final int step4 = 1;
final int limit4 = (int) (_src.getSize()-1);
for (_i = (int) (0) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
_out.Add((Object)(_clonestep((_step_atrx64 )(_src.Get(_i)))));
 }
};
 };
return _out;
}
public String  _closeformifopen() throws Exception{
if (_cycleform.IsInitialized() && _cycleform.getShowing()) { 
_cycleform.Close();
 };
return "";
}
public String  _cmbendstep_atrx64_chaincycle_selectedindexchanged(int _index,Object _value) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
_onendedited();
return "";
}
public String  _cmbendstep_atrx64_repeatcycle_selectedindexchanged(int _index,Object _value) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
_onendedited();
return "";
}
public String  _copyendaux(boolean[] _src,boolean[] _dst) throws Exception{
int _i = 0;
{
final int step2 = 1;
final int limit2 = (int) (6);
for (_i = (int) (0) ; (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = ((int)(0 + _i + step2)) ) {
// Copies exactly seven entries; both arrays must have at least that length.
_dst[_i] = _src[_i];
 }
};
return "";
}
public void  _cycleform_closerequest(NodeWrapper.ConcreteEventWrapper _eventdata) throws Exception{
ResumableSub_CycleForm_CloseRequest rsub = new ResumableSub_CycleForm_CloseRequest(this,_eventdata);
rsub.resume(ba, null);
}
public static class ResumableSub_CycleForm_CloseRequest extends BA.ResumableSub {
public ResumableSub_CycleForm_CloseRequest(net.bralalix.pixsyslab.cyclemanager parent,NodeWrapper.ConcreteEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
net.bralalix.pixsyslab.cyclemanager parent;
NodeWrapper.ConcreteEventWrapper _eventdata;
Object _sf = null;
int _result = 0;

@Override
public void resume(final BA _ba, final Object[] parameters) throws Exception {
innerResume(_ba, parameters);
}

public void innerResume(final BA ba, final Object[] parameters) throws Exception {
while (true) {
switch (state) {
case -1:
    return;
case 0:
this.state = 1;
// Consuming the event keeps the form open; it closes only through the explicit Close calls below.
_eventdata.Consume();
break;

case 1:
this.state = 4;
// Unmodified cycles close at once without asking.
if (parent._cyclemodified==parent.__c.False) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
parent._cycleform.Close();
return;

case 4:
this.state = 5;
// Save is the positive button, Cancel the cancel button and Discard the negative button.
_sf = parent._xui.Msgbox2Async(ba,parent._loc._alize("Unsaved changes detected")+parent.__c.CRLF+parent._loc._alize("Save or discard all changes to this cycle?"),parent._loc._alize("Uncommitted changes"),parent._loc._alize("Save"),parent._loc._alize("Cancel"),parent._loc._alize("Discard"),(Image)(parent.__c.Null));
// Execution resumes at state 13 with the dialog result in parameters[0].
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 13;
return;
case 13:
this.state = 5;
_result = (Integer) parameters[0];
break;

case 5:
this.state = 12;
// Positive goes to the save branch and negative to discard; any other result, such as Cancel,
// leaves the form open.
switch (BA.switchObjectToInt(_result,parent._xui.DialogResponse_Positive,parent._xui.DialogResponse_Negative)) {
case 0:
this.state = 7;
break;
case 1:
this.state = 9;
break;
default:
this.state = 11;
break;
}
break;

case 7:
this.state = 12;
// Saving copies every control into the fields and closes the form; the modified flag and sentinel
// stay set, so the changes remain pending.
parent._syncstepsfromrows();
parent._syncstartstepfromfields();
parent._syncendfromcontrols();
parent._syncendauxfromcontrols();
parent._cycleform.Close();
break;

case 9:
this.state = 12;
// Discarding restores the baseline, which also clears the modified flag and the sentinel, before
// closing.
parent._revertcycle();
parent._cycleform.Close();
break;

case 11:
this.state = 12;
break;

case 12:
this.state = -1;
break;

}
}
}
}
/**
 * Empty target for the msgbox_result event; the WaitFor in the close request receives the result.
 */
public void  _msgbox_result(int _result) throws Exception{
}
public void  _denied(B4XViewWrapper _tomove) throws Exception{
ResumableSub_Denied rsub = new ResumableSub_Denied(this,_tomove);
rsub.resume(ba, null);
}
// Shakes the view left and right to signal a rejected value
public static class ResumableSub_Denied extends BA.ResumableSub {
public ResumableSub_Denied(net.bralalix.pixsyslab.cyclemanager parent,B4XViewWrapper _tomove) {
this.parent = parent;
this._tomove = _tomove;
}
net.bralalix.pixsyslab.cyclemanager parent;
B4XViewWrapper _tomove;
int _movetime = 0;
int _moveoffset = 0;
int _left = 0;

@Override
public void resume(final BA _ba, final Object[] parameters) throws Exception {
innerResume(_ba, parameters);
}

public void innerResume(final BA ba, final Object[] parameters) throws Exception {
while (true) {
switch (state) {
case -1:
    return;
case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// A call made during a running shake returns at once.
if (parent._shakinginprogress) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = -1;
parent._shakinginprogress = parent.__c.True;
// Each move lasts 15 ms and shifts the view 20 dip. The sequence goes left, right, left, right and
// back to the start.
_movetime = (int) (15);
_moveoffset = parent.__c.DipToCurrent((int) (20));
// The original left position is captured so the final move returns the view exactly.
_left = (int) (_tomove.getLeft());
_tomove.SetLayoutAnimated(_movetime,(int) (_left-_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
// Each Sleep is 1 ms longer than its animation, so the next move starts only after the previous
// one ends.
parent.__c.Sleep(ba,this,(int) (_movetime+1));
this.state = 7;
return;
case 7:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,(int) (_left+_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
parent.__c.Sleep(ba,this,(int) (_movetime+1));
this.state = 8;
return;
case 8:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,(int) (_left-_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
parent.__c.Sleep(ba,this,(int) (_movetime+1));
this.state = 9;
return;
case 9:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,(int) (_left+_moveoffset),_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
parent.__c.Sleep(ba,this,(int) (_movetime+10));
this.state = 10;
return;
case 10:
this.state = -1;
_tomove.SetLayoutAnimated(_movetime,_left,_tomove.getTop(),_tomove.getWidth(),_tomove.getHeight());
parent.__c.Sleep(ba,this,(int) (_movetime+1));
this.state = 11;
return;
case 11:
this.state = -1;
// Cleared only after the final move, so a new shake can start.
parent._shakinginprogress = parent.__c.False;
break;

}
}
}
}
public String  _edtstartstep_atrx64_duration_enterpressed() throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
// Typing and Enter in both start fields lead to the same sync, which also redraws the chart.
_onstartstepedited();
return "";
}
public String  _edtstartstep_atrx64_duration_textchanged(String _old,String _new) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
_onstartstepedited();
return "";
}
public String  _edtstartstep_atrx64_setpoint_enterpressed() throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
_onstartstepedited();
return "";
}
public String  _edtstartstep_atrx64_setpoint_textchanged(String _old,String _new) throws Exception{
if (_statoprog._ignoreuievents) { 
return "";};
_onstartstepedited();
return "";
}
public String  _edtstep_atrx64_duration_enterpressed() throws Exception{
b4xfloattextfield _edt = null;
if (_statoprog._ignoreuievents==__c.True) { 
return "";};
_edt = (b4xfloattextfield)(__c.Sender(ba));
// Enter checks the duration against 1..5999. Example: 0 turns the text red, shows the hint " >=
// 1", shakes the field and skips the sync.
if (_stepfield_validateonenter(_edt,BA.NumberToString(_step_duration_min_atrx64),BA.NumberToString(_step_duration_max_atrx64))) { 
_onstepedited();
 };
return "";
}
public String  _edtstep_atrx64_duration_textchanged(String _old,String _new) throws Exception{
b4xfloattextfield _edt = null;
if (_statoprog._ignoreuievents==__c.True) { 
return "";};
_edt = (b4xfloattextfield)(__c.Sender(ba));
// While typing, an out-of-range value only turns red and _steps keeps its old value; an in-range
// value syncs at once.
if (_stepfield_colorbyrange(_edt,_new,BA.NumberToString(_step_duration_min_atrx64),BA.NumberToString(_step_duration_max_atrx64))) { 
_onstepedited();
 };
return "";
}
public String  _edtstep_atrx64_setpoint_enterpressed() throws Exception{
b4xfloattextfield _edt = null;
if (_statoprog._ignoreuievents==__c.True) { 
return "";};
_edt = (b4xfloattextfield)(__c.Sender(ba));
// The setpoint range comes from the device's live limits, with -1999..9999 as the fallback.
if (_stepfield_validateonenter(_edt,_getlivevalue("SETPOINT_MIN"),_getlivevalue("SETPOINT_MAX"))) { 
_onstepedited();
 };
return "";
}
public String  _edtstep_atrx64_setpoint_textchanged(String _old,String _new) throws Exception{
b4xfloattextfield _edt = null;
if (_statoprog._ignoreuievents==__c.True) { 
return "";};
_edt = (b4xfloattextfield)(__c.Sender(ba));
if (_stepfield_colorbyrange(_edt,_new,_getlivevalue("SETPOINT_MIN"),_getlivevalue("SETPOINT_MAX"))) { 
_onstepedited();
 };
return "";
}
public int  _effectivestartduration() throws Exception{
// A delayed-start value of 1 uses the user's duration; any other value gives 0, whatever is
// stored.
if (__c.Round(Double.parseDouble(_getlivevalue("DELAYED_START")))==1) { 
return _startstep_atrx64_duration_uservalue;
 }else {
return (int) (0);
 }
}
public int  _effectivestartsetpoint() throws Exception{
int _ambient = 0;
// Mode 1 uses the user's setpoint. Mode 2 uses the ambient unit: 1..19 gives 25, above 19 gives 0,
// and anything else logs an error and gives 25. Any other mode falls through to 0.
switch (BA.switchObjectToInt(__c.Round(Double.parseDouble(_getlivevalue("START_SETPOINT_MODE"))),(long) (1),(long) (2))) {
case 0: 
return _startstep_atrx64_setpoint_uservalue;
case 1: 
_ambient = (int) (__c.Round(Double.parseDouble(_getlivevalue("AMBIENT_UNIT"))));
if (_ambient>=1 && _ambient<=19) { 
return (int) (25);
 }else if(_ambient>19) { 
return (int) (0);
 }else {
__c.LogError("BAD P_1 value detected in cyclemanager for cycle:"+BA.NumberToString(_cyclenumber));
return (int) (25);
 }
}
;
return (int) (0);
}
public CheckboxWrapper[]  _endauxcheckboxes() throws Exception{
// Order matches the aux array: index 0 is al1 and index 6 is al7.
return new CheckboxWrapper[]{_chkendstep_atrx64_al1,_chkendstep_atrx64_al2,_chkendstep_atrx64_al3,_chkendstep_atrx64_al4,_chkendstep_atrx64_al5,_chkendstep_atrx64_al6,_chkendstep_atrx64_al7};
}
public int  _endauxtoword() throws Exception{
int _w = 0;
int _i = 0;
_w = (int) (0);
{
final int step2 = 1;
final int limit2 = (int) (6);
// Example: aux[0] and aux[3] set give 1 | 8 = 9.
for (_i = (int) (0) ; (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = ((int)(0 + _i + step2)) ) {
if (_endstep_atrx64_aux[_i]) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),_i));};
 }
};
return _w;
}
public boolean  _endchangedvsbaseline() throws Exception{
int _i = 0;
// Returns true at the first difference in any end field or aux flag.
if (_endstep_atrx64_repeatchain_enabled!=_endstep_atrx64_repeatchain_enabled_baseline) { 
return __c.True;
 };
if (_endstep_atrx64_repeatindex!=_endstep_atrx64_repeatindex_baseline) { 
return __c.True;
 };
if (_endstep_atrx64_chaintargetcycle!=_endstep_atrx64_chaintargetcycle_baseline) { 
return __c.True;
 };
{
final int step4 = 1;
final int limit4 = (int) (6);
for (_i = (int) (0) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
if (_endstep_atrx64_aux[_i]!=_endstep_atrx64_aux_baseline[_i]) { 
return __c.True;
 };
 }
};
return __c.False;
}
public String  _getlivevalue(String _flag) throws Exception{
String _deviceid = "";
String _pid = "";
int _sat_default = 0;
parameter _par = null;
String _value = "";
// Lowercased so device matching ignores case.
_deviceid = _device_atr_name.toLowerCase(__c.stringLocale);
_pid = "";
_sat_default = 0;
// Each flag picks a default and a parameter id. The first two listed device ids use the atr464 ids
// and the last two the atr264 ids; any other device leaves the id empty. AMBIENT_UNIT uses one id
// for all devices and has default 0. An unknown flag is logged and ends up returning "0".
switch (BA.switchObjectToInt(_flag,"SETPOINT_MIN","SETPOINT_MAX","MAX_AVAILABLE_CYCLES","MIN_AVAILABLE_CYCLES","DELAYED_START","START_SETPOINT_MODE","AMBIENT_UNIT")) {
case 0: 
_sat_default = _step_setpoint_min_atrx64;
switch (BA.switchObjectToInt(_deviceid,"atr464-24abc-t","atr464-15abc","atr264-12abc-t","atr264-13abc")) {
case 0: 
case 1: 
_pid = _pid_atr464_setpoint_min;
 break;
case 2: 
case 3: 
_pid = _pid_atr264_setpoint_min;
 break;
}
;
 break;
case 1: 
_sat_default = _step_setpoint_max_atrx64;
switch (BA.switchObjectToInt(_deviceid,"atr464-24abc-t","atr464-15abc","atr264-12abc-t","atr264-13abc")) {
case 0: 
case 1: 
_pid = _pid_atr464_setpoint_max;
 break;
case 2: 
case 3: 
_pid = _pid_atr264_setpoint_max;
 break;
}
;
 break;
case 2: 
_sat_default = _cycles_max_atrx64;
switch (BA.switchObjectToInt(_deviceid,"atr464-24abc-t","atr464-15abc","atr264-12abc-t","atr264-13abc")) {
case 0: 
case 1: 
_pid = _pid_atr464_max_available_cycles;
 break;
case 2: 
case 3: 
_pid = _pid_atr264_max_available_cycles;
 break;
}
;
 break;
case 3: 
_sat_default = _cycles_min_atrx64;
switch (BA.switchObjectToInt(_deviceid,"atr464-24abc-t","atr464-15abc","atr264-12abc-t","atr264-13abc")) {
case 0: 
case 1: 
_pid = _pid_atr464_min_available_cycles;
 break;
case 2: 
case 3: 
_pid = _pid_atr264_min_available_cycles;
 break;
}
;
 break;
case 4: 
_sat_default = _start_delay_default_atrx64;
switch (BA.switchObjectToInt(_deviceid,"atr464-24abc-t","atr464-15abc","atr264-12abc-t","atr264-13abc")) {
case 0: 
case 1: 
_pid = _pid_atr464_delayed_start;
 break;
case 2: 
case 3: 
_pid = _pid_atr264_delayed_start;
 break;
}
;
 break;
case 5: 
_sat_default = _start_setpoint_mode_default_atrx64;
switch (BA.switchObjectToInt(_deviceid,"atr464-24abc-t","atr464-15abc","atr264-12abc-t","atr264-13abc")) {
case 0: 
case 1: 
_pid = _pid_atr464_start_setpoint_mode;
 break;
case 2: 
case 3: 
_pid = _pid_atr264_start_setpoint_mode;
 break;
}
;
 break;
case 6: 
_pid = _pid_atrx64_ambient_unit;
 break;
default: 
__c.LogError("GetLiveValue: flag sconosciuto '"+_flag+"'");
 break;
}
;
// Fall back to the default until the device parameter is known and loaded
if ((_pid).equals("")) { 
return BA.NumberToString(_sat_default);};
if (_statoprog._data_loaded==__c.False) { 
return BA.NumberToString(_sat_default);};
// The parameter is looked up on the connected device by its id.
_par = _main._connecteddevice._findparameter(_pid);
if (_par.IsInitialized()==__c.False) { 
return BA.NumberToString(_sat_default);};
if (_par._value_hasbeenset==__c.False) { 
return BA.NumberToString(_sat_default);};
_value = "";
// A pending, non-empty edited value takes precedence over the displayed one.
if (_par._value_hasbeenmodified==__c.True && (_par._value_new).equals("") == false) { 
_value = _par._getmodifiedvalue();
 }else {
_value = _par._getdisplayedvalue();
 };
// Callers parse the result with Double.parseDouble, so a non-numeric value falls back to the
// numeric default.
if (__c.IsNumber(_value)==__c.False) { 
return BA.NumberToString(_sat_default);};
return _value;
}
public String  _initialize(BA _ba,String _device_name,int _cyclenumber1,String _cycle_parameter) throws Exception{
innerInitialize(_ba);
_device_atr_name = _device_name;
_cyclenumber = _cyclenumber1;
_cycle_key_parameter = _cycle_parameter;
// The instance starts with no steps, and the baseline is taken so it counts as unmodified.
_steps.Initialize();
_steprows.Initialize();
_snapshotbaseline();
return "";
}
public boolean  _iscycleendless() throws Exception{
_step_atrx64 _laststep = null;
if (_steps.IsInitialized()==__c.False || _steps.getSize()==0) { 
return __c.False;
 };
_laststep = (_step_atrx64 )(_steps.Get((int) (_steps.getSize()-1)));
// A cycle is endless when its last step holds the endless duration exactly; an empty list is never
// endless.
return (_laststep.Time==_endless_duration_atrx64);
}
public boolean  _ismodified() throws Exception{
return _cyclemodified;
}
public boolean  _isvalidsteptime(int _time) throws Exception{
// The range 1..6000 includes the endless value; 0 or any larger unsigned value ends the step list
// when loading.
return (_time>=_step_duration_min_atrx64 && _time<=_endless_duration_atrx64);
}
public String  _loadcyclefromshorts(short[] _block) throws Exception{
int _i = 0;
int _addr = 0;
int _t = 0;
int _auxword = 0;
int _r = 0;
int _chain = 0;
boolean _validcycle = false;
// At least 95 words (chain offset + 1) are needed; a shorter or null block is logged and leaves
// the state untouched.
if (_block== null || _block.length<(_offset_atrx64_chain+1)) { 
__c.LogImpl("628639234","LoadCycleFromShorts: blocco nullo o troppo corto, ignorato",(int) (0));
return "";
 };
_steps.Initialize();
// The duration is read unsigned, the setpoint signed, so negative setpoints survive. Example: word
// 0xFFFF gives duration 65535 but setpoint -1.
_startstep_atrx64_duration_uservalue = _uword(_block[_offset_atrx64_waitinit]);
_startstep_atrx64_setpoint_uservalue = _block[_offset_atrx64_spvinit];
_addr = _offset_atrx64_steps;
// Steps are read until the first one with an invalid duration
{
final int step9 = 1;
final int limit9 = (int) (_steps_max_atrx64-1);
for (_i = (int) (0) ; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = ((int)(0 + _i + step9)) ) {
// Reading stops at the first invalid time, normally the zeroed end marker. Example: slot 3 with
// time 0 loads 3 steps.
_t = _uword(_block[(int) (_addr+_offset_atrx64_step_time)]);
if (_isvalidsteptime(_t)==__c.False) { 
break;};
// The cast to byte keeps the low 8 bits of the aux word, which addstep spreads over AL1..AL8.
_addstep(_block[(int) (_addr+_offset_atrx64_step_spv)],_t,(byte) (_block[(int) (_addr+_offset_atrx64_step_aux)]));
_addr = _addr+_cycle_step_stride_atrx64;
 }
};
// Any endless duration that ended up before the last step is replaced.
_normalizeendless();
_auxword = _uword(_block[_offset_atrx64_auxend]);
{
final int step18 = 1;
final int limit18 = (int) (6);
for (_i = (int) (0) ; (step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18); _i = ((int)(0 + _i + step18)) ) {
// Only bits 0..6 of the end aux word are kept.
_endstep_atrx64_aux[_i] = __c.Bit.And(_auxword,__c.Bit.ShiftLeft((int) (1),_i))!=0;
 }
};
// 101 decodes to 0 (loop), 1..100 is kept as is, and any other value becomes 1.
_r = _uword(_block[_offset_atrx64_repeat]);
if (_r==101) { 
_endstep_atrx64_repeatindex = (int) (0);
 }else if(_r>=1 && _r<=_repeat_max_atrx64) { 
_endstep_atrx64_repeatindex = _r;
 }else {
_endstep_atrx64_repeatindex = (int) (1);
 };
_chain = _uword(_block[_offset_atrx64_chain]);
// A chain is valid only for cycles 1..15 other than this one; anything else is stored as 0.
_validcycle = (_chain>=1 && _chain<=_cycles_max_atrx64 && _chain!=_cyclenumber);
if (_validcycle) { 
_endstep_atrx64_chaintargetcycle = _chain;
 }else {
_endstep_atrx64_chaintargetcycle = (int) (0);
 };
// Repeat/chain is enabled unless the cycle is endless or it is a plain single execution with no
// chain. Example: repeat 1 with chain 0 gives disabled; repeat 3 gives enabled.
_endstep_atrx64_repeatchain_enabled = __c.Not((_iscycleendless()) || (_endstep_atrx64_repeatindex==1 && _validcycle==__c.False));
// The loaded data becomes the baseline, so the cycle starts unmodified.
_snapshotbaseline();
return "";
}
public String  _markcyclemodified() throws Exception{
// Runs only on the first edit, so the UI and the sentinel are updated once per unsaved session.
if (_cyclemodified==__c.True) { 
return "";};
_cyclemodified = __c.True;
_refreshcyclemodifiedui();
_notifysentinel(__c.True);
return "";
}
public String  _movestep(int _fromindex,int _toindex) throws Exception{
_step_atrx64 _step = null;
if (_fromindex<0 || _fromindex>=_steps.getSize()) { 
return "";};
if (_toindex<0 || _toindex>=_steps.getSize()) { 
return "";};
if (_fromindex==_toindex) { 
return "";};
_syncstepsfromrows();
// Keep the selection on the same step after the move
if (_selectedstepindex==_fromindex) { 
_selectedstepindex = _toindex;
 }else if(_fromindex<_toindex && _selectedstepindex>_fromindex && _selectedstepindex<=_toindex) { 
_selectedstepindex = (int) (_selectedstepindex-1);
 }else if(_fromindex>_toindex && _selectedstepindex>=_toindex && _selectedstepindex<_fromindex) { 
_selectedstepindex = (int) (_selectedstepindex+1);
 };
// Remove then insert at the target. Example: moving 0 to 2 in [A,B,C] gives [B,C,A].
_step = (_step_atrx64 )(_steps.Get(_fromindex));
_steps.RemoveAt(_fromindex);
_steps.InsertAt(_toindex,(Object)(_step));
_normalizeendless();
_markcyclemodified();
_buildsteppanels();
_syncchart();
return "";
}
public String  _normalizeendless() throws Exception{
int _i = 0;
_step_atrx64 _step = null;
if (_steps.IsInitialized()==__c.False || _steps.getSize()==0) { 
return "";};
// Only the last step may keep the endless duration
{
final int step3 = 1;
final int limit3 = (int) (_steps.getSize()-2);
for (_i = (int) (0) ; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3)) ) {
_step = (_step_atrx64 )(_steps.Get(_i));
if (_step.Time==_endless_duration_atrx64) { 
// Such a step gets the remembered finite duration, or 1.
_step.Time = _safeprevduration();
 };
 }
};
return "";
}
public String  _notifysentinel(boolean _on) throws Exception{
parameter _par = null;
// Without a key parameter there is nothing to flag.
if ((_cycle_key_parameter).equals("")) { 
return "";};
_par = _main._connecteddevice._findparameter(_cycle_key_parameter);
if (_par.IsInitialized()==__c.False) { 
return "";};
// Turning on sets the parameter's new value to "1", unless it already is. Turning off resets the
// parameter only if it has changes.
if (_on==__c.True) { 
if ((_par._value_new).equals("1")) { 
return "";};
_par._value_hasbeenset = __c.True;
_par._setnewuivalue("1");
 }else {
if (_par._value_hasbeenmodified==__c.False) { 
return "";};
_par._resetchanges();
 };
// The main parameter list refresh runs later through the message queue, not inside this call.
__c.CallSubDelayed(ba,(Object)(_main.getObject()),"ParList_UpdateValues");
return "";
}
public String  _onendauxedited() throws Exception{
if (_syncendauxfromcontrols()) { 
_markcyclemodified();};
return "";
}
public String  _onendedited() throws Exception{
if (_syncendfromcontrols()) { 
_markcyclemodified();};
return "";
}
public String  _onendlesschanged() throws Exception{
_markcyclemodified();
_buildsteppanels();
_syncchart();
return "";
}
public String  _onstartstepedited() throws Exception{
if (_syncstartstepfromfields()) { 
_markcyclemodified();};
// The chart is redrawn even when nothing changed, so it matches the fields' current values.
_syncchart();
return "";
}
public String  _onstepedited() throws Exception{
if (_syncstepsfromrows()) { 
_markcyclemodified();};
_syncchart();
return "";
}
public String  _paintstepselection() throws Exception{
int _i = 0;
_steprow _row = null;
if (_steprows.IsInitialized()==__c.False) { 
return "";};
// A selection that points past the rebuilt rows is cleared.
if (_selectedstepindex>=_steprows.getSize()) { 
_selectedstepindex = (int) (-1);};
{
final int step5 = 1;
final int limit5 = (int) (_steprows.getSize()-1);
for (_i = (int) (0) ; (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5); _i = ((int)(0 + _i + step5)) ) {
_row = (_steprow )(_steprows.Get(_i));
if (_row.MainPanel.IsInitialized()==__c.False) { 
continue;};
if (_i==_selectedstepindex) { 
// The selected row gets a fixed highlight color; all other rows get their stored original color
// back.
_row.MainPanel.setColor(_xui.Color_ARGB((int) (255),(int) (193),(int) (193),(int) (215)));
 }else {
_row.MainPanel.setColor(_row.NormalColor);
 };
 }
};
return "";
}
public int  _parseintsafe(String _s) throws Exception{
// Example: " 12.6 " gives 13; empty or non-numeric text gives 0.
_s = _s.trim();
if (__c.IsNumber(_s)==__c.False) { 
return (int) (0);};
return (int) (__c.Round(Double.parseDouble(_s)));
}
public boolean  _probeiscycleprogrammed(short _w) throws Exception{
// Decides whether a cycle is programmed from one raw word, the first step's time, without decoding
// the whole block.
return _isvalidsteptime(_uword(_w));
}
public int  _probewordoffset() throws Exception{
// With the defaults this is word 2 + 0 = 2.
return (int) (_offset_atrx64_steps+_offset_atrx64_step_time);
}
public String  _refreshcyclemodifiedui() throws Exception{
if (_cycleform.IsInitialized()==__c.False || _cycleform.getShowing()==__c.False) { 
return "";};
// The revert button and the label are visible only while there are pending changes.
_btncyclerevert.setVisible(_cyclemodified);
_lblcyclechanged.setVisible(_cyclemodified);
if (_cyclemodified) { 
_lblcyclechanged.setText(_loc._alize("Pending changes"));
 }else {
_lblcyclechanged.setText("");
 };
return "";
}
public String  _refreshendlessindicators() throws Exception{
if (_cycleform.IsInitialized()==__c.False || _cycleform.getShowing()==__c.False) { 
return "";};
_statoprog._ignoreuievents = __c.True;
_chkendstep_atrx64_endlessenabled.setChecked(_iscycleendless());
// The endless checkbox cannot be used when there are no steps.
_chkendstep_atrx64_endlessenabled.setEnabled((_steps.getSize()>0));
_pnlcyclemanager_atrx64_endlessshownonchart.setVisible(_iscycleendless());
// The end aux flags panel is hidden while the cycle is endless.
_pnlendstep_atrx64_alflagspanel.setVisible(__c.Not(_iscycleendless()));
_statoprog._ignoreuievents = __c.False;
return "";
}
public String  _refreshstaticpanels() throws Exception{
int _chainindexselected = 0;
int _maxcycles = 0;
int _mincycles = 0;
int _i = 0;
int _visibleaux = 0;
CheckboxWrapper[] _aux = null;
int _j = 0;
if (_cycleform.IsInitialized()==__c.False || _cycleform.getShowing()==__c.False) { 
return "";};
_statoprog._ignoreuievents = __c.True;
// The start setpoint is editable only in mode 1; otherwise the field shows the derived value and
// is disabled.
if (__c.Round(Double.parseDouble(_getlivevalue("START_SETPOINT_MODE")))==1) { 
_edtstartstep_atrx64_setpoint._settext(BA.NumberToString(_startstep_atrx64_setpoint_uservalue));
_edtstartstep_atrx64_setpoint._setenabled(__c.True);
 }else {
_edtstartstep_atrx64_setpoint._settext(BA.NumberToString(_effectivestartsetpoint()));
_edtstartstep_atrx64_setpoint._setenabled(__c.False);
 };
// The start duration is editable only when delayed start is 1; otherwise it shows 0 and is
// disabled.
if (__c.Round(Double.parseDouble(_getlivevalue("DELAYED_START")))==1) { 
_edtstartstep_atrx64_duration._settext(BA.NumberToString(_startstep_atrx64_duration_uservalue));
_edtstartstep_atrx64_duration._setenabled(__c.True);
 }else {
_edtstartstep_atrx64_duration._settext(BA.NumberToString(_effectivestartduration()));
_edtstartstep_atrx64_duration._setenabled(__c.False);
 };
// Item index equals the repeat index: 0 = loop, 1 = single execution, n = n times
_cmbendstep_atrx64_repeatcycle.getItems().Clear();
_cmbendstep_atrx64_repeatcycle.getItems().Add((Object)(_loc._alize("Loop")));
_cmbendstep_atrx64_repeatcycle.getItems().Add((Object)(_loc._alize("Single execution")));
{
final int step17 = 1;
final int limit17 = _repeat_max_atrx64;
// Items 2..100 follow the loop and single entries, for 101 items in total.
for (_i = (int) (2) ; (step17 > 0 && _i <= limit17) || (step17 < 0 && _i >= limit17); _i = ((int)(0 + _i + step17)) ) {
_cmbendstep_atrx64_repeatcycle.getItems().Add((Object)(BA.NumberToString(_i)+" "+_loc._alize("times")));
 }
};
_chainindexselected = (int) (0);
_cmbendstep_atrx64_chaincycle.getItems().Clear();
_cmbendstep_atrx64_chaincycle.getItems().Add((Object)(_loc._alize(" - None - ")));
_maxcycles = (int) (__c.Round(Double.parseDouble(_getlivevalue("MAX_AVAILABLE_CYCLES"))));
_mincycles = (int) (__c.Round(Double.parseDouble(_getlivevalue("MIN_AVAILABLE_CYCLES"))));
{
final int step25 = 1;
final int limit25 = _maxcycles;
// Example: min 0, max 15, this cycle 3 and target 5 give None, 1, 2, 4, 5, so index 4 is selected.
for (_i = (int) (_mincycles+1) ; (step25 > 0 && _i <= limit25) || (step25 < 0 && _i >= limit25); _i = ((int)(0 + _i + step25)) ) {
if (_i!=_cyclenumber) { 
_cmbendstep_atrx64_chaincycle.getItems().Add((Object)(_loc._alize("Run cycle")+" ["+BA.NumberToString(_i)+"]"));
if (_i==_endstep_atrx64_chaintargetcycle) { 
_chainindexselected = (int) (_cmbendstep_atrx64_chaincycle.getItems().getSize()-1);};
 };
 }
};
_chkendstep_atrx64_repeatandchainenabled.setChecked(_endstep_atrx64_repeatchain_enabled);
_pnlendstep_atrx64_end_settingspanel.setVisible(_endstep_atrx64_repeatchain_enabled);
// A repeat index outside the list selects single execution.
if (_endstep_atrx64_repeatindex>=0 && _endstep_atrx64_repeatindex<_cmbendstep_atrx64_repeatcycle.getItems().getSize()) { 
_cmbendstep_atrx64_repeatcycle.setSelectedIndex(_endstep_atrx64_repeatindex);
 }else {
_cmbendstep_atrx64_repeatcycle.setSelectedIndex((int) (1));
 };
_cmbendstep_atrx64_chaincycle.setSelectedIndex(_chainindexselected);
_visibleaux = _visibleauxcount();
_aux = _endauxcheckboxes();
{
final int step34 = 1;
final int limit34 = (int) (6);
for (_j = (int) (0) ; (step34 > 0 && _j <= limit34) || (step34 < 0 && _j >= limit34); _j = ((int)(0 + _j + step34)) ) {
_aux[_j].setChecked(_endstep_atrx64_aux[_j]);
// End flags past the device's count are hidden but keep their stored state.
_aux[_j].setVisible((_j<_visibleaux));
 }
};
_statoprog._ignoreuievents = __c.False;
return "";
}
public String  _refreshstepheaders() throws Exception{
int _count = 0;
int _i = 0;
_steprow _row = null;
if (_steprows.IsInitialized()==__c.False) { 
return "";};
_count = _steprows.getSize();
{
final int step4 = 1;
final int limit4 = (int) (_steprows.getSize()-1);
for (_i = (int) (0) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
_row = (_steprow )(_steprows.Get(_i));
if (_row.Header.IsInitialized()) { 
// Example: the second of five rows shows "Step 2/5".
_row.Header.setText(_loc._alize("Step")+" "+BA.NumberToString((_i+1))+"/"+BA.NumberToString(_count));
 };
 }
};
return "";
}
public String  _refreshtoolbar() throws Exception{
boolean _hassel = false;
if (_cycleform.IsInitialized()==__c.False || _cycleform.getShowing()==__c.False) { 
return "";};
// Delete and both shift buttons need a valid selection; add is always available.
_hassel = (_selectedstepindex>=0 && _selectedstepindex<_steps.getSize());
_settoolbarbuttonavailable(_btncyclemanager_atrx64_addrow,__c.True);
_settoolbarbuttonavailable(_btncyclemanager_atrx64_deleterow,_hassel);
_settoolbarbuttonavailable(_btncyclemanager_atrx64_shiftup,_hassel);
_settoolbarbuttonavailable(_btncyclemanager_atrx64_shiftdown,_hassel);
return "";
}
public String  _revertcycle() throws Exception{
if (_stepsbaseline.IsInitialized()==__c.False) { 
return "";};
// The baseline is cloned again, so later edits to _steps leave it untouched.
_steps = _clonesteplist(_stepsbaseline);
_startstep_atrx64_setpoint_uservalue = _startstep_atrx64_setpoint_uservalue_baseline;
_startstep_atrx64_duration_uservalue = _startstep_atrx64_duration_uservalue_baseline;
_endstep_atrx64_repeatchain_enabled = _endstep_atrx64_repeatchain_enabled_baseline;
_endstep_atrx64_repeatindex = _endstep_atrx64_repeatindex_baseline;
_endstep_atrx64_chaintargetcycle = _endstep_atrx64_chaintargetcycle_baseline;
_copyendaux(_endstep_atrx64_aux_baseline,_endstep_atrx64_aux);
_selectedstepindex = (int) (-1);
_cyclemodified = __c.False;
// Controls are rebuilt only while the form is showing; the data is reverted either way.
if (_cycleform.IsInitialized() && _cycleform.getShowing()==__c.True) { 
_buildsteppanels();
_refreshstaticpanels();
_syncchart();
 };
_refreshcyclemodifiedui();
_notifysentinel(__c.False);
return "";
}
public int  _safeprevduration() throws Exception{
// Only durations in 1..5999 are restored; anything else, including the initial 0, gives 1.
if (_endstep_atrx64_endlessprevduration>=1 && _endstep_atrx64_endlessprevduration<=5999) { 
return _endstep_atrx64_endlessprevduration;
 }else {
return (int) (1);
 }
}
public String  _settoolbarbuttonavailable(ButtonWrapper _b,boolean _available) throws Exception{
_b.setEnabled(_available);
if (_available) { 
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _b.getObject())).setAlpha((float) (1));
 }else {
((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _b.getObject())).setAlpha((float) (0.20));
 };
return "";
}
public String  _show() throws Exception{
// The form and its layout are created once and reused on later calls.
if (_cycleform.IsInitialized()==__c.False) { 
_cycleform.Initialize(ba,"CycleForm",__c.DipToCurrent((int) (1200)),__c.DipToCurrent((int) (900)));
_cycleform.SetFormStyle("DECORATED");
_cycleform.getRootPane().LoadLayout(ba,_layout_cycle_atrx64);
_cycleform.setTitle(_device_atr_name+": Cycle ["+BA.NumberToString(_cyclenumber)+"]");
_cycletoaster._initialize(ba,(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _cycleform.getRootPane().getObject()));
_cyclemanager_atrx64_yxchart._setcharttype("YX_CHART");
 };
if (_cycleform.getShowing()==__c.False) { 
_cycleform.Show();};
// Every call rebuilds rows, static panels, chart and modified state from the current fields.
_buildsteppanels();
_refreshstaticpanels();
_syncchart();
_refreshcyclemodifiedui();
return "";
}
public _cyclewriteblock  _sliceblock(short[] _block,int _offset,int _len,String _desc) throws Exception{
short[] _words = null;
int _i = 0;
_cyclewriteblock _cw = null;
// Copies len words starting at offset. Example: offset 92 with len 3 copies words 92, 93 and 94.
_words = new short[_len];
{
final int step3 = 1;
final int limit3 = (int) (_len-1);
for (_i = (int) (0) ; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = ((int)(0 + _i + step3)) ) {
_words[_i] = _block[(int) (_offset+_i)];
 }
};
_cw = new _cyclewriteblock ();
_cw.Offset = _offset;
_cw.Words = _words;
_cw.Desc = _desc;
return _cw;
}
public String  _snapshotbaseline() throws Exception{
// Takes deep copies of the steps and end aux flags, so later edits do not alter the baseline, and
// clears the modified state.
_stepsbaseline = _clonesteplist(_steps);
_startstep_atrx64_setpoint_uservalue_baseline = _startstep_atrx64_setpoint_uservalue;
_startstep_atrx64_duration_uservalue_baseline = _startstep_atrx64_duration_uservalue;
_endstep_atrx64_repeatchain_enabled_baseline = _endstep_atrx64_repeatchain_enabled;
_endstep_atrx64_repeatindex_baseline = _endstep_atrx64_repeatindex;
_endstep_atrx64_chaintargetcycle_baseline = _endstep_atrx64_chaintargetcycle;
_copyendaux(_endstep_atrx64_aux,_endstep_atrx64_aux_baseline);
_cyclemodified = __c.False;
_refreshcyclemodifiedui();
return "";
}
public boolean  _startchangedvsbaseline() throws Exception{
return (_startstep_atrx64_duration_uservalue!=_startstep_atrx64_duration_uservalue_baseline || _startstep_atrx64_setpoint_uservalue!=_startstep_atrx64_setpoint_uservalue_baseline);
}
public int  _stepauxtoword(_step_atrx64 _step) throws Exception{
int _w = 0;
_w = (int) (0);
// Example: AL1 and AL3 give 1 | 4 = 5. AL8 sets bit 7, so the word is at most 255.
if (_step.AL1) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (0)));};
if (_step.AL2) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (1)));};
if (_step.AL3) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (2)));};
if (_step.AL4) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (3)));};
if (_step.AL5) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (4)));};
if (_step.AL6) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (5)));};
if (_step.AL7) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (6)));};
if (_step.AL8) { 
_w = __c.Bit.Or(_w,__c.Bit.ShiftLeft((int) (1),(int) (7)));};
return _w;
}
public boolean  _stepchangedvsbaseline(int _idx) throws Exception{
_step_atrx64 _cur = null;
_step_atrx64 _base = null;
// With no baseline, or an index past its end, the step counts as changed.
if (_stepsbaseline.IsInitialized()==__c.False) { 
return __c.True;};
if (_idx>=_stepsbaseline.getSize()) { 
return __c.True;};
_cur = (_step_atrx64 )(_steps.Get(_idx));
_base = (_step_atrx64 )(_stepsbaseline.Get(_idx));
return __c.Not(_stepequals(_cur,_base));
}
public boolean  _stepequals(_step_atrx64 _a,_step_atrx64 _b) throws Exception{
// Compares time, setpoint and all eight flags.
return (_a.Time==_b.Time && _a.SetPoint==_b.SetPoint && _a.AL1==_b.AL1 && _a.AL2==_b.AL2 && _a.AL3==_b.AL3 && _a.AL4==_b.AL4 && _a.AL5==_b.AL5 && _a.AL6==_b.AL6 && _a.AL7==_b.AL7 && _a.AL8==_b.AL8);
}
public boolean  _stepfield_colorbyrange(b4xfloattextfield _f,String _text,String _minv,String _maxv) throws Exception{
String _chk = "";
_chk = _stepvaluecheck(_text,_minv,_maxv);
// stepvaluecheck returns the literal "true" when the value is in range and a hint string
// otherwise.
if (_chk.equals("true")) { 
_f._gettextfield().setTextColor(_xui.Color_Black);
return __c.True;
 }else {
_f._gettextfield().setTextColor(_xui.Color_Red);
return __c.False;
 }
}
public boolean  _stepfield_validateonenter(b4xfloattextfield _f,String _minv,String _maxv) throws Exception{
String _msg = "";
_msg = _stepvaluecheck(_f._gettext(),_minv,_maxv);
if (_msg.equals("true")==__c.False) { 
_f._gettextfield().setTextColor(_xui.Color_Red);
// The hint shows the failed bound, for example " <= 5999", and the shake starts on the field's
// base view.
_f._hinttext = _msg;
_f._hintcolor = _xui.Color_Red;
_f._nonfocusedhintcolor = _xui.Color_Red;
_f._update();
_denied(_f._mbase);
return __c.False;
 }else {
_f._gettextfield().setTextColor(_xui.Color_Black);
_f._hinttext = "";
_f._update();
return __c.True;
 }
}
public String  _steppanel_atrx64_mouseclicked(NodeWrapper.MouseEventWrapper _jxev) throws Exception{
B4XViewWrapper _sender = null;
int _idx = 0;
_sender = new B4XViewWrapper();
_sender = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), (Object)(__c.Sender(ba)));
// The clicked view's parent is the holder panel added to the list; the result is negative when the
// view is not found.
_idx = _cyclemanager_atrx64_clv._getitemfromview(_sender.getParent());
if (_idx<0) { 
return "";};
// Clicking the selected step again clears the selection
if (_selectedstepindex==_idx) { 
_selectedstepindex = (int) (-1);
 }else {
_selectedstepindex = _idx;
 };
_paintstepselection();
_refreshtoolbar();
// The chart is redrawn so the highlighted segment follows the new selection.
_syncchart();
return "";
}
// Returns "true" when the value is in range, otherwise the hint to show
public String  _stepvaluecheck(String _val,String _minv,String _maxv) throws Exception{
double _nval = 0;
double _nmin = 0;
double _nmax = 0;
_val = _val.trim();
// Non-numeric text is reported as being below the minimum.
if (__c.IsNumber(_val)==__c.False) { 
return " >= "+_minv;
 };
// Example with bounds 1 and 5999: "7000" gives " <= 5999", "0" gives " >= 1" and "300" gives
// "true".
_nval = (double)(Double.parseDouble(_val));
_nmin = (double)(Double.parseDouble(_minv));
_nmax = (double)(Double.parseDouble(_maxv));
if (_nval<_nmin) { 
return " >= "+_minv;
 }else if(_nval>_nmax) { 
return " <= "+_maxv;
 }else {
return "true";
 }
}
public String  _syncchart() throws Exception{
double _elapsed = 0;
int _stepcount = 0;
int _starttopoint = 0;
int _startduration = 0;
int _idx = 0;
int _i = 0;
int _anchorseries = 0;
int _j = 0;
_step_atrx64 _st = null;
double _segstart = 0;
double _segend = 0;
int _setpoint = 0;
int _prevsp = 0;
if (_cycleform.IsInitialized()==__c.False) { 
return "";};
if (_steps.IsInitialized()==__c.False) { 
_steps.Initialize();};
_cyclemanager_atrx64_yxchart._cleardata();
// With no steps, an empty chart is drawn and the header is still updated.
if (_steps.getSize()<=0) { 
_cyclemanager_atrx64_yxchart._drawemptychart();
_updateheader();
return "";
 };
_starttopoint = _effectivestartsetpoint();
_startduration = _effectivestartduration();
_stepcount = _steps.getSize();
// The endless step has no finite duration and is not plotted
if (_iscycleendless()) { 
_stepcount = (int) (_stepcount-1);};
_cyclemanager_atrx64_yxchart._addyxline2("Cycle",_main._color_pixsysblue,__c.DipToCurrent((int) (2)),__c.True,"CIRCLE",__c.True,_main._color_pixsysblue);
_idx = (int) (0);
// Times are cumulative. Example: start duration 10 and setpoint 25, then steps (20, 100) and (30,
// 50), plot (10,25), (30,100) and (60,50).
_cyclemanager_atrx64_yxchart._addyxpoint(_idx,_startduration,_starttopoint);
{
final int step20 = 1;
final int limit20 = (int) (_stepcount-1);
for (_i = (int) (0) ; (step20 > 0 && _i <= limit20) || (step20 < 0 && _i >= limit20); _i = ((int)(0 + _i + step20)) ) {
_st = (_step_atrx64 )(_steps.Get(_i));
_elapsed = _elapsed+_st.Time;
_cyclemanager_atrx64_yxchart._addyxpoint(_idx,_startduration+_elapsed,_st.SetPoint);
 }
};
// The highlight runs from the previous setpoint at the step's start time to its own setpoint at
// its end. In the example, selecting index 1 draws (30,100) to (60,50).
if (_selectedstepindex>=0 && _selectedstepindex<=_stepcount-1) { 
_j = _selectedstepindex;
_st = (_step_atrx64 )(_steps.Get(_j));
_segstart = _startduration;
{
final int step27 = 1;
final int limit27 = (int) (_j-1);
for (_i = (int) (0) ; (step27 > 0 && _i <= limit27) || (step27 < 0 && _i >= limit27); _i = ((int)(0 + _i + step27)) ) {
_segstart = _segstart+(double)(((_step_atrx64 )(_steps.Get(_i))).Time);
 }
};
_segend = _segstart+_st.Time;
_setpoint = _st.SetPoint;
if (_j==0) { 
_prevsp = _starttopoint;
 }else {
_prevsp = ((_step_atrx64 )(_steps.Get((int) (_j-1)))).SetPoint;
 };
_cyclemanager_atrx64_yxchart._addyxline2("Selected",_xui.Color_Red,__c.DipToCurrent((int) (4)),__c.True,"CIRCLE",__c.True,_xui.Color_Red);
_idx = (int) (_idx+1);
_cyclemanager_atrx64_yxchart._addyxpoint(_idx,_segstart,_prevsp);
_cyclemanager_atrx64_yxchart._addyxpoint(_idx,_segend,_setpoint);
 };
// Invisible series that keeps the time axis starting at zero
if (_startduration>0) { 
// Series are numbered in order: the cycle line is 0, the highlight 1 when present, and the anchor
// comes next.
_anchorseries = (int) (_idx+1);
_cyclemanager_atrx64_yxchart._addyxline2("startAnchor",_xui.Color_Transparent,__c.DipToCurrent((int) (1)),__c.False,"NONE",__c.False,_xui.Color_Transparent);
_idx = _anchorseries;
_cyclemanager_atrx64_yxchart._addyxpoint(_anchorseries,0,_starttopoint);
 };
// A drawing error is logged and not rethrown, so the header is still updated.
try {
_cyclemanager_atrx64_yxchart._drawchart();
 } 
       catch (Exception e177) {
			ba.setLastException(e177);
__c.LogImpl("626804298",__c.LastException(ba).getMessage(),(int) (0));
 };
_updateheader();
return "";
}
public boolean  _syncendauxfromcontrols() throws Exception{
CheckboxWrapper[] _aux = null;
int _i = 0;
boolean _changed = false;
CheckboxWrapper _cb = null;
_aux = _endauxcheckboxes();
_changed = __c.False;
{
final int step4 = 1;
final int limit4 = (int) (6);
for (_i = (int) (0) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
_cb = _aux[_i];
// Only flags that differ are copied; the result tells callers whether to mark the cycle modified.
if (_endstep_atrx64_aux[_i]!=_cb.getChecked()) { 
_endstep_atrx64_aux[_i] = _cb.getChecked();
_changed = __c.True;
 };
 }
};
return _changed;
}
public boolean  _syncendfromcontrols() throws Exception{
boolean _changed = false;
String _chainval = "";
int _targetcycle = 0;
int _bo = 0;
int _bc = 0;
_changed = __c.False;
if (_endstep_atrx64_repeatchain_enabled!=_chkendstep_atrx64_repeatandchainenabled.getChecked()) { 
_endstep_atrx64_repeatchain_enabled = _chkendstep_atrx64_repeatandchainenabled.getChecked();
_changed = __c.True;
 };
// The combo index is the repeat index itself, with 0 for loop and 1 for single execution.
if (_endstep_atrx64_repeatindex!=_cmbendstep_atrx64_repeatcycle.getSelectedIndex()) { 
_endstep_atrx64_repeatindex = _cmbendstep_atrx64_repeatcycle.getSelectedIndex();
_changed = __c.True;
 };
// The target cycle number is the one written between brackets in the item text
if (_cmbendstep_atrx64_chaincycle.getSelectedIndex()<=0) { 
_targetcycle = (int) (0);
 }else {
_chainval = BA.ObjectToString(_cmbendstep_atrx64_chaincycle.getValue());
_bo = _chainval.indexOf("[");
_bc = _chainval.indexOf("]");
// Example: "Run cycle [5]" gives 5. Text with no bracketed number gives 0, as does the None item
// at index 0.
if (_bo>=0 && _bc>=0 && _bc>_bo+1) { 
_targetcycle = _parseintsafe(_chainval.substring((int) (_bo+1),_bc));
 }else {
_targetcycle = (int) (0);
 };
 };
if (_endstep_atrx64_chaintargetcycle!=_targetcycle) { 
_endstep_atrx64_chaintargetcycle = _targetcycle;
_changed = __c.True;
 };
return _changed;
}
public boolean  _syncstartstepfromfields() throws Exception{
boolean _changed = false;
int _v = 0;
_changed = __c.False;
// Fields are read only when they are editable; otherwise they hold derived values that must not
// overwrite the user's values.
if (__c.Round(Double.parseDouble(_getlivevalue("START_SETPOINT_MODE")))==1) {
_v = _parseintsafe(_edtstartstep_atrx64_setpoint._gettext());
if (_startstep_atrx64_setpoint_uservalue!=_v) { 
_startstep_atrx64_setpoint_uservalue = _v;
_changed = __c.True;
 };
 };
if (__c.Round(Double.parseDouble(_getlivevalue("DELAYED_START")))==1) {
_v = _parseintsafe(_edtstartstep_atrx64_duration._gettext());
if (_startstep_atrx64_duration_uservalue!=_v) { 
_startstep_atrx64_duration_uservalue = _v;
_changed = __c.True;
 };
 };
return _changed;
}
public boolean  _syncstepsfromrows() throws Exception{
int _i = 0;
_steprow _rr = null;
_step_atrx64 _s = null;
boolean _changed = false;
int _sp = 0;
int _d = 0;
int _k = 0;
CheckboxWrapper _cb = null;
if (_steprows.IsInitialized()==__c.False || _steps.IsInitialized()==__c.False) { 
return __c.False;};
_changed = __c.False;
{
final int step4 = 1;
final int limit4 = (int) (_steprows.getSize()-1);
for (_i = (int) (0) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
_rr = (_steprow )(_steprows.Get(_i));
// Rows whose index is no longer inside _steps are skipped.
if (_rr.Index>=0 && _rr.Index<_steps.getSize()) { 
_s = (_step_atrx64 )(_steps.Get(_rr.Index));
// Non-numeric text is stored as 0.
_sp = _parseintsafe(_rr.Setpoint._gettext());
_d = _parseintsafe(_rr.Duration._gettext());
if (_s.SetPoint!=_sp) { 
_s.SetPoint = _sp;
_changed = __c.True;};
if (_s.Time!=_d) { 
_s.Time = _d;
_changed = __c.True;};
{
final int step24 = 1;
final int limit24 = (int) (_rr.Aux.length-1);
// Rows have seven checkboxes, so AL8 keeps the value it was loaded with.
for (_k = (int) (0) ; (step24 > 0 && _k <= limit24) || (step24 < 0 && _k >= limit24); _k = ((int)(0 + _k + step24)) ) {
_cb = new CheckboxWrapper();
_cb = _rr.Aux[_k];
switch (BA.switchObjectToInt(_k,(int) (0),(int) (1),(int) (2),(int) (3),(int) (4),(int) (5),(int) (6))) {
case 0: 
if (_s.AL1!=_cb.getChecked()) { 
_s.AL1 = _cb.getChecked();_changed = __c.True;};
 break;
case 1: 
if (_s.AL2!=_cb.getChecked()) { 
_s.AL2 = _cb.getChecked();_changed = __c.True;};
 break;
case 2: 
if (_s.AL3!=_cb.getChecked()) { 
_s.AL3 = _cb.getChecked();_changed = __c.True;};
 break;
case 3: 
if (_s.AL4!=_cb.getChecked()) { 
_s.AL4 = _cb.getChecked();_changed = __c.True;};
 break;
case 4: 
if (_s.AL5!=_cb.getChecked()) { 
_s.AL5 = _cb.getChecked();_changed = __c.True;};
 break;
case 5: 
if (_s.AL6!=_cb.getChecked()) { 
_s.AL6 = _cb.getChecked();_changed = __c.True;};
 break;
case 6: 
if (_s.AL7!=_cb.getChecked()) { 
_s.AL7 = _cb.getChecked();_changed = __c.True;};
 break;
}
;
 }
};
 };
 }
};
return _changed;
}
public String  _updateheader() throws Exception{
if (_cyclemanager_atrx64_header.IsInitialized()==__c.False) { 
return "";};
// Example: "Dev - Cycle 3 - 4 steps" with the localized words for Cycle and steps.
_cyclemanager_atrx64_header.setText(_device_atr_name+" - "+_loc._alize("Cycle")+" "+BA.NumberToString(_cyclenumber)+" - "+BA.NumberToString(_steps.getSize())+" "+_loc._alize("steps"));
return "";
}
public int  _uword(short _x) throws Exception{
// Gives the unsigned value of a word. Example: -1 becomes 65535 and 6000 stays 6000.
return __c.Bit.And(_x,0xFFFF);
}
public int  _visibleauxcount() throws Exception{
// The two listed device ids show 5 aux outputs; every other device shows 7.
switch (BA.switchObjectToInt((_device_atr_name).toLowerCase(__c.stringLocale),"atr264-12abc-t","atr264-13abc")) {
case 0: 
case 1: 
return (int) (5);
default: 
return (int) (7);
}
}
    //endregion

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Only SHOW is dispatched by name; every other sub reports SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "SHOW"))
	return _show();
return BA.SubDelegator.SubNotFound;
}

/**
 * Controls of one built step row plus the index of the step it edits.
 */
public static class _steprow{
public boolean IsInitialized;
public int Index;
public b4xfloattextfield Setpoint;
public b4xfloattextfield Duration;
public CheckboxWrapper[] Aux;
public LabelWrapper Header;
public B4XViewWrapper MainPanel;
public int NormalColor;
public void Initialize() {
IsInitialized = true;
Index = 0;
Setpoint = new b4xfloattextfield();
Duration = new b4xfloattextfield();
// Initialize leaves Aux empty; buildsteppanels assigns the seven checkboxes directly without
// calling it.
Aux = new CheckboxWrapper[0];
{
int d0 = Aux.length;
for (int i0 = 0;i0 < d0;i0++) {
Aux[i0] = new CheckboxWrapper();
}
}
;
Header = new LabelWrapper();
MainPanel = new B4XViewWrapper();
NormalColor = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _cyclewriteblock{
public boolean IsInitialized;
/**
 * Word offset of the first word inside the cycle block.
 */
public int Offset;
public short[] Words;
public String Desc;
public void Initialize() {
IsInitialized = true;
Offset = 0;
Words = new short[0];
Desc = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _step_atrx64{
public boolean IsInitialized;
public int SetPoint;
/**
 * A value equal to the endless duration marks the endless last step.
 */
public int Time;
public boolean AL1;
public boolean AL2;
public boolean AL3;
public boolean AL4;
public boolean AL5;
public boolean AL6;
public boolean AL7;
public boolean AL8;
public void Initialize() {
IsInitialized = true;
SetPoint = 0;
Time = 0;
AL1 = false;
AL2 = false;
AL3 = false;
AL4 = false;
AL5 = false;
AL6 = false;
AL7 = false;
AL8 = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
