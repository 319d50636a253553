package com.velrotor.reader;

/**
 * Hilt_VersionActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface VersionActivity_GeneratedInjector {
  void injectVersionActivity(VersionActivity versionActivity);
}
