/*
 * Declares the help tab as a fragment tab whose HelpTabBarFragment gets only the configured url. A
 * tab configuration without a url throws NullPointerException through the !! operator.
 */
package dk.velrotor.news_modules.tabitems

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.HelpTabBarFragment

class HelpTabbarItem : TabbarItem.ModuleContainer() {

	override fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment {
		val url = tabbarItemConfiguration.url!!
		return HelpTabBarFragment.newInstance(url)
	}

}
