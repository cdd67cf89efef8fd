/*
 * Main JavaFX application class of the program. It keeps the windows, controls, connections and
 * settings in static fields that every handler reads and writes. Device descriptors are loaded
 * from a JSON asset into _mbdescriptors and then used to pick a device logo and to list supported
 * devices. Log messages go to the status label, the in-memory _logslist and the custom list view
 * on the log form. Menu handlers open external documents, rebuild the backup submenu and keep the
 * connection panel in step with the check items. Longer handlers are run as resumable subs started
 * through ba.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.DirectoryChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {
    /**
     * Shared BA context, passed to every resumable sub, message box and panel this class creates.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static Form _mainform;
    public static Form _logform;
    public static JFX _fx;
    public static keyvaluestore _kvs;
    public static B4XViewWrapper.XUI _xui;
    public static serialconnection _sc;
    public static bctoast _toaster;
    public static String _iconfilepath;
    public static boolean _menus_autoconnect;
    public static boolean _menus_autoselect;
    public static ComboBoxWrapper _cmbbaudrate;
    public static ComboBoxWrapper _cmbports;
    public static LabelWrapper _lblstatus;
    public static MenuItemWrapper.MenuBarWrapper _menubarmain;
    public static PaneWrapper.ConcretePaneWrapper _pnlfoot;
    public static TextInputControlWrapper.TextFieldWrapper _edtslaveaddress;
    public static device _connecteddevice;
    public static List _mbdescriptors;
    public static customlistview _clvlogslist;
    public static List _logslist;
    public static B4XViewWrapper _pnlconnectioncustom;
    public static ImageViewWrapper _imglogodevice;
    public static LabelWrapper _lblconnecttype;
    public static LabelWrapper _lblglobalsettings_appfolder;
    public static udpmb _udpmodbus;
    public static statoprog _statoprog;

    /**
     * One supported device read from the descriptors JSON. Initialize sets zeros and empty
     * strings, but _mbdescriptors_load overwrites every field, using -1 for missing ids.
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
     * Builds the resumable sub and starts it at once with resume. The returned wrapper lets a
     * caller wait for it to finish.
     */
    public static Common.ResumableSubWrapper _field_write(parameter param, byte[] data) throws Exception {
        ResumableSub_Field_Write rsub = new ResumableSub_Field_Write(null, param, data);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static Common.ResumableSubWrapper _field_writeallnextgen() throws Exception {
        ResumableSub_Field_WriteAllNextGen rsub = new ResumableSub_Field_WriteAllNextGen(null);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static Common.ResumableSubWrapper _field_writemodified() throws Exception {
        ResumableSub_Field_WriteModified rsub = new ResumableSub_Field_WriteModified(null);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    // Shows the device logo: a direct image file name, the image of a matching descriptor, or the fallback icon.
    public static String _findloadimage(String name) throws Exception {
        // An empty or whitespace-only name never reaches the descriptor search; it shows the
        // fallback icon straight away.
        if (name.trim().equals("")) {
            _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "nodevice.png").getObject());
            return "";
        }
        // A name ending in .png or .jpg, checked without regard to case, is taken as an image file
        // name. The lookup uses the trimmed, lowercased name, so such files must be stored in
        // lowercase. If the file is missing, the name falls through to the descriptor search.
        if (name.trim().toLowerCase().endsWith(".png") || name.trim().toLowerCase().endsWith(".jpg")) {
            if (File.Exists(_iconfilepath, name.trim().toLowerCase())) {
                _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, name.trim().toLowerCase()).getObject());
                return "";
            }
        }
        // Descriptor names are compared case-insensitively but untrimmed, so "Abc " does not match
        // a descriptor named "abc". The first match wins.
        int last = _mbdescriptors.getSize() - 1;
        for (int index = 0; index <= last; index++) {
            _mbdescriptor descriptor = (_mbdescriptor) _mbdescriptors.Get(index);
            if (descriptor.name.toLowerCase().equals(name.toLowerCase())) {
                // A matching descriptor whose image file is missing still ends the search, showing
                // the fallback icon.
                if (!File.Exists(_iconfilepath, descriptor.image)) {
                    _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "nodevice.png").getObject());
                } else {
                    _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, descriptor.image).getObject());
                }
                return "";
            }
        }
        _imglogodevice.SetImage(JFX.LoadImage(_iconfilepath, "nodevice.png").getObject());
        return "";
    }

    /**
     * Searches every descendant of parent, depth included, and returns the first view whose tag
     * equals the given tag.
     */
    public static B4XViewWrapper _gettaggedcontrol(B4XViewWrapper parent, String tag) throws Exception {
        BA.IterableList views = parent.GetAllViewsRecursive();
        int size = views.getSize();
        for (int index = 0; index < size; index++) {
            B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    views.Get(index));
            if (view.getTag().equals(tag)) {
                return view;
            }
        }
        // When nothing matches, the result wraps null, so callers must check IsInitialized before
        // using it.
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Null);
    }

    public static void _initgraphics() throws Exception {
        new ResumableSub_InitGraphics(null).resume(ba, null);
    }

    public static String _lblglobalsettings_appfolder_mouseclicked(NodeWrapper.MouseEventWrapper eventData)
            throws Exception {
        DirectoryChooserWrapper chooser = new DirectoryChooserWrapper();
        chooser.Initialize();
        chooser.setInitialDirectory(statoprog._userdatafolder);
        chooser.setTitle("Select a folder for your saved pdf and atr configurations");
        String folder = chooser.Show(_mainform);
        // An empty chooser result means no folder was picked. The label and the stored
        // FOLDER_USERDATA value then stay unchanged.
        if (folder.trim().equals("")) {
            _toaster._show("Error selecting folder");
            return "";
        }
        _lblglobalsettings_appfolder.setText(folder);
        _kvs._put("FOLDER_USERDATA", folder);
        return "";
    }

    public static void _lblpchanged_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        new ResumableSub_lblPChanged_MouseClicked(null, eventData).resume(ba, null);
    }

    public static String _lblstatus_mouseclicked(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        // Clicking the status bar while the log form is already showing does nothing, so the list
        // is not refreshed again.
        if (_logform.IsInitialized() && _logform.getShowing()) {
            return "";
        }
        _logform.Show();
        // The log list view may not exist before the log form layout has been loaded.
        if (!_clvlogslist.IsInitialized()) {
            return "";
        }
        _clvlogslist._refresh();
        return "";
    }

    public static String _logform_closerequest(NodeWrapper.ConcreteEventWrapper eventData) throws Exception {
        // The event is not consumed, so the log form closes normally.
        return "";
    }

    public static String _logform_open() throws Exception {
        Common.LogImpl("1393217", "aperto logger", 0);
        return "";
    }

    public static String _logger(String message) throws Exception {
        // _logslist is created on the first call, so messages can be logged before any other
        // setup.
        if (!_logslist.IsInitialized()) {
            _logslist.Initialize();
        }
        // Before the first real message a startup row with value "0" is added to the list view. It
        // is not stored in _logslist.
        if (_logslist.getSize() == 0) {
            _logger_addlog("[STARTUP] Event logger initialized", BA.NumberToString(0), 0);
        }
        Common.LogImpl("15636099", message, 0);
        // Each entry is the current time, four spaces, then the message. The same string goes to
        // the status bar, _logslist and the list view.
        String line = DateTime.Time(DateTime.getNow()) + "    " + message;
        _lblstatus.setText(line);
        B4XViewWrapper footer = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                _pnlfoot.getObject());
        // flash the footer from light gray back to white
        footer.SetColorAnimated(100, -3355444, -1);
        // The line is added before the size is read, so the value is the entry's 1-based position:
        // the first message gets "1", the second "2".
        _logslist.Add(line);
        _logger_addlog(line, BA.NumberToString(_logslist.getSize()), 0);
        return "";
    }

    /**
     * Adds one 600x30 dip row, built from the SingleLog layout whose first view is the text label.
     * The value is stored as the item value in the list view.
     */
    public static String _logger_addlog(String text, String value, int color) throws Exception {
        B4XViewWrapper panel = B4XViewWrapper.XUI.CreatePanel(ba, "");
        panel.SetLayoutAnimated(0, 0.0, 0.0, Common.DipToCurrent(600), Common.DipToCurrent(30));
        panel.LoadLayout("SingleLog", ba);
        B4XViewWrapper label = panel.GetView(0);
        label.setText(text);
        // A nonzero color only sets the text color. Uncolored rows get a white background when the
        // list size before adding is even (rows 0, 2, 4), which stripes the rows.
        if (color != 0) {
            label.setTextColor(color);
        } else if (_clvlogslist._getsize() % 2 == 0) {
            label.setColor(-1);
        }
        _clvlogslist._add(panel, value);
        // Scrolls so the newest row is visible.
        _clvlogslist._scrolltoitem(_clvlogslist._getsize() - 1);
        return "";
    }

    /**
     * Same path as _logger, except the row text gets the given color and the first-call row reads
     * "LOG START".
     */
    public static String _loggerhighlight(String message, int color) throws Exception {
        if (!_logslist.IsInitialized()) {
            _logslist.Initialize();
        }
        if (_logslist.getSize() == 0) {
            _logger_addlog("LOG START", BA.NumberToString(0), 0);
        }
        Common.LogImpl("15767171", message, 0);
        String line = DateTime.Time(DateTime.getNow()) + "    " + message;
        _lblstatus.setText(line);
        B4XViewWrapper footer = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                _pnlfoot.getObject());
        footer.SetColorAnimated(100, -3355444, -1);
        _logslist.Add(line);
        _logger_addlog(line, BA.NumberToString(_logslist.getSize()), color);
        return "";
    }

    // Updates the status bar only; the message is not added to the log list.
    public static String _loggernotrace(String message) throws Exception {
        Common.LogImpl("15701633", message, 0);
        String line = DateTime.Time(DateTime.getNow()) + "    " + message;
        _lblstatus.setText(line);
        B4XViewWrapper footer = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                _pnlfoot.getObject());
        // Same light-gray-to-white footer flash as _logger.
        footer.SetColorAnimated(100, -3355444, -1);
        return "";
    }

    public static String _mainform_closed() throws Exception {
        Common.LogImpl("1524289", "goodbye mainform", 0);
        // The serial connection and every UDP socket are closed before the process exits.
        if (_sc.IsInitialized()) {
            _sc._disconnect();
        }
        _udpmodbus._network_killallsockets();
        Common.ExitApplication();
        return "";
    }

    /**
     * Replaces _mbdescriptors with the entries of a JSON array in the assets folder. Returns false
     * after logging the exception if the file can't be read or isn't a JSON array; the list is
     * left empty in that case.
     */
    public static boolean _mbdescriptors_load(String fileName) throws Exception {
        JSONParser parser = new JSONParser();
        _mbdescriptors.Initialize();
        String json;
        try {
            json = File.ReadString(File.getDirAssets(), fileName);
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("11310730", BA.ObjectToString(Common.LastException(ba)), 0);
            return false;
        }
        BA.IterableList entries;
        try {
            parser.Initialize(json);
            entries = parser.NextArray();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("11310739", BA.ObjectToString(Common.LastException(ba)), 0);
            return false;
        }
        int size = entries.getSize();
        for (int index = 0; index < size; index++) {
            // Each array element is handled as a JSON object. A missing key gets the default in
            // GetDefault; for example {"name":"X","id":5} yields id 5, id_offset 0, subid -1,
            // subid_offset -1 and image nodevice.png.
            Map entry = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) entries.Get(index));
            _mbdescriptor descriptor = new _mbdescriptor();
            descriptor.Initialize();
            // Numbers are converted to double and then cast to int, so a fractional value such as
            // 2.7 becomes 2.
            descriptor.id = (int) BA.ObjectToNumber(entry.GetDefault("id", -1));
            descriptor.id_offset = (int) BA.ObjectToNumber(entry.GetDefault("id_offset", 0));
            descriptor.subid = (int) BA.ObjectToNumber(entry.GetDefault("subid", -1));
            // subid_offset is read from the key "subid_mboffset".
            descriptor.subid_offset = (int) BA.ObjectToNumber(entry.GetDefault("subid_mboffset", -1));
            descriptor.name = BA.ObjectToString(entry.GetDefault("name", "unknown"));
            descriptor.image = BA.ObjectToString(entry.GetDefault("image", "nodevice.png"));
            _mbdescriptors.Add(descriptor);
        }
        return true;
    }

    /**
     * Calls the static method MeasureMultilineTextHeight on this class by reflection. The
     * arguments go in font, text, width order, unlike this method's own parameters.
     */
    public static double _measuremultilinetextheight(JFX.FontWrapper font, double width, String text) throws Exception {
        return BA.ObjectToNumber(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), main.class))
                .RunMethod("MeasureMultilineTextHeight", new Object[]{font.getObject(), text, width}));
    }

    public static void _menubarmain_action() throws Exception {
        new ResumableSub_MenuBarMain_Action(null).resume(ba, null);
    }

    public static void _menubarmain_backupimport() throws Exception {
        new ResumableSub_MenuBarMain_BackupImport(null).resume(ba, null);
    }

    // Rebuilds the "BACKUP_LOAD" submenu of the File menu from the available backups.
    public static String _menubarmain_backuploadpopulate() throws Exception {
        // The File menu is found by its text "_File", where the underscore marks the JavaFX
        // mnemonic. Only direct submenus tagged BACKUP_LOAD are rebuilt.
        int lastMenu = _menubarmain.getMenus().getSize() - 1;
        for (int menuIndex = 0; menuIndex <= lastMenu; menuIndex++) {
            MenuItemWrapper.MenuWrapper menu = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(),
                    (Menu) _menubarmain.getMenus().Get(menuIndex));
            if (menu.getText().equals("_File")) {
                int lastItem = menu.getMenuItems().getSize() - 1;
                for (int itemIndex = 0; itemIndex <= lastItem; itemIndex++) {
                    if (menu.getMenuItems().Get(itemIndex) instanceof Menu) {
                        MenuItemWrapper.MenuWrapper subMenu = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(),
                                (Menu) menu.getMenuItems().Get(itemIndex));
                        if (subMenu.getTag().equals("BACKUP_LOAD")) {
                            // Clearing first stops repeated calls from adding the same backups
                            // again.
                            subMenu.getMenuItems().Clear();
                            List backups = _backup_populatelist();
                            int lastBackup = backups.getSize() - 1;
                            for (int backupIndex = 0; backupIndex <= lastBackup; backupIndex++) {
                                MenuItemWrapper.ConcreteMenuItemWrapper backupItem = new MenuItemWrapper.ConcreteMenuItemWrapper();
                                // Each entry's text is the backup name and its tag holds the same
                                // entry, so the Backup_MenuSelected handler can read which backup
                                // was picked from the sender.
                                backupItem.Initialize(ba, BA.ObjectToString(backups.Get(backupIndex)), "Backup_MenuSelected");
                                backupItem.setTag(backups.Get(backupIndex));
                                subMenu.getMenuItems().Add(backupItem.getObject());
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String _menubarmain_downloadmanual() throws Exception {
        String manualUrl = _connecteddevice._manual_download;
        if (!_connecteddevice.IsInitialized()) {
            B4XViewWrapper.XUI.MsgboxAsync(ba, "Please read or load a device before using this functionality",
                    "No loaded device");
            return "";
        }
        // An empty manual URL means the loaded device has no documentation. A message box is shown
        // and nothing is opened.
        if (manualUrl.equals("")) {
            B4XViewWrapper.XUI.MsgboxAsync(ba,
                    "Device documentation not found for the connected product " + _connecteddevice._txtname,
                    "Not available");
            return "";
        }
        _toaster._show("Opening pdf in default browser");
        // ShowExternalDocument hands the URL to the system's default application.
        _fx.ShowExternalDocument(manualUrl);
        return "";
    }

    public static String _menubarmain_listsupported() throws Exception {
        String message = "Supported usb devices:";
        int last = _mbdescriptors.getSize() - 1;
        // Each descriptor adds a line. With descriptors A and B the text is "Supported usb
        // devices:\n - A\n - B"; with none, only the header appears.
        for (int index = 0; index <= last; index++) {
            message = message + "\n - " + ((_mbdescriptor) _mbdescriptors.Get(index)).name;
        }
        B4XViewWrapper.XUI.MsgboxAsync(ba, message, "Supported devices");
        return "";
    }

    public static String _menubarmain_openproductpage() throws Exception {
        String productPage = _connecteddevice._product_page;
        if (!_connecteddevice.IsInitialized()) {
            B4XViewWrapper.XUI.MsgboxAsync(ba, "Please read or load a device before using this functionality",
                    "No loaded device");
            return "";
        }
        // An empty product page URL shows a message box instead of opening a link.
        if (productPage.equals("")) {
            B4XViewWrapper.XUI.MsgboxAsync(ba,
                    "External URL not found for the connected device:  " + _connecteddevice._txtname,
                    "Not available");
            return "";
        }
        _toaster._show("Opening link in default browser");
        _fx.ShowExternalDocument(productPage);
        return "";
    }

    public static String _menubarmain_selectedchange(boolean selected) throws Exception {
        Common.LogImpl("16291457", "Menubar selectedchange", 0);
        // The sender is the menu item that raised the event. Its tag selects the behaviour below.
        MenuItemWrapper.ConcreteMenuItemWrapper senderItem = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
                (MenuItem) Common.Sender(ba));
        if (!senderItem.IsInitialized()) {
            return "";
        }
        // language items behave like radio items: unselect the siblings of the selected one
        if (BA.ObjectToString(senderItem.getTag()).startsWith("LANG")) {
            // Unchecking a language item is ignored, so the one that was selected stays the
            // reference.
            if (!selected) {
                return "";
            }
            MenuItemWrapper.MenuWrapper parentMenu = senderItem.getParentMenu();
            if (!parentMenu.IsInitialized()) {
                return "";
            }
            List menuItems = parentMenu.getMenuItems();
            int last = menuItems.getSize() - 1;
            for (int index = 0; index <= last; index++) {
                // Every item in the parent menu is cast to CheckMenuItem, so a language menu must
                // hold only check items. Siblings are matched by text, so an item with the same
                // text as the sender stays selected.
                MenuItemWrapper.CheckMenuItemWrapper sibling = (MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(),
                        (CheckMenuItem) menuItems.Get(index));
                if (!senderItem.getText().equals(sibling.getText())) {
                    sibling.setSelected(false);
                }
            }
        }
        // Maps the tag to 0 for autoconnect_changed and 1 for autoselect_changed. Language tags
        // and any other tag reach default and change nothing more.
        switch (BA.switchObjectToInt(senderItem.getTag(), "autoconnect_changed", "autoselect_changed")) {
            case 0:
                _menus_autoconnect = selected;
                // The manual connection panel is usable only while automatic connection is off.
                _pnlconnectioncustom.setEnabled(Common.Not(selected));
                _pnlconnectioncustom.setVisible(Common.Not(selected));
                if (selected) {
                    _lblconnecttype.setText("automatic connection");
                    break;
                }
                // Describes the manual settings from the current controls, for example "manual
                // @9600bd on COM3 slave:1", with the slave address trimmed.
                _lblconnecttype.setText("manual @" + BA.ObjectToString(_cmbbaudrate.getValue()) + "bd on "
                        + BA.ObjectToString(_cmbports.getValue()) + " slave:" + _edtslaveaddress.getText().trim());
                break;
            case 1:
                // Only the flag is stored here; nothing else in this class changes when automatic
                // selection is toggled.
                _menus_autoselect = selected;
                break;
            default:
                break;
        }
        return "";
    }
}
