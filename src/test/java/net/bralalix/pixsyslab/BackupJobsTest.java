/*
 * Drives the backup features end to end through the JavaFX menus, message boxes and backup manager
 * list, then checks the .atr files in the user data folder and the values loaded into the device
 * model. The @Order tests share state: files written by earlier tests (mine.atr, (1)mine.atr,
 * older.atr, drop.atr) are expected by later ones. The gateway connected in test 6 stays connected
 * for test 7. File dialogs are answered ahead of time by queuing paths in
 * FileChooserWrapper.testAnswers, and App.fx and App.until run code on the FX thread and poll for
 * a condition.
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4j.objects.FileChooserWrapper;
import java.nio.file.Files;
import java.nio.file.Path;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.stage.Window;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupJobsTest {
	/**
	 * Set only by connectGateway and closed in stop; it stays null if test 6 never runs.
	 */
	static Device gateway;
	/**
	 * user is the folder the app saves and lists backups in; ext is a separate folder for files
	 * that are imported, dropped or exported from outside it.
	 */
	static Path user, ext;

	@BeforeAll
	static void start() throws Exception {
		App.start();
		// Read only after App.start, since the folder path comes from the running application.
		user = Path.of(main._statoprog._userdatafolder);
		ext = Files.createDirectories(App.file("ext"));
	}

	@AfterAll
	static void stop() throws Exception { if (gateway != null) gateway.close(); }

	static MenuItem menu(String tag) { return find(main._menubarmain.getObject().getMenus(), tag); }

	static MenuItem find(java.util.List<? extends MenuItem> items, String tag) {
		for (MenuItem m : items) {
			// An item matches when its user data equals tag; otherwise a Menu's items are searched
			// depth first, and the first match wins.
			MenuItem f = tag.equals(m.getUserData()) ? m : m instanceof Menu ? find(((Menu) m).getItems(), tag) : null;
			if (f != null) return f;
		}
		// A null result makes menu(tag).fire() throw, so an unknown tag fails the test at once.
		return null;
	}

	static void fire(String tag) throws Exception { App.fx(() -> { menu(tag).fire(); return null; }); }

	static void load(String item) throws Exception {
		// Picks the first Load submenu item whose text matches exactly; get() throws when the
		// backup is not listed.
		App.fx(() -> { ((Menu) menu("BACKUP_LOAD")).getItems().stream().filter(m -> m.getText().equals(item)).findFirst().get().fire(); return null; });
	}

	static void select(String device) throws Exception {
		App.until("the device in the list", () -> {
			// Tries every combo box in the main window and selects the first item whose text
			// matches, ignoring case; the poll repeats until the device list is filled.
			for (Node n : main._mainform.getRootPane().getObject().lookupAll(".combo-box"))
				for (Object i : ((ComboBox<Object>) n).getItems())
					if (i.toString().equalsIgnoreCase(device)) { ((ComboBox<Object>) n).getSelectionModel().select(i); return true; }
			return false;
		});
		// Selecting a device loads its defaults, so this waits until loading has finished, UI
		// events are live again and the title shows DEFAULTS.
		App.until("the defaults loaded", () -> statoprog._data_loaded && !statoprog._ignoreuievents && main._mainform.stage.getTitle().startsWith("DEFAULTS"));
	}

	static String value(String pnumber) throws Exception { return main._connecteddevice._findparameter(pnumber)._value_decoded; }

	// presses the button of the open message box whose text contains the given words
	static void answer(String text, String button) throws Exception {
		// Searches every open window for a dialog with the text and fires the button whose label
		// matches exactly; the poll retries until the dialog appears.
		App.until("the message " + text, () -> {
			for (Window w : Window.getWindows())
				if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane d && d.getContentText().contains(text)) {
					for (Node b : d.lookupAll(".button")) if (((Button) b).getText().equals(button)) { ((Button) b).fire(); return true; }
				}
			return false;
		});
	}

	static void drop(Node target, Path file) throws Exception {
		App.fx(() -> {
			// Loads and initializes Dragboard before DragboardHelper.createDragboard is called.
			Class.forName(Dragboard.class.getName(), true, Dragboard.class.getClassLoader());
			Dragboard db = com.sun.javafx.scene.input.DragboardHelper.createDragboard(com.sun.javafx.tk.Toolkit.getToolkit().createLocalClipboard());
			db.setContent(java.util.Map.of(DataFormat.FILES, java.util.List.of(file.toFile())));
			// Only DRAG_DROPPED is fired, straight at the target, with COPY mode, so the handlers
			// see a drop without a drag gesture before it.
			Event.fireEvent(target, new DragEvent(DragEvent.DRAG_DROPPED, db, 0, 0, 0, 0, TransferMode.COPY, null, null, null));
			return null;
		});
	}

	static Parent row(String fileName) {
		for (int i = 0; i < main._clvbackupmanager._getsize(); i++)
			if (fileName.equals(main._clvbackupmanager._getvalue(i))) return (Parent) main._clvbackupmanager._getpanel(i).getObject();
		return null;
	}

	static java.util.List<Object> values() {
		java.util.List<Object> v = new java.util.ArrayList<>();
		for (int i = 0; i < main._clvbackupmanager._getsize(); i++) v.add(main._clvbackupmanager._getvalue(i));
		return v;
	}

	/**
	 * Joining all label texts lets one contains check match text from any label of the row.
	 */
	static String rowText(Parent r) { return String.join("|", r.lookupAll(".label").stream().map(n -> ((Label) n).getText()).toList()); }


	static void option(String fileName, String item) throws Exception {
		App.fx(() -> {
			Button b = (Button) row(fileName).lookup("#btnBackupListing_ShowOptions");
			b.fire();
			// An item is fired only while the options menu is showing after the button press;
			// otherwise nothing happens and the caller's wait times out.
			for (MenuItem m : b.getContextMenu().getItems()) if (b.getContextMenu().isShowing() && m.getText().equals(item)) m.fire();
			return null;
		});
	}

	/**
	 * For example, atr("demoreg", "P_0\t1") yields the bracketed header line ending in the name,
	 * then "P_0\t1", each line ending in CRLF.
	 */
	static String atr(String name, String... rows) { return "Device [Linux<->MyAcme LAB<->1.36] =\t" + name + "\r\n" + String.join("\r\n", rows) + "\r\n"; }

	@Test
	@Order(1)
	void saveWritesTheAtrAndTheLoadMenuListsIt() throws Exception {
		select("demoreg");
		Path f = user.resolve("mine.atr");
		// The answer has no extension; the app saves it as mine.atr, the file read below.
		FileChooserWrapper.testAnswers.add(user.resolve("mine").toString());
		fire("BACKUP_SAVE");
		App.until("the load menu lists it", () -> ((Menu) menu("BACKUP_LOAD")).getItems().stream().anyMatch(m -> m.getText().equals("mine.atr")));
		java.util.List<String> l = Files.readAllLines(f);
		assertTrue(l.get(0).matches("Device \\[Linux<->MyAcme LAB<->1\\.36\\] =\tdemoreg"), l.get(0));
		assertTrue(l.containsAll(java.util.List.of("P_0\t2", "P_7\tDEMO", "SP_1\t250", "L_1\t0")), l.toString());
	}

	@Test
	@Order(2)
	void loadMenuLoadsTheBackupsValues() throws Exception {
		// SP_1 is changed from the default 250 to 777 in the file, so a successful load is visible
		// as a differing value.
		Files.writeString(user.resolve("mine.atr"), Files.readString(user.resolve("mine.atr")).replace("SP_1\t250", "SP_1\t777"));
		load("mine.atr");
		App.until("the backup loaded", () -> main._mainform.stage.getTitle().equals("mine.atr") && value("SP_1").equals("777"));
		// Reloading the defaults restores 250 and leaves the defaults loaded for the next test.
		load("[DEFAULTS] demoreg");
		App.until("the defaults loaded", () -> main._mainform.stage.getTitle().startsWith("DEFAULTS") && value("SP_1").equals("250"));
	}

	@Test
	@Order(3)
	void importCopiesWithANumberedNameAndLoadsIt() throws Exception {
		Files.writeString(ext.resolve("mine.atr"), atr("demoreg", "P_0\t1", "SP_1\t123"));
		FileChooserWrapper.testAnswers.add(ext.resolve("mine.atr").toString());
		fire("BACKUP_IMPORT");
		answer("Load the imported configuration backup?", "Load");
		// mine.atr already exists in the user folder, so the copy is named (1)mine.atr; the next
		// line checks that it matches the source byte for byte.
		App.until("the import loaded", () -> main._mainform.stage.getTitle().equals("(1)mine.atr") && value("SP_1").equals("123"));
		assertEquals(Files.readString(ext.resolve("mine.atr")), Files.readString(user.resolve("(1)mine.atr")));
	}

	@Test
	@Order(4)
	void managerListsLoadsRenamesDeletesRescansAndOpensTheFolder() throws Exception {
		// This header has no bracketed device info, which the manager shows as legacy format;
		// alien.atr names a device that is not in the list.
		Files.writeString(user.resolve("old.atr"), "Device =\tdemoreg\r\nP_0\t1\r\nSP_1\t5\r\n");
		Files.writeString(user.resolve("alien.atr"), atr("nosuchdevice", "P_0\t1"));
		// A timestamp of 1000 ms after the epoch makes old.atr the oldest file, so it is listed
		// last once rescanned.
		user.resolve("old.atr").toFile().setLastModified(1000);
		fire("BACKUP_MANAGER");
		App.until("the manager", () -> main._backupmanager.getShowing());
		// newest first; the two new files appear only after a rescan
		assertEquals(java.util.List.of("(1)mine.atr", "mine.atr"), App.fx(() -> values()));
		App.fx(() -> { main._btnbackupmanager_rescan.getObject().fire(); return null; });
		App.until("rescanned", () -> main._clvbackupmanager._getsize() == 4);
		assertEquals("old.atr", App.fx(() -> main._clvbackupmanager._getvalue(3)));
		assertTrue(App.fx(() -> rowText(row("mine.atr"))).contains("v1.36 · Linux"));
		assertTrue(App.fx(() -> rowText(row("old.atr"))).contains("Legacy format"));
		assertTrue(App.fx(() -> rowText(row("alien.atr"))).contains("Unknown Device"));
		App.fx(() -> { App.click(row("old.atr")); return null; });
		App.until("old.atr loaded", () -> main._mainform.stage.getTitle().equals("old.atr") && value("SP_1").equals("5"));
		option("old.atr", "Rename");
		App.until("the rename dialog", () -> main._backupmanager.getRootPane().getObject().lookup(".text-field") != null);
		// Typing the name and firing ActionEvent confirms the rename like Enter; the app adds the
		// .atr extension.
		App.fx(() -> { TextField t = (TextField) main._backupmanager.getRootPane().getObject().lookup(".text-field"); t.setText("older"); t.fireEvent(new ActionEvent()); return null; });
		App.until("renamed", () -> Files.exists(user.resolve("older.atr")) && !Files.exists(user.resolve("old.atr")) && row("older.atr") != null);
		option("alien.atr", "Delete");
		answer("Delete this configuration file?", "Delete");
		App.until("deleted", () -> !Files.exists(user.resolve("alien.atr")) && row("alien.atr") == null);
		// Only fires the button; nothing is asserted about the folder being opened.
		App.fx(() -> { main._btnbackupmanager_openworkingfolder.getObject().fire(); return null; });
	}

	@Test
	@Order(5)
	void droppedAtrLoadsOnTheMainWindowAndIsCopiedByTheManager() throws Exception {
		Files.writeString(ext.resolve("drop.atr"), atr("demoreg", "P_0\t1", "SP_1\t321"));
		// A drop on the main window loads the file; only the drop on the manager window below
		// copies it into the user folder.
		drop(main._mainform.getRootPane().getObject(), ext.resolve("drop.atr"));
		App.until("the dropped file loaded", () -> main._mainform.stage.getTitle().equals("drop.atr") && value("SP_1").equals("321"));
		drop(main._backupmanager.getRootPane().getObject(), ext.resolve("drop.atr"));
		App.until("copied and listed", () -> Files.exists(user.resolve("drop.atr")) && row("drop.atr") != null);
		Files.writeString(ext.resolve("drop.atr"), atr("demoreg", "P_0\t1", "SP_1\t322"));
		// The same name with new content now needs the overwrite confirmation.
		drop(main._backupmanager.getRootPane().getObject(), ext.resolve("drop.atr"));
		answer("A file with this name already exists. Overwrite?", "Overwrite");
		App.until("overwritten", () -> Files.readString(user.resolve("drop.atr")).contains("322"));
	}

	static void connectGateway() throws Exception {
		// Two 12-value rows are preset at 3000 and 3012, so the omni table is expected to show 2
		// rows.
		gateway = new Device("--id", "651", "--sub", "0", "--udp", "--name", "CNV-TEST", "--mac", "02:11:22:33:44:55", "--fw", "106",
			"--reg", "3000=1,1,3,10,2,100,3,0,0,0,1,0", "--reg", "3012=2,1,3,20,2,100,3,0,0,0,1,0");
		App.until("the gateway found", () -> main._udpmodbus._remotedevices.getSize() > 0);
		// The listing button is used only when the panel is hidden.
		App.fx(() -> { if (!main._pnlremotedeviceslisting.getVisible()) main._btnshowremotedevices_click(); return null; });
		App.until("the gateway listed", () -> main._clvremotedevices._getsize() > 0);
		App.fx(() -> { main._clvremotedevices_itemclick(0, main._clvremotedevices._getvalue(0)); return null; });
		// Waits for connection status 2 with the connected id 651.
		App.until("connected", () -> main._statoprog._connection_status == 2 && main._connecteddevice._main_id == 651);
		App.until("the omni table shown", () -> { tabella_cnv520_21ad_tcpsl t = main._tabella_omni_cnv520_21ad_tcpsl; return t._tableform != null && t._tableform.IsInitialized() && t._tableform.getShowing() && t._clvtablehost._getsize() == 2; });
	}

	static String pdf(String name) throws Exception {
		FileChooserWrapper.testAnswers.add(ext.resolve(name).toString());
		fire("BACKUP_PDF");
		App.until("the pdf", () -> Files.exists(ext.resolve(name + ".pdf")));
		// Gives the writer time to finish after the file first appears.
		Thread.sleep(500);
		try (PDDocument d = Loader.loadPDF(ext.resolve(name + ".pdf").toFile())) {
			// The first page must hold at least one XObject, which is where the logo is expected.
			assertTrue(d.getPage(0).getResources().getXObjectNames().iterator().hasNext(), "the logo");
			String t = new PDFTextStripper().getText(d);
			int n = d.getNumberOfPages();
			// With 3 pages the text must contain "1 / 3" and "3 / 3"; a single page needs only "1
			// / 1".
			assertTrue(t.startsWith("Configuration generated by MyAcme LAB v.1.36") && t.contains("1 / " + n) && t.contains(n + " / " + n), t);
			return t;
		}
	}

	@Test
	@Order(6)
	void pdfHasHeaderLogoGroupsTableAndPageNumbers() throws Exception {
		// Test 5 left drop.atr loaded, so the defaults are loaded again before the report.
		load("[DEFAULTS] demoreg");
		App.until("the defaults loaded", () -> main._mainform.stage.getTitle().startsWith("DEFAULTS") && !statoprog._ignoreuievents);
		String t = pdf("report");
		// (?s) lets . span lines, so the group headings must appear in this order.
		assertTrue(t.matches("(?s).*DEMOREG.*\nInput\n.*\nOutput\n.*\nNetwork\n.*\nSetpoints\n.*") && !t.contains("Utilities"), t);
		connectGateway();
		t = pdf("gateway");
		assertTrue(t.contains("General\nP_1 bAU RTU baud rate 9600") && !t.contains("UI_112"), t);
		// The row text comes from the values preset at register 3012.
		assertTrue(t.contains("[TABLE] CNV520 21AD TCPSL Table") && t.contains("2 1 Holding registers 20 2 100"), t);
	}

	@Test
	@Order(7)
	void whileConnectedTheGatewaysBackupKeepsItsTablesIsListedFirstAndAnotherDevicesIsRefused() throws Exception {
		FileChooserWrapper.testAnswers.add(user.resolve("gw.atr").toString());
		fire("BACKUP_SAVE");
		App.until("the gateway backup", () -> main._backupmap.ContainsKey("gw.atr"));
		String s = Files.readString(user.resolve("gw.atr"));
		// Table rows are saved with their register values joined by semicolons.
		assertTrue(s.contains("[TABLES]") && s.contains("1;1;3;10;2;100;3;0;0;0;1;0") && s.contains("2;1;3;20;2;100;3;0;0;0;1;0"), s);
		// At 2000 ms gw.atr is older than every other backup, yet it must be listed first because
		// it belongs to the connected gateway.
		user.resolve("gw.atr").toFile().setLastModified(2000);
		fire("BACKUP_MANAGER");
		App.fx(() -> { main._btnbackupmanager_rescan.getObject().fire(); return null; });
		App.until("the gateway's backup first", () -> values().equals(java.util.List.of("gw.atr", "drop.atr", "(1)mine.atr", "mine.atr", "older.atr")));
		App.fx(() -> { App.click(row("mine.atr")); return null; });
		answer("This backup is for a different device than the one currently connected.", "OK");
		// The refused load leaves the gateway connected.
		assertEquals(651, main._connecteddevice._main_id);
	}
}
