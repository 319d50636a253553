/*
 * Converts AudioConfiguration to and from a JSON object with the keys directory, file_name and
 * extra. fromJson reads the object once. It matches each key against the options table by index
 * and passes the value to the String or Map adapter taken from the Moshi instance in the
 * constructor. toJson writes the same three keys in a fixed order. The extra map is set after
 * construction rather than through the constructor, so when the key is absent the new instance
 * keeps its own value.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AudioConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<AudioConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "directory", 
        "file_name", 
        "extra"
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "directory"
        )

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
        emptySet(), "extra")

    /**
     * A key that repeats overwrites its earlier value. directory and fileName stay null when their
     * keys never appear.
     */
    override fun fromJson(reader: JsonReader): AudioConfiguration {
        var directory: String? = null
        var fileName: String? = null
        var extraSet: Boolean = false
        var extra: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> directory = nullableStringAdapter.fromJson(reader)
                1 -> fileName = nullableStringAdapter.fromJson(reader)
                2 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AudioConfiguration(
            directory = directory,
            fileName = fileName
            ).apply {
            // extraSet tells a missing key apart from an explicit null. For example,
            // {"extra":null} sets extra to null, while {} keeps whatever the freshly built
            // instance already holds.
            this.extra = if (extraSet) extra else this.extra
        }
    }

    override fun toJson(writer: JsonWriter, value: AudioConfiguration?) {
        if (value == null) {
            // A null value is rejected outright. Callers that need to write null must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value.directory)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value.fileName)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    /**
     * The capacity of 40 is exactly the result length: 21 characters for the prefix, 18 for
     * AudioConfiguration and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("AudioConfiguration").append(')')
    }
}
