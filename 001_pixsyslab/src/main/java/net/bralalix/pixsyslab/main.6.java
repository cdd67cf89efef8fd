/*
 * Holds the application-wide state in static fields, along with helpers that build and refresh its
 * JavaFX interface through the B4X wrappers. The tab helpers create side tabs whose headers are
 * rotated labels and whose pages are loaded from the GroupPage layout. The remote device helper
 * rebuilds the custom list view from the devices held by the UDP Modbus object. The table
 * initializer first closes any table windows left open, then swaps in fresh table objects chosen
 * by the connected device's main id. Several entry points only start a resumable sub and return
 * its wrapper, so callers can wait on it; every member shares the single ba instance.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;

import b4j.example.bitmapcreator;
import b4j.example.cssutils;
import b4j.example.customlistview;

import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;

public class main extends Application {
    /**
     * Single BA instance passed to every Initialize, LoadLayout and resumable sub in this class,
     * so all of them run against the same application context.
     */
    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static JFX _fx;
    public static B4XViewWrapper.XUI _xui;
    public static ByteConverter _bc;
    /**
     * Base tab header size read by _tabhost_add; _settabgraphic receives these values as the
     * label's minimum width and maximum height.
     */
    public static double _tabwidth;
    public static double _tabheight;
    public static B4XViewWrapper.B4XFont _groupfont;
    public static int _color_pixsysblue;
    public static TabPaneWrapper _tabhost;
    /**
     * Pages of the tab host; _tabhost_reset checks whether this list is initialized to decide if
     * there is anything to clear.
     */
    public static List _tabpages;
    public static device _connecteddevice;
    public static udpmb _udpmodbus;
    public static customlistview _clvremotedevices;
    public static LabelWrapper _lblremotedevice_port;
    public static LabelWrapper _lblremotedevice_model;
    public static LabelWrapper _lblremotedevice_fwrev;
    public static LabelWrapper _lblremotedevice_name;
    public static LabelWrapper _lblremotedevice_ip;
    public static PaneWrapper.ConcretePaneWrapper _pnlremotedevicesavailable;
    public static LabelWrapper _lblremotedevices_header;
    /**
     * The three table objects are replaced on every call of
     * _remotedevice_cnv520_tables_initialize, and afterwards only those matching the device are
     * initialized.
     */
    public static tabella_cnv520_21ad_pnetrtu _tabella_input_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_pnetrtu _tabella_output_cnv520_21ad_pnetrtu;
    public static tabella_cnv520_21ad_tcpsl _tabella_omni_cnv520_21ad_tcpsl;
    public static PaneWrapper.ConcretePaneWrapper _pnlremotedeviceslisting;
    public static ButtonWrapper _btnremotedevice_connect;
    public static LabelWrapper _lblremotedevice_mac;
    public static cssutils _cssutils;
    public static statoprog _statoprog;

    /**
     * Replaces the three table objects and sets up the ones the connected device uses. The
     * IsInitialized checks come first because a table not chosen last time stays uninitialized and
     * has no form to inspect. A showing form is closed before its owner is dropped, since the new
     * objects know nothing of it. For main id 650 the input and output tables are set up and the
     * combined one stays uninitialized; for 651 only the combined table is set up; any other id
     * logs an error and leaves all three uninitialized.
     */
    public static String _remotedevice_cnv520_tables_initialize() throws Exception {
        // Close any table window still open before recreating the tables
        if (_tabella_omni_cnv520_21ad_tcpsl.IsInitialized()
                && _tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized()
                && _tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing()) {
            _tabella_omni_cnv520_21ad_tcpsl._tableform.Close();
        }
        if (_tabella_input_cnv520_21ad_pnetrtu.IsInitialized()
                && _tabella_input_cnv520_21ad_pnetrtu._tableform.IsInitialized()
                && _tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing()) {
            _tabella_input_cnv520_21ad_pnetrtu._tableform.Close();
        }
        if (_tabella_output_cnv520_21ad_pnetrtu.IsInitialized()
                && _tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized()
                && _tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing()) {
            _tabella_output_cnv520_21ad_pnetrtu._tableform.Close();
        }
        // New instances are created even when none will be initialized, so a later call never sees
        // the previous device's tables.
        _tabella_omni_cnv520_21ad_tcpsl = new tabella_cnv520_21ad_tcpsl();
        _tabella_input_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
        _tabella_output_cnv520_21ad_pnetrtu = new tabella_cnv520_21ad_pnetrtu();
        if (_connecteddevice._main_id == 650) {
            _tabella_input_cnv520_21ad_pnetrtu._initialize(ba, "[INPUT TABLE] CNV520-21AD-PNETRTU", "UI_110", 6072,
                    3072, "2055;2054;2053;2052;2050;2062;2063;2064", "CNV520_Table_Read.json", "Table_Read_Row_CNV520",
                    256, 1000);
            _tabella_output_cnv520_21ad_pnetrtu._initialize(ba, "[OUPUT TABLE] CNV520-21AD-PNETRTU", "UI_111", 3000,
                    3072, "2057;2056;2051;2065", "CNV520_Table_Write.json", "Table_Write_Row_CNV520", 256, 1000);
        } else if (_connecteddevice._main_id == 651) {
            _tabella_omni_cnv520_21ad_tcpsl._initialize(ba, "[TABLE] CNV520 21AD TCPSL Table", "UI_112", 3000, 4800,
                    "2055;2054;2053;2052;2050", "CNV520_Table_Omni.json", "Table_Row_CNV520_tcpsl", 256, 10000);
        } else {
            Common.LogError("[TABLE] Tables not managed on this device");
        }
        return "";
    }

    public static Common.ResumableSubWrapper _remotedevice_cnv520_tables_read() throws Exception {
        // Starts the sub at once; it runs until its first wait, and the returned wrapper lets the
        // caller wait for it to finish.
        ResumableSub_RemoteDevice_CNV520_Tables_Read read = new ResumableSub_RemoteDevice_CNV520_Tables_Read(null);
        read.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), read);
    }

    public static Common.ResumableSubWrapper _remotedevice_cnv520_writetables(boolean flag) throws Exception {
        // The flag is handed unchanged to the sub, which starts immediately like the read variant
        // above.
        ResumableSub_RemoteDevice_CNV520_WriteTables tables = new ResumableSub_RemoteDevice_CNV520_WriteTables(null, flag);
        tables.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), tables);
    }

    /**
     * Rebuilds the remote device list from _udpmodbus._remotedevices. The availability panel is
     * shown or hidden either way, but the header text changes only while the listing panel is
     * visible. Each device gets a fresh panel from the RemoteDeviceListingCompact layout, with the
     * device record as the panel's tag and its index as the list value. A device that is not
     * connected is listed only while statoprog._connection_status is not 2, so in that state the
     * list holds connected devices alone.
     */
    public static String _remotedevices_populateuilist() throws Exception {
        Common.LogImpl("17274497", "Repopulating remote devices list", _color_pixsysblue);
        if (_udpmodbus._remotedevices.getSize() == 0) {
            _pnlremotedevicesavailable.setVisible(false);
            if (_pnlremotedeviceslisting.getVisible()) {
                _lblremotedevices_header.setText("No remote devices detected");
            }
        } else {
            _pnlremotedevicesavailable.setVisible(true);
            if (_pnlremotedeviceslisting.getVisible()) {
                _lblremotedevices_header.setText("Remote devices detected: "
                        + BA.NumberToString(_udpmodbus._remotedevices.getSize()));
            }
        }
        // The list is cleared before adding, so repeated calls do not duplicate entries.
        _clvremotedevices._clear();
        // With zero devices lastIndex is -1 and the loop body never runs.
        int lastIndex = _udpmodbus._remotedevices.getSize() - 1;
        for (int index = 0; index <= lastIndex; index++) {
            B4XViewWrapper panel = B4XViewWrapper.XUI.CreatePanel(ba, "");
            // Each panel is fixed at 300 by 182 dip and placed 10 px from the left.
            panel.SetLayoutAnimated(0, 10.0, 0.0, Common.DipToCurrent(300), Common.DipToCurrent(182));
            panel.LoadLayout("RemoteDeviceListingCompact", ba);
            udpmb._remotedevice remoteDevice = (udpmb._remotedevice) _udpmodbus._remotedevices.Get(index);
            // The label and button fields are written right after LoadLayout on each pass; the
            // code relies on them pointing at the views of the panel just loaded, e.g. FirmwareRev
            // "23" is shown as "2.3".
            _lblremotedevice_model.setText(remoteDevice.Model);
            // Firmware revision is shown as "<major>.<rest>"
            _lblremotedevice_fwrev.setText(remoteDevice.FirmwareRev.substring(0, 1) + "."
                    + remoteDevice.FirmwareRev.substring(1));
            _lblremotedevice_name.setText(remoteDevice.Name);
            _lblremotedevice_ip.setText(remoteDevice.IP);
            _lblremotedevice_port.setText(BA.NumberToString(remoteDevice.Port));
            // The MAC bytes are shown as a hex string produced by ByteConverter.
            _lblremotedevice_mac.setText(_bc.HexFromBytes(remoteDevice.MAC));
            // The inner panel is the first child of the layout's root view; enabling or disabling
            // it affects every control inside it.
            B4XViewWrapper layoutRoot = panel.GetView(0);
            B4XViewWrapper innerPanel = layoutRoot.GetView(0);
            // A connected device keeps an active panel with a Disconnect button in the brand
            // color, so the user can drop the connection.
            if (remoteDevice.ConnectedTo) {
                innerPanel.setEnabled(true);
                _btnremotedevice_connect.setText("Disconnect");
                BA.IterableList views = innerPanel.GetAllViewsRecursive();
                int size = views.getSize();
                // Every Button found anywhere under the inner panel is recolored, not only the
                // connect button.
                for (int viewIndex = 0; viewIndex < size; viewIndex++) {
                    B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                            views.Get(viewIndex));
                    if (view.getObjectOrNull() instanceof Button) {
                        view.setColor(_color_pixsysblue);
                    }
                }
                panel.setTag(remoteDevice);
                _clvremotedevices._add(panel, index);
            } else {
                // While the status is 2, a disconnected device is skipped entirely and never added
                // to the list.
                if (statoprog._connection_status != 2) {
                    innerPanel.setEnabled(false);
                    _btnremotedevice_connect.setText("-> Connect <-");
                    BA.IterableList views = innerPanel.GetAllViewsRecursive();
                    int size = views.getSize();
                    for (int viewIndex = 0; viewIndex < size; viewIndex++) {
                        B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                views.Get(viewIndex));
                        if (view.getObjectOrNull() instanceof Button) {
                            // gray
                            view.setColor(-7829368);
                        }
                    }
                    panel.setTag(remoteDevice);
                    _clvremotedevices._add(panel, index);
                }
            }
        }
        // Refresh runs once, after all panels are added.
        _clvremotedevices._refresh();
        return "";
    }

    /**
     * Forwards to the PDF object's save; there the folder comes before the file name, the reverse
     * of this method's parameter order.
     */
    public static String _savepdf(cpdf pdf, String fileName, String folder, int option) throws Exception {
        pdf._savetofile(folder, fileName, option);
        return "";
    }

    /**
     * Fills the view's background with a gradient bitmap. The bitmap is sized in unscaled units,
     * width and height each divided by the UI scale. For example, a 300 by 150 view at scale 1.5
     * gives a 200 by 100 bitmap, and the image view is then stretched over the whole view.
     */
    public static String _setgradientbackground(B4XViewWrapper view, int[] colors, String orientation) throws Exception {
        bitmapcreator creator = new bitmapcreator();
        double width = view.getWidth();
        int scaledWidth = (int) (width / B4XViewWrapper.XUI.getScale());
        double height = view.getHeight();
        creator._initialize(ba, scaledWidth, (int) (height / B4XViewWrapper.XUI.getScale()));
        creator._fillgradient(colors, creator._targetrect, orientation);
        ImageViewWrapper imageView = new ImageViewWrapper();
        imageView.Initialize(ba, "");
        B4XViewWrapper imageViewX = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                imageView.getObject());
        view.AddView((Node) imageViewX.getObject(), 0.0, 0.0, view.getWidth(), view.getHeight());
        // Sending the image view to the back keeps children already in the view drawn above the
        // gradient.
        imageViewX.SendToBack();
        creator._setbitmaptoimageview(creator._getbitmap(), imageViewX);
        return "";
    }

    /**
     * Sets the bitmap as the view's graphic through reflection, so the view must expose setGraphic
     * and setContentDisplay, as JavaFX Labeled controls do. contentDisplay must be an exact
     * ContentDisplay constant name such as "TOP"; Enum.valueOf throws on anything else.
     */
    public static String _setimagetoview(B4XViewWrapper view, B4XViewWrapper.B4XBitmapWrapper bitmap, String contentDisplay)
            throws Exception {
        ImageViewWrapper imageView = new ImageViewWrapper();
        imageView.Initialize(ba, "");
        imageView.SetImage(bitmap.getObject());
        JavaObject contentDisplayEnum = new JavaObject();
        // Static access to the enum class lets valueOf turn the string argument into the enum
        // value.
        contentDisplayEnum.InitializeStatic("javafx.scene.control.ContentDisplay");
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.getObject()))
                .RunMethod("setGraphic", new Object[]{imageView.getObject()});
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), view.getObject()))
                .RunMethod("setContentDisplay", new Object[]{contentDisplayEnum.RunMethod("valueOf", new Object[]{contentDisplay})});
        return "";
    }

    /**
     * Loads an image file into the node's graphic, and does nothing when dir or fileName is empty.
     * An existing graphic must be an ImageView or the cast fails. That graphic keeps its size and
     * content display and only gets the new image, so width, height and contentDisplay matter only
     * when the node had no graphic.
     */
    public static String _setnodeimage(NodeWrapper.ConcreteNodeWrapper node, String dir, String fileName, int width, int height,
            String contentDisplay) throws Exception {
        if (!dir.equals("") && !fileName.equals("")) {
            JavaObject nodeJO = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), node.getObject());
            ImageViewWrapper imageView = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(),
                    (ImageView) nodeJO.RunMethod("getGraphic", (Object[]) Common.Null));
            if (imageView.IsInitialized()) {
                // The image is loaded at the existing ImageView's current width and height.
                imageView.SetImage(JFX.LoadImageSample(dir, fileName, imageView.getWidth(), imageView.getHeight()).getObject());
            } else {
                // No graphic yet: create one, a negative size keeps the default
                imageView.Initialize(ba, "");
                if (width > -1) {
                    imageView.setWidth(width);
                }
                if (height > -1) {
                    imageView.setHeight(height);
                }
                // The size is applied before loading, so the sample is read at the requested
                // dimensions.
                imageView.SetImage(JFX.LoadImageSample(dir, fileName, imageView.getWidth(), imageView.getHeight()).getObject());
                nodeJO.RunMethod("setGraphic", new Object[]{imageView.getObject()});
                JavaObject contentDisplayEnum = new JavaObject();
                contentDisplayEnum.InitializeStatic("javafx.scene.control.ContentDisplay");
                nodeJO.RunMethod("setContentDisplay", new Object[]{contentDisplayEnum.RunMethod("valueOf", new Object[]{contentDisplay})});
            }
            return "";
        }
        return "";
    }

    /**
     * Replaces the tab's text with a wrapping label set as its graphic, using _groupfont and the
     * title as tooltip. The label is rotated 90 degrees, with the given width as its minimum width
     * and the given height as its maximum height, to suit tabs placed on a side. Titles are
     * compared trimmed and lower-cased, so " Tables " selects the dark style while "Setup" selects
     * the white one.
     */
    public static String _settabgraphic(TabPaneWrapper.TabWrapper tab, String title,
            ImageViewWrapper.ImageWrapper image, double width, double height, String alignment, JFX.PaintWrapper color)
            throws Exception {
        JavaObject tabJO = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tab.getObject());
        // The tab text is cleared so the title appears only once, in the label.
        tab.setText("");
        LabelWrapper label = new LabelWrapper();
        label.Initialize(ba, "");
        label.setText(title);
        label.setWrapText(true);
        label.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                (Font) _groupfont.getObject()));
        label.setTooltipText(title);
        label.setAlignment(alignment);
        JavaObject labelJO = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), label.getObject());
        labelJO.RunMethod("setMaxHeight", new Object[]{height});
        labelJO.RunMethod("setMinWidth", new Object[]{width});
        labelJO.RunMethod("setRotate", new Object[]{90.0});
        labelJO.RunMethod("setContentDisplay", new Object[]{"LEFT"});
        tabJO.RunMethod("setGraphic", new Object[]{label.getObject()});
        // The setpoints, utilities and tables tabs get a dark background with white text
        if (!title.toLowerCase().trim().equals("setpoints") && !title.toLowerCase().trim().equals("utilities")
                && !title.toLowerCase().trim().equals("tables")) {
            tabJO.RunMethod("setStyle", new Object[]{"-fx-background-color: white; -fx-focus-color: white"});
            B4XViewWrapper labelX = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    labelJO.getObject());
            // black
            labelX.setTextColor(-16777216);
        } else {
            tabJO.RunMethod("setStyle",
                    new Object[]{"-fx-background-color: #333366; -fx-focus-color: white; -fx-textfill: white"});
            B4XViewWrapper labelX = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    labelJO.getObject());
            // white
            labelX.setTextColor(-1);
        }
        return "";
    }

    public static String _settabpagecolor(TabPaneWrapper.TabWrapper tab, JFX.PaintWrapper color) throws Exception {
        JavaObject tabJO = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tab.getObject());
        Object[] backgroundArgs = new Object[1];
        backgroundArgs[0] = "-fx-background-color: " + cssutils._colortohex(color);
        tabJO.RunMethod("setStyle", backgroundArgs);
        Object[] focusArgs = new Object[1];
        // setStyle replaces the whole inline style, so the background color is kept in it
        focusArgs[0] = backgroundArgs[0] + "; -fx-focus-color: " + BA.ObjectToString(JFX.Colors.From32Bit(-15219893));
        tabJO.RunMethod("setStyle", focusArgs);
        return "";
    }

    /**
     * Puts the tabs on the given side and fixes the size of every tab header. side must be a Side
     * constant name such as "LEFT". Min and max are set to the same values, so all headers share
     * one size. Width and height are swapped, each with a margin: width 150 and height 60 give a
     * tab width of 50 and a tab height of 190.
     */
    public static String _settabssettings(TabPaneWrapper tabPane, double width, double height, String side) throws Exception {
        tabPane.SetSide(BA.getEnumFromString(Side.class, side));
        JavaObject tabPaneJO = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tabPane.getObject());
        tabPaneJO.RunMethod("setTabMinWidth", new Object[]{height - 10.0});
        tabPaneJO.RunMethod("setTabMaxWidth", new Object[]{height - 10.0});
        tabPaneJO.RunMethod("setTabMinHeight", new Object[]{width + 40.0});
        tabPaneJO.RunMethod("setTabMaxHeight", new Object[]{width + 40.0});
        return "";
    }

    /**
     * Replaces the tab's graphic with the given pane; any label set earlier by _settabgraphic is
     * dropped.
     */
    public static String _settabtextcolor(TabPaneWrapper.TabWrapper tab, PaneWrapper.ConcretePaneWrapper pane)
            throws Exception {
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tab.getObject()))
                .RunMethod("setGraphic", new Object[]{pane.getObject()});
        return "";
    }

    /**
     * Starts the settings menu sub and returns its wrapper for the caller to wait on.
     */
    public static Common.ResumableSubWrapper _settings_openmenu() throws Exception {
        ResumableSub_Settings_OpenMenu menu = new ResumableSub_Settings_OpenMenu(null);
        menu.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), menu);
    }

    /**
     * The control must already have a tooltip, since getTooltip's result is used directly; only
     * the font of that existing tooltip changes.
     */
    public static String _settooltipfont(NodeWrapper.ControlWrapper.ConcreteControlWrapper control,
            JFX.FontWrapper font) throws Exception {
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), control.getObject()))
                .RunMethodJO("getTooltip", (Object[]) Common.Null)
                .RunMethod("setFont", new Object[]{font.getObject()});
        return "";
    }

    /**
     * This entry point and the two below start their resumable sub and return nothing, so callers
     * cannot wait for them.
     */
    public static void _showsplashscreen() throws Exception {
        new ResumableSub_ShowSplashScreen(null).resume(ba, null);
    }

    /**
     * Empty handler: the end of the splash animation triggers no action here.
     */
    public static void _splashform_animationcompleted() throws Exception {}

    public static void _spndeviceselection_selectedindexchanged(int index) throws Exception {
        new ResumableSub_spnDeviceSelection_SelectedIndexChanged(null, index).resume(ba, null);
    }

    public static void _syncui() throws Exception {
        new ResumableSub_SyncUI(null).resume(ba, null);
    }

    /**
     * Builds a tab whose id is the title, with a rotated-label header sized from _tabwidth and
     * _tabheight and a page loaded from the GroupPage layout. The tab is returned without being
     * added to _tabhost or _tabpages; the caller has to add it.
     */
    public static TabPaneWrapper.TabWrapper _tabhost_add(String title, String reserved) throws Exception {
        TabPaneWrapper.TabWrapper tab = new TabPaneWrapper.TabWrapper();
        tab.Initialize();
        tab.setId(title);
        ImageViewWrapper.ImageWrapper image = new ImageViewWrapper.ImageWrapper();
        double width = _tabwidth;
        double height = _tabheight;
        JFX.PaintWrapper paint = new JFX.PaintWrapper();
        _settabgraphic(tab, title, image, width, height, "CENTER_LEFT",
                (JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(paint, JFX.Colors.From32Bit(-2123480)));
        B4XViewWrapper page = B4XViewWrapper.XUI.CreatePanel(ba, "");
        page.LoadLayout("GroupPage", ba);
        tab.setContent((Pane) page.getObject());
        return tab;
    }

    /**
     * Empties _tabpages and the tab host's tabs; when _tabpages was never initialized it returns
     * without touching the tab host.
     */
    public static String _tabhost_reset() throws Exception {
        if (!_tabpages.IsInitialized()) {
            return "";
        }
        _tabpages.Clear();
        _tabhost.getTabs().Clear();
        return "";
    }
}
