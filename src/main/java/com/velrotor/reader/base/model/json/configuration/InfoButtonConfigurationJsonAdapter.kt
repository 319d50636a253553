/*
 * Reads and writes InfoButtonConfiguration as a JSON object with the keys shortcutToTabbarType,
 * icon and extra. Both string properties share one nullable String adapter, and extra goes through
 * a Map<String, Any> adapter, both resolved from the Moshi instance once at construction. fromJson
 * fills local variables while it scans the keys, then builds the object and applies extra last.
 * toJson is the reverse and writes the keys in the order of the options table.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class InfoButtonConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<InfoButtonConfiguration>() {
    /**
     * selectName returns the index of a key in this list, so branches 0, 1 and 2 in fromJson
     * depend on this order. Any key not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "shortcutToTabbarType", 
        "icon", 
        "extra"
        )

    /**
     * This adapter serves both shortcutToTabbarType and icon, not only the property named in its
     * third argument.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "shortcutToTabbarType"
        )

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
        emptySet(), "extra")

    override fun fromJson(reader: JsonReader): InfoButtonConfiguration {
        var shortcutToTabbarType: String? = null
        var icon: String? = null
        var extraSet: Boolean = false
        var extra: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> shortcutToTabbarType = nullableStringAdapter.fromJson(reader)
                1 -> icon = nullableStringAdapter.fromJson(reader)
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
        return InfoButtonConfiguration(
            shortcutToTabbarType = shortcutToTabbarType,
            icon = icon
            ).apply {
            // An absent extra key keeps the instance's own value, while an explicit JSON null
            // replaces it with null.
            this.extra = if (extraSet) extra else this.extra
        }
    }

    override fun toJson(writer: JsonWriter, value: InfoButtonConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // With a writer that does not serialize nulls, Moshi drops a name followed by a null
        // value. A null icon or extra can therefore vanish from the output, and all three keys
        // appear only when serializeNulls is on.
        writer.beginObject()
        writer.name("shortcutToTabbarType")
        nullableStringAdapter.toJson(writer, value.shortcutToTabbarType)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * 45 is exactly 21 prefix characters, plus 23 for InfoButtonConfiguration, plus 1.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("InfoButtonConfiguration").append(')')
    }
}
