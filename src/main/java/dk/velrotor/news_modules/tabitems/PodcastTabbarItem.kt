/*
 * Declares the podcast tab as a fragment tab that ignores its configuration and always returns a
 * new PodcastTabBarFragment from its create factory method.
 */
package dk.velrotor.news_modules.tabitems

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.PodcastTabBarFragment

class PodcastTabbarItem : TabbarItem.ModuleContainer() {

    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
        return PodcastTabBarFragment.create()
    }

}
