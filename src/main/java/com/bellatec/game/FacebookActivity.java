/*
 * Base activity for Facebook features: sign-in, friend lists, app requests, feed posts, photo
 * uploads and logout. Requests go through one AsyncFacebookRunner built over the application's
 * Facebook object, and each gets a listener with a numeric code. Handlers such as
 * onReceivedFacebookId, onGotPermissions and onFriendsFetched parse the responses and pass the
 * results to empty protected hooks that subclasses override. Hooks that touch views run on the UI
 * thread through LoginDoneTask, ShowErrorTask and PhotoUploadedTask.
 */
package com.bellatec.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.FacebookFriend;
import com.bellatec.game.data.PlayerPreferences;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/***
 * Facebook activity
 */
public abstract class FacebookActivity extends BaseGameActivity implements View.OnClickListener {

	/**
	 * Used to send Facebook Graph API requests
	 */
	private AsyncFacebookRunner graphApi;
	/**
	 * Set true by onCancel; the constructor and each new sign-in (requireLogin,
	 * requirePublishPermissions) set it back to false. While true, errors, login completion, friend
	 * lists and photo results are dropped.
	 */
	private boolean cancelled;
	
	public FacebookActivity() {
		// The runner is built once per activity, around the Facebook object the application
		// returns at construction time.
		graphApi = new AsyncFacebookRunner(getFacebook());
		cancelled = false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login screen's result to the Facebook SDK so that a pending authorize call can
		// complete.
		this.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}
	
	private Facebook getFacebook() {
		return BellaTecApplication.instance.getFacebook();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// On each resume the SDK is asked to extend the access token if needed, with no listener
		// passed.
		getFacebook().extendAccessTokenIfNeeded(this, null);
	}
	
	protected void requireLogin() {
		cancelled = false;
		// The saved token and expiry are loaded first, so isSessionValid can accept a stored
		// session without showing the login dialog. An expiry of 0 is treated as not saved.
		if (getUserAccount().getFacebookAccessToken() != null) {
			getFacebook().setAccessToken(getUserAccount().getFacebookAccessToken());
		}
		
		if (getUserAccount().getFacebookAccessExpires() != 0) {
			getFacebook().setAccessExpires(getUserAccount().getFacebookAccessExpires());
		}

		// With a valid session the profile is fetched directly with code 1. Otherwise authorize
		// runs with no extra permissions.
		if (getFacebook().isSessionValid()) {
			graphApi.request("me", new FacebookRequestListener(this, 1));
		}
		else {
			getFacebook().authorize(this, new String[] {}, new FacebookDialogListener(this, 1));
		}
	}

	protected void requirePublishPermissions() {
		cancelled = false;
		if (getUserAccount().getFacebookAccessToken() != null) {
			getFacebook().setAccessToken(getUserAccount().getFacebookAccessToken());
		}
		
		if (getUserAccount().getFacebookAccessExpires() != 0) {
			getFacebook().setAccessExpires(getUserAccount().getFacebookAccessExpires());
		}

		// A valid session first asks for me/permissions with code 5. A fresh login asks for
		// publish_stream and user_birthday.
		if (getFacebook().isSessionValid()) {
			graphApi.request("me/permissions", new FacebookRequestListener(this, 5));
		}
		else {
			getFacebook().authorize(this, new String[]{"publish_stream", "user_birthday"}, new FacebookDialogListener(this, 1));
		}
	}
	
	protected void sendAppRequest(String id) {
		Bundle params = new Bundle();
        params.putString("title", getResources().getString(R.string.facebook_03));
        // The request is addressed to the one given user id, and the message is formatted with the
        // player's name.
        params.putString("to", id);
        params.putString("message", String.format(getResources().getString(R.string.home_05), getUserAccount().getPlayerName()));
        getFacebook().dialog(this, "apprequests", params, new FacebookDialogListener(this, 2));
	}

	protected void fetchFriends() {
		Bundle params = new Bundle();
		// Asks only for the fields that onFriendsFetched reads.
		params.putString("fields", "name,id,picture,installed");
		graphApi.request("me/friends", params, new FacebookRequestListener(this, 2));
	}
	
	protected void uploadPhoto(byte[] photo, String caption) {
		Bundle params = new Bundle();
		params.putByteArray("source", photo);
		params.putString("message", caption);
		// POSTs the image bytes as source and the caption as message; the trailing null is the
		// request state.
		graphApi.request("me/photos", params, "POST", new FacebookRequestListener(this, 4), null);
	}
	
	protected void postFeed() {
		Bundle params = new Bundle();
		params.putString("name", "Sample Game");
		params.putString("caption", getResources().getString(R.string.home_10));
		params.putString("description", getResources().getString(R.string.home_07));
		params.putString("link", "https://www.facebook.com/SampleGame");
		params.putString("picture", "http://cdn.example/icon_large.png");
		
	    // If building the actions JSON fails, the stack trace is printed and the feed dialog still
	    // opens without an actions entry.
	    try {
			JSONStringer actions = new JSONStringer().object().key("name").value("Start playing!")
			        .key("link").value("https://www.facebook.com/SampleGame").endObject();
			params.putString("actions", actions.toString());
		}
	    catch (JSONException e) {
			e.printStackTrace();
		}
	    
        getFacebook().dialog(this, "feed", params, new FacebookDialogListener(this, 3));
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		cancelled = true;
	}
	
	protected void onLoggedIn() {
	}
	
	/**
	 * @param message Optional message
	 */
	protected void showError(String message) {
		// The progress indicator is hidden even when a cancel suppresses the error.
		hideProgress();

		if (!cancelled) {
			runOnUiThread(new ShowErrorTask(this, message));
		}
	}

    /**
     * We got our the user's id from FB
     * @throws JSONException 
     */
    public void onReceivedFacebookId(String response, Object state) throws JSONException {
		if (AppConfig.debugMode) {
			// Android debug only
			Log.d("FACEBOOK", "onReceivedFacebookId, Response: " + response.toString());
		}

    	JSONObject responseJson = Util.parseJson(response);
    	
		// A profile may leave the gender out; optString then gives null.
		String gender = responseJson.optString("gender", null);
		if (gender != null) {
			getUserAccount().setFacebookGender(gender);
		}
		
		String fbId = responseJson.getString("id");
		if (fbId == null) {
			showError("Could not get Facebook Id.");
		} else {
			
			// Store the id on first login, reject a different user afterwards
			if ("0".equals(getUserAccount().getFacebookId())) {
				// set the fb id
				getUserAccount().setFacebookId(fbId);
				getUserAccount().save();
			}
			else if (!fbId.equals(getUserAccount().getFacebookId())){
				// A Facebook user other than the stored one fails the login and skips onLoggedIn.
				showError("Could not get Facebook Id.");
				return;
			}
			
			// After a cancel, onLoggedIn is not called; otherwise it runs on the UI thread through
			// LoginDoneTask.
			if (!cancelled) {
				runOnUiThread(new LoginDoneTask(this));
			}
		}
    }
    
    public void onGotPermissions(String response, Object state) throws JSONException {
		if (AppConfig.debugMode) {
			// Android debug only
			Log.d("FACEBOOK", "onGotPermissions, Response: " + response.toString());
		}
		
    	JSONObject json = new JSONObject(response);
    	JSONArray perArray = json.getJSONArray("data");
    	
    	// The first entry whose publish_stream is "true" or "1" fetches the profile with code 1
    	// and returns.
    	for (int i = 0; i < perArray.length(); i++) {
    		JSONObject per = perArray.getJSONObject(i);
    		
    		if (AppConfig.debugMode) {
    			Log.d("permisson", "per: " + per.toString());
    		}
    		
    		if (per.has("publish_stream")) {
    			String v = per.getString("publish_stream");
    			if ("true".equals(v) || "1".equals(v)) {
    				graphApi.request("me", new FacebookRequestListener(this, 1));
    				return;
    			}
    		}
    	}
    	
		// No entry granted publish_stream, so that permission alone is requested through a new
		// authorize.
		getFacebook().authorize(this, new String[]{"publish_stream"}, new FacebookDialogListener(this, 1));
    }
    
    /**
     * Event handler
     * @param response
     */
    public void onFeedPosted(Bundle response){
		if (AppConfig.debugMode) {
			// Android debug only
			Log.d("FACEBOOK", "onFeedPosted, Response: " + response.toString());
		}

		hideProgress();
		
		// An empty response bundle gets no toast and no onFeedSuccess.
		if (!response.keySet().isEmpty()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_04), Toast.LENGTH_SHORT).show();
			onFeedSuccess();
		}
    }

	protected void onFeedSuccess() {
	}
	
	public void onAppRequested(Bundle response) {
		if (AppConfig.debugMode) {
			// Android debug only
			Log.d("FACEBOOK", "onAppRequested, Response: " + response.toString());
		}

		hideProgress();
		
		// Same rule as onFeedPosted: an empty bundle means no success callback.
		if (!response.keySet().isEmpty()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_05), Toast.LENGTH_SHORT).show();
			onAppRequestSuccess();
		}
	}
	
	protected void onAppRequestSuccess() {
	}
	
	public void onSessionRefreshed(Bundle response) {
		// Saves the SDK's current token and expiry so requireLogin can reload them, then fetches
		// the profile with code 1, as a fresh login does.
		getUserAccount().setFacebookAccessToken(this.getFacebook().getAccessToken());
		getUserAccount().setFacebookAccessExpires(this.getFacebook().getAccessExpires());
		getUserAccount().save();
		
		// Get profile
		graphApi.request("me", new FacebookRequestListener(this, 1));
	}
	
	/**
	 * Only logs the response, and only in debug mode.
	 */
	public void onTest(String response, Object state) {
		if (AppConfig.debugMode) {
			// Android debug only
			Log.d("FACEBOOK", "onTest, Response: " + response.toString());
		}
	}
	
	/**
	 * Parses the friend list and passes it to onFriendsLoaded.
	 * @throws JSONException
	 */
	final void onFriendsFetched(String response, Object state) throws JSONException {
		// After a cancel the response is ignored and onFriendsLoaded is not called.
		if (!cancelled) {
			List<FacebookFriend> facebookFriends = new ArrayList<FacebookFriend>();
			JSONObject jsonResponse = new JSONObject(response);
	    	JSONArray data = jsonResponse.getJSONArray("data");
	    	
	    	for (int i = 0; i < data.length(); i++) {
	    		JSONObject friend = data.getJSONObject(i);
	    		
	    		// Entries without a name or an id are skipped; the other entries keep the order of
	    		// the response.
	    		if (!friend.has("name") || !friend.has("id")) {
	    			continue;
	    		}
	    		
	    		// Get the data
	    		String id = friend.getString("id");
	    		String name = friend.getString("name");
	    		boolean installed = false;

	    		if (friend.has("installed")) {
	    			String v = friend.getString("installed");
	    			// installed counts only as the string "true" or "1"; a missing field leaves it
	    			// false.
	    			if ("true".equals(v) || "1".equals(v)) {
	    				installed = true;
	    			}
	    		}
	    			
	    		// getJSONObject throws when picture is missing, which ends the whole parse with a
	    		// JSONException.
	    		JSONObject picture = friend.getJSONObject("picture");
	    		String url = null;
	    		
	    		// A picture with data gives data.url, or null when that has no url; a picture
	    		// without data is stored as its JSON text.
	    		if (picture.has("data")) {
	    			JSONObject pictureData = picture.getJSONObject("data");
	    			if (pictureData.has("url")) {
	    				url = pictureData.getString("url");
	    			}
	    		}
	    		else {
	    			url = picture.toString();
	    		}
	    		
	    		FacebookFriend fbFriend = new FacebookFriend(id, name, url, installed);
	    		facebookFriends.add(fbFriend);
	    	}

	    	// Callback
	    	this.onFriendsLoaded(facebookFriends);
		}
	}
	
    /**
     * Callback
     * @param friends
     */
	protected void onFriendsLoaded(List<FacebookFriend> friends) {
    	// For subclasses
    }

	final void onPhotoUploaded(String response, Object state) {
		if (!cancelled) {
			
			if (AppConfig.debugMode) {
				// Android debug only
				Log.d("FACEBOOK", "onUploadedPhoto, Response: " + response.toString());
			}
			
			// onPhotoUploadSuccess runs on the UI thread through PhotoUploadedTask.
			runOnUiThread(new PhotoUploadedTask(this));
		}
	}

	/**
	 * Callback for photo uploads
	 */
	protected void onPhotoUploadSuccess() {
	}
	
	protected void logout() {
		PlayerPreferences pref = getUserAccount();
		// The saved token and expiry are cleared before the SDK logout, so requireLogin no longer
		// loads them.
		pref.setFacebookAccessExpires(0);
		pref.setFacebookAccessToken(null);
		pref.save();

		graphApi.logout(this, new FacebookLogoutListener(this));
	}
}
