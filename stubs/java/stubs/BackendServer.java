// Stand-in for the app's backend server (apps, grid data and push registration endpoints), which
// can't be had here. A local HTTP server that serves only what a test or run gives it.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
	// path -> (body, content type)
	private final Map<String, Map.Entry<byte[], String>> responses = new ConcurrentHashMap<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "BackendServer");
		t.setDaemon(true);
		return t;
	});
	private final HttpServer server;

	/** Binds to 127.0.0.1 on a free port and starts serving. */
	public BackendServer() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Serves body for every request whose path equals path, whatever the query. */
	public void serve(String path, byte[] body, String contentType) {
		responses.put(path, new SimpleImmutableEntry<>(body.clone(), contentType));
	}

	public void serve(String path, String body, String contentType) {
		serve(path, body.getBytes(StandardCharsets.UTF_8), contentType);
	}

	/** Path and query ("/x?y=z", as sent) of every request so far, in order. */
	public List<String> requests() {
		return new ArrayList<>(requests);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
		exchange.getRequestBody().readAllBytes();
		Map.Entry<byte[], String> response = responses.get(uri.getPath());
		if (response == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = response.getKey();
			if (response.getValue() != null) {
				exchange.getResponseHeaders().set("Content-Type", response.getValue());
			}
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
