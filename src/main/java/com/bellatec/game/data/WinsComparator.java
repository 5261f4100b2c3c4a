/*
 * Sorts mutual stats rows with the most wins first.
 */
package com.bellatec.game.data;

import java.util.Comparator;

class WinsComparator implements Comparator {

	final BoxingClub club;

	@Override
	public int compare(Object _this, Object another) {
		// Both arguments must be PlayerMutualStats, or the casts throw ClassCastException.
		return this.compareStats((PlayerMutualStats) _this,
				(PlayerMutualStats)another);
	}
	WinsComparator(BoxingClub club) {
		this.club = club;
	}

	// More wins first, then more matches, then name ignoring case.
	public int compareStats(PlayerMutualStats mstats1, PlayerMutualStats mstats2) {
		// Every branch below overwrites this initial value.
		int result = 1;
		// Example: 5 wins against 5 with 8 matches against 6 returns -1, so the first row leads;
		// equal wins and equal matches fall through to the name.
		if (mstats1.getWins() == mstats2.getWins()) {
			if (mstats1.getMatches() < mstats2.getMatches()) {
	    		result = 1;
	    	} else if (mstats1.getMatches() == mstats2.getMatches()) {
	    		// Names that differ only in case, such as "ann" and "Ann", compare as 0.
	    		result = mstats1.getName().compareToIgnoreCase(mstats2.getName());
	    	} else {
	    		result = -1;
	    	}
		} else {
	    	// Fewer wins sort later, so it returns 1.
	    	if (mstats1.getWins() < mstats2.getWins()) {
	    		result = 1;
	    	} else {
	    		result = -1;
	    	}
		}
		return result;
	}

}
