/*
 * Resolves the device location for one request. getLocation checks permission and that GPS or
 * network is enabled, throwing LocationRestrictedException otherwise. It then tries, in order, the
 * last-known GPS fix and the last-known network fix, each only if it is at most 30 minutes old,
 * then a fresh network fix and finally a fresh GPS fix. Fresh fixes come from a one-shot listener
 * bridged into a coroutine with a 10-second timeout.
 */
package com.selreto.inpocasi.widget.widget.repository

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.selreto.inpocasi.widget.utils.hasLocationPermission
import com.selreto.inpocasi.widget.widget.model.errors.LocationRestrictedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import org.threeten.bp.Duration

object LocationRepository {

    /**
     * Runs on Main because requestLocationUpdates without a Looper delivers callbacks on the
     * calling thread's Looper. The last step is not wrapped, so a GPS timeout propagates as
     * TimeoutCancellationException instead of returning null.
     */
    suspend fun getLocation(context: Context): Location? = withContext(Dispatchers.Main) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val isProviderAvailable =
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        if (!context.hasLocationPermission() || !isProviderAvailable) {
            throw LocationRestrictedException()
        }

        val locationExpiration: Duration = Duration.ofMinutes(30)
        return@withContext manager.lastKnownLocation(LocationManager.GPS_PROVIDER)
            ?.takeIfYoungerThan(locationExpiration)
            ?: manager.lastKnownLocation(LocationManager.NETWORK_PROVIDER)
                ?.takeIfYoungerThan(locationExpiration)
            ?: manager.getCurrentLocationOrNull(LocationManager.NETWORK_PROVIDER)
            ?: manager.getCurrentLocation(LocationManager.GPS_PROVIDER)
    }

    private fun LocationManager.lastKnownLocation(locationProvider: String): Location? =
        getLastKnownLocation(locationProvider)

    /**
     * Waits for a single location update from [locationProvider], giving up after 10 seconds.
     */
    private suspend fun LocationManager.getCurrentLocation(locationProvider: String): Location =
        withTimeout(10_000) {
            // The listener unregisters itself after the first fix. The isActive check stops it
            // from resuming a continuation already cancelled by the timeout.
            suspendCancellableCoroutine { continuation ->
                val locationListener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        removeUpdates(this)
                        if (continuation.isActive) continuation.resume(location)
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

                    override fun onProviderEnabled(provider: String) = Unit

                    override fun onProviderDisabled(provider: String) = Unit
                }

                // A minimum time of zero and a minimum distance of zero ask for the first
                // available fix without throttling.
                requestLocationUpdates(
                    locationProvider,
                    0,
                    0f,
                    locationListener
                )
                // Cancellation, including the 10-second timeout, unregisters the listener so it
                // does not outlive the request.
                continuation.invokeOnCancellation {
                    removeUpdates(locationListener)
                }
            }
        }

    /**
     * Any failure, including a timeout, becomes null so the chain in getLocation falls through to
     * the GPS attempt.
     */
    private suspend fun LocationManager.getCurrentLocationOrNull(locationProvider: String): Location? =
        try {
            getCurrentLocation(locationProvider)
        } catch (e: Exception) {
            null
        }

    /**
     * For example, a fix taken 45 minutes ago is 2,700,000 ms old, which exceeds 1,800,000 ms for
     * 30 minutes, so it is discarded.
     */
    private fun Location.takeIfYoungerThan(duration: Duration): Location? =
        takeIf { System.currentTimeMillis() - time <= duration.toMillis() }
}
