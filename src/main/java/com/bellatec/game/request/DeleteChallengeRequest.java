/*
 * Asks the server to delete one challenge, sending only its id; the list item is kept so the
 * caller can tell afterwards which entry the request was for.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.GameListItemChallenge;

public class DeleteChallengeRequest extends Request {
  private GameListItemChallenge challengeItem;

  public DeleteChallengeRequest(GameListItemChallenge challengeItem) {
    this.challengeItem = challengeItem;
  }

  @Override
  protected String buildBody() {
    return String.format("<challenge id=\"%s\"/>", this.challengeItem.getId());
  }

  @Override
  public String getRequestName() {
    return "delete-challenge";
  }

  public GameListItemChallenge getChallengeItem() {
    return this.challengeItem;
  }
}
