/*
 * Provides computer-opponent choices as selectable options that each carry a numeric level, built
 * from localized string resources in BellaTecApplication.instance.
 */
package com.bellatec.game.data;

import com.bellatec.game.R;
import com.bellatec.game.BellaTecApplication;

import java.util.ArrayList;
import java.util.List;

public class ComputerOption extends OptionItem {
	
	/**
	 * The numeric level handed to callers through getLevel; the factory below uses 1, 2 and 3.
	 */
	private long level;
	
	public ComputerOption(String aName, long aLevel, boolean isSelected) {
		super(aName, isSelected);
		this.level = aLevel;
	}

	public long getLevel() {
		return level;
	}

	/**
	 * Builds a fresh list each call; BellaTecApplication.instance must already be set.
	 */
	public static List getComputerOptions() {
		List opt = new ArrayList();
		// Entries are added in level order 1, 2, 3, but their labels come from resources 02, 03
		// and 01 in that order.
		opt.add(new ComputerOption(
				BellaTecApplication.instance.getString(
				R.string.computer_settings_02), 1, false));
		// Only level 2 starts selected, so it is the default pick in a fresh list.
		opt.add(new ComputerOption(
				BellaTecApplication.instance.getString(
				R.string.computer_settings_03), 2, true));
		opt.add(new ComputerOption(
				BellaTecApplication.instance.getString(
				R.string.computer_settings_01), 3, false));
		return opt;
	}
	
}
