// Stand-in for the B4J runtime's JFX: colours, fonts, images, screen and external documents.
package anywheresoftware.b4j.objects;

import java.io.FileInputStream;
import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.Screen;

public class JFX {
	public static Colors Colors;

	public static class Colors {
		/**
		 * This stub defines only White and Transparent, while B4J's fx.Colors also offers other
		 * named colours such as Black and Red.
		 */
		public static final Paint White = Color.WHITE, Transparent = Color.TRANSPARENT;

		public static Paint From32Bit(int argb) { return color(argb); }
	}

	public static Color color(int argb) {
		return Color.rgb((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, ((argb >>> 24) & 0xff) / 255.0);
	}

	public static int argb(Paint p) {
		if (!(p instanceof Color)) return 0;
		Color c = (Color) p;
		return (int) Math.round(c.getOpacity() * 255) << 24 | (int) Math.round(c.getRed() * 255) << 16 | (int) Math.round(c.getGreen() * 255) << 8 | (int) Math.round(c.getBlue() * 255);
	}

	public static String uri(String dir, String file) { return new java.io.File(dir, file).toURI().toString(); }

	public static Image image(String uri, double w, double h) {
		Image i = w > 0 ? new Image(uri, w, h, true, true) : new Image(uri);
		if (i.isError()) throw new RuntimeException(i.getException());
		return i;
	}

	public static ImageViewWrapper.ImageWrapper LoadImage(String dir, String file) {
		return (ImageViewWrapper.ImageWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(), image(uri(dir, file), 0, 0));
	}

	public static FontWrapper LoadFont(String dir, String file, double size) throws Exception {
		try (InputStream in = new FileInputStream(new java.io.File(dir, file))) {
			return (FontWrapper) AbsObjectWrapper.ConvertToWrapper(new FontWrapper(), Font.loadFont(in, size));
		}
	}

	public static FontWrapper CreateFont(String family, double size, boolean bold, boolean italic) {
		return (FontWrapper) AbsObjectWrapper.ConvertToWrapper(new FontWrapper(),
			Font.font(family, bold ? FontWeight.BOLD : FontWeight.NORMAL, italic ? FontPosture.ITALIC : FontPosture.REGULAR, size));
	}

	public static ScreenWrapper getPrimaryScreen() {
		return (ScreenWrapper) AbsObjectWrapper.ConvertToWrapper(new ScreenWrapper(), Screen.getPrimary());
	}

	public void ShowExternalDocument(String uri) throws Exception {
		if (FxBA.application != null) FxBA.application.getHostServices().showDocument(uri);
		else new ProcessBuilder("xdg-open", uri).start();
	}

	public static class FontWrapper extends AbsObjectWrapper<Font> {
	}

	public static class PaintWrapper extends AbsObjectWrapper<Paint> {
	}

	public static class ScreenWrapper extends AbsObjectWrapper<Screen> {
		public double getMaxX() { return getObject().getVisualBounds().getMaxX(); }
	}
}
