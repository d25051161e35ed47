/*
 * Exercises the Geocoder native module that the React delegate of a set-up MainActivity builds.
 * Permission and location requests are checked through the events the module emits to JS, and
 * reverse geocoding is checked through the map it passes to a callback. A Robolectric shadow
 * replaces the platform lookup with whatever function is stored in its companion field, so each
 * geocoding case sets that field before calling the module. The helper collects the callback's
 * result on a blocking queue with a bounded wait, so it is caught whichever thread runs the
 * callback.
 */
package com.selreto.inpocasi.widget.modules.geocoder

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.MainActivity
import com.selreto.inpocasi.widget.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The Geocoder module as JavaScript reaches it: built by the activity's React delegate. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GeocoderModuleTest.GeocodingService::class])
class GeocoderModuleTest {

    /** Plays the device's geocoding service: answers every lookup with [answer]. */
    @Implements(Geocoder::class)
    class GeocodingService {
        companion object {
            /**
             * The field is volatile so that a value set on the test thread is seen by the thread
             * doing the lookup. By default it answers with no addresses.
             */
            @Volatile var answer: () -> List<Address> = { emptyList() }
        }

        /**
         * While the shadow is configured, calls to Geocoder.getFromLocation land here. The
         * coordinates and the result limit are ignored.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = answer()
    }

    private val app = Host.app
    /**
     * setup() takes the activity through creation and resume, so its delegate has native modules
     * to hand out.
     */
    private val delegate = Robolectric.buildActivity(MainActivity::class.java).setup().get().reactActivityDelegate
    private val module = delegate.getNativeModule("Geocoder") as GeocoderModule
    private val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /** The events sent to JS: name to data (a bare value, the error, or latitude to longitude). */
    private fun events() = delegate.reactApplicationContext.emittedEvents.map {
        // Data that is not a ReadableMap, such as the authorization flag, passes through
        // unchanged. A map with an error key reduces to its message. Any other map becomes a pair,
        // so a location event compares as (49.19 to 16.61).
        val map = it.data as? ReadableMap
        it.name to when {
            map == null -> it.data
            map.hasKey("error") -> map.getString("error")
            else -> map.getDouble("latitude") to map.getDouble("longitude")
        }
    }

    private fun network(latitude: Double, longitude: Double) = Location(LocationManager.NETWORK_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        it.time = System.currentTimeMillis()
    }

    /** Geocodes as JS does and waits (bounded) for the callback's map. */
    private fun geocode(answer: () -> List<Address>): ReadableMap {
        GeocodingService.answer = answer
        val results = LinkedBlockingQueue<Any>()
        // The coordinates are fixed, and only the shadow's answer varies. it[0]!! takes the first
        // callback argument.
        module.geocodeLocation(49.19, 16.61, Callback { results.add(it[0]!!) })
        // poll returns null after ten seconds, and casting null then throws, so a callback that
        // never arrives fails the test instead of hanging it.
        return results.poll(10, TimeUnit.SECONDS) as ReadableMap
    }

    /**
     * Every field defaults to null, so each case sets only the parts the fallback order should
     * see.
     */
    private fun address(locality: String? = null, subAdminArea: String? = null, subLocality: String? = null,
                        adminArea: String? = null, featureName: String? = null) = Address(Locale("cs")).also {
        it.locality = locality
        it.subAdminArea = subAdminArea
        it.subLocality = subLocality
        it.adminArea = adminArea
        it.featureName = featureName
    }

    @Test
    fun authorisedLocationIsSentAndGeocodedToLocality() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network(49.19, 16.61))

        // Authorization is asked for first. With permission granted, one true authorization event
        // is expected, followed by the last-known network fix.
        module.requestLocationAuthorization()
        module.getCurrentLocation()

        assertEquals(listOf("onAuthorizationChange" to true, "onLocationChange" to (49.19 to 16.61)), events())
        assertEquals("Brno", geocode { listOf(address(locality = "Brno")) }.getString("locality"))
    }

    @Test
    fun withoutPermissionAuthorizationIsFalseAndLocationAnError() {
        module.requestLocationAuthorization()
        module.getCurrentLocation()

        assertEquals(listOf("onAuthorizationChange" to false, "onError" to "Location permission not granted"), events())
    }

    @Test
    fun withoutLastLocationOneFreshLocationIsSent() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)

        // With no last-known fix, the request emits nothing yet. Of the two fixes simulated
        // afterwards, only the first reaches JS.
        module.getCurrentLocation()
        assertEquals(emptyList<Any>(), events())
        locations.simulateLocation(network(50.08, 14.42))
        // Idling the main looper delivers the queued location callback.
        shadowOf(Looper.getMainLooper()).idle()
        locations.simulateLocation(network(48.2, 16.37))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("onLocationChange" to (50.08 to 14.42)), events())
    }

    @Test
    fun placeNameFallsBackInOrderAndShortensPrague() {
        // This returns the locality string the module picks from the given addresses.
        fun name(vararg addresses: Address) = geocode { addresses.toList() }.getString("locality")

        val full = address(subAdminArea = "okres Brno-venkov", subLocality = "Líšeň", adminArea = "Jihomoravský kraj",
            featureName = "12")
        // Fields are tried one at a time across all addresses. A blank locality in the first
        // address loses to the second address's locality, even though the first has a sub-admin
        // area.
        assertEquals("Brno", name(address(locality = " ", subAdminArea = "okres"), address(locality = "Brno")))
        // After locality, the expected order is sub-admin area, sub-locality, admin area, then
        // feature name. The next line shows that an empty string counts as missing.
        assertEquals("okres Brno-venkov", name(full))
        assertEquals("Líšeň", name(address(subAdminArea = "", subLocality = "Líšeň", adminArea = "kraj")))
        assertEquals("Jihomoravský kraj", name(address(adminArea = "Jihomoravský kraj", featureName = "12")))
        assertEquals("12", name(address(featureName = "12")))
        // With no addresses at all, the name falls back to the app's own my-location string.
        assertEquals(app.getString(R.string.widget_my_location), name())
        // The long form of Prague is shortened whether it comes from the locality or from the
        // admin area.
        assertEquals("Praha", name(address(locality = "Hlavní město Praha")))
        assertEquals("Praha", name(address(adminArea = "Hlavní město Praha")))
    }

    @Test
    fun failedLookupCallsBackWithError() {
        // A lookup that throws must still reach the callback, with the exception's message under
        // error and no locality key.
        val result = geocode { throw IOException("Service not available") }

        assertEquals("Service not available", result.getString("error"))
        assertFalse(result.hasKey("locality"))
    }
}
