package de.tavendo.autobahn;

/**
 * Stand-in for Autobahn's WebSocketHandler: the connection's events, each called on the main
 * thread. The app overrides those it wants.
 */
public class WebSocketHandler {

	public void onOpen() {
	}

	public void onTextMessage(String payload) {
	}

	/** code: 1 closed normally, 2 could not connect, 3 connection lost (Autobahn's codes). */
	public void onClose(int code, String reason) {
	}
}
