/*
 * Follows a challenge from its list row to its outcome: viewing it, accepting it into a game,
 * declining it, revoking one's own, and the match limits checked before accepting. Each test
 * starts with a challenge from player 101 to player 100, sent straight to the server, and then
 * walks the screens from home through the game list. The last test opens the screen from a
 * notification and checks that its saved state alone rebuilds it.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellatec.game.data.RemoteNotif;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 9, job 7: a challenge, viewed, accepted, declined or revoked. */
public class ChallengeJobsTest extends AppTest {

	/**
	 * A computer game request that counts toward player 100's running matches; repeating it fills
	 * the match limit without opening any screens.
	 */
	static final String GAME = "<request name=\"computer-challenge\"><challenge dict=\"en\" level=\"heavy\" rounds=\"6\" clevel=\"1\"/></request>";

	@Before
	public void seed() throws Exception {
		// JUnit runs the base class's startServer first, so the server exists when this challenge
		// is sent.
		as(101, "<request name=\"challenge\"><challenge dict=\"en\" level=\"light\" rounds=\"6\"/><challenger id=\"101\" name=\"bob\"/>"
				+ "<challengee id=\"100\" name=\"ann\"/></request>");
	}

	/** Home, games, then the list row at the given position. */
	private static ChallengeActivity fromList(int position) throws Exception {
		GameListActivity list = GameListJobsTest.gameList();
		GameListJobsTest.tap(list, position);
		return next(list, ChallengeActivity.class);
	}

	@Test
	public void showsAndAccepts() throws Exception {
		ChallengeActivity screen = fromList(1);
		String shown = texts(screen);
		// The challenged player is shown above the challenger, both in capitals, and the level and
		// the dictionary are spelled out.
		assertTrue(shown, shown.startsWith("Home\nLIGHTWEIGHT CHAMPIONSHIP\nEnglish\nANN\nvs\nBOB\nExpires\n"));
		// A challenged player cannot revoke, so the revoke button is gone.
		assertEquals(View.GONE, screen.findViewById(R.id.revoke_btn).getVisibility());
		click(screen, R.id.accept_btn);
		GameBoardStartActivity board = after(screen, GameBoardStartActivity.class);
		// Accepting makes the challenger player 1 of the new game.
		assertEquals("bob", board.getSessionData().getGame().getPlayer1().getName());
		// The challenge screen also started the game list, where the running game replaces the
		// challenge row.
		String rows = GameListJobsTest.rows(next(screen, GameListActivity.class));
		assertTrue(rows, rows.contains("Against bob, round 1 of 6") && !rows.contains("bob challenges you"));
	}

	@Test
	public void acceptChecksCredits() throws Exception {
		// Five running games fill the free limit, so accepting is refused before any accept
		// request is sent.
		as(100, GAME.repeat(5));
		click(fromList(1), R.id.accept_btn);
		confirm("With a free account you can play 5 matches at once. Buy premium to play more.");
		// The purchase screen is started from the application context, so it is read from the
		// application's shadow rather than the activity's.
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
		assertFalse(server.lastRequest().contains("accept-challenge"));

		// Buying premium and starting 45 more games in one batch gives 50 running games, the
		// premium limit, so accepting is refused again.
		as(100, "<request name=\"purchase-android\"><product sku=\"premium\"/></request>" + GAME.repeat(45));
		click(fromList(1), R.id.accept_btn);
		waitFor(() -> dialogTexts().contains("With a premium account you can play 50 matches at once."));
		assertFalse(server.lastRequest().contains("accept-challenge"));
	}

	@Test
	public void declines() throws Exception {
		ChallengeActivity screen = fromList(1);
		click(screen, R.id.decline_btn);
		GameListActivity list = after(screen, GameListActivity.class);
		assertTrue(server.lastRequest().contains("<request name=\"decline-challenge\">"));
		// With its only challenge declined, the list has no rows left.
		assertEquals("", GameListJobsTest.rows(list));
	}

	@Test
	public void revokesOwn() throws Exception {
		as(100, "<request name=\"challenge\"><challenge dict=\"en\" level=\"middle\" rounds=\"6\"/><challengee id=\"102\" name=\"cid\"/></request>");
		// Player 100's own challenge to player 102 shows a waiting text and offers revoke in place
		// of accept.
		ChallengeActivity screen = fromList(3);
		assertTrue(texts(screen).contains("ANN\nvs\nCID\nExpires\n") && texts(screen).contains("Waiting for your opponent to answer."));
		assertEquals(View.GONE, screen.findViewById(R.id.accept_btn).getVisibility());
		click(screen, R.id.revoke_btn);
		confirm("Do you want to revoke this challenge?");
		GameListActivity list = after(screen, GameListActivity.class);
		assertTrue(server.lastRequest().contains("<request name=\"revoke-challenge\">"));
		assertFalse(GameListJobsTest.rows(list).contains("cid"));
	}

	@Test
	public void fromNotificationAndSavedState() throws Exception {
		GameListJobsTest.gameList();
		// A notification tap reaches the game list with a RemoteNotif extra, and the list forwards
		// it to the challenge screen.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class)
				.putExtra("remote_notif", new RemoteNotif("challenge", "c1", 100, 0, 1, 0, "bob challenges you", null));
		GameListActivity list = open(GameListActivity.class, tap);
		ChallengeActivity screen = after(list, ChallengeActivity.class);
		assertTrue(texts(screen).contains("ANN\nvs\nBOB\n"));

		Bundle saved = new Bundle();
		ActivityController<ChallengeActivity> shown = Robolectric.buildActivity(ChallengeActivity.class, screen.getIntent()).setup();
		shown.saveInstanceState(saved);
		// The restored screen gets an empty Intent, so everything it shows comes from the saved
		// bundle.
		ChallengeActivity restored = Robolectric.buildActivity(ChallengeActivity.class, new Intent()).setup(saved).get();
		assertTrue(texts(restored).contains("ANN\nvs\nBOB\n"));
	}
}
