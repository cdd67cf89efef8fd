// Stand-in for the B4J runtime's Map collection wrapper.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Map extends AbsObjectWrapper<java.util.Map> {
	public void Initialize() { setObject(new LinkedHashMap<>()); }
	public Object Put(Object key, Object value) { return getObject().put(key, value); }
	public Object Get(Object key) { return getObject().get(key); }
	public Object GetDefault(Object key, Object def) { return getObject().getOrDefault(key, def); }
	public boolean ContainsKey(Object key) { return getObject().containsKey(key); }
	public Object Remove(Object key) { return getObject().remove(key); }
	public void Clear() { getObject().clear(); }
	public int getSize() { return getObject().size(); }
	public Object GetKeyAt(int index) { return at(getObject().keySet().iterator(), index); }
	public Object GetValueAt(int index) { return at(getObject().values().iterator(), index); }

	public List Keys() { return listOf(getObject().keySet()); }
	public List Values() { return listOf(getObject().values()); }

	private static Object at(Iterator it, int index) {
		for (int i = 0; i < index; i++) it.next();
		return it.next();
	}

	private static List listOf(java.util.Collection c) {
		List l = new List();
		l.setObject(new ArrayList<>(c));
		return l;
	}
}
