/*
 * Loads the boxing club, filtered by how many recent entries to include and by level. Both filter
 * values are copied from settings in the constructor and can be overridden with the setters before
 * the body is built. The parsed club then replaces the one held by the session.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.BoxingClub;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBoxingClubRequest extends Request {
  private int historyCount;
  private String level;

  public GetBoxingClubRequest() {
    historyCount = BellaTecApplication.instance.getUserSettings().getClubLastN();
    level = BellaTecApplication.instance.getUserSettings().getClubLevel();
  }

  @Override
  protected String buildBody() {
    // For example, lastN 10 and level "pro" produce <filter lastN="10" level="pro"/>.
    return String.format("<filter lastN=\"%d\" level=\"%s\"/>", this.historyCount, this.level);
  }

  @Override
  public String getRequestName() {
    return "get-boxing-club";
  }

  @Override
  protected void parseResponse(InputStream in, final XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    BoxingClub boxingClub = new BoxingClub(in, xml);
    BellaTecApplication.instance.getSession().setBoxingClub(boxingClub);
  }

  public int getHistoryCount() {
    return this.historyCount;
  }

  public void setHistoryCount(int historyCount) {
    this.historyCount = historyCount;
  }

  public String getLevel() {
    return this.level;
  }

  public void setLevel(String level) {
    this.level = level;
  }
}
