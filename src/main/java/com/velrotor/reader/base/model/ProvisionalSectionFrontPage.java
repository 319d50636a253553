/*
 * Keeps a section's page number and its list of image sizes, and picks the biggest or smallest
 * image by pixel count for an issue's cover. Both lookups share one loop that flips the comparison
 * by a sign, and Image supplies the pixel count as a long.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The first page of a section of an issue, in one or more image sizes.
 */
public class ProvisionalSectionFrontPage implements Serializable {
    private int pageNumber;
    private List<Image> images = new ArrayList<>();

    public int getPageNumber() {
        return pageNumber;
    }

    public List<Image> getImages() {
        return images;
    }

    public Image findImageWithHighestResolution() {
        return findImage(1);
    }

    public Image findImageWithLowestResolution() {
        return findImage(-1);
    }

    /** The first image with the most pixels (direction 1) or the fewest (-1); null without images. */
    private Image findImage(int direction) {
        Image best = null;
        for (Image image : images) {
            // Multiplying by -1 reverses the comparison. The test is strict, so on a tie the
            // earlier image stays: 100×200 and 200×100 both give 20000 pixels, and the first is
            // returned.
            if (best == null || direction * Long.compare(image.getPixels(), best.getPixels()) > 0) {
                best = image;
            }
        }
        return best;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProvisionalSectionFrontPage
                && pageNumber == ((ProvisionalSectionFrontPage) o).pageNumber
                && images.equals(((ProvisionalSectionFrontPage) o).images);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageNumber, images);
    }

    /** One size of a page image. */
    public static class Image implements Serializable {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        long getPixels() {
            // The cast comes before the multiplication, so 50000 × 50000 = 2500000000 fits, where
            // an int product would overflow past 2147483647.
            return (long) width * height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Image && width == ((Image) o).width && height == ((Image) o).height
                    && Objects.equals(url, ((Image) o).url);
        }

        @Override
        public int hashCode() {
            return Objects.hash(url, width, height);
        }
    }
}
