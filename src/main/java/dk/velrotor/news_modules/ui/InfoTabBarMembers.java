/*
 * Sets the connectivityManager field of an InfoTabBarFragment from outside the class, as a static
 * member-injection helper.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.utils.ConnectivityManager;

public final class InfoTabBarMembers {
  /** Injects dependencies into {@link InfoTabBarFragment#connectivityManager}. */
  public static void setConnectivityManager(InfoTabBarFragment instance,
      ConnectivityManager connectivityManager) {
    instance.connectivityManager = connectivityManager;
  }
}
