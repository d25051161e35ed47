/*
 * Converts WidgetForecast3Hour to and from a JSON object with the keys "info", "hour_1" and
 * "hour_3", handing each value to an adapter that Moshi supplies for its type. fromJson reads the
 * keys in any order into nullable locals and skips unknown ones. All three keys must be present
 * and non-null, which is checked only after the whole object is consumed. toJson always writes all
 * three keys in that order.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WidgetForecast3HourJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidgetForecast3Hour>() {

    /**
     * The index that selectName returns is the position in this list: 0 for "info", 1 for
     * "hour_1", 2 for "hour_3", or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("info",
        "hour_1",
        "hour_3")

    private val widgetForecastInfoAdapter: JsonAdapter<WidgetForecastInfo> =
        moshi.adapter(WidgetForecastInfo::class.java, emptySet(), "info")

    private val widgetForecastData1HourAdapter: JsonAdapter<WidgetForecastData1Hour> =
        moshi.adapter(WidgetForecastData1Hour::class.java, emptySet(), "hour1Forecast")

    private val widgetForecastData3HourAdapter: JsonAdapter<WidgetForecastData3Hour> =
        moshi.adapter(WidgetForecastData3Hour::class.java, emptySet(), "hour3Forecast")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("WidgetForecast3Hour").append(')')
    }

    override fun fromJson(reader: JsonReader): WidgetForecast3Hour? {
        var info: WidgetForecastInfo? = null
        var hour1Forecast: WidgetForecastData1Hour? = null
        var hour3Forecast: WidgetForecastData3Hour? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value are skipped, so extra fields, including nested
                    // objects or arrays, do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails at once with the reader's path, whereas an absent key is
                // reported only after the loop.
                0 -> info = widgetForecastInfoAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("info", "info", reader)
                1 -> hour1Forecast = widgetForecastData1HourAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("hour1Forecast", "hour_1", reader)
                2 -> hour3Forecast = widgetForecastData3HourAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("hour3Forecast", "hour_3", reader)
            }
        }
        reader.endObject()
        // For example, an object that holds only "info" and "hour_1" fails here with a
        // missing-property error for hour3Forecast.
        return WidgetForecast3Hour(
            info = info ?: throw Util.missingProperty("info", "info", reader),
            hour1Forecast = hour1Forecast ?: throw Util.missingProperty("hour1Forecast",
                "hour_1", reader),
            hour3Forecast = hour3Forecast ?: throw Util.missingProperty("hour3Forecast",
                "hour_3", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WidgetForecast3Hour?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("info")
        widgetForecastInfoAdapter.toJson(writer, value_.info)
        writer.name("hour_1")
        widgetForecastData1HourAdapter.toJson(writer, value_.hour1Forecast)
        writer.name("hour_3")
        widgetForecastData3HourAdapter.toJson(writer, value_.hour3Forecast)
        writer.endObject()
    }
}
