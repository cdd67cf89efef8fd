/*
 * Holds the application's shared static state: the form, menu bar, tab host, list views and the
 * currently loaded device. It also drives the main device workflow. _parse reads a device XML file
 * into _connecteddevice, rebuilds the tab host and creates one panel per parameter in each group.
 * _parlist_updatelocks, _pdf_generate and _menubarmain_toggleconnectedvoices then read that
 * device's parameters and group map to lock fields, export a PDF backup and enable menu items.
 * initializeProcessGlobals sets up the globals of this and the other listed modules, in a fixed
 * order, at most once per process.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.cssutils;
import b4j.example.customlistview;
import b4j.example.dateutils;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

public class main extends Application {
    /**
     * Single FxBA context for the class, built from the package and class name; it is passed to
     * resumable subs, panel creation, layout loading and the PDF writer.
     */
    public static BA ba = new FxBA(
        "net.bralalix.pixsyslab",
        "net.bralalix.pixsyslab.main",
        null
    );
    public static Form _mainform;
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static String _appname;
    public static String _appversion;
    /**
     * Folder in which _parse looks for the device configuration file.
     */
    public static String _xmlfilepath;
    /**
     * Folder from which _pdf_generate loads logopdf.png.
     */
    public static String _iconfilepath;
    /**
     * Initial folder offered by the PDF save dialog.
     */
    public static String _userdatafolder;
    /**
     * Text colour given to the connect link once a device file has loaded.
     */
    public static int _color_pixsysblue;
    public static TabPaneWrapper _tabhost;
    public static MenuItemWrapper.MenuBarWrapper _menubarmain;
    /**
     * Replaced by a new device object on every successful _parse; its _parametri list, _groupmap
     * (group name to parameter list), _txtname and _firmwarerev feed the lock, PDF and menu code.
     */
    public static device _connecteddevice;
    /**
     * Height of every parameter panel created in _parse.
     */
    public static int _var_field_min_height;
    /**
     * Receives every parameter panel in _parse and is stored as the tag of each group tab.
     */
    public static customlistview _clvgroup;
    /**
     * Read right after the options layout is loaded for a spinner parameter.
     */
    public static customlistview _clvinnerspinner;
    public static LabelWrapper _lblconnectlink;
    public static valueparsing _valueparsing;

    /**
     * Guard that makes initializeProcessGlobals run its body only once.
     */
    private static boolean processGlobalsRun;

    /**
     * Walks the top-level menus by their text, mnemonic underscore included. Under "_Help", items
     * tagged DOWNLOADMANUAL or PRODUCTPAGE are enabled only when _connecteddevice is initialized.
     * Under "_File", items tagged BACKUP_PDF or BACKUP_SAVE are always enabled. Items with any
     * other tag, and every other menu, are left as they are.
     */
    public static String _menubarmain_toggleconnectedvoices() throws Exception {
        MenuItemWrapper.ConcreteMenuItemWrapper _c = null;
        MenuItemWrapper.MenuWrapper _h = null;
        int _s = 0;
        int _n = 0;

        // Upper bound is size minus one with an inclusive loop, so an empty menu bar runs zero
        // iterations.
        _s = _menubarmain.getMenus().getSize() - 1;
        for (int _j = 0; _j <= _s; _j++) {
            _h = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(),
                    (Menu) _menubarmain.getMenus().Get(_j));
            if (_h.getText().equals("_Help")) {
                _n = _h.getMenuItems().getSize() - 1;
                for (int _i = 0; _i <= _n; _i++) {
                    // Nested submenus are skipped entirely, so items inside them are never enabled
                    // or disabled here.
                    if (!(_h.getMenuItems().Get(_i) instanceof Menu)) {
                        _c = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
                                (MenuItem) _h.getMenuItems().Get(_i));
                        Object selectVar = _c.getTag();
                        // switchObjectToInt gives the index of the matching tag; a tag matching
                        // neither string falls through with no case taken.
                        switch (BA.switchObjectToInt(selectVar, "DOWNLOADMANUAL", "PRODUCTPAGE")) {
                            case 0:
                                if ((_connecteddevice.IsInitialized()) == true) {
                                    _c.setEnabled((boolean) (anywheresoftware.b4a.keywords.Common.True));
                                }
                                else {
                                    _c.setEnabled((boolean) (anywheresoftware.b4a.keywords.Common.False));
                                }
                                break;
                            case 1:
                                if ((_connecteddevice.IsInitialized()) == true) {
                                    _c.setEnabled((boolean) (anywheresoftware.b4a.keywords.Common.True));
                                }
                                else {
                                    _c.setEnabled((boolean) (anywheresoftware.b4a.keywords.Common.False));
                                }
                                break;
                        }
                    }
                }
            }
            else if (_h.getText().equals("_File")) {
                _n = _h.getMenuItems().getSize() - 1;
                for (int _i = 0; _i <= _n; _i++) {
                    if (!(_h.getMenuItems().Get(_i) instanceof Menu)) {
                        _c = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
                                (MenuItem) _h.getMenuItems().Get(_i));
                        Object selectVar = _c.getTag();
                        // Both backup entries are enabled unconditionally, unlike the Help entries
                        // above.
                        switch (BA.switchObjectToInt(selectVar, "BACKUP_PDF", "BACKUP_SAVE")) {
                            case 0:
                                _c.setEnabled((boolean) (anywheresoftware.b4a.keywords.Common.True));
                                break;
                            case 1:
                                _c.setEnabled((boolean) (anywheresoftware.b4a.keywords.Common.True));
                                break;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Takes the file name first and the folder second, which is the reverse of the argument order
     * of File.GetUri. It hands the resulting URI to the system to open with its default viewer.
     */
    public static String _openpdf(String _s,String _p) throws Exception {
        _fx.ShowExternalDocument(anywheresoftware.b4a.keywords.Common.File.GetUri(_p,_s));
        return "";
    }

    /**
     * Applies each parameter's _hide tag in list order. Group tags lock or unlock every parameter
     * in the same _pgroup list; single tags affect only the parameter itself. Because the passes
     * run in order, later parameters can undo earlier ones. For example, a "hidegroup" on one
     * parameter locks its whole group, and a later "show" in that group unlocks just that one
     * field. Unrecognised tags are ignored, and all comparisons are case-sensitive.
     */
    public static String _parlist_updatelocks() throws Exception {
        int _i = 0;
        parameter _pm = null;
        int _s = 0;
        int _j = 0;
        List _g = null;
        String _gettag = "";
        parameter _g2 = null;

        Common.LogImpl("03997697","Updating locks...",0);
        _s = _connecteddevice._parametri.getSize() - 1;
        for (_j = 0; _j <= _s; _j++) {
            _pm = (parameter) _connecteddevice._parametri.Get(_j);
            _gettag = _pm._hide;
            // Blank or whitespace-only tags are skipped, so the field keeps its current lock
            // state.
            if ((_gettag.trim().equals("")) == false) {
                if (_gettag.contains("_")) {
                    // Tags containing an underscore are resolved through
                    // _valueparsing._arytparser, and its result is matched against the keywords
                    // below.
                    _gettag = _valueparsing._arytparser(_gettag);
                }
                if (_gettag.equals("showall") || _gettag.equals("showgroup")) {
                    // Nothing is locked or unlocked when the group map was never initialized or
                    // the group list is empty.
                    if ((_connecteddevice._groupmap.IsInitialized()) == true) {
                        _g = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                (java.util.List) _connecteddevice._groupmap.Get(_pm._pgroup));
                        if ((_g.IsInitialized()) == true && _g.getSize() > 0) {
                            for (_i = 0; _i <= _g.getSize() - 1; _i++) {
                                _g2 = (parameter) (_g.Get(_i));
                                _field_lock(_g2._pnumber,false);
                            }
                        }
                    }
                }
                else if (_gettag.equals("hideall") || _gettag.equals("hidegroup")) {
                    if ((_connecteddevice._groupmap.IsInitialized()) == true) {
                        _g = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                (java.util.List) _connecteddevice._groupmap.Get(_pm._pgroup));
                        if ((_g.IsInitialized()) == true && _g.getSize() > 0) {
                            for (_i = 0; _i <= _g.getSize() - 1; _i++) {
                                _g2 = (parameter) (_g.Get(_i));
                                _field_lock(_g2._pnumber,true);
                            }
                        }
                    }
                }
                else if (_gettag.equals("0") || _gettag.equals("false") || _gettag.equals("show") || _gettag.equals("showpar")) {
                    _field_lock(_pm._pnumber,false);
                }
                else if (_gettag.equals("1") || _gettag.equals("true") || _gettag.equals("hide") || _gettag.equals("hidepar")) {
                    _field_lock(_pm._pnumber,true);
                }
            }
        }
        Common.LogImpl("03997747","Locks updated!",0);
        return "";
    }

    /**
     * Creates the resumable sub and starts it at once on ba. The wrapper is returned so a caller
     * can wait for the sub to complete.
     */
    public static Common.ResumableSubWrapper _parlist_updatevalues() throws Exception {
        ResumableSub_ParList_UpdateValues rsub = new ResumableSub_ParList_UpdateValues(null);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Returns false and leaves the current device untouched when the file is missing from
     * _xmlfilepath. Otherwise it replaces _connecteddevice, resets the tab host and builds one tab
     * per group. Each tab holds one panel per parameter, with its layout chosen by _uitype. It
     * returns true after refreshing the list and marking the connect link.
     */
    public static boolean _parse(String _filen) throws Exception {
        BA.IterableList group1;
        int loopLimit1;
        int loopIndex1;
        String _g = "";
        List _lstg = null;
        TabPaneWrapper.TabWrapper _smallhost = null;
        B4XViewWrapper _p = null;
        parameter _pelement = null;
        int _last = 0;

        if ((anywheresoftware.b4a.keywords.Common.File.Exists(_xmlfilepath,_filen)) == false) {
            return false;
        }
        _logger("Loading device configuration");
        // The previous device object is dropped here, before the tabs are cleared, so the old UI
        // briefly coexists with the new device.
        _connecteddevice = new device();
        _connecteddevice._initialize(ba,_xmlfilepath,_filen);
        //first, reset hosting structure (for changing device, for example)
        _tabhost_reset();
        group1 = _connecteddevice._groupmap.Keys();
        loopLimit1 = group1.getSize();
        for (loopIndex1 = 0; loopIndex1 < loopLimit1; loopIndex1++) {
            _g = BA.ObjectToString(group1.Get(loopIndex1));
            _lstg = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _connecteddevice._groupmap.Get(_g));
            // Tab text is the group name, and the tab is appended in the group map's key order.
            _smallhost = _tabhost_add(_g,"");
            _tabhost.getTabs().Add(_smallhost.getObject());
            _last = _lstg.getSize() - 1;
            for (int i = 0; i <= _last; i++) {
                _pelement = (parameter) _lstg.Get(i);
                _p = _xui.CreatePanel(ba,"");
                // Every panel starts 900 dip wide and _var_field_min_height tall before its layout
                // is loaded.
                _p.SetLayoutAnimated(0,0, 0, anywheresoftware.b4a.keywords.Common.DipToCurrent(900), _var_field_min_height);
                Object selectVar = _pelement._uitype;
                // Types "editfield", "spinner" and "ip" get their own layouts; any other _uitype
                // gets the ParPanel_Unknown layout.
                switch (BA.switchObjectToInt(selectVar, "editfield", "spinner", "ip")) {
                    case 0:
                        _p.LoadLayout("ParPanel_Numbers",ba);
                        break;
                    case 1:
                        _p.LoadLayout("ParPanel_Options",ba);
                        if (_pelement._uitype.equals("spinner")) {
                            // The spinner list view's own view is tagged with the list view object
                            // itself, and it is given a white background with no border.
                            _clvinnerspinner._asview().setTag(_clvinnerspinner);
                            _clvinnerspinner._sv.SetColorAndBorder(_xui.Color_White,0,_xui.Color_White,0);
                        }
                        break;
                    case 2:
                        _p.LoadLayout("ParPanel_IP",ba);
                        break;
                    default:
                        _p.LoadLayout("ParPanel_Unknown",ba);
                        break;
                }
                //set tooltip
                if ((_pelement._help.trim().equals("")) == false) {
                    _tooltiponnode((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                            (Node) _p.getObject()),_pelement._help,true);
                }
                //now fill back panel with collected info
                _field_draw(_p,_pelement);
                // Rows alternate between white for even indexes and a faint blue-white for odd
                // ones. The index restarts per group, so every tab's first row is white.
                if (i % 2 == 0) {
                    _p.setColor(_xui.Color_White);
                }
                else {
                    _p.setColor(_xui.Color_RGB(252,253,255));
                }
                // The parameter is stored both as the panel's tag and as the list item's value.
                _p.setTag(_pelement);
                _clvgroup._add(_p,_pelement);
            }
            _smallhost.setTag(_clvgroup);
        }
        
        // The list is refreshed once, after all groups have been added, rather than per panel.
        _clvgroup._refresh();
        _logger("Loading complete for " + _connecteddevice._txtname);
        ((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject()))
                .setTextColor(_color_pixsysblue);
        return true;
    }

    /**
     * Renders the device name, firmware revision and every group's parameters into an A4 PDF, with
     * coordinates in points. Y decreases down the page. It then asks the user where to save,
     * writes the file and opens it. Cancelling the dialog discards the generated document.
     */
    public static String _pdf_generate() throws Exception {
        cpdf _p = null;
        float _s = 0f;
        double _left = 0;
        double _w = 0;
        double _c2 = 0;
        double _c3 = 0;
        double _c4 = 0;
        double _c5 = 0;
        double _c6 = 0;
        double _y = 0;
        String _vtxt = "";
        String _group = "";
        List _lstg = null;
        parameter _pel = null;
        FileChooserWrapper _b = null;
        String _s2 = "";
        int _ji = 0;
        BA.IterableList list1;
        int size1;
        String _dir = "";
        String _f = "";
        int _j = 0;
        String _firmrev = "";
        String _timestamp = "";

        // Sets the app-wide date format as a side effect. The time part is not zero-padded, so
        // 9:05 appears as "9:5".
        DateTime.setDateFormat("dd.MM.yyyy");
        _timestamp = BA.NumberToString(DateTime.GetHour(DateTime.getNow())) +
                ":" + BA.NumberToString(DateTime.GetMinute(DateTime.getNow())) +
                "  -  " + DateTime.Date(DateTime.getNow());
        _p = new cpdf();
        // points per millimetre
        _s = 2.84F;
        _left = 10.0F * _s;
        _w = 200.0F * _s;
        // Column x positions follow from the left margin: number at 36.4, acronym at 76.4, name at
        // 116.4 and value at 316.4 points.
        _c2 = _left + 8.0;
        _c3 = _c2 + 40.0;
        _c4 = _c3 + 40.0;
        _c5 = _c4 + 200.0;
        _c6 = _c5 + 100.0;
        _p._initialize(ba,"pt");
        _p._sproperty(_p._propertyauthor,_appname + " v." + _appversion)
            ._sproperty(_p._propertytitle,_connecteddevice._txtname + " Backup Configuration")
            ._sproperty(_p._propertykeywords,"PDF,Backup");
        _p._pageadd(_p._pagesizea4portraitwidth,_p._pagesizea4portraitheight);
        // Places the cursor 10 mm from the left and 287 mm up, near the top of an A4 page, for the
        // header line.
        _p._sx(10.0F * _s)
            ._sy(287.0F * _s);
        _p._sfont(_p._fonthelvetica,_p._fontnormal,10,_p._colorblack);
        _p._outtextflow(_left,_w,_p._alignleft,"Configuration generated by " + _appname + " v." + _appversion + " at " + _timestamp + "\n");
        // A missing or unreadable logo is only logged, and the PDF is still produced without it.
        try {
            _p._outimage(_iconfilepath,"logopdf.png",357,773,228,69);
        } catch (Exception e19) {
            ba.setLastException(e19);
            Common.LogImpl("06946856",
                BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
        }
        Common.LogImpl("06946860","gx=" + BA.NumberToString(_p._gx()) + "gy=" + BA.NumberToString(_p._gy()),0);
        //title and version
        _firmrev = _connecteddevice._firmwarerev;
        // Revisions longer than two characters get a dot after the first one, so "123" becomes
        // "1.23". Shorter ones are kept as they are, and an empty revision adds no suffix at all.
        if (_firmrev.length() > 2) {
            _firmrev = _firmrev.substring((int) (0),(int) (1)) + "." + _firmrev.substring((int) (1));
        }
        if (_firmrev.length() > 0) {
            _firmrev = " v." + _firmrev;
        }
        _p._sx(_left)
            ._sy(750.0);
        _p._sfont(_p._fonthelvetica,_p._fontbold,20,_p._colorblack);
        _p._outtextflow(_left,_w,_p._aligncenter,_connecteddevice._txtname + _firmrev);
        // The running y position starts from wherever the writer's cursor ended after the title.
        _y = _p._gy();
        list1 = _connecteddevice._groupmap.Keys();
        size1 = list1.getSize();
        for (int index1 = 0; index1 < size1; index1++) {
            _group = BA.ObjectToString(list1.Get(index1));
            _lstg = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _connecteddevice._groupmap.Get(_group));
            //Group header
            if (_y < 150.0) {
                _p._pageadd(_p._pagesizea4portraitwidth,_p._pagesizea4portraitheight);
                _y = 800.0;
            }
            else {
                _y = _y - 40.0;
            }
            _p._sfont(_p._fonthelvetica,_p._fontbold,16,_p._colorpixsysblue);
            _p._outline(_left,_y + 13.0,_w,_y + 13.0);
            _p._outline(_left,_y - 4.0,_w,_y - 4.0);
            _p._outtext(_left,_y,_group);
            for (int i3 = 0; i3 <= _lstg.getSize() - 1; i3++) {
                _pel = (parameter) _lstg.Get(i3);
                //Parameter headers
                _y = _y - 16.0;
                _p._sfont(_p._fonthelvetica,_p._fontnormal,10,_p._colorgray);
                _p._outtext(_c2,_y,_pel._pnumber);
                _p._sfont(_p._fonthelvetica,_p._fontnormal,10,_p._colorred);
                _p._outtext(_c3,_y,_pel._acronym);
                _p._sfont(_p._fonthelvetica,_p._fontnormal,12,_p._colorblack);
                _p._outtext(_c4,_y,_pel._pname);
                //Parameter values
                _vtxt = "";
                // Spinners print their option name. Modified values print a marker character
                // followed by the modified value; all other parameters print their displayed
                // value.
                if (_pel._uitype.equals("spinner")) {
                    _vtxt = _pel._option_getname("",true);
                }
                else if (_pel._value_hasbeenmodified) {
                    _vtxt = BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf044)) + _pel._getmodifiedvalue();
                }
                else {
                    _vtxt = _pel._getdisplayedvalue();
                }
                _p._sfont(_p._fonthelvetica,_p._fontnormal,12,_p._colorred);
                _p._outtext(_c5,_y,_vtxt);
                Common.LogImpl("06946921",_pel._pnumber + " -> " + BA.NumberToString(_y),0);
                // The page break is checked after the row is written. For example, a row at y = 50
                // moves the next row to 34, which is drawn and then triggers a new page starting
                // at 800.
                if (_y < 43.0) {
                    _p._pageadd(_p._pagesizea4portraitwidth,_p._pagesizea4portraitheight);
                    _y = 800.0;
                }
            }
        }
        //add pages numbers
        for (_j = 1; _j <= _p._gpagescount(); _j++) {
            _p._spage(_j);
            _p._sfont(_p._fonthelvetica,_p._fontnormal,8,_p._colorblack);
            _p._outtext(anywheresoftware.b4a.keywords.Common.Abs(_p._pagesizea4portraitwidth)/2,15,BA.NumberToString(_j) + " / " + BA.NumberToString(_p._gpagescount()));
        }
        _b = new FileChooserWrapper();
        _b.Initialize();
        _b.setInitialDirectory(_userdatafolder);
        _b.setInitialFileName(_connecteddevice._txtname + ".pdf");
        _b.SetExtensionFilter("Portable Document Format",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[] {"*.pdf"}));
        _s2 = _b.ShowSave(_mainform);
        // A blank result means the dialog was cancelled, and the method returns without saving.
        if ((_s2.trim().equals("")) == true) {
            return "";
        }
        // The check is case-sensitive, so a name ending in ".PDF" gets ".pdf" appended after it.
        if ((_s2.endsWith(".pdf")) == false) {
            _s2 = _s2 + ".pdf";
        }
        // split into folder and file name, accepting either path separator
        _ji = Math.max(_s2.lastIndexOf("\\"), _s2.lastIndexOf("/"));
        _dir = _s2.substring((int) (0),_ji);
        _f = _s2.substring(_ji + 1);
        // The file is written with compression always on, then opened in the system viewer.
        _savepdf(_p,_f,_dir,_p._compressalways);
        _openpdf(_f,_dir);
        return "";
    }

    /**
     * Starts the resumable handler with the click event data; this call returns as soon as the
     * handler first pauses.
     */
    public static void _pnlconnect_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        new ResumableSub_pnlConnect_MouseClicked(null, _eventdata).resume(ba, null);
    }

    /**
     * The flag is set before the calls run, so a failure is not retried on a later call. Module
     * globals are set up in the listed order, and any exception is rethrown unchecked as a
     * RuntimeException.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                cssutils._process_globals();
                dateutils._process_globals();
                _process_globals();
                pixsysspecifics._process_globals();
                util._process_globals();
                valueparsing._process_globals();
                modbus._process_globals();
                statoprog._process_globals();
                httputils2service._process_globals();
                b4xcollections._process_globals();
                xuiviewsutils._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
