/*
 * Static member-injection helper that assigns the userPreferences field of a given SearchModule
 * instance.
 */
package dk.velrotor.search;

import com.velrotor.reader.base.preferences.UserPreferences;

public final class SearchModuleMembers {
  /** Injects dependencies into {@link SearchModule#userPreferences}. */
  public static void injectPreferences(SearchModule instance, UserPreferences preferences) {
    instance.userPreferences = preferences;
  }
}
