/*
 * Holds an ordered list of Tile objects and derives from it a score, the spelled word, a code
 * built from tile indexes, and whether a blank is present. addTile appends a tile and resets the
 * removal counter, while removeLast drops the newest tile and increments it. getRemoveCount
 * therefore reports how many tiles were taken off since the last addition or clear. A static
 * transliterate helper turns stored characters into display characters according to a language
 * code.
 */
package com.bellatec.game.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TileRack {

	/**
	 * Raw list holding Tile instances in insertion order; every getter casts elements back to
	 * Tile.
	 */
	private List tiles;
	/**
	 * Counts removeLast calls since the last addTile or clear.
	 */
	private int removeCount = 0;

	public TileRack() {
		tiles = new ArrayList();
	}

	public void clear() {
		// Replaces the list instead of emptying it, and resets the removal counter with it.
		tiles = new ArrayList();
		removeCount = 0;
	}

	/**
	 * Each tile's points times its letter multiplier are summed, and the product of all word
	 * multipliers is applied once at the end. For example, a 2-point tile on a x3 letter square
	 * plus a 4-point tile on a x2 word square give (6 + 4) * 2 = 20. An empty rack scores 0.
	 */
	public int score() {
		int wordMultiplier = 1;
		int wordTotal = 0;
		for (Iterator it = tiles.iterator(); it.hasNext();) {
			Tile tile = (Tile) it.next();
			wordTotal += tile.getLetterMultiplier() * tile.getPoints();
			wordMultiplier *= tile.getWordMultiplier();
		}
		return wordTotal * wordMultiplier;
	}

	/**
	 * Concatenates each tile's letter in order; an empty rack yields an empty string.
	 */
	public String getWord() {
		String result = "";
		for (Iterator it = tiles.iterator(); it.hasNext();) {
			Tile tile = (Tile) it.next();
			result += tile.getLetter();
		}
		return result;
	}

	public boolean containsBlank() {
		for (Iterator it = tiles.iterator(); it.hasNext();) {
			Tile tile = (Tile) it.next();
			if (tile.isBlank()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Encodes each tile's index as a character offset from 'A', so indexes 0, 2 and 3 give "ACD".
	 */
	public String getIndexCode() {
		String result = "";
		for (Iterator it = tiles.iterator(); it.hasNext();) {
			Tile tile = (Tile) it.next();
			result += (char) (65 + tile.getIndex());
		}
		return result;
	}

	public Tile getTile(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return (Tile) tiles.get(index);
	}

	public void removeLast() {
		// On an empty rack this index is -1, so the removal throws IndexOutOfBoundsException
		// before the counter changes.
		tiles.remove(tiles.size() - 1);
		removeCount++;
	}

	public void addTile(Tile tile) {
		tiles.add(tile);
		removeCount = 0;
	}

	public boolean isEmpty() {
		return tiles.isEmpty();
	}

	public int size() {
		return tiles.size();
	}

	public int getRemoveCount() {
		return removeCount;
	}

	/**
	 * Maps each character of word through a switch chosen by language. "ru" has its own table,
	 * "po" and "sk" share one, and any other code, including null, uses the last table. A null
	 * word throws NullPointerException.
	 */
	public static String transliterate(String language, String word) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			if ("ru".equals(language)) {
				switch (c) {
				case '0':
					sb.append('\u0429');
					break;
				case '1':
					sb.append('\u042a');
					break;
				case '2':
					sb.append('\u042b');
					break;
				case '3':
					sb.append('\u042c');
					break;
				case '4':
					sb.append('\u042d');
					break;
				case '5':
					sb.append('\u042e');
					break;
				case '6':
					sb.append('\u042f');
					break;

				case 'A':
					sb.append('\u0410');
					break;
				case 'B':
					sb.append('\u0411');
					break;
				case 'C':
					sb.append('\u0412');
					break;
				case 'D':
					sb.append('\u0413');
					break;
				case 'E':
					sb.append('\u0414');
					break;
				case 'F':
					sb.append('\u0415');
					break;
				case 'G':
					sb.append('\u0401');
					break;
				case 'H':
					sb.append('\u0416');
					break;
				case 'I':
					sb.append("\u0417");
					break;
				case 'J':
					sb.append('\u0418');
					break;
				case 'K':
					sb.append("\u0419");
					break;
				case 'L':
					sb.append('\u041a');
					break;
				case 'M':
					sb.append('\u041b');
					break;
				case 'N':
					sb.append('\u041c');
					break;
				case 'O':
					sb.append('\u041d');
					break;
				case 'P':
					sb.append('\u041e');
					break;
				case 'Q':
					sb.append('\u041f');
					break;
				case 'R':
					sb.append('\u0420');
					break;
				case 'S':
					sb.append('\u0421');
					break;
				case 'T':
					sb.append('\u0422');
					break;
				case 'U':
					sb.append('\u0423');
					break;
				case 'V':
					sb.append('\u0424');
					break;
				case 'W':
					sb.append('\u0425');
					break;
				case 'X':
					sb.append('\u0426');
					break;
				case 'Y':
					sb.append('\u0427');
					break;
				case 'Z':
					sb.append('\u0428');
					break;

				// Characters missing from the "ru" table become '?', whereas the other two tables
				// copy unmapped characters through unchanged.
				default:
					sb.append('?');
				}

			} else if ("po".equals(language) || "sk".equals(language)) {

				switch (c) {
				case '|':
					sb.append('\u0147');
					break;
				case '{':
					sb.append('\u010c');
					break;
				case '}':
					sb.append("\u00c1");
					break;
				case '~':
					sb.append('\u017d');
					break;

				case ']':
					sb.append('\u0160');
					break;
				case '+':
					sb.append('\u00c9');
					break;
				case '[':
					sb.append('\u00cd');
					break;
				case '#':
					sb.append('\u010e');
					break;
				case ')':
					sb.append("\u00da");
					break;
				case '(':
					sb.append('\u00c4');
					break;

				case '.':
					sb.append('\u00d4');
					break;
				case '-':
					sb.append('\u013d');
					break;
				case '*':
					sb.append('\u0139');
					break;
				case '$':
					sb.append('\u0139');
					break;

				case '0':
					sb.append('\u0104');
					break;
				case '1':
					sb.append('\u0106');
					break;
				case '2':
					sb.append('\u0118');
					break;
				case '3':
					sb.append('\u0141');
					break;
				case '4':
					sb.append('\u0143');
					break;
				case '5':
					sb.append('\u00d3');
					break;
				case '6':
					sb.append('\u015a');
					break;
				case '7':
					sb.append('\u0179');
					break;
				case '8':
					sb.append('\u017b');
					break;
				case '9':
					sb.append('\u00dd');
					break;

				case '=':
					sb.append('\u0164');
					break;
				case '^':
					sb.append('\u0154');
					break;

				default:
					// Unmapped characters, plain letters included, pass through as they are.
					sb.append((char) c);
				}

			} else {

				switch (c) {
				case '|':
					sb.append('\u00c6');
					break;
				case '{':
					sb.append('\u00c7');
					break;
				case '}':
					// This case appends two characters, so the output can be longer than the input
					// word.
					sb.append("\u013fL");
					break;
				case '~':
					sb.append('\u00c5');
					break;
				case '_':
					sb.append('\u00d8');
					break;
				case '^':
					sb.append('\u00c4');
					break;

				case ']':
					sb.append('\u00dc');
					break;
				case '+':
					sb.append('\u00d1');
					break;
				case '[':
					sb.append('\u00d6');
					break;
				case '#':
					sb.append('\u011e');
					break;
				case ')':
					sb.append("\u0130");
					break;
				case '(':
					sb.append('\u015e');
					break;

				default:
					sb.append((char) c);
				}
			}
		}
		return sb.toString();
	}
}
