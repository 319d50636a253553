package com.velrotor.reader.base.model;

/**
 * An article teaser of an issue: title, image, blurb (HTML) and the page the article is on.
 */
public class Teaser {
    private String title = "";
    private String imageUrl = "";
    private float imageWidth;
    private float imageHeight;
    private String url = "";
    private String blurb;
    private int pageNumber;
    private String viewId;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public String getUrl() {
        return url;
    }

    public String getBlurb() {
        return blurb;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /** The id of the article's view in the issue, opened when the teaser is tapped. */
    public String getViewId() {
        return viewId;
    }

    /** A teaser can be shown when it has a title and points at a page of the issue. */
    public boolean isValid() {
        return title != null && !title.isEmpty() && pageNumber > 0;
    }
}
