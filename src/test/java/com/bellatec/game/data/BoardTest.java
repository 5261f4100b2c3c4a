/*
 * Reads boards from server XML and checks adjacency, word lookup and scoring on them. read moves a
 * pull parser to the first start tag, the board element, and builds the Board there for a weight
 * class. Each tile takes four characters, so the 100 characters of TILES give 25 tiles and a board
 * 5 wide. The taken, common and expert lists hold index codes with one letter per tile, where A is
 * tile 0, B is tile 1, and so on.
 */
package com.bellatec.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	// 5x5 board: letter, value ('0' = 10), bonus (1 = 2L, 3 = 2W), used flag per tile
	static final String TILES = "C310A100T200S110E100R100D230O100G100N100I100L100B300"
			+ "U100M300P300H400K500Y400F400W400V400X800Q000Z000";

	static Board read(String xml, String level) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// Skips the document start so the parser sits on the board element when Board reads it.
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		return new Board(null, parser, level);
	}

	@Test
	public void readsBoardAndChecksAndScoresASelection() throws Exception {
		Board board = read("<board new=\"1\" owner=\"7\"><tiles>" + TILES + "</tiles>"
				+ "<taken>ABC</taken><common>BAF,FGH</common><expert>BAG</expert></board>", "light");
		assertEquals(5, board.getWidth());
		assertEquals(25, board.getTiles().size());
		assertEquals(7, board.getOwner());

		Tile c = (Tile) board.getTiles().get(0), a = (Tile) board.getTiles().get(1);
		Tile t = (Tile) board.getTiles().get(2), d = (Tile) board.getTiles().get(6);
		// At width 5, C is at row 0 column 0, A at column 1, T at column 2, and D at row 1 column
		// 1. So C and A touch across, A and D touch up and down, and C and T are two apart.
		assertTrue(board.isAdjacent(c, a));
		assertTrue(board.isAdjacent(a, d));
		assertFalse(board.isAdjacent(c, t));
		assertFalse(board.isAdjacent(c, c));
		// the last tile of a row is not next to the first tile of the next row
		assertFalse(board.isAdjacent((Tile) board.getTiles().get(4), (Tile) board.getTiles().get(5)));

		TileRack rack = new TileRack();
		rack.addTile(a);
		rack.addTile(c);
		rack.addTile((Tile) board.getTiles().get(5));
		// A is tile 1, C is tile 0 and R is tile 5, which gives the code BAF.
		assertEquals("BAF", rack.getIndexCode());
		assertTrue(board.isCommonWord(rack));
		// A(1) + C(3, 2L) + R(1) = 8, no word bonus
		assertEquals(8, rack.score());

		rack.clear();
		rack.addTile(a);
		rack.addTile(c);
		rack.addTile(d);
		assertTrue(board.isCommonWord(rack)); // from <expert>
		// (1 + 3*2 + 2) * 2 (D carries 2W) = 18
		assertEquals(18, rack.score());

		// "CAT" was taken: the same letters from other tiles count as taken too
		rack.clear();
		rack.addTile(c);
		rack.addTile(a);
		rack.addTile(t);
		assertTrue(board.isTakenWord(rack));
		assertFalse(board.isCommonWord(rack));
		// lastWord returns the last entry of the taken list, here ABC read back as the letters
		// CAT.
		assertEquals("CAT", board.lastWord().getWord());
	}

	@Test
	public void tenPointTilesAndBoardSizeFollowTheWeightClass() throws Exception {
		// Adds one tile and then ten more taken from characters 4 to 44 of TILES. That makes 25 +
		// 1 + 10 = 36 tiles, a board 6 wide for middle.
		Board board = read("<board owner=\"1\"><tiles>" + TILES + "Q000" + TILES.substring(4, 44)
				+ "</tiles><taken></taken><common>A</common></board>", "middle");
		assertEquals(6, board.getWidth());
		assertEquals(10, ((Tile) board.getTiles().get(24)).getPoints());
		// At width 6, tile 5 is row 0 column 5 and tile 10 is row 1 column 4, a diagonal
		// neighbour. Tile 6 starts row 1, so tiles 5 and 6 do not touch despite their consecutive
		// indices.
		assertTrue(board.isAdjacent((Tile) board.getTiles().get(5), (Tile) board.getTiles().get(10)));
		assertFalse(board.isAdjacent((Tile) board.getTiles().get(5), (Tile) board.getTiles().get(6)));
	}
}
