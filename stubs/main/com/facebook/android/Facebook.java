// Stands in for the Facebook SDK's session (Facebook): sign-in and dialogs complete at once, for the user in facebook-data.json.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class Facebook {

	static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;
	static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static JSONObject data;

	private final String appId;
	private String accessToken;
	private long accessExpires;
	final Set<String> permissions = new HashSet<String>();
	private int lastId;

	/**
	 * A null appId is accepted here, while the SDK's constructor throws IllegalArgumentException
	 * for it.
	 */
	public Facebook(String appId) {
		this.appId = appId;
	}

	/** The signed-in user and friends, read once from facebook-data.json. */
	static synchronized JSONObject data() {
		if (data == null) {
			try {
				InputStream in = Facebook.class.getResourceAsStream("facebook-data.json");
				data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("facebook-data.json: " + e);
			}
		}
		return data;
	}

	synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** Sign-in finishes without a screen of its own, so no activity result is awaited. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Renews a valid token; the listener, if any, hears of it. False when there is no valid token. */
	public boolean extendAccessTokenIfNeeded(Context context, DialogListener listener) {
		if (!isSessionValid()) {
			return false;
		}
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
		if (listener != null) {
			complete(listener, tokenValues());
		}
		return true;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** Expiry in ms since 1970; 0 means the token does not expire. */
	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	/** True while there is a token and it has not expired. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Signs in at once with the given permissions granted. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Collections.addAll(this.permissions, permissions);
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
		complete(listener, tokenValues());
	}

	/** "feed" completes with a post id, any other dialog (apprequests) with a request id. */
	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		// The params are ignored and no web dialog opens.
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			values.putString("post_id", data().optString("id") + "_" + newId());
		} else {
			values.putString("request", newId());
		}
		complete(listener, values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	private Bundle tokenValues() {
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf((accessExpires - System.currentTimeMillis()) / 1000));
		return values;
	}

	private static void complete(final DialogListener listener, final Bundle values) {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** The Facebook SDK's dialog listener (sign-in, app requests, feed). */
	public interface DialogListener {

		void onComplete(Bundle values);
	}
}
