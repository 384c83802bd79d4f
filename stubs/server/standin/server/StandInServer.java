package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for every server the app calls: its own app server (/wxdj), the violation server
 * (/violate), the two backup violation servers (/violate-backup1, /violate-backup2) and the
 * weather API (/weather). One program on this machine's port 8080, one path prefix per server.
 * It works on its own small seed data plus what the app sends it, kept in memory for its run.
 * Each area of the app registers its paths from one class (AccountApi, NewsApi, ...).
 */
public class StandInServer {

	public static final int PORT = 8080;

	/** Handles one request to a registered path. */
	public interface Route {
		Reply handle(Request req) throws Exception;
	}

	private static StandInServer running;

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;

	/** Starts the server once per JVM and returns it; later calls return the running one. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			StandInServer s = new StandInServer();
			AccountApi.register(s);
			NewsApi.register(s);
			BusApi.register(s);
			ViolateApi.register(s);
			WaimaiApi.register(s);
			MiscApi.register(s);
			s.http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
			s.http.createContext("/", s::serve);
			s.http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}));
			s.http.start();
			running = s;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on http://localhost:" + PORT + "/ (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	/** Registers a handler for one exact path, e.g. "/wxdj/login.action". */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	private void serve(HttpExchange ex) {
		Reply reply;
		try {
			Route route = routes.get(ex.getRequestURI().getPath());
			reply = route == null ? Reply.notFound() : route.handle(new Request(ex));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		try {
			ex.getResponseHeaders().add("Content-Type", reply.type);
			for (Map.Entry<String, String> h : reply.headers.entrySet())
				ex.getResponseHeaders().add(h.getKey(), h.getValue());
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** One request: its query and form parameters, cookies and raw body. */
	public static class Request {
		public final String method;
		public final String path;
		public final String query;
		public final byte[] body;
		public final Map<String, String> cookies = new HashMap<String, String>();
		private final String contentType;

		Request(HttpExchange ex) throws Exception {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = ex.getRequestURI().getRawQuery();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			body = bytes.toByteArray();
			contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";\\s*"))
					if (c.contains("="))
						cookies.put(c.substring(0, c.indexOf('=')), c.substring(c.indexOf('=') + 1));
		}

		/** Query and url-encoded form parameters, decoded with the given charset. */
		public Map<String, String> params(String charset) throws Exception {
			Map<String, String> p = new HashMap<String, String>();
			parse(query, charset, p);
			if (contentType.startsWith("application/x-www-form-urlencoded"))
				parse(new String(body, StandardCharsets.ISO_8859_1), charset, p);
			return p;
		}

		/** One parameter (UTF-8), or "" when it is missing. */
		public String param(String name) throws Exception {
			String v = params("UTF-8").get(name);
			return v == null ? "" : v;
		}

		private static void parse(String s, String charset, Map<String, String> into) throws Exception {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				into.put(URLDecoder.decode(k, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
	}

	/** One answer: status, content type, extra headers and body. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new HashMap<String, String>();

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(JSONObject json) {
			return new Reply(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		public static Reply html(String page) {
			return new Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply notFound() {
			return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	/** {"error.code": code, "msg": msg}, the app server's answer shape. */
	public static JSONObject error(int code, String msg) throws Exception {
		return new JSONObject().put("error.code", code).put("msg", msg);
	}
}
