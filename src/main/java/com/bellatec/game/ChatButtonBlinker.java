/*
 * Makes the chat button blink by swapping its background every 800 ms until stop is called. start
 * creates the static instance, shows the active icon and schedules it. Each executor run only
 * posts a BlinkTask to the activity's UI thread, and that task swaps the icon and reschedules the
 * instance.
 */
package com.bellatec.game;

import android.widget.Button;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChatButtonBlinker implements Runnable {

	private BaseGameActivity activity;
	static ChatButtonBlinker instance;
	ScheduledExecutorService executor;
	boolean iconOn;
	Button button;
	boolean stopped;
	
	private ChatButtonBlinker(BaseGameActivity activity, ScheduledExecutorService executor, Button button) {
		this.activity = activity;
		this.button = button;
		iconOn = true;
		stopped = false;
		this.executor = executor;
		this.button.setBackgroundResource(R.drawable.chat_active);
	}
	
	public static void start(BaseGameActivity activity, ScheduledExecutorService executor, Button button) {
		// Replacing the static instance means a later stop acts only on the newest blinker.
		instance = new ChatButtonBlinker(activity, executor, button);
		executor.schedule(instance, 800, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void run() {
		// The executor thread never touches the view; the button changes only inside BlinkTask on
		// the UI thread.
		activity.runOnUiThread(new BlinkTask(this));
	}

	public static void stop() {
		if (instance != null) {
			if (instance.button != null) {
				// Restores the plain icon so the button is not left showing the active one.
				instance.button.setBackgroundResource(R.drawable.chat);
			}
			
			// Clearing these and setting stopped makes a BlinkTask that is already queued return
			// without touching the button.
			instance.activity = null;
			instance.button = null;
			instance.stopped = true;
			instance.executor = null;
			instance = null;
		}
	}
}
