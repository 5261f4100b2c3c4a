/*
 * Receives asynchronous Graph API answers for FacebookActivity. Each listener carries a request
 * code, and the code picks which owner callback gets the raw response and the request's state
 * object.
 */
package com.bellatec.game;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Util;

import org.json.JSONException;

/**
 * Hands a Graph API answer to the owner's callback for the request code; an error answer, or one
 * the callback can't read, goes to showError.
 */
class FacebookRequestListener implements AsyncFacebookRunner.RequestListener {
	final FacebookActivity owner;
	final int code;
	
	FacebookRequestListener(FacebookActivity owner, int code) {
		this.owner = owner;
		this.code = code;
	}
	
	@Override
	public void onComplete(String response, Object state) {
		try {
			// The parsed value is discarded. The call makes text that isn't valid JSON throw
			// before any callback runs.
			Util.parseJson(response);
			
			// Code 3, or any code not listed, matches no case, so a readable answer for it gets no
			// callback.
			switch (code) {
			case 1:
				owner.onReceivedFacebookId(response, state);
				break;
			case 2:
				owner.onFriendsFetched(response, state);
				break;
			case 4:
				owner.onPhotoUploaded(response, state);
				break;
			case 5:
				owner.onGotPermissions(response, state);
				break;
			}
		}
		catch (JSONException e) {
			owner.showError(e.getMessage());
		}
	}
}
