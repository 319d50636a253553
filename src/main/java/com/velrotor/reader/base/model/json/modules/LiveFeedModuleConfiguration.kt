/*
 * Holds eight nullable settings for a live feed module, read from JSON through a Moshi-generated
 * adapter; any key missing from the JSON leaves its value null.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * rssUrl is read from the JSON key rss_url, unlike the other properties, whose keys match their
 * names.
 */
@JsonClass(generateAdapter = true)
class LiveFeedModuleConfiguration(
    @Json(name = "rss_url") val rssUrl: String?,
    @Json(name = "openItemsExternally") val openItemsExternally: Boolean?,
    @Json(name = "disableImages") val disableImages: Boolean?,
    @Json(name = "category") val category: String?,
    @Json(name = "dateFormat") val dateFormat: String?,
    @Json(name = "moduleItemBackgroundColour") val moduleItemBackgroundColour: String?,
    @Json(name = "shouldValidateUser") val shouldValidateUser: Boolean?,
    @Json(name = "itemMargin") val itemMargin: Int?
) : ModuleItemConfiguration()
