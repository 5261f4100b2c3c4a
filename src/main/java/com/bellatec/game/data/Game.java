/*
 * Models one match between two players: its settings and state, the two players, the current and
 * previous boards, and the words already played. The XML constructor reads a game element and its
 * children, delegating to the Board and Player constructors, and the Parcel constructor restores
 * the same fields in write order. Query methods derive round, turn, winner and opponent from
 * turnsPlayed, rounds, turn and state. Several of them compare against the local player id taken
 * from BellaTecApplication's user settings.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellatec.game.BellaTecApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;

public class Game implements Parcelable {

    private String id;
    private Board newBoard;
    private Board oldBoard;
    private Player player1;
    private Player player2;
    private List<PlayedWord> playedWords = new ArrayList<PlayedWord>();
    private String dict;
    private String level;
    private String state;
    private int turnsPlayed;
    private int rounds;
    private long turn;
    private boolean chatBadge;
    private Date lastUpdate;

    public Game(InputStream in, XmlPullParser pp) {
        try {
            // the parser is expected to sit on the opening game tag
            int event = XmlPullParser.START_TAG;
            while (!(event == XmlPullParser.END_TAG && pp.getName().equals("game"))) {
                if (event == XmlPullParser.START_TAG && pp.getName().equals("game")) {
                    id = pp.getAttributeValue(null, "id");
                    Assert.assertNotNull(id);

                    String attr = pp.getAttributeValue(null, "chatBadge");
                    Assert.assertNotNull(attr);
                    chatBadge = attr.equals("1");

                    dict = pp.getAttributeValue(null, "dict");
                    Assert.assertNotNull(dict);

                    level = pp.getAttributeValue(null, "level");
                    Assert.assertNotNull(level);

                    state = pp.getAttributeValue(null, "state");
                    Assert.assertNotNull(state);

                    // rounds is not asserted; a missing attribute reaches parseInt as null and
                    // throws NumberFormatException, which the catch below rethrows.
                    rounds = Integer.parseInt(pp.getAttributeValue(null, "rounds"));

                    String turnsPlayedStr = pp.getAttributeValue(null, "turnsPlayed");
                    Assert.assertNotNull(turnsPlayedStr);
                    turnsPlayed = Integer.parseInt(turnsPlayedStr);

                    String turnStr = pp.getAttributeValue(null, "turn");
                    Assert.assertNotNull(turnStr);
                    turn = Long.parseLong(turnStr);

                    String lastUpdateStr = pp.getAttributeValue(null, "lastUpdate");
                    Assert.assertNotNull(lastUpdateStr);
                    // lastUpdate arrives in seconds and is scaled to milliseconds for Date: 100
                    // becomes 100000.
                    long epochtime = Long.parseLong(lastUpdateStr) * 1000;
                    lastUpdate = new Date(epochtime);
                } else if (event == XmlPullParser.START_TAG && pp.getName().equals("board")) {
                    String attr = pp.getAttributeValue(null, "new");
                    Assert.assertNotNull(attr);
                    // A new value of 1 fills newBoard and anything else fills oldBoard; both get
                    // the level read from the game tag, so a board seen before that tag would get
                    // a null level.
                    if (attr.equals("1")) {
                        newBoard = new Board(in, pp, level);
                    } else {
                        oldBoard = new Board(in, pp, level);
                    }
                } else if (event == XmlPullParser.START_TAG && pp.getName().equals("player")) {
                    // The first player element fills player1 and every later one overwrites
                    // player2, so document order decides which is which.
                    if (player1 == null) {
                        player1 = new Player(in, pp);
                    } else {
                        player2 = new Player(in, pp);
                    }
                } else if (event == XmlPullParser.START_TAG && pp.getName().equals("played")) {
                    String playedStr = pp.nextText();
                    // Skipping empty text avoids split returning one empty token. Text
                    // "ACD:12:0,FGH:7:1" gives two PlayedWord entries.
                    if (playedStr.length() > 0) {
                        String[] ids = playedStr.split(",");
                        for (int x = 0; x < ids.length; x++) {
                            playedWords.add(new PlayedWord(ids[x]));
                        }
                    }
                }
                event = pp.next();
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(dict);
        parcel.writeString(level);
        parcel.writeString(state);
        parcel.writeInt(turnsPlayed);
        parcel.writeInt(rounds);
        parcel.writeLong(turn);
        parcel.writeInt(chatBadge ? 1 : 0);
        // lastUpdate must be non-null here; the typed list goes last, and Game(Parcel) reads every
        // value in this same order.
        parcel.writeLong(lastUpdate.getTime());
        parcel.writeParcelable(player1, flags);
        parcel.writeParcelable(player2, flags);
        parcel.writeParcelable(newBoard, flags);
        parcel.writeParcelable(oldBoard, flags);
        parcel.writeTypedList(playedWords);
    }

    public Game(Parcel parcel) {
        id = parcel.readString();
        dict = parcel.readString();
        level = parcel.readString();
        state = parcel.readString();
        turnsPlayed = parcel.readInt();
        rounds = parcel.readInt();
        turn = parcel.readLong();
        chatBadge = parcel.readInt() == 1;
        lastUpdate = new Date(parcel.readLong());
        player1 = parcel.readParcelable(Player.class.getClassLoader());
        player2 = parcel.readParcelable(Player.class.getClassLoader());
        newBoard = parcel.readParcelable(Board.class.getClassLoader());
        oldBoard = parcel.readParcelable(Board.class.getClassLoader());
        // Appends to the list created at declaration, so the restored game holds exactly the
        // parcelled words.
        parcel.readTypedList(playedWords, PlayedWord.CREATOR);
    }

    public static final Creator CREATOR = new GameCreator();

    public String getId() {
        return id;
    }

    public boolean isChatBadge() {
        return chatBadge;
    }

    public void setChatBadge(boolean chatBadge) {
        this.chatBadge = chatBadge;
    }

    public String getDict() {
        return dict;
    }

    public String getState() {
        return state;
    }

    public int getTurnsPlayed() {
        return turnsPlayed;
    }

    public long getTurn() {
        return turn;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date date) {
        lastUpdate = date;
    }

    public Board getNewBoard() {
        return newBoard;
    }

    public Board getOldBoard() {
        return oldBoard;
    }

    public void setOldBoard(Board board) {
        oldBoard = board;
    }

    public Player getPlayer1() {
        return player1;
    }

    public Player getPlayer2() {
        return player2;
    }

    public Player getPlayerById(long id) {
        if (player1.getId() == id) {
            return player1;
        } else if (player2.getId() == id) {
            return player2;
        } else {
            return null;
        }
    }

    public boolean isOver() {
        // Any state other than on counts as over.
        return !state.equals("on");
    }

    public boolean isRoundComplete() {
        // Three turns make a round. With rounds 3, turnsPlayed 6 gives true, while 7 gives false,
        // and so does 9, the last turn of the final round.
        return (turnsPlayed != rounds * 3) && (turnsPlayed % 3 == 0);
    }

    public Player getPlayerForBoard(Board board) {
        // Any board not owned by player1 is attributed to player2 without checking its owner.
        if (board.getOwner() == player1.getId()) {
            return player1;
        } else {
            return player2;
        }
    }

    public int getCurrentRound() {
        // turnsPlayed 7 gives 7/3+1 = 3; the cap keeps a finished game at its last round, so 9
        // turns with rounds 3 gives 3, not 4.
        return Math.min(turnsPlayed / 3 + 1, rounds);
    }

    public boolean isPlayer2Active() {
        return player2.isActive();
    }

    public long getWinnerId() {
        // Once the game is over the turn field is reported as the winner's id; while the game is
        // on this returns 0.
        if (isOver()) {
            return turn;
        } else {
            return 0;
        }
    }

    public Player getWinner() {
        if (isOver()) {
            // Any winner id that is not player1's makes player2 the winner, and getLoser mirrors
            // this.
            if (player1.getId() == getWinnerId()) {
                return player1;
            } else {
                return player2;
            }
        } else {
            return null;
        }
    }

    public Player getLoser() {
        if (isOver()) {
            if (player1.getId() == getWinnerId()) {
                return player2;
            } else {
                return player1;
            }
        } else {
            return null;
        }
    }

    public List<PlayedWord> getPlayedWords() {
        return playedWords;
    }

    public Player getOpponentById(long id) {
        // Any id other than player1's, including one matching neither player, yields player1.
        return player1.getId() == id ? player2 : player1;
    }

    public Player getTurnPlayer() {
        // Returns null when turn matches neither player's id.
        if (player1.getId() == turn) {
            return player1;
        } else if (player2.getId() == turn) {
            return player2;
        } else {
            return null;
        }
    }

    public boolean hasOldBoard() {
        return oldBoard != null;
    }

    public Player getOpponentPlayer() {
        // Uses the local player id from user settings, so the result is the player who is not the
        // local user, or player1 when the local id matches neither.
        return getOpponentById(BellaTecApplication.instance.getUserSettings().getPlayerId());
    }

    public Player getCurrentPlayer() {
        // If the local player is not player1 this returns player2 without checking its id.
        if (BellaTecApplication.instance.getUserSettings().getPlayerId() == getPlayer1().getId()) {
            return getPlayer1();
        } else {
            return getPlayer2();
        }
    }

    public boolean isMyTurn() {
        // True when the turn field equals the local player's id from user settings.
        return turn == BellaTecApplication.instance.getUserSettings().getPlayerId();
    }

    public int getRounds() {
        return rounds;
    }

    /**
     * Round numbers are held as strings and parsed on each comparison. player1 is searched first,
     * and a non-numeric entry throws NumberFormatException.
     */
    public Player getRoundWinner(int round) {
        for (Iterator i = player1.getWonRounds().iterator(); i.hasNext();) {
            if (round == Integer.valueOf((String) i.next())) {
                return player1;
            }
        }

        for (Iterator i = player2.getWonRounds().iterator(); i.hasNext();) {
            if (round == Integer.valueOf((String) i.next())) {
                return player2;
            }
        }
        return null;
    }

    // rethrows checked parser exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
