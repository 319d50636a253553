/*
 * Declares the webview tab as a fragment tab whose createFragment builds a TabbarFragment from the
 * configuration's modules and the whole configuration.
 */
package dk.velrotor.news_modules.tabitems

import androidx.fragment.app.Fragment
import app.modules.core.TabbarFragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class WebViewTabbarItem : TabbarItem.ModuleContainer() {

    override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
        return TabbarFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }

}
