// Stands in for the crash reporter's listener base class (HockeySDK CrashManagerListener).
package a.a.a;

public abstract class g {

	/** The user the reports are sent for. */
	public abstract String a();

	/** Whether found reports are sent without asking. */
	public abstract Boolean b();
}
