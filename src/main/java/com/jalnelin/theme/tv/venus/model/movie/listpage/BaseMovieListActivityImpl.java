/*
 * Hosts the movie list screen layout and throttles D-pad input. Each of the eight directional key
 * codes is checked against a VtnKeyEventBubbleManager, and presses it reports as too fast are
 * consumed and logged instead of reaching the default handling.
 */
package com.jalnelin.theme.tv.venus.model.movie.listpage;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnelin.lib.VtnLog;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.utils.VtnKeyEventBubbleManager;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

public class BaseMovieListActivityImpl extends VtnBaseActivity {

    private VtnKeyEventBubbleManager mVtnKeyEventBubbleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State saving is intentionally skipped.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                // When the press is not too fast, control falls through into default, so accepted
                // D-pad keys and all other keys go to super.onKeyDown.
                if (isKeyEventTooFast(keyCode)) {
                    VtnLog.trace("Key event (" + keyCode + ") is too fast. SKIPPED");
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    private boolean isKeyEventTooFast(int keyCode) {

        // The manager is created on the first directional key, and that same instance answers
        // every later check.
        if(null == mVtnKeyEventBubbleManager) {
            mVtnKeyEventBubbleManager = new VtnKeyEventBubbleManager();
        }
        return mVtnKeyEventBubbleManager.isKeyEventBubblesTooFast(keyCode);

    }
}
