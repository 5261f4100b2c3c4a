/*
 * Text view that always uses the bold Helvetica asset font, loaded once and cached by
 * FontTextView.
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WBTextViewHelveticaBold extends FontTextView {

	private static String boldFontPath =
		"fonts/HelveticaNeueLTCom-Bd.ttf";

	public WBTextViewHelveticaBold(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WBTextViewHelveticaBold(Context context) {
		super(context);
	}

	public WBTextViewHelveticaBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String resolveFontPath(String dictionary) {
		return boldFontPath;
	}
	
}
