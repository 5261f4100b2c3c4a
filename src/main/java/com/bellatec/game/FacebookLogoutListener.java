/*
 * Receives the answer to an asynchronous Facebook sign-out request and reports it to the owning
 * activity.
 */
package com.bellatec.game;

import com.facebook.android.AsyncFacebookRunner;

/**
 * The sign-out answers "true"; any other answer goes to showError.
 */
class FacebookLogoutListener implements AsyncFacebookRunner.RequestListener {
	final FacebookActivity owner;
	
	FacebookLogoutListener(FacebookActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String response, Object state) {
		// A null response also fails this test and goes to showError.
		if (!"true".equals(response)) {
			owner.showError(response);
		}
	}
}
