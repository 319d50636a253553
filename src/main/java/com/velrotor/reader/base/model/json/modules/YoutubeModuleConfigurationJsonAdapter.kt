/*
 * Reads and writes YoutubeModuleConfiguration as a JSON object. fromJson matches each key against
 * a fixed table of names by index and decodes it with one of several delegate adapters. It then
 * builds the object through a reflective constructor that takes a bitmask, and copies the
 * remaining values onto the new instance. toJson writes every key in one fixed order. The delegate
 * adapters are resolved once from the Moshi instance, and the cached constructor is the only state
 * shared across calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * This is the Moshi adapter for YoutubeModuleConfiguration. Four properties go through the
 * constructor and the rest are assigned on the built instance, so absent keys keep the class
 * defaults.
 */
class YoutubeModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YoutubeModuleConfiguration>() {

    /**
     * The position of each name is the index selectName returns, and fromJson's when branches
     * depend on it: 0 is "video_ids" and 14 is "type". Reordering this list without renumbering
     * those branches would route values to the wrong properties. Only "video_ids" differs from its
     * property name, videoIds.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("video_ids", "itemMargin",
            "phonePlayerHeight", "tabletPlayerHeight", "extra", "fillContainer", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColour", "moduleTitle",
            "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "videoIds")

    /**
     * The boxed Int type lets itemMargin hold null; the other Int properties go through
     * intAdapter, and fromJson rejects a JSON null for them.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "itemMargin")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "phonePlayerHeight")

    /**
     * Both type arguments are wildcard subtypes of Any, so the map's keys and values can be any
     * type the delegate adapter produces.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<Any?, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
                    Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "fillContainer")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColour")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleFont")

    @Volatile
    private var constructorRef: Constructor<YoutubeModuleConfiguration>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("YoutubeModuleConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): YoutubeModuleConfiguration {
        var videoIds: List<String>? = null
        var itemMargin: Int? = null
        var moduleBackgroundColour: String? = null
        var moduleTitle: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var fillContainer: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var extra: Map<Any?, Any?>? = null
        // These 0 values are placeholders: if a key is missing, its mask bit stays set and the
        // constructor uses the parameter's default, not 0.
        var phonePlayerHeight = 0
        var tabletPlayerHeight = 0
        // Starts with every bit set. Bits 2 and 3 stand for the third and fourth constructor
        // parameters, phonePlayerHeight and tabletPlayerHeight, and a set bit makes the
        // constructor use that parameter's default. Example: only phonePlayerHeight present gives
        // -1 and (1 shl 2).inv() = -5, so bit 3 stays set and tabletPlayerHeight falls back to its
        // default.
        var mask0 = -1
        // Tracks which nullable properties were present in the JSON, so that an explicit null
        // overrides the default while a missing key keeps it.
        var extraSet = false
        var moduleBackgroundColourSet = false
        var moduleTitleSet = false
        var typeSet = false
        // The reader must be at the start of an object, or this call throws before any key is
        // read.
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the name in options, or -1 when the name is not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    videoIds = nullableListOfStringAdapter.fromJson(reader)
                }
                1 -> {
                    itemMargin = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    // A JSON null here throws instead of falling back to the default, because
                    // clearing the bit below tells the constructor to use the value read.
                    phonePlayerHeight = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("phonePlayerHeight",
                                    "phonePlayerHeight", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    tabletPlayerHeight = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tabletPlayerHeight",
                                    "tabletPlayerHeight", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                5 -> {
                    // A JSON null is rejected here and in the other non-null branches. A missing
                    // key leaves the local null, so the property keeps the value it got when the
                    // instance was built.
                    fillContainer = booleanAdapter.fromJson(reader)
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer",
                                "fillContainer", reader)
                    }
                }
                6 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin",
                                "leftMargin", reader)
                    }
                }
                7 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle",
                                "marginAboveTitle", reader)
                    }
                }
                8 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle",
                                "marginBelowTitle", reader)
                    }
                }
                9 -> {
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColourSet = true
                }
                10 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                11 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont",
                                "moduleTitleFont", reader)
                    }
                }
                12 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize",
                                "moduleTitleSize", reader)
                    }
                }
                13 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows",
                                "numberOfRows", reader)
                    }
                }
                14 -> {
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
        // These parameter types must match the declared constructor exactly: List, boxed Integer
        // for itemMargin, primitive int twice, int for the mask, then the marker class. Any
        // mismatch makes getDeclaredConstructor throw.
        val localConstructor: Constructor<YoutubeModuleConfiguration> =
                this.constructorRef ?:
                YoutubeModuleConfiguration::class.java.getDeclaredConstructor(
                        List::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // Arguments follow the parameter order above; the trailing null fills the marker
        // parameter.
        val result = localConstructor.newInstance(
                videoIds, itemMargin, phonePlayerHeight, tabletPlayerHeight, mask0,
                null
        )
        // Example: {"moduleTitle": null} sets moduleTitle to null, while {} leaves the value
        // already on result.
        result.extra = if (extraSet) extra else result.extra
        // fillContainer can only be null here when the key was absent, since a JSON null threw
        // during the loop.
        result.fillContainer = fillContainer ?: result.fillContainer
        result.leftMargin = leftMargin ?: result.leftMargin
        result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
        result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
        result.moduleBackgroundColour =
                if (moduleBackgroundColourSet) moduleBackgroundColour else result.moduleBackgroundColour
        result.moduleTitle = if (moduleTitleSet) moduleTitle else result.moduleTitle
        result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
        result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
        result.numberOfRows = numberOfRows ?: result.numberOfRows
        result.type = if (typeSet) type else result.type
        return result
    }

    /**
     * Writes all fifteen keys in the order of the options table, using the same names fromJson
     * accepts. A null from a nullable property is passed to its adapter, and whether that key then
     * appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: YoutubeModuleConfiguration?
    ) {
        // Only a null object is refused here; wrapping this adapter with nullSafe() handles a null
        // object before this method runs.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("video_ids")
        nullableListOfStringAdapter.toJson(writer, value.videoIds)
        writer.name("itemMargin")
        nullableIntAdapter.toJson(writer, value.itemMargin)
        writer.name("phonePlayerHeight")
        intAdapter.toJson(writer, value.phonePlayerHeight)
        writer.name("tabletPlayerHeight")
        intAdapter.toJson(writer, value.tabletPlayerHeight)
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra as Map<Any?, Any?>?)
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
        // Closes the object opened above; each name written before it is followed by exactly one
        // value, so the writer stays balanced.
        writer.endObject()
    }
}
