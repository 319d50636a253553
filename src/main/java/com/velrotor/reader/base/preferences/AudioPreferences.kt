package com.velrotor.reader.base.preferences

/**
 * The audio player's settings.
 */
class AudioPreferences
