/*
 * Asks the server to add a friend and reads back the mutual statistics with that player. The body
 * names the friend and adds a filter taken from the club settings in the shared user preferences.
 * The reply is scanned for a player element, whose contents become stats.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.PlayerMutualStats;
import com.bellatec.game.data.PlayerPreferences;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddFriendRequest extends Request {

    private long friendId;
    private String facebookId;
    public PlayerMutualStats stats;

    /**
     * Sets only friendId, so the request identifies the friend by numeric id.
     */
    public static AddFriendRequest createForPlayerId(long playerId) {
        AddFriendRequest addFriendRequest = new AddFriendRequest();
        addFriendRequest.friendId = playerId;
        return addFriendRequest;
    }

    @Override
    protected String buildBody() {
        PlayerPreferences preferences = BellaTecApplication.instance.getUserSettings();
        // The numeric id is sent when no facebookId is set; otherwise the fbid attribute takes its
        // place. Both forms carry the same lastN and level filter.
        if (facebookId == null) {
            return String.format("<friend id=\"%d\" /><filter lastN=\"%d\" level=\"%s\"/>", friendId,
                    preferences.getClubLastN(), preferences.getClubLevel());
        } else {
            return String.format("<friend fbid=\"%s\" /><filter lastN=\"%d\" level=\"%s\"/>", facebookId,
                    preferences.getClubLastN(), preferences.getClubLevel());
        }
    }

    @Override
    public String getRequestName() {
        return "add-friend";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        super.parseResponse(content, parser);
        // The first pass treats the parser's current event as a start tag without advancing, so a
        // reply already positioned on an opening player tag is read at once. The loop then runs
        // until the closing player tag.
        int eventType = XmlPullParser.START_TAG;
        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equals("player"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("player")) {
                stats = new PlayerMutualStats(parser);
            }
            eventType = parser.next();
        }
    }
}
