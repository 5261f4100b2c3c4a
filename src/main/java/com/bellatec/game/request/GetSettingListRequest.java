/*
 * Asks the server for its setting list and applies each setting element's name and value to the
 * player preferences, the data store or the static AppConfig fields. Privacy-policy and
 * share-format strings prefer the device language over English, and %@ placeholders are turned
 * into %s for String.format. Preferences are saved once after the whole response is read.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.PlayerPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSettingListRequest extends Request {

    @Override
    protected String buildBody() {
        return null;
    }

    @Override
    public String getRequestName() {
        return "get-setting-list";
    }

    @Override
    protected void parseResponse(InputStream xmlData, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Starts with next(), so the parser is expected to be on the response start tag; the loop
        // ends at the response end tag.
        PlayerPreferences preferences = BellaTecApplication.instance.getUserSettings();

        String privacyPolicyUrl = null;
        String twitterFormat = null;
        HashMap<String, String> urlFormats = new HashMap<String, String>();

        int event = parser.next();
        while (!((event == XmlPullParser.END_TAG) && parser.getName().equals("response"))) {
            if ((event == XmlPullParser.START_TAG) && parser.getName().equals("setting")) {
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");

                if (name.equals("ENABLED_DICTIONARIES")) {

                    // The dictionary list goes both to the data store, which loads the languages,
                    // and to the stored preferences.
                    BellaTecApplication.instance.getDataStore().loadLanguages(value);
                    preferences.setEnabledDictionaries(value);

                } else {
                    // English values are only used until a value for the current language shows up
                    if (name.equals("PRIVACY_POLICY_URL_EN") && privacyPolicyUrl == null) {
                        privacyPolicyUrl = value;

                    } else if (name.equals("PRIVACY_POLICY_URL_" + BellaTecApplication.instance.getDeviceLanguage().toUpperCase())) {
                        privacyPolicyUrl = value;

                    } else if (name.equals("TWITTER_FORMAT_STRING_EN") && twitterFormat == null) {
                        twitterFormat = value;

                    } else if (name.equals("TWITTER_FORMAT_STRING_" + BellaTecApplication.instance.getDeviceLanguage().toUpperCase())) {
                        twitterFormat = value;

                    } else if (name.contains("WORD_LOOKUP")) {
                        // The map key is the name's last two characters lowercased, so
                        // WORD_LOOKUP_DE is stored under "de", and %@ becomes %s so callers can
                        // format the word in.
                        urlFormats.put(name.substring(name.length() - 2).toLowerCase(), value.replace("%@", "%s"));

                    } else if (name.equals("MAX_SIMULTANEOUS_GAMES_FREE_ACCOUNT")) {
                        // Both limits are always stored, but the active limit changes only when
                        // the account type matches this setting.
                        int maxGamesFree = Integer.valueOf(value);
                        preferences.setFreeMaxGames(maxGamesFree);

                        if (preferences.getAccountType().equals("free")) {
                            preferences.setMaxSimultaneousGames(maxGamesFree);
                        }

                    } else if (name.equals("MAX_SIMULTANEOUS_GAMES_PREMIUM_ACCOUNT")) {
                        int maxGamesPremium = Integer.valueOf(value);
                        preferences.setPremiumMaxGames(maxGamesPremium);

                        if (preferences.getAccountType().equals("premium")) {
                            preferences.setMaxSimultaneousGames(maxGamesPremium);
                        }

                    } else if (name.contains("APPLE_APP_STORE_LINK")) {
                        preferences.setAppleAppStoreLink(value);

                    } else if (name.contains("ANDROID_APP_STORE_LINK")) {
                        preferences.setAndroidAppStoreLink(value);

                    } else if (name.equals("INTERSTITIAL_AD_PUNCH_INTERVAL")) {
                        // These settings land in static AppConfig fields, not in the saved
                        // preferences, so they hold only for the running process.
                        AppConfig.adPunchInterval = Integer.valueOf(value);
                    } else if (name.equals("INTERSTITIAL_AD_PROVIDER_ANDROID")) {
                        AppConfig.adProvider = value;
                    }
                }
            }
            event = parser.next();
        }

        // Both a privacy-policy URL and a share format must have arrived in the response, since
        // replace is called on each before storing.
        preferences.setPrivacyPolicyUrl(privacyPolicyUrl.replace("%@", "%s"));
        preferences.setTwitterFormat(twitterFormat.replace("%@", "%s"));
        preferences.setWordLookupUrlFormats(urlFormats);
        preferences.save();
    }
}
