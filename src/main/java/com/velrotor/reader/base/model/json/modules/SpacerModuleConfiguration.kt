/*
 * Moshi-serialisable module configuration declaring one constructor property, size, which defaults
 * to 40 when the JSON omits it.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpacerModuleConfiguration(
        @Json(name = "size") val size: Int = 40
) : ModuleItemConfiguration()
