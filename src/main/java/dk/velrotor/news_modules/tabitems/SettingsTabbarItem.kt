/*
 * Declares the settings tab as a full-screen item that always opens SettingsActivity, whatever the
 * tab configuration holds.
 */
package dk.velrotor.news_modules.tabitems

import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.ui.SettingsActivity

class SettingsTabbarItem : TabbarItem.FullScreen() {

    override fun getActivityClass(tabbarItemConfiguration: TabbarItemConfiguration): Class<*> {
        return SettingsActivity::class.java
    }
}
