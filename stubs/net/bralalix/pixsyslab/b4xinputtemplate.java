// Stand-in for the B4X library B4XInputTemplate: a title and a text field shown by B4XDialog.ShowTemplate.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper.XUI;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class b4xinputtemplate extends B4AClass.ImplB4AClass {
	public String _text = "";
	public B4XViewWrapper _lbltitle;
	private final TextField tf = new TextField();
	private final Pane pnl = new Pane();

	public String _initialize(BA ba) {
		this.ba = ba;
		Label l = new Label();
		l.setTextFill(Color.WHITE);
		l.resizeRelocate(10, 8, 280, 24);
		tf.resizeRelocate(10, 40, 280, 30);
		l.setManaged(false);
		tf.setManaged(false);
		pnl.getChildren().addAll(l, tf);
		pnl.setPrefSize(300, 80);
		_lbltitle = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), l);
		return "";
	}

	Node panel(b4xdialog dialog) {
		tf.setText(_text);
		tf.setOnAction(e -> dialog._close(XUI.DialogResponse_Positive));
		Platform.runLater(tf::requestFocus);
		return pnl;
	}

	/**
	 * Any text is accepted here; the library template can check the input against a regex pattern
	 * and block OK until it matches.
	 */
	void closed(int result) {
		if (result == XUI.DialogResponse_Positive) _text = tf.getText();
	}
}
