/*
 * Registers a module with the runtime and holds references to the other modules, but adds no
 * behaviour of its own, since its _process_globals sets nothing.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class pixsysspecifics {
	public static pixsysspecifics mostCurrent = new pixsysspecifics();
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.pixsysspecifics", null);
	public static Common __c;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static main _main;
	public static util _util;
	public static modbus _modbus;
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;
	public static crypt _crypt;
	public static loc _loc;
	public static spazza _spazza;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;
	static {
		// As in the loc and modbus modules, loading the method table lets the runtime call this
		// module's methods by name, and in shell mode the SHELL and CREATE events start the
		// module.
		ba.loadHtSubs(pixsysspecifics.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.pixsysspecifics", ba);
		}
	}
	public static Class<?> getObject() {
		return pixsysspecifics.class;
	}
	public static String _process_globals() throws Exception {
		return "";
	}
}
