/*
 * Refreshes home-screen widgets in the background. Callers enqueue a parcelled ForecastUpdateData
 * or RadarUpdateData, and the JobIntentService worker unpacks the intent and runs the matching
 * suspend update path under runBlocking. Both paths first refresh the device location when the
 * widget follows the current location or uses the AUTO style, then load data and redraw through
 * RemoteViews helpers. Per-widget state lives in SharedPreferencesRepository, keyed by
 * appWidgetId: coordinates, city name, the outdated-location flag, the location difference and the
 * last radar image time. A LOADING status may be shown before network work, and a redraw or a
 * failure status replaces it afterwards.
 */
package com.selreto.inpocasi.widget.services

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.widget.RemoteViews

import androidx.core.app.JobIntentService

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.model.RadarUpdateData
import com.selreto.inpocasi.widget.utils.hasBackgroundLocationPermission
import com.selreto.inpocasi.widget.utils.reportToSentry
import com.selreto.inpocasi.widget.widget.common.Widget1HourUpdater
import com.selreto.inpocasi.widget.widget.common.Widget3HourUpdater
import com.selreto.inpocasi.widget.widget.common.WidgetDailyUpdater
import com.selreto.inpocasi.widget.widget.common.restoreDisplayableForecast
import com.selreto.inpocasi.widget.widget.common.WidgetForecastUpdater
import com.selreto.inpocasi.widget.widget.common.getCityFromGeocoder
import com.selreto.inpocasi.widget.widget.common.redrawForecastWidget
import com.selreto.inpocasi.widget.widget.common.showRadarImage
import com.selreto.inpocasi.widget.widget.common.updateRadarWidgetDimensions
import com.selreto.inpocasi.widget.widget.common.updateStyle
import com.selreto.inpocasi.widget.widget.common.updateWidgetStatus
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast
import com.selreto.inpocasi.widget.widget.model.domain.RadarImage
import com.selreto.inpocasi.widget.widget.model.errors.LocationRestrictedException
import com.selreto.inpocasi.widget.widget.repository.LocationRepository
import com.selreto.inpocasi.widget.widget.repository.RadarWidgetRepository
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetInterval
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.repository.WidgetStyle
import com.selreto.inpocasi.widget.widget.types.WidgetLoadingStatus
import com.selreto.inpocasi.widget.widget.types.WidgetType

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

class WidgetUpdateService : JobIntentService(), CoroutineScope {

    companion object {
        private const val ARG_RADAR_UPDATE_DATA = "radar_update_data"
        private const val ARG_FORECAST_UPDATE_DATA = "forecast_update_data"
        /**
         * Both update kinds share this one job id, so JobIntentService runs them one after another
         * in the order they were enqueued.
         */
        private const val JOB_ID = 1001

        /**
         * Stored radar images are reused while the last radar image time is younger than this
         * interval; older or missing times trigger a download in onUpdateRadarWidget.
         */
        private val RADAR_DOWNLOAD_THRESHOLD = RadarWidgetRepository.IMAGES_API_UPDATE_INTERVAL

        fun enqueueUpdate(context: Context, updateData: ForecastUpdateData) {
            // An update for an invalid widget id is dropped without notice, so no job is queued
            // for it.
            if (!updateData.isAppWidgetIdValid()) return
            val intent = Intent().putExtra(ARG_FORECAST_UPDATE_DATA, updateData)
            enqueueWork(context, intent)
        }

        fun enqueueUpdate(context: Context, updateData: RadarUpdateData) {
            if (!updateData.isAppWidgetIdValid()) return
            val intent = Intent().putExtra(ARG_RADAR_UPDATE_DATA, updateData)
            enqueueWork(context, intent)
        }

        /**
         * Each enqueueUpdate puts exactly one of the two extras on the intent, so onHandleWork
         * runs only one update path per queued item.
         */
        private fun enqueueWork(context: Context, intent: Intent) =
            enqueueWork(context, WidgetUpdateService::class.java, JOB_ID, intent)

    }

    override val coroutineContext: CoroutineContext = Job() + Dispatchers.IO

    /**
     * runBlocking holds the worker thread until the suspending update finishes, because
     * JobIntentService treats the return from onHandleWork as completion. The trailing Unit gives
     * the block the Unit type the override requires.
     */
    override fun onHandleWork(intent: Intent) = runBlocking {
        intent.getParcelableExtra<RadarUpdateData>(ARG_RADAR_UPDATE_DATA)?.let {
            onUpdateRadarWidget(it)
        }

        intent.getParcelableExtra<ForecastUpdateData>(ARG_FORECAST_UPDATE_DATA)?.let {
            onUpdateForecastWidget(it)
        }

        Unit
    }

    suspend fun onUpdateForecastWidget(updateData: ForecastUpdateData) {
        val existingForecast = restoreDisplayableForecast(this, updateData.appWidgetId)

        val widgetLocationType =
            SharedPreferencesRepository.getWidgetLocationType(
                this,
                updateData.appWidgetId
            )

        val widgetStyle =
            SharedPreferencesRepository.getWidgetStyle(this, updateData.appWidgetId)

        // Coordinates are needed both for a widget placed at the current location and for the AUTO
        // style, which presumably depends on where the device is.
        val requiresLocationInformation =
            widgetLocationType == WidgetLocationType.CURRENT || widgetStyle == WidgetStyle.AUTO

        // Show loading if we don't have any data to show or a refresh is forced
        val showLoadingStatus = existingForecast == null || updateData.forceRefresh

        if (showLoadingStatus) {
            updateWidgetStatus(
                this,
                updateData.appWidgetId,
                updateData.widgetType.widgetType,
                WidgetLoadingStatus.LOADING
            )
        }

        // Only a failed location update can leave the widget without a usable location
        var hasLocation = true

        if (requiresLocationInformation) {
            try {
                // Without background location permission the code skips the fetch and goes through
                // the same fallback as a failed fetch, with a restricted-location status.
                if (!hasBackgroundLocationPermission()) {
                    throw LocationRestrictedException()
                }
                fetchCurrentLocation(updateData.appWidgetId)
            } catch (e: Exception) {
                // Fallback: coordinates count as usable when both stored strings are non-empty,
                // even if they were saved by an earlier update.
                val hasLatitude =
                    SharedPreferencesRepository.getWidgetLatitude(
                        this,
                        updateData.appWidgetId
                    ).isNotEmpty()
                val hasLongitude =
                    SharedPreferencesRepository.getWidgetLongitude(
                        this,
                        updateData.appWidgetId
                    ).isNotEmpty()
                hasLocation = hasLatitude && hasLongitude

                val hasExistingForecast = existingForecast != null
                val canKeepOutdatedForecast = hasExistingForecast && hasLocation

                // With an old forecast and stored coordinates, the widget keeps its data and is
                // only flagged as having an outdated location. No failure status is shown.
                if (canKeepOutdatedForecast) {
                    SharedPreferencesRepository.setWidgetIsLocationOutdated(
                        this,
                        updateData.appWidgetId,
                        true
                    )
                } else {
                    // Example: a widget with stored coordinates but no existing forecast gets a
                    // failure status here, yet hasLocation stays true, so fetchForecast still runs
                    // below and a later redraw can replace that status.
                    val loadingStatus =
                        when (e) {
                            is LocationRestrictedException ->
                                WidgetLoadingStatus.FAILED_LOCATION_RESTRICTED

                            is CancellationException ->
                                WidgetLoadingStatus.FAILED_UNKNOWN_LOCATION

                            else ->
                                WidgetLoadingStatus.FAILED
                        }
                    updateWidgetStatus(
                        this,
                        updateData.appWidgetId,
                        updateData.widgetType.widgetType,
                        loadingStatus
                    )
                }
            }
        }

        // A null location from LocationRepository throws nothing, so hasLocation stays true and
        // the forecast is fetched with whatever coordinates are already stored.
        if (!hasLocation) {
            // Missing location information: redraw without fetching a forecast
            redrawForecastWidget(this, updateData)
            return
        }

        // Try to update with new location
        try {
            fetchForecast(updateData)
        } catch (e: Exception) {
            // fetchForecast failed.
            // Update loading status to FAILED if needed
            if (showLoadingStatus) {
                // Without a loading indicator an existing forecast is on screen, so a failed
                // refresh leaves it in place and shows no error.
                updateWidgetStatus(
                    this,
                    updateData.appWidgetId,
                    updateData.widgetType.widgetType,
                    WidgetLoadingStatus.FAILED
                )
            }
        }

        // Runs after both success and failure, so any forecast restored from storage is redrawn
        // over the loading status.
        redrawForecastWidget(this, updateData)
    }

    suspend fun onUpdateRadarWidget(updateData: RadarUpdateData) {
        val radarWidgetRepository = RadarWidgetRepository(this)

        val widgetLocationType =
            SharedPreferencesRepository.getWidgetLocationType(
                this,
                updateData.appWidgetId
            )

        val widgetStyle =
            SharedPreferencesRepository.getWidgetStyle(this, updateData.appWidgetId)

        val requiresLocationInformation =
            widgetLocationType == WidgetLocationType.CURRENT ||
                    widgetStyle == WidgetStyle.AUTO

        // Unlike the forecast path, there is no permission check and no fallback here: location
        // errors are ignored and the radar uses whatever location is already stored.
        if (requiresLocationInformation) {
            try {
                fetchCurrentLocation(updateData.appWidgetId)
            } catch (e: Exception) {
                // swallow: silence location update error
            }
        }

        // A forced refresh clears the stored images before the age check, so the radar data is
        // read again below.
        if (updateData.forceRefresh) {
            radarWidgetRepository.clearStoredImages()
        }

        // The radar always shows LOADING, even when cached images will be used.
        updateWidgetStatus(
            this, updateData.appWidgetId, WidgetType.RADAR,
            WidgetLoadingStatus.LOADING
        )

        val radarData: List<RadarImage> = try {
            val now = ZonedDateTime.now()
            val lastRadarUpdate = SharedPreferencesRepository.getLatestRadarImageTime(this)
            val timeSinceLastDownload = lastRadarUpdate?.let {
                Duration.between(it, now)
            }
            // toMinutes truncates, so 9 min 59 s counts as 9 minutes. A missing time (null) always
            // counts as stale and leads to a download.
            val isRadarDownloadRecent = timeSinceLastDownload != null &&
                    timeSinceLastDownload.toMinutes() < RADAR_DOWNLOAD_THRESHOLD.toMinutes()

            if (isRadarDownloadRecent) {
                radarWidgetRepository.getRadarData()
            } else {
                radarWidgetRepository.updateRadarData()
            }
        } catch (e: Exception) {
            e.reportToSentry()
            emptyList()
        }

        redrawRadarWidget(updateData, radarData)
    }

    private fun redrawRadarWidget(updateData: RadarUpdateData, radarImages: List<RadarImage>) {
        // Only the first image in the list is drawn. Its click is set to open the animation, and
        // updateAppWidget replaces the widget's whole view tree with these views.
        if (radarImages.isNotEmpty()) {
            val views = RemoteViews(packageName, R.layout.radar_widget)

            views.updateRadarWidgetDimensions(this, updateData.appWidgetId)

            views.showRadarImage(
                context = this,
                appWidgetId = updateData.appWidgetId,
                radarImage = radarImages.first(),
                enableAnimationClick = true
            )

            views.updateStyle(this, updateData.appWidgetId, WidgetType.RADAR)

            AppWidgetManager.getInstance(this).updateAppWidget(updateData.appWidgetId, views)
        } else {
            updateWidgetStatus(
                this, updateData.appWidgetId, WidgetType.RADAR,
                WidgetLoadingStatus.FAILED
            )
        }
    }

    /**
     * Chooses the updater from the widget's stored interval and lets it fetch the data. Exceptions
     * pass through to the try/catch in onUpdateForecastWidget.
     */
    private suspend fun fetchForecast(updateData: ForecastUpdateData) {
        val interval =
            SharedPreferencesRepository.getWidgetInterval(this, updateData.appWidgetId)

        return getForecastUpdater(interval).updateForecastWidget(updateData)
    }

    /**
     * Stores the device location for the widget. When LocationRepository returns null, nothing is
     * written and the outdated flag keeps its old value. Exceptions from the location lookup reach
     * the caller.
     */
    private suspend fun fetchCurrentLocation(appWidgetId: Int) {
        val location = LocationRepository.getLocation(this)
        val widgetLocationType =
            SharedPreferencesRepository.getWidgetLocationType(this, appWidgetId)

        // The user location and the cleared outdated flag are written for both CURRENT and AUTO
        // widgets. Only CURRENT widgets also get new coordinates and a new city name.
        location?.let {
            // Always update last *user* location
            SharedPreferencesRepository.setUserLastLocation(
                this, it.latitude, it.longitude
            )

            // Mark that new location was fetched
            SharedPreferencesRepository.setWidgetIsLocationOutdated(this, appWidgetId, false)

            if (widgetLocationType == WidgetLocationType.CURRENT) {
                // Update location difference compared to previously stored location
                val storedLatitude =
                    SharedPreferencesRepository.getWidgetLatitude(
                        this,
                        appWidgetId
                    ).toDoubleOrNull()
                val storedLongitude =
                    SharedPreferencesRepository.getWidgetLongitude(
                        this,
                        appWidgetId
                    ).toDoubleOrNull()

                // A difference is recorded only when both stored coordinates parse as doubles. On
                // the first fix, or with unparseable strings, no difference is written.
                if (storedLatitude != null && storedLongitude != null) {
                    val results = FloatArray(3)
                    Location.distanceBetween(
                        storedLatitude,
                        storedLongitude,
                        it.latitude,
                        it.longitude,
                        results
                    )
                    // Location.distanceBetween puts the distance in metres in the first element.
                    // That distance from the previous widget position to the new fix is saved
                    // before the coordinates are overwritten below.
                    results
                        .firstOrNull()
                        ?.also { distance ->
                            SharedPreferencesRepository.setWidgetLocationDiff(
                                this,
                                appWidgetId,
                                distance
                            )
                        }
                }

                // Store *latest* user location as widget's location
                SharedPreferencesRepository.setWidgetLatitude(
                    this,
                    appWidgetId,
                    it.latitude.toString()
                )
                SharedPreferencesRepository.setWidgetLongitude(
                    this,
                    appWidgetId,
                    it.longitude.toString()
                )

                // The city name is looked up from the new fix, so it always matches the
                // coordinates just stored.
                val widgetCityName = getCityFromGeocoder(this, it)
                SharedPreferencesRepository.setWidgetCityName(
                    this,
                    appWidgetId,
                    widgetCityName
                )
            }
        }
    }

    /**
     * The when covers every WidgetInterval value, and both daily variants share one updater. A new
     * updater is built on the application context on each call.
     */
    private fun getForecastUpdater(interval: WidgetInterval): WidgetForecastUpdater<out WidgetForecast> {
        return when (interval) {
            WidgetInterval.HOUR_1 -> Widget1HourUpdater(applicationContext)
            WidgetInterval.HOUR_3 -> Widget3HourUpdater(applicationContext)
            WidgetInterval.DAILY, WidgetInterval.DAILY_WITH_NIGHT_TEMPS ->
                WidgetDailyUpdater(applicationContext)
        }
    }

}
