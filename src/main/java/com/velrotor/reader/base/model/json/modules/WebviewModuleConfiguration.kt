/*
 * Moshi-serialisable webview module configuration with a required url, two flags that default to
 * true when omitted, and a nullable item margin.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebviewModuleConfiguration(
        @Json(name = "url")
        val url: String,

        @Json(name = "openInternally")
        val openInternally: Boolean = true,

        @Json(name = "noScrolling")
        val noScrolling: Boolean = true,

        @Json(name = "itemMargin")
        val itemMargin: Int?
): ModuleItemConfiguration()
