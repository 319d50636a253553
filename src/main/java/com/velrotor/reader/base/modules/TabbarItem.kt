package com.velrotor.reader.base.modules

import android.content.Intent
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * What a tab of the bottom bar opens: a fragment in the tab container, a screen of its own, or
 * an intent of its own making.
 */
abstract class TabbarItem {
    abstract class ModuleContainer : TabbarItem() {
        abstract fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration): Fragment
    }

    abstract class FullScreen : TabbarItem() {
        abstract fun getActivityClass(tabbarItemConfiguration: TabbarItemConfiguration): Class<*>
    }

    abstract class External : TabbarItem() {
        abstract fun createIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent
    }
}
