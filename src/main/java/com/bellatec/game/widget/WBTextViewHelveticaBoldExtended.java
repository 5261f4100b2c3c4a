/*
 * Text view fixed to the Helvetica bold extended asset font, loaded and cached through
 * FontTextView's shared typeface map.
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WBTextViewHelveticaBoldExtended extends FontTextView {

	private static String boldExtendedFontPath =
		"fonts/HelveticaNeueLTCom_BdEx.ttf";

	public WBTextViewHelveticaBoldExtended(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WBTextViewHelveticaBoldExtended(Context context) {
		super(context);
	}

	public WBTextViewHelveticaBoldExtended(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String resolveFontPath(String dictionary) {
		return boldExtendedFontPath;
	}
	
}
