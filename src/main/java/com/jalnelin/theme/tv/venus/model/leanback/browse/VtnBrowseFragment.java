/*
 * A base leanback browse screen that, once its activity is created, styles the headers, brand
 * colour, badge and search icon, and attaches a window background. It then adds a loader fragment
 * over the main browse container and lets the subclass wire its listeners. One field tracks the
 * loader: showing it creates one when absent, removing it clears the field, and isLoaderViewShown
 * reports whether the field is set.
 */
package com.jalnelin.theme.tv.venus.model.leanback.browse;

import android.app.Fragment;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import android.util.DisplayMetrics;

import com.jalnelin.base.tv.model.LoaderFragment;
import com.jalnelin.lib.VtnLog;
import com.jalnelin.theme.tv.venus.R;

public abstract class VtnBrowseFragment extends BrowseFragment{

    protected Fragment mLoaderFragment;
    protected BackgroundManager mBackgroundManager;
    protected DisplayMetrics mMetrics;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Keeps the rows area at full size while the headers panel is open.
        enableMainFragmentScaling(false);
        setupUIElements();
        // Runs before setupEventListeners, so the loader is already added when the subclass sets
        // up its listeners.
        showPreLoaderView();
        setupEventListeners();
    }

    protected void showPreLoaderView(){
        if(mLoaderFragment == null){
            mLoaderFragment = getVtnPreLoaderFragment();
        }
        showLoaderView();
    }

    /**
     * By default this uses the same factory as the regular loader, and overriding it lets the
     * first loader differ.
     */
    protected Fragment getVtnPreLoaderFragment(){
        return getVtnLoaderFragment();
    }

    protected boolean isLoaderViewShown(){
        if(mLoaderFragment == null){
            return false;
        }
        return true;
    }

    protected void showLoaderView(){
        if(mLoaderFragment == null){
            mLoaderFragment = getVtnLoaderFragment();
        }
        // A plain commit throws if it runs after the activity has saved its state.
        getFragmentManager().beginTransaction().add(R.id.main_browse_fragment, mLoaderFragment).commit();
    }

    protected Fragment getVtnLoaderFragment(){
        return new LoaderFragment();
    }

    protected void removeLoaderView(){
        if(mLoaderFragment != null) {
            try {
                // The removal tolerates state loss, and any IllegalStateException is only logged.
                // The field is cleared either way, so the next show builds a fresh loader.
                getFragmentManager().beginTransaction().remove(mLoaderFragment).commitAllowingStateLoss();
            }catch(IllegalStateException e){
                VtnLog.e(e.getMessage());
            }
            mLoaderFragment = null;
        }
    }

    private void setupUIElements(){
        setBadgeDrawable(getActivity().getResources().getDrawable(R.drawable.videos_by_google_banner));

        setHeadersState(BrowseFragment.HEADERS_ENABLED);
        setBrandColor(getResources().getColor(R.color.fastlane_background));
        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));

        prepareBackgroundManager();
    }

    protected void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mMetrics = new DisplayMetrics();
        // mMetrics receives the size and density of the default display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mBackgroundManager.setColor(getResources().getColor(R.color.default_background));
    }

    protected abstract void setupEventListeners();
}
