// Stands in for the Facebook SDK's Graph request runner (AsyncFacebookRunner): answers from facebook-data.json on the main thread.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(String graphPath, Bundle params, RequestListener listener) {
		request(graphPath, params, "GET", listener, null);
	}

	/**
	 * Nothing goes over the network; paths that answer() does not know get a GraphMethodException
	 * error.
	 */
	public void request(String graphPath, Bundle params, String httpMethod, RequestListener listener, Object state) {
		String response;
		try {
			response = answer(graphPath, params, httpMethod).toString();
		} catch (JSONException e) {
			response = error("GraphMethodException", e.getMessage());
		}
		complete(listener, response, state);
	}

	/** Signs out: the token and permissions are dropped. */
	public void logout(Context context, RequestListener listener) {
		// The context goes unused, while the SDK's logout also clears the web view's cookies.
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0L);
		facebook.permissions.clear();
		complete(listener, "true", null);
	}

	private JSONObject answer(String path, Bundle params, String method) throws JSONException {
		if (!facebook.isSessionValid()) {
			return new JSONObject(error("OAuthException", "An active access token must be used."));
		}
		JSONObject user = Facebook.data();
		if ("me".equals(path)) {
			return new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
					.put("gender", user.getString("gender"));
		}
		if ("me/friends".equals(path)) {
			String fields = params.getString("fields");
			List<String> wanted = Arrays.asList((fields != null ? fields : "id,name").split(","));
			JSONArray friends = user.getJSONArray("friends");
			JSONArray list = new JSONArray();
			for (int i = 0; i < friends.length(); i++) {
				JSONObject friend = friends.getJSONObject(i);
				JSONObject entry = new JSONObject();
				for (String field : wanted) {
					if ("picture".equals(field)) {
						entry.put("picture", new JSONObject().put("data", new JSONObject().put("url", friend.optString("picture"))));
					} else if (!"installed".equals(field) || friend.optBoolean("installed")) {
						entry.put(field, friend.opt(field));
					}
				}
				list.put(entry);
			}
			return new JSONObject().put("data", list);
		}
		if ("me/permissions".equals(path)) {
			JSONObject granted = new JSONObject().put("installed", 1);
			for (String permission : facebook.permissions) {
				granted.put(permission, 1);
			}
			return new JSONObject().put("data", new JSONArray().put(granted));
		}
		if ("me/photos".equals(path) && "POST".equals(method) && params.getByteArray("source") != null) {
			String id = facebook.newId();
			return new JSONObject().put("id", id).put("post_id", user.getString("id") + "_" + id);
		}
		return new JSONObject(error("GraphMethodException", "Unsupported " + method + " request: " + path));
	}

	private static String error(String type, String message) {
		try {
			return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Every answer is posted to the main thread here, while the SDK's runner calls the listener on
	 * its own background thread.
	 */
	private static void complete(final RequestListener listener, final String response, final Object state) {
		Facebook.mainHandler.post(new Runnable() {
			public void run() {
				listener.onComplete(response, state);
			}
		});
	}

	/** The Facebook SDK's Graph request listener. */
	public interface RequestListener {

		/** The Graph API's JSON answer; an error answer holds an "error" object. */
		void onComplete(String response, Object state);
	}
}
