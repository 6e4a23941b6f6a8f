/*
 * Immutable cast-queue entry holding a content id, title and image URL. Identity rests on the
 * content id alone, so hash-based collections treat two items with the same id but different
 * titles as one.
 */
package com.jalnelin.player.cast.ui;

/**
 * A title in the cast queue. Two items are equal when their content ids are.
 */
public class PlaylistItem {

    private final String contentId;
    private final String title;
    private final String imageUrl;

    public PlaylistItem(String contentId, String title, String imageUrl) {
        this.contentId = contentId;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlaylistItem)) {
            return false;
        }
        String other = ((PlaylistItem) o).contentId;
        // Null-safe comparison: two items with null ids are equal, and the title and image URL
        // play no part.
        return contentId == null ? other == null : contentId.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same id gives the same hash, and a null id hashes to 0.
        return contentId == null ? 0 : contentId.hashCode();
    }
}
