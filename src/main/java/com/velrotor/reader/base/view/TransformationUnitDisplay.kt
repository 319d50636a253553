package com.velrotor.reader.base.view

import com.velrotor.reader.Application

/**
 * Converts the config's sizes, given in dp, to pixels of this display.
 */
class TransformationUnitDisplay {
    fun toPixels(dp: Int): Int =
        Math.round(dp * Application.getAppContext().resources.displayMetrics.density)
}
