/*
 * Button drawn in the bold condensed Helvetica asset font. Each of the three constructors applies
 * it, and each construction loads a new Typeface from assets with no shared cache.
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class WBButton extends Button {

	public WBButton(Context context) {
		super(context);
		applyCustomFont();
	}

	private void applyCustomFont() {
		// Font loading is skipped in the layout editor, where isInEditMode is true.
		if (!isInEditMode()) {
			Typeface customFont = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/HelveticaNeueLTCom-BdCn.ttf");
			setTypeface(customFont);
		}
	}

	public WBButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont();
	}

	public WBButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont();
	}

}
