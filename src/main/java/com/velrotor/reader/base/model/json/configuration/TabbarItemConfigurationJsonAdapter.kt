/*
 * Converts TabbarItemConfiguration to and from JSON with Moshi, using field adapters fetched once
 * at construction. fromJson matches each key against a fixed option table by index, gathers values
 * in locals, then requires type before building the data class. The extra key is not a constructor
 * parameter, so it is assigned to the result afterwards. toJson writes the same keys in the same
 * order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class TabbarItemConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TabbarItemConfiguration>() {
    /**
     * Positions here are the indexes selectName returns, so the when branches in fromJson must
     * keep this order; a new key is appended here and given a branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "pages", "regions",
            "modules", "infoButton", "tabbar_icon", "tabbar_id", "url", "tabbar_title",
            "nav_position_save", "extra")

    /**
     * The last argument names the property in Moshi's messages; this adapter is non-null, so a
     * JSON null for type fails.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val nullableListOfPagesItemConfigurationAdapter:
            JsonAdapter<List<PagesItemConfiguration>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                    PagesItemConfiguration::class.java), emptySet(), "pages")

    private val nullableListOfRegionItemConfigurationAdapter:
            JsonAdapter<List<RegionItemConfiguration>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                    RegionItemConfiguration::class.java), emptySet(), "region")

    private val nullableListOfModuleItemConfigurationAdapter:
            JsonAdapter<List<ModuleItemConfiguration>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, 
                    ModuleItemConfiguration::class.java), emptySet(), "modules")

    private val nullableInfoButtonConfigurationAdapter: JsonAdapter<InfoButtonConfiguration?> =
        moshi.adapter(InfoButtonConfiguration::class.java, emptySet(), "infoButton")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tabbarIcon")

    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts JSON null, rather than the
     * primitive int one.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "tabbarId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "nav_position_save")

    /**
     * Map<String, Any> resolves to Moshi's built-in object adapter, so extra can hold nested maps,
     * lists, strings, numbers and booleans.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "extra")

    override fun fromJson(reader: JsonReader): TabbarItemConfiguration {
        var type: String? = null
        var pages: List<PagesItemConfiguration>? = null
        var region: List<RegionItemConfiguration>? = null
        var modules: List<ModuleItemConfiguration>? = null
        var infoButton: InfoButtonConfiguration? = null
        var tabbarIcon: String? = null
        var tabbarId: Int? = null
        var url: String? = null
        var tabbarTitle: String? = null
        var navPositionSave: Boolean? = null
        var extra: Map<String, Any>? = null
        // Records whether the extra key appeared at all, so an explicit JSON null can be told
        // apart from an absent key.
        var extra_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and its later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // Unlike the other fields, a present JSON null for type throws at once instead of
                // being stored.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> pages = nullableListOfPagesItemConfigurationAdapter.fromJson(reader)
                2 -> region = nullableListOfRegionItemConfigurationAdapter.fromJson(reader)
                3 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
                4 -> infoButton = nullableInfoButtonConfigurationAdapter.fromJson(reader)
                5 -> tabbarIcon = nullableStringAdapter.fromJson(reader)
                6 -> tabbarId = nullableIntAdapter.fromJson(reader)
                7 -> url = nullableStringAdapter.fromJson(reader)
                8 -> tabbarTitle = nullableStringAdapter.fromJson(reader)
                9 -> navPositionSave = nullableBooleanAdapter.fromJson(reader)
                10 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extra_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing type is reported only after the whole object is consumed; any other missing
        // key just leaves its field null.
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        // type is smart-cast to non-null by the check above; the nullable values go to the
        // constructor unchanged.
        val result = TabbarItemConfiguration(type = type, pages = pages, region = region,
                modules = modules, infoButton = infoButton, tabbarIcon = tabbarIcon,
                tabbarId = tabbarId, url = url, tabbarTitle = tabbarTitle, nav_position_save =
                navPositionSave)
        // If extra was absent the result keeps the value it was constructed with; if present, even
        // as null, the parsed value replaces it.
        result.extra = if (extra_set) extra else result.extra
        return result
    }

    override fun toJson(writer: JsonWriter, value: TabbarItemConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are handed to their adapters even when null; whether a name followed by
        // a null appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("pages")
        nullableListOfPagesItemConfigurationAdapter.toJson(writer, value.pages)
        writer.name("regions")
        nullableListOfRegionItemConfigurationAdapter.toJson(writer, value.region)
        writer.name("modules")
        nullableListOfModuleItemConfigurationAdapter.toJson(writer, value.modules)
        writer.name("infoButton")
        nullableInfoButtonConfigurationAdapter.toJson(writer, value.infoButton)
        writer.name("tabbar_icon")
        nullableStringAdapter.toJson(writer, value.tabbarIcon)
        writer.name("tabbar_id")
        nullableIntAdapter.toJson(writer, value.tabbarId)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("tabbar_title")
        nullableStringAdapter.toJson(writer, value.tabbarTitle)
        writer.name("nav_position_save")
        nullableBooleanAdapter.toJson(writer, value.nav_position_save)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * The capacity 45 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 23
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("TabbarItemConfiguration").append(')')
        }
}
