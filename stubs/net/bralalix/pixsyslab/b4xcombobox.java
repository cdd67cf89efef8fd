// Stand-in for the B4X library B4XComboBox: a drop-down list that raises SelectedIndexChanged on user choice.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;

public class b4xcombobox extends B4AClass.ImplB4AClass {
	private final ComboBox<Object> cmb = new ComboBox<>();
	private boolean quiet;
	private String ev;

	/**
	 * The callback argument is ignored and events are raised through the passed BA, whereas
	 * B4XComboBox calls the event sub on the given callback object.
	 */
	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		ev = eventName.toLowerCase();
		return "";
	}

	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		Pane base = (Pane) b;
		base.setUserData(this);
		cmb.prefWidthProperty().bind(base.widthProperty());
		cmb.prefHeightProperty().bind(base.heightProperty());
		base.getChildren().add(cmb);
		cmb.getSelectionModel().selectedIndexProperty().addListener((o, a, i) -> {
			if (!quiet) ba.raiseEvent(this, ev + "_selectedindexchanged", i.intValue());
		});
		return "";
	}

	public String _setitems(List items) {
		quiet = true;
		cmb.getItems().setAll(items.getObject());
		if (!cmb.getItems().isEmpty()) cmb.getSelectionModel().select(0);
		quiet = false;
		return "";
	}

	public int _getselectedindex() { return cmb.getSelectionModel().getSelectedIndex(); }

	public String _setselectedindex(int index) {
		quiet = true;
		if (index < 0) cmb.getSelectionModel().clearSelection();
		else cmb.getSelectionModel().select(index);
		quiet = false;
		return "";
	}

	public String _getselecteditem() {
		int i = _getselectedindex();
		return i < 0 ? "" : BA.ObjectToString(cmb.getItems().get(i));
	}
}
