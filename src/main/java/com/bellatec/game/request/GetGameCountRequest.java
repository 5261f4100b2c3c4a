/*
 * Fetches the number of ongoing games and stores it straight into the player preferences, saving
 * that one setting; no value is kept on the request itself.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.PlayerPreferences;

import java.io.InputStream;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;

public class GetGameCountRequest extends Request {
  @Override
  protected String buildBody() {
    return null;
  }

  @Override
  public String getRequestName() {
    return "get-game-count";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) {
    try {
      super.parseResponse(in, xml);
      PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();

      int eventType;
      for (eventType = xml.next(); eventType != XmlPullParser.END_TAG || !xml.getName().equals("response"); eventType = xml.next()) {
        if (eventType == XmlPullParser.START_TAG && xml.getName().equals("count")) {
          String ongoing = xml.getAttributeValue(null, "ongoing");
          // A missing ongoing attribute fails the junit assertion, and a non-numeric one makes
          // parseInt throw; both leave through the catch below unchanged.
          Assert.assertNotNull(ongoing);
          prefs.setOngoingGameCount(Integer.parseInt(ongoing));
          prefs.saveSetting(PlayerPreferences.ONGOING_GAME_COUNT_PREFIX);
        }
      }
    } catch (Throwable thrown) {
      // Every throwable, checked ones included, is rethrown as it is, even though the method
      // declares none, so the batch's handlers for parser and IO exceptions still see them.
      throw sneakyThrow(thrown);
    }
  }

  // rethrows checked parser exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
