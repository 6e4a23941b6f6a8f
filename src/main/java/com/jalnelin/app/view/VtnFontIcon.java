/*
 * Concrete font icon tied to one bundled font asset, with the three standard view constructors for
 * code and layout inflation.
 */
package com.jalnelin.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's font icon view (e.g. the rating stars), usable from layout XML.
 */
public class VtnFontIcon extends VtnAbsFontIcon {

    public VtnFontIcon(Context context) {
        super(context);
    }

    public VtnFontIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VtnFontIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        // A literal, because the base constructors call this before this class is fully
        // constructed.
        return "fonts/jalnelin_mobile.ttf";
    }
}
