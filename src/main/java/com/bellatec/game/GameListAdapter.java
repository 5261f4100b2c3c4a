/*
 * Builds the flat row list for the game list from the session's game list. Items are kept or
 * dropped by their action-required flag, and only games (type 0) and challenges (type 1) are
 * grouped, by level: light, middle or heavy. Each non-empty group is sorted and placed after a
 * section header item (type 2). getView turns each entry into a GameRowView or a
 * SectionHeaderView, reusing the recycled view when it has the right class. buildItems replaces
 * the list, so notifyDataSetChanged is needed afterwards for an attached list to show the change.
 */
package com.bellatec.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bellatec.game.data.GameListItem;
import com.bellatec.game.data.GameListItemChallenge;
import com.bellatec.game.data.GameListItemComparator;
import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.data.GameListItemSection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameListAdapter extends BaseAdapter {

	private WeakReference activityRef;
	private List items;

	GameListAdapter(BaseGameActivity activity) {
		this.activityRef = new WeakReference(activity);

		buildItems(true);
	}

	/**
	 * With filterActions true, only items that require action are kept; with false, only those
	 * that don't. The two modes give disjoint sets.
	 */
	public void buildItems(boolean filterActions) {

		List lightItems = new ArrayList();
		List middleItems = new ArrayList();
		List heavyItems = new ArrayList();

		for (GameListItem item : ((BaseGameActivity) this.activityRef.get()).getSessionData().getGameList()) {

			if ((filterActions) && (!(item.isActionRequired())))
				continue;

			if ((!(filterActions))
					&& (item.isActionRequired()))
				continue;

			switch (item.getType()) {

			case 0:
				GameListItemGame game = (GameListItemGame) item;

				// Levels other than the three names are dropped, as are item types other than 0
				// and 1.
				if (game.getLevel().equals("light"))
					lightItems.add(game);
				else if (game.getLevel().equals("middle"))
					middleItems.add(game);
				else if (game.getLevel().equals("heavy"))
					heavyItems.add(game);

				break;

			case 1:
				GameListItemChallenge challenge = (GameListItemChallenge) item;

				if (challenge.getLevel().equals("light"))
					lightItems.add(challenge);
				else if (challenge.getLevel().equals("middle"))
					middleItems.add(challenge);
				else if (challenge.getLevel().equals("heavy"))
					heavyItems.add(challenge);

				break;

			}

		}

		// The order is light, then middle, then heavy, each group after its header. For example, 2
		// light, 0 middle and 1 heavy items give 5 entries: header, light, light, header, heavy.
		// An empty group gets no header.
		this.items = new ArrayList();

		if (!(lightItems.isEmpty())) {

			Collections.sort(lightItems, new GameListItemComparator());

			this.items
					.add(new GameListItemSection(
							((BaseGameActivity) this.activityRef.get()).getResources().getString(
									R.string.game_list_16)));
			this.items.addAll(lightItems);
		}
		if (!(middleItems.isEmpty())) {

			Collections.sort(middleItems, new GameListItemComparator());

			this.items
					.add(new GameListItemSection(
							((BaseGameActivity) this.activityRef.get()).getResources().getString(
									R.string.game_list_17)));
			this.items.addAll(middleItems);
		}
		if (!(heavyItems.isEmpty())) {

			Collections.sort(heavyItems, new GameListItemComparator());

			this.items
					.add(new GameListItemSection(
							((BaseGameActivity) this.activityRef.get()).getResources().getString(
									R.string.game_list_18)));
			this.items.addAll(heavyItems);
		}
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		Object entry = getItem(position);

		switch (((GameListItem) entry).getType()) {

		case 0:
		case 1:
			GameRowView gameRowView;

			// The list recycles both row kinds, so a convertView is reused only when its class
			// matches the entry's type.
			if ((convertView != null)
					&& (GameRowView.class.isInstance(convertView)))
				gameRowView = (GameRowView) convertView;
			else {
				gameRowView = new GameRowView(
						(Context) this.activityRef.get());
			}

			gameRowView.bind((GameListItem) entry);
			entry = gameRowView;

			break;

		case 2:
			SectionHeaderView sectionHeaderView;

			if ((convertView != null)
					&& (SectionHeaderView.class.isInstance(convertView)))
				sectionHeaderView = (SectionHeaderView) convertView;
			else
				sectionHeaderView = new SectionHeaderView(
						(BaseGameActivity) this.activityRef.get());

			sectionHeaderView.bind((GameListItem) entry);
			entry = sectionHeaderView;

			break;

		default:
			// Any other item type yields a null view.
			entry = null;
		}

		return ((View) entry);
	}
}
