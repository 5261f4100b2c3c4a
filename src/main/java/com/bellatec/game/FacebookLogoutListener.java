package com.bellatec.game;

/**
 * The sign-out answers "true"; any other answer goes to showError.
 */
class FacebookLogoutListener implements com.b.a.RequestListener {
	final FacebookActivity owner;
	
	FacebookLogoutListener(FacebookActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String response, Object state) {
		if (!"true".equals(response)) {
			owner.showError(response);
		}
	}
}
