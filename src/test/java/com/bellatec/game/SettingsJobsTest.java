/*
 * Drives the settings and profile screens through real activity starts. Each test logs in as
 * player 100, opens home, follows button clicks and takes each started screen from the one before
 * it. A toggle is checked three ways at once: the button label, the latest toast and the boolean
 * read back from shared preferences. The profile tests fill the four fields, press save and then
 * wait, because the save is answered asynchronously before a new screen starts. Input errors are
 * caught on the screen, so no request goes out for them.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellatec.game.data.PlayerPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 8, jobs 1 and 2: the settings screen and the profile. */
public class SettingsJobsTest extends AppTest {

	/**
	 * Shared entry path: log in as player 100 with alias ann, open home, press the settings button
	 * and take the SettingsActivity it started. free() has to run before this call so the screen
	 * sees the account type when it is created.
	 */
	private SettingsActivity settings() {
		loggedInAs(100, "ann");
		HomeActivity home = open(HomeActivity.class, new Intent());
		click(home, R.id.settings_btn);
		return next(home, SettingsActivity.class);
	}

	/** The account type as the server's answers leave it for a player who has not paid. */
	static void free() {
		// Writes the type and persists it under DEVICE_BOUND_ACCOUNT_KEY.
		// purchaseButtonShowsForFreeAccount calls it before the settings screen opens.
		PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
		prefs.setAccountType("free");
		prefs.saveSetting(PlayerPreferences.DEVICE_BOUND_ACCOUNT_KEY);
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean stored(String prefix) {
		// Reads the key made of the prefix plus player id 100 straight from the UserPreferences
		// file, with a default of true. A key never written therefore reads as on, and only a
		// written false reads as off.
		return BellaTecApplication.instance.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).getBoolean(prefix + 100, true);
	}

	@Test
	public void settingsSwitchSoundNotificationsAndPlayer() throws Exception {
		List<DataSource> played = new ArrayList<>();
		// Records each data source handed to a MediaPlayer so the test can count sounds: none
		// while sound is off, one after it is switched back on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
		SettingsActivity settings = settings();
		// With the account type loggedInAs leaves, and without free(), the purchase button stays
		// hidden.
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.purchase_btn).getVisibility());
		assertEquals(settings.getString(R.string.settings_08), text(settings, R.id.sound_btn));

		click(settings, R.id.sound_btn);
		assertEquals(settings.getString(R.string.settings_09), text(settings, R.id.sound_btn));
		assertEquals(settings.getString(R.string.toast_15), ShadowToast.getTextOfLatestToast());
		// Turning sound off writes false and plays nothing.
		assertTrue(!stored(PlayerPreferences.SOUND_ENABLED_PREFIX));
		assertTrue(played.isEmpty());
		click(settings, R.id.sound_btn);
		assertEquals(settings.getString(R.string.settings_08), text(settings, R.id.sound_btn));
		assertEquals(settings.getString(R.string.toast_14), ShadowToast.getTextOfLatestToast());
		assertTrue(stored(PlayerPreferences.SOUND_ENABLED_PREFIX));
		assertEquals(1, played.size());

		click(settings, R.id.notifs_btn);
		assertEquals(settings.getString(R.string.settings_12), text(settings, R.id.notifs_btn));
		assertEquals(settings.getString(R.string.toast_17), ShadowToast.getTextOfLatestToast());
		assertTrue(!stored(PlayerPreferences.NOTIFS_ENABLED_PREFIX));
		click(settings, R.id.notifs_btn);
		assertEquals(settings.getString(R.string.settings_13), text(settings, R.id.notifs_btn));
		assertEquals(settings.getString(R.string.toast_16), ShadowToast.getTextOfLatestToast());
		assertTrue(stored(PlayerPreferences.NOTIFS_ENABLED_PREFIX));

		// Switching player opens the login screen with its home button shown, and pressing back
		// there just finishes it.
		click(settings, R.id.switch_player_btn);
		LoginActivity login = next(settings, LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.home_btn).getVisibility());
		login.onBackPressed();
		assertTrue(login.isFinishing());
	}

	@Test
	public void purchaseButtonShowsForFreeAccount() throws Exception {
		free();
		SettingsActivity settings = settings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.purchase_btn).getVisibility());
		click(settings, R.id.purchase_btn);
		next(settings, PurchaseActivity.class);
	}

	private ProfileActivity profile() {
		SettingsActivity settings = settings();
		click(settings, R.id.profile_btn);
		return next(settings, ProfileActivity.class);
	}

	/**
	 * Fills alias, old password, new password and repeated password in that order, then presses
	 * save. An empty string leaves a field blank.
	 */
	private void save(ProfileActivity profile, String alias, String old, String pwd, String repeat) {
		type(profile, R.id.alias_et, alias);
		type(profile, R.id.password_old_et, old);
		type(profile, R.id.password_new_et, pwd);
		type(profile, R.id.password_repeat_et, repeat);
		click(profile, R.id.save_btn);
	}

	@Test
	public void profileSavesAliasAndPassword() throws Exception {
		ProfileActivity profile = profile();
		assertEquals("ann", text(profile, R.id.alias_et));
		save(profile, "annie", "ann123", "secret", "secret");
		// The save is answered asynchronously, so the test waits until the screen has queued its
		// next activity before reading the request.
		waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
		// The old password goes out only as its MD5 hex digest, built the same way as md5 below.
		assertTrue(server.lastRequest().contains("name=\"annie\" pwdOld=\"" + md5("ann123")));
		assertEquals(profile.getString(R.string.profile_15), ShadowToast.getTextOfLatestToast());
		assertEquals("annie", BellaTecApplication.instance.getUserSettings().getPlayerName());
		next(profile, HomeActivity.class);
		assertTrue(dialogTexts().contains(profile.getString(R.string.profile_15)));
	}

	private static String md5(String s) throws Exception {
		// Signum 1 keeps the 16-byte digest positive, and %032x left-pads with zeros. A digest
		// that starts with a zero byte therefore still gives 32 hex digits rather than 30.
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void profileErrors() throws Exception {
		ProfileActivity profile = profile();
		// Each input error here shows its dialog without contacting the server, which the null
		// last request below confirms. All fields blank gives profile_07, a missing new or old
		// password gives profile_06, and a mismatched repeat gives profile_13.
		save(profile, "", "", "", "");
		assertTrue(dialogTexts().contains(profile.getString(R.string.profile_07)));
		save(profile, "ann", "ann123", "", "");
		assertTrue(dialogTexts().contains(profile.getString(R.string.profile_06)));
		save(profile, "ann", "", "secret", "secret");
		assertTrue(dialogTexts().contains(profile.getString(R.string.profile_06)));
		save(profile, "ann", "ann123", "secret", "secrex");
		assertTrue(dialogTexts().contains(profile.getString(R.string.profile_13)));
		assertNull(server.lastRequest());

		// A taken alias brings error 14 from the server. The screen then replaces the alias with
		// bob2 and relabels the field, while the stored player name stays ann.
		save(profile, "bob", "", "", "");
		waitFor(() -> text(profile, R.id.alias_et).equals("bob2"));
		assertTrue(dialogTexts().contains(profile.getString(R.string.server_error_14)));
		assertEquals(profile.getString(R.string.register_04), text(profile, R.id.alias_tv));
		assertEquals("ann", BellaTecApplication.instance.getUserSettings().getPlayerName());
	}
}
