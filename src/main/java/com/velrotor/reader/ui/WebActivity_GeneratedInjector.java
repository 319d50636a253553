package com.velrotor.reader.ui;

/**
 * Hilt_WebActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface WebActivity_GeneratedInjector {
  void inject(WebActivity webActivity);
}
