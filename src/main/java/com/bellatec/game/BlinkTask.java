/*
 * Performs one blink step on the UI thread for a ChatButtonBlinker. Unless the blinker is stopped
 * or its executor, button or the static instance has been released, it swaps the chat button
 * background, flips iconOn and schedules the static instance again 800 ms later.
 */
package com.bellatec.game;

import java.util.concurrent.TimeUnit;

class BlinkTask implements Runnable {
	
	final ChatButtonBlinker blinker;
	
	BlinkTask(ChatButtonBlinker blinker) {
		this.blinker = blinker;
	}

	@Override
	public void run() {
		// Check if stopped
		if (blinker.stopped) {
			return;
		}
		
		// Check if related objects have been released
		if (blinker.executor == null || ChatButtonBlinker.instance == null || blinker.button == null || blinker.executor.isShutdown()) {
			return;
		}
		
		// The constructor sets chat_active with iconOn true, so a true flag switches the button to
		// the plain chat drawable, and a false flag switches it back.
		blinker.button.setBackgroundResource(blinker.iconOn ? R.drawable.chat : R.drawable.chat_active);
		blinker.iconOn = !blinker.iconOn;
		blinker.executor.schedule(ChatButtonBlinker.instance, 800, TimeUnit.MILLISECONDS);
	}
}
