/*
 * Sets up a B4J static module: the static initializer registers the class's subs with its own FxBA
 * and, under a shell runtime, announces the module, while _process_globals fills the JFX field and
 * leaves the module references null.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class spazza  {
	public static spazza mostCurrent = new spazza();
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.spazza", null);
	static {
		
		// Registration must precede the two raiseEvent2 calls, which run only when the runtime
		// object's class name ends with ShellBA; CREATE passes this class name and ba itself.
		ba.loadHtSubs(spazza.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.spazza", ba);
		}
			
	}

	public static Common __c = null;
	public static JFX _fx = null;
	public static cssutils _cssutils = null;
	public static dateutils _dateutils = null;
	public static net.bralalix.pixsyslab.main _main = null;
	public static net.bralalix.pixsyslab.util _util = null;
	public static net.bralalix.pixsyslab.modbus _modbus = null;
	public static net.bralalix.pixsyslab.statoprog _statoprog = null;
	public static net.bralalix.pixsyslab.valueparsing _valueparsing = null;
	public static net.bralalix.pixsyslab.crypt _crypt = null;
	public static net.bralalix.pixsyslab.pixsysspecifics _pixsysspecifics = null;
	public static net.bralalix.pixsyslab.b4xcollections _b4xcollections = null;
	public static net.bralalix.pixsyslab.xuiviewsutils _xuiviewsutils = null;
	public static net.bralalix.pixsyslab.httputils2service _httputils2service = null;

	public static Class<?> getObject() {
		return spazza.class;
	}
	public static String  _process_globals() throws Exception{
		// _fx is the only field this sub assigns.
		_fx = new JFX();
		return "";
	}

}
