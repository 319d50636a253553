package com.velrotor.reader;

/**
 * Hilt_DebugSettingsActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface DebugSettingsActivity_GeneratedInjector {
  void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity);
}
