package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** One request: the JSON body, the query string and the session its login_token names. */
public class Request {

	/** Thrown where a request needs a session and its token names none: the reply is "999". */
	public static class Expired extends RuntimeException {
	}

	public final JsonObject body;
	public final Map<String, String> query;
	/** The body as sent (for multipart uploads, which are not parsed). */
	public final byte[] raw;

	Request(JsonObject body, Map<String, String> query, byte[] raw) {
		this.body = body;
		this.query = query;
		this.raw = raw;
	}

	/** A field of the body or the query as text, or null when it is absent or null. */
	public String get(String name) {
		JsonElement value = body.get(name);
		if (value != null && !value.isJsonNull()) {
			return value.isJsonPrimitive() ? value.getAsString() : value.toString();
		}
		return query.get(name);
	}

	public String get(String name, String fallback) {
		String value = get(name);
		return value == null ? fallback : value;
	}

	/** The logged-in user, or null when the request carries no valid token. */
	public JsonObject user() {
		return Backend.store.session(get("login_token"));
	}

	/** The logged-in user; a missing or unknown token ends the request with "999". */
	public JsonObject requireUser() {
		JsonObject user = user();
		if (user == null) {
			throw new Expired();
		}
		return user;
	}

	public static JsonObject code(String code) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		return reply;
	}
}
