// Stand-in for the B4X library B4XRadioButton: radio buttons grouped by their parent.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Pane;

public class b4xradiobutton extends B4AClass.ImplB4AClass {
	private final RadioButton rb = new RadioButton();
	private String ev;

	/**
	 * The callback argument is ignored and events go through the passed BA, whereas B4XRadioButton
	 * calls its event sub on the given callback.
	 */
	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		ev = eventName.toLowerCase();
		return "";
	}

	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		Pane base = (Pane) b;
		base.setUserData(this);
		rb.setText(lbl.getText());
		rb.setFont(lbl.getObject().getFont());
		rb.prefWidthProperty().bind(base.widthProperty());
		rb.prefHeightProperty().bind(base.heightProperty());
		base.getChildren().add(rb);
		if (base.getParent() != null) rb.setToggleGroup((ToggleGroup) base.getParent().getProperties().computeIfAbsent("b4xradiobutton.group", k -> new ToggleGroup()));
		rb.setOnAction(e -> {
			rb.setSelected(true);
			ba.raiseEvent(this, ev + "_checked");
		});
		return "";
	}

	public boolean _getchecked() { return rb.isSelected(); }

	public String _setchecked(boolean b) {
		rb.setSelected(b);
		return "";
	}
}
