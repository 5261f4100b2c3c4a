/*
 * Fills a stats card from the opponent entry of a FightCard. It shows fight and win counts, a
 * three-part wins breakdown, the average punch, the best and longest words with their points and
 * length, and one badge image for each of three bonus flags. onCreateView binds the views, and
 * setFightCard stores a newly given card and redraws through refreshStats. Host activities call
 * fitWordTexts when their window gains focus, to shrink the two word texts.
 */
package com.bellatec.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.FightCard;
import com.bellatec.game.data.TileRack;

/**
 * Fragment class to show the player stats.
 * 
 */
public class PlayerStatsFragment extends Fragment {

    private TextView matchesTv;
    private TextView winsTv;
    private TextView avgPunchTv;
    private TextView bestWordTv;
    private TextView bestWordPointsTv;
    private ImageView bestWordBadgeIv;
    private ImageView avgPunchBadgeIv;
    private ImageView longestWordBadgeIv;
    private TextView longestWordTv;
    private TextView longestWordLengthTv;
    private FightCard fightCard;
    private TextView winsBreakdownTv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_player_stats, container, false);

        matchesTv = (TextView) v.findViewById(R.id.matches_tv);
        winsTv = (TextView) v.findViewById(R.id.wins_tv);
        winsBreakdownTv = (TextView) v.findViewById(R.id.wins_breakdown_tv);

        avgPunchBadgeIv = (ImageView) v.findViewById(R.id.avg_punch_badge_iv);
        avgPunchTv = (TextView) v.findViewById(R.id.avg_punch_tv);

        bestWordTv = (TextView) v.findViewById(R.id.best_word_tv);
        bestWordBadgeIv = (ImageView) v.findViewById(R.id.best_word_badge_iv);
        bestWordPointsTv = (TextView) v.findViewById(R.id.best_word_points_tv);

        longestWordTv = (TextView) v.findViewById(R.id.longest_word_tv);
        longestWordBadgeIv = (ImageView) v.findViewById(R.id.longest_word_badge_iv);
        longestWordLengthTv = (TextView) v.findViewById(R.id.longest_word_length_tv);

        return v;
    }

    /**
     * Only the two word views go through shrinkTextToFit. Call it after refreshStats so that the
     * current words are the ones sized.
     */
    public void fitWordTexts() {

        GameUtils.shrinkTextToFit(longestWordTv);
        GameUtils.shrinkTextToFit(bestWordTv);
    }

    public void setFightCard(FightCard fightCard) {
        // Compares by reference: the same card object is ignored, so an in-place change needs a
        // direct refreshStats call.
        if (this.fightCard != fightCard) {
            this.fightCard = fightCard;
            refreshStats();
        }

    }

    public void refreshStats() {

        matchesTv.setText(String.valueOf(fightCard.getOpponent().getFights()));
        winsTv.setText(String.valueOf(fightCard.getOpponent().getWins()));
        // Joins three counts with slashes. For example, getKos 4, getTkos 2 and getJuries 7 show
        // as "4/2/7".
        winsBreakdownTv.setText(String.format("%d/%d/%d", fightCard.getOpponent().getKos(), fightCard.getOpponent().getTkos(), fightCard
                .getOpponent().getJuries()));

        avgPunchTv.setText(String.valueOf(fightCard.getOpponent().getAvg()));
        // Each word is passed with its matching definition value through TileRack.transliterate
        // before it is displayed.
        bestWordTv.setText(TileRack.transliterate(fightCard.getOpponent().getHighDefinition(), fightCard.getOpponent().getHighWord()));
        bestWordPointsTv.setText(String.valueOf(fightCard.getOpponent().getHighPoints()));
        longestWordTv.setText(TileRack.transliterate(fightCard.getOpponent().getLossDefinition(), fightCard.getOpponent().getLossWord()));
        // The length is counted on getLossWord() itself, not on the transliterated text shown
        // above.
        longestWordLengthTv.setText(String.valueOf(fightCard.getOpponent().getLossWord().length()));

        // Each bonus flag chooses its own badge drawable. Without the bonus, all three badges fall
        // back to the same badge_stats_bg.
        if (fightCard.getOpponent().isAvgBonus())
            avgPunchBadgeIv.setImageResource(R.drawable.p_badge_club);
        else
            avgPunchBadgeIv.setImageResource(R.drawable.badge_stats_bg);

        if (fightCard.getOpponent().isHighWordBonus())
            bestWordBadgeIv.setImageResource(R.drawable.b_badge_club);
        else
            bestWordBadgeIv.setImageResource(R.drawable.badge_stats_bg);

        if (fightCard.getOpponent().isLossWordBonus())
            longestWordBadgeIv.setImageResource(R.drawable.l_badge_club);
        else
            longestWordBadgeIv.setImageResource(R.drawable.badge_stats_bg);

    }

}
