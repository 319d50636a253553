/*
 * Carries an audio directory and file name, read by Moshi's generated adapter from "directory" and
 * "file_name"; both are nullable.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioConfiguration(
    @Json(name = "directory") val directory: String?,
    @Json(name = "file_name") val fileName: String?
) : ExtraConfigurationItem()
