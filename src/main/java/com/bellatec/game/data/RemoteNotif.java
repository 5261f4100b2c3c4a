/*
 * Carries one push notification between components as a Parcel. The object gets a fresh id when
 * built from its fields and keeps the stored id when rebuilt from a Parcel, so a notification
 * passed along keeps its id.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellatec.game.R;

/**
 * A push notification: what happened (type), to which game or challenge, for which player, with
 * the player's pending counts, the message to show and the sound to ring.
 */
public class RemoteNotif implements Parcelable {

	/**
	 * Shared by all instances and only changed inside the synchronized nextId.
	 */
	private static long lastId;

	private long id;
	private String type;
	private String targetId;
	private long playerId;
	private int matchCount;
	private int challengeCount;
	private int chatCount;
	private String message;
	private String sound;

	public RemoteNotif(String type, String targetId, long playerId, int matchCount, int challengeCount,
			int chatCount, String message, String sound) {
		this.id = nextId();
		this.type = type;
		this.targetId = targetId;
		this.playerId = playerId;
		this.matchCount = matchCount;
		this.challengeCount = challengeCount;
		this.chatCount = chatCount;
		this.message = message;
		this.sound = sound;
	}

	// The creation time in ms, raised past the last id so two notifications never share one.
	private static synchronized long nextId() {
		// Example: two notifications made in millisecond 5000 get ids 5000 and 5001; if the clock
		// then reads 5001, the next id is 5002.
		lastId = Math.max(System.currentTimeMillis(), lastId + 1);
		return lastId;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must match the Parcel constructor's reads: id, type, targetId, playerId,
		// the three counts, message, sound.
		parcel.writeLong(id);
		parcel.writeString(type);
		parcel.writeString(targetId);
		parcel.writeLong(playerId);
		parcel.writeInt(matchCount);
		parcel.writeInt(challengeCount);
		parcel.writeInt(chatCount);
		parcel.writeString(message);
		parcel.writeString(sound);
	}

	public static final Parcelable.Creator CREATOR = new RemoteNotifCreator();

	public RemoteNotif(Parcel parcel) {
		// The stored id is read back as is; nextId is not called, so lastId does not move.
		id = parcel.readLong();
		type = parcel.readString();
		targetId = parcel.readString();
		playerId = parcel.readLong();
		matchCount = parcel.readInt();
		challengeCount = parcel.readInt();
		chatCount = parcel.readInt();
		message = parcel.readString();
		sound = parcel.readString();
	}

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	/**
	 * The id of the game or challenge the notification is about.
	 */
	public String getTargetId() {
		return targetId;
	}

	public long getPlayerId() {
		return playerId;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public int getChallengeCount() {
		return challengeCount;
	}

	public int getChatCount() {
		return chatCount;
	}

	public int getNotificationCount() {
		// The total of the three counts, e.g. 2 matches, 1 challenge and 0 chats give 3.
		return matchCount + challengeCount + chatCount;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The raw resource the sound names ("game_over_bell", with or without a file extension); any
	 * other sound rings the round bell.
	 */
	public int getSoundId() {
		// A null sound also gets the round bell.
		if (sound != null && sound.startsWith("game_over_bell")) {
			return R.raw.game_over_bell;
		}
		return R.raw.round_bell;
	}

}
