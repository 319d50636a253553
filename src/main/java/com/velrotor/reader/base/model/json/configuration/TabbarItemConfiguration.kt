/*
 * Holds one tab bar item's settings as read from JSON: type is the only required value, every
 * other field may be null or absent, and the JSON key regions fills the property named region.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Any new constructor parameter also needs a matching key, branch and write call in
 * TabbarItemConfigurationJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class TabbarItemConfiguration(
    @Json(name = "type")
    val type: String,
    @Json(name = "pages")
    val pages: List<PagesItemConfiguration>?,
    @Json(name = "regions")
    val region: List<RegionItemConfiguration>?,
    @Json(name = "modules")
    val modules: List<ModuleItemConfiguration>?,
    @Json(name = "infoButton")
    val infoButton: InfoButtonConfiguration?,
    @Json(name = "tabbar_icon")
    val tabbarIcon: String?,
    @Json(name = "tabbar_id")
    val tabbarId: Int?,
    @Json(name = "url")
    val url: String?,
    @Json(name = "tabbar_title")
    val tabbarTitle: String?,
    @Json(name = "nav_position_save")
    val nav_position_save: Boolean?,
): ExtraConfigurationItem()
