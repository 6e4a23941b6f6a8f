/*
 * Shows a four-column grid of movie, video or show cards for one routed page and opens the
 * destination of a clicked card. On creation it waits for the network, loads the API config, reads
 * the route from the hosting activity's intent, fetches the page, and builds the grid from each
 * supported grid widget, keeping that widget's next-page URL. Selecting a card near the end of the
 * loaded list fetches the next page, whose cards are appended through the same render path. A
 * click fetches routing data for the card's nav URL behind a full-page loader, starts the
 * resulting intent and removes the loader shortly after. One handler carries every delayed retry
 * and is cleared on destroy.
 */
package com.jalnelin.theme.tv.venus.model.video.listpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.view.View;

import com.jalnelin.base.tv.model.LoaderFullPageBlackFragment;
import com.jalnelin.base.v2.api.page.GetPageData;
import com.jalnelin.base.v2.api.page.GetPaginationResponse;
import com.jalnelin.base.v2.api.routing.GetRoutingHandle;
import com.jalnelin.base.v2.api.routing.VtnBaseRouter;
import com.jalnelin.base.v2.config.VtnBaseApiConfig;
import com.jalnelin.base.v2.model.card.VtnCardData;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.show.VtnShowCardData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseSearchActivity;
import com.jalnelin.theme.tv.venus.model.leanback.grid.VtnVerticalGridFragment;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VtnVideoListFragment extends VtnVerticalGridFragment {
    private String TAG = getClass().getSimpleName();
    /**
     * Shared by all delayed retries and the loader removal. Several paths clear it with null, so
     * an offline routing retry, a page-load retry or a loader removal cancels whatever the other
     * paths had queued.
     */
    private Handler mHandler = new Handler();
    /**
     * Next-page URL from the most recently rendered widget; null or empty stops paging. Each
     * render overwrites it, including with null once a page carries no next URL.
     */
    private String mDataNextUrl;
    /**
     * Non-null exactly while the loader counts as shown, and this is also what blocks further
     * clicks.
     */
    private LoaderFullPageBlackFragment mLoaderFragment;

    /**
     * Created on the first next-page fetch and reused afterwards; the trace after fetch is logged
     * only when fetch returns true.
     */
    private GetPaginationResponse mGetPaginationResponseObj;
    private static final int NUM_COLS = 4;
    /**
     * Token that tags the offline next-page retry, so it can be removed without touching other
     * queued callbacks.
     */
    private static final Object NEXT_PAGE_RETRY = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchVideoListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every queued runnable keeps retry loops and the delayed loader removal from
        // running after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getNoOfColumns() {
        return NUM_COLS;
    }

    protected boolean isLoaderViewShown() {
        return (mLoaderFragment != null);
    }

    protected void showLoaderView() {
        if(mLoaderFragment == null) {
            mLoaderFragment = new LoaderFullPageBlackFragment();
        }

        // Each call adds a new transaction, so callers check isLoaderViewShown first to avoid
        // adding it twice.
        getFragmentManager().beginTransaction().add(R.id.main_list_fragment, mLoaderFragment).commit();
    }

    protected void removeLoaderView() {
        if(mLoaderFragment != null) {
            // Committing after the state is saved throws IllegalStateException; it is only logged,
            // and the reference is cleared anyway so clicks work again.
            try{
                getFragmentManager().beginTransaction().remove(mLoaderFragment).commit();
            }
            catch(IllegalStateException ex){
                VtnLog.e(TAG, ex.getMessage());
            }
            mLoaderFragment = null;
        }
    }

    @Override
    protected OnItemViewSelectedListener getVtnItemViewSelectedListener() {
        return new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                onVtnItemSelected(item);
            }
        };
    }

    private void onVtnItemSelected(Object item) {
        VtnLog.trace("onItemSelected: " + mAdapter.size() + ", " + mAdapter.indexOf(item));
        if(mAdapter != null && mAdapter.size() > 0) {
            // Index 0 and items not found (-1) never trigger paging. With 40 items loaded,
            // selecting index 11 gives 40 < 41 and fetches, while index 10 gives 40 < 40 and does
            // not.
            if((mAdapter.indexOf(item) > 0) && (mAdapter.size() < (mAdapter.indexOf(item) + 30))) {
                fetchNextPage();
            }
        }
    }

    private void fetchNextPage() {
        if(getActivity() == null) {
            return;
        }

        if(mDataNextUrl == null || "".equals(mDataNextUrl)) {
            return;
        }

        if(mGetPaginationResponseObj == null) {
            mGetPaginationResponseObj = new GetPaginationResponse(getActivity()) {
                @Override
                protected void onResult(JSONObject result) {
                    VtnLog.d(String.valueOf(result));

                    if(result == null) {
                        return;
                    }

                    JSONObject response = result.optJSONObject("response");
                    if(response == null) {
                        return;
                    }

                    // The page's response is wrapped as a widget, so its cards and next URL are
                    // appended through renderGridList without replacing the adapter.
                    renderGridList(new VtnWidget(response));
                }

                @Override
                protected void onError() {
                    // No retry is scheduled here; a later selection near the end starts another
                    // attempt.
                    mGetPaginationResponseObj.cancelLastRequest();
                }
            };
        }

        // While offline, this retries every 2 seconds with no limit. Clearing the earlier page
        // retry first leaves a single one queued, beside any routing retry.
        if(!VtnUtils.isNetworkAvailable(getActivity())) {
            mHandler.removeCallbacksAndMessages(NEXT_PAGE_RETRY);
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    fetchNextPage();
                }
            }, NEXT_PAGE_RETRY, SystemClock.uptimeMillis() + 2 * 1000);
            return;
        }

        if(mGetPaginationResponseObj.fetch(mDataNextUrl)) {
            VtnLog.trace("FETCHING NEXT PAGE: " + mDataNextUrl);
        }
    }

    @Override
    protected OnItemViewClickedListener getVtnItemViewClickedListener() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                onVtnItemClicked(item);
            }
        };
    }

    private void onVtnItemClicked(Object item) {
        // Clicks are ignored while a routing request is still running under the loader.
        if(isLoaderViewShown()) {
            VtnLog.trace("Already loading click event");
            return;
        }

        // Only these three card types navigate; any other item does nothing.
        if(item instanceof VtnMovieData) {
            fetchRoutingData(((VtnMovieData) item).getNavURL());
        }
        else if(item instanceof VtnVideoData) {
            fetchRoutingData(((VtnVideoData) item).getNavURL());
        }
        else if(item instanceof VtnShowCardData) {
            fetchRoutingData(((VtnShowCardData) item).getNavURL());
        }
    }

    private void fetchRoutingData(final String navUrl) {
        if(getActivity() == null) {
            return;
        }

        // The loader goes up before the network check, so it stays shown through the offline
        // retries every 2 seconds.
        if(!isLoaderViewShown()) {
            showLoaderView();
        }

        if(!VtnUtils.isNetworkAvailable(getActivity())) {
            // Clearing with null also drops the tagged next-page retry and any pending loader
            // removal.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchRoutingData(navUrl);
                }
            }, 2 * 1000);
            return;
        }

        GetRoutingHandle getRoutingHandle = new GetRoutingHandle(getActivity()) {
            @Override
            protected void onResult(JSONObject result) {
                VtnRouter router = new VtnRouter(result);
                // The nav URL is stored on the router as its route source before the intent is
                // built from it.
                router.setRouteSourceUrl(navUrl);
                handleRouterModel(router);
            }

            @Override
            protected void onError() {
                // The handle schedules its own retry on the shared handler, so onDestroy cancels
                // it too.
                this.delayedRetry(mHandler);
            }
        };

        getRoutingHandle.setURL(navUrl);
        getRoutingHandle.fetch();
    }

    private void handleRouterModel(VtnRouter router) {
        if(getActivity() == null) {
            return;
        }

        // With a null intent no activity starts, but the loader is still removed below.
        Intent intent = router.getIntentToLoad(getActivity());
        if(intent != null) {
            startActivity(intent);
        }

        if(isLoaderViewShown()) {
            // Removal waits 250 ms; clearing the handler first cancels any pending retries.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLoaderView();
                }
            }, 250);
        }
    }

    private void fetchVideoListData() {
        if(getActivity() == null) {
            return;
        }

        // Offline, the whole load is retried every 4 seconds with no limit, and each run checks
        // that the fragment is still attached.
        if(!VtnUtils.isNetworkAvailable(getActivity())) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() == null) {
                        return;
                    }

                    fetchVideoListData();
                }
            }, 4 * 1000);
            return;
        }

        VtnBaseApiConfig.getConfig(getActivity(), new VtnBaseApiConfig.OnBaseApiConfig() {
            @Override
            public void onConfig(VtnBaseApiConfig objConfig) {
                if(getActivity() == null) {
                    return;
                }

                // Route data comes from the hosting activity's intent; a null API URL means
                // nothing is fetched and no retry follows.
                JSONObject apiRoutesData = VtnRouter.getRouteDataFromActivityIntent(getActivity());

                VtnBaseRouter objRouter = new VtnRouter(apiRoutesData);
                VtnLog.trace(TAG, "ROUTE PAGE: " + objRouter.getApiUrl());

                String apiUrl = objRouter.getApiUrl();
                if(apiUrl != null) {
                    GetPageData objGetPage = new GetPageData(getActivity()) {
                        @Override
                        protected void onResult(JSONObject result) {
                            if(getActivity() == null) {
                                return;
                            }

                            loadVideoListPageWidget(result);
                        }
                        @Override
                        protected void onError() {
                            // A failed page load restarts the whole chain, config included, after
                            // 4 seconds.
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    fetchVideoListData();
                                }
                            }, 4 * 1000);
                        }
                    };
                    // The handle is given the intent's route source URL, while the request itself
                    // goes to the API URL.
                    objGetPage.setURL(VtnRouter.getRouteSourceUrlFromActivityIntent(getActivity()));
                    objGetPage.fetch(apiUrl);
                }
            }
        });
    }

    private void loadVideoListPageWidget(JSONObject objPage) {
        if(getActivity() == null) {
            return;
        }

        if (objPage == null) {
            return;
        }

        JSONObject objResponse = objPage.optJSONObject("response");
        if(objResponse == null) {
            return;
        }

        JSONObject objData = objResponse.optJSONObject("data");
        if(objData == null) {
            return;
        }

        JSONArray widgets = objData.optJSONArray("widgets");
        if(widgets == null) {
            return;
        }

        // Widgets are handled in order; null entries are skipped in parseWidget.
        for (int i=0; i < widgets.length(); i++) {
            JSONObject objWidget = widgets.optJSONObject(i);
            parseWidget(objWidget);
        }
    }

    private void parseWidget(JSONObject objWidgetData) {
        if(objWidgetData == null) {
            return;
        }

        VtnWidget objWidget = new VtnWidget(objWidgetData);
        String widgetType = objWidget.getType();

        // Only these two widget types build a grid. Each one replaces the adapter and title, so
        // cards from an earlier supported widget stop being shown.
        switch (widgetType) {
            case "MovieGridListing":
            case "VideoGridListing":
                break;
            default:
                VtnLog.trace("UNSUPPORTED WIDGET: " + objWidget.getType());
                return;
        }

        setupVtnGridAdapter(objWidget);
        renderGridList(objWidget);
    }

    private void setupVtnGridAdapter(VtnWidget objWidget) {
        setTitle(objWidget.getTitle());
        final ArrayObjectAdapter rowAdapter = VtnWidget.getArrayObjectAdapterForWidget(getActivity(), objWidget);
        // mAdapter becomes the target that later pages append to.
        mAdapter = rowAdapter;
        setAdapter(mAdapter);

        // Paired with startEntranceTransition in renderGridList, which runs only when the widget
        // has cards.
        prepareEntranceTransition();

        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));

        // add a listener for ‘Search’ button.
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = BaseSearchActivity.getVtnIntent(getActivity());
                startActivity(intent);
            }
        });
    }

    private void renderGridList(VtnWidget objWidget) {
        if(objWidget == null) {
            return;
        }

        // Stored before the card checks, so a page with no cards still updates paging, for example
        // to null.
        mDataNextUrl = objWidget.getNextUrl();
        JSONArray widgetCard = objWidget.getCards();

        if(widgetCard == null) {
            return;
        }

        if(widgetCard.length() <= 0) {
            return;
        }

        ArrayList<Object> movieList = buildCardGridList(objWidget);
        if(movieList == null) {
            return;
        }

        // Appends at the end: with 20 items shown and 20 new cards, the new ones take indices 20
        // to 39.
        mAdapter.addAll(mAdapter.size(), movieList);
        startEntranceTransition();
    }

    private ArrayList<Object> buildCardGridList(VtnWidget objWidget) {
        JSONArray cards = objWidget.getCards();

        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject cardData = cards.optJSONObject(i);
            // Cards that getCardDataObj maps to null are skipped, so the list can be shorter than
            // the cards array.
            Object obj_card = VtnCardData.getCardDataObj(cardData);
            if(obj_card != null) {
                list.add(obj_card);
            }
        }
        return list;
    }
}
