/*
 * Shows match, win, loss and draw counts from a FightCard for three weight classes, heavy, middle
 * and light, plus a column that totals them. onCreateView binds sixteen TextViews, one for each
 * class and count. setFightCard stores a newly given card and calls refreshStats, which writes
 * every view. Because refreshStats uses those views, a card can be set only after onCreateView has
 * run; the host activities find the fragment after setContentView and set the card only then.
 */
package com.bellatec.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatec.game.data.FightCard;

/**
 * Fragment class to show the mutual results per weight class.
 * 
 */
public class MutualResultsFragment extends Fragment {

    /**
     * One view per weight class and count. The four total views show sums computed in
     * refreshStats, not values read from the card.
     */
    private TextView heavyMatchesTv;
    private TextView heavyWinsTv;
    private TextView heavyLossesTv;
    private TextView heavyDrawsTv;
    private TextView middleMatchesTv;
    private TextView middleWinsTv;
    private TextView middleLossesTv;
    private TextView middleDrawsTv;
    private TextView lightMatchesTv;
    private TextView lightWinsTv;
    private TextView lightLossesTv;
    private TextView lightDrawsTv;
    private TextView totalMatchesTv;
    private TextView totalWinsTv;
    private TextView totalLossesTv;
    private TextView totalDrawsTv;

    /**
     * The card being shown. It is null until setFightCard is first called, and refreshStats reads
     * it without a null check.
     */
    private FightCard fightCard;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mutual_results, container, false);

        heavyMatchesTv = (TextView) v.findViewById(R.id.mutual_results_heavy_matches);
        heavyWinsTv = (TextView) v.findViewById(R.id.mutual_results_heavy_wins);
        heavyLossesTv = (TextView) v.findViewById(R.id.mutual_results_heavy_losses);
        heavyDrawsTv = (TextView) v.findViewById(R.id.mutual_results_heavy_draws);

        middleMatchesTv = (TextView) v.findViewById(R.id.mutual_results_middle_matches);
        middleWinsTv = (TextView) v.findViewById(R.id.mutual_results_middle_wins);
        middleLossesTv = (TextView) v.findViewById(R.id.mutual_results_middle_losses);
        middleDrawsTv = (TextView) v.findViewById(R.id.mutual_results_middle_draws);

        lightMatchesTv = (TextView) v.findViewById(R.id.mutual_results_light_matches);
        lightWinsTv = (TextView) v.findViewById(R.id.mutual_results_light_wins);
        lightLossesTv = (TextView) v.findViewById(R.id.mutual_results_light_losses);
        lightDrawsTv = (TextView) v.findViewById(R.id.mutual_results_light_draws);

        totalMatchesTv = (TextView) v.findViewById(R.id.mutual_results_total_matches);
        totalWinsTv = (TextView) v.findViewById(R.id.mutual_results_total_wins);
        totalLossesTv = (TextView) v.findViewById(R.id.mutual_results_total_losses);
        totalDrawsTv = (TextView) v.findViewById(R.id.mutual_results_total_draws);

        return v;
    }

    public FightCard getFightCard() {
        return fightCard;
    }

    public void setFightCard(FightCard fightCard) {
        // Compares by reference: passing the same card object again does nothing. A caller that
        // changed a card in place must therefore call refreshStats itself, as
        // PlayerStatsCompuActivity does after a reset.
        if (this.fightCard != fightCard) {
            this.fightCard = fightCard;
            refreshStats();
        }

    }

    /**
     * Public so that a host can redraw after the card's counts change in place.
     */
    public void refreshStats() {

        // String.valueOf is needed because TextView.setText(int) would treat the number as a
        // string resource id.
        heavyMatchesTv.setText(String.valueOf(fightCard.getHeavy().getMatches()));
        heavyWinsTv.setText(String.valueOf(fightCard.getHeavy().getWins()));
        heavyLossesTv.setText(String.valueOf(fightCard.getHeavy().getLosses()));
        heavyDrawsTv.setText(String.valueOf(fightCard.getHeavy().getDraws()));

        middleMatchesTv.setText(String.valueOf(fightCard.getMiddle().getMatches()));
        middleWinsTv.setText(String.valueOf(fightCard.getMiddle().getWins()));
        middleLossesTv.setText(String.valueOf(fightCard.getMiddle().getLosses()));
        middleDrawsTv.setText(String.valueOf(fightCard.getMiddle().getDraws()));

        lightMatchesTv.setText(String.valueOf(fightCard.getLight().getMatches()));
        lightWinsTv.setText(String.valueOf(fightCard.getLight().getWins()));
        lightLossesTv.setText(String.valueOf(fightCard.getLight().getLosses()));
        lightDrawsTv.setText(String.valueOf(fightCard.getLight().getDraws()));

        // The totals are summed here across the three classes. For example, heavy 3 + middle 2 +
        // light 5 matches shows 10 in the total column; wins, losses and draws are summed the same
        // way.
        int totalMatches = fightCard.getHeavy().getMatches() + fightCard.getMiddle().getMatches() + fightCard.getLight().getMatches();
        int totalWins = fightCard.getHeavy().getWins() + fightCard.getMiddle().getWins() + fightCard.getLight().getWins();
        int totalLosses = fightCard.getHeavy().getLosses() + fightCard.getMiddle().getLosses() + fightCard.getLight().getLosses();
        int totalDraws = fightCard.getHeavy().getDraws() + fightCard.getMiddle().getDraws() + fightCard.getLight().getDraws();

        totalMatchesTv.setText(String.valueOf(totalMatches));
        totalWinsTv.setText(String.valueOf(totalWins));
        totalLossesTv.setText(String.valueOf(totalLosses));
        totalDrawsTv.setText(String.valueOf(totalDraws));

    }

}
