package com.bellatec.game;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellatec.game.data.Achievement;
import com.bellatec.game.data.Achievement2;
import com.bellatec.game.data.GameSettings;
import com.bellatec.game.data.GameState;
import com.bellatec.game.data.PlayerPreferences;
import com.facebook.android.Facebook;

import java.util.List;
import java.util.Locale;

/**
 * Process-wide holder of settings, session, sound flags, board and tier lists, and the bitmap
 * cache.
 */
public class BellaTecApplication extends Application {

    /**
     * Set in onCreate, which Android runs before any activity is created. It stays null before
     * that.
     */
    public static BellaTecApplication instance;

    private GameSettings dataStore;
    private PlayerPreferences userSettings;
    /**
     * Starts as an empty GameState, so getSession returns non-null until setSession replaces it.
     */
    private GameState session = new GameState();
    private boolean soundEnabled = true;
    private boolean musicEnabled = true;
    private boolean devMode = false;
    private BaseGameActivity baseActivity;
    private List boardList;
    private List wordListOne;
    private List wordListTwo;
    private List wordListThree;
    private List wordListFour;
    private List wordListFive;
    private GameActivity gameActivity;
    
    private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    
    private android.support.v4.util.LruCache bitmapCache;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so any code run by the constructors below can already reach the
        // application through instance.
        BellaTecApplication.instance = this;

        this.userSettings = new PlayerPreferences();
        this.dataStore = new GameSettings();
        this.boardList = Achievement2.createAll();
        this.wordListOne = Achievement.getTierOneAchievements();
        this.wordListTwo = Achievement.getTierTwoAchievements();
        this.wordListThree = Achievement.getTierThreeAchievements();
        this.wordListFour = Achievement.getTierFourAchievements();
        this.wordListFive = Achievement.getTierFiveAchievements();
        
        this.bitmapCache = new android.support.v4.util.LruCache(30);
        
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
            .threadPoolSize(4)
            .threadPriority(4)
            .denyCacheImageMultipleSizesInMemory()
            .writeDebugLogs()
            .memoryCacheSize(1048576)
            .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(1048576))
            .build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
    
    public GameState getSession() {
        return session;
    }
    
    public boolean isSoundEnabled() {
        return soundEnabled;
    }
    
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    public GameSettings getDataStore() {
        return dataStore;
    }

    public PlayerPreferences getUserSettings() {
        return userSettings;
    }

    public BaseGameActivity getBaseActivity() {
        return baseActivity;
    }
    
    public void setBaseActivity(BaseGameActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
    
    // Device language when it is one of the supported ones, English otherwise.
    public String getLanguage2() {
        // Java reports Indonesian as "in", not "id", which is why "in" is in the list.
        String lng = Locale.getDefault().getLanguage();
        
        if (lng.equals("ca") || lng.equals("de") 
          || lng.equals("en") || lng.equals("es") 
          || lng.equals("fr") || lng.equals("it")
          || lng.equals("pt") || lng.equals("in")
          || lng.equals("nl")) {
            return lng;
        }
        
        return "en";
    }

    public boolean isMusicEnabled() {
        return this.musicEnabled;
    }

    public void setMusicEnabled(boolean enabled) {
        this.musicEnabled = enabled;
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
    
    /**
     * On a cache miss, the key is looked up as a drawable resource name and the decoded bitmap is
     * stored under that key. getIdentifier returns 0 for a name it does not know.
     */
    public Bitmap getCachedBitmap(String key) {
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(key);
        
        if (bitmap == null) {
            int id = this.getApplicationContext().getResources().getIdentifier(key, "drawable", this.getApplicationContext().getPackageName());
            bitmap = BitmapFactory.decodeResource(this.getResources(), id);
            this.bitmapCache.put(key, bitmap);
        }
        
        return bitmap;
    }
    
    public List getBoardList() {
        return this.boardList;
    }
    
    /**
     * Only tiers 1 to 5 map to a list; any other value returns null.
     */
    public List getWordList(int tier) {
        List result = null;
        
        switch (tier) {
            case 1: result = this.wordListOne; break;
            case 2: result = this.wordListTwo; break;
            case 3: result = this.wordListThree; break;
            case 4: result = this.wordListFour; break;
            case 5: result = this.wordListFive; break;
        }
        
        return result;
    }

    /**
     * Levels are 1-based, so level 3 reads index 2. Level 0 returns null, and a level past the
     * list size throws IndexOutOfBoundsException.
     */
    public Achievement2 getBoardAt(int level) {
        return (level == 0) ? null : (Achievement2) this.getBoardList().get(level - 1);
    }
}
