/*
 * Converts PublicationModuleConfiguration to and from a JSON object with Moshi, using delegate
 * adapters resolved once from the Moshi instance passed in. Reading matches each name against a
 * fixed options table, gathers values into locals, and records present constructor arguments in a
 * bit mask. It then builds the object through the class's Kotlin defaults constructor, found by
 * reflection and cached. Properties outside the constructor are assigned afterwards, and only
 * where the JSON supplied them. Writing emits every property under its name in one fixed order and
 * throws on a null top-level value.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublicationModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicationModuleConfiguration>() {
    /**
     * selectName returns a position in this table, and each when branch in fromJson is keyed to
     * that position, so names can only be added or reordered together with the branches, e.g.
     * "limit" is index 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("titles", "mode", "tags",
            "tagsCombinationMode", "matchTags", "dates", "limit", "itemMargin", "extra",
            "fillContainer", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColour", "moduleTitle", "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type")

    /**
     * The trailing name argument only labels the adapter request; the same delegate is used
     * wherever its type occurs.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "titles")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "limit")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "itemMargin")

    /**
     * Accepts a map whose keys and values may be any JSON value, backing the free-form extra
     * property.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
            Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColour")

    @Volatile
    private var constructorRef: Constructor<PublicationModuleConfiguration>? =
            null

    /**
     * Expects the reader to be positioned at a JSON object; a null for a non-null field throws
     * through Util.unexpectedNull, naming the field and the reader's path.
     */
    override fun fromJson(reader: JsonReader): PublicationModuleConfiguration {
        // Primitive placeholder passed to the constructor when limit is absent; its mask bit then
        // stays set, so the constructor's default replaces the 0.
        var limit: Int = 0
        reader.beginObject()
        // Each cleared bit marks a constructor argument read from the JSON; set bits take the
        // constructor's default value
        var mask0 = -1
        var titles: List<String>? = null
        var mode: String? = null
        var tags: String? = null
        var tagsCombinationMode: String? = null
        var matchTags: String? = null
        var dates: String? = null
        var itemMargin: Int? = null
        // The Set flags separate an explicit JSON null from an absent key for nullable properties,
        // so "moduleTitle": null assigns null while an omitted key keeps the constructed value.
        var extraSet = false
        var extra: Map<*, *>? = null
        // For non-null properties outside the constructor, a null local means the key was absent.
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
            when (reader.selectName(options)) {

                -1 -> {
                    // Unknown name, skip it.

                    reader.skipName()
                    // Skipping the value as well keeps the reader aligned on the next name, even
                    // when the value is a nested object or array.
                    reader.skipValue()
                }

                0 -> titles = nullableListOfStringAdapter.fromJson(reader)

                1 -> {
                    mode = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("mode", "mode", reader)
                    // Clears bit 1; after reading mode and limit the mask is 0xffffffff with bits
                    // 1 and 6 cleared, giving 0xffffffbd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    tags = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tags", "tags", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    tagsCombinationMode = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tagsCombinationMode", "tagsCombinationMode",
                                    reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    matchTags = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("matchTags", "matchTags", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    dates = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dates", "dates", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    limit = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                // A JSON null is accepted here and kept as null.
                7 -> itemMargin = nullableIntAdapter.fromJson(reader)

                8 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }

                9 -> {
                    // Not a constructor argument, so no mask bit changes; the value is applied
                    // after construction.
                    fillContainer = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }

                10 -> {
                    leftMargin = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                }

                11 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle",
                                    reader)
                }

                12 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle",
                                    reader)
                }

                13 -> {
                    // A JSON null is accepted and still counts as supplied through the flag below.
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
                    moduleTitleSize = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }

                17 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }

                18 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }

               else -> {
               }
            }
        }
        // Consumes the closing brace so the reader is left after this object for any caller
        // continuing the stream.
        reader.endObject()

        // Reads the volatile field once into a local; two threads racing on the first call may
        // each look the constructor up, and each uses its own result.
        var constructorRef_: Constructor<PublicationModuleConfiguration>? = constructorRef

        // The synthetic defaults constructor is looked up once and cached
        if (constructorRef_ == null) {
            // Nine constructor arguments, then the primitive mask and the marker type; this list
            // has to match the declared synthetic constructor exactly or getDeclaredConstructor
            // throws NoSuchMethodException.
            val constructorParameterTypes =
                    arrayOf<Class<*>>(
                            List::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.java,
                            Int::class.javaObjectType,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef_ = PublicationModuleConfiguration::class.java.getDeclaredConstructor(
                    *constructorParameterTypes)
            constructorRef = constructorRef_
        }
        // Arguments follow the same order as the parameter types; the marker slot is always passed
        // null.
        val instance = constructorRef_!!.newInstance(titles, mode,
                tags, tagsCombinationMode, matchTags, dates,
                limit, itemMargin,
                mask0,
        null /* DefaultConstructorMarker */)
        // Each property starts from the constructor's value and is overwritten only if the JSON
        // supplied it, e.g. an omitted "extra" leaves instance.extra unchanged.
        instance.extra = if (extraSet) extra else instance.extra
        // Elvis keeps the constructed value when the key was absent, since null here only ever
        // means absent.
        instance.fillContainer = fillContainer ?: instance.fillContainer
        instance.leftMargin = leftMargin ?: instance.leftMargin
        instance.marginAboveTitle = marginAboveTitle ?: instance.marginAboveTitle
        instance.marginBelowTitle = marginBelowTitle ?: instance.marginBelowTitle
        instance.moduleBackgroundColour = if (moduleBackgroundColourSet) moduleBackgroundColour else instance.moduleBackgroundColour
        instance.moduleTitle = if (moduleTitleSet) moduleTitle else instance.moduleTitle
        instance.moduleTitleFont = moduleTitleFont ?: instance.moduleTitleFont
        instance.moduleTitleSize = moduleTitleSize ?: instance.moduleTitleSize
        instance.numberOfRows = numberOfRows ?: instance.numberOfRows
        instance.type = if (typeSet) type else instance.type
        return instance
    }

    /**
     * Writes one object holding all nineteen names in the options order; a null value is rejected,
     * so callers wanting null support must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PublicationModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value.titles)

        writer.name("mode")
        stringAdapter.toJson(writer, value.mode)

        writer.name("tags")
        stringAdapter.toJson(writer, value.tags)

        writer.name("tagsCombinationMode")
        stringAdapter.toJson(writer, value.tagsCombinationMode)

        writer.name("matchTags")
        stringAdapter.toJson(writer, value.matchTags)

        writer.name("dates")
        stringAdapter.toJson(writer, value.dates)

        writer.name("limit")
        intAdapter.toJson(writer, value.limit)

        writer.name("itemMargin")
        // For nullable properties the writer's serializeNulls setting decides whether a null name
        // and value pair appears in the output.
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

    /**
     * Returns a fixed label naming the target class, used when the adapter appears in logs or
     * error messages.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"PublicationModuleConfiguration"})"
    }
}
