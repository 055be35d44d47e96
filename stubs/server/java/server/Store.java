package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's data: tables of JSON rows, filled from seed.json at start, and the login
 * sessions. Every endpoint reads and changes it under the store's lock.
 */
public class Store {

	private final JsonObject tables;
	private final Map<String, String> sessions = new HashMap<>();

	public Store() throws IOException {
		try (InputStream in = seed()) {
			tables = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** seed.json from the classpath, else from the folder this file ships in. */
	private static InputStream seed() throws IOException {
		InputStream in = Store.class.getResourceAsStream("/seed.json");
		return in != null ? in : Files.newInputStream(Paths.get("stubs/server/seed.json"));
	}

	public JsonArray table(String name) {
		if (!tables.has(name)) {
			tables.add(name, new JsonArray());
		}
		return tables.getAsJsonArray(name);
	}

	/** The first row of the table whose field has this value as text, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement row : table(table)) {
			JsonElement cell = row.getAsJsonObject().get(field);
			if (value != null && cell != null && !cell.isJsonNull() && value.equals(cell.getAsString())) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** Adds the row under the next free numeric id, which it returns. */
	public String insert(String table, JsonObject row) {
		long max = 0;
		for (JsonElement each : table(table)) {
			max = Math.max(max, Long.parseLong(each.getAsJsonObject().get("id").getAsString()));
		}
		String id = String.valueOf(max + 1);
		row.addProperty("id", id);
		table(table).add(row);
		return id;
	}

	/** Opens a session for the user and returns its token. */
	public String login(JsonObject user) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user.get("id").getAsString());
		return token;
	}

	public JsonObject session(String token) {
		String userId = token == null ? null : sessions.get(token);
		return userId == null ? null : find("users", "id", userId);
	}
}
