// Stands in for the Google Analytics v3 hit builder (MapBuilder).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> fields = new HashMap<String, String>();

	/** An event hit; a null value is left out. */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// These are plain key names, while the SDK's builder uses Fields keys such as &t and &ec.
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
	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
