/*
 * Drives the program's network side against a Device started with --udp: discovery lists it,
 * connecting reads it into the CNV520 table form, and writes, the reboot and the disconnect are
 * then checked against the Device's registers. The helpers build on one another: connect calls
 * showList, then closes the table form once the read is done, and field and baud read values from
 * the parameter tabs that this read filled. Each test holds its Device in try-with-resources, so
 * leaving the block silences the gateway.
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.*;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NetworkJobsTest {
	@BeforeAll
	static void start() throws Exception { App.start(); }

	/**
	 * Each extra reg string becomes its own --reg pair after the fixed identity arguments, e.g.
	 * gateway("2001=1", "2090=1") appends --reg 2001=1 --reg 2090=1.
	 */
	static Device gateway(String... regs) throws Exception {
		List<String> a = new ArrayList<>(List.of("--id", "651", "--sub", "0", "--udp", "--name", "CNV-TEST", "--mac", "02:11:22:33:44:55", "--fw", "106"));
		for (String r : regs) a.addAll(List.of("--reg", r));
		return new Device(a.toArray(new String[0]));
	}


	/**
	 * Walks the tree depth-first and appends the text of every Labeled followed by "|", which is
	 * why the expected row strings end in "|".
	 */
	static String texts(Node n) {
		String s = n instanceof Labeled l ? l.getText() + "|" : "";
		if (n instanceof Parent p) for (Node c : p.getChildrenUnmodifiable()) s += texts(c);
		return s;
	}

	static void showList() throws Exception {
		App.until("a gateway found by discovery", () -> main._pnlremotedevicesavailable.getVisible());
		if (!App.fx(() -> main._pnlremotedeviceslisting.getVisible())) App.click("btnShowRemoteDevices");
		// The count must be exactly 1, so a second gateway on the network keeps this wait from
		// finishing.
		App.until("the gateway listed", () -> main._clvremotedevices._getsize() == 1);
	}

	static void connect() throws Exception {
		showList();
		// Clicks the parent of the row's panel, which is the list item that holds the row, not the
		// panel itself.
		App.fx(() -> { App.click(((Node) main._clvremotedevices._getpanel(0).getObject()).getParent()); return null; });
		// The message box is answered on every check of the condition, so it is handled whenever
		// it appears during the wait.
		App.until("connected and read", () -> {
			// reconnecting to the same model asks whether to read again: yes
			for (Window w : new ArrayList<>(Window.getWindows())) if (w.getScene().getRoot() instanceof DialogPane d) ((Button) d.lookupButton(d.getButtonTypes().get(0))).fire();
			return main._tabella_omni_cnv520_21ad_tcpsl._tableform != null
				&& main._tabella_omni_cnv520_21ad_tcpsl._tableform.IsInitialized() && main._tabella_omni_cnv520_21ad_tcpsl._tableform.getShowing() && !main._statoprog._ignoreuievents;
		});
		App.fx(() -> { main._tabella_omni_cnv520_21ad_tcpsl._tableform.Close(); return null; });
	}

	// the view that shows parameter pnumber in the parameter list
	static <T extends Node> T field(String pnumber, Class<T> type) {
		// Finds the node whose user data is the parameter with this number, then returns the first
		// node of the wanted type in its parent's subtree; lookupAll also tests the parent itself.
		for (Tab t : ((TabPane) main._tabhost.getObject()).getTabs()) for (Node n : t.getContent().lookupAll("*"))
			if (n.getUserData() instanceof parameter p && p._pnumber.equals(pnumber))
				for (Node c : n.getParent().lookupAll("*")) if (type.isInstance(c)) return type.cast(c);
		throw new AssertionError("no field for " + pnumber);
	}

	static String baud() { return String.valueOf(field("P_1", ComboBox.class).getValue()); }

	static String toast() {
		var kids = main._mainform.getRootPane().getObject().getChildren();
		// The newest toast is taken to be the root pane's last child; if that child is not a Label
		// the result is "".
		return kids.get(kids.size() - 1) instanceof Label l ? l.getText() : "";
	}

	static void set(Device d, String regs) throws Exception {
		// Sends one text line such as "set 2090 0" on d.p's output stream, flushed so it goes out
		// at once.
		d.p.getOutputStream().write(("set " + regs + "\n").getBytes());
		d.p.getOutputStream().flush();
	}

	@Test
	void gatewaysAreListedFromHandshakesAndLeaveWhenSilent() throws Exception {
		try (Device d = gateway()) {
			showList();
			String row = App.fx(() -> texts((Node) main._clvremotedevices._getpanel(0).getObject()));
			// The expected row shows --fw 106 as "1.06" and --mac 02:11:22:33:44:55 as
			// "021122334455".
			assertEquals("CNV520-21AD-TCPSL-RTU|1.06|CNV-TEST|10.231.7.2|12347|021122334455|n/a|-> Connect <-|", row);
		}
		App.until("the silent gateway gone", () -> !main._pnlremotedevicesavailable.getVisible() && !main._pnlremotedeviceslisting.getVisible());
	}

	@Test
	void listedGatewayIsReadWrittenWhenReadyRebootedAndDisconnected() throws Exception {
		try (Device d = gateway("2001=1", "2090=1")) {
			connect();
			assertEquals("19200", App.fx(NetworkJobsTest::baud));
			App.fx(() -> {
				TextField name = field("P_31", TextField.class);
				name.setText("GW1");
				Event.fireEvent(name, new ActionEvent(name, name));
				main._btnwriteall.getObject().fire();
				return null;
			});
			App.until("the busy device refused", () -> toast().startsWith("Device busy"));
			// While register 2090 is 1 the write is refused, so register 2031 stays unset.
			assertNull(d.registers().get(2031));
			set(d, "2090 0");
			App.fx(() -> { main._btnwriteall.getObject().fire(); return null; });
			App.until("the name written and the reboot sent", () -> d.registers().getOrDefault(2092, 0) == 5);
			assertEquals(0x4757, d.registers().get(2031));
			App.fx(() -> { main._pnlconnect_mouseclicked(null); return null; });
			assertEquals(0, App.fx(() -> main._statoprog._connection_status));
			Thread.sleep(6000);
			showList();
			assertTrue(App.fx(() -> texts((Node) main._clvremotedevices._getpanel(0).getObject())).endsWith("-> Connect <-|"));
		}
	}
}
