/*
 * Wraps a parsed forecast made of an info block and the "hour_1" data, and converts it to a
 * displayable forecast that reuses the hour-1 data for both data slots.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetForecast1Hour(
    val info: WidgetForecastInfo,
    @Json(name = "hour_1") val hour1Forecast: WidgetForecastData1Hour
) : WidgetForecast {

    override fun toDisplayable(): WidgetDisplayableForecast {
        return WidgetDisplayableForecast(
            info,
            hour1Forecast,
            hour1Forecast
        )
    }
}
