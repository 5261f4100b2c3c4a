// Stands in for the crash reporter's listener base class (HockeySDK CrashManagerListener).
package net.hockeyapp.android;

/**
 * Both methods are abstract here, while HockeySDK gives them default bodies.
 */
public abstract class CrashManagerListener {

	/** The user the reports are sent for. */
	public abstract String getUserID();

	/** Whether found reports are sent without asking. */
	public abstract Boolean onCrashesFound();
}
