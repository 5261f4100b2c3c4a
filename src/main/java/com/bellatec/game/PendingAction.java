/*
 * Seven pending-action kinds; declaration order sets each ordinal, starting with Unset at zero.
 */
package com.bellatec.game;

public enum PendingAction
{
	Unset,
	Prev,
	InputActive,
	InputPassive,
	Shuffle,
	LiveScoreUpdate,
	LivePlayedWord;
}
