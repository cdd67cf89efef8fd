// Stand-in for the B4J runtime's CheckboxWrapper.
package anywheresoftware.b4j.objects;

import javafx.scene.control.CheckBox;

public class CheckboxWrapper extends LabeledWrapper<CheckBox> {
	public boolean getChecked() { return getObject().isSelected(); }
	public void setChecked(boolean b) { getObject().setSelected(b); }
}
