// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer;

/** Stand-in: a renderer keeps the source it reads and the last message of each type. */
public abstract class TrackRenderer implements ExoPlayerComponent {
    protected final SampleSource source;
    public final java.util.Map<Integer, Object> messages = new java.util.HashMap<>();

    protected TrackRenderer(SampleSource source) { this.source = source; }

    public SampleSource getSource() { return source; }

    @Override
    public void handleMessage(int messageType, Object message) { messages.put(messageType, message); }
}
