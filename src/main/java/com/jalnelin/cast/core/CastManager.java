/*
 * Stores both values as given, null included, in final protected fields that subclasses use
 * directly to report devices.
 */
package com.jalnelin.cast.core;

import android.content.Context;

/**
 * Base of the discovery back-ends: holds the context and the callback that hears of devices.
 */
public abstract class CastManager {

    protected final Context context;
    protected final CastCallback callback;

    public CastManager(Context context, CastCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
