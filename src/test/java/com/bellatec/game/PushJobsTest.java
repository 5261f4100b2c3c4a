/*
 * Runs the app's push handling end to end under Robolectric: registration when the game list
 * opens, pushes while a screen is in front, pushes with everything paused, and the refresh when a
 * screen resumes. The top field holds the controller of the screen in front. open replaces it, and
 * go pauses it before opening the intent it started last, so a test must reach its first screen
 * through open before calling go. push builds the broadcast the push service sends, then runs the
 * GCMIntentService it starts until the service stops itself.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bellatec.game.data.GameListItem;
import com.google.android.gcm.GCMRegistrar;





import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Push registration, pushes with and without a screen open, and the refresh on coming back. */
public class PushJobsTest extends AppTest {

	/**
	 * The test application; broadcasts, started services and notifications are all read from its
	 * shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<? extends Activity> top;

	/**
	 * bob's side of a lightweight three-round challenge to ann, reused by game and by tests that
	 * queue a second challenge.
	 */
	static final String CHALLENGE = "<challenge dict=\"en\" level=\"light\" rounds=\"3\"/><challengee id=\"100\"/>";

	/** Pauses the top screen and opens the one it started last. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T go(Class<T> type) throws Exception {
		// Peeks first so the intent is taken only once it exists, then consumes it with
		// getNextStartedActivity.
		waitFor(() -> shadowOf(top.get()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(top.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		top.pause();
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) throws Exception {
		top = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		idle();
		return (T) top.get();
	}

	/** bob challenges ann and she takes it: game g2, bob to punch. */
	private void game() throws Exception {
		as(101, "challenge", CHALLENGE);
		as(100, "accept-challenge", "<challenge id=\"c1\"/>");
	}

	/** Opens the list's game on the board. */
	private GameActivity board(GameListActivity list) throws Exception {
		ListView games = (ListView) list.findViewById(R.id.game_lv);
		for (int i = 0; i < games.getAdapter().getCount(); i++) {
			// Only items of type 0 are clicked, each by its adapter position, and go then expects
			// the start board.
			if (((GameListItem) games.getAdapter().getItem(i)).getType() == 0) {
				games.performItemClick(null, i, 0);
			}
		}
		click(go(GameBoardStartActivity.class), R.id.punch_btn);
		return go(GameActivity.class);
	}

	private GameListActivity gameList() throws Exception {
		loggedInAs(100, "ann");
		HomeActivity home = open(new Intent(app, HomeActivity.class));
		click(home, R.id.games_btn);
		return go(GameListActivity.class);
	}

	/** Delivers a push as the push service does, as a broadcast to the app, and runs the service it starts till it is done. */
	private void push(String cause, String tid, long pid, String key, int... counts) throws Exception {
		// counts must hold at least three values (matches, challenges and chats, in that order),
		// and the player id travels as a string.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName())
				.putExtra("cause", cause).putExtra("tid", tid).putExtra("pid", "" + pid).putExtra("loc_key", key).putExtra("loc_args", "[\"bob\"]").putExtra("sound", "round_bell")
				.putExtra("pmatches", "" + counts[0]).putExtra("pchallenges", "" + counts[1]).putExtra("pchats", "" + counts[2]);
		// Cleared so that the only started service read afterwards is the one this broadcast
		// started.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(message);
		idle();
		run(shadowOf(app).getNextStartedService());
	}

	private void run(Intent intent) throws Exception {
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		// The service is created and given one start command, and the wait ends when it calls
		// stopSelf.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		idle();
	}

	private Notification[] notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().toArray(new Notification[0]);
	}

	private boolean dialogShown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count, so a dismissed dialog with the same text does not
			// match.
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void gameListRegistersAndRequestsCarryTheId() throws Exception {
		GameListActivity list = gameList();
		// Opening the game list started a registration service, which is run here so an id gets
		// stored.
		run(shadowOf(app).getNextStartedService());
		String id = GCMRegistrar.getRegistrationId(app);
		assertFalse(id.isEmpty());
		assertEquals(id, BellaTecApplication.instance.getUserSettings().getRegistrationId());
		// Pausing and resuming sends a refresh whose request carries the id as dev.
		top.pause().resume();
		waitFor(() -> server.lastRequest().contains("dev=\"" + id + "\""));

		// a new start of the list takes the stored id as it is
		BellaTecApplication.instance.getUserSettings().setRegistrationId("");
		click(list, R.id.home_btn);
		click(go(HomeActivity.class), R.id.games_btn);
		go(GameListActivity.class);
		// No registration service is started, and the stored id equals the one from before.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(id, BellaTecApplication.instance.getUserSettings().getRegistrationId());
	}

	@Test
	public void pushOnAnOpenScreenShowsADialogWhoseShowMeOpensTheChallenge() throws Exception {
		game();
		GameListActivity list = gameList();
		as(101, "challenge", CHALLENGE);
		// Counts 0, 1, 0 announce one new challenge. With the list in front, this shows a dialog
		// and no notification.
		push("challenge", "c3", 100, "challenge_light", 0, 1, 0);
		assertTrue(dialogTexts().contains("bob challenges you to a lightweight match."));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent challenge = shadowOf(list).getNextStartedActivity();
		assertEquals(ChallengeActivity.class.getName(), challenge.getComponent().getClassName());
		// Show me starts the challenge screen and then the game list again, in that order.
		assertEquals(GameListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The refreshed list holds the accepted game and the new challenge.
		assertEquals(2, BellaTecApplication.instance.getSession().getGameList().size());
		assertTrue(texts(open(challenge)).contains("BOB"));
		assertEquals(0, notifications().length);
	}

	@Test
	public void punchPushForTheOpenBoardReloadsIt() throws Exception {
		game();
		GameActivity board = board(gameList());
		assertFalse(board.getGame().isMyTurn());
		as(101, "punch", "<game id=\"g2\"/><play tiles=\"RSYX\"/>");
		push("punch", "g2", 100, "punch", 1, 0, 0);
		assertTrue(dialogTexts().contains("bob punched. Your turn!"));
		waitFor(() -> board.getGame().isMyTurn());
	}

	@Test
	public void pushWithNoScreenOpenPostsANotificationWhoseTapOpensTheGame() throws Exception {
		game();
		gameList();
		as(101, "punch", "<game id=\"g2\"/><play tiles=\"RSYX\"/>");
		as(101, "send-chat-message", "<game id=\"g2\"/><msg>your move, ann</msg>");
		top.pause();
		// Counts 1, 0, 2 give the total 3 in the content text and one line each for challenges,
		// messages and matches.
		push("send-chat-message", "g2", 100, "send_chat_message", 1, 0, 2);
		Notification n = notifications()[0];
		assertEquals("bob sent you a message.", shadowOf(n).getContentTitle());
		assertEquals("New notifications: 3", shadowOf(n).getContentText());
		assertEquals("[0 new challenges, 2 new messages, 1 match waiting]", Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
		Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
		// The last intent of the notification's stack is the game list. The list then starts the
		// chat with the new message, followed by the game board.
		GameListActivity list = open(stack[stack.length - 1]);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertTrue(texts(go(ChatActivity.class)).contains("your move, ann"));
		assertEquals(GameBoardDefaultActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushForAnotherPlayerOrWithNotificationsOffShowsNothing() throws Exception {
		game();
		GameListActivity list = gameList();
		// pid 101 is not the logged-in player. The notifications button is pressed before the next
		// two pushes, one with settings in front and one with everything paused.
		push("punch", "g2", 101, "punch", 1, 0, 0);
		click(list, R.id.home_btn);
		click(go(HomeActivity.class), R.id.settings_btn);
		click(go(SettingsActivity.class), R.id.notifs_btn);
		push("punch", "g2", 100, "punch", 1, 0, 0);
		top.pause();
		push("punch", "g2", 100, "punch", 1, 0, 0);
		assertFalse(dialogShown("punched"));
		assertEquals(0, notifications().length);
	}

	@Test
	public void backInTheForegroundTheListAndBoardRefreshAndNotificationsClear() throws Exception {
		game();
		GameListActivity list = gameList();
		top.pause();
		push("challenge", "c3", 100, "challenge_light", 0, 1, 0);
		as(101, "challenge", CHALLENGE);
		// With the list paused, the challenge push posts one notification.
		assertEquals(1, notifications().length);
		top.resume();
		// Resuming reloads the list to two entries and clears the notification.
		waitFor(() -> BellaTecApplication.instance.getSession().getGameList().size() == 2);
		assertEquals(0, notifications().length);

		GameActivity board = board(list);
		as(101, "punch", "<game id=\"g2\"/><play tiles=\"RSYX\"/>");
		// A pause and resume of the board is enough to load bob's punch and give ann the turn.
		top.pause().resume();
		waitFor(() -> board.getGame().isMyTurn());
	}
}
