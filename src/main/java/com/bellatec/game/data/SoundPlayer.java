/*
 * Plays short sound resources through MediaPlayer when the user's sound setting is on, one sound
 * at a time. The playing flag blocks new sounds until the completion callback releases the player
 * and clears the flag.
 */
package com.bellatec.game.data;

import android.app.Activity;
import android.media.MediaPlayer;

import com.bellatec.game.BellaTecApplication;

public class SoundPlayer implements MediaPlayer.OnCompletionListener {

	boolean playing;

	public SoundPlayer() {
		playing = false;
	}

	public void playSound(Activity context, int soundResourceId) {
		BellaTecApplication application = BellaTecApplication.instance;
		PlayerPreferences settings = application.getUserSettings();
		if (settings.isSoundEnabled() && !playing) {
			MediaPlayer player = MediaPlayer.create(context, soundResourceId);
			// MediaPlayer.create returns null when the resource cannot be prepared. In that case
			// the flag stays false, so later calls still try to play.
			if (player != null) {
				player.setOnCompletionListener(this);
				player.start();
				playing = true;
			}
		}
	}

	public void onCompletion(MediaPlayer mp) {
		if (mp != null) {
			mp.release();
			playing = false;
		}
	}
}
