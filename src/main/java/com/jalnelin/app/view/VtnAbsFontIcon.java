/*
 * Every constructor applies the solid style right after the TextView is built, so subclasses only
 * supply the asset path. setFontType loads the typeface from the asset and sets weight and alpha
 * together, so the two styles can be switched back and forth at runtime.
 */
package com.jalnelin.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws glyph strings (fa_*) with the app's icon font asset. The font type picks
 * the look: SOLID draws the glyph filled (bold, opaque), REGULAR draws it light (plain, faded), so
 * one glyph serves as a full and as an empty icon.
 */
@SuppressLint("AppCompatCustomView")
public abstract class VtnAbsFontIcon extends TextView {

    public enum FONT {
        SOLID,
        REGULAR
    }

    public VtnAbsFontIcon(Context context) {
        super(context);
        setFontType(context, FONT.SOLID);
    }

    public VtnAbsFontIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontType(context, FONT.SOLID);
    }

    public VtnAbsFontIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontType(context, FONT.SOLID);
    }

    /**
     * Path of the font asset. Called from the constructors, so it must return a constant.
     */
    protected abstract String getFontPath();

    public void setFontType(Context context, FONT font) {
        // A new Typeface is created from the asset on every call instead of being reused.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), getFontPath());
        if (font == FONT.REGULAR) {
            setTypeface(typeface, Typeface.NORMAL);
            // Alpha is set in both branches, so switching back to SOLID restores full opacity.
            setAlpha(0.4F);
        } else {
            setTypeface(typeface, Typeface.BOLD);
            setAlpha(1F);
        }
    }
}
