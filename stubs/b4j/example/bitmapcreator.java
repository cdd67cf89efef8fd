// Stand-in for the B4X library BitmapCreator: gradient fill into an image.
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

public class bitmapcreator extends B4AClass.ImplB4AClass {
	public Object _targetrect;
	private WritableImage img;

	public String _initialize(BA ba, int width, int height) {
		this.ba = ba;
		img = new WritableImage(Math.max(1, width), Math.max(1, height));
		_targetrect = new Rectangle2D(0, 0, img.getWidth(), img.getHeight());
		return "";
	}

	// orientation: LEFT_RIGHT/RIGHT_LEFT or "1" horizontal, TL_BR/BR_TL or "2" diagonal, otherwise top to bottom
	public String _fillgradient(int[] colors, Object rect, String orientation) {
		Rectangle2D r = (Rectangle2D) rect;
		String o = orientation.toUpperCase();
		boolean rev = o.startsWith("RIGHT") || o.startsWith("BOTTOM") || o.startsWith("BR");
		// TR_BL and BL_TR match none of these tests, so they are filled top to bottom, whereas
		// BitmapCreator draws both as diagonals; only TL_BR and BR_TL take the diagonal branch
		// here.
		int mode = o.contains("LEFT") || o.equals("1") ? 1 : o.contains("_BR") || o.contains("_TL") || o.equals("2") ? 2 : 0;
		for (int y = (int) r.getMinY(); y < r.getMaxY(); y++)
			for (int x = (int) r.getMinX(); x < r.getMaxX(); x++) {
				double fx = (x - r.getMinX()) / Math.max(1, r.getWidth() - 1), fy = (y - r.getMinY()) / Math.max(1, r.getHeight() - 1);
				double f = mode == 1 ? fx : mode == 2 ? (fx + fy) / 2 : fy;
				if (rev) f = 1 - f;
				double p = f * (colors.length - 1);
				int i = Math.min((int) p, colors.length - 1), j = Math.min(i + 1, colors.length - 1);
				Color c = JFX.color(colors[i]).interpolate(JFX.color(colors[j]), p - i);
				img.getPixelWriter().setColor(x, y, c);
			}
		return "";
	}

	public B4XViewWrapper.B4XBitmapWrapper _getbitmap() {
		return (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), img);
	}

	public String _setbitmaptoimageview(B4XViewWrapper.B4XBitmapWrapper bmp, B4XViewWrapper iv) {
		((ImageView) iv.getObject()).setImage(bmp.getObject());
		return "";
	}
}
