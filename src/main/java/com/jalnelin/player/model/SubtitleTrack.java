/*
 * A public-field holder for one subtitle language. getFile and getFileUrl return the same file
 * field, and MediaItem.finish sets isDefault on the first track when no track carries the flag.
 */
package com.jalnelin.player.model;

/** One subtitle language of a video: media.tracks[type=subtitles].data.languages[]. */
public class SubtitleTrack {
    public String code;
    public String file;
    public String language;
    public boolean isDefault;

    public String getCode() { return code; }
    public String getFile() { return file; }
    public String getFileUrl() { return file; }
    public String getLanguage() { return language; }
    public boolean isDefault() { return isDefault; }
}
