/*
 * Animates a shuffle of the bonus squares on the game's new board. The constructor saves copies of
 * the tiles that carry a bonus, then permutes bonus types across all tiles. scheduleShuffle starts
 * the first run after 400 ms. Each run posts a ShuffleStepTask to the UI thread and reschedules
 * itself with the next delay. The static future is shared with cancelShuffle under the class lock.
 */
package com.bellatec.game;

import com.bellatec.game.data.Tile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TileShuffler implements Runnable {
	static ScheduledFuture future = null;	
	/**
	 * Consumed from the end, so gaps grow from 100 to 300 ms; 12 entries give 13 runs, the last at
	 * 400 + 800 + 400 + 600 = 2200 ms.
	 */
	final List delays = new ArrayList(Arrays.asList(300, 300, 200, 200, 100, 100, 100, 100, 100, 100, 100, 100));
	final List<Tile> shuffledTiles = new ArrayList<Tile>();
	
	private Random random = new Random(new Date().getTime());
	WeakReference<GameActivity> activityRef;
	
	private TileShuffler(GameActivity activity) { 
		this.activityRef = new WeakReference<GameActivity>(activity);
		List<Tile> tiles = activity.getGame().getNewBoard().getTiles();
		
		for(Tile t : tiles) {
			if (t.getBonusType() != 0) {
				shuffledTiles.add(t.copy());
			}
		}
		
		this.reshuffle();
	}
	
	final void reshuffle() {
		List<Tile> tiles = activityRef.get().getGame().getNewBoard().getTiles();
		// Each position swaps its bonus type with a random position, possibly itself, so bonus
		// types are only permuted and their counts never change.
		for(int i = 0; i < tiles.size(); i++) {
			int b = Math.abs(random.nextInt()) % tiles.size();
			
			Tile ca = tiles.get(i);
			Tile cb = tiles.get(b);
			
			int bonus = ca.getBonusType();
			ca.setBonusType(cb.getBonusType());
			cb.setBonusType(bonus);
		}
	}
	
	public static synchronized void scheduleShuffle(GameActivity activity) {
		TileShuffler shuffler = new TileShuffler(activity);
		future = activity.getScheduler().schedule(shuffler, 400, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void run() {
		activityRef.get().runOnUiThread(new ShuffleStepTask(this));
		
		// Once the list is empty no further run is scheduled. The UI task just posted then
		// restores the saved layout. A shuffle cancelled meanwhile is not scheduled again.
		int size = delays.size();
		if (size > 0) {
			Integer delay = (Integer)delays.remove(size - 1);
			synchronized (TileShuffler.class) {
				if (future != null) {
					future = activityRef.get().getScheduler().schedule(this, delay.intValue(), TimeUnit.MILLISECONDS);
				}
			}
		}
	}
	
	public static synchronized void cancelShuffle() {
		if (future != null) {
			future.cancel(true);
			future = null;
		}
	}
}
