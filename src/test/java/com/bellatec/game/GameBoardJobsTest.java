/*
 * Plays games on the board screen end to end. Games are set up either by sending challenge, accept
 * and punch requests straight to the server as both players, or by starting a computer game from
 * its settings screen. Touches are dispatched to tile views chosen by index or by path letters,
 * and each punch waits until the game's turn count rises. The tests cover the replay of the last
 * word, building a word by taps and clearing it by a fling, the screens between turns and rounds,
 * shuffles, resigning, reporting and looking up a word, help and stats, and sharing screenshots.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.data.Tile;
import com.bellatec.game.data.TileRack;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs on the board (GameActivity), each from a game made through the game-server stand-in. */
public class GameBoardJobsTest extends AppTest {

	/**
	 * Indexed by a tile's bonus type; a dash stands for a tile that shows no bonus label.
	 */
	static final String[] BONUS = {"-", "Letter", "Letter", "Word ×2", "Word ×3", "-"};

	/** A light six-round game that "from" challenged and "to" accepted; "from" is player 1. */
	static String humanGame(long from, long to) throws Exception {
		String challenge = as(from, "challenge", "<challenge dict=\"en\" level=\"light\" rounds=\"6\"/><challengee id=\"" + to + "\"/>");
		// The challenge id is read from the server's reply and passed to the accept request, whose
		// reply carries the new game's id.
		Matcher m = Pattern.compile("<challenge id=\"(\\w+)\"").matcher(challenge);
		assertTrue(m.find());
		m = Pattern.compile("<game id=\"(\\w+)\"").matcher(as(to, "accept-challenge", "<challenge id=\"" + m.group(1) + "\"/>"));
		assertTrue(m.find());
		return m.group(1);
	}

	static void play(long pid, String game, String... paths) throws Exception {
		for (String path : paths) {
			as(pid, "punch", "<game id=\"" + game + "\"/><play tiles=\"" + path + "\"/>");
			// Turns alternate between players 100 and 101, so play(100, id, a, b) has player 100
			// play a and player 101 play b; any other starting id is followed by 100.
			pid = pid == 100 ? 101 : 100;
		}
	}

	static void player(long id, String name) {
		loggedInAs(id, name);
		// Help is switched off and saved before any screen opens for this player.
		BellaTecApplication.instance.getUserSettings().setShowHelp(false);
		BellaTecApplication.instance.getUserSettings().save();
	}

	/** Waits until the activity has started a screen of the given type, and opens it. */
	static <T extends Activity> T reach(Activity from, Class<T> type) throws Exception {
		// The pending screen must also be of the given type; if a screen of another type is
		// pending first, this waits until the timeout fails the test.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				&& shadowOf(from).peekNextStartedActivity().getComponent().getClassName().equals(type.getName()));
		return next(from, type);
	}

	/** Home, the game list, then a tap on the game: the screen its state calls for. */
	static <T extends Activity> T fromList(String id, Class<T> type) throws Exception {
		GameListActivity list = GameListJobsTest.games();
		// The active tab is searched first and then the inactive one; rows that are not games, or
		// that hold another game, are skipped.
		for (int tab : new int[] {R.id.show_active_btn, R.id.show_inactive_btn}) {
			click(list, tab);
			ListView lv = (ListView) list.findViewById(R.id.game_lv);
			for (int i = 0; i < lv.getCount(); i++) {
				if (lv.getItemAtPosition(i) instanceof GameListItemGame && ((GameListItemGame) lv.getItemAtPosition(i)).getId().equals(id)) {
					lv.performItemClick(null, i, 0);
					return reach(list, type);
				}
			}
		}
		// Reached only when neither tab lists the game.
		throw new AssertionError("not listed: " + id);
	}

	/** Starts a light six-round game against the computer from its settings screen: the board. */
	GameActivity computerGame() throws Exception {
		player(100, "ann");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSettingsCompuActivity.class);
		// The settings screen is given an empty list of fight cards.
		intent.putParcelableArrayListExtra("fight_cards", new ArrayList<>());
		GameSettingsCompuActivity settings = open(GameSettingsCompuActivity.class, intent);
		click(settings, R.id.start_btn);
		GameBoardStartActivity start = reach(settings, GameBoardStartActivity.class);
		click(start, R.id.punch_btn);
		GameActivity g = next(start, GameActivity.class);
		// The screens started on the way are cleared, so later waits on this board see only what
		// the board itself starts.
		shadowOf(g).clearNextStartedActivities();
		return g;
	}

	static View tile(Activity g, int index) {
		// Tiles are found by the resource name tile_ plus the index, looked up inside the board
		// container; index 12 gives tile_12.
		return g.findViewById(R.id.game_board_container).findViewById(g.getResources().getIdentifier("tile_" + index, "id", g.getPackageName()));
	}

	static void touch(Activity g, int index, int action, long down, float dx) {
		View v = tile(g, index);
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// The event lands on the tile's centre shifted dx to the right and is timed dx/10 ms after
		// the down time; dx 100 puts x at the centre plus 100 and the time at down plus 10.
		MotionEvent e = MotionEvent.obtain(down, down + (long) dx / 10, action, at[0] + v.getWidth() / 2f + dx, at[1] + v.getHeight() / 2f, 0);
		g.dispatchTouchEvent(e);
		idle();
	}

	/** Taps the tiles of a path ('A' + index each), as a finger does. */
	static void tap(Activity g, String path) {
		// Each letter is a tile index counted from A, so G is 6 and H is 7; the down and up fall
		// at the same time and place, which makes a tap.
		for (char c : path.toCharArray()) {
			long down = SystemClock.uptimeMillis();
			touch(g, c - 'A', MotionEvent.ACTION_DOWN, down, 0);
			touch(g, c - 'A', MotionEvent.ACTION_UP, down, 0);
		}
	}

	/** Taps a path and the glove, and waits for the reply. */
	static void punch(GameActivity g, String path) throws Exception {
		// The turn count taken before the tap is the mark, and the wait ends only once the
		// server's reply has been applied and has raised it.
		int before = g.getGame().getTurnsPlayed();
		tap(g, path);
		click(g, R.id.glove_ibtn);
		waitFor(() -> g.getGame().getTurnsPlayed() > before);
	}

	static void boardTap(Activity g) {
		// Only a down event on tile 12 is sent; the tests below use it to move the board past a
		// replay or on to the next screen.
		touch(g, 12, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 0);
	}

	static void fling(Activity g) {
		long down = SystemClock.uptimeMillis();
		touch(g, 0, MotionEvent.ACTION_DOWN, down, 0);
		// Two moves, 100 pixels apart and within 20 ms in all, make a fast swipe that starts on
		// tile 0.
		touch(g, 0, MotionEvent.ACTION_MOVE, down, 100);
		touch(g, 0, MotionEvent.ACTION_UP, down, 200);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void menu(GameActivity g, int item) {
		click(g, R.id.menu_btn);
		// After the menu button is clicked, the item is handed straight to the handler, with no
		// menu info.
		g.onContextItemSelected(new RoboMenuItem(item));
		idle();
	}

	static void confirm() throws Exception {
		dialogTexts();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String bonusLabels(GameActivity g, boolean shown) {
		StringBuilder s = new StringBuilder();
		for (Tile t : g.getGame().getNewBoard().getTiles()) {
			View label = tile(g, t.getIndex()).findViewById(R.id.action_tv);
			// With shown false, the bonus type is mapped through BONUS; with shown true, the
			// tile's label is read if it is visible and a dash is used if not. Equal strings
			// therefore mean the shown labels match the board's bonus types.
			s.append(!shown ? BONUS[t.getBonusType()] : label.getVisibility() == View.VISIBLE ? ((TextView) label).getText() : "-").append(',');
		}
		return s.toString();
	}

	@Test
	public void boardShowsTheGameReplaysTheLastWordAndBuildsAWord() throws Exception {
		String id = humanGame(101, 100);
		play(101, id, "RSYX");
		player(100, "ann");
		GameBoardDefaultActivity between = fromList(id, GameBoardDefaultActivity.class);
		click(between, R.id.punch_btn);
		GameActivity g = next(between, GameActivity.class);

		// Player 101's last word is replayed when the board opens.
		assertEquals("SITE", text(g, R.id.selected_word_tv));
		assertEquals("Replaying the last move", ShadowToast.getTextOfLatestToast());
		// the replay started again while it runs still reveals every tile of the word
		TileRack word = g.getGame().getOldBoard().lastWord();
		waitFor(() -> word.getTile(2).isUsed());
		TileAnimator.start(g, (GameBoardContainer) g.findViewById(R.id.game_board_container), g.getGame().getOldBoard());
		waitFor(() -> word.getTile(0).isUsed() && word.getTile(word.size() - 1).isUsed());
		boardTap(g);
		assertEquals("Your turn!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(g, R.id.selected_word_tv));
		assertTrue(texts(g).startsWith("Home\nRound 1\nPunch 2\n"));
		// The challenger, player 101, is player 1, and the logged-in player 100 is player 2.
		assertEquals("4|0", text(g, R.id.player1_score_tv) + "|" + text(g, R.id.player2_score_tv));
		assertEquals("BOB", text(g, R.id.player1_name_tv));
		assertEquals("ANN", text(g, R.id.player2_name_tv));
		// A tile's texts are its bonus label if it has one, then its letter, then its points.
		assertEquals("T\n1\n", texts(tile(g, 0)));
		assertEquals("Letter\nE\n1\n", texts(tile(g, 2)));
		assertEquals("Word ×2\nT\n1\n", texts(tile(g, 24)));
		assertEquals("C\n3\n", texts(tile(g, 20)));

		tap(g, "GH");
		assertEquals("OR", text(g, R.id.selected_word_tv));
		// Tapping A does not extend the word, and tapping the last tile H again takes it off.
		tap(g, "A");
		assertEquals("OR", text(g, R.id.selected_word_tv));
		tap(g, "H");
		assertEquals("O", text(g, R.id.selected_word_tv));
		tap(g, "HNJ");
		assertEquals("ORES", text(g, R.id.selected_word_tv));
		assertEquals("4", text(g, R.id.selected_word_points_tv));
		assertEquals("-4", text(g, R.id.word_points1));
		// A fling clears the selection and its points.
		fling(g);
		assertEquals("", text(g, R.id.selected_word_tv));
		assertEquals("0", text(g, R.id.selected_word_points_tv));

		punch(g, "GHNJ");
		boardTap(g);
		between = reach(g, GameBoardDefaultActivity.class);
		// The screen between turns reports the word just played and its points.
		assertEquals("ANN PLAYED|ORES for 4 points", text(between, R.id.player_not_on_turn_name_tv) + "|" + text(between, R.id.word_tv));
	}

	@Test
	public void punchSendsAListedWordAndOpensTheResult() throws Exception {
		GameActivity g = computerGame();
		tap(g, "GH");
		click(g, R.id.glove_ibtn);
		// The two-letter selection sends no punch request.
		assertFalse(server.lastRequest().contains("punch"));
		fling(g);
		punch(g, "GHNJ");
		assertTrue(server.lastRequest().contains("<play tiles=\"GHNJ\"/>"));
		boardTap(g);
		GameBoardDefaultActivity result = reach(g, GameBoardDefaultActivity.class);
		assertEquals("ANN PLAYED\nORES for 4 points\n", text(result, R.id.player_not_on_turn_name_tv) + "\n" + text(result, R.id.word_tv) + "\n");

		// the computer's answer is replayed, then the board takes input again
		click(result, R.id.punch_btn);
		g = next(result, GameActivity.class);
		assertEquals("SITE", text(g, R.id.selected_word_tv));
		boardTap(g);
		result = reach(g, GameBoardDefaultActivity.class);
		assertEquals("SPARRING PARTNER PLAYED", text(result, R.id.player_not_on_turn_name_tv));
		click(result, R.id.punch_btn);
		GameActivity again = next(result, GameActivity.class);
		// A word already played on this board is refused with a dialog before any request goes
		// out, so the last request stays the same.
		tap(again, "RSYX");
		String sent = server.lastRequest();
		click(again, R.id.glove_ibtn);
		assertTrue(dialogTexts().contains("This word was already played on this board."));
		assertEquals(sent, server.lastRequest());
		// a round-end screen opened before three turns leaves for the game list
		GameBoardRoundEndActivity early = open(GameBoardRoundEndActivity.class, new Intent(again, GameBoardRoundEndActivity.class));
		assertEquals(GameListActivity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void computerGamePlayedThroughEndsAfterItsRounds() throws Exception {
		GameActivity g = computerGame();
		// my word, then the screens after my punch and after the computer's answer is replayed
		String[] turns = {"GHNJ Default Default", "VWQM RoundEnd Default", "BFA Default RoundEnd", "HNM Default Default",
				"CDJN RoundEnd Default", "BCDJN Default RoundEnd", "YSNH Default Default", "NOI RoundEnd Default", "UPVRN Default End"};
		Activity result = null;
		// Each entry holds a word, the screen after my punch and the screen after the computer's
		// replayed answer. A round ends every third turn of the two players, so RoundEnd follows
		// turns 3, 6, 9, 12 and 15, and the ninth entry ends the game at turn 18.
		for (String turn : turns) {
			String[] t = turn.split(" ");
			punch(g, t[0]);
			boardTap(g);
			// The class name is built from the entry, so RoundEnd gives GameBoardRoundEndActivity.
			result = reach(g, (Class<Activity>) Class.forName("com.bellatec.game.GameBoard" + t[1] + "Activity"));
			click(result, R.id.punch_btn);
			g = next(result, GameActivity.class);
			boardTap(g);
			result = reach(g, (Class<Activity>) Class.forName("com.bellatec.game.GameBoard" + t[2] + "Activity"));
			// The end screen comes last, so no new board is opened from it.
			if (!t[2].equals("End")) {
				click(result, R.id.punch_btn);
				g = next(result, GameActivity.class);
			}
		}
		// Nine entries of two turns each give 18 turns, six rounds of three.
		assertEquals(18, g.getGame().getTurnsPlayed());
		assertEquals("SPARRING PARTNER\non points\nSPARRING PARTNER PLAYED\nEARNS for 5 points", text(result, R.id.player_winner_name_tv) + "\n"
				+ text(result, R.id.winner_by_tv) + "\n" + text(result, R.id.player_not_on_turn_name_tv) + "\n" + text(result, R.id.word_tv));
	}

	@Test
	public void shuffleMovesTheBonusSquaresOnce() throws Exception {
		GameActivity g = computerGame();
		String before = bonusLabels(g, true);
		assertEquals(bonusLabels(g, false), before);
		// The counter starts at 3 shuffles.
		assertEquals("3", text(g, R.id.shuffles_tv));
		click(g, R.id.shuffles_ibtn);
		assertTrue(dialogTexts().contains("Shuffle the bonus squares? This uses one shuffle."));
		// Cleared so that the wait below sees the toast shown after the shuffle, not one shown
		// earlier.
		ShadowToast.reset();
		confirm();
		waitFor(() -> "Your turn!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(bonusLabels(g, false), bonusLabels(g, true));
		assertNotEquals(before, bonusLabels(g, true));
		// One shuffle used leaves 2, and a second shuffle in the same turn is refused.
		assertEquals("2", text(g, R.id.shuffles_tv));
		click(g, R.id.shuffles_ibtn);
		assertTrue(dialogTexts().contains("You already shuffled this turn."));
	}

	@Test
	public void shuffleRefusedWithNoShuffleLeft() throws Exception {
		String id = humanGame(100, 101);
		String[] words = {"GHNJ", "RSYX", "VWQM", "KPVR", "BFA", "IDHM"};
		// Player 100 shuffles before each of its three turns, at k 0, 2 and 4, which uses all
		// three shuffles. Player 101 answers each one, so six turns end two rounds and the game
		// opens on the round-end screen.
		for (int k = 0; k < words.length; k += 2) {
			as(100, "shuffle", "<game id=\"" + id + "\"/>");
			play(100, id, words[k], words[k + 1]);
		}
		player(100, "ann");
		GameBoardRoundEndActivity between = fromList(id, GameBoardRoundEndActivity.class);
		click(between, R.id.punch_btn);
		GameActivity g = next(between, GameActivity.class);
		// The board tap ends the replay of the last word before the counter is read.
		boardTap(g);
		assertEquals("0", text(g, R.id.shuffles_tv));
		click(g, R.id.shuffles_ibtn);
		assertTrue(dialogTexts().contains("You have no shuffles left."));
	}

	@Test
	public void resignFromTheMenuEndsByTko() throws Exception {
		GameActivity g = computerGame();
		menu(g, R.id.menu_item_resign);
		assertTrue(dialogTexts().contains("Do you really want to resign this match?"));
		confirm();
		GameBoardEndTKOActivity end = reach(g, GameBoardEndTKOActivity.class);
		assertEquals("SPARRING PARTNER\nANN RESIGNED", text(end, R.id.player_winner_name_tv) + "\n" + text(end, R.id.player_resigned_tv));
	}

	@Test
	public void reportAndLookUpTheShownWord() throws Exception {
		GameActivity g = computerGame();
		menu(g, R.id.menu_item_report_word);
		// With nothing selected, the report is refused.
		assertTrue(dialogTexts().contains("Select a word first."));
		ShadowDialog.getLatestDialog().dismiss();
		tap(g, "GH");
		click(g, R.id.selected_word_tv);
		// Tapping a two-letter selection opens nothing. Once the full word has been reported, the
		// same tap opens a view intent that looks up that word.
		assertNull(shadowOf(g).getNextStartedActivity());
		tap(g, "NJ");
		menu(g, R.id.menu_item_report_word);
		assertTrue(dialogTexts(), dialogTexts().contains("Report ORES as a wrong word in the English dictionary?"));
		confirm();
		// The report is sent only after the dialog is confirmed, so its request is waited for.
		waitFor(() -> server.lastRequest().contains("dictionary-feedback"));
		assertTrue(server.lastRequest().contains("word=\"ORES\""));
		click(g, R.id.selected_word_tv);
		Intent browser = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://game.example/define?word=ORES", browser.getDataString());
	}

	@Test
	public void helpAndPlayerStatsFromTheBoard() throws Exception {
		GameActivity g = computerGame();
		menu(g, R.id.menu_item_help);
		WebViewActivity help = next(g, WebViewActivity.class);
		// Help opens as a page from the app's assets, in English.
		assertEquals("file:///android_asset/help/help_01_en.htm", help.getIntent().getStringExtra("url"));
		click(g, R.id.player2_name_tv);
		// Player 2's name opens the stats against the computer, and player 1's name opens the
		// logged-in player's own stats.
		assertTrue(texts(reach(g, PlayerStatsCompuActivity.class)).contains("ANN VS. SPARRING PARTNER"));
		click(g, R.id.player1_name_tv);
		assertTrue(texts(reach(g, MyPlayerStatsActivity.class)).contains("ANN"));

		String id = humanGame(100, 101);
		GameBoardStartActivity start = fromList(id, GameBoardStartActivity.class);
		click(start, R.id.punch_btn);
		g = next(start, GameActivity.class);
		click(g, R.id.player2_name_tv);
		PlayerStatsActivity stats = reach(g, PlayerStatsActivity.class);
		// In a game between two players, player 2's name opens that player's stats with the
		// add_to_club purpose.
		assertEquals("add_to_club", stats.getIntent().getStringExtra("purpose"));
		assertTrue(texts(stats).contains("BOB"));
	}

	/** Shares by Twitter (the chooser of clients) and uploads to Facebook with a caption (the toast). */
	static void share(Activity a, Runnable twitter, Runnable facebook) throws Exception {
		twitter.run();
		// The first action must start a chooser around a send intent for the named package. The
		// screenshot must be written to the files directory and offered by a content uri.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent tweet = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("content://com.bellatec.game/screenshot.png", tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(new File(a.getFilesDir(), "screenshot.png").length() > 0);
		facebook.run();
		// The second action must show the upload dialog with the screenshot; a caption is typed
		// and sent, and the wait ends on the uploaded toast.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FacebookUploadDialog);
		Dialog upload = ShadowDialog.getLatestDialog();
		assertTrue(((ImageView) upload.findViewById(R.id.screenshot_iv)).getDrawable() != null);
		((TextView) upload.findViewById(R.id.message_et)).setText("My punch");
		upload.findViewById(R.id.send_btn).performClick();
		waitFor(() -> "Photo uploaded.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareTheBoardAndTheResultOnTwitterAndFacebook() throws Exception {
		GameActivity g = computerGame();
		menu(g, R.id.menu_item_twitter);
		// With no client installed, the share is refused with a dialog.
		assertTrue(dialogTexts().contains("No Twitter app found."));
		ShadowDialog.getLatestDialog().dismiss();

		ComponentName client = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		ShadowPackageManager pm = shadowOf(g.getPackageManager());
		// Registering an activity with a send filter for plain text makes the client visible to
		// package queries.
		pm.addActivityIfNotPresent(client);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(client, filter);
		// a Facebook share cancelled on its spinner can be started again
		g.onContextItemSelected(new RoboMenuItem(R.id.menu_item_facebook));
		ShadowDialog.getLatestDialog().cancel();
		idle();
		share(g, () -> menu(g, R.id.menu_item_twitter), () -> menu(g, R.id.menu_item_facebook));

		punch(g, "GHNJ");
		boardTap(g);
		GameBoardDefaultActivity result = reach(g, GameBoardDefaultActivity.class);
		// The share is repeated from the result screen's own buttons.
		share(result, () -> click(result, R.id.twitter_btn), () -> click(result, R.id.facebook_btn));
	}
}
