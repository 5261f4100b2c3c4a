// Stands in for the Facebook SDK's utilities (Util).
package com.b.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class s {

	/** Parses a Graph API answer; an error answer throws with its message. */
	public static JSONObject c(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new JSONException(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
