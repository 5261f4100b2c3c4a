/*
 * Forwards each DISPLAY_MESSAGE broadcast, which BaseGameActivity registers for while resumed, to
 * handleIncomingNotif with the RemoteNotif stored under the remote_notif extra.
 */
package com.bellatec.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellatec.game.data.RemoteNotif;

class RefreshReceiver extends BroadcastReceiver
{
	final BaseGameActivity activity;

	RefreshReceiver(BaseGameActivity baseActivity)
	{
		this.activity = baseActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		RemoteNotif notif = intent.getParcelableExtra("remote_notif");
		activity.handleIncomingNotif(notif);
	}
}
