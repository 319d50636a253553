/*
 * Carries the single required title of a bookmarks module, read from the JSON key title.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class BookmarksModuleConfiguration(
    @Json(name = "title") public val title: String
) : ModuleItemConfiguration()
