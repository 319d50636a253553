package com.velrotor.reader.model.content.search;

import com.velrotor.reader.base.model.SearchResult;
import com.velrotor.reader.base.model.json.ArchiveSearchResultItem;

/**
 * One hit of the archive search as the hit list shows it: the page of an issue, its date, the
 * text around the matches and a thumbnail of the page. Two hits on the same page are equal.
 */
public class ArchiveSearchResult implements SearchResult {
    private final ArchiveSearchResultItem item;

    public ArchiveSearchResult(ArchiveSearchResultItem item) {
        this.item = item;
    }

    @Override
    public String getCustomer() {
        return item.getCustomer();
    }

    @Override
    public int getCatalogId() {
        return item.getCatalogId();
    }

    @Override
    public int getPage() {
        return item.getPage();
    }

    public String getThumbnailUrl() {
        return item.getThumbnail();
    }

    /** The snippets around the matches (HTML), one after the other. */
    public String getText() {
        return String.join(" … ", item.getSnippets());
    }

    public String getTitle() {
        return item.getTitle();
    }

    /** The date, yyyy-MM-dd. */
    public String getDate() {
        return item.getDate();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArchiveSearchResult && item.equals(((ArchiveSearchResult) o).item);
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }
}
