/*
 * Converts TabbarConfiguration to and from a JSON object whose tabbar key holds a required list of
 * TabbarItemConfiguration, alongside an optional extra map. Unlike the other fields in this
 * package, tabbarItems may be neither missing nor null. fromJson throws through Moshi's Util
 * helpers in either case, and reports the property tabbarItems together with the JSON key tabbar.
 * Every element of the list is delegated to the adapter Moshi resolves for
 * TabbarItemConfiguration, and extra follows the same present-or-keep rule used elsewhere.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TabbarConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<TabbarConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tabbar", 
        "extra"
        )

    /**
     * The list adapter is typed without nullability, which is why fromJson checks its null result
     * and throws itself.
     */
    private val listOfTabbarItemConfigurationAdapter: JsonAdapter<List<TabbarItemConfiguration>> =
        moshi.adapter<List<TabbarItemConfiguration>>(Types.newParameterizedType(List::class.java,
        TabbarItemConfiguration::class.java), emptySet(), "tabbarItems")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
        emptySet(), "extra")

    override fun fromJson(reader: JsonReader): TabbarConfiguration {
        var tabbarItems: List<TabbarItemConfiguration>? = null
        var extraSet: Boolean = false
        var extra: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit "tabbar": null stops parsing here with the exception built by
                // Util.unexpectedNull.
                0 -> {
                    tabbarItems = listOfTabbarItemConfigurationAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tabbarItems", "tabbar", reader)
                }
                1 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extraSet = true
                }
            }
        }
        reader.endObject()
        // A missing tabbar key leaves tabbarItems null and fails here with missingProperty. An
        // empty array [] passes both checks and yields an empty list.
        return TabbarConfiguration(
            tabbarItems = tabbarItems ?: throw Util.missingProperty("tabbarItems", "tabbar", reader)
            ).apply {
            // extra is applied only after the required list has been validated. A failed parse
            // therefore never reaches this assignment.
            this.extra = if (extraSet) extra else this.extra
        }
    }

    override fun toJson(writer: JsonWriter, value: TabbarConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tabbar")
        // tabbarItems is non-null on every instance that fromJson can produce, so tabbar is
        // written as a real array.
        listOfTabbarItemConfigurationAdapter.toJson(writer, value.tabbarItems)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * 41 is exactly 21 prefix characters, plus 19 for TabbarConfiguration, plus 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TabbarConfiguration").append(')')
    }
}
