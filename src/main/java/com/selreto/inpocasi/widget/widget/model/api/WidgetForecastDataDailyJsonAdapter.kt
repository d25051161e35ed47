/*
 * Converts between the JSON form of a daily forecast and WidgetForecastDataDaily, mapping short
 * keys such as tmax, tmin, s, g and r onto properties. fromJson reads the object once, matches
 * each key to an index in options, parses its value with one of four shared delegate adapters, and
 * builds the result only after the object closes. toJson writes all seven keys back in a fixed
 * order.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WidgetForecastDataDailyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetForecastDataDaily>() {
  /**
   * Index order fixes the when branches in fromJson: tmax is 0 and step is 6, so reordering names
   * shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tmax", "tmin", "s", "g", "r",
      "start_time", "step")

  /**
   * Shared by tmax, tmin, s and g; the last argument only labels errors. javaObjectType gives
   * boxed Integer elements.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "temperature")

  private val listOfFloatAdapter: JsonAdapter<List<Float>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
      emptySet(), "rain")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "startTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "step")

  /**
   * 45 is the exact length: 21 for the prefix, 23 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("WidgetForecastDataDaily").append(')') 
  }

  override fun fromJson(reader: JsonReader): WidgetForecastDataDaily {
    var temperature: List<Int>? = null
    var nightTemperature: List<Int>? = null
    var weather: List<Int>? = null
    var gust: List<Int>? = null
    var rain: List<Float>? = null
    var startTime: Long? = null
    var step: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 marks a key not in options. A repeated key is parsed again and its later value wins.
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a required field throws at once, naming both the property and its
            // JSON key.
            temperature = listOfIntAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("temperature", "tmax", reader)
        }
        1 -> {
            nightTemperature = listOfIntAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("nightTemperature", "tmin", reader)
        }
        2 -> {
            weather = listOfIntAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("weather", "s", reader)
        }
        3 -> {
            gust = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gust", "g",
                reader)
        }
        4 -> {
            rain = listOfFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rain", "r",
                reader)
        }
        5 -> {
            startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
                "start_time", reader)
        }
        6 -> {
            step = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Absence is checked only after endObject, so input without step is read to its end and then
    // throws missingProperty for step.
    reader.endObject()
    return WidgetForecastDataDaily(
        temperature = temperature ?: throw Util.missingProperty("temperature", "tmax", reader),
        nightTemperature = nightTemperature ?: throw Util.missingProperty("nightTemperature",
            "tmin", reader),
        weather = weather ?: throw Util.missingProperty("weather", "s", reader),
        gust = gust ?: throw Util.missingProperty("gust", "g", reader),
        rain = rain ?: throw Util.missingProperty("rain", "r", reader),
        startTime = startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
        step = step ?: throw Util.missingProperty("step", "step", reader)
    )
  }

  /**
   * Callers that must write null wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: WidgetForecastDataDaily?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys follow the options order, so the output reads back through fromJson.
    writer.beginObject()
    writer.name("tmax")
    listOfIntAdapter.toJson(writer, value_.temperature)
    writer.name("tmin")
    listOfIntAdapter.toJson(writer, value_.nightTemperature)
    writer.name("s")
    listOfIntAdapter.toJson(writer, value_.weather)
    writer.name("g")
    listOfIntAdapter.toJson(writer, value_.gust)
    writer.name("r")
    listOfFloatAdapter.toJson(writer, value_.rain)
    writer.name("start_time")
    longAdapter.toJson(writer, value_.startTime)
    writer.name("step")
    intAdapter.toJson(writer, value_.step)
    writer.endObject()
  }
}
