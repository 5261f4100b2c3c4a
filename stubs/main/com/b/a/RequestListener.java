// Stands in for the Facebook SDK's Graph request listener.
package com.b.a;

public interface RequestListener {

	/** The Graph API's JSON answer; an error answer holds an "error" object. */
	void onComplete(String response, Object state);
}
