// Stand-in for the B4J runtime's StringUtils (the program only creates it).
package anywheresoftware.b4a.objects;

public class StringUtils {
}
