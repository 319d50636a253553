/*
 * Static setters that each write one dependency straight into a BaseActivity field, so those
 * fields must not be private. None checks for null or for a value already present, so a second
 * call overwrites the field. Nothing here fixes the order in which the five setters run.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.UserPreferences;

public final class BaseActivity_MembersInjector {
  public static void injectKioskRepository(BaseActivity instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(BaseActivity instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectUserPreferences(BaseActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectPodcastDaoHelper(BaseActivity instance,
      PodcastDaoHelper podcastDaoHelper) {
    instance.podcastDaoHelper = podcastDaoHelper;
  }

  public static void injectNavigator(BaseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
