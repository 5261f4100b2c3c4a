/*
 * Collects an alias and password, sends them as one LoginRequest in a RequestBatch, and on success
 * writes the returned player data into the shared player preferences before going to the home
 * screen. onCreate attaches four buttons to onClick, which dispatches on the view id. The
 * "backable" intent extra decides two things: whether the home button is shown and whether the
 * back key does anything. When the returned player id differs from the current account's id,
 * onRequestSucceeded also resets the session and cancels every posted notification, so nothing
 * from the previous player remains.
 */
package com.bellatec.game;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.request.LoginRequest;
import com.bellatec.game.request.RequestBatch;

import junit.framework.Assert;

/**
 * Activity to login. Features:
 * <ul>
 * <li>Nickname/Password entry</li>
 * <li>Perform login request</li>
 * </ul>
 */
public class LoginActivity extends AccountActivity implements View.OnClickListener {

    /**
     * Copied from the launching intent in onCreate. While false, the home button is invisible and
     * onBackPressed ignores the back key, so the user stays on this screen.
     */
    private boolean backable = false;

    private EditText aliasEditText;
    private EditText passwordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        aliasEditText = (EditText) findViewById(R.id.alias_et);
        // Limits the alias to 12 characters as typed. The password field gets no such filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(12);
        aliasEditText.setFilters(FilterArray);

        passwordEditText = (EditText) findViewById(R.id.password_et);

        Bundle extras = getIntent().getExtras();
        backable = extras.getBoolean("backable");

        Button homeButton = (Button) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(this);
        expandTouchArea(homeButton, 50);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other views
        // don't shift. The click listener stays attached in both cases.
        if (backable)
            homeButton.setVisibility(View.VISIBLE);
        else
            homeButton.setVisibility(View.INVISIBLE);

        Button loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        Button resetButton = (Button) findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);

        Button registerButton = (Button) findViewById(R.id.register_btn);
        registerButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // The back press is forwarded only when backable. Otherwise it is dropped without any
        // feedback.
        if (backable)
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home_btn:
            navigateToHome();
            break;
        case R.id.reset_btn:
            openResetPassword();
            break;
        case R.id.login_btn:
            performLogin();
            break;
        case R.id.register_btn:
            openRegister();
            break;
        }

    }

    /**
     * Hides the soft keyboard for both fields, then sends the typed texts exactly as they are. No
     * local check is made, so empty strings go into LoginRequest unchanged.
     */
    private void performLogin() {
        // hide the keyboards
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aliasEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

        RequestBatch requestBatch = new RequestBatch(this);
        LoginRequest loginRequest = new LoginRequest(aliasEditText.getText().toString(), passwordEditText.getText().toString());
        requestBatch.addRequestIfAbsent(loginRequest);

        executeRequest(requestBatch);
    }

    private void openResetPassword() {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    private void openRegister() {
        startActivity(new Intent(this, RegisterPlayerActivity.class));
    }

    @Override
    protected void onRequestSucceeded(RequestBatch requestBatch) {
        // The whole batch is dumped as XML only while AppConfig.debugMode is on.
        if (AppConfig.debugMode)
            Log.d("POST", "onSuccess: " + requestBatch.toXml());

        hideProgress();

        // Looks the request up by the name "login" and asserts that it is there. A batch without
        // it fails the assertion before any preference is touched.
        LoginRequest loginRequest = (LoginRequest) requestBatch.findRequest("login");
        Assert.assertNotNull(loginRequest);

        // Computed before the preference writes below, so it compares the returned id with the
        // account as it stood before this response.
        boolean playerChanged = loginRequest.getPlayerId() != getUserAccount().getPlayerId();

        // Loads the preferences for the returned player id first, then writes the name and the
        // other id field from the response over them and saves. Help display is switched off on
        // every successful login.
        PlayerPreferences userPrefs = BellaTecApplication.instance.getUserSettings();
        userPrefs.loadForPlayer(loginRequest.getPlayerId());
        userPrefs.setPlayerName(loginRequest.getPlayerName());
        userPrefs.setFacebookId(loginRequest.getFacebookId());
        userPrefs.setShowHelp(false);
        userPrefs.save();

        if (playerChanged) {
            // Only a change of player triggers resetSession and cancelAll. Logging in again as the
            // same player keeps the session and its notifications.
            resetSession();

            // cancel old notifications of the previous player
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancelAll();
        }

        // Both the same-player and changed-player paths end on the home screen.
        navigateToHome();
    }

}
