/*
 * Connects the app by hand to a device process with preset registers, then checks the cycle editor
 * and the graph plotter against it. Tests run in method-name order, and the second cycle test
 * builds on the cycle the first one wrote and left open. Values the app writes are read back
 * through Device.registers().
 */
package net.bralalix.pixsyslab;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.LineChart;
import javafx.scene.control.*;
import javafx.stage.WindowEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class CyclesGraphsTest {
	/**
	 * Shared by every test and closed in stop.
	 */
	static Device d;

	// manual connection to the stand-in's own link: Autoconnect off, port picked, connect clicked
	@BeforeAll
	static void connect() throws Exception {
		App.start();
		// Cycle 1 starts with two three-register steps, (10,500,1) and (20,800,2), from 5002 on;
		// 2002 and 1200 feed the graph test.
		d = new Device("--id", "902", "--reg", "5002=10,500,1,20,800,2", "--reg", "5093=1", "--reg", "2002=215", "--reg", "1200=250");
		App.fx(() -> { ((CheckMenuItem) ((MenuBar) main._menubarmain.getObject()).getMenus().get(1).getItems().get(0)).setSelected(false); return null; });
		App.choosePort();
		App.fx(() -> { main._pnlconnect_mouseclicked(null); return null; });
		// Waits for connection status 2 and live data.
		App.until("the device read", () -> main._statoprog._connection_status == 2 && "LIVE".equals(main._statoprog._data_source));
	}

	@AfterAll
	static void stop() throws Exception { d.close(); }

	static <T extends Node> T find(Parent root, String sel, String text) {
		// A null text takes the first node that matches the selector; otherwise the nodes must be
		// Labeled. orElseThrow fails the test when none match.
		return (T) root.lookupAll(sel).stream().filter(n -> text == null || text.equals(((Labeled) n).getText())).findFirst().orElseThrow();
	}

	static Tab tab(String name) { return ((TabPane) main._tabhost.getObject()).getTabs().stream().filter(t -> name.equals(t.getId())).findFirst().orElseThrow(); }

	static void fire(Parent root, String id) { ((ButtonBase) root.lookup("#" + id)).fire(); }

	/**
	 * ActionEvent commits the text as Enter would.
	 */
	static void type(b4xfloattextfield f, String v) throws Exception { TextField t = (TextField) f._gettextfield().getObject(); t.setText(v); t.fireEvent(new javafx.event.ActionEvent()); }


	@Test
	void cycleIsReadEditedRevertedAndWritten() throws Exception {
		App.fx(() -> { ((ButtonBase) find((Parent) tab("Cycles").getContent(), ".button", "Edit cycle 1")).fire(); return null; });
		cyclemanager c = main._cycles[0];
		App.until("the cycle form", () -> c._cycleform.IsInitialized() && c._cycleform.getShowing());
		Parent root = App.fx(() -> (Parent) c._cycleform.getRootPane().getObject());
		assertEquals(2, App.fx(() -> c._cyclemanager_atrx64_clv._getsize()));
		// The first chart series must have 3 points for the 2 preset steps.
		assertEquals(3, App.fx(() -> ((LineChart<?, ?>) root.lookup(".chart")).getData().get(0).getData().size()));
		App.fx(() -> { type(((cyclemanager._steprow) c._steprows.Get(0)).Setpoint, "999"); fire(root, "btnCycleRevert"); return null; });
		// Revert restores 500, the value read from the device.
		assertEquals("500", App.fx(() -> ((cyclemanager._steprow) c._steprows.Get(0)).Setpoint._gettext()));
		App.fx(() -> {
			App.click((Node) ((cyclemanager._steprow) c._steprows.Get(0)).MainPanel.getObject());
			// The added row goes in after the selected row 0; the registers checked later show it
			// ends up after (20,800,2) once shifted down and the first row is deleted.
			fire(root, "btnCycleManager_ATRX64_AddRow");
			cyclemanager._steprow r = (cyclemanager._steprow) c._steprows.Get(1);
			type(r.Setpoint, "300");
			type(r.Duration, "5");
			((CheckBox) r.Aux[2].getObject()).setSelected(true);
			fire(root, "btnCycleManager_ATRX64_ShiftDown");
			App.click((Node) ((cyclemanager._steprow) c._steprows.Get(0)).MainPanel.getObject());
			fire(root, "btnCycleManager_ATRX64_DeleteRow");
			((CheckBox) root.lookup("#chkEndStep_ATRX64_RepeatAndChainEnabled")).setSelected(true);
			((ComboBox<?>) root.lookup("#cmbEndStep_ATRX64_RepeatCycle")).getSelectionModel().select(3);
			((ComboBox<?>) root.lookup("#cmbEndStep_ATRX64_ChainCycle")).getSelectionModel().select(1);
			main._btnwriteall.getObject().fire();
			return null;
		});
		// Polls until register 5095 is 1, which marks the write as done.
		App.until("the cycle written and committed", () -> d.registers().getOrDefault(5095, 0) == 1);
		Map<Integer, Integer> r = d.registers();
		// The steps (20,800,2) and (5,300,4) are followed by a 0 at 5008; repeat item 3 and chain
		// item 1 are expected to write 3 and 2 at 5093 and 5094.
		int[] steps = {20, 800, 2, 5, 300, 4, 0}, end = {3, 2};
		for (int i = 0; i < 7; i++) assertEquals(steps[i], r.getOrDefault(5002 + i, 0));
		for (int i = 0; i < 2; i++) assertEquals(end[i], r.getOrDefault(5093 + i, 0));
		// The changed marker is hidden again after a successful write.
		assertFalse(App.fx(() -> c._lblcyclechanged.getVisible()));
	}

	// runs on the cycle the test above wrote and left open: steps (20, 800, 2) and (5, 300, 4), repeat 3, chain 2
	@Test
	void cycleRowAddedUneditedAndRepeatSwitchedOffAreWritten() throws Exception {
		cyclemanager c = main._cycles[0];
		Parent root = App.fx(() -> (Parent) c._cycleform.getRootPane().getObject());
		App.fx(() -> {
			App.click((Node) ((cyclemanager._steprow) c._steprows.Get(0)).MainPanel.getObject());
			fire(root, "btnCycleManager_ATRX64_AddRow");
			((CheckBox) root.lookup("#chkEndStep_ATRX64_RepeatAndChainEnabled")).setSelected(false);
			main._btnwriteall.getObject().fire();
			return null;
		});
		// The unedited row writes (1,0,0) at 5005 to 5007, and switching repeat off writes 1 at
		// 5093.
		App.until("the added step and the end settings written", () -> d.registers().getOrDefault(5005, 0) == 1 && d.registers().getOrDefault(5093, 0) == 1);
		Map<Integer, Integer> r = d.registers();
		int[] steps = {20, 800, 2, 1, 0, 0, 5, 300, 4, 0}, end = {1, 0};
		for (int i = 0; i < 10; i++) assertEquals(steps[i], r.getOrDefault(5002 + i, 0));
		for (int i = 0; i < 2; i++) assertEquals(end[i], r.getOrDefault(5093 + i, 0));
	}

	// picks an item of a dialog's combo box, fills fields by id and presses Ok
	static void dialog(plotter p, String combo, int item, String... fields) {
		Parent d = (Parent) p._dialog._base.getObject();
		// The id is on a wrapper node, so the combo box is looked up inside it.
		if (combo != null) ((ComboBox<?>) d.lookup("#" + combo).lookup(".combo-box")).getSelectionModel().select(item);
		// fields holds id and value pairs; an odd count throws on the missing value.
		for (int i = 0; i < fields.length; i += 2) ((TextField) d.lookup("#" + fields[i])).setText(fields[i + 1]);
		((ButtonBase) find(d, ".button", "Ok")).fire();
	}

	static java.util.List<Number> plotted(Parent root, int line) {
		// Returns the Y values of the series with index line.
		return ((LineChart<Number, Number>) root.lookup(".chart")).getData().get(line).getData().stream().map(javafx.scene.chart.XYChart.Data::getYValue).toList();
	}

	static void stopsPlotting(plotter p, Runnable action) throws Exception {
		App.fx(() -> { action.run(); return null; });
		// The first wait lets any sample already under way land; the count must then stay the same
		// over the next 600 ms, during which about 3 samples would arrive at 200 ms.
		Thread.sleep(300);
		int n = App.fx(() -> p._samples);
		Thread.sleep(600);
		assertEquals(n, (int) App.fx(() -> p._samples));
	}

	@Test
	void graphsPlotTrackedVariablesUntilClosed() throws Exception {
		// The graphs button creates a plotter, taken as the first in the list.
		plotter p = App.fx(() -> { ((ButtonBase) main._btngraphs.getObject()).fire(); return (plotter) main._statoprog._plotters.Get(0); });
		Parent root = App.fx(() -> (Parent) p._plotform.getRootPane().getObject());
		// Adds the default first variable, then a second named SP raw at offset 1200, sets the
		// speed to 200 and starts plotting.
		for (Runnable step : new Runnable[] {() -> fire(root, "btnLineChartAdd"), () -> dialog(p, null, 0), () -> fire(root, "btnLineChartAdd"),
				() -> dialog(p, "xcmbAddTrackedVariable_VarSelect", 0, "edtAddTrackedVariable_CustomName", "SP raw", "edtAddTrackedVariable_CustomOffset", "1200"),
				() -> fire(root, "btnLineChartSettings"), () -> dialog(p, null, 0, "edtGraphSettings_Speed", "200"), () -> fire(root, "btnLineChartPlayPause")})
			App.fx(() -> { step.run(); return null; });
		Thread.sleep(1500);
		// About 7 samples fit in 1500 ms at 200 ms each; at least 5 are required.
		assertTrue(App.fx(() -> p._samples) >= 5, "a sample every 200 ms");
		// Register 2002 holds 215, expected as 21.5, and register 1200 holds 250, plotted as
		// 250.0.
		assertEquals(java.util.List.of(21.5, 250.0), App.fx(() -> java.util.List.of(plotted(root, 0).get(0), plotted(root, 1).get(0))));
		stopsPlotting(p, () -> fire(root, "btnLineChartPlayPause"));
		App.fx(() -> { fire(root, "btnLineChartPlayPause"); return null; });
		// A disconnect through the connect panel must stop sampling too.
		stopsPlotting(p, () -> { try { main._pnlconnect_mouseclicked(null); } catch (Exception e) { throw new RuntimeException(e); } });
		App.fx(() -> { p._plotform.stage.fireEvent(new WindowEvent(p._plotform.stage, WindowEvent.WINDOW_CLOSE_REQUEST)); return null; });
		// A close request must both hide the window and remove its plotter from the list.
		App.until("the window closed and its plotter dropped", () -> !p._plotform.getShowing() && main._statoprog._plotters.getSize() == 0);
	}
}
