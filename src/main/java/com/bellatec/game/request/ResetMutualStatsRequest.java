/*
 * Asks the server to reset the statistics kept between the player and one opponent. Only the
 * opponent id is sent, with no reply handling beyond the base class.
 */
package com.bellatec.game.request;

public class ResetMutualStatsRequest extends Request {

    private long opponentId;

    public ResetMutualStatsRequest(long opponentId) {
        this.opponentId = opponentId;
    }

    @Override
    protected String buildBody() {
        return String.format("<opponent id=\"%d\"/>", opponentId);
    }

    @Override
    public String getRequestName() {
        return "reset-mutual-stats";
    }
}
