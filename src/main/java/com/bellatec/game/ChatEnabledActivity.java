/*
 * Base screen for game views that carry a home button, a chat button and an optional banner.
 * Subclasses provide their layout through getLayoutId, and onCreate inflates it before looking up
 * home_btn and chat_btn, so every subclass layout needs both. It also needs ad_view when ads are
 * enabled, and title_tv when a game is open. Tapping chat fetches the current game's chat through
 * a request batch. onRequestSucceeded then stores the chat in the session and opens the chat
 * screen. A two-thread scheduler drives the chat button's blinking for the current game, and
 * onDestroy shuts it down.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.bellatec.game.data.Game;
import com.bellatec.game.request.GetChatRequest;
import com.bellatec.game.request.RequestBatch;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ChatEnabledActivity extends ScreenshotActivity implements View.OnClickListener {

    private AdView adView;
    protected Button chatButton;
    protected ScheduledExecutorService executor;

    /**
     * Returns 0 here, so subclasses have to override it: setContentView needs a real layout
     * resource.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutId());
        // Backs the chat button blinker and lives until onDestroy shuts it down.
        this.executor = Executors.newScheduledThreadPool(2);

        // Home button
        Button button = (Button) findViewById(R.id.home_btn);
        button.setOnClickListener(this);
        this.expandTouchArea(button, 50);

        // Chat button
        this.chatButton = (Button) findViewById(R.id.chat_btn);
        this.chatButton.setOnClickListener(this);
        this.expandTouchArea(this.chatButton, 50);

        // adView stays null when ads are disabled, which is why onResume, onPause and onDestroy
        // check it first.
        if (this.getUserAccount().isAdsEnabled()) {
            this.adView = (AdView) this.findViewById(R.id.ad_view);
            this.adView.setAdListener(new GameBoardAdListener(this));
            GameUtils.loadBanner(this.adView);
        }
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        Game game = this.getSessionData().getGame();
        if (game != null) {
            TextView text = (TextView) this.findViewById(R.id.title_tv);
            // Formats the current game's round count into the localized header. It is skipped when
            // the session holds no game.
            text.setText(String.format(this.getString(R.string.game_round_boards_header), game.getRounds()));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the blinker before shutting down the executor it is scheduled on.
        ChatButtonBlinker.stop();
        this.executor.shutdown();
        this.executor = null;

        // Releases the drawables of the game activity registered in the application, then clears
        // that reference.
        GameActivity gameActivity = BellaTecApplication.instance.getGameActivity();
        if (gameActivity != null) {
            gameActivity.unbindDrawables(gameActivity.findViewById(R.id.root_view));
            System.gc();
        }

        BellaTecApplication.instance.setGameActivity(null);

        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_btn:
                navigateToHome();
                break;
            case R.id.chat_btn:
                openChat();
                break;
        }
    }

    private void openChat() {
        Game game = this.getSessionData().getGame();
        // A chat request is only sent when isPlayer2Active is false. Otherwise the tap does
        // nothing.
        if (!game.isPlayer2Active()) {
            RequestBatch batch = new RequestBatch(this);
            batch.addRequestIfAbsent(new GetChatRequest(game.getId()));
            executeRequest(batch);
        }
    }

    @Override
    protected void onRequestSucceeded(RequestBatch batch) {
        // Only batches that contain the get-chat request are handled. If the game has left the
        // session by then, the user is sent back to the game list.
        GetChatRequest getChatRequest = (GetChatRequest) batch.findRequest("get-chat");
        if (getChatRequest != null) {

            Game game = this.getSessionData().getGame();
            if (game == null) {
                navigateToGameList();

            } else {
                // Clears the badge and stops the blinking before the fetched chat goes into the
                // session and ChatActivity starts.
                ChatButtonBlinker.stop();
                game.setChatBadge(false);

                this.getSessionData().setChat(getChatRequest.getChat());
                Intent intent = new Intent(this, ChatActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Starts blinking the chat button when the updated game is the current one.
     */
    @Override
    public void markGameUpdated(String gameId) {
        super.markGameUpdated(gameId);

        // Updates for other games leave the button alone. game is null when no game is open.
        Game game = this.getSessionData().getGame();

        if (game != null && game.getId().equals(gameId)) {
            ChatButtonBlinker.start(this, this.executor, this.chatButton);
        }
    }
}
