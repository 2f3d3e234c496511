// Replacement for the app's backend, which can't be had: a small working server on this machine (the JDK's
// HTTP server, Gson for JSON). Every answer is computed from the data files in stubs/server/data and the
// request. Start it alone with `java backend.Backend [port]` on the test class path (see README), or
// in-process with Backend.startForTests().
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class Backend {
	public static final String BASE_URL_PROPERTY = "hposo.base.url";
	static final Gson GSON = new Gson();

	private final HttpServer http;

	public Backend(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		route("/images/", call -> Images.placeholder(call.path));
		StartRoutes.register(this);
		BrowseRoutes.register(this);
		DetailRoutes.register(this);
		AccountRoutes.register(this);
		TripRoutes.register(this);
		FlightRoutes.register(this);
		TransportRoutes.register(this);
		http.start();
	}

	public String baseUrl() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves every path under the prefix; the route's answer is sent as JSON, or as is for text and bytes. */
	public void route(String pathPrefix, Route route) {
		route(pathPrefix, "image/png", route);
	}

	/** The same, with the content type of byte[] answers (e.g. audio). */
	public void route(String pathPrefix, String bytesType, Route route) {
		http.createContext(pathPrefix, exchange -> {
			try {
				Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI(), readBody(exchange),
						exchange.getRequestHeaders().getFirst("Host"));
				Object answer = route.handle(call);
				if (answer instanceof byte[]) {
					send(exchange, 200, bytesType, (byte[]) answer);
				} else if (answer == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					String text = answer instanceof String ? (String) answer : GSON.toJson(answer);
					send(exchange, 200, "application/json", text.getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// the app's POST helpers send StringEntity(String), i.e. ISO-8859-1
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Starts one server for this JVM on a free port and points the app at it (the hposo.base.url property). */
	public static synchronized String startForTests() throws IOException {
		String url = System.getProperty(BASE_URL_PROPERTY);
		if (url == null) {
			url = new Backend(0).baseUrl();
			System.setProperty(BASE_URL_PROPERTY, url);
		}
		return url;
	}

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend listening on " + backend.baseUrl());
	}
}
