/*
 * Wraps a parsed forecast with info, "hour_1" and "hour_3" data, and converts it to a displayable
 * forecast whose second data slot holds the 3-hour block.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetForecast3Hour(
    val info: WidgetForecastInfo,
    @Json(name = "hour_1") val hour1Forecast: WidgetForecastData1Hour,
    @Json(name = "hour_3") val hour3Forecast: WidgetForecastData3Hour,
) : WidgetForecast {
    override fun toDisplayable(): WidgetDisplayableForecast {
        return WidgetDisplayableForecast(
            info,
            hour1Forecast,
            hour3Forecast
        )
    }
}
