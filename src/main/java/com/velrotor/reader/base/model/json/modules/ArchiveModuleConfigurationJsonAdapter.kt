/*
 * Converts ArchiveModuleConfiguration to and from JSON with Moshi. fromJson reads every key of one
 * object into locals. It builds the object from archive and maximumDays, then assigns the eleven
 * inherited properties, so a key left out keeps whatever the constructor set. For the nullable
 * inherited properties a bit mask records which keys appeared, so an explicit JSON null replaces
 * the constructor value while a missing key does not; the non-null ones throw on a JSON null
 * instead. toJson writes all thirteen keys in one fixed order, using per-type adapters built once
 * from the Moshi instance.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ArchiveModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<ArchiveModuleConfiguration>() {
    /**
     * selectName returns the index of a matched name in this list, or -1, so this order must match
     * the when branches in fromJson and the bit positions in presentBits; for example "extra" is
     * index 2 and so bit 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "archive", "maximumDays", "extra", "fillContainer", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColour",
            "moduleTitle", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * The last argument is the property name Moshi puts in error messages; the same adapter is
     * used for reading and writing archive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "archive")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "maximumDays")

    /**
     * Reads extra as a map whose keys and values are typed only as subtypes of Any, so any JSON
     * object shape is accepted.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
                    emptySet(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "fillContainer")

    /**
     * One Int adapter is shared by the five non-null Int properties: leftMargin, the two title
     * margins, moduleTitleSize and numberOfRows.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")

    /**
     * Shared by moduleBackgroundColour, moduleTitle and type, each of which may end up null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColour")

    /**
     * Built from the same String type as nullableStringAdapter; moduleTitleFont is kept non-null
     * by the explicit check in fromJson, not by this adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "moduleTitleFont")

    override fun fromJson(reader: JsonReader): ArchiveModuleConfiguration {
        reader.beginObject()
        // A local still null after the loop means its key never appeared, because a JSON null for
        // a non-null property throws before the loop ends.
        var archive: Boolean? = null
        var maximumDays: Int? = null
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
        // Bit n is set when the key at options index n was read, but only for extra,
        // moduleBackgroundColour, moduleTitle and type; for example, reading moduleTitle at index
        // 8 sets 0x100.
        var presentBits = 0
        while (reader.hasNext()) {
            // A repeated key is simply read again, and the later value wins; a bit once set stays
            // set.
            when (reader.selectName(options)) {
                // archive and maximumDays need no bit, since they go straight to the constructor,
                // where absent and null both give null.
                0 -> archive = nullableBooleanAdapter.fromJson(reader)
                1 -> maximumDays = nullableIntAdapter.fromJson(reader)
                2 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    presentBits = presentBits or 0x4
                }
                3 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    // A JSON null here ends parsing with an error naming the property and the
                    // reader's path.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                4 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                5 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                6 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                7 -> {
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    presentBits = presentBits or 0x80
                }
                8 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    presentBits = presentBits or 0x100
                }
                9 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                10 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                11 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                12 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    presentBits = presentBits or 0x1000
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must follow the loop so the reader is left just past this object for whatever the caller
        // reads next.
        reader.endObject()
        // Only the two own properties go through the constructor; the inherited ones are mutable
        // and are assigned below.
        val result = ArchiveModuleConfiguration(archive = archive,maximumDays = maximumDays)
        // With {"extra": null} bit 0x4 is set and extra becomes null; with no extra key the bit is
        // 0 and the constructor's value stays.
        result.extra = if (presentBits and 0x4 == 0x4) extra else result.extra
        // The elvis fallback keeps the constructor's value when the key was absent, because a
        // present value cannot be null here.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        result.moduleBackgroundColour = if (presentBits and 0x80 == 0x80) moduleBackgroundColour else result.moduleBackgroundColour
        result.moduleTitle = if (presentBits and 0x100 == 0x100) moduleTitle else result.moduleTitle
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        result.type = if (presentBits and 0x1000 == 0x1000) type else result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value: ArchiveModuleConfiguration?) {
        // Callers writing a possibly null value must wrap this adapter with nullSafe(), which
        // handles null before reaching this method.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All thirteen keys are written even for null values; whether a null entry actually
        // appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("archive")
        nullableBooleanAdapter.toJson(writer, value.archive)
        writer.name("maximumDays")
        nullableIntAdapter.toJson(writer, value.maximumDays)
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

    /**
     * The capacity 48 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 26 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ArchiveModuleConfiguration").append(')')
    }
}
