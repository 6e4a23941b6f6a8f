/*
 * Hosts the search screen. It inflates a layout that holds a VtnSearchFragment. The search key
 * opens a fresh search screen when results are shown and starts voice recognition otherwise.
 * Directional key presses that arrive too quickly are consumed instead of moving focus.
 */
package com.jalnelin.theme.tv.venus.model.search;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnelin.lib.VtnLog;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseSearchActivity;
import com.jalnelin.theme.tv.venus.model.utils.VtnKeyEventBubbleManager;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

public abstract class BaseSearchActivityImpl extends VtnBaseActivity {

    private VtnSearchFragment mFragment;
    private VtnKeyEventBubbleManager mVtnKeyEventBubbleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Later handlers use this without a null check, so the layout must hold a
        // VtnSearchFragment under this id.
        mFragment = (VtnSearchFragment)
                getFragmentManager().findFragmentById(R.id.main_search_fragment);
    }

    @Override
    public boolean onSearchRequested() {
        // With results already listed, a new search screen is opened; otherwise voice recognition
        // starts in place. Returning true marks the request as handled.
        if (mFragment.hasResults()) {
            startActivity(BaseSearchActivity.getVtnIntent(this));
        } else {
            mFragment.startRecognition();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {

        // Pressing left with no results pulls focus to the search bar, and the key still goes
        // through the normal handling below.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && !mFragment.hasResults()) {
            mFragment.focusOnSearch();
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                if (isKeyEventTooFast(keyCode)) {
                    VtnLog.trace("Key event (" + keyCode + ") is too fast. " + "SKIPPED");
                    // Returning true consumes the event, so a throttled press never reaches the
                    // superclass.
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isKeyEventTooFast(int keyCode) {
        // The throttling helper is created on first use, and the same instance answers every later
        // check.
        if (mVtnKeyEventBubbleManager == null) {
            mVtnKeyEventBubbleManager = new VtnKeyEventBubbleManager();
        }
        return mVtnKeyEventBubbleManager.isKeyEventBubblesTooFast(keyCode);
    }
}
