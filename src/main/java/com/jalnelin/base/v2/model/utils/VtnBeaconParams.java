/*
 * A subclass supplies onBeaconParam and calls buildBeacons, which reports ten fixed keys, one call
 * each, in the order shown. The values come from app string resources, the user profile and the
 * platform's Build fields.
 */
package com.jalnelin.base.v2.model.utils;

import android.content.Context;
import android.os.Build;

import com.jalnelin.base.v2.R;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;

/**
 * The app and device details that the app-details beacon reports, one onBeaconParam call each.
 */
public abstract class VtnBeaconParams {

    private final Context mContext;

    public VtnBeaconParams(Context context) {
        mContext = context;
    }

    protected abstract void onBeaconParam(String key, String value);

    public void buildBeacons() {
        VtnUserProfile profile = new VtnUserProfile(mContext);
        onBeaconParam("app_version", mContext.getString(R.string.vtn_app_version));
        onBeaconParam("app_version_code", mContext.getString(R.string.vtn_app_version_code));
        onBeaconParam("device_id", profile.getDeviceId());
        onBeaconParam("device_ad_id", profile.getAdvertisingId());
        onBeaconParam("push_token", profile.getPushNotificationToken());
        // String.valueOf turns the ids into text, since onBeaconParam takes only strings.
        onBeaconParam("user_id", String.valueOf(profile.getUserId()));
        onBeaconParam("guest_id", String.valueOf(profile.getGuestId()));
        // These three come from the platform's android.os.Build, not from the context or profile.
        onBeaconParam("os_version", Build.VERSION.RELEASE);
        onBeaconParam("device_model", Build.MODEL);
        onBeaconParam("device_manufacturer", Build.MANUFACTURER);
    }
}
