/*
 * Removes a friend by id on the server and, once the server reports success, from the session's
 * boxing club as well.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteFriendRequest extends Request {
  private long friendId;

  public DeleteFriendRequest(long id) {
    this.friendId = id;
  }

  @Override
  protected String buildBody() {
    return String.format("<friend id=\"%d\"/>", this.friendId);
  }

  @Override
  public String getRequestName() {
    return "delete-friend";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    // The batch calls parseResponse only for responses with a success status, so a failed delete
    // leaves the local club unchanged.
    BellaTecApplication.instance.getSession().getBoxingClub().removePlayer(this.friendId);
  }
}
