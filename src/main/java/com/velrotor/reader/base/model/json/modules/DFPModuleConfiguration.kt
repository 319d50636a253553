/*
 * Holds an ad unit id and a template id, both nullable, with its JSON adapter generated by Moshi
 * codegen.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DFPModuleConfiguration(
    @Json(name = "adUnitId") val adUnitId: String?,
    @Json(name = "templateId") val templateId: String?
) : ModuleItemConfiguration()
