/*
 * Bundles forecast info with two forecasts; nextUpdateTime just reads info's value.
 */
package com.selreto.inpocasi.widget.widget.model.api

data class WidgetDisplayableForecast(
    val info: WidgetForecastInfo,
    val hour1Forecast: WidgetForecastData1Hour,
    val displayForecast: WidgetForecastData
) {
    val nextUpdateTime: Long
        get() = info.nextUpdateTime
}
