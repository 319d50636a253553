/*
 * Declares the info tab as a fragment tab that builds an InfoTabBarFragment from the configured
 * url, throwing NullPointerException when the configuration has no url.
 */
package dk.velrotor.news_modules.tabitems

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.InfoTabBarFragment

class InfoTabbarItem : TabbarItem.ModuleContainer() {

	override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
		return InfoTabBarFragment.newInstance(tabbarItemConfiguration.url!!)
	}

}
