// Stands in for the device id helper (OpenUDID): works out an id for the device once and keeps it.
package device.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdManager {

	private static String cachedId;

	public static synchronized boolean isReady() {
		return cachedId != null;
	}

	public static synchronized String getCachedId() {
		return cachedId;
	}

	/** The stored id, else the system's Android id, else a random one; stored for later runs. */
	public static synchronized String getId(Context context) {
		if (cachedId == null) {
			SharedPreferences prefs = context.getSharedPreferences("device.id", Context.MODE_PRIVATE);
			cachedId = prefs.getString("id", null);
			if (cachedId == null) {
				cachedId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (cachedId == null) {
					cachedId = UUID.randomUUID().toString().replace("-", "");
				}
				prefs.edit().putString("id", cachedId).commit();
			}
		}
		return cachedId;
	}
}
