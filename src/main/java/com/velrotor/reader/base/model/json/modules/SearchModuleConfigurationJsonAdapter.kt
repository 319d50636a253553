/*
 * Converts a SearchModuleConfiguration to and from a JSON object with Moshi. fromJson reads keys
 * in any order into local variables. It then builds the object through the Kotlin default-argument
 * constructor, passing a bit mask that marks which defaulted arguments were absent. Finally it
 * copies the other values onto the instance's mutable properties, and each property keeps its
 * constructed value when its key was missing. toJson writes every property under the same keys, so
 * fromJson can read its output back, and the sub-adapters and the cached constructor are built
 * once per adapter and shared by all calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SearchModuleConfiguration>() {
  /**
   * selectName returns a name's position in this list, so the when branches in fromJson depend on
   * this exact order; "extra_titles" is the JSON key for extraTitlesToSearch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("extra_titles", "extra",
      "fillContainer", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColour", "moduleTitle", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "extraTitlesToSearch")

  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "fillContainer")

  /**
   * One adapter per Java type serves every property of that type; this primitive Int adapter reads
   * leftMargin, both title margins, moduleTitleSize and numberOfRows.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "leftMargin")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColour")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleFont")

  /**
   * Reflective constructor looked up on the first fromJson call and then reused; concurrent first
   * calls may each look it up before one write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<SearchModuleConfiguration>? = null

  /**
   * Capacity 47 is the exact length: 21 characters for "GeneratedJsonAdapter(", 25 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SearchModuleConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): SearchModuleConfiguration {
    var extraTitlesToSearch: List<String>? = null
    var extra: Map<*, *>? = null
    var extraSet = false
    var fillContainer: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColour: String? = null
    var moduleBackgroundColourSet = false
    var moduleTitle: String? = null
    var moduleTitleSet = false
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    var typeSet = false
    // All 32 bits start set, meaning every defaulted constructor argument counts as absent; only
    // bit 0, for extraTitlesToSearch, is ever cleared here.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          extraTitlesToSearch = nullableListOfStringAdapter.fromJson(reader)
          // Clear the parameter's bit so the constructor does not apply its default
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        2 -> fillContainer = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        3 -> leftMargin = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        4 -> marginAboveTitle = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        5 -> marginBelowTitle = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        // Nullable properties need a separate Set flag, because a null local cannot tell an
        // explicit JSON null from a missing key; with the flag, {"moduleBackgroundColour": null}
        // overwrites the default with null.
        6 -> {
          moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColourSet = true
        }
        7 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        8 -> moduleTitleFont = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        9 -> moduleTitleSize = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        10 -> numberOfRows = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        11 -> {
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
    // The requested parameter types (List, int mask, DefaultConstructorMarker) must match the
    // default-argument constructor exactly, or getDeclaredConstructor throws.
    val localConstructorRef = this.constructorRef ?:
        SearchModuleConfiguration::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // Worked example: for {"extra_titles": null} mask0 is -1 and 0xfffffffe = -2, bit 0 is clear
    // and null is passed as is; for {} mask0 stays -1 and the constructor substitutes its own
    // default.
    val result = localConstructorRef.newInstance(
      extraTitlesToSearch,
      mask0, /* DefaultConstructorMarker */ null
    )
    // Properties outside the constructor are assigned afterwards and keep their constructed value
    // unless their key was read, so {"leftMargin": 8} changes only leftMargin.
    result.extra = if (extraSet) extra else result.extra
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
   * Writes all twelve keys in the order of options, including nullable ones whose value is null,
   * which go to the writer as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: SearchModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extra_titles")
    nullableListOfStringAdapter.toJson(writer, value.extraTitlesToSearch)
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
