// Stand-in for the B4J runtime's LayoutValues (the designer script's screen values; the scripts read none).
package anywheresoftware.b4j.objects;

public class LayoutValues {
}
