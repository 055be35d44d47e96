/*
 * Turns a reply into JSON text, writing nulls and leaving HTML characters unescaped.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/** Writes replies as plain UTF-8 JSON. */
public class Json {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public static String write(JsonElement element) {
		return GSON.toJson(element);
	}
}
