// Stand-in for the B4X xuiviewsutils library module (only its process globals are used).
package net.bralalix.pixsyslab;

public class xuiviewsutils {
    public static String _process_globals() { return ""; }
}
