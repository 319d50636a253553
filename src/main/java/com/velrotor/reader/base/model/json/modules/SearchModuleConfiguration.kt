/*
 * Declares a search module configuration whose optional title list is read from JSON
 * "extra_titles".
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchModuleConfiguration(
    @Json(name = "extra_titles") val extraTitlesToSearch: List<String>? = null
) : ModuleItemConfiguration()
