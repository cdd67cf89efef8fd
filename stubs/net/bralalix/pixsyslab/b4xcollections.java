// Stand-in for the B4X b4xcollections library module (only its process globals are used).
package net.bralalix.pixsyslab;

public class b4xcollections {
    public static String _process_globals() { return ""; }
}
