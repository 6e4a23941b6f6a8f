/*
 * Draws playlist cards exactly as the inherited video card presenter does; the constructor only
 * passes the context on.
 */
package com.jalnelin.theme.tv.venus.model.playlist.card;

import android.content.Context;

import com.jalnelin.theme.tv.venus.model.video.card.VtnVideoCardPresenter;

public class VtnPlaylistCardPresenter extends VtnVideoCardPresenter {

    public VtnPlaylistCardPresenter(Context context) {
        super(context);
    }

}
