/*
 * Holds one article of an issue with its Catalog and three image lists, as built for bookmarks by
 * DatabaseHelper.getBookmarkedArticles. Image resolves an image to a copy kept in Storage when one
 * exists, and PublishedPageRefComparator orders articles across issues.
 */
package com.velrotor.reader.base.model;

import com.velrotor.reader.base.utils.storage.Storage;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * An article of an issue (table articles), on one page, with its images.
 */
public class Article {
    private final long id;
    private final Catalog catalog;
    private final int page;
    private final String title;
    private final String subtitle;
    private final String rawContent;
    private final List<Image> primaryImages;
    private final List<Image> secondaryImages;
    private final List<Image> fallbackImages;

    public Article(long id, Catalog catalog, int page, String title, String subtitle, String rawContent,
                   List<Image> primaryImages, List<Image> secondaryImages, List<Image> fallbackImages) {
        this.id = id;
        this.catalog = catalog;
        this.page = page;
        this.title = title;
        this.subtitle = subtitle;
        this.rawContent = rawContent;
        this.primaryImages = primaryImages;
        this.secondaryImages = secondaryImages;
        this.fallbackImages = fallbackImages;
    }

    public long getId() {
        return id;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public int getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /** The article text, HTML. */
    public String getRawContent() {
        return rawContent;
    }

    public List<Image> getPrimaryImages() {
        return primaryImages;
    }

    public List<Image> getSecondaryImages() {
        return secondaryImages;
    }

    public List<Image> getFallbackImages() {
        return fallbackImages;
    }

    /** An image of an article; a copy may be kept in Storage under getFileName(url). */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        /** The image's address: the stored copy's path when asked for and present, else its url. */
        public String getUrl(boolean preferStored) {
            // Storage is checked only when preferStored is set; a missing copy falls back to the
            // url, so callers get an address either way.
            if (preferStored) {
                File file = Storage.getInstance().getFile(getFileName(url));
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
            return url;
        }

        public String getFileName(String url) {
            // The name depends only on the url's String.hashCode in hex: the url "a" hashes to 97
            // and gives images/61.
            return "images/" + Integer.toHexString(url.hashCode());
        }
    }

    /** Newest issue first, then by page. */
    public static class PublishedPageRefComparator implements Comparator<Article> {
        @Override
        public int compare(Article a, Article b) {
            // The arguments are swapped for descending order; published strings compare as text,
            // which for yyyy-MM-dd matches date order, so the newer issue comes first.
            int byDate = b.catalog.getPublished().compareTo(a.catalog.getPublished());
            // Within one publication string the lower page comes first, so articles of different
            // issues with the same date are interleaved by page.
            return byDate != 0 ? byDate : Integer.compare(a.page, b.page);
        }
    }
}
