/*
 * Adds titles, an auto-hide flag read from the JSON key "disableAutoHide" (default true) and an
 * item margin to ModuleItemConfiguration.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SectionModuleConfiguration (
        @Json(name = "titles") val titles: List<String>?,
        @Json(name = "disableAutoHide") val autoHide: Boolean = true,
        @Json(name = "itemMargin") val itemMargin: Int?
) : ModuleItemConfiguration()
