/*
 * Fetches the list of open challenges, building one list item for every challenge element up to
 * the closing response tag. The list starts empty and stays empty when none arrive. RequestBatch
 * joins it with the game list when both requests ran in the same batch.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.GameListItemChallenge;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetChallengeListRequest extends Request {
  private List challenges;

  public GetChallengeListRequest() {
    challenges = new ArrayList();
  }

  @Override
  protected String buildBody() {
    // No body content is built for this request; null is returned.
    return null;
  }

  @Override
  public String getRequestName() {
    return "get-challenge-list";
  }

  @Override
  protected void parseResponse(InputStream in, final XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);

    int eventType = xml.next();
    while (eventType != XmlPullParser.END_TAG || !xml.getName().equals("response")) {
      if (eventType == XmlPullParser.START_TAG && xml.getName().equals("challenge")) {
        GameListItemChallenge challenge = new GameListItemChallenge(in, xml);
        this.challenges.add(challenge);
      }
      eventType = xml.next();
    }
  }

  public List getChallenges() {
    return challenges;
  }
}
