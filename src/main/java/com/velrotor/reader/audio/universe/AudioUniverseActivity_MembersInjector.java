/*
 * Assigns a supplied Navigator to an AudioUniverseActivity's navigator field during field
 * injection.
 */
package com.velrotor.reader.audio.universe;

import com.velrotor.reader.base.navigator.Navigator;

public final class AudioUniverseActivity_MembersInjector {
  public static void injectNavigator(AudioUniverseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
