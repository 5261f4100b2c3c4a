/*
 * Holds mutable static settings for the game: its name and tag, the ad provider with its app
 * credentials, a debug flag and the server address; any code can read or reassign them.
 */
package com.bellatec.game.data;

public class AppConfig {

    public static int adPunchInterval = 2;
    public static String gameName = "Punch";
    public static String adProvider = "chartboost";
    public static String adAppId = "YOUR_CHARTBOOST_APP_ID";
    public static String adAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
    public static String gameTag = "punch";

    public static boolean debugMode = false;

    // The game server that RequestTask posts to.
    public static String serverUrl = "https://game.example/cgi-bin/rumble.fcgi";

}
