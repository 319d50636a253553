/*
 * Hilt entry point that injects the dependencies of an AudioUniverseActivity.
 */
package com.velrotor.reader.audio.universe;

public interface AudioUniverseActivity_GeneratedInjector {
  void injectAudioUniverseActivity(AudioUniverseActivity audioUniverseActivity);
}
