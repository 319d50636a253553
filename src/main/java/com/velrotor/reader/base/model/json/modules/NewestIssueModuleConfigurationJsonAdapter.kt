/*
 * Converts JSON objects to NewestIssueModuleConfiguration and back with Moshi. fromJson reads each
 * key by its index in options and keeps every value in a local. It then builds the object through
 * the Kotlin default-arguments constructor, using a bit mask that tells which defaulted parameters
 * were present. Afterwards it copies inherited properties onto the new instance only when the JSON
 * supplied them. toJson writes every property in a fixed order, and the per-type adapters and the
 * cached constructor are shared by all calls on one adapter instance.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * The Moshi instance is used only to look up the per-type adapters below and is not kept.
 */
class NewestIssueModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewestIssueModuleConfiguration>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson are keyed by
     * those positions, so adding, removing or reordering a name means renumbering the branches;
     * names from index 14 on are the inherited properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enableNewBanner", "titles",
        "mode", "tags", "matchTags", "tagsCombinationMode", "dates", "limit", "moduleTitleColour",
        "enableBackgroundImage", "backgroundImageSource", "moduleSubTitle", "moduleSubTitleColour",
        "moduleSubTitleSize", "extra", "fillContainer", "leftMargin", "marginAboveTitle",
        "marginBelowTitle", "moduleBackgroundColour", "moduleTitle", "moduleTitleFont",
        "moduleTitleSize", "numberOfRows", "type")

    /**
     * Each adapter is looked up once here and reused on every read and write, and the last
     * argument only names a property for Moshi's error messages; Boolean::class.javaObjectType
     * asks for the boxed type so a JSON null can come back as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "enableNewBanner")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "titles")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "mode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "tags")

    /**
     * Int::class.java is the primitive int, shared by limit, leftMargin, both title margins,
     * moduleTitleSize and numberOfRows, none of which may be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "limit")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "moduleSubTitleSize")

    /**
     * Keys and values are typed as subtypes of Any, so extra is read as a map whose content is not
     * checked against a fixed shape.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter:
            JsonAdapter<Map<out Any?, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
        Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * Primitive boolean, used only for fillContainer, which must not be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "fillContainer")

    @Volatile
    private var constructorRef: Constructor<NewestIssueModuleConfiguration>? = null

    /**
     * The capacity 52 is exactly the length of the built text: 21 + 30 + 1 characters.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("NewestIssueModuleConfiguration").append(')')
    }

    /**
     * A missing key and a key read as null are told apart per property: defaulted constructor
     * parameters use bits in mask0, nullable inherited ones use the _isSet flags, and non-null
     * inherited ones stay null in their local until read.
     */
    override fun fromJson(reader: JsonReader): NewestIssueModuleConfiguration {
        var enableNewBanner: Boolean? = null
        var titles: List<String>? = null
        var mode: String? = null
        var tags: String? = null
        var matchTags: String? = null
        var tagsCombinationMode: String? = null
        var dates: String? = null
        // limit starts at 0 instead of null because its parameter is a primitive int and
        // reflection can't pass null to it; while bit 0x80 stays set, the constructor ignores this
        // 0 and uses the default 14.
        var limit: Int? = 0
        var moduleTitleColour: String? = null
        var enableBackgroundImage: String? = null
        var backgroundImageSource: String? = null
        var moduleSubTitle: String? = null
        var moduleSubTitleColour: String? = null
        var moduleSubTitleSize: Int? = null
        // All 32 bits start set, and each bit cleared below marks a defaulted parameter, by its
        // position, as present; bits for parameters without a default stay set and the constructor
        // ignores them.
        var mask0 = -1
        var extra: Map<out Any?, Any?>? = null
        // The _isSet flags exist only for nullable inherited properties, where an explicit JSON
        // null must replace the instance's value but a missing key must not.
        var extra_isSet = false
        var fillContainer: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColour: String? = null
        var moduleBackgroundColour_isSet = false
        var moduleTitle: String? = null
        var moduleTitle_isSet = false
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var type_isSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // On a miss, selectName returns -1 and consumes nothing, so both the name and its
            // value must be skipped to keep the reader on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> enableNewBanner = nullableBooleanAdapter.fromJson(reader)
                1 -> titles = nullableListOfStringAdapter.fromJson(reader)
                2 -> mode = nullableStringAdapter.fromJson(reader)
                3 -> {
                    // An explicit null for a defaulted non-null parameter fails the read with an
                    // exception naming the property and the reader's path, rather than falling
                    // back to the default.
                    tags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
                            "tags", reader)

                    // Bit 0x8 is parameter index 3, tags; for input holding only tags "x", mask0
                    // becomes -1 and ~0x8 = 0xFFFFFFF7, so tags is "x" while matchTags still gets
                    // "all".
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    matchTags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "matchTags", "matchTags", reader)

                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    tagsCombinationMode = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tagsCombinationMode", "tagsCombinationMode", reader)

                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    dates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dates",
                            "dates", reader)

                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit",
                            "limit", reader)

                    // Bit 0x80 is parameter index 7, limit: {"limit": 5} yields 5, while an absent
                    // key keeps the bit set and yields 14.
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> moduleTitleColour = nullableStringAdapter.fromJson(reader)
                9 -> enableBackgroundImage = nullableStringAdapter.fromJson(reader)
                10 -> backgroundImageSource = nullableStringAdapter.fromJson(reader)
                11 -> moduleSubTitle = nullableStringAdapter.fromJson(reader)
                12 -> moduleSubTitleColour = nullableStringAdapter.fromJson(reader)
                13 -> {
                    // moduleSubTitleSize has no default, so a missing key and an explicit null
                    // both pass null to the constructor.
                    moduleSubTitleSize = nullableIntAdapter.fromJson(reader)
                }
                14 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extra_isSet = true
                }
                15 -> {
                    // Inherited non-null values are not constructor parameters; they wait in
                    // locals to be assigned after construction, and a JSON null here fails the
                    // read.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fillContainer", "fillContainer", reader)
                }
                16 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "leftMargin", "leftMargin", reader)
                }
                17 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "marginAboveTitle", "marginAboveTitle", reader)
                }
                18 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "marginBelowTitle", "marginBelowTitle", reader)
                }
                19 -> {
                    moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColour_isSet = true
                }
                20 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitle_isSet = true
                }
                21 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleFont", "moduleTitleFont", reader)
                }
                22 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleSize", "moduleTitleSize", reader)
                }
                23 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numberOfRows", "numberOfRows", reader)
                }
                24 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_isSet = true
                }
            }
        }
        reader.endObject()
        // The parameter types must match the declared constructor exactly: the 14 properties, then
        // one int for the mask, then DefaultConstructorMarker, with Int::class.java for limit and
        // Int::class.javaObjectType for moduleSubTitleSize to match their nullability.
        val localConstructor: Constructor<NewestIssueModuleConfiguration> =
            this.constructorRef ?: NewestIssueModuleConfiguration::class.java.getDeclaredConstructor(
            Boolean::class.javaObjectType, List::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.java,
            DefaultConstructorMarker::class.java).also { this.constructorRef = it }
        // The final null fills the marker parameter; for each defaulted parameter whose bit is
        // still set, the constructor discards the passed value, such as the null tags or the 0
        // limit, and uses the declared default.
        val instance = localConstructor.newInstance(enableNewBanner, titles, mode, tags, matchTags,
                tagsCombinationMode, dates, limit, moduleTitleColour, enableBackgroundImage,
                backgroundImageSource, moduleSubTitle, moduleSubTitleColour, moduleSubTitleSize,
                mask0, null)
        // Inherited properties are written onto the instance only when the JSON supplied them, so
        // a missing key keeps whatever value the instance holds after construction.
        instance.extra = if (extra_isSet) extra else instance.extra
        // For non-null inherited properties, a non-null local proves the key was read, so no
        // _isSet flag is needed.
        instance.fillContainer = if (fillContainer != null) fillContainer else
            instance.fillContainer
        instance.leftMargin = if (leftMargin != null) leftMargin else instance.leftMargin
        instance.marginAboveTitle = if (marginAboveTitle != null) marginAboveTitle else
            instance.marginAboveTitle
        instance.marginBelowTitle = if (marginBelowTitle != null) marginBelowTitle else
            instance.marginBelowTitle
        instance.moduleBackgroundColour = if (moduleBackgroundColour_isSet) moduleBackgroundColour
            else instance.moduleBackgroundColour
        instance.moduleTitle = if (moduleTitle_isSet) moduleTitle else instance.moduleTitle
        instance.moduleTitleFont = if (moduleTitleFont != null) moduleTitleFont else
            instance.moduleTitleFont
        instance.moduleTitleSize = if (moduleTitleSize != null) moduleTitleSize else
            instance.moduleTitleSize
        instance.numberOfRows = if (numberOfRows != null) numberOfRows else instance.numberOfRows
        instance.type = if (type_isSet) type else instance.type
        return instance
    }

    /**
     * Writes all 25 properties in the same order as options, each through the adapter used to read
     * it; whether nulls appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: NewestIssueModuleConfiguration?) {
        // A null value is refused here; callers that need a JSON null wrap the adapter with
        // nullSafe(), which writes null without calling this method.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enableNewBanner")
        nullableBooleanAdapter.toJson(writer, value.enableNewBanner)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value.titles)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value.mode)
        writer.name("tags")
        stringAdapter.toJson(writer, value.tags)
        writer.name("matchTags")
        stringAdapter.toJson(writer, value.matchTags)
        writer.name("tagsCombinationMode")
        stringAdapter.toJson(writer, value.tagsCombinationMode)
        writer.name("dates")
        stringAdapter.toJson(writer, value.dates)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("moduleTitleColour")
        nullableStringAdapter.toJson(writer, value.moduleTitleColour)
        writer.name("enableBackgroundImage")
        nullableStringAdapter.toJson(writer, value.enableBackgroundImage)
        writer.name("backgroundImageSource")
        nullableStringAdapter.toJson(writer, value.backgroundImageSource)
        writer.name("moduleSubTitle")
        nullableStringAdapter.toJson(writer, value.moduleSubTitle)
        writer.name("moduleSubTitleColour")
        nullableStringAdapter.toJson(writer, value.moduleSubTitleColour)
        writer.name("moduleSubTitleSize")
        nullableIntAdapter.toJson(writer, value.moduleSubTitleSize)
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
