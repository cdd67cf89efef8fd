// Stand-in for a controller: Modbus RTU registers on a serial port (pty) and the UDP gateway protocol on port 12347.
package standin;

import com.fazecast.jSerialComm.SerialPort;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HexFormat;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * args: --id N [--sub N] [--devices devices.json] [--serial /path/of/pty] [--udp] [--udp-port 12347]
 *       [--mac 02:00:00:00:00:01] [--fw 106] [--name NAME] [--reg ADDR=V[,V...]]... [--dump FILE]
 * stdin: "dump" prints the non-zero registers, "set ADDR V[,V...]" writes registers.
 * --dump FILE is rewritten after every change: one "ADDR VALUE" line (unsigned) per non-zero register.
 */
public class DeviceStandIn {
	static final byte[] DISCOVER = {0, 0x30, 0x4D, 0x50, 0x58, 0x4C, 0, 0x64};
	static final int[] regs = new int[65536];
	static final HexFormat HEX = HexFormat.of();
	static int id = -1, sub = -1, fw = 106, udpPort = 12347;
	static byte[] mac = HEX.parseHex("020000000001");
	static String name, dump;

	public static void main(String[] a) throws Exception {
		String devices = null, serial = null;
		boolean udp = false;
		java.util.List<String> sets = new java.util.ArrayList<>();
		for (int i = 0; i < a.length; i++)
			switch (a[i]) {
				case "--id" -> id = Integer.parseInt(a[++i]);
				case "--sub" -> sub = Integer.parseInt(a[++i]);
				case "--devices" -> devices = a[++i];
				case "--serial" -> serial = a[++i];
				case "--udp" -> udp = true;
				case "--udp-port" -> udpPort = Integer.parseInt(a[++i]);
				case "--mac" -> mac = HEX.parseHex(a[++i].replace(":", ""));
				case "--fw" -> fw = Integer.parseInt(a[++i]);
				case "--name" -> name = a[++i];
				case "--reg" -> sets.add(a[++i]);
				case "--dump" -> dump = a[++i];
				default -> throw new IllegalArgumentException("unknown argument " + a[i]);
			}
		if (name == null)
			name = "STANDIN-" + id;
		int idOffset = 0, subOffset = -1;
		if (devices != null)
			for (Object o : new JSONArray(Files.readString(Path.of(devices)))) {
				JSONObject d = (JSONObject) o;
				if (d.optInt("id", -1) == id && (d.optInt("subid", -1) == -1 || d.optInt("subid", -1) == sub)) {
					idOffset = d.optInt("id_offset", 0);
					subOffset = d.optInt("subid", -1) == -1 ? -1 : d.optInt("subid_mboffset", -1);
					break;
				}
			}
		regs[idOffset] = id & 0xFFFF;
		if (subOffset >= 0)
			regs[subOffset] = sub & 0xFFFF;
		for (String s : sets)
			set(s.replace('=', ' '));
		System.out.println("id " + id + " at register " + idOffset + (subOffset >= 0 ? ", sub id " + sub + " at register " + subOffset : ""));
		saveDump();
		if (serial != null)
			serial(serial);
		if (udp)
			udp();
		System.out.println("READY");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null; ) {
			l = l.trim();
			if (l.equals("dump"))
				System.out.print(registers());
			else if (l.startsWith("set "))
				set(l.substring(4));
			System.out.println("OK");
		}
		Thread.currentThread().join();
	}

	static synchronized void set(String s) {
		String[] p = s.trim().split("\\s+");
		int addr = Integer.parseInt(p[0]);
		for (String v : p[1].split(","))
			regs[addr++] = Integer.parseInt(v) & 0xFFFF;
		saveDump();
	}

	static synchronized String registers() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < regs.length; i++)
			if (regs[i] != 0)
				sb.append(i).append(' ').append(regs[i]).append('\n');
		return sb.toString();
	}

	static void saveDump() {
		if (dump == null)
			return;
		try {
			Path t = Path.of(dump + ".tmp");
			Files.writeString(t, registers());
			Files.move(t, Path.of(dump), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception e) {
			System.out.println("dump failed: " + e);
		}
	}

	static int crc(byte[] b, int len) {
		int c = 0xFFFF;
		for (int i = 0; i < len; i++) {
			c ^= b[i] & 0xFF;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
		}
		return c;
	}

	static boolean crcOk(byte[] f, int len) {
		return len >= 4 && crc(f, len - 2) == ((f[len - 2] & 0xFF) | (f[len - 1] & 0xFF) << 8);
	}

	static int u16(byte[] b, int i) {
		return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
	}

	// answers a request frame whose CRC was checked; returns the reply with its CRC
	static synchronized byte[] answer(byte[] f) {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		int fc = f[1] & 0xFF, start = f.length >= 6 ? u16(f, 2) : 0, n = f.length >= 6 ? u16(f, 4) : 0, err = 0;
		// The address byte is echoed, never checked: any frame with a good CRC is answered,
		// whereas a Modbus RTU slave answers only its own address and stays silent on broadcast
		// address 0.
		r.write(f[0]);
		r.write(fc);
		if (fc == 3 && f.length == 6) {
			if (n < 1 || n > 125) err = 3;
			else if (start + n > 65536) err = 2;
			else {
				r.write(2 * n);
				for (int i = start; i < start + n; i++) {
					r.write(regs[i] >> 8);
					r.write(regs[i]);
				}
			}
		} else if (fc == 6 && f.length == 6) {
			regs[start] = n;
			r.write(f, 2, 4);
		} else if (fc == 16 && f.length >= 7) {
			if (n < 1 || n > 123 || (f[6] & 0xFF) != 2 * n || f.length != 7 + 2 * n) err = 3;
			else if (start + n > 65536) err = 2;
			else {
				for (int i = 0; i < n; i++)
					regs[start + i] = u16(f, 7 + 2 * i);
				r.write(f, 2, 4);
			}
		} else err = 1;
		if (err != 0) {
			r.reset();
			r.write(f[0]);
			r.write(fc | 0x80);
			r.write(err);
		}
		if (err == 0 && fc != 3)
			saveDump();
		byte[] b = Arrays.copyOf(r.toByteArray(), r.size() + 2);
		int c = crc(b, b.length - 2);
		b[b.length - 2] = (byte) c;
		b[b.length - 1] = (byte) (c >> 8);
		return b;
	}

	// request length from the function code, or -1 while unknown
	static int frameLength(byte[] b, int len) {
		if (len < 2) return -1;
		int fc = b[1] & 0xFF;
		if (fc >= 1 && fc <= 6) return 8;
		if (fc == 15 || fc == 16) return len < 7 ? -1 : 9 + (b[6] & 0xFF);
		return -1;
	}

	static void serial(String path) {
		SerialPort p = SerialPort.getCommPort(path);
		if (!p.openPort())
			throw new IllegalStateException("cannot open " + path);
		p.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 50, 0);
		System.out.println("serial on " + path);
		daemon(() -> {
			byte[] buf = new byte[512];
			int len = 0;
			while (true) {
				int n = p.readBytes(buf, buf.length - len, len);
				if (n < 0) {
					System.out.println("serial closed");
					return;
				}
				len += n;
				int want = frameLength(buf, len);
				// a frame ends at its length, or (unknown function code, lost bytes) at the first 50 ms pause
				if (len == 0 || n > 0 && (want < 0 ? len < buf.length : len < want))
					continue;
				byte[] f = Arrays.copyOf(buf, want > 0 && len >= want ? want : len);
				System.arraycopy(buf, f.length, buf, 0, len - f.length);
				len -= f.length;
				System.out.println("serial <- " + HEX.formatHex(f));
				if (!crcOk(f, f.length)) {
					System.out.println("bad CRC, ignored");
					len = 0;
					continue;
				}
				byte[] r = answer(Arrays.copyOf(f, f.length - 2));
				p.writeBytes(r, r.length);
				System.out.println("serial -> " + HEX.formatHex(r));
			}
		});
	}

	static void udp() throws Exception {
		DatagramSocket s = new DatagramSocket(null);
		s.setBroadcast(true);
		s.bind(new InetSocketAddress(udpPort));
		System.out.println("udp on port " + udpPort + ", mac " + HEX.formatHex(mac));
		daemon(() -> {
			byte[] buf = new byte[2048];
			while (true) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					s.receive(p);
					byte[] d = Arrays.copyOf(p.getData(), p.getLength());
					byte[] out;
					System.out.println("udp <- " + p.getSocketAddress() + " " + HEX.formatHex(d));
					if (Arrays.equals(d, DISCOVER)) {
						byte[] nm = name.getBytes(StandardCharsets.UTF_8);
						out = new byte[22 + nm.length];
						out[1] = 0x40;
						put16(out, 2, id);
						put16(out, 4, sub);
						put16(out, 6, fw);
						System.arraycopy(mac, 0, out, 12, 6);
						System.arraycopy(nm, 0, out, 22, nm.length);
					} else {
						int len = d.length;
						// broadcast requests end with the target MAC; unicast ones come without it
						if (len > 6 && Arrays.equals(Arrays.copyOfRange(d, len - 6, len), mac))
							len -= 6;
						else if (!crcOk(d, len)) {
							System.out.println("not for this device or bad CRC, ignored");
							continue;
						}
						if (!crcOk(d, len)) {
							System.out.println("bad frame, ignored");
							continue;
						}
						byte[] r = answer(Arrays.copyOf(d, len - 2));
						boolean trailer = !(id == 650 && sub == 0 && fw < 106);
						out = Arrays.copyOf(r, r.length + (trailer ? 2 : 0));
						if (trailer)
							put16(out, r.length, u16(d, 2));
					}
					s.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
					System.out.println("udp -> " + p.getSocketAddress() + " " + HEX.formatHex(out));
				} catch (Exception e) {
					System.out.println("udp error: " + e);
				}
			}
		});
	}

	static void put16(byte[] b, int i, int v) {
		b[i] = (byte) (v >> 8);
		b[i + 1] = (byte) v;
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
