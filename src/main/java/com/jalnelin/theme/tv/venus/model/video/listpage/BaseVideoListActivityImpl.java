/*
 * Base screen for video lists: it loads the video list layout and suppresses D-pad key events that
 * arrive too fast. Each directional key-down is checked against one VtnKeyEventBubbleManager.
 * Rejected events are logged and consumed, and everything else goes to the default activity
 * handling.
 */
package com.jalnelin.theme.tv.venus.model.video.listpage;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnelin.lib.VtnLog;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.utils.VtnKeyEventBubbleManager;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

public abstract class BaseVideoListActivityImpl extends VtnBaseActivity {

    private VtnKeyEventBubbleManager mVtnKeyEventBubbleManager;

    public BaseVideoListActivityImpl() {
        super();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:

            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:

            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Returning true without calling super consumes the event, so focus does not move
                // for that repeat.
                if(isKeyEventTooFast(keyCode)) {
                    VtnLog.trace("Key event ("+keyCode+") is too fast. SKIPPED");
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean isKeyEventTooFast(int keyCode) {
        // Created lazily on the first directional key. One manager, with its last-key and deadline
        // state, then serves every later key event of this activity.
        if(null==mVtnKeyEventBubbleManager) mVtnKeyEventBubbleManager = new VtnKeyEventBubbleManager();
        return mVtnKeyEventBubbleManager.isKeyEventBubblesTooFast(keyCode);
    }
}
