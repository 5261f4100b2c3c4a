/*
 * Seeds the server with a lightweight challenge from bob to ann and two computer games for ann,
 * one punched and one resigned. It then drives ann's game list from the home screen through its
 * active and inactive tabs. The static helpers gameList, games, rows and tap are shared with other
 * test classes. rows builds a fresh view for every adapter position and concatenates their texts,
 * so assertions compare plain strings.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

/** Issue 9, job 1: the game list. */
public class GameListJobsTest extends AppTest {

	@Before
	public void seed() throws Exception {
		// bob's challenge is the only human entry in ann's list; deleting it later sends c1 as its
		// id.
		as(101, "<request name=\"challenge\"><challenge dict=\"en\" level=\"light\" rounds=\"6\"/><challenger id=\"101\" name=\"bob\"/>"
				+ "<challengee id=\"100\" name=\"ann\"/></request>");
		// The heavyweight game against level 1 becomes g2 and is punched, so it stays active. The
		// middleweight one against level 2 becomes g3 and is resigned, so it shows only under the
		// inactive tab.
		as(100, "<request name=\"computer-challenge\"><challenge dict=\"en\" level=\"heavy\" rounds=\"6\" clevel=\"1\"/></request>"
				+ "<request name=\"computer-challenge\"><challenge dict=\"en\" level=\"middle\" rounds=\"6\" clevel=\"2\"/></request>"
				+ "<request name=\"resign-game\"><game id=\"g3\"/></request><request name=\"punch\"><game id=\"g2\"/><play tiles=\"a[TMF\"/></request>");
	}

	/** Home, then games, as ann. */
	static GameListActivity gameList() throws Exception {
		loggedInAs(100, "ann");
		return games();
	}

	/** Home, then games, as the player logged in. */
	static GameListActivity games() throws Exception {
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.games_btn);
		return after(home, GameListActivity.class);
	}

	static String rows(Activity activity) {
		return rows((ListView) activity.findViewById(R.id.game_lv));
	}

	/** The texts of the rows a list shows. */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Passing null as the recycled view asks the adapter for a new row, so no view is
			// reused between positions.
			s.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return s.toString();
	}

	static void tap(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.game_lv);
		// Clicks by adapter position with no row view. idle follows so the caller can check what
		// the click started.
		list.performItemClick(null, position, 0);
		idle();
	}

	@Test
	public void listsTabsAndOpens() throws Exception {
		GameListActivity list = gameList();
		// 31 characters cover the first row: "Lightweight" plus its newline is 12, and "bob
		// challenges you" plus its newline is 19.
		assertEquals("Lightweight\nbob challenges you\n", rows(list).substring(0, 31));
		assertTrue(rows(list), rows(list).contains("Heavyweight\nAgainst The Professor, round 1 of 6\n"));
		assertFalse(rows(list).contains("Middleweight"));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.new_game_lo).getVisibility());
		assertTrue(list.findViewById(R.id.show_inactive_btn).isShown());

		click(list, R.id.show_inactive_btn);
		// 47 characters: "Middleweight" and its newline make 13, and the TKO line with its newline
		// makes 34.
		assertEquals("Middleweight\nAgainst The Brawler: ended by TKO\n", rows(list).substring(0, 47));
		tap(list, 1);
		assertEquals("g3", after(list, GameBoardEndTKOActivity.class).getSessionData().getGame().getId());
		click(list, R.id.show_active_btn);

		tap(list, 1);
		next(list, ChallengeActivity.class);
		tap(list, 3);
		assertEquals("g2", after(list, GameBoardDefaultActivity.class).getSessionData().getGame().getId());

		click(list, R.id.plus_btn);
		next(list, SelectOpponentActivity.class);
	}

	@Test
	public void deletesOneOrAllShown() throws Exception {
		GameListActivity list = gameList();
		contextItem(list, 1, R.id.menu_item_delete);
		waitFor(() -> !rows(list).contains("bob"));
		assertTrue(server.lastRequest(), server.lastRequest().contains("<request name=\"delete-challenge\"><challenge id=\"c1\""));
		assertTrue(rows(list).startsWith("Heavyweight"));

		click(list, R.id.show_inactive_btn);
		// Delete all on the inactive tab empties only that tab, so the heavyweight game is still
		// listed back on the active tab.
		contextItem(list, 1, R.id.menu_item_delete_all);
		waitFor(() -> list.findViewById(R.id.new_game_lo).getVisibility() == View.VISIBLE);
		assertEquals("", rows(list));
		assertTrue(server.lastRequest().contains("delete-game"));
		click(list, R.id.show_active_btn);
		assertTrue(rows(list).contains("The Professor"));
	}
}
