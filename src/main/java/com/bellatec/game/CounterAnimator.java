/*
 * Counts a shown integer one step at a time from a start value to a target on the activity's
 * scheduler. Each run moves the value one unit toward the target and posts a CounterTickTask to
 * the UI thread. It then reschedules itself until the value equals the target. The step interval
 * is fixed once, from the distance.
 */
package com.bellatec.game;

import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class CounterAnimator implements Runnable
{
	int current;
	int target;
	TextView view;
	private int interval;
	private WeakReference<GameActivity> activityRef;

	private CounterAnimator(final GameActivity activity, final int initial, final int target, final int interval, final TextView view)
	{
		this.activityRef = new WeakReference<GameActivity>(activity);

		this.current = initial;
		this.target = target;
		this.interval = interval;
		this.view = view;
	}

	public static void start(final GameActivity activity, final int start, final int target, final TextView view)
	{
		if (activity == null || activity.getScheduler() == null) return;

		final int delta = Math.abs(start - target);

		// A zero distance schedules nothing.
		if (delta == 0) // no counter
			return;

		int interval = 50; // default

		// For example, 10 to 80 is a distance of 70, so steps come every 30 ms. A distance of 21
		// to 50 uses 50 ms, and 20 or less uses 100 ms.
		if (delta > 50)
			interval = 30; // fast
		else if (delta <= 20)
			interval = 100; // slow

		final CounterAnimator animator = new CounterAnimator(activity, start, target, interval, view);

		activity.getScheduler().schedule(animator, interval, TimeUnit.MILLISECONDS);
	}

	@Override
	public void run()
	{
		if (this.current < this.target) // counter-up
			++this.current;
		else // counter-down
			--this.current;

		// Once the weak reference is cleared, nothing is posted and nothing is rescheduled, so the
		// chain stops.
		final GameActivity activity = this.activityRef.get();

		if (activity != null)
		{
			activity.runOnUiThread(new CounterTickTask(this, activity));

			if (this.current != this.target) // schedule the next step
				activity.getScheduler().schedule(this, interval, TimeUnit.MILLISECONDS);
		}
	}
}
