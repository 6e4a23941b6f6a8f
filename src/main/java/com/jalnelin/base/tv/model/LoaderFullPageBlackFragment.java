/*
 * Shows the loader_full_black_page layout as a fragment; inflating with a null parent means the
 * root's layout parameters are not applied against the container.
 */
package com.jalnelin.base.tv.model;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelin.base.tv.R;

public class LoaderFullPageBlackFragment extends Fragment {

    private ViewGroup mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (ViewGroup) inflater.inflate(R.layout.loader_full_black_page, null);
        return mRoot;
    }
}
