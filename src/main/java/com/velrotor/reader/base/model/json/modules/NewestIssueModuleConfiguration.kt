/*
 * Carries the settings of one module as read from JSON: tag and date filters with a result limit,
 * plus title, subtitle and background display options, on top of what ModuleItemConfiguration
 * holds.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Parameters with defaults fall back to them when their key is missing, such as limit 14 and
 * matchTags "all", while the others have no default, so a missing key leaves them null.
 */
@JsonClass(generateAdapter = true)
class NewestIssueModuleConfiguration(
    @Json(name = "enableNewBanner")
    val enableNewBanner: Boolean?,
    @Json(name = "titles")
    val titles: List<String>?,
    @Json(name = "mode")
    val mode: String?,
    @Json(name = "tags")
    val tags: String = "",
    @Json(name = "matchTags")
    val matchTags: String = "all",
    @Json(name = "tagsCombinationMode")
    val tagsCombinationMode: String = "intersection",
    @Json(name = "dates")
    val dates: String = "",
    @Json(name = "limit")
    val limit: Int = 14,
    @Json(name = "moduleTitleColour")
    val moduleTitleColour: String?,
    @Json(name = "enableBackgroundImage")
    val enableBackgroundImage: String?,
    @Json(name = "backgroundImageSource")
    val backgroundImageSource: String?,
    @Json(name = "moduleSubTitle")
    val moduleSubTitle: String?,
    @Json(name = "moduleSubTitleColour")
    val moduleSubTitleColour: String?,
    @Json(name = "moduleSubTitleSize")
    val moduleSubTitleSize: Int?,
): ModuleItemConfiguration(

)
