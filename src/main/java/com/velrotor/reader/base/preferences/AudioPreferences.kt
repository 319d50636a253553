package com.velrotor.reader.base.preferences

import com.velrotor.reader.base.model.json.configuration.AudioConfiguration
import com.velrotor.reader.base.utils.AppConfig

/**
 * The audio player's settings: the podcast list of the region the user picked.
 */
class AudioPreferences(private val userPreferences: UserPreferences) {

    /**
     * The podcast list (directory and file) of the region picked on the first tab with regions,
     * else of that tab's first region; null when the region names none.
     */
    fun getPodcastList(): AudioConfiguration? {
        val tab = AppConfig.getInstance().tabbarConfiguration.tabbarItems
            .firstOrNull { !it.region.isNullOrEmpty() } ?: return null
        val selected = tab.tabbarId?.let { userPreferences.getSelectedRegionId(it) }
        return (tab.region!!.firstOrNull { it.id == selected } ?: tab.region.first()).audio
    }
}
