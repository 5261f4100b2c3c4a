// Stands in for the Google Analytics v3 hit builder (MapBuilder).
package com.google.b.a.a;

import java.util.HashMap;
import java.util.Map;

public class av {

	private final Map<String, String> fields = new HashMap<String, String>();

	/** An event hit; a null value is left out. */
	public static av a(String category, String action, String label, Long value) {
		av builder = new av();
		builder.fields.put("type", "event");
		builder.fields.put("category", category);
		builder.fields.put("action", action);
		builder.fields.put("label", label);
		if (value != null) {
			builder.fields.put("value", value.toString());
		}
		return builder;
	}

	/** The hit's fields. */
	public Map<String, String> a() {
		return new HashMap<String, String>(fields);
	}
}
