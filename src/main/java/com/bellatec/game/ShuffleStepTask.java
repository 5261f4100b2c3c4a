/*
 * Runs one step of a TileShuffler, using the shuffler's remaining delays, its saved tile copies
 * and its reference to the activity; a missing activity skips the step.
 */
package com.bellatec.game;

import com.bellatec.game.data.Tile;

import java.util.List;

/**
 * UI-thread step of the shuffle. It reshuffles and redraws, and on the last step it restores the
 * saved bonuses and enables input.
 */
class ShuffleStepTask implements Runnable {
	final TileShuffler shuffler;
	
	ShuffleStepTask(TileShuffler shuffler) {
		this.shuffler = shuffler;
	}
	
	@Override
	public void run() {
		// cancelShuffle() nulls future, so a step still queued after cancelling does nothing.
		if (TileShuffler.future != null && shuffler.activityRef.get() != null) {
			// No delays left means this is the final step.
			if (shuffler.delays.size() <= 0) {
				List<Tile> tiles = shuffler.activityRef.get().getGame().getNewBoard().getTiles();
				// Every square is cleared first, so squares with no saved copy end with bonus 0.
				for(Tile t : tiles) {
					t.setBonusType(0);
				}
				
				// Each copy keeps its board index, so its bonus goes back to the same square.
				for(Tile t : shuffler.shuffledTiles) {
					tiles.get(t.getIndex()).setBonusType(t.getBonusType());
				}
				
				shuffler.activityRef.get().setInputMode(PendingAction.InputActive, true);
			} else {
				// Otherwise the board is reshuffled once more and redrawn from the game's new
				// board.
				shuffler.reshuffle();
				shuffler.activityRef.get().updateBoard(shuffler.activityRef.get().getGame().getNewBoard());
			}
		}
	}
}
