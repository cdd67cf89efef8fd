// Stand-in for the B4J RandomAccessFile library (in-memory byte array mode).
package anywheresoftware.b4a.randomaccessfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RandomAccessFile {
	private ByteBuffer buf;

	public void Initialize3(byte[] buffer, boolean littleEndian) {
		buf = ByteBuffer.wrap(buffer).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
	}

	public short ReadShort(long pos) { return buf.getShort((int) pos); }
	public int ReadInt(long pos) { return buf.getInt((int) pos); }
	public void WriteByte(byte b, long pos) { buf.put((int) pos, b); }
	public void WriteShort(short s, long pos) { buf.putShort((int) pos, s); }
	public void WriteInt(int i, long pos) { buf.putInt((int) pos, i); }
	public void Close() { }
}
