/*
 * Refreshes the views of a settings panel from one parameter's stored, modified and default
 * values. The nested resumable walks the panel's views recursively and dispatches on each view's
 * tag. Float text fields get the displayed value, with the modified value as text and the old one
 * as a hint. IP fields each get one dotted part. Labels and combo boxes tagged with known strings
 * get a changed marker, option names, limits or decimal counts. Locals live in fields, so the walk
 * can pause at Common.Sleep and resume at the saved state.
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

/**
 * Application subclass holding the shared BA context; the drawing logic sits in the nested
 * resumable below.
 */
public class main extends Application {
    /**
     * Static BA context built from the package and class names, so all code in this class shares
     * one instance.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static B4XViewWrapper.XUI _xui;
    public static valueparsing _valueparsing;

    // Resumable state machine that writes the parameter's values into the views of a panel
    public static class ResumableSub_Field_DrawValue extends BA.ResumableSub {
        /**
         * Stores the panel whose views are refreshed and the parameter whose values are written;
         * nothing is drawn until resume runs.
         */
        public ResumableSub_Field_DrawValue(net.bralalix.pixsyslab.main parent, B4XViewWrapper _p,
                parameter _par) {
            this.parent = parent;
            this._p = _p;
            this._par = _par;
        }
        net.bralalix.pixsyslab.main parent;
        B4XViewWrapper _p;
        parameter _par;
        /**
         * The fields below hold the routine's locals, so their values survive each return from
         * resume at a Sleep.
         */
        B4XViewWrapper _n = null;
        b4xfloattextfield _tempp = null;
        String _value_red = "";
        String _value_new = "";
        String _myfieldtag = "";
        /**
         * Dotted parts of an IP value, indexed 0 to 3 by the field's PVAL_IP1 to PVAL_IP4 tag.
         */
        String[] _splitvals = null;
        LabelWrapper _l = null;
        ComboBoxWrapper _c = null;
        boolean _modified = false;
        int _value2set_int = 0;
        String _value2set_string = "";
        int _value2set_int_mod = 0;
        String _value2set_string_mod = "";
        /**
         * A value of -1 means no combo item has matched yet; the default lookup and the final
         * fallback to 0 run only while it is still -1.
         */
        int _setindx = 0;
        int _i = 0;
        parameter._option _oneoption = null;
        int _value2set_int_def = 0;
        String _value2set_string_def = "";
        String _pmin = "";
        String _pdecs = "";
        String _pmax = "";
        String _parsed = "";
        /**
         * Iteration state for the recursive view walk: the list, the current position and its
         * size, checked again at each pass through state 138.
         */
        BA.IterableList group2;
        int index2;
        int groupLen2;
        /**
         * Step and bound for the four counted loops over options and combo items; the step is set
         * to 1 each time, so each loop runs from 0 to size-1 and does nothing for an empty list.
         */
        int step56;
        int limit56;
        int step61;
        int limit61;
        int step68;
        int limit68;
        int step77;
        int limit77;

        /**
         * Runs states until the state reaches -1 or a return is hit; a return with no pending
         * Sleep ends the routine, while the two Sleep calls save the next state so a later resume
         * continues there.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                case -1:
                    return;

                case 0:
                    this.state = 1;
                    break;
                case 1:
                    this.state = 6;
                    // Nothing is drawn for a parameter whose value has not been set; state 3
                    // returns without scheduling a resume.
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
                    // for each view in the panel
                    this.state = 137;
                    _n = new B4XViewWrapper();
                    // GetAllViewsRecursive includes nested views, so fields inside sub-panels are
                    // reached too.
                    group2 = _p.GetAllViewsRecursive();
                    index2 = 0;
                    groupLen2 = group2.getSize();
                    this.state = 138;
                    break;

                case 138:
                    this.state = 137;
                    // Loop test: while views remain, the next one is wrapped and handled from
                    // state 9; otherwise state 137 ends the routine.
                    if (index2 < groupLen2) {
                        this.state = 9;
                        _n = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                group2.Get(index2));
                    }
                    break;

                case 139:
                    this.state = 138;
                    // Reached from state 136 after each view's handling, whichever tag branch it
                    // took.
                    index2++;
                    break;

                case 9:
                    // displayed the modified value, if exists
                    this.state = 10;
                    break;

                case 10:
                    this.state = 41;
                    // Float text fields keep their component object in the tag; a view whose tag
                    // is a String is handled at state 41, and a view with any other tag is
                    // skipped.
                    if (_n.getTag() instanceof b4xfloattextfield) {
                        this.state = 12;
                    }
                    break;
                case 12:
                    this.state = 13;
                    break;
                case 13:
                    this.state = 40;
                    // The ui type is compared in lower case, so IP or IpString also select the
                    // per-part branch.
                    if (_par._uitype.toLowerCase().equals("ip") || _par._uitype.toLowerCase()
                            .equals("ipstring")) {
                        this.state = 23;
                    }
                    else {
                        this.state = 15;
                    }
                    break;
                case 15:
                    this.state = 16;
                    _tempp = (b4xfloattextfield) (_n.getTag());
                    // means not an IP it has hint
                    _value_red = _par._getdisplayedvalue();
                    break;
                case 16:
                    this.state = 21;
                    // When modified, the field shows the new value and keeps the stored one as a
                    // hint; otherwise it shows the stored value and clears the hint. Example:
                    // stored 5 and new 7 give text 7 with hint 5.
                    if (_par._value_hasbeenmodified) {
                        this.state = 18;
                    }
                    else {
                        this.state = 20;
                    }
                    break;
                case 18:
                    this.state = 21;
                    _value_new = _par._getmodifiedvalue();
                    _tempp._settext(_value_new);
                    _tempp._hinttext = _value_red;
                    break;
                case 20:
                    this.state = 21;
                    _tempp._settext(_value_red);
                    _tempp._hinttext = "";
                    break;
                case 21:
                    // The field is redrawn and the loop goes on to the remaining views.
                    this.state = 40;
                    _tempp._update();
                    break;
                case 23:
                    this.state = 24;
                    _tempp = (b4xfloattextfield) (_n.getTag());
                    // The float field's own inner tag names which IP part it shows.
                    _myfieldtag = BA.ObjectToString(_tempp._tag);
                    // means IP
                    _value_red = _par._getdisplayedvalue();
                    // Regex.Split takes a regular expression, so the dot is escaped; unescaped, it
                    // would match every character.
                    _splitvals = Regex.Split("\\.", _value_red);
                    break;
                case 24:
                    this.state = 29;
                    if (_splitvals.length < 4) {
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
                    // switchObjectToInt gives the position of the matching tag, 0 for PVAL_IP1 up
                    // to 3 for PVAL_IP4; an unmatched tag keeps state 39, set just before the
                    // switch, and leaves the field unchanged.
                    switch (BA.switchObjectToInt(_myfieldtag, "PVAL_IP1", "PVAL_IP2", "PVAL_IP3",
                            "PVAL_IP4")) {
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
                    // Each IP field receives only its own part; the index stays in range because
                    // values with fewer than four parts stopped at state 26.
                    _tempp._settext(_splitvals[(int) (0)]);
                    break;
                case 34:
                    this.state = 39;
                    _tempp._settext(_splitvals[(int) (1)]);
                    break;
                case 36:
                    this.state = 39;
                    _tempp._settext(_splitvals[(int) (2)]);
                    break;
                case 38:
                    this.state = 39;
                    _tempp._settext(_splitvals[(int) (3)]);
                    break;
                case 39:
                    this.state = 40;
                    break;
                case 40:
                    this.state = 41;
                    break;
                case 41:
                    this.state = 136;
                    // A float field's view tag is not a String, so a view never enters both
                    // branches.
                    if (_n.getTag() instanceof String) {
                        this.state = 43;
                    }
                    break;
                case 43:
                    // any of the fields that have a tag in them
                    this.state = 44;
                    break;
                case 44:
                    this.state = 135;
                    // Tags dispatch by position: PVAL_NUMBERSINPUT and b4xfloattextfield1 both go
                    // to state 48, which does nothing, and unknown tags skip to state 135.
                    switch (BA.switchObjectToInt(_n.getTag(),
                            "PCHANGED" //
                            , "PVAL_NUMBERSINPUT" //
                            , "b4xfloattextfield1" //
                            , "PVAL_OPTIONSELECT" //
                            , "COMBOOLDVALUE" //
                            , "PMIN" //
                            , "PMAX" //
                            , "PDECS" //
                    )) {
                    case 0:
                        this.state = 46;
                        break;
                    case 1:
                        this.state = 48;
                        break;
                    case 2:
                        this.state = 48;
                        break;
                    case 3:
                        this.state = 50;
                        break;
                    case 4:
                        this.state = 112;
                        break;
                    case 5:
                        this.state = 120;
                        break;
                    case 6:
                        this.state = 122;
                        break;
                    case 7:
                        this.state = 124;
                        break;
                    }
                    break;
                case 46:
                    this.state = 135;
                    _l = new LabelWrapper();
                    _l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(_l,
                            (Label) _n.getObject());
                    // The PCHANGED label is shown only while the parameter has a modified value.
                    _l.setVisible(_par._value_hasbeenmodified);
                    break;
                case 48:
                    this.state = 135;
                    break;
                case 50:
                    this.state = 51;
                    break;
                case 51:
                    this.state = 56;
                    // Only logs the parameter number when a minimum or maximum exists; the
                    // selection below runs either way.
                    if (!_par._maximum.equals("") || !_par._minimum.equals("")) {
                        this.state = 53;
                    }
                    break;
                case 53:
                    this.state = 56;
                    Common.LogImpl("14390970", "PAR " + _par._pnumber, -65281);
                    break;
                case 56:
                    this.state = 57;
                    _c = new ComboBoxWrapper();
                    _c = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(_c,
                            (ComboBox) _n.getObject());
                    _modified = _par._value_hasbeenmodified;
                    // The decoded value is parsed as a double and truncated, so 3.0 or 3.9 both
                    // look up option value 3; a non-numeric string makes parseDouble throw
                    // NumberFormatException.
                    _value2set_int = (int) (Double.parseDouble(_par._value_decoded));
                    _value2set_string = _par._option_getnamefromvalue2(BA
                            .NumberToString(_value2set_int));
                    _value2set_int_mod = 0;
                    _value2set_string_mod = "";
                    // The index starts at -1 for this combo, and the lookup stages below replace
                    // it.
                    _setindx = -1;
                    break;
                case 57:
                    this.state = 62;
                    if (_modified) {
                        this.state = 59;
                    }
                    else {
                        this.state = 61;
                    }
                    break;
                case 59:
                    this.state = 62;
                    // The new value is truncated to int like the decoded one and mapped to its
                    // option name for the first lookup.
                    _value2set_int_mod = (int) (Double.parseDouble(_par._value_new));
                    _value2set_string_mod = _par._option_getnamefromvalue2(BA
                            .NumberToString(_value2set_int_mod));
                    break;
                case 61:
                    this.state = 62;
                    break;
                case 62:
                    this.state = 63;
                    // Clearing first keeps items from an earlier draw from piling up, since every
                    // visible option is added again below.
                    _c.getItems().Clear();
                    break;
                case 63:
                    // for each option, add the visible ones
                    this.state = 72;
                    step56 = 1;
                    limit56 = _par._optionlist.getSize() - 1;
                    _i = 0;
                    this.state = 140;
                    break;

                case 140:
                    this.state = 72;
                    // The loop test works for either step sign; with step 1 it runs _i from 0 up
                    // to limit56.
                    if (step56 > 0 && _i <= limit56 || step56 < 0 && _i >= limit56) {
                        this.state = 65;
                    }
                    break;

                case 141:
                    this.state = 140;
                    _i = _i + step56;
                    break;

                case 65:
                    this.state = 66;
                    _oneoption = (parameter._option) (_par._optionlist.Get(_i));
                    break;
                case 66:
                    this.state = 71;
                    // Hidden options are left out, so combo indexes can differ from option-list
                    // indexes; this is why every lookup below matches by name, not position.
                    if (!_par._option_ishidden(_oneoption)) {
                        this.state = 68;
                    }
                    break;
                case 68:
                    this.state = 71;
                    _c.getItems().Add(_oneoption.NAME);
                    break;
                case 71:
                    this.state = 141;
                    break;
                case 72:
                    this.state = 83;
                    if (_modified) {
                        this.state = 74;
                    }
                    break;
                case 74:
                    this.state = 75;
                    break;
                case 75:
                    // look for the modified value first
                    this.state = 82;
                    step61 = 1;
                    // The loop has no break, so if several items share the name, the last match
                    // wins.
                    limit61 = _c.getItems().getSize() - 1;
                    _i = 0;
                    this.state = 142;
                    break;

                case 142:
                    this.state = 82;
                    if (step61 > 0 && _i <= limit61 || step61 < 0 && _i >= limit61) {
                        this.state = 77;
                    }
                    break;

                case 143:
                    this.state = 142;
                    _i = _i + step61;
                    break;

                case 77:
                    this.state = 78;
                    break;
                case 78:
                    this.state = 81;
                    if (_c.getItems().Get(_i).equals(_value2set_string_mod)) {
                        this.state = 80;
                    }
                    break;
                case 80:
                    this.state = 81;
                    _setindx = _i;
                    break;
                case 81:
                    this.state = 143;
                    break;
                case 82:
                    this.state = 83;
                    break;
                case 83:
                    this.state = 94;
                    // Falls back to the decoded value's name when the parameter is unmodified or
                    // its new value's name was not found.
                    if (_setindx == -1) {
                        this.state = 85;
                    }
                    break;
                case 85:
                    this.state = 86;
                    break;
                case 86:
                    this.state = 93;
                    step68 = 1;
                    limit68 = _c.getItems().getSize() - 1;
                    _i = 0;
                    this.state = 144;
                    break;

                case 144:
                    this.state = 93;
                    if (step68 > 0 && _i <= limit68 || step68 < 0 && _i >= limit68) {
                        this.state = 88;
                    }
                    break;

                case 145:
                    this.state = 144;
                    _i = _i + step68;
                    break;

                case 88:
                    this.state = 89;
                    break;
                case 89:
                    this.state = 92;
                    if (_c.getItems().Get(_i).equals(_value2set_string)) {
                        this.state = 91;
                    }
                    break;
                case 91:
                    this.state = 92;
                    _setindx = _i;
                    break;
                case 92:
                    this.state = 145;
                    break;
                case 93:
                    this.state = 94;
                    break;
                case 94:
                    this.state = 105;
                    // The default is tried only if nothing matched yet and it is a non-empty
                    // numeric string; it is truncated to int the same way as the decoded value.
                    if (_setindx == -1
                            && !_par._default.equals("")
                            && _par._default != null
                            && Common.IsNumber(_par._default)) {
                        this.state = 96;
                    }
                    break;
                case 96:
                    this.state = 97;
                    // means that it was not found then it will try to get the default (in
                    // hope)
                    _value2set_int_def = (int) (Double.parseDouble(_par._default));
                    _value2set_string_def = _par._option_getnamefromvalue2(BA
                            .NumberToString(_value2set_int_def));
                    break;
                case 97:
                    this.state = 104;
                    step77 = 1;
                    limit77 = _c.getItems().getSize() - 1;
                    _i = 0;
                    this.state = 146;
                    break;

                case 146:
                    this.state = 104;
                    if (step77 > 0 && _i <= limit77 || step77 < 0 && _i >= limit77) {
                        this.state = 99;
                    }
                    break;

                case 147:
                    this.state = 146;
                    _i = _i + step77;
                    break;

                case 99:
                    this.state = 100;
                    break;
                case 100:
                    this.state = 103;
                    if (_c.getItems().Get(_i).equals(_value2set_string_def)) {
                        this.state = 102;
                    }
                    break;
                case 102:
                    this.state = 103;
                    _setindx = _i;
                    break;
                case 103:
                    this.state = 147;
                    break;
                case 104:
                    this.state = 105;
                    break;
                case 105:
                    this.state = 110;
                    // If no stage matched, the first item is selected. Example: decoded 2 with no
                    // item named for 2 and no numeric default gives index 0.
                    if (_setindx == -1) {
                        this.state = 107;
                    }
                    break;
                case 107:
                    this.state = 110;
                    _setindx = 0;
                    break;
                case 110:
                    this.state = 135;
                    // Sleep(0) returns from resume and schedules a resume at state 148 through the
                    // event loop; the selection is set only after that pause, and a second pause
                    // follows before the walk goes on.
                    Common.Sleep(ba, this, 0);
                    this.state = 148;
                    return;
                case 148:
                    this.state = 135;
                    _c.setSelectedIndex(_setindx);
                    Common.Sleep(ba, this, 0);
                    this.state = 149;
                    return;
                case 149:
                    this.state = 135;
                    break;
                case 112:
                    this.state = 113;
                    _l = new LabelWrapper();
                    _l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(_l,
                            (Label) _n.getObject());
                    break;
                case 113:
                    this.state = 118;
                    // The COMBOOLDVALUE label shows the current option name only while the value
                    // is modified and is emptied otherwise.
                    if (_par._value_hasbeenmodified) {
                        this.state = 115;
                    }
                    else {
                        this.state = 117;
                    }
                    break;
                case 115:
                    this.state = 118;
                    _l.setText(_par._option_getname_current());
                    break;
                case 117:
                    this.state = 118;
                    _l.setText("");
                    break;
                case 118:
                    this.state = 135;
                    break;
                case 120:
                    this.state = 135;
                    _l = new LabelWrapper();
                    _l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(_l,
                            (Label) _n.getObject());
                    _pmin = _par._minimum;
                    _pdecs = _par._pdecimals;
                    // The minimum is formatted with the parameter's decimals and type before
                    // display; the PMAX branch below does the same with the maximum.
                    _pmin = valueparsing._setdecimals(_pmin, _pdecs, _par._ptype,
                            false);
                    _l.setText(_pmin);
                    break;
                case 122:
                    this.state = 135;
                    _l = new LabelWrapper();
                    _l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(_l,
                            (Label) _n.getObject());
                    _pmax = _par._maximum;
                    _pdecs = _par._pdecimals;
                    _pmax = valueparsing._setdecimals(_pmax, _pdecs, _par._ptype,
                            false);
                    _l.setText(_pmax);
                    break;
                case 124:
                    this.state = 125;
                    _l = new LabelWrapper();
                    _l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(_l,
                            (Label) _n.getObject());
                    _pdecs = _par._pdecimals;
                    break;
                case 125:
                    this.state = 134;
                    // Display rules for decimals: empty shows n/a, 0 is shown as is, a value
                    // containing an underscore is parsed and then formatted and marked [Dynamic],
                    // and anything else is formatted directly.
                    if (_pdecs.equals("")) {
                        this.state = 127;
                    }
                    else if (_pdecs.equals("0")) {
                        this.state = 129;
                    }
                    else if (_pdecs.contains("_")) {
                        this.state = 133;
                    }
                    else {
                        this.state = 131;
                    }
                    break;
                case 127:
                    this.state = 134;
                    _pdecs = "n/a";
                    break;
                case 129:
                    this.state = 134;
                    break;
                case 131:
                    this.state = 134;
                    _pdecs = valueparsing._formatdecimalzeros(_pdecs);
                    break;
                case 133:
                    this.state = 134;
                    // Parses the raw _pdecimals from the parameter, the same string just tested,
                    // before formatting.
                    _parsed = valueparsing._arytparser(_par._pdecimals);
                    _pdecs = valueparsing._formatdecimalzeros(_parsed)
                            + "  [Dynamic]";
                    break;
                case 134:
                    this.state = 135;
                    _l.setText(_pdecs);
                    break;
                case 135:
                    this.state = 136;
                    break;
                case 136:
                    this.state = 139;
                    break;
                case 137:
                    // Reached once the view list is exhausted; -1 makes the next loop pass return.
                    this.state = -1;
                    break;
                }
            }
        }
    }
}
