/*
 * Shows movies with the inherited video list fragment, changing only its column count to 5.
 */
package com.jalnelin.theme.tv.venus.model.movie.listpage;

import com.jalnelin.theme.tv.venus.model.video.listpage.VtnVideoListFragment;

public class VtnMovieListFragment extends VtnVideoListFragment {

    @Override
    protected int getNoOfColumns() {
        return 5;
    }

}
