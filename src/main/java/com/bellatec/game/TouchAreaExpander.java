/*
 * Runnable posted by BaseGameActivity.expandTouchArea that grows a view's hit rectangle by
 * extraPadding on every side and installs it as the parent's touch delegate. For example, a 40 by
 * 40 hit rectangle with padding 10 becomes 60 by 60.
 */
package com.bellatec.game;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaExpander implements Runnable
{
	private final View view;
	final BaseGameActivity activity;
	private final int extraPadding;
	
	TouchAreaExpander(BaseGameActivity activity, View view, final int extraPadding)
	{
		this.activity = activity;
		this.view = view;
		this.extraPadding = extraPadding;
	}
	
	public void run()
    {
        final Rect bounds = new Rect();
        view.getHitRect(bounds);

        bounds.top -= extraPadding;
        bounds.bottom += extraPadding;
        bounds.right += extraPadding;
        bounds.left -= extraPadding;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

        if (View.class.isInstance(view.getParent()))
        {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
