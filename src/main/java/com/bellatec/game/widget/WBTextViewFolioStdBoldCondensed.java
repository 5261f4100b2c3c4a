/*
 * Text view fixed to the Folio bold condensed asset font, loaded and cached by FontTextView.
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WBTextViewFolioStdBoldCondensed extends FontTextView {

	private static String folioFontPath = "fonts/FolioStd_BoldCondensed.otf";

	public WBTextViewFolioStdBoldCondensed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WBTextViewFolioStdBoldCondensed(Context context) {
		super(context);
	}

	public WBTextViewFolioStdBoldCondensed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String resolveFontPath(String dictionary) {
		return folioFontPath;
	}

}
