/*
 * Shows the base library's splash layout in a plain fragment and keeps the inflated root in a
 * field. Inflating with no parent means the root's XML layout params are not applied.
 */
package com.jalnelin.theme.tv.venus.model.preloader;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelin.base.tv.R;

public class VtnPreLoaderSplashFragment extends Fragment {

    private ViewGroup mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = (ViewGroup)inflater.inflate(R.layout.vtn_splash_page, null);
        return mRoot;
    }
}
