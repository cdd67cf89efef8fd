// Stand-in for the B4J runtime's ObjectWrapper.
package anywheresoftware.b4a;

public interface ObjectWrapper<T> {
	T getObject();
	void setObject(T o);
}
