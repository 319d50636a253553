/*
 * Holds the content server's list of issues and, for each issue, the fields used to look up or
 * create its stored Catalog and to show its cover. Each ProvisionalItem carries its section front
 * pages, and the largest or smallest cover image is taken from the first of them through
 * ProvisionalSectionFrontPage's image search. Strings and lists start empty rather than null.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The content server's answer to a provisionals request: the issues ("provisionals") found,
 * newest first.
 */
public class ProvisionalKt {
    /**
     * Starts as an empty list, so iterating needs no null check unless something sets the field to
     * null.
     */
    private List<ProvisionalItem> provisionalItems = new ArrayList<>();

    public List<ProvisionalItem> getProvisionalItems() {
        return provisionalItems;
    }

    /**
     * One issue of a title: its catalog number, date, cover and section front pages.
     */
    public static class ProvisionalItem implements Serializable {
        private String customer = "";
        private String title = "";
        private int catalog;
        private long folderId;
        private String publicationDate = "";
        private String formattedPublicationDate = "";
        private String coverImageUrl = "";
        private int spreadVersion;
        private String payload = "";
        private boolean articlesImported;
        private List<ProvisionalSectionFrontPage> frontPages = new ArrayList<>();

        public String getCustomer() {
            return customer;
        }

        /** The title's name, as the content server gives it. */
        public String getTitle() {
            return title;
        }

        public int getCatalog() {
            return catalog;
        }

        public long getFolderId() {
            return folderId;
        }

        /** yyyy-MM-dd */
        public String getPublicationDate() {
            return publicationDate;
        }

        public String getFormattedPublicationDate() {
            return formattedPublicationDate;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public int getSpreadVersion() {
            return spreadVersion;
        }

        public String getPayload() {
            return payload;
        }

        public boolean isArticlesImported() {
            return articlesImported;
        }

        public List<ProvisionalSectionFrontPage> getFrontPages() {
            return frontPages;
        }

        /** The largest image of the first front page, or null without one. */
        public ProvisionalSectionFrontPage.Image getLargestFrontPage() {
            // Only the first front page is looked at. When front pages exist but the first holds
            // no images, the result is null as well.
            return frontPages.isEmpty() ? null : frontPages.get(0).findImageWithHighestResolution();
        }

        /** The smallest image of the first front page, or null without one. */
        public ProvisionalSectionFrontPage.Image getSmallestFrontPage() {
            return frontPages.isEmpty() ? null : frontPages.get(0).findImageWithLowestResolution();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ProvisionalItem)) {
                return false;
            }
            ProvisionalItem that = (ProvisionalItem) o;
            // Equality covers every field except title, including the full front page lists, so
            // two answers for one issue differ when any cover or page image changes.
            return catalog == that.catalog && folderId == that.folderId
                    && spreadVersion == that.spreadVersion && articlesImported == that.articlesImported
                    && Objects.equals(customer, that.customer)
                    && Objects.equals(publicationDate, that.publicationDate)
                    && Objects.equals(formattedPublicationDate, that.formattedPublicationDate)
                    && Objects.equals(coverImageUrl, that.coverImageUrl)
                    && Objects.equals(payload, that.payload)
                    && Objects.equals(frontPages, that.frontPages);
        }

        @Override
        public int hashCode() {
            // Hashes a subset of the fields compared in equals (customer, catalog,
            // publicationDate, spreadVersion, payload). Equal items therefore always share a hash,
            // while items differing only in, say, folderId also hash alike.
            return Objects.hash(customer, catalog, publicationDate, spreadVersion, payload);
        }
    }
}
