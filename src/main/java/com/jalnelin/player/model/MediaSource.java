/*
 * A plain holder for one ad tag. getUrl and getAdTag both return the same url field, which stays
 * null until it is assigned.
 */
package com.jalnelin.player.model;

/** A pre-roll or post-roll ad tag: position "preroll"/"postroll" and the decoded tag URL. */
public class MediaSource {
    public String position;
    public String url;

    public String getUrl() { return url; }
    public String getAdTag() { return url; }
}
