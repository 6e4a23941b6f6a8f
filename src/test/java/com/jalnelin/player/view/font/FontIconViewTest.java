/*
 * Checks that the font icon sizes its glyph to its view while attached, and that after removal
 * from its parent a later window layout no longer resizes it, so a text size set by hand stays.
 */
package com.jalnelin.player.view.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The icon's glyph follows the view's size while the view is on screen. */
@RunWith(RobolectricTestRunner.class)
public class FontIconViewTest {

    @Test
    public void aRemovedIconNoLongerFollowsTheWindowsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        VtnPlayerSDKFontIcon icon = new VtnPlayerSDKFontIcon(activity);
        // In a 48 by 32 px box the text size comes out as 32, the view's height and its smaller
        // side.
        parent.addView(icon, new FrameLayout.LayoutParams(48, 32));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32f, icon.getTextSize(), 0f);

        parent.removeView(icon); // as when a list item or fragment is replaced
        icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        // A layout of the parent would turn 10 back into 32 if the removed icon still followed it.
        parent.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10f, icon.getTextSize(), 0f);
    }
}
