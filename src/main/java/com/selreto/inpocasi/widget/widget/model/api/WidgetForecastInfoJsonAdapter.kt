/*
 * Converts between JSON and WidgetForecastInfo, mapping update_time, next_update_time, tz_name and
 * tz_offset onto their properties. fromJson matches each key to an index in options and parses it
 * with a shared Long or String adapter. It skips unknown keys and checks that all four keys were
 * present only after the object closes. toJson writes the four keys back in the options order.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WidgetForecastInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetForecastInfo>() {
  /**
   * Indexes 0 to 3 here match the branches in fromJson, so reordering names changes which property
   * a key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("update_time", "next_update_time",
      "tz_name", "tz_offset")

  /**
   * One Long adapter serves update_time, next_update_time and tz_offset; the name argument only
   * labels errors.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "updateTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tzName")

  /**
   * 40 is the exact length: 21 for the prefix, 18 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WidgetForecastInfo").append(')') 
  }

  override fun fromJson(reader: JsonReader): WidgetForecastInfo {
    var updateTime: Long? = null
    var nextUpdateTime: Long? = null
    var tzName: String? = null
    var tzOffset: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime",
            "update_time", reader)
        1 -> nextUpdateTime = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("nextUpdateTime", "next_update_time", reader)
        2 -> tzName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tzName",
            "tz_name", reader)
        3 -> tzOffset = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tzOffset",
            "tz_offset", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops nested objects and arrays whole.
          reader.skipValue()
        }
      }
    }
    // A missing key throws missingProperty here, while a JSON null has already thrown in the loop.
    reader.endObject()
    return WidgetForecastInfo(
        updateTime = updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader),
        nextUpdateTime = nextUpdateTime ?: throw Util.missingProperty("nextUpdateTime",
            "next_update_time", reader),
        tzName = tzName ?: throw Util.missingProperty("tzName", "tz_name", reader),
        tzOffset = tzOffset ?: throw Util.missingProperty("tzOffset", "tz_offset", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WidgetForecastInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("update_time")
    longAdapter.toJson(writer, value_.updateTime)
    writer.name("next_update_time")
    longAdapter.toJson(writer, value_.nextUpdateTime)
    writer.name("tz_name")
    stringAdapter.toJson(writer, value_.tzName)
    writer.name("tz_offset")
    longAdapter.toJson(writer, value_.tzOffset)
    writer.endObject()
  }
}
