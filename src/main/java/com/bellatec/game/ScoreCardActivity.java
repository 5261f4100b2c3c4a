/*
 * Shows the score card of the game held in session data: up to 36 played words with their points,
 * three turns per round over 12 rounds, a star per player per round, and each player's name,
 * colour, total score and shuffle count. onCreate collects the slot views into lists whose index
 * is the turn or round number minus one. onPostCreate then fills those lists from the game and
 * hides the slots of turns and rounds not yet played. The game and game list are written to the
 * saved-state bundle, and they are put back into session data only when the session has lost them.
 * If no game is available the screen sends the user to the game list. A banner ad may be added
 * below the card, and it is paused, resumed and destroyed along with the activity.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItem;
import com.bellatec.game.data.PlayedWord;
import com.bellatec.game.data.TileRack;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class ScoreCardActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Stays null unless the banner branch in onPostCreate runs, which is why every lifecycle
     * method checks it before use.
     */
    private AdView adView;
    /**
     * Word views for turns 1 to 36, where position i holds turn i+1. The list is raw, so every
     * read casts back to TextView.
     */
    private List wordTextViews = new ArrayList();
    /**
     * Points views for turns 1 to 36, parallel to wordTextViews, so the same index is the same
     * turn.
     */
    private List pointsTextViews = new ArrayList();
    /**
     * Star views for player 1 in rounds 1 to 12, where position r-1 holds round r.
     */
    private List player1StarViews = new ArrayList();
    /**
     * Star views for player 2, indexed the same way as player1StarViews.
     */
    private List player2StarViews = new ArrayList();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.

        ArrayList<GameListItem> gameList = (ArrayList) getSessionData().getGameList();
        // The raw cast above needs the session's game list to be an ArrayList, or the cast throws
        // ClassCastException before anything is saved.
        outState.putParcelableArrayList("game_list", gameList);

        Game currentGame = getSessionData().getGame();
        outState.putParcelable("game", currentGame);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only session values that are null are filled from the bundle, so a game still held in
        // memory is kept over the saved copy. Android calls this before onPostCreate, which reads
        // the game.
        if (getSessionData().getGameList() == null) {
            // Restore state members from saved instance
            ArrayList<GameListItem> gameList = savedInstanceState.getParcelableArrayList("game_list");
            getSessionData().setGameList(gameList);
        }

        if (getSessionData().getGame() == null) {
            Game currentGame = savedInstanceState.getParcelable("game");
            getSessionData().setGame(currentGame);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_score_card);

        Button homeBtn = (Button) findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        expandTouchArea(homeBtn, 50);

        // The order of these adds fixes the mapping: the view for turn n lands at index n-1.
        // onPostCreate and onWindowFocusChanged index by turn on that basis.
        wordTextViews.add((TextView) findViewById(R.id.word_turn1_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn2_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn3_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn4_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn5_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn6_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn7_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn8_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn9_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn10_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn11_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn12_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn13_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn14_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn15_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn16_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn17_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn18_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn19_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn20_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn21_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn22_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn23_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn24_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn25_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn26_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn27_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn28_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn29_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn30_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn31_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn32_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn33_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn34_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn35_tv));
        wordTextViews.add((TextView) findViewById(R.id.word_turn36_tv));

        // Added in the same turn order as the word views, so both lists share an index per turn.
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn1_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn2_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn3_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn4_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn5_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn6_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn7_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn8_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn9_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn10_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn11_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn12_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn13_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn14_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn15_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn16_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn17_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn18_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn19_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn20_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn21_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn22_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn23_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn24_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn25_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn26_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn27_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn28_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn29_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn30_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn31_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn32_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn33_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn34_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn35_tv));
        pointsTextViews.add((TextView) findViewById(R.id.word_points_turn36_tv));

        // 12 rounds of three turns each cover the 36 turn slots. The star for round r sits at
        // index r-1.
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round1_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round2_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round3_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round4_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round5_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round6_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round7_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round8_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round9_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round10_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round11_iv));
        player1StarViews.add((ImageView) findViewById(R.id.star_player1_round12_iv));

        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round1_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round2_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round3_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round4_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round5_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round6_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round7_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round8_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round9_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round10_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round11_iv));
        player2StarViews.add((ImageView) findViewById(R.id.star_player2_round12_iv));

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // With no game there is nothing to draw. CLEAR_TOP closes the activities above
        // GameListActivity if one is already in the task.
        if (getSessionData().getGame() == null) {
            Intent intent = new Intent(this, GameListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        // Past the redirect, both the game and the game list must be present. A junit Assert
        // failure throws AssertionFailedError.
        Assert.assertNotNull(getSessionData().getGame());
        Assert.assertNotNull(getSessionData().getGameList());

        Game game = getSessionData().getGame();

        // The loops below read this snapshot of the game's played words.
        List<PlayedWord> playedWords = new ArrayList<PlayedWord>(game.getPlayedWords());

        // After the loop, roundNum is the number of the last round drawn, or 0 if no word was
        // played. The star-hiding loop starts after it.
        int index = 0;
        int roundNum = 0;

        // Games of 6 rounds get their own background. Every other round count keeps the layout's
        // background.
        if (game.getRounds() == 6)
            findViewById(R.id.root_view).setBackgroundResource(R.drawable.scorecard_6rounds_bg);

        // Each pass fills one round: the three turn slots starting at index, which is always a
        // multiple of 3. The cap of 36 keeps index+2 at 35 or lower, inside the 36-slot lists.
        while (index < playedWords.size() && index < 36) {

            PlayedWord wordScore1 = playedWords.get(index);
            // When the last round is incomplete, the missing second and third turns use an empty
            // PlayedWord so all three slots are filled the same way. For example, with 7 words the
            // third pass has index 6, and slots 7 and 8 get empty entries.
            PlayedWord wordScore2 = index + 1 < playedWords.size()
                    ? playedWords.get(index + 1)
                    : new PlayedWord();
            PlayedWord wordScore3 = index + 2 < playedWords.size()
                    ? playedWords.get(index + 2)
                    : new PlayedWord();

            TextView wordTv1 = (TextView) wordTextViews.get(index);
            TextView wordTv2 = (TextView) wordTextViews.get(index + 1);
            TextView wordTv3 = (TextView) wordTextViews.get(index + 2);

            wordTv1.setText(TileRack.transliterate(game.getDict(), wordScore1.getWord()));
            wordTv2.setText(TileRack.transliterate(game.getDict(), wordScore2.getWord()));
            wordTv3.setText(TileRack.transliterate(game.getDict(), wordScore3.getWord()));

            // Words flagged as block get the block colour and others get black. The points below
            // follow the same rule.
            wordTv1.setTextColor(wordScore1.isBlock() ? this.getResources().getColor(R.color.console_word_valid_block) : this.getResources().getColor(R.color.console_player_black));
            wordTv2.setTextColor(wordScore2.isBlock() ? this.getResources().getColor(R.color.console_word_valid_block) : this.getResources().getColor(R.color.console_player_black));
            wordTv3.setTextColor(wordScore3.isBlock() ? this.getResources().getColor(R.color.console_word_valid_block) : this.getResources().getColor(R.color.console_player_black));

            TextView pointsTv1 = (TextView) pointsTextViews.get(index);
            TextView pointsTv2 = (TextView) pointsTextViews.get(index + 1);
            TextView pointsTv3 = (TextView) pointsTextViews.get(index + 2);

            String playerPoints1 = String.valueOf(wordScore1.getPoints());
            // The first turn's points are always shown, even when they are 0. The second and third
            // are left blank unless positive.
            String playerPoints2 = wordScore2.getPoints() > 0 ? String.valueOf(wordScore2.getPoints()) : "";
            String playerPoints3 = wordScore3.getPoints() > 0 ? String.valueOf(wordScore3.getPoints()) : "";

            pointsTv1.setText(playerPoints1);
            pointsTv2.setText(playerPoints2);
            pointsTv3.setText(playerPoints3);

            pointsTv1.setTextColor(wordScore1.isBlock() ? this.getResources().getColor(R.color.console_word_valid_block) : this.getResources().getColor(R.color.console_player_black));
            pointsTv2.setTextColor(wordScore2.isBlock() ? this.getResources().getColor(R.color.console_word_valid_block) : this.getResources().getColor(R.color.console_player_black));
            pointsTv3.setTextColor(wordScore3.isBlock() ? this.getResources().getColor(R.color.console_word_valid_block) : this.getResources().getColor(R.color.console_player_black));

            // Slots are grouped three per round, so index 0 gives round 1 and index 6 gives round
            // 3.
            roundNum = (index / 3) + 1;

            // If the first or third word is longer than the second, one branch runs, otherwise the
            // other. Even and odd rounds swap which player's star is hidden, so each drawn round
            // hides exactly one of its two stars. For example, round 2 with CAT, DOGS and AT: 3>4
            // and 2>4 are both false, so the else branch hides player 2's star.
            if (wordScore1.getWord().length() > wordScore2.getWord().length() || wordScore3.getWord().length() > wordScore2.getWord().length()) {
                if (roundNum % 2 == 0) {
                    ImageView starIv = (ImageView) player1StarViews.get(roundNum - 1);
                    starIv.setVisibility(View.INVISIBLE);
                } else {
                    ImageView starIv = (ImageView) player2StarViews.get(roundNum - 1);
                    starIv.setVisibility(View.INVISIBLE);
                }
            } else {
                if (roundNum % 2 == 0) {
                    ImageView starIv = (ImageView) player2StarViews.get(roundNum - 1);
                    starIv.setVisibility(View.INVISIBLE);
                } else {
                    ImageView starIv = (ImageView) player1StarViews.get(roundNum - 1);
                    starIv.setVisibility(View.INVISIBLE);
                }
            }

            index += 3;
        }

        // hide the word and score slots of unplayed turns
        for (int i = playedWords.size(); i < 36; i++) {
            // With 7 played words this runs for slots 7 to 35, which also hides slots 7 and 8 that
            // the round loop filled with empty entries. With 36 or more words it does not run.
            TextView wordTv = (TextView) wordTextViews.get(i);
            wordTv.setVisibility(View.INVISIBLE);
            TextView pointsTv = (TextView) pointsTextViews.get(i);
            pointsTv.setVisibility(View.INVISIBLE);
        }

        // hide stars of unplayed rounds
        for (int i = roundNum + 1; i <= 12; i++) {
            // Both stars are hidden for every round after roundNum. With 7 words roundNum is 3, so
            // rounds 4 to 12 are hidden. With no words, all 12 rounds are hidden.
            ImageView starIv = (ImageView) player1StarViews.get(i - 1);
            starIv.setVisibility(View.INVISIBLE);
            starIv = (ImageView) player2StarViews.get(i - 1);
            starIv.setVisibility(View.INVISIBLE);
        }

        TextView player1NameTv = (TextView) findViewById(R.id.player1_name_tv);
        TextView player2NameTv = (TextView) findViewById(R.id.player2_name_tv);
        player1NameTv.setText(game.getPlayer1().getName().toUpperCase());
        player2NameTv.setText(game.getPlayer2().getName().toUpperCase());

        // Player 1 set to red gives red for player 1 and blue for player 2. Any other value,
        // including null, gives the reverse.
        if ("red".equals(game.getPlayer1().getColor())) {
            player1NameTv.setBackgroundColor(this.getResources().getColor(R.color.console_player_red));
            player2NameTv.setBackgroundColor(this.getResources().getColor(R.color.console_player_blue));
        } else {
            player1NameTv.setBackgroundColor(this.getResources().getColor(R.color.console_player_blue));
            player2NameTv.setBackgroundColor(this.getResources().getColor(R.color.console_player_red));
        }

        TextView player1ScoreTv = (TextView) findViewById(R.id.player1_score_tv);
        TextView player2ScoreTv = (TextView) findViewById(R.id.player2_score_tv);
        player1ScoreTv.setText(String.valueOf(game.getPlayer1().getScore()));
        player2ScoreTv.setText(String.valueOf(game.getPlayer2().getScore()));

        TextView player1ShufflesTv = (TextView) findViewById(R.id.player1_shuffles_tv);
        TextView player2ShufflesTv = (TextView) findViewById(R.id.player2_shuffles_tv);
        player1ShufflesTv.setText(String.valueOf(game.getPlayer1().getShuffles()));
        player2ShufflesTv.setText(String.valueOf(game.getPlayer2().getShuffles()));

        // The banner is shown only when ads are enabled and the game has 6 rounds, or 12 rounds
        // with at most 30 turns played. In that case rows 16 to 18 are removed with GONE, which
        // frees their space in the layout.
        if (getUserAccount().isAdsEnabled() && (
            (game.getRounds() == 6) ||
            (game.getRounds() == 12 && game.getTurnsPlayed() <= 30))) {

            findViewById(R.id.row_16).setVisibility(View.GONE);
            findViewById(R.id.row_17).setVisibility(View.GONE);
            findViewById(R.id.row_18).setVisibility(View.GONE);

            // The ad container gets height 0 and weight 62 in the root LinearLayout, so it takes a
            // share of the leftover vertical space in proportion to the weights of its siblings.
            // The banner is pinned to its bottom centre.
            RelativeLayout adSpace = new RelativeLayout(this);
            LinearLayout.LayoutParams adLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0,
                    62f);
            adLp.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) findViewById(R.id.root_view)).addView(adSpace, adLp);

            adView = new AdView(this);
            adView.setAdUnitId("a150c0248d3f5e0");
            adView.setAdSize(AdSize.BANNER);

            RelativeLayout.LayoutParams adViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adSpace.addView(adView, adViewLp);

            adView.setAdListener(new ScoreCardAdListener(this));
            GameUtils.loadBanner(adView);
        }

        // This runs only when the activity is recreated from saved state, after all views have
        // been filled.
        if (savedInstanceState != null) {
            handleBackToForeground();
        }
    }

    @Override
    protected void onDestroy() {
        // adView is null when no banner was added. The ad is destroyed before the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after the activity and pauses before it, in step with the activity
        // lifecycle.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus, the word of each played turn is shrunk to fit its slot, taking slots
        // by turn index. If the game has gone meanwhile, the user is sent to the game list
        // instead.
        if (hasFocus) {
            Game game = getSessionData().getGame();
            if (game == null) {
                navigateToGameList();
                return;
            }
            int size = game.getPlayedWords().size();
            for (int i = 0; i < size; i++) {
                TextView wordTv = (TextView) wordTextViews.get(i);
                Assert.assertNotNull("wordTv", game);
                GameUtils.shrinkTextToFit(wordTv);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The home button is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.home_btn:
                navigateToHome();
                break;
        }
    }
}
