/*
 * Converts a SectionModuleConfiguration to and from JSON with Moshi, covering its three
 * constructor properties and the mutable properties it inherits. fromJson gathers values into
 * locals and calls the Kotlin default-argument constructor with titles, autoHide, itemMargin and a
 * mask whose bit 1 decides whether autoHide gets its default. It then overwrites inherited
 * properties only where their keys were present. toJson writes the same fourteen keys, so fromJson
 * can read its output back, and the sub-adapters and the reflective constructor are built once and
 * reused.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SectionModuleConfigurationJsonAdapter(moshi: Moshi) :
  JsonAdapter<SectionModuleConfiguration>() {
  /**
   * Indexes 0 to 13 match the when branches in fromJson; "disableAutoHide" is the key for the
   * autoHide property, and indexes 3 to 13 are the inherited properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("titles", "disableAutoHide",
      "itemMargin", "extra", "fillContainer", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColour", "moduleTitle", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "titles")

  /**
   * Also reused for fillContainer; a JSON null under either key ends in unexpectedNull rather than
   * a null Boolean.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "autoHide")

  /**
   * Boxed Int type, unlike intAdapter below, so itemMargin accepts JSON null and passes it to the
   * constructor unchanged.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "itemMargin")

  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "leftMargin")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColour")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleFont")

  /**
   * Cached after the first lookup in fromJson; concurrent first calls may each look it up before
   * one write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<SectionModuleConfiguration>? = null

  /**
   * Capacity 48 is 21 characters for "GeneratedJsonAdapter(", 26 for "SectionModuleConfiguration"
   * and 1 for ")".
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SectionModuleConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): SectionModuleConfiguration {
    var titles: List<String>? = null
    // When the key is absent this false placeholder never reaches the property: bit 1 of mask0
    // stays set and the constructor replaces it with its default of true.
    var autoHide: Boolean? = false
    var itemMargin: Int? = null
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
    // Only bit 1, for autoHide, is ever cleared; titles and itemMargin have no defaults, so their
    // bits have no effect and the passed values are used.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Needs no Set flag: titles is a constructor argument without a default, so a missing key
        // and an explicit null both give null.
        0 -> titles = nullableListOfStringAdapter.fromJson(reader)
        1 -> {
          autoHide = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("autoHide", "disableAutoHide", reader)
          // Clear the parameter's bit so the constructor does not apply its default
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> itemMargin = nullableIntAdapter.fromJson(reader)
        3 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        4 -> fillContainer = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        5 -> leftMargin = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        6 -> marginAboveTitle = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        7 -> marginBelowTitle = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        8 -> {
          moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColourSet = true
        }
        9 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        10 -> moduleTitleFont = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        11 -> moduleTitleSize = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        12 -> numberOfRows = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        13 -> {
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
    // Parameter types must match the constructor exactly: primitive boolean for autoHide, boxed
    // Integer for the nullable itemMargin and primitive int for the mask.
    val localConstructorRef = this.constructorRef ?:
        SectionModuleConfiguration::class.java.getDeclaredConstructor(List::class.java,
        Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    val result = localConstructorRef.newInstance(
      titles,
      autoHide,
      itemMargin,
      mask0, /* DefaultConstructorMarker */ null
    )
    // Inherited properties are not constructor arguments, so they are set after construction;
    // nullable ones follow their Set flag, so an explicit JSON null replaces the default, and the
    // others keep the constructed value when their local is null.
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
   * Writes autoHide under "disableAutoHide" and every other property in the order of options; null
   * values of nullable properties go to the writer as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: SectionModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value.titles)
    writer.name("disableAutoHide")
    booleanAdapter.toJson(writer, value.autoHide)
    writer.name("itemMargin")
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
}
