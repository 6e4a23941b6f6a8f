/*
 * Sends a beacon request: fetch collects beacon key/value pairs into the inherited parameter map,
 * calls the inherited fetchAPI with the URL, then asks the user profile to refresh the device ad
 * ID. Results are only logged, on success and on failure alike.
 */
package com.jalnelin.base.v2.api.beacon;

import android.content.Context;

import com.jalnelin.base.v2.api.base.VtnBaseDataAPI;
import com.jalnelin.base.v2.api.base.VtnFetchByUrlApi;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.base.v2.model.utils.VtnBeaconParams;
import com.jalnelin.lib.VtnLog;

import org.json.JSONObject;

public class VtnApiBeaconAppDetails extends VtnBaseDataAPI implements VtnFetchByUrlApi {

    public VtnApiBeaconAppDetails(Context context) {
        super(context);
    }

    public final void fetch(String url) {
        // Parameters must be added before fetchAPI so that they go out with this request.
        addBeaconParams();

        VtnLog.trace("BEACON URL: " + url);

        fetchAPI(url);

        new VtnUserProfile(mContext).refreshDeviceAdId();
    }

    @Override
    protected void onResult(JSONObject jsonObject) {
        VtnLog.trace("BEACON SUCCESS");
    }

    @Override
    protected void onError() {
        VtnLog.trace("BEACON FAILS");
    }

    private void addBeaconParams() {
        new VtnBeaconParams(mContext) {

            @Override
            protected void onBeaconParam(String key, String value) {
                VtnLog.logger("BEACON", key + " : " + value);
                VtnApiBeaconAppDetails.this.addBeaconParam(key, value);
            }
        }.buildBeacons();
    }

    public VtnApiBeaconAppDetails addBeaconParam(String key, String value) {
        // Pairs with a null key or value are dropped silently, and the builder still returns this.
        if (!(key == null || value == null)) {
            mParams.put(key, value);
        }
        return this;
    }
}
