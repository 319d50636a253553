package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Base of the configuration classes: the free-form "extra" object of each entry. The classes are
 * put into bundles, so they are Serializable.
 */
abstract class ExtraConfigurationItem : Serializable {
    @Json(name = "extra")
    var extra: Map<String, Any>? = null
}
