/*
 * Text view in bold condensed Helvetica that switches to a Cyrillic font file when its dictionary
 * is "ru".
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WBTextViewHelveticaBoldCondensed extends FontTextView {

	private static String boldCondensedFontPath =
		"fonts/HelveticaNeueLTCom-BdCn.ttf";
	private static String cyrillicBoldCondensedFontPath =
		"fonts/HelveticaNeue_LT_Cyr_BoldCn.ttf";

	public WBTextViewHelveticaBoldCondensed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WBTextViewHelveticaBoldCondensed(Context context) {
		super(context);
	}

	public WBTextViewHelveticaBoldCondensed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String resolveFontPath(String dictionary) {
		if ("ru".equals(dictionary)) {
			return cyrillicBoldCondensedFontPath;
		} else {
			return boldCondensedFontPath;
		}
	}
	
}
