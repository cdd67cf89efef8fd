// Stand-in for the B4J runtime's B4AClass.
package anywheresoftware.b4a;

public interface B4AClass {
	boolean IsInitialized();

	public abstract static class ImplB4AClass implements B4AClass {
		public BA ba;
		public boolean IsInitialized() { return ba != null; }
	}
}
