package com.velrotor.reader.base.utils.android

import com.velrotor.reader.base.utils.AppConfig
import org.json.JSONObject

/**
 * The YouTube data API key of the app config, null when it has none.
 */
fun AppConfig.getYoutubeApiKey(): String? =
    getConfig().optString("youtube_api_key").takeIf { it.isNotEmpty() }

/**
 * The "type" of a config entry.
 */
fun JSONObject.getType(): String = optString("type")
