/*
 * Sorts game list items by ascending status and breaks ties with the items' dates.
 */
package com.bellatec.game.data;

import java.util.Comparator;

public class GameListItemComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareItems((GameListItem)o1, (GameListItem)o2);
	}

	/**
	 * Example: status 1 sorts before status 2 whatever the dates; with equal statuses the result
	 * is item1's date compareTo item2's, and a null date on item1 throws.
	 */
	public int compareItems(GameListItem item1, GameListItem item2) {
		int result = 0;
		
		int status1 = item1.getStatus();
		int status2 = item2.getStatus();
		
		if (status1 < status2) {
			result = -1;
		} else if (status1 > status2) {
			result = 1;
		} else {
			result = item1.getDate().compareTo(item2.getDate());
		}
		
		return result;
	}

}
