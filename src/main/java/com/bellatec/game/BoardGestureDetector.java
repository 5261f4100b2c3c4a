/*
 * Turns raw touch events on a board view into game gestures. handleTouch reports a tap for an
 * ACTION_DOWN inside the view, then feeds the event to an Android GestureDetector that calls back
 * into this class. The callbacks report swipes, double taps and long presses that land inside the
 * view. handleTouch then rewrites the event's action in place, so the caller passing it on sees
 * cancels for consumed gestures. onSingleTapUp and onSingleTapConfirmed share the pendingTap flag
 * and a marker action with handleTouch to replay taps.
 */
package com.bellatec.game;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BoardGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private GestureDetector detector;
	private BoardGestureListener listener;
	private View view;
	private Activity activity; 		
	
	/**
	 * Minimum travel in pixels along the swipe's axis for a fling to count as a swipe.
	 */
	private int tapSlop = 100;
	private int maxDistance = 100000;
	/**
	 * Minimum speed along the same axis, in pixels per second as GestureDetector reports it.
	 */
	private int minVelocity = 100;
	private int touchMode = 2;
	private boolean enabled = true;
	private boolean pendingTap = false;
	
	public BoardGestureDetector(Activity activity, View view, BoardGestureListener listener) {
		super();
		this.activity = activity;
		this.detector = new GestureDetector(activity, this);
		this.listener = listener;
		this.view = view;
	}
	
	public void handleTouch(MotionEvent event) {
		if (enabled) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (this.isInside((int)event.getRawX(), (int)event.getRawY())) {
					listener.onBoardTap();
				}
			}
			
			boolean eaten = detector.onTouchEvent(event);
			
			// Mode 2 rewrites the action: the marker becomes ACTION_UP, an event the detector
			// consumed becomes ACTION_CANCEL, and the up event flagged by onSingleTapUp becomes
			// ACTION_DOWN.
			if (touchMode == 1) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			} else if (touchMode == 2) {
				// -13 marks a tap re-dispatched from onSingleTapConfirmed
				if (event.getAction() == -13) {
					event.setAction(MotionEvent.ACTION_UP);				
				} else if (eaten) {
					event.setAction(MotionEvent.ACTION_CANCEL);
				} else if (pendingTap) {
					event.setAction(MotionEvent.ACTION_DOWN);
					pendingTap = false;
				}
			}
		}
	}
	
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		float dX = Math.abs(event1.getX() - event2.getX());
		float dY = Math.abs(event1.getY() - event2.getY());
		
		if (dX > maxDistance || dY > maxDistance) {
			return false;
		}
		
		float vX = Math.abs(velocityX);
		float vY = Math.abs(velocityY);

		boolean eaten = false;

		// Horizontal is tested first, so a diagonal fling passing both tests counts as horizontal;
		// start x 500, end x 300 and velocity -800 give dX 200 > 100 and report side 3.
		if ((this.isInside((int)event1.getRawX(), (int)event1.getRawY()) || this.isInside((int)event2.getRawX(), (int)event2.getRawY()))
				&& vX > minVelocity && dX > tapSlop) {
			if (event1.getX() > event2.getX()) {
				listener.onSwipe(3);
			} else {
				listener.onSwipe(4);
			}
			eaten = true;
		} else if ((this.isInside((int)event1.getRawX(), (int)event1.getRawY()) || this.isInside((int)event2.getRawX(), (int)event2.getRawY()))
				&& vY > minVelocity && dY > tapSlop) {
			if (event1.getY() > event2.getY()) {
				listener.onSwipe(1);
			} else {
				listener.onSwipe(2);
			}
			eaten = true;
		}
		

		return eaten;
	}
	
	public boolean isInside(int x, int y) {
		int[] loc = new int[2]; 
		view.getLocationOnScreen(loc);
		
		int left = loc[0];
		int top = loc[1];
		int w = view.getWidth();
		int h = view.getHeight(); 
			
		// Bounds are inclusive and in screen coordinates, which is why callers pass raw
		// coordinates; a view at top 200 and 400 high accepts y 600.
		if (x >= left && x <= left + w && y >= top && y <= top + h) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onLongPress(MotionEvent event) {
		if (this.isInside((int)event.getRawX(), (int)event.getRawY())) {
			listener.onBoardLongPress();
		}	
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning false leaves the up event unconsumed unless something else consumes it, so
		// handleTouch sees pendingTap and turns it into ACTION_DOWN.
		pendingTap = true;
		return false;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (this.isInside((int)e.getRawX(), (int)e.getRawY())) {
			listener.onBoardDoubleTap();
		}
		// True even outside the view, so the gesture counts as consumed and handleTouch cancels
		// it.
		return true;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Consuming each event of the double-tap gesture makes handleTouch turn them into
		// ACTION_CANCEL in mode 2.
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		boolean result = false;
		if (touchMode == 2) {
			// If the re-dispatch reaches handleTouch, this marker makes it deliver the tap as
			// ACTION_UP.
			event.setAction(-13);
			result = activity.dispatchTouchEvent(event);
		}
		return result;
	}
}
