package com.velrotor.reader;

/**
 * Hilt_DynamicActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface DynamicActivity_GeneratedInjector {
  void injectDynamicActivity(DynamicActivity dynamicActivity);
}
