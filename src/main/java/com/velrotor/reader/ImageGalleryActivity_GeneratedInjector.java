package com.velrotor.reader;

/**
 * Hilt_ImageGalleryActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface ImageGalleryActivity_GeneratedInjector {
  void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity);
}
