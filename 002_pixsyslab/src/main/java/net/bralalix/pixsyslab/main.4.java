/*
 * Static state and event handlers for the application's main JavaFX form. The handlers share one
 * connected device, one serial connection, one key-value store and the log widgets, all held in
 * static fields. Menu events, clicks on the status and folder labels, and form-close events all
 * act on these fields. The file also reads device descriptors from a JSON asset and prints a
 * consistency report on the parameters of the loaded device. Every log message goes to the IDE
 * log, the status label and a list view in a separate log form.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {
    /**
     * Every event name and resumable sub in this class resolves through this one BA, and every
     * handler here runs on the same FX thread.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);

    public static B4XViewWrapper.XUI _xui;
    public static String _userdatafolder;
    public static device _connecteddevice;
    /**
     * Holds _mbdescriptor items and is refilled by _mbdescriptors_load. It is cleared before each
     * load is tried.
     */
    public static List _mbdescriptors;
    public static serialconnection _sc;
    public static B4XViewWrapper _pnlconnectioncustom;
    public static ComboBoxWrapper _cmbports;
    public static ComboBoxWrapper _cmbbaudrate;
    public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress;
    public static LabelWrapper _lblconnecttype;
    public static LabelWrapper _lblstatus;
    public static util _util;
    public static Form _mainform;
    public static Form _logform;
    public static MenuItemWrapper.MenuBarWrapper _menubarmain;
    public static bctoast _toaster;
    public static JFX _fx;
    /**
     * These two flags mirror the check state of the matching menu items and are set only in
     * _menubarmain_selectedchange.
     */
    public static boolean _menus_autoselect;
    public static boolean _menus_autoconnect;
    public static customlistview _clvlogslist;
    /**
     * Holds the timestamped log lines. Its size supplies the row number shown beside each log
     * entry.
     */
    public static List _logslist;
    public static keyvaluestore _kvs;
    public static LabelWrapper _lblglobalsettings_appfolder;

    /**
     * Describes one device type loaded from JSON. Initialize gives zero and empty defaults, but
     * _mbdescriptors_load replaces them with its own fallbacks, such as -1 for id and subid.
     */
    public static class _mbdescriptor {
        public boolean IsInitialized;
        public String name;
        public int id;
        public int subid;
        public int subid_offset;
        public int id_offset;
        public String image;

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

    /**
     * Prints a report and returns nothing useful. For each parameter it finds which other
     * parameters refer to it, then compares that set with the parameter's declared referencedby
     * list. Parameters whose lists agree print nothing.
     */
    public static String _generatereferencelist() throws Exception {
        parameter _currentpar = null;
        parameter _referencedpar = null;
        int _r1 = 0;
        Map _cleaned = null;
        List _referenceby_list = null;
        Map _chk = null;
        String _k = "";
        int _x = 0;
        int _y = 0;
        String _referencedbylist = "";
        String _referencinglist = "";
        String _h = "";
        Common.LogImpl("03735553", "Starting ref list generation for " + _connecteddevice._atrname, 0);
        int limit6 = _connecteddevice._parametri.getSize() - 1;
        _r1 = 0;
        for (int step6 = 0; step6 <= limit6; step6 += 1) {
            _r1 = step6;
            _currentpar = (parameter) (_connecteddevice._parametri.Get(_r1));
            // The map serves as a set: keys are referring pnumbers and values stay empty. A
            // parameter that matches both the text test and a spinner option is counted once.
            _cleaned = new Map();
            _cleaned.Initialize();
            _referenceby_list = new List();
            _referenceby_list.Initialize();
            // Collect every other parameter that refers to the current one
            int limit24 = _connecteddevice._parametri.getSize() - 1;
            _x = 0;
            for (int step24 = 0; step24 <= limit24; step24 += 1) {
                _x = step24;
                // A parameter is skipped when compared with itself, so a self-reference never
                // shows up in the report.
                if (_x != _r1) {
                    _referencedpar = (parameter) (_connecteddevice._parametri.Get(_x));
                    // First test: the referring parameter's own definition mentions the current
                    // pnumber, as decided by the util helper.
                    if (_util._partalksaboutme(_referencedpar, _currentpar._pnumber)) {
                        _cleaned.Put((Object) (_referencedpar._pnumber), (Object) (""));
                    }
                    if (_referencedpar._uitype.equals("spinner")) {
                        int limit42 = _referencedpar._optionlist.getSize() - 1;
                        _y = 0;
                        for (int step42 = 0; step42 <= limit42; step42 += 1) {
                            _y = step42;
                            // Each option's hide list is checked with all three delimiters.
                            // A spinner with an empty option list is never checked at all.
                            // Appending a delimiter stops pnumber 12 from matching "123[", but
                            // "112[" still matches.
                            String _hideopt = ((parameter._option) _referencedpar._optionlist.Get(_y)).HIDEOPT;
                            if (_hideopt.contains(_currentpar._pnumber + "[") || _hideopt.contains(_currentpar._pnumber + "]") || _hideopt.contains(_currentpar._pnumber + ",")) {
                                _cleaned.Put((Object) (_referencedpar._pnumber), (Object) (""));
                                // Once one option matches, the rest are skipped, since the
                                // parameter is already in the set.
                                break;
                            }
                        }
                    }
                }
            }
            // The set keys are copied into a string list so they can be compared in the same form
            // as the declared list.
            BA.IterableList group51 = _cleaned.Keys();
            int groupLen51 = group51.getSize();
            int index51 = 0;
            while (index51 < groupLen51) {
                _referenceby_list.Add(BA.ObjectToString(group51.Get(index51)));
                index51 = index51 + 1;
            }
            // "1": found only in the computed list, "2": found only in the declared referencedby list
            _chk = _util._listcompare(_currentpar._referencedby, _referenceby_list);
            _referencedbylist = "";
            _referencinglist = "";
            // When the helper returns an uninitialized map, both strings stay empty and nothing is
            // logged for this parameter.
            if (_chk.IsInitialized()) {
                BA.IterableList group60 = _chk.Keys();
                int groupLen60 = group60.getSize();
                int index60 = 0;
                while (index60 < groupLen60) {
                    _k = BA.ObjectToString(group60.Get(index60));
                    _h = BA.ObjectToString(_chk.Get(_k));
                    if (_h.equals("1")) {
                        _referencinglist = _referencinglist + _k + ",";
                    } else {
                        if (_h.equals("2")) {
                            _referencedbylist = _referencedbylist + _k + ",";
                        }
                    }
                    index60 = index60 + 1;
                }
            }
            // The loop adds a comma after every key, so one trailing comma is removed. For
            // example, keys 5 and 9 marked "2" give "5,9".
            if (_referencedbylist.endsWith(",")) {
                _referencedbylist = _referencedbylist.substring(0, _referencedbylist.length() - 1);
            }
            if (_referencinglist.endsWith(",")) {
                _referencinglist = _referencinglist.substring(0, _referencinglist.length() - 1);
            }
            // The separator line with the pnumber is printed only when at least one of the two
            // lists has an entry.
            if (!(_referencedbylist.equals("")) || !(_referencinglist.equals(""))) {
                Common.LogImpl("03735624", "-----------" + _currentpar._pnumber + ":", 0);
            }
            if (!_referencedbylist.equals("")) {
                // Prints the declared-only pnumbers wrapped in referencedby tags, in a fixed
                // highlight color.
                Common.LogImpl("03735627", "<referencedby>" + _referencedbylist + "</referencedby>", 0xff058900);
            }
            if (!_referencinglist.equals("")) {
                Common.LogImpl("03735628", _referencinglist, 0xffc80009);
            }
        }
        Common.LogImpl("03735659", "--------------done------------", 0);
        return "";
    }

    /**
     * Walks every descendant of the container and returns the first one whose tag equals the given
     * string. If none matches, it returns a wrapper around Null, so callers must test
     * IsInitialized before using the result.
     */
    public static B4XViewWrapper _gettaggedcontrol(B4XViewWrapper _container, String _mytag) throws Exception {
        B4XViewWrapper _e = null;
        _e = new B4XViewWrapper();
        BA.IterableList group1 = _container.GetAllViewsRecursive();
        int limit1 = group1.getSize();
        int index1 = 0;
        for (int step1 = 0; step1 < limit1; step1 += 1) {
            index1 = step1;
            _e = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), group1.Get(index1));
            if (_e.getTag().equals(_mytag)) {
                return _e;
            }
        }
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Null);
    }

    public static void _initgraphics() throws Exception {
        // Runs the resumable body until its first wait, then returns. Callers cannot count on the
        // graphics being ready when this returns.
        new ResumableSub_InitGraphics(null).resume(ba, null);
    }

    public static String _lblglobalsettings_appfolder_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
        DirectoryChooserWrapper _dc = null;
        String _sl = "";
        _sl = "";
        _dc = new DirectoryChooserWrapper();
        _dc.Initialize();
        _dc.setInitialDirectory(_userdatafolder);
        _dc.setTitle("Select a folder for your saved pdf and atr configurations");
        // Show blocks until the dialog closes. A cancelled dialog gives an empty string, which the
        // check below treats as an error.
        _sl = _dc.Show(_mainform);
        if (_sl.trim().equals("")) {
            _toaster._show("Error selecting folder");
            return "";
        }
        // Only the label and the stored FOLDER_USERDATA value change here. The static
        // _userdatafolder keeps its current value.
        _lblglobalsettings_appfolder.setText(_sl);
        _kvs._put("FOLDER_USERDATA", _sl);
        return "";
    }

    public static void _lblpchanged_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
        new ResumableSub_lblPChanged_MouseClicked(null, _event).resume(ba, null);
    }

    public static String _lblstatus_mouseclicked(NodeWrapper.MouseEventWrapper _event) throws Exception {
        // Clicking while the log form is already visible does nothing, which avoids showing the
        // same window twice.
        if ((_logform.IsInitialized()) && (_logform.getShowing())) {
            return "";
        }
        _logform.Show();
        if (!(_clvlogslist.IsInitialized())) {
            return "";
        }
        // The list is refreshed after Show so its rows are laid out at the window's real size.
        _clvlogslist._refresh();
        return "";
    }

    /**
     * The close request is not consumed, so the log window closes normally and can be opened again
     * from the status label.
     */
    public static String _logform_closerequest(NodeWrapper.ConcreteEventWrapper _e) throws Exception {
        return "";
    }

    public static String _logform_open() throws Exception {
        Common.LogImpl("0196609", "aperto logger", 0);
        return "";
    }

    /**
     * Sends one message to four places: the IDE log, the status label, _logslist and a row in the
     * log view. On the first call it adds a LOG START row numbered 0 before the message.
     */
    public static String _logger(String _str) throws Exception {
        String _out = "";
        _out = "";
        if (!(_logslist.IsInitialized())) {
            _logslist.Initialize();
        }
        if (_logslist.getSize() == 0) {
            // LOG START is added only to the view and never to _logslist. The first real message
            // therefore gets number 1 and the list size stays equal to the message count.
            _logger_addlog("LOG START", BA.NumberToString(_logslist.getSize()), 0);
        }
        Common.LogImpl("04980739", _str, 0);
        // The line is the current time, a space, a bar and the message text. The same text is
        // shown on the label and stored in the list.
        _out = Common.DateTime_2.Time(Common.DateTime_2.getNow()) + " " + "|   " + _str;
        _lblstatus.setText(_out);
        _logslist.Add(_out);
        _logger_addlog(_out, BA.NumberToString(_logslist.getSize()), 0);
        return "";
    }

    /**
     * Builds one log row, 600 by 30 dip, from the SingleLog layout and appends it to the log view
     * with _count as its item value. The label must be the first view in that layout.
     */
    public static String _logger_addlog(String _out, String _count, int _forcecolor) throws Exception {
        B4XViewWrapper _pnl = null;
        B4XViewWrapper _lbl = null;
        _pnl = new B4XViewWrapper();
        _pnl = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _pnl.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(600), Common.DipToCurrent(30));
        _pnl.LoadLayout("SingleLog", ba);
        _lbl = new B4XViewWrapper();
        _lbl = _pnl.GetView(0);
        _lbl.setText(_out);
        // Zero means no forced color, so a fully transparent color cannot be forced. A forced
        // color changes the text and skips the row background.
        if (_forcecolor != 0) {
            _lbl.setTextColor(_forcecolor);
        } else {
            // Alternate row background
            if (((_clvlogslist._getsize()) % 2 == 0)) {
                _lbl.setColor(_xui.Color_White);
            }
        }
        _clvlogslist._add(_pnl, _count);
        // Scrolls to the last index so the newest entry stays visible.
        _clvlogslist._scrolltoitem(_clvlogslist._getsize() - 1);
        return "";
    }

    /**
     * Same steps as _logger, but the row's text color is forced to _col. The LOG START row still
     * uses the default coloring.
     */
    public static String _loggerhighlight(String _str, int _col) throws Exception {
        String _out = "";
        _out = "";
        if (!(_logslist.IsInitialized())) {
            _logslist.Initialize();
        }
        if (_logslist.getSize() == 0) {
            _logger_addlog("LOG START", BA.NumberToString(_logslist.getSize()), 0);
        }
        Common.LogImpl("05046275", _str, 0);
        _out = Common.DateTime_2.Time(Common.DateTime_2.getNow()) + " " + "|   " + _str;
        _lblstatus.setText(_out);
        _logslist.Add(_out);
        _logger_addlog(_out, BA.NumberToString(_logslist.getSize()), _col);
        return "";
    }

    public static String _mainform_closed() throws Exception {
        // The serial link is closed before ExitApplication so the port is released before the
        // process ends. If no connection was set up, this step is skipped.
        if (_sc.IsInitialized()) {
            _sc._disconnect();
        }
        Common.ExitApplication();
        return "";
    }

    /**
     * Returns false if the asset cannot be read or its top level is not a JSON array. The error is
     * logged and _mbdescriptors is left empty. An empty array returns true with no descriptors.
     */
    public static boolean _mbdescriptors_load(String _jsonfile) throws Exception {
        JSONParser _parser = null;
        List _j = null;
        String _jstring = "";
        Map _thismap = null;
        _parser = new JSONParser();
        _j = new List();
        _jstring = "";
        // The list is cleared before the file is read, so a failed reload does not keep old
        // descriptors.
        _mbdescriptors.Initialize();
        try {
            _jstring = File.ReadString(File.getDirAssets(), _jsonfile);
        } catch (
                Exception e7) {
            ba.setLastException(e7);
            Common.LogImpl("01114122", BA.ObjectToString(Common.LastException(ba)), 0);
            return false;
        }
        try {
            _parser.Initialize(_jstring);
            _j = new List();
            _j = _parser.NextArray();
        } catch (
                Exception e14) {
            ba.setLastException(e14);
            Common.LogImpl("01114131", BA.ObjectToString(Common.LastException(ba)), 0);
            return false;
        }
        _thismap = new Map();
        BA.IterableList group19 = _j;
        int groupLen19 = group19.getSize();
        int index19 = 0;
        while (index19 < groupLen19) {
            // Each array element is cast to a map, so every element must be a JSON object.
            _thismap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) (group19.Get(index19)));
            _mbdescriptor _thisdesc = new _mbdescriptor();
            _thisdesc.Initialize();
            _thisdesc.id = (int) BA.ObjectToNumber(_thismap.GetDefault("id", (int) -1));
            _thisdesc.id_offset = (int) BA.ObjectToNumber(_thismap.GetDefault("id_offset", (int) 0));
            _thisdesc.subid = (int) BA.ObjectToNumber(_thismap.GetDefault("subid", (int) -1));
            // subid_offset is read from the JSON key subid_mboffset and falls back to -1, while
            // id_offset falls back to 0.
            _thisdesc.subid_offset = (int) BA.ObjectToNumber(_thismap.GetDefault("subid_mboffset", (int) -1));
            _thisdesc.name = BA.ObjectToString(_thismap.GetDefault("name", (String) ("unknown")));
            // Descriptors with no image entry use stella.png, and those with no name use unknown.
            _thisdesc.image = BA.ObjectToString(_thismap.GetDefault("image", (String) ("stella.png")));
            _mbdescriptors.Add(_thisdesc);
            index19 = index19 + 1;
        }
        return true;
    }

    public static double _measuremultilinetextheight(JFX.FontWrapper _font1, double _width, String _text) throws Exception {
        JavaObject _j = null;
        _j = new JavaObject();
        // Calls MeasureMultilineTextHeight through JavaObject reflection with font, text and width
        // in that order, and converts the result to a double.
        return BA.ObjectToNumber((_j = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject())).RunMethod("MeasureMultilineTextHeight", new Object[]{_font1.getObject(), _text, _width}));
    }

    public static void _menubarmain_action() throws Exception {
        new ResumableSub_MenuBarMain_Action(null).resume(ba, null);
    }

    public static void _menubarmain_backupimport() throws Exception {
        new ResumableSub_MenuBarMain_BackupImport(null).resume(ba, null);
    }

    public static void _msgbox_result(int _res) throws Exception {

    }

    /**
     * Rebuilds the contents of every direct submenu of the top-level menu whose text is _File and
     * whose tag is BACKUP_LOAD. If no menu has that exact text, nothing changes.
     */
    public static String _menubarmain_backuploadpopulate() throws Exception {
        int _x = 0;
        MenuItemWrapper.MenuWrapper _m = null;
        int _i = 0;
        MenuItemWrapper.MenuWrapper _mu = null;
        List _backups = null;
        int _y = 0;
        MenuItemWrapper.ConcreteMenuItemWrapper _sub = null;
        int limit13 = _menubarmain.getMenus().getSize() - 1;
        for (_x = 0; _x <= limit13; _x += 1) {
            _m = new MenuItemWrapper.MenuWrapper();
            _m = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu) (_menubarmain.getMenus().Get(_x)));
            if (_m.getText().equals("_File")) {
                int limit17 = _m.getMenuItems().getSize() - 1;
                _i = 0;
                for (int step17 = 0; step17 <= limit17; step17 += 1) {
                    _i = step17;
                    // Only submenus are checked. Plain items under File are skipped, and deeper
                    // levels are not searched.
                    if ((_m.getMenuItems().Get(_i) instanceof Menu)) {
                        _mu = new MenuItemWrapper.MenuWrapper();
                        _mu = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu) (_m.getMenuItems().Get(_i)));
                        if ((_mu.getTag()).equals("BACKUP_LOAD")) {
                            // Rebuild the backup submenu from the current backup list
                            _mu.getMenuItems().Clear();
                            _backups = new List();
                            _backups = _backup_populatelist();
                            int limit26 = _backups.getSize() - 1;
                            _y = 0;
                            for (int step26 = 0; step26 <= limit26; step26 += 1) {
                                _y = step26;
                                _sub = new MenuItemWrapper.ConcreteMenuItemWrapper();
                                // Each backup entry is both the item's text and its tag. A
                                // selection raises Backup_MenuSelected, whose handler can read the
                                // entry from the tag.
                                _sub.Initialize(ba, BA.ObjectToString(_backups.Get(_y)), "Backup_MenuSelected");
                                _sub.setTag(_backups.Get(_y));
                                _mu.getMenuItems().Add(_sub.getObject());
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String _menubarmain_downloadmanual() throws Exception {
        String _url = "";
        _url = "";
        // The fields are read from the shared connected device. An empty manual URL shows a
        // message instead of opening anything.
        _url = _connecteddevice._manual_download;
        if (!(_connecteddevice.IsInitialized())) {
            B4XViewWrapper.XUI.MsgboxAsync(ba, "No loaded device", "Please read or load a device before using this functionality");
            return "";
        }
        if (_url.equals("")) {
            B4XViewWrapper.XUI.MsgboxAsync(ba, "Not available", "Device documentation not found for the connected product " + _connecteddevice._txtname);
            return "";
        }
        _toaster._show("Opening pdf in default browser");
        // The URL is passed to the host platform and opens in its default application.
        _fx.ShowExternalDocument(_url);
        return "";
    }

    public static String _menubarmain_listsupported() throws Exception {
        String _list = "";
        int _x = 0;
        // Builds one message with a line " - name" for each loaded descriptor, in load order. If
        // the list is empty, only the heading is shown.
        _list = "Supported usb devices:";
        int limit13 = _mbdescriptors.getSize() - 1;
        _x = 0;
        for (int step13 = 0; step13 <= limit13; step13 += 1) {
            _x = step13;
            _list = _list + "\n" + " - " + (((_mbdescriptor) (_mbdescriptors.Get(_x))).name);
        }
        B4XViewWrapper.XUI.MsgboxAsync(ba, _list, "Supported devices");
        return "";
    }

    public static String _menubarmain_openproductpage() throws Exception {
        String _url = "";
        _url = "";
        // Same steps as the manual download, using the product page field.
        _url = _connecteddevice._product_page;
        if (!(_connecteddevice.IsInitialized())) {
            B4XViewWrapper.XUI.MsgboxAsync(ba, "No loaded device", "Please read or load a device before using this functionality");
            return "";
        }
        if (_url.equals("")) {
            B4XViewWrapper.XUI.MsgboxAsync(ba, "Not available", "External URL not found for the connected device: " + " " + _connecteddevice._txtname);
            return "";
        }
        _toaster._show("Opening link in default browser");
        _fx.ShowExternalDocument(_url);
        return "";
    }

    /**
     * Handles the check-change event of any menu item. Common.Sender identifies the item, and its
     * tag selects the action. Tags not handled here are ignored.
     */
    public static String _menubarmain_selectedchange(boolean _v) throws Exception {
        MenuItemWrapper.ConcreteMenuItemWrapper _s = null;
        MenuItemWrapper.MenuWrapper _m = null;
        MenuItemWrapper.CheckMenuItemWrapper _mi = null;
        List _tmplist = null;
        int _zz = 0;
        Common.LogImpl("06160385", "Menubar selectedchange", 0);
        _s = new MenuItemWrapper.ConcreteMenuItemWrapper();
        _s = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem) Common.Sender(ba));
        if (!(_s.IsInitialized())) {
            return "";
        }
        if (BA.ObjectToString(_s.getTag()).startsWith("LANG")) {
            // Deselecting a language item does nothing. Only the act of selecting one updates the
            // group.
            if (!(_v)) {
                return "";
            }
            // Language items behave as a radio group: deselect the siblings
            _m = new MenuItemWrapper.MenuWrapper();
            _m = _s.getParentMenu();
            if (!(_m.IsInitialized())) {
                return "";
            }
            _tmplist = new List();
            _tmplist = _m.getMenuItems();
            int limit8 = _tmplist.getSize() - 1;
            _zz = 0;
            for (int step8 = 0; step8 <= limit8; step8 += 1) {
                _zz = step8;
                _mi = new MenuItemWrapper.CheckMenuItemWrapper();
                // Every sibling is cast to CheckMenuItem, so the parent menu must contain only
                // check items. Siblings are matched by text, so two items with the same text would
                // both stay selected.
                _mi = (MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem) (_tmplist.Get(_zz)));
                if (!(_s.getText().equals(_mi.getText()))) {
                    _mi.setSelected(false);
                }
            }
        }
        // Tags are matched exactly. A LANG tag matches neither case and ends here.
        switch (BA.switchObjectToInt(_s.getTag(), "autoconnect_changed", "autoselect_changed")) {
            case 0: {
                _menus_autoconnect = _v;
                // Automatic mode disables and hides the manual port panel. Manual mode shows it
                // again.
                _pnlconnectioncustom.setEnabled(Common.Not(_v));
                _pnlconnectioncustom.setVisible(Common.Not(_v));
                if (_v) {
                    _lblconnecttype.setText("automatic connection");
                } else {
                    // Builds the label from the current combo and text-field values, for example
                    // "manual @9600bd on COM3 slave:1". The label is not updated if those controls
                    // change later.
                    _lblconnecttype.setText("manual @" + BA.ObjectToString(_cmbbaudrate.getValue()) + "bd on " + BA.ObjectToString(_cmbports.getValue()) + " slave:" + _edtslaveaddress.getText().trim());
                }
                break;
            }
            case 1: {
                _menus_autoselect = _v;
                break;
            }
        }
        return "";
    }
}
