/*
 * Home activity that inflates the home layout and throttles directional remote keys. Each D-pad
 * press, straight or diagonal, is checked against a lazily created bubble manager and swallowed
 * when the manager reports it too fast. Every other key goes straight to the base class.
 */
package com.jalnelin.theme.tv.venus.model.home;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnelin.lib.VtnLog;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.utils.VtnKeyEventBubbleManager;
import com.jalnelin.theme.tv.venus.topnode.activity.VtnBaseActivity;

public class BaseHomeActivityImpl extends VtnBaseActivity {

  private VtnKeyEventBubbleManager mVtnKeyEventBubbleManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
     switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_LEFT:
          case KeyEvent.KEYCODE_DPAD_UP:
          case KeyEvent.KEYCODE_DPAD_RIGHT:
          case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
          case KeyEvent.KEYCODE_DPAD_UP_LEFT:
          case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
          case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
          case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                break;
          // Non-directional keys bypass the throttle entirely.
          default:
                return super.onKeyDown(keyCode, event);
      }

      // Drop directional key repeats that arrive too quickly
      if(isKeyEventTooFast(keyCode)) {
         VtnLog.trace("Key event ("+keyCode+") is too fast. SKIPPED");
         // Returning true consumes the event, so the dropped press does not move focus.
         return true;
      }

      return super.onKeyDown(keyCode, event);
    }

   private boolean isKeyEventTooFast(int keyCode) {
        // Created on the first directional key, so one instance answers every later check.
        if(mVtnKeyEventBubbleManager == null) {
           mVtnKeyEventBubbleManager = new VtnKeyEventBubbleManager();
        }
        return mVtnKeyEventBubbleManager.isKeyEventBubblesTooFast(keyCode);
   }

 }
