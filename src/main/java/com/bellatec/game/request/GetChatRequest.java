/*
 * Fetches the chat belonging to one game, sending the game id and parsing the response into a Chat
 * that stays null until a successful response.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.Chat;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetChatRequest extends Request {
  private String gameId;
  private Chat chat;

  public GetChatRequest(String gameId) {
    this.gameId = gameId;
  }

  @Override
  protected String buildBody() {
    // Same body shape as the get-game request; the two differ only in request name and in what the
    // response is parsed into.
    return String.format("<game id=\"%s\"/>", this.gameId);
  }

  @Override
  public String getRequestName() {
    return "get-chat";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    this.chat = new Chat(in, xml);
  }

  public Chat getChat() {
    return this.chat;
  }
}
