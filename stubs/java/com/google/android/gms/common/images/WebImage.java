package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * Stand-in for Play Services' web image reference: holds the image's URL.
 */
public final class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
