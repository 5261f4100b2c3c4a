/*
 * Lets the signed-in player change their alias and, optionally, their password through a
 * SaveProfileRequest. validateAndSave checks the fields in a fixed order and shows the first
 * failing message; only when every check passes does sendProfileUpdate build and send the request.
 * If the response carries a suggested name, that name replaces the alias and is shown in red. The
 * activity is the alias field's TextWatcher and keeps the red only while the text equals that
 * suggestion. Otherwise the alias is saved to the player preferences and the user returns home
 * with a confirmation.
 */
package com.bellatec.game;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatec.game.data.NameFilter;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.request.RequestBatch;
import com.bellatec.game.request.SaveProfileRequest;

public class ProfileActivity extends BaseGameActivity implements TextWatcher, View.OnClickListener {

    private TextView aliasTv;
    private EditText aliasEt;
    private EditText passwordOldEt;
    private EditText passwordNewEt;
    private EditText passwordRepeatEt;

    /**
     * Null until a save response suggests a name. afterTextChanged compares the alias text against
     * it.
     */
    private String suggestedAlias;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        aliasTv = (TextView) findViewById(R.id.alias_tv);
        aliasEt = (EditText) findViewById(R.id.alias_et);
        passwordOldEt = (EditText) findViewById(R.id.password_old_et);
        passwordNewEt = (EditText) findViewById(R.id.password_new_et);
        passwordRepeatEt = (EditText) findViewById(R.id.password_repeat_et);

        Button homeButton = (Button) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(this);
        expandTouchArea(homeButton, 50);

        Button saveButton = (Button) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

        aliasEt.setText(getUserAccount().getPlayerName());

        // build the character limit for username
        InputFilter FilterArray[] = new InputFilter[1];
        // Limits typed aliases to 12 characters, matching the limit on the login screen.
        FilterArray[0] = new InputFilter.LengthFilter(12);
        aliasEt.setFilters(FilterArray);

        // All three password fields start empty, so by default validation sends an alias-only
        // change.
        passwordOldEt.setText("");
        passwordNewEt.setText("");
        passwordRepeatEt.setText("");

        // Attached last, so the prefill of the alias above does not trigger afterTextChanged.
        aliasEt.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.home_btn:
            navigateToHome();
            break;
        case R.id.save_btn:
            validateAndSave();
            break;
        }

    }

    /**
     * The first failing check wins. An empty alias is reported before any password problem, and
     * the reserved-name check comes last, so a password error hides it. Old and new passwords must
     * both be filled or both be empty. For example, new "b" with repeat "c" gives profile_13.
     */
    private void validateAndSave() {

        String alias = aliasEt.getText().toString();
        String passwordOld = passwordOldEt.getText().toString();
        String passwordNew = passwordNewEt.getText().toString();
        String passwordRepeat = passwordRepeatEt.getText().toString();

        if (alias.length() == 0) {
            showErrorMessage(getString(R.string.profile_07));
        }
        else if (passwordOld.length() > 0 && passwordNew.length() == 0) {
            showErrorMessage(getString(R.string.profile_06));
        }
        else if (passwordNew.length() > 0 && passwordOld.length() == 0) {
            showErrorMessage(getString(R.string.profile_06));
        }
        else if (passwordNew.length() > 0 && !passwordNew.equals(passwordRepeat)) {
            showErrorMessage(getString(R.string.profile_13));
        }
        else if (!NameFilter.isNotReservedName(this, alias)) {
            showErrorMessage(String.format(getString(R.string.register_01), alias));
        }
        else {
            sendProfileUpdate();
        }

    }

    private void sendProfileUpdate() {

        String alias = aliasEt.getText().toString();
        String passwordOld = passwordOldEt.getText().toString();
        String passwordNew = passwordNewEt.getText().toString();

        SaveProfileRequest saveProfileRequest = new SaveProfileRequest(alias);
        // Validation has already ruled out only one of old or new being filled. So either both
        // passwords are attached or only the alias is sent.
        if (passwordOld.length() > 0 && passwordNew.length() > 0) {
            saveProfileRequest.setOldPassword(passwordOld);
            saveProfileRequest.setNewPassword(passwordNew);
        }

        RequestBatch requestBatch = new RequestBatch(this);
        requestBatch.addRequestIfAbsent(saveProfileRequest);
        executeRequest(requestBatch);

    }

    @Override
    protected void onRequestSucceeded(RequestBatch requestBatch) {

        // Looked up by the name "save-profile" and used without a null check.
        SaveProfileRequest saveProfileRequest = (SaveProfileRequest) requestBatch.findRequest("save-profile");
        if (saveProfileRequest.getSuggestedName() != null) {
            // suggestedAlias is set before setText, so the watcher fired by setText sees a match and
            // keeps the red colour and the register_04 label.
            suggestedAlias = saveProfileRequest.getSuggestedName();
            aliasEt.setText(suggestedAlias);
            aliasEt.setTextColor(getResources().getColor(R.color.console_player_red));
            aliasTv.setText(getString(R.string.register_04));
            showErrorMessage(getString(R.string.server_error_14));
        }
        else {
            PlayerPreferences userSettings = BellaTecApplication.instance.getUserSettings();
            // Stores the alias text as currently shown, which is the value that was sent.
            userSettings.setPlayerName(aliasEt.getText().toString());
            userSettings.save();

            // The home navigation message and the toast both carry profile_15.
            navigateToHomeWithMessage(getString(R.string.profile_15));
            Toast.makeText(getApplicationContext(), getString(R.string.profile_15), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Text equal to the suggestion stays red with register_04. Any other text goes back to
        // black with profile_01. Comparing against a null suggestedAlias is always false.
        if (s.toString().equals(suggestedAlias)) {
            aliasEt.setTextColor(getResources().getColor(R.color.console_player_red));
            aliasTv.setText(getString(R.string.register_04));
        }
        else {
            aliasEt.setTextColor(getResources().getColor(R.color.console_player_black));
            aliasTv.setText(getString(R.string.profile_01));
        }

    }

}
