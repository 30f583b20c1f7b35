package localhost;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the network between the phone and the book server: an HTTP proxy
 * on this machine that answers each CONNECT with a tunnel to one local port, where
 * an HttpFileServer speaks HTTPS. Java's HTTPS client is pointed at it with
 * https.proxyHost / https.proxyPort, so the address in the code stays as it is and
 * the TLS handshake and host check run end to end.
 */
public final class ConnectTunnel implements Runnable {
	private final ServerSocket listener;
	private final int targetPort;

	public ConnectTunnel(int targetPort) throws IOException {
		this.targetPort = targetPort;
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "ConnectTunnel");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	public void stop() throws IOException {
		listener.close();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket client = listener.accept();
				InputStream in = client.getInputStream();
				// the CONNECT request's head ends with an empty line
				for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) != -1;)
					last = last << 8 | c;
				// Whatever host the CONNECT line names, the tunnel always goes to targetPort,
				// whereas a real proxy connects to the named host.
				Socket target = new Socket(InetAddress.getLoopbackAddress(), targetPort);
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
				pipe(client, target);
				pipe(target, client);
			}
		} catch (IOException closed) {
		}
	}

	private static void pipe(Socket from, Socket to) {
		Thread thread = new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException ended) {
			}
			try {
				from.close();
				to.close();
			} catch (IOException ended) {
			}
		}, "ConnectTunnel pipe");
		thread.setDaemon(true);
		thread.start();
	}
}
