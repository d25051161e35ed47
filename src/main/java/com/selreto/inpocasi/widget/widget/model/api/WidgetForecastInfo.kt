/*
 * Holds the forecast's update and next-update times and its time zone name and offset, read from
 * snake_case JSON keys.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WidgetForecastInfo(
	@Json(name = "update_time") val updateTime: Long,
	@Json(name = "next_update_time") val nextUpdateTime: Long,
	@Json(name = "tz_name") val tzName: String,
	@Json(name = "tz_offset") val tzOffset: Long
)
