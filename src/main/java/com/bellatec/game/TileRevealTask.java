/*
 * Runs on the UI thread to show one tile of the word TileAnimator is revealing, marking it used
 * and redrawing it.
 */
package com.bellatec.game;

import com.bellatec.game.data.Tile;

class TileRevealTask implements Runnable {
	final TileAnimator animator;
	
	private final GameActivity activity;
	private final int index;
	
	TileRevealTask(TileAnimator animator, GameActivity activity, int index) {
		this.animator = animator;
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public void run() {
		// stop may run between posting and running this task and clear the animator's fields, so
		// each is checked first.
		if (!TileAnimator.cancelled && animator.container != null && animator.tiles != null && activity != null && index < animator.tiles.size()) {
			Tile t = animator.tiles.getTile(index);
			t.setUsed(true);
			animator.container.updateTile(t, activity.getGame(), animator.board, animator.player);
		}
	}
}
