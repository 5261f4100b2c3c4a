/*
 * Summarises one game as a list row, built from explicit values rather than XML, with setters for
 * state, turn player, chat badge, last update, turns played and stage. Status, closed and action
 * flags are computed from state, chat badge and the local player id from BellaTecApplication's
 * user settings. The whole row round-trips through a Parcel in a fixed field order.
 */
package com.bellatec.game.data;

import android.os.Parcel;

import com.bellatec.game.BellaTecApplication;

import java.util.Date;

public class GameListItemGame implements GameListItem {

    private String id;
    private String state;
    private long turnPlayerId;
    private long opponentId;
    private String opponentName;
    private boolean chatBadge;
    private String level;
    private int rounds;
    private Date lastUpdate;
    /**
     * myTurn is stored as given and is not derived from turnPlayerId; getStatus compares
     * turnPlayerId with the local id instead.
     */
    private boolean myTurn;
    private int turnsPlayed;
    private String stage;
    private Date expiry;

    public GameListItemGame(String id, String state, long turnPlayerId, long opponentId,
                            String opponentName, boolean chatBadge, String level, int rounds, Date lastUpdate, boolean myTurn,
                            int turnsPlayed, String stage, Date expiry) {
        super();
        this.id = id;
        this.state = state;
        this.turnPlayerId = turnPlayerId;
        this.opponentId = opponentId;
        this.opponentName = opponentName;
        this.chatBadge = chatBadge;
        this.level = level;
        this.rounds = rounds;
        this.lastUpdate = lastUpdate;
        this.myTurn = myTurn;
        this.turnsPlayed = turnsPlayed;
        this.stage = stage;
        this.expiry = expiry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(state);
        parcel.writeLong(turnPlayerId);
        parcel.writeLong(opponentId);
        parcel.writeString(opponentName);
        // Booleans travel as 1 or 0; lastUpdate and expiry must be non-null, and the Parcel
        // constructor reads in this same order.
        parcel.writeInt(chatBadge ? 1 : 0);
        parcel.writeString(level);
        parcel.writeInt(rounds);
        parcel.writeLong(lastUpdate.getTime());
        parcel.writeInt(myTurn ? 1 : 0);
        parcel.writeInt(turnsPlayed);
        parcel.writeString(stage);
        parcel.writeLong(expiry.getTime());
    }

    /**
     * Package-private Parcel constructor; each read mirrors a write in writeToParcel, and 1 is the
     * only value read back as true.
     */
    GameListItemGame(Parcel parcel) {
        id = parcel.readString();
        state = parcel.readString();
        turnPlayerId = parcel.readLong();
        opponentId = parcel.readLong();
        opponentName = parcel.readString();
        chatBadge = parcel.readInt() == 1;
        level = parcel.readString();
        rounds = parcel.readInt();
        lastUpdate = new Date(parcel.readLong());
        myTurn = parcel.readInt() == 1;
        turnsPlayed = parcel.readInt();
        stage = parcel.readString();
        expiry = new Date(parcel.readLong());
    }

    public static final Creator CREATOR = new GameListItemGameCreator();

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getTurnPlayerId() {
        return turnPlayerId;
    }

    public void setTurnPlayerId(long turnPlayerId) {
        this.turnPlayerId = turnPlayerId;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public boolean isChatBadge() {
        return chatBadge;
    }

    public void setChatBadge(boolean chatBadge) {
        this.chatBadge = chatBadge;
    }

    public String getLevel() {
        return level;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isMyTurn() {
        return myTurn;
    }

    public void setTurnsPlayed(int turnsPlayed) {
        this.turnsPlayed = turnsPlayed;
    }

    public long getPendingTurnId() {
        // While the game is on this returns 0; in any other state it returns turnPlayerId.
        if (state.equals("on")) {
            return 0;
        } else {
            return turnPlayerId;
        }
    }

    public int getCurrentRound() {
        // Not capped by rounds, unlike Game.getCurrentRound: with rounds 3, turnsPlayed 9 gives
        // 9/3+1 = 4.
        return turnsPlayed / 3 + 1;
    }

    @Override
    public int getType() {
        return TYPE_GAME;
    }

    /**
     * A chat badge takes precedence. A game without one whose state is not on is reported as round
     * complete; otherwise the status depends on whose turn it is.
     */
    @Override
    public int getStatus() {
        // With a chat badge the row reports STATUS_FINISHED even while state is on, so a badge
        // hides whose turn it is.
        if (isChatBadge()) {
            return STATUS_FINISHED;
        } else if (!getState().equals("on")) {
            return STATUS_ROUND_COMPLETE;
        } else {
            if (getTurnPlayerId() == BellaTecApplication.instance.getUserSettings().getPlayerId()) {
                return STATUS_MY_TURN;
            } else {
                return STATUS_OPPONENT;
            }
        }
    }

    @Override
    public Date getDate() {
        // Game rows are dated by last update, which setLastUpdate can move.
        return getLastUpdate();
    }

    /**
     * isActionRequired is the exact opposite: only a game without a chat badge whose state is not
     * on is closed.
     */
    @Override
    public boolean isClosed() {
        return !state.equals("on") && !chatBadge;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public Date getExpiry() {
        return expiry;
    }

    @Override
    public boolean isActionRequired() {
        // Trace: state on without a badge gives true, and a state other than on with a badge also
        // gives true, while isClosed gives false for both.
        return state.equals("on") || chatBadge;
    }

    public int getRounds() {
        return rounds;
    }

}
