/*
 * Holds the layout, title and type settings shared by module item configurations, with starting
 * values used until something overwrites them: left margin 8, 25 above and 8 below the title, font
 * roboto_bold at size 18, and one row. Each @Json name matches its property name, and the class is
 * Serializable.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import java.io.Serializable

abstract class ModuleItemConfiguration : Serializable {
    @Json(name = "extra")
    var extra: Map<*, *>? = null

    @Json(name = "fillContainer")
    var fillContainer: Boolean = false

    @Json(name = "leftMargin")
    var leftMargin: Int = 8

    @Json(name = "marginAboveTitle")
    var marginAboveTitle: Int = 25

    @Json(name = "marginBelowTitle")
    var marginBelowTitle: Int = 8

    @Json(name = "moduleBackgroundColour")
    var moduleBackgroundColour: String? = null

    @Json(name = "moduleTitle")
    var moduleTitle: String? = null

    @Json(name = "moduleTitleFont")
    var moduleTitleFont: String = "roboto_bold"

    @Json(name = "moduleTitleSize")
    var moduleTitleSize: Int = 18

    @Json(name = "numberOfRows")
    var numberOfRows: Int = 1

    @Json(name = "type")
    var type: String? = null

}
