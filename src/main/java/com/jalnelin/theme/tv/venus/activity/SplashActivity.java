package com.jalnelin.theme.tv.venus.activity;

/**
 * The launcher: the splash start-up, named in R.string.vtn_splash_activity_name.
 */
public class SplashActivity extends BaseSplashActivity {
}
