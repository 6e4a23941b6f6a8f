/*
 * Builds a TV details page for a video or movie from a JSON response the host activity already
 * holds, then handles playback, routing and chaining to the next video. setupVtnLayout reads the
 * response's widgets in order. Detail widgets become a DetailsOverviewRow with action buttons, and
 * listing widgets become card rows; both are appended to the inherited mAdapter. Action and card
 * clicks either start the player or fetch a route through GetRoutingHandle, with a full-page
 * loader shown until the routed activity starts. A finished video comes back through
 * onActivityResult and routes to the up-next page with a static autoplay flag set; any other
 * result relaunches this activity to reload the page.
 */
package com.jalnelin.theme.tv.venus.model.video.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalnelin.base.tv.model.LoaderFullPageBlackFragment;
import com.jalnelin.base.v2.api.routing.GetRoutingHandle;
import com.jalnelin.base.v2.model.card.VtnCardData;
import com.jalnelin.base.v2.model.data.misc.VtnUpNextData;
import com.jalnelin.base.v2.model.data.movie.VtnMovieData;
import com.jalnelin.base.v2.model.data.show.VtnShowCardData;
import com.jalnelin.base.v2.model.data.video.VtnVideoData;
import com.jalnelin.base.v2.model.widget.data.movie.VtnMovieDetailsWidget;
import com.jalnelin.base.v2.model.widget.data.video.VtnVideoDetailsWidget;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.lib.VtnUtils;
import com.jalnelin.theme.tv.venus.R;
import com.jalnelin.theme.tv.venus.activity.BaseVideoPlayerActivity;
import com.jalnelin.theme.tv.venus.model.leanback.details.VtnDetailsFragment;
import com.jalnelin.theme.tv.venus.model.leanback.details.VtnDetailsPageProvider;
import com.jalnelin.theme.tv.venus.model.router.VtnRouter;
import com.jalnelin.theme.tv.venus.model.video.page.fragment.VtnDescriptionFragment;
import com.jalnelin.theme.tv.venus.model.video.player.v1.BaseVideoPlayerActivityImpl;
import com.jalnelin.theme.tv.venus.model.widget.VtnWidget;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs a host activity that implements VtnDetailsPageProvider; the cast in fetchVideoDetailData
 * throws ClassCastException otherwise.
 */
public class VtnVideoDetailsFragment extends VtnDetailsFragment {

    /**
     * Created by prepareBackgroundManager when the first detail widget renders; while it is null,
     * loadPageBackgroundView does nothing.
     */
    private BackgroundManager   mBackgroundManager;
    private DisplayMetrics      mMetrics;
    /**
     * Shared by the offline retries, the delayed loader removal and delayedRetry; each new post
     * here first clears every pending callback.
     */
    private Handler             mHandler = new Handler();
    private String TAG          = VtnVideoDetailsFragment.class.getSimpleName();
    /**
     * The loader counts as shown exactly while this is non-null.
     */
    private LoaderFullPageBlackFragment mLoaderFragment = null;
    /**
     * Up-next details from the last detail widget that carried an up_next object; a null or empty
     * nav URL means there is no next item.
     */
    private String              mUpNextBg               = "";
    private String              mUpNextName             = "";
    private String              mUpNextNavUrl           = null;
    /**
     * Set by playNextVideo so that handleRouterModel asks the routed page to autoplay.
     */
    private boolean             mRequestVideoAutoplay   = false;
    /**
     * Set by a FullPageVideoPlayer widget; it hides the thumbnail and actions, and makes playVideo
     * replace this activity instead of waiting for a result.
     */
    private boolean             mVideoPageBlackOut      = false;
    /**
     * When this is null, onResume loads no page background.
     */
    private String              mPageBgThumbURL         = null;
    private VtnDescriptionFragment mVtnDescriptionFragment = null;
    /**
     * The latest parsed detail data; it is handed to the description fragment.
     */
    private VtnVideoData       mVtnVideoData            = null;
    private VtnMovieData       mVtnMovieData            = null;

    /**
     * Rows and presenters are added to mAdapter and mPresenterSelector while parsing, so
     * setupVtnAdapter runs only after every widget has been parsed.
     */
    @Override
    protected void setupVtnLayout() {
        super.setupVtnLayout();
        fetchVideoDetailData();
        setupVtnAdapter();
    }

    private void fetchVideoDetailData(){
        // The JSON comes from the activity, so this fragment makes no network call to build the
        // page.
        VtnDetailsPageProvider provider = (VtnDetailsPageProvider) getActivity();
        JSONObject response = provider.getDetailPageResponse();
        loadVideoDetailPageWidget(response);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but loads an image only after prepareBackgroundManager has run and
        // a page background URL is set.
        loadPageBackgroundView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending retries and the delayed loader removal so that none of them runs against a
        // destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected boolean isLoaderViewShown(){
        return (mLoaderFragment!=null);
    }

    protected void showLoaderView(){
        // Reuses an existing instance; fetchRoutingData checks isLoaderViewShown first, so the
        // same fragment is not added twice.
        if(mLoaderFragment == null) {
            mLoaderFragment = new LoaderFullPageBlackFragment();
        }
        getFragmentManager().beginTransaction().add(R.id.main_detail_fragment, mLoaderFragment).commit();
    }

    protected void removeLoaderView(){
        if(mLoaderFragment!=null) {
            // commit throws IllegalStateException once the activity's state has been saved; the
            // error is logged and the reference is still cleared, so a later click can show a
            // fresh loader.
            try {
                getFragmentManager().beginTransaction().remove(mLoaderFragment).commit();
            } catch (IllegalStateException ex) {
                VtnLog.e(TAG, ex.getMessage());
            }
            mLoaderFragment = null;
        }
    }

    @Override
    protected BaseOnItemViewClickedListener getVtnItemViewClickedListener(){
        return new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                      Object item,
                                      RowPresenter.ViewHolder rowViewHolder,
                                      Object row) {
                onVtnItemClicked(item);
            }
        };
    }

    /**
     * Expects page → response → data → widgets. A missing activity or any missing level returns
     * quietly and adds no rows. Widgets are handled in array order, so rows appear in the order
     * the response lists them.
     */
    private void loadVideoDetailPageWidget(JSONObject page){
        if(getActivity()==null){
            return;
        }
        if(page==null){
            return;
        }
        JSONObject response = page.optJSONObject("response");
        if(response==null){
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if(data==null){
            return;
        }
        JSONArray widgets = data.optJSONArray("widgets");
        if(widgets==null){
            return;
        }
        for(int i=0; i<widgets.length(); i++){
            JSONObject widget = widgets.optJSONObject(i);
            parseWidget(widget);
        }
    }

    private void parseWidget(JSONObject widgetObj){
        if(widgetObj == null){
            return;
        }
        VtnWidget widget = new VtnWidget(widgetObj);
        switch (widget.getType()){
            case "MovieHorizontalListing":
            case "PlaylistHorizontalListing":
            case "VideoHorizontalListing":
            case "ShowHorizontalListing":
                renderHorizontalList(widget);
                break;
            // There is no break here: the blackout flag is set and the widget falls through to be
            // rendered as VideoDetails.
            case "FullPageVideoPlayer":
                mVideoPageBlackOut = true;
            case "VideoDetails":
                VtnVideoDetailsWidget video_widget = new VtnVideoDetailsWidget(widgetObj);
                mVtnVideoData = video_widget.getVtnVideoDataObj();
                renderDetailSection(widgetObj, mVtnVideoData);
                break;
            case "MovieDetails":
                VtnMovieDetailsWidget movie_widget = new VtnMovieDetailsWidget(widgetObj);
                mVtnMovieData = movie_widget.getVtnMovieDataObj();
                renderDetailSection(widgetObj, mVtnMovieData);
                break;
            // Unknown widget types are logged and skipped.
            default:
                VtnLog.trace(TAG, "UNSUPPORTED WIDGET: "+widget.getType());
        }
    }

    /**
     * Builds the overview row for one detail widget and chooses its buttons from the item's
     * permission flags. Action ids are shared with the listener in
     * setupDetailsOverviewRowPresenter: 1 play or resume, 4 play, 2 upgrade, subscribe or login
     * route, 5 login route, and 3 description.
     */
    private void renderDetailSection(JSONObject widgetObj, Object vtnData){
        if(widgetObj == null){
            return;
        }
        // Up-next data is read first so that playVideo can pass it to the player.
        setupUpNextCardData(widgetObj);

        DetailsOverviewRow row = null;
        // In blackout mode the row carries a placeholder item, and below it gets no thumbnail and
        // an empty action list.
        if(mVideoPageBlackOut){
            row = new DetailsOverviewRow(new Object());
        } else {
            row = new DetailsOverviewRow(vtnData);
        }

        setupDetailThumbCard(vtnData, row);

        ArrayObjectAdapter detailsActionAdapter = new ArrayObjectAdapter();

        boolean can_play        = false;
        boolean can_resume      = false;
        boolean can_upgrade     = false;
        boolean can_subscribe   = false;
        boolean can_login       = false;

        boolean isVideoObj      = (vtnData instanceof VtnVideoData);
        boolean isMovieObj      = (vtnData instanceof VtnMovieData);

        // Each flag is read from whichever of the two data types vtnData is; for any other type it
        // keeps its false default.
        can_play       = isVideoObj ? ((VtnVideoData) vtnData).canPlayVideoYN() : (
                        isMovieObj ? ((VtnMovieData) vtnData).canPlayVideoYN() : can_play
                        );

        can_upgrade    = isVideoObj ? ((VtnVideoData) vtnData).canShowUpgradeButtonYN() : (
                        isMovieObj ? ((VtnMovieData) vtnData).canShowUpgradeButtonYN() : can_upgrade
                        );

        can_subscribe  = isVideoObj ? ((VtnVideoData) vtnData).canShowSubscriptionButtonYN() : (
                        isMovieObj ? ((VtnMovieData) vtnData).canShowSubscriptionButtonYN() : can_subscribe
                        );

        can_login      = isVideoObj ? ((VtnVideoData) vtnData).canShowLoginButtonYN() : (
                        isMovieObj ? ((VtnMovieData) vtnData).canShowLoginButtonYN() : can_login
                        );

        can_resume     = isVideoObj ? ((VtnVideoData) vtnData).canResumeVideoYN() : (
                        isMovieObj ? ((VtnMovieData) vtnData).canResumeVideoYN() : can_resume
                        );

        // Example: with can_play and can_resume true, the buttons are Resume (1), Play (4) and
        // Full description (3); with can_resume false, they are Play (1) and Full description (3).
        if(can_play){
            detailsActionAdapter.add(new Action(1, getString((can_resume?R.string.vstr_caps_resume:R.string.vstr_caps_play))));
            if(can_resume){
                detailsActionAdapter.add(new Action(4, getString(R.string.vstr_caps_play)));
            }
        } else if(can_upgrade){
            detailsActionAdapter.add(new Action(2, getString(R.string.vstr_caps_upgrade)));
        } else if(can_subscribe) {
            detailsActionAdapter.add(new Action(2, getString(R.string.vstr_caps_subscribe)));
        } else if(can_login) {
            detailsActionAdapter.add(new Action(2, getString(R.string.vstr_caps_login)));
        } else {
            detailsActionAdapter.add(new Action(2, getString(R.string.vstr_caps_subscribe)));
        }
        // A guest who may subscribe or upgrade also gets a login button (id 5) beside it.
        if(!can_play && can_login && (can_upgrade || can_subscribe)){
            // Example: can_play false with can_subscribe and can_login true gives Subscribe (2),
            // Login (5) and Full description (3).
            detailsActionAdapter.add(new Action(5, getString(R.string.vstr_caps_login)));
        }

        // Full description is always added, but in blackout mode the whole list is replaced by an
        // empty adapter on the next line.
        detailsActionAdapter.add(new Action(3, getString(R.string.vstr_caps_full_description)));

        row.setActionsAdapter(mVideoPageBlackOut?(new ArrayObjectAdapter()):detailsActionAdapter);
        // The row lands after any listing rows that came earlier in the widgets array.
        mAdapter.add(row);

        setupDetailsOverviewRowPresenter(vtnData);
        initializeBackground(vtnData);
    }

    /**
     * A missing data or up_next object leaves the earlier values in place: an empty name and
     * background and a null nav URL, which makes playNextVideo return early.
     */
    private void setupUpNextCardData(JSONObject widgetObj){
        if(widgetObj==null){
            return;
        }
        JSONObject dataObj = widgetObj.optJSONObject("data");
        if(dataObj == null){
            return;
        }
        JSONObject upNextObj = dataObj.optJSONObject("up_next");
        if(upNextObj == null){
            return;
        }

        VtnUpNextData mVtnUpNextObj = new VtnUpNextData(upNextObj);
        mUpNextBg               = mVtnUpNextObj.getLandscapeBannerURL();
        mUpNextName             = mVtnUpNextObj.getTitle();
        mUpNextNavUrl           = mVtnUpNextObj.getNavURL();
    }

    /**
     * Example: a video loads its 16x9 w320 thumb into a 640x360 target, and a movie loads its 3x4
     * w320 thumb into a 300x400 target.
     */
    private void setupDetailThumbCard(Object vtnObj, DetailsOverviewRow row) {
        if(mVideoPageBlackOut){
            return;
        }
        // The default image stays on the card while the thumb loads, and stays for good when the
        // URL is null.
        row.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.default_background));
        int width = 300;
        int height = 400;
        String url = "";

        boolean isVideoObj      = (vtnObj instanceof VtnVideoData);
        boolean isMovieObj      = (vtnObj instanceof VtnMovieData);

        if(isVideoObj){
            url = ((VtnVideoData) vtnObj).getThumb16x9_w320();
            width = 640;
            height = 360;
        } if(isMovieObj){
            url = ((VtnMovieData) vtnObj).getThumb3x4_w320();
            width = 300;
            height = 400;
        }

        if(url == null){
            return;
        }

        DrawableTypeRequest<String> requestBuilder = Glide.with(getActivity())
                                                          .load(url);
        requestBuilder.centerCrop();
        // A failed load shows the app icon drawable instead.
        requestBuilder.error(R.drawable.app_icon_your_company);
        final int final_width = width;
        final int final_height = height;

        requestBuilder.into(new SimpleTarget<GlideDrawable>(final_width, final_height) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                VtnLog.trace(TAG, "Details overview card image url ready");
                if(row!=null){
                    row.setImageDrawable(resource);
                    if(mAdapter!=null) {
                        // Notifying the whole range makes the presenters rebind so that the loaded
                        // image appears on the card.
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }
                }
            }
        });
    }

    /**
     * Creates the background manager only the first time; later detail widgets reuse it.
     */
    private void initializeBackground(Object vtnObj) {
        if (mBackgroundManager == null) {
            prepareBackgroundManager();
        }
    }

    private void loadPageBackgroundView(){
        if(mBackgroundManager == null){
            return;
        }
        if(mPageBgThumbURL == null){
            return;
        }
        // mMetrics is filled together with mBackgroundManager in prepareBackgroundManager, so it
        // is set once the null check above passes; the image is sized to the full screen.
        final int width = mMetrics.widthPixels;
        final int height = mMetrics.heightPixels;

        DrawableTypeRequest<String> requestBuilder = Glide.with(getActivity())
                .load(mPageBgThumbURL);
        requestBuilder.centerCrop();
        requestBuilder.error(R.drawable.app_icon_your_company);

        requestBuilder.into(new SimpleTarget<GlideDrawable>(width, height) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                VtnLog.trace("Detail page bg ready");
                if (mBackgroundManager != null) {
                    mBackgroundManager.setDrawable(resource);
                }
            }
        });
    }

    /**
     * Binds the manager to this activity's window, captures the display size used later by
     * loadPageBackgroundView, and sets a plain colour until an image arrives.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mBackgroundManager.setColor(getResources().getColor(R.color.default_background));
    }

    /**
     * Reads the same flags as renderDetailSection and copies them into finals for the action
     * listener, so a click uses the values from this item's data.
     */
    private void setupDetailsOverviewRowPresenter(Object vtnObj) {
        if(vtnObj==null){
            return;
        }

        String key              = "";
        String title            = "";
        boolean can_play        = false;
        boolean can_upgrade     = false;
        boolean can_subscribe   = false;
        boolean can_login       = false;
        boolean is_subtitle     = false;
        String  nav_url         = null;

        boolean isVideoObj      = (vtnObj instanceof VtnVideoData);
        boolean isMovieObj      = (vtnObj instanceof VtnMovieData);

        key            = isVideoObj ? ((VtnVideoData) vtnObj).getVideoKey() : (
                         isMovieObj ? ((VtnMovieData) vtnObj).getVideoKey() : key
                         );

        title          = isVideoObj ? ((VtnVideoData) vtnObj).getTitle() : (
                         isMovieObj ? ((VtnMovieData) vtnObj).getTitle() : title
                         );

        can_play       = isVideoObj ? ((VtnVideoData) vtnObj).canPlayVideoYN() : (
                         isMovieObj ? ((VtnMovieData) vtnObj).canPlayVideoYN() : can_play
                         );

        can_upgrade    = isVideoObj ? ((VtnVideoData) vtnObj).canShowUpgradeButtonYN() : (
                         isMovieObj ? ((VtnMovieData) vtnObj).canShowUpgradeButtonYN() : can_upgrade
                         );

        can_subscribe  = isVideoObj ? ((VtnVideoData) vtnObj).canShowSubscriptionButtonYN() : (
                         isMovieObj ? ((VtnMovieData) vtnObj).canShowSubscriptionButtonYN() : can_subscribe
                         );

        can_login      = isVideoObj ? ((VtnVideoData) vtnObj).canShowLoginButtonYN() : (
                         isMovieObj ? ((VtnMovieData) vtnObj).canShowLoginButtonYN() : can_login
                         );

        is_subtitle    = isVideoObj ? ((VtnVideoData) vtnObj).isVideoSubtitleAvailable() : (
                         isMovieObj ? ((VtnMovieData) vtnObj).isVideoSubtitleAvailable() : is_subtitle
                         );

        // The URL for action 2 follows the same order as its label: upgrade, subscribe, login.
        // When none of these holds, it takes the play permission's nav URL, which is where the
        // fallback Subscribe button routes.
        if(can_upgrade){
            nav_url = isVideoObj ? ((VtnVideoData) vtnObj).canShowUpgradeButton().getNavURL() : (
                      isMovieObj ? ((VtnMovieData) vtnObj).canShowUpgradeButton().getNavURL() : nav_url
                      );
        } else if(can_subscribe){
            nav_url = isVideoObj ? ((VtnVideoData) vtnObj).canShowSubscriptionButton().getNavURL() : (
                      isMovieObj ? ((VtnMovieData) vtnObj).canShowSubscriptionButton().getNavURL() : nav_url
                      );
        } else if(can_login){
            nav_url = isVideoObj ? ((VtnVideoData) vtnObj).canShowLoginButton().getNavURL() : (
                      isMovieObj ? ((VtnMovieData) vtnObj).canShowLoginButton().getNavURL() : nav_url
                      );
        } else {
            nav_url = isVideoObj ? ((VtnVideoData) vtnObj).canPlayVideo().getNavURL() : (
                      isMovieObj ? ((VtnMovieData) vtnObj).canPlayVideo().getNavURL() : nav_url
                      );
        }

        // Only videos can autoplay; for movies this is always false.
        boolean can_autoplay   = isVideoObj ? ((VtnVideoData) vtnObj).canVideoAutoPlayYN() : false;

        final String videoKey = key;
        final String videoTitle = title;
        final boolean hasSubtitle = is_subtitle;
        final String navURL = nav_url;
        // Read whatever the flags say, for the id-5 login button; it is "" when the item is
        // neither type.
        final String loginURL = isVideoObj ? ((VtnVideoData) vtnObj).canShowLoginButton().getNavURL() : (
                                isMovieObj ? ((VtnMovieData) vtnObj).canShowLoginButton().getNavURL() : "");

        DetailsOverviewRowPresenter detailsPresenter =  new DetailsOverviewRowPresenter(new DetailsDescriptionPresenter(getActivity())) {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                setBackgroundColor(Color.parseColor("#212121"));
                setStyleLarge(true);
                super.onBindRowViewHolder(vh, item);
            }
        };

        detailsPresenter.setOnActionClickedListener(
                new OnActionClickedListener() {
                    @Override
                    public void onActionClicked(Action action) {
                        // Example: id 1 plays with resumeVideo true, id 4 with false, id 2 routes
                        // to navURL, id 5 routes to loginURL and id 3 opens the description; any
                        // other id only shows a toast.
                        VtnLog.trace("ACTION ID: " + action.getId());
                        if (action.getId() == 1) {
                            playVideo(videoKey, videoTitle, hasSubtitle, true);
                        } else if (action.getId() == 4) {
                            playVideo(videoKey, videoTitle, hasSubtitle, false);
                        } else if (action.getId() == 2) {
                            fetchRoutingData(navURL);
                        } else if (action.getId() == 3) {
                            loadDescriptionFragment();
                        } else if (action.getId() == 5) {
                            fetchRoutingData(loginURL);
                        } else {
                            Toast.makeText(getActivity(), action.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        // A class presenter is replaced when it is registered again, so if there are several
        // detail widgets, the last one's listener serves every overview row.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);

        // Autoplay fires only once, on the page opened after playNextVideo set the static flag.
        // The flag is reset by the first page that reads it, whether or not that page plays, so
        // reloading this page or opening another later does not start playback again.
        if(BaseVideoPlayerActivityImpl.VTN_VIDEO_PLAYER_WAITING_FOR_AUTO_PLAY) {
            BaseVideoPlayerActivityImpl.VTN_VIDEO_PLAYER_WAITING_FOR_AUTO_PLAY = false;
            // Autoplay needs both play rights and the video's own autoplay flag.
            if(can_play && can_autoplay){
                playVideo(videoKey, videoTitle, hasSubtitle, true);
            }
        }
    }

    private void loadDescriptionFragment(){
        // Each call adds a new description fragment over the page on the back stack, so Back
        // closes it; the random suffix gives each entry a distinct name. If both data objects are
        // set, the movie data is passed last and wins.
        mVtnDescriptionFragment = new VtnDescriptionFragment();
        getFragmentManager()
                .beginTransaction()
                .add(R.id.main_detail_fragment, mVtnDescriptionFragment)
                .addToBackStack("desc"+Math.random())
                .commit();

        if(mVtnVideoData != null) {
            mVtnDescriptionFragment.setCardData(mVtnVideoData);
        }
        if(mVtnMovieData != null) {
            mVtnDescriptionFragment.setCardData(mVtnMovieData);
        }
    }

    /**
     * The extras carry the key, title, up-next name and background, the subtitle flag and whether
     * to resume playback.
     */
    private  void playVideo(String videoKey, String videoTitle, boolean hasSubtitle, boolean resumeVideo){
        Intent vtnPlayerIntent = BaseVideoPlayerActivity.getVtnIntent(getActivity());
        vtnPlayerIntent.putExtra("vtn_video_key", videoKey);
        vtnPlayerIntent.putExtra("vtn_video_title", videoTitle);
        vtnPlayerIntent.putExtra("vtn_up_next_name", mUpNextName);
        vtnPlayerIntent.putExtra("vtn_up_next_bg", mUpNextBg);
        vtnPlayerIntent.putExtra("vtn_has_subtitle", hasSubtitle);
        vtnPlayerIntent.putExtra("vtn_resume_video", resumeVideo);
        // In blackout mode the page only launches the player: the player gets the up-next nav URL
        // itself and this activity finishes, so no result comes back. Otherwise request 1000 lets
        // a finished video trigger playNextVideo.
        if(mVideoPageBlackOut){
            vtnPlayerIntent.putExtra("vtn_up_next_nav_url", mUpNextNavUrl);
            startActivity(vtnPlayerIntent);
            getActivity().finish();
        } else {
            startActivityForResult(vtnPlayerIntent, 1000);
        }

    }

    private void renderHorizontalList(VtnWidget vtnWidget){
        if(vtnWidget==null){
            return;
        }
        JSONArray cardsArray = vtnWidget.getCards();
        if(cardsArray==null){
            return;
        }
        // A missing or empty card list adds no row.
        if(cardsArray.length()<=0){
            return;
        }
        ArrayObjectAdapter adapter = buildCardRowAdapter(vtnWidget);
        if(adapter==null){
            return;
        }
        // The header id is the current row count, which is this row's index; for example, with two
        // rows already present the id is 2.
        HeaderItem header = new HeaderItem(mAdapter.size(), VtnUtils.formatHTML(vtnWidget.getTitle()));
        if(vtnWidget.showHeaderTitle()) {
            mAdapter.add(new ListRow(header, adapter));
        } else {
            mAdapter.add(new ListRow(adapter));
        }
        // Registered again for each listing; a single ListRowPresenter serves all list rows.
        mPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
    }

    /**
     * Called only after the cards array was checked to be non-null. Cards that VtnCardData cannot
     * turn into an object are skipped, so the row may hold fewer items than the array.
     */
    private ArrayObjectAdapter buildCardRowAdapter(VtnWidget vtnWidget){
        JSONArray arrCardInfo   = vtnWidget.getCards();
        ArrayObjectAdapter row  = VtnWidget.getArrayObjectAdapterForWidget(getActivity(), vtnWidget);
        for(int i=0; i < arrCardInfo.length(); i++){
            JSONObject objCardInfo = arrCardInfo.optJSONObject(i);
            Object cardDataObj = VtnCardData.getCardDataObj(objCardInfo);
            if(cardDataObj!=null) {
                row.add(cardDataObj);
            }
        }
        return row;
    }

    private void onVtnItemClicked(Object itemData){
        // Clicks are dropped while the loader is up, so a second route is not fetched during the
        // first.
        if(isLoaderViewShown()){
            VtnLog.trace("Already loading click event");
            return;
        }
        // Only movie, video and show cards route; other item types are ignored.
        if(itemData instanceof  VtnMovieData) {
            String navURL = ((VtnMovieData) itemData).getNavURL();
            fetchRoutingData(navURL);
        } else if(itemData instanceof VtnVideoData) {
            String navURL = ((VtnVideoData) itemData).getNavURL();
            fetchRoutingData(navURL);
        } else if(itemData instanceof VtnShowCardData) {
            String navURL = ((VtnShowCardData) itemData).getNavURL();
            fetchRoutingData(navURL);
        }
    }

    /**
     * Shows the loader, then either waits for the network or calls the routing API. While offline
     * it retries the same URL every 2000 ms until the network returns, the activity is gone or
     * onDestroy clears the handler; the loader stays up meanwhile and blocks card clicks.
     */
    private void fetchRoutingData(final String mNavURL){
        if(getActivity()==null){
            return;
        }
        if(!isLoaderViewShown()){
            showLoaderView();
        }
        if(!VtnUtils.isNetworkAvailable(getActivity())){
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchRoutingData(mNavURL);
                }
            }, 2000);
            return;
        }
        GetRoutingHandle api = new GetRoutingHandle(getActivity()){
            @Override
            protected void onResult(JSONObject data) {
                VtnRouter mVtnRouter = new VtnRouter(data);
                // Records which URL produced this route before it is handled.
                mVtnRouter.setRouteSourceUrl(mNavURL);
                handleRouterModel(mVtnRouter);
            }

            @Override
            protected void onError() {
                // Errors are passed to the inherited delayedRetry together with this fragment's
                // shared handler.
                delayedRetry(mHandler);
            }
        };
        api.setURL(mNavURL);
        api.fetch();
    }

    /**
     * Starts the routed activity with request 1001, so its return reaches the reload branch of
     * onActivityResult. The loader is removed 250 ms later whether or not an intent was built, and
     * clearing the handler first also cancels any pending offline retry.
     */
    private void handleRouterModel(VtnRouter vtnRouter){
        if(getActivity()==null){
            return;
        }
        Intent intent = vtnRouter.getIntentToLoad(getActivity());
        if(intent!=null){
            // Set only after playNextVideo, so the routed page is asked to start playback.
            if(mRequestVideoAutoplay){
                intent.putExtra("vtn_req_auto_play", true);
            }
            startActivityForResult(intent, 1001);
        }

        if(isLoaderViewShown()){
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeLoaderView();
                }
            }, 250);
        }
    }

    /**
     * Only request 1000 with RESULT_OK counts as a finished video and moves on to the next one.
     * Any other result, including a cancelled player or any return from request 1001, restarts
     * this activity with its own intent and finishes the current instance, which rebuilds the
     * page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VtnLog.trace(TAG, "onActivityResult: "+requestCode);

        if(requestCode == 1000 && resultCode == Activity.RESULT_OK){
            VtnLog.trace(TAG, "onActivityResult: video playback completed");
            playNextVideo();
        } else {
            //reload
            if(getActivity()!=null){
                VtnLog.trace("RELOADING DETAIL PAGE");
                Intent intent = getActivity().getIntent();
                if(intent!=null){
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Does nothing without an up-next URL. It sets the instance flag, which adds vtn_req_auto_play
     * to the routed intent, and the static flag, which the next details page reads in
     * setupDetailsOverviewRowPresenter. It then clears pending handler work and routes to the
     * up-next page.
     */
    private void playNextVideo(){
        if(getActivity()==null){
            return;
        }
        VtnLog.trace("mUpNextNavUrl: "+mUpNextNavUrl);
        if(mUpNextNavUrl==null || "".equals(mUpNextNavUrl)){
            return;
        }
        mRequestVideoAutoplay = true;
        BaseVideoPlayerActivityImpl.VTN_VIDEO_PLAYER_WAITING_FOR_AUTO_PLAY = true;
        mHandler.removeCallbacksAndMessages(null);
        fetchRoutingData(mUpNextNavUrl);
    }
}
