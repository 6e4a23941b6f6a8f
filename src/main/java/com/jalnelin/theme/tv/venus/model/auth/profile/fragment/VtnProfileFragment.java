/*
 * Shows the signed-in user's profile as a leanback guided step, with a single logout action. The
 * hosting activity puts the profile page JSON into the static PROFILE_PAGE_DATA before it creates
 * this fragment. On first use, getVtnProfileData reads the page's "response" object and takes its
 * widget list. It then scans that list for a UserProfile widget and caches the user data it finds.
 * The guidance then shows the user name as title, the email as breadcrumb and a billing summary as
 * description.
 */
package com.jalnelin.theme.tv.venus.model.auth.profile.fragment;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.jalnelin.base.v2.model.auth.user.VtnUserData;
import com.jalnelin.base.v2.model.auth.user.VtnUserProfile;
import com.jalnelin.base.v2.model.node.auth.user.VtnUserActiveServices;
import com.jalnelin.base.v2.model.page.VtnPageData;
import com.jalnelin.base.v2.model.widget.data.auth.profile.VtnUserProfileWidget;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VtnProfileFragment extends GuidedStepFragment {

    protected String TAG = VtnProfileFragment.class.getSimpleName();
    /**
     * This is a static handoff from the activity and is shared by every instance. A null or empty
     * value makes parsing return early, so the guidance shows only empty strings.
     */
    public static String PROFILE_PAGE_DATA = "";

    private VtnUserProfileWidget mVtnUserProfileWidget;
    /**
     * Once this is non-null, getVtnProfileData returns at once, so the page JSON is parsed at most
     * once per fragment after a UserProfile widget is found.
     */
    private VtnUserData mVtnUserData;

    @Override
    public int onProvideTheme() {
        return R.style.Theme_Example_Leanback_GuidedStep_First;
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = "";
        String description = "";
        String breadcrumb = "";

        // If no UserProfile widget was found, mVtnUserData stays null, and title, breadcrumb and
        // description all remain empty.
        getVtnProfileData();
        if(mVtnUserData!=null) {
            title = mVtnUserData.getUserName();
        }

        if(mVtnUserData!=null) {
            breadcrumb = mVtnUserData.getUserEmail();
        }

        description = getBillingStr(mVtnUserData);

        return new GuidanceStylist.Guidance(title, description, breadcrumb, null);
    }

    /**
     * Builds one sentence per active service and joins them with newlines. For example, a
     * non-recurring service "Basic" expiring E gives "Your current plan is Basic. Valid till E". A
     * null user gives an empty string.
     */
    private String getBillingStr(VtnUserData userData){
        String billingStr = "";
        if(userData==null) {
            return billingStr;
        }
        for(VtnUserActiveServices services: userData.getUserActiveServices()) {

            // The first service gets no leading newline because the string is still empty at that
            // point.
            if(!"".equals(billingStr)) {
                billingStr+= "\n";
            }

            billingStr += "Your current plan is "+services.getPlanName();

            if(services.userInTrailPeriod()) {
                billingStr+= " (Free Trail)";
            }

            billingStr+= ".";

            // A recurring plan's expiry is worded as the next billing date. Otherwise it is shown
            // as the end of validity.
            if(services.isRecurringActive()) {
                billingStr+= " Next billing date: " + services.getPlanExpiry();
            } else {
                billingStr+= " Valid till "+services.getPlanExpiry();
            }
        }

        return billingStr;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Both callbacks call the parser, so whichever runs first does the work and the cache
        // turns the second call into a no-op.
        getVtnProfileData();
        // Id 0 marks logout, which onGuidedActionClicked matches by id.
        addAction(actions, 0, getString(R.string.vstr_logout), null);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Logout only runs while the fragment is attached to an activity. The activity is then
        // closed, with a transition on API 21 and later.
        if (action.getId() == 0) {
            if(getActivity()!=null) {
                new VtnUserProfile(getActivity()).logout();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().finishAfterTransition();
                } else {
                    getActivity().finish();
                }
            }

        } else {
            // Any other action id only closes the activity, and only on API 21 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().finishAfterTransition();
            }
        }
    }

    private static void addAction(List<GuidedAction> actions, long id, String title, String desc) {
        actions.add(new GuidedAction.Builder()
                .id(id)
                .title(title)
                .description(desc)
                .build());
    }

    private void getVtnProfileData() {
        if(mVtnUserData!=null) {
            return;
        }
        if(PROFILE_PAGE_DATA==null || "".equals(PROFILE_PAGE_DATA)){
            return;
        }
        if(PROFILE_PAGE_DATA!=null) {
            try {
                // Malformed JSON throws here and lands in the catch block.
                JSONObject profilePage = new JSONObject(PROFILE_PAGE_DATA);
                VtnLog.trace(TAG, String.valueOf(profilePage));
                JSONArray widgets = parsePageDataWidgets(profilePage);
                getUserProfileWidget(widgets);
            } catch (JSONException e) {
                // The error is logged and mVtnUserData stays null, so a later call parses the
                // static data again.
                VtnLog.e(TAG, e.getMessage());
            }
        }
    }

    private void getUserProfileWidget(JSONArray widgets) {
        if(widgets==null) {
            return;
        }
        // Non-object entries are skipped, and the loop stops at the first widget whose type is
        // UserProfile, so later matches are ignored.
        for (int i = 0; i < widgets.length(); i++) {
            JSONObject widgetObj = widgets.optJSONObject(i);
            if (widgetObj == null) {
                continue;
            }
            VtnWidget vtnWidget = new VtnWidget(widgetObj);
            String type = vtnWidget.getType();
            if ("UserProfile".equals(type)) {
                mVtnUserProfileWidget = new VtnUserProfileWidget(widgetObj);
                mVtnUserData = mVtnUserProfileWidget.getVtnUserData();
                break;
            }
        }
    }

    private JSONArray parsePageDataWidgets(JSONObject data) {
        if(data==null) {
            return null;
        }
        return parsePageData(data);
    }

    private JSONArray parsePageData(JSONObject response) {
        if(response==null) {
            return null;
        }

        // The widgets sit under the top-level "response" key. Without it, null is returned and no
        // profile is found.
        JSONObject vtnPageRes = response.optJSONObject("response");
        if (vtnPageRes == null) {
            return null;
        }

        VtnPageData vtnPageData = new VtnPageData(vtnPageRes);

        JSONArray widgets = vtnPageData.getWidgets();

        return widgets;
    }
}
