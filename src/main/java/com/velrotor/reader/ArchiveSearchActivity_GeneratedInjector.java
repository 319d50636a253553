package com.velrotor.reader;

/**
 * Hilt_ArchiveSearchActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface ArchiveSearchActivity_GeneratedInjector {
  void injectArchiveSearchActivity(ArchiveSearchActivity archiveSearchActivity);
}
