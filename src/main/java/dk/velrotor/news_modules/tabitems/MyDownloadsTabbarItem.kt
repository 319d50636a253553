/*
 * Declares the downloads tab as a fragment tab: createFragment builds a MyDownloadsFragment from
 * the configuration's modules and also passes the whole configuration along.
 */
package dk.velrotor.news_modules.tabitems

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.my_downloads.MyDownloadsFragment

class MyDownloadsTabbarItem : TabbarItem.ModuleContainer() {

    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
        return MyDownloadsFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }

}
