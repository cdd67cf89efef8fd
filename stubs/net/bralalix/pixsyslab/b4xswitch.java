// Stand-in for the B4X library B4XSwitch: an on/off switch.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class b4xswitch extends B4AClass.ImplB4AClass {
	public B4XViewWrapper _mbase;
	private Pane base;
	private final Region track = new Region(), thumb = new Region();
	private boolean value;
	private String ev;

	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		ev = eventName.toLowerCase();
		return "";
	}

	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		base = (Pane) b;
		_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
		base.setUserData(this);
		base.getChildren().addAll(track, thumb);
		track.setManaged(false);
		thumb.setManaged(false);
		base.widthProperty().addListener((o, a, v) -> draw());
		base.heightProperty().addListener((o, a, v) -> draw());
		base.setOnMouseClicked(e -> {
			_setvalue(!value);
			ba.raiseEvent(this, ev + "_valuechanged", value);
		});
		draw();
		return "";
	}

	/**
	 * The thumb jumps to its new side at once, while the library switch slides it across with an
	 * animation.
	 */
	private void draw() {
		double w = base.getWidth() > 0 ? base.getWidth() : base.getPrefWidth(), h = base.getHeight() > 0 ? base.getHeight() : base.getPrefHeight();
		double th = Math.max(4, Math.min(h, w / 2)), tw = th * 2, y = (h - th) / 2;
		track.resizeRelocate(0, y, tw, th);
		track.setStyle("-fx-background-radius: " + th / 2 + "; -fx-background-color: " + (value ? "#3c8ce7" : "#bdbdbd") + ";");
		thumb.resizeRelocate(value ? tw - th + 2 : 2, y + 2, th - 4, th - 4);
		thumb.setStyle("-fx-background-radius: " + th / 2 + "; -fx-background-color: white;");
	}

	public boolean _getvalue() { return value; }

	public String _setvalue(boolean b) {
		value = b;
		draw();
		return "";
	}
}
