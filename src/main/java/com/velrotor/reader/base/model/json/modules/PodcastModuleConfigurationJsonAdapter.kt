/*
 * Converts PodcastModuleConfiguration objects to and from JSON objects using Moshi. When reading,
 * it walks the object key by key and matches each name against a fixed option table. Each value
 * goes to an adapter for its type, and the results are held in local variables. It then builds the
 * object from directory, limit and fileName, and overwrites the other properties only for keys the
 * input actually contained. When writing, it emits every property under its key in one fixed
 * order. All adapters are resolved once in the constructor and shared by both directions.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PodcastModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PodcastModuleConfiguration>() {

    /**
     * Each name's position here is the case number checked in fromJson, so reordering or inserting
     * a name shifts every branch. "file_name" is the JSON key for the fileName property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("directory",
        "limit",
        "file_name",
        "extra",
        "fillContainer",
        "leftMargin",
        "marginAboveTitle",
        "marginBelowTitle",
        "moduleBackgroundColour",
        "moduleTitle",
        "moduleTitleFont",
        "moduleTitleSize",
        "numberOfRows",
        "type")

    /**
     * This one adapter serves directory, fileName, moduleBackgroundColour, moduleTitle and type,
     * even though it is requested under the name "directory".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "directory")

    /**
     * The boxed Integer type lets a JSON null for limit be read as a Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "limit")

    /**
     * Keys and values are typed as any subtype of Any, so the map's contents are whatever Moshi
     * reads for arbitrary JSON.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
        Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * The primitive boolean and int adapters back fields that must not be null when their key
     * appears.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "leftMargin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "moduleTitleFont")

    override fun fromJson(reader: JsonReader): PodcastModuleConfiguration {
        reader.beginObject()
        var directory: String? = null
        var limit: Int? = null
        var fileName: String? = null
        // The *Set flags separate an absent key from a key given as null, because null is a legal
        // value for extra, moduleBackgroundColour, moduleTitle and type. For the non-null fields,
        // a null local already means the key was absent.
        var extraSet = false
        var extra: Map<*, *>? = null
        var fillContainer: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColourSet = false
        var moduleBackgroundColour: String? = null
        var moduleTitleSet = false
        var moduleTitle: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var typeSet = false
        var type: String? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and its value keeps the reader positioned at the next
                    // key. Unknown keys are therefore ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    directory = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    limit = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                4 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    // An explicit JSON null here fails the whole read with a JsonDataException
                    // naming the property and reader path, instead of falling back to the default.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                5 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                6 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                7 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                8 -> {
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColourSet = true
                }
                9 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                10 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                11 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                12 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                13 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // Only these three values go through the constructor; everything else is patched
        // afterwards. Example: {"directory":"d","moduleTitle":null} sets moduleTitleSet, so
        // moduleTitle becomes null, while fillContainer was never seen and keeps the constructed
        // value. If a key appears twice, the later value wins, because each branch simply
        // reassigns its local.
        return PodcastModuleConfiguration(directory, limit, fileName).apply {
                // extra is replaced, possibly with null, only if its key appeared in the input.
                this.extra = if (extraSet) extra else this.extra
                // The elvis keeps the constructed value when the key was absent, since a present
                // key cannot leave this local null.
                this.fillContainer = fillContainer ?: this.fillContainer
                this.leftMargin = leftMargin ?: this.leftMargin
                this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
                this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
                this.moduleBackgroundColour = if (moduleBackgroundColourSet) moduleBackgroundColour else this.moduleBackgroundColour
                this.moduleTitle = if (moduleTitleSet) moduleTitle else this.moduleTitle
                this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
                this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
                this.numberOfRows = numberOfRows ?: this.numberOfRows
                this.type = if (typeSet) type else this.type
        }
    }

    /**
     * A null value is refused outright, so callers that may pass null need the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: PodcastModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, using the same JSON names, so output read
        // back through fromJson maps to the same properties.
        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value.directory)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value.limit)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value.fileName)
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
        // This label identifies the adapter in Moshi's diagnostic text; 48 is only the builder's
        // starting capacity.
        val sb = StringBuilder(48).append("GeneratedJsonAdapter(").append("PodcastModuleConfiguration").append(')')
        return sb.toString()
    }

}
