package com.velrotor.reader.base.model;

import java.util.List;

/**
 * The hits of one search together with the query that found them.
 */
public interface SearchResultSet {
    String getSearchQuery();

    List<SearchResult> getResults();
}
