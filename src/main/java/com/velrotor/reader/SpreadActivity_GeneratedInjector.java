package com.velrotor.reader;

/**
 * Hilt_SpreadActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface SpreadActivity_GeneratedInjector {
  void injectSpreadActivity(SpreadActivity spreadActivity);
}
