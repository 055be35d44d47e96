package com.example.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a JSON array of objects into a list of maps, for the list adapters. */
public class JsonUtil {

	/** Returns null when the text is not a JSON array of objects. */
	public static List<Map<String, Object>> parseJsonArrayStrToListForMaps(String json) {
		try {
			// Text that is not an array, or any element that is not an object, gives null for the
			// whole list; an empty array gives an empty list.
			JSONArray array = new JSONArray(json);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values keep their org.json types: a nested object stays a JSONObject, and
					// JSON null becomes JSONObject.NULL.
					map.put(key, object.get(key));
				}
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
