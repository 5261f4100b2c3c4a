/*
 * Describes the three weight choices as options that pair an internal key ("light", "middle",
 * "heavy") with a localized label. Both static methods read string resources through
 * BellaTecApplication.instance, so that must be set first.
 */
package com.bellatec.game.data;

import com.bellatec.game.R;
import com.bellatec.game.BellaTecApplication;

import java.util.ArrayList;
import java.util.List;

public class WeightClass extends OptionItem {
	
	private String weight;
	
	public WeightClass(String aWeight, String aName, boolean isSelected) {
		super(aName, isSelected);
		this.weight = aWeight;
	}
	
	/**
	 * Each call builds a new list whose labels are a resource string plus a fixed suffix, such as
	 * "<game_settings_11 text> 5x5" for light; middle is the one preselected entry.
	 */
	public static List getWeightClasses() {
		String lightWeightName = String.format("%s 5x5",
				BellaTecApplication.instance.getString(
				R.string.game_settings_11));
		String middleWeightName = String.format("%s 6x6",
				BellaTecApplication.instance.getString(
				R.string.game_settings_12));
		String heavyWeightName = String.format("%s 7x7",
				BellaTecApplication.instance.getString(
				R.string.game_settings_10));
		
		List opt = new ArrayList();
		opt.add(new WeightClass("light", lightWeightName, false));
		opt.add(new WeightClass("middle", middleWeightName, true));
		opt.add(new WeightClass("heavy", heavyWeightName, false));
		
		return opt;
	}

	/**
	 * Maps a key back to a label. "light" and "middle" get their own strings, and any other value,
	 * including null or an unknown key, falls through to the challenge_05 label.
	 */
	public static String getWeightLabel(String aWeight) {
		String result;
		if ("light".equals(aWeight)) {
			result = BellaTecApplication.instance.getString(
					R.string.challenge_06);
		} else if ("middle".equals(aWeight)) {
			result = BellaTecApplication.instance.getString(
					R.string.challenge_07);
		} else {
			result = BellaTecApplication.instance.getString(
					R.string.challenge_05);
		}
		return result;
	}
	
	public String getWeight() {
		return weight;
	}

}
