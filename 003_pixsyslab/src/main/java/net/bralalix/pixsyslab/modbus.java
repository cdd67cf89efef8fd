/*
 * Builds and checks Modbus RTU frames. _frame lays out the slave address, function code, register,
 * a value and an optional data block, then appends the CRC from _modbus_byte_crc; the public
 * builders for functions 03, 06 and 16 all go through it. Replies are checked with _checkcrc_bytes
 * and _checkifmodbusexception before the extract methods take out their register words.
 * _modbusaddress is shared state read by every frame built.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class modbus {
	public static modbus mostCurrent = new modbus();
	public static BA ba = new FxBA("net.bralalix.pixsyslab", "net.bralalix.pixsyslab.modbus", null);
	public static Common __c;
	/**
	 * Slave address written as the first byte of every frame; starts at 1.
	 */
	public static byte _modbusaddress;
	public static int _writeretries;
	public static cssutils _cssutils;
	public static dateutils _dateutils;
	public static main _main;
	public static util _util;
	public static statoprog _statoprog;
	public static valueparsing _valueparsing;
	public static crypt _crypt;
	public static loc _loc;
	public static pixsysspecifics _pixsysspecifics;
	public static spazza _spazza;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;
	static {
		ba.loadHtSubs(modbus.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "net.bralalix.pixsyslab.modbus", ba);
		}
	}
	public static Class<?> getObject() {
		return modbus.class;
	}
	public static String _process_globals() throws Exception {
		_modbusaddress = (byte) 1;
		_writeretries = 2;
		return "";
	}
	// CRC-16/Modbus of the first _len bytes; the frame carries it low byte first.
	public static short _modbus_byte_crc(byte[] _frame, short _len) throws Exception {
		// Starts at all ones; each byte is XORed into the low byte, then eight right shifts each
		// XOR in 0xa001 when the bit shifted out was set.
		int _m = 0xffff;
		for (int _i = 0; _i < _len; _i++) {
			_m ^= _frame[_i] & 0xff;
			for (int _b = 0; _b < 8; _b++) _m = (_m & 1) != 0 ? (_m >>> 1) ^ 0xa001 : _m >>> 1;
		}
		return (short) _m;
	}
	private static byte[] _frame(int _fc, int _reg, int _value, byte[] _data) throws Exception {
		// _n is the frame length before the two CRC bytes: 6 for address, function, register and
		// value, or 7 plus the data length for a block write, which adds a byte count. Example:
		// reading 2 registers from 0x0010 gives 01 03 00 10 00 02 and then the CRC, 8 bytes in
		// all.
		int _n = _data == null ? 6 : 7 + _data.length;
		byte[] _f = new byte[_n + 2];
		_f[0] = _modbusaddress;
		_f[1] = (byte) _fc;
		_f[2] = (byte) (_reg >> 8);
		_f[3] = (byte) _reg;
		_f[4] = (byte) (_value >> 8);
		_f[5] = (byte) _value;
		if (_data != null) {
			_f[6] = (byte) _data.length;
			System.arraycopy(_data, 0, _f, 7, _data.length);
		}
		short _crc = _modbus_byte_crc(_f, (short) _n);
		_f[_n] = (byte) _crc;
		_f[_n + 1] = (byte) (_crc >> 8);
		return _f;
	}
	public static byte[] _readregisters(short _start, short _count) throws Exception {
		return _frame(3, _start, _count, null);
	}
	public static byte[] _writesingleregisterbyte(int _address, short _value) throws Exception {
		return _frame(6, _address, _value, null);
	}
	public static byte[] _writebytes(int _offset, byte[] _data) throws Exception {
		// The register quantity is the byte count halved; 4 data bytes give quantity 2, byte count
		// 4 and a 13-byte frame.
		return _frame(16, _offset, _data.length / 2, _data);
	}
	public static byte[] _writeregisters(int _offset, short[] _values) throws Exception {
		byte[] _data = new byte[_values.length * 2];
		for (int _i = 0; _i < _values.length; _i++) {
			// Each word goes high byte first, as Modbus register data is big-endian.
			_data[2 * _i] = (byte) (_values[_i] >> 8);
			_data[2 * _i + 1] = (byte) _values[_i];
		}
		return _writebytes(_offset, _data);
	}
	public static boolean _checkcrc_bytes(byte[] _frame) throws Exception {
		if (_frame.length < 3) return false;
		// The CRC is computed over everything but the last two bytes and compared low byte first,
		// matching the order in which _frame appends it.
		short _crc = _modbus_byte_crc(_frame, (short) (_frame.length - 2));
		return _frame[_frame.length - 2] == (byte) _crc && _frame[_frame.length - 1] == (byte) (_crc >> 8);
	}
	public static String _checkifmodbusexception(byte[] _reply) throws Exception {
		if (_reply.length < 3) return "Invalid reply (" + _reply.length + " bytes)";
		// A set high bit in the function code marks an exception reply; a normal reply returns an
		// empty message.
		if ((_reply[1] & 0x80) == 0) return "";
		String[] _names = {"", "Illegal function", "Illegal data address", "Illegal data value", "Slave device failure", "Acknowledge", "Slave device busy"};
		int _code = _reply[2] & 0xff;
		// Example: the reply 01 83 02 gives "Modbus exception 2 (function 3): Illegal data
		// address"; code 0 and codes above 6 get no name.
		return "Modbus exception " + _code + " (function " + (_reply[1] & 0x7f) + ")" + (_code > 0 && _code < _names.length ? ": " + _names[_code] : "");
	}
	// Words of a function 03 reply: the byte count at index 2, big-endian data from index 3.
	public static short[] _extractdata_short(byte[] _reply) throws Exception {
		short[] _w = new short[(_reply[2] & 0xff) / 2];
		for (int _i = 0; _i < _w.length; _i++) _w[_i] = (short) (((_reply[3 + 2 * _i] & 0xff) << 8) | (_reply[4 + 2 * _i] & 0xff));
		return _w;
	}
	public static int[] _extractdata_int(byte[] _reply) throws Exception {
		short[] _w = _extractdata_short(_reply);
		int[] _v = new int[_w.length / 2];
		// Two words make one int, with the first as the high half; masking the second word keeps
		// its sign from spreading, so words 0x0001 and 0xFFFF give 0x0001FFFF. An odd last word is
		// dropped.
		for (int _i = 0; _i < _v.length; _i++) _v[_i] = (_w[2 * _i] << 16) | (_w[2 * _i + 1] & 0xffff);
		return _v;
	}
}
