// Stand-in for the B4J RandomAccessFile library's AsyncStreams.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncStreams {
	private static final byte[] CLOSE = new byte[0];
	private BA ba;
	private String ev;
	private InputStream in;
	private OutputStream out;
	private LinkedBlockingQueue<byte[]> queue;
	private volatile boolean closed = true, terminate;

	// reads on one thread and writes on another; events are raised on the JavaFX thread
	public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
		this.ba = ba;
		this.ev = eventName.toLowerCase();
		this.in = in;
		this.out = out;
		queue = new LinkedBlockingQueue<>();
		closed = terminate = false;
		if (in != null)
			start(this::read);
		if (out != null)
			start(this::write);
	}

	private void start(Runnable r) {
		Thread t = new Thread(r, "AsyncStreams " + ev);
		t.setDaemon(true);
		t.start();
	}

	private void read() {
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) >= 0)
				if (n > 0 && !closed)
					ba.raiseEventFromUI(this, ev + "_newdata", (Object) Arrays.copyOf(buf, n));
			if (!closed) {
				Close();
				ba.raiseEventFromUI(this, ev + "_terminated");
			}
		} catch (Exception e) {
			failed(e);
		}
	}

	private void write() {
		LinkedBlockingQueue<byte[]> q = queue;
		try {
			for (byte[] b = q.take(); b != CLOSE; b = q.take()) {
				out.write(b);
				out.flush();
			}
			closeStreams();
			if (terminate)
				ba.raiseEventFromUI(this, ev + "_terminated");
		} catch (Exception e) {
			failed(e);
		}
	}

	private void failed(Exception e) {
		if (closed)
			return;
		Close();
		ba.setLastException(e);
		ba.raiseEventFromUI(this, ev + "_error");
	}

	public boolean Write(byte[] data) {
		if (closed || out == null)
			return false;
		return queue.offer(data.clone());
	}

	// the queued data is written, then the streams are closed and Terminated is raised
	public boolean SendAllAndClose() {
		if (closed)
			return false;
		closed = terminate = true;
		queue.offer(CLOSE);
		if (out == null)
			closeStreams();
		return true;
	}

	public boolean IsInitialized() {
		return !closed;
	}

	public void Close() {
		if (closed)
			return;
		closed = true;
		queue.offer(CLOSE);
		closeStreams();
	}

	private void closeStreams() {
		try {
			if (in != null)
				in.close();
		} catch (Exception e) {
		}
		try {
			if (out != null)
				out.close();
		} catch (Exception e) {
		}
	}
}
