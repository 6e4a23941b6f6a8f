/*
 * Leanback browse screen for the home page. After the activity is created it loads the API config,
 * builds a router from the launching intent and fetches the page JSON. The response's widgets
 * array becomes one ListRow per supported widget, each filled with card objects. Clicking a card
 * resolves its navigation URL into a route, starts the resulting activity and then clears the
 * loader view. Network gaps and fetch errors retry through one shared Handler, whose pending
 * callbacks are cleared before each new schedule and on detach.
 */
package com.jalnelin.theme.tv.venus.model.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.view.View;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.api.routing.GetRoutingHandle;
import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.base.v2.model.card.VtnCardData;
import com.jalnelin.base.v2.model.data.misc.VtnMiscCardData;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.show.VtnShowCardData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseSearchActivity;
import com.jalnelin.theme.tv.venus.model.leanback.browse.VtnBrowseFragment;
import com.jalnelin.theme.tv.venus.model.preloader.VtnPreLoaderSplashFragment;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public class VtnHomeFragment extends VtnBrowseFragment  {

    /**
     * Single Handler for every retry and for the delayed loader removal. Each scheduling call
     * first clears whatever is pending, so only the latest scheduled action survives.
     */
    private Handler mHandler = new Handler();
    private String mPageBgThumbURL;    
    private ArrayObjectAdapter mRowsAdapter;
    private String TAG = VtnHomeFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is non-null by this point, and every step of the fetch needs it.
        fetchHomePageData();
    }

    @Override
    protected void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent mVtnIntent =  BaseSearchActivity.getVtnIntent(getActivity());
                 startActivity(mVtnIntent);
             }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    @Override
    public void onDetach() {
           // Dropping pending callbacks keeps retries from firing after the fragment leaves its
           // activity.
           mHandler.removeCallbacksAndMessages(null);
           super.onDetach();
    }
 
    @Override
    protected Fragment getVtnPreLoaderFragment() {
        return new VtnPreLoaderSplashFragment();
    }
  
    private void fetchHomePageData() {
        // The same guard is repeated in each async callback because the fragment may detach while
        // a request or retry is pending.
        if(getActivity()==null) {
           return;
        }

        // Without network nothing is requested. The check repeats every 4000 ms until a connection
        // appears.
        if(!VtnUtils.isNetworkAvailable(getActivity())) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                       if(getActivity()==null) {
                          return;
                       }
                       fetchHomePageData();
                 }
            }, 4000);
            return;
        }

        VtnBaseApiConfig.getConfig(getActivity(),
             new VtnBaseApiConfig.OnBaseApiConfig() {
                  @Override
                  public void onConfig(VtnBaseApiConfig mVtnBaseApiConfig) {
                         if(getActivity()==null) {
                              return;
                         }

                         // The route comes from the intent that launched the activity. The page is
                         // requested only when the router yields an API URL.
                         VtnBaseRouter mVtnRouter = new VtnRouter(
                                VtnRouter.getRouteDataFromActivityIntent(getActivity())   
                         );

                         VtnLog.trace(TAG, "ROUTE PAGE: " + mVtnRouter.getApiUrl());
                         if(mVtnRouter.getApiUrl()!=null) {
                             GetPageData mGetPageData = new GetPageData(getActivity()) {

                                   @Override
                                   protected void onResult(JSONObject mPageJsonObj) {
                                        if(getActivity()==null) {
                                              return;
                                        }
                                        // Rows are set on the fragment before the loader view is
                                        // removed.
                                        loadHomePageWidget(mPageJsonObj);
                                        removeLoaderView();
                                   }
                       
                                   @Override
                                   protected void onError() { 
                                        // A failed page fetch reruns the whole chain after 4000
                                        // ms, including the network check and the config load.
                                        mHandler.removeCallbacksAndMessages(null);
                                        mHandler.postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                    if(getActivity()==null) {
                                                         return;
                                                    }
                                                    fetchHomePageData();
                                              }
                                        }, 4000);
                                   }
                             };

                             // The request carries the intent's source URL, while the fetch itself
                             // targets the router's API URL.
                             mGetPageData.setURL(VtnRouter.getRouteSourceUrlFromActivityIntent(getActivity()));
                             mGetPageData.fetch(mVtnRouter.getApiUrl());
                        }
                  }
            }
        );
    }

    /**
     * Walks response.data.widgets and returns quietly at the first missing level, leaving any
     * earlier adapter in place. Otherwise a fresh rows adapter replaces the old one, so a refetch
     * rebuilds all rows.
     */
    private void loadHomePageWidget(JSONObject mPageJsonObj) {
        if(getActivity()==null) {
           return;
        }
        if(mPageJsonObj==null) {
            return;
        }

        JSONObject mResponseJson = mPageJsonObj.optJSONObject("response");
        if(mResponseJson == null) {
            return;
        }

        JSONObject mPageDataJson = mResponseJson.optJSONObject("data");
        if(mPageDataJson == null) {
            return;
        } 

        JSONArray mWidgetListJson = mPageDataJson.optJSONArray("widgets");
        if(mWidgetListJson == null)  {
          return;
        }

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        for(int idx=0;idx<mWidgetListJson.length();idx++) {
            // optJSONObject gives null for entries that are not objects, and parseWidget skips
            // those.
            JSONObject mWidgetJsonObj = mWidgetListJson.optJSONObject(idx);
            parseWidget(mWidgetJsonObj);
        }

        setAdapter(mRowsAdapter);
    }

    private void parseWidget(JSONObject mWidgetJson) {
       if(mWidgetJson==null) {
           return;
       }

       VtnWidget mWidget = new VtnWidget(mWidgetJson);

       // All six listed types, the carousel included, render as the same horizontal row. Any other
       // type is only logged and adds no row.
       switch(mWidget.getType()) {
              case "MovieHorizontalListing":
              case "PlaylistHorizontalListing":
              case "VideoHorizontalListing":
              case "CardHorizontalListing":
              case "ShowHorizontalListing":
              case "VideoCarousel":
                   renderHorizontalList(mWidget);
                   break;
              default:
                   VtnLog.trace("UNSUPPORTED WIDGET: " + mWidget.getType());
        }
    }

    private void renderHorizontalList(VtnWidget mWidget)  {
         if(mWidget == null) {      
            return;
         }

         // A widget with a missing or empty cards array adds no row. This keeps header ids equal
         // to row positions.
         JSONArray mCardListJson = mWidget.getCards();
         if(mCardListJson == null) {
            return;
         }
         if(mCardListJson.length()<=0) {
            return;
         }
       
         ArrayObjectAdapter mListRowAdapter = buildCardRowAdapter(mWidget);
         if(mListRowAdapter == null) {
           return;
         }

         // The header id is the row's index in the rows adapter: the third row added gets id 2.
         HeaderItem mItem = new HeaderItem(
                   mRowsAdapter.size(),  
                   VtnUtils.formatHTML(mWidget.getTitle())
         );

         if(mWidget.showHeaderTitle()) {
            mRowsAdapter.add(new ListRow(mItem, mListRowAdapter));
         } else {
            mRowsAdapter.add(new ListRow(mListRowAdapter));
         }
    }

    private ArrayObjectAdapter buildCardRowAdapter(VtnWidget mWidget) {
          JSONArray mCardListJson =  mWidget.getCards();
          // The widget picks the row's presenter. Cards that VtnCardData maps to null are dropped
          // below, so a row can end up empty even though its cards array was not.
          ArrayObjectAdapter mListRowAdapter = VtnWidget.getArrayObjectAdapterForWidget(getActivity(), mWidget);
          
          Object mCardData;

          for(int idx=0;idx<mCardListJson.length();idx++) {
              JSONObject mCardJsonObj = mCardListJson.optJSONObject(idx);
              mCardData = VtnCardData.getCardDataObj(mCardJsonObj);
              if(mCardData!=null) {
                  mListRowAdapter.add(mCardData);
              }
          }

          return mListRowAdapter;
    }

    private void onVtnItemClicked(Object rawVtnItem) {
        // While the loader view is shown, clicks are ignored. fetchRoutingData shows the loader,
        // so a second click during routing is dropped.
        if(isLoaderViewShown()) {
            VtnLog.trace("Already loading click event");
            return;
        }

        // Each of the four card types supplies its own navigation URL. Items of any other type do
        // nothing.
        if(rawVtnItem instanceof VtnMovieData) {
          final String mNavURL = ((VtnMovieData)rawVtnItem).getNavURL();
          fetchRoutingData(mNavURL);
        } else if(rawVtnItem instanceof VtnVideoData) {
          final String mNavURL = ((VtnVideoData)rawVtnItem).getNavURL();
          fetchRoutingData(mNavURL);
        } else if(rawVtnItem instanceof VtnMiscCardData) {
          final String mNavURL = ((VtnMiscCardData)rawVtnItem).getNavURL();
          fetchRoutingData(mNavURL);
        } else if(rawVtnItem instanceof VtnShowCardData) {
          final String mNavURL = ((VtnShowCardData)rawVtnItem).getNavURL();
          fetchRoutingData(mNavURL);
        }
   }

   private void fetchRoutingData(final String mNavURL) {
        if(getActivity()==null) {
           return;
        }

        // Showing the loader first also blocks further clicks through onVtnItemClicked.
        if(!isLoaderViewShown()) {
             showLoaderView();
        }

        // Offline, the route fetch retries every 2000 ms with the loader still shown. The runnable
        // itself has no activity check, but fetchRoutingData checks on entry.
        if(!VtnUtils.isNetworkAvailable(getActivity())) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                       fetchRoutingData(mNavURL);
                 }
            }, 2000);
            return;
        }

        GetRoutingHandle mGetRoutingHandle = new GetRoutingHandle(getActivity()) {
               @Override
               protected void onResult(JSONObject mRoutingHandleJson) {
                     // The router is built from the routing response and records the tapped card's
                     // URL as its source.
                     VtnRouter mVtnRouter = new VtnRouter(mRoutingHandleJson);
                     mVtnRouter.setRouteSourceUrl(mNavURL);
                     handleRouterModel(mVtnRouter); 
               }
            
               @Override
               protected void onError() { 
                    delayedRetry(mHandler);    
               }
        };

        mGetRoutingHandle.setURL(mNavURL);
        mGetRoutingHandle.fetch();
   }

   private void handleRouterModel(VtnRouter mVtnRouter) {
         if(getActivity()==null) {
            return;
         }

         // A null intent starts nothing, but the loader is still cleared below.
         Intent mVtnIntent = mVtnRouter.getIntentToLoad(getActivity());

         if(mVtnIntent!=null) {
            startActivity(mVtnIntent);
         }

         // The 0 ms post runs removal on a later pass of the main looper, after startActivity has
         // returned. Any pending retry is cancelled at the same time.
         if(isLoaderViewShown()) {
             mHandler.removeCallbacksAndMessages(null);
             mHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                        removeLoaderView();
                  }
             }, 0);
        }
  }

  /**
   * Resets the background to the default colour. Then, when a background thumbnail URL is set, it
   * loads that URL through Glide, centre-cropped, with the app icon as the error image, and swaps
   * it in once ready.
   */
  private void updatePageBackground(final Object mVtnItem) {
        if(mBackgroundManager==null) {
              prepareBackgroundManager();
        }

        mBackgroundManager.setColor(getResources().getColor(R.color.default_background));
        if(mPageBgThumbURL!=null) {
           int mScreenWidthInPx = mMetrics.widthPixels;
           int mScreenHeightInPx = mMetrics.heightPixels;

           DrawableTypeRequest<String> mBuilder = Glide.with(getActivity())
                                                       .load(mPageBgThumbURL);
           mBuilder.centerCrop();
           mBuilder.error(R.drawable.app_icon_your_company);
           // The target is sized to the screen metrics, so Glide delivers a drawable at
           // full-screen size.
           mBuilder.into(new SimpleTarget<GlideDrawable>(mScreenWidthInPx, mScreenHeightInPx) {
                             @Override
                             public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                       mBackgroundManager.setDrawable(resource);
                             }
                    }
           );
       }
  }

    /**
     * Every selection change reruns the background update.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
                updatePageBackground(item);
        }
    }

    /**
     * Clicks go through onVtnItemClicked, which ignores them while the loader is shown.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
                  onVtnItemClicked(item);
        }
    }
}
