/*
 * Declares the login and buy tab as a full-screen item that always opens LoginBuyActivity,
 * whatever the tab configuration holds.
 */
package dk.velrotor.news_modules.tabitems

import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.ui.LoginBuyActivity

class LoginBuyTabbarItem : TabbarItem.FullScreen() {

    override fun getActivityClass(tabbarItemConfiguration: TabbarItemConfiguration): Class<*> {
        return LoginBuyActivity::class.java
    }
}
