package com.selreto.inpocasi.widget.widget.model.domain

import android.graphics.Bitmap
import org.threeten.bp.ZonedDateTime

/**
 * One radar frame: the downloaded image and the time it forecasts.
 */
data class RadarImage(
    val bitmap: Bitmap,
    val timeOfForecast: ZonedDateTime
)
