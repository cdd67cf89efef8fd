// Stand-in for the B4J runtime's StringBuilder wrapper.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;

public class StringBuilderWrapper extends AbsObjectWrapper<StringBuilder> {
	public StringBuilderWrapper Initialize() {
		setObject(new StringBuilder());
		return this;
	}

	public StringBuilderWrapper Append(String s) {
		getObject().append(s);
		return this;
	}

	public String ToString() { return getObject().toString(); }
}
