/*
 * Hosts the game board: it inflates a board layout chosen by board size and
 * GameActivity.boardHeight, wraps each tile view in a TileView, and forwards a touch-down on a
 * tile to the activity's onTileClick. initTiles must run before updateTiles or updateTile, because
 * it sets the activity reference and builds the list those methods index by tile index. The
 * activity is held through a WeakReference.
 */
package com.bellatec.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bellatec.game.data.Board;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.Player;
import com.bellatec.game.data.Tile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class GameBoardContainer extends FrameLayout implements View.OnTouchListener
{
	/**
	 * Maps each tile's root view to its TileView, so onTouch can find the tile that was touched.
	 */
	private Map<View, TileView> tileViewMap = new HashMap<View, TileView>();

	public GameBoardContainer(Context context)
	{
		super(context);
	}

	public GameBoardContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GameBoardContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Position in this list equals the tile index. The list stays null until initTiles runs.
	 */
	private List<TileView> tileViews;
	/**
	 * Weak, so this view does not keep the activity alive; get() returns null once the activity
	 * has been collected.
	 */
	private WeakReference<GameActivity> activityRef;

	private TileView createTileView(View container, int resourceId)
	{
		View tileRoot = container.findViewById(resourceId);
		tileRoot.setOnTouchListener(this);
		// Requires activityRef to be set, which initTiles does before creating any tile.
		TileView tileView = new TileView(getContext(), tileRoot, activityRef.get().getGame().getDict());
		tileViewMap.put(tileRoot, tileView);
		return tileView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only the down event counts as a click. Returning true consumes every event, so the rest
		// of the gesture does not reach other handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			TileView tileView = tileViewMap.get(v);
			activityRef.get().onTileClick(tileView);
		}

		return true;
	}

	public void initTiles(GameActivity gameActivity)
	{
		activityRef = new WeakReference<GameActivity>(gameActivity);
		Game game = gameActivity.getGame();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// For example, a 5 by 5 board with boardHeight 400 looks for the layout
		// "game_board_5x5_400px".
		String layoutName = String.format("game_board_%dx%d_%dpx", game.getNewBoard().getWidth(), game.getNewBoard().getHeight(), GameActivity.boardHeight);
		int resourceId = getContext().getResources().getIdentifier(layoutName, "layout", getContext().getPackageName());
		
		// Stops here when no layout exists for this size and height.
		Assert.assertFalse("layout: " + layoutName, resourceId == 0);

		// Inflating with this view as the root attaches the layout and returns this view, so the
		// tile lookups search the board just added.
		View container = inflater.inflate(resourceId, this);

		// Tiles are added in id order so list positions match tile indices: 25 tiles for a 5-wide
		// board, 36 with the block below for width 6, and 49 for width 7.
		tileViews = new ArrayList<TileView>();
		tileViews.add(createTileView(container, R.id.tile_0));
		tileViews.add(createTileView(container, R.id.tile_1));
		tileViews.add(createTileView(container, R.id.tile_2));
		tileViews.add(createTileView(container, R.id.tile_3));
		tileViews.add(createTileView(container, R.id.tile_4));
		tileViews.add(createTileView(container, R.id.tile_5));
		tileViews.add(createTileView(container, R.id.tile_6));
		tileViews.add(createTileView(container, R.id.tile_7));
		tileViews.add(createTileView(container, R.id.tile_8));
		tileViews.add(createTileView(container, R.id.tile_9));
		tileViews.add(createTileView(container, R.id.tile_10));
		tileViews.add(createTileView(container, R.id.tile_11));
		tileViews.add(createTileView(container, R.id.tile_12));
		tileViews.add(createTileView(container, R.id.tile_13));
		tileViews.add(createTileView(container, R.id.tile_14));
		tileViews.add(createTileView(container, R.id.tile_15));
		tileViews.add(createTileView(container, R.id.tile_16));
		tileViews.add(createTileView(container, R.id.tile_17));
		tileViews.add(createTileView(container, R.id.tile_18));
		tileViews.add(createTileView(container, R.id.tile_19));
		tileViews.add(createTileView(container, R.id.tile_20));
		tileViews.add(createTileView(container, R.id.tile_21));
		tileViews.add(createTileView(container, R.id.tile_22));
		tileViews.add(createTileView(container, R.id.tile_23));
		tileViews.add(createTileView(container, R.id.tile_24));

		// extra tiles for boards at least 6 wide
		if (game.getNewBoard().getWidth() >= 6)
		{
			tileViews.add(createTileView(container, R.id.tile_25));
			tileViews.add(createTileView(container, R.id.tile_26));
			tileViews.add(createTileView(container, R.id.tile_27));
			tileViews.add(createTileView(container, R.id.tile_28));
			tileViews.add(createTileView(container, R.id.tile_29));
			tileViews.add(createTileView(container, R.id.tile_30));
			tileViews.add(createTileView(container, R.id.tile_31));
			tileViews.add(createTileView(container, R.id.tile_32));
			tileViews.add(createTileView(container, R.id.tile_33));
			tileViews.add(createTileView(container, R.id.tile_34));
			tileViews.add(createTileView(container, R.id.tile_35));
		}

		// Width 7 also passed the ">= 6" check above, so these 13 tiles follow on from tile 35.
		if (game.getNewBoard().getWidth() == 7)
		{
			tileViews.add(createTileView(container, R.id.tile_36));
			tileViews.add(createTileView(container, R.id.tile_37));
			tileViews.add(createTileView(container, R.id.tile_38));
			tileViews.add(createTileView(container, R.id.tile_39));
			tileViews.add(createTileView(container, R.id.tile_40));
			tileViews.add(createTileView(container, R.id.tile_41));
			tileViews.add(createTileView(container, R.id.tile_42));
			tileViews.add(createTileView(container, R.id.tile_43));
			tileViews.add(createTileView(container, R.id.tile_44));
			tileViews.add(createTileView(container, R.id.tile_45));
			tileViews.add(createTileView(container, R.id.tile_46));
			tileViews.add(createTileView(container, R.id.tile_47));
			tileViews.add(createTileView(container, R.id.tile_48));
		}
	}

	public void updateTiles(Game game, Board board, Player player)
	{
		for (Tile tile : board.getTiles())
		{
			// Every tile index on the board must be below tileViews.size(); unlike updateTile,
			// nothing is checked here.
			tileViews.get(tile.getIndex()).bindTile(activityRef.get(), game, board, tile, player);
		}
	}

	public void updateTile(Tile tile, Game game, Board board, Player player)
	{
		// Indices beyond the tiles created by initTiles are silently skipped.
		if (tile.getIndex() < tileViews.size())
		tileViews.get(tile.getIndex()).bindTile(activityRef.get(), game, board, tile, player);
	}
}
