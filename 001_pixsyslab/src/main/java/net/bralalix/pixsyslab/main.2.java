/*
 * Drives the main window's parameter screens, where each parameter is drawn into a panel inside a
 * per-tab customlistview. _field_draw fills a panel's tagged views from a parameter, and
 * _field_updateinnerclv rebuilds the inner list of selectable options and reports its height.
 * _edtvalue_textchanged validates typed values and records them as pending changes on the
 * parameter. _eventtimer_tick keeps the COM port combo box in step with the serial ports present.
 * The read, read-all, expand and lock operations start resumable subs, and the static fields hold
 * the state that all these methods share.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import anywheresoftware.b4j.serial.Serial;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.text.Font;

public class main extends Application {
    /**
     * Single BA context for this class, passed to every resumable sub, layout load and panel
     * creation below.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

    //################
    //Class dependencies
    //################

    public static JFX _fx;
    /**
     * Serial object queried by the timer for the ports currently present.
     */
    public static Serial _sp;
    public static B4XViewWrapper.XUI _xui;
    /**
     * Toast helper used to tell the user why a string value was rejected.
     */
    public static bctoast _toaster;
    /**
     * Font applied to acronym labels, both in parameter panels and in option rows.
     */
    public static B4XViewWrapper.B4XFont _digitalfont;
    /**
     * Each tab's tag is expected to hold a customlistview whose item values are parameter objects;
     * _field_findhostpanel depends on this.
     */
    public static TabPaneWrapper _tabhost;
    public static ComboBoxWrapper _cmbports;
    /**
     * Copy of the last seen port list; only its size is compared by the timer to decide whether
     * the combo box needs rebuilding.
     */
    public static List _portlist;
    public static util _util;
    public static statoprog _statoprog;
    public static valueparsing _valueparsing;

    public static String _edtvalue_textchanged(String oldText, String newText) throws Exception {
        // While this flag is set, text changes are ignored entirely, with no validation, colouring
        // or change tracking.
        if (statoprog._ignoreuievents) {
            return "";
        }
        // The sender is the float text field that raised the event; its parent panel holds the
        // views read below.
        b4xfloattextfield field = (b4xfloattextfield) Common.Sender(ba);
        B4XViewWrapper container = field._mbase.getParent();
        // Relies on view 0 of the container carrying the parameter as its tag and on view 3 being
        // the label that marks a changed value.
        parameter param = (parameter) container.GetView(0).getTag();
        //Marker shown next to the field when the value differs from the displayed one
        LabelWrapper changedMarker = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (Label) container.GetView(3).getObject());
        String value = newText.trim();
        String displayedValue = param._getdisplayedvalue();
        int changed = 0;
        // Numeric parameters must contain only numbers; string parameters are checked against
        // their regex pattern only when one is set, and an empty pattern accepts any text.
        if (!param._isstringtype()) {
            if (!util._chkonlynumbers(value)) {
                // Rejected input only recolours the text; the parameter's pending value is left as
                // it was.
                field._gettextfield().setTextColor(-65536);
                return "";
            }
        } else if (!param._regexpattern.equals("")) {
            if (!Regex.IsMatch(param._regexpattern, value.trim())) {
                field._gettextfield().setTextColor(-65536);
                field._nonfocusedhintcolor = -65536;
                field._hintcolor = -65536;
                _denied(field._mbase.getParent());
                field._update();
                // Unlike the numeric path, a regex failure also recolours the hints, marks the
                // container through _denied, shows a toast and resyncs the UI before returning.
                _toaster._show("The string is not in an allowed format. Please check parameter description (tap on the parameter name in the title) for more details");
                _syncui();
                return "";
            }
        }
        // _checkvalueinrange reports success as the string "true"; any other result counts as out
        // of range.
        if (!_checkvalueinrange(param, value).equals("true")) {
            field._gettextfield().setTextColor(-65536);
            return "";
        }
        // Valid input resets the text colour, undoing an earlier rejection colour.
        field._gettextfield().setTextColor(-16777216);
        field._update();
        if (!param._isstringtype() && util._isnumeric(oldText)) {
            // Numbers are compared as floats, so "1.50" typed against a displayed "1.5" counts as
            // unchanged; this path is taken only when the old text was numeric, otherwise the
            // exact string comparison below is used.
            changed = (float) Double.parseDouble(value) != (float) Double.parseDouble(displayedValue) ? 1 : 0;
        } else if (value.compareTo(displayedValue) != 0) {
            changed = 1;
        }
        if (changed == 1) {
            // The hint shows a symbol followed by the currently displayed value, so the previous
            // value stays visible while the edit is pending.
            field._hinttext = BA.ObjectToString(Common.Chr(10226)) + "  " + param._getdisplayedvalue();
            changedMarker.setVisible(true);
            // A differing value is stored as the parameter's pending UI value; a value equal to
            // the displayed one clears any pending change through _resetchanges.
            param._setnewuivalue(value);
        } else {
            field._hinttext = "";
            changedMarker.setVisible(false);
            param._resetchanges();
        }
        _syncui();
        field._update();
        return "";
    }

    public static String _eventtimer_tick() throws Exception {
        // Runs on every timer tick and polls the serial library for the current port names.
        List ports = _sp.ListPorts();
        //Refresh the port list only when the number of available ports changed
        if (ports.getSize() != _portlist.getSize()) {
            _logger("Hardware variation detected, updating available COM ports...");
            // Initialize and Clear reset the cached list before the new ports are copied into it.
            _portlist.Initialize();
            _portlist.Clear();
            _portlist.AddAll(ports);
            int selectedIndex = _cmbports.getSelectedIndex();
            _cmbports.getItems().Clear();
            _cmbports.getItems().AddAll(ports);
            // Keeps the previous selection when that index still exists, e.g. index 2 survives a
            // change from 4 ports to 3, while with 2 ports it falls back to index 0.
            if (selectedIndex != -1 && ports.getSize() > selectedIndex) {
                _cmbports.setSelectedIndex(selectedIndex);
            } else {
                _cmbports.setSelectedIndex(0);
            }
        }
        return "";
    }

    public static Common.ResumableSubWrapper _field_chainreadall() throws Exception {
        // Starts the resumable sub at once; it runs until its first wait, and the returned wrapper
        // lets callers wait for it to complete.
        ResumableSub_Field_ChainReadAll sub = new ResumableSub_Field_ChainReadAll(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static String _field_draw(B4XViewWrapper panel, parameter param) throws Exception {
        // Walks every nested view of the panel and fills each one according to its tag string.
        BA.IterableList views = panel.GetAllViewsRecursive();
        int size = views.getSize();
        for (int index = 0; index < size; index++) {
            B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    views.Get(index));
            // switchObjectToInt maps the tags to 0 through 11 in the order listed; views with
            // other or no tags reach the default branch, and PVAL_NUMBERSINPUT (index 6) has no
            // case, so it is not filled here.
            switch (BA.switchObjectToInt(view.getTag(), "PARAMETERCONTAINER", "PNUMBER", "PACRONYM", "PNAME",
                    "PDESC", "TRIGGER_BUTTON", "PVAL_NUMBERSINPUT", "PVAL_OPTIONSELECT", "ENGUNIT", "PMIN", "PMAX",
                    "PDECS")) {
                case 0:
                    // The container's tag is replaced by the parameter object itself, so the
                    // parameter can later be read back from the view.
                    view.setTag(param);
                    break;
                case 1:
                    {
                        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject())).setText(param._pnumber);
                        break;
                    }
                case 2:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        label.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                                (Font) _digitalfont.getObject()));
                        label.setText(param._acronym);
                        label.setTextColor(JFX.Colors.From32Bit(-65536));
                        break;
                    }
                case 3:
                    {
                        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject())).setText(param._pname);
                        break;
                    }
                case 4:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // A blank or whitespace-only help text is replaced by a fixed placeholder
                        // message.
                        if (!param._help.trim().equals("")) {
                            label.setText(param._help);
                            break;
                        }
                        label.setText("No description available for this parameter");
                        break;
                    }
                case 5:
                    {
                        ((ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                                (Button) view.getObject())).setText(param._trigger_label);
                        break;
                    }
                case 7:
                    {
                        ComboBoxWrapper combo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),
                                (ComboBox) view.getObject());
                        // Option names are collected in list order and added to the combo box
                        // items in one call; existing items are not cleared first.
                        List optionNames = new List();
                        optionNames.Initialize();
                        int last = param._optionlist.getSize() - 1;
                        for (int optionIndex = 0; optionIndex <= last; optionIndex++) {
                            optionNames.Add(((parameter._option) param._optionlist.Get(optionIndex)).NAME);
                        }
                        combo.getItems().AddAll(optionNames);
                        break;
                    }
                case 8:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // Units containing "P_" are shown as "[Dynamic]" rather than the raw text.
                        if (param._eng_unit.contains("P_")) {
                            label.setText("[Dynamic]");
                            break;
                        }
                        label.setText(param._eng_unit);
                        break;
                    }
                case 9:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        String minimum = param._minimum;
                        // Empty minimum shows "n/a"; text without an underscore is shown as it
                        // stands; text with an underscore is treated as a dynamic expression.
                        if (minimum.equals("")) {
                            label.setText("n/a");
                            break;
                        }
                        if (!minimum.contains("_")) {
                            label.setText(minimum);
                            break;
                        }
                        //Dynamic values can only be resolved while connected
                        if (statoprog._connection_status != 0 && statoprog._connection_status != 1) {
                            label.setText(valueparsing._arytparser(param._minimum) + "  [Dynamic]");
                            break;
                        }
                        label.setText("Dynamic value. Connect to determine");
                        break;
                    }
                case 10:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        String maximum = param._maximum;
                        if (maximum.equals("")) {
                            label.setText("n/a");
                            break;
                        }
                        if (!maximum.contains("_")) {
                            label.setText(maximum);
                            break;
                        }
                        // Same rules as the minimum: dynamic maximum values are resolved only for
                        // connection statuses other than 0 and 1.
                        if (statoprog._connection_status != 0 && statoprog._connection_status != 1) {
                            label.setText(valueparsing._arytparser(param._maximum) + "  [Dynamic]");
                            break;
                        }
                        label.setText("Dynamic value. Connect to determine");
                        break;
                    }
                case 11:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        String decimals = param._pdecimals;
                        // Decimals: empty shows "n/a", "0" is shown as is, plain values are
                        // formatted by _formatdecimalzeros, and dynamic values are resolved only
                        // in status 2.
                        if (decimals.equals("")) {
                            decimals = "n/a";
                        } else if (!decimals.equals("0")) {
                            if (!decimals.contains("_")) {
                                decimals = valueparsing._formatdecimalzeros(decimals);
                            } else if (statoprog._connection_status == 0 || statoprog._connection_status == 1) {
                                decimals = "Dynamic value. Connect to determine";
                            } else if (statoprog._connection_status == 2) {
                                String parsed = valueparsing._arytparser(param._pdecimals);
                                decimals = valueparsing._formatdecimalzeros(parsed) + "  [Dynamic]";
                            }
                        }
                        label.setText(decimals);
                        break;
                    }
                default:
                    break;
            }
        }
        return "";
    }

    public static void _field_drawvalue(B4XViewWrapper panel, parameter param) throws Exception {
        // Starts the draw-value resumable sub without returning a wrapper, so callers cannot wait
        // for it to finish.
        new ResumableSub_Field_DrawValue(null, panel, param).resume(ba, null);
    }

    public static Common.ResumableSubWrapper _field_expandpanel(parameter param, int mode) throws Exception {
        // The mode argument is passed unchanged into the expand sub; the wrapper allows callers to
        // wait for the expansion.
        ResumableSub_Field_ExpandPanel sub = new ResumableSub_Field_ExpandPanel(null, param, mode);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    //Searches every tab's list for the panel holding the given parameter number
    public static B4XViewWrapper _field_findhostpanel(String pnumber) throws Exception {
        // Scans tabs and items in order and returns the first panel whose parameter number
        // matches, so a duplicate number later in the lists is never reached.
        int lastTab = _tabhost.getTabs().getSize() - 1;
        for (int tabIndex = 0; tabIndex <= lastTab; tabIndex++) {
            customlistview list = (customlistview) ((TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(),
                    (Tab) _tabhost.getTabs().Get(tabIndex))).getTag();
            int lastItem = list._getsize() - 1;
            for (int itemIndex = 0; itemIndex <= lastItem; itemIndex++) {
                if (((parameter) list._getvalue(itemIndex))._pnumber.equals(pnumber)) {
                    return list._getpanel(itemIndex);
                }
            }
        }
        // When no item matches, an uninitialized wrapper is returned rather than null.
        return new B4XViewWrapper();
    }

    public static void _field_lock(String pnumber, boolean locked) throws Exception {
        // Lock and unlock run as a resumable sub and are not awaited by the caller.
        new ResumableSub_Field_Lock(null, pnumber, locked).resume(ba, null);
    }

    public static Common.ResumableSubWrapper _field_read(parameter param) throws Exception {
        // Each read is its own resumable sub; the wrapper lets a caller wait for this single
        // parameter to finish.
        ResumableSub_Field_Read sub = new ResumableSub_Field_Read(null, param);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static void _parseincomingdata(byte[] data) throws Exception {}

    public static Common.ResumableSubWrapper _field_readall() throws Exception {
        // Same start-and-wrap pattern as _field_read, for the read-all sequence.
        ResumableSub_Field_ReadAll sub = new ResumableSub_Field_ReadAll(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static Common.ResumableSubWrapper _field_readdone() throws Exception {
        // Same start-and-wrap pattern, for the step that finishes reading.
        ResumableSub_Field_ReadDone sub = new ResumableSub_Field_ReadDone(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    //Rebuilds the option list of a parameter panel and returns its total height
    public static int _field_updateinnerclv(parameter param) throws Exception {
        // View 2 of the host panel is expected to carry the option customlistview as its tag; the
        // list is cleared so options are never added twice.
        customlistview list = (customlistview) _field_findhostpanel(param._pnumber).GetView(2).getTag();
        list._clear();
        int totalHeight = 0;
        // The current option name comes from the decoded value, and the pending name is looked up
        // only when the parameter has been modified, so an unmodified parameter keeps newName
        // empty.
        String currentName = param._option_getnamefromvalue2(param._value_decoded);
        String newName = "";
        if (param._value_hasbeenmodified) {
            newName = param._option_getnamefromvalue2(param._value_new);
        }
        int last = param._optionlist.getSize() - 1;
        for (int optionIndex = 0; optionIndex <= last; optionIndex++) {
            double nameHeight = 0.0;
            double descHeight = 0.0;
            parameter._option option = (parameter._option) param._optionlist.Get(optionIndex);
            B4XViewWrapper itemPanel = B4XViewWrapper.XUI.CreatePanel(ba, "");
            // The row is given the list's width and a 100 dip height before the layout loads, so
            // labels have a width when their text is measured below.
            itemPanel.SetLayoutAnimated(0, 0.0, 0.0, list._asview().getWidth(), Common.DipToCurrent(100));
            itemPanel.LoadLayout("ParInfoLayout", ba);
            boolean hidden = false;
            // Hidden status is evaluated only when HIDEOPT is non-blank; otherwise the option
            // counts as visible.
            if (!option.HIDEOPT.trim().equals("")) {
                hidden = param._option_ishidden(option);
            }
            BA.IterableList views = itemPanel.GetAllViewsRecursive();
            int size = views.getSize();
            for (int viewIndex = 0; viewIndex < size; viewIndex++) {
                B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                        views.Get(viewIndex));
                // Only labels are handled; other views in the row layout are left unchanged.
                if (view.getObjectOrNull() instanceof Label) {
                    LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                            (Label) view.getObject());
                    switch (BA.switchObjectToInt(view.getTag(), "PARINFONAME", "PARINFOACRONYM", "PARINFOLISTED",
                            "PARINFODESC")) {
                        case 0:
                            label.setText(option.NAME);
                            // The name label takes the height measured for its text at the label's
                            // current width and font, which decides how tall the row becomes.
                            nameHeight = _measuremultilinetextheight(label.getFont(), label.getWidth(), option.NAME);
                            view.setHeight(nameHeight);
                            if (hidden) {
                                label.setText(label.getText() + " [OPTION DISABLED]");
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 1:
                            label.setText(option.ACRONYM);
                            label.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                                    (Font) _digitalfont.getObject()));
                            if (hidden) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 2:
                            //Icon marking the pending, the current or an unselected option
                            if (param._value_hasbeenmodified && option.NAME.equals(newName)) {
                                label.setTextColor(JFX.Colors.From32Bit(-2293760));
                                label.setText(BA.ObjectToString(Common.Chr(61473)));
                            } else if (option.NAME.equals(currentName)) {
                                label.setTextColor(JFX.Colors.From32Bit(-2293760));
                                label.setText(BA.ObjectToString(Common.Chr(61842)));
                            } else {
                                label.setText(BA.ObjectToString(Common.Chr(61708)));
                                label.setTextColor(JFX.Colors.From32Bit(-16777216));
                            }
                            // A hidden option overrides whichever icon was chosen above with its
                            // own icon and the disabled colour.
                            if (hidden) {
                                label.setText(BA.ObjectToString(Common.Chr(61552)));
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 3:
                            if (hidden) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            // An empty description collapses the label to zero height; otherwise
                            // it gets a fixed 21-pixel, single-line height that is added to the
                            // row.
                            if (option.DESCRIPTION.equals("")) {
                                view.setHeight(0.0);
                                descHeight = 0.0;
                                break;
                            }
                            view.setHeight(21.0);
                            descHeight = 21.0;
                            label.setText(option.DESCRIPTION);
                            if (hidden) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Hidden options are shown but disabled, so they cannot be chosen.
            if (hidden) {
                itemPanel.setEnabled(false);
            } else {
                itemPanel.setEnabled(true);
            }
            // The tooltip appears only for a non-blank description and reads as "NAME :
            // DESCRIPTION".
            if (!option.DESCRIPTION.trim().equals("")) {
                _tooltiponnode((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                        (Node) itemPanel.getObject()), option.NAME + " : " + option.DESCRIPTION, true);
            }
            // Row height is name height plus description height plus one divider, e.g. 40 + 21 + 2
            // = 63.
            itemPanel.setHeight(nameHeight + descHeight + list._getdividersize());
            list._add(itemPanel, option);
            // The running total adds the row height and one more divider, so the 63-pixel row
            // above with a 2-pixel divider adds 65; the cast to int drops any fraction each time.
            totalHeight = (int) (totalHeight + itemPanel.getHeight() + list._getdividersize());
        }
        return totalHeight;
    }
}
