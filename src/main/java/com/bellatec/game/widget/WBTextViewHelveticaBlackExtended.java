/*
 * Text view fixed to the Helvetica black extended asset font; loading and caching happen in
 * FontTextView.
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WBTextViewHelveticaBlackExtended extends FontTextView {

	private static String blackExtendedFontPath =
		"fonts/HelveticaNeueLTCom-BlkEx.ttf";

	public WBTextViewHelveticaBlackExtended(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WBTextViewHelveticaBlackExtended(Context context) {
		super(context);
	}

	public WBTextViewHelveticaBlackExtended(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String resolveFontPath(String dictionary) {
		return blackExtendedFontPath;
	}
	
}
