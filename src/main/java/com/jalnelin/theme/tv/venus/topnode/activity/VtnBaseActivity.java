/*
 * Gives each activity a VtnActivityManager created in onCreate and, on every resume, lets it check
 * the activity for a state change.
 */
package com.jalnelin.theme.tv.venus.topnode.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnelin.theme.tv.venus.model.manager.VtnActivityManager;

public abstract class VtnBaseActivity extends Activity {
  protected VtnActivityManager mVtnActivityManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mVtnActivityManager = new VtnActivityManager(this);

  }

  @Override
  protected void onResume() {
    super.onResume();
    if(mVtnActivityManager != null) {
      mVtnActivityManager.checkForActivityStateChangeEvent(this);
    }
  }
}
