// Stand-in for the B4J runtime's TextInputControlWrapper.
package anywheresoftware.b4j.objects;

import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

public class TextInputControlWrapper<T extends TextInputControl> extends NodeWrapper.ControlWrapper<T> {
	public String getText() { return getObject().getText(); }
	public void setText(String s) { getObject().setText(s); }

	public static class TextFieldWrapper extends TextInputControlWrapper<TextField> {
	}
}
