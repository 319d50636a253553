package com.velrotor.reader.base.model;

import com.velrotor.reader.base.utils.storage.Storage;

import java.util.ArrayList;
import java.util.List;

/**
 * An issue as stored in the database (table catalogs): its pages are kept in Storage under
 * catalogs/CUSTOMER/CATALOG/, page n at getCoverLocation(n).
 */
public class Catalog extends AbstractCatalogData {
    private final String title;
    private final int pageCount;
    private final int spreadVersion;
    private final int contentState;
    private final int pageWidth;
    private final int pageHeight;
    private final String published;
    private final String edition;
    private final boolean downloaded;
    private final boolean articlesImported;
    private final String displayName;
    private final String partialContent;
    private final int lastPage;

    /**
     * @param contentState the number of pages stored
     * @param published the publication date, yyyy-MM-dd
     * @param partialContent a PartialContent name
     * @param lastPage the page last read
     */
    public Catalog(long folderId, String customer, String title, int catalogId, int pageCount,
                   int spreadVersion, int contentState, int pageWidth, int pageHeight,
                   String published, String edition, boolean downloaded, boolean articlesImported,
                   String displayName, String partialContent, int lastPage) {
        super(folderId, customer, catalogId);
        this.title = title;
        this.pageCount = pageCount;
        this.spreadVersion = spreadVersion;
        this.contentState = contentState;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.published = published;
        this.edition = edition;
        this.downloaded = downloaded;
        this.articlesImported = articlesImported;
        this.displayName = displayName;
        this.partialContent = partialContent;
        this.lastPage = lastPage;
    }

    public String getUniqueId() {
        return customer + "/" + catalogId;
    }

    public String getTitle() {
        return title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getSpreadVersion() {
        return spreadVersion;
    }

    public int getContentState() {
        return contentState;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public String getPublished() {
        return published;
    }

    public String getEdition() {
        return edition;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isArticlesImported() {
        return articlesImported;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPartialContent() {
        return partialContent;
    }

    public int getLastPage() {
        return lastPage;
    }

    /** The Storage name of page n's image (page 1 is the cover). */
    public String getCoverLocation(int page) {
        return getFolder() + page + ".png";
    }

    /** The Storage folder holding the pages. */
    public String getFolder() {
        return "catalogs/" + customer + "/" + catalogId + "/";
    }

    /** The pages not yet in Storage. */
    public List<Integer> getPagesToDownload() {
        List<Integer> pages = new ArrayList<>();
        Storage storage = Storage.getInstance();
        for (int page = 1; page <= pageCount; page++) {
            if (!storage.fileExists(getCoverLocation(page))) {
                pages.add(page);
            }
        }
        return pages;
    }
}
