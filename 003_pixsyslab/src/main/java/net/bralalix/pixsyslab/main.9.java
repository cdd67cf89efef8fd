package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ComboBoxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;

import javafx.application.Application;
import javafx.scene.layout.Pane;

public class main extends Application {

    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static ByteConverter _bc;
    public static double _tabwidth;
    public static double _tabheight;
    public static String _tab_style_selected;
    public static String _tab_style_normal;
    public static TabPaneWrapper _tabhost;
    public static device _connecteddevice;
    public static List _configurationlisten;
    public static List _configurationlistit;
    public static B4XViewWrapper _lastclickedclvfield;
    public static TabPaneWrapper.TabWrapper _lasttab;
    public static LabelWrapper _lblgroup;
    public static udpmb _udpmodbus;
    public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl;
    public static ComboBoxWrapper _cmbremotedevicesform_netinterfaces;
    public static statoprog _statoprog;

    /**
     * Shows the splash screen.
     */
    public static void _showsplashscreen() throws Exception {
        // Resumable sub: this call returns when the sub first waits, not when it finishes.
        new ResumableSub_ShowSplashScreen(null).resume(ba, null);
    }

    /**
     * Splash form animation-completed event; nothing to do.
     */
    public static void _splashform_animationcompleted() throws Exception {
    }

    /**
     * Handles the selection-change event from the device selector.
     */
    public static void _spndeviceselection_selectedindexchanged(int index) throws Exception {
        new ResumableSub_spnDeviceSelection_SelectedIndexChanged(null, index).resume(ba, null);
    }

    /**
     * Synchronises the parameters shown in the UI with the connected device.
     */
    public static void _syncui() throws Exception {
        // Resumable sub: this call returns when the sub first waits, so the UI may not be
        // synchronised yet.
        new ResumableSub_SyncUI(null).resume(ba, null);
    }

    /**
     * Handles scroll events on the tab header, selecting the previous or next
     * tab according to the scroll direction.
     */
    public static String _tabheaderscroll_event(JavaObject sender, JavaObject event) throws Exception {
        double deltaY = 0;
        int _index = 0;
        int _last = 0;
        JavaObject evt = null;
        JavaObject sm = null;
        evt = event;
        Common.LogImpl("61376257", "TabHeaderScroll fired, deltaY=" + BA.ObjectToString(event.RunMethod("getDeltaY", (Object[]) Common.Null)), 0);
        // Consumed before selecting, so the scroll is not also handled by the default behaviour.
        event.RunMethod("consume", (Object[]) Common.Null);
        deltaY = BA.ObjectToNumber(evt.RunMethod("getDeltaY", (Object[]) Common.Null));
        sm = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _tabhost.getObject());
        JavaObject _sm = new JavaObject();
        _sm = sm.RunMethodJO("getSelectionModel", (Object[]) Common.Null);
        _index = (int) (BA.ObjectToNumber(_sm.RunMethod("getSelectedIndex", (Object[]) Common.Null)));
        _last = _tabhost.getTabs().getSize() - 1;
        // A negative delta moves to the next tab and zero or positive to the previous, clamped to
        // the first and last tab.
        if (deltaY < 0) {
            if (_index < _last) {
                _sm.RunMethod("select", new Object[]{_index + 1});
            }
        } else {
            if (_index > 0) {
                _sm.RunMethod("select", new Object[]{_index - 1});
            }
        }
        return "";
    }

    /**
     * Creates a new tab with the given ID, sets its graphic, loads the
     * "GroupPage" layout into a new panel as its content and returns the
     * created TabWrapper.
     */
    public static TabPaneWrapper.TabWrapper _tabhost_add(String _id, String _title) throws Exception {
        TabPaneWrapper.TabWrapper _res = null;
        B4XViewWrapper _p = null;
        ImageViewWrapper.ImageWrapper _img = null;
        _res = new TabPaneWrapper.TabWrapper();
        _res.Initialize();
        _res.setId(_id);
        _img = new ImageViewWrapper.ImageWrapper();
        // The id is passed on to _settabgraphic as well as set on the tab.
        _settabgraphic(_res, _id, _img, _tabwidth, _tabheight, "CENTER_LEFT", (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit((int) (0xffdf9928))));
        _p = new B4XViewWrapper();
        _p = _xui.CreatePanel(ba, "");
        // Each tab gets its own panel with a fresh copy of the "GroupPage" layout.
        _p.LoadLayout("GroupPage", ba);
        _res.setContent((Pane) (Object) (_p.getObject()));
        return _res;
    }

    /**
     * Resets the tab host.
     */
    public static void _tabhost_reset() throws Exception {
        new ResumableSub_TabHost_Reset(null).resume(ba, null);
    }

    /**
     * Called when the user switches to a different tab.
     */
    public static String _tabhost_tabchanged(TabPaneWrapper.TabWrapper _t) throws Exception {
        JavaObject _tobjectlast = null;
        JavaObject _tobject = null;
        // Returns before touching the label or _lasttab when the tab is not initialized.
        if (_t.IsInitialized() == false) {
            return "";
        }
        _lblgroup.setText(_t.getId());
        _tobject = new JavaObject();
        _tobject = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _t.getObject());
        // Tabs with these ids, compared trimmed and case-insensitively, never have their style
        // changed.
        if (_t.IsInitialized()) {
            if (!_t.getId().toLowerCase(Common.stringLocale).trim().equals("setpoints") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("cycles") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("utilities") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("tables") && !_t.getId().toLowerCase(Common.stringLocale).trim().equals("processes")) {
                _tobject.RunMethod("setStyle", new Object[]{_tab_style_selected});
            }
        }
        // No previous tab exists on the first change.
        if (_lasttab.IsInitialized()) {
            if (!_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("setpoints") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("cycles") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("utilities") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("tables") && !_lasttab.getId().toLowerCase(Common.stringLocale).trim().equals("processes")) {
                _tobjectlast = new JavaObject();
                _tobjectlast = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _lasttab.getObject());
                _tobjectlast.RunMethod("setStyle", new Object[]{_tab_style_normal});
            }
        }
        // The last tab is updated even for tabs whose style is left alone, so the next change
        // restyles the right one.
        _lasttab = _t;
        return "";
    }

    /**
     * Context-menu action that logs the name of the parameter bound to the
     * last clicked field.
     */
    public static String _trackvalue_action() throws Exception {
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        B4XViewWrapper _b4 = null;
        String _parameterid = "";
        device._parameter _p = null;
        _mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
        _mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (javafx.scene.control.MenuItem) (Common.Sender(ba)));
        // The parameter id is read from the tag of the last clicked field, which must already be
        // set when the menu fires.
        _parameterid = BA.ObjectToString(_lastclickedclvfield.getTag());
        _p = _connecteddevice._findparameter(_parameterid);
        String _valuetoset = "";
        Common.LogImpl("65308420", "Track value :" + _p._pname, 0);
        return "";
    }

    /**
     * Executes a trigger for the given target.
     */
    public static void _triggerexecute(String _id, String _cnv, String _forcedtabella) throws Exception {
        // Resumable sub: this call returns when the sub first waits, not when the trigger
        // completes.
        new ResumableSub_TriggerExecute(null, _id, _cnv, _forcedtabella).resume(ba, null);
    }

    /**
     * UDP packet receiver. Validates the incoming buffer, intercepts HandShake
     * packets, then routes data packets from the remote device to the matching
     * table parser (input, output or omni) or to the main parser.
     */
    public static String _udp_packetarrived(SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception {
        byte[] _pdata2 = null;
        byte[] _temp = null;
        byte[] _temp2 = null;
        short _counter = 0;
        String _hexdata = "";
        // Only the received length is copied, so buffer bytes past the end of this datagram are
        // never parsed.
        _pdata2 = new byte[_packet.getLength()];
        _bc.ArrayCopy(_packet.getData(), 0, _pdata2, 0, _packet.getLength());
        // Packets shorter than 5 bytes are dropped. This also guarantees that byte 1 exists and
        // that the payload keeps at least 3 bytes after the counter is cut.
        if (_pdata2.length < 5) {
            return "";
        }
        // Handshake packets are recognised by their second byte before any source check, so they
        // are handed on from any sender.
        if (_pdata2[1] == 0x40) {
            Common.CallSubDelayed2(ba, _udpmodbus, "RemoteDevice_HandShakeRequested", (Object) (_packet));
            return "";
        }
        // Only packets from the configured remote device get past here, and only when connection
        // type is 2 and a last offset is set (not -1). Everything else is dropped silently. The
        // port string is parsed as a number, so a non-numeric port throws instead of dropping the
        // packet.
        if (_statoprog._connection_type == 2 && _packet.getHostAddress().equals(_statoprog._remote_device_ip) && _packet.getPort() == Double.parseDouble(_statoprog._remote_device_port) && _statoprog._remote_device_last_offset != -1) {
            _temp = new byte[0];
            _counter = -1;
            // Older firmware sends no trailing packet counter
            if (_connecteddevice._main_id == 650 && _connecteddevice._sub_id == 0 && Common.IsNumber(_statoprog._remote_device_fw) && Double.parseDouble(_statoprog._remote_device_fw) < 106) {
                // The whole packet is kept and the counter stays -1, so the replay check below is
                // skipped. A non-numeric firmware string takes the counter branch instead.
                _temp = _pdata2;
            } else {
                // The last two bytes are the packet counter and are cut from the payload. For
                // example, a 7-byte packet gives 5 payload bytes plus a counter read from bytes 5
                // and 6 in _bc's byte order.
                _temp = new byte[_pdata2.length - 2];
                _bc.ArrayCopy(_pdata2, 0, _temp, 0, _pdata2.length - 2);
                _temp2 = new byte[2];
                _bc.ArrayCopy(_pdata2, _pdata2.length - 2, _temp2, 0, 2);
                _counter = (short) (_bc.ShortsFromBytes(_temp2)[0]);
            }
            _hexdata = _bc.HexFromBytes(_temp);
            // The counter is a signed short, so a value of zero or one with the high bit set
            // counts as no counter. Such a packet is neither logged with its number nor checked
            // for replay.
            if (_counter > 0) {
                Common.LogImpl("6131121", "<<-- UDP ARRIVED [" + BA.NumberToString(_counter) + "] : " + _hexdata, _xui.Color_ARGB(0xff,
                        (int) (0xff), (int) (0), (int) (0xff)));
            } else {
                Common.LogImpl("6131123", "<<-- UDP ARRIVED: " + _hexdata, _xui.Color_ARGB(0xff, (int) (0xff), (int) (0), (int) (0xff)));
            }
            if (_counter > 0) {
                // A rejected packet returns before the resender is stopped, so retries of the
                // pending request keep running.
                if (_statoprog._udptrace_ispacketexpected(_counter) == false) {
                    Common.LogImpl("6131127", "UDP PROTECTION TRIGGERED, PACKET IGNORED", _xui.Color_ARGB(0xff, (int) (0xff), (int) (0), (int) (0)));
                    return "";
                }
            }
            // The resender is stopped and its retry count cleared only once a packet has passed
            // the source and counter checks.
            _udpmodbus._resender.setEnabled(false);
            _udpmodbus._resender_retries = 0;
            if (_connecteddevice._main_id == 650) {
                // The input table is tested before the output table, so an offset claimed by both
                // goes to the input table.
                if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized()) {
                    // The table range is half-open. A start of 100 and a length of 20 covers
                    // offsets 100 to 119. The extra-words map is consulted only for offsets
                    // outside that range.
                    if (_statoprog._remote_device_last_offset >= _tabella_input_cnv520_21ad_pnetrtu._table_offset_start && _statoprog._remote_device_last_offset < _tabella_input_cnv520_21ad_pnetrtu._table_offset_start + _tabella_input_cnv520_21ad_pnetrtu._table_lenght) {
                        // CallSubDelayed2 queues the parse to run after this handler returns, with
                        // this payload array.
                        Common.CallSubDelayed2(ba, _tabella_input_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                        return "";
                    } else {
                        if (_tabella_input_cnv520_21ad_pnetrtu._table_extrawords_map.IsInitialized()) {
                            if (_tabella_input_cnv520_21ad_pnetrtu._table_extrawords_map.ContainsKey(_statoprog._remote_device_last_offset)) {
                                Common.CallSubDelayed2(ba, _tabella_input_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                                return "";
                            }
                        }
                    }
                }
                if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()) {
                    if (_statoprog._remote_device_last_offset >= _tabella_output_cnv520_21ad_pnetrtu._table_offset_start && _statoprog._remote_device_last_offset < _tabella_output_cnv520_21ad_pnetrtu._table_offset_start + _tabella_output_cnv520_21ad_pnetrtu._table_lenght) {
                        Common.CallSubDelayed2(ba, _tabella_output_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                        return "";
                    } else {
                        if (_tabella_output_cnv520_21ad_pnetrtu._table_extrawords_map.IsInitialized()) {
                            if (_tabella_output_cnv520_21ad_pnetrtu._table_extrawords_map.ContainsKey(_statoprog._remote_device_last_offset)) {
                                Common.CallSubDelayed2(ba, _tabella_output_cnv520_21ad_pnetrtu, "ParseIncomingData", (Object) (_temp));
                                return "";
                            }
                        }
                    }
                }
            } else {
                if (_connecteddevice._main_id == 651) {
                    if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized()) {
                        if (_statoprog._remote_device_last_offset >= _tabella_omni_cnv520_21ad_tcpsl._table_offset_start && _statoprog._remote_device_last_offset < _tabella_omni_cnv520_21ad_tcpsl._table_offset_start + _tabella_omni_cnv520_21ad_tcpsl._table_lenght) {
                            Common.CallSubDelayed2(ba, _tabella_omni_cnv520_21ad_tcpsl, "ParseIncomingData", (Object) (_temp));
                            return "";
                        } else {
                            if (_tabella_omni_cnv520_21ad_tcpsl._table_extrawords_map.IsInitialized()) {
                                if (_tabella_omni_cnv520_21ad_tcpsl._table_extrawords_map.ContainsKey(_statoprog._remote_device_last_offset)) {
                                    Common.CallSubDelayed2(ba, _tabella_omni_cnv520_21ad_tcpsl, "ParseIncomingData", (Object) (_temp));
                                    return "";
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return "";
        }
        // Any payload no table claimed, including those for other device ids, goes to the main
        // parser.
        Common.CallSubDelayed2(ba, getObject(), "ParseIncomingData", (Object) (_temp));
        return "";
    }

    /**
     * Context-menu action that logs the name of the parameter bound to the
     * last clicked field.
     */
    public static String _updatefield_action() throws Exception {
        MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
        B4XViewWrapper _b4 = null;
        String _parameterid = "";
        device._parameter _p = null;
        _mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
        _mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (javafx.scene.control.MenuItem) (Common.Sender(ba)));
        // The parameter id is read from the tag of the last clicked field, which must already be
        // set when the menu fires.
        _parameterid = BA.ObjectToString(_lastclickedclvfield.getTag());
        _p = _connecteddevice._findparameter(_parameterid);
        String _valuetoset = "";
        Common.LogImpl("65373956", "Update Field: " + _p._pname, 0);
        return "";
    }

    /**
     * Refreshes the network interface combo box when the set of non-loopback
     * interfaces changes, keeping the previous selection when possible.
     */
    public static String _updatenetworkinterfacescomboselector() throws Exception {
        List _newitem = null;
        String _selected = "";
        String _ni_item = "";
        int _i = 0;
        _newitem = new List();
        _newitem.Initialize();
        BA.IterableList _keys = _udpmodbus._networkinterfaces.Keys();
        int _keyscount = _keys.getSize();
        for (int _k = 0; _k < _keyscount; _k++) {
            _ni_item = BA.ObjectToString(_keys.Get(_k));
            // The loopback address is never offered as an interface.
            if (!_ni_item.equals("127.0.0.1")) {
                _newitem.Add(((udpmb._networkinterface) _udpmodbus._networkinterfaces.Get((Object) (_ni_item))).DisplayName);
            }
        }
        // The combo is rebuilt only when the interface count changes. A same-sized list with
        // different names leaves it unchanged.
        if (_newitem.getSize() != _cmbremotedevicesform_netinterfaces.getItems().getSize()) {
            _selected = BA.NumberToString(_cmbremotedevicesform_netinterfaces.getSelectedIndex());
            if (_selected.equals(BA.NumberToString(-1)) == false) {
                // The previous selection is remembered by its display text, so it survives
                // reordering of the new list.
                _selected = BA.ObjectToString((_cmbremotedevicesform_netinterfaces.getItems().Get((int) (Double.parseDouble(_selected)))));
            }
            _cmbremotedevicesform_netinterfaces.getItems().Clear();
            _cmbremotedevicesform_netinterfaces.getItems().AddAll(_newitem);
            { final int step10 = 1;
            final int limit10 = (int) (_cmbremotedevicesform_netinterfaces.getItems().getSize() - 1);
            for (_i = (int) (0) ; (step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10) ; _i = (int) (_i + step10 * 1)) {
                // If several entries share the text, the last match stays selected.
                if ((_cmbremotedevicesform_netinterfaces.getItems().Get(_i)).equals(_selected)) {
                    _cmbremotedevicesform_netinterfaces.setSelectedIndex(_i);
                } 
            }
            }
            // With no match the first entry is selected.
            if (_cmbremotedevicesform_netinterfaces.getSelectedIndex() == -1) {
                _cmbremotedevicesform_netinterfaces.setSelectedIndex(0);
            } 
        } 
        return "";
    }

    /**
     * Returns the configuration file prefix for the given device id and sub-id
     * if a matching file is listed (the Italian list is searched first when the
     * locale code is "IT", then the English list); otherwise an empty string.
     */
    public static String _xml_finddevicefile(int _id, int _subid, String _localecode) throws Exception {
        String _res = "";
        int _i = 0;
        String _pattern = "";
        _res = "";
        // The trailing underscore keeps ids distinct. Id 65 builds "pixsysconfig_id65_0_", which
        // does not match a name containing "id650_0_".
        _pattern = "pixsysconfig_id" + BA.NumberToString(_id) + "_" + BA.NumberToString(_subid) + "_";
        if (_localecode.equals("IT")) {
            { final int step5 = 1;
            final int limit5 = (int) (_configurationlistit.getSize() - 1);
            for (_i = (int) (0) ; (step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ; _i = (int) (_i + step5 * 1)) {
                if (BA.ObjectToString(_configurationlistit.Get(_i)).contains(_pattern)) {
                    // The pattern itself is returned, not the matching file name.
                    return _pattern;
                }
            }
            }
        }
        { final int step9 = 1;
        final int limit9 = (int) (_configurationlisten.getSize() - 1);
        for (_i = (int) (0) ; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ; _i = (int) (_i + step9 * 1)) {
            if (BA.ObjectToString(_configurationlisten.Get(_i)).contains(_pattern)) {
                return _pattern;
            }
        }
        }
        return "";
    }

    /**
     * Loads the lists of available configuration files.
     */
    public static void _xml_loadconfigurations() throws Exception {
        new ResumableSub_XML_LoadConfigurations(null).resume(ba, null);
    }

    /**
     * Strips the "pixsysconfig_" and "_.xmlnot" markers, splits on "_" and returns the third part
     * only when there are exactly four. For example, "pixsysconfig_a_b_c_d_.xmlnot" gives "c", and
     * a name with extra underscores gives "".
     */
    public static String _xml_splitfilename(String _fname) throws Exception {
        String[] _words = null;
        _fname = _fname.replace("pixsysconfig_", "").replace("_.xmlnot", "");
        _words = Regex.Split("_", _fname);
        if (_words.length == 4) {
            return _words[2];
        }
        return "";
    }

    /**
     * Redirect le rotelle sempre verso la tab header area: filtra direttamente
     * il TabPane.
     */
    public static void fixTabScrollDirection(javafx.scene.control.TabPane tabPane) {
        final javafx.scene.Node[] tabHeader = new javafx.scene.Node[1];
        // An event filter on the TabPane sees the scroll before the tab header's own handlers do.
        // Consuming it here replaces their default scrolling.
        tabPane.addEventFilter(javafx.scene.input.ScrollEvent.SCROLL, event -> {
            // The header node exists only once the skin is built. The lookup is retried on each
            // event until it returns a node, then cached.
            if (tabHeader[0] == null) {
                tabHeader[0] = tabPane.lookup(".tab-header-area");
            }
            if (tabHeader[0] == null) {
                return;
            }
            // Verifica che il mouse stia sopra la tab header area
            javafx.geometry.Bounds b = tabHeader[0].localToScene(tabHeader[0].getBoundsInLocal());
            // Bounds are compared in scene coordinates, so scrolls over tab content pass through
            // untouched.
            if (!b.contains(event.getSceneX(), event.getSceneY())) {
                return;
            }
            // Mouse sopra la tab-header: consumiamo e ruotiamo manualmente.
            event.consume();
            double deltaY = event.getDeltaY();
            javafx.scene.control.SelectionModel<javafx.scene.control.Tab> sm = tabPane.getSelectionModel();
            int idx = sm.getSelectedIndex();
            int last = tabPane.getTabs().size() - 1;
            // A negative delta selects the next tab and any other delta selects the previous one.
            // Selection stops at the ends and never wraps.
            if (deltaY < 0) {
                if (idx < last) sm.select(idx + 1);
            } else {
                if (idx > 0) sm.select(idx - 1);
            }
        });
    }

    /**
     * Misura l'altezza di un testo multilinea usando Utils.computeTextHeight
     * di JavaFX (via reflection).
     *
     * @param font il Font del label.
     * @param text il testo (può contenere più linee separate da \n).
     * @param wrappingWidth la larghezza disponibile per il wrap.
     * @return altezza del testo.
     */
    public static double MeasureMultilineTextHeight(javafx.scene.text.Font font, String text, double wrappingWidth) throws Exception {
        // Accedi a com.sun.javafx.scene.control.skin.Utils via reflection
        Class<?> utilsClass = Class.forName("com.sun.javafx.scene.control.skin.Utils");
        java.lang.reflect.Method m = utilsClass.getDeclaredMethod(
                "computeTextHeight",
                javafx.scene.text.Font.class,
                String.class,
                double.class,
                javafx.scene.text.TextBoundsType.class);
        // The method is not assumed to be public, so access checks are turned off before calling.
        m.setAccessible(true);
        // The null target works only because the method is called as static. Any reflection
        // failure propagates to the caller.
        return (Double) m.invoke(null, font, text, wrappingWidth,
                javafx.scene.text.TextBoundsType.LOGICAL_VERTICAL_CENTER);
    }
}
