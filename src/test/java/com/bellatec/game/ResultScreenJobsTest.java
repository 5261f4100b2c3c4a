/*
 * Checks the screens around the game board: which result screen the list opens for each game
 * state, the rematch and end-of-game flows, the score card and the chat. Games are built on the
 * server through helpers imported from GameBoardJobsTest. finished turns the same played words
 * into a win for bob, a draw, or a resignation by bob. shown joins several view texts with a bar
 * after each, so one assertion covers a whole screen.
 */
package com.bellatec.game;

import static com.bellatec.game.GameBoardJobsTest.boardTap;
import static com.bellatec.game.GameBoardJobsTest.fromList;
import static com.bellatec.game.GameBoardJobsTest.humanGame;
import static com.bellatec.game.GameBoardJobsTest.play;
import static com.bellatec.game.GameBoardJobsTest.punch;
import static com.bellatec.game.GameBoardJobsTest.player;
import static com.bellatec.game.GameBoardJobsTest.reach;
import static com.bellatec.game.GameBoardJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs on the screens around the board: result screens, score card, chat and rematch. */
public class ResultScreenJobsTest extends AppTest {

	// nine words each, 37 points each, then the last word decides: LASER (5) draws, UNDER (6) wins for bob
	static final String PLAYED = "RSYX,KPVR,VWQL,JDEI,CIJN,CDHL,BGHC,HDEI,MGC,FLM,WQVR,AFLR,RXWV,YSNH,CDJN,HNM,IDHM,";

	/** A game of ann (player 1) and bob, finished in the given state; ann is on the phone. */
	String finished(String state) throws Exception {
		String id = humanGame(100, 101);
		if (state.equals("tko")) {
			as(101, "resign-game", "<game id=\"" + id + "\"/>");
		} else {
			// PLAYED ends in a comma, so appending the last word gives 18 entries. Any state other
			// than draw or tko gets the winning word.
			play(100, id, (PLAYED + (state.equals("draw") ? "IDJNH" : "PLMNH")).split(","));
		}
		player(100, "ann");
		return id;
	}

	static String shown(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Three ids give three texts, each followed by a bar, as in "ANN|BOB|Round|".
			s.append(text(a, id)).append('|');
		}
		return s.toString();
	}

	static void opensTheBoard(Activity screen) {
		click(screen, R.id.punch_btn);
		next(screen, GameActivity.class);
		// Opening the board must also finish the result screen.
		assertTrue(screen.isFinishing());
	}

	static int stars(Activity a) {
		// Compares by the drawable resource the image was created from.
		return shadowOf(((ImageView) a.findViewById(R.id.punched_stars_iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void openingAGameShowsTheScreenItsStateCallsFor() throws Exception {
		String id = humanGame(100, 101);
		player(100, "ann");
		Activity s = fromList(id, GameBoardStartActivity.class);
		// A new game with no plays opens on the start screen.
		assertEquals("ANN|BOB|Round|Punch now|", shown(s, R.id.player1_name_tv, R.id.player2_name_tv, R.id.round_tv, R.id.punch_btn));
		opensTheBoard(s);

		play(100, id, "PLMNH");
		// After one play by ann, the list opens the default screen with her word and one punch
		// star.
		s = fromList(id, GameBoardDefaultActivity.class);
		assertEquals("ANN PLAYED|UNDER for 6 points|1|", shown(s, R.id.player_not_on_turn_name_tv, R.id.word_tv, R.id.round_number_tv));
		assertEquals(R.drawable.punch_one, stars(s));
		opensTheBoard(s);

		play(101, id, "RSYX", "VWQM");
		// bob's two plays end the round, so the round end screen names ann as the round winner.
		s = fromList(id, GameBoardRoundEndActivity.class);
		assertEquals("ANN PLAYED|RAID for 5 points|ANN|1|UNDER (5)|",
				shown(s, R.id.player_on_turn_name_tv, R.id.word_tv, R.id.player_round_winner_name_tv, R.id.round_number_tv, R.id.word_longest_tv));
		opensTheBoard(s);

		s = fromList(finished("jury"), GameBoardEndActivity.class);
		assertEquals("BOB|on points|BOB PLAYED|UNDER for 6 points|6|",
				shown(s, R.id.player_winner_name_tv, R.id.winner_by_tv, R.id.player_not_on_turn_name_tv, R.id.word_tv, R.id.round_number_tv));
		opensTheBoard(s);

		s = fromList(finished("draw"), GameBoardEndDrawActivity.class);
		assertEquals("BOB PLAYED|LASER for 5 points|", shown(s, R.id.player_not_on_turn_name_tv, R.id.word_tv));
		opensTheBoard(s);

		s = fromList(finished("tko"), GameBoardEndTKOActivity.class);
		// A resignation by bob makes ann the winner in round 1.
		assertEquals("ANN|BOB RESIGNED|1|", shown(s, R.id.player_winner_name_tv, R.id.player_resigned_tv, R.id.round_number_tv));
		opensTheBoard(s);
	}

	@Test
	public void rematchOpensTheSettingsForTheSameOpponent() throws Exception {
		String[] states = {"jury", "draw", "tko"};
		// Matched by index with states: each end state has its own screen, and a rematch from
		// every one must keep bob, id 101, as the opponent.
		Class[] screens = {GameBoardEndActivity.class, GameBoardEndDrawActivity.class, GameBoardEndTKOActivity.class};
		for (int i = 0; i < 3; i++) {
			Activity end = fromList(finished(states[i]), (Class<Activity>) screens[i]);
			click(end, R.id.rematch_btn);
			GameSettingsLanguageActivity settings = next(end, GameSettingsLanguageActivity.class);
			assertEquals("BOB", text(settings, R.id.opponent_name_tv));
			assertEquals(101, settings.getIntent().getLongExtra("player_id", 0));
			assertEquals("rematch", settings.getIntent().getStringExtra("opponent_origin"));
		}
	}

	@Test
	public void theLastPunchAgainstAPersonShowsTheEndAndTheGameOverToast() throws Exception {
		String id = humanGame(100, 101);
		play(100, id, PLAYED.split(","));
		player(101, "bob");
		Activity between = fromList(id, GameBoardDefaultActivity.class);
		click(between, R.id.punch_btn);
		GameActivity g = next(between, GameActivity.class);
		boardTap(g);
		punch(g, "PLMNH");
		// bob's last word ends the game, so the game over toast must appear before the board tap
		// that leads to the end screen.
		waitFor(() -> g.getString(R.string.toast_10).equals(ShadowToast.getTextOfLatestToast()));
		boardTap(g);
		assertEquals("BOB", text(reach(g, GameBoardEndActivity.class), R.id.player_winner_name_tv));
	}

	@Test
	public void rematchAgainstTheComputerStartsAGame() throws Exception {
		// The game id is taken from the response to the computer challenge: the word characters
		// after id=".
		Matcher m = Pattern.compile("<game id=\"(\\w+)\"").matcher(as(100, "computer-challenge", "<challenge dict=\"en\" level=\"heavy\" rounds=\"6\" clevel=\"1\"/>"));
		assertTrue(m.find());
		as(100, "resign-game", "<game id=\"" + m.group(1) + "\"/>");
		player(100, "ann");
		Activity end = fromList(m.group(1), GameBoardEndTKOActivity.class);
		click(end, R.id.rematch_btn);
		GameSettingsLanguageActivity settings = next(end, GameSettingsLanguageActivity.class);
		click(settings, R.id.start_btn);
		// The rematch's start leaves a new game against the same level, in round 1 of 6, on the
		// list.
		assertTrue(GameListJobsTest.rows(after(settings, GameListActivity.class)).contains("Against The Professor, round 1 of 6\n"));
	}

	@Test
	public void scoreCardShowsEveryRound() throws Exception {
		Activity end = fromList(finished("jury"), GameBoardEndActivity.class);
		click(end, R.id.punch_btn);
		GameActivity g = next(end, GameActivity.class);
		click(g, R.id.score_btn);
		ScoreCardActivity card = next(g, ScoreCardActivity.class);
		StringBuilder words = new StringBuilder();
		StringBuilder stars = new StringBuilder();
		// Turn ids are looked up by name, from word_turn1_tv to word_turn18_tv, since nine words
		// each make 18 turns.
		for (int i = 1; i <= 18; i++) {
			words.append(text(card, card.getResources().getIdentifier("word_turn" + i + "_tv", "id", card.getPackageName())))
					.append(text(card, card.getResources().getIdentifier("word_points_turn" + i + "_tv", "id", card.getPackageName()))).append(' ');
		}
		for (int r = 1; r <= 7; r++) {
			for (int p = 1; p <= 2; p++) {
				// Appends the player number when that player's star for the round is visible, and
				// 0 otherwise: two characters per round.
				stars.append(card.findViewById(card.getResources().getIdentifier("star_player" + p + "_round" + r + "_iv", "id", card.getPackageName()))
						.getVisibility() == View.VISIBLE ? p : 0);
			}
		}
		assertEquals("SITE4 OURS4 RAIN4 SAIL4 ELSE4 EARN4 LORE4 RAIL4 DOE4 END4 AIRS4 TENS4 SEAR4 TIER4 EASE4 RED4 LARD5 UNDER6 ", words.toString());
		// Read in pairs: 02 10 02 10 02 02 00. bob takes rounds 1, 3, 5 and 6, ann takes rounds 2
		// and 4, and the seventh slot stays empty.
		assertEquals("02100210020200", stars.toString());
		// ann's nine words are eight of 4 points plus LARD for 5, making 37. bob's are eight of 4
		// plus UNDER for 6, making 38.
		assertEquals("ANN|BOB|37|38|3|3|", shown(card, R.id.player1_name_tv, R.id.player2_name_tv, R.id.player1_score_tv, R.id.player2_score_tv,
				R.id.player1_shuffles_tv, R.id.player2_shuffles_tv));
		assertEquals(card.getResources().getColor(R.color.console_player_red), ((ColorDrawable) card.findViewById(R.id.player1_name_tv).getBackground()).getColor());
		assertEquals(card.getResources().getColor(R.color.console_player_blue), ((ColorDrawable) card.findViewById(R.id.player2_name_tv).getBackground()).getColor());
	}

	static void say(ChatActivity chat, String text) {
		EditText field = (EditText) chat.findViewById(R.id.message_et);
		field.setText(text);
		// Both halves of an Enter key press are sent, and the test expects that to send the
		// message.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void chatShowsTheMessagesAndSendsNew() throws Exception {
		String id = humanGame(100, 101);
		as(101, "send-chat-message", "<game id=\"" + id + "\"/><player name=\"bob\"/><opponent id=\"100\"/><msg>hi ann</msg>");
		player(100, "ann");
		Activity start = fromList(id, GameBoardStartActivity.class);
		click(start, R.id.chat_btn);
		ChatActivity chat = reach(start, ChatActivity.class);
		ListView list = (ListView) chat.findViewById(R.id.chat_lv);
		assertEquals(1, list.getCount());
		say(chat, "a & b <c>");
		waitFor(() -> list.getCount() == 2);
		// The message goes out with its ampersand and angle brackets escaped for the XML request,
		// and the field is emptied afterwards.
		assertTrue(server.lastRequest().contains("<msg>a &amp; b &lt;c&gt;</msg>"));
		assertEquals("", text(chat, R.id.message_et));
		say(chat, "again");
		waitFor(() -> list.getCount() == 3);
		// bob's message at position 0 uses ChatRowRightView, and ann's own message at position 2
		// uses ChatRowLeftView.
		assertTrue(list.getAdapter().getView(0, null, list) instanceof ChatRowRightView);
		assertTrue(list.getAdapter().getView(2, null, list) instanceof ChatRowLeftView);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("BOB\nhi ann\n"));

		click(start, R.id.punch_btn);
		GameActivity g = next(start, GameActivity.class);
		click(g, R.id.chat_btn);
		chat = reach(g, ChatActivity.class);
		// The chat opened from the board shows the same three messages.
		assertEquals(3, ((ListView) chat.findViewById(R.id.chat_lv)).getCount());
	}
}
