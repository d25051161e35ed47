/*
 * Helpers for a weather widget that decide whether cached forecast or current-temperature data is
 * stale and restore both from shared preferences. They also resolve a display name for a location
 * through the platform Geocoder and pick forecast values nearest a given time. The restore path
 * reads the widget's interval, loads the matching stored forecast type, and converts it to
 * displayable form. Every nearest-time getter delegates to one private generic lookup over the
 * hourly series. Start times are epoch seconds, and step is in hours.
 */
package com.selreto.inpocasi.widget.widget.common

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.model.api.WidgetCurrentTempData
import com.selreto.inpocasi.widget.widget.model.api.WidgetDisplayableForecast
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast1Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast3Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastDaily
import com.selreto.inpocasi.widget.widget.model.domain.ForecastData
import com.selreto.inpocasi.widget.widget.repository.ForecastType
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetInterval

import java.io.IOException
import java.util.Locale
import kotlin.math.abs

import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * A missing forecast counts as stale; otherwise it is stale once the current time reaches its
 * nextUpdateTime.
 */
fun shouldFetchForecast(forecast: WidgetDisplayableForecast?): Boolean {
    return forecast == null || System.currentTimeMillis() >= forecast.nextUpdateTime.toMilliseconds()
}

fun restoreDisplayableForecast(
    context: Context,
    appWidgetId: Int
): WidgetDisplayableForecast? {
    val interval = SharedPreferencesRepository.getWidgetInterval(context, appWidgetId)
    // The when has no else branch, so adding a WidgetInterval value requires a branch here; both
    // daily variants load the same daily type.
    val forecast: WidgetForecast? = when (interval) {
        WidgetInterval.HOUR_1 -> {
            SharedPreferencesRepository.restoreForecast<WidgetForecast1Hour>(
                context,
                appWidgetId
            )
        }
        WidgetInterval.HOUR_3 -> {
            SharedPreferencesRepository.restoreForecast<WidgetForecast3Hour>(
                context,
                appWidgetId
            )
        }
        WidgetInterval.DAILY, WidgetInterval.DAILY_WITH_NIGHT_TEMPS -> {
            SharedPreferencesRepository.restoreForecast<WidgetForecastDaily>(
                context,
                appWidgetId
            )
        }
    }
    return forecast?.toDisplayable()
}

fun shouldFetchCurrentTemperature(currentTemperatureData: WidgetCurrentTempData?): Boolean {
    return currentTemperatureData == null ||
            System.currentTimeMillis() >= currentTemperatureData.nextUpdateTime.toMilliseconds()
}

fun restoreCurrentTempData(context: Context, appWidgetId: Int): WidgetCurrentTempData? {
    return SharedPreferencesRepository.restoreCurrentTemp(context, appWidgetId)
}

/**
 * Yields a non-empty name: lookup failures (IOException) and a null result both become an empty
 * list, which falls through to the localized "my location" string.
 */
fun getCityFromGeocoder(context: Context, location: Location): String {
    val geocoderResult: List<Address> = try {
        @Suppress("DEPRECATION")
        Geocoder(context, Locale.getDefault())
            .getFromLocation(location.latitude, location.longitude, 10) ?: emptyList()
    } catch (e: IOException) {
        print(e)
        emptyList()
    }
    val firstAddress = geocoderResult.firstOrNull()
    // Prefer any locality, then fall back to broader or more specific names of the first result
    val locality: String = when {
        // The locality may come from any of the up to 10 results, while every fallback below reads
        // only the first result.
        geocoderResult.any { it.locality.isNullOrBlank().not() } ->
            geocoderResult.first { it.locality.isNullOrBlank().not() }.locality
        firstAddress?.subAdminArea.isNullOrEmpty().not() -> firstAddress.subAdminArea
        firstAddress?.subLocality.isNullOrEmpty().not() -> firstAddress.subLocality
        firstAddress?.adminArea.isNullOrEmpty().not() -> firstAddress.adminArea
        firstAddress?.featureName.isNullOrEmpty().not() -> firstAddress.featureName
        else -> context.getString(R.string.widget_my_location)
    }
    // Only this exact full name is shortened; any other locality is returned unchanged.
    return if (locality == "Hlavní město Praha") "Praha" else locality
}

fun getTimeDataForForecast(
    forecast: WidgetDisplayableForecast,
    isDaily: Boolean = false
): Pair<List<Long>, Int> {
    // Daily forecasts are anchored at 20:00 of the start day
    val startTime = if (!isDaily) {
        forecast.displayForecast.startTime
    } else {
        // The calendar date is taken in UTC, then 20:00 on that date is converted to epoch seconds
        // using the device's current offset.
        ZonedDateTime.ofInstant(
            Instant.ofEpochSecond(forecast.displayForecast.startTime),
            ZoneOffset.UTC
        ).toLocalDate().atTime(20, 0).toEpochSecond(OffsetDateTime.now().offset)
    }
    // Entry i is startTime + i·step hours in seconds; for example, with step 3 the entries are
    // startTime, startTime+10800, startTime+21600, and so on.
    val timeList = (0 until forecast.displayForecast.temperature.size).map { index ->
        startTime + (index * forecast.displayForecast.step * 60 * 60)
    }
    // Index of the first entry later than now, or -1 when every entry has already passed.
    val index = timeList.indexOfFirst { it.toMilliseconds() > System.currentTimeMillis() }
    return Pair(timeList, index)
}

fun getTemperatureForNearestTime(
    forecast: WidgetDisplayableForecast,
    currentTime: ZonedDateTime
): ForecastData<Int> {
    return getForecastDataForNearestTime(
        forecast,
        forecast.hour1Forecast.temperature,
        currentTime
    )
}

fun getWindGustForNearestTime(
    forecast: WidgetDisplayableForecast,
    currentTime: ZonedDateTime
): ForecastData<Int> {
    return getForecastDataForNearestTime(
        forecast,
        forecast.hour1Forecast.gust,
        currentTime
    )
}

fun getRainForNearestTime(
    forecast: WidgetDisplayableForecast,
    currentTime: ZonedDateTime
): ForecastData<Float> {
    return getForecastDataForNearestTime(
        forecast,
        forecast.hour1Forecast.rain,
        currentTime
    )
}

fun getRainProbabilityForNearestTime(
    forecast: WidgetDisplayableForecast,
    currentTime: ZonedDateTime
): ForecastData<Float>? {
    // A forecast fetched without rain probability has no value for now: null is returned.
    return forecast.hour1Forecast.rainProbability?.let {
        getForecastDataForNearestTime(forecast, it, currentTime)
    }
}

/**
 * Slot times always come from hour1Forecast's start and step, so the list passed in must be
 * indexed on that same hourly grid.
 */
private fun <T : Number> getForecastDataForNearestTime(
    forecast: WidgetDisplayableForecast,
    forecastData: List<T>,
    currentTime: ZonedDateTime
): ForecastData<T> {
    val currentInstant = currentTime.toInstant().toEpochMilli()
    val forecastTimes = forecastData.indices.map { i ->
        ((forecast.hour1Forecast.startTime * 1000) +
                (i * forecast.hour1Forecast.step * 60 * 60 * 1000))
    }
    // Index of the forecast entry closest to the current time, with its distance in millis
    val minTimeDiff = forecastTimes.map { abs(currentInstant - it) }.withIndex()
        .minByOrNull { (_, diff) -> diff } ?: IndexedValue(0, 0L)
    // On a tie the earlier entry wins, since minByOrNull keeps the first minimum. For example,
    // with start 0, step 1 and now at 5400000 ms, the distances are 5400000, 1800000 and 1800000,
    // so index 1 is chosen.
    val value = forecastData[minTimeDiff.index]
    // The chosen slot time is reported in the device's default zone, whatever the zone of
    // currentTime.
    val realTime = ZonedDateTime.ofInstant(
        Instant.ofEpochMilli(forecastTimes[minTimeDiff.index]),
        ZoneId.systemDefault()
    )
    // The distance is absolute, so it does not show whether the chosen slot lies before or after
    // currentTime.
    val realTimeDifference = Duration.ofMillis(minTimeDiff.value)
    return ForecastData(value, realTime, realTimeDifference)
}
