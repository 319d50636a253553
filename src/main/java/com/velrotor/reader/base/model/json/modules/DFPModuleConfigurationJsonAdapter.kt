/*
 * Converts DFPModuleConfiguration to and from JSON objects with Moshi. fromJson reads up to
 * thirteen keys into locals, passes adUnitId and templateId to the constructor and assigns the
 * remaining eleven onto the new object, keeping the constructed value whenever a key is absent. No
 * key is required: an empty object {} yields an instance built with two nulls and its other
 * properties untouched. toJson writes all thirteen keys in the order of the options table.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DFPModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DFPModuleConfiguration>() {
    /**
     * Indices 0 and 1 are the constructor fields and 2 to 12 are the assigned properties; the when
     * branches in fromJson rely on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adUnitId",
            "templateId", "extra", "fillContainer", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColour", "moduleTitle", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Shared by every nullable String field: adUnitId, templateId, moduleBackgroundColour,
     * moduleTitle and type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "adUnitId")

    private val nullableMapOfNullableAnyNullableAnyAdapter:
            JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    /**
     * Non-null String adapter, used only for moduleTitleFont.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleFont")

    /**
     * The reader must be at the start of an object; the whole object, including its end, is
     * consumed before the result is built.
     */
    override fun fromJson(reader: JsonReader): DFPModuleConfiguration {
        reader.beginObject()
        // adUnitId and templateId need no presence flag because they go straight to the
        // constructor, where an absent key and an explicit null both become null.
        var adUnitId: String? = null
        var templateId: String? = null
        var extra: Map<*, *>? = null
        // Presence flags let an explicit null replace the constructed value, while an absent key
        // leaves that value alone.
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
        // When a key occurs twice, the second read replaces the first.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> adUnitId = this.nullableStringAdapter.fromJson(reader)
                1 -> templateId = this.nullableStringAdapter.fromJson(reader)
                2 -> {
                    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extra_set = true
                }

                3 -> {
                    fillContainer = this.booleanAdapter.fromJson(reader)
                    // Non-null fields throw on an explicit null, naming the field and the reader
                    // path; absence is allowed and is resolved after the loop.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }

                4 -> {
                    leftMargin = this.intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }

                5 -> {
                    marginAboveTitle = this.intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle",
                                reader)
                    }
                }

                6 -> {
                    marginBelowTitle = this.intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle",
                                reader)
                    }
                }

                7 -> {
                    moduleBackgroundColour = this.nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColour_set = true
                }

                8 -> {
                    moduleTitle = this.nullableStringAdapter.fromJson(reader)
                    moduleTitle_set = true
                }

                9 -> {
                    moduleTitleFont = this.stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont",
                                reader)
                    }
                }

                10 -> {
                    moduleTitleSize = this.intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize",
                                reader)
                    }
                }

                11 -> {
                    numberOfRows = this.intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }

                12 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }

                -1 -> {
                    // Unknown names yield -1; skipping the name and then its full value keeps the
                    // reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No missing-property check comes before this, so with neither key present both
        // constructor arguments are null.
        val result = DFPModuleConfiguration(
                adUnitId, templateId)
        result.extra = if (extra_set) extra else result.extra
        result.fillContainer = fillContainer ?: result.fillContainer
        // Because null reads threw inside the loop, this elvis falls back only for an absent key:
        // {"leftMargin":8} assigns 8, while an object without leftMargin keeps result.leftMargin.
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        // The flag decides the value: {"moduleBackgroundColour":null} stores null, while an absent
        // key keeps the existing value.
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
     * Writes every key, nullable ones included; whether nulls reach the output follows the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: DFPModuleConfiguration?) {
        // A null top-level value is refused; the adapter must be wrapped with nullSafe() to write
        // a JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adUnitId")
        this.nullableStringAdapter.toJson(writer, value.adUnitId)
        writer.name("templateId")
        this.nullableStringAdapter.toJson(writer, value.templateId)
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
        // 44 is the exact length: 21 characters for the prefix, 22 for the class name and 1 for
        // the parenthesis.
        val sb = StringBuilder(44)
        sb.append("GeneratedJsonAdapter(").append("DFPModuleConfiguration").append(')')
        return sb.toString()
    }
}
