/*
 * Converts RegionItemConfiguration to and from a JSON object with eight nullable fields plus
 * extra. The fields cover an id, image and web-view URLs, a single title and a title list, a
 * nested audio object, a mode string and a colour string. fromJson keeps one local variable per
 * property, fills it by options index while scanning, and builds the data class once the object
 * ends. Absent keys stay null, and extra is assigned afterwards only when present. toJson writes
 * all nine keys in options order, delegating each value to the adapter for its type, including the
 * nested AudioConfiguration.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RegionItemConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<RegionItemConfiguration>() {
    /**
     * The nine keys map to indices 0 to 8 in the when branches of fromJson. Inserting a key in the
     * middle shifts every later index, so the branches must be renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", 
        "image_url", 
        "title", 
        "titles", 
        "webViewUrl", 
        "audio", 
        "newestIssueMode", 
        "backgroundColor", 
        "extra"
        )

    /**
     * javaObjectType requests the boxed Integer, so a JSON null can become a null id instead of
     * requiring a primitive value.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
        "id"
        )

    /**
     * This one String adapter is shared by imageURL, regionTitle, webViewUrl, newestIssueMode and
     * backgroundColor.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "imageURL"
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "listOfTitles")

    /**
     * The nested audio object goes to whatever adapter Moshi resolves for AudioConfiguration. That
     * adapter applies its own key rules inside the object.
     */
    private val nullableAudioConfigurationAdapter: JsonAdapter<AudioConfiguration?> = moshi.adapter<AudioConfiguration?>(AudioConfiguration::class.java,
        emptySet(), "audio")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
        emptySet(), "extra")

    override fun fromJson(reader: JsonReader): RegionItemConfiguration {
        var id: Int? = null
        var imageURL: String? = null
        var regionTitle: String? = null
        var listOfTitles: List<String>? = null
        var webViewUrl: String? = null
        var audio: AudioConfiguration? = null
        var newestIssueMode: String? = null
        var backgroundColor: String? = null
        var extraSet: Boolean = false
        var extra: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 is listed first here, but the order of branches does not matter because every
            // constant is distinct.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> imageURL = nullableStringAdapter.fromJson(reader)
                2 -> regionTitle = nullableStringAdapter.fromJson(reader)
                // titles is read as a list of strings, separate from the single title read in
                // branch 2. Both may be present together.
                3 -> listOfTitles = nullableListOfStringAdapter.fromJson(reader)
                4 -> webViewUrl = nullableStringAdapter.fromJson(reader)
                5 -> audio = nullableAudioConfigurationAdapter.fromJson(reader)
                6 -> newestIssueMode = nullableStringAdapter.fromJson(reader)
                7 -> backgroundColor = nullableStringAdapter.fromJson(reader)
                8 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extraSet = true
                }
            }
        }
        reader.endObject()
        return RegionItemConfiguration(
            id = id,
            imageURL = imageURL,
            regionTitle = regionTitle,
            listOfTitles = listOfTitles,
            webViewUrl = webViewUrl,
            audio = audio,
            newestIssueMode = newestIssueMode,
            backgroundColor = backgroundColor
            ).apply {
            // If the extra key was absent, the instance keeps its own extra. An explicit null
            // clears it.
            this.extra = if (extraSet) extra else this.extra
        }
    }

    override fun toJson(writer: JsonWriter, value: RegionItemConfiguration?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are written as name-plus-null pairs. Whether they survive depends on the
        // writer's serializeNulls setting, since Moshi otherwise drops both the name and the null.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value.imageURL)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.regionTitle)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value.listOfTitles)
        writer.name("webViewUrl")
        nullableStringAdapter.toJson(writer, value.webViewUrl)
        writer.name("audio")
        // A null audio is written as JSON null by the nullable adapter rather than being passed to
        // AudioConfiguration's adapter as an object.
        nullableAudioConfigurationAdapter.toJson(writer, value.audio)
        writer.name("newestIssueMode")
        nullableStringAdapter.toJson(writer, value.newestIssueMode)
        writer.name("backgroundColor")
        nullableStringAdapter.toJson(writer, value.backgroundColor)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * 45 is exactly 21 prefix characters, plus 23 for RegionItemConfiguration, plus 1.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RegionItemConfiguration").append(')')
    }
}
