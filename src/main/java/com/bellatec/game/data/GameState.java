/*
 * Holds the client-side view of the game list, the open game, its chat and the boxing club.
 * applyResponses copies results out of a RequestBatch. It finds each request by its name and
 * updates only the parts whose requests the batch contains. The club is set only through its
 * setter. findGameById then searches the merged list for a game item.
 */
package com.bellatec.game.data;

import com.bellatec.game.request.GetChallengeListRequest;
import com.bellatec.game.request.GetChatRequest;
import com.bellatec.game.request.GetGameListRequest;
import com.bellatec.game.request.GetGameRequest;
import com.bellatec.game.request.RequestBatch;

import java.util.ArrayList;
import java.util.List;

public class GameState
{
    /**
     * A raw-typed list that holds games followed by challenges, as built by applyResponses, so
     * items are cast to GameListItem when read.
     */
    private List gameList;
    private Game game;
    private Chat chat;
    private BoxingClub boxingClub;

    public List<GameListItem> getGameList()
    {
        return gameList;
    }

    public void setGameList(List gameList)
    {
        this.gameList = gameList;
    }

    public Game getGame()
    {
        return game;
    }

    public void setGame(Game game)
    {
        this.game = game;
    }

    public Chat getChat()
    {
        return chat;
    }

    public void setChat(Chat chat)
    {
        this.chat = chat;
    }

    public BoxingClub getBoxingClub()
    {
        return boxingClub;
    }

    public void setBoxingClub(BoxingClub boxingClub)
    {
        this.boxingClub = boxingClub;
    }

    /**
     * Fields whose requests are absent from the batch keep their old values, so a batch holding
     * only a game request leaves the list and chat untouched.
     */
    public void applyResponses(RequestBatch batch)
    {
        GetGameListRequest gameListRequest = (GetGameListRequest)batch.findRequest("get-game-list");
        GetChallengeListRequest challengeListRequest = (GetChallengeListRequest)batch.findRequest("get-challenge-list");

        // The list merges both request results, so it is rebuilt only when both are present; with
        // just one of them the previous list stays.
        if(gameListRequest != null && challengeListRequest != null)
        {
            // Copying into a new ArrayList keeps addAll from changing the list held by the game
            // list request; games come first, then challenges.
            gameList = new ArrayList(gameListRequest.getGames());
            gameList.addAll(challengeListRequest.getChallenges());
        }

        GetGameRequest gameRequest = (GetGameRequest)batch.findRequest("get-game");

        if(gameRequest != null)
        {
            game = gameRequest.getGame();
        }

        GetChatRequest chatRequest = (GetChatRequest)batch.findRequest("get-chat");

        if(chatRequest != null)
        {
            chat = chatRequest.getChat();
        }
    }

    /**
     * Requires a non-null id and a loaded list, throwing RuntimeException otherwise. Returns the
     * first game item whose id is equal, or null when none matches.
     */
    public GameListItemGame findGameById(String gameId)
    {
        if(gameId == null)
        {
            throw new RuntimeException("gameId = null");
        }

        if(gameList == null)
        {
            throw new RuntimeException("gameList = null");
        }

        for(Object o : gameList)
        {
            GameListItem gameListItem = (GameListItem) o;
            // Challenges and other non-game items are skipped before the cast to GameListItemGame.
            if(gameListItem.getType() != GameListItem.TYPE_GAME) continue;

            if(((GameListItemGame)gameListItem).getId().equals(gameId))
                return ((GameListItemGame)gameListItem);
        }

        return null;
    }
}
