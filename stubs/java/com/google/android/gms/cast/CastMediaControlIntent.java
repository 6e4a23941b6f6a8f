package com.google.android.gms.cast;

/**
 * Stand-in for Play Services' cast route categories. Gives the category string a MediaRouter
 * selector asks for; without Play Services no route provider offers it.
 */
public final class CastMediaControlIntent {

    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}
