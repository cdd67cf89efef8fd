// Stand-in for the B4J runtime's AbsObjectWrapper.
package anywheresoftware.b4a;

import java.util.Objects;

public abstract class AbsObjectWrapper<T> implements ObjectWrapper<T> {
	private T object;

	@SuppressWarnings("unchecked")
	public static ObjectWrapper ConvertToWrapper(ObjectWrapper w, Object o) {
		w.setObject(o);
		return w;
	}

	public T getObject() {
		if (object == null) throw new RuntimeException("Object should first be initialized (" + getClass().getSimpleName() + ").");
		return object;
	}

	public T getObjectOrNull() { return object; }
	public void setObject(T o) { object = o; }
	public boolean IsInitialized() { return object != null; }

	@Override
	public boolean equals(Object o) {
		if (o instanceof AbsObjectWrapper) o = ((AbsObjectWrapper<?>) o).object;
		return Objects.equals(object, o);
	}

	@Override
	public int hashCode() { return object == null ? 0 : object.hashCode(); }

	/**
	 * When the object is set, this stub gives only String.valueOf(object), while the B4X runtime
	 * puts the wrapped class's simple name in brackets first, as in (ArrayList) [1, 2].
	 */
	@Override
	public String toString() { return object == null ? "(" + getClass().getSimpleName() + ") Not initialized" : String.valueOf(object); }
}
