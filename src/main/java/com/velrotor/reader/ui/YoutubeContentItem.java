/*
 * Holds one video's id, title and thumbnail address. The page address is built from the id. The
 * class is Serializable so that lists of these can travel in fragment argument bundles, as
 * KioskFragment.newInstance does.
 */
package com.velrotor.reader.ui;

import java.io.Serializable;

/**
 * A video of the app's YouTube channel.
 */
public class YoutubeContentItem implements Serializable {
    /**
     * The video id, which getUrl appends to the watch address.
     */
    private final String id;
    private final String title;
    private final String thumbnailUrl;

    public YoutubeContentItem(String id, String title, String thumbnailUrl) {
        this.id = id;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The video's page. */
    public String getUrl() {
        return "https://www.youtube.com/watch?v=" + id;
    }
}
