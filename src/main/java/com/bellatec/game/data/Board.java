/*
 * Models one word-game board: the tiles in row-major order, the owner id, the set of accepted
 * words and the words already played. A Board is built either from the server's board XML through
 * a pull parser or from a Parcel, and writeToParcel writes fields in exactly the order the Parcel
 * constructor reads them back. Played words are kept as strings of tile-position letters, while
 * takenWordKeys holds their spelled letters so that isTakenWord can match a rack's word. lastWord
 * turns the newest position string back into tiles, and isAdjacent relies on width to turn a tile
 * index into grid coordinates.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;

public class Board implements Parcelable {
    private int width;
    private int height;
    /**
     * Tile objects in index order: index i sits at column i % width and row i / width, which is
     * how isAdjacent and the taken-word lookups address them.
     */
    private List tiles;
    private long owner;
    /**
     * Accepted words, matched against TileRack.getIndexCode in isCommonWord; merged from every
     * common and expert element in the XML.
     */
    private Set commonWords;
    /**
     * Played words in play order, each a string of position letters where 'A' is tile 0, so the
     * last entry is the newest word that lastWord rebuilds.
     */
    private List takenWords;
    /**
     * The spelled letters of each played word, built from the tiles at parse time, so lookups by
     * word need no tile access.
     */
    private Set takenWordKeys;

    /**
     * Reads width, height, tiles, owner and then three comma-joined strings in the same order
     * writeToParcel writes them; reordering either side corrupts every later field.
     */
    public Board(Parcel in) {
        tiles = new ArrayList();

        this.width = in.readInt();
        this.height = in.readInt();

        in.readTypedList(tiles, Tile.CREATOR);

        this.owner = in.readLong();

        String commonWordStr = in.readString();
        String[] commonWordArray = commonWordStr.split(",");

        commonWords = new HashSet(Arrays.asList(commonWordArray));

        String takenWordStr = in.readString();
        String[] takenWordArray = takenWordStr.split(",");
        takenWords = Arrays.asList(takenWordArray);
        String takenKeyStr = in.readString();
        String[] takenKeyArray = takenKeyStr.split(",");
        takenWordKeys = new HashSet(Arrays.asList(takenKeyArray));
    }

    /**
     * The parser must already sit on the board start tag, because the loop examines the current
     * tag before advancing and stops at the board end tag. gameLevel light, middle or heavy gives
     * a 5, 6 or 7 square grid; any other value leaves width and height at 0. Any parser exception
     * leaves unchecked through sneakyThrow.
     */
    public Board(InputStream xmlData, XmlPullParser parser, String gameLevel) {
        tiles = new ArrayList();

        try {

            if(gameLevel.equals("light")) {
                height = 5;
                width = 5;
            } else if (gameLevel.equals("middle")) {
                height = 6;
                width = 6;
            } else if (gameLevel.equals("heavy")) {
                height = 7;
                width = 7;
            }

            // Seeding the event with START_TAG makes the first pass read the board element the
            // parser is already on, so its owner attribute is not skipped by an early next().
            int event = XmlPullParser.START_TAG;
            while (!((event == XmlPullParser.END_TAG) && parser.getName().equals("board"))) {
                if ((event == XmlPullParser.START_TAG) && parser.getName().equals("board")) {
                    String owner = parser.getAttributeValue(null, "owner");
                    Assert.assertNotNull(owner);
                    this.owner = Long.parseLong(owner);

                } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("tiles")) {
                    // Each tile takes four characters: letter, value, bonus and used flag
                    String boardInfo = parser.nextText();
                    // Each four-character group becomes one tile whose index is i / 4; for example
                    // the group "E210" at i = 8 gives letter E, value 2, bonus 1, used false and
                    // index 2.
                    for (int i = 0; i < boardInfo.length(); i += 4) {
                        // Stops with an assertion failure when the final group is shorter than
                        // four characters, instead of reading past the end of the string.
                        Assert.assertTrue(i+3 < boardInfo.length());

                        String letter = boardInfo.substring(i, i+1);
                        int valueInt = boardInfo.charAt(i+1);
                        int bonusInt = boardInfo.charAt(i+2);
                        String isUsedStr = boardInfo.substring(i+3, i+4);

                        // Subtracting 0x30 turns a digit character into its number, so '7' gives 7
                        // and '0' gives 0 before the rule below applies.
                        int value = valueInt - 0x30;
                        // A value digit of '0' stands for 10
                        if (value == 0) {
                            value = 10;
                        }
                        int bonus = bonusInt - 0x30;

                        boolean used = isUsedStr.equals("1");
                        tiles.add(new Tile(letter, value, bonus, used, i / 4));
                    }

                } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("taken")) {
                    String takenWordStr = parser.nextText();
                    // Copied into an ArrayList so that the list can grow later, unlike the
                    // fixed-size view from Arrays.asList.
                    takenWords = new ArrayList(Arrays.asList(takenWordStr.split(",")));
                    takenWordKeys = new HashSet();

                    // Taken words are encoded as tile positions, 'A' being the first tile
                    for (Object takenWordObj : takenWords) {
                        String takenWordKey = new String();
                        String takenWord = (String)takenWordObj;

                        for (int i = 0; i < takenWord.length(); i++) {
                            // The tiles element must come before the taken element, because each
                            // position letter is resolved against the tiles already parsed; for
                            // example "CA" reads tiles 2 and 0 and joins their letters into the
                            // key.
                            Tile tile = (Tile)tiles.get(((int)takenWord.charAt(i)) - 65);
                            takenWordKey += tile.getLetter();
                        }
                        takenWordKeys.add(takenWordKey);
                    }

                } else if ((event == XmlPullParser.START_TAG)
                        && (parser.getName().equals("common") || parser.getName().equals("expert"))) {
                    String commonWordStr = parser.nextText();
                    // The first common or expert element creates the set and later ones are merged
                    // into it, so both kinds of word count as accepted.
                    if (commonWords == null) {
                        String[] commonWordArray = commonWordStr.split(",");
                        commonWords = new HashSet(Arrays.asList(commonWordArray));

                    } else {
                        String[] commonWordArray = commonWordStr.split(",");
                        commonWords.addAll(Arrays.asList(commonWordArray));
                        commonWords.remove("");
                    }
                }
                event = parser.next();
            }
        } catch (Throwable thrown) {
            // Rethrows the original exception unwrapped, which lets this constructor avoid
            // declaring the parser's checked exceptions.
            throw sneakyThrow(thrown);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeTypedList(tiles);
        dest.writeLong(owner);

        // Comma-joins the words with no leading separator so that the Parcel constructor's
        // split(",") yields them back one per entry.
        StringBuilder words = new StringBuilder();
        for (Object commonWord : commonWords) {
            if (words.length() > 0) {
                words.append(',');
            }
            words.append((String)commonWord);
        }
        dest.writeString(words.toString());

        StringBuilder takenWordsBuilder = new StringBuilder();
        for (Object word : takenWords) {
            if (takenWordsBuilder.length() > 0) {
                takenWordsBuilder.append(',');
            }
            takenWordsBuilder.append((String)word);
        }
        dest.writeString(takenWordsBuilder.toString());

        StringBuilder takenKeysBuilder = new StringBuilder();
        for (Object key : takenWordKeys) {
            if (takenKeysBuilder.length() > 0) {
                takenKeysBuilder.append(',');
            }
            takenKeysBuilder.append((String)key);
        }
        dest.writeString(takenKeysBuilder.toString());
    }

    public static final Parcelable.Creator CREATOR = new BoardCreator();

    /**
     * Returns null before any word is played; otherwise maps each position letter of the newest
     * word to its tile, for example "BD" gives the rack of tiles 1 and 3, and these are the
     * board's own Tile objects.
     */
    public TileRack lastWord() {
        if (takenWords.isEmpty()) {
            return null;

        } else {
            TileRack newRack = new TileRack();
            String lastWord = (String)takenWords.get(takenWords.size() - 1);

            for (int i = 0; i < lastWord.length(); i++) {
                Tile newTile = getTiles().get(lastWord.charAt(i) - 65);
                newRack.addTile(newTile);
            }
            return newRack;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Tile> getTiles() {
        return tiles;
    }

    public long getOwner() {
        return owner;
    }

    public boolean isCommonWord(TileRack word) {
        return commonWords.contains(word.getIndexCode());
    }

    /**
     * A tile is never adjacent to itself; any of the eight neighbours, diagonals included, counts.
     * With width 5, index 6 (1,1) and index 12 (2,2) are adjacent, but index 4 (4,0) and index 5
     * (0,1) are not, because the x distance is 4 and a row wrap does not count.
     */
    public boolean isAdjacent(Tile first, Tile second) {
        if (first.getIndex() == second.getIndex()) {
            return false;

        } else {
            int x1 = first.getIndex() % width;
            int y1 = first.getIndex() / width;
            int x2 = second.getIndex() % width;
            int y2 = second.getIndex() / width;

            return Math.abs(x2 - x1) <= 1 && Math.abs(y2 - y1) <= 1;
        }
    }

    public boolean isTakenWord(TileRack newWord) {
        // Compares the spelled word, not tile positions, so the same letters taken from different
        // tiles also count as already played.
        return takenWordKeys.contains(newWord.getWord());
    }

    // Rethrows checked parser exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as is;
        // declaring a RuntimeException return lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
