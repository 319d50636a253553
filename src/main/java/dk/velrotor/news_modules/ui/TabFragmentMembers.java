/*
 * Static member-injection helpers that write the appResources and navigator fields of a
 * PodcastTabBarFragment; each setter is independent, so they can run in any order.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

public final class TabFragmentMembers {
  /** Injects dependencies into {@link PodcastTabBarFragment#appResources}. */
  public static void setResources(PodcastTabBarFragment instance, AppResources resources) {
    instance.appResources = resources;
  }

  /** Injects dependencies into {@link PodcastTabBarFragment#navigator}. */
  public static void setNavigator(PodcastTabBarFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
