/*
 * A stand-in for the ad server that the bundled ad SDK (com.prilalor.adsdk) asks: the real one is
 * not rebuilt. It answers the SDK's protocol over TLS on the loopback address that the setting
 * adsdk.server names, with the key that the build makes for 127.0.0.1 into the key store that the
 * tests trust (javax.net.ssl.trustStore):
 *   GET /c/<pid>?<the SDK's parameters>  JSON: "ad": {"url": its ad page for that pos}, and, while
 *                                        the request's jsn differs from FRAMEWORK_VERSION,
 *                                        "update": {"newsn": FRAMEWORK_VERSION, "updateurl": its script}
 *   GET /ad/<pos>                        that ad page, a small HTML page
 *   GET /fw.js                           the framework script, two short lines
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {
	public static final String FRAMEWORK_VERSION = "2";
	public static final String FRAMEWORK_JS = "// the framework\nwindow.adFramework='" + FRAMEWORK_VERSION + "';\n";

	/** The path and query of every request, in the order they came. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final String base;

	/** Starts the server on host:port. */
	public AdServer(String hostPort) throws Exception {
		int colon = hostPort.lastIndexOf(':');
		HttpsServer server = HttpsServer.create(new InetSocketAddress(hostPort.substring(0, colon),
				Integer.parseInt(hostPort.substring(colon + 1))), 0);
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		base = "https://" + hostPort;
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri.toString());
		String path = uri.getPath();
		if (path.startsWith("/c/")) {
			String pos = param(uri, "pos");
			String json = "{\"ad\":{\"url\":\"" + base + "/ad/" + pos + "\"}";
			if (!FRAMEWORK_VERSION.equals(param(uri, "jsn")))
				json += ",\"update\":{\"newsn\":\"" + FRAMEWORK_VERSION + "\",\"updateurl\":\"" + base + "/fw.js\"}";
			send(exchange, 200, "application/json", json + "}");
		} else if (path.startsWith("/ad/")) {
			send(exchange, 200, "text/html", "<html><body><a href=\"javascript:SDK.webView('" + base
					+ "/ad/landing')\">Ad for " + path.substring(4) + "</a></body></html>");
		} else if (path.equals("/fw.js")) {
			send(exchange, 200, "application/javascript", FRAMEWORK_JS);
		} else {
			send(exchange, 404, "text/plain", "not found");
		}
	}

	private static String param(URI uri, String name) {
		String query = uri.getRawQuery();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith(name + "="))
					return pair.substring(name.length() + 1);
		return null;
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
