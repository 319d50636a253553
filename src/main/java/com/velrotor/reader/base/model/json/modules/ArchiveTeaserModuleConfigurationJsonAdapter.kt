/*
 * Converts ArchiveTeaserModuleConfiguration to and from JSON with Moshi, mapping the key
 * deviation_days to the deviationDays property. fromJson passes the four own values to the
 * constructor, then assigns the eleven inherited properties only where the JSON gave them. A bit
 * mask tells an explicit null from a missing key for extra, moduleBackgroundColour, moduleTitle
 * and type. The other inherited properties reject JSON null with an error. toJson writes all
 * fifteen keys in the same order as the options list, reusing one adapter per value type.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ArchiveTeaserModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<ArchiveTeaserModuleConfiguration>() {
    /**
     * Indices 0 to 3 are the constructor properties and 4 to 14 the inherited ones; presentBits
     * uses bit n for index n, so extra at 4 is 0x10 and type at 14 is 0x4000.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "years", "deviation_days", "moduleItemBackgroundColour", "itemMargin",
            "extra", "fillContainer", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColour", "moduleTitle",
            "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    /**
     * Despite being created with the name years, it serves all six nullable String properties:
     * years, deviationDays, moduleItemBackgroundColour, moduleBackgroundColour, moduleTitle and
     * type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "years")

    /**
     * Used only for itemMargin, the one Int that may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "itemMargin")

    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
                    emptySet(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "fillContainer")

    /**
     * Shared by leftMargin, marginAboveTitle, marginBelowTitle, moduleTitleSize and numberOfRows,
     * all of which must be non-null.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")

    /**
     * Same String type as nullableStringAdapter; moduleTitleFont stays non-null only because of
     * the null check after each read.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "moduleTitleFont")

    override fun fromJson(reader: JsonReader): ArchiveTeaserModuleConfiguration {
        reader.beginObject()
        var years: String? = null
        var deviationDays: String? = null
        var moduleItemBackgroundColour: String? = null
        var itemMargin: Int? = null
        var extra: Map<*, *>? = null
        var fillContainer: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColour: String? = null
        var moduleTitle: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        // Records which presence-tracked keys appeared; for example, reading extra and type yields
        // 0x10 or 0x4000 = 0x4010.
        var presentBits = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The four constructor properties are read without bits or null checks; a missing
                // key and a JSON null both leave null.
                0 -> years = nullableStringAdapter.fromJson(reader)
                // The JSON key here is deviation_days, unlike the camel-case property it fills.
                1 -> deviationDays = nullableStringAdapter.fromJson(reader)
                2 -> moduleItemBackgroundColour = nullableStringAdapter.fromJson(reader)
                3 -> itemMargin = nullableIntAdapter.fromJson(reader)
                4 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    presentBits = presentBits or 0x10
                }
                5 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    // Stops parsing on a JSON null, naming fillContainer and the reader's path in
                    // the error.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                6 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                7 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                8 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                9 -> {
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    presentBits = presentBits or 0x200
                }
                10 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    presentBits = presentBits or 0x400
                }
                11 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                12 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                13 -> {
                    // A repeated numberOfRows key replaces the earlier value; each repeat still
                    // passes this null check.
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                14 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    presentBits = presentBits or 0x4000
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject()
        // Absent constructor keys arrive here as null; the inherited properties are mutable and
        // set afterwards.
        val result = ArchiveTeaserModuleConfiguration(years = years,
                deviationDays = deviationDays,moduleItemBackgroundColour = moduleItemBackgroundColour,
                itemMargin = itemMargin)
        // If extra was present, even as null, bit 0x10 is set and its value wins; otherwise the
        // constructor's extra is kept.
        result.extra = if (presentBits and 0x10 == 0x10) extra else result.extra
        // Absent keys leave the local null, so the elvis keeps the constructor's value; a present
        // key always has a non-null value by now.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // Bit 0x200 is index 9, moduleBackgroundColour; an explicit null in the JSON clears any
        // constructor value.
        result.moduleBackgroundColour = if (presentBits and 0x200 == 0x200) moduleBackgroundColour else result.moduleBackgroundColour
        result.moduleTitle = if (presentBits and 0x400 == 0x400) moduleTitle else result.moduleTitle
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        // Bit 0x4000 is index 14, type, the last entry in options.
        result.type = if (presentBits and 0x4000 == 0x4000) type else result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value: ArchiveTeaserModuleConfiguration?) {
        // Null values must go through nullSafe() instead of reaching this method.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, so output from this adapter reads back through the
        // same indices.
        writer.beginObject()
        writer.name("years")
        nullableStringAdapter.toJson(writer, value.years)
        // Written back under the JSON name, so a read-then-write round trip keeps the key
        // deviation_days.
        writer.name("deviation_days")
        nullableStringAdapter.toJson(writer, value.deviationDays)
        writer.name("moduleItemBackgroundColour")
        nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColour)
        writer.name("itemMargin")
        nullableIntAdapter.toJson(writer, value.itemMargin)
        writer.name("extra")
        // Goes through the Map adapter, so extra is written as a nested JSON object, or as null
        // when it is null.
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

    /**
     * 54 is the exact length: 21 characters for "GeneratedJsonAdapter(", 32 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ArchiveTeaserModuleConfiguration").append(')')
    }
}
