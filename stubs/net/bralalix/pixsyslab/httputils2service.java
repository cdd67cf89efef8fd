// Stand-in for the B4X httputils2service library module (only its process globals are used).
package net.bralalix.pixsyslab;

public class httputils2service {
    public static String _process_globals() { return ""; }
}
