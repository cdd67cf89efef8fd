/*
 * Starts the program and checks what it shows before any connection: the three menus, the four
 * device models, and DEMOREG's defaults in five tabs once that model is chosen. value reads one
 * parameter's shown value from those tabs by its number.
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.Collectors;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.*;
import javafx.scene.layout.Pane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
	@BeforeAll
	static void start() throws Exception { App.start(); }

	static String value(String pnumber) {
		for (Tab t : main._tabhost.getObject().getTabs())
			for (Node n : t.getContent().lookupAll("#lblPNumber"))
				if (((Label) n).getText().equals(pnumber)) {
					// The number label sits two levels below its row; the row's text field, or its
					// combo box when it has none, holds the value, and null means the number was
					// not found.
					Parent row = n.getParent().getParent();
					Node v = row.lookup(".text-field") != null ? row.lookup(".text-field") : row.lookup(".combo-box");
					return v instanceof TextField f ? f.getText() : String.valueOf(((ComboBox<?>) v).getValue());
				}
		return null;
	}

	@Test
	void startShowsDevicesAndChoosingOneLoadsItsDefaults() throws Exception {
		App.until("the log, remote devices and backup manager forms", () -> main._clvlogslist._getsize() > 0 && main._cmbremotedevicesform_netinterfaces.getItems().getSize() > 0 && main._clvbackupmanager != null);
		ComboBox<Object> devices = App.fx(() -> {
			assertEquals("File Settings Help", ((MenuBar) main._menubarmain.getObject()).getMenus().stream().map(m -> m.getText().replace("_", "")).collect(Collectors.joining(" ")));
			return (ComboBox<Object>) ((Pane) main._mainform.getRootPane().getObject().lookup("#spnDeviceSelection")).getChildren().get(0);
		});
		assertEquals("[CNV520-21AD-PNET-RTU, CNV520-21AD-TCPSL-RTU, DEMOCYCLE, DEMOREG]", App.fx(() -> devices.getItems().toString()));
		App.fx(() -> { devices.getSelectionModel().select("DEMOREG"); return null; });
		// Checking SP_1 as well makes the wait end only once the values, not just the tabs, are in
		// place.
		App.until("the DEMOREG tabs", () -> main._tabhost.getObject().getTabs().size() == 5 && "25.0".equals(value("SP_1")));
		App.fx(() -> {
			assertEquals("Input Output Network Setpoints Utilities", main._tabhost.getObject().getTabs().stream().map(t -> ((Label) t.getGraphic()).getText()).collect(Collectors.joining(" ")));
			assertEquals("Pt100", value("P_1"));
			assertEquals("0.0", value("P_2"));
			assertEquals("DEMO", value("P_8"));
			return null;
		});
	}
}
