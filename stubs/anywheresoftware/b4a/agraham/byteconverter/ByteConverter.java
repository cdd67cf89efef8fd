// Stand-in for the ByteConverter library (big-endian conversions between arrays).
package anywheresoftware.b4a.agraham.byteconverter;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HexFormat;

public class ByteConverter {
	private static ByteBuffer wrap(byte[] b) { return ByteBuffer.wrap(b); }

	private static ByteBuffer alloc(int n) { return ByteBuffer.allocate(n); }

	public void ArrayCopy(Object src, int srcOffset, Object dest, int destOffset, int count) {
		System.arraycopy(src, srcOffset, dest, destOffset, count);
	}

	public String HexFromBytes(byte[] b) { return HexFormat.of().withUpperCase().formatHex(b); }
	public byte[] HexToBytes(String hex) { return HexFormat.of().parseHex(hex); }

	public String StringFromBytes(byte[] b, String charset) throws UnsupportedEncodingException { return new String(b, charset); }
	public byte[] StringToBytes(String s, String charset) throws UnsupportedEncodingException { return s.getBytes(charset); }
	public char[] ToChars(String s) { return s.toCharArray(); }

	public short[] ShortsFromBytes(byte[] b) {
		short[] r = new short[b.length / 2];
		wrap(b).asShortBuffer().get(r);
		return r;
	}

	public byte[] ShortsToBytes(short[] v) {
		ByteBuffer bb = alloc(v.length * 2);
		bb.asShortBuffer().put(v);
		return bb.array();
	}

	public int[] IntsFromBytes(byte[] b) {
		int[] r = new int[b.length / 4];
		wrap(b).asIntBuffer().get(r);
		return r;
	}

	public byte[] IntsToBytes(int[] v) {
		ByteBuffer bb = alloc(v.length * 4);
		bb.asIntBuffer().put(v);
		return bb.array();
	}

	public long[] LongsFromBytes(byte[] b) {
		long[] r = new long[b.length / 8];
		wrap(b).asLongBuffer().get(r);
		return r;
	}

	public byte[] LongsToBytes(long[] v) {
		ByteBuffer bb = alloc(v.length * 8);
		bb.asLongBuffer().put(v);
		return bb.array();
	}

	public float[] FloatsFromBytes(byte[] b) {
		float[] r = new float[b.length / 4];
		wrap(b).asFloatBuffer().get(r);
		return r;
	}

	public byte[] FloatsToBytes(float[] v) {
		ByteBuffer bb = alloc(v.length * 4);
		bb.asFloatBuffer().put(v);
		return bb.array();
	}

	public double[] DoublesFromBytes(byte[] b) {
		double[] r = new double[b.length / 8];
		wrap(b).asDoubleBuffer().get(r);
		return r;
	}

	public byte[] DoublesToBytes(double[] v) {
		ByteBuffer bb = alloc(v.length * 8);
		bb.asDoubleBuffer().put(v);
		return bb.array();
	}
}
