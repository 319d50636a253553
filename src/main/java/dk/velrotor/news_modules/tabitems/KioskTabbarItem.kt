package dk.velrotor.news_modules.tabitems

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.NewsModuleFragment

/**
 * The modules and regions are pulled from the Tabbar JSON
 */
class KioskTabbarItem : TabbarItem.ModuleContainer() {

    /**
     * A configuration that has pages gets the paged container; otherwise a single module list is
     * shown.
     */
    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
        if (tabbarItemConfiguration.pages != null) {
            return ModulesPagesContainer.newInstance(tabbarItemConfiguration)
        } else {
            // The tab's first region, as the paged kiosk takes when none was chosen; null when absent.
            return NewsModuleFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration.region?.firstOrNull(), tabbarItemConfiguration)
        }
    }

}
