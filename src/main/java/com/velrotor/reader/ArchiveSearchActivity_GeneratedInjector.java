package com.velrotor.reader;

/**
 * Hilt_ArchiveSearchActivity casts c() to this type and calls it at most once.
 */
public interface ArchiveSearchActivity_GeneratedInjector {
  void injectArchiveSearchActivity(ArchiveSearchActivity archiveSearchActivity);
}
