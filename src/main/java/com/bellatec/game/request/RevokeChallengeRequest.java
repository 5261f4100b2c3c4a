/*
 * Withdraws a challenge, identifying it by id and naming both participants with help from the
 * shared user settings. No reply data is kept.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.Challenge;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.XmlEscaper;

public class RevokeChallengeRequest extends Request {

    private Challenge challenge;

    public RevokeChallengeRequest(Challenge challenge) {
        this.challenge = challenge;
    }

    @Override
    protected String buildBody() {
        PlayerPreferences preferences = BellaTecApplication.instance.getUserSettings();
        // Same rule as accepting: the challenger id comes from the challenge, and the slots swap
        // by role. For example, player 3 revoking their own challenge to player 9 sends challenger
        // 3 with their own name and challengee 9 with the opponent name.
        boolean isMe = challenge.getChallengerId() == preferences.getPlayerId();
        return String.format("<challenge id=\"%s\">"
                + "<challenger id=\"%d\" name=\"%s\"/>"
                + "<challengee id=\"%d\" name=\"%s\"/></challenge>", challenge.getId(),
                challenge.getChallengerId(), XmlEscaper.escape(isMe ? preferences.getPlayerName()
                        : challenge.getOpponentName()), isMe ? challenge.getOpponentId()
                        : preferences.getPlayerId(), XmlEscaper.escape(isMe ? challenge
                        .getOpponentName() : preferences.getPlayerName()));
    }

    @Override
    public String getRequestName() {
        return "revoke-challenge";
    }

}
