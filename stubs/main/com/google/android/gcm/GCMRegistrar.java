// Stands in for the GCM client library's registrar: registration makes and stores an id and broadcasts it to the app, as the push service does.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/**
	 * Both checks do nothing here, while the GCM library's throw when the device or manifest is
	 * unfit for GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" before registration. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		prefs(context).edit().putString("regId", regId).commit();
		context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setPackage(context.getPackageName())
				.addCategory(context.getPackageName()).putExtra("registration_id", regId));
	}
}
