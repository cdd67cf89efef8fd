package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;

public class main  extends Application {

	public static BA ba;

	static{
		ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	}

public static B4XViewWrapper.XUI _xui = null;
public static net.bralalix.pixsyslab.device _connecteddevice = null;
public static net.bralalix.pixsyslab.valueparsing _valueparsing = null;

// Writes the parameter's values (current, modified, options, limits, decimals) into the views found under _p.
public static class ResumableSub_Field_DrawValue extends BA.ResumableSub {
public ResumableSub_Field_DrawValue(net.bralalix.pixsyslab.main parent,B4XViewWrapper _p,net.bralalix.pixsyslab.parameter _par) {
this.parent = parent;
this._p = _p;
this._par = _par;
}
net.bralalix.pixsyslab.main parent;
B4XViewWrapper _p;
net.bralalix.pixsyslab.parameter _par;
B4XViewWrapper _n = null;
net.bralalix.pixsyslab.b4xfloattextfield _tempp = null;
String _value_red = "";
String _value_new = "";
String _myfieldtag = "";
String[] _splitvals = null;
anywheresoftware.b4j.objects.LabelWrapper _l = null;
anywheresoftware.b4j.objects.ComboBoxWrapper _c = null;
boolean _modified = false;
int _value2set_int = 0;
String _value2set_string = "";
int _value2set_int_mod = 0;
String _value2set_string_mod = "";
int _setindx = 0;
int _i = 0;
net.bralalix.pixsyslab.parameter._option _oneoption = null;
int _value2set_int_def = 0;
String _value2set_string_def = "";
String _pmin = "";
String _pdecs = "";
net.bralalix.pixsyslab.parameter _minpar = null;
String _minval = "";
String _pmax = "";
net.bralalix.pixsyslab.parameter _maxpar = null;
String _maxval = "";
String _parsed = "";
anywheresoftware.b4a.BA.IterableList group2;
int index2;
int groupLen2;
int step56;
int limit56;
int step61;
int limit61;
int step68;
int limit68;
int step77;
int limit77;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//if
this.state = 6;
// Nothing is drawn until the parameter holds a value. Returning here ends the whole sub, so no
// view under _p is touched.
if (_par._value_hasbeenset==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) return ;
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
//for
this.state = 169;
_n = new B4XViewWrapper();
// Walks every descendant view of _p, not just direct children. Each view is handled by the type
// and content of its tag.
group2 = _p.GetAllViewsRecursive();
index2 = 0;
groupLen2 = group2.getSize();
this.state = 170;
if (true) break;
case 170:
this.state = 169;
if (index2 < groupLen2) {
this.state = 9;
_n = (B4XViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group2.Get(index2));
}
if (true) break;

case 171:
this.state = 170;
index2++ ;
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
//if
this.state = 41;
// Float text fields are found by their tag object. Views tagged with a plain String are handled in
// the select below.
if (_n.getTag() instanceof net.bralalix.pixsyslab.b4xfloattextfield) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
if (true) break;

case 13:
//if
this.state = 40;
// The UI type is compared without regard to case, so "IP" and "IpString" take the octet branch
// too.
if ((_par._uitype.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale)).equals("ip") || (_par._uitype.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale)).equals("ipstring")) { 
this.state = 23;
}else {
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_tempp = (net.bralalix.pixsyslab.b4xfloattextfield)(_n.getTag());
_value_red = _par._getdisplayedvalue();
if (true) break;

case 16:
//if
this.state = 21;
// When modified, the field shows the pending value and the value read from the device becomes the
// hint. Otherwise the device value is shown and the hint is cleared.
if (_par._value_hasbeenmodified) { 
this.state = 18;
}else {
this.state = 20;
}if (true) break;

case 18:
this.state = 21;
_value_new = _par._getmodifiedvalue();
_tempp._settext(_value_new);
_tempp._hinttext /*String*/  = _value_red;
if (true) break;

case 20:
this.state = 21;
_tempp._settext(_value_red);
_tempp._hinttext /*String*/  = "";
if (true) break;

case 21:
this.state = 40;
_tempp._update();
// This return ends the whole sub after the first non-IP float field, so later views in the walk
// are not visited.
if (true) return ;
if (true) break;

case 23:
this.state = 24;
_tempp = (net.bralalix.pixsyslab.b4xfloattextfield)(_n.getTag());
// Each octet field carries its own tag, which picks the octet it shows.
_myfieldtag = BA.ObjectToString(_tempp._tag /*Object*/ );
_value_red = _par._getdisplayedvalue();
_splitvals = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_value_red);
if (true) break;

case 24:
//if
this.state = 29;
// With fewer than four parts, no octet can be filled reliably. The return ends the whole sub, not
// just this field.
if (_splitvals.length<4) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 29;
if (true) return ;
if (true) break;

case 29:
this.state = 30;
if (true) break;

case 30:
//select
this.state = 39;
switch (BA.switchObjectToInt(_myfieldtag,"PVAL_IP1","PVAL_IP2","PVAL_IP3","PVAL_IP4")) {
case 0: {
this.state = 32;
}
if (true) break;

case 1: {
this.state = 34;
}
if (true) break;

case 2: {
this.state = 36;
}
if (true) break;

case 3: {
this.state = 38;
}
if (true) break;
}
;
if (true) break;

case 32:
this.state = 39;
_tempp._settext(_splitvals[(int) (0)]);
if (true) break;

case 34:
this.state = 39;
_tempp._settext(_splitvals[(int) (1)]);
if (true) break;

case 36:
this.state = 39;
_tempp._settext(_splitvals[(int) (2)]);
if (true) break;

case 38:
this.state = 39;
_tempp._settext(_splitvals[(int) (3)]);
if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
this.state = 41;
if (true) break;

case 41:
//if
this.state = 168;
if (_n.getTag() instanceof String) { 
this.state = 43;
}if (true) break;

case 43:
this.state = 44;
if (true) break;

case 44:
//select
this.state = 167;
// Tags not listed here fall through and leave the view unchanged. PVAL_NUMBERSINPUT and
// b4xfloattextfield1 are matched but deliberately do nothing.
switch (BA.switchObjectToInt(_n.getTag(),"PCHANGED","PVAL_NUMBERSINPUT","b4xfloattextfield1","PVAL_OPTIONSELECT","COMBOOLDVALUE","PMIN","PMAX","PDECS")) {
case 0: {
this.state = 46;
}
if (true) break;

case 1: 
case 2: {
this.state = 48;
}
if (true) break;

case 3: {
this.state = 50;
}
if (true) break;

case 4: {
this.state = 112;
}
if (true) break;

case 5: {
this.state = 120;
}
if (true) break;

case 6: {
this.state = 138;
}
if (true) break;

case 7: {
this.state = 156;
}
if (true) break;
}
;
if (true) break;

case 46:
this.state = 167;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
// The "changed" marker is shown only while an unsent modification exists.
_l.setVisible(_par._value_hasbeenmodified);
if (true) break;

case 48:
this.state = 167;
if (true) break;

case 50:
this.state = 51;
if (true) break;

case 51:
//if
this.state = 56;
// This only logs. Options with limits are still drawn as normal.
if ((_par._maximum).equals("") == false || (_par._minimum).equals("") == false) { 
this.state = 53;
}if (true) break;

case 53:
this.state = 56;
anywheresoftware.b4a.keywords.Common.LogImpl("64718653","PAR "+_par._pnumber,-65281);
if (true) break;

case 56:
this.state = 57;
_c = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_c = (anywheresoftware.b4j.objects.ComboBoxWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.ComboBoxWrapper(), (javafx.scene.control.ComboBox)(_n.getObject()));
_modified = _par._value_hasbeenmodified;
// The decoded value is parsed as a double and truncated, so "3.7" looks up option 3. A non-numeric
// value throws here.
_value2set_int = (int) (Double.parseDouble(_par._value_decoded));
_value2set_string = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int),anywheresoftware.b4a.keywords.Common.False);
_value2set_int_mod = (int) (0);
_value2set_string_mod = "";
_setindx = (int) (-1);
if (true) break;

case 57:
//if
this.state = 62;
if (_modified) { 
this.state = 59;
}else {
this.state = 61;
}if (true) break;

case 59:
this.state = 62;
_value2set_int_mod = (int) (Double.parseDouble(_par._value_new));
_value2set_string_mod = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int_mod),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 61:
this.state = 62;
if (true) break;

case 62:
this.state = 63;
// The list is rebuilt on every draw, so the previous selection is lost. That is why an index must
// be chosen again below.
_c.getItems().Clear();
if (true) break;

case 63:
//for
this.state = 72;
step56 = 1;
limit56 = (int) (_par._optionlist.getSize()-1);
_i = (int) (0) ;
this.state = 172;
if (true) break;

case 172:
this.state = 72;
if ((step56 > 0 && _i <= limit56) || (step56 < 0 && _i >= limit56)) this.state = 65;
if (true) break;

case 173:
this.state = 172;
_i = ((int)(0 + _i + step56)) ;
if (true) break;

case 65:
this.state = 66;
_oneoption = (net.bralalix.pixsyslab.parameter._option)(_par._optionlist.Get(_i));
if (true) break;

case 66:
//if
this.state = 71;
// Hidden options are left out, so combo indices no longer match _optionlist indices. Selection
// below therefore matches by option name.
if (_par._option_ishidden(_oneoption)==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 68;
}if (true) break;

case 68:
this.state = 71;
_c.getItems().Add(_oneoption.NAME);
if (true) break;

case 71:
this.state = 173;
if (true) break;

case 72:
//if
this.state = 83;
// Selection priority: the modified value's name, then the current value's name, then the default's
// name, and finally index 0. None of the loops break, so the last matching item wins.
if (_modified) { 
this.state = 74;
}if (true) break;

case 74:
this.state = 75;
if (true) break;

case 75:
//for
this.state = 82;
step61 = 1;
limit61 = (int) (_c.getItems().getSize()-1);
_i = (int) (0) ;
this.state = 174;
if (true) break;

case 174:
this.state = 82;
if ((step61 > 0 && _i <= limit61) || (step61 < 0 && _i >= limit61)) this.state = 77;
if (true) break;

case 175:
this.state = 174;
_i = ((int)(0 + _i + step61)) ;
if (true) break;

case 77:
this.state = 78;
if (true) break;

case 78:
//if
this.state = 81;
if ((_c.getItems().Get(_i)).equals(_value2set_string_mod)) { 
this.state = 80;
}if (true) break;

case 80:
this.state = 81;
_setindx = _i;
if (true) break;

case 81:
this.state = 175;
if (true) break;

case 82:
this.state = 83;
if (true) break;

case 83:
//if
this.state = 94;
if (_setindx==-1) { 
this.state = 85;
}if (true) break;

case 85:
this.state = 86;
if (true) break;

case 86:
//for
this.state = 93;
step68 = 1;
limit68 = (int) (_c.getItems().getSize()-1);
_i = (int) (0) ;
this.state = 176;
if (true) break;

case 176:
this.state = 93;
if ((step68 > 0 && _i <= limit68) || (step68 < 0 && _i >= limit68)) this.state = 88;
if (true) break;

case 177:
this.state = 176;
_i = ((int)(0 + _i + step68)) ;
if (true) break;

case 88:
this.state = 89;
if (true) break;

case 89:
//if
this.state = 92;
if ((_c.getItems().Get(_i)).equals(_value2set_string)) { 
this.state = 91;
}if (true) break;

case 91:
this.state = 92;
_setindx = _i;
if (true) break;

case 92:
this.state = 177;
if (true) break;

case 93:
this.state = 94;
if (true) break;

case 94:
//if
this.state = 105;
// The default is only tried when it is numeric, because it is parsed as a number just below.
if (_setindx==-1 && (_par._default).equals("") == false && _par._default!= null && anywheresoftware.b4a.keywords.Common.IsNumber(_par._default)) { 
this.state = 96;
}if (true) break;

case 96:
this.state = 97;
_value2set_int_def = (int) (Double.parseDouble(_par._default));
_value2set_string_def = _par._option_getnamefromvalue(BA.NumberToString(_value2set_int_def),anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 97:
//for
this.state = 104;
step77 = 1;
limit77 = (int) (_c.getItems().getSize()-1);
_i = (int) (0) ;
this.state = 178;
if (true) break;

case 178:
this.state = 104;
if ((step77 > 0 && _i <= limit77) || (step77 < 0 && _i >= limit77)) this.state = 99;
if (true) break;

case 179:
this.state = 178;
_i = ((int)(0 + _i + step77)) ;
if (true) break;

case 99:
this.state = 100;
if (true) break;

case 100:
//if
this.state = 103;
if ((_c.getItems().Get(_i)).equals(_value2set_string_def)) { 
this.state = 102;
}if (true) break;

case 102:
this.state = 103;
_setindx = _i;
if (true) break;

case 103:
this.state = 179;
if (true) break;

case 104:
this.state = 105;
if (true) break;

case 105:
//if
this.state = 110;
if (_setindx==-1) { 
this.state = 107;
}if (true) break;

case 107:
this.state = 110;
_setindx = (int) (0);
if (true) break;

case 110:
this.state = 167;
// Sleep(0) suspends the sub and resumes it on a later pass of the event loop. The caller regains
// control here, and the selection is applied afterwards.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 180;
return;
case 180:
this.state = 167;
_c.setSelectedIndex(_setindx);
// A second yield follows the selection before the walk moves on to the next view.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (0));
this.state = 181;
return;
case 181:
this.state = 167;
if (true) break;

case 112:
this.state = 113;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
if (true) break;

case 113:
//if
this.state = 118;
// The old-value label shows an option name only while a modification is pending. Otherwise it is
// blanked.
if (_par._value_hasbeenmodified) { 
this.state = 115;
}else {
this.state = 117;
}if (true) break;

case 115:
this.state = 118;
_l.setText(_par._option_getname(anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False));
if (true) break;

case 117:
this.state = 118;
_l.setText("");
if (true) break;

case 118:
this.state = 167;
if (true) break;

case 120:
this.state = 121;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
_pmin = _par._minimum;
_pdecs = _par._pdecimals;
if (true) break;

case 121:
//if
this.state = 126;
// Empty decimals default to "0" so that setdecimals always receives a count.
if (_pdecs.trim().equals("")) { 
this.state = 123;
}if (true) break;

case 123:
this.state = 126;
_pdecs = BA.NumberToString(0);
if (true) break;

case 126:
this.state = 127;
if (true) break;

case 127:
//if
this.state = 136;
// A minimum containing "_" but no "[" is taken as the name of another parameter.
if (_par._minimum.contains("_") && _par._minimum.contains("[")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 129;
}if (true) break;

case 129:
this.state = 130;
_minpar = parent._connecteddevice._findparameter(_pmin);
if (true) break;

case 130:
//if
this.state = 135;
if (_minpar.IsInitialized()) { 
this.state = 132;
}else {
this.state = 134;
}if (true) break;

case 132:
this.state = 135;
_minval = _minpar._getdisplayedvalue();
_l.setText(_minval);
// On success this skips the numeric formatting below. If no parameter is found, the raw minimum is
// formatted as a number instead.
this.state = 167;
if (true) break;

case 134:
this.state = 135;
if (true) break;

case 135:
this.state = 136;
if (true) break;

case 136:
this.state = 167;
_l.setText(parent._valueparsing._setdecimals(_par._minimum,_pdecs,_par._ptype,anywheresoftware.b4a.keywords.Common.False));
if (true) break;

case 138:
this.state = 139;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
_pmax = _par._maximum;
_pdecs = _par._pdecimals;
if (true) break;

case 139:
//if
this.state = 144;
if (_pdecs.trim().equals("")) { 
this.state = 141;
}if (true) break;

case 141:
this.state = 144;
_pdecs = BA.NumberToString(0);
if (true) break;

case 144:
this.state = 145;
if (true) break;

case 145:
//if
this.state = 154;
// Same rule as the minimum: "_" without "[" names another parameter.
if (_par._maximum.contains("_") && _par._maximum.contains("[")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 147;
}if (true) break;

case 147:
this.state = 148;
_maxpar = parent._connecteddevice._findparameter(_pmax);
if (true) break;

case 148:
//if
this.state = 153;
if (_maxpar.IsInitialized()) { 
this.state = 150;
}else {
this.state = 152;
}if (true) break;

case 150:
this.state = 153;
_maxval = _maxpar._getdisplayedvalue();
_l.setText(_maxval);
// This jumps past the numeric formatting of the maximum below.
this.state = 167;
if (true) break;

case 152:
this.state = 153;
if (true) break;

case 153:
this.state = 154;
if (true) break;

case 154:
this.state = 167;
_l.setText(parent._valueparsing._setdecimals(_par._maximum,_pdecs,_par._ptype,anywheresoftware.b4a.keywords.Common.False));
if (true) break;

case 156:
this.state = 157;
_l = new anywheresoftware.b4j.objects.LabelWrapper();
_l = (anywheresoftware.b4j.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.LabelWrapper(), (javafx.scene.control.Label)(_n.getObject()));
_pdecs = _par._pdecimals;
if (true) break;

case 157:
//if
this.state = 166;
// Empty means no decimals are defined and shows as "n/a". "0" is shown as it is, and a plain
// number is passed through formatdecimalzeros.
if ((_pdecs).equals("")) { 
this.state = 159;
}else if((_pdecs).equals("0")) { 
this.state = 161;
}else if(_pdecs.contains("_")==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 163;
}else {
this.state = 165;
}if (true) break;

case 159:
this.state = 166;
_pdecs = "n/a";
if (true) break;

case 161:
this.state = 166;
if (true) break;

case 163:
this.state = 166;
_pdecs = parent._valueparsing._formatdecimalzeros(_pdecs);
if (true) break;

case 165:
// the decimals refer to another parameter
this.state = 166;
_parsed = parent._valueparsing._arytparser(_par._pdecimals);
// The suffix marks decimals that follow another parameter's value rather than a fixed count.
_pdecs = parent._valueparsing._formatdecimalzeros(_parsed)+"  [Dynamic]";
if (true) break;

case 166:
this.state = 167;
_l.setText(_pdecs);
if (true) break;

case 167:
this.state = 168;
if (true) break;

case 168:
this.state = 171;
if (true) break;

case 169:
this.state = -1;
if (true) break;
}
}
}

}
}
