/*
 * Maps PagesItemConfiguration to a JSON object where the property pageBarTitle travels under the
 * key title. modules is a list whose elements are handed to the adapter Moshi resolves for
 * ModuleItemConfiguration, and extra is a free-form map. fromJson collects the three values by
 * options index, then constructs the object from the title and modules and assigns extra
 * afterwards only if the key appeared. toJson writes title, modules and extra in that order, so
 * output from this adapter reads back into the same properties.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class PagesItemConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<PagesItemConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", 
        "modules", 
        "extra"
        )

    /**
     * The label passed here is pageBarTitle, but the JSON key actually read and written is title,
     * taken from options and from toJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "pageBarTitle"
        )

    private val nullableListOfModuleItemConfigurationAdapter: JsonAdapter<List<ModuleItemConfiguration>?> = moshi.adapter<List<ModuleItemConfiguration>?>(Types.newParameterizedType(List::class.java, ModuleItemConfiguration::class.java),
        emptySet(), "modules")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
        emptySet(), "extra")

    /**
     * For example, {"title":"Home","modules":[],"x":1} yields pageBarTitle "Home" and an empty
     * modules list. The key x is skipped, and extra is left at the instance's own value.
     */
    override fun fromJson(reader: JsonReader): PagesItemConfiguration {
        var pageBarTitle: String? = null
        var modules: List<ModuleItemConfiguration>? = null
        var extraSet: Boolean = false
        var extra: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pageBarTitle = nullableStringAdapter.fromJson(reader)
                // A JSON null or a missing modules key leaves modules null. An empty array gives
                // an empty list.
                1 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
                2 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PagesItemConfiguration(
            pageBarTitle = pageBarTitle,
            modules = modules
            ).apply {
            // Only an extra key that was actually read overrides the value the constructor left in
            // place.
            this.extra = if (extraSet) extra else this.extra
        }
    }

    override fun toJson(writer: JsonWriter, value: PagesItemConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // This key must stay identical to options entry 0, or written JSON would no longer read
        // back into pageBarTitle.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.pageBarTitle)
        writer.name("modules")
        nullableListOfModuleItemConfigurationAdapter.toJson(writer, value.modules)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * 44 is exactly 21 prefix characters, plus 22 for PagesItemConfiguration, plus 1.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("PagesItemConfiguration").append(')')
    }
}
