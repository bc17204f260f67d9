// Stand-in for the app's backend service (not the real one): a small local server for servicesUrl.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Listens on the loopback address. POST /forms?formId=..&version=.. keeps and prints the posted
 * form; POST /images (multipart, part "file") keeps the image and answers
 * {"data":{"Original":<its URL>}}; GET /images/NAME serves a kept image back. Everything is kept in
 * memory while it runs.
 * Start: java stubs/StandInServer.java [port]   (port 8765 unless given)
 */
public class StandInServer {

	/** The posted form bodies, oldest first. */
	public final List<String> forms = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> mImages = new ConcurrentHashMap<>();
	private final AtomicInteger mImageCount = new AtomicInteger();
	private final HttpServer mServer;

	/** Starts listening; port 0 takes a free one. */
	public StandInServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/forms", this::postForm);
		mServer.createContext("/images", this::images);
		mServer.start();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server on http://localhost:" + server.getPort() + "/");
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void postForm(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		forms.add(body);
		System.out.println("form " + exchange.getRequestURI().getQuery() + ": " + body);
		reply(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
	}

	private void images(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
			if (file == null) {
				reply(exchange, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = mImageCount.incrementAndGet() + ".png";
			mImages.put(name, file);
			String url = "http://localhost:" + getPort() + "/images/" + name;
			System.out.println("image " + url + ": " + file.length + " bytes");
			reply(exchange, 200, "application/json", ("{\"data\":{\"Original\":\"" + url + "\"}}").getBytes(StandardCharsets.UTF_8));
		} else {
			byte[] image = mImages.get(exchange.getRequestURI().getPath().replaceFirst("^/images/?", ""));
			if (image == null) {
				reply(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 200, "image/png", image);
			}
		}
	}

	/** The content of the multipart part named "file", or null. */
	private static byte[] filePart(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary=")) return null;
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 keeps one char per byte, so the part's bytes come back unchanged
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"file\"")) continue;
			String content = part.substring(headersEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			return content.getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
