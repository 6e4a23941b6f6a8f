/*
 * Runs search inside a leanback search screen. Typed or spoken queries of at least two characters
 * go to a remote search call, and the JSON widgets it returns become card rows in a shared rows
 * adapter. Clicking a card resolves its navigation URL through a routing call into an Intent to
 * launch. One Handler carries every delayed retry and the loader removal, and each new post first
 * clears all pending ones, so only the latest scheduled task survives. A full-page loader fragment
 * marks a route fetch in progress and blocks further clicks until it is removed.
 */
package com.jalnelin.theme.tv.venus.model.search;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.SearchFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SpeechRecognitionCallback;

import com.jalnelin.base.tv.model.LoaderFullPageBlackFragment;
import com.jalnelin.base.v2.api.routing.GetRoutingHandle;
import com.jalnelin.base.v2.api.search.GetSearchResults;
import com.jalnelin.base.v2.model.card.VtnCardData;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.show.VtnShowCardData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.video.card.VtnVideoCardPresenter;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public class VtnSearchFragment extends SearchFragment implements SearchFragment.SearchResultProvider
{
    private static final boolean DEBUG = VtnLog.ENABLE_LOG;
    /**
     * Request code that ties the recognizer result back in onActivityResult.
     */
    private static final int REQUEST_SPEECH = 16;

    private ArrayObjectAdapter mRowsAdapter;
    private final Handler mHandler = new Handler();
    /**
     * Set only while rendering horizontal lists and cleared by the no-results path. hasResults
     * needs it because the no-results message itself takes up a row.
     */
    private boolean mResultsFound = false;
    /**
     * Minimum query length: with 2, "a" shows the no-results row while "ab" triggers a search.
     */
    private int SEARCH_MIN_CHAR = 2;

    /**
     * Full page loader shown while a route is being fetched
     */
    protected LoaderFullPageBlackFragment mLoaderFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        setSearchResultProvider(this);
        setOnItemViewClickedListener(getVtnItemViewClickedListener());

        // There are four cases. Without audio permission and with on-the-fly search off, a no-op
        // callback silences voice input. Without permission but with it on, the callback launches
        // the system recognizer for a result. With permission and it off, a no-op callback is set
        // again. With permission and it on, no callback is set and the fragment's built-in
        // recognition is used.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            if (!getActivity().getResources().getBoolean(R.bool.search_onfly)) {
                VtnLog.d("SearchFragment", "SEARCH SPOOF FOR AMAZON FIRE TV ADDED");
                setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                    @Override
                    public void recognizeSpeech() {
                    }
                });
            } else {
                setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                    @Override
                    public void recognizeSpeech() {
                        // The flag is read again at call time, and a missing recognizer activity
                        // is only logged.
                        try {
                            if (getActivity().getResources().getBoolean(R.bool.search_onfly)) {
                                startActivityForResult(getRecognizerIntent(), REQUEST_SPEECH);
                            }
                        } catch (ActivityNotFoundException e) {
                            VtnLog.e("SearchFragment", "Cannot find activity for speech recognizer" + e.getMessage());
                        }
                    }
                });
            }
        } else {
            if (!getActivity().getResources().getBoolean(R.bool.search_onfly)) {
                VtnLog.d("SearchFragment", "SEARCH SPOOF FOR AMAZON FIRE TV ADDED");
                setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {}
                });
            }
        }
    }

    private boolean hasPermission(final String permission) {
        final Context context = getActivity();
        // Checks the grant against this app's own package; it needs an attached activity, since
        // the context is taken from it.
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
                permission, context.getPackageName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending retry or loader removal so none runs after the fragment leaves its
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPEECH) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Passes the recognizer result to the leanback search bar; true submits it, so
                    // onQueryTextSubmit runs.
                    setSearchQuery(data, true);
                    break;
                default:
                    // Recognition canceled with nothing shown: move focus back to the speech orb
                    if (!hasResults()) {
                        if (DEBUG) VtnLog.v("SearchFragment", "Voice search canceled");
                        getView().findViewById(R.id.lb_search_bar_speech_orb).requestFocus();
                    }
                    break;
            }
        }
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        if (DEBUG) VtnLog.i("SearchFragment", String.format("Search text changed: %s", newQuery));

        // With on-the-fly search off, typing triggers nothing and only a submitted query searches.
        if (!getActivity().getResources().getBoolean(R.bool.search_onfly)) {
            VtnLog.d("search_onfly disabled");
            return true;
        }

        // Shorter or null queries replace the list with the no-results row instead of searching.
        if (newQuery != null && newQuery.length() >= SEARCH_MIN_CHAR) {
            loadQuery(newQuery);
        } else {
            noResultsFound(newQuery);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (DEBUG) VtnLog.i("SearchFragment", String.format("Search text submitted: %s", query));

        // Same length rule as for typing, but applied whatever the on-the-fly setting.
        if (query != null && query.length() >= SEARCH_MIN_CHAR) {
            loadQuery(query);
        } else {
            noResultsFound(query);
        }
        return true;
    }

    public boolean hasResults() {
        // Both checks are needed: after noResultsFound the adapter holds one empty row while the
        // flag is false.
        return mRowsAdapter.size() > 0 && mResultsFound;
    }

    public void focusOnSearch() {
        getView().findViewById(R.id.lb_search_bar).requestFocus();
    }

    private void loadQuery(String query) {
        if (query != null) {
            VtnLog.trace("Searching: " + query);
            fetchSearchQuery(query);
        }
    }

    private void fetchSearchQuery(final String mQuery) {
        // Each stage rechecks the activity, since callbacks and retries can fire after the
        // fragment detaches.
        if(getActivity() == null) { return; }
        if(!VtnUtils.isNetworkAvailable(getActivity())) {
            // While offline, the query is retried every 4000 ms until the network returns. Each
            // retry replaces anything pending on the handler, including a route retry or loader
            // removal.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(getActivity() == null) { return; }
                    fetchSearchQuery(mQuery);
                }
            }, 4000);
            return;
        }

        GetSearchResults search_val = new GetSearchResults(getActivity()) {

            @Override
            protected void onResult(JSONObject json) {
                if(getActivity() == null) { return; }
                loadSearchWidget(json, mQuery);
            }
            @Override
            protected void onError() {
                // A failed search retries the same query after 4000 ms, cancelling whatever else
                // was queued on the handler.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(
                	new Runnable(){
	                      @Override
	                      public void run() {
	                          if(getActivity() == null) { return; }
	                          fetchSearchQuery(mQuery);
	                      }
                    }, 4000);
            }
        };

        search_val.setQuery(mQuery);
        search_val.fetch();
    }

    private void loadSearchWidget(JSONObject json, String mQuery) {
        if(getActivity() == null) { return; }
        if(json == null) { return; }

        // Expects response.data.widgets. If any level is missing, the method returns before
        // clearing, so the previous rows stay on screen.
        JSONObject jobj_response = json.optJSONObject("response");
        if(jobj_response == null) { return; }

        JSONObject jobj_data = jobj_response.optJSONObject("data");
        if(jobj_data == null) { return; }

        JSONArray jarr_widgets = jobj_data.optJSONArray("widgets");
        if(jarr_widgets == null) { return; }

        // Clearing here means each well-formed response fully replaces the earlier results.
        mRowsAdapter.clear();
        if(jarr_widgets.length() == 0) {
            // An empty widget array leaves only the no-results row, since the loop below then does
            // nothing.
            noResultsFound(mQuery);
        }

        for(int i=0; i<jarr_widgets.length(); i++) {
            JSONObject jobj_widget = jarr_widgets.optJSONObject(i);
            parseWidget(jobj_widget);
        }
    }

    private void parseWidget(final JSONObject jobj_widget) {
        if (jobj_widget == null) { return; }
        VtnWidget widget = new VtnWidget(jobj_widget);
        // Only the four horizontal-listing types produce rows; any other type is logged and
        // skipped, adding nothing.
        switch (widget.getType()) {
            case "MovieHorizontalListing":
            case "PlaylistHorizontalListing":
            case "VideoHorizontalListing":
            case "ShowHorizontalListing":
                renderHorizontalList(widget);
                break;
            default:
                VtnLog.trace("UNSUPPORTED WIDGET: " + widget.getType());
                break;
        }
    }

    private void renderHorizontalList(VtnWidget widget) {
        if(widget == null) { return; }

        JSONArray jarr_cards = widget.getCards();

        // Each call resets the flag before checking cards, so after a response it reflects the
        // last listing widget processed. A widget with no cards adds no row.
        mResultsFound = false;
        if(jarr_cards == null) {
            return;
        }

        if(jarr_cards.length() <= 0) {
            return;
        }
        mResultsFound = true;

        ArrayObjectAdapter listRowAdapter = buildCardRowAdapter(widget);

        if (listRowAdapter == null) {
            return;
        }

        // The header id is the row's position, so the third row added gets id 2.
        HeaderItem searchCategoryHeader
                = new HeaderItem(
                    mRowsAdapter.size(),
                    VtnUtils.formatHTML(widget.getTitle())
                );

        // A widget can ask to hide its title; the row is then added without a header.
        if (widget.showHeaderTitle()) {
            mRowsAdapter.add(new ListRow(searchCategoryHeader, listRowAdapter));
        } else {
            mRowsAdapter.add(new ListRow(listRowAdapter));
        }
    }

    private ArrayObjectAdapter buildCardRowAdapter(VtnWidget widget) {
        JSONArray jarr_cards = widget.getCards();
        // VtnWidget chooses the row's adapter for each widget. Cards for which getCardDataObj
        // returns null are skipped, so a row can end up with no cards.
        ArrayObjectAdapter cardRowAdapter = VtnWidget.getArrayObjectAdapterForWidget(getActivity(), widget);

        for(int i=0; i<jarr_cards.length(); i++) {

            JSONObject jobj_card = jarr_cards.optJSONObject(i);
            Object objCard = VtnCardData.getCardDataObj(jobj_card);
            if(objCard != null) {
                cardRowAdapter.add(objCard);
            }
        }

        return cardRowAdapter;
    }

    private void noResultsFound(String mQuery) {
        mResultsFound = false;

        // The header text is a string resource with the query inserted, and the row beneath it has
        // an empty card adapter.
        HeaderItem searchCategoryHeader
                = new HeaderItem(
                getString(R.string.no_search_results, mQuery)
        );

        mRowsAdapter.clear();
        mRowsAdapter.add(new ListRow(
                searchCategoryHeader, new ArrayObjectAdapter(
                new VtnVideoCardPresenter(getActivity())
        )));
    }

    private OnItemViewClickedListener getVtnItemViewClickedListener()
    {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(
                    Presenter.ViewHolder itemViewHolder,
                    Object item,
                    RowPresenter.ViewHolder rowViewHolder,
                    Row row)
            {
                onVtnItemClicked(item);
            }
        };
    }

    private void onVtnItemClicked(Object objCard) {
        // While the loader is shown a route fetch is in flight, so repeat clicks are ignored.
        if (isLoaderViewShown()) {
            VtnLog.trace("Already loading click event");
            return;
        }

        // Only movie, video and show cards navigate; clicks on any other item type do nothing.
        if (objCard instanceof VtnMovieData) {
            fetchRoutingData(((VtnMovieData) objCard).getNavURL());
        } else if (objCard instanceof VtnVideoData) {
            fetchRoutingData(((VtnVideoData) objCard).getNavURL());
        } else if (objCard instanceof VtnShowCardData) {
            fetchRoutingData(((VtnShowCardData) objCard).getNavURL());
        }
    }

    private void fetchRoutingData(final String mNavURL) {
        if(getActivity() == null) { return; }

        // The loader goes up before the network check, so it also covers the offline wait.
        if(!isLoaderViewShown()) {
            showLoaderView();
        }

        if(!VtnUtils.isNetworkAvailable(getActivity())) {
            // While offline, the route is retried every 2000 ms with the loader left up. The
            // runnable has no activity check of its own, but fetchRoutingData checks first.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(
                new Runnable(){
                @Override
                public void run() {
                    fetchRoutingData(mNavURL);
                }
            }, 2000);
            return;
        }

        GetRoutingHandle routing = new GetRoutingHandle(getActivity()) {

            @Override
            protected void onResult(JSONObject json) {
                // The clicked card's URL is recorded on the router model before the Intent is
                // built from it.
                VtnRouter routerModel = new VtnRouter(json);
                routerModel.setRouteSourceUrl(mNavURL);
                handleRouterModel(routerModel);
            }

            @Override
            protected void onError() {
                delayedRetry(mHandler);
            }
        };

        routing.setURL(mNavURL);
        routing.fetch();
    }

    private void handleRouterModel(VtnRouter model) {
        if(getActivity() == null) {
            return;
        }

        // A null Intent means nothing is launched, but the loader is still cleared below.
        Intent intent = model.getIntentToLoad(getActivity());

        if(intent != null) {
            startActivity(intent);
        }

        if (isLoaderViewShown()) {
            mHandler.removeCallbacksAndMessages(null);
            // The loader is removed 250 ms after launch, and posting this also cancels any pending
            // retry on the handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLoaderView();
                }
            }, 250);
        }
    }

    protected boolean isLoaderViewShown() {
        // The loader fragment reference doubles as the in-progress flag, so it must be set to null
        // when the loader is removed.
        return mLoaderFragment != null;
    }

    protected void showLoaderView() {
        if (mLoaderFragment == null) {
            mLoaderFragment = new LoaderFullPageBlackFragment();
        }

        // The loader is added over this fragment's own container id and committed; an existing
        // instance is reused if there is one.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.main_search_fragment, mLoaderFragment)
                .commit();
    }

    protected void removeLoaderView() {
        if (mLoaderFragment != null) {
            try {
                getFragmentManager()
                        .beginTransaction()
                        .remove(mLoaderFragment)
                        .commit();
            } catch (IllegalStateException e) {
                // A commit after state was saved throws. It is logged and the reference is still
                // cleared, so clicks are accepted again.
                VtnLog.e("SearchFragment", e.getMessage());
            }
            mLoaderFragment = null;
        }
    }
}
