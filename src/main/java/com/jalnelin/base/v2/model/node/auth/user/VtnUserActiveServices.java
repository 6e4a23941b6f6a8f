/*
 * Reads one plan object through VtnBaseNode's getObj. Each getter falls back to "" or false when
 * its key is missing, so an empty object reads as a non-trial, non-recurring plan with no name or
 * expiry.
 */
package com.jalnelin.base.v2.model.node.auth.user;

import com.jalnelin.base.v2.model.node.VtnBaseNode;

import org.json.JSONObject;

/**
 * One of the user's active plans:
 * {"plan_name":..,"in_trial":bool,"recurring":bool,"plan_expiry":..}.
 */
public class VtnUserActiveServices extends VtnBaseNode {

    public VtnUserActiveServices(JSONObject obj) {
        super(obj);
    }

    public String getPlanName() {
        return getObj().optString("plan_name", "");
    }

    public boolean userInTrailPeriod() {
        return getObj().optBoolean("in_trial", false);
    }

    public boolean isRecurringActive() {
        return getObj().optBoolean("recurring", false);
    }

    public String getPlanExpiry() {
        return getObj().optString("plan_expiry", "");
    }
}
