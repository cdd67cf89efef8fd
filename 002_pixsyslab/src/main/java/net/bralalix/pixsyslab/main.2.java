/*
 * Handles the events of a JavaFX window for reading and editing device parameters. It keeps its
 * shared UI state in static fields: the connection widgets, the connected device and the field
 * last clicked in the parameter list. Several handlers only create a ResumableSub_* object and
 * resume it at once on the shared BA context. The rest act in place. The value and IP editors
 * check the input, store it on the row's parameter with _setnewuivalue and then call _syncui.
 * _drawmodified redraws the pending-changes counter and the write button from the device's list of
 * modified parameters. Any handler that reads statoprog._ignoreuievents does nothing while that
 * flag is set.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {

    /**
     * The single FxBA context that every resume call in this class passes on; all handlers are
     * static and share it.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

    public static B4XViewWrapper.XUI _xui;
    public static bctoast _toaster;

    /**
     * When true, the port, baud-rate and slave-address handlers leave _lblconnecttype unchanged,
     * so the label only shows the manual connection settings.
     */
    public static boolean _menus_autoconnect;

    public static int _color_pixsysblue;

    public static ComboBoxWrapper _cmbbaudrate;
    public static ComboBoxWrapper _cmbports;
    public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress; // slave address for manual connect
    public static device _connecteddevice;
    /**
     * Read by _clvparinfo_itemclick, which casts its tag to parameter, so it must hold a field
     * tagged with a parameter before that handler runs.
     */
    public static B4XViewWrapper _lastclickedclvfield;

    public static customlistview _clvinnerspinner;

    public static LabelWrapper _lblconnecttype; // shows the connection settings
    public static ButtonWrapper _btnwritemodified;
    public static LabelWrapper _lblwritemodifiedcounter;

    public static util _util;
    public static statoprog _statoprog;

    /**
     * The resumable sub runs at once up to its first wait; control then returns here while the
     * rest continues later on the same BA context.
     */
    public static void _clvfield_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        new ResumableSub_ClvField_MouseClicked(null, eventData).resume(ba, null);
    }

    /**
     * The clicked value must be a parameter or the cast throws; only the flag is set, and nothing
     * is redrawn.
     */
    public static String _clvgroup_itemclick(int index, Object value) throws Exception {
        ((parameter) value)._testflag = true;
        return "";
    }

    public static void _clvinnerspinner_itemclick(int index, Object value) throws Exception {
        new ResumableSub_clvInnerSpinner_ItemClick(null, index, value).resume(ba, null);
    }

    /**
     * Each panel gets one of three looks. The current option is tested first, so clicking the
     * option already selected keeps the current-option colour and leaves its set button as it was.
     * For example, with current option 2, click index 4 and 6 panels: panel 2 keeps the current
     * colour, panel 4 is highlighted with its set button shown, and panels 0, 1, 3 and 5 are reset
     * with their buttons hidden.
     */
    public static String _clvparinfo_itemclick(int index, Object value) throws Exception {
        // Highlight the current option, mark the clicked one and show its "set" button
        int currentOption = ((parameter) _lastclickedclvfield.getTag())._option_getindex("", false);
        int last = _clvinnerspinner._getsize() - 1;
        for (int i = 0; i <= last; i++) {
            B4XViewWrapper panel = _clvinnerspinner._getpanel(i);
            if (i == currentOption) {
                panel.setColor(-2038033);
            } else if (i == index) {
                panel.setColor(-202908);
                ButtonWrapper btnSet = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                        (Button) _gettaggedcontrol(panel, "PARINFOSET").getObject());
                if (btnSet != null) {
                    btnSet.setVisible(true);
                }
            } else {
                panel.setColor(-1);
                ButtonWrapper btnSet = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                        (Button) _gettaggedcontrol(panel, "PARINFOSET").getObject());
                if (btnSet != null) {
                    btnSet.setVisible(false);
                }
            }
        }
        // Refreshes the list once after all panels are recoloured, not once per panel.
        _clvinnerspinner._refresh();
        return "";
    }

    /**
     * Builds the same text as the port and slave-address handlers, for example "9600 bd on COM3
     * slave:1".
     */
    public static String _cmbbaudrate_selectedindexchanged(int index, Object value) throws Exception {
        if (!_menus_autoconnect) {
            _lblconnecttype.setText(BA.ObjectToString(_cmbbaudrate.getValue()) + " bd on "
                    + BA.ObjectToString(_cmbports.getValue()) + " slave:" + _edtslaveaddress.getText().trim());
        }
        return "";
    }

    public static String _cmbports_selectedindexchanged(int index, Object value) throws Exception {
        if (!_menus_autoconnect) {
            _lblconnecttype.setText(BA.ObjectToString(_cmbbaudrate.getValue()) + " bd on "
                    + BA.ObjectToString(_cmbports.getValue()) + " slave:" + _edtslaveaddress.getText().trim());
        }
        return "";
    }

    public static void _cmbvalue_selectedindexchanged(int index, Object value) throws Exception {
        new ResumableSub_cmbValue_SelectedIndexChanged(null, index, value).resume(ba, null);
    }

    // Recursively collects all tagged menu items (tag -> item) from the given list
    public static String _collectmenuitems(Map map, List list) throws Exception {
        BA.IterableList items = list;
        int size = items.getSize();
        for (int i = 0; i < size; i++) {
            MenuItemWrapper.ConcreteMenuItemWrapper item = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
                    (MenuItem) items.Get(i));
            if (item.getTag() != null && !item.getTag().equals("")) {
                map.Put(item.getTag(), item.getObject());
            }
            if (item.getObjectOrNull() instanceof Menu) {
                _collectmenuitems(map,
                        ((MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(),
                        (Menu) item.getObject())).getMenuItems());
            }
        }
        return "";
    }

    /**
     * The sub is started before the wrapper is returned, so a caller can Wait For its completion.
     */
    public static Common.ResumableSubWrapper _connect_auto() throws Exception {
        ResumableSub_Connect_Auto sub = new ResumableSub_Connect_Auto(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static void _connect_manual() throws Exception {
        new ResumableSub_Connect_Manual(null).resume(ba, null);
    }

    public static void _denied(B4XViewWrapper view) throws Exception {
        new ResumableSub_Denied(null, view).resume(ba, null);
    }

    /**
     * Starts loading at once and returns a wrapper the caller can wait on for the result.
     */
    public static Common.ResumableSubWrapper _device_load(String path) throws Exception {
        ResumableSub_Device_Load sub = new ResumableSub_Device_Load(null, path);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }

    public static void _drag_receivedfilepath(String path) throws Exception {
        new ResumableSub_Drag_ReceivedFilePath(null, path).resume(ba, null);
    }

    // Updates the pending-changes counter, tooltips and write button state
    public static String _drawmodified() throws Exception {
        // Both the device and its parameter list must be initialized; otherwise nothing is
        // redrawn.
        if (_connecteddevice.IsInitialized() && _connecteddevice._parametri.IsInitialized()) {
            List modified = _connecteddevice._previewmodified();
            // With three modified parameters the label reads "3 pending", and both tooltips list
            // one parameter per line under the heading.
            if (modified.getSize() != 0) {
                _lblwritemodifiedcounter.setText(BA.NumberToString(modified.getSize()) + " pending");
                String tooltip = "Modified parameters: \n";
                int last = modified.getSize() - 1;
                for (int i = 0; i <= last; i++) {
                    tooltip = tooltip + BA.ObjectToString(modified.Get(i)) + "\n";
                }
                _lblwritemodifiedcounter.setTooltipText(tooltip);
                _btnwritemodified.setTooltipText(tooltip);
                // The write button is enabled only when statoprog._connectionstatus equals 2; with
                // any other status it stays greyed and disabled even though changes are pending.
                if (statoprog._connectionstatus != 2) {
                    B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                            _btnwritemodified.getObject());
                    button.setColor(-3355444);
                    _btnwritemodified.setEnabled(false);
                    B4XViewWrapper counter = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                            _lblwritemodifiedcounter.getObject());
                    counter.setTextColor(-3355444);
                } else {
                    ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                            _btnwritemodified.getObject())).setColor(_color_pixsysblue);
                    _btnwritemodified.setEnabled(true);
                    B4XViewWrapper counter = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                            _lblwritemodifiedcounter.getObject());
                    counter.setTextColor(B4XViewWrapper.XUI.Color_RGB(210, 0, 0));
                }
            } else {
                // With no pending changes the button is disabled, but the counter's text colour is
                // not reset here; only the text is cleared.
                _lblwritemodifiedcounter.setText("");
                _lblwritemodifiedcounter.setTooltipText("No modified parameters");
                _btnwritemodified.setTooltipText("No modified parameters");
                B4XViewWrapper button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                        _btnwritemodified.getObject());
                button.setColor(-3355444);
                _btnwritemodified.setEnabled(false);
            }
            return "";
        }
        return "";
    }

    // Validates the four IP octet fields and applies the address to the parameter
    public static String _edtip_enterpressed() throws Exception {
        // The sender is one of four octet fields inside a panel. That panel's parent is the row,
        // and the tag of the row's first view is the parameter being edited.
        b4xfloattextfield sender = (b4xfloattextfield) Common.Sender(ba);
        B4XViewWrapper octetsPanel = sender._mbase.getParent();
        B4XViewWrapper rowPanel = octetsPanel.getParent();
        parameter tag = (parameter) rowPanel.GetView(0).getTag();
        b4xfloattextfield field1 = (b4xfloattextfield) octetsPanel.GetView(0).getTag();
        b4xfloattextfield field2 = (b4xfloattextfield) octetsPanel.GetView(1).getTag();
        b4xfloattextfield field3 = (b4xfloattextfield) octetsPanel.GetView(2).getTag();
        b4xfloattextfield field4 = (b4xfloattextfield) octetsPanel.GetView(3).getTag();
        String octet1 = field1._gettext().trim();
        String octet2 = field2._gettext().trim();
        String octet3 = field3._gettext().trim();
        String octet4 = field4._gettext().trim();
        // A blank octet becomes 0 and is written back into its field. A non-numeric or
        // out-of-range octet stops the check at that field: only it is coloured, and the octets
        // after it are not checked. Values are compared as doubles, so a fractional entry such as
        // 12.5 passes and is stored as typed.
        if (octet1.equals("")) {
            octet1 = BA.NumberToString(0);
            field1._settext(BA.NumberToString(0));
            field1._update();
        } else if (!Common.IsNumber(octet1) || Double.parseDouble(octet1) < 0.0 || Double.parseDouble(octet1) > 255.0) {
            field1._gettextfield().setTextColor(-65536);
            _denied(rowPanel);
            return "";
        }
        if (octet2.equals("")) {
            octet2 = BA.NumberToString(0);
            field2._settext(BA.NumberToString(0));
            field2._update();
        } else if (!Common.IsNumber(octet2) || Double.parseDouble(octet2) < 0.0 || Double.parseDouble(octet2) > 255.0) {
            field2._gettextfield().setTextColor(-65536);
            _denied(rowPanel);
            return "";
        }
        if (octet3.equals("")) {
            octet3 = BA.NumberToString(0);
            field3._settext(BA.NumberToString(0));
            field3._update();
        } else if (!Common.IsNumber(octet3) || Double.parseDouble(octet3) < 0.0 || Double.parseDouble(octet3) > 255.0) {
            field3._gettextfield().setTextColor(-65536);
            _denied(rowPanel);
            return "";
        }
        if (octet4.equals("")) {
            octet4 = BA.NumberToString(0);
            field4._settext(BA.NumberToString(0));
            field4._update();
        } else if (!Common.IsNumber(octet4) || Double.parseDouble(octet4) < 0.0 || Double.parseDouble(octet4) > 255.0) {
            field4._gettextfield().setTextColor(-65536);
            _denied(rowPanel);
            return "";
        }
        // Reached only when all four octets pass, so earlier error colours are cleared together.
        field1._gettextfield().setTextColor(-16777216);
        field2._gettextfield().setTextColor(-16777216);
        field3._gettextfield().setTextColor(-16777216);
        field4._gettextfield().setTextColor(-16777216);
        // The octets are joined with colons, so the entries 10, 0, 0 and 5 are stored as
        // "10:0:0:5".
        tag._setnewuivalue(octet1 + ":" + octet2 + ":" + octet3 + ":" + octet4);
        Common.LogImpl("04718657", "SET  " + tag._pnumber + " = " + octet1 + ":" + octet2 + ":" + octet3 + ":" + octet4, 0);
        _syncui();
        return "";
    }

    /**
     * Accepts a trimmed number from 0 to 255 inclusive and then refreshes the connection label on
     * each keystroke. Any other text flashes the field, shows a toast and leaves the label
     * unchanged.
     */
    public static String _edtslaveaddress_textchanged(String oldText, String newText) throws Exception {
        B4XViewWrapper field = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                _edtslaveaddress.getObject());
        if (Common.IsNumber(newText.trim()) && !(Double.parseDouble(newText.trim()) < 0.0)
                && !(Double.parseDouble(newText.trim()) > 255.0)) {
            field.setColor(-1);
            if (!_menus_autoconnect) {
                _lblconnecttype.setText(BA.ObjectToString(_cmbbaudrate.getValue()) + " bd on "
                        + BA.ObjectToString(_cmbports.getValue()) + " slave:" + _edtslaveaddress.getText().trim());
            }
            return "";
        }
        int errorColor = B4XViewWrapper.XUI.Color_ARGB(255, 249, 185, 185);
        field.SetColorAnimated(100, errorColor, -1);
        _toaster._show("Not a valid modbus slave address");
        return "";
    }

    public static String _edtvalue_enterpressed() throws Exception {
        // Skips changes made while the UI is being filled in code, so they are not taken as user
        // edits.
        if (statoprog._ignoreuievents) {
            return "";
        }
        b4xfloattextfield sender = (b4xfloattextfield) Common.Sender(ba);
        parameter tag = (parameter) sender._mbase.getParent().GetView(0).getTag();
        String text = sender._gettext().trim();
        // Only non-string parameters get the digits check; string parameters go straight to the
        // range check.
        if (!tag._isstringtype()) {
            if (!util._chkonlynumbers(text)) {
                B4XViewWrapper textField = sender._gettextfield();
                textField.setTextColor(-65536);
                sender._nonfocusedhintcolor = -65536;
                sender._hintcolor = -65536;
                _denied(sender._mbase.getParent());
                sender._update();
                return "";
            }
        }
        // _checkvalueinrange returns the text "true" when the value is accepted; any other text is
        // shown as the hint in place of the value.
        String rangeResult = _checkvalueinrange(tag, text);
        if (!rangeResult.equals("true")) {
            sender._hinttext = rangeResult;
            sender._nonfocusedhintcolor = -65536;
            sender._hintcolor = -65536;
            _denied(sender._mbase.getParent());
            sender._update();
            return "";
        }
        // Hint shows the previous value
        sender._hinttext = BA.ObjectToString(Common.Chr(10226)) + "  " + tag._getdisplayedvalue();
        sender._hintcolor = B4XViewWrapper.XUI.Color_ARGB(255, 29, 113, 184);
        sender._nonfocusedhintcolor = B4XViewWrapper.XUI.Color_ARGB(255, 29, 113, 184);
        sender._update();
        tag._setnewuivalue(text);
        Common.LogImpl("04653101", "SET  " + tag._pnumber + " = " + sender._gettext(), 0);
        // The locks are recomputed only when other parameters reference this one.
        if (tag._referencedby.IsInitialized() && tag._referencedby.getSize() > 0) {
            _parlist_updatelocks();
        }
        _syncui();
        return "";
    }

    public static String _edtvalue_textchanged(String oldText, String newText) throws Exception {
        if (statoprog._ignoreuievents) {
            return "";
        }
        b4xfloattextfield sender = (b4xfloattextfield) Common.Sender(ba);
        B4XViewWrapper rowPanel = sender._mbase.getParent();
        parameter tag = (parameter) rowPanel.GetView(0).getTag();
        // The row's fourth view is the label that marks the row as modified.
        LabelWrapper lblModified = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (Label) rowPanel.GetView(3).getObject());
        String text = newText.trim();
        String displayed = tag._getdisplayedvalue();
        int changed = 0;
        if (!tag._isstringtype()) {
            if (!util._chkonlynumbers(text)) {
                B4XViewWrapper textField = sender._gettextfield();
                textField.setTextColor(-65536);
                return "";
            }
        }
        // On invalid input only the text colour changes. The hint, the modified label and any
        // previously stored pending value are left as they were.
        if (!_checkvalueinrange(tag, text).equals("true")) {
            B4XViewWrapper textField = sender._gettextfield();
            textField.setTextColor(-65536);
            return "";
        }
        B4XViewWrapper textField = sender._gettextfield();
        textField.setTextColor(-16777216);
        sender._update();
        // Compare numerically for numeric parameters, as text otherwise
        if (!tag._isstringtype() && Common.IsNumber(text) && Common.IsNumber(displayed)) {
            // Compared as float, so "1.0" against a displayed "1" counts as unchanged. Whether to
            // compare numerically depends on both the new text and the displayed value being numeric.
            changed = (float) Double.parseDouble(text) != (float) Double.parseDouble(displayed) ? 1 : 0;
        } else if (text.compareTo(displayed) != 0) {
            changed = 1;
        }
        // Typing back the original value takes the else branch, which resets the parameter's
        // changes and hides the modified label, so the edit no longer counts as pending.
        if (changed == 1) {
            sender._hinttext = BA.ObjectToString(Common.Chr(10226)) + "  " + tag._getdisplayedvalue();
            lblModified.setVisible(true);
            tag._setnewuivalue(text);
        } else {
            sender._hinttext = "";
            lblModified.setVisible(false);
            tag._resetchanges();
        }
        // Syncs the UI after the parameter is updated, then redraws the field with the new hint.
        _syncui();
        sender._update();
        return "";
    }

    /**
     * Starts the chained read at once and returns a wrapper a caller can wait on until it
     * completes.
     */
    public static Common.ResumableSubWrapper _field_chainreadall() throws Exception {
        ResumableSub_Field_ChainReadAll sub = new ResumableSub_Field_ChainReadAll(null);
        sub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), sub);
    }
}
