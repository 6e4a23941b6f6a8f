package com.jalnelin.theme.tv.venus.model.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.lib.VtnLog;

/**
 * Restarts an activity when the signed-in user id differs from the one seen when this manager was
 * created.
 */
public class VtnActivityManager {

    private final Context mContext;
    private final int mUserId;
    public VtnActivityManager(Context context){
        mContext = context;
        VtnUserProfile mVtnUserProfile = new VtnUserProfile(mContext);
        // Snapshot taken once. Later checks compare the current profile against this value.
        mUserId = mVtnUserProfile.getUserId();
        VtnLog.trace("JALNELIN_ACTIVITY_MANAGER", "CREATE: mUserId: "+mUserId);
    }

    public void checkForActivityStateChangeEvent(Activity activity){

        if(activity == null){
            return;
        }

        VtnUserProfile mVtnUserProfile = new VtnUserProfile(mContext);
        VtnLog.trace("JALNELIN_ACTIVITY_MANAGER", "STATE: mUserId: "+mUserId+" ==> "+mVtnUserProfile.getUserId());
        if(mUserId != mVtnUserProfile.getUserId()){
            Intent intent = activity.getIntent();
            if(intent != null) {
                // Relaunches with the activity's own intent in a cleared task, then finishes it, so
                // the screen is rebuilt for the new user and no screen of the previous user stays
                // below it. A null intent leaves it alone.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
