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
            return ModulesPagesContainer.FACTORY.newInstance(tabbarItemConfiguration)
        } else {
            // region stays null when absent instead of becoming an empty sequence.
            return NewsModuleFragment.factory.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration.region?.asSequence(), tabbarItemConfiguration)
        }
    }

}
