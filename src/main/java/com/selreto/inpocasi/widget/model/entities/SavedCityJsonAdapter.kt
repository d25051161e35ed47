/*
 * Converts SavedCity to and from a JSON object with the keys name, latitude and longitude using
 * Moshi's streaming reader and writer. Reading stores each known key into a nullable local, so
 * keys may arrive in any order. The city is built only after the object closes. Writing always
 * emits the three keys in a fixed order through the shared string and double delegate adapters.
 */
package com.selreto.inpocasi.widget.model.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SavedCityJsonAdapter(moshi: Moshi) : JsonAdapter<SavedCity>() {
  /**
   * The key order fixes the indexes that selectName returns: 0 for name, 1 for latitude and 2 for
   * longitude.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "latitude", "longitude")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "latitude")

  override fun fromJson(reader: JsonReader): SavedCity {
    var name: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for a known key fails at once, but a key that is absent fails only
      // after the loop. A repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
            "latitude", reader)
        2 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
            "longitude", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the three fields that never appeared raises a missing-property error here, naming the
    // first one checked.
    return SavedCity(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SavedCity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }

  /**
   * The 31 only sets the builder's starting capacity. The text is always
   * "GeneratedJsonAdapter(SavedCity)".
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SavedCity").append(')')
    }
}
