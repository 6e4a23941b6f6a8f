/*
 * Plain mutable holder for the host of the loaded video's id, key, text metadata, poster URL and
 * duration.
 */
package com.jalnelin.player;

/** The loaded video as the host sees it. */
public class VtnVideoInfo {
    public long id;
    public String key;
    public String title;
    public String description;
    public String category;
    public String keywords;
    public String posterURL;
    /** Seconds. */
    public int duration;
}
