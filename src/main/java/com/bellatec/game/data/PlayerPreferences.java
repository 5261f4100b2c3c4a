/*
 * Keeps one player's settings and a few app-wide values in memory and persists them to the private
 * "UserPreferences" SharedPreferences store. The constructor calls loadLastPlayer, which reads the
 * stored current player id and passes it to loadForPlayer. loadForPlayer fills every field from
 * keys built as a prefix plus that id, with defaults for missing keys. Callers change fields
 * through setters and then persist them: save rewrites everything and records this player as
 * current, while saveSetting writes a single named setting. Saved game states and word lookup
 * formats are flattened to pipe-separated strings on save and split back on load.
 */
package com.bellatec.game.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.bellatec.game.BellaTecApplication;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PlayerPreferences
{
    /**
     * Keys ending in _PREFIX get the player id appended, so PLAYER_NAME_PREFIX for player 42 gives
     * "PLAYER_NAME_42" and each player on the device has separate values. Keys ending in _KEY are
     * stored as is and shared by all players. saveSetting matches its argument against these exact
     * strings.
     */
    public static String PLAYER_ID_KEY = "PLAYER_ID";
    public static String PLAYER_NAME_PREFIX = "PLAYER_NAME_";
    public static String FACEBOOK_ID_PREFIX = "FACEBOOK_ID_";
    public static String FACEBOOK_GENDER_PREFIX = "FACEBOOK_GENDER_";
    public static String GAME_LEVEL_PREFIX = "GAME_SETTINGS_LEVEL_";
    public static String GAME_ROUNDS_PREFIX = "GAME_SETTINGS_ROUNDS2_";
    public static String COMPU_LEVEL_PREFIX = "GAME_SETTINGS_COMPU_LEVEL_";
    public static String LANGUAGE_PREFIX = "GAME_SETTINGS_LANG_";
    public static String CLUB_LAST_N_PREFIX = "CLUB_STATS_LAST_N_";
    public static String CLUB_LEVEL_PREFIX = "CLUB_STATS_LEVEL_";
    public static String CLUB_SORTING_PREFIX = "CLUB_STATS_SORTING_";
    public static String SHOW_HELP_PREFIX = "SHOW_HELP_";
    public static String SHOW_OPENING_DIALOG_PREFIX = "SHOW_OPENING_DIALOG_";
    public static String SAVED_GAME_STATES_PREFIX = "SAVED_GAME_STATES_V2_";
    public static String ONGOING_GAME_COUNT_PREFIX = "ONGOING_GAME_COUNT_";
    public static String MAX_SIMULTANEOUS_GAMES_PREFIX = "MAX_SIMULTANEOUS_GAMES_";
    public static String ENABLED_DICTIONARIES_PREFIX = "ENABLED_DICTIONARIES_";
    public static String SOUND_ENABLED_PREFIX = "SOUND_ENABLED_";
    public static String NOTIFS_ENABLED_PREFIX = "NOTIFS_ENABLED_";
    public static String PUNCHES_TO_NEXT_AD_PREFIX = "PUNCHES_TO_NEXT_AD_";
    public static String GOOGLE_PLUS_ENABLED_PREFIX = "GOOGLE_PLUS_ENABLED_";
    public static String GOOGLE_PLUS_BUTTON_PUSHED_PREFIX = "GOOGLE_PLUS_BUUTON_PUSHED_";
    public static String GOOGLE_PLUS_LAST_SHOWN_PREFIX = "GOOGLE_PLUS_LAST_SHOWN_";
    public static String FACEBOOK_ACCESS_TOKEN_KEY = "FACEBOOK_ACCESS_TOKEN";
    public static String FACEBOOK_ACCESS_EXPIRES_KEY = "FACEBOOK_ACCESS_EXPIRES";
    public static String WORD_LOOKUP_URL_FORMATS_KEY = "WORD_LOOKUP_URL_FORMATS";
    public static String PRIVACY_POLICY_URL_KEY = "PRIVACY_POLICY_URL";
    public static String TWITTER_FORMAT_KEY = "TWITTER_FORMAT";
    public static String APPLE_APP_STORE_LINK_KEY = "APPLE_APP_STORE_LINK";
    public static String ANDROID_APP_STORE_LINK_KEY = "ANDROID_APP_STORE_LINK";
    public static String MAX_GAMES_PREMIUM_KEY = "MAX_SIMULTANEOUS_GAMES_PREMIUM";
    public static String MAX_GAMES_FREE_KEY = "MAX_SIMULTANEOUS_GAMES_FREE";
    public static String DEVICE_BOUND_ACCOUNT_KEY = "DEVICE_BOUND_ACCOUNT";

    /**
     * Assigned only by loadForPlayer and loadLastPlayer. Every per-player key read or written uses
     * it, so saving after a load writes to that player's keys.
     */
    private long playerId;
    private String playerName;
    /**
     * Except for registrationId, these initial values are overwritten by loadForPlayer, which the
     * constructor always runs, so the defaults that apply are the ones passed to the prefs getters
     * there.
     */
    private String accountType = "premium";
    private int ongoingGameCount = 20;
    private String gameLevel = "light";
    private int gameRounds = 6;
    private long compuLevel = 2;
    private String language = "en";
    private int clubLastN = 0;
    private String clubLevel = "all";
    private int clubSorting = 3;
    private String facebookId = "0";
    private String facebookGender = null;
    private boolean showHelp = false;
    private boolean showOpeningDialog = false;
    /**
     * Saved states keyed by game id, holding GameSave values; persisted as one pipe-joined string
     * per player.
     */
    private Map savedGameStates = new HashMap();
    private String facebookAccessToken;
    private long facebookAccessExpires;
    /**
     * Maps a lookup key to a URL format string; persisted as one flat key|value|key|value string
     * shared by all players.
     */
    private Map wordLookupUrlFormats = new HashMap();
    private String twitterFormat;
    private String privacyPolicyUrl;
    /**
     * Never read from or written to storage in this class, so it starts as an empty string on
     * every new instance.
     */
    private String registrationId = "";
    private String appleAppStoreLink;
    private String androidAppStoreLink;
    private int premiumMaxGames = 20;
    private int freeMaxGames = 5;
    private String enabledDictionaries;
    private boolean soundEnabled;
    private boolean notifsEnabled;
    private int punchesToNextAd;
    private boolean googlePlusEnabled;
    private boolean googlePlusButtonPushed;
    private long googlePlusLastShown;
    private String accountEmail;

    /**
     * Static, so isAdsEnabled runs its capability check once per process and shares the result
     * across instances: 0 means not checked yet, 1 means ads unavailable, 2 means the check
     * passed.
     */
    private static int adCheckState = 0;
    private int maxSimultaneousGames;

    /**
     * Loads the player recorded by the last save, so a new instance reflects stored state;
     * BellaTecApplication.instance must already be set, since loading reads through it.
     */
    public PlayerPreferences()
    {
        loadLastPlayer();
    }

    /**
     * Switches this object to the given player and reloads every persisted field from storage,
     * discarding unsaved in-memory changes. A player with no stored values gets the defaults
     * below, for example 6 rounds, the device language and help shown. It does not record the id
     * as the current player; only save does that.
     */
    public void loadForPlayer(long playerId)
    {
        SharedPreferences prefs = BellaTecApplication.instance.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);

        this.playerId = playerId;
        playerName = prefs.getString(PLAYER_NAME_PREFIX + playerId, "");
        facebookId = prefs.getString(FACEBOOK_ID_PREFIX + playerId, "0");
        facebookGender = prefs.getString(FACEBOOK_GENDER_PREFIX + playerId, null);
        gameLevel = prefs.getString(GAME_LEVEL_PREFIX + playerId, "light");
        gameRounds = prefs.getInt(GAME_ROUNDS_PREFIX + playerId, 6);
        compuLevel = prefs.getLong(COMPU_LEVEL_PREFIX + playerId, 3);
        // Defaults to the device locale's language code, so an unsaved language follows the system
        // setting until saveSetting(LANGUAGE_PREFIX) or save stores it.
        language = prefs.getString(LANGUAGE_PREFIX + playerId, Locale.getDefault().getLanguage());
        clubLastN = prefs.getInt(CLUB_LAST_N_PREFIX + playerId, 0);
        clubLevel = prefs.getString(CLUB_LEVEL_PREFIX + playerId, "all");
        clubSorting = prefs.getInt(CLUB_SORTING_PREFIX + playerId, 3);
        showHelp = prefs.getBoolean(SHOW_HELP_PREFIX + playerId, true);
        showOpeningDialog = prefs.getBoolean(SHOW_OPENING_DIALOG_PREFIX + playerId, false);
        ongoingGameCount = prefs.getInt(ONGOING_GAME_COUNT_PREFIX + playerId, 0);
        maxSimultaneousGames = prefs.getInt(MAX_SIMULTANEOUS_GAMES_PREFIX + playerId, 20);
        enabledDictionaries = prefs.getString(ENABLED_DICTIONARIES_PREFIX + playerId, "");
        soundEnabled = prefs.getBoolean(SOUND_ENABLED_PREFIX + playerId, true);
        notifsEnabled = prefs.getBoolean(NOTIFS_ENABLED_PREFIX + playerId, true);
        // A player with no stored counter starts with the full interval from AppConfig.
        punchesToNextAd = prefs.getInt(PUNCHES_TO_NEXT_AD_PREFIX + playerId, AppConfig.adPunchInterval);
        googlePlusEnabled = prefs.getBoolean(GOOGLE_PLUS_ENABLED_PREFIX + playerId, false);
        // With no stored value the current time is used, so a player who never saved is treated as
        // shown just now, and each reload before a save yields a new time.
        googlePlusLastShown = prefs.getLong(GOOGLE_PLUS_LAST_SHOWN_PREFIX + playerId, (new Date()).getTime());
        googlePlusButtonPushed = prefs.getBoolean(GOOGLE_PLUS_BUTTON_PUSHED_PREFIX + playerId, false);

        // Null means nothing was ever saved for this player, which leaves the map empty.
        String savedGameStatesStr = prefs.getString(SAVED_GAME_STATES_PREFIX + playerId, null);

        // A new map is created on every load, so saves from a previously loaded player never carry
        // over.
        savedGameStates = new HashMap();
        if(savedGameStatesStr != null)
        {
            // The escape is needed because split takes a regex, and a bare "|" matches the empty
            // string and would split between every character.
            String[] parts = savedGameStatesStr.split("\\|");

            for(String part : parts)
            {
                // Skips empty segments, which occur when the stored string is empty or has doubled
                // separators.
                if(!"".equals(part))
                {
                    GameSave save = new GameSave(part);

                    // If two segments share a game id, the later one replaces the earlier.
                    savedGameStates.put(save.getGameId(), save);
                }
            }
        }

        // The values below use fixed keys without the player id, so they are the same whichever
        // player is loaded.
        privacyPolicyUrl = prefs.getString(PRIVACY_POLICY_URL_KEY, "");
        twitterFormat = prefs.getString(TWITTER_FORMAT_KEY, "");
        facebookAccessToken = prefs.getString(FACEBOOK_ACCESS_TOKEN_KEY, null);
        facebookAccessExpires = prefs.getLong(FACEBOOK_ACCESS_EXPIRES_KEY, 0);
        appleAppStoreLink = prefs.getString(APPLE_APP_STORE_LINK_KEY, "");
        androidAppStoreLink = prefs.getString(ANDROID_APP_STORE_LINK_KEY, "");
        premiumMaxGames = prefs.getInt(MAX_GAMES_PREMIUM_KEY, 20);
        freeMaxGames = prefs.getInt(MAX_GAMES_FREE_KEY, 5);
        accountType = prefs.getString(DEVICE_BOUND_ACCOUNT_KEY, "premium");

        wordLookupUrlFormats = new HashMap();
        String wordLookupUrlFormatsStr = prefs.getString(WORD_LOOKUP_URL_FORMATS_KEY, null);
        if(wordLookupUrlFormatsStr != null)
        {
            String[] parts = wordLookupUrlFormatsStr.split("\\|");
            // Segments alternate key and value, and stopping before length - 1 drops an unpaired
            // trailing key. "en|A|nl|B" gives {en=A, nl=B}. "en|A|nl|" splits to three parts
            // because split drops the trailing empty string, so nl is lost. Keys and values must
            // not contain '|' or the pairing shifts.
            for(int i = 0; i < parts.length - 1; i += 2)
            {
                wordLookupUrlFormats.put(parts[i], parts[i + 1]);
            }
        }

        // Read from the device on every load and never persisted by this class.
        accountEmail = AccountHelper.getAccountName(BellaTecApplication.instance.getApplicationContext());
    }

    /**
     * Reads the id written by the last save and loads that player; with no stored id it loads
     * player 0, whose keys end in "_0".
     */
    public void loadLastPlayer()
    {
        SharedPreferences prefs = BellaTecApplication.instance.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE);

        playerId = prefs.getLong(PLAYER_ID_KEY, 0);

        loadForPlayer(playerId);
    }

    /**
     * Persists one setting named by its key constant, meaning the prefix itself rather than the
     * prefix plus id; per-player values go to the current player's key. Any key not listed here,
     * including ones save handles such as PLAYER_NAME_PREFIX, throws before anything is written.
     */
    public void saveSetting(String key)
    {
        SharedPreferences.Editor editor = BellaTecApplication.instance
                        .getSharedPreferences("UserPreferences",
                        Context.MODE_PRIVATE).edit();

        if(key.equals(LANGUAGE_PREFIX))
        {
            editor.putString(LANGUAGE_PREFIX + playerId, language);
        }
        else if(key.equals(ONGOING_GAME_COUNT_PREFIX))
        {
            editor.putInt(ONGOING_GAME_COUNT_PREFIX + playerId, ongoingGameCount);
        }
        else if(key.equals(DEVICE_BOUND_ACCOUNT_KEY))
        {
            // The account type uses a shared key, so it applies to every player on the device.
            editor.putString(DEVICE_BOUND_ACCOUNT_KEY, accountType);
        }
        else if(key.equals(SAVED_GAME_STATES_PREFIX))
        {
            // Rewrites the whole saved-game string. Use this after pruneSavedGames or after
            // changing the map returned by getSavedGameStates.
            saveSavedGameStates(editor);
        }
        else if(key.equals(PUNCHES_TO_NEXT_AD_PREFIX))
        {
            editor.putInt(PUNCHES_TO_NEXT_AD_PREFIX + playerId, punchesToNextAd);
        }
        else if(key.equals(SOUND_ENABLED_PREFIX))
        {
            editor.putBoolean(SOUND_ENABLED_PREFIX + playerId, soundEnabled);
        }
        else if(key.equals(NOTIFS_ENABLED_PREFIX))
        {
            editor.putBoolean(NOTIFS_ENABLED_PREFIX + playerId, notifsEnabled);
        }
        else if(key.equals(CLUB_SORTING_PREFIX))
        {
            editor.putInt(CLUB_SORTING_PREFIX + playerId, clubSorting);
        }
        else if(key.equals(GOOGLE_PLUS_ENABLED_PREFIX))
        {
          editor.putBoolean(GOOGLE_PLUS_ENABLED_PREFIX + playerId, googlePlusEnabled);
        }
        else if(key.equals(GOOGLE_PLUS_BUTTON_PUSHED_PREFIX))
        {
          editor.putBoolean(GOOGLE_PLUS_BUTTON_PUSHED_PREFIX + playerId, googlePlusButtonPushed);
        }
        else if(key.equals(GOOGLE_PLUS_LAST_SHOWN_PREFIX))
        {
          editor.putLong(GOOGLE_PLUS_LAST_SHOWN_PREFIX + playerId, googlePlusLastShown);
        }
        else
        {
            throw new RuntimeException("Unsupoorted key: " + key);
        }

        // commit writes synchronously; its success flag is ignored.
        editor.commit();

    }

    /**
     * Joins each GameSave's toString with '|' in the map's iteration order, which a HashMap does
     * not fix. loadForPlayer reads each segment back through the GameSave constructor, so that
     * text must round-trip and must not contain '|'. An empty map stores an empty string, which
     * loads back as an empty map.
     */
    private void saveSavedGameStates(SharedPreferences.Editor editor)
    {
        StringBuilder b = new StringBuilder();

        for(Object v : savedGameStates.values())
        {
            GameSave save = (GameSave)v;

            // A separator goes before every save except the first, so two saves give "s1|s2" with
            // no leading or trailing '|'.
            if(b.toString().length() > 0)
            {
                b.append("|");
            }

            b.append(save.toString());
        }

        // Only stages the value in the editor; the caller commits.
        editor.putString(SAVED_GAME_STATES_PREFIX + playerId, b.toString());
    }

    /**
     * Writes every persisted field in one commit and records playerId as the current player, so
     * the next loadLastPlayer returns to this player. Defaults that loadForPlayer filled in and
     * nobody changed are written back, so from then on they are stored values.
     */
    public void save()
    {
        SharedPreferences.Editor editor = BellaTecApplication.instance.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).edit();

        editor.putLong(PLAYER_ID_KEY, playerId);
        editor.putString(FACEBOOK_ID_PREFIX + playerId, facebookId);
        editor.putString(FACEBOOK_GENDER_PREFIX + playerId, facebookGender);
        editor.putString(PLAYER_NAME_PREFIX + playerId, playerName);
        editor.putString(GAME_LEVEL_PREFIX + playerId, gameLevel);
        editor.putInt(GAME_ROUNDS_PREFIX + playerId, gameRounds);
        editor.putLong(COMPU_LEVEL_PREFIX + playerId, compuLevel);
        editor.putString(LANGUAGE_PREFIX + playerId, language);
        editor.putInt(CLUB_LAST_N_PREFIX + playerId, clubLastN);
        editor.putString(CLUB_LEVEL_PREFIX + playerId, clubLevel);
        editor.putInt(CLUB_SORTING_PREFIX + playerId, clubSorting);
        editor.putBoolean(SHOW_HELP_PREFIX + playerId, showHelp);
        editor.putBoolean(SHOW_OPENING_DIALOG_PREFIX + playerId, showOpeningDialog);
        editor.putInt(ONGOING_GAME_COUNT_PREFIX + playerId, ongoingGameCount);
        editor.putInt(MAX_SIMULTANEOUS_GAMES_PREFIX + playerId, maxSimultaneousGames);
        editor.putString(ENABLED_DICTIONARIES_PREFIX + playerId, enabledDictionaries);
        editor.putBoolean(SOUND_ENABLED_PREFIX + playerId, soundEnabled);
        editor.putBoolean(NOTIFS_ENABLED_PREFIX + playerId, notifsEnabled);
        editor.putInt(PUNCHES_TO_NEXT_AD_PREFIX + playerId, punchesToNextAd);
        editor.putBoolean(GOOGLE_PLUS_ENABLED_PREFIX + playerId, googlePlusEnabled);
        editor.putBoolean(GOOGLE_PLUS_BUTTON_PUSHED_PREFIX + playerId, googlePlusButtonPushed);
        editor.putLong(GOOGLE_PLUS_LAST_SHOWN_PREFIX + playerId, googlePlusLastShown);

        // Called before commit so the saved-game string is part of the same write.
        saveSavedGameStates(editor);

        editor.putString(PRIVACY_POLICY_URL_KEY, privacyPolicyUrl);
        editor.putString(TWITTER_FORMAT_KEY, twitterFormat);
        editor.putString(APPLE_APP_STORE_LINK_KEY, appleAppStoreLink);
        editor.putString(ANDROID_APP_STORE_LINK_KEY, androidAppStoreLink);
        editor.putString(FACEBOOK_ACCESS_TOKEN_KEY, facebookAccessToken);
        editor.putLong(FACEBOOK_ACCESS_EXPIRES_KEY, facebookAccessExpires);
        editor.putInt(MAX_GAMES_PREMIUM_KEY, premiumMaxGames);
        editor.putInt(MAX_GAMES_FREE_KEY, freeMaxGames);
        editor.putString(DEVICE_BOUND_ACCOUNT_KEY, accountType);

        // Flattens the lookup map into alternating key|value segments, the format loadForPlayer
        // splits back. Each key and value is appended through its string form, so a null value is
        // written as "null". An empty map stores an empty string, which loads back as an empty
        // map.
        StringBuilder b = new StringBuilder();

        for(Object key : wordLookupUrlFormats.keySet())
        {
            if(b.length() > 0)
            {
                b.append('|');
            }

            b.append(key);
            b.append('|');
            b.append(wordLookupUrlFormats.get(key));
        }

        editor.putString(WORD_LOOKUP_URL_FORMATS_KEY, b.toString());

        editor.commit();
    }

    /**
     * Drops saved states whose game id is not among the TYPE_GAME items of the given list.
     * Example: items for games "a" and "b" plus a challenge, with saves for "a" and "c", leave
     * only "a". An empty list removes every save. The change stays in memory until
     * saveSetting(SAVED_GAME_STATES_PREFIX) or save runs.
     */
    public void pruneSavedGames(List games)
    {
        Set allowedIds = new HashSet();

        for(Object o : games)
        {
            GameListItem gameListItem = (GameListItem) o;

            if(gameListItem.getType() == GameListItem.TYPE_GAME)
            {
                allowedIds.add(((GameListItemGame) gameListItem).getId());
            }
        }

        // Ids are gathered first because removing from the map while iterating its keySet would
        // throw ConcurrentModificationException.
        Set toDel = new HashSet();
        for(Object key : savedGameStates.keySet())
        {
            if(!allowedIds.contains(key))
            {
                toDel.add(key);
            }
        }

        for(Object key : toDel)
        {
            savedGameStates.remove(key);
        }
    }

    public long getPlayerId()
    {
        return playerId;
    }

    public String getPlayerName()
    {
        return playerName;
    }

    public void setPlayerName(String playerName)
    {
        this.playerName = playerName;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public String getGameLevel()
    {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel)
    {
        this.gameLevel = gameLevel;
    }

    public int getGameRounds()
    {
        return gameRounds;
    }

    public void setGameRounds(int gameRounds)
    {
        this.gameRounds = gameRounds;
    }

    public long getCompuLevel()
    {
        return compuLevel;
    }

    public void setCompuLevel(long compuLevel)
    {
        this.compuLevel = compuLevel;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public void setFacebookId(String facebookId)
    {
        this.facebookId = facebookId;
    }

    public String getFacebookGender()
    {
        return facebookGender;
    }

    public void setFacebookGender(String facebookGender)
    {
        this.facebookGender = facebookGender;
    }

    public boolean isShowHelp()
    {
        return showHelp;
    }

    public void setShowHelp(boolean showHelp)
    {
        this.showHelp = showHelp;
    }

    public boolean isShowOpeningDialog()
    {
        return showOpeningDialog;
    }

    public void setShowOpeningDialog(boolean showOpeningDialog)
    {
        this.showOpeningDialog = showOpeningDialog;
    }

    public String getRegistrationId()
    {
        return registrationId;
    }

    public void setRegistrationId(String registrationId)
    {
        this.registrationId = registrationId;
    }

    public String getFacebookAccessToken()
    {
        return facebookAccessToken;
    }

    public void setFacebookAccessToken(String facebookAccessToken)
    {
        this.facebookAccessToken = facebookAccessToken;
    }

    public long getFacebookAccessExpires()
    {
        return facebookAccessExpires;
    }

    public void setFacebookAccessExpires(long facebookAccessExpires)
    {
        this.facebookAccessExpires = facebookAccessExpires;
    }

    public int getClubLastN()
    {
        return clubLastN;
    }

    public void setClubLastN(int clubLastN)
    {
        this.clubLastN = clubLastN;
    }

    public String getClubLevel()
    {
        return clubLevel;
    }

    public void setClubLevel(String clubLevel)
    {
        this.clubLevel = clubLevel;
    }

    /**
     * Returns the live map, not a copy, so changes made through it are what saveSavedGameStates
     * later writes.
     */
    public Map<String, GameSave> getSavedGameStates()
    {
        return savedGameStates;
    }

    public int getOngoingGameCount()
    {
        return ongoingGameCount;
    }

    public void setOngoingGameCount(int ongoingGameCount)
    {
        this.ongoingGameCount = ongoingGameCount;
    }

    public String getPrivacyPolicyUrl()
    {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl)
    {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getTwitterFormat()
    {
        return twitterFormat;
    }

    public void setTwitterFormat(String twitterFormat)
    {
        this.twitterFormat = twitterFormat;
    }

    /**
     * Returns the live map, and the setter replaces it; save writes each entry's key and value as
     * strings.
     */
    public Map getWordLookupUrlFormats()
    {
        return wordLookupUrlFormats;
    }

    public void setWordLookupUrlFormats(Map wordLookupUrlFormats)
    {
        this.wordLookupUrlFormats = wordLookupUrlFormats;
    }

    public String getAppleAppStoreLink()
    {
        return appleAppStoreLink;
    }

    public void setAppleAppStoreLink(String appleAppStoreLink)
    {
        this.appleAppStoreLink = appleAppStoreLink;
    }

    public String getAndroidAppStoreLink()
    {
        return androidAppStoreLink;
    }

    public void setAndroidAppStoreLink(String androidAppStoreLink)
    {
        this.androidAppStoreLink = androidAppStoreLink;
    }

    public String getEnabledDictionaries()
    {
        return enabledDictionaries;
    }

    public void setEnabledDictionaries(String enabledDictionaries)
    {
        this.enabledDictionaries = enabledDictionaries;
    }

    public int getPremiumMaxGames()
    {
        return premiumMaxGames;
    }

    public void setPremiumMaxGames(int premiumMaxGames)
    {
        this.premiumMaxGames = premiumMaxGames;
    }

    public int getFreeMaxGames()
    {
        return freeMaxGames;
    }

    public void setFreeMaxGames(int freeMaxGames)
    {
        this.freeMaxGames = freeMaxGames;
    }

    public boolean isSoundEnabled()
    {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled)
    {
        this.soundEnabled = soundEnabled;
    }

    public boolean isNotifsEnabled()
    {
        return notifsEnabled;
    }

    public void setNotifsEnabled(boolean notifsEnabled)
    {
        this.notifsEnabled = notifsEnabled;
    }

    /**
     * True when the player name is "tester" or "reviewer" in any case, or when the account type is
     * exactly "free". playerName must be non-null; loadForPlayer defaults it to an empty string,
     * which matches neither name.
     */
    public boolean hasUnlimitedAccess()
    {
        return "tester".equals(playerName.toLowerCase()) || "reviewer".equals(playerName.toLowerCase())
                || "free".equals(accountType);
    }

    /**
     * A player named "reviewer" in any case always gets 0; everyone else gets the stored counter.
     */
    public int getPunchesToNextAd()
    {
        return "reviewer".equals(playerName.toLowerCase()) ? 0 : punchesToNextAd;
    }

    public void setPunchesToNextAd(int punchesToNextAd)
    {
        this.punchesToNextAd = punchesToNextAd;
    }

    /**
     * Returns true only when the name is "tester" or "reviewer" in any case, or the account type
     * is "free", and the cached capability check has passed. The check runs on the first call in
     * the process, and its result is reused even for players loaded later.
     */
    public boolean isAdsEnabled()
    {
        if(adCheckState == 0)
        {
            try
            {
                // Each getConstructor call throws NoSuchMethodException when the runtime's
                // IOException lacks that constructor, which sends control to the catch below and
                // marks ads unavailable.
                IOException.class.getConstructor(new Class[]{ String.class, Throwable.class });
                IOException.class.getConstructor(new Class[]{ Throwable.class });
                // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) when the
                // services are usable, which stores 2; any other result stores 1.
                adCheckState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
                        BellaTecApplication.instance.getApplicationContext()) == 0 ? 2 : 1;
            }
            catch (Exception e)
            {
                // Sends an analytics event with the device model and OS release as action and
                // label, then leaves ads disabled for the rest of the process.
                EasyTracker.getInstance(
                        BellaTecApplication.instance.getApplicationContext()
                ).send(MapBuilder.createEvent("AdMob",
                        Build.MODEL,
                        Build.VERSION.RELEASE, null).build());

                adCheckState = 1;
            }
        }

        // getAccountType must not return null here, since equals is called on its result.
        return ("tester".equals(playerName.toLowerCase())
                || "reviewer".equals(playerName.toLowerCase())
                || getAccountType().equals("free")) && adCheckState == 2;
    }

    public int getClubSorting()
    {
        return clubSorting;
    }

    public void setClubSorting(int clubSorting)
    {
        this.clubSorting = clubSorting;
    }

    public String getAccountEmail()
    {
        return accountEmail;
    }

    public boolean isGooglePlusEnabled() {
      return googlePlusEnabled;
    }

    public void setGooglePlusEnabled(boolean googlePlusEnabled) {
      this.googlePlusEnabled = googlePlusEnabled;
    }

    public boolean isGooglePlusButtonPushed() {
      return googlePlusButtonPushed;
    }

    public void setGooglePlusButtonPushed(boolean googlePlusButtonPushed) {
      this.googlePlusButtonPushed = googlePlusButtonPushed;
    }

    public long getGooglePlusLastShown() {
      return googlePlusLastShown;
    }

    public void setGooglePlusLastShown(long googlePlusLastShown) {
      this.googlePlusLastShown = googlePlusLastShown;
    }

  /**
   * Any type other than exactly "premium", including null, gets the free limit; with the load
   * defaults, "premium" gives 20 and "free" gives 5.
   */
  public int getMaxGamesFor(String accountType)
    {
        return "premium".equals(accountType) ? premiumMaxGames : freeMaxGames;
    }

    /**
     * Written by save under the per-player MAX_SIMULTANEOUS_GAMES key; saveSetting does not accept
     * that key.
     */
    public void setMaxSimultaneousGames(int maxSimultaneousGames)
    {
        this.maxSimultaneousGames = maxSimultaneousGames;
    }
}
