package com.velrotor.reader.base.model;

/**
 * One hit of an archive search: the issue (customer and catalog id) it was found in.
 */
public interface SearchResult {
    String getCustomer();

    int getCatalogId();
}
