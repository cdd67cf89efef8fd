// Stand-in for the B4J jSerial library's Serial, on jSerialComm.
package anywheresoftware.b4j.serial;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import com.fazecast.jSerialComm.SerialPort;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Serial {
	public int ReadingThreadInterval = 100;
	private SerialPort port;

	public void Initialize(String eventName) {
	}

	// jSerialComm lists physical ports and the /dev links to ptys (e.g. socat's link=/dev/ttyVSP0)
	public List ListPorts() {
		ArrayList<Object> l = new ArrayList<>();
		for (SerialPort p : SerialPort.getCommPorts())
			l.add(p.getSystemPortPath());
		return (List) AbsObjectWrapper.ConvertToWrapper(new List(), l);
	}

	public void Open(String name) throws IOException {
		SerialPort p = SerialPort.getCommPort(name);
		if (!p.openPort())
			throw new IOException("Port busy or not found: " + name);
		p.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
		port = p;
	}

	// jssc numbering: stop bits 1, 2, 3 = 1.5; parity 0 none, 1 odd, 2 even, 3 mark, 4 space (as jSerialComm)
	public void SetParams(int baud, int dataBits, int stopBits, int parity) throws IOException {
		int stop = stopBits == 2 ? SerialPort.TWO_STOP_BITS : stopBits == 3 ? SerialPort.ONE_POINT_FIVE_STOP_BITS : SerialPort.ONE_STOP_BIT;
		if (!port.setComPortParameters(baud, dataBits, stop, parity))
			throw new IOException("Cannot set parameters of " + port.getSystemPortPath());
	}

	public InputStream GetInputStream() {
		return port.getInputStream();
	}

	public OutputStream GetOutputStream() {
		return port.getOutputStream();
	}

	public void Close() {
		if (port != null)
			port.closePort();
		port = null;
	}
}
