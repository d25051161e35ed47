/*
 * Reads and writes WidgetForecastData1Hour as a JSON object whose keys are the short codes t, s,
 * g, r and rp plus start_time and step. Each list, long and int value goes to an adapter built
 * once from the Moshi instance, and the three integer lists share one adapter. fromJson gathers
 * values into nullable locals in whatever order the keys arrive, then builds the object, throwing
 * for any required key that never appeared. Only rp may be absent or null. toJson writes all seven
 * keys in a fixed order.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WidgetForecastData1HourJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WidgetForecastData1Hour>() {
    /**
     * Each index in this list is the branch number in fromJson, t being 0 and step 6, so the two
     * must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("t", "s", "g", "r", "rp", "start_time", "step")
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter<List<Int>>(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "temperature"
        )
    private val listOfFloatAdapter: JsonAdapter<List<Float>> =
        moshi.adapter<List<Float>>(
            Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
            emptySet(),
            "rain"
        )
    /**
     * Same list type as listOfFloatAdapter but typed nullable, because rp is the only field that
     * may be null or absent.
     */
    private val nullableListOfFloatAdapter: JsonAdapter<List<Float>?> =
        moshi.adapter<List<Float>?>(
            Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
            emptySet(),
            "rainProbability"
        )
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.java, emptySet(), "startTime")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "step")

    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("WidgetForecastData1Hour").append(')')
        }

    override fun fromJson(reader: JsonReader): WidgetForecastData1Hour {
        var temperature: List<Int>? = null
        var weather: List<Int>? = null
        var gust: List<Int>? = null
        var rain: List<Float>? = null
        var rainProbability: List<Float>? = null
        var startTime: Long? = null
        var step: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For every required field, a null returned by the delegate adapter throws through
                // Util.unexpectedNull, naming both the property and its JSON key.
                0 ->
                    temperature =
                        listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "temperature",
                            "t",
                            reader
                        )
                1 ->
                    weather =
                        listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "weather",
                            "s",
                            reader
                        )
                2 ->
                    gust =
                        listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "gust",
                            "g",
                            reader
                        )
                3 ->
                    rain =
                        listOfFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "rain",
                            "r",
                            reader
                        )
                // No null check here: an explicit null and a missing rp both leave rainProbability
                // null.
                4 -> rainProbability = nullableListOfFloatAdapter.fromJson(reader)
                5 ->
                    startTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "startTime",
                            "start_time",
                            reader
                        )
                6 -> step =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "step",
                        "step",
                        reader
                    )
                -1 -> {
                    // An unrecognised key is skipped along with its whole value, including nested
                    // arrays or objects, so reading resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in declaration order, so an object missing both t and step
        // reports t; a repeated key keeps the last value read.
        return WidgetForecastData1Hour(
            temperature = temperature ?: throw Util.missingProperty("temperature", "t", reader),
            weather = weather ?: throw Util.missingProperty("weather", "s", reader),
            gust = gust ?: throw Util.missingProperty("gust", "g", reader),
            rain = rain ?: throw Util.missingProperty("rain", "r", reader),
            rainProbability = rainProbability,
            startTime = startTime ?: throw Util.missingProperty(
                "startTime",
                "start_time",
                reader
            ),
            step = step ?: throw Util.missingProperty("step", "step", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WidgetForecastData1Hour?) {
        // A null value throws; use nullSafe() for nullable targets.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        listOfIntAdapter.toJson(writer, value_.temperature)
        writer.name("s")
        listOfIntAdapter.toJson(writer, value_.weather)
        writer.name("g")
        listOfIntAdapter.toJson(writer, value_.gust)
        writer.name("r")
        listOfFloatAdapter.toJson(writer, value_.rain)
        writer.name("rp")
        // rainProbability goes to its nullable adapter as is, so a null list is passed through
        // rather than rejected.
        nullableListOfFloatAdapter.toJson(writer, value_.rainProbability)
        writer.name("start_time")
        longAdapter.toJson(writer, value_.startTime)
        writer.name("step")
        intAdapter.toJson(writer, value_.step)
        writer.endObject()
    }
}
