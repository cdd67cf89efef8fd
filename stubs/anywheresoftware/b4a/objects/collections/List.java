// Stand-in for the B4J runtime's List collection wrapper.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

@SuppressWarnings({"rawtypes", "unchecked"})
public class List extends AbsObjectWrapper<java.util.List> implements BA.IterableList {
	public void Initialize() { setObject(new ArrayList<>()); }
	public void Initialize2(List other) { setObject(other.getObject()); }
	public void Add(Object o) { getObject().add(o); }
	public void AddAll(List other) { getObject().addAll(other.getObject()); }
	public void InsertAt(int index, Object o) { getObject().add(index, o); }
	public void RemoveAt(int index) { getObject().remove(index); }
	public Object Get(int index) { return getObject().get(index); }
	public int getSize() { return getObject().size(); }
	public void Clear() { getObject().clear(); }

	public void Sort(boolean ascending) {
		Comparator c = (a, b) -> a instanceof Number && b instanceof Number
				? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
				: ((Comparable) a).compareTo(b);
		getObject().sort(ascending ? c : c.reversed());
	}

	public void SortType(String fieldName, boolean ascending) {
		Comparator c = (a, b) -> {
			try {
				Field f = a.getClass().getField(fieldName);
				return ((Comparable) f.get(a)).compareTo(f.get(b));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		};
		getObject().sort(ascending ? c : c.reversed());
	}
}
