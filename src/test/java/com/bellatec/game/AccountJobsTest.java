/*
 * Robolectric tests of the account screens: the first start without a stored player, login,
 * registration and password reset. Each test starts Home, follows it to the login and on to other
 * screens, clicks buttons, and then checks the dialogs shown, the stored player preferences and
 * how Home comes back.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.request.LoginRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountJobsTest extends AppTest {

	/**
	 * Kept so backHome can bring the same Home instance back.
	 */
	private ActivityController<HomeActivity> home;
	/**
	 * The intent Home used to open the login, needed to hand Home the login's result.
	 */
	private Intent toLogin;

	/** Launches Home with no player stored; the login it opens comes on top. */
	private LoginActivity start() {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		toLogin = shadowOf(home.get()).peekNextStartedActivity();
		// The default of true makes a missing extra fail the test, so Home must send backable as
		// false.
		assertFalse(toLogin.getBooleanExtra("backable", true));
		LoginActivity login = next(home.get(), LoginActivity.class);
		// Home is paused and stopped by hand, as it would be under the login.
		home.pause().stop();
		return login;
	}

	/** Opens the screen that a button of the login opens. */
	private <T extends Activity> T fromLogin(int button, Class<T> type) {
		LoginActivity login = start();
		click(login, button);
		return next(login, type);
	}

	/** Brings Home back as navigateToHome does: CLEAR_TOP ends the login, SINGLE_TOP hands Home the intent. */
	private HomeActivity backHome(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
		home.restart();
		// Home gets a cancelled result for the login before the new intent, as happens when the
		// login above it ends.
		shadowOf(home.get()).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
		home.newIntent(intent).resume();
		idle();
		return home.get();
	}

	/** The texts of the dialog shown once no request is running. */
	private static String shown() throws Exception {
		settle();
		return dialogTexts();
	}

	private static void settle() throws Exception {
		// Passes once the newest dialog is not a progress dialog still on screen.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** The count of message dialogs shown so far. */
	private static long messages() throws Exception {
		settle();
		// Progress dialogs are left out, so only message dialogs count.
		return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
	}

	private static PlayerPreferences prefs() {
		return BellaTecApplication.instance.getUserSettings();
	}

	@Test
	public void theStartShowsTheLoginWhenNoPlayerIsStored() {
		LoginActivity login = start();
		// With no player stored there is no Home to return to: the home button is hidden and back
		// does not finish the login.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.home_btn).getVisibility());
		login.onBackPressed();
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInWithAliasAndPassword() throws Exception {
		LoginActivity login = start();
		type(login, R.id.alias_et, "ann");
		type(login, R.id.password_et, "nope");
		click(login, R.id.login_btn);
		// A wrong password shows an error dialog and stores nothing; dismissing it lets the retry
		// show its own.
		assertTrue(shown().contains("Wrong password"));
		ShadowDialog.getLatestDialog().dismiss();

		type(login, R.id.password_et, "ann123");
		click(login, R.id.login_btn);
		HomeActivity back = backHome(login);
		// The stored id and Facebook id come from the server's record for ann.
		assertEquals(100, prefs().getPlayerId());
		assertEquals("100001", prefs().getFacebookId());
		assertTrue(texts(back).contains(back.getString(R.string.screens_home_games)));
	}

	@Test
	public void logInWithAnAmpersandInTheAlias() throws Exception {
		// The expected player element has the alias escaped as R&amp;B and the password as
		// LoginRequest's md5 hash of rb123; the stored name must come back unescaped.
		as(0, "register-player", "<player name=\"R&amp;B\" pwd=\"" + new LoginRequest(null, null).md5("rb123") + "\"/>");
		LoginActivity login = start();
		type(login, R.id.alias_et, "R&B");
		type(login, R.id.password_et, "rb123");
		click(login, R.id.login_btn);
		backHome(login);
		assertEquals("R&B", prefs().getPlayerName());
	}

	@Test
	public void registerAPlayer() throws Exception {
		RegisterPlayerActivity register = fromLogin(R.id.register_btn, RegisterPlayerActivity.class);
		type(register, R.id.alias_et, "dan");
		type(register, R.id.password_et, "dan123");
		click(register, R.id.register_btn);
		// Without the repeated password the screen shows profile_09 and sends no request.
		assertTrue(shown().contains(register.getString(R.string.profile_09)));
		assertNull(server.lastRequest());
		ShadowDialog.getLatestDialog().dismiss();

		type(register, R.id.password_repeat_et, "dan123");
		click(register, R.id.register_btn);
		backHome(register);
		assertEquals("dan", prefs().getPlayerName());
		// Newly registered players get ids of 1000 or more.
		assertTrue(prefs().getPlayerId() >= 1000);
		assertTrue(shown().contains(register.getString(R.string.screens_home_opening)));

		// once only
		long shown = messages();
		// Pausing and resuming Home must not add a message dialog, so the opening message is not
		// shown a second time.
		home.pause().resume();
		assertEquals(shown, messages());
	}

	@Test
	public void registerATakenAliasOnTheFirstStartShowsASuggestion() throws Exception {
		RegisterPlayerActivity register = fromLogin(R.id.register_btn, RegisterPlayerActivity.class);
		type(register, R.id.alias_et, "ann");
		type(register, R.id.password_et, "ann456");
		type(register, R.id.password_repeat_et, "ann456");
		click(register, R.id.register_btn);
		assertTrue(shown().contains(register.getString(R.string.server_error_14)));
		// The taken alias is swapped in the field for a suggestion, and no player id is stored.
		assertEquals("ann2", ((TextView) register.findViewById(R.id.alias_et)).getText().toString());
		assertEquals(0, prefs().getPlayerId());
	}

	@Test
	public void homeReachedWithoutAPlayerOpensTheLoginAgain() throws Exception {
		RegisterPlayerActivity register = fromLogin(R.id.register_btn, RegisterPlayerActivity.class);
		click(register, R.id.home_btn);
		HomeActivity back = backHome(register);
		// Home, still without a stored player, opens the login again, once more without a way
		// back.
		Intent intent = shadowOf(back).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("backable", true));
	}

	@Test
	public void resetAPassword() throws Exception {
		ResetPasswordActivity reset = fromLogin(R.id.reset_btn, ResetPasswordActivity.class);
		type(reset, R.id.password_new_et, "bob456");
		type(reset, R.id.password_repeat_et, "bob456");
		click(reset, R.id.reset_btn);
		// Without an alias the reset shows password_reset_08 and sends no request.
		assertTrue(shown().contains(reset.getString(R.string.password_reset_08)));
		assertNull(server.lastRequest());
		ShadowDialog.getLatestDialog().dismiss();

		type(reset, R.id.alias_et, "bob");
		click(reset, R.id.reset_btn);
		backHome(reset);
		// The reset logs in as bob, storing id 101.
		assertEquals(101, prefs().getPlayerId());
		assertTrue(shown().contains(reset.getString(R.string.password_reset_11)));
	}
}
