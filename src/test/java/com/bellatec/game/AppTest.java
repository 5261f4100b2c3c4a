/*
 * Drives the app's activities under Robolectric against a game server that each test starts fresh
 * and points AppConfig at. The helpers open screens from the intents the app started, send raw
 * request batches as another phone would, and read what a view tree shows as plain text. Every
 * helper that acts on the UI idles the main looper afterwards, so posted work runs before the next
 * assertion. waitFor extends this to replies that arrive from background tasks.
 */
package com.bellatec.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.server.GameServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a phone would, against the game-server stand-in: screens are opened from the
 * intents the app starts, and requests are waited for on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static so the static helpers can reach it; startServer replaces it before every test.
	 */
	protected static GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start();
		// Set before any screen opens, so every request the app makes during the test goes to this
		// server.
		AppConfig.serverUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a player as a login leaves it. */
	protected static void loggedInAs(long id, String name) {
		PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
		// The settings are loaded for the id first, then the name is set on them and saved, so
		// screens opened later in the test find this player.
		prefs.loadForPlayer(id);
		prefs.setPlayerName(name);
		prefs.save();
	}

	/** Sends request elements to the server as another phone of the given player would; gives the reply. */
	protected static String as(long pid, String requests) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST with the batch as its body.
		c.setDoOutput(true);
		// The elements are wrapped in a single requests element whose pid attribute names the
		// player, so several requests can travel as one batch.
		c.getOutputStream().write(("<requests pid=\"" + pid + "\">" + requests + "</requests>").getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the body and waits for the reply; an HTTP error status
		// makes this throw an IOException instead of returning text.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Sends one request as another phone would; the server must not answer it with an error. */
	protected static String as(long pid, String name, String body) throws Exception {
		String reply = as(pid, "<request name=\"" + name + "\">" + body + "</request>");
		// The reply itself is the assertion message, so a failing request shows what the server
		// answered.
		assertFalse(reply, reply.contains("status=\"error\""));
		return reply;
	}

	/** Picks a context-menu item for the list row at the given position. */
	protected static void contextItem(Activity activity, int position, int itemId) {
		// The target view is null and the id is 0; only the position reaches the activity, through
		// getMenuInfo below.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
		// getMenuInfo is overridden so the activity reads the row position as it would after a
		// real long press.
		activity.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, and the idle lets the work
		// posted during those steps run.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each started screen is opened
		// only once; the class-name check puts the actual screen in its message.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
		// The started intent is reused, so its extras reach the new screen.
		return open(expected, intent);
	}

	/** Waits for the reply that makes the activity start a screen, then opens the screen it started last. */
	protected static <T extends Activity> T after(Activity from, Class<T> expected) throws Exception {
		// Peeking leaves the intent in place, so it can be polled until the background reply has
		// made the activity start something.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper until the condition holds, for at most ten seconds. A reply is parsed
	 * before the screen hears of it, so a request still running is then waited for as well.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				// Once the condition holds, AsyncTask work that is still active is awaited up to
				// the same deadline, and the final idle runs whatever it posted.
				while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
						&& System.currentTimeMillis() < end) {
					Thread.sleep(20);
				}
				idle();
				return;
			}
			// Only the outer wait fails on the deadline; the inner one just stops waiting.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Handlers often post work, so the looper is idled before the caller checks the result.
		idle();
	}

	/**
	 * Unlike click, no idle follows.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The texts shown on a view tree, one a line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// An invisible or gone view hides its whole subtree, so nothing under it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line, and the order is depth first in child order; a visible Home
		// label followed by a gone button gives just Home and a newline.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	protected static String texts(Activity activity) {
		// The decor view holds the whole window, so titles and content are both collected.
		return texts(activity.getWindow().getDecorView());
	}

	/** Waits for a dialog to show and gives its texts. */
	protected static String dialogTexts() throws Exception {
		// A dialog counts only once it is showing; the latest one may be a dialog opened earlier
		// in the test if it is still shown.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		return texts(dialog.getWindow().getDecorView());
	}

	/** Waits for a dialog showing the given text and presses its positive button. */
	protected static void confirm(String text) throws Exception {
		// dialogTexts itself waits for a showing dialog, so this polls until the shown dialog
		// carries the text before the positive button of the latest dialog is pressed.
		waitFor(() -> dialogTexts().contains(text));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
