/*
 * Covers the support screen and the in-app web screen reached from settings. The tests check help
 * pages chosen by the device language, the FAQ address with version and language, the privacy
 * policy address from server settings, and the feedback mail. The default locale is process-wide,
 * so tests that change it rely on restoreLocale to put it back before later tests run.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.webkit.WebView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** Issue 8, jobs 3 and 4: the support pages and the web screen. */
public class SupportJobsTest extends AppTest {

	/**
	 * JUnit builds a new instance for each test, so this captures the locale in force before the
	 * test body changes it.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Path from an open home screen: settings, then support. The overload below logs in first.
	 */
	private static SupportActivity support(HomeActivity home) {
		click(home, R.id.settings_btn);
		SettingsActivity settings = next(home, SettingsActivity.class);
		click(settings, R.id.support_btn);
		return next(settings, SupportActivity.class);
	}

	private static SupportActivity support() {
		loggedInAs(100, "ann");
		return support(open(HomeActivity.class, new Intent()));
	}

	private static String url(WebViewActivity web) {
		return ((WebView) web.findViewById(R.id.webview)).getUrl();
	}

	@Test
	public void helpInDeviceLanguageAndWebScreen() throws Exception {
		Locale.setDefault(Locale.GERMAN);
		SupportActivity support = support();
		click(support, R.id.help_btn);
		WebViewActivity web = next(support, WebViewActivity.class);
		String help = "file:///android_asset/help/help_01_de.htm";
		assertEquals(help, url(web));
		// Opening the asset proves the help file for that language exists, since open throws when
		// it is missing.
		web.getAssets().open("help/help_01_de.htm").close();

		WebView view = (WebView) web.findViewById(R.id.webview);
		// The WebView loads no pages in this test, so history entries are pushed by hand around
		// the link click: first the German help page, then the English page the client was asked
		// to load. The back and forward buttons then move between these two entries.
		shadowOf(view).pushEntryToHistory(help);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/help/help_01_en.htm");
		shadowOf(view).pushEntryToHistory(url(web));
		assertEquals("file:///android_asset/help/help_01_en.htm", url(web));
		click(web, R.id.browser_back_btn);
		assertEquals(help, url(web));
		click(web, R.id.browser_forward_btn);
		assertEquals("file:///android_asset/help/help_01_en.htm", url(web));
		click(web, R.id.close_btn);
		assertTrue(web.isFinishing());
	}

	@Test
	public void faqWithVersionAndLanguage() throws Exception {
		Locale.setDefault(Locale.FRENCH);
		SupportActivity support = support();
		click(support, R.id.faq_btn);
		String url = url(next(support, WebViewActivity.class));
		// The ts parameter changes on every call, so only the part up to it is compared. Version
		// 1.0 comes from the app and language fr from the French locale.
		assertTrue(url, url.startsWith("https://game.studio.example/FAQ.htm?os=android&major=1&minor=0&language=fr&ts="));
	}

	@Test
	public void privacyPolicyFromServerSettings() throws Exception {
		loggedInAs(100, "ann");
		HomeActivity home = open(HomeActivity.class, new Intent());
		click(home, R.id.settings_btn);
		SettingsActivity settings = next(home, SettingsActivity.class);
		click(settings, R.id.support_btn);
		SupportActivity support = next(settings, SupportActivity.class);
		click(support, R.id.privacy_policy_btn);
		// Until a login has fetched the server settings, the privacy button starts nothing.
		assertNull(shadowOf(support).getNextStartedActivity());

		click(settings, R.id.switch_player_btn);
		LoginActivity login = next(settings, LoginActivity.class);
		type(login, R.id.alias_et, "ann");
		type(login, R.id.password_et, "ann123");
		// Logging in again fetches the setting list, which supplies the privacy policy address
		// used afterwards.
		click(login, R.id.login_btn);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(server.lastRequest().contains("get-setting-list"));
		support = support(next(login, HomeActivity.class));
		click(support, R.id.privacy_policy_btn);
		String url = url(next(support, WebViewActivity.class));
		assertEquals("https://game.example/privacy.html", url);
	}

	@Test
	public void feedbackMail() throws Exception {
		SupportActivity support = support();
		click(support, R.id.feedback_btn);
		// With no app able to send mail, the button shows the feedback_02 dialog instead.
		assertTrue(dialogTexts().contains(support.getString(R.string.feedback_02)));

		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.mail";
		mail.activityInfo.name = "org.mail.Compose";
		// Registering an activity for ACTION_SEND with type message/rfc822 makes a mail app
		// resolvable. The second click then starts a chooser that wraps a send intent addressed to
		// that package.
		shadowOf(support.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
		click(support, R.id.feedback_btn);
		Intent chooser = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.mail", send.getPackage());
		assertEquals("android.resource://com.bellatec.game/" + R.drawable.feedback_image, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertEquals("Feedback from ann (100, android-1.0)", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The body starts with the mail_01 text and a separator, then the alias and player id on
		// their own lines. Further on come the app version and the device model and release.
		assertTrue(body, body.startsWith(support.getString(R.string.mail_01) + "\n\n---\nann\n100\n"));
		assertTrue(body, body.contains("android-1.0\n") && body.contains(Build.MODEL + "\n" + Build.VERSION.RELEASE));
	}
}
