/*
 * Adds teaser settings read from JSON, a years string, day deviation, item background colour and
 * item margin, to the inherited module settings.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveTeaserModuleConfiguration constructor(
    @Json(name = "years")
    val years: String?,
    @Json(name = "deviation_days")
    val deviationDays: String?,
    @Json(name = "moduleItemBackgroundColour")
    val moduleItemBackgroundColour: String?,
    @Json(name = "itemMargin")
    val itemMargin: Int?
) : ModuleItemConfiguration()
