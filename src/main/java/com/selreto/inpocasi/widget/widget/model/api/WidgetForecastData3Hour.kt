/*
 * Holds one forecast series parsed from JSON with the short keys t, s, g and r, plus start_time
 * and step, and exposes them through the WidgetForecastData interface.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetForecastData3Hour(
  @field:Json(name = "t") override val temperature: List<Int>,
  @field:Json(name = "s") override val weather: List<Int>,
  @field:Json(name = "g") override val gust: List<Int>,
  @field:Json(name = "r") override val rain: List<Float>,
  @field:Json(name = "start_time") override val startTime: Long,
  override val step: Int
) : WidgetForecastData
