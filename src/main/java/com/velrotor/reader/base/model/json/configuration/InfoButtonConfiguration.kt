/*
 * Reads an info button's icon and its "shortcutToTabbarType" value with a Moshi-generated adapter;
 * either may be absent or null.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoButtonConfiguration(
    @Json(name = "shortcutToTabbarType") val shortcutToTabbarType: String?,
    @Json(name = "icon") val icon: String?
) : ExtraConfigurationItem()
