/*
 * Holds the game's process-wide state. onCreate publishes the object in the static instance field.
 * It then builds the preference and settings objects, loads the title list and the five
 * achievement tiers, and configures the bitmap cache and the shared image loader. Activities reach
 * all of this through instance, so nothing may read it before onCreate has run. Session, refresh
 * flags, the current activity and the game activity are plain fields, replaced through their
 * setters and returned as is by their getters.
 */
package com.bellatec.game;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellatec.game.data.Achievement;
import com.bellatec.game.data.BoxerTitle;
import com.bellatec.game.data.GameSettings;
import com.bellatec.game.data.GameState;
import com.bellatec.game.data.PlayerPreferences;
import com.facebook.android.Facebook;

import java.util.List;
import java.util.Locale;

/**
 * Process-wide holder of settings, session, refresh flags, title and tier lists, and the bitmap
 * cache.
 */
public class BellaTecApplication extends Application {

    /**
     * Null until onCreate runs. Every static access through it depends on the application object
     * having been created first.
     */
    public static BellaTecApplication instance;

    private GameSettings dataStore;
    private PlayerPreferences userSettings;
    /**
     * Starts as an empty GameState and may be replaced as a whole by setSession.
     */
    private GameState session = new GameState();
    /**
     * Both refresh flags start true and stay so until a caller sets them false.
     */
    private boolean settingListDue = true;
    private boolean gameListsDue = true;
    private boolean devMode = false;
    private BaseGameActivity currentActivity;
    private List titles;
    private List tierOneAchievements;
    private List tierTwoAchievements;
    private List tierThreeAchievements;
    private List tierFourAchievements;
    private List tierFiveAchievements;
    private GameActivity gameActivity;
    
    private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    
    private android.support.v4.util.LruCache bitmapCache;

    @Override
    public void onCreate() {
        super.onCreate();

        BellaTecApplication.instance = this;

        this.userSettings = new PlayerPreferences();
        this.dataStore = new GameSettings();
        this.titles = BoxerTitle.createAll();
        this.tierOneAchievements = Achievement.getTierOneAchievements();
        this.tierTwoAchievements = Achievement.getTierTwoAchievements();
        this.tierThreeAchievements = Achievement.getTierThreeAchievements();
        this.tierFourAchievements = Achievement.getTierFourAchievements();
        this.tierFiveAchievements = Achievement.getTierFiveAchievements();
        
        // Holds at most 30 entries. With LruCache's default sizeOf each bitmap counts as one,
        // whatever its byte size.
        this.bitmapCache = new android.support.v4.util.LruCache(30);
        
        // Four loader threads, one cached size per image, and a 1 MiB (1048576-byte) LRU memory
        // cache.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
            .threadPoolSize(4)
            .threadPriority(4)
            .denyCacheImageMultipleSizesInMemory()
            .writeDebugLogs()
            .memoryCacheSize(1048576)
            .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(1048576))
            .build();

        // The image loader singleton has to be initialised before any display call uses it.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
    
    public GameState getSession() {
        return session;
    }
    
    public boolean isSettingListDue() {
        return settingListDue;
    }
    
    public void setSettingListDue(boolean due) {
        this.settingListDue = due;
    }

    public GameSettings getDataStore() {
        return dataStore;
    }

    public PlayerPreferences getUserSettings() {
        return userSettings;
    }

    public BaseGameActivity getCurrentActivity() {
        return currentActivity;
    }
    
    public void setCurrentActivity(BaseGameActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
    
    // Device language when it is one of the supported ones, English otherwise.
    public String getDeviceLanguage() {
        String lng = Locale.getDefault().getLanguage();
        
        // The match is exact on Locale's two-letter code, so a device set to ja falls through to
        // en. "in" is the code older Java versions report for Indonesian.
        if (lng.equals("ca") || lng.equals("de") 
          || lng.equals("en") || lng.equals("es") 
          || lng.equals("fr") || lng.equals("it")
          || lng.equals("pt") || lng.equals("in")
          || lng.equals("nl")) {
            return lng;
        }
        
        return "en";
    }

    public boolean isGameListsDue() {
        return this.gameListsDue;
    }

    public void setGameListsDue(boolean due) {
        this.gameListsDue = due;
    }
    
    public void setSession(GameState session) {
        this.session = session;
    }
    
    public Facebook getFacebook() {
        return this.facebook;
    }

    public boolean isDevMode() {
        return devMode;
    }
    
    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public GameActivity getGameActivity() {
        return gameActivity;
    }
    
    public void setGameActivity(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
    }
    
    public Bitmap getCachedBitmap(String key) {
        // On a miss, the key is resolved as a drawable resource name, decoded and stored, so the
        // next call with the same key is served from the cache.
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(key);
        
        if (bitmap == null) {
            int id = this.getApplicationContext().getResources().getIdentifier(key, "drawable", this.getApplicationContext().getPackageName());
            bitmap = BitmapFactory.decodeResource(this.getResources(), id);
            this.bitmapCache.put(key, bitmap);
        }
        
        return bitmap;
    }
    
    public List getTitles() {
        return this.titles;
    }
    
    /**
     * Tiers 1 to 5 map to their lists, and any other value returns null.
     */
    public List getTierAchievements(int tier) {
        List result = null;
        
        switch (tier) {
            case 1: result = this.tierOneAchievements; break;
            case 2: result = this.tierTwoAchievements; break;
            case 3: result = this.tierThreeAchievements; break;
            case 4: result = this.tierFourAchievements; break;
            case 5: result = this.tierFiveAchievements; break;
        }
        
        return result;
    }

    public BoxerTitle getTitleAt(int level) {
        // Levels are 1-based: level 0 means no title and yields null, while level 1 returns the
        // first entry of the title list.
        return (level == 0) ? null : (BoxerTitle) this.getTitles().get(level - 1);
    }
}
