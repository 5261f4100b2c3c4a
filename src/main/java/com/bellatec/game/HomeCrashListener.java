package com.bellatec.game;

class HomeCrashListener extends net.hockeyapp.android.CrashManagerListener
{
	final HomeActivity activity;
	HomeCrashListener(final HomeActivity value) { super(); activity = value; }
	/**
	 * Falls back to a fixed placeholder when the activity has no user settings.
	 */
	@Override public String getUserID()
	{
		// The player name is read each time a report is prepared, so it follows the current
		// account.
		return (activity.getUserAccount() != null ? activity.getUserAccount().getPlayerName() : "<no-user-settings>");
	}
	@Override public Boolean onCrashesFound()
	{
		return (true);
	}
}
