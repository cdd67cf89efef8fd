// Stand-in for the B4X library BCToast: a short message shown over a view, fading out by itself.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class bctoast extends B4AClass.ImplB4AClass {
	private Pane parent;
	private Label current;

	public String _initialize(BA ba, B4XViewWrapper parent) {
		this.ba = ba;
		this.parent = (Pane) parent.getObject();
		return "";
	}

	/**
	 * The text is shown as plain text and stays for a fixed 2500 ms before fading; the library
	 * toast renders BBCode markup and has an adjustable duration.
	 */
	public String _show(String text) {
		if (current != null) parent.getChildren().remove(current);
		Label l = current = new Label(text);
		l.setWrapText(true);
		l.setMouseTransparent(true);
		l.setStyle("-fx-background-color: rgba(40,40,40,0.85); -fx-text-fill: white; -fx-padding: 8 16; -fx-background-radius: 14; -fx-font-size: 14;");
		l.maxWidthProperty().bind(parent.widthProperty().multiply(0.8));
		l.layoutXProperty().bind(parent.widthProperty().subtract(l.widthProperty()).divide(2));
		l.layoutYProperty().bind(parent.heightProperty().subtract(l.heightProperty()).subtract(40));
		parent.getChildren().add(l);
		FadeTransition fade = new FadeTransition(Duration.millis(400), l);
		fade.setToValue(0);
		SequentialTransition t = new SequentialTransition(new PauseTransition(Duration.millis(2500)), fade);
		t.setOnFinished(e -> parent.getChildren().remove(l));
		t.play();
		return "";
	}
}
