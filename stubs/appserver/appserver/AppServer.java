/*
 * A replacement for the app's backend, for running and testing the app here: the real servers
 * can't be had. It answers the app's HTTP calls (form posts to *.do paths, and the XML documents
 * posted to data.do whose funcId names the operation) on 127.0.0.1, http port 80 and https port
 * 443, for every host name the app uses (stubs/hosts maps them here). Every reply is computed
 * from what the server holds (Store), in the envelope the app's CustomAsyncHttpResponseHandler
 * parses. It binds to the address of the property appserver.address (default 127.0.0.1), the one
 * stubs/hosts names.
 */
package appserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class AppServer {

	private static AppServer running;

	private final Store store = new Store();
	private final Api api = new Api(store);
	private HttpServer http;
	private HttpsServer https;
	private ImServer im;

	/** Starts the server once per JVM and returns it. */
	public static synchronized AppServer start() {
		if (running == null) {
			AppServer server = new AppServer();
			try {
				server.listen();
			} catch (Exception e) {
				throw new IllegalStateException("the backend replacement could not start", e);
			}
			running = server;
		}
		return running;
	}

	public Store store() {
		return store;
	}

	/** The IM socket server (port 8000). */
	public ImServer im() {
		return im;
	}

	private void listen() throws Exception {
		InetSocketAddress any = new InetSocketAddress(System.getProperty("appserver.address", "127.0.0.1"), 0);
		http = HttpServer.create(new InetSocketAddress(any.getAddress(), Integer.getInteger("appserver.http", 80)), 50);
		https = HttpsServer.create(new InetSocketAddress(any.getAddress(), Integer.getInteger("appserver.https", 443)), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		im = new ImServer(store, any.getAddress(), Integer.getInteger("appserver.im", 8000));
		im.start();
	}

	/** The self-signed key the build makes (target/stub-tls.p12), for every host name the app uses. */
	private static SSLContext tls() throws Exception {
		String path = System.getProperty("appserver.keystore", System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"));
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod())) {
				byte[] file = store.file(path);
				send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
				return;
			}
			Request request = read(exchange);
			Reply reply = api.call(request);
			if (reply.cookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
			}
			send(exchange, 200, reply.body().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// One request per connection: the app's client never reuses one the server has dropped.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Decodes a form post, a multipart post or an XML document into one request. */
	private Request read(HttpExchange exchange) throws Exception {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String path = exchange.getRequestURI().getPath();
		Request request = new Request();
		request.op = path.substring(path.lastIndexOf('/') + 1);
		form(exchange.getRequestURI().getRawQuery(), request.params);
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else {
			String text = new String(body, StandardCharsets.UTF_8);
			if (text.trim().startsWith("<")) {
				xml(text, request);
			} else {
				form(text, request.params);
			}
		}
		request.user = store.userByToken(token(exchange.getRequestHeaders().get("Set-Cookie")),
				token(exchange.getRequestHeaders().get("Cookie")));
		return request;
	}

	private static final Pattern TOKEN = Pattern.compile("(?:^|[;\\s])token=([^;\\s]+)");

	private static String token(List<String> headers) {
		if (headers != null) {
			for (String header : headers) {
				Matcher m = TOKEN.matcher(header);
				if (m.find()) {
					return URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The app's data.do document: its request element's children, funcId among them. */
	private static void xml(String text, Request request) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(text)));
		NodeList requests = doc.getElementsByTagName("request");
		if (requests.getLength() > 0) {
			NodeList children = requests.item(0).getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child instanceof Element) {
					request.params.put(child.getNodeName(), child.getTextContent());
				}
			}
		}
		if (request.params.containsKey("funcId")) {
			request.op = request.params.get("funcId");
		}
	}

	private static void multipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headStart = start + delimiter.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delimiter, headStart);
			if (headEnd < 0 || next < 0) {
				return;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				if (filename.find()) {
					request.files.put(name.group(1), new Upload(new File(filename.group(1)).getName(), content));
				} else {
					request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** One call: its operation (funcId, or the last path segment), parameters, files and user. */
	static final class Request {
		String op;
		final Map<String, String> params = new HashMap<>();
		final Map<String, Upload> files = new HashMap<>();
		/** The user the token names, or null. */
		Store.User user;

		String get(String key) {
			String value = params.get(key);
			return value == null || value.isEmpty() ? null : value;
		}

		long getLong(String key, long fallback) {
			String value = get(key);
			try {
				return value == null ? fallback : Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	static final class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** A reply in the app's envelope, or a whole body for the calls that parse the body themselves. */
	static final class Reply {
		boolean ok = true;
		String message = "";
		JSONArray items;
		String raw;
		String cookie;

		static Reply items(List<? extends Object> items) {
			Reply reply = new Reply();
			reply.items = new JSONArray();
			reply.items.addAll(items);
			return reply;
		}

		static Reply message(String message) {
			Reply reply = new Reply();
			reply.message = message;
			return reply;
		}

		static Reply error(String message) {
			Reply reply = message(message);
			reply.ok = false;
			return reply;
		}

		static Reply raw(Object body) {
			Reply reply = new Reply();
			reply.raw = JSON.toJSONString(body);
			return reply;
		}

		String body() {
			if (raw != null) {
				return raw;
			}
			int flag = ok ? 1 : 0;
			JSONObject response = new JSONObject(true);
			response.put("flag", flag);
			response.put("message", message);
			if (items != null) {
				response.put("items", items);
			}
			JSONObject global = new JSONObject(true);
			global.put("flag", flag);
			global.put("message", message);
			JSONObject root = new JSONObject(true);
			root.put("global", global);
			JSONArray responses = new JSONArray();
			responses.add(response);
			root.put("responses", responses);
			return root.toJSONString();
		}
	}
}
