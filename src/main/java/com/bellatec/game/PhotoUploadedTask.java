/*
 * Runs the activity's onPhotoUploadSuccess hook when posted to the UI thread.
 */
package com.bellatec.game;

class PhotoUploadedTask implements Runnable {

	final FacebookActivity owner;

	PhotoUploadedTask(FacebookActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onPhotoUploadSuccess();
	}
}
