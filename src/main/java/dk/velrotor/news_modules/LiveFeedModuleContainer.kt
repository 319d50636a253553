/*
 * Builds the live-feed tab's fragment by passing the tab bar item's url to `LiveFeedFragment`.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment

class LiveFeedModuleContainer : TabbarItem.ModuleContainer() {

  override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
    // A null url throws `NullPointerException` here, so a live-feed item's configuration must
    // carry one.
    val url = tabbarItemConfiguration.url!!
    return LiveFeedFragment.newInstance(url)
  }
}
