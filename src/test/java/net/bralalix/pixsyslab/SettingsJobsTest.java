/*
 * Checks the program's menus, preferences, language switch, help links, tab scrolling and log
 * window through its JavaFX nodes. Menu items are found by the tag in their user data, searched
 * through every submenu, and chosen as a click would choose them. toasts catches the short Label
 * the program adds to the root pane when it opens a link. Under OrderAnnotation the start-up test
 * (order 1) runs first and the log test (Integer.MAX_VALUE) last, while the tests with no order
 * fall in between. The preferences test relaunches the program in a second JVM through main, which
 * prints the dialog's values for this JVM to compare.
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4j.objects.FileChooserWrapper;
import java.util.ArrayList;
import java.util.List;
import javafx.application.Application;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.*;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.input.*;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsJobsTest {
	@BeforeAll
	static void start() throws Exception { App.start(); }

	/**
	 * Flattens every menu and submenu into one list, then takes the first item whose user data
	 * equals tag and, when text is given, whose text equals it; get() throws
	 * NoSuchElementException when none matches.
	 */
	static MenuItem item(String tag, String text) {
		List<MenuItem> all = new ArrayList<>();
		for (Menu m : ((MenuBar) main._menubarmain.getObject()).getMenus()) collect(m, all);
		return all.stream().filter(i -> tag.equals(i.getUserData()) && (text == null || text.equals(i.getText()))).findFirst().get();
	}

	static void collect(MenuItem m, List<MenuItem> all) {
		all.add(m);
		if (m instanceof Menu u) for (MenuItem i : u.getItems()) collect(i, all);
	}

	/** Chooses a menu item as the menu does: a check item toggles, then the item fires. */
	static Object choose(String tag, String text) {
		MenuItem i = item(tag, text);
		// Toggling before fire() follows the order of a real click on a check item: the state
		// changes first, then the action fires.
		if (i instanceof CheckMenuItem c) c.setSelected(!c.isSelected());
		i.fire();
		// Returns null so the method can serve as a Callable inside App.fx or toasts.
		return null;
	}

	static void menu(String tag, String text) throws Exception { App.fx(() -> choose(tag, text)); }

	static void prefs() throws Exception {
		menu("GLOBALSETTINGS", null);
		App.until("the preferences dialog", () -> main._globalsettingsdialog._getvisible());
	}

	/**
	 * Fires the first Button under the main form's root whose text is exactly this; with none,
	 * find gives null and fire() throws.
	 */
	static void button(String text) throws Exception { App.fx(() -> { find(main._mainform.getRootPane().getObject(), Button.class, text).fire(); return null; }); }


	static <T extends Node> T find(Node root, Class<T> type, String text) {
		// Searches depth-first, a parent before its children; a null text accepts any node of the
		// type, otherwise the node must be a Labeled with equal text.
		if (type.isInstance(root) && (text == null || root instanceof Labeled l && text.equals(l.getText()))) return type.cast(root);
		if (root instanceof Parent p) for (Node c : p.getChildrenUnmodifiable()) {
			T t = find(c, type, text);
			if (t != null) return t;
		}
		return null;
	}

	static Label toast() {
		// reduce keeps the last match, so the most recently added mouse-transparent Label on the
		// root pane is taken, or null when there is none.
		return (Label) main._mainform.getRootPane().getObject().getChildren().stream().filter(n -> n instanceof Label && n.isMouseTransparent()).reduce((a, b) -> b).orElse(null);
	}

	/** The action shows a new toast with this text (the program's answer to opening a link). */
	static void toasts(String text, java.util.concurrent.Callable<?> action) throws Exception {
		App.fx(() -> {
			Label before = toast();
			action.call();
			// Comparing by identity keeps an older toast with the same text from passing; since
			// all of this runs in one FX call, the new toast must be added during action itself.
			assertTrue(toast() != before && toast().getText().equals(text));
			return null;
		});
	}

	@Test
	void preferencesAreStoredAppliedAndSurviveARestart() throws Exception {
		// --udp lets discovery find the device, so the remote-device panel shows first that
		// discovery is on and, after Ok, that it went off.
		try (Device d = new Device("--id", "650", "--sub", "0", "--udp")) {
			App.until("the remote device found by discovery", () -> main._pnlremotedevicesavailable.getVisible());
			prefs();
			App.fx(() -> {
				assertEquals("20", main._edtglobalsettings_pollinginterval.getText());
				App.click((Node) main._swglobalsettings_autoread._mbase.getObject());
				App.click((Node) main._swglobalsettings_remotediscovery._mbase.getObject());
				App.click((Node) main._swglobalsettings_linechartglobalsync._mbase.getObject());
				// "fast" is not a number; the restarted program is expected to show the interval
				// still at 20.
				main._edtglobalsettings_pollinginterval.setText("fast");
				main._edtglobalsettings_pollingtimeout.setText("4500");
				main._edtglobalsettings_linechartpollingspeed.setText("250");
				main._xcmbglobalsettings_xaxys._setselectedindex(1);
				return null;
			});
			button("Ok");
			App.until("discovery stopped, the remote device gone", () -> !main._pnlremotedevicesavailable.getVisible());
			// Runs this class's main in a fresh JVM from src, with the same class path and the
			// test home as user.home, and collects its output together with its errors.
			String restarted = App.sh("cd src && java -Duser.home=" + App.file("home") + " -Drepo=" + App.REPO + " -cp '" + System.getProperty("java.class.path") + "' " + getClass().getName() + " 2>&1");
			// Traced line: autoread false after its click, interval "fast" refused so 20, timeout
			// 4500, discovery off, chart sync turned on, speed 250, x-axis index 1.
			assertTrue(restarted.contains("PREFS false|20|4500|false|true|250|1"), restarted);
			prefs();
			// Turns discovery back on so the remote device is listed again.
			App.fx(() -> { App.click((Node) main._swglobalsettings_remotediscovery._mbase.getObject()); return null; });
			button("Ok");
			App.until("discovery restarted, the remote device listed", () -> main._pnlremotedevicesavailable.getVisible());
		}
	}

	/** A second start of the program in a fresh JVM: prints what the Preferences dialog shows. */
	public static void main(String[] a) throws Exception {
		// The finally runs System.exit whether or not a step fails, because the JavaFX thread
		// would otherwise keep this JVM alive and the first JVM's shell call waiting.
		try {
			// Application.launch blocks until the program ends, so it gets a thread of its own
			// while this one waits for the main form.
			new Thread(() -> Application.launch(main.class)).start();
			while (main._mainform == null || !main._mainform.IsInitialized()) Thread.sleep(100);
			App.until("the start-up", () -> main._lblstatus != null && main._lblstatus.IsInitialized() && main._lblstatus.getText().contains("Total .atr"));
			prefs();
			System.out.println(App.fx(() -> "PREFS " + main._swglobalsettings_autoread._getvalue() + "|" + main._edtglobalsettings_pollinginterval.getText() + "|"
					+ main._edtglobalsettings_pollingtimeout.getText() + "|" + main._swglobalsettings_remotediscovery._getvalue() + "|"
					+ main._swglobalsettings_linechartglobalsync._getvalue() + "|" + main._edtglobalsettings_linechartpollingspeed.getText() + "|"
					+ main._xcmbglobalsettings_xaxys._getselectedindex()));
		} finally { System.exit(0); }
	}

	@Test
	void userDataFolderChangeReindexesBackups() throws Exception {
		// Copies a defaults file into a new folder under another name, so finding "mine.atr" in
		// File > Load shows the new folder was indexed.
		App.sh("mkdir -p newfolder && cp files/atr/defaults_901_0.atr newfolder/mine.atr");
		prefs();
		// Queues the new folder as the next answer of FileChooserWrapper, which is used when the
		// folder label is clicked.
		FileChooserWrapper.testAnswers.add(App.file("newfolder").toString());
		App.fx(() -> { App.click((Node) main._lblglobalsettings_appfolder.getObject()); return null; });
		App.until("the new folder's backup in File > Load", () -> item("BACKUP_LOAD", null) instanceof Menu m
				&& m.getItems().stream().anyMatch(i -> i.getText().equals("mine.atr")));
		assertEquals(App.file("newfolder").toString(), App.fx(() -> main._lblglobalsettings_appfolder.getText()));
		button("Cancel");
	}

	@Test
	void italianRecaptionsAndEnglishRestores() throws Exception {
		// Each language is a check item tagged language_changed and told apart by its text;
		// choosing one must select it and clear the other.
		menu("language_changed", "Italiano");
		App.fx(() -> {
			assertEquals("_Impostazioni", ((MenuBar) main._menubarmain.getObject()).getMenus().get(1).getText());
			assertEquals("Preferenze", item("GLOBALSETTINGS", null).getText());
			assertEquals("LEGGI", main._btnqueryall.getText());
			assertEquals("Non connesso", main._lblfootconnection.getText());
			assertTrue(((Label) main._lblstatus.getObject()).getTooltip().getText().startsWith("Registro eventi"));
			assertTrue(((CheckMenuItem) item("language_changed", "Italiano")).isSelected());
			assertFalse(((CheckMenuItem) item("language_changed", "English")).isSelected());
			return null;
		});
		menu("language_changed", "English");
		App.fx(() -> {
			assertEquals("_Settings", ((MenuBar) main._menubarmain.getObject()).getMenus().get(1).getText());
			assertEquals("READ", main._btnqueryall.getText());
			assertTrue(((Label) main._lblstatus.getObject()).getTooltip().getText().startsWith("Event logger"));
			assertFalse(((CheckMenuItem) item("language_changed", "Italiano")).isSelected());
			return null;
		});
	}

	@Test
	void autoconnectAndAutoselectCheckItems() throws Exception {
		// Each choose toggles, so two calls bring autoconnect and autoselect back to where they
		// began. The checks after the first call show autoconnect turned off, with the custom
		// speed panel shown, and autoselect cleared.
		menu("autoconnect_changed", null);
		assertTrue(App.fx(() -> main._pnlconnectioncustom.getVisible() && main._lblconnecttype.getText().startsWith("speed: ")));
		menu("autoconnect_changed", null);
		assertTrue(App.fx(() -> !main._pnlconnectioncustom.getVisible() && main._lblconnecttype.getText().equals("automatic connection")));
		menu("autoselect_changed", null);
		assertFalse(App.fx(() -> ((CheckMenuItem) item("autoselect_changed", null)).isSelected() || main._menus_autoselect));
		menu("autoselect_changed", null);
		assertTrue(App.fx(() -> main._menus_autoselect));
	}

	/**
	 * A dialog counts only while it is showing and its content starts with the program's name and
	 * version line.
	 */
	static DialogPane about() {
		return javafx.stage.Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane p
				&& p.getContentText().startsWith("MyAcme LAB 1.36")).map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null);
	}

	static void pick(String device) throws Exception {
		App.fx(() -> { find(main._mainform.getRootPane().getObject().lookup("#spnDeviceSelection"), ComboBox.class, null).getSelectionModel().select(device); return null; });
		// The stage title "DEFAULTS: " plus the device name shows that its defaults are loaded.
		App.until("the chosen device loaded", () -> main._mainform.stage.getTitle().equals("DEFAULTS: " + device));
	}

	@Test
	void helpMenu() throws Exception {
		pick("DEMOREG");
		toasts("Opening link in default browser", () -> choose("PRODUCTPAGE", null));
		toasts("Opening pdf in default browser", () -> choose("DOWNLOADMANUAL", null));
		menu("LISTSUPPORTED", null);
		App.until("the supported products", () -> main._supportedproductsdialog._getvisible());
		Pane row = App.fx(() -> (Pane) main._clvsupportedproducts._getpanel(0).getObject());
		// The list holds four products; the first row must carry an image, its description and a
		// "Product manual" label.
		assertEquals(4, (int) App.fx(() -> main._clvsupportedproducts._getsize()));
		assertNotNull(App.fx(() -> find(row, ImageView.class, null).getImage()));
		assertNotNull(App.fx(() -> find(row, Label.class, "Demo single-loop controller, serial Modbus RTU")));
		toasts("Opening pdf in default browser", () -> { App.click(find(row, Label.class, "Product manual")); return null; });
		button("Ok");
		assertFalse(App.fx(() -> main._supportedproductsdialog._getvisible()));
		menu("ABOUT", null);
		App.until("the About box with name and version", () -> about() != null);
		App.fx(() -> { ((Button) about().lookupButton(about().getButtonTypes().get(0))).fire(); return null; });
	}

	@Test
	@Order(1)
	void startupHelperLinkOpens() throws Exception {
		App.until("the start-up done", () -> main._lblstatus.getText().contains("Total .atr"));
		Thread.sleep(500);
		assertTrue(App.fx(() -> main._pnlstartuphelper.getVisible()));
		toasts("Opening link in default browser", () -> { find((Node) main._pnlstartuphelper.getObject(), Hyperlink.class, "Quick start guide").fire(); return null; });
	}

	@Test
	void escapeClosesTheOpenDialog() throws Exception {
		prefs();
		// A bare ESCAPE KEY_PRESSED with no modifiers, fired at the root pane, must close the
		// preferences dialog.
		App.fx(() -> { Event.fireEvent(main._mainform.getRootPane().getObject(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false)); return null; });
		assertFalse(App.fx(() -> main._globalsettingsdialog._getvisible()));
	}

	@Test
	void configurationAndLiveDataSelector() throws Exception {
		App.fx(() -> {
			// Each radio button is found inside the node with its designer id; Live Data hides the
			// tabs and Configuration brings them back.
			find(main._mainform.getRootPane().getObject().lookup("#rdVisuLiveData"), RadioButton.class, null).fire();
			assertTrue(main._pnllivedata.getVisible() && !main._tabhost.getVisible());
			find(main._mainform.getRootPane().getObject().lookup("#rdVisuConfiguration"), RadioButton.class, null).fire();
			assertTrue(!main._pnllivedata.getVisible() && main._tabhost.getVisible());
			assertEquals("  Device configuration", main._lblgroup.getText());
			return null;
		});
	}

	/** Turns the mouse wheel by deltaY over the tab headers, or over the tab's content, and gives the selected tab. */
	static int wheel(double deltaY, boolean overHeaders) {
		TabPane tp = (TabPane) main._tabhost.getObject();
		// .tab-header-area and .tab-content-area are the style classes of the TabPane's header
		// strip and content region in the default skin; the scroll is aimed at the centre of one
		// of them, in scene coordinates.
		Node area = tp.lookup(overHeaders ? ".tab-header-area" : ".tab-content-area");
		var b = area.localToScene(area.getBoundsInLocal());
		// deltaY is passed as both deltaY and totalDeltaY, with no text units and no pick result.
		Event.fireEvent(tp, new ScrollEvent(ScrollEvent.SCROLL, b.getCenterX(), b.getCenterY(), 0, 0, false, false, false, false, false, false,
				0, deltaY, 0, deltaY, ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
		return tp.getSelectionModel().getSelectedIndex();
	}

	@Test
	void scrollingTheTabHeadersChangesTabAndStopsAtTheEnds() throws Exception {
		pick("DEMOREG");
		App.fx(() -> {
			((TabPane) main._tabhost.getObject()).getSelectionModel().select(0);
			// Traced: at tab 0, +40 over the headers stays on 0 and -40 moves to 1. Then -40 over
			// the content changes nothing and +40 returns to 0. At tab 4, the last of DEMOREG's
			// five, -40 stays on 4.
			assertEquals(0, wheel(40, true));
			assertEquals(1, wheel(-40, true));
			assertEquals(1, wheel(-40, false));
			assertEquals(0, wheel(40, true));
			((TabPane) main._tabhost.getObject()).getSelectionModel().select(4);
			assertEquals(4, wheel(-40, true));
			return null;
		});
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void logWindowShowsLinesWithConnectionsHighlighted() throws Exception {
		try (Device d = new Device("--id", "902")) {
			// This toggle turns autoconnect off, so the port and baud chosen here serve a manual
			// connection.
			menu("autoconnect_changed", null);
			App.choosePort();
			App.fx(() -> {
				main._cmbbaudrate.getObject().getSelectionModel().select((Object) 9600);
				App.click((Node) main._pnlconnect.getObject());
				return null;
			});
			App.until("connected", () -> main._statoprog._connection_status == 2);
		}
		App.fx(() -> { App.click((Node) main._lblstatus.getObject()); return null; });
		App.until("the log window", () -> main._logform.getShowing());
		App.fx(() -> {
			var rows = new ArrayList<Label>();
			// Each log row is read as the first child, a Label, of its list panel.
			for (int i = 0; i < main._clvlogslist._getsize(); i++) rows.add((Label) ((Pane) main._clvlogslist._getpanel(i).getObject()).getChildren().get(0));
			// Needs at least two rows: a connect line must use a text fill other than that of row
			// 1.
			assertTrue(rows.stream().anyMatch(l -> l.getText().contains("[CONNECT] Device Connected") && !l.getTextFill().equals(rows.get(1).getTextFill())));
			return null;
		});
	}
}
