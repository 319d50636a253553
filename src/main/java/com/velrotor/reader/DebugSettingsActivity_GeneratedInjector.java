package com.velrotor.reader;

/**
 * Hilt_DebugSettingsActivity casts c() to this type and calls it at most once.
 */
public interface DebugSettingsActivity_GeneratedInjector {
  void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity);
}
