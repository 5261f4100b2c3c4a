/*
 * Base TextView that applies a typeface loaded from app assets, with each subclass choosing the
 * asset path through resolveFontPath. Every constructor calls applyFont, and setDictionary calls
 * it again so the font can change with the dictionary value. Loaded typefaces live in one static
 * map shared by all subclasses and instances, so each path is read from assets once and then
 * reused.
 */
package com.bellatec.game.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public abstract class FontTextView extends TextView {
	
    // Typefaces loaded from assets, keyed by font path
    static Map typefaceCache = new HashMap();
    
    /**
     * Stays null during construction because the superclass constructor calls applyFont before any
     * caller can set it; only setDictionary changes it.
     */
    protected String dictionary;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	applyFont();
    }
    
    /**
     * Skipped in layout-editor previews, where isInEditMode is true; a null path from
     * resolveFontPath leaves the current typeface as it is.
     */
    protected void applyFont() {
        if (!isInEditMode()) {
        	String fontPath = resolveFontPath(dictionary);
        	if (fontPath != null) {
	            Typeface typeFace = (Typeface) typefaceCache.get(fontPath);
	            if (typeFace == null) {
		            typeFace = Typeface.createFromAsset(getContext()
		            		.getAssets(), fontPath);
		            typefaceCache.put(fontPath, typeFace);
	            }
	            setTypeface(typeFace);
        	}
        }
    }

    /**
     * Can run while the subclass constructor is still running, so subclasses should rely on static
     * state and not on instance fields.
     */
    protected abstract String resolveFontPath(String dictionary);

	public String getDictionary() {
		return dictionary;
	}

	/**
	 * Setting the value reapplies the font right away, so a subclass that uses it can switch files
	 * on a live view.
	 */
	public void setDictionary(String aDictionary) {
		this.dictionary = aDictionary;
		applyFont();
	}

}
