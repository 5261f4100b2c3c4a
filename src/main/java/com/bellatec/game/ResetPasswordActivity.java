/*
 * Password-reset form that takes an alias and a new password entered twice. The checks run in a
 * fixed order and the first failure is shown as an error. Otherwise a single ResetPasswordRequest
 * is sent in a batch. On success, result code 0 resets the session, stores preferences for the
 * returned player and restarts the session. It then cancels notifications and goes home with a
 * confirmation. Codes 2 and 1 show separate errors.
 */
package com.bellatec.game;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import com.bellatec.game.data.NameFilter;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.request.RequestBatch;
import com.bellatec.game.request.ResetPasswordRequest;

public class ResetPasswordActivity extends AccountActivity implements View.OnClickListener {

	private EditText aliasField;
	private EditText newPasswordField;
	private EditText repeatPasswordField;	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_password);		

		aliasField = (EditText)this.findViewById(R.id.alias_et);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(12);
		// As on the registration screen, the alias is limited to 12 characters.
		aliasField.setFilters(FilterArray);
		
		newPasswordField = (EditText)this.findViewById(R.id.password_new_et);
		repeatPasswordField = (EditText)this.findViewById(R.id.password_repeat_et);
		
		Button homeButton = (Button)this.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		expandTouchArea(homeButton, 50);

		Button resetButton = (Button)this.findViewById(R.id.reset_btn);
		resetButton.setOnClickListener(this);
		
		aliasField.setText("");
		newPasswordField.setText("");
		repeatPasswordField.setText("");		
	}

	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.home_btn:
			this.navigateToHome();
			break;

		case R.id.reset_btn:
			this.resetPassword();
			break;
		}
	}
	
	private void resetPassword() {
		InputMethodManager imm;
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(aliasField.getWindowToken(),0);
		imm.hideSoftInputFromWindow(newPasswordField.getWindowToken(),0);
		imm.hideSoftInputFromWindow(repeatPasswordField.getWindowToken(),0);

		String alias = aliasField.getText().toString();
		String password = newPasswordField.getText().toString();
		String repeatPassword = repeatPasswordField.getText().toString();
		// The repeated password has no empty check of its own. An empty repeat with a non-empty
		// password fails the equality test and shows password_reset_12.
		if (alias.length() == 0){
			showErrorMessage(getResources().getString(R.string.password_reset_08));
		}
		else if (password.length() == 0){
			showErrorMessage(getResources().getString(R.string.password_reset_07));
		}
		else if (!password.equals(repeatPassword)){
			showErrorMessage(getResources().getString(R.string.password_reset_12));
		}
		else if (!NameFilter.isNotReservedName(this, alias)){
			showErrorMessage(String.format(getResources().getString(R.string.password_reset_13), alias));
		}
		else {
			RequestBatch batch = new RequestBatch(this);
			
			batch.addRequestIfAbsent( new ResetPasswordRequest(alias, password) );
			
			this.executeRequest(batch);			
		}
	}


	@Override
	protected void onRequestSucceeded(RequestBatch batch) {

		// The cast and the following calls rely on the batch holding the "reset-password" request
		// added in resetPassword.
		ResetPasswordRequest resetRequest = (ResetPasswordRequest)batch.findRequest("reset-password");
		if (resetRequest.getResultCode() == 0)
		{
			// reset game data
			this.resetSession();
			
			// store the player's preferences
			PlayerPreferences settings = BellaTecApplication.instance.getUserSettings();
			settings.loadForPlayer(resetRequest.getPlayerId());
			settings.setPlayerName(resetRequest.getName());
			settings.setFacebookId(resetRequest.getFacebookId());
			// Help is switched off here and the opening dialog flag is left as loaded, while
			// registration switches both on.
			settings.setShowHelp(false);
			settings.save();

			// The restart comes after save, so the new session starts with the stored name and
			// Facebook id.
			this.restartSession();
			
			// cancel all pending notifications
			NotificationManager notificationManager=(NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();			
			
			// navigate back automatically			
			this.navigateToHomeWithMessage(this.getResources().getString(R.string.password_reset_11));
		}
		else if (resetRequest.getResultCode() == 2)
		{
			showErrorMessage(getResources().getString(R.string.password_reset_05));			
		}
		else if (resetRequest.getResultCode() == 1)
		{
			showErrorMessage(getResources().getString(R.string.password_reset_04));
		}
	}
}
