/*
 * Handles Google Cloud Messaging callbacks for the game. The registration id is stored in user
 * settings when registration succeeds and cleared when the device unregisters. For each push
 * message, the text is localized from a key and JSON arguments and wrapped in a RemoteNotif. The
 * message is ignored unless it belongs to the last player on this device and that player has
 * notifications on. It is then either broadcast to the game's activity in the foreground, or
 * posted as a status bar notification with an inbox summary, a bell sound and a tap target of
 * GameListActivity.
 */
package com.bellatec.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.RemoteNotif;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService
{
	public GCMIntentService()
	{
		// The base service is constructed with the sender id it registers for.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		// The registration id is stored through setRegistrationId, and unregistering clears it to
		// "".
		BellaTecApplication.instance.getUserSettings().setRegistrationId(registrationId);

		if (AppConfig.debugMode)
		{
			Log.d("GCM", registrationId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		BellaTecApplication.instance.getUserSettings().setRegistrationId("");
	}

	@Override
	protected void onMessage(Context context, Intent data)
	{
		String locKey = data.getStringExtra("loc_key");
		// An unknown or missing loc_key maps to 0, and the raw key is then used as the message
		// text.
		int resourceId = getLocKeyResId(locKey);
		String locMsg;
		if (resourceId != 0)
		{
			String fmt = context.getString(resourceId);

			List args = new ArrayList();
			try
			{
				// loc_args is read as a JSON array of strings. If parsing fails, the stack trace
				// is printed and formatting goes ahead with whatever arguments were collected. For
				// example, a format "%s sent %s" with args ["Ann","hi"] gives "Ann sent hi".
				JSONArray jsonArgs = new JSONArray(data.getExtras().getString("loc_args"));
				for (int i = 0; i < jsonArgs.length(); ++i)
				{
					args.add(jsonArgs.getString(i));
				}				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			locMsg = (String.format(fmt, args.toArray()));
		}
		else
		{
			locMsg = locKey;
		}

		// The numeric extras go through parseLong and parseInt, so a missing or non-numeric value
		// throws NumberFormatException here.
		RemoteNotif remoteNotif = new RemoteNotif(
				data.getStringExtra("cause"),
				data.getStringExtra("tid"),
				Long.parseLong(data.getStringExtra("pid")),
				Integer.parseInt(data.getStringExtra("pmatches")),
				Integer.parseInt(data.getStringExtra("pchallenges")),
				Integer.parseInt(data.getStringExtra("pchats")),
				locMsg,
				data.getStringExtra("sound"));

		// Reads the stored preferences of the last player who used this device, which the checks
		// below compare against.
		PlayerPreferences prefs = new PlayerPreferences();
		prefs.loadLastPlayer();

		// only notify the last player of this device, and only if notifications are enabled
		if (!prefs.isNotifsEnabled() || prefs.getPlayerId() != remoteNotif.getPlayerId())
		{
			return;
		}

		boolean doInAppNotification = false;
		final BellaTecApplication application = BellaTecApplication.instance;
		if (application != null)
		{
			// Game lists are flagged for refresh whenever a message gets past the filter and the
			// application instance exists, whichever way it is then shown.
			application.setGameListsDue(true);
			final BaseGameActivity currentActivity = application.getCurrentActivity();
			if (null != currentActivity)
			{
				// Only an activity that is not paused gets the message in-app; otherwise it falls
				// through to a status bar notification.
				doInAppNotification = !currentActivity.isPaused();
			}
		}

		if (doInAppNotification)
		{
			Intent intent = new Intent("com.bellatec.game.DISPLAY_MESSAGE");
			intent.putExtra("remote_notif", remoteNotif);
			context.sendBroadcast(intent);
		}
		else
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			NotificationCompat.InboxStyle bigStyle = new NotificationCompat.InboxStyle();

			// A total of exactly 1 across challenges, chats and matches uses the singular title.
			// Any other total uses the formatted title built from getNotificationCount.
			if ((remoteNotif.getChallengeCount() + remoteNotif.getChatCount() + remoteNotif.getMatchCount()) == 1)
			{
				bigStyle.setBigContentTitle(context.getString(R.string.notifications_18));
			}
			else
			{
				bigStyle.setBigContentTitle(String.format(context.getString(R.string.notifications_17), remoteNotif.getNotificationCount()));
			}

			// Each category always gets a line. A count of 1 uses the singular string, and any
			// other count, 0 included, is formatted into the plural string.
			if (remoteNotif.getChallengeCount() == 1)
			{
				bigStyle.addLine(context.getString(R.string.notifications_22));
			}
			else
			{
				bigStyle.addLine(String.format(context.getString(R.string.notifications_21), remoteNotif.getChallengeCount()));
			}

			if (remoteNotif.getChatCount() == 1)
			{
				bigStyle.addLine(context.getString(R.string.notifications_24));
			}
			else
			{
				bigStyle.addLine(String.format(context.getString(R.string.notifications_23), remoteNotif.getChatCount()));
			}

			if (remoteNotif.getMatchCount() == 1)
			{
				bigStyle.addLine(context.getString(R.string.notifications_20));
			}
			else
			{
				bigStyle.addLine(String.format(context.getString(R.string.notifications_19), remoteNotif.getMatchCount()));
			}

			Intent notifyIntent = new Intent(context, GameListActivity.class);			
			notifyIntent.putExtra("remote_notif", remoteNotif);
			notifyIntent.setAction(Long.toString(remoteNotif.getId())); // prevent multiple identical intents

			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
			// Adds GameListActivity's declared parents so that Back from the opened screen goes up
			// through them instead of leaving the app.
			taskStackBuilder.addParentStack(GameListActivity.class);
			taskStackBuilder.addNextIntent(notifyIntent);

			// CANCEL_CURRENT cancels any matching pending intent and replaces it with one that
			// carries this message's extras.
			PendingIntent intent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

			if (prefs.isSoundEnabled())
			{
				Uri sound;
				// Keys that end a game get the game-over bell, and every other message gets the
				// round bell.
				if ("knock_out".equals(locKey) || "lose_by_jury".equals(locKey) || "win_by_jury".equals(locKey) || "draw".equals(locKey))
				{
					sound = Uri.parse("android.resource://com.bellatec.game/raw/game_over_bell");
				}
				else
				{
					sound = Uri.parse("android.resource://com.bellatec.game/raw/round_bell");
				}
				builder.setSound(sound);
			}

			Notification notification = builder
					.setContentTitle(locMsg)
					.setContentText(String.format(context.getString(R.string.notifications_17), remoteNotif.getNotificationCount()))
					.setSmallIcon(R.drawable.icon_status_bar)
					.setContentIntent(intent)
					.setAutoCancel(true)
					.setStyle(bigStyle)
					.build();
			notification.tickerText = locMsg;			
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= 0x10;

			// Id 0 is used for every message, so each new notification replaces the one before it.
			notificationManager.notify(0, notification);
		}
	}

	@Override
	protected void onError(Context context, String errorId)
	{
	}

	/**
	 * Maps a message key to its string resource, or returns 0 for null or unknown keys. Calling
	 * equals on the literal makes a null key safe.
	 */
	private int getLocKeyResId(String locKey)
	{
		if ("accept_challenge".equals(locKey))
		{
			return R.string.notifications_01;
		}
		if ("challenge_did_expire".equals(locKey))
		{
			return R.string.notifications_02;
		}
		if ("challenge_heavy".equals(locKey))
		{
			return R.string.notifications_03;
		}
		if ("challenge_light".equals(locKey))
		{
			return R.string.notifications_04;
		}
		if ("challenge_middle".equals(locKey))
		{
			return R.string.notifications_05;
		}
		if ("challenge_will_expire".equals(locKey))
		{
			return R.string.notifications_06;
		}
		if ("decline_challenge".equals(locKey))
		{
			return R.string.notifications_07;
		}
		if ("punch".equals(locKey))
		{
			return R.string.notifications_08;
		}
		if ("resign_game".equals(locKey))
		{
			return R.string.notifications_09;
		}
		if ("revoke_challenge".equals(locKey))
		{
			return R.string.notifications_10;
		}
		if ("send_chat_message".equals(locKey))
		{
			return R.string.notifications_11;
		}
		if ("turn_did_expire".equals(locKey))
		{
			return R.string.notifications_13;
		}
		if ("turn_will_expire".equals(locKey))
		{
			return R.string.notifications_14;
		}
		if ("random_challenge".equals(locKey))
		{
			return R.string.notifications_15;
		}
		if ("knock_out".equals(locKey))
		{
			return R.string.notifications_16;
		}
		if ("lose_by_jury".equals(locKey))
		{
			return R.string.notifications_25;
		}
		if ("win_by_jury".equals(locKey))
		{
			return R.string.notifications_26;
		}
		if ("draw".equals(locKey))
		{
			return R.string.notifications_27;
		}

		return 0;
	}
}
