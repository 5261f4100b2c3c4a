/*
 * Base activity for the game screens, sharing one GameState session held on the application
 * object. It runs one request batch at a time through executeRequest and routes a successful batch
 * by mode: 1 to onRequestSucceeded, 2 to routeServerResponse, which opens screens, and 3 to
 * storeRequestResult, which updates the session. onResume registers a RefreshReceiver for pushed
 * notifications, and onPause unregisters it and cancels the running batch, so only the resumed
 * screen hears them. A resume that no started screen's result came before counts as a return to
 * the foreground, which clears notifications, may refresh and may start a billing check.
 */
package com.bellatec.game;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.bellatec.game.billing.BillingHelper;
import com.bellatec.game.billing.BillingInventoryCallback;
import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.ComputerOption;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameSettings;
import com.bellatec.game.data.GameState;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.RemoteNotif;
import com.bellatec.game.data.SoundPlayer;
import com.bellatec.game.data.WeightClass;
import com.bellatec.game.request.GetChallengeListRequest;
import com.bellatec.game.request.GetChallengeRequest;
import com.bellatec.game.request.GetChatRequest;
import com.bellatec.game.request.GetGameListRequest;
import com.bellatec.game.request.GetGameRequest;
import com.bellatec.game.request.RequestBatch;
import com.bellatec.game.request.RequestCallback;
import com.bellatec.game.request.RequestTask;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

public class BaseGameActivity extends FragmentActivity implements DialogInterface.OnCancelListener, RequestCallback
{
    // State.

    private ProgressDialog progressDialog;

    /**
     * Set only by handleBackToForeground for free accounts; BillingSetupListener and
     * PremiumInventoryListener2 dispose and null it when they finish, and onDestroy disposes any
     * helper still left.
     */
    BillingHelper billingHelper;

    /**
     * True from creation and after a started activity returns, so that onResume treats only other
     * resumes as coming back to the foreground.
     */
    private boolean resumingWithinApp = true;

    /**
     * Set at the end of onPause and cleared at the end of onResume; read only through isPaused.
     */
    private boolean paused = false;

    /**
     * Non-null only between onResume and onPause; onPause nulls it after unregistering so a second
     * unregister is not attempted.
     */
    private BroadcastReceiver refreshReceiver;

    private SoundPlayer soundPlayer = new SoundPlayer();

    /**
     * The one batch task of this activity; executeRequest cancels the old task before replacing
     * it, and onPause and onCancel cancel it too.
     */
    private RequestTask requestTask;

    /**
     * Passed by BillingSetupListener to the inventory query, so the query result reaches
     * PremiumInventoryListener2 with this activity.
     */
    BillingInventoryCallback billingListener = new PremiumInventoryListener2(this);

    // Overrides.

    @Override
	public void startActivity(Intent intent)
    {
    	// Every start goes through startActivityForResult with a fixed non-negative request code,
    	// so onActivityResult runs when the started screen returns, and that is what sets
    	// resumingWithinApp back to true.
    	startActivityForResult(intent, 1000);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the coming onResume as a return from a screen this activity started, so
        // handleBackToForeground is not run for it.
        resumingWithinApp = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onCreate: " + toString());
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Only a display of exactly 320 by 480 pixels gets full screen; every other size keeps the
        // status bar.
        if (metrics.widthPixels == 320 && metrics.heightPixels == 480)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // requestWindowFeature must run before any content view is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A launch intent may carry a message extra, as navigateToHomeWithMessage sets, and it is
        // shown in a dialog as soon as the screen is created.
        String message = getIntent().getStringExtra("message");

        if (message != null)
        {
            showMessageDialog(message);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onPause: " + toString());
        }

        // Unregister refresh listener.

        try
        {
            // Errors from unregistering are swallowed; the field is nulled only when
            // unregisterReceiver returns normally.
            if (refreshReceiver != null)
            {
                this.unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
            }
        }
        catch (Exception e)
        {
        }

        // Hides the progress dialog before the batch is cancelled, so no progress dialog stays up
        // over a paused screen.
        hideProgress();

        // Cancel any pending request.

        if (requestTask != null)
        {
            // Cancels the batch and drops the reference, so isRequestRunning reports false while
            // the screen is paused.
            requestTask.cancelRequest();
            requestTask = null;
        }

        paused = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onPostCreate: " + toString());
        }
    }

    public GameState getSessionData()
    {
        // The session lives on the application object, so every activity reads and writes the same
        // GameState.
        return BellaTecApplication.instance.getSession();
    }

    public void resetSession()
    {
        // Swaps in an empty GameState and marks the game lists due so they are loaded again.
        BellaTecApplication.instance.setSession(new GameState());
        BellaTecApplication.instance.setGameListsDue(true);
    }

    public GameSettings getGameSettings()
    {
    	return BellaTecApplication.instance.getDataStore();
    }

    public PlayerPreferences getUserAccount()
    {
    	return BellaTecApplication.instance.getUserSettings();
    }

    protected void expandTouchArea(View myButton, final int extraPadding)
    {
        final View parent = (View) myButton.getParent();
        // Posted to the parent's message queue so the hit rectangle is read later, once the view
        // has been laid out; TouchAreaExpander does the resizing.
        parent.post( new TouchAreaExpander(this, myButton, extraPadding) );
    }

    protected void handleBackToForeground()
    {
    	if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onBackToForeground: " + toString());
        }

    	final BellaTecApplication application = BellaTecApplication.instance;

    	// Both flags mark the cached setting list and game lists as stale for the screens that
    	// read them.
    	application.setSettingListDue(true);
    	application.setGameListsDue(true);

    	// The option and weight-class lists are rebuilt from ComputerOption and WeightClass on
    	// every return to the foreground.
    	getGameSettings().setComputerOptions(ComputerOption.getComputerOptions());
    	getGameSettings().setWeightClasses(WeightClass.getWeightClasses());

    	// Clear pending notifications.

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // When a subclass does not handle the refresh itself (onSendRefresh returns false) and the
        // player id is not 0, a mode 3 batch is started unless one is already running; its result
        // goes to storeRequestResult.
        if (!onSendRefresh() && getUserAccount().getPlayerId() != 0)
    	{
            if (requestTask == null || !requestTask.isRunning())
            {
                // Start refresh process.

                RequestBatch requestBatch = new RequestBatch(this, 3);
                executeRequest(requestBatch);
            }
    	}

    	// Only an account of type free starts a billing check; the setup result arrives at
    	// BillingSetupListener, and exceptions from creating or starting the helper are ignored.
    	if ("free".equals(getUserAccount().getAccountType()))
        {
            // Check if user has premium membership.

    		try
            {
    			billingHelper = new BillingHelper(this, "YOUR_BASE64_PUBLIC_KEY");
    	    	billingHelper.startSetup(new BillingSetupListener(this));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Hook for subclasses: returning true tells handleBackToForeground that the subclass has
     * started its own refresh, so the default mode 3 batch is skipped.
     */
    protected boolean onSendRefresh()
    {
        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onSendRefresh: " + toString());
        }

    	return false;
    }

    /**
     * Hook for the negative button of the notification dialog; returning false makes
     * onDialogNegative start a mode 3 refresh batch.
     */
    protected boolean handleRemoteNotif(RemoteNotif notif)
    {
        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onSendRefresh(notif): " + toString());
        }

    	return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        final BellaTecApplication application = BellaTecApplication.instance;

        // Registers this activity as the current one first, because storeRequestResult delivers
        // onPostRequest to whichever activity is current.
        application.setCurrentActivity(this);

        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onResume: " + toString());
        }

        // resumingWithinApp is false only after an earlier onResume with no started-screen result
        // since, so this branch means the app came back from outside.
        if (!resumingWithinApp)
        {
        	handleBackToForeground();
        }

        // Register refresh listener.

        refreshReceiver = new RefreshReceiver(this);

        IntentFilter filter = new IntentFilter();

        // Only broadcasts with this action reach the receiver; each one carries a RemoteNotif
        // under the remote_notif extra.
        filter.addAction("com.bellatec.game.DISPLAY_MESSAGE");
        this.registerReceiver(refreshReceiver, filter);

        // Cleared last so that the next resume counts as a return to the foreground unless
        // onActivityResult sets it again first.
        resumingWithinApp = false;
        paused = false;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onStart: " + toString());
        }

        // Starts analytics tracking for this screen; paired with activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    /**
     * Walks the tree depth first, detaching each background drawable's callback and emptying each
     * view group; AdapterView is skipped because it does not support removeAllViews.
     */
    public void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup && !(view instanceof AdapterView))
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                // Children are visited before removeAllViews, since after removal getChildCount is
                // zero and they would be missed.
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    protected void releaseViews()
    {
        // Every layout must contain a view with id root_view, because unbindDrawables dereferences
        // the view it is given.
        View rootView = findViewById(R.id.root_view);
        unbindDrawables(rootView);

        System.gc();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onDestoy: " + toString());
        }

        // Disposes a billing helper that the billing listeners have not already released.
        if (billingHelper != null)
        {
            billingHelper.dispose();
            billingHelper = null;
        }

        releaseViews();
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // An IllegalStateException from the back handling, such as one raised once the state
            // has been saved, is swallowed and the back press is ignored.
            super.onBackPressed();
        }
        catch (IllegalStateException e)
        {
        }

        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onBackPressed: " + toString());
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        if (AppConfig.debugMode)
        {
        	Log.d("BellaTecActivity", "onPostResume: " + toString());
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (AppConfig.debugMode)
        {
        	Log.d("BellaTecActivity", "onStop: " + toString());
        }

        EasyTracker.getInstance(this).activityStop(this);
    }

    // Dialog button callbacks.

    public void onDialogPositive(int id, Object payload)
    {
        if (AppConfig.debugMode)
        {
        	Log.d("BellaTecActivity", "onDialogClickPositive: " + toString());
        }

        // The payload is cast before the id is checked, so every positive-button payload must be a
        // RemoteNotif or null.
        RemoteNotif notif = (RemoteNotif) payload;

        switch (id)
        {
        // Id 1 is the notification dialog from showNotifDialog; its positive button opens what the
        // notification points to.
        case 1:
            handleClickedRemoteNotif(notif);
            break;
        }
    }

    public void onDialogNegative(int id, Object payload)
    {
        if (AppConfig.debugMode)
        {
        	Log.d("BellaTecActivity", "onDialogClickNegative: " + toString());
        }

        switch (id)
        {
        case 1:
            // For id 1 the negative button first lets a subclass handle the notification; if it
            // returns false, a bare mode 3 refresh batch is started.
            if (!handleRemoteNotif((RemoteNotif) payload))
            {
	            RequestBatch requestBatch = new RequestBatch(this, 3);
	            executeRequest(requestBatch);
            }
            break;
        }
    }

    // Utility helpers.

    protected void playSound(int soundId)
    {
    	soundPlayer.playSound(this, soundId);
    }
    
    /**
     * Mode 3 path: merges the batch's responses into the shared session, then calls onPostRequest
     * on the activity that is current now, which may not be this one.
     */
    private void storeRequestResult(RequestBatch requestBatch)
    {
        final GameState session = getSessionData();
        session.applyResponses(requestBatch);

        BellaTecApplication.instance.getCurrentActivity().onPostRequest();
    }

    protected void onPostRequest()
    {
    }

    /**
     * Mode 2 path: clears the session's game and chat, then opens screens according to which
     * requests the batch holds.
     */
    protected void routeServerResponse(RequestBatch requestBatch)
    {
        if (AppConfig.debugMode)
        {
            Log.d("BellaTecActivity", "onReceivedWBRequestBundleRemoteNotif");
        }

        getSessionData().setGame(null);
        getSessionData().setChat(null);

        // A game list request needs a challenge list request in the same batch, as its result is
        // read without a null check; games come first in the merged list, then challenges, and the
        // list screen opens with CLEAR_TOP.
        GetGameListRequest listRequest = (GetGameListRequest) requestBatch.findRequest("get-game-list");

        if (listRequest != null)
        {
            GetChallengeListRequest challengesRequest = (GetChallengeListRequest) requestBatch.findRequest("get-challenge-list");
            List beans = new ArrayList(listRequest.getGames());
            beans.addAll(challengesRequest.getChallenges());
            getSessionData().setGameList(beans);

            Intent gameListIntent = new Intent(BellaTecApplication.instance, GameListActivity.class);
            gameListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gameListIntent);
        }

        GetGameRequest gameRequest = (GetGameRequest) requestBatch.findRequest("get-game");

        // The board is chosen by game state: an ended game goes to the TKO, draw or plain end
        // screen; otherwise 0 turns played opens the start board, a complete round the round-end
        // board, else the default board. For example, a running game with 4 turns played and its
        // round complete opens GameBoardRoundEndActivity.
        if (gameRequest != null)
        {
            Game game = gameRequest.getGame();
            getSessionData().setGame(game);
            Intent gameIntent;

            if (game.isOver())
            {
                if (game.getState().equals("tko"))
                {
                    gameIntent = new Intent(this, GameBoardEndTKOActivity.class);
                }
                else
                    if (game.getState().equals("draw"))
                    {
                        gameIntent = new Intent(this, GameBoardEndDrawActivity.class);
                    }
                    else
                    {
                        gameIntent = new Intent(this, GameBoardEndActivity.class);
                    }
            }
            else
                if (game.getTurnsPlayed() == 0)
                {
                    gameIntent = new Intent(this, GameBoardStartActivity.class);
                }
                else
                    if (game.isRoundComplete())
                    {
                        gameIntent = new Intent(this, GameBoardRoundEndActivity.class);
                    }
                    else
                    {
                        gameIntent = new Intent(this, GameBoardDefaultActivity.class);
                    }

            gameIntent.putExtra("start_game_flow", true);
            startActivity(gameIntent);

            // The board is started before the chat, so when a chat was fetched the chat screen
            // opens on top of the board.
            GetChatRequest chatRequest = (GetChatRequest) requestBatch.findRequest("get-chat");

            if (chatRequest != null)
            {
                getSessionData().setChat(chatRequest.getChat());

                Intent chatIntent = new Intent(BellaTecApplication.instance, ChatActivity.class);
                startActivity(chatIntent);
            }
        }
        else
        {
            // A challenge request opens ChallengeActivity only when no game was fetched; the
            // challenge goes in as an extra.
            GetChallengeRequest challengeRequest = (GetChallengeRequest) requestBatch.findRequest("get-challenge");

            if (challengeRequest != null)
            {
                Intent gameIntent = new Intent(BellaTecApplication.instance, ChallengeActivity.class);
                gameIntent.putExtra("challenge", challengeRequest.getChallenge());
                startActivity(gameIntent);
            }
        }
    }

    /**
     * Hears of a batch of mode 1 that succeeded: onSuccess calls it. A failed batch goes to onError.
     */
    protected void onRequestSucceeded(RequestBatch requestBatch)
    {

    }

    public void showErrorMessage(String message)
    {
    	// Error dialogs use the generic_02 title; nothing is shown on a finishing screen, and an
    	// IllegalStateException from committing after the state is saved is swallowed, so the
    	// message is dropped.
    	if (!isFinishing())
    	{
            try
            {
                // Create DialogFragment and show.

                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.add(MessageDialogFragment.newInstance(R.string.generic_02, message), "dialog");
                tx.commit();
            }
            catch (IllegalStateException error)
            {
            }
        }
    }

    public void showErrorResource(int messageId)
    {
        String message = getResources().getString(messageId);
        this.showErrorMessage(message);
    }

    public void showMessageDialog(String message)
    {
    	// Same guards as showErrorMessage, but the dialog is made with the message alone and no
    	// title resource.
    	if (!isFinishing())
    	{
	        try
	        {
	            // Create DialogFragment and show.

	            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
	            fragTransaction.add(MessageDialogFragment.newInstance(message), "dialog");
	            fragTransaction.commit();
	        }
	        catch (IllegalStateException error)
	        {
	        }
    	}
    }

    public void showMessageResource(int messageId)
    {
        String message = getResources().getString(messageId);
        this.showMessageDialog(message);
    }

    public void showAlertDialog(int id, int okResId, int titleResId, String message)
    {
    	if (!isFinishing())
    	{
	        try
	        {
	            // Create DialogFragment and show.

	            int buttonResId;

	            // An okResId of 0 selects the default button label generic_04.
	            if (okResId != 0)
	            {
	                buttonResId = okResId;
	            }
	            else
	            {
	                buttonResId = R.string.generic_04;
	            }

	            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
	            fragTransaction.add(ConfirmDialogFragment.newInstance(this, id, buttonResId, titleResId, message), "dialog");
	            fragTransaction.commit();
	        }
	        catch (IllegalStateException error)
	        {
	        }
    	}
    }

    public void showAlertResource(int id, int okResId, int titleResId, int messageId)
    {
    	String message = getString(messageId);
    	this.showAlertDialog(id, okResId, titleResId, message);
    }

    // RequestCallback interface.

    @Override
    public void onSuccess(RequestBatch requestBatch)
    {
        hideProgress();

        // The mode picks the route: 1 to the subclass hook, 3 to update the session, 2 to open
        // screens; any other mode only hides the progress dialog.
        if (requestBatch.getMode() == 1)
        {
        	onRequestSucceeded(requestBatch);
        }
        else if (requestBatch.getMode() == 3)
        {
        	storeRequestResult(requestBatch);
        }
        else if (requestBatch.getMode() == 2)
        {
            routeServerResponse(requestBatch);
        }
    }

    @Override
    public void onError(RequestBatch requestBatch, String message)
    {
        // A failure of any mode hides the progress dialog and shows the message in an error
        // dialog.
        hideProgress();
        showErrorMessage(message);
    }

    // Remote notifications helpers.

    public void handleClickedRemoteNotif(RemoteNotif notif)
    {
        // A null notification does nothing; each branch below builds a mode 2 batch, so its result
        // goes to routeServerResponse and opens screens.
        if (notif != null)
        {
            if (AppConfig.debugMode)
            {
                Log.d("POST", "handleClickedShowMeRemoteNotif: " + notif.getType() + " " + notif.getTargetId());
            }

            // Challenge types fetch both lists plus the challenge; with no game requested,
            // routeServerResponse opens the list and then the challenge screen.
            if ("challenge".equals(notif.getType()) || "revoke-challenge".equals(notif.getType()) || "decline-challenge".equals(notif.getType()) ||
                "challenge-will-expire".equals(notif.getType()) || "challenge-did-expire".equals(notif.getType()))
            {
                // Query for challenge.

                RequestBatch requestBatch = new RequestBatch(this, 2);
                requestBatch.addRequestIfAbsent(new GetGameListRequest());
                requestBatch.addRequestIfAbsent(new GetChallengeListRequest());
                requestBatch.addRequestIfAbsent(new GetChallengeRequest(notif.getTargetId()));

                executeRequest(requestBatch);
            }
            else
             if ("punch".equals(notif.getType()) || "resign-game".equals(notif.getType()) || "accept-challenge".equals(notif.getType()) || "random-challenge".equals(notif.getType()) || "turn-did-expire".equals(notif.getType()) || "turn-will-expire".equals(notif.getType()))
             {
                // Query for game.

                RequestBatch requestBatch = new RequestBatch(this, 2);
                // Game types fetch both lists plus the game, so the list screen opens and then the
                // board that fits the game's state.
                requestBatch.addRequestIfAbsent(new GetGameListRequest());
                requestBatch.addRequestIfAbsent(new GetChallengeListRequest());
                requestBatch.addRequestIfAbsent(new GetGameRequest(notif.getTargetId()));

                executeRequest(requestBatch);
             }
             else
                if ("send-chat-message".equals(notif.getType()))
                {
                    // A chat message also fetches the chat for the same target id, so the chat
                    // screen opens over the board.
                    RequestBatch requestBatch = new RequestBatch(this, 2);

                    requestBatch.addRequestIfAbsent(new GetGameListRequest());
                    requestBatch.addRequestIfAbsent(new GetChallengeListRequest());
                    requestBatch.addRequestIfAbsent(new GetGameRequest(notif.getTargetId()));
                    requestBatch.addRequestIfAbsent(new GetChatRequest(notif.getTargetId()));

                    executeRequest(requestBatch);
                }
        }
    }
    
    /**
     * Sets the chat badge only on the session game whose id matches; with no session game nothing
     * changes.
     */
    protected void markGameUpdated(String gameId)
    {
        Game game = getSessionData().getGame();
		if (game != null && game.getId().equals(gameId))
	    {
	        game.setChatBadge(true);
	    }
    }
    
    protected void handleIncomingNotif(RemoteNotif notif)
    {
        // Handle messages received from broadcast receiver.
    	
        if (notif.getPlayerId() == getUserAccount().getPlayerId())
        {
            // Notifications for another player id are ignored; otherwise the sound plays first, a
            // matching open screen refreshes in place and returns early, and every other case
            // marks game lists due and shows the notification dialog.
            this.playSound(notif.getSoundId());

            if (notif.getType().equals("send-chat-message"))
            {
                // In ChatActivity, a chat message for the shown game starts a mode 2 batch holding
                // only the chat request and returns with no dialog; the asserts throw if the
                // target id or the session game is null.
                if (this instanceof ChatActivity)
                {
                    Assert.assertNotNull(notif.getTargetId());
                    Assert.assertNotNull(getSessionData().getGame());

                    if (notif.getTargetId().equals(getSessionData().getGame().getId()))
                    {
                        RequestBatch requestBatch = new RequestBatch(this, 2);
                        requestBatch.addRequestIfAbsent(new GetChatRequest(notif.getTargetId()));
                        executeRequest(requestBatch);

                        return;
                    }
                }
                else
                {
                    // Outside ChatActivity, a chat message for the session game sets its badge and
                    // then falls through to the dialog.
                    markGameUpdated(notif.getTargetId());
                }
            }
            else
             if (notif.getType().equals("punch") || notif.getType().equals("resign-game"))
             {
                // On a game screen showing the target game, a punch or resignation shows its
                // message and reloads both lists and the game in a mode 3 batch, so the session is
                // updated and onPostRequest runs instead of new screens opening.
                if (this instanceof GameActivity)
                {
                    GameActivity activity = (GameActivity) this;
                    if (notif.getTargetId().equals(activity.getGame().getId()))
                    {
                        showMessageDialog(notif.getMessage());
                        
	                    RequestBatch requestBatch = new RequestBatch(this, 3);
	                    requestBatch.addRequestIfAbsent(new GetGameListRequest());
	                    requestBatch.addRequestIfAbsent(new GetChallengeListRequest());
	                    requestBatch.addRequestIfAbsent(new GetGameRequest(notif.getTargetId()));
	                    executeRequest(requestBatch);
	
	                    return;
                    }
                }
                else
                    if (this instanceof ChatActivity)
                    {
                    	// The chat screen does the same, matching the target id against the
                    	// session game.
                    	ChatActivity chatActivity = (ChatActivity) this;
                        if (notif.getTargetId().equals(chatActivity.getSessionData().getGame().getId()))
                        {
                            showMessageDialog(notif.getMessage());
                            
	                        RequestBatch requestBatch = new RequestBatch(this, 3);
		                    requestBatch.addRequestIfAbsent(new GetGameListRequest());
		                    requestBatch.addRequestIfAbsent(new GetChallengeListRequest());
		                    requestBatch.addRequestIfAbsent(new GetGameRequest(notif.getTargetId()));
		                    executeRequest(requestBatch);
		
	                        return;
                        }
                    }
             }

            // Reached by notifications not handled in place, such as a punch or resignation for a
            // game other than the one shown.
            BellaTecApplication.instance.setGameListsDue(true);
            showNotifDialog(notif);
        }
    }

    protected void showNotifDialog(RemoteNotif notif)
    {
        // Repeats the player id check, so a direct call for another player's notification shows
        // nothing.
        if (notif.getPlayerId() == getUserAccount().getPlayerId())
        {
            // Display notification as a dialog.

            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();

            // Id 1 and the notification payload match the case 1 handling in onDialogPositive and
            // onDialogNegative.
            ConfirmDialogFragment message_frag = ConfirmDialogFragment.newInstance(this, 1, notif);
            message_frag.setPayload(notif);
            fragTransaction.add(message_frag, "dialog");
            fragTransaction.commit();
        }
    }

    public boolean isPaused()
    {
        return paused;
    }

    // Network helpers.

    // Cancel any running request and start the given one.

    public void executeRequest(RequestBatch requestBatch)
    {
        // Cancels the previous task before starting the new one; the progress dialog stays up
        // until onSuccess, onError or onPause hides it.
        if (requestTask != null)
        {
            requestTask.cancelRequest();
        }

        showProgress();

        requestTask = new RequestTask(this);
        requestTask.execute(requestBatch);
    }

    // Utility helpers.

    // Social helpers.
    
    protected List createShareIntents(String tweetText, Uri fileUri)
    {
        // Package-name prefixes matched against the apps that handle plain text; their order sets
        // the order of the returned intents.
        String[] twitterApps = {
            "com.twitter.android",
            "com.twidroid",
            "com.handmark.tweetcaster",
            "com.thedeck.android"
        };

        // List to hold our Intents.
        List twitterIntentsList = new ArrayList();

        // Create an Intent with the plain text type.
        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");

        // Find out what apps can handle this intent.
        List resInfo = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The iterator is rewound after each prefix, so every resolved app is tested against every
        // prefix: with 3 apps and 4 prefixes there are 12 tests, and an app matching two prefixes
        // gets two intents.
        Iterator resIt = resInfo.iterator();

        // Look through all our UI-based apps.
        for (int i = 0; i < twitterApps.length; i++)
        {
            while (resIt.hasNext())
            {
                ResolveInfo resolveInfo = (ResolveInfo) resIt.next();
                String packageName = resolveInfo.activityInfo.packageName;

                // Apps are found by a plain-text query, but each intent built for them sends a PNG
                // stream plus the text, aimed at that package.
                if (packageName == null || !packageName.startsWith(twitterApps[i]))
                    continue;

                // Look for Twitter, Twitdroid and other clients that accept Intent.ACTION_SEND.
                String application = resolveInfo.activityInfo.packageName;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.putExtra(Intent.EXTRA_TEXT, tweetText);
                intent.setPackage(application);

                twitterIntentsList.add(intent);
            }
            resIt = resInfo.iterator();
        }

        return twitterIntentsList;
    }

    protected List createEmailIntents(String subjectText, String tweetText, String email, Uri fileUri)
    {
        // List to hold our Intents.
        List emailIntentList = new ArrayList();

        // Create an Intent with ACTION_SEND and the proper type.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("message/rfc822");

        // Find out what apps can handle this intent.
        List resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);

        // Builds one ACTION_SEND intent per app that handles message/rfc822, each carrying the
        // address, image stream, subject and text and fixed to that package; an empty query gives
        // an empty list.
        if (!resInfo.isEmpty())
        {
            for (Iterator i = resInfo.iterator(); i.hasNext(); )
            {
                ResolveInfo resolveInfo = (ResolveInfo) i.next();
                String application = resolveInfo.activityInfo.packageName;

                Intent intent = new Intent(Intent.ACTION_SEND); // Create an Intent with ACTION_SEND.
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]
                {
                    email
                });
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
                intent.putExtra(Intent.EXTRA_TEXT, tweetText);
                intent.setPackage(application);

                emailIntentList.add(intent); // Add all email intents to a list so that the user can choose later on which
                                             // email app he/she wants to use.
            }
        }

        return emailIntentList;
    }

    protected void showProgress()
    {
        if (!this.isFinishing())
        {
            // A dialog already showing is kept, so repeated calls show only one; cancelling it
            // calls onCancel, which cancels the running batch.
            if (progressDialog == null || !progressDialog.isShowing())
            {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.generic_05));
                progressDialog.setOnCancelListener(this);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
    }
    
    protected void hideProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            try
            {
                // The reference is nulled only if dismiss returns normally; after an exception it
                // stays set.
                progressDialog.dismiss();
                progressDialog = null;
            }
            catch (Exception e)
            {
            }
        }
    }

    // Cancel callback for progress dialog.

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancels the task but keeps the reference, so isRequestRunning then depends on what the
        // task reports.
        if (requestTask != null)
        {
            requestTask.cancelRequest();
        }
    }

    protected void navigateToGameList()
    {
        // Clears game and chat so the list screen starts with no game selected; CLEAR_TOP with
        // SINGLE_TOP reuses a GameListActivity already in the stack instead of making a new one.
        getSessionData().setGame(null);
        getSessionData().setChat(null);

        Intent intent = new Intent(this, GameListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    protected void navigateToHome()
    {
        getSessionData().setGame(null);
        getSessionData().setChat(null);
        
    	Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    protected void navigateToHomeWithMessage(String message)
    {
        getSessionData().setGame(null);
        getSessionData().setChat(null);
        
    	Intent intent = new Intent(this, HomeActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	// The message extra is the one onCreate reads and shows in a dialog.
    	intent.putExtra("message", message);
        startActivity(intent);
    }
    
    // Query interface.
    
    protected boolean isRequestRunning()
    {
    	// True only while a task exists and reports that it is running.
    	return requestTask != null && requestTask.isRunning();
    }
}
