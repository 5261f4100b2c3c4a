/*
 * Runs each scheduled refresh: a message with what 1 and the scheduler's token marks the load
 * indicator active around performRefresh, then posts itself again, so refreshes repeat until the
 * interval is not positive or the scheduler is suspended.
 */
package com.google.analytics.tracking.android;

import android.os.Handler;
import android.os.Message;

/**
 * A message handler for the {@link RefreshScheduler}.
 */
class RefreshCallback implements Handler.Callback {

  final RefreshScheduler scheduler;

  RefreshCallback(RefreshScheduler scheduler) {
    this.scheduler = scheduler;
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (1 == msg.what && RefreshScheduler.MESSAGE_TOKEN.equals(msg.obj)) {
      LoadIndicator.getInstance().setActive(true);
      scheduler.performRefresh();
      LoadIndicator.getInstance().setActive(false);
      // Reschedule the next refresh; the interval is in seconds
      if (scheduler.refreshIntervalSeconds > 0 && !scheduler.suspended) {
        // For a 30 second interval the next message is posted 30000 ms later.
        scheduler.handler.sendMessageDelayed(
            scheduler.handler.obtainMessage(1, RefreshScheduler.MESSAGE_TOKEN),
            scheduler.refreshIntervalSeconds * 1000);
      }
    }
    // Returning true, even for messages that did not match, stops the Handler from handling them
    // further.
    return true;
  }
}
