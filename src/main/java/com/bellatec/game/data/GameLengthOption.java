/*
 * An OptionItem for game length that carries a size and offers two choices built from resources:
 * size 6 with the short label, selected at first, and size 12 with the long label.
 * GameSettings.findRoundOption matches stored round counts against these sizes.
 */
package com.bellatec.game.data;

import com.bellatec.game.R;
import com.bellatec.game.BellaTecApplication;

import java.util.ArrayList;
import java.util.List;

public class GameLengthOption extends OptionItem {

	private int size;

	public GameLengthOption(int size, String name, boolean selected) {
		super(name, selected);
		this.size = size;
	}

	public static List getOptions() {
		BellaTecApplication context = BellaTecApplication.instance;
		String shortLabel = context.getString(R.string.game_settings_14);
		String longLabel = context.getString(R.string.game_settings_15);
		List options = new ArrayList();
		options.add(new GameLengthOption(6, shortLabel, true));
		options.add(new GameLengthOption(12, longLabel, false));
		return options;
	}

	public int getSize() {
		return size;
	}

}
