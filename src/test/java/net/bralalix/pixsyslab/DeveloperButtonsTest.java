/*
 * Presses developer buttons and checks their effects: regenerating the encrypted descriptor files,
 * a log message, and rereading the cycles from a device. Before the app starts, System.out is
 * copied into log so the tests can search what the app prints.
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import javafx.scene.Node;
import javafx.scene.control.*;
import javafx.scene.layout.Pane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class DeveloperButtonsTest {
	/**
	 * Never cleared, so a contains check can also match output from earlier tests.
	 */
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@BeforeAll
	static void start() throws Exception {
		PrintStream out = System.out;
		// Each write goes to the original stream and to log; synchronized keeps the two copies of
		// one write together.
		System.setOut(new PrintStream(new OutputStream() {
			public synchronized void write(int b) { out.write(b); log.write(b); }
			public synchronized void write(byte[] b, int o, int n) { out.write(b, o, n); log.write(b, o, n); }
		}, true));
		App.start();
	}

	@Test
	void regeneratedDescriptorsAreEncryptedAndLoad() throws Exception {
		// The stale file must be removed by regeneration, and the renamed label proves the
		// descriptor was built again from the edited source.
		App.sh("touch files/cryptedxmls/stale.xmlnot; sed -i 's/Sensor type/Sensor kind/' Bralalix/source_xml/pixsysconfig_id901_0_demoreg_en_.xml");
		App.click("btnCryptRegenFiles");
		App.until("four encrypted descriptors", () -> {
			String[] f = App.file("files/cryptedxmls").toFile().list();
			// Exactly four descriptors must remain once the stale file is gone.
			return f.length == 4 && !App.exists("files/cryptedxmls/stale.xmlnot");
		});
		String src = Files.readString(App.file("Bralalix/source_xml/pixsysconfig_id901_0_demoreg_en_.xml"));
		byte[] enc = Files.readAllBytes(App.file("files/cryptedxmls/pixsysconfig_id901_0_demoreg_en_.xmlnot"));
		// ISO-8859-1 maps each byte to one char, so any bytes can be searched as text.
		assertFalse(new String(enc, "ISO-8859-1").contains("<nfcvdevice>"));
		// Decrypting must give back the source text exactly.
		assertEquals(src, App.fx(() -> crypt._decryptfile("pixsysconfig_id901_0_demoreg_en_.xmlnot", "../files/cryptedxmls")));
		App.fx(() -> { ((ComboBox<?>) ((Pane) main._mainform.getRootPane().getObject().lookup("#spnDeviceSelection")).getChildren().get(0)).getSelectionModel().select(3); return null; });
		App.until("the parameter from the regenerated file", () -> main._tabhost.getObject().getTabs().size() > 0
				&& main._tabhost.getObject().getTabs().get(0).getContent().lookupAll("#lblPName").stream().anyMatch(n -> "Sensor kind".equals(((Label) n).getText())));
	}

	@Test
	void testArytLogsTheItalianGreeting() throws Exception {
		App.click("btnTestAryt");
		App.until("ciao in the log", () -> log.toString().contains("ciao"));
	}

	@Test
	void testButtonRereadsTheCycles() throws Exception {
		try (Device d = new Device("--id", "902", "--reg", "5002=10,500,1,20,800,2", "--reg", "5098=30,250,0")) {
			App.fx(() -> { ((CheckMenuItem) ((MenuBar) main._menubarmain.getObject()).getMenus().get(1).getItems().get(0)).setSelected(false); return null; });
			App.choosePort();
			App.fx(() -> { main._pnlconnect_mouseclicked(null); return null; });
			App.until("the device read", () -> main._statoprog._connection_status == 2 && "LIVE".equals(main._statoprog._data_source) && main._statoprog._work_status == 0);
			// The reference is kept so the poll can see a new cycle object after the reread.
			cyclemanager before = main._cycles[0];
			App.click("btnTest");
			App.until("the cycles read again", () -> main._cycles[0] != before && main._statoprog._work_status == 0 && log.toString().contains("Cycle read completed"));
			// The two preset steps at 5002 give cycle 1 two steps; the three values at 5098 give
			// cycle 2 one step.
			assertEquals(2, main._cycles[0]._steps.getSize());
			assertEquals(1, main._cycles[1]._steps.getSize());
		}
	}
}
