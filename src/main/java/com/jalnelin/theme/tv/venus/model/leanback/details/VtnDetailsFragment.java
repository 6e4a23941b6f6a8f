/*
 * A base details screen: onCreate builds an empty class-keyed presenter selector and an adapter
 * over it. setupVtnAdapter later hands that adapter and the subclass's click listener to the
 * fragment.
 */
package com.jalnelin.theme.tv.venus.model.leanback.details;

import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.ClassPresenterSelector;

public abstract class VtnDetailsFragment extends DetailsFragment{

    protected ClassPresenterSelector mPresenterSelector;
    protected ArrayObjectAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupVtnLayout();
    }

    protected void setupVtnLayout() {
        mPresenterSelector = new ClassPresenterSelector();
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
    }

    /**
     * Needs setupVtnLayout to have run first, because it installs mAdapter as it stands.
     */
    protected void setupVtnAdapter(){
        setAdapter(mAdapter);
        setOnItemViewClickedListener(getVtnItemViewClickedListener());
    }

    protected abstract BaseOnItemViewClickedListener getVtnItemViewClickedListener();
}
