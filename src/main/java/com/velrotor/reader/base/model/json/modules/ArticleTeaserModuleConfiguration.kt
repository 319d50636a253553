/*
 * Holds the JSON-mapped settings of an article teaser module: optional titles, item background
 * colour and item margin, plus a narrated-article flag that defaults to false.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ArticleTeaserModuleConfiguration(
    @Json(name = "titles") public val titles: List<String>?,
    @Json(name = "moduleItemBackgroundColour")
    public val moduleItemBackgroundColour: String?,
    @Json(name = "itemMargin") public val itemMargin: Int?,
    @Json(name = "disableNarratedArticle") public val disableNarratedArticle: Boolean = false,
) : ModuleItemConfiguration()
