/*
 * Renders one game-list row. bind sends type 0 items to bindGame and type 1 items to
 * bindChallenge; other types leave the row unchanged. Each binder builds the title and subtitle
 * from the item's state and stage and from the current player's id in the application settings. It
 * then sets text colours, icon drawables and the visibility of all three icons, so a reused row
 * keeps nothing from its previous item.
 */
package com.bellatec.game;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatec.game.data.GameListItem;
import com.bellatec.game.data.GameListItemChallenge;
import com.bellatec.game.data.GameListItemGame;

/**
 * One list row for a game or a challenge, with title, subtitle and icons rebound on every reuse.
 */
public class GameRowView extends LinearLayout {
   private TextView titleView;
   private TextView subtitleView;
   private ImageView chatIcon;
   private ImageView cupIcon;
   private ImageView boxgloveIcon;

   /**
    * The context must be an Activity, since its layout inflater fills this view with
    * game_list_row.
    */
   public GameRowView(Context context) {
      super(context);
      ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.game_list_row, this);
      this.titleView = (TextView)this.findViewById(R.id.title_tv);
      this.subtitleView = (TextView)this.findViewById(R.id.sub_title_tv);
      this.chatIcon = (ImageView)this.findViewById(R.id.game_chat_badge_icon);
      this.cupIcon = (ImageView)this.findViewById(R.id.challenge_cup_icon);
      this.boxgloveIcon = (ImageView)this.findViewById(R.id.game_boxglove_icon);
   }

   /**
    * When the current player is the challenger, the title uses game_list_05 if a challengee id is
    * set (greater than 0), otherwise game_list_15; both are formatted with the challengee name,
    * and the cup is hidden. When the current player is not the challenger, game_list_04 is
    * formatted with the challenger name, and the cup is shown unless the challenge is revoked.
    */
   private void bindChallenge(GameListItemChallenge challenge) {
      long userId = BellaTecApplication.instance.getUserSettings().getPlayerId();
      String title;
      String text;
      if(challenge.getChallengerId() == userId) {
         if(challenge.getChallengeeId() > 0L) {
            text = this.getContext().getString(R.string.game_list_05);
         } else {
            text = this.getContext().getString(R.string.game_list_15);
         }

         title = String.format(text, new Object[]{challenge.getChallengeeName()});
         this.cupIcon.setVisibility(View.GONE);
      } else {
         title = this.getContext().getString(R.string.game_list_04);
         title = String.format(title, new Object[]{challenge.getChallengerName()});
         int visibility;
         if(challenge.getState().equals("revoked")) {
            visibility = View.GONE;
         } else {
            visibility = View.VISIBLE;
         }

         this.cupIcon.setVisibility(visibility);
      }

      this.titleView.setText(title);
      // The subtitle is chosen in this order: revoked, then expired, then stage "zero" (relative
      // time since creation), and otherwise the game_list_08 text with the relative expiry time.
      if(challenge.getState().equals("revoked")) {
         this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         text = this.getContext().getResources().getString(R.string.game_list_10);
      } else if(challenge.getState().equals("expired")) {
         this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         text = this.getContext().getResources().getString(R.string.game_list_19);
      } else if(challenge.getStage().equals("zero")) {
         this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         text = (String)DateUtils.getRelativeTimeSpanString(challenge.getCreated().getTime());
         this.cupIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.cup_selector));
      } else {
         text = this.getContext().getString(R.string.game_list_08);
         text = String.format(text, new Object[]{DateUtils.getRelativeTimeSpanString(challenge.getExpiry().getTime())});
         // Red text marks a live challenge only when the current player is the challengee.
         if(challenge.getChallengeeId() == userId) {
            this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector_red));
            this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector_red));
            this.cupIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.cup_selector));
         } else {
            this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
            this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
            this.cupIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.cup_selector));
         }
      }

      this.subtitleView.setText(text);
      // Chat and glove icons never show on challenge rows.
      this.chatIcon.setVisibility(View.GONE);
      this.boxgloveIcon.setVisibility(View.GONE);
   }

   /**
    * The title depends on the state. "on" formats game_list_13 with the opponent, the current
    * round and the round count, and "draw" formats game_list_11 with the opponent. Any other state
    * uses game_list_14 when the pending turn id is the current player, otherwise game_list_12. Its
    * label is game_list_09 for "jury" and the state in upper case for any other state.
    */
   private void bindGame(GameListItemGame game) {
      long userId = BellaTecApplication.instance.getUserSettings().getPlayerId();
      String title;
      String text;
      String label;
      if(game.getState().equals("on")) {
         text = this.getContext().getString(R.string.game_list_13);
         title = String.format(text, new Object[]{game.getOpponentName(), Integer.valueOf(game.getCurrentRound()), Integer.valueOf(game.getRounds())});
      } else if(game.getState().equals("draw")) {
         text = this.getContext().getString(R.string.game_list_11);
         title = String.format(text, new Object[]{game.getOpponentName()});
      } else {
         String state = game.getState();
         if(game.getPendingTurnId() == userId) {
            if(state.equals("jury")) {
               label = this.getContext().getString(R.string.game_list_09);
            } else {
               label = state.toUpperCase();
            }

            text = this.getContext().getString(R.string.game_list_14);
            title = String.format(text, new Object[]{game.getOpponentName(), label});
         } else {
            if(state.equals("jury")) {
               label = this.getContext().getString(R.string.game_list_09);
            } else {
               label = state.toUpperCase();
            }

            text = this.getContext().getString(R.string.game_list_12);
            title = String.format(text, new Object[]{game.getOpponentName(), label});
         }
      }

      this.titleView.setText(title);
      boolean isTurnPlayer;
      // This compares against the turn player id, which is checked separately from isMyTurn and
      // from the pending turn id.
      if(userId == game.getTurnPlayerId()) {
         isTurnPlayer = true;
      } else {
         isTurnPlayer = false;
      }

      // The subtitle is chosen in this order: isMyTurn (game_list_07 in normal colours), then
      // stage "zero" (relative time since the last update), and otherwise the relative expiry
      // time. Only that last case turns text and icons red, and only when the current player is
      // the turn player.
      if(game.isMyTurn()) {
         this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         text = this.getContext().getString(R.string.game_list_07);
         this.chatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.chat_selector));
         this.boxgloveIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.boxglove_selector));
      } else if(game.getStage().equals("zero")) {
         this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
         text = (String)DateUtils.getRelativeTimeSpanString(game.getLastUpdate().getTime());
         this.chatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.chat_selector));
         this.boxgloveIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.boxglove_selector));
      } else {
         text = this.getContext().getString(R.string.game_list_08);
         text = String.format(text, new Object[]{DateUtils.getRelativeTimeSpanString(game.getExpiry().getTime())});
         if(isTurnPlayer) {
            this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector_red));
            this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector_red));
            this.chatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.chat_selector_red));
            this.boxgloveIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.boxglove_selector_red));
         } else {
            this.titleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
            this.subtitleView.setTextColor(this.getResources().getColorStateList(R.drawable.text_selector));
            this.chatIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.chat_selector));
            this.boxgloveIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.boxglove_selector));
         }
      }

      this.subtitleView.setText(text);
      this.cupIcon.setVisibility(View.GONE);
      int chatVisibility;
      // The chat icon appears only with a chat badge.
      if(game.isChatBadge()) {
         chatVisibility = View.VISIBLE;
      } else {
         chatVisibility = View.GONE;
      }

      this.chatIcon.setVisibility(chatVisibility);
      int gloveVisibility;
      // The glove shows only to the turn player, and only while the game state is "on".
      if(isTurnPlayer && game.getState().equals("on")) {
         gloveVisibility = View.VISIBLE;
      } else {
         gloveVisibility = View.GONE;
      }

      this.boxgloveIcon.setVisibility(gloveVisibility);
   }

   public void bind(GameListItem item) {
      switch(item.getType()) {
      case 0:
         this.bindGame((GameListItemGame)item);
         break;
      case 1:
         // Case 1 falls through into an empty default, so types other than 0 and 1 leave the row
         // as it was.
         this.bindChallenge((GameListItemChallenge)item);
      default:
         break;
      }

   }
}
