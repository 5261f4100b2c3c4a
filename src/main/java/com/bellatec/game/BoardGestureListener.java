/*
 * Callbacks BoardGestureDetector raises for swipes, taps, double taps and long presses.
 */
package com.bellatec.game;

interface BoardGestureListener {			
	void onSwipe(int side);
	void onBoardDoubleTap();
	void onBoardLongPress();
	void onBoardTap();
}
