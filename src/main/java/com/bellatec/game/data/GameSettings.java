/*
 * Builds and holds the option lists for a new-game setup (computer levels, weight classes, game
 * lengths and dictionary languages) and maps the stored user preferences back onto entries in
 * those lists. Each find method scans its list for a matching key and falls back to a default.
 * Each getCurrent method passes the matching PlayerPreferences value to its find method. Each
 * select method marks only the passed entry as selected. The languages list is filled only by
 * loadLanguages.
 */
package com.bellatec.game.data;

import android.util.Log;

import com.bellatec.game.BellaTecApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GameSettings {

	/**
	 * These lists are public and also have getters and setters, so callers can read or replace
	 * them directly. The find and select methods work on whatever the fields hold at the time of
	 * the call.
	 */
	public List computerOptions;
	public List weightClasses;
	public List languages;
	public List roundOptions;

	/**
	 * Needs BellaTecApplication.instance and its user settings. If no language list is available,
	 * languages stays null.
	 */
	public GameSettings() {
		computerOptions = ComputerOption.getComputerOptions();
		weightClasses = WeightClass.getWeightClasses();
		roundOptions = GameLengthOption.getOptions();
		BellaTecApplication context = BellaTecApplication.instance;
		PlayerPreferences settings = context.getUserSettings();
		loadLanguages(settings.getEnabledDictionaries());
	}

	public List getComputerOptions() {
		return computerOptions;
	}

	public void setComputerOptions(List computerOptions) {
		this.computerOptions = computerOptions;
	}

	public List getLanguages() {
		return languages;
	}

	public List getWeightClasses() {
		return weightClasses;
	}

	public void setWeightClasses(List weightClasses) {
		this.weightClasses = weightClasses;
	}

	/**
	 * Compares id with each option's getLevel and returns the first match, so when two options
	 * share a level the earlier one wins.
	 */
	public ComputerOption findComputerOption(long id) {
		ComputerOption result = null;
		Iterator iterator = computerOptions.iterator();
		do {
			if (!iterator.hasNext())
				break;
			ComputerOption option = (ComputerOption) iterator.next();
			if (option.getLevel() == id) {
				result = option;
				break;
			}
		} while (true);
		// When nothing matches, falls back to index 1, so computerOptions needs at least two entries.
		if (result == null)
			result = (ComputerOption) computerOptions.get(1);
		return result;
	}

	public void selectComputerOption(ComputerOption option) {
		ComputerOption item;
		// The loop's update clause runs setSelected after each assignment, so every entry is set
		// to whether it is the same object as option. An option that is not in the list, or an
		// equal copy of one, leaves all entries unselected. The other select methods work the same
		// way.
		for (Iterator iterator = computerOptions.iterator(); iterator.hasNext(); item.setSelected(item == option))
			item = (ComputerOption) iterator.next();

	}

	public ComputerOption getCurrentComputerOption() {
		BellaTecApplication context = BellaTecApplication.instance;
		PlayerPreferences settings = context.getUserSettings();

		return findComputerOption(settings.getCompuLevel());
	}

	/**
	 * The weight argument must not be null, because equals is called on it before the fallback can
	 * apply.
	 */
	public WeightClass findWeightClass(String weight) {
		WeightClass result = null;
		Iterator iterator = weightClasses.iterator();
		do {
			if (!iterator.hasNext())
				break;
			WeightClass weightClass = (WeightClass) iterator.next();
			if (weight.equals(weightClass.getWeight())) {
				result = weightClass;
				break;
			}
		} while (true);
		// Falls back to the first weight class, so weightClasses must not be empty.
		if (result == null)
			result = (WeightClass) weightClasses.get(0);
		return result;
	}

	public WeightClass getCurrentWeightClass() {
		BellaTecApplication context = BellaTecApplication.instance;
		PlayerPreferences settings = context.getUserSettings();

		return findWeightClass(settings.getGameLevel());
	}

	public void selectWeightClass(WeightClass weightClass) {
		WeightClass item;
		for (Iterator iterator = weightClasses.iterator(); iterator.hasNext(); item.setSelected(item == weightClass))
			item = (WeightClass) iterator.next();

	}

	/**
	 * Returns null when loadLanguages has not built a list. The English retry recurses at most
	 * once, because the inner call passes "en". If there is no "en" entry either, the result is
	 * null.
	 */
	public ValueOption findLanguage(String id) {
		ValueOption result = null;
		if (languages != null) {
			Iterator iterator = languages.iterator();
			do {
				if (!iterator.hasNext())
					break;
				ValueOption dictionary = (ValueOption) iterator.next();
				if (dictionary.getValue().equals(id)) {
					result = dictionary;
					break;
				}
			} while (true);
			// unknown languages fall back to English
			if (result == null && !id.equals("en"))
				result = findLanguage("en");
		}
		return result;
	}

	public ValueOption getCurrentLanguage() {
		BellaTecApplication context = BellaTecApplication.instance;
		PlayerPreferences settings = context.getUserSettings();

		return findLanguage(settings.getLanguage());
	}

	/**
	 * Needs a non-null languages list, unlike findLanguage, which checks for null.
	 */
	public void selectLanguage(ValueOption language) {
		ValueOption item;
		for (Iterator iterator = languages.iterator(); iterator.hasNext(); item.setSelected(item == language))
			item = (ValueOption) iterator.next();

	}

	/**
	 * Splits the comma-separated codes and names each one in the device's default locale, except
	 * "fy", which gets a fixed name. The entry whose code equals the stored language is inserted
	 * at the front. For example, value "en,nl" with stored language "nl" yields [nl, en] with nl
	 * selected. A null value leaves the existing list unchanged.
	 */
	public void loadLanguages(String value) {
		if (value != null) {
			if (AppConfig.debugMode)
				Log.d("XML", "value: " + value);
			languages = new ArrayList();
			String languageCodes[] = value.split(",");
			BellaTecApplication context = BellaTecApplication.instance;
			PlayerPreferences settings = context.getUserSettings();
			String language = settings.getLanguage();
			int i = languageCodes.length;
			for (int j = 0; j < i; j++) {
				String dictionary = languageCodes[j];
				String name;
				if ("fy".equals(dictionary)) {
					name = "Frysk";
				} else {
					Locale locale = new Locale(dictionary);
					name = locale.getDisplayLanguage(Locale.getDefault());
				}
				boolean selected = dictionary.equals(language);
				if (selected) {
					languages.add(0, new ValueOption(dictionary, name, selected));
				} else {
					languages.add(new ValueOption(dictionary, name, name.equals(language)));
				}
				if (AppConfig.debugMode)
					Log.d("XML", "Dictionary: " + name + " " + dictionary + " " + language + " " + selected);
			}

		}
	}

	public List getRoundOptions() {
		return roundOptions;
	}

	// The new-game settings screens show, in turn: language, weight class, game length, computer level.
	public List getFirstOptions() {
		return languages;
	}

	public List getSecondOptions() {
		return weightClasses;
	}

	public List getThirdOptions() {
		return roundOptions;
	}

	public List getFourthOptions() {
		return computerOptions;
	}

	/**
	 * Falls back to the first entry, which GameLengthOption.getOptions makes the size-6 option, so
	 * a stored round count of 9 yields the 6 option.
	 */
	public GameLengthOption findRoundOption(int roundNr) {
		GameLengthOption result = null;
		Iterator iterator = roundOptions.iterator();
		do {
			if (!iterator.hasNext())
				break;
			GameLengthOption roundOption = (GameLengthOption) iterator.next();
			if (roundNr == roundOption.getSize()) {
				result = roundOption;
				break;
			}
		} while (true);
		if (result == null)
			result = (GameLengthOption) roundOptions.get(0);
		return result;
	}

	public GameLengthOption getCurrentRoundOption() {
		BellaTecApplication context = BellaTecApplication.instance;
		PlayerPreferences settings = context.getUserSettings();

		return findRoundOption(settings.getGameRounds());
	}

	public void selectRoundOption(GameLengthOption option) {
		GameLengthOption item;
		for (Iterator iterator = roundOptions.iterator(); iterator.hasNext(); item.setSelected(item == option))
			item = (GameLengthOption) iterator.next();

	}

}
