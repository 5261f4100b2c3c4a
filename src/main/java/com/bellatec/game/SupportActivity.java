/*
 * Support screen with help, FAQ, feedback and privacy-policy actions. Help, FAQ and privacy policy
 * each open WebViewActivity with a url extra. Help uses a bundled asset for the device language,
 * the FAQ a remote page keyed by app version and language, and the privacy policy a url from the
 * user account. Feedback composes a support e-mail whose body is a fixed sequence of diagnostic
 * lines and offers the built mail intents through one chooser.
 */
package com.bellatec.game;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import java.util.Date;
import java.util.List;

import junit.framework.Assert;

public class SupportActivity extends BaseGameActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        
        Button b = (Button) findViewById(R.id.home_btn);
        b.setOnClickListener(this);
        this.expandTouchArea(b, 50);
        
        b = (Button) findViewById(R.id.help_btn);
        b.setOnClickListener(this);
        
        b = (Button) findViewById(R.id.faq_btn);
        b.setOnClickListener(this);
        
        b = (Button) findViewById(R.id.feedback_btn);
        b.setOnClickListener(this);
        
        b = (Button) findViewById(R.id.privacy_policy_btn);
        b.setOnClickListener(this);
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_btn:
                this.navigateToHome();
                break;
            case R.id.help_btn:
                this.openHelp();
                break;
            case R.id.faq_btn:
                this.openFaq();
                break;
            case R.id.feedback_btn:
                this.sendFeedback();
                break;
            case R.id.privacy_policy_btn:
                this.openPrivacyPolicy();
                break;
        }
    }
    
    private void openPrivacyPolicy() {
        final String url = this.getUserAccount().getPrivacyPolicyUrl();
        // A null or empty url means there is no policy to show, so the button does nothing.
        if (url != null && url.length() != 0) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
    
    private void sendFeedback() {
        // If the package lookup fails, the version stays as the bare prefix.
        String appVersion = "android-";
        try {
            PackageInfo pInfo = BellaTecApplication.instance.getPackageManager().getPackageInfo(BellaTecApplication.instance.getPackageName(), 0);
            appVersion += pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        boolean hasDeviceId = device.id.DeviceIdManager.isReady();
        // When DeviceIdManager.isReady() is false, this slot in the body is an empty line, so later lines keep
        // their positions.
        String deviceId = (hasDeviceId) ? device.id.DeviceIdManager.getCachedId() : "";
        
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Densities not listed below, such as xxxhdpi or values between buckets, are reported as
        // unknown.
        String density = "unknown";
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: density = "ldpi"; break;
            case DisplayMetrics.DENSITY_MEDIUM: density = "mdpi"; break;
            case DisplayMetrics.DENSITY_HIGH: density = "hdpi"; break;
            case DisplayMetrics.DENSITY_TV: density = "tvdpi"; break;
            case DisplayMetrics.DENSITY_XHIGH: density = "xhdpi"; break;
            case DisplayMetrics.DENSITY_XXHIGH: density = "xxhdpi"; break;
        }

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The per-app heap limit in megabytes, as reported by ActivityManager.
        int appMemory = manager.getMemoryClass();

        Runtime runtime = Runtime.getRuntime();

        // Puts player name, player id and version into the localized subject template.
        String subject = String.format(getResources().getString(R.string.feedback_01), getUserAccount().getPlayerName(), getUserAccount().getPlayerId(), appVersion);

        // After the localized text and a --- separator, each value takes its own line in fixed
        // order: name, id, account type, version, device id, manufacturer, model, OS release,
        // resolution, density, memory class and heap figures.
        String body = getResources().getString(R.string.mail_01);
        body += "\n\n";
        body += "---";
        body += "\n";
        body += getUserAccount().getPlayerName();
        body += "\n";
        body += getUserAccount().getPlayerId();
        body += "\n";
        body += getUserAccount().getAccountType();
        body += "\n";
        body += appVersion;
        body += "\n";
        body += deviceId;
        body += "\n";
        body += Build.MANUFACTURER;
        body += "\n";
        body += Build.MODEL;
        body += "\n";
        body += Build.VERSION.RELEASE;
        body += "\n";
        body += String.valueOf(metrics.widthPixels) + "x" + String.valueOf(metrics.heightPixels);
        body += "\n";
        body += density;
        body += "\n";
        body += appMemory;
        body += "\n";
        // Max, total and free heap in MiB with one decimal, so a maxMemory of 67108864 bytes
        // prints as 64.0. The default locale picks the decimal separator, so it may print 64,0.
        body += String.format("%.1f, %.1f, %.1f", runtime.maxMemory() / 1048576.0, runtime.totalMemory() / 1048576.0, runtime.freeMemory() / 1048576.0);

        Uri attachment = Uri.parse("android.resource://com.bellatec.game/2130837744");
        List intents = this.createEmailIntents(subject, body, "support@studio.example", attachment);
        // An empty list leads to an error message instead of a chooser.
        if (intents.size() > 0) {

            // The first intent becomes the chooser's target and the rest become initial intents.
            // Removing it first keeps it from being listed twice.
            Intent intent = Intent.createChooser((Intent) intents.remove(0), this.getString(R.string.home_13));
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) intents.toArray(new Parcelable[0]));

            startActivity(intent);

        } else {
            this.showErrorMessage(this.getResources().getString(R.string.feedback_02));
        }
    }
    
    private void openFaq() {
        try {
            PackageInfo pInfo = BellaTecApplication.instance.getPackageManager().getPackageInfo(BellaTecApplication.instance.getPackageName(), 0);
            // Splits versionName on dots, so 2.5.1 gives major 2 and minor 5, and further parts
            // are ignored. A single-part name fails the assertion with AssertionFailedError.
            String[] tokens = pInfo.versionName.split("\\.");
            Assert.assertTrue(tokens.length >= 2);

            String language = BellaTecApplication.instance.getDeviceLanguage();
            // The current time in milliseconds goes in as ts, which makes each request url
            // distinct.
            Date date = new Date();
            String url = String.format("https://game.studio.example/FAQ.htm?os=android&major=%s&minor=%s&language=%s&ts=%d", tokens[0], tokens[1], language, date.getTime());
            
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a bundled help page. A help_01_<code>.htm asset is needed for every code
     * getDeviceLanguage can return.
     */
    private void openHelp() {
        String language = BellaTecApplication.instance.getDeviceLanguage();
        
        Intent intent = new Intent(this, WebViewActivity.class);
        // A French device, for example, loads help_01_fr.htm. Unsupported languages load the
        // English page.
        intent.putExtra("url", String.format("file:///android_asset/help/help_01_%s.htm", language));
        startActivity(intent);
    }
}
