/*
 * Builds a settings-update request by putting name/value pairs into the inherited parameter map,
 * then sends them to the given URL through fetch.
 */
package com.jalnelin.theme.tv.venus.api.auth.profile;

import android.content.Context;

import com.jalnelin.base.v2.api.base.VtnBaseDataAPI;
import com.jalnelin.base.v2.api.base.VtnFetchByUrlApi;

abstract public class ApiUpdateUserSettings
    extends VtnBaseDataAPI implements VtnFetchByUrlApi {

  public ApiUpdateUserSettings(Context context) {
    super(context);
  }


  public ApiUpdateUserSettings setUserSetting(String name, String value) {
    // A null name or value is ignored. Returning this lets calls be chained.
    if ( (name == null) || (value == null) ) { return this; }

    mParams.put(
      name, value
    );
    return this;
  }

  public final void fetch(String apiUrl) {
    fetchAPI(apiUrl);
  }
}
