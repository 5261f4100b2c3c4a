/*
 * Receives Chartboost SDK callbacks for interstitials and the more-apps page. Every should* method
 * returns true, so the SDK is never held back from requesting or showing either kind of ad,
 * including in the first session. The did* callbacks change no app state. They only write an info
 * line under the CHARTBOOST tag, and only when AppConfig.debugMode is set.
 */
package com.bellatec.game;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;
import com.bellatec.game.data.AppConfig;

class ChartboostEventLogger implements ChartboostDelegate {
    
    final GameActivity activity;
    
    ChartboostEventLogger(GameActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean shouldDisplayInterstitial(String location) {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        // Returning true lets the SDK fetch an interstitial for this location.
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
        return true;
    }

    @Override
    public void didCacheInterstitial(String location) {
        // Interstitial lifecycle events (cached, failed, dismissed, closed, clicked, shown) are
        // logged and otherwise ignored.
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "INTERSTITIAL '" + location + "' CACHED");
    }

    @Override
    public void didFailToLoadInterstitial(String location) {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "INTERSTITIAL '" + location + "' REQUEST FAILED");
    }

    @Override
    public void didDismissInterstitial(String location) {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "INTERSTITIAL '" + location + "' DISMISSED");
    }

    @Override
    public void didCloseInterstitial(String location) {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "INSTERSTITIAL '" + location + "' CLOSED");
    }

    @Override
    public void didClickInterstitial(String location) {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "DID CLICK INTERSTITIAL '" + location + "'");
    }

    @Override
    public void didShowInterstitial(String location) {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "INTERSTITIAL '" + location + "' SHOWN");
    }

    @Override
    public boolean shouldDisplayLoadingViewForMoreApps() {
        return true;
    }
    
    @Override
    public boolean shouldRequestMoreApps(){
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps() {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "SHOULD DISPLAY MORE APPS?");
        return true;
    }

    @Override
    public void didFailToLoadMoreApps() {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "MORE APPS REQUEST FAILED");
    }

    @Override
    public void didCacheMoreApps() {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "MORE APPS CACHED");
    }

    @Override
    public void didDismissMoreApps() {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "MORE APPS DISMISSED");
    }

    @Override
    public void didCloseMoreApps() {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "MORE APPS CLOSED");
    }

    @Override
    public void didClickMoreApps() {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "MORE APPS CLICKED");
    }

    @Override
    public void didShowMoreApps() {
        if (AppConfig.debugMode) 
            Log.i("CHARTBOOST", "MORE APPS SHOWED");
    }

    @Override
    public boolean shouldRequestInterstitialsInFirstSession() {
        return true;
    }
    
}
