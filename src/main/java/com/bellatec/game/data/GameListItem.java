/*
 * Common shape for rows in a game list: each row reports a TYPE_ kind, a STATUS_ code and a date,
 * says whether it is closed or needs action, and can be parcelled.
 */
package com.bellatec.game.data;

import android.os.Parcelable;

import java.util.Date;

public interface GameListItem extends Parcelable {

    int STATUS_NONE = 0;
    int STATUS_PENDING = 1;
    int STATUS_FINISHED = 2;
    int STATUS_OPPONENT = 4;
    int STATUS_MY_TURN = 3;
    int STATUS_ROUND_COMPLETE = 5; // n/a for challenge
    int STATUS_PENDING_ME = 6;
    int STATUS_EXPIRED = 7; // n/a for game
    int STATUS_REVOKED = 8; // n/a for game

    int TYPE_GAME = 0;
    int TYPE_CHALLENGE = 1;
    int TYPE_SECTION = 2;

    int getType();
    int getStatus();
    Date getDate();
    boolean isClosed();
    public boolean isActionRequired();

}
