// Stand-in for the B4X library BBCodeView: shows BBCode text ([b] [i] [u] [color] [url]) and raises LinkClicked.
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class bbcodeview extends B4AClass.ImplB4AClass {
	/**
	 * Only these five tags are parsed, and any other bracketed tag stays in the output as literal
	 * text; the library handles many more, such as img and plain.
	 */
	private static final Pattern TAG = Pattern.compile("\\[(/?)(b|i|u|color|url)(?:=([^\\]]*))?\\]", Pattern.CASE_INSENSITIVE);
	public bctextengine _textengine;
	private final TextFlow flow = new TextFlow();
	private String ev;
	private boolean bold, italic, underline;
	private Color color;
	private String url;

	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		ev = eventName.toLowerCase();
		return "";
	}

	public String _designercreateview(Object b, LabelWrapper lbl, Map props) {
		Pane base = (Pane) b;
		base.setUserData(this);
		ScrollPane sp = new ScrollPane(flow);
		sp.setFitToWidth(true);
		sp.prefWidthProperty().bind(base.widthProperty());
		sp.prefHeightProperty().bind(base.heightProperty());
		base.getChildren().add(sp);
		return _settext(lbl.getText());
	}

	public String _settext(String s) {
		flow.getChildren().clear();
		bold = italic = underline = false;
		color = null;
		url = null;
		Matcher m = TAG.matcher(s);
		int last = 0;
		while (m.find()) {
			add(s.substring(last, m.start()));
			last = m.end();
			boolean open = m.group(1).isEmpty();
			String a = m.group(3);
			switch (m.group(2).toLowerCase()) {
			case "b": bold = open; break;
			case "i": italic = open; break;
			case "u": underline = open; break;
			case "color":
				try {
					color = open ? Color.web(a.replaceFirst("^0x([0-9a-fA-F]{2})([0-9a-fA-F]{6})$", "#$2$1")) : null;
				} catch (RuntimeException e) {
					color = null;
				}
				break;
			default: url = open ? (a == null ? "" : a) : null;
			}
		}
		add(s.substring(last));
		return "";
	}

	private void add(String s) {
		if (s.isEmpty()) return;
		Font f = Font.font(null, bold ? FontWeight.BOLD : FontWeight.NORMAL, italic ? FontPosture.ITALIC : FontPosture.REGULAR, Font.getDefault().getSize());
		if (url != null) {
			String target = url.isEmpty() ? s : url;
			Hyperlink h = new Hyperlink(s);
			h.setFont(f);
			h.setOnAction(e -> ba.raiseEvent(this, ev + "_linkclicked", target));
			flow.getChildren().add(h);
			return;
		}
		Text t = new Text(s);
		t.setFont(f);
		t.setUnderline(underline);
		if (color != null) t.setFill(color);
		flow.getChildren().add(t);
	}
}
