// Stand-in for the B4J runtime's TabPaneWrapper.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import javafx.geometry.Side;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Pane;

public class TabPaneWrapper extends NodeWrapper.ControlWrapper<TabPane> {
	public List getTabs() { return (List) AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getTabs()); }
	public void SetSide(Side side) { getObject().setSide(side); }

	public static class TabWrapper extends AbsObjectWrapper<Tab> {
		public void Initialize() { setObject(new Tab()); }
		public void setText(String s) { getObject().setText(s); }
		public String getId() { return getObject().getId(); }
		public void setId(String s) { getObject().setId(s); }
		public Object getTag() { return getObject().getUserData(); }
		public void setTag(Object o) { getObject().setUserData(o); }
		public void setContent(Pane p) { getObject().setContent(p); }
		public PaneWrapper.ConcretePaneWrapper getContent() {
			return (PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), getObject().getContent());
		}
	}
}
