/*
 * Redraws every view inside a parameter panel so it shows a parameter's current, modified and
 * default values, and keeps its position in a numbered state so it can pause and continue. Each
 * call to resume walks all views under the panel, including nested ones. A view whose tag is a
 * b4xfloattextfield gets the value text; for the "ip" type it gets one of four ':'-separated
 * parts. A view whose tag is a String is handled by that tag: the changed marker, the option combo
 * box, the old-value label, or the min, max and decimals labels. The shared static _valueparsing
 * evaluates expressions and formats numbers for the hidden-option and decimals paths.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.application.Application;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

public class main extends Application {

	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

    public static B4XViewWrapper.XUI _xui;
    /**
     * Shared helper used below to evaluate HIDEOPT and decimals expressions and to format numbers.
     */
    public static valueparsing _valueparsing;

// Resumable sub that redraws every view inside a parameter panel from the
// parameter's displayed, modified and default values.
public static class ResumableSub_Field_DrawValue extends BA.ResumableSub {
/**
 * Only stores the panel and the parameter; no view changes until resume runs.
 */
public ResumableSub_Field_DrawValue(main parent, B4XViewWrapper _p, parameter _par) {
this.parent = parent;
this._p = _p;
this._par = _par;
}
main parent;
B4XViewWrapper _p;
parameter _par;
B4XViewWrapper _n = null;
b4xfloattextfield _tempp = null;
String _value_red = "";
String _value_new = "";
String _myfieldtag = "";
String[] _splitvals = null;
LabelWrapper _l = null;
ComboBoxWrapper _c = null;
boolean _modified = false;
int _value2set_int = 0;
String _value2set_string = "";
int _value2set_int_mod = 0;
String _value2set_string_mod = "";
/**
 * Stays -1 until a combo item matches the modified, current or default option name.
 */
int _setindx = 0;
int _i = 0;
parameter._option _oneoption = null;
String _optionishidden = "";
int _value2set_int_def = 0;
String _value2set_string_def = "";
String _pmin = "";
String _pdecs = "";
String _pmax = "";
String _parsed = "";
/**
 * The view list and its loop position live in fields, like every local here, so they survive a
 * return from resume during a Sleep.
 */
BA.IterableList group2;
int index2;
int groupLen2;
int step56;
int limit56;
int step69;
int limit69;
int step76;
int limit76;
int step85;
int limit85;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks to run it at once, or returns to pause at a Sleep
    // or to stop.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
// When no value has been set yet, resume returns without scheduling a continuation, so no view is
// touched.
if (!_par._value_hasbeenset) {
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
break;

case 7:
// iterate over all views of the panel
this.state = 162;
_n = new B4XViewWrapper();
group2 = _p.GetAllViewsRecursive();
index2 = 0;
groupLen2 = group2.getSize();
this.state = 163;
break;

case 163:
this.state = 162;
if (index2 < groupLen2) {
this.state = 9;
_n = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group2.Get(index2));}
break;

case 164:
this.state = 163;
index2++;
break;

case 9:
this.state = 10;
break;

case 10:
this.state = 41;
// This check is independent of the String check at state 41, so every view gets both tests.
if (_n.getTag() instanceof b4xfloattextfield) {
this.state = 12;
}
break;

case 12:
this.state = 13;
break;

case 13:
this.state = 40;
if (!_par._uitype.equals("ip")) {
this.state = 15;
}else {
this.state = 23;
}
break;

case 15:
this.state = 16;
_tempp = (b4xfloattextfield)(_n.getTag());
_value_red = _par._getdisplayedvalue();
break;

case 16:
this.state = 21;
if (_par._value_hasbeenmodified) {
this.state = 18;
}else {
this.state = 20;
}
break;

case 18:
// the modified value is shown, the current one as hint
this.state = 21;
_value_new = _par._getmodifiedvalue();
_tempp._settext(_value_new);
_tempp._hinttext = _value_red;
break;

case 20:
this.state = 21;
_tempp._settext(_value_red);
// The hint is cleared so a hint left by an earlier modified draw does not stay visible.
_tempp._hinttext = "";
break;

case 21:
this.state = 40;
_tempp._update();
// The redraw continues with the remaining views in the panel after the non-IP float field.
break;

case 23:
// IP values are split into four fields by ':'
this.state = 24;
_tempp = (b4xfloattextfield)(_n.getTag());
_myfieldtag = BA.ObjectToString(_tempp._tag);
_value_red = _par._getdisplayedvalue();
// For example "10:0:0:1" splits into four parts, and each IP field takes the part its own tag
// selects.
_splitvals = Regex.Split(":",_value_red);
break;

case 24:
this.state = 29;
// With fewer than four parts the return ends the whole redraw, so views after this one keep their
// old content.
if (_splitvals.length<4) {
this.state = 26;
}
break;

case 26:
this.state = 29;
return;

case 29:
this.state = 30;
break;

case 30:
this.state = 39;
// A tag other than the four IP names sets no text, and parts after the fourth are ignored.
switch (BA.switchObjectToInt(_myfieldtag,"PVAL_IP1","PVAL_IP2","PVAL_IP3","PVAL_IP4")) {
case 0:
 this.state = 32;
break;
case 1:
 this.state = 34;
break;
case 2:
 this.state = 36;
break;
case 3:
 this.state = 38;
break;
}
break;

case 32:
this.state = 39;
_tempp._settext(_splitvals[0]);
break;

case 34:
this.state = 39;
_tempp._settext(_splitvals[1]);
break;

case 36:
this.state = 39;
_tempp._settext(_splitvals[2]);
break;

case 38:
this.state = 39;
_tempp._settext(_splitvals[3]);
break;

case 39:
this.state = 40;
break;

case 40:
this.state = 41;
break;

case 41:
this.state = 161;
if (_n.getTag() instanceof String) {
this.state = 43;
}
break;

case 43:
this.state = 44;
break;

case 44:
this.state = 160;
// The number-input and float-field tags fall through to a state that does nothing in this pass.
switch (BA.switchObjectToInt(_n.getTag(),"PCHANGED","PVAL_NUMBERSINPUT","b4xfloattextfield1","PVAL_OPTIONSELECT","COMBOOLDVALUE","PMIN","PMAX","PDECS")) {
case 0:
 this.state = 46;
break;
case 1:
case 2:
 this.state = 48;
break;
case 3:
 this.state = 50;
break;
case 4:
 this.state = 125;
break;
case 5:
 this.state = 133;
break;
case 6:
 this.state = 141;
break;
case 7:
 this.state = 149;
break;
}
break;

case 46:
this.state = 160;
_l = new LabelWrapper();
_l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_n.getObject()));
// The changed marker is visible exactly when the value has been modified.
_l.setVisible(_par._value_hasbeenmodified);
break;

case 48:
this.state = 160;
break;

case 50:
this.state = 51;
break;

case 51:
this.state = 56;
// This only logs the parameter number when a minimum or a maximum is present. The combo box is
// filled either way.
if ((_par._maximum.equals("") && _par._minimum.equals(""))==false) {
this.state = 53;
}
break;

case 53:
this.state = 56;
Common.LogImpl("03866679","PAR "+_par._pnumber,-65281);
break;

case 56:
this.state = 57;
_c = new ComboBoxWrapper();
_c = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(), (ComboBox)(_n.getObject()));
_modified = _par._value_hasbeenmodified;
// The decoded value must be numeric text; it is truncated to an int before its option name is
// looked up, so "3.7" looks up the name for "3". A non-numeric string makes parseDouble throw.
_value2set_int = (int) (Double.parseDouble(_par._value_decoded));
_value2set_string = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int));
_value2set_int_mod = 0;
_value2set_string_mod = "";
_setindx = -1;
break;

case 57:
this.state = 62;
if (_modified) {
this.state = 59;
}else {
this.state = 61;
}
break;

case 59:
this.state = 62;
// The new value is parsed only when the parameter is marked as modified.
_value2set_int_mod = (int) (Double.parseDouble(_par._value_new));
_value2set_string_mod = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int_mod));
break;

case 61:
this.state = 62;
break;

case 62:
this.state = 63;
// Clearing first means that redrawing the same panel does not duplicate the items.
_c.getItems().Clear();
break;

case 63:
// fill the combo box with the options that are not hidden
this.state = 85;
step56 = 1;
// With an empty option list the limit is -1, so the loop body never runs.
limit56 = _par._optionlist.getSize()-1;
_i = 0;
this.state = 165;
break;

case 165:
this.state = 85;
if ((step56 > 0 && _i <= limit56) || (step56 < 0 && _i >= limit56)) this.state = 65;
break;

case 166:
this.state = 165;
_i = 0 + _i + step56;
break;

case 65:
this.state = 66;
_oneoption = (parameter._option)(_par._optionlist.Get(_i));
_optionishidden = "false";
break;

case 66:
this.state = 81;
if (!_oneoption.HIDEOPT.trim().equals("")) {
this.state = 68;
}
break;

case 68:
this.state = 69;
// The trimmed HIDEOPT expression is evaluated. "TRUE" and "1" become "true", "FALSE" and "0"
// become "false", and any other result is kept as returned.
_optionishidden = _valueparsing._arytparser(_oneoption.HIDEOPT.trim());
break;

case 69:
this.state = 74;
if (_optionishidden.equals("TRUE") || _optionishidden.equals("1")) {
this.state = 71;
}
break;

case 71:
this.state = 74;
_optionishidden = "true";
break;

case 74:
this.state = 75;
break;

case 75:
this.state = 80;
if (_optionishidden.equals("FALSE") || _optionishidden.equals("0")) {
this.state = 77;
}
break;

case 77:
this.state = 80;
_optionishidden = "false";
break;

case 80:
this.state = 81;
break;

case 81:
this.state = 84;
// Only the exact text "false" adds the option. An empty HIDEOPT keeps "false" and shows the
// option, while any other result, such as "2", hides it.
if (_optionishidden.equals("false")) {
this.state = 83;
}
break;

case 83:
this.state = 84;
_c.getItems().Add(_oneoption.NAME);
break;

case 84:
this.state = 166;
break;

case 85:
this.state = 96;
if (_modified) {
this.state = 87;
}
break;

case 87:
this.state = 88;
break;

case 88:
// look for the modified value first
this.state = 95;
step69 = 1;
limit69 = _c.getItems().getSize()-1;
_i = 0;
this.state = 167;
break;

case 167:
this.state = 95;
if ((step69 > 0 && _i <= limit69) || (step69 < 0 && _i >= limit69)) this.state = 90;
break;

case 168:
this.state = 167;
_i = 0 + _i + step69;
break;

case 90:
this.state = 91;
break;

case 91:
this.state = 94;
// The loop does not stop at a match, so when names repeat the last matching index wins. The same
// holds for the two searches below.
if (_c.getItems().Get(_i).equals(_value2set_string_mod)) {
this.state = 93;
}
break;

case 93:
this.state = 94;
_setindx = _i;
break;

case 94:
this.state = 168;
break;

case 95:
this.state = 96;
break;

case 96:
this.state = 107;
if (_setindx==-1) {
this.state = 98;
}
break;

case 98:
this.state = 99;
break;

case 99:
// then the current value
this.state = 106;
step76 = 1;
limit76 = _c.getItems().getSize()-1;
_i = 0;
this.state = 169;
break;

case 169:
this.state = 106;
if ((step76 > 0 && _i <= limit76) || (step76 < 0 && _i >= limit76)) this.state = 101;
break;

case 170:
this.state = 169;
_i = 0 + _i + step76;
break;

case 101:
this.state = 102;
break;

case 102:
this.state = 105;
if (_c.getItems().Get(_i).equals(_value2set_string)) {
this.state = 104;
}
break;

case 104:
this.state = 105;
_setindx = _i;
break;

case 105:
this.state = 170;
break;

case 106:
this.state = 107;
break;

case 107:
this.state = 118;
// The default is tried only when no item matched yet and the default is non-empty numeric text.
if (_setindx==-1 && _par._default!=null && _par._default.equals("")==false && Common.IsNumber(_par._default)) {
this.state = 109;
}
break;

case 109:
// then the default value
this.state = 110;
_value2set_int_def = (int) (Double.parseDouble(_par._default));
_value2set_string_def = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int_def));
break;

case 110:
this.state = 117;
step85 = 1;
limit85 = _c.getItems().getSize()-1;
_i = 0;
this.state = 171;
break;

case 171:
this.state = 117;
if ((step85 > 0 && _i <= limit85) || (step85 < 0 && _i >= limit85)) this.state = 112;
break;

case 172:
this.state = 171;
_i = 0 + _i + step85;
break;

case 112:
this.state = 113;
break;

case 113:
this.state = 116;
if (_c.getItems().Get(_i).equals(_value2set_string_def)) {
this.state = 115;
}
break;

case 115:
this.state = 116;
_setindx = _i;
break;

case 116:
this.state = 172;
break;

case 117:
this.state = 118;
break;

case 118:
this.state = 123;
// When nothing matched, the first item is selected.
if (_setindx==-1) {
this.state = 120;
}
break;

case 120:
this.state = 123;
_setindx = 0;
break;

case 123:
this.state = 160;
// Sleep returns from resume, and the state set right after it decides where the next call
// continues. The state 160 assigned above is overwritten before the return.
Common.Sleep(ba,this,0);
this.state = 173;
return;

case 173:
this.state = 160;
// The selection is set on the call after the first Sleep, once the item list has been rebuilt. A
// second Sleep follows before the next view.
_c.setSelectedIndex(_setindx);
Common.Sleep(ba,this,0);
this.state = 174;
return;

case 174:
this.state = 160;
break;

case 125:
this.state = 126;
_l = new LabelWrapper();
_l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_n.getObject()));
break;

case 126:
this.state = 131;
// The old-value label shows the option name only while a modification is pending, and is blank
// otherwise.
if (_par._value_hasbeenmodified) {
this.state = 128;
}else {
this.state = 130;
}
break;

case 128:
this.state = 131;
_l.setText(_par._option_getname("",false));
break;

case 130:
this.state = 131;
_l.setText("");
break;

case 131:
this.state = 160;
break;

case 133:
this.state = 134;
_l = new LabelWrapper();
_l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_n.getObject()));
_pmin = _par._minimum;
_pdecs = _par._pdecimals;
break;

case 134:
this.state = 139;
// A decimals value containing "_" is evaluated as an expression, and a blank one becomes "0". For
// example, "" gives zero decimals for the minimum.
if (_pdecs.contains("_")) {
this.state = 136;
}else if (_pdecs.trim().equals("")) {
this.state = 138;
}
break;

case 136:
this.state = 139;
_pdecs = _valueparsing._arytparser(_pdecs);
break;

case 138:
this.state = 139;
_pdecs = BA.NumberToString(0);
break;

case 139:
this.state = 160;
// The minimum is formatted with the resolved decimal count and the parameter type before it is
// shown.
_pmin = _valueparsing._setdecimals(_pmin,_pdecs,_par._ptype,false);
_l.setText(_pmin);
break;

case 141:
this.state = 142;
_l = new LabelWrapper();
_l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_n.getObject()));
_pmax = _par._maximum;
_pdecs = _par._pdecimals;
break;

case 142:
this.state = 147;
// The maximum resolves its decimals the same way as the minimum does.
if (_pdecs.contains("_")) {
this.state = 144;
}else if (_pdecs.trim().equals("")) {
this.state = 146;
}
break;

case 144:
this.state = 147;
_pdecs = _valueparsing._arytparser(_pdecs);
break;

case 146:
this.state = 147;
_pdecs = BA.NumberToString(0);
break;

case 147:
this.state = 160;
_pmax = _valueparsing._setdecimals(_pmax,_pdecs,_par._ptype,false);
_l.setText(_pmax);
break;

case 149:
this.state = 150;
_l = new LabelWrapper();
_l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (Label)(_n.getObject()));
_pdecs = _par._pdecimals;
break;

case 150:
this.state = 159;
// Order matters: "" shows "n/a", and "0" is shown as it is. A plain count is reformatted, and an
// expression containing "_" is evaluated first and then marked "  [Dynamic]".
if (_pdecs.equals("")) {
this.state = 152;
}else if (_pdecs.equals("0")) {
this.state = 154;
}else if (!_pdecs.contains("_")) {
this.state = 156;
}else {
this.state = 158;
}
break;

case 152:
this.state = 159;
_pdecs = "n/a";
break;

case 154:
this.state = 159;
break;

case 156:
this.state = 159;
_pdecs = _valueparsing._formatdecimalzeros(_pdecs);
break;

case 158:
// decimals given by an expression are evaluated first
this.state = 159;
_parsed = _valueparsing._arytparser(_par._pdecimals);
_pdecs = _valueparsing._formatdecimalzeros(_parsed)+"  [Dynamic]";
break;

case 159:
this.state = 160;
_l.setText(_pdecs);
break;

case 160:
this.state = 161;
break;

case 161:
this.state = 164;
break;

case 162:
// A state of -1 makes the next loop pass return, which ends the redraw.
this.state = -1;
break;

default:
break;
        }
    }
}
}
}
