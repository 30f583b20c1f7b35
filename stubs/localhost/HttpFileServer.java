package localhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the download servers (the epub books and the web service):
 * a small HTTP server on this machine that serves the files of a folder.
 * A request's path names the file; a request with a query string is served
 * from the file named "path?query" where one exists. It answers plain and
 * proxy requests alike, so Java's HTTP client can be pointed at it with
 * http.proxyHost / http.proxyPort and the addresses in the code stay as they are.
 * Given a TLS context, it speaks HTTPS with that context's key instead (reached
 * through ConnectTunnel).
 */
public final class HttpFileServer implements HttpHandler {
	private final File root;
	private final HttpServer server;

	public HttpFileServer(File root, int port) throws IOException {
		this(root, port, null);
	}

	public HttpFileServer(File root, int port, SSLContext tls) throws IOException {
		this.root = root;
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		if (tls == null) {
			server = HttpServer.create(address, 0);
		} else {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			server = https;
		}
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		File file = new File(root, path + "?" + query);
		if (query == null || !file.isFile())
			file = new File(root, path);
		if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
