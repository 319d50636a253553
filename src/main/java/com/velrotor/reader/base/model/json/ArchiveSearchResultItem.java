/*
 * Holds one archive search hit and presents it as a SearchResult, whose catalog id is the issue
 * number. Equality and hash use only customer, issue and page, so hits on the same page count as
 * one in sets and maps.
 */
package com.velrotor.reader.base.model.json;

import com.velrotor.reader.base.model.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One hit of the archive search: a page of an issue whose text holds the query, with HTML
 * snippets around the matches.
 */
public class ArchiveSearchResultItem implements SearchResult {
    private String title;
    private List<String> snippets = new ArrayList<>();
    private String date;
    private String customer = "";
    private int issue;
    private int page;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public List<String> getSnippets() {
        return snippets;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String getCustomer() {
        return customer;
    }

    public int getIssue() {
        return issue;
    }

    @Override
    public int getCatalogId() {
        // Returns the same issue field as getIssue, seen by SearchResult callers under the catalog
        // name.
        return issue;
    }

    @Override
    public int getPage() {
        return page;
    }

    /** A small image of the page. */
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        // Title, snippets, date and thumbnail are ignored, matching hashCode below.
        return o instanceof ArchiveSearchResultItem && issue == ((ArchiveSearchResultItem) o).issue
                && page == ((ArchiveSearchResultItem) o).page
                && Objects.equals(customer, ((ArchiveSearchResultItem) o).customer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(customer, issue, page);
    }
}
