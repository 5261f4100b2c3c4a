/*
 * Asks the server to delete one game by id; the list item is kept for the caller, and the response
 * goes to the inherited parseResponse.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.GameListItemGame;

public class DeleteGameRequest extends Request {
  private GameListItemGame gameItem;

  public DeleteGameRequest(GameListItemGame gameItem) {
    this.gameItem = gameItem;
  }

  @Override
  protected String buildBody() {
    return String.format("<game id=\"%s\"/>", this.gameItem.getId());
  }

  @Override
  public String getRequestName() {
    return "delete-game";
  }

  public GameListItemGame getGameItem() {
    return gameItem;
  }
}
