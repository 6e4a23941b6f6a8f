package com.google.android.gms.cast;

/**
 * Stand-in for Play Services' Cast entry point (no Play Services here). Only the listener type the
 * app creates exists; nothing ever calls it, as on a device without Play Services.
 */
public final class Cast {

    private Cast() {
    }

    public static class Listener {
        public Listener() {
        }
    }
}
