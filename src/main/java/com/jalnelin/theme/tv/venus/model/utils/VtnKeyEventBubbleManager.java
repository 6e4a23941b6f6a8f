/*
 * Throttles held D-pad keys: repeats of the same direction are rejected for 250 ms after each
 * accepted repeat, while a change of direction passes. Example: LEFT at 0 ms passes and is
 * recorded; LEFT at 10 ms passes and sets the deadline to 260 ms; LEFT at 100 ms is rejected; LEFT
 * at 300 ms passes again.
 */
package com.jalnelin.theme.tv.venus.model.utils;

import android.view.KeyEvent;

public class VtnKeyEventBubbleManager {
    private int mLastKeyCode;
    private long mKeyEventMs;

    public VtnKeyEventBubbleManager() {
        // Starts at a value that no D-pad key code matches, so the first key is always treated as
        // a change.
        mLastKeyCode=-1111111;
        mKeyEventMs=0;
    }

    public boolean isKeyEventBubblesTooFast(int keyCode) {
        switch(keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:

            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:

            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(isKeyEventTooFast(keyCode)) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isKeyEventTooFast(int keyCode) {
        // A change records the key but leaves mKeyEventMs as it was, so switching back within an
        // earlier deadline is rejected on the second press.
        if(mLastKeyCode!=keyCode) {
            mLastKeyCode = keyCode;
            return false;
        }

        if(mKeyEventMs>System.currentTimeMillis()) {
            return true;
        }

        mKeyEventMs = System.currentTimeMillis()+250;
        return false;
    }
}
