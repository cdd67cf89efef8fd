// Stand-in for the B4X library B4XDialog: a modal panel over a parent view, completing with a DialogResponse.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper.XUI;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import java.util.ArrayList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.text.Font;

public class b4xdialog extends B4AClass.ImplB4AClass {
	public int _backgroundcolor = 0xFF555555, _bordercolor = 0xFF000000, _bordercornersradius = 2, _borderwidth = 2;
	public int _buttonscolor = 0xFF555555, _buttonstextcolor = 0xFF89D5FF, _buttonsheight = 40;
	public boolean _blurbackground;
	public B4XViewWrapper.B4XFont _buttonsfont;
	public B4XViewWrapper _base;
	private Pane parent, overlay;
	private final Pane base = new Pane();
	private final ArrayList<Node> blurred = new ArrayList<>();
	private BA.ResumableSub rs;
	private b4xinputtemplate template;

	public String _initialize(BA ba, B4XViewWrapper parent) {
		this.ba = ba;
		this.parent = (Pane) parent.getObject();
		_base = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
		return "";
	}

	public Common.ResumableSubWrapper _showtemplate(Object tmpl, Object yes, Object no, Object cancel) {
		b4xinputtemplate t = (b4xinputtemplate) tmpl;
		Common.ResumableSubWrapper r = show(t.panel(this), yes, no, cancel);
		template = t;
		return r;
	}

	public Common.ResumableSubWrapper _showcustom(B4XViewWrapper content, Object yes, Object no, Object cancel) {
		return show((Node) content.getObject(), yes, no, cancel);
	}

	private Common.ResumableSubWrapper show(Node content, Object yes, Object no, Object cancel) {
		_close(XUI.DialogResponse_Cancel);
		rs = new BA.ResumableSub() {
			public void resume(BA ba, Object[] result) {
			}
		};
		double w = dim(content, true), h = dim(content, false), pad = 5;
		if (content.getParent() instanceof Pane) ((Pane) content.getParent()).getChildren().remove(content);
		content.relocate(0, 0);
		base.getChildren().setAll(content);
		double x = w - pad;
		Object[][] buttons = {{yes, XUI.DialogResponse_Positive}, {cancel, XUI.DialogResponse_Cancel}, {no, XUI.DialogResponse_Negative}};
		for (Object[] bt : buttons) {
			String s = BA.ObjectToString(bt[0]);
			if (s.isEmpty()) continue;
			Button b = new Button(s);
			b.setFont(_buttonsfont == null ? Font.getDefault() : _buttonsfont.getObject());
			b.setTextFill(JFX.color(_buttonstextcolor));
			b.setStyle("-fx-background-color: " + css(_buttonscolor) + ";");
			double bw = Math.max(80, b.prefWidth(-1));
			x -= bw;
			b.resizeRelocate(x, h + pad, bw, _buttonsheight);
			b.setManaged(false);
			b.setOnAction(e -> _close((Integer) bt[1]));
			base.getChildren().add(b);
			x -= pad;
		}
		_base.SetColorAndBorder(_backgroundcolor, _borderwidth, _bordercolor, _bordercornersradius);
		base.setPrefSize(w, h + _buttonsheight + 2 * pad);
		overlay = new Pane(base);
		overlay.setStyle("-fx-background-color: rgba(0,0,0,0.3);");
		overlay.prefWidthProperty().bind(parent.widthProperty());
		overlay.prefHeightProperty().bind(parent.heightProperty());
		overlay.widthProperty().addListener((o, a, v) -> center());
		overlay.heightProperty().addListener((o, a, v) -> center());
		// Each child of the parent that has no effect yet gets its own blur, and children that
		// already carry an effect stay sharp; the library dialog instead places a blurred snapshot
		// of the whole background behind the panel.
		if (_blurbackground) for (Node n : parent.getChildren()) if (n.getEffect() == null) {
			n.setEffect(new GaussianBlur(6));
			blurred.add(n);
		}
		parent.getChildren().add(overlay);
		center();
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rs);
	}

	private void center() {
		double pw = parent.getWidth() > 0 ? parent.getWidth() : parent.getPrefWidth(), ph = parent.getHeight() > 0 ? parent.getHeight() : parent.getPrefHeight();
		base.relocate(Math.max(0, (pw - base.getPrefWidth()) / 2), Math.max(0, (ph - base.getPrefHeight()) / 2));
	}

	private static double dim(Node n, boolean width) {
		double d = NodeWrapper.size(n, width);
		return d >= 0 ? d : n instanceof Region ? (width ? ((Region) n).getWidth() : ((Region) n).getHeight()) : 0;
	}

	private static String css(int c) { return String.format("#%06x%02x", c & 0xffffff, c >>> 24); }

	public boolean _close(int result) {
		if (!_getvisible()) return false;
		parent.getChildren().remove(overlay);
		for (Node n : blurred) n.setEffect(null);
		blurred.clear();
		if (template != null) template.closed(result);
		template = null;
		Common.ReturnFromResumableSub(rs, result);
		return true;
	}

	public boolean _getvisible() { return overlay != null && overlay.getParent() != null; }
}
