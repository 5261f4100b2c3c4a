/*
 * Fetches a single challenge by its id and parses the response into a Challenge, which
 * getChallenge returns; it is null before a successful response.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.Challenge;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetChallengeRequest extends Request {
  private Challenge challenge;
  private String challengeId;

  public GetChallengeRequest(String id) {
    challengeId = id;
  }

  @Override
  protected String buildBody() {
    // The id is inserted unchanged as a string, e.g. "abc" gives <challenge id="abc"/>.
    return String.format("<challenge id=\"%s\"/>", challengeId);
  }

  @Override
  public String getRequestName() {
    return "get-challenge";
  }

  @Override
  protected void parseResponse(InputStream in, final XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    this.challenge = new Challenge(in, xml);
  }

  public Challenge getChallenge() {
    return challenge;
  }
}
