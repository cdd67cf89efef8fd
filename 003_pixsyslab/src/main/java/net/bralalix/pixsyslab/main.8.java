package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.cssutils;

import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.text.Font;

/**
 * JavaFX entry class. All state is static, so only one set of these views and menus exists per
 * process.
 */
public class main extends Application {

    public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
    public static JFX _fx;
public static B4XViewWrapper.XUI _xui = null;
public static boolean _menus_autoconnect = false;
public static B4XViewWrapper.B4XFont _groupfont = null;
public static LabelWrapper _lblstatus = null;
public static ButtonWrapper _btnqueryall = null;
public static MenuItemWrapper.MenuBarWrapper _menubarmain = null;
public static LabelWrapper _lblfootconnection = null;
public static LabelWrapper _lblfoot_connectionled = null;
public static ButtonWrapper _btnwriteall = null;
public static LabelWrapper _lblconnecttop = null;
public static LabelWrapper _lblconnectbot = null;
public static LabelWrapper _lbldeviceselectioncover = null;
public static LabelWrapper _lblgroup = null;
public static LabelWrapper _lblconnecttype = null;
public static LabelWrapper _lblconnectlink = null;
public static ButtonWrapper _btnshowremotedevices = null;
public static ButtonWrapper _btngraphs = null;
public static LabelWrapper _lbl_remotedevicesform_netinterfaces_title = null;
public static cssutils _cssutils = null;
public static util _util = null;
public static loc _loc = null;

/**
 * Reapplies the current language to menus, buttons, labels and tooltips. It can run again after a
 * language change, since every caption and tick is set afresh each time.
 */
public static String _setlanguage() throws Exception{
MenuItemWrapper.MenuWrapper _settings = null;
MenuItemWrapper.MenuWrapper _file = null;
MenuItemWrapper.MenuWrapper _help = null;
MenuItemWrapper.MenuWrapper _languages = null;
MenuItemWrapper.CheckMenuItemWrapper _languageitem = null;
String _language = "";
String _tmp = "";
int _i = 0;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocsproductpage = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocsdocumentation = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocssupportedproduct = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnudocssabout = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingsautoconnect = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingsdeviceselection = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingslanguage = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnusettingspreferences = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufilesaveconf = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufileloadconf = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufileimportconf = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufilemanagemem = null;
MenuItemWrapper.ConcreteMenuItemWrapper _mnufileprintpreview = null;
_language = loc._gettextuallang(loc._currentlangacronym);
_settings = new MenuItemWrapper.MenuWrapper();
// Top menus are found by position: File at 0, Settings at 1, Help at 2. Reordering the menu bar in
// the layout breaks every lookup below.
_settings = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get((int) (1))));
_file = new MenuItemWrapper.MenuWrapper();
_file = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get((int) (0))));
_help = new MenuItemWrapper.MenuWrapper();
_help = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_menubarmain.getMenus().Get((int) (2))));
_languages = new MenuItemWrapper.MenuWrapper();
// Settings item 2 is the Language submenu; the same item gets its caption further down.
_languages = (MenuItemWrapper.MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.MenuWrapper(), (Menu)(_settings.getMenuItems().Get((int) (2))));
// Tick only the language entry matching the current language
{
final int step = 1;
// An empty submenu gives a limit of -1, so the loop does not run.
final int limit = (int) (_languages.getMenuItems().getSize()-1);
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
_languageitem = new MenuItemWrapper.CheckMenuItemWrapper();
// Every entry in the Language submenu must be a CheckMenuItem, or this cast throws.
_languageitem = (MenuItemWrapper.CheckMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.CheckMenuItemWrapper(), (CheckMenuItem)(_languages.getMenuItems().Get(_i)));
// Entries are compared with the language's display name, not its acronym, so entry captions must
// match what _gettextuallang returns.
if ((_language).equals(_languageitem.getText())) {
_languageitem.setSelected(anywheresoftware.b4a.keywords.Common.True);
 }else {
_languageitem.setSelected(anywheresoftware.b4a.keywords.Common.False);
 };
 }
};
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbldeviceselectioncover.getObject()),loc._alize("Select a supported device to load its default configuration. If a connection is active, the device will be detected automatically and this control will be disabled"));
// One text is shared by the three connection labels below.
_tmp = loc._alize("Connection button and status indicator.")+"\n"+loc._alize("In automatic mode, press to scan all ports and connect to the first compatible device found.")+"\n"+loc._alize("In manual mode, you must specify the device address, baud rate, and port.");
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnecttype.getObject()),_tmp);
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnecttop.getObject()),_tmp);
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectbot.getObject()),_tmp);
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblgroup.getObject()),loc._alize("Name of the selected parameter group"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblconnectlink.getObject()),loc._alize("Connected device indicator.")+"\n"+loc._alize("The indicator blinks during communication and disappears when the device is disconnected"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnqueryall.getObject()),loc._alize("Reads all parameters from the connected device and fills the corresponding fields in the user interface"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwriteall.getObject()),loc._alize("Writes the edited or loaded configuration to the currently connected device"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfootconnection.getObject()),loc._alize("Connection status indicator"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblfoot_connectionled.getObject()),loc._alize("Connection status indicator"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lblstatus.getObject()),loc._alize("Event logger. Click to expand in another window"));
util._setstyledtooltip((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btngraphs.getObject()),loc._alize("Open graphical plotter"));
_btnqueryall.setText(loc._alize("Read").toUpperCase(anywheresoftware.b4a.keywords.Common.stringLocale));
_btnwriteall.setText(loc._alize("Write").toUpperCase(anywheresoftware.b4a.keywords.Common.stringLocale));
_btnshowremotedevices.setText(loc._alize("Display Remote Devices"));
_lblfootconnection.setText(loc._alize("Not connected"));
_lbl_remotedevicesform_netinterfaces_title.setText(loc._alize("Network interface in use")+":");
// Without autoconnect the label keeps whatever text it already had.
if (_menus_autoconnect) {
_lblconnecttype.setText(loc._alize("automatic connection"));
 };
// The leading underscore makes the next letter the menu's keyboard mnemonic, through JavaFX
// mnemonic parsing.
_file.setText("_"+loc._alize("File"));
_settings.setText("_"+loc._alize("Settings"));
_help.setText("_"+loc._alize("Help"));
_mnufilesaveconf = new MenuItemWrapper.ConcreteMenuItemWrapper();
// File items are read by position 0 to 4 and Settings items by 0 to 3. Each item keeps the caption
// of the action at its index.
_mnufilesaveconf = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (0))));
_mnufilesaveconf.setText(loc._alize("Save configuration"));
_mnufileloadconf = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufileloadconf = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (1))));
_mnufileloadconf.setText(loc._alize("Load configuration"));
_mnufileimportconf = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufileimportconf = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (2))));
_mnufileimportconf.setText(loc._alize("Import configuration"));
_mnufilemanagemem = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufilemanagemem = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (3))));
_mnufilemanagemem.setText(loc._alize("Manage configurations"));
_mnufileprintpreview = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnufileprintpreview = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_file.getMenuItems().Get((int) (4))));
_mnufileprintpreview.setText(loc._alize("Export PDF"));
_mnusettingsautoconnect = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingsautoconnect = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (0))));
_mnusettingsautoconnect.setText(loc._alize("Autoconnect"));
_mnusettingsdeviceselection = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingsdeviceselection = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (1))));
_mnusettingsdeviceselection.setText(loc._alize("Automatic device selection"));
_mnusettingslanguage = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingslanguage = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (2))));
_mnusettingslanguage.setText(loc._alize("Language"));
_mnusettingspreferences = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnusettingspreferences = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_settings.getMenuItems().Get((int) (3))));
_mnusettingspreferences.setText(loc._alize("Preferences"));
_mnudocsproductpage = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocsproductpage = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (0))));
_mnudocsproductpage.setText(loc._alize("Product page"));
_mnudocsdocumentation = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocsdocumentation = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (1))));
_mnudocsdocumentation.setText(loc._alize("Download full documentation"));
_mnudocssupportedproduct = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocssupportedproduct = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (2))));
_mnudocssupportedproduct.setText(loc._alize("Supported products"));
_mnudocssabout = new MenuItemWrapper.ConcreteMenuItemWrapper();
_mnudocssabout = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(), (MenuItem)(_help.getMenuItems().Get((int) (3))));
_mnudocssabout.setText(loc._alize("About"));
// The UI sync runs after every caption has been replaced.
_syncui();
// InitBBCV is queued to run after the current call has returned, not run inline.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,main.getObject(),"InitBBCV");
return "";
}
/**
 * Builds a Verdana 13px white-text tooltip and attaches it to the node held by _clr.
 */
public static String  _setstyledtooltip(B4XViewWrapper _clr,String _tooltiptext) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4j.object.JavaObject _jtt = null;
anywheresoftware.b4j.object.JavaObject _tooltip = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jtt = new anywheresoftware.b4j.object.JavaObject();
_jo.setObject((java.lang.Object)(_clr.getObject()));
_jtt.InitializeNewInstance("javafx.scene.control.Tooltip",new Object[]{(Object)(_tooltiptext)});
_jtt.RunMethod("setStyle",new Object[]{(Object)("-fx-font-family: 'Verdana'; -fx-font-size: 13px; -fx-text-fill: white;")});
try {
// setTooltip is found only on Controls; on other nodes this call throws and the catch below takes
// over.
_jo.RunMethod("setTooltip",new Object[]{(Object)(_jtt.getObject())});
 } 
       catch (Exception e) {
			// The exception is kept as the last exception, and the static install below then
			// attaches the same tooltip.
			ba.setLastException(e);
// Nodes without setTooltip get the tooltip installed through the static Tooltip.install
_tooltip = new anywheresoftware.b4j.object.JavaObject();
_tooltip.InitializeStatic("javafx.scene.control.Tooltip");
_tooltip.RunMethod("install",new Object[]{(Object)(_jo.getObject()),(Object)(_jtt.getObject())});
 };
return "";
}
/**
 * Replaces the tab's own text with a wrapping label set as its graphic, turned 90 degrees. The
 * _groupfont field must be set before this runs, since its font is read without a null check. The
 * _color argument is not read here.
 */
public static String  _settabgraphic(TabPaneWrapper.TabWrapper _tab,String _text,ImageViewWrapper.ImageWrapper _icon,double _width,double _height,String _position,JFX.PaintWrapper _color) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabpanejo = null;
anywheresoftware.b4j.object.JavaObject _pnl = null;
LabelWrapper _tabpagelabel = null;
B4XViewWrapper _tabpagelabel_hs = null;
_tabpanejo = new anywheresoftware.b4j.object.JavaObject();
_pnl = new anywheresoftware.b4j.object.JavaObject();
_tabpagelabel = new LabelWrapper();
_tabpagelabel.Initialize(ba,"");
_tabpanejo.setObject((java.lang.Object)(_tab.getObject()));
// The tab text is cleared so it does not show beside the label graphic.
_tab.setText("");
_tabpagelabel.setText(_text);
_tabpagelabel.setWrapText(anywheresoftware.b4a.keywords.Common.True);
_tabpagelabel.setFont((JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(), (Font)(_groupfont.getObject())));
_tabpagelabel.setTooltipText(_text);
_tabpagelabel.setAlignment(_position);
_pnl.setObject((java.lang.Object)(_tabpagelabel.getObject()));
// A 90-degree rotation swaps the axes on screen, so _height caps the label's unrotated height (its
// on-screen width) and _width its unrotated width (its on-screen height).
_pnl.RunMethod("setMaxHeight",new Object[]{(Object)(_height)});
_pnl.RunMethod("setMinWidth",new Object[]{(Object)(_width)});
_pnl.RunMethod("setRotate",new Object[]{(Object)(90.0)});
_pnl.RunMethod("setContentDisplay",new Object[]{(Object)("LEFT")});
_tabpanejo.RunMethod("setGraphic",new Object[]{(Object)(_tabpagelabel.getObject())});
// Main group tabs get a dark background with white text, all others white with black text
if ((_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("setpoints")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("cycles")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("utilities")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("tables")) || (_text.toLowerCase(anywheresoftware.b4a.keywords.Common.stringLocale).trim().equals("processes"))) { 
_tabpanejo.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: #333366; -fx-focus-color: white; -fx-textfill: white")});
// _pnl wraps the same label, so the text colour lands on the label and not on the tab.
_tabpagelabel_hs = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnl.getObject());
_tabpagelabel_hs.setTextColor(_xui.Color_White);
 }else {
_tabpanejo.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: white; -fx-focus-color: white")});
_tabpagelabel_hs = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _pnl.getObject());
_tabpagelabel_hs.setTextColor(_xui.Color_Black);
 };
return "";
}
/**
 * Applies inline styles to a single tab through reflection.
 */
public static String  _settabpagecolor(TabPaneWrapper.TabWrapper _tab,JFX.PaintWrapper _color) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabjo = null;
_tabjo = new anywheresoftware.b4j.object.JavaObject();
_tabjo.setObject((java.lang.Object)(_tab.getObject()));
_tabjo.RunMethod("setStyle",new Object[]{(Object)("-fx-background-color: "+cssutils._colortohex(_color))});
_tabjo.RunMethod("setStyle",new Object[]{(Object)("-fx-focus-color: "+BA.ObjectToString(_fx.Colors.From32Bit((int) (0xff17c34b))))});
return "";
}
/**
 * Fixes every tab header to one size, because min and max are set to the same value. With _width
 * 120 and _height 30, headers are 110 wide and 70 tall. _position must be a javafx Side name such
 * as LEFT or TOP.
 */
public static String  _settabssettings(TabPaneWrapper _tab,double _height,double _width,String _position) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabpanejo = null;
_tab.SetSide(BA.getEnumFromString(Side.class,_position));
_tabpanejo = new anywheresoftware.b4j.object.JavaObject();
_tabpanejo.setObject((java.lang.Object)(_tab.getObject()));
_tabpanejo.RunMethod("setTabMinWidth",new Object[]{(Object)(_width-10)});
_tabpanejo.RunMethod("setTabMaxWidth",new Object[]{(Object)(_width-10)});
_tabpanejo.RunMethod("setTabMinHeight",new Object[]{(Object)(_height+40)});
_tabpanejo.RunMethod("setTabMaxHeight",new Object[]{(Object)(_height+40)});
return "";
}
/**
 * Only replaces the tab's graphic with the given pane; no colour is set here.
 */
public static String  _settabtextcolor(TabPaneWrapper.TabWrapper _tab,PaneWrapper.ConcretePaneWrapper _label) throws Exception{
anywheresoftware.b4j.object.JavaObject _tabjo = null;
_tabjo = new anywheresoftware.b4j.object.JavaObject();
_tabjo.setObject((java.lang.Object)(_tab.getObject()));
_tabjo.RunMethod("setGraphic",new Object[]{(Object)(_label.getObject())});
return "";
}
/**
 * Starts the resumable sub at once; it runs until its first wait. The returned wrapper lets a
 * caller wait for it to finish.
 */
public static Common.ResumableSubWrapper  _settings_openmenu() throws Exception{
ResumableSub_Settings_OpenMenu rsub = new ResumableSub_Settings_OpenMenu(null);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
}
