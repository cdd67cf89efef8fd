/*
 * Fills and looks up the parameter panels of the main JavaFX window, using static fields for the
 * tab host, device descriptor list, shared font and logo image view. _field_draw and
 * _field_updateinnerclv fill a panel's tagged views from a parameter object. _field_updateinnerclv
 * finds that panel through _field_findhostpanel, which walks the customlistview kept in each tab's
 * tag. The read and write methods start a resumable sub at once and return its wrapper so the
 * caller can wait for it; _field_drawvalue, _field_expandpanel and _field_lock start one and
 * return nothing. _findloadimage picks the logo shown in _imglogodevice.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.text.Font;

public class main extends Application {
    /**
     * One shared BA context for the whole process; every resumable sub below is resumed against
     * it.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static String _iconfilepath;
    public static B4XViewWrapper.B4XFont _digitalfont;
    public static TabPaneWrapper _tabhost;
    /**
     * _findloadimage casts every element to _mbdescriptor, so any other element type here would
     * throw a ClassCastException there.
     */
    public static List _mbdescriptors;
    public static ImageViewWrapper _imglogodevice;
    public static valueparsing _valueparsing;
    public static statoprog _statoprog;

    /**
     * A plain record for one device descriptor; of its fields, only name and image are read in the
     * code here.
     */
    public static class _mbdescriptor {
        public boolean IsInitialized;
        public String name;
        public int id;
        public int subid;
        public int subid_offset;
        public int id_offset;
        public String image;

        /**
         * Sets strings to empty and numbers to zero, and marks the record as initialized.
         */
        public void Initialize() {
            IsInitialized = true;
            name = "";
            id = 0;
            subid = 0;
            subid_offset = 0;
            id_offset = 0;
            image = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    // Fills the views of a parameter panel, matched by their tags, with the parameter's data.
    public static String _field_draw(B4XViewWrapper container, parameter par) throws Exception {
        // GetAllViewsRecursive returns every descendant view, not only direct children, so tagged
        // labels nested inside inner panels are reached too.
        BA.IterableList views = container.GetAllViewsRecursive();
        int count = views.getSize();
        for (int index = 0; index < count; index++) {
            B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    views.Get(index));
            // The index of the matching tag picks the case, and an unmatched tag falls to default.
            // PVAL_NUMBERSINPUT (index 5) has no case, so number input views are left as they are
            // here.
            switch (BA.switchObjectToInt(view.getTag(), "PARAMETERCONTAINER", "PNUMBER", "PACRONYM", "PNAME",
                    "PDESC", "PVAL_NUMBERSINPUT", "PVAL_OPTIONSELECT", "ENGUNIT", "PMIN", "PMAX", "PDECS")) {
                case 0:
                    // From here on the container's tag holds the parameter object instead of the
                    // PARAMETERCONTAINER string, so later code can read the parameter back from
                    // the panel.
                    view.setTag(par);
                    break;
                case 1:
                    {
                        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject())).setText(par._pnumber);
                        break;
                    }
                case 2:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // The acronym label uses the shared _digitalfont, which must be set before
                        // any panel is drawn.
                        label.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                                (Font) _digitalfont.getObject()));
                        label.setText(par._acronym);
                        label.setTextColor(JFX.Colors.From32Bit(-65536));
                        break;
                    }
                case 3:
                    {
                        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject())).setText(par._pname);
                        break;
                    }
                case 4:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // Help text made only of whitespace counts as empty and gets the fallback
                        // message; the trim is used only for the test, and the untrimmed text is
                        // what is shown.
                        if (!par._help.trim().equals("")) {
                            label.setText(par._help);
                            break;
                        }
                        label.setText("No description available for this parameter");
                        break;
                    }
                case 6:
                    {
                        ComboBoxWrapper combo = (ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new ComboBoxWrapper(),
                                (ComboBox) view.getObject());
                        List optionNames = new List();
                        optionNames.Initialize();
                        // last is size minus one, so an empty option list gives -1, the loop adds
                        // nothing, and AddAll receives an empty list.
                        int last = par._optionlist.getSize() - 1;
                        for (int optionIndex = 0; optionIndex <= last; optionIndex++) {
                            // Each element of _optionlist is cast to parameter._option, and only
                            // its NAME goes into the combo box.
                            optionNames.Add(((parameter._option) par._optionlist.Get(optionIndex)).NAME);
                        }
                        combo.getItems().AddAll(optionNames);
                        break;
                    }
                case 7:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // A unit containing P_ is never shown as written; the label reads
                        // [Dynamic] instead.
                        if (par._eng_unit.contains("P_")) {
                            label.setText("[Dynamic]");
                            break;
                        }
                        label.setText(par._eng_unit);
                        break;
                    }
                case 8:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        String minimum = par._minimum;
                        // An empty minimum shows n/a. A value with no underscore, such as "10", is
                        // shown literally. Only a value containing an underscore reaches the
                        // connection check below.
                        if (minimum.equals("")) {
                            label.setText("n/a");
                            break;
                        }
                        if (!minimum.contains("_")) {
                            label.setText(minimum);
                            break;
                        }
                        // Values containing "_" are expressions that can only be evaluated once connected
                        if (statoprog._connectionstatus != 0) {
                            // Status 0 and status 1 both fall through to the connect hint. Any
                            // other status evaluates the expression with _arytparser and appends
                            // [Dynamic].
                            if (statoprog._connectionstatus != 1) {
                                label.setText(valueparsing._arytparser(par._minimum) + "  [Dynamic]");
                                break;
                            }
                        }
                        label.setText("Dynamic value. Connect to determine");
                        break;
                    }
                case 9:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // Follows the same rules as the minimum label: n/a when empty, literal
                        // text when there is no underscore, and an evaluated expression only when
                        // _connectionstatus is neither 0 nor 1.
                        String maximum = par._maximum;
                        if (maximum.equals("")) {
                            label.setText("n/a");
                            break;
                        }
                        if (!maximum.contains("_")) {
                            label.setText(maximum);
                            break;
                        }
                        if (statoprog._connectionstatus != 0) {
                            if (statoprog._connectionstatus != 1) {
                                label.setText(valueparsing._arytparser(par._maximum) + "  [Dynamic]");
                                break;
                            }
                        }
                        label.setText("Dynamic value. Connect to determine");
                        break;
                    }
                case 10:
                    {
                        LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (Label) view.getObject());
                        // Unlike min and max, "0" is shown as is without formatting, a literal
                        // value goes through _formatdecimalzeros, and an expression is evaluated
                        // only when _connectionstatus is exactly 2.
                        String decimals = par._pdecimals;
                        if (decimals.equals("")) {
                            decimals = "n/a";
                        } else if (!decimals.equals("0")) {
                            if (!decimals.contains("_")) {
                                decimals = valueparsing._formatdecimalzeros(decimals);
                            } else {
                                if (statoprog._connectionstatus != 0) {
                                    if (statoprog._connectionstatus != 1) {
                                        // For a status other than 0, 1 or 2 no branch assigns
                                        // decimals, so the label shows the raw expression string.
                                        if (statoprog._connectionstatus == 2) {
                                            String evaluated = valueparsing._arytparser(par._pdecimals);
                                            decimals = valueparsing._formatdecimalzeros(evaluated) + "  [Dynamic]";
                                        }
                                    } else {
                                        decimals = "Dynamic value. Connect to determine";
                                    }
                                } else {
                                    decimals = "Dynamic value. Connect to determine";
                                }
                            }
                        }
                        label.setText(decimals);
                        break;
                    }
                default:
                    break;
            }
        }
        // The return value is always an empty string and carries no result.
        return "";
    }

    public static void _field_drawvalue(B4XViewWrapper container, parameter par) throws Exception {
        // resume runs the sub at once until its first pause; no wrapper is returned, so the caller
        // cannot wait for it to finish.
        new ResumableSub_Field_DrawValue(null, container, par).resume(ba, null);
    }

    public static void _field_expandpanel(parameter par, int height) throws Exception {
        new ResumableSub_Field_ExpandPanel(null, par, height).resume(ba, null);
    }

    // Searches every tab's list for the panel that holds the parameter with the given number.
    public static B4XViewWrapper _field_findhostpanel(String pnumber) throws Exception {
        // Tabs and items are scanned in order and the first matching parameter number wins. Each
        // tab's tag must hold a customlistview whose values are parameter objects, or the casts
        // throw.
        int lastTab = _tabhost.getTabs().getSize() - 1;
        for (int tabIndex = 0; tabIndex <= lastTab; tabIndex++) {
            customlistview tabList = (customlistview) ((TabPaneWrapper.TabWrapper) AbsObjectWrapper.ConvertToWrapper(new TabPaneWrapper.TabWrapper(),
                    (Tab) _tabhost.getTabs().Get(tabIndex))).getTag();
            int lastItem = tabList._getsize() - 1;
            for (int itemIndex = 0; itemIndex <= lastItem; itemIndex++) {
                if (((parameter) tabList._getvalue(itemIndex))._pnumber.equals(pnumber)) {
                    return tabList._getpanel(itemIndex);
                }
            }
        }
        // With no match an empty wrapper with no underlying view is returned, not null. Callers
        // that use it as a real view, such as _field_updateinnerclv, need the number to exist.
        return new B4XViewWrapper();
    }

    public static void _field_lock(String pnumber, boolean locked) throws Exception {
        new ResumableSub_Field_Lock(null, pnumber, locked).resume(ba, null);
    }

    public static Common.ResumableSubWrapper _field_prewritecheckall() throws Exception {
        // The returned wrapper lets callers wait for completion; by the time it is returned, the
        // sub has already run up to its first pause.
        ResumableSub_Field_PreWriteCheckAll checkAll = new ResumableSub_Field_PreWriteCheckAll(null);
        checkAll.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), checkAll);
    }

    public static Common.ResumableSubWrapper _field_read(parameter par) throws Exception {
        ResumableSub_Field_Read read = new ResumableSub_Field_Read(null, par);
        read.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), read);
    }

    public static Common.ResumableSubWrapper _field_readall() throws Exception {
        ResumableSub_Field_ReadAll readAll = new ResumableSub_Field_ReadAll(null);
        readAll.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), readAll);
    }

    // Rebuilds the option list inside the parameter's panel and returns its total height.
    public static int _field_updateinnerclv(parameter par) throws Exception {
        // The inner list is the customlistview stored in the tag of the host panel's child at
        // index 2, so the panel layout must keep that child order.
        customlistview innerList = (customlistview) _field_findhostpanel(par._pnumber).GetView(2).getTag();
        innerList._clear();
        int totalHeight = 0;
        // currentName is the option that matches the decoded device value. newName is looked up
        // only while an edit is pending and otherwise stays empty, so it can't match a real option
        // below.
        String currentName = par._option_getnamefromvalue(par._value_decoded);
        String newName = "";
        if (par._value_hasbeenmodified) {
            newName = par._option_getnamefromvalue(par._value_new);
        }
        int lastOption = par._optionlist.getSize() - 1;
        for (int optionIndex = 0; optionIndex <= lastOption; optionIndex++) {
            double nameHeight = 0.0;
            double descHeight = 0.0;
            parameter._option option = (parameter._option) par._optionlist.Get(optionIndex);
            B4XViewWrapper optionPanel = B4XViewWrapper.XUI.CreatePanel(ba, "");
            // Each row starts at 100 dip so the layout has room to load; its final height is set
            // after the labels are measured.
            optionPanel.SetLayoutAnimated(0, 0.0, 0.0, innerList._asview().getWidth(), Common.DipToCurrent(100));
            optionPanel.LoadLayout("ParInfoLayout", ba);
            String hidden = "false";
            // HIDEOPT may be an expression, and its evaluated result is normalised so that TRUE or
            // 1 mean hidden and FALSE or 0 mean shown. Any other result stays as returned and, not
            // being "true", leaves the option enabled.
            if (!option.HIDEOPT.trim().equals("")) {
                hidden = valueparsing._arytparser(option.HIDEOPT.trim());
                if (hidden.equals("TRUE") || hidden.equals("1")) {
                    hidden = "true";
                }
                if (hidden.equals("FALSE") || hidden.equals("0")) {
                    hidden = "false";
                }
            }
            BA.IterableList views = optionPanel.GetAllViewsRecursive();
            int count = views.getSize();
            for (int index = 0; index < count; index++) {
                B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                        views.Get(index));
                // Only Label views are handled, so tagged views of other types in ParInfoLayout
                // are skipped.
                if (view.getObjectOrNull() instanceof Label) {
                    LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                            (Label) view.getObject());
                    switch (BA.switchObjectToInt(view.getTag(), "PARINFONAME", "PARINFOACRONYM", "PARINFOLISTED",
                            "PARINFODESC")) {
                        case 0:
                            label.setText(option.NAME);
                            // The name label's height is set to the measured wrapped-text height,
                            // and nameHeight feeds the row height computed after the loop.
                            nameHeight = _measuremultilinetextheight(label.getFont(), label.getWidth(), option.NAME);
                            view.setHeight(nameHeight);
                            if (hidden.equals("true")) {
                                label.setText(label.getText() + " [OPTION DISABLED]");
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 1:
                            label.setText(option.ACRONYM);
                            label.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                                    (Font) _digitalfont.getObject()));
                            if (hidden.equals("true")) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 2:
                            // Marker glyph: pending new value, current value, or neither
                            if (par._value_hasbeenmodified && option.NAME.equals(newName)) {
                                label.setTextColor(JFX.Colors.From32Bit(-2293760));
                                label.setText(BA.ObjectToString(Common.Chr(61473)));
                            } else if (option.NAME.equals(currentName)) {
                                label.setTextColor(JFX.Colors.From32Bit(-2293760));
                                label.setText(BA.ObjectToString(Common.Chr(61842)));
                            } else {
                                label.setText(BA.ObjectToString(Common.Chr(61708)));
                                label.setTextColor(JFX.Colors.From32Bit(-16777216));
                            }
                            // A hidden option overrides whichever marker glyph and colour were
                            // chosen above.
                            if (hidden.equals("true")) {
                                label.setText(BA.ObjectToString(Common.Chr(61552)));
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        case 3:
                            if (hidden.equals("true")) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            // An empty description collapses its label to zero height. Otherwise a
                            // fixed 21 is used rather than a measured wrapped height.
                            if (option.DESCRIPTION.equals("")) {
                                view.setHeight(0.0);
                                descHeight = 0.0;
                                break;
                            }
                            view.setHeight(21.0);
                            descHeight = 21.0;
                            label.setText(option.DESCRIPTION);
                            if (hidden.equals("true")) {
                                label.setTextColor(JFX.Colors.From32Bit(-4802890));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // BA.ObjectToString(true) yields "true", which matches the normalised hidden flag.
            if (hidden.equals(BA.ObjectToString(true))) {
                optionPanel.setEnabled(false);
            } else {
                optionPanel.setEnabled(true);
            }
            // A tooltip is added only when the trimmed description is non-empty, and it shows the
            // name and description together.
            if (!option.DESCRIPTION.trim().equals("")) {
                _tooltiponnode((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                        (Node) optionPanel.getObject()), option.NAME + " : " + option.DESCRIPTION, true);
            }
            // Row height is name plus description plus divider; for example 34 + 21 + 2 = 57.
            optionPanel.setHeight(nameHeight + descHeight + innerList._getdividersize());
            innerList._add(optionPanel, option);
            // The running total adds the divider a second time and truncates to int at each row,
            // so with a 2 divider a 57.6 row adds 59.
            totalHeight = (int) (totalHeight + optionPanel.getHeight() + innerList._getdividersize());
        }
        // The caller receives the summed height of all rows, hidden ones included, since hidden
        // options are disabled but still added.
        return totalHeight;
    }

    /**
     * The data bytes are handed to the write sub as given, and the returned wrapper lets the
     * caller wait for the write to finish.
     */
    public static Common.ResumableSubWrapper _field_write(parameter par, byte[] data) throws Exception {
        ResumableSub_Field_Write write = new ResumableSub_Field_Write(null, par, data);
        write.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), write);
    }

    public static Common.ResumableSubWrapper _field_writeall() throws Exception {
        ResumableSub_Field_WriteAll writeAll = new ResumableSub_Field_WriteAll(null);
        writeAll.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), writeAll);
    }

    public static Common.ResumableSubWrapper _field_writemodified() throws Exception {
        ResumableSub_Field_WriteModified modified = new ResumableSub_Field_WriteModified(null);
        modified.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                modified);
    }

    // Shows the device logo: an image file name, a known device descriptor name, or the default image.
    public static String _findloadimage(String deviceName) throws Exception {
        // A blank or whitespace-only name goes straight to the default image.
        if (deviceName.trim().equals("")) {
            _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "stella.png").getObject());
            return "";
        }
        // The extension test ignores case, but the file is then looked up under the lowercased
        // name, so "Logo.PNG" is searched as "logo.png". If that file is missing, the name is
        // still matched against the descriptors below.
        if (deviceName.trim().toLowerCase().endsWith(".png") || deviceName.trim().toLowerCase().endsWith(".jpg")) {
            if (File.Exists(_iconfilepath, deviceName.trim().toLowerCase())) {
                _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, deviceName.trim().toLowerCase()).getObject());
                return "";
            }
        }
        int last = _mbdescriptors.getSize() - 1;
        for (int index = 0; index <= last; index++) {
            _mbdescriptor descriptor = (_mbdescriptor) _mbdescriptors.Get(index);
            // Descriptor names are compared ignoring case against the untrimmed deviceName, unlike
            // the checks above. The first match decides, and a missing image file for it falls
            // back to the default.
            if (descriptor.name.toLowerCase().equals(deviceName.toLowerCase())) {
                if (!File.Exists(_iconfilepath, descriptor.image)) {
                    _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "stella.png").getObject());
                } else {
                    _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, descriptor.image).getObject());
                }
                return "";
            }
        }
        // Reached only when no descriptor name matched, so the default image is shown.
        _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "stella.png").getObject());
        return "";
    }
}
