/*
 * Holds the customer, catalog number, edition and publication date of an issue's stored template
 * package. The values are set once in the constructor, with no checks, and cannot change
 * afterwards.
 */
package com.velrotor.reader.base.model.templatepackage;

/**
 * An article template package stored for an issue (table template_packages).
 */
public class TemplatePackage {
    private final String customer;
    private final int catalog;
    private final String edition;
    private final String publicationDate;

    public TemplatePackage(String customer, int catalog, String edition, String publicationDate) {
        this.customer = customer;
        this.catalog = catalog;
        this.edition = edition;
        this.publicationDate = publicationDate;
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalog() {
        return catalog;
    }

    public String getEdition() {
        return edition;
    }

    public String getPublicationDate() {
        return publicationDate;
    }
}
