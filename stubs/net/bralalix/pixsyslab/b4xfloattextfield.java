// Stand-in for the B4X library B4XFloatTextField: a text field with a hint that floats above the text.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;

public class b4xfloattextfield extends B4AClass.ImplB4AClass {
	public String _hinttext = "";
	public int _hintcolor = 0xFF3C8CE7, _nonfocusedhintcolor = 0xFF808080;
	public B4XViewWrapper _mbase;
	public Object _tag;
	private TextField tf;
	private final Label hint = new Label();
	private String ev;

	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		ev = eventName.toLowerCase();
		return "";
	}

	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		Pane base = (Pane) b;
		_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
		_tag = base.getUserData();
		base.setUserData(this);
		_hinttext = lbl.getText();
		tf = new TextField();
		tf.setFont(lbl.getObject().getFont());
		hint.setFont(Font.font(tf.getFont().getSize() * 0.7));
		hint.setMouseTransparent(true);
		hint.relocate(8, 1);
		tf.prefWidthProperty().bind(base.widthProperty());
		tf.prefHeightProperty().bind(base.heightProperty());
		base.getChildren().addAll(tf, hint);
		tf.textProperty().addListener((o, a, n) -> {
			update();
			ba.raiseEvent(this, ev + "_textchanged", a, n);
		});
		tf.focusedProperty().addListener((o, a, n) -> update());
		tf.setOnAction(e -> ba.raiseEvent(this, ev + "_enterpressed"));
		update();
		return "";
	}

	/**
	 * Here the hint just appears or disappears above the text, while the library field animates it
	 * moving up and shrinking.
	 */
	private void update() {
		boolean up = !_hinttext.isEmpty() && (tf.isFocused() || !tf.getText().isEmpty());
		hint.setText(up ? _hinttext : "");
		hint.setTextFill(JFX.color(tf.isFocused() ? _hintcolor : _nonfocusedhintcolor));
		tf.setPromptText(_hinttext);
		tf.setPadding(new Insets(up ? hint.getFont().getSize() + 2 : 4, 7, 4, 7));
	}

	public String _update() {
		update();
		return "";
	}

	public String _gettext() { return tf.getText(); }

	public String _settext(String s) {
		tf.setText(s);
		return "";
	}

	public B4XViewWrapper _gettextfield() { return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), tf); }

	public String _setenabled(boolean b) {
		tf.setDisable(!b);
		return "";
	}
}
