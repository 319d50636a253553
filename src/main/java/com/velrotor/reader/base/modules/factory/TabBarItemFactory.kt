package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.modules.TabbarItem
import javax.inject.Provider

/**
 * The tab items by the tab types of the config.
 */
class TabBarItemFactory {
    private val providers = mutableMapOf<String, Provider<out TabbarItem>>()

    fun register(type: String, provider: Provider<out TabbarItem>) {
        providers[type] = provider
    }

    fun create(type: String): TabbarItem = providers.getValue(type).get()
}
