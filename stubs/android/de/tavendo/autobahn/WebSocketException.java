package de.tavendo.autobahn;

/** Stand-in for Autobahn's WebSocketException: a connection that cannot be begun. */
public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
