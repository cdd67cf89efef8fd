// Stand-in for the B4J runtime's ImageViewWrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewWrapper extends NodeWrapper<ImageView> {
	public void SetImage(Image i) { getObject().setImage(i); }
	public double getWidth() { return getObject().getFitWidth(); }
	public void setWidth(double w) { getObject().setFitWidth(w); }
	public double getHeight() { return getObject().getFitHeight(); }
	public void setHeight(double h) { getObject().setFitHeight(h); }

	public static class ImageWrapper extends AbsObjectWrapper<Image> {
	}
}
