/*
 * Adds nothing to VtnMovieData; the constructor only forwards the JSON, so every getter behaves as
 * for a movie.
 */
package com.jalnelin.base.v2.model.data.movie;

import org.json.JSONObject;

/**
 * The "load more" tile at the end of a movie row. It reads the movie keys; its nav URL opens the
 * full list.
 */
public class VtnLoadMoreMovieData extends VtnMovieData {

    public VtnLoadMoreMovieData(JSONObject obj) {
        super(obj);
    }
}
