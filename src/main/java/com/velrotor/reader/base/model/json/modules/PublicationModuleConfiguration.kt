package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys take these defaults.
 */
@JsonClass(generateAdapter = true)
class PublicationModuleConfiguration(
    @Json(name = "titles") val titles: List<String>?,
    @Json(name = "mode") val mode: String = "titles",
    @Json(name = "tags") val tags: String = "",
    @Json(name = "tagsCombinationMode") val tagsCombinationMode: String = "intersection",
    @Json(name = "matchTags") val matchTags: String = "all",
    @Json(name = "dates") val dates: String = "",
    @Json(name = "limit") val limit: Int = 14,
    @Json(name = "itemMargin") val itemMargin: Int?,
) : ModuleItemConfiguration()
