/*
 * Text view in extra black condensed Helvetica that uses a Cyrillic black condensed file when its
 * dictionary is "ru".
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WBTextViewHelveticaXBlkCn extends FontTextView {

	private static String xBlackCondensedFontPath =
		"fonts/HelveticaNeueLTCom-XBlkCn.ttf";
	private static String cyrillicBlackCondensedFontPath =
		"fonts/HelveticaNeue_LT_Cyr_BlackCn.ttf";

	public WBTextViewHelveticaXBlkCn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WBTextViewHelveticaXBlkCn(Context context) {
		super(context);
	}

	public WBTextViewHelveticaXBlkCn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String resolveFontPath(String dictionary) {
		if ("ru".equals(dictionary)) {
			return cyrillicBlackCondensedFontPath;
		} else {
			return xBlackCondensedFontPath;
		}
	}
	
}
