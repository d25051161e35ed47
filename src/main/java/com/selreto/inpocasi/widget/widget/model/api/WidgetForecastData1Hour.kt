package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class for the hourly forecast matching the JSON from the API.
 */
@JsonClass(generateAdapter = true)
data class WidgetForecastData1Hour(
    @Json(name = "t")
    override val temperature: List<Int>,
    @Json(name = "s")
    override val weather: List<Int>,
    @Json(name = "g")
    override val gust: List<Int>,
    @Json(name = "r")
    override val rain: List<Float>,
    @Json(name = "rp")
    val rainProbability: List<Float>?,
    @Json(name = "start_time")
    override val startTime: Long,
    override val step: Int
) : WidgetForecastData
