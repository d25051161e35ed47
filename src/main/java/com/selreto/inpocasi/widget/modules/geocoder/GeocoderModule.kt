/*
 * Exposes location features to React Native JavaScript under the module name "Geocoder": a
 * permission check, a current-position lookup and reverse geocoding of coordinates into a place
 * name. Permission and position results return asynchronously as device events, while geocoding
 * answers through the caller's callback. getCurrentLocation first asks the fused provider for its
 * cached last location, then falls back to one live update when none exists. Geocoding runs as a
 * coroutine on the IO dispatcher under a module-wide job, and that job is cancelled when the React
 * instance is destroyed.
 */
package com.selreto.inpocasi.widget.modules.geocoder

import android.annotation.SuppressLint
import android.location.Geocoder
import android.location.Location
import android.os.Looper

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.hasLocationPermission

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GeocoderModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), CoroutineScope {

  companion object {
    const val MAX_GEOCODER_RESULTS = 10

    private const val EVENT_LOCATION_CHANGE = "onLocationChange"
    private const val EVENT_AUTHORIZATION_CHANGE = "onAuthorizationChange"
    private const val EVENT_ERROR = "onError"

    private const val ARG_LATITUDE = "latitude"
    private const val ARG_LONGITUDE = "longitude"
    private const val ARG_AUTHORIZED = "authorized"
    private const val ARG_LOCALITY = "locality"
    private const val ARG_ERROR = "error"
  }

  override fun getName() = "Geocoder"

  /**
   * Parent job of every coroutine launched here. Cancelling it stops geocoding work that is still
   * pending.
   */
  override val coroutineContext: CompletableJob = Job()

  private val locationClient = LocationServices.getFusedLocationProviderClient(reactContext)

  private val locationCallback = object : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
      sendOnLocationChangeEvent(result.lastLocation)
      // Unregisters after the first result, so each fallback request produces at most one location
      // event.
      locationClient.removeLocationUpdates(this)
    }
  }

  /**
   * Only reports the current permission state as an event. It does not prompt the user.
   */
  @ReactMethod
  fun requestLocationAuthorization() {
    val hasPermissions = hasLocationPermissions()
    sendOnAuthorizationChangeEvent(hasPermissions)
  }

  @ReactMethod
  fun getCurrentLocation() {
    if (!hasLocationPermissions()) {
      sendEvent(EVENT_ERROR, Arguments.createMap().apply {
        putString(ARG_ERROR, "Location permission not granted")
      })
      return
    }

    // A null last location means nothing is cached, so a live request is started and its callback
    // emits the event later.
    locationClient.lastLocation.addOnSuccessListener {
      if (it != null) {
        sendOnLocationChangeEvent(it)
      } else {
        requestLocationUpdates()
      }
    }
  }

  @ReactMethod
  fun geocodeLocation(latitude: Double, longitude: Double, callback: Callback) {
    launch(Dispatchers.IO) {
      try {
        val geocoder = Geocoder(reactContext)
        // Blocking lookup of up to MAX_GEOCODER_RESULTS addresses, which is why this runs on the
        // IO dispatcher.
        val addresses = geocoder.getFromLocation(latitude, longitude, MAX_GEOCODER_RESULTS)

        val address = addresses?.firstOrNull()

        // Prefer the first non-blank locality among all results
        val firstNonEmptyLocality = addresses?.firstOrNull { !it.locality.isNullOrBlank() }?.locality

        // Fallback order is any result's locality, then the first result's subAdminArea,
        // subLocality, adminArea and featureName, and finally the localized "my location" string.
        // Example: a first result with a blank locality and a second result with "Brno" yields
        // "Brno". If addresses is null, the string resource is used. Only locality is checked for
        // blankness; the other fields reject just the empty string.
        val name =
          firstNonEmptyLocality ?: address?.subAdminArea?.takeIf { it.isNotEmpty() } ?: address?.subLocality?.takeIf { it.isNotEmpty() }
          ?: address?.adminArea?.takeIf { it.isNotEmpty() } ?: address?.featureName?.takeIf {
            it.isNotEmpty()
          }
          ?: reactContext.applicationContext.getString(R.string.widget_my_location)

        // Shorten the full official name of Prague
        val translated = name?.let {
          // Only an exact, case-sensitive match is shortened.
          if (it == "Hlavní město Praha") {
            "Praha"
          } else {
            name
          }
        }

        val result: WritableMap = Arguments.createMap().apply {
          putString(ARG_LOCALITY, translated)
        }

        // Success and failure each invoke the callback once. The map holds locality on success, or
        // error with the exception message on failure.
        callback.invoke(result)
      } catch (e: Exception) {
        val params = Arguments.createMap()
        params.putString(ARG_ERROR, e.message)
        callback.invoke(params)
      }
    }
  }

  /**
   * The permission lint is suppressed because the one caller, getCurrentLocation, checks
   * permission first. Updates arrive on the main looper.
   */
  @SuppressLint("MissingPermission")
  private fun requestLocationUpdates() {
    locationClient.requestLocationUpdates(
      LocationRequest().apply {
        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
      }, locationCallback, Looper.getMainLooper()
    )
  }

  private fun sendOnLocationChangeEvent(location: Location) {
    val params = Arguments.createMap()
    params.putDouble(ARG_LATITUDE, location.latitude)
    params.putDouble(ARG_LONGITUDE, location.longitude)
    sendEvent(EVENT_LOCATION_CHANGE, params)
  }

  private fun sendOnAuthorizationChangeEvent(locationEnabled: Boolean) {
    // The event payload is a bare boolean, not a map.
    sendEvent(EVENT_AUTHORIZATION_CHANGE, locationEnabled)
  }

  private fun <T> sendEvent(eventName: String, params: T) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(
      eventName, params
    )
  }

  private fun hasLocationPermissions(): Boolean {
    return reactContext.hasLocationPermission()
  }

  override fun onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy()
    // Cancels any geocoding coroutines still running once the React instance is torn down.
    coroutineContext.cancel()
  }
}
