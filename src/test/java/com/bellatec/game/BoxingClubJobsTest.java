/*
 * Tests the boxing-club screen through its list rows and context menus: the sort buttons, the
 * weight and match filters sent to the server, opening or deleting a member, and the add-to-club
 * path from the friends list. rows and menu turn the list and its long-press menus into plain
 * strings that can be compared. A last test builds a club straight from XML to check how each sort
 * breaks ties.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellatec.game.data.BoxingClub;

import java.io.StringReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

public class BoxingClubJobsTest extends AppTest {

	/** The club's rows: name, matches, wins and average punch, then the badge's drawable. */
	static String rows(BoxingClubActivity club) {
		ListView lv = (ListView) club.findViewById(R.id.club_lv);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row for each position, so the rows are read
			// straight from the adapter.
			BoxingClubRowView row = (BoxingClubRowView) lv.getAdapter().getView(i, null, lv);
			// The badge is compared by the resource entry name it was created from. A row reads
			// like "bob 7 5 15.8 pl_badge_club": its texts joined by spaces, followed by the badge
			// name, and closed by a bar.
			int badge = shadowOf(((ImageView) row.findViewById(R.id.badge_iv)).getDrawable()).getCreatedFromResId();
			out.append(texts(row).replace('\n', ' ')).append(club.getResources().getResourceEntryName(badge)).append('|');
		}
		return out.toString();
	}

	/** Picks an item of the context menu that a long press on the view opens. */
	static String menu(android.view.View view, int item) throws Exception {
		view.performLongClick();
		// The texts are taken before an item is picked, since picking closes the menu; they start
		// with the menu's title, such as Filter.
		String texts = dialogTexts();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
		return texts;
	}

	@Test
	public void clubMembersSortAndFilter() throws Exception {
		loggedInAs(101, "bob");
		BoxingClubActivity club = StatsJobsTest.club();
		assertEquals("bob 7 5 15.8 pl_badge_club|cid 6 1 12.7 b_badge_club|ann 0 0 .0 badge_stats_bg|", rows(club));
		click(club, R.id.name_btn);
		assertTrue(rows(club).startsWith("ann 0 0 .0 badge_stats_bg|bob"));
		// The name sort runs before each other sort, so every check starts from a known order and
		// shows that the sort itself moved the leading row.
		for (int sort : new int[] {R.id.matches_btn, R.id.wins_btn, R.id.avg_punch_btn, R.id.badges_btn}) {
			click(club, R.id.name_btn);
			click(club, sort);
			assertTrue(rows(club).startsWith("bob 7 5 15.8 pl_badge_club|cid"));
		}

		// Index 1 skips the title and All weights and picks Heavyweight, which the request then
		// sends as level heavy with lastN 0.
		assertEquals("Filter\nAll weights\nHeavyweight\nMiddleweight\nLightweight\n", menu(club.findViewById(R.id.filter_weights_btn), 1));
		// A new filter is applied through a server request, so the rows are waited for.
		waitFor(() -> rows(club).startsWith("bob 2 2 11.0"));
		assertTrue(server.lastRequest().contains("<filter lastN=\"0\" level=\"heavy\"/>"));
		assertEquals("Heavyweight", StatsJobsTest.text(club, R.id.filter_weights_btn));
		// Index 3 picks Last 10 matches; the request that follows still carries level heavy, now
		// with lastN 10.
		menu(club.findViewById(R.id.filter_matches_btn), 3);
		waitFor(() -> StatsJobsTest.text(club, R.id.filter_matches_btn).equals("Last 10 matches"));
		assertTrue(server.lastRequest().contains("<filter lastN=\"10\" level=\"heavy\"/>"));
		// the filters stay for the next visit
		assertTrue(StatsJobsTest.club().getUserAccount().getClubLevel().equals("heavy"));
	}

	@Test
	public void memberMenuOpensStatsOrDeletes() throws Exception {
		loggedInAs(101, "bob");
		BoxingClubActivity club = StatsJobsTest.club();
		ListView lv = (ListView) club.findViewById(R.id.club_lv);
		// The first row, the logged-in player, offers only Open, which leads to that player's own
		// stats screen.
		assertEquals("MENU\nOpen\n", menu(lv.getChildAt(0), 0));
		after(club, MyPlayerStatsActivity.class);
		// Another member's row adds Delete, and its Open shows that member's stats with the name
		// in capitals.
		assertEquals("MENU\nOpen\nDelete\n", menu(lv.getChildAt(1), 0));
		assertEquals("CID", StatsJobsTest.text(after(club, PlayerStatsActivity.class), R.id.player_name_tv));
		menu(lv.getChildAt(1), 1);
		waitFor(() -> !rows(club).contains("cid"));
		// The delete and the club reload go in one batch, so the list is refilled from the server
		// once the member is gone.
		assertTrue(server.lastRequest().contains("<request name=\"delete-friend\"><friend id=\"102\"/></request><request name=\"get-boxing-club\">"));
	}

	@Test
	public void facebookFriendsInTheClubAreLeftOut() throws Exception {
		loggedInAs(100, "ann");
		BoxingClubActivity club = StatsJobsTest.club();
		click(club, R.id.add_to_club_btn);
		AddToClubActivity add = next(club, AddToClubActivity.class);
		click(add, R.id.facebook_friend_btn);
		FacebookFriendsActivity friends = after(add, FacebookFriendsActivity.class);
		// The list holds a letter heading and then one friend, so the click that follows uses
		// position 1 to reach the friend.
		assertEquals("C\nCarla Diaz\n", texts(friends.findViewById(R.id.friends_lv)));
		((ListView) friends.findViewById(R.id.friends_lv)).performItemClick(null, 1, 0);
		PlayerStatsActivity stats = after(friends, PlayerStatsActivity.class);
		// The stats screen opened from here offers Add to club as its next button.
		assertEquals("Add to club", StatsJobsTest.text(stats, R.id.next_btn));
	}

	static String names(BoxingClub club) {
		StringBuilder s = new StringBuilder();
		for (Object p : club.getPlayers()) s.append(p).append(' ');
		return s.toString().trim();
	}

	@Test
	public void sortsBreakTiesAsTheirButtonsSay() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<club blw=\"4\" bhp=\"3\" bavg=\"4\">"
				+ "<player id=\"1\" name=\"amy\" fights=\"5\" wins=\"3\" losses=\"2\" draws=\"0\" avg=\"9.0\"/>"
				+ "<player id=\"2\" name=\"Ben\" fights=\"8\" wins=\"3\" losses=\"5\" draws=\"0\" avg=\"12.5\"/>"
				+ "<player id=\"3\" name=\"cat\" fights=\"8\" wins=\"1\" losses=\"7\" draws=\"0\" avg=\"7.5\"/>"
				+ "<player id=\"4\" name=\"dan\" fights=\"2\" wins=\"2\" losses=\"0\" draws=\"0\" avg=\"12.5\"/></club>"));
		// Moves the parser onto the club start tag, where the BoxingClub constructor starts
		// reading.
		parser.next();
		BoxingClub club = new BoxingClub(null, parser);
		club.sortByName(); // the name button
		// The name sort ignores case: a plain String compare would put Ben first, since a capital
		// B sorts before a lowercase a.
		assertEquals("amy Ben cat dan", names(club));
		club.sortByMatches(); // matches, then wins
		// Ben and cat both have 8 matches, and Ben's 3 wins beat cat's 1; amy with 5 matches and
		// dan with 2 follow.
		assertEquals("Ben cat amy dan", names(club));
		club.sortByWins(); // wins, then matches
		// Ben and amy tie on 3 wins, and Ben's 8 matches beat amy's 5; dan with 2 wins and cat
		// with 1 follow.
		assertEquals("Ben amy dan cat", names(club));
		club.sortByAvgPunch(); // average punch, then matches
		// Ben and dan tie on 12.5, and Ben's 8 matches beat dan's 2; amy at 9.0 and cat at 7.5
		// follow.
		assertEquals("Ben dan amy cat", names(club));
		club.sortByBadges(); // badges, then wins, then matches
		assertEquals("dan cat Ben amy", names(club));
	}
}
