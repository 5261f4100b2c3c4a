/*
 * Fetches five achievement masks, one per level, read from the l1 to l5 attributes of an
 * achievements element in the response. Each mask stays 0 if no such element arrives.
 */
package com.bellatec.game.request;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAchievementsRequest extends Request {
  private long level1Mask;
  private long level2Mask;
  private long level3Mask;
  private long level4Mask;
  private long level5Mask;

  @Override
  public String getRequestName() {
    return "get-achievements";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    int eventType;

    // Starts at the event after the opening response tag, where the batch leaves the parser, and
    // reads up to the first closing response tag so the next response starts cleanly; if several
    // achievements elements appear, the last one wins.
    for (eventType = xml.next(); eventType != XmlPullParser.END_TAG || !xml.getName().equals("response"); eventType = xml.next()) {
      if (eventType == XmlPullParser.START_TAG && xml.getName().equals("achievements")) {
        // Long.valueOf throws NumberFormatException when an attribute is missing or is not a
        // decimal number.
        level1Mask = Long.valueOf(xml.getAttributeValue(null, "l1"));
        level2Mask = Long.valueOf(xml.getAttributeValue(null, "l2"));
        level3Mask = Long.valueOf(xml.getAttributeValue(null, "l3"));
        level4Mask = Long.valueOf(xml.getAttributeValue(null, "l4"));
        level5Mask = Long.valueOf(xml.getAttributeValue(null, "l5"));
      }
    }
  }

  public long getLevel1Mask() {
    return this.level1Mask;
  }

  public long getLevel2Mask() {
    return this.level2Mask;
  }

  public long getLevel3Mask() {
    return this.level3Mask;
  }

  public long getLevel4Mask() {
    return this.level4Mask;
  }

  public long getLevel5Mask() {
    return this.level5Mask;
  }
}
