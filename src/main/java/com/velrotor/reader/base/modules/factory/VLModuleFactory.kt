package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import javax.inject.Provider

/**
 * The modules by the module types of the config.
 */
class VLModuleFactory {
    private val providers = mutableMapOf<String, Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>>()

    fun registerProvider(type: String, provider: Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>) {
        providers[type] = provider
    }

    /**
     * A new module of this type, or null for a type that nothing registered.
     */
    fun getModule(type: String): VLModule<ModuleViewHolder, ModuleItemConfiguration>? = providers[type]?.get()
}
