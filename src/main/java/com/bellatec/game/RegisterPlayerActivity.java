/*
 * Registration form that collects an alias and a password entered twice. It checks the input
 * locally before sending a single RegisterPlayerRequest in a request batch. When the batch
 * succeeds, the response either carries a suggested name or a new player. A suggested name fills
 * the alias field, which is marked red with an error. A new player resets the session, saves fresh
 * preferences with help and the opening dialog switched on, restarts the session, clears
 * notifications and goes home. The text watcher keeps the red colour and the alternate label only
 * while the alias equals the stored suggestion.
 */
package com.bellatec.game;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.bellatec.game.data.NameFilter;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.request.RegisterPlayerRequest;
import com.bellatec.game.request.RequestBatch;

public class RegisterPlayerActivity extends AccountActivity implements TextWatcher, View.OnClickListener {

	private TextView aliasLabel;
	private EditText aliasField;
	private EditText passwordField;
	private EditText repeatPasswordField;
	private String suggestedAlias;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_player);
		
		aliasLabel = (TextView)this.findViewById(R.id.alias_tv);
		aliasField = (EditText)this.findViewById(R.id.alias_et);
		passwordField = (EditText)this.findViewById(R.id.password_et);
		repeatPasswordField = (EditText)this.findViewById(R.id.password_repeat_et);
		
		Button homeButton = (Button)this.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		expandTouchArea(homeButton, 50);

		Button registerButton = (Button)this.findViewById(R.id.register_btn);
		registerButton.setOnClickListener(this);
		
		InputFilter[] FilterArray = new InputFilter[1];
		// The alias is capped at 12 characters, so typed or pasted text beyond that is dropped.
		FilterArray[0] = new InputFilter.LengthFilter(12);
		aliasField.setFilters(FilterArray);
		
		aliasField.setText("");
		passwordField.setText("");
		repeatPasswordField.setText("");
		// The watcher is attached after the fields are cleared, so those setText("") calls do not
		// run afterTextChanged.
		aliasField.addTextChangedListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.home_btn:
			this.navigateToHome();
			break;

		case R.id.register_btn:
			this.registerPlayer();
			break;
		}
	}
	
	private void registerPlayer() {
		InputMethodManager imm;
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(aliasField.getWindowToken(),0);
		imm.hideSoftInputFromWindow(passwordField.getWindowToken(),0);
		imm.hideSoftInputFromWindow(repeatPasswordField.getWindowToken(),0);

		String alias = aliasField.getText().toString();
		String password = passwordField.getText().toString();
		String repeatPassword = repeatPasswordField.getText().toString();
		// The checks run in order and only the first failure is shown. For example, an empty alias
		// together with mismatched passwords shows only profile_09.
		if (alias.length() == 0 || password.length() == 0 || repeatPassword.length() == 0){
			showErrorMessage(getResources().getString(R.string.profile_09));
		}
		else if (!password.equals(repeatPassword)){
			showErrorMessage(getResources().getString(R.string.register_05));
		}
		else if (!NameFilter.isNotReservedName(this, alias)){
			showErrorMessage(String.format(getResources().getString(R.string.register_01), alias));
		}
		else {
			RequestBatch batch = new RequestBatch(this);
			
			batch.addRequestIfAbsent( new RegisterPlayerRequest(alias, password) );
			
			this.executeRequest(batch);
		}
	}

	@Override
	protected void onRequestSucceeded(RequestBatch batch) {

		// The lookup relies on this batch being the one built in registerPlayer; a null here fails
		// on the next line.
		RegisterPlayerRequest registerRequest = (RegisterPlayerRequest)batch.findRequest("register-player");
				
		if (registerRequest.getSuggestedName() != null){			
			// A suggested name means no player was created. It is kept so afterTextChanged can
			// tell whether the user still has the suggestion in the field.
			suggestedAlias = registerRequest.getSuggestedName();
			// setText already runs afterTextChanged, which applies the red colour and register_04
			// because the text equals suggestedAlias.
			aliasField.setText(suggestedAlias);
			aliasField.setTextColor(getResources().getColor(R.color.console_player_red));
			aliasLabel.setText(getResources().getString(R.string.register_04));
			showErrorMessage(getResources().getString(R.string.server_error_14));
		}
		else {
			// The old session is reset before preferences are loaded for the new player id, saved,
			// and the session is restarted, so the restart picks up the new player.
			this.resetSession();
			
			PlayerPreferences settings = BellaTecApplication.instance.getUserSettings();
			settings.loadForPlayer(registerRequest.getPlayerId());
			settings.setPlayerName(registerRequest.getName());
			settings.setShowHelp(true);
			settings.setShowOpeningDialog(true);
			
			settings.save();
			this.restartSession();

			// cancel all pending notifications
			NotificationManager notificationManager=(NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();			
						
			// navigate back automatically			
			this.navigateToHome();
		}
	}
	
	public void afterTextChanged(Editable s) {
		// Before any suggestion suggestedAlias is null, so equals is false and the alias shows in black
		// with the normal label.
		if (s.toString().equals(suggestedAlias)){
			aliasField.setTextColor(getResources().getColor(R.color.console_player_red));
			aliasLabel.setText(getResources().getString(R.string.register_04));
		}
		else {
			aliasField.setTextColor(getResources().getColor(R.color.console_player_black));
			aliasLabel.setText(getResources().getString(R.string.register_07));
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
}
