package com.jalnelin.lib;

/**
 * The build constants of the com.jalnelin.lib module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
