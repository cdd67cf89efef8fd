// Stand-in for the B4X library xChart: a YX line chart, drawn with a JavaFX LineChart inside the view's base.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import java.util.ArrayList;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Pane;

public class xchart extends B4AClass.ImplB4AClass {
	private static class Line {
		final XYChart.Series<Number, Number> series = new XYChart.Series<>();
		int color, width, pointColor;
		boolean showPoints, filled;
		String pointType;
	}

	private final LineChart<Number, Number> chart = new LineChart<>(new NumberAxis(), new NumberAxis());
	private final ArrayList<Line> lines = new ArrayList<>();

	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		return "";
	}

	/**
	 * This stub ignores the props map and the label, so designer settings such as the title or
	 * axis names never reach the chart, unlike xChart, which applies them here.
	 */
	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		Pane base = (Pane) b;
		base.setUserData(this);
		chart.setAnimated(false);
		chart.setLegendVisible(false);
		chart.prefWidthProperty().bind(base.widthProperty());
		chart.prefHeightProperty().bind(base.heightProperty());
		base.getChildren().add(chart);
		return "";
	}

	// only the YX chart type is drawn
	public String _setcharttype(String t) {
		return "";
	}

	public String _cleardata() {
		lines.clear();
		return "";
	}

	public String _addyxline2(String name, int color, int strokeWidth, boolean showPoints, String pointType, boolean filled, int pointColor) {
		Line l = new Line();
		l.series.setName(name);
		l.color = color;
		l.width = strokeWidth;
		l.showPoints = showPoints;
		l.pointType = pointType;
		l.filled = filled;
		l.pointColor = pointColor;
		lines.add(l);
		return "";
	}

	public String _addyxpoint(int line, double x, double y) {
		lines.get(line).series.getData().add(new XYChart.Data<>(x, y));
		return "";
	}

	public String _drawemptychart() {
		chart.getData().clear();
		return "";
	}

	public String _drawchart() {
		chart.getData().clear();
		for (Line l : lines) {
			chart.getData().add(l.series);
			l.series.getNode().setStyle("-fx-stroke: " + css(l.color) + "; -fx-stroke-width: " + l.width + ";");
			for (XYChart.Data<Number, Number> d : l.series.getData()) {
				if (d.getNode() == null) continue;
				d.getNode().setVisible(l.showPoints && !"NONE".equalsIgnoreCase(l.pointType));
				d.getNode().setStyle("-fx-background-color: " + css(l.pointColor) + (l.filled ? "" : ", white; -fx-background-insets: 0, 2") + "; -fx-background-radius: "
					+ ("CIRCLE".equalsIgnoreCase(l.pointType) ? "50%" : "0") + "; -fx-padding: " + (l.width + 2) + "px;");
			}
		}
		return "";
	}

	private static String css(int c) { return String.format("#%06x%02x", c & 0xffffff, c >>> 24); }
}
