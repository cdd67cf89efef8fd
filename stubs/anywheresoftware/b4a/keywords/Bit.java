// Stand-in for the B4J runtime's Bit keyword object.
package anywheresoftware.b4a.keywords;

public class Bit {
	public static int And(int a, int b) { return a & b; }
	public static int Or(int a, int b) { return a | b; }
	public static int Xor(int a, int b) { return a ^ b; }
	public static int ShiftLeft(int n, int shift) { return n << shift; }
	public static int UnsignedShiftRight(int n, int shift) { return n >>> shift; }
	public static int ParseInt(String s, int radix) { return Integer.parseInt(s, radix); }
	public static String ToBinaryString(int n) { return Integer.toBinaryString(n); }
	public static String ToHexString(int n) { return Integer.toHexString(n); }
}
