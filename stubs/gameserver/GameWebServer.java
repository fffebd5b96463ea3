package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's web server and the customer-service server, which this project does not
 * have: a small HTTP server on a free loopback port. GET serves the files of the folder it is
 * given; POST /upload takes the form that zty.sdk.utils.ImageManager sends ("image", a Base64
 * picture, and "id"), keeps the decoded picture in that folder as upload_ID.png, and answers
 * {"ret":"true"}, or {"ret":"false"} when the picture does not decode or the id is missing.
 */
public class GameWebServer {
	private final HttpServer server;
	private final File folder;

	public GameWebServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serveFile);
		server.createContext("/upload", this::upload);
		server.start();
	}

	/** The server's address, ending with a slash. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (file.isFile()) {
			reply(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void upload(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String id = form.get("id");
		boolean kept = false;
		try {
			byte[] picture = Base64.getMimeDecoder().decode(form.getOrDefault("image", ""));
			if (id != null && !id.isEmpty() && ImageIO.read(new ByteArrayInputStream(picture)) != null) {
				Files.write(new File(folder, "upload_" + id + ".png").toPath(), picture);
				kept = true;
			}
		} catch (IllegalArgumentException | IOException e) {
			// not Base64, or not a picture: refused below
		}
		reply(exchange, 200, ("{\"ret\":\"" + kept + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
