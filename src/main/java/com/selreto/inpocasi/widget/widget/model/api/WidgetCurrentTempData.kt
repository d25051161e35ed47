/*
 * Holds current weather values read from a compact JSON object with one short key per property.
 * Only windDirection and windSpeed are nullable, so every other key has to be present when the
 * object is read.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Setting generateAdapter = true makes Moshi look for the class WidgetCurrentTempDataJsonAdapter
 * in this package instead of using reflection.
 */
@JsonClass(generateAdapter = true)
class WidgetCurrentTempData(
    @Json(name = "s") val weatherState: Int,
    @Json(name = "t") val currentTemperature: Double,
    @Json(name = "tf") val currentFeelTemperature: Double,
    @Json(name = "tc") val currentTemperatureChange: Double,
    @Json(name = "tmax") val maxTemp: Double,
    @Json(name = "tmaxt") val maxTempTime: Long,
    @Json(name = "tmin") val minTemp: Double,
    @Json(name = "tmint") val minTempTime: Long,
    @Json(name = "wd") val windDirection: Double?,
    @Json(name = "ws") val windSpeed: Double?,
    @Json(name = "r") val precipitation: Double,
    @Json(name = "rt") val precipitationInterval: Int,
    @Json(name = "h") val humidity: Int,
    @Json(name = "time") val dataTime: Long,
    @Json(name = "next") val nextUpdateTime: Long
)
