/*
 * Reads and writes WidgetForecastData3Hour as a JSON object using Moshi's streaming reader and
 * writer. fromJson matches each key by index against a fixed option table and keeps the value in a
 * nullable local. It builds the object only after the whole JSON object is consumed, and fails if
 * any key is missing or null. toJson writes all six keys in a fixed order through the same nested
 * adapters, using the same key names that fromJson reads.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class WidgetForecastData3HourJsonAdapter(moshi: Moshi) : JsonAdapter<WidgetForecastData3Hour>() {

    /**
     * The order here sets the indices 0 to 5 that selectName returns in fromJson, so reordering it
     * without changing the when branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "s", "g", "r", "start_time", "step")

    /**
     * Temperature, weather and gust share this adapter because they all take List<Int>.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "temperature")

    private val listOfFloatAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "rain")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "startTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "step")

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("WidgetForecastData3Hour").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): WidgetForecastData3Hour {
        var temperature: List<Int>? = null
        var weather: List<Int>? = null
        var gust: List<Int>? = null
        var rain: List<Float>? = null
        var startTime: Long? = null
        var step: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value, and a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null for a present key throws here at once, which is separate
                // from the missing-key check after the loop.
                0 -> temperature = listOfIntAdapter.fromJson(reader) ?: throw unexpectedNull("temperature", "t", reader)
                1 -> weather = listOfIntAdapter.fromJson(reader) ?: throw unexpectedNull("weather", "s", reader)
                2 -> gust = listOfIntAdapter.fromJson(reader) ?: throw unexpectedNull("gust", "g", reader)
                3 -> rain = listOfFloatAdapter.fromJson(reader) ?: throw unexpectedNull("rain", "r", reader)
                4 -> startTime = longAdapter.fromJson(reader) ?: throw unexpectedNull("startTime", "start_time", reader)
                5 -> step = intAdapter.fromJson(reader) ?: throw unexpectedNull("step", "step", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null means its key never appeared, so missingProperty throws with
        // both the Kotlin and JSON names; for example, an object without step fails on step.
        return WidgetForecastData3Hour(
                temperature = temperature ?: throw missingProperty("temperature", "t", reader),
                weather = weather ?: throw missingProperty("weather", "s", reader),
                gust = gust ?: throw missingProperty("gust", "g", reader),
                rain = rain ?: throw missingProperty("rain", "r", reader),
                startTime = startTime ?: throw missingProperty("startTime", "start_time", reader),
                step = step ?: throw missingProperty("step", "step", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WidgetForecastData3Hour?) {
        // Null input is rejected, so callers that need to write null must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        listOfIntAdapter.toJson(writer, value.temperature)
        writer.name("s")
        listOfIntAdapter.toJson(writer, value.weather)
        writer.name("g")
        listOfIntAdapter.toJson(writer, value.gust)
        writer.name("r")
        listOfFloatAdapter.toJson(writer, value.rain)
        writer.name("start_time")
        longAdapter.toJson(writer, value.startTime)
        writer.name("step")
        intAdapter.toJson(writer, value.step)
        writer.endObject()
    }
}
