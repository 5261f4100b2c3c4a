/*
 * Settings screen that opens the profile, support, purchase and login screens and toggles the
 * sound and notification preferences. onCreate labels the sound and notification buttons from the
 * current preference, and each toggle relabels them, so a label matches its flag. Each toggle
 * flips the flag on the PlayerPreferences from getUserAccount, shows a toast and saves that
 * setting under its key prefix.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.request.RequestBatch;

public class SettingsActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Kept as fields so the toggle methods can relabel them after onCreate.
     */
    private Button soundButton;
    private Button notifsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Button homeBtn = (Button) findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        expandTouchArea(homeBtn, 50);

        Button btn = (Button) findViewById(R.id.switch_player_btn);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.profile_btn);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.support_btn);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.purchase_btn);
        btn.setOnClickListener(this);

        PlayerPreferences playerPreferences = getUserAccount();
        // The purchase button is hidden for any account type other than "free", including null.
        // INVISIBLE keeps its space in the layout.
        if (!"free".equals(playerPreferences.getAccountType())) {
            btn = (Button) findViewById(R.id.purchase_btn);
            btn.setVisibility(View.INVISIBLE);

        }
        soundButton = (Button) findViewById(R.id.sound_btn);
        soundButton.setOnClickListener(this);
        // settings_08 marks sound on and settings_09 marks it off. toggleSound uses the same pair.
        if (playerPreferences.isSoundEnabled())
            soundButton.setText(getString(R.string.settings_08));
        else
            soundButton.setText(getString(R.string.settings_09));

        notifsButton = (Button) findViewById(R.id.notifs_btn);
        notifsButton.setOnClickListener(this);
        // settings_13 marks notifications on and settings_12 marks them off, the same pair
        // toggleNotifications uses.
        if (playerPreferences.isNotifsEnabled())
            notifsButton.setText(getString(R.string.settings_13));
        else
            notifsButton.setText(getString(R.string.settings_12));
    }

    /**
     * A request that succeeded needs nothing more on this screen.
     */
    @Override
    protected void onRequestSucceeded(RequestBatch requestBatch) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.home_btn:
                navigateToHome();
                break;

            case R.id.purchase_btn:
                openPurchase();
                break;

            case R.id.switch_player_btn:
                openLogin();
                break;

            case R.id.profile_btn:
                openProfile();
                break;

            case R.id.support_btn:
                openSupport();
                break;

            case R.id.sound_btn:
                toggleSound();
                break;

            case R.id.notifs_btn:
                toggleNotifications();
                break;
        }
    }

    private void toggleSound() {
        // Flips the sound flag and relabels the button to the new state. The bell plays only when
        // sound is turned on, after the flag is set, and the change is saved under the sound key.
        PlayerPreferences playerPreferences = getUserAccount();
        if (playerPreferences.isSoundEnabled()) {
            playerPreferences.setSoundEnabled(false);
            soundButton.setText(getString(R.string.settings_09));
            Toast.makeText(getApplicationContext(), getString(R.string.toast_15),
                    Toast.LENGTH_SHORT).show();
        } else {
            playerPreferences.setSoundEnabled(true);
            soundButton.setText(getString(R.string.settings_08));
            playSound(R.raw.round_bell);
            Toast.makeText(getApplicationContext(), getString(R.string.toast_14),
                    Toast.LENGTH_SHORT).show();
        }
        playerPreferences.saveSetting(PlayerPreferences.SOUND_ENABLED_PREFIX);
    }

    private void toggleNotifications() {
        // Same pattern as toggleSound for notifications, without a sound, saved under the
        // notifications key.
        PlayerPreferences playerPreferences = getUserAccount();
        if (playerPreferences.isNotifsEnabled()) {
            playerPreferences.setNotifsEnabled(false);
            notifsButton.setText(getString(R.string.settings_12));
            Toast.makeText(getApplicationContext(), getString(R.string.toast_17),
                    Toast.LENGTH_SHORT).show();
        } else {
            playerPreferences.setNotifsEnabled(true);
            notifsButton.setText(getString(R.string.settings_13));
            Toast.makeText(getApplicationContext(), getString(R.string.toast_16),
                    Toast.LENGTH_SHORT).show();
        }
        playerPreferences.saveSetting(PlayerPreferences.NOTIFS_ENABLED_PREFIX);
    }

    private void openSupport() {
        Intent intent = new Intent(this, SupportActivity.class);
        startActivity(intent);
    }

    private void openPurchase() {
        Intent intent = new Intent(this, PurchaseActivity.class);
        startActivity(intent);
    }

    private void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    private void openLogin() {
        // The backable extra is set to true for LoginActivity.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("backable", true);
        startActivity(intent);
    }
}
