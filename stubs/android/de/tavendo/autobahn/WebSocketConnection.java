package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Stand-in for Autobahn's WebSocketConnection, which no registry here serves. It hands the
 * connection on to Java-WebSocket's client (RFC 6455) and, like Autobahn, calls the handler on the
 * main thread.
 */
public class WebSocketConnection {

	private static final int CLOSE_NORMAL = 1, CLOSE_CANNOT_CONNECT = 2, CLOSE_CONNECTION_LOST = 3;

	private final Handler main = new Handler(Looper.getMainLooper());
	private WebSocketClient client;
	private volatile boolean connected;

	public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
		if (connected) {
			throw new WebSocketException("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSockets URI");
		}
		if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
			throw new WebSocketException("unsupported scheme for WebSockets URI");
		}
		client = new WebSocketClient(uri, new Draft_17()) {
			private boolean opened;

			@Override
			public void onOpen(ServerHandshake handshake) {
				opened = connected = true;
				main.post(handler::onOpen);
			}

			@Override
			public void onMessage(final String message) {
				main.post(() -> handler.onTextMessage(message));
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				connected = false;
				// Only Autobahn's first three close codes come out of this stub: any close after
				// the open whose code is not 1000 is reported as connection lost, where Autobahn
				// also has codes such as protocol error.
				final int autobahnCode = !opened ? CLOSE_CANNOT_CONNECT
						: code == 1000 ? CLOSE_NORMAL : CLOSE_CONNECTION_LOST;
				main.post(() -> handler.onClose(autobahnCode, reason));
			}

			@Override
			public void onError(Exception e) {
			}
		};
		client.connect();
	}

	public boolean isConnected() {
		return connected;
	}

	public void sendTextMessage(String payload) {
		if (connected) {
			client.send(payload);
		}
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}
}
