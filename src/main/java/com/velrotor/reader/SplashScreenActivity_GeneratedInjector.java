package com.velrotor.reader;

/**
 * Hilt_SplashScreenActivity casts generatedComponent() to this type and calls it at most once.
 */
public interface SplashScreenActivity_GeneratedInjector {
  void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
}
