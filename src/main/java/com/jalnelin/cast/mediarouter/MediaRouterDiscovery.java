/*
 * Finds cast routes through the AndroidX MediaRouter. startDiscovery must run first: it builds the
 * router, the selector and the callback that selectRoute, resumeDiscovery and stopDiscovery all
 * use, then registers the callback at once. Resume registers the callback again and stop removes
 * it, and each does nothing while those fields are unset.
 */
package com.jalnelin.cast.mediarouter;

import android.content.Context;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.jalnelin.cast.core.CastCallback;
import com.jalnelin.cast.core.CastListener;
import com.jalnelin.cast.core.CastManager;

import sdk.core.util.AppLog;

public class MediaRouterDiscovery extends CastManager implements CastListener {
  private String tag = MediaRouterDiscovery.class.getSimpleName();
  private MediaRouter mediaRouter;
  private MediaRouteSelector routeSelector;
  private MediaRouter.Callback routeCallback;
  private String applicationId = "YOUR_CAST_APP_ID";

  public MediaRouterDiscovery(Context context, CastCallback callback) {
    super(context, callback);
  }

  @Override
  public void startDiscovery() {
    mediaRouter = MediaRouter.getInstance(context);
    // A route matches if it supports any of three categories: the cast receiver for applicationId,
    // live audio, or remote playback.
    routeSelector =
        new MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(applicationId))
            .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .build();

    routeCallback = new RouteCallback();
    selectRoute();
    AppLog.log(tag, "onCreate");
  }

  @Override
  public void resumeDiscovery() {
    if (mediaRouter != null && routeSelector != null && routeCallback != null) {
      try {
        mediaRouter.addCallback(routeSelector, routeCallback,
            MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
      } catch(NullPointerException e) { };
    }
  }

  @Override
  public void stopDiscovery() {
    if (mediaRouter != null && routeCallback != null) {
      mediaRouter.removeCallback(routeCallback);
    }
  }

  /**
   * Assumes startDiscovery has already set mediaRouter, routeSelector and routeCallback, because
   * unlike resumeDiscovery it checks none of them for null. After registering for active scanning,
   * it asks the router to fall back to the default route if the selected route does not match the
   * selector.
   */
  public void selectRoute() {
    // See the javadoc but the flags passed deterine the precise nature of the callback event
    mediaRouter.addCallback(
        routeSelector, routeCallback,
        MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    mediaRouter.updateSelectedRoute(routeSelector);
  }

  private final class RouteCallback extends MediaRouter.Callback {}
}
