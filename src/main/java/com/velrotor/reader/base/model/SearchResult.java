package com.velrotor.reader.base.model;

/**
 * One hit of an archive search: the issue (customer and catalog id) and the page it was found on.
 */
public interface SearchResult {
    String getCustomer();

    int getCatalogId();

    int getPage();
}
