// Stand-in for the B4J runtime's ButtonWrapper.
package anywheresoftware.b4j.objects;

import javafx.scene.control.Button;
import javafx.scene.control.ToggleButton;

public class ButtonWrapper extends LabeledWrapper<Button> {
	public static class ToggleButtonWrapper extends LabeledWrapper<ToggleButton> {
	}
}
