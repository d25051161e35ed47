/*
 * Converts between WidgetForecastDaily and a JSON object with the keys info, hour_1 and daily,
 * handing each value to an adapter that Moshi supplies for that value's type. Reading accepts the
 * keys in any order, holds them in nullable locals and builds the object only after the closing
 * brace. Writing emits the three keys in that fixed order.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WidgetForecastDailyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WidgetForecastDaily>() {
    /**
     * Each key's position here is the index selectName returns, so the branches 0, 1 and 2 in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("info", "hour_1", "daily")
    /**
     * The last argument is the Kotlin property name, not the JSON key, which comes only from
     * options.
     */
    private val widgetForecastInfoAdapter: JsonAdapter<WidgetForecastInfo> =
        moshi.adapter<WidgetForecastInfo>(WidgetForecastInfo::class.java, emptySet(), "info")
    private val widgetForecastData1HourAdapter: JsonAdapter<WidgetForecastData1Hour> =
        moshi.adapter<WidgetForecastData1Hour>(
            WidgetForecastData1Hour::class.java,
            emptySet(),
            "hour1Forecast"
        )
    private val widgetForecastDataDailyAdapter: JsonAdapter<WidgetForecastDataDaily> =
        moshi.adapter<WidgetForecastDataDaily>(
            WidgetForecastDataDaily::class.java,
            emptySet(),
            "dailyForecast"
        )

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("WidgetForecastDaily").append(')')
        }

    override fun fromJson(reader: JsonReader): WidgetForecastDaily {
        var info: WidgetForecastInfo? = null
        var hour: WidgetForecastData1Hour? = null
        var daily: WidgetForecastDataDaily? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    info = widgetForecastInfoAdapter.fromJson(reader)
                    // A null from the delegate throws at once, so it is not treated as a missing
                    // key.
                    if (info == null) {
                        throw Util.unexpectedNull("info", "info", reader)
                    }
                }
                1 -> {
                    hour = widgetForecastData1HourAdapter.fromJson(reader)
                    if (hour == null) {
                        throw Util.unexpectedNull("hour1Forecast", "hour_1", reader)
                    }
                }
                2 -> {
                    daily = widgetForecastDataDailyAdapter.fromJson(reader)
                    if (daily == null) {
                        throw Util.unexpectedNull("dailyForecast", "daily", reader)
                    }
                }
                -1 -> {
                    // A key not in options is skipped with its whole value, so the loop resumes on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked as info, hour_1, then daily, so an empty object reports info; a
        // repeated key keeps its last value.
        return WidgetForecastDaily(
            info = info ?: throw Util.missingProperty("info", "info", reader),
            hour1Forecast =
            hour ?: throw Util.missingProperty("hour1Forecast", "hour_1", reader),
            dailyForecast =
            daily ?: throw Util.missingProperty("dailyForecast", "daily", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WidgetForecastDaily?) {
        // Null throws; callers holding nullable values need nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("info")
        widgetForecastInfoAdapter.toJson(writer, value_.info)
        writer.name("hour_1")
        widgetForecastData1HourAdapter.toJson(writer, value_.hour1Forecast)
        writer.name("daily")
        widgetForecastDataDailyAdapter.toJson(writer, value_.dailyForecast)
        writer.endObject()
    }
}
