/*
 * Static helpers that shrink a TextView's font until its text fits, request an AdMob banner
 * targeted by the Facebook gender stored in user settings, and count set bits in an int.
 */
package com.bellatec.game;

import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameUtils {
	
	public static void shrinkTextToFit(TextView view) {
		String text = view.getText().toString();
		float textWidth = view.getPaint().measureText(text);
		int w = view.getWidth();	
		// Shrinks one pixel per pass and stops at 12 px even if the text is still too wide; a 300
		// px text in a 250 px view shrinks until it fits or reaches the floor.
		while(textWidth > w && view.getTextSize() > 12) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() - 1);
			textWidth = view.getPaint().measureText(text);
		}
	}
	
	public static void loadBanner(AdView adView) {
		try {
			int gender = 0;
			String genderStr = BellaTecApplication.instance.getUserSettings().getFacebookGender();
			if (genderStr != null) {
				// 0 means unknown, 1 is "male", and any other non-null value gives 2.
				gender = "male".equals(genderStr) ? 1 : 2;
			}
						
			adView.loadAd(new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.addTestDevice("5A7696BC98628886D5B1935F7CFB956A")								
							.setGender(gender)
							.build());
		} catch (Exception ex) {
			// A failure building or loading the request is only reported as an analytics event
			// with the device model and OS release.
			EasyTracker.getInstance(BellaTecApplication.instance.getApplicationContext())
			.send(MapBuilder.createEvent("AdMob2", Build.MODEL, Build.VERSION.RELEASE, null).build());
		}
	}
	
	public static int countBits(int i) {
		// Parallel bit count: 11 (1011) becomes 6 after pair sums, 3 after nibble sums, and the
		// multiply gathers the byte sums into the top byte, giving 3.
		i = i - ((i >> 1) & 0x55555555);
	    i = (i & 0x33333333) + ((i >> 2) & 0x33333333);
	    return (((i + (i >> 4)) & 0x0F0F0F0F) * 0x01010101) >> 24;
	}	
}
