/*
 * Converts BookmarksModuleConfiguration to and from JSON objects with Moshi, using one child
 * adapter per value type, each built once in the constructor. fromJson matches each key against a
 * fixed options table and reads the values into nullable locals. It then builds the object from
 * title alone and copies every other value that was present onto it, so absent keys keep the value
 * the object was constructed with. toJson writes all twelve keys in a fixed order. title is the
 * only key whose absence is an error.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookmarksModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookmarksModuleConfiguration>() {
    /**
     * The positions here are the indices selectName returns, so this order must match the when
     * branches in fromJson: index 0 is title and 11 is type. Reordering one without the other
     * reads values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "extra",
            "fillContainer", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColour", "moduleTitle", "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type")

    /**
     * Non-null String adapter shared by title and moduleTitleFont; the trailing name labels only
     * the first field that uses it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * Reads extra as a map whose keys and values may be of any type; no null check follows its
     * reads.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter:
            JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    /**
     * Nullable String adapter for moduleBackgroundColour, moduleTitle and type, whose reads are
     * stored without a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColour")

    /**
     * The reader must be positioned at an object, and the whole object is consumed, through
     * endObject, before the result is built; an exception part way leaves the reader inside the
     * object.
     */
    override fun fromJson(reader: JsonReader): BookmarksModuleConfiguration {
        reader.beginObject()
        // For the non-null fields, a null local after the loop can only mean the key never
        // appeared, because an explicit null throws inside the loop.
        var title: String? = null
        var extra: Map<*, *>? = null
        // Flags like this one tell an absent key apart from an explicit JSON null for fields that
        // accept null, since the local alone would be null in both cases.
        var extra_set = false
        var fillContainer: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColour: String? = null
        var moduleBackgroundColour_set = false
        var moduleTitle: String? = null
        var moduleTitle_set = false
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var type_set = false
        // A key repeated in the object is read again, and the later value overwrites the earlier
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    title = this.stringAdapter.fromJson(reader)
                    // A title that is present but null is rejected with an error naming the field
                    // and the reader's path; a title that is absent is checked after the loop.
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> {
                    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extra_set = true
                }

                2 -> {
                    fillContainer = this.booleanAdapter.fromJson(reader)
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }

                3 -> {
                    leftMargin = this.intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }

                4 -> {
                    marginAboveTitle = this.intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle",
                                reader)
                    }
                }

                5 -> {
                    marginBelowTitle = this.intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle",
                                reader)
                    }
                }

                6 -> {
                    moduleBackgroundColour = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColour_set = true
                }

                7 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitle_set = true
                }

                8 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont",
                                reader)
                    }
                }

                9 -> {
                    moduleTitleSize = this.intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize",
                                reader)
                    }
                }

                10 -> {
                    numberOfRows = this.intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }

                11 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }

                -1 -> {
                    // Names not in options return -1. Both the name and its whole value, nested
                    // objects included, are skipped so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // title has no fallback value, so an object without it fails here rather than producing a
        // partial result.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        // Only title goes through the constructor; every other property is assigned afterwards, so
        // the constructed object supplies the value kept for absent keys.
        val result = BookmarksModuleConfiguration(
                title)
        // With extra_set true, an explicit null overwrites the constructed value; if the key was
        // absent, the existing value stays.
        result.extra = if (extra_set) extra else result.extra
        // The elvis falls back only when the key was absent, because a null read already threw.
        // {"fillContainer":true} sets true, while an object without the key keeps
        // result.fillContainer.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        result.moduleBackgroundColour = if (moduleBackgroundColour_set) moduleBackgroundColour else
                    result.moduleBackgroundColour
        result.moduleTitle = if (moduleTitle_set) moduleTitle else result.moduleTitle
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        result.type = if (type_set) type else result.type
        return result
    }

    /**
     * Writes each of the twelve keys, including those holding null, in the same order as options;
     * whether null values are emitted depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: BookmarksModuleConfiguration?) {
        // A null top-level value is refused; wrapping this adapter with nullSafe() is the way to
        // write a JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("extra")
        this.nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        this.booleanAdapter.toJson(writer, value.fillContainer)
        writer.name("leftMargin")
        this.intAdapter.toJson(writer, value.leftMargin)
        writer.name("marginAboveTitle")
        this.intAdapter.toJson(writer, value.marginAboveTitle)
        writer.name("marginBelowTitle")
        this.intAdapter.toJson(writer, value.marginBelowTitle)
        writer.name("moduleBackgroundColour")
        this.nullableStringAdapter.toJson(writer, value.moduleBackgroundColour)
        writer.name("moduleTitle")
        this.nullableStringAdapter.toJson(writer, value.moduleTitle)
        writer.name("moduleTitleFont")
        this.stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        this.intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        this.intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 50 fits the text exactly: 21 characters for the prefix, 28 for the class name
        // and 1 for the closing parenthesis.
        val sb = StringBuilder(50)
        sb.append("GeneratedJsonAdapter(").append("BookmarksModuleConfiguration").append(')')
        return sb.toString()
    }
}
