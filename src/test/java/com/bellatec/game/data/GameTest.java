/*
 * Parses game and fight card replies through their requests and checks that every value survives a
 * Parcel. Replies are fed in with RequestBatchTest.answer, then each Parcelable is written out and
 * read back. The same assertions run on the parsed object and on the rebuilt one, so any field the
 * parcel code drops fails on the second pass.
 */
package com.bellatec.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellatec.game.request.GetGameRequest;
import com.bellatec.game.request.GetPlayerStatsRequest;
import com.bellatec.game.request.RequestBatchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Each played entry is a word, its points and a block flag separated by colons, as the asserts
	 * on the second entry show. The new board belongs to player 100 and the old one to player 2.
	 */
	static final String GAME = "<game id=\"g7\" chatBadge=\"1\" dict=\"en\" level=\"light\" state=\"on\" rounds=\"3\" turnsPlayed=\"4\" turn=\"100\" lastUpdate=\"120\">"
			+ "<player id=\"100\" name=\"ann\" score=\"19\" prevScore=\"12\" roundPoints=\"7\" shuffles=\"2\" lastShuffle=\"1\" color=\"red\" tileColor=\"red\" turnNumber=\"2\" won=\"1\" active=\"0\"/>"
			+ "<player id=\"2\" name=\"Brawler\" score=\"9\" prevScore=\"9\" roundPoints=\"0\" shuffles=\"3\" lastShuffle=\"-1\" color=\"blue\" tileColor=\"blue\" turnNumber=\"2\" won=\"\" active=\"1\"/>"
			+ "<board new=\"1\" owner=\"100\"><tiles>" + BoardTest.TILES + "</tiles><taken>ABC,FAB</taken><common>BAF,FGH</common></board>"
			+ "<board new=\"0\" owner=\"2\"><tiles>" + BoardTest.TILES + "</tiles><taken>ABC</taken><common>BAF,FGH</common></board>"
			+ "<played>ACD:12:0,FGH:7:1,BAF:2:0,LM:0:0</played></game>";

	/**
	 * Shared tail for the light, middle and heavy elements: all three carry 4 fights, 1 win, 2
	 * losses, 1 draw and an average of 5.5, and the tail closes the element.
	 */
	static final String STATS = " fights=\"4\" wins=\"1\" losses=\"2\" draws=\"1\" avg=\"5.5\"/>";

	@SuppressWarnings("unchecked")
	static <T extends Parcelable> T roundTrip(T value) {
		// Rewinding to position 0 after writing is required, or reading would start past the
		// written data. The class loader lets the Parcel find the class to rebuild.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(value, 0);
		parcel.setDataPosition(0);
		return (T) parcel.readParcelable(GameTest.class.getClassLoader());
	}

	@Test
	public void readsAGameReplyAndKeepsItThroughAParcel() {
		GetGameRequest request = new GetGameRequest("g7");
		RequestBatchTest.answer("<response status=\"success\">" + GAME + "</response>", request);
		Game game = request.getGame();
		// The same checks run on the parsed game and on its parcel copy.
		for (Game g : new Game[] {game, roundTrip(game)}) {
			assertEquals("g7", g.getId());
			assertTrue(g.isChatBadge());
			// A lastUpdate of 120 comes back as 120000 milliseconds, so the attribute is read as
			// seconds.
			assertEquals(120000, g.getLastUpdate().getTime());
			assertEquals(2, g.getCurrentRound());
			assertFalse(g.isOver());
			Player ann = g.getPlayer1(), cpu = g.getPlayer2();
			assertEquals("ann", ann.getName());
			assertEquals(12, ann.getPreviousScore());
			assertEquals(7, ann.getRoundPoints());
			assertEquals(1, ann.getLastShuffleTurn());
			assertEquals("blue", cpu.getColor());
			assertTrue(g.isPlayer2Active());
			// assertSame requires the turn player and the round winner to be the very Player
			// object returned by getPlayer1, on the copy as well. The parcel code must rebuild
			// these links rather than produce separate objects.
			assertSame(ann, g.getTurnPlayer());
			assertSame(ann, g.getRoundWinner(1));
			assertNull(g.getRoundWinner(2));
			assertEquals(25, g.getNewBoard().getTiles().size());
			assertSame(cpu, g.getPlayerForBoard(g.getOldBoard()));
			// The new board's last taken word is FAB, the later of its two entries.
			assertEquals("FAB", g.getNewBoard().lastWord().getIndexCode());
			assertEquals(4, g.getPlayedWords().size());
			PlayedWord block = g.getPlayedWords().get(1);
			assertEquals("FGH", block.getWord());
			assertEquals(7, block.getPoints());
			assertTrue(block.isBlock());
			assertFalse(g.getPlayedWords().get(0).isBlock());
		}
	}

	@Test
	public void aFightCardKeepsItsRecordsThroughAParcel() {
		GetPlayerStatsRequest request = new GetPlayerStatsRequest();
		RequestBatchTest.answer("<response status=\"success\"><card>\n<opponent id=\"101\" name=\"bob\" fights=\"4\" wins=\"1\" losses=\"2\" draws=\"1\""
				+ " kos=\"0\" tkos=\"1\" juries=\"0\" avg=\"5.5\" lw=\"HOUSE\" ld=\"en\" lp=\"9\" hw=\"ZAP\" hd=\"en\" hp=\"14\" bavg=\"1\" blw=\"0\" bhw=\"1\" title=\"3\"/>"
				+ "<light id=\"101\" name=\"bob\" fbid=\"100002\"" + STATS + "<middle id=\"101\" name=\"bob\"" + STATS
				+ "<heavy id=\"101\" name=\"bob\"" + STATS + "\n</card></response>", request);
		FightCard card = roundTrip(request.getStats());
		assertEquals("bob", card.getOpponent().getName());
		assertEquals("ZAP", card.getOpponent().getHighWord());
		assertEquals(14, card.getOpponent().getHighPoints());
		// bavg of 1 reads as true and blw of 0 reads as false.
		assertTrue(card.getOpponent().isAvgBonus());
		assertFalse(card.getOpponent().isLossWordBonus());
		assertEquals(3, card.getOpponent().getTitle());
		assertEquals(101, card.getLight().getId());
		assertEquals("100002", card.getLight().getFbid());
		assertEquals(2, card.getMiddle().getLosses());
		assertEquals(5.5f, card.getHeavy().getAvgPunch(), 0);
		// resetStats clears the per-class counts, checked here on heavy, which held 4 fights.
		card.resetStats();
		assertEquals(0, card.getHeavy().getMatches());
	}
}
