package com.velrotor.reader.base.model;

/**
 * What identifies an issue ("catalog") of a customer's title, wherever it is stored.
 */
public abstract class AbstractCatalogData {
    /** How much of the issue is kept: pages cached while reading, or the whole issue. */
    public enum PartialContent {
        Partial,
        Full
    }

    protected final long folderId;
    protected final String customer;
    protected final int catalogId;

    protected AbstractCatalogData(long folderId, String customer, int catalogId) {
        this.folderId = folderId;
        this.customer = customer;
        this.catalogId = catalogId;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalogId() {
        return catalogId;
    }
}
