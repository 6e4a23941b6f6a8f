/*
 * A base vertical grid screen that, during onCreate, builds a grid presenter from overridable zoom
 * and column settings and installs the subclass's click and selection listeners. It backs the grid
 * with an adapter of movie cards, whose presenter is built with the activity saved in onAttach.
 * prepareEntranceTransition is called last, so the entrance animation waits until it is started
 * elsewhere.
 */
package com.jalnelin.theme.tv.venus.model.leanback.grid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridPresenter;

import com.jalnelin.theme.tv.venus.model.movie.card.VtnMovieCardPresenter;

public abstract class VtnVerticalGridFragment extends VerticalGridFragment {

    protected ArrayObjectAdapter mAdapter;

    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        // Captured before onCreate runs, because setupVtnFragment needs it to build the card
        // presenter. Every Android version calls this overload.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupVtnFragment();
    }

    private void setupVtnFragment() {
        // The zoom factor sets how far a focused card grows; the default is medium.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(getZoomFactor());
        gridPresenter.setNumberOfColumns(getNoOfColumns());
        setOnItemViewClickedListener(getVtnItemViewClickedListener());
        setOnItemViewSelectedListener(getVtnItemViewSelectedListener());
        setGridPresenter(gridPresenter);
        // The adapter starts empty; subclasses fill mAdapter to show cards.
        mAdapter = new ArrayObjectAdapter(new VtnMovieCardPresenter(mContext));
        setAdapter(mAdapter);
        prepareEntranceTransition();
    }

    /**
     * The grid has three columns unless a subclass overrides this, and it is read only once, in
     * onCreate.
     */
    protected int getNoOfColumns(){
        return 3;
    }

    protected int getZoomFactor(){
        return FocusHighlight.ZOOM_FACTOR_MEDIUM;
    }

    protected abstract OnItemViewClickedListener getVtnItemViewClickedListener();

    protected abstract OnItemViewSelectedListener getVtnItemViewSelectedListener();
}
