/*
 * Converts WidgetCurrentTempData to and from its short-keyed JSON object through Moshi. Each
 * instance builds the key table and four value adapters once from the Moshi it is given, and every
 * fromJson and toJson call then shares them. fromJson accepts keys in any order and stores them in
 * nullable locals, skipping keys it does not know. It checks the required properties only after
 * the whole object has been consumed, and then builds the object. toJson rejects a null value and
 * writes every key in one fixed order.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WidgetCurrentTempDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<WidgetCurrentTempData>() {

    /**
     * selectName returns a key's position in this list, or -1 for a key that is not listed. The
     * when branches in fromJson are numbered by that position. Reordering or inserting a key here
     * without renumbering them sends values to the wrong property: swapping "t" and "tf" would
     * swap the current and feel temperatures.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "s", "t", "tf", "tc", "tmax",
        "tmaxt", "tmin", "tmint", "wd", "ws", "r", "rt", "h", "time", "next"
    )

    /**
     * weatherState, precipitationInterval and humidity all share this adapter. The name argument
     * is only the first of those properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "weatherState"
    )

    /**
     * Double::class.java is the primitive double type. This adapter serves every non-null Double
     * property.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(), "currentTemperature"
    )

    /**
     * Shared by the four Long properties: maxTempTime, minTempTime, dataTime and nextUpdateTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "maxTempTime"
    )

    /**
     * javaObjectType requests the boxed Double type, so this adapter can give back null, which
     * windDirection and windSpeed accept.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(), "windDirection"
    )

    override fun toString(): String {
        // The initial capacity of 43 equals the length of the finished text, so the builder never
        // has to grow.
        return buildString(43) {
            append("GeneratedJsonAdapter(")
                .append("WidgetCurrentTempData")
            append(')')
        }
    }

    /**
     * Reads one JSON object and fails if a required key is missing or null. Keys that are not
     * listed are ignored.
     */
    override fun fromJson(reader: JsonReader): WidgetCurrentTempData {
        reader.beginObject()
        // Each local starts as null so the checks after the loop can tell an absent key from a
        // present one. If a key appears twice, each branch simply overwrites, so the last value
        // read is kept.
        var weatherState: Int? = null
        var currentTemperature: Double? = null
        var currentFeelTemperature: Double? = null
        var currentTemperatureChange: Double? = null
        var maxTemp: Double? = null
        var maxTempTime: Long? = null
        var minTemp: Double? = null
        var minTempTime: Long? = null
        var windDirection: Double? = null
        var windSpeed: Double? = null
        var precipitation: Double? = null
        var precipitationInterval: Int? = null
        var humidity: Int? = null
        var dataTime: Long? = null
        var nextUpdateTime: Long? = null

        // hasNext turns false at the closing brace, so the loop visits each name/value pair
        // exactly once.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A value that decodes to null is rejected at once, with an error naming both
                    // the property and its key. Every required branch below does the same.
                    weatherState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "weatherState", "s", reader
                    )
                }
                1 -> {
                    currentTemperature = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "currentTemperature", "t", reader
                    )
                }
                2 -> {
                    currentFeelTemperature = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "currentFeelTemperature", "tf", reader
                    )
                }
                3 -> {
                    currentTemperatureChange = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "currentTemperatureChange", "tc", reader
                    )
                }
                4 -> {
                    maxTemp = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "maxTemp", "tmax", reader
                    )
                }
                5 -> {
                    maxTempTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "maxTempTime", "tmaxt", reader
                    )
                }
                6 -> {
                    minTemp = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "minTemp", "tmin", reader
                    )
                }
                7 -> {
                    minTempTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "minTempTime", "tmint", reader
                    )
                }
                8 -> {
                    // windDirection and windSpeed are nullable. An explicit JSON null and an
                    // absent key both leave null, and neither is checked after the loop.
                    windDirection = nullableDoubleAdapter.fromJson(reader)
                }
                9 -> {
                    windSpeed = nullableDoubleAdapter.fromJson(reader)
                }
                10 -> {
                    precipitation = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "precipitation", "r", reader
                    )
                }
                11 -> {
                    precipitationInterval = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "precipitationInterval", "rt", reader
                    )
                }
                12 -> {
                    humidity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "humidity", "h", reader
                    )
                }
                13 -> {
                    dataTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "dataTime", "time", reader
                    )
                }
                14 -> {
                    nextUpdateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nextUpdateTime", "next", reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value has to be skipped along with the name so the reader lands on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. The presence checks below run only after the whole object
        // has been read.
        reader.endObject()

        // The checks follow constructor order and the first gap found is reported. For example, a
        // body of just {"s":3} fails on currentTemperature, under key "t".
        if (weatherState == null) {
            throw Util.missingProperty("weatherState", "s", reader)
        }
        if (currentTemperature == null) {
            throw Util.missingProperty("currentTemperature", "t", reader)
        }
        if (currentFeelTemperature == null) {
            throw Util.missingProperty("currentFeelTemperature", "tf", reader)
        }
        if (currentTemperatureChange == null) {
            throw Util.missingProperty("currentTemperatureChange", "tc", reader)
        }
        if (maxTemp == null) {
            throw Util.missingProperty("maxTemp", "tmax", reader)
        }
        if (maxTempTime == null) {
            throw Util.missingProperty("maxTempTime", "tmaxt", reader)
        }
        if (minTemp == null) {
            throw Util.missingProperty("minTemp", "tmin", reader)
        }
        if (minTempTime == null) {
            throw Util.missingProperty("minTempTime", "tmint", reader)
        }
        if (precipitation == null) {
            throw Util.missingProperty("precipitation", "r", reader)
        }
        if (precipitationInterval == null) {
            throw Util.missingProperty("precipitationInterval", "rt", reader)
        }
        if (humidity == null) {
            throw Util.missingProperty("humidity", "h", reader)
        }
        if (dataTime == null) {
            throw Util.missingProperty("dataTime", "time", reader)
        }
        if (nextUpdateTime == null) {
            throw Util.missingProperty("nextUpdateTime", "next", reader)
        }

        // The null checks above smart-cast the locals to non-null types. windDirection and
        // windSpeed are passed through as they are.
        return WidgetCurrentTempData(
            weatherState,
            currentTemperature,
            currentFeelTemperature,
            currentTemperatureChange,
            maxTemp,
            maxTempTime,
            minTemp,
            minTempTime,
            windDirection,
            windSpeed,
            precipitation,
            precipitationInterval,
            humidity,
            dataTime,
            nextUpdateTime
        )
    }

    /**
     * Writes the same keys that fromJson accepts, in constructor order, so the output reads back
     * into the same property values.
     */
    override fun toJson(writer: JsonWriter, value: WidgetCurrentTempData?) {
        // A null object is rejected here rather than being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s")
        intAdapter.toJson(writer, value.weatherState)
        writer.name("t")
        doubleAdapter.toJson(writer, value.currentTemperature)
        writer.name("tf")
        doubleAdapter.toJson(writer, value.currentFeelTemperature)
        writer.name("tc")
        doubleAdapter.toJson(writer, value.currentTemperatureChange)
        writer.name("tmax")
        doubleAdapter.toJson(writer, value.maxTemp)
        writer.name("tmaxt")
        longAdapter.toJson(writer, value.maxTempTime)
        writer.name("tmin")
        doubleAdapter.toJson(writer, value.minTemp)
        writer.name("tmint")
        longAdapter.toJson(writer, value.minTempTime)
        // wd and ws go through the nullable adapter, so a null wind value is passed to the writer
        // instead of raising an error.
        writer.name("wd")
        nullableDoubleAdapter.toJson(writer, value.windDirection)
        writer.name("ws")
        nullableDoubleAdapter.toJson(writer, value.windSpeed)
        writer.name("r")
        doubleAdapter.toJson(writer, value.precipitation)
        writer.name("rt")
        intAdapter.toJson(writer, value.precipitationInterval)
        writer.name("h")
        intAdapter.toJson(writer, value.humidity)
        writer.name("time")
        longAdapter.toJson(writer, value.dataTime)
        writer.name("next")
        longAdapter.toJson(writer, value.nextUpdateTime)
        writer.endObject()
    }
}
