// Stand-in for the B4J runtime's MenuItemWrapper (menu items, menus, the menu bar).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.event.ActionEvent;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;

public class MenuItemWrapper<T extends MenuItem> extends AbsObjectWrapper<T> {
	@SuppressWarnings("unchecked")
	public void Initialize(BA ba, String text, String eventName) {
		setObject((T) NodeWrapper.newInstance(getClass()));
		getObject().setText(text);
		wire(getObject(), ba, eventName);
	}

	// items raise <event>_action, check items also <event>_selectedchange(boolean); Sender = the item
	static void wire(MenuItem mi, BA ba, String eventName) {
		String e = eventName.toLowerCase();
		mi.addEventHandler(ActionEvent.ACTION, a -> ba.raiseEvent(mi, e + "_action"));
		if (mi instanceof CheckMenuItem) ((CheckMenuItem) mi).selectedProperty().addListener((v, o, s) -> ba.raiseEvent(mi, e + "_selectedchange", s));
	}

	public String getText() { return getObject().getText(); }
	public void setText(String s) { getObject().setText(s); }
	public Object getTag() { return getObject().getUserData(); }
	public void setTag(Object o) { getObject().setUserData(o); }
	public void setEnabled(boolean b) { getObject().setDisable(!b); }
	public MenuWrapper getParentMenu() { return (MenuWrapper) AbsObjectWrapper.ConvertToWrapper(new MenuWrapper(), getObject().getParentMenu()); }

	public static class ConcreteMenuItemWrapper extends MenuItemWrapper<MenuItem> {
	}

	public static class CheckMenuItemWrapper extends MenuItemWrapper<CheckMenuItem> {
		public void setSelected(boolean b) { getObject().setSelected(b); }
	}

	public static class MenuWrapper extends MenuItemWrapper<Menu> {
		public List getMenuItems() { return (List) AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getItems()); }
	}

	public static class MenuBarWrapper extends NodeWrapper.ControlWrapper<MenuBar> {
		public List getMenus() { return (List) AbsObjectWrapper.ConvertToWrapper(new List(), getObject().getMenus()); }
	}
}
