/*
 * Replays the last word placed on a board by hiding its tiles and revealing them one per tick.
 * start redraws each tile of the word as unused, then schedules a repeating run on the activity's
 * scheduler. Each run posts a TileRevealTask to the UI thread for the next index. Static fields
 * hold the single running animation, so start and stop act on one at a time. stop nulls the
 * animator's references, and posted tasks check them before use.
 */
package com.bellatec.game;

import com.bellatec.game.data.Board;
import com.bellatec.game.data.Player;
import com.bellatec.game.data.Tile;
import com.bellatec.game.data.TileRack;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TileAnimator implements Runnable {
	private int index;
	GameBoardContainer container;
	Board board;
	Player player;
	TileRack tiles;
	/**
	 * Weak so the repeating task does not keep the activity from being collected.
	 */
	private WeakReference<GameActivity> activityRef;
	static boolean cancelled = false;
	
	private static ScheduledFuture future = null;
	private static TileAnimator current;
	
	private TileAnimator(GameActivity activity, GameBoardContainer container, Board board, Player player, TileRack rack) {
		this.activityRef = new WeakReference<GameActivity>(activity);
		this.container = container;
		this.board = board;
		this.player = player;
		this.tiles = rack;
		index = 0;
	}
	
	public static void start(GameActivity activity, GameBoardContainer container, Board board) {
		// An animation still running is stopped first, so that its last tick can't stop this one.
		stop();
		Player player = activity.getGame().getPlayerById(board.getOwner());
		TileRack rack = board.lastWord();
		for(int i = 0; i < rack.size(); i++) {
			Tile t = rack.getTile(i);
			t.setUsed(false);
			container.updateTile(t, activity.getGame(), board, player);
		}
		cancelled = false;
		current = new TileAnimator(activity, container, board, player, rack);
		// First reveal after 1000 ms, then one every 250 ms: a four-tile word reveals at 1000,
		// 1250, 1500 and 1750 ms, and the tick at 2000 ms calls stop.
		future = activity.getScheduler().scheduleAtFixedRate(current, 1000, 250, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void run() {
		if (!cancelled) {
			GameActivity activity = activityRef.get();
			if (index < tiles.size() && !cancelled && activity != null) {
				int i = index++;
				activity.runOnUiThread(new TileRevealTask(this, activity, i));
			} else {
				stop();
			}
		}
	}
	
	public static void stop() {
		cancelled = true;
		if (current != null) {
			if (current.activityRef != null) current.activityRef.clear();
			current.activityRef = null;
			current.container = null;
			current.board = null;
			current.player = null;
			current.tiles = null;
			current = null;
		}
		if (future != null) {
			future.cancel(true);
			future = null;
		}
	}
}
