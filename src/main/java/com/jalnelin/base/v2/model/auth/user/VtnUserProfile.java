/*
 * Keeps the device's identity values in VtnPreferences under fixed keys: the logged-in user id,
 * guest id, advertising id, a generated UUID and a push token. prepareDeviceId looks up the
 * advertising id on a background AsyncTask, falls back to Settings.Secure values, stores the
 * result and then runs the callback on the main thread. getAdvertisingId only returns what the
 * last finished lookup stored, so prepareDeviceId must run first. getDeviceId chooses ANDROID_ID,
 * then the stored advertising id, then a persisted random UUID.
 */
package com.jalnelin.base.v2.model.auth.user;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.preferences.VtnPreferences;

import java.io.IOException;
import java.util.UUID;

public class VtnUserProfile {
   protected final Context mContext;
   /**
    * Holds the last started lookup so a new call can cancel it before starting another.
    */
   private AsyncTask<Void, Void, Void> mAsyncTask;

   public VtnUserProfile(Context context) {
     mContext = context;
   }

   public VtnUserProfile parseLoginResponse(int userId) {
      // Only ids above zero are stored; 0 or a negative id leaves the previously stored id
      // unchanged.
      if(userId > 0) setUserProfile(userId);
      return this;
   }

   public void logout() {
     // Writing 0 matches the read default, so a logged-out user and one who never logged in both
     // read back as user id 0.
     setUserProfile(0);
   }

   private void setUserProfile(int userId) {
     VtnPreferences.putInt(mContext, "vtn_auth", userId);
   }

   private int getUserProfile() {
     return VtnPreferences.getInt(mContext, "vtn_auth", 0);
   }

   public int getUserId() {
      return getUserProfile();
   }

   @SuppressLint("StaticFieldLeak")
   public void prepareDeviceId(final Runnable runnable) {
      // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the earlier caller's
      // runnable does not run.
      if (mAsyncTask != null) mAsyncTask.cancel(true);
      mAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if(mContext != null) {
                        String adId = "";
                        try {
                            // This call blocks on Play Services, which is why the lookup runs in
                            // doInBackground and not on the main thread.
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                            if(adInfo != null) adId = adInfo.getId();

                        } catch (IOException e) {
                            VtnLog.e(e.getMessage());
                        } catch (IllegalStateException e) {
                            VtnLog.e(e.getMessage());
                        } catch (GooglePlayServicesNotAvailableException e) {
                            VtnLog.e(e.getMessage());
                        } catch (GooglePlayServicesRepairableException e) {
                            VtnLog.e(e.getMessage());
                        }

                        VtnLog.trace("VtnUserProfile", "AdId: " + adId);

                        // Covers both a failed lookup, where adId stays "", and an id that came
                        // back null.
                        if(isEmptyStr(adId)) {
                            String amazonAdId = getAmazonAdvertisingID();
                            VtnLog.trace("VtnUserProfile", "AMAZON AdId: " + amazonAdId);
                            adId = amazonAdId;
                        }

                        // The stored value replaces the previous one even when both sources gave
                        // an empty result.
                        VtnPreferences.putString(mContext, "vtn_aid", adId);

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread after the value is stored, so the runnable
                // can read it with getAdvertisingId.
                if(runnable != null) runnable.run();
            }
        };

        mAsyncTask.execute();
   }

   public String getAdvertisingId() {
       return VtnPreferences.getString(mContext, "vtn_aid", "");
   }

   public String getUUID() {
       return VtnPreferences.getString(mContext, "vtn_uuid", "");
   }

   private boolean isEmptyStr(String str) { return (str == null) || "".equals(str); }

    private String getAmazonAdvertisingID() {
        String amazonAdvertisingID = "";

        if(mContext != null) {
            try {
                ContentResolver cr = mContext.getContentResolver();
                // Throws when the setting is absent, i.e. not an Amazon device
                Settings.Secure.getInt(cr, "limit_ad_tracking");
                // This line runs only when the setting above was found; otherwise the catch leaves
                // the id empty.
                amazonAdvertisingID = Settings.Secure.getString(cr, "advertising_id");
            } catch (Settings.SettingNotFoundException e) {
                amazonAdvertisingID = "";
            }
        }

        VtnLog.logger("VtnUserProfile", "AmazonAdvertisingID: " + amazonAdvertisingID);

        return amazonAdvertisingID;
    }

    public String getDeviceId() {
        // Unlike the other methods, this one needs a non-null context because it calls
        // getContentResolver directly.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        String advertisingId = getAdvertisingId();
        String uuid = getUUID();

        // The UUID is created once and saved, so later calls return the same fallback until app
        // data is cleared.
        if(isEmptyStr(uuid)) {
            uuid = UUID.randomUUID().toString();
            VtnPreferences.putString(mContext, "vtn_uuid", uuid);
        }

        // Example: ANDROID_ID null, stored advertising id "" and UUID "u1" skip both empty values
        // and return "u1".
        if(isEmptyStr(deviceId)) deviceId = advertisingId;
        if(isEmptyStr(deviceId)) deviceId = uuid;
        return deviceId;
    }

   public VtnUserProfile  updateGuestId(int guestId) {
     // As with user ids, a guest id of 0 or below is ignored and the old value is kept.
     if(guestId > 0)
           VtnPreferences.putInt(mContext, "vtn_guest_id", guestId);
     
     return this;
   }

   public int getGuestId() {
     return VtnPreferences.getInt(mContext, "vtn_guest_id", 0);
   }

    public String getPushNotificationToken() {
       return VtnPreferences.getString(mContext, "vtn_fcm_token", "");
    }

    public void refreshDeviceAdId() {
       // The callback only logs; the refreshed id is read later through getAdvertisingId.
       prepareDeviceId(new Runnable() {
           @Override
           public void run() {
               VtnLog.logger("VtnUserProfile", "DEVICE AD ID REFRESHED");
           }
       });
    }

}
