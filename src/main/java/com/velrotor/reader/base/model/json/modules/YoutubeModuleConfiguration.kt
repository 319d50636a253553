/*
 * Holds a YouTube module's video ids, item margin and player heights; Moshi generates its adapter,
 * and both heights default to 0 when absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YoutubeModuleConfiguration(
    @Json(name = "video_ids") val videoIds: List<String>?,
    @Json(name = "itemMargin") val itemMargin: Int?,
    @Json(name = "phonePlayerHeight") val phonePlayerHeight: Int = 0,
    @Json(name = "tabletPlayerHeight") val tabletPlayerHeight: Int = 0
) : ModuleItemConfiguration()
