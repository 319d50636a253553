package com.velrotor.reader.model.content.search;

import com.velrotor.reader.base.model.SearchResult;
import com.velrotor.reader.base.model.SearchResultSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Archive search hits from offset on, count of them, with the query that found them.
 */
public class ArchiveSearchResultSet implements SearchResultSet {
    private final List<SearchResult> results;
    private String query;

    /**
     * offset: where in all hits of the query this set starts; count: how many hits it holds.
     */
    public ArchiveSearchResultSet(int offset, int count, List<ArchiveSearchResult> results) {
        this.results = new ArrayList<>(results);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public String getSearchQuery() {
        return query;
    }

    @Override
    public List<SearchResult> getResults() {
        return results;
    }
}
