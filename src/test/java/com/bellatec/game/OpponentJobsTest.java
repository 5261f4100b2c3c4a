/*
 * Walks ann from the game list's plus button through each way of finding an opponent: by alias,
 * from the club, among Facebook friends, at random and against the computer. Each flow ends on the
 * new-game settings or a started game. select reaches SelectOpponentActivity and presses one
 * option, and start presses the settings' start button and returns the screen expected last. Most
 * tests check both the screen shown and the last request the server received.
 */
package com.bellatec.game;

import static com.bellatec.game.GameListJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 2-6: finding an opponent and starting a new game. */
public class OpponentJobsTest extends AppTest {

	/** Home, games, plus, then the given way of finding an opponent. */
	private SelectOpponentActivity select(int button) throws Exception {
		GameListActivity list = GameListJobsTest.gameList();
		click(list, R.id.plus_btn);
		SelectOpponentActivity select = next(list, SelectOpponentActivity.class);
		click(select, button);
		return select;
	}

	/** Start on the new-game settings: the game list comes back, with a new game's start board above it. */
	private static <T extends Activity> T start(Activity settings, Class<T> last) throws Exception {
		click(settings, R.id.start_btn);
		return after(settings, last);
	}

	@Test
	public void byAlias() throws Exception {
		FindByAliasActivity find = next(select(R.id.by_alias_btn), FindByAliasActivity.class);
		// Kept so it can be compared by reference: an empty alias sends no request, so lastRequest
		// still returns the same object.
		String before = server.lastRequest();
		click(find, R.id.select_btn);
		assertTrue(dialogTexts().contains("Enter an alias."));
		assertSame(before, server.lastRequest());
		ShadowDialog.getLatestDialog().dismiss();

		// A resolver for ACTION_SEND with the rfc822 type gives the mail invitation offered for an
		// unknown alias an app to find, and the test then expects a chooser intent.
		Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = "mail.app";
		shadowOf(find.getPackageManager()).addResolveInfoForIntent(mail, app);
		type(find, R.id.alias_et, "zed");
		click(find, R.id.select_btn);
		confirm("No player has this alias.");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(find).getNextStartedActivity().getAction());

		// ann's own alias leads to her own stats screen, not to an opponent's.
		type(find, R.id.alias_et, "ann");
		click(find, R.id.select_btn);
		after(find, MyPlayerStatsActivity.class);

		type(find, R.id.alias_et, "bob");
		click(find, R.id.select_btn);
		PlayerStatsActivity stats = after(find, PlayerStatsActivity.class);
		assertTrue(texts(stats).contains("ANN VS. BOB"));
		click(stats, R.id.next_btn);
		GameSettingsLanguageActivity settings = next(stats, GameSettingsLanguageActivity.class);
		assertTrue(rows(start(settings, GameListActivity.class)).contains("You challenged bob"));
		// bob's name and id 101 from the game list seed go into the challenge request.
		assertTrue(server.lastRequest().contains("<challengee name=\"bob\" id=\"101\"/>"));
	}

	@Test
	public void challengeAnAliasWithAnAmpersand() throws Exception {
		// The alias is registered with its ampersand escaped for XML. Typing the plain R&B must
		// find it and show it unescaped in the challenge row.
		as(0, "register-player", "<player name=\"R&amp;B\" pwd=\"x\"/>");
		FindByAliasActivity find = next(select(R.id.by_alias_btn), FindByAliasActivity.class);
		type(find, R.id.alias_et, "R&B");
		click(find, R.id.select_btn);
		PlayerStatsActivity stats = after(find, PlayerStatsActivity.class);
		click(stats, R.id.next_btn);
		GameSettingsLanguageActivity settings = next(stats, GameSettingsLanguageActivity.class);
		assertTrue(rows(start(settings, GameListActivity.class)).contains("You challenged R&B"));
	}

	@Test
	public void fromClub() throws Exception {
		SelectOpponentActivity select = select(R.id.from_boxing_club_btn);
		FindByClubActivity club = after(select, FindByClubActivity.class);
		ListView list = (ListView) club.findViewById(R.id.club_lv);
		assertEquals("ann\nbob\n", rows(list));
		// Position 1 is bob, the second of the two rows, so his id 101 is passed on as player_id.
		list.performItemClick(null, 1, 0);
		PlayerStatsActivity stats = after(club, PlayerStatsActivity.class);
		click(stats, R.id.next_btn);
		assertEquals(101, next(stats, GameSettingsLanguageActivity.class).getIntent().getLongExtra("player_id", 0));

		// Deleting bob sends delete-friend with his id, and waitFor holds until the list has
		// shrunk to ann alone.
		contextItem(club, 1, R.id.menu_item_delete);
		waitFor(() -> list.getCount() == 1);
		assertTrue(server.lastRequest().contains("<request name=\"delete-friend\"><friend id=\"101\"/>"));
		assertEquals("ann\n", rows(list));
	}

	@Test
	public void facebookFriends() throws Exception {
		SelectOpponentActivity select = select(R.id.facebook_friend_btn);
		FacebookFriendsActivity friends = after(select, FacebookFriendsActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.friends_lv);
		// Each name row follows a row with its initial, so position 1 below is the first friend,
		// not a header.
		assertTrue(rows(list), rows(list).startsWith("B\nBob Miller\nC\nCarla Diaz\n"));
		click(friends, R.id.show_not_installed_btn);
		assertTrue(rows(list), rows(list).startsWith("D\nDan Wu\nE\nEva Novak\n"));
		list.performItemClick(null, 1, 0);
		waitFor(() -> "Invitation sent.".equals(ShadowToast.getTextOfLatestToast()));
		// a profile that leaves the gender out signs in as well, and the invitation goes out again
		ShadowToast.reset();
		friends.onReceivedFacebookId("{\"id\":\"100001\",\"name\":\"Ann Example\"}", null);
		waitFor(() -> "Invitation sent.".equals(ShadowToast.getTextOfLatestToast()));

		click(friends, R.id.show_installed_btn);
		list.performItemClick(null, 1, 0);
		PlayerStatsActivity stats = after(friends, PlayerStatsActivity.class);
		assertTrue(texts(stats).contains("ANN VS. BOB"));
		click(stats, R.id.next_btn);
		next(stats, GameSettingsLanguageActivity.class);
	}

	@Test
	public void randomOpponent() throws Exception {
		// bob's random challenge is already waiting, so ann's random start is paired with him at
		// once, with bob as player 1 on the start board.
		as(101, "<request name=\"random-challenge\"><challenge dict=\"en\" level=\"light\" rounds=\"6\"/></request>");
		SelectOpponentActivity select = select(R.id.random_btn);
		GameSettingsLanguageActivity settings = next(select, GameSettingsLanguageActivity.class);
		// Before a random opponent is known, the settings show a question mark as the name.
		assertEquals("?", ((TextView) settings.findViewById(R.id.opponent_name_tv)).getText().toString());
		GameBoardStartActivity board = start(settings, GameBoardStartActivity.class);
		assertEquals("bob", board.getSessionData().getGame().getPlayer1().getName());
		next(settings, GameListActivity.class);

		// With bob's challenge used up, a second random start sends its own random-challenge, and
		// ann's list shows her waiting.
		GameListActivity list = start(settings, GameListActivity.class);
		assertTrue(server.lastRequest().contains("<request name=\"random-challenge\">"));
		assertTrue(rows(list).contains("Waiting for a random opponent"));
	}

	@Test
	public void computer() throws Exception {
		as(100, "<request name=\"computer-challenge\"><challenge dict=\"en\" level=\"light\" rounds=\"6\" clevel=\"1\"/></request>"
				+ "<request name=\"resign-game\"><game id=\"g1\"/></request>");
		SelectOpponentActivity select = select(R.id.computer_btn);
		GameSettingsCompuActivity settings = after(select, GameSettingsCompuActivity.class);
		// Counts occurrences by splitting: three get-player-stats requests cut the batch into four
		// pieces.
		assertEquals(3, server.lastRequest().split("name=\"get-player-stats\"").length - 1);
		ListView levels = (ListView) settings.findViewById(R.id.compu_lv);
		assertEquals("The Professor\nThe Brawler\nSparring Partner\n", rows(levels));
		assertTrue(texts(settings).contains("Lightweight\n0\n0\n0\n0\n"));
		// Row 0 is level 1. The stats change from all zeros to include the game resigned above,
		// the start request carries clevel 1, and player 2 gets id 1.
		levels.performItemClick(null, 0, 0);
		assertTrue(texts(settings), texts(settings).contains("Lightweight\n1\n0\n1\n0\n"));
		GameBoardStartActivity board = start(settings, GameBoardStartActivity.class);
		assertTrue(server.lastRequest(), server.lastRequest().contains("clevel=\"1\""));
		assertEquals(1, board.getSessionData().getGame().getPlayer2().getId());
	}
}
