package com.velrotor.reader.ui;

/**
 * Hilt_YoutubeOverviewActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface YoutubeOverviewActivity_GeneratedInjector {
  void inject(YoutubeOverviewActivity youtubeOverviewActivity);
}
