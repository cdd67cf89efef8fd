// Stand-in for the B4J runtime's LabeledWrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.geometry.Pos;
import javafx.scene.control.Labeled;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class LabeledWrapper<T extends Labeled> extends NodeWrapper.ControlWrapper<T> {
	public String getText() { return getObject().getText(); }
	public void setText(String s) { getObject().setText(s); }
	public void setTextColor(Paint p) { getObject().setTextFill(p); }
	public void setTextSize(double size) { getObject().setFont(new Font(getObject().getFont().getName(), size)); }
	public void setWrapText(boolean b) { getObject().setWrapText(b); }
	public void setAlignment(String pos) { getObject().setAlignment(Pos.valueOf(pos)); }
	public void setFont(JFX.FontWrapper f) { getObject().setFont(f.getObject()); }
	public JFX.FontWrapper getFont() { return (JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(), getObject().getFont()); }
}
