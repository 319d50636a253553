/*
 * Declares the tab item that launches UniverseActivity as an external intent, built on the context
 * from ContextHolder with the showConsentDialog extra set to true, ignoring the tab configuration.
 */
package dk.velrotor.news_modules.tabitems

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.UniverseActivity

class UniverseTabbarItem : TabbarItem.External() {

    override fun createIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
        return Intent(ContextHolder.getInstance().context, UniverseActivity::class.java).apply {
            putExtra("showConsentDialog", true)
        }
    }
}
