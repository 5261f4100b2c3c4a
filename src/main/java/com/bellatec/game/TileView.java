/*
 * Holds the four child views of one board tile cell, found in a given root view, and repaints them
 * from a Tile in bindTile. The background bitmap is taken from the application's bitmap cache by a
 * built name. The name combines the board size, a player colour or bonus type name, and
 * GameActivity.boardWidth, with a "_sel_" variant for used tiles. Colours and the action label
 * then follow the bonus type, and the letter is transliterated for the game's dictionary before
 * being shown with its points.
 */
package com.bellatec.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.Board;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.Player;
import com.bellatec.game.data.Tile;
import com.bellatec.game.data.TileRack;
import com.bellatec.game.widget.FontTextView;

public class TileView {

	/**
	 * Indexed by bonus type, so bonus types must lie in 0..5. Index 0 is never read, because bonus
	 * type 0 uses the player's colour or the plain name instead.
	 */
	private final static String[] tileTypeNames = { "", "dl", "tl", "dw", "tw", "block" };
	
	FontTextView letterView;
	ImageView imageView;
	TextView pointsView;
	TextView actionView;
	/**
	 * The last tile given to bindTile, returned by getTile.
	 */
	Tile tile;

	public Tile getTile() {
		return tile;
	}

	/**
	 * rootView must contain the action, points, letter and image views; the letter view gets the
	 * dictionary.
	 */
	public TileView(final Context context, final View rootView, final String dictionary) {

		this.actionView = (TextView) rootView.findViewById(R.id.action_tv);
		this.pointsView = (TextView)rootView.findViewById(R.id.points_tv);
		this.letterView = (FontTextView)rootView.findViewById(R.id.letter_tv);
		this.imageView = (ImageView) rootView.findViewById(R.id.image_iv);

		letterView.setDictionary(dictionary);
	}

	public void bindTile(final GameActivity activity, final Game game, final Board board, final Tile tile, final Player player) {

		this.tile = tile;

		// Only used tiles or bonus squares get a bitmap; a plain empty square has its image
		// cleared.
		if (tile.isUsed() || tile.getBonusType() != 0) {

			final String imageName = resolveImageName(activity, board, tile, player);

			// A null name comes only from a missing player, after navigation back to the game
			// list. Returning here leaves the text, colours and letter of the previous binding in
			// place.
			if (imageName == null)
				return;

			final Bitmap bmpSource = BellaTecApplication.instance.getCachedBitmap(imageName);

			imageView.setImageBitmap(bmpSource);
		} else {

			imageView.setImageBitmap(null);
		}

		if (tile.isUsed()) {

			// A used tile shows orange points on bonus type 2 and white points otherwise. Its
			// letter colour follows the bonus type, and its action label is emptied.
			pointsView.setTextColor(tile.getBonusType() == 2 ? activity.getResources()
					.getColor(R.color.tile_points_orange) : activity.getResources().getColor(R.color.tile_points_white));
			actionView.setText("");

			switch (tile.getBonusType()) {

			case 0:
			
				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				break;
			
			case 1:

				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				break;

			case 2:

				letterView.setTextColor(activity.getResources().getColor(R.color.tile_letter_yellow));
				break;

			case 3:

				letterView.setTextColor(activity.getResources().getColor(R.color.tile_letter_pink));
				break;

			case 4:

				letterView.setTextColor(activity.getResources().getColor(R.color.tile_letter_green));
				break;

			case 5:

				letterView.setTextColor(activity.getResources().getColor(R.color.tile_letter_purple));
				break;
			
			default:
				break;
			}

		} else {

			// The bonus label is set first. Bonus types 1 to 4 overwrite it with a string resource
			// and show it, while types 0 and 5 keep it hidden. Types 0 to 2 use black text and
			// types 3 to 5 use white text.
			actionView.setText(tile.getBonusLabel());

			switch (tile.getBonusType()) {

			case 0:
				
				pointsView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				actionView.setVisibility(View.INVISIBLE);
				break;
			
			case 1:

				pointsView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				actionView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				actionView.setText(R.string.game_13);
				actionView.setVisibility(View.VISIBLE);
				break;

			case 2:

				pointsView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				actionView.setTextColor(activity.getResources().getColor(R.color.tile_points_black));
				actionView.setText(R.string.game_13);
				actionView.setVisibility(View.VISIBLE);
				break;

			case 3:

				pointsView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				actionView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				actionView.setText(R.string.game_15);
				actionView.setVisibility(View.VISIBLE);
				break;

			case 4:

				pointsView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				actionView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				actionView.setText(R.string.game_14);
				actionView.setVisibility(View.VISIBLE);
				break;

			case 5:

				pointsView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				letterView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				actionView.setTextColor(activity.getResources().getColor(R.color.tile_points_white));
				actionView.setVisibility(View.INVISIBLE);
				break;
			}
		}

		// Letter and points are set for both used and unused tiles.
		letterView.setText(TileRack.transliterate(game.getDict(), tile.getLetter()));
		pointsView.setText(String.valueOf(tile.getPoints()));
	}

	private String resolveImageName(final GameActivity activity, final Board board, final Tile tile, final Player player) {

		if (tile.isUsed())
			return selectedTileImageName(activity, board, tile, player);
		else
			return plainTileImageName(board, tile);
	}

	private String selectedTileImageName(final GameActivity activity, final Board board, final Tile tile, final Player player) {

		String imageName;

		if (player == null) {

			activity.navigateToGameList();
			imageName = null;
		} else {

			if (tile.getBonusType() == 0) {

				// For example, a 15 by 15 board with boardWidth 480 gives
				// "tile_15x15_<colour>_sel_480px" for bonus type 0, and "tile_15x15_dw_sel_480px"
				// for bonus type 3.
				imageName = String.format("tile_%dx%d_%s_sel_%dpx", board.getWidth(), board.getHeight(), player.getTileColor(),
						GameActivity.boardWidth);

			} else {

				imageName = String.format("tile_%dx%d_%s_sel_%dpx", board.getWidth(), board.getHeight(),
						tileTypeNames[tile.getBonusType()], GameActivity.boardWidth);
			}
		}

		return imageName;
	}

	private String plainTileImageName(final Board board, final Tile tile) {

		String imageName;

		if (tile.getBonusType() == 0) {

			// With the same numbers this gives "tile_15x15_480px" for bonus type 0, or
			// "tile_15x15_dl_480px" for bonus type 1.
			imageName = String.format("tile_%dx%d_%dpx", board.getWidth(), board.getHeight(), GameActivity.boardWidth);

		} else {

			imageName = String.format("tile_%dx%d_%s_%dpx", board.getWidth(), board.getHeight(), tileTypeNames[tile.getBonusType()],
					GameActivity.boardWidth);
		}

		return imageName;
	}
}
