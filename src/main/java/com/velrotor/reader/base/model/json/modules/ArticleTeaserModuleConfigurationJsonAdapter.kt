/*
 * Converts ArticleTeaserModuleConfiguration to and from JSON objects. fromJson matches each key
 * against a fixed option list and builds the object through the class's default-argument
 * constructor, using a bit mask to mark which constructor arguments were supplied. It then copies
 * the parsed inherited properties onto the new instance and keeps the constructed values for keys
 * that were absent. The reflective constructor is looked up once and cached in a volatile field
 * shared across calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

internal class ArticleTeaserModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ArticleTeaserModuleConfiguration>() {
  /**
   * selectName returns a key's position in this list, so this order fixes the case numbers in
   * fromJson; the first four entries are constructor parameters and the rest are inherited
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("titles",
      "moduleItemBackgroundColour", "itemMargin", "disableNarratedArticle", "extra",
      "fillContainer", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColour", "moduleTitle", "moduleTitleFont", "moduleTitleSize",
      "numberOfRows", "type")

  /**
   * Element adapters come from the supplied Moshi once per adapter instance; the nullable ones let
   * a JSON null through, while results from booleanAdapter, intAdapter and stringAdapter are
   * null-checked in fromJson.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "titles")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "moduleItemBackgroundColour")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "itemMargin")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "disableNarratedArticle")

  /**
   * extra accepts any JSON object, with keys and values of any type.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "moduleTitleFont")

  /**
   * Cached synthetic constructor; volatile so a value stored by one thread is seen by others,
   * though two threads may each look it up before either stores it.
   */
  @Volatile
  private var constructorRef: Constructor<ArticleTeaserModuleConfiguration>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ArticleTeaserModuleConfiguration").append(')')
    }

  override fun fromJson(reader: JsonReader): ArticleTeaserModuleConfiguration {
    // The when has only an else branch, so every call takes the general path below.
    return when {

      else -> {
        var titles: List<String>? = null
        var moduleItemBackgroundColour: String? = null
        var itemMargin: Int? = null
        var extra: Map<*, *>? = null
        // Set flags record that a nullable inherited key appeared at all, so an explicit null can
        // overwrite the constructed value while an absent key leaves it alone.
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
        reader.beginObject()
        // Each set bit tells the default-argument constructor to use that parameter's default; -1
        // starts with all bits set, so any omitted constructor argument falls back to its default.
        var mask0 = -1
        var disableNarratedArticle: Boolean = false
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            0 -> titles = nullableListOfStringAdapter.fromJson(reader)
            1 -> moduleItemBackgroundColour = nullableStringAdapter.fromJson(reader)
            2 -> itemMargin = nullableIntAdapter.fromJson(reader)
            3 -> {
              // A JSON null here fails with an unexpected-null error naming the property instead
              // of falling back to false.
              disableNarratedArticle = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "disableNarratedArticle", "disableNarratedArticle", reader)
              // Clearing bit 3 (value 8) marks the fourth parameter, disableNarratedArticle, as
              // supplied; mask0 goes from -1 to -9, so the parsed value is used rather than the
              // default.
              mask0 = mask0 and 0xfffffff7.toInt()
            }
            4 -> {
              extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
              extraSet = true
            }
            5 -> {
              // Non-nullable inherited properties reject null the same way; an absent key leaves
              // the local null, which the apply block treats as keep the current value.
              fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "fillContainer", "fillContainer", reader)
            }
            6 -> {
              leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
                  "leftMargin", reader)
            }
            7 -> {
              marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "marginAboveTitle", "marginAboveTitle", reader)
            }
            8 -> {
              marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "marginBelowTitle", "marginBelowTitle", reader)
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
              moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "moduleTitleFont", "moduleTitleFont", reader)
            }
            12 -> {
              moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "moduleTitleSize", "moduleTitleSize", reader)
            }
            13 -> {
              numberOfRows = intAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
            }
            14 -> {
              type = nullableStringAdapter.fromJson(reader)
              typeSet = true
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              // Both the name and its value must be consumed so that the reader stays positioned
              // at the next key.
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // Reading the volatile field once into a local avoids a second read that could see a
        // different value.
        val localConstructorRef: Constructor<ArticleTeaserModuleConfiguration>? = constructorRef
        // Looks up the synthetic constructor that takes the four declared parameters followed by
        // an Int mask and a marker object, matching the argument list passed to newInstance below.
        val constructorRef =
          localConstructorRef
          ?: ArticleTeaserModuleConfiguration::class.java.getDeclaredConstructor(
              List::class.java,
              String::class.java,
              Int::class.javaObjectType,
              Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER) .also {
              this.constructorRef = it
            }
        // The final null fills the marker parameter; mask0 decides which preceding arguments are
        // replaced by defaults.
        val result = constructorRef.newInstance(
            titles,
            moduleItemBackgroundColour,
            itemMargin,
            disableNarratedArticle,
            mask0,
            null
        )
        // Inherited properties are not constructor parameters, so they are assigned after
        // construction; for non-nullable ones a null local means the key was absent, e.g. no
        // leftMargin key keeps whatever leftMargin the new object already had.
        result.apply {
          this.extra = if (!extraSet) {
            this.extra
          } else {
            extra
          }
          this.fillContainer = fillContainer ?: this.fillContainer
          this.leftMargin = leftMargin ?: this.leftMargin
          this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
          this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
          this.moduleBackgroundColour = if (!moduleBackgroundColourSet) {
            this.moduleBackgroundColour
          } else {
            moduleBackgroundColour
          }
          // A moduleTitle key holding null sets the flag and makes moduleTitle null; without the
          // key the constructed value stays.
          this.moduleTitle = if (!moduleTitleSet) {
            this.moduleTitle
          } else {
            moduleTitle
          }
          this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
          this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
          this.numberOfRows = numberOfRows ?: this.numberOfRows
          this.type = if (!typeSet) {
            this.type
          } else {
            type
          }
        }
      }
    }
  }

  /**
   * Writes all fifteen keys in the same order as options, each through the adapter matching its
   * type; a null value itself is rejected rather than written.
   */
  override fun toJson(writer: JsonWriter, value: ArticleTeaserModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value.titles)
    writer.name("moduleItemBackgroundColour")
    nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColour)
    writer.name("itemMargin")
    nullableIntAdapter.toJson(writer, value.itemMargin)
    writer.name("disableNarratedArticle")
    booleanAdapter.toJson(writer, value.disableNarratedArticle)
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
