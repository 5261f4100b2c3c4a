// Stands in for the Facebook SDK's utilities (Util).
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/** Parses a Graph API answer; an error answer throws with its message. */
	public static JSONObject parseJson(String response) throws JSONException {
		// The SDK throws FacebookError for an error answer, not JSONException.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new JSONException(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
