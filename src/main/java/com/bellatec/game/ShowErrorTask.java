/*
 * Carries an error message, possibly null, to the UI thread and passes it to the activity's
 * showErrorMessage.
 */
package com.bellatec.game;

class ShowErrorTask implements Runnable {
	
	final FacebookActivity owner;
	private final String message;
	
	ShowErrorTask(FacebookActivity owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		owner.showErrorMessage(message);
	}
}
