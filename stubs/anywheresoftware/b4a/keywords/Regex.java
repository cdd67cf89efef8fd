// Stand-in for the B4J runtime's Regex keyword object.
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
	public static boolean IsMatch(String pattern, String text) { return Pattern.compile(pattern).matcher(text).matches(); }
	public static String Replace(String pattern, String text, String replacement) { return Pattern.compile(pattern).matcher(text).replaceAll(replacement); }
	public static String[] Split(String pattern, String text) { return Pattern.compile(pattern).split(text); }
}
