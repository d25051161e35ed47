/*
 * Holds a daily forecast series from JSON, mapping tmax to the interface's temperature and keeping
 * tmin as the extra nightTemperature, while the other keys match the three-hour form.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetForecastDataDaily(
  @field:Json(name = "tmax") override val temperature: List<Int>,
  @field:Json(name = "tmin") val nightTemperature: List<Int>,
  @field:Json(name = "s") override val weather: List<Int>,
  @field:Json(name = "g") override val gust: List<Int>,
  @field:Json(name = "r") override val rain: List<Float>,
  @field:Json(name = "start_time") override val startTime: Long,
  override val step: Int
) : WidgetForecastData
