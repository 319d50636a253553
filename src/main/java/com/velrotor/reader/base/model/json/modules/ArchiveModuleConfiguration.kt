/*
 * Holds an archive on/off flag and a maximum day count read from JSON, plus the module settings it
 * inherits.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveModuleConfiguration constructor(
    @Json(name = "archive")
    val archive: Boolean?,
    @Json(name = "maximumDays")
    val maximumDays: Int?
) : ModuleItemConfiguration()
