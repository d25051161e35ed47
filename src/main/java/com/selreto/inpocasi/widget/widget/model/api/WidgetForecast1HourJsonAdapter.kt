/*
 * Converts WidgetForecast1Hour to and from a JSON object with the keys "info" and "hour_1",
 * handing each value to an adapter that Moshi supplies for its type. fromJson reads the object's
 * keys in any order into nullable locals and skips unknown keys. It builds the result only after
 * endObject, and throws if either key is missing or holds null. toJson writes the same two keys in
 * a fixed order, so its output reads back through fromJson.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WidgetForecast1HourJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidgetForecast1Hour>() {

    /**
     * selectName returns 0 for "info", 1 for "hour_1" and -1 for any other key, which is then
     * skipped along with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("info",
        "hour_1")

    private val widgetForecastInfoAdapter: JsonAdapter<WidgetForecastInfo> =
        moshi.adapter(WidgetForecastInfo::class.java, emptySet(), "info")

    private val widgetForecastData1HourAdapter: JsonAdapter<WidgetForecastData1Hour> =
        moshi.adapter(WidgetForecastData1Hour::class.java, emptySet(), "hour1Forecast")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("WidgetForecast1Hour").append(')')
    }

    override fun fromJson(reader: JsonReader): WidgetForecast1Hour? {
        var info: WidgetForecastInfo? = null
        var hour1Forecast: WidgetForecastData1Hour? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that appears twice keeps its last value, because each match overwrites the
                // local. An explicit JSON null fails here at once instead of counting as missing.
                0 -> info = widgetForecastInfoAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("info", "info", reader)
                1 -> hour1Forecast = widgetForecastData1HourAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("hour1Forecast", "hour_1", reader)
            }
        }
        reader.endObject()
        return WidgetForecast1Hour(
            info = info ?: throw Util.missingProperty("info", "info", reader),
            hour1Forecast = hour1Forecast ?: throw Util.missingProperty("hour1Forecast",
                "hour_1", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WidgetForecast1Hour?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("info")
        widgetForecastInfoAdapter.toJson(writer, value_.info)
        writer.name("hour_1")
        widgetForecastData1HourAdapter.toJson(writer, value_.hour1Forecast)
        writer.endObject()
    }
}
