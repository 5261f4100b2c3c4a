/*
 * Reads a pending count from the response into a field that starts at 0. It does not call the
 * inherited parseResponse; it reads parser events from just after the opening response tag and
 * stops at the closing one. A later pending element overwrites an earlier one.
 */
package com.bellatec.game.request;

import java.io.InputStream;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;

public class GetPendingCountRequest extends Request {
  @Override
  protected String buildBody() {
    return null;
  }

  private int pendingCount = 0;

  @Override
  public String getRequestName() {
    return "get-pending-count";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) {
    int eventType;
    try {
      eventType = xml.next();

      while (eventType != XmlPullParser.END_TAG || !xml.getName().equals("response")) {
        if (eventType == XmlPullParser.START_TAG && xml.getName().equals("pending")) {
          String count = xml.getAttributeValue(null, "count");
          Assert.assertNotNull(count);
          this.setPendingCount(Integer.parseInt(count));
        }
        eventType = xml.next();
      }
    } catch (Throwable thrown) {
      // Rethrows any caught throwable unchanged, checked parser and IO exceptions included,
      // although the signature declares none.
      throw sneakyThrow(thrown);
    }
  }

  public void setPendingCount(int pendingCount) {
    this.pendingCount = pendingCount;
  }

  // rethrows checked parser exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
