package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

/**
 * How a failed server call is classified for the connection-error popup: a server that answers with
 * an error while the device is online has not responded (retry), an offline device or a refused
 * connection is the network (retry), HTTP 421 is the same player on another device (exit).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorTypeTest {
	private final List<ConnectionErrorType> reported = new ArrayList<ConnectionErrorType>();
	private boolean online = true;
	private HttpServer server;

	@Before
	public void monitorAndServer() throws IOException {
		Utility.networkMonitor = new NetworkMonitor() {
			public void blockOnConnectionError(ConnectionErrorType type) {
				reported.add(type);
			}

			public void hideConnectionErrorPopup() {
			}

			public boolean isConnectionError() {
				return false;
			}

			public boolean isNetworkConnected() {
				return online;
			}
		};
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/other-device") ? 421 : 500, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
		Utility.networkMonitor = null;
	}

	@Test(timeout = 60000)
	public void failuresAreClassifiedForTheErrorPopup() {
		call("/broken");
		online = false;
		call("/broken");
		online = true;
		call("/other-device");
		server.stop(0);
		call("/broken");
		assertEquals(List.of(ConnectionErrorType.SERVER_NO_RESPONSE, ConnectionErrorType.NETWORK,
				ConnectionErrorType.MULTI_DEVICE_CONNECTION, ConnectionErrorType.NETWORK), reported);
	}

	private void call(String path) {
		try {
			Utility.readFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
			fail("no error from " + path);
		} catch (IOException expected) {
		}
	}
}
