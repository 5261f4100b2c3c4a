/*
 * Fetches the player's games and turns each game element of the response into a list item. Every
 * attribute is read by name, numeric ones are parsed, and the two timestamps are converted from
 * seconds to Date. The list keeps server order, and RequestBatch merges it with the challenges
 * when both requests ran together.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.GameListItemGame;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetGameListRequest extends Request {
  private List games;

  public GetGameListRequest() {
    games = new ArrayList();
  }

  @Override
  protected String buildBody() {
    return null;
  }

  @Override
  public String getRequestName() {
    return "get-game-list";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    int eventType;
    super.parseResponse(in, xml);

    eventType = xml.next();
    while (eventType != XmlPullParser.END_TAG || !xml.getName().equals("response")) {
      if (eventType == XmlPullParser.START_TAG && xml.getName().equals("game")) {
        String gameId = xml.getAttributeValue(null, "id");
        String state = xml.getAttributeValue(null, "state");
        String turn = xml.getAttributeValue(null, "turn");
        // parseLong throws NumberFormatException if oppId is absent or not numeric; turn, rounds,
        // turnsPlayed and both timestamps are parsed the same way below.
        long oppId = Long.parseLong(xml.getAttributeValue(null, "oppId"));
        String oppName = xml.getAttributeValue(null, "oppName");
        String chatBadge = xml.getAttributeValue(null, "chatBadge");
        String level = xml.getAttributeValue(null, "level");
        int rounds = Integer.valueOf(xml.getAttributeValue(null, "rounds"));
        String lastUpdate = xml.getAttributeValue(null, "lastUpdate");
        String expired = xml.getAttributeValue(null, "expired");
        String turnsPlayed = xml.getAttributeValue(null, "turnsPlayed");
        String stage = xml.getAttributeValue(null, "stage");
        String expires = xml.getAttributeValue(null, "expires");
        // opponents with ids 1-9 take their name from the local data store
        if (oppId >= 1L && oppId < 10L) {
          oppName = BellaTecApplication.instance.getDataStore().findComputerOption(oppId).getName();
        }
        // Timestamps arrive in seconds, so lastUpdate "1500" becomes a Date 1,500,000 ms after the
        // epoch; chatBadge and expired are true only for exactly "1".
        games.add(new GameListItemGame(gameId, state, Long.parseLong(turn), oppId, oppName, chatBadge.equals("1"), level, rounds, new Date(1000L * Long.parseLong(lastUpdate)), expired.equals("1"), Integer.parseInt(turnsPlayed), stage, new Date(1000L * Long.parseLong(expires))));
      }
      eventType = xml.next();
    }
  }

  public List getGames() {
    return games;
  }
}
