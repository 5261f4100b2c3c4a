/*
 * Describes a named achievement (name, description and id) and builds five fixed tiers of them
 * from Android string resources. Each static tier method reads BellaTecApplication.instance, fills
 * the description templates with String.format using a per-tier number or another resource string,
 * and returns a new raw List of Achievement objects. The class offers only getters, so an
 * achievement keeps the values it was built with.
 */
package com.bellatec.game.data;

import com.bellatec.game.R;
import com.bellatec.game.BellaTecApplication;

import java.util.ArrayList;
import java.util.List;

public class Achievement {

	private String name;
	private String description;
	/**
	 * An id is a position code inside one tier, not a global key. For example, achievements_10 has
	 * id 2 in tier one but id 1 in tier two, and id 1 means achievements_08 in tier one but
	 * achievements_10 in tier two.
	 */
	private long id;

	public Achievement(String name, String description, long id) {
		this.name = name;
		this.description = description;
		this.id = id;
	}

	/**
	 * Each tier builds a new list on every call from string resources, so
	 * BellaTecApplication.instance must already be set. Here the ids 1, 2, 4 and 8 are distinct
	 * powers of two.
	 */
	public static List getTierOneAchievements() {
		List list = new ArrayList();
		BellaTecApplication context = BellaTecApplication.instance;
		// The achievements_09 template is filled with another resource string,
		// computer_settings_01, rather than a number. Tiers three and five pass
		// computer_settings_03 and computer_settings_02 instead.
		list.add(new Achievement(context.getString(R.string.achievements_08),
						String.format(context.getString(R.string.achievements_09),
										context.getString(R.string.computer_settings_01)), 1));
		list.add(new Achievement(context.getString(R.string.achievements_10),
						String.format(context.getString(R.string.achievements_11), 5), 2));
		list.add(new Achievement(context.getString(R.string.achievements_12),
						String.format(context.getString(R.string.achievements_13), 50), 4));
		list.add(new Achievement(context.getString(R.string.achievements_14),
						String.format(context.getString(R.string.achievements_15), 5), 8));
		return list;
	}

	/**
	 * Tier two swaps the achievements_08 entry for an achievements_19 entry with id 0, whose
	 * template gets achievements_02, so its ids are 0, 1, 2 and 4. The numeric arguments rise from
	 * 5, 50 and 5 to 8, 100 and 10.
	 */
	public static List getTierTwoAchievements() {
		List list = new ArrayList();
		BellaTecApplication context = BellaTecApplication.instance;
		list.add(new Achievement(context.getString(R.string.achievements_19),
						String.format(context.getString(R.string.achievements_20),
										context.getString(R.string.achievements_02)), 0));
		list.add(new Achievement(context.getString(R.string.achievements_10),
						String.format(context.getString(R.string.achievements_11), 8), 1));
		list.add(new Achievement(context.getString(R.string.achievements_12),
						String.format(context.getString(R.string.achievements_13), 100), 2));
		list.add(new Achievement(context.getString(R.string.achievements_14),
						String.format(context.getString(R.string.achievements_15), 10), 4));
		return list;
	}

	/**
	 * Tier three has all five kinds of entry, with ids 0, 1, 2, 4 and 8, and passes
	 * achievements_03 and the numbers 10, 150 and 25.
	 */
	public static List getTierThreeAchievements() {
		List list = new ArrayList();
		BellaTecApplication context = BellaTecApplication.instance;
		list.add(new Achievement(context.getString(R.string.achievements_19),
						String.format(context.getString(R.string.achievements_20),
										context.getString(R.string.achievements_03)), 0));
		list.add(new Achievement(context.getString(R.string.achievements_08),
						String.format(context.getString(R.string.achievements_09),
										context.getString(R.string.computer_settings_03)), 1));
		list.add(new Achievement(context.getString(R.string.achievements_10),
						String.format(context.getString(R.string.achievements_11), 10), 2));
		list.add(new Achievement(context.getString(R.string.achievements_12),
						String.format(context.getString(R.string.achievements_13), 150), 4));
		list.add(new Achievement(context.getString(R.string.achievements_14),
						String.format(context.getString(R.string.achievements_15), 25), 8));
		return list;
	}

	/**
	 * Tier four repeats tier two's shape with four entries and ids 0, 1, 2 and 4, passing
	 * achievements_04 and the numbers 13, 200 and 50.
	 */
	public static List getTierFourAchievements() {
		List list = new ArrayList();
		BellaTecApplication context = BellaTecApplication.instance;
		list.add(new Achievement(context.getString(R.string.achievements_19),
						String.format(context.getString(R.string.achievements_20),
										context.getString(R.string.achievements_04)), 0));
		list.add(new Achievement(context.getString(R.string.achievements_10),
						String.format(context.getString(R.string.achievements_11), 13), 1));
		list.add(new Achievement(context.getString(R.string.achievements_12),
						String.format(context.getString(R.string.achievements_13), 200), 2));
		list.add(new Achievement(context.getString(R.string.achievements_14),
						String.format(context.getString(R.string.achievements_15), 50), 4));
		return list;
	}

	/**
	 * Tier five repeats tier three's five-entry shape, passing achievements_05,
	 * computer_settings_02 and the numbers 15, 300 and 100.
	 */
	public static List getTierFiveAchievements() {
		List list = new ArrayList();
		BellaTecApplication context = BellaTecApplication.instance;
		list.add(new Achievement(context.getString(R.string.achievements_19),
						String.format(context.getString(R.string.achievements_20),
										context.getString(R.string.achievements_05)), 0));
		list.add(new Achievement(context.getString(R.string.achievements_08),
						String.format(context.getString(R.string.achievements_09),
										context.getString(R.string.computer_settings_02)), 1));
		list.add(new Achievement(context.getString(R.string.achievements_10),
						String.format(context.getString(R.string.achievements_11), 15), 2));
		list.add(new Achievement(context.getString(R.string.achievements_12),
						String.format(context.getString(R.string.achievements_13), 300), 4));
		list.add(new Achievement(context.getString(R.string.achievements_14),
						String.format(context.getString(R.string.achievements_15), 100), 8));
		return list;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

}
