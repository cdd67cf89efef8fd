// Stand-in for the B4J runtime's ComboBoxWrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ComboBox;

public class ComboBoxWrapper extends NodeWrapper.ControlWrapper<ComboBox<Object>> {
	public List getItems() { return (List) AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getItems()); }
	public int getSelectedIndex() { return getObject().getSelectionModel().getSelectedIndex(); }
	public void setSelectedIndex(int i) { getObject().getSelectionModel().select(i); }
	public Object getValue() { return getObject().getValue(); }
}
