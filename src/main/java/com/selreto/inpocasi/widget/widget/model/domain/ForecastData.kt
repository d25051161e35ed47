package com.selreto.inpocasi.widget.widget.model.domain

import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

/**
 * A forecast value of the entry nearest to a requested time, with that entry's time and its
 * distance from the requested time.
 */
data class ForecastData<T>(
    val currentValue: T,
    val valueTimestamp: ZonedDateTime,
    val minTimeDiff: Duration
)
