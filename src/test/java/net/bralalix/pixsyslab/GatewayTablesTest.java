/*
 * Connects to gateway devices found over UDP and drives their register tables: the omni, input and
 * output editors, writes, change resets, a macro trigger and the GSDML export. Each test runs its
 * own Device in try-with-resources and disconnects afterwards. Helpers find parameter rows and
 * table fields, and act pauses 400 ms after each action.
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4j.objects.FileChooserWrapper;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipFile;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GatewayTablesTest {
	@BeforeAll
	static void start() throws Exception { App.start(); }

	@AfterEach
	void disconnect() throws Exception { App.fx(() -> main._disconnect()); }

	static Device gateway(String id, String... regs) throws Exception {
		// The MAC uses the id's third character: "651" gives 02:11:22:33:41:55 and "650" gives
		// 02:11:22:33:40:55, so each gateway differs; id needs at least 3 characters.
		java.util.List<String> a = new java.util.ArrayList<>(java.util.List.of("--id", id, "--sub", "0", "--udp", "--name", "CNV-" + id, "--mac", "02:11:22:33:4" + id.charAt(2) + ":55", "--fw", "106"));
		for (String r : regs) a.addAll(java.util.List.of("--reg", r));
		return new Device(a.toArray(new String[0]));
	}

	static void connect(String id) throws Exception {
		App.until("the gateway found", () -> main._udpmodbus._remotedevices.getSize() == 1 && ((udpmb._remotedevice) main._udpmodbus._remotedevices.Get(0)).ID == Integer.parseInt(id));
		App.fx(() -> { if (!main._pnlremotedeviceslisting.getVisible()) main._btnshowremotedevices_click(); return null; });
		App.until("the gateway listed", () -> main._clvremotedevices._getsize() == 1);
		App.fx(() -> { main._clvremotedevices_itemclick(0, main._clvremotedevices._getvalue(0)); return null; });
		App.until("connected to " + id, () -> main._statoprog._connection_status == 2 && main._connecteddevice._main_id == Integer.parseInt(id));
	}

	// the row of the parameter list that shows parameter pnumber
	static Parent row(String pnumber) {
		for (Tab t : ((TabPane) main._tabhost.getObject()).getTabs()) {
			// Every tab is searched; the AssertionError below fails the test when no row shows the
			// parameter.
			Parent r = row((Parent) t.getContent(), pnumber);
			if (r != null) return r;
		}
		throw new AssertionError("no row for " + pnumber);
	}

	static Parent row(Parent p, String pnumber) {
		for (Node n : p.getChildrenUnmodifiable()) {
			// Returns the container whose direct child carries the matching parameter, so lookups
			// run on the whole row.
			if (n.getUserData() instanceof parameter && ((parameter) n.getUserData())._pnumber.equals(pnumber)) return p;
			Parent r = n instanceof Parent ? row((Parent) n, pnumber) : null;
			if (r != null) return r;
		}
		return null;
	}

	static void trigger(String pnumber) throws Exception {
		act(() -> ((Button) row(pnumber).lookup(".button")).fire());
	}

	static Node field(tabella_cnv520_21ad_tcpsl t, int r, String tag) {
		// Only the row panel's direct children are checked for the tag.
		for (Node n : ((Parent) t._clvtablehost._getpanel(r).getObject()).getChildrenUnmodifiable()) if (tag.equals(n.getUserData())) return n;
		throw new AssertionError(tag);
	}

	// one user action, then the pause a user leaves before the next
	static void act(Runnable r) throws Exception {
		App.fx(() -> { r.run(); return null; });
		Thread.sleep(400);
	}

	static void type(tabella_cnv520_21ad_tcpsl t, int r, String tag, String v) throws Exception {
		act(() -> ((TextField) field(t, r, tag)).setText(v));
	}

	// the stand-in holds these register/value pairs (0 = never written)
	static boolean has(Device d, int... kv) throws Exception {
		HashMap<Integer, Integer> r = d.registers();
		// For example, has(d, 5, 77) is true only when register 5 holds 77.
		for (int i = 0; i < kv.length; i += 2) if (r.getOrDefault(kv[i], 0) != kv[i + 1]) return false;
		return true;
	}


	static void select(tabella_cnv520_21ad_tcpsl t, int r) throws Exception {
		// The click goes to the panel's parent, the list item that takes selection.
		act(() -> App.click(((Node) t._clvtablehost._getpanel(r).getObject()).getParent()));
	}

	static void fire(Button b) throws Exception { act(b::fire); }

	@Test
	void omniTableIsReadEditedRevertedAndWrittenBack() throws Exception {
		try (Device d = gateway("651", "3000=1,1,3,10,2,100,3,0,0,0,1,0", "3012=2,1,3,20,2,100,3,0,0,0,1,0")) {
			connect("651");
			App.until("the omni table read and shown", () -> main._tabella_omni_cnv520_21ad_tcpsl.IsInitialized() && main._tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized() && main._tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing());
			tabella_cnv520_21ad_tcpsl t = main._tabella_omni_cnv520_21ad_tcpsl;
			// The table opens by itself after connecting; closing it lets the UI_112 button reopen
			// it.
			act(() -> t._tableform.Close());
			trigger("UI_112");
			App.until("the omni table shown", () -> t._tableform.getShowing() && t._clvtablehost._getsize() == 2);
			assertEquals("20", App.fx(() -> ((TextField) field(t, 1, "MBTCPADDRESS")).getText()));
			// add, edit, revert
			fire(t._btntableaddrow.getObject());
			App.until("a row added", () -> t._clvtablehost._getsize() == 3);
			type(t, 1, "MBTCPADDRESS", "40");
			fire(t._btntablerevert.getObject());
			// Revert discards the added row and the edit, bringing back row 0's address 10.
			App.until("reverted", () -> t._clvtablehost._getsize() == 2 && ((TextField) field(t, 0, "MBTCPADDRESS")).getText().equals("10"));
			// delete the second row, add one at the end, edit, write
			select(t, 1);
			fire(t._btntabledeleterow.getObject());
			select(t, 0);
			fire(t._btntableaddrow.getObject());
			type(t, 1, "MBTCPADDRESS", "40");
			type(t, 1, "NPOINT", "3");
			act(() -> ((Button) main._btnwriteall.getObject()).fire());
			// Rows are 12 registers apart with the address at offset 3: 3003 holds row 0's 10, and
			// the new row at 3012 holds 40 at 3015 and 3 at 3016.
			App.until("rows and counters written", () -> has(d, 3003, 10, 3015, 40, 3016, 3, 2052, 10, 2050, 10, 2092, 5));
			// Further edits wait until the write-all button is enabled again.
			App.until("the write done", () -> !main._btnwriteall.getObject().isDisabled());
			// the reset of table changes
			type(t, 0, "MBTCPADDRESS", "50");
			App.until("the table marked changed", () -> row("UI_112").lookup("#lblPChanged").isVisible() && t._lbltablechanged.getVisible());
			// Clicking the changed marker resets the table to the device values.
			act(() -> App.click(row("UI_112").lookup("#lblPChanged")));
			App.until("table changes reset", () -> ((TextField) field(t, 0, "MBTCPADDRESS")).getText().equals("10") && !t._lbltablechanged.getVisible());
			// a macro trigger's write step reaches the device
			App.fx(() -> { main._triggerexecute("macro", "wait:10|write:5:77", ""); return null; });
			// The macro's write step must set register 5 to 77.
			App.until("the macro's write done", () -> has(d, 5, 77));
		}
	}

	@Test
	void inputAndOutputTablesAreWrittenAndGsdmlIsExported() throws Exception {
		try (Device d = gateway("650", "2031=18241,21573,8241", "6072=1,1,4,10,4,100,3,0,0,0,1,0", "3000=1,1,3,10,2,100,3,0,0,0,1,0")) {
			connect("650");
			App.until("both tables read and shown", () -> main._tabella_output_cnv520_21ad_pnetrtu.IsInitialized() && main._tabella_output_cnv520_21ad_pnetrtu._tableform.IsInitialized() && main._tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing());
			act(() -> { main._tabella_input_cnv520_21ad_pnetrtu._tableform.Close(); main._tabella_output_cnv520_21ad_pnetrtu._tableform.Close(); });
			trigger("UI_110");
			trigger("UI_111");
			App.until("both tables shown", () -> main._tabella_input_cnv520_21ad_pnetrtu._tableform.getShowing() && main._tabella_output_cnv520_21ad_pnetrtu._tableform.getShowing());
			tabella_cnv520_21ad_tcpsl i = main._tabella_input_cnv520_21ad_pnetrtu, o = main._tabella_output_cnv520_21ad_pnetrtu;
			assertEquals("10", App.fx(() -> ((TextField) field(i, 0, "MBTCPADDRESS")).getText()));
			// Using the same offsets, NPOINT of the input row at 6072 lands in 6076.
			type(i, 0, "NPOINT", "5");
			select(o, 0);
			fire(o._btntableaddrow.getObject());
			type(o, 1, "MBTCPADDRESS", "20");
			act(() -> ((Button) main._btnwriteall.getObject()).fire());
			// The output's new row 1 starts at 3012, so its address is at 3015.
			App.until("rows and counters written", () -> has(d, 6076, 5, 3000 + 12 + 3, 20, 2053, 10, 2050, 10, 2056, 6, 2051, 6, 2092, 5));
			App.until("the write done", () -> !main._btnwriteall.getObject().isDisabled());
			Files.createDirectories(App.file("out"));
			FileChooserWrapper.testAnswers.add(App.file("out/gsdml").toString());
			trigger("UI_1");
			App.until("the GSDML zip saved", () -> {
				// An IOException means the zip is not complete yet, so the poll retries until it
				// holds two entries.
				try (ZipFile z = new ZipFile(App.file("out/gsdml.zip").toFile())) { return z.size() == 2; } catch (java.io.IOException e) { return false; }
			});
			try (ZipFile z = new ZipFile(App.file("out/gsdml.zip").toFile())) {
				assertNotNull(z.getEntry("GSDML-0520-2100-CNV0X.bmp"));
				String xml = new String(z.getInputStream(z.stream().filter(e -> e.getName().endsWith(".xml")).findFirst().get()).readAllBytes());
				assertTrue(xml.contains("<Name TextId=\"GATE 1\"/>") && xml.contains("Length=\"14\"") && xml.contains("Length=\"7\""), xml);
			}
		}
	}
}
