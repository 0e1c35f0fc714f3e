/*
 * Checks that HttpUtils.fetchString sends its body by PUT when its third argument is true and by
 * POST when it is false. It uses a JDK HttpServer on a loopback port chosen by the system, which
 * echoes the method and body back.
 */
package com.ixtenix.funnetworks.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	@Test
	public void bodyGoesByPutOnlyWhenAsked() throws Exception {
		// answers with the method and the body it was sent
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The echo is the method, a space and the body, for example "PUT id=1" (8 bytes); its
		// exact byte length is passed to sendResponseHeaders.
		server.createContext("/", exchange -> {
			byte[] answer = (exchange.getRequestMethod() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			// The server was bound to port 0, so the real port is read back from its address.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
			assertEquals("PUT id=1", HttpUtils.fetchString(url, "id=1", true, "p"));
			assertEquals("POST id=1", HttpUtils.fetchString(url, "id=1", false, "p"));
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}
}
