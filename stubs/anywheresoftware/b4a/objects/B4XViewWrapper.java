// Stand-in for the B4J runtime's B4XViewWrapper and XUI (cross-platform view, bitmap, font and dialog helpers).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LayoutBuilder;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.util.Duration;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
	private Node node() { return (Node) getObject(); }

	static B4XViewWrapper wrap(Object o) { return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), o); }

	public void AddView(Object view, double left, double top, double width, double height) {
		PaneWrapper.add((Pane) getObject(), (Node) view, left, top, width, height);
	}

	public void LoadLayout(String layoutName, BA ba) throws Exception { LayoutBuilder.loadLayout((Pane) getObject(), ba, layoutName); }
	public int getNumberOfViews() { return ((Pane) getObject()).getChildren().size(); }
	public B4XViewWrapper GetView(int index) { return wrap(((Pane) getObject()).getChildren().get(index)); }
	public B4XViewWrapper getParent() { return wrap(node().getParent()); }
	public B4XViewWrapper getScrollViewInnerPanel() { return wrap(((ScrollPane) getObject()).getContent()); }

	public List GetAllViewsRecursive() {
		List l = new List();
		l.Initialize();
		addAll((Pane) getObject(), l);
		return l;
	}

	private static void addAll(Pane p, List l) {
		for (Node n : p.getChildren()) {
			l.Add(n);
			if (n instanceof Pane) addAll((Pane) n, l);
		}
	}

	public void BringToFront() { node().toFront(); }
	public void SendToBack() { node().toBack(); }
	public Object getTag() { return node().getUserData(); }
	public void setTag(Object tag) { node().setUserData(tag); }
	public boolean getVisible() { return node().isVisible(); }
	public void setVisible(boolean b) { node().setVisible(b); }
	public boolean getEnabled() { return !node().isDisable(); }
	public void setEnabled(boolean b) { node().setDisable(!b); }
	public void RequestFocus() { node().requestFocus(); }
	public void setAlpha(float a) { node().setOpacity(a); }
	public void SetAlphaAnimated(int ms, float alpha) { NodeWrapper.fade(node(), ms, alpha); }
	public double getLeft() { return node().getLayoutX(); }
	public void setLeft(double v) { node().setLayoutX(v); }
	public double getTop() { return node().getLayoutY(); }
	public void setTop(double v) { node().setLayoutY(v); }
	public double getWidth() { return dim(true); }
	public void setWidth(double v) { PaneWrapper.size(node(), v, -1); }
	public double getHeight() { return dim(false); }
	public void setHeight(double v) { PaneWrapper.size(node(), -1, v); }

	private double dim(boolean width) {
		double d = NodeWrapper.size(node(), width);
		if (d >= 0 || !(node() instanceof Region)) return d;
		return width ? ((Region) node()).getWidth() : ((Region) node()).getHeight();
	}

	public void SetLayoutAnimated(int ms, double left, double top, double width, double height) {
		Node n = node();
		if (ms <= 0 || !(n instanceof Region)) {
			n.setLayoutX(left);
			n.setLayoutY(top);
			PaneWrapper.size(n, width, height);
			return;
		}
		Region r = (Region) n;
		new Timeline(new KeyFrame(Duration.millis(ms), new KeyValue(r.layoutXProperty(), left), new KeyValue(r.layoutYProperty(), top),
			new KeyValue(r.prefWidthProperty(), width), new KeyValue(r.prefHeightProperty(), height))).play();
	}

	public String getText() {
		return getObject() instanceof Labeled ? ((Labeled) getObject()).getText() : ((TextInputControl) getObject()).getText();
	}

	public void setText(String s) {
		if (getObject() instanceof Labeled) ((Labeled) getObject()).setText(s);
		else ((TextInputControl) getObject()).setText(s);
	}

	public void setTextColor(int color) {
		if (getObject() instanceof Labeled) ((Labeled) getObject()).setTextFill(JFX.color(color));
		else node().setStyle(node().getStyle().replaceAll("-fx-text-fill:[^;]*;?", "") + "-fx-text-fill: " + css(color) + ";");
	}

	public void setEditTextHint(String s) { ((TextInputControl) getObject()).setPromptText(s); }

	public void setFont(B4XFont f) {
		if (getObject() instanceof Labeled) ((Labeled) getObject()).setFont(f.getObject());
		else ((TextInputControl) getObject()).setFont(f.getObject());
	}

	static String css(int c) { return String.format("#%06x%02x", c & 0xffffff, (c >>> 24) & 0xff); }

	public int getColor() {
		Background b = ((Region) getObject()).getBackground();
		return b == null || b.getFills().isEmpty() ? 0 : JFX.argb(b.getFills().get(0).getFill());
	}

	public void setColor(int color) {
		Region r = (Region) getObject();
		Background b = r.getBackground();
		CornerRadii radii = b == null || b.getFills().isEmpty() ? CornerRadii.EMPTY : b.getFills().get(0).getRadii();
		r.setBackground(new Background(new BackgroundFill(JFX.color(color), radii, null)));
	}

	public void SetColorAndBorder(int color, double borderWidth, int borderColor, double cornerRadius) {
		Region r = (Region) getObject();
		r.setBackground(new Background(new BackgroundFill(JFX.color(color), new CornerRadii(cornerRadius), null)));
		r.setBorder(borderWidth > 0 ? new Border(new BorderStroke(JFX.color(borderColor), BorderStrokeStyle.SOLID, new CornerRadii(cornerRadius), new BorderWidths(borderWidth))) : null);
	}

	public void SetColorAnimated(int ms, int fromColor, int toColor) {
		if (ms <= 0) {
			setColor(toColor);
			return;
		}
		SimpleObjectProperty<Color> p = new SimpleObjectProperty<>(JFX.color(fromColor));
		p.addListener((o, a, c) -> setColor(JFX.argb(c)));
		new Timeline(new KeyFrame(Duration.millis(ms), new KeyValue(p, JFX.color(toColor)))).play();
	}

	/**
	 * This stub's body is empty, while the XUI B4XBitmap offers members such as Width, Height and
	 * Resize.
	 */
	public static class B4XBitmapWrapper extends AbsObjectWrapper<Image> {
	}

	public static class B4XFont extends AbsObjectWrapper<Font> {
	}

	public static class XUI {
		public static final int Color_Black = 0xFF000000, Color_White = 0xFFFFFFFF, Color_Red = 0xFFFF0000, Color_Green = 0xFF00FF00,
			Color_Blue = 0xFF0000FF, Color_Yellow = 0xFFFFFF00, Color_Gray = 0xFF888888, Color_LightGray = 0xFFD3D3D3, Color_Transparent = 0;
		public static final int DialogResponse_Positive = -1, DialogResponse_Negative = -2, DialogResponse_Cancel = -3;
		private static String dataFolder;

		public static int Color_ARGB(int a, int r, int g, int b) { return a << 24 | r << 16 | g << 8 | b; }
		public static int Color_RGB(int r, int g, int b) { return Color_ARGB(255, r, g, b); }
		public static float getScale() { return 1f; }
		public static void SetDataFolder(String name) { dataFolder = name; }
		public static String getDefaultFolder() { return dataFolder == null ? System.getProperty("user.dir") : File.DirData(dataFolder); }

		public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
			Pane p = new Pane();
			NodeWrapper.wire(p, ba, eventName);
			return wrap(p);
		}

		public static B4XFont CreateFont(Font font, float size) { return font(new Font(font.getName(), size)); }
		public static B4XFont CreateDefaultFont(float size) { return font(Font.font(size)); }
		static B4XFont font(Font f) { return (B4XFont) AbsObjectWrapper.ConvertToWrapper(new B4XFont(), f); }

		public static B4XBitmapWrapper LoadBitmap(String dir, String file) { return LoadBitmapResize(dir, file, 0, 0, true); }

		public static B4XBitmapWrapper LoadBitmapResize(String dir, String file, int width, int height, boolean keepAspectRatio) {
			Image i = width > 0 ? new Image(JFX.uri(dir, file), width, height, keepAspectRatio, true) : JFX.image(JFX.uri(dir, file), 0, 0);
			return (B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), i);
		}

		public static Object MsgboxAsync(BA ba, Object message, Object title) { return Msgbox2Async(ba, message, title, "OK", "", "", null); }

		// shows the dialog and returns at once; closing it raises msgbox_result(DialogResponse) with the returned object as Sender
		public static Object Msgbox2Async(BA ba, Object message, Object title, Object positive, Object cancel, Object negative, Image icon) {
			Object sf = new Object();
			Alert a = new Alert(Alert.AlertType.NONE);
			a.setTitle(BA.ObjectToString(title));
			a.setHeaderText(null);
			a.setContentText(BA.ObjectToString(message));
			if (icon != null) a.setGraphic(new ImageView(icon));
			ButtonType p = button(positive, ButtonData.OK_DONE), c = button(cancel, ButtonData.CANCEL_CLOSE), n = button(negative, ButtonData.NO);
			for (ButtonType b : new ButtonType[] {p, c, n}) if (b != null) a.getButtonTypes().add(b);
			a.setOnHidden(e -> ba.raiseEvent(sf, "msgbox_result", a.getResult() == p ? DialogResponse_Positive : a.getResult() == n ? DialogResponse_Negative : DialogResponse_Cancel));
			a.show();
			return sf;
		}

		static ButtonType button(Object text, ButtonData d) {
			String s = BA.ObjectToString(text);
			return s.isEmpty() ? null : new ButtonType(s, d);
		}
	}
}
