/*
 * Holds a podcast module's directory, limit and file name, with the JSON key file_name mapped to
 * fileName; any of them may be null.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PodcastModuleConfiguration(
    @Json(name = "directory")
    val directory: String?,
    @Json(name = "limit")
    val limit: Int?,
    @Json(name = "file_name")
    val fileName: String?
) : ModuleItemConfiguration()
