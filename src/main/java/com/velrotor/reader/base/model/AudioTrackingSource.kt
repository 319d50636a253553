package com.velrotor.reader.base.model

/**
 * Where a recording was started from.
 */
enum class AudioTrackingSource {
    FrontPage,
    ArticleView,
    AudioUniverse
}
