/*
 * Drives the program over a serial port against a Device with slave id 901 and preset registers,
 * checking connection, reading, editing, writing and the trigger button. connect and
 * connectAndRead chain disconnect, the auto-connect check item, the choice of port and baud and
 * the Connect click. view, field, text and hint reach the single views inside one parameter row.
 * Each test opens its own Device in try-with-resources and disconnects before closing it, so the
 * next test starts from status 0.
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SerialJobsTest {
	@BeforeAll
	static void start() throws Exception { App.start(); }

	static Device device() throws Exception {
		// A register list fills consecutive addresses from the one given: 2001 gets 2, 2002 gets
		// 215, 2003 gets 50, and so on. The read test expects 215 to show as "21.5 °C" and 50 as
		// "500 ms".
		return new Device("--id", "901", "--reg", "2001=2,215,50,1,123,30", "--reg", "2100=192,168,1,10", "--reg", "2110=21569,18225", "--reg", "1200=250,-50");
	}

	static <T> T fx(Callable<T> c) throws Exception { return App.fx(c); }

	static void clickConnect() throws Exception { fx(() -> { main._pnlconnect_mouseclicked(null); return null; }); }

	// views of a parameter's row, by designer name (on the FX thread)
	static Node view(String p, String id) throws Exception { return ((Node) main._field_findhostpanel(p).getObject()).lookup("#" + id); }

	/**
	 * The text field is taken as the first child of the Pane with that designer id; any other
	 * layout gives a ClassCastException or the wrong node.
	 */
	static TextField field(String p, String id) throws Exception { return (TextField) ((Pane) view(p, id)).getChildren().get(0); }

	/**
	 * A Label gives its own text; any other view is read through the text field inside it.
	 */
	static String text(String p, String id) throws Exception { return fx(() -> view(p, id) instanceof Labeled l ? l.getText() : field(p, id).getText()); }

	/**
	 * The hint is read from the b4xfloattextfield kept as the user data of the row's edtValue
	 * view.
	 */
	static String hint(String p) throws Exception { return fx(() -> ((b4xfloattextfield) view(p, "edtValue").getUserData())._hinttext); }

	static b4j.example.customlistview options() throws Exception { return (b4j.example.customlistview) view("P_4", "clvInnerSpinner").getUserData(); }

	static String pending() throws Exception { return fx(() -> main._lblwritemodifiedcounter.getText()); }

	/**
	 * The ActionEvent commits the typed text, as Enter would, so the row checks it at once.
	 */
	static void type(String p, String id, String s) throws Exception { fx(() -> { TextField t = field(p, id); t.setText(s); t.fireEvent(new javafx.event.ActionEvent()); return null; }); }


	static void click(String p, String id) throws Exception { fx(() -> { App.click(view(p, id)); return null; }); }

	/** The text of the message box on screen, answered with its first button. */
	static String dialog() throws Exception {
		App.until("a message box", () -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane));
		return fx(() -> {
			DialogPane d = (DialogPane) Window.getWindows().stream().filter(x -> x.getScene().getRoot() instanceof DialogPane).findFirst().get().getScene().getRoot();
			((Button) d.lookupButton(d.getButtonTypes().get(0))).fire();
			return d.getContentText().trim();
		});
	}

	/**
	 * Linux only: lists this JVM's file descriptors under /proc and looks for the port's resolved
	 * path followed by a newline, so a link to /dev/pts/30 does not match /dev/pts/3.
	 */
	static boolean portOpen() throws Exception { return App.sh("ls -l /proc/" + ProcessHandle.current().pid() + "/fd").contains(App.sh("readlink -f " + App.PORT).trim() + "\n"); }

	/**
	 * Sets the check state of the first item in the second menu directly, without firing the item.
	 */
	static void autoconnect(boolean on) throws Exception { fx(() -> { ((CheckMenuItem) ((MenuBar) main._menubarmain.getObject()).getMenus().get(1).getItems().get(0)).setSelected(on); return null; }); }

	static void disconnect() throws Exception {
		if (fx(() -> main._statoprog._connection_status == 2)) clickConnect();
		App.until("disconnected", () -> main._statoprog._connection_status == 0);
	}

	static void connect(String slave) throws Exception {
		disconnect();
		autoconnect(false);
		App.choosePort();
		fx(() -> { ((ComboBox<Object>) main._cmbbaudrate.getObject()).setValue(9600); main._edtslaveaddress.setText(slave); return null; });
		clickConnect();
	}

	static void connectAndRead(boolean manual) throws Exception {
		// Whether model 901 is already loaded decides whether a reconnect message box is expected.
		boolean loaded = fx(() -> main._connecteddevice.IsInitialized() && main._connecteddevice._main_id == 901);
		// Clearing the data source first means the wait below ends only on a read made by this
		// connection, not on one left from an earlier test.
		fx(() -> main._statoprog._data_source = "");
		if (manual) connect("1");
		else clickConnect();
		if (loaded) assertTrue(dialog().startsWith("Reconnected to the same model. Read again"));
		App.until("connected and read", () -> main._statoprog._connection_status == 2 && main._statoprog._data_source.equals("LIVE"));
	}

	@Test
	void autoConnectFindsAndReadsTheDevice() throws Exception {
		disconnect();
		autoconnect(true);
		fx(() -> main._kvs._put("AUTO_LAST_PORT", "/dev/ttyGONE") + main._kvs._put("AUTO_LAST_BAUDS", "110")); // last found on a port now gone
		try (Device d = device()) {
			connectAndRead(false);
			assertEquals("DEMOREG", fx(() -> main._connecteddevice._txtname));
			disconnect();
		}
		App.until("the stand-in's port gone", () -> !java.nio.file.Files.exists(java.nio.file.Path.of(App.PORT)));
		// The rest of the test is skipped while any /dev/ttyVSP* device exists, since the "none
		// found" answer can then not be expected.
		org.junit.jupiter.api.Assumptions.assumeTrue(App.sh("ls /dev/ttyVSP* 2>/dev/null").isBlank(), "another stand-in is listening");
		clickConnect();
		assertTrue(dialog().endsWith("No local supported serial devices found"));
	}

	@Test
	void manualConnectionRefusesABadSlaveAddressAndDisconnectClosesThePort() throws Exception {
		try (Device d = device()) {
			// "x1" is not a number and "256" lies above 255; both must end in the range message
			// and leave the port closed.
			for (String bad : new String[] {"x1", "256"}) {
				connect(bad);
				assertEquals("Bad serial address. Allowed range 0-255", dialog());
				assertFalse(portOpen());
			}
			connectAndRead(true);
			assertTrue(portOpen());
			disconnect();
			App.until("the port closed", () -> !portOpen());
		}
	}

	@Test
	void readShowsTheDeviceValues() throws Exception {
		try (Device d = device()) {
			connectAndRead(true);
			assertEquals("Pt100", fx(() -> ((ComboBox<?>) view("P_1", "cmbValue")).getValue()));
			assertEquals("21.5 °C", text("P_2", "edtValue") + " " + text("P_2", "lblEngUnit"));
			assertEquals("500 ms", text("P_3", "edtValue") + " " + text("P_3", "lblEngUnit"));
			assertEquals("192.168.1.10", text("P_7", "edtIP1") + "." + text("P_7", "edtIP2") + "." + text("P_7", "edtIP3") + "." + text("P_7", "edtIP4"));
			assertEquals("-5.0", text("SP_2", "edtValue"));
			disconnect();
		}
	}

	@Test
	void editedValuesAreCheckedCountedRevertedAndWritten() throws Exception {
		try (Device d = device()) {
			connectAndRead(true);
			type("P_2", "edtValue", "25");
			assertEquals("Must be <= 20.0", hint("P_2"));
			type("P_3", "edtValue", "505");
			assertEquals("Value out of range!", hint("P_3"));
			type("P_8", "edtValue", "TOOLONGNAME");
			assertEquals("Max 8 characters", hint("P_8"));
			type("P_7", "edtIP4", "300");
			assertTrue(fx(() -> field("P_7", "edtIP4").getStyle().contains("#ff0000")));
			// None of the four rejected entries above counts as pending.
			assertEquals("", pending());
			type("P_2", "edtValue", "19.5");
			type("P_3", "edtValue", "510");
			type("P_7", "edtIP4", "20");
			fx(() -> { ((ComboBox<Object>) view("P_1", "cmbValue")).setValue("Tc J"); return null; });
			click("P_4", "pnlParContainer");
			App.until("the expanded options", () -> options()._getsize() == 2);
			fx(() -> { App.click(((Node) options()._getpanel(0).getObject()).getParent()); return null; });
			// Five edits are counted: P_2, P_3, P_7, P_1 and P_4. Reverting P_3 through its
			// changed marker drops the count to four and brings back 500.
			App.until("five pending", () -> "5 pending".equals(main._lblwritemodifiedcounter.getText()));
			assertEquals("ON-OFF", fx(() -> ((ComboBox<?>) view("P_4", "cmbValue")).getValue()));
			click("P_3", "lblPChanged");
			App.until("four pending", () -> "4 pending".equals(main._lblwritemodifiedcounter.getText()));
			assertEquals("500", text("P_3", "edtValue"));
			App.click("btnWriteAll");
			App.until("nothing pending", () -> main._lblwritemodifiedcounter.getText().isEmpty());
			var r = d.registers();
			// Traced write: 19.5 on P_2 becomes 195 in 2002, Tc J gives 1 in 2001 and ON-OFF gives
			// 0 in 2004. The fourth IP octet gives 20 in 2103, and 2003 keeps 50 because P_3 was
			// reverted.
			assertEquals(java.util.List.of(1, 195, 50, 0, 20), java.util.List.of(r.get(2001), r.get(2002), r.get(2003), r.getOrDefault(2004, 0), r.get(2103)));
			assertEquals("19.5", text("P_2", "edtValue"));
			disconnect();
		}
	}

	@Test
	void triggerButtonShowsItsMessage() throws Exception {
		try (Device d = device()) {
			connectAndRead(true);
			fx(() -> { ((Button) view("UI_1", "btnTriggerExecute")).fire(); return null; });
			assertEquals("Alarm reset requested", dialog());
			disconnect();
		}
	}
}
