/*
 * Writes six identity params into the caller's map, overwriting keys of the same name, and returns
 * that same map so calls can be chained.
 */
package com.jalnelin.base.v2.api.params;

import android.content.Context;

import com.jalnelin.base.v2.R;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;

import java.util.HashMap;

/**
 * The params that identify the app, the device and the user on every API request.
 */
public class VtnDefaultApiParams {

    private final Context mContext;

    public VtnDefaultApiParams(Context context) {
        mContext = context;
    }

    public HashMap<String, String> addDefaultApiParams(HashMap<String, String> params) {
        // A new VtnUserProfile is built on each call.
        VtnUserProfile profile = new VtnUserProfile(mContext);
        params.put("device_id", profile.getDeviceId());
        params.put("guest_id", String.valueOf(profile.getGuestId()));
        params.put("user_id", String.valueOf(profile.getUserId()));
        // App version, version code and client id come from string resources.
        params.put("app_version", mContext.getString(R.string.vtn_app_version));
        params.put("app_version_code", mContext.getString(R.string.vtn_app_version_code));
        params.put("client_id", mContext.getString(R.string.vtn_app_client_id));
        return params;
    }
}
