package com.example.function;

import java.util.Map;

import org.json.JSONObject;

/** Turns the request maps into the JSON text that the server reads. */
public class JsonUtil {

	public static String ObjectToJson(Map<String, ?> map) {
		// A HashMap keeps no order, so the fields' order in the text is not fixed.
		return new JSONObject(map).toString();
	}
}
