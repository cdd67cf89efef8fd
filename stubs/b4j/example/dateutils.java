// Stand-in for the B4X DateUtils library module (only its process globals are used).
package b4j.example;

public class dateutils {
    public static String _process_globals() { return ""; }
}
