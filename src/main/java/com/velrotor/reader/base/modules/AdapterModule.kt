package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * A module as the module list holds it, sorted by the position the container gave it.
 */
class AdapterModule(val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
    val position: Int = module.modulePosition
}
