/*
 * Reads and writes SpacerModuleConfiguration with Moshi by matching each JSON key against a fixed
 * option list. fromJson walks the object once and keeps each recognised key's value in a local.
 * For nullable fields it also keeps a flag that records whether the key appeared. size goes
 * through the class's defaults-aware constructor, and every other property is assigned afterwards,
 * only when the JSON supplied it. toJson emits all twelve keys in a fixed order, and the child
 * adapters and cached constructor are built once per adapter and reused.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SpacerModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SpacerModuleConfiguration>() {
    /**
     * The position in this list is what selectName returns, so the order must match the when
     * branches in fromJson; for example, "leftMargin" is index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("size",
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
     * Shared by size, leftMargin, both title margins, moduleTitleSize and numberOfRows; it returns
     * null only for a JSON null, which those branches reject.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

    /**
     * Map whose keys and values may be of any type; a JSON null yields null, which the extra
     * branch keeps rather than rejects.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColour")

    /**
     * Reads the same type as nullableStringAdapter, but moduleTitleFont is treated as non-null, so
     * a JSON null there throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "moduleTitleFont")

    /**
     * Lazily found synthetic constructor that takes a defaults mask; concurrent first calls may
     * each look it up, and every one of them stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SpacerModuleConfiguration>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "SpacerModuleConfiguration" + ")"

    override fun fromJson(reader: JsonReader): SpacerModuleConfiguration {
        // When size is absent this 0 is ignored, because bit 0 of mask0 stays set and the
        // constructor substitutes 40.
        var size: Int = 0
        var extra: Map<*, *>? = null
        // The *Set flags tell an explicit JSON null apart from an absent key for nullable
        // properties; non-null properties instead use a null local to mean absent.
        var extraSet: Boolean = false
        var fillContainer: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColour: String? = null
        var moduleBackgroundColourSet: Boolean = false
        var moduleTitle: String? = null
        var moduleTitleSet: Boolean = false
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeSet: Boolean = false
        // A set bit i means parameter i takes its default; starting at -1 turns every default on.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed whole, including any nested objects, so the reader
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    // Clears bit 0: -1 and 0xfffffffe gives -2, so the constructor uses the parsed
                    // size instead of 40.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                2 -> {
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }
                3 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                }
                4 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                }
                5 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                }
                6 -> {
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColourSet = true
                }
                7 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                8 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                9 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }
                10 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                11 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // The signature is (size, mask, marker); the reflective lookup happens only while
        // constructorRef is null, and its result is cached.
        val localConstructor: Constructor<SpacerModuleConfiguration> = this.constructorRef ?: SpacerModuleConfiguration::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The null fills the marker slot of the synthetic constructor. For example, {} gives mask
        // -1, so size becomes 40, while {"size":8} gives mask -2, so size is 8.
        return localConstructor.newInstance(size, mask0, null).apply {
            // Nullable properties present in the JSON are applied even when null
            this.extra = if (extraSet) extra else this.extra
            // A missing non-null key leaves the value that construction produced; an explicit null
            // for these keys has already thrown during reading.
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

    override fun toJson(writer: JsonWriter, value: SpacerModuleConfiguration?) {
        if (value == null) {
            // Null input is refused here; wrapping the adapter with nullSafe() is how a caller
            // writes null instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, nullable ones included even when their value is null; whether
        // those nulls reach the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("size")
        intAdapter.toJson(writer, value.size)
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
}
