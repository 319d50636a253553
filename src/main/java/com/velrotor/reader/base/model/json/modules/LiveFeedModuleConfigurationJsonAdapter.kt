/*
 * Converts LiveFeedModuleConfiguration to and from JSON with Moshi. Reading accepts keys in any
 * order, and writing emits all nineteen keys in one fixed order. fromJson first collects each key
 * into a local variable. It then builds the object from the eight constructor values and
 * afterwards overwrites the remaining properties only where the JSON supplied them, so absent keys
 * keep what the new object already holds. The options table and the when branches share index
 * positions, and the per-type adapters are resolved once at construction and reused on every call.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LiveFeedModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<LiveFeedModuleConfiguration>() {
    /**
     * The key order here fixes the index that selectName returns, from rss_url at 0 to type at 18,
     * and these indices must match the branches in fromJson. Inserting or moving a key means
     * renumbering those branches. Only rss_url differs from its property name, rssUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rss_url", "openItemsExternally",
            "disableImages", "category", "dateFormat", "moduleItemBackgroundColour", "shouldValidateUser",
            "itemMargin", "extra", "fillContainer", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColour", "moduleTitle", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "rssUrl")

    /**
     * The boxed Boolean type lets this adapter return null for a JSON null, whereas booleanAdapter
     * below is built from the primitive type and does not.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "openItemsExternally")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "itemMargin")

    /**
     * Wildcard key and value types let any JSON object be read into a plain Map without fixing an
     * element type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
            emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
            "leftMargin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moduleTitleFont")

    /**
     * Reads one JSON object. Keys may come in any order, a repeated key keeps its last value, and
     * unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): LiveFeedModuleConfiguration {
        reader.beginObject()
        // Each local stays null until its key is read, so for the non-null properties, null means
        // the key was absent. The *Set flags record presence for nullable properties, where null
        // is itself a valid value.
        var rssUrl: String? = null
        var openItemsExternally: Boolean? = null
        var disableImages: Boolean? = null
        var category: String? = null
        var dateFormat: String? = null
        var moduleItemBackgroundColour: String? = null
        var shouldValidateUser: Boolean? = null
        var itemMargin: Int? = null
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
                // Constructor-backed fields like this one end up null both when the key is missing
                // and when it holds JSON null.
                0 -> rssUrl = nullableStringAdapter.fromJson(reader)
                1 -> openItemsExternally = nullableBooleanAdapter.fromJson(reader)
                2 -> disableImages = nullableBooleanAdapter.fromJson(reader)
                3 -> category = nullableStringAdapter.fromJson(reader)
                4 -> dateFormat = nullableStringAdapter.fromJson(reader)
                5 -> moduleItemBackgroundColour = nullableStringAdapter.fromJson(reader)
                6 -> shouldValidateUser = nullableBooleanAdapter.fromJson(reader)
                7 -> itemMargin = nullableIntAdapter.fromJson(reader)
                8 -> {
                    // A present key overrides the default, even with an explicit null
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                9 -> {
                    // A JSON null for a non-null property ends in an exception instead of falling
                    // back to the object's value.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fillContainer",
                            "fillContainer", reader)
                }
                10 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
                            "leftMargin", reader)
                }
                11 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
                            "marginAboveTitle", reader)
                }
                12 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
                            "marginBelowTitle", reader)
                }
                13 -> {
                    // The flag lets an explicit null replace the background colour the new object
                    // would otherwise keep.
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColourSet = true
                }
                14 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                15 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                16 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
                            "moduleTitleSize", reader)
                }
                17 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
                            "numberOfRows", reader)
                }
                18 -> {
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

        // Only these eight values go through the constructor. The rest are applied as property
        // writes afterwards, so values not supplied come from the newly built object.
        val result = LiveFeedModuleConfiguration(
                rssUrl = rssUrl, openItemsExternally = openItemsExternally, disableImages = disableImages, category = category, dateFormat = dateFormat, moduleItemBackgroundColour = moduleItemBackgroundColour, shouldValidateUser = shouldValidateUser, itemMargin = itemMargin)
        // Example: for {"numberOfRows":3,"moduleTitle":null}, numberOfRows becomes 3 and
        // moduleTitle is set to null because moduleTitleSet is true. leftMargin was never read, so
        // it keeps the value already on result.
        result.extra = if (extraSet) extra else result.extra
        result.fillContainer = if (fillContainer != null) fillContainer else result.fillContainer
        result.leftMargin = if (leftMargin != null) leftMargin else result.leftMargin
        result.marginAboveTitle = if (marginAboveTitle != null) marginAboveTitle else result.marginAboveTitle
        result.marginBelowTitle = if (marginBelowTitle != null) marginBelowTitle else result.marginBelowTitle
        result.moduleBackgroundColour = if (moduleBackgroundColourSet) moduleBackgroundColour else result.moduleBackgroundColour
        result.moduleTitle = if (moduleTitleSet) moduleTitle else result.moduleTitle
        result.moduleTitleFont = if (moduleTitleFont != null) moduleTitleFont else result.moduleTitleFont
        result.moduleTitleSize = if (moduleTitleSize != null) moduleTitleSize else result.moduleTitleSize
        result.numberOfRows = if (numberOfRows != null) numberOfRows else result.numberOfRows
        result.type = if (typeSet) type else result.type
        return result
    }

    /**
     * Writes all nineteen keys in the order listed in options, using rss_url so the output reads
     * back through fromJson. Whether null entries appear depends on the writer's serializeNulls
     * setting. A null value throws, so callers that need null support must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: LiveFeedModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rss_url")
        nullableStringAdapter.toJson(writer, value.rssUrl)
        writer.name("openItemsExternally")
        nullableBooleanAdapter.toJson(writer, value.openItemsExternally)
        writer.name("disableImages")
        nullableBooleanAdapter.toJson(writer, value.disableImages)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("dateFormat")
        nullableStringAdapter.toJson(writer, value.dateFormat)
        writer.name("moduleItemBackgroundColour")
        nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColour)
        writer.name("shouldValidateUser")
        nullableBooleanAdapter.toJson(writer, value.shouldValidateUser)
        writer.name("itemMargin")
        nullableIntAdapter.toJson(writer, value.itemMargin)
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
        // Capacity 49 is the exact length of the result: 21 characters of prefix, 27 for the class
        // name and one closing parenthesis.
        return StringBuilder(49).apply {
            append("GeneratedJsonAdapter(").append("LiveFeedModuleConfiguration").append(')')
        }.toString()
    }
}
