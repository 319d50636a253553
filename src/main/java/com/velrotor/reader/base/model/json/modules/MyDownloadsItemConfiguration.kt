package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonClass

/**
 * The my downloads module has no settings of its own beyond the shared ones.
 */
@JsonClass(generateAdapter = true)
class MyDownloadsItemConfiguration : ModuleItemConfiguration()
