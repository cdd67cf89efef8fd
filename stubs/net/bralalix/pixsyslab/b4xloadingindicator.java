// Stand-in for the B4X library B4XLoadingIndicator: an animated busy indicator.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Pane;

public class b4xloadingindicator extends B4AClass.ImplB4AClass {
	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		return "";
	}

	/**
	 * Designer properties are ignored here; the library draws its own animation styled by them.
	 */
	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		Pane base = (Pane) b;
		base.setUserData(this);
		ProgressIndicator p = new ProgressIndicator();
		p.prefWidthProperty().bind(base.widthProperty());
		p.prefHeightProperty().bind(base.heightProperty());
		base.getChildren().add(p);
		return "";
	}
}
