package com.velrotor.reader.base.model;

/**
 * A read-aloud recording of an article of an issue.
 */
public class NarratedArticle {
    private String title = "";
    private long duration;
    private String url;

    public String getTitle() {
        return title;
    }

    /** Length in seconds. */
    public long getDuration() {
        return duration;
    }

    /** Where the recording is served. */
    public String getUrl() {
        return url;
    }
}
