// Stand-in for the B4X library CSSUtils: inline CSS helpers for nodes.
package b4j.example;

import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.JFX;
import javafx.scene.Node;

public class cssutils {
	public static String _process_globals() { return ""; }

	public static String _colortohex(JFX.PaintWrapper color) {
		int c = JFX.argb(color.getObject());
		return String.format((c >>> 24) == 255 ? "#%06x" : "#%06x%02x", c & 0xffffff, c >>> 24);
	}

	public static String _setstyleproperty(Object node, String key, String value) {
		Node n = (Node) (node instanceof ObjectWrapper ? ((ObjectWrapper<?>) node).getObject() : node);
		String s = n.getStyle().replaceAll("(^|;)\\s*" + java.util.regex.Pattern.quote(key) + "\\s*:[^;]*;?", "$1");
		n.setStyle(s + (s.isEmpty() || s.trim().endsWith(";") ? "" : ";") + key + ": " + value + ";");
		return "";
	}

	public static String _setbackgroundimage(Object node, String dir, String file) {
		return _setstyleproperty(node, "-fx-background-image", "url(\"" + File.GetUri(dir, file) + "\")");
	}
}
