/*
 * Runnable posted for each step of a counter animation. It writes the animator's current value
 * into the animator's text view. On the step where current reaches target, it checks the
 * activity's game and, for a finished game, plays the bell and shows a centred toast naming how
 * the game ended. The value is read from counter.current when the task runs, not when the task is
 * created.
 */
package com.bellatec.game;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatec.game.data.Game;

/**
 * Runs on each counter tick. It shows the current count, and once the count reaches its target it
 * announces a finished game.
 */
class CounterTickTask implements Runnable {			
	final CounterAnimator counter;
	
	private final GameActivity activity;
	
	CounterTickTask(CounterAnimator counter, GameActivity activity) {
		this.counter = counter;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		counter.view.setText(String.valueOf(counter.current));
		// Because the test is equality, the end-of-game check runs only on the step that lands
		// exactly on target.
		if (counter.current == counter.target) {
			Game game = activity.getGame();
			// Sound and toast come only for a finished game, and only if player 2 is not active,
			// or a knockout ended the game with the current player being the winner.
			if (game != null && game.isOver() && (!game.isPlayer2Active() || (game.getCurrentPlayer() == game.getWinner() && game.getState().equals("ko")))) {
				activity.playSound(R.raw.game_over_bell);
				String toastString = "";
				// States are compared by string. A draw and a knockout each get one fixed message.
				if (game.getState().equals("draw")) {
					toastString = activity.getString(R.string.toast_12);
				} else if (game.getState().equals("ko")) {
					toastString = activity.getString(R.string.toast_09);
				} else if (game.getState().equals("jury")) {
					// A jury decision picks between two messages, depending on whether the current
					// player is the winner.
					if (game.getCurrentPlayer() == game.getWinner()) {
						toastString = activity.getString(R.string.toast_10);
					} else {
						toastString = activity.getString(R.string.toast_11);
					}
				}
				
				// States other than draw, ko or jury leave the string empty, so no toast appears.
				if (!"".equals(toastString)) {
					Toast t = Toast.makeText(activity, toastString, Toast.LENGTH_LONG);
					// Centres the text inside the toast. The toast may have no view and the lookup
					// may find nothing, hence the null checks.
					TextView v = t.getView() == null ? null : (TextView)t.getView().findViewById(android.R.id.message);
					if (v != null) v.setGravity(Gravity.CENTER);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		}
	}
	
}
