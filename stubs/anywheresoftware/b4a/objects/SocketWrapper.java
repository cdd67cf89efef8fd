// Stand-in for the B4J Network library's Socket, UDPSocket, UDPPacket and ServerSocket.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketWrapper extends AbsObjectWrapper<Socket> {

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	public void Close() throws IOException {
		if (IsInitialized())
			getObject().close();
	}

	public static class UDPSocket extends AbsObjectWrapper<DatagramSocket> {
		// wraps an already bound socket and raises <event>_packetarrived(UDPPacket) for each datagram
		public void init(BA ba, String eventName, int maxPacketSize, DatagramSocket socket) {
			setObject(socket);
			String ev = eventName.toLowerCase() + "_packetarrived";
			daemon("UDPSocket " + socket.getLocalSocketAddress(), () -> {
				while (!socket.isClosed()) {
					DatagramPacket p = new DatagramPacket(new byte[maxPacketSize], maxPacketSize);
					try {
						socket.receive(p);
					} catch (IOException e) {
						continue;
					}
					ba.raiseEventFromUI(this, ev, (UDPPacket) AbsObjectWrapper.ConvertToWrapper(new UDPPacket(), p));
				}
			});
		}

		public void Send(UDPPacket packet) throws IOException {
			getObject().send(packet.getObject());
		}

		public void Close() {
			if (IsInitialized())
				getObject().close();
		}

		public static class UDPPacket extends AbsObjectWrapper<DatagramPacket> {
			public void Initialize(byte[] data, String host, int port) throws IOException {
				setObject(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
			}

			public byte[] getData() {
				return getObject().getData();
			}

			public int getLength() {
				return getObject().getLength();
			}

			// the sender's literal address: no reverse look-up on the UI thread
			public String getHost() {
				return getHostAddress();
			}

			public String getHostAddress() {
				return getObject().getAddress().getHostAddress();
			}

			public int getPort() {
				return getObject().getPort();
			}
		}
	}

	public static class ServerSocketWrapper extends AbsObjectWrapper<ServerSocket> {
		private BA ba;
		private String ev;
		private volatile boolean listening;

		public void Initialize(BA ba, int port, String eventName) throws IOException {
			this.ba = ba;
			ev = eventName.toLowerCase() + "_newconnection";
			setObject(new ServerSocket(port));
		}

		// accepts one connection and raises <event>_newconnection(Boolean, SocketWrapper)
		public void Listen() {
			if (listening)
				return;
			listening = true;
			ServerSocket ss = getObject();
			daemon("ServerSocket " + ss.getLocalPort(), () -> {
				SocketWrapper sw = new SocketWrapper();
				boolean ok = false;
				try {
					sw.setObject(ss.accept());
					ok = true;
				} catch (IOException e) {
					ba.setLastException(e);
				}
				listening = false;
				ba.raiseEventFromUI(this, ev, ok, sw);
			});
		}
	}
}
