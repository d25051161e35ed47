/*
 * Refreshes one home-screen widget's forecast, current temperature and news. It reads the widget's
 * saved settings, decides which cached data is stale, fetches only that data in parallel and
 * writes the results back to shared preferences. Subclasses supply the forecast request through
 * fetchForecast and its response type T, and forecastClass lets the repository store a response of
 * that type. Every request is awaited before any result is stored, so one failed request means
 * nothing is written. Exceptions are reported and rethrown to the caller.
 */
package com.selreto.inpocasi.widget.widget.common

import android.content.Context

import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.utils.reportToSentry
import com.selreto.inpocasi.widget.widget.networking.RemoteHelper
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType
import com.selreto.inpocasi.widget.widget.types.WidgetLoadingStatus

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import timber.log.Timber

/**
 * Base class for widget forecast refresh flow. Handles failed states and checks persisted data.
 */

abstract class WidgetForecastUpdater<T>(
    val context: Context,
    val forecastClass: Class<T>,
) {
    suspend fun updateForecastWidget(updateData: ForecastUpdateData) {
        val widgetId = updateData.appWidgetId
        Timber.d("updateForecastWidget: appWidgetId = $widgetId")
        val widgetType = updateData.widgetType
        val showCurrentLocation =
            SharedPreferencesRepository.getWidgetLocationType(context, updateData.appWidgetId) == WidgetLocationType.CURRENT
        val latitude = SharedPreferencesRepository.getWidgetLatitude(context, widgetId)
        val longitude = SharedPreferencesRepository.getWidgetLongitude(context, widgetId)
        // If either saved coordinate is empty, the widget is marked FAILED_INVALID_CONFIG and no
        // request is made.
        if (latitude.isEmpty() || longitude.isEmpty()) {
            updateWidgetStatus(context, widgetId, widgetType.widgetType, WidgetLoadingStatus.FAILED_INVALID_CONFIG)
            return
        }

        // True only for CURRENT-location widgets whose stored drift is at least the threshold. For
        // example, a drift of 12000 forces both the forecast and the current temperature fetch,
        // while 9000 forces neither.
        val currentLocationChanged =
            showCurrentLocation && SharedPreferencesRepository.getWidgetLocationDiff(context, widgetId) >= LOCATION_DIFF_UPDATE_THRESHOLD_METERS

        try {
            // coroutineScope lets the async requests run concurrently, and if one of them fails
            // the others are cancelled.
            coroutineScope {
                // The forecast is fetched when shouldFetchForecast judges the restored cache
                // stale, when the location has moved far enough, or when forceRefresh is set.
                val forecastFetchNeeded = restoreDisplayableForecast(context, widgetId).let {
                    shouldFetchForecast(it)
                } || currentLocationChanged
                val rainProbability = SharedPreferencesRepository.getWidgetRainBarProbabilityDisplay(context, widgetId)
                val forecastRequest = if (forecastFetchNeeded || updateData.forceRefresh) {
                    async {
                        // This asks for 24 and 8 entries, plus 8 rain-probability entries only
                        // when the widget shows the rain bar; otherwise it passes null.
                        fetchForecast(latitude, longitude, 24, 8, if (rainProbability) 8 else null)
                    }
                } else {
                    null
                }

                val currentTempFetchNeeded = restoreCurrentTempData(context, widgetId)
                    .let(::shouldFetchCurrentTemperature)
                val currentTempRequest =
                    if (currentTempFetchNeeded || currentLocationChanged || updateData.forceRefresh) {
                        async { RemoteHelper.fetchCurrentTemperature(latitude, longitude) }
                    } else {
                        null
                    }
                Timber.d("updateForecastWidget: currentTempRequest == null: ${currentTempRequest == null} (widgetId = ${updateData.appWidgetId})")

                // News is fetched for the old normal and small types, the news type, or widgets
                // with news display turned on. It is fetched only when the forecast is fetched
                // too, so news refreshes at the forecast's pace.
                val newsDataRequest =
                    if ((listOf(ForecastWidgetType.NORMAL_OLD, ForecastWidgetType.SMALL_OLD, ForecastWidgetType.NEWS).contains(widgetType) ||
                            SharedPreferencesRepository.getWidgetNewsDisplay(context, widgetId)) &&
                        (forecastFetchNeeded || updateData.forceRefresh)
                    ) {
                        async { RemoteHelper.apiDescriptionInstance.fetchNews(1) }
                    } else {
                        null
                    }

                // A failed request throws here, before any of the stores below run.
                val forecastResponse = forecastRequest?.await()
                val currentTempResponse = currentTempRequest?.await()
                val newsDataResponse = newsDataRequest?.await()

                // Store valid forecast data for widget display/reuse
                forecastResponse?.apply { storeForecast(context, widgetId, this) }

                currentTempResponse?.apply { SharedPreferencesRepository.storeCurrentTempData(context, widgetId, this) }

                // A response without a news item leaves the saved flash news unchanged. Flash news
                // is saved without a widget id, so all widgets share it.
                newsDataResponse?.apply {
                    this.news?.let {
                        SharedPreferencesRepository.saveFlashNews(context, it.title)
                        SharedPreferencesRepository.saveFlashNewsUrl(context, it.url)
                    }
                }

                // Clear location diff after successful forecast fetch
                if (forecastResponse != null && showCurrentLocation) {
                    SharedPreferencesRepository.setWidgetLocationDiff(context, widgetId, 0f)
                }
                Timber.d("updateForecastWidget: forecastResponse == null: ${forecastResponse == null}, currentTempResponse == null: ${currentTempResponse == null} (widgetId = ${updateData.appWidgetId})")
            }
        } catch (e: Exception) {
            Timber.d("updateForecastWidget: failed with e = $e (widgetId = ${updateData.appWidgetId})")
            e.printStackTrace()
            e.reportToSentry()
            throw e
        }
    }

    /**
     * The arguments are entry counts for the request, and rainProbabilityEntries is null when no
     * rain data is wanted.
     */
    protected abstract suspend fun fetchForecast(
        lat: String,
        lng: String,
        hour1Entries: Int,
        otherEntries: Int,
        rainProbabilityEntries: Int?,
    ): T

    /**
     * forecastClass is passed along because the type argument T is erased at runtime.
     */
    private fun storeForecast(context: Context, widgetId: Int, forecastResponse: T) {
        SharedPreferencesRepository.storeForecast(context, widgetId, forecastResponse, forecastClass)
    }

    companion object {
        /**
         * This is in meters and is compared with the widget's stored location drift.
         */
        private const val LOCATION_DIFF_UPDATE_THRESHOLD_METERS = 10000f
    }
}
