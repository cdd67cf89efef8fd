/*
 * Static members of the application's JavaFX main module, built on the B4X runtime. They style and
 * size tabs through JavaObject calls, load polling and folder settings from the key-value store,
 * and switch the window between configuration and live-data views. They also index the XML
 * configuration files into the device combo box and log parameter names for context-menu actions.
 * Event handlers start resumable subs, which are state machines that suspend on WaitFor or Sleep
 * and are resumed with results through the shared `ba`. State such as the last tab, the last
 * clicked field and the configuration lists lives in static fields read across calls.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.TabPaneWrapper;
import b4j.example.cssutils;

import java.lang.reflect.Method;

import javafx.application.Application;
import javafx.geometry.Side;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

public class main extends Application {

	/**
	 * Runtime context handed to every resumable sub's resume and used by Sender, WaitFor and
	 * layout loading.
	 */
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.main", null);
	public static JFX _fx;
	public static keyvaluestore _kvs;
	public static B4XViewWrapper.XUI _xui;
	public static serialconnection _sc;
	public static String _appname;
	public static double _tabwidth;
	public static double _tabheight;
	public static String _xmlfilepath;
	public static String _userdatafolder;
	public static int _color_pixsysblue;
	public static TabPaneWrapper _tabhost;
	public static List _tabpages;
	public static ButtonWrapper _btnqueryall;
	public static b4xcombobox _spndeviceselection;
	public static device _connecteddevice;
	public static List _configurationlisten;
	public static List _configurationlistit;
	/**
	 * Its tag is the key the context-menu actions pass to _findparameter, so it must be set before
	 * a menu item fires.
	 */
	public static B4XViewWrapper _lastclickedclvfield;
	/**
	 * Holds the previously selected tab so _tabhost_tabchanged can restyle it on the next change.
	 */
	public static TabPaneWrapper.TabWrapper _lasttab;
	public static ButtonWrapper _btnwriteall;
	public static B4XViewWrapper _pnlreadwrite;
	public static LabelWrapper _lblgroup;
	public static b4xradiobutton _rdvisuconfiguration;
	public static b4xradiobutton _rdvisulivedata;
	public static PaneWrapper.ConcretePaneWrapper _pnllivedata;
	public static ButtonWrapper _btnwritemodified;
	public static cssutils _cssutils;
	public static statoprog _statoprog;

	/**
	 * Wraps the native Tab in a JavaObject so JavaFX setStyle can be called directly. The color is
	 * turned into a CSS hex string by cssutils.
	 */
	public static String _settabpagecolor(TabPaneWrapper.TabWrapper tab, JFX.PaintWrapper color) throws Exception {
		JavaObject _jo = null;
		_jo = new JavaObject();
		_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tab.getObject());
		// both properties in one style, a second setStyle would replace the first
		_jo.RunMethod("setStyle", new Object[]{"-fx-background-color: " + cssutils._colortohex(color)
				+ ";-fx-focus-color: " + BA.ObjectToString(_fx.Colors.From32Bit(-15219893))});
		return "";
	}

	/**
	 * Setting min and max to the same value fixes each tab's size. For example, width 200 and
	 * height 30 give tabs 190 wide and 70 high. The side string must match a javafx.geometry.Side
	 * constant name.
	 */
	public static String _settabssettings(TabPaneWrapper tabPane, double height, double width, String side) throws Exception {
		JavaObject _jo = null;
		tabPane.SetSide(BA.getEnumFromString(Side.class, side));
		_jo = new JavaObject();
		_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tabPane.getObject());
		_jo.RunMethod("setTabMinWidth", new Object[]{width - 10.0});
		_jo.RunMethod("setTabMaxWidth", new Object[]{width - 10.0});
		_jo.RunMethod("setTabMinHeight", new Object[]{height + 40.0});
		_jo.RunMethod("setTabMaxHeight", new Object[]{height + 40.0});
		return "";
	}

	/**
	 * Only replaces the tab's graphic node with the given pane. Any text coloring comes from
	 * whatever that pane contains.
	 */
	public static String _settabtextcolor(TabPaneWrapper.TabWrapper tab, PaneWrapper.ConcretePaneWrapper graphic)
			throws Exception {
		JavaObject _jo = null;
		_jo = new JavaObject();
		_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tab.getObject());
		_jo.RunMethod("setGraphic", new Object[]{graphic.getObject()});
		return "";
	}

	/**
	 * Stored values go through ObjectToString and parseDouble, then get truncated to int, so
	 * "20.7" becomes 20. Defaults of 20 and 3000 are used when the keys are absent. If the serial
	 * connection is not initialized, the values are read but not applied.
	 */
	public static String _settings_load() throws Exception {
		String _interval = "";
		String _timeout = "";
		_interval = BA.ObjectToString(_kvs._getdefault("POLLING_INTERVAL", 20));
		if (_sc.IsInitialized()) {
			_sc._pollinginterval = (int) Double.parseDouble(_interval);
		}
		_timeout = BA.ObjectToString(_kvs._getdefault("POLLING_TIMEOUT", 3000));
		if (_sc.IsInitialized()) {
			_sc._timeout = (int) Double.parseDouble(_timeout);
		}
		// On first run the default data folder is written to the store, so later runs read the
		// same path back.
		if (!_kvs._containskey("FOLDER_USERDATA")) {
			_kvs._put("FOLDER_USERDATA", File.DirData(_appname));
			_userdatafolder = File.DirData(_appname);
		} else {
			_userdatafolder = BA.ObjectToString(_kvs._get("FOLDER_USERDATA"));
		}
		return "";
	}

	/**
	 * Starts the menu sub at once and returns its wrapper so a caller can Wait For its completion.
	 */
	public static Common.ResumableSubWrapper _settings_openmenu() throws Exception {
		ResumableSub_Settings_OpenMenu rsub = new ResumableSub_Settings_OpenMenu(null);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	public static String _settooltipfont(NodeWrapper.ControlWrapper.ConcreteControlWrapper control,
			JFX.FontWrapper font) throws Exception {
		JavaObject _jo = null;
		_jo = new JavaObject();
		_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), control.getObject());
		// The font is set on whatever getTooltip returns, so the control must already carry a
		// tooltip.
		_jo.RunMethodJO("getTooltip", (Object[]) Common.Null).RunMethod("setFont", new Object[]{font.getObject()});
		return "";
	}

	public static void _showsplashscreen() throws Exception {
		new ResumableSub_ShowSplashScreen(null).resume(ba, null);
	}

	public static void _splashform_animationcompleted() throws Exception {
	}

	public static void _spndeviceselection_selectedindexchanged(int index) throws Exception {
		new ResumableSub_spnDeviceSelection_SelectedIndexChanged(null, index).resume(ba, null);
	}

	public static String _spnpval_selectedindexchanged(int index) throws Exception {
		return "";
	}

	public static void _syncui() throws Exception {
		new ResumableSub_SyncUI(null).resume(ba, null);
	}

	/**
	 * The tab id is the group name, and _tabhost_tabchanged later shows it in the label. Each tab
	 * gets its own panel loaded from the GroupPage layout, so every tab holds a separate copy of
	 * those views.
	 */
	public static TabPaneWrapper.TabWrapper _tabhost_add(String name, String extra) throws Exception {
		TabPaneWrapper.TabWrapper _tab = null;
		ImageViewWrapper.ImageWrapper _img = null;
		B4XViewWrapper _pnl = null;
		_tab = new TabPaneWrapper.TabWrapper();
		_tab.Initialize();
		_tab.setId(name);
		_img = new ImageViewWrapper.ImageWrapper();
		_settabgraphic(_tab, name, _img, _tabwidth, _tabheight, "CENTER_LEFT",
				(JFX.PaintWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.PaintWrapper(), _fx.Colors.From32Bit(-2123480)));
		_pnl = new B4XViewWrapper();
		_pnl = _xui.CreatePanel(ba, "");
		_pnl.LoadLayout("GroupPage", ba);
		_tab.setContent((Pane) _pnl.getObject());
		return _tab;
	}

	/**
	 * Returns early when the page list was never initialized, so calling this before setup does
	 * nothing. Both the list and the tab pane are cleared so they stay in step.
	 */
	public static String _tabhost_reset() throws Exception {
		if (!_tabpages.IsInitialized()) {
			return "";
		}
		_tabpages.Clear();
		_tabhost.getTabs().Clear();
		return "";
	}

	/**
	 * The new tab gets a light grey background and the previous one goes back to white. Tabs whose
	 * trimmed, lowercased id is "setpoints" are left untouched. For example, going from "Alarms"
	 * to "Setpoints" only turns Alarms white.
	 */
	public static String _tabhost_tabchanged(TabPaneWrapper.TabWrapper tab) throws Exception {
		JavaObject _jo = null;
		JavaObject _jolast = null;
		if (!tab.IsInitialized()) {
			return "";
		}
		_lblgroup.setText(tab.getId());
		_jo = new JavaObject();
		_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), tab.getObject());
		if (tab.IsInitialized() && !tab.getId().toLowerCase().trim().equals("setpoints")) {
			_jo.RunMethod("setStyle", new Object[]{"-fx-background-color: lightgray;-fx-focus-color: darkblue"});
		}
		if (_lasttab.IsInitialized() && !_lasttab.getId().toLowerCase().trim().equals("setpoints")) {
			_jolast = new JavaObject();
			_jolast = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _lasttab.getObject());
			_jolast.RunMethod("setStyle", new Object[]{"-fx-background-color: white;-fx-focus-color: darkblue"});
		}
		// Must come after the restyle above, or the old tab would never be reset.
		_lasttab = tab;
		return "";
	}

	public static void _testcom() throws Exception {
		new ResumableSub_testcom(null).resume(ba, null);
	}

	/**
	 * InitializeNewInstance sets _jo to the new Tooltip and returns it. install and uninstall are
	 * static Tooltip methods, called here through that instance.
	 */
	public static String _tooltiponnode(NodeWrapper.ConcreteNodeWrapper node, String text, boolean install) throws Exception {
		JavaObject _jo = null;
		JavaObject _tooltip = null;
		_jo = new JavaObject();
		_tooltip = new JavaObject();
		_tooltip = _jo.InitializeNewInstance("javafx.scene.control.Tooltip", new Object[]{text});
		if (install) {
			_jo.RunMethod("install", new Object[]{node.getObject(), _tooltip.getObject()});
		} else {
			_jo.RunMethod("uninstall", new Object[]{node.getObject(), _tooltip.getObject()});
		}
		return "";
	}

	/**
	 * The sender must be a MenuItem or the cast throws. The tag of the last clicked field selects
	 * the parameter whose name is logged.
	 */
	public static String _trackvalue_action() throws Exception {
		MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
		String _tag = "";
		_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
				(MenuItem) Common.Sender(ba));
		_tag = BA.ObjectToString(_lastclickedclvfield.getTag());
		Common.LogImpl("04390916", "Track value :" + _connecteddevice._findparameter(_tag)._pname, 0);
		return "";
	}

	/**
	 * Same lookup as _trackvalue_action, logged under a different prefix.
	 */
	public static String _updatefield_action() throws Exception {
		MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
		String _tag = "";
		_mi = new MenuItemWrapper.ConcreteMenuItemWrapper();
		_mi = (MenuItemWrapper.ConcreteMenuItemWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper.ConcreteMenuItemWrapper(),
				(MenuItem) Common.Sender(ba));
		_tag = BA.ObjectToString(_lastclickedclvfield.getTag());
		Common.LogImpl("04456452", "Update Field: " + _connecteddevice._findparameter(_tag)._pname, 0);
		return "";
	}

	/**
	 * Live-data mode hides and disables the tab host, disables the read/write panel and paints the
	 * three action buttons with a fixed color constant. Configuration mode reverses the visibility
	 * changes. If neither radio button is checked, nothing changes.
	 */
	public static String _visumodechanged_checked() throws Exception {
		if (_rdvisulivedata._getchecked()) {
			_lblgroup.setText("Processes and real time variable tracking [Coming in version 1.0] ");
			_lblgroup.setTextColor(_fx.Colors.From32Bit(-2684416));
			_pnllivedata.RequestFocus();
			_pnllivedata.setVisible(true);
			_pnllivedata.setEnabled(true);
			_tabhost.setVisible(false);
			_tabhost.setEnabled(false);
			_pnlreadwrite.setEnabled(false);
			((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnqueryall.getObject()))
					.setColor(-3355444);
			((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwriteall.getObject()))
					.setColor(-3355444);
			((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwritemodified.getObject()))
					.setColor(-3355444);
		} else if (_rdvisuconfiguration._getchecked()) {
			_lblgroup.setText("  Device configuration");
			_lblgroup.setTextColor(_fx.Colors.From32Bit(-13421722));
			_tabhost.RequestFocus();
			_pnllivedata.setVisible(false);
			_pnllivedata.setEnabled(false);
			_tabhost.setVisible(true);
			_tabhost.setEnabled(true);
			// Buttons are re-enabled and recolored only when the connection status is 2. Otherwise
			// they keep the state the live-data branch left them in.
			if (statoprog._connectionstatus == 2) {
				_pnlreadwrite.setEnabled(true);
				((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnqueryall.getObject()))
						.setColor(_color_pixsysblue);
				((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwriteall.getObject()))
						.setColor(_color_pixsysblue);
				((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _btnwritemodified.getObject()))
						.setColor(_color_pixsysblue);
			}
		}
		return "";
	}

	/**
	 * Builds a prefix such as "pixsysconfig_id12_3_" from product code 12 and build 3. It returns
	 * that prefix, not the file name, as soon as any entry contains it. The Italian list is
	 * searched first only for the exact string "IT". An empty result means no match.
	 */
	public static String _xml_finddevicefile(int productcode, int fwbuild, String language) throws Exception {
		String _prefix = "pixsysconfig_id" + BA.NumberToString(productcode) + "_" + BA.NumberToString(fwbuild) + "_";
		if (language.equals("IT")) {
			int limit = _configurationlistit.getSize() - 1;
			for (int i = 0; i <= limit; i++) {
				if (BA.ObjectToString(_configurationlistit.Get(i)).contains(_prefix)) {
					return _prefix;
				}
			}
		}
		// the english configurations are the fallback for every language
		int limit = _configurationlisten.getSize() - 1;
		for (int i = 0; i <= limit; i++) {
			if (BA.ObjectToString(_configurationlisten.Get(i)).contains(_prefix)) {
				return _prefix;
			}
		}
		return "";
	}

	public static void _xml_loadconfigurations() throws Exception {
		new ResumableSub_XML_LoadConfigurations(null).resume(ba, null);
	}

	/**
	 * Strips the fixed prefix and the "_.xml" suffix, then splits on underscores and needs exactly
	 * four parts. For example, "pixsysconfig_id12_3_ATR_en_.xml" becomes "id12_3_ATR_en", then
	 * [id12, 3, ATR, en], and the result is "ATR". Names with extra underscores return "".
	 */
	public static String _xml_splitfilename(String filename) throws Exception {
		String _stripped = filename.replace("pixsysconfig_", "").replace("_.xml", "");
		String[] _parts = Regex.Split("_", _stripped);
		if (_parts.length == 4) {
			return _parts[2];
		}
		return "";
	}

	/**
	 * Looks up computeTextHeight by reflection, lifts access checks with setAccessible and invokes
	 * it statically with a null target. The result is the height of the text wrapped at the given
	 * width. Class.forName or getDeclaredMethod throw if the class or method cannot be found.
	 */
	public static double MeasureMultilineTextHeight(Font font, String text, double wrappingWidth) throws Exception {
		Method method = Class.forName("com.sun.javafx.scene.control.skin.Utils")
				.getDeclaredMethod("computeTextHeight", Font.class, String.class, double.class, TextBoundsType.class);
		method.setAccessible(true);
		return (Double) method.invoke(null, font, text, wrappingWidth, TextBoundsType.LOGICAL_VERTICAL_CENTER);
	}

	/**
	 * Each case is one step. A return after WaitFor suspends the sub, and the runtime calls resume
	 * again with the event's result array in the state set just before.
	 */
	public static class ResumableSub_XML_LoadConfigurations extends BA.ResumableSub {
		public ResumableSub_XML_LoadConfigurations(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		boolean _success = false;
		anywheresoftware.b4a.objects.collections.List _files = null;
		String _tmpname = "";
		anywheresoftware.b4a.objects.collections.Map _formattedmap = null;
		anywheresoftware.b4a.objects.collections.List _templist = null;
		int _i = 0;
		String _conffile = "";
		int step9;
		int limit9;
		int step22;
		int limit22;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						this.state = 1;
						// Directory listing runs asynchronously, and state 21 handles its complete
						// event.
						anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, anywheresoftware.b4a.keywords.Common.File.ListFilesAsync(ba,parent._xmlfilepath));
						this.state = 21;
						return;
					case 21:
						this.state = 1;
						// result[0] is the success flag and result[1] the file list. A failed
						// listing becomes an empty list, so the loop runs zero times and the combo
						// box gets an empty list.
						_success = (Boolean) result[0];
						_files = (anywheresoftware.b4a.objects.collections.List) result[1];
						if (!_success) {
							_files = new anywheresoftware.b4a.objects.collections.List();
							_files.Initialize();
						}
						// Re-initializing drops entries from any earlier load, so reloading does
						// not duplicate them.
						parent._configurationlisten.Initialize();
						parent._configurationlistit.Initialize();
						_tmpname = "";
						_formattedmap = new anywheresoftware.b4a.objects.collections.Map();
						_formattedmap.Initialize();
						_templist = new anywheresoftware.b4a.objects.collections.List();
						_templist.Initialize();
						if (true) break;

					case 1:
						//for
						this.state = 16;
						this.step9 = 1;
						// For an empty list the limit is -1, so the check in state 22 skips
						// straight to sorting.
						this.limit9 = (int) (_files.getSize() -1);
						_i = (int) (0) ;
						this.state = 22;
						if (true) break;

					case 22:
						this.state = 16;
						if ((step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9)) this.state = 3;
						if (true) break;

					case 23:
						this.state = 22;
						_i = ((int)(0 + _i + step9)) ;
						if (true) break;

					case 3:
						this.state = 4;
						_conffile = BA.ObjectToString(_files.Get(_i));
						if (true) break;

					case 4:
						//if
						this.state = 15;
						// Only files with the configuration prefix that also end in "_en_.xml" are
						// indexed. Every other file falls through to state 15 and the next index.
						if (_conffile.startsWith("pixsysconfig_")) { 
							this.state = 6;
						}if (true) break;

					case 6:
						this.state = 7;
						if (true) break;

					case 7:
						//if
						this.state = 14;
						if (_conffile.endsWith("_en_.xml")) { 
							this.state = 9;
						}if (true) break;

					case 9:
						this.state = 10;
						_tmpname = parent._xml_splitfilename(_conffile);
						if (true) break;

					case 10:
						//if
						this.state = 13;
						// Names that do not split into four parts are dropped.
						if (_tmpname.equals("") == false) { 
							this.state = 12;
						}if (true) break;

					case 12:
						this.state = 13;
						// Keys are uppercased model names. A repeated name overwrites the map
						// entry but is added to the list twice, so both positions map to the last
						// file seen.
						_formattedmap.Put((Object)(_tmpname.toUpperCase()),(Object)(_conffile));
						_templist.Add((Object)(_tmpname.toUpperCase()));
						if (true) break;

					case 13:
						this.state = 14;
						if (true) break;

					case 14:
						this.state = 15;
						if (true) break;

					case 15:
						this.state = 23;
						if (true) break;

					case 16:
						this.state = 17;
						// Ascending sort fixes the order shared by the combo box and
						// _configurationlisten.
						_templist.Sort(anywheresoftware.b4a.keywords.Common.True);
						if (true) break;

					case 17:
						//for
						this.state = 20;
						this.step22 = 1;
						this.limit22 = (int) (_templist.getSize() -1);
						_i = (int) (0) ;
						this.state = 24;
						if (true) break;

					case 24:
						this.state = 20;
						if ((step22 > 0 && _i <= limit22) || (step22 < 0 && _i >= limit22)) this.state = 19;
						if (true) break;

					case 25:
						this.state = 24;
						_i = ((int)(0 + _i + step22)) ;
						if (true) break;

					case 19:
						this.state = 25;
						// Files are added in sorted-name order, so combo box index i matches entry
						// i of the English list.
						parent._configurationlisten.Add(_formattedmap.Get(_templist.Get(_i)));
						if (true) break;

					case 20:
						this.state = -1;
						parent._spndeviceselection._setitems(_templist);
						// Index -1 clears any selection after the items are replaced.
						parent._spndeviceselection._setselectedindex(-1);
						if (true) break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * Starts at offset 2001 and repeatedly asks the serial connection for 20 values. It waits for
	 * the newdata event, keeps the bytes, advances the offset by one and sleeps 10 ms. Each cycle
	 * returns to state 1.
	 */
	public static class ResumableSub_testcom extends BA.ResumableSub {
		public ResumableSub_testcom(net.bralalix.pixsyslab.main parent) {
			this.parent = parent;
		}
		net.bralalix.pixsyslab.main parent;
		int _off = 0;
		byte[] _bdata = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						this.state = 1;
						_off = (int) (2001);
						if (true) break;

					case 1:
						//do
						this.state = 4;
						this.state = 3;
						if (true) break;

					case 3:
						this.state = 1;
						Common.LogImpl("02490371",BA.NumberToString(_off),0);
						// The offset grows by one while 20 values are read, so successive windows
						// overlap, for example 2001–2020 and then 2002–2021.
						parent._sc._read(_off,(int) (20));
						Common.WaitFor("serialconnection_newdata", ba, this, null);
						this.state = 5;
						return;
					case 5:
						this.state = 1;
						_bdata = (byte[]) result[0];
						_off = (int) (_off+1);
						// Sleep suspends the sub for 10 ms and resumes it at state 6, which loops
						// back to the next read.
						Common.Sleep(ba,this,(int) (10));
						this.state = 6;
						return;
					case 6:
						this.state = 1;
						if (true) break;

					case 4:
						this.state = -1;
						if (true) break;

					default:
						break;
				}
			}
		}
	}
}
