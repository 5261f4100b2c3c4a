/*
 * Runs the activity's onLoggedIn hook when posted to the UI thread.
 */
package com.bellatec.game;

class LoginDoneTask implements Runnable {

	final FacebookActivity owner;

	LoginDoneTask(FacebookActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onLoggedIn();
	}
}
