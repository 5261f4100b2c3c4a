/*
 * Covers the player statistics screens: fight cards opened from the boxing club, an opponent found
 * by alias and added to the club, results against the computer player and their reset, and the
 * achievement title lists. Screens are reached by clicking through from home. card, results and
 * checks flatten a screen's contents into one string, so a single assertion compares a whole
 * screen. The expected strings hold the server's answers for the logged-in player, so each test
 * depends on which player loggedInAs selects.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StatsJobsTest extends AppTest {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int badge(android.app.Activity a, int id) {
		// Returns the resource id the image view's drawable was created from, as Robolectric
		// records it, so badges are compared by resource rather than by pixels.
		return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Home, then the boxing club. */
	static BoxingClubActivity club() throws Exception {
		// Every caller logs a player in with loggedInAs before calling this.
		HomeActivity home = open(HomeActivity.class, new Intent());
		click(home, R.id.boxing_club_btn);
		return after(home, BoxingClubActivity.class);
	}

	/** The fight card: matches, wins, their breakdown, average punch, best word and points, longest word and length. */
	static String card(android.app.Activity a) {
		// Reads the eight fields in the listed order and joins them with single spaces, then trims
		// the trailing one. A field text that itself holds spaces blends with its neighbours.
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.matches_tv, R.id.wins_tv, R.id.wins_breakdown_tv, R.id.avg_punch_tv, R.id.best_word_tv,
				R.id.best_word_points_tv, R.id.longest_word_tv, R.id.longest_word_length_tv}) {
			s.append(text(a, id)).append(' ');
		}
		return s.toString().trim();
	}

	static String results(android.app.Activity a) {
		StringBuilder s = new StringBuilder();
		for (String w : new String[] {"light", "middle", "heavy", "total"}) {
			for (String k : new String[] {"matches", "wins", "losses", "draws"}) {
				// Looks up each view id by name: mutual_results_, then the weight class, then the
				// count. The four counts of a class are joined by commas and the classes by
				// spaces. For the first test this gives light 2,1,1,0, middle 2,1,0,1, heavy
				// 2,2,0,0 and total 6,4,1,1, where each total is the sum of the three classes.
				s.append(text(a, a.getResources().getIdentifier("mutual_results_" + w + "_" + k, "id", a.getPackageName()))).append(k.equals("draws") ? " " : ",");
			}
		}
		return s.toString().trim();
	}

	@Test
	public void opponentCardFromTheClubLeadsToANewGame() throws Exception {
		loggedInAs(101, "bob");
		BoxingClubActivity club = club();
		club.onItemClick(null, null, 1, 0); // cid, second by wins
		PlayerStatsActivity stats = after(club, PlayerStatsActivity.class);
		assertEquals("CID", text(stats, R.id.player_name_tv));
		assertEquals("BOB VS. CID", text(stats, R.id.name1_vs_name2_tv));
		assertEquals("\"NEWCOMER\"", text(stats, R.id.achievement_title_tv));
		// The card reads 6 matches, 1 win, breakdown 0/1/0 and average punch 12.7, then the best
		// word and its points, then the longest word and its length.
		assertEquals("6 1 0/1/0 12.7 KNOCKOUT 40 KNOCKOUT 8", card(stats));
		// The average punch badge shows the plain badge_stats_bg resource, while the best-word and
		// longest-word badges show their club images.
		assertEquals(R.drawable.badge_stats_bg, badge(stats, R.id.avg_punch_badge_iv));
		assertEquals(R.drawable.b_badge_club, badge(stats, R.id.best_word_badge_iv));
		assertEquals(R.drawable.l_badge_club, badge(stats, R.id.longest_word_badge_iv));
		assertEquals("2,1,1,0 2,1,0,1 2,2,0,0 6,4,1,1", results(stats));
		assertEquals("New match", text(stats, R.id.next_btn));
		click(stats, R.id.next_btn);
		Intent settings = shadowOf(stats).getNextStartedActivity();
		assertEquals(GameSettingsLanguageActivity.class.getName(), settings.getComponent().getClassName());
		// The new match is set up against the opponent shown, whose player id 102 travels as the
		// player_id extra.
		assertEquals(102, settings.getLongExtra("player_id", 0));
	}

	@Test
	public void opponentFoundByAliasIsAddedToTheClubUnlessAMember() throws Exception {
		loggedInAs(100, "ann");
		BoxingClubActivity club = club();
		click(club, R.id.add_to_club_btn);
		AddToClubActivity add = next(club, AddToClubActivity.class);
		click(add, R.id.by_alias_btn);
		FindByAliasActivity find = next(add, FindByAliasActivity.class);
		type(find, R.id.alias_et, "bob");
		click(find, R.id.select_btn);
		PlayerStatsActivity member = after(find, PlayerStatsActivity.class);
		// For an alias that is already a club member, the card opens with its action button
		// hidden.
		assertEquals(View.INVISIBLE, member.findViewById(R.id.next_btn).getVisibility());

		// The find screen stays open behind the card, so the same screen takes the second alias.
		type(find, R.id.alias_et, "cid");
		click(find, R.id.select_btn);
		PlayerStatsActivity stats = after(find, PlayerStatsActivity.class);
		assertEquals("Add to club", text(stats, R.id.next_btn));
		click(stats, R.id.next_btn);
		Intent back = after(stats, BoxingClubActivity.class).getIntent();
		assertTrue(server.lastRequest().contains("<request name=\"add-friend\"><friend id=\"102\" />"));
		// Masking keeps only the clear-top bit, so other flags on the intent do not affect the
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals("cid was added to your club.", ShadowToast.getTextOfLatestToast());
		// The club screen opened at the start now lists the new member, with matches, wins and
		// average punch matching the card.
		assertTrue(BoxingClubJobsTest.rows(club).contains("cid 6 1 12.7"));
	}

	@Test
	public void ownCardWithTitle() throws Exception {
		loggedInAs(101, "bob");
		BoxingClubActivity club = club();
		club.onItemClick(null, null, 0, 0);
		MyPlayerStatsActivity mine = after(club, MyPlayerStatsActivity.class);
		assertEquals("BOB", text(mine, R.id.player_name));
		assertEquals("\"ROOKIE\"", text(mine, R.id.achievement_title_tv));
		assertEquals("7 5 2/1/2 15.8 BOXER 31 UPPERCUT 8", card(mine));
		assertEquals(R.drawable.p_badge_club, badge(mine, R.id.avg_punch_badge_iv));
		assertEquals(R.drawable.badge_stats_bg, badge(mine, R.id.best_word_badge_iv));
	}

	@Test
	public void computerResultsFromTheBoardAreReset() throws Exception {
		loggedInAs(101, "bob");
		GameListActivity list = GameListJobsTest.games();
		click(list, R.id.show_inactive_btn);
		ListView games = (ListView) list.findViewById(R.id.game_lv);
		// Clicks each inactive game row whose texts mention Sparring, which opens the end-of-game
		// board for that game.
		for (int i = 0; i < games.getAdapter().getCount(); i++) {
			if (texts(games.getAdapter().getView(i, null, games)).contains("Sparring")) {
				list.onItemClick(games, null, i, 0);
			}
		}
		GameBoardEndActivity end = after(list, GameBoardEndActivity.class);
		click(end, R.id.punch_btn);
		GameActivity board = next(end, GameActivity.class);
		shadowOf(board).getNextStartedActivity(); // the help page, shown once
		click(board, R.id.player2_name_tv);
		PlayerStatsCompuActivity compu = after(board, PlayerStatsCompuActivity.class);
		assertEquals("BOB VS. SPARRING PARTNER", text(compu, R.id.name1_vs_name2_tv));
		assertEquals("1,1,0,0 0,0,0,0 0,0,0,0 1,1,0,0", results(compu));

		// Reset asks for confirmation first. The positive button sends reset-mutual-stats for
		// opponent id 3, and the screen updates only after the reply, hence the wait on the total
		// matches field.
		click(compu, R.id.reset_btn);
		assertTrue(dialogTexts(), dialogTexts().contains("Reset all your results against Sparring Partner?"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(compu, R.id.mutual_results_total_matches).equals("0"));
		assertTrue(server.lastRequest().contains("<request name=\"reset-mutual-stats\"><opponent id=\"3\""));
		assertEquals("0,0,0,0 0,0,0,0 0,0,0,0 0,0,0,0", results(compu));
		// Reopening the stats from the board also shows zeros, so the reset outlasts the screen
		// that made it.
		click(board, R.id.player2_name_tv);
		assertEquals("0,0,0,0 0,0,0,0 0,0,0,0 0,0,0,0", results(after(board, PlayerStatsCompuActivity.class)));
	}

	/** Row texts of a list, with "+" after each checked row. */
	static String checks(android.app.Activity a) {
		// Builds each row from the adapter without a recycled view. It appends the sub-title, a
		// plus when the check mark is visible, and a bar after every row, so an empty list gives
		// an empty string.
		ListView lv = (ListView) a.findViewById(R.id.achievements_lv);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			s.append(((TextView) row.findViewById(R.id.sub_title_tv)).getText()).append(row.findViewById(R.id.check_mark).getVisibility() == View.VISIBLE ? "+" : "").append('|');
		}
		return s.toString();
	}

	@Test
	public void achievementTitlesAndTheirAchievementsFollowTheMasks() throws Exception {
		loggedInAs(101, "bob");
		HomeActivity home = open(HomeActivity.class, new Intent());
		click(home, R.id.achievements_btn);
		AchievementTitlesActivity titles = after(home, AchievementTitlesActivity.class);
		// A title is checked only when all its achievements are done: Rookie at 4/4 is marked,
		// Contender at 2/4 is not.
		assertTrue(texts(titles), texts(titles).contains("Rookie\n4/4 done\nContender\n2/4 done\nChampion\n0/5 done\nWorld Champion\n0/4 done\nLegend\n0/5 done"));
		assertEquals("4/4 done+|2/4 done|0/5 done|0/4 done|0/5 done|", checks(titles));

		titles.onItemClick(null, null, 0, 0);
		AchievementsActivity rookie = next(titles, AchievementsActivity.class);
		assertEquals("ROOKIE", text(rookie, R.id.achievement_title_tv));
		assertEquals("Win a match against Sparring Partner.+|Play a word of 5 letters or more.+|Score 50 points or more in one match.+|Win 5 matches.+|", checks(rookie));
		titles.onItemClick(null, null, 1, 0);
		// The second title's first achievement is earning Rookie, and it is checked because Rookie
		// is complete. The third title's first line stays unchecked because Contender is not
		// complete.
		assertEquals("Earn the title Rookie.+|Play a word of 8 letters or more.+|Score 100 points or more in one match.|Win 10 matches.|",
				checks(next(titles, AchievementsActivity.class)));
		titles.onItemClick(null, null, 2, 0);
		assertTrue(checks(next(titles, AchievementsActivity.class)).startsWith("Earn the title Contender.|"));
	}
}
