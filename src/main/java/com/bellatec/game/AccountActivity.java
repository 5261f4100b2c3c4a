/*
 * Marks the application's setting list and game lists as due, so the account screens can make the
 * next batch fetch them again for the new player.
 */
package com.bellatec.game;

/**
 * Base of the login, registration and password reset screens.
 */
public class AccountActivity extends BaseGameActivity {

    /**
     * After a register or reset, the next batch fetches the new player's setting list and game
     * and challenge lists again.
     */
    protected void restartSession() {
        // Both flags are set together, so the setting list and the game lists are refreshed in the
        // same next batch.
        BellaTecApplication.instance.setSettingListDue(true);
        BellaTecApplication.instance.setGameListsDue(true);
    }
}
