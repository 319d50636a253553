/*
 * Converts WebviewModuleConfiguration objects to and from JSON objects with Moshi. fromJson
 * matches each name against the options table and stores its value in a local holder. It then
 * builds the object through a reflective constructor for url, openInternally, noScrolling and
 * itemMargin, passing a bitmask of parameters that should take their defaults. After that it
 * assigns the remaining properties, and any property whose name was absent keeps the value the
 * object already had. toJson writes all fifteen properties in a fixed order, and the delegate
 * adapters are created once from the Moshi instance when the adapter is constructed.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebviewModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WebviewModuleConfiguration>() {
  /**
   * selectName returns a name's position in this list, so the indices 0 to 14 in fromJson depend
   * on this exact order, and reordering the names would send values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "openInternally",
      "noScrolling", "itemMargin", "extra", "fillContainer", "leftMargin", "marginAboveTitle",
      "marginBelowTitle", "moduleBackgroundColour", "moduleTitle", "moduleTitleFont",
      "moduleTitleSize", "numberOfRows", "type")

  /**
   * One adapter serves url, moduleBackgroundColour, moduleTitle and type, and it accepts JSON
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * This adapter is shared by openInternally, noScrolling and fillContainer, and fromJson turns a
   * JSON null for any of them into an unexpectedNull error instead of a default.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "openInternally")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "itemMargin")

  /**
   * extra is read as a map whose keys and values can be of any type.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "leftMargin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleFont")

  /**
   * Volatile makes a constructor found on one thread visible to the others; two threads that race
   * here both look it up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<WebviewModuleConfiguration>? = null

  override fun fromJson(reader: JsonReader): WebviewModuleConfiguration {
    var url: String? = null
    // These false starting values are passed to the constructor even when the name is absent, but
    // their mask bits are still set then, so the constructor's own defaults win.
    var openInternally: Boolean? = false
    var noScrolling: Boolean? = false
    var itemMargin: Int? = null
    var extra: Map<*, *>? = null
    // The Set flags tell an explicit JSON null apart from an absent name for nullable properties
    // that are assigned after construction.
    var extraSet: Boolean = false
    // A null here means the name was absent, and the later ?: assignments then keep the value set
    // by the constructor.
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
    // Bits still set mark constructor parameters that fall back to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> {
          openInternally = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openInternally", "openInternally", reader)
          // Clearing bit 1 marks openInternally as supplied, and clearing bit 2 below does the
          // same for noScrolling; with both present the mask becomes 0xfffffff9.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          noScrolling = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noScrolling", "noScrolling", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> itemMargin = nullableIntAdapter.fromJson(reader)
        4 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // fillContainer and the Int properties that follow reject JSON null, because their
        // adapters are non-null.
        5 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        6 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        7 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        8 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        9 -> {
          moduleBackgroundColour = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColourSet = true
        }
        10 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        11 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        12 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        13 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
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
    // This looks up Kotlin's synthetic default-arguments constructor, whose extra Int mask and
    // marker parameters let omitted arguments use their declared defaults; the result is cached
    // for later calls.
    val localConstructor: Constructor<WebviewModuleConfiguration> = this.constructorRef
        ?: WebviewModuleConfiguration::class.java.getDeclaredConstructor(String::class.java,
        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
        Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // If url was absent or read as JSON null, missingProperty is thrown here, after the whole
    // object has already been consumed.
    val result = localConstructor.newInstance(
        url ?: throw Util.missingProperty("url", "url", reader),
        openInternally,
        noScrolling,
        itemMargin,
        mask0,
        /* DefaultConstructorMarker */ null
    )
    // Example: "extra": null sets extra to null, while an input without "extra" leaves whatever
    // value construction gave it.
    result.extra = if (extraSet) extra else result.extra
    // Because of the ?: form, these non-null properties can only be overwritten by values that
    // were actually read.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    result.moduleBackgroundColour = if (moduleBackgroundColourSet) moduleBackgroundColour else
        result.moduleBackgroundColour
    result.moduleTitle = if (moduleTitleSet) moduleTitle else result.moduleTitle
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    result.type = if (typeSet) type else result.type
    return result
  }

  /**
   * A null value is rejected outright; writing a nullable value needs the adapter wrapped with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: WebviewModuleConfiguration?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every property is written, nullable ones included, in the same order as the options table.
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("openInternally")
    booleanAdapter.toJson(writer, value.openInternally)
    writer.name("noScrolling")
    booleanAdapter.toJson(writer, value.noScrolling)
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

  /**
   * The label names the adapted type, which helps when adapters show up in logs or errors.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WebviewModuleConfiguration").append(')')
    }
}
