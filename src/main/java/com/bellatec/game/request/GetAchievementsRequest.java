package com.bellatec.game.request;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAchievementsRequest extends Request {
  private long achievement1;
  private long achievement2;
  private long achievement3;
  private long achievement4;
  private long achievement5;

  @Override
  public String getRequestName() {
    return "get-achievements";
  }

  /**
   * Reads up to the closing response tag without calling the base parser. Each of l1 to l5 must be
   * present and numeric, or NumberFormatException is thrown. Without an achievements element, all
   * five values stay 0.
   */
  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    int eventType;

    for (eventType = xml.next(); eventType != XmlPullParser.END_TAG || !xml.getName().equals("response"); eventType = xml.next()) {
      if (eventType == XmlPullParser.START_TAG && xml.getName().equals("achievements")) {
        achievement1 = Long.valueOf(xml.getAttributeValue(null, "l1"));
        achievement2 = Long.valueOf(xml.getAttributeValue(null, "l2"));
        achievement3 = Long.valueOf(xml.getAttributeValue(null, "l3"));
        achievement4 = Long.valueOf(xml.getAttributeValue(null, "l4"));
        achievement5 = Long.valueOf(xml.getAttributeValue(null, "l5"));
      }
    }
  }

  public long getAchievement1() {
    return this.achievement1;
  }

  public long getAchievement2() {
    return this.achievement2;
  }

  public long getAchievement3() {
    return this.achievement3;
  }

  public long getAchievement4() {
    return this.achievement4;
  }

  public long getAchievement5() {
    return this.achievement5;
  }
}
