/*
 * Builds the container's modules by passing each configuration's type to the factory and dropping
 * configurations for which the factory returns null. Each remaining module receives its
 * configurations, the fragment, its lifecycle scope and view lifecycle owner, and the view model's
 * dialog helper, and is then numbered by position. listOfModules is lateinit, so reading it before
 * loadModules has run throws.
 */
package com.velrotor.reader.base.modules

import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

// VM scoped to a module container (a list of modules)
class VLModuleContainerViewModel(
    private val moduleFactory: VLModuleFactory
) : BaseViewModel<Any>() {
    lateinit var listOfModules: List<VLModule<ModuleViewHolder, ModuleItemConfiguration>>

    fun loadModules(
        modulesConfiguration: List<ModuleItemConfiguration>,
        regionItemConfiguration: RegionItemConfiguration?,
        parentItemConfiguration: TabbarItemConfiguration,
        fragment: VLModuleContainer
    ) {

        // config.type must be non-null or !! throws; because nulls are dropped, the result can be
        // shorter than the configuration list.
        listOfModules = modulesConfiguration.mapNotNull { config ->
            moduleFactory.getModule(config.type!!)?.apply {
                this.moduleConfiguration = config
                this.regionItemConfiguration = regionItemConfiguration
                this.tabbarItemConfiguration = parentItemConfiguration
                this.fragmentLifecycleScope = fragment.lifecycleScope
                this.fragment = fragment
                // Reading viewLifecycleOwner requires the fragment's view to exist, which holds
                // when this is called from onViewCreated.
                this.fragmentLifecycleOwner = fragment.viewLifecycleOwner
                this.dialogHelper = this@VLModuleContainerViewModel.dialogHelper
            }
        }

        // Positions step by 10 in list order, so three modules get 0, 10 and 20.
        var position = 0
        listOfModules.forEach { module ->
            module.modulePosition = position
            position += 10
        }
    }
}
