/*
 * Converts MyDownloadsItemConfiguration to and from JSON with Moshi, covering eleven keys for
 * layout, title and type settings. fromJson gathers the keys into locals and creates the object
 * with its no-argument constructor. It then overwrites only the properties the JSON supplied, so
 * absent keys keep the object's own values. The options table and the when branches share index
 * positions, and toJson writes every key back in that same order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MyDownloadsItemConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<MyDownloadsItemConfiguration>() {
    /**
     * Index order must match the branches in fromJson, from extra at 0 to type at 10. Moving a key
     * here means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("extra", "fillContainer", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColour", "moduleTitle",
            "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Built from the primitive type, so unlike the nullable adapters it does not yield null for a
     * JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
            emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
            "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "moduleBackgroundColour")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moduleTitleFont")

    /**
     * Reads one JSON object. Keys may come in any order, a repeated key keeps its last value, and
     * unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): MyDownloadsItemConfiguration {
        reader.beginObject()
        // A null local means its key never arrived. The four *Set flags separate an explicit JSON
        // null from absence for the map and the three nullable strings.
        var extra: Map<*, *>? = null
        var extraSet = false
        var fillContainer: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColour: String? = null
        var moduleBackgroundColourSet = false
        var moduleTitle: String? = null
        var moduleTitleSet = false
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present key overrides the default, even with an explicit null
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                1 -> {
                    // A null here is rejected with an exception, since the target property cannot
                    // hold null.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fillContainer",
                            "fillContainer", reader)
                }
                2 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
                            "leftMargin", reader)
                }
                3 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
                            "marginAboveTitle", reader)
                }
                4 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
                            "marginBelowTitle", reader)
                }
                5 -> {
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColourSet = true
                }
                6 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                7 -> {
                    // Although moduleTitleFont is a String, a null font fails instead of leaving
                    // the object's own font in place.
                    moduleTitleFont = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                8 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
                            "moduleTitleSize", reader)
                }
                9 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
                            "numberOfRows", reader)
                }
                10 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // The object starts with its own property values, and each line below replaces one only
        // when its key was read. Example: {"leftMargin":0,"type":null} yields leftMargin 0 and
        // type null, with every other property as constructed.
        return MyDownloadsItemConfiguration().apply {
            this.extra = if (extraSet) extra else this.extra
            this.fillContainer = if (fillContainer != null) fillContainer else this.fillContainer
            this.leftMargin = if (leftMargin != null) leftMargin else this.leftMargin
            this.marginAboveTitle = if (marginAboveTitle != null) marginAboveTitle else this.marginAboveTitle
            this.marginBelowTitle = if (marginBelowTitle != null) marginBelowTitle else this.marginBelowTitle
            this.moduleBackgroundColour = if (moduleBackgroundColourSet) moduleBackgroundColour else this.moduleBackgroundColour
            this.moduleTitle = if (moduleTitleSet) moduleTitle else this.moduleTitle
            this.moduleTitleFont = if (moduleTitleFont != null) moduleTitleFont else this.moduleTitleFont
            this.moduleTitleSize = if (moduleTitleSize != null) moduleTitleSize else this.moduleTitleSize
            this.numberOfRows = if (numberOfRows != null) numberOfRows else this.numberOfRows
            this.type = if (typeSet) type else this.type
        }
    }

    /**
     * Emits all eleven keys in options order, passing nulls through the nullable adapters. Whether
     * null entries appear depends on the writer's serializeNulls setting. A null value throws, so
     * nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MyDownloadsItemConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        booleanAdapter.toJson(writer, value.fillContainer)
        writer.name("leftMargin")
        intAdapter.toJson(writer, value.leftMargin)
        writer.name("marginAboveTitle")
        intAdapter.toJson(writer, value.marginAboveTitle)
        writer.name("marginBelowTitle")
        intAdapter.toJson(writer, value.marginBelowTitle)
        writer.name("moduleBackgroundColour")
        nullableStringAdapter.toJson(writer, value.moduleBackgroundColour)
        writer.name("moduleTitle")
        nullableStringAdapter.toJson(writer, value.moduleTitle)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 50 equals the result's length: 21 prefix characters, 28 for the class name and
        // one closing parenthesis.
        return StringBuilder(50).apply {
            append("GeneratedJsonAdapter(").append("MyDownloadsItemConfiguration").append(')')
        }.toString()
    }
}
