package com.bellatec.game.data;

import java.util.Comparator;

class MutualStatsComparator implements Comparator {

	final BoxingClub club;

	@Override
	public int compare(Object _this, Object another) {
		// Both arguments must be PlayerMutualStats, or the casts throw ClassCastException.
		return this.compareStats((PlayerMutualStats) _this,
				(PlayerMutualStats)another);
	}
	MutualStatsComparator(BoxingClub club) {
		this.club = club;
	}

	// Higher primary score first, then higher secondary score, then name ignoring case.
	public int compareStats(PlayerMutualStats mstats1, PlayerMutualStats mstats2) {
		// Every branch below overwrites this initial value.
		int result = 1;
		if (mstats1.getPrimaryScore() == mstats2.getPrimaryScore()) {
			if (mstats1.getSecondaryScore() < mstats2.getSecondaryScore()) {
	    		result = 1;
	    	} else if (mstats1.getSecondaryScore() == mstats2.getSecondaryScore()) {
	    		result = mstats1.getName().compareToIgnoreCase(mstats2.getName());
	    	} else {
	    		result = -1;
	    	}
		} else {
	    	// A lower primary score sorts later, so it returns 1.
	    	if (mstats1.getPrimaryScore() < mstats2.getPrimaryScore()) {
	    		result = 1;
	    	} else {
	    		result = -1;
	    	}
		}
		return result;
	}

}
