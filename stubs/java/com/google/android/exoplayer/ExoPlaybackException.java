// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) { super(message); }
    public ExoPlaybackException(Throwable cause) { super(cause); }
}
