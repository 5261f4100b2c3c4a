/*
 * Passes a finished Facebook SDK dialog on to FacebookActivity. One listener is made per dialog
 * with its code, and onComplete hands the dialog's result bundle to the matching owner method.
 */
package com.bellatec.game;

import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * Hands a finished Facebook dialog to the owner's callback for the code: 1 sign-in, 2 app
 * request, 3 feed post.
 */
class FacebookDialogListener implements Facebook.DialogListener {
	final FacebookActivity owner;
	final int code;
	
	FacebookDialogListener(FacebookActivity owner, int code) {
		this.owner = owner;
		this.code = code;
	}
	
	@Override
	public void onComplete(Bundle values) {
		// A code other than 1, 2 or 3 matches no case, and the result is dropped.
		switch (code) {
		case 1:
			owner.onSessionRefreshed(values);
			break;
		case 2:
			owner.onAppRequested(values);
			break;
		case 3:
			owner.onFeedPosted(values);
			break;
		}
	}
}
