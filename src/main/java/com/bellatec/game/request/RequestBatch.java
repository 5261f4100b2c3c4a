/*
 * Collects requests into one XML document for the server and, from the reply, hands each success
 * response to its request in order. Callers add requests, with addStartupRequests adding the
 * recurring ones, then call toXml for the body, pass the reply stream to parseResponse, and read
 * getErrorFlag and getErrorMessage. A request's position in the list ties it to its response, and
 * names are used both to avoid duplicates and to find given requests afterwards.
 */
package com.bellatec.game.request;

import android.content.pm.PackageManager;

import com.bellatec.game.BaseGameActivity;
import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.PlayerPreferences;

import device.id.DeviceIdManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RequestBatch {

  protected BaseGameActivity context;
  private List<Request> requests = new ArrayList<Request>();
  /**
   * Null until an error is recorded; then it holds the server message, a localized text, or the
   * parser or IO exception message.
   */
  private String errorMessage;
  /**
   * 0 while no error has been seen; set to 1 by the first error response or parse failure, which
   * also stops the response loop.
   */
  private int errorFlag = 0;
  /**
   * Only returned through getMode; stays 1 when the one-argument constructor is used.
   */
  private int mode = 1;

  public RequestBatch(BaseGameActivity activity) {
    this.context = activity;
  }

  public RequestBatch(BaseGameActivity activity, int mode) {
    this.context = activity;
    this.mode = mode;
  }

  /**
   * Queues the regular refresh requests, but only once the player has an id or a login or
   * registration request is already queued; otherwise nothing is added.
   */
  public void addStartupRequests() {
    final PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
    if (prefs.getPlayerId() != 0L
        || (findRequest("login") != null || findRequest("register-player") != null)) {

      addRequestIfAbsent(new GetGameCountRequest());
      addRequestIfAbsent(new GetPendingCountRequest());
      // Settings are fetched again when marked due, when no Twitter format is stored, or alongside
      // a login or registration; the due flag is cleared when the request is queued, not when a
      // reply succeeds.
      if (BellaTecApplication.instance.isSettingListDue()
          || prefs.getTwitterFormat() == null
          || prefs.getTwitterFormat().length() == 0
          || findRequest("login") != null
          || findRequest("register-player") != null) {

        addRequestIfAbsent(new GetSettingListRequest());
        BellaTecApplication.instance.setSettingListDue(false);
      }

      // The game-list and challenge-list requests are queued together, since parseResponse
      // publishes the merged list only when both are present.
      if (BellaTecApplication.instance.isGameListsDue()) {
        addRequestIfAbsent(new GetGameListRequest());
        addRequestIfAbsent(new GetChallengeListRequest());
        BellaTecApplication.instance.setGameListsDue(false);
      }

      // The dev-mode flag is cleared as soon as the repurchase request is queued, so it is queued
      // once per time the flag is set.
      if (BellaTecApplication.instance.isDevMode()) {
        addRequestIfAbsent(new RepurchaseRequest());
        BellaTecApplication.instance.setDevMode(false);
      }
    }
  }

  public Request findRequest(String requestName) {
    for (Iterator<Request> iter = this.requests.iterator(); iter.hasNext(); ) {
      Request r = iter.next();
      if (r.getRequestName().equals(requestName)) {
        return r;
      }
    }
    return null;
  }

  /**
   * Returns true when the request was appended, false when one with the same name was already
   * queued and this one was dropped.
   */
  public boolean addRequestIfAbsent(Request request) {
    boolean absent = findRequest(request.getRequestName()) == null;
    if (absent) {
      this.requests.add(request);
    }
    return absent;
  }

  /**
   * With sameNameAllowed, requests with the same name are all appended, but findRequest only ever
   * returns the first of them.
   */
  public boolean addRequest(Request request, boolean sameNameAllowed) {
    if (!sameNameAllowed) {
      return addRequestIfAbsent(request);
    } else {
      this.requests.add(request);
      return true;
    }
  }

  public String toXml() {

    String clientVersion = "";

    try {
      // If the package info cannot be found, the version stays empty and version="android-" is
      // sent.
      clientVersion =
          BellaTecApplication.instance
              .getPackageManager()
              .getPackageInfo(BellaTecApplication.instance.getPackageName(), 0)
              .versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Uses the cached device id when ready, otherwise looks it up with this batch's activity; a
    // null id is sent as an empty udid.
    String deviceId = DeviceIdManager.isReady() ? DeviceIdManager.getCachedId() : DeviceIdManager.getId(context);

    PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<requests");
    sb.append(" pid=\"").append(prefs.getPlayerId());
    sb.append("\" fbid=\"").append(prefs.getFacebookId());
    sb.append("\" dev=\"").append(prefs.getRegistrationId());
    sb.append("\" udid=\"").append(deviceId == null ? "" : deviceId);
    sb.append("\" email=\"").append(prefs.getAccountEmail());
    sb.append("\" version=\"android-").append(clientVersion);

    sb.append("\" lang=\"").append(Locale.getDefault().getLanguage());

    sb.append("\" store=\"").append(Locale.getDefault().getCountry());

    sb.append("\" beta=\"").append("1");
    sb.append("\">");

    final int len = this.requests.size();
    for (int i = 0; i < len; i++) {
      Request request = this.requests.get(i);
      sb.append(request.toXml());
    }
    sb.append("</requests>");
    return sb.toString();
  }

  public void parseResponse(InputStream in) {

    try {

      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(false);
      XmlPullParser xpp = factory.newPullParser();
      xpp.setInput(in, "utf-8");

      int eventType = xpp.getEventType();

      final PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
      int index = 0;
      // The loop ends at the end of the document or at the first error, so responses after a
      // failed one are never parsed.
      while (eventType != XmlPullParser.END_DOCUMENT && errorFlag == 0) {
        if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("responses")) {
          String accountType = xpp.getAttributeValue(null, "account");
          if (accountType != null) {
            prefs.setAccountType(accountType);
            prefs.saveSetting(PlayerPreferences.DEVICE_BOUND_ACCOUNT_KEY);
          }

          // Only an exact "1" sets the gplus flag; a missing attribute saves false.
          boolean isGooglePlusUser = "1".equals(xpp.getAttributeValue(null, "gplus"));
          prefs.setGooglePlusEnabled(isGooglePlusUser);
          prefs.saveSetting(PlayerPreferences.GOOGLE_PLUS_ENABLED_PREFIX);

        } else if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("response")) {

          String status = xpp.getAttributeValue(null, "status");
          Assert.assertNotNull(status);
          if (status.equals("success")) {
            // index counts successful responses only, and each goes to the next request in list
            // order; for example, the third success response is handed to requests.get(2),
            // positioned on its response start tag.
            Request request = this.requests.get(index);
            request.parseResponse(in, xpp);
            ++index;
          } else { // error
            int code = Integer.valueOf(xpp.getAttributeValue(null, "code"));
            // Code 1000 carries its own text in msg; any other code maps to a string resource,
            // e.g. code 7 looks up server_error_07 and code 123 looks up server_error_123.
            if (code == 1000) {
              this.errorMessage = xpp.getAttributeValue(null, "msg");
            } else {
              String key = String.format("server_error_%02d", code);
              int id =
                  context
                      .getResources()
                      .getIdentifier(key, "string", context.getPackageName());
              // A resource that is not found gives a placeholder naming the key instead of a
              // localized message.
              this.errorMessage =
                  id == 0 ? "Localization key not found: " + key : context.getString(id);
            }
            Assert.assertNotNull(this.errorMessage);
            errorFlag = 1;
          }
        }
        eventType = xpp.next();
      }

    } catch (XmlPullParserException e) {
      errorFlag = 1;
      this.errorMessage = e.getLocalizedMessage();
    } catch (IOException e) {
      errorFlag = 1;
      this.errorMessage = e.getLocalizedMessage();
    }

    final BellaTecApplication app = BellaTecApplication.instance;
    // After a parse without errors, if both list requests were in the batch, the games followed by
    // the challenges become the session's game list and the due flag is cleared; with only one of
    // them, the session list is left as it was.
    if (errorFlag == 0) {
      GetGameListRequest gameListRequest =
          (GetGameListRequest) findRequest("get-game-list");
      GetChallengeListRequest challengeListRequest =
          (GetChallengeListRequest) findRequest("get-challenge-list");
      // both lists were fetched: hand the combined list to the session
      if (gameListRequest != null && challengeListRequest != null) {
        List combinedList = new ArrayList(gameListRequest.getGames());
        combinedList.addAll(challengeListRequest.getChallenges());
        app.getSession().setGameList(combinedList);
        app.setGameListsDue(false);
      }
    }
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public int getErrorFlag() {
    return errorFlag;
  }

  public int getMode() {
    return mode;
  }

  public List<Request> getRequests() {
    return requests;
  }
}
