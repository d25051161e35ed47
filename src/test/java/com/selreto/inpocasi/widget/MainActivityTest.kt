/*
 * Checks what MainActivity and the application do at launch. A widget tap is turned into launch
 * options for the JS app, with the city under cityOpenData or radarData. Phones are locked to
 * portrait while sw600dp screens are not. A configuration change is broadcast again with the new
 * configuration. The application initialises SoLoader and the time zone backport, and registers
 * WidgetRotationReceiver. tapIntent writes a saved city for a widget id before the app's own
 * helper builds the PendingIntent, so each intent under test carries that stored city.
 */
package com.selreto.inpocasi.widget

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.facebook.soloader.SoLoader
import com.selreto.inpocasi.widget.widget.common.getAppOpenIntent
import com.selreto.inpocasi.widget.widget.common.getRadarOpenIntent
import com.selreto.inpocasi.widget.widget.receiver.WidgetRotationReceiver
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.ZoneId
import org.wonday.orientation.OrientationActivityLifecycle
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = Host.app

    /** The intent a tap on widget [id] (a saved city, Brno) carries, built by [tap]. */
    private fun tapIntent(id: Int, tap: (Int) -> PendingIntent): Intent {
        SharedPreferencesRepository.setWidgetLocationType(app, id, WidgetLocationType.SAVED_CITY)
        SharedPreferencesRepository.setWidgetCityName(app, id, "Brno")
        SharedPreferencesRepository.setWidgetLatitude(app, id, "49.19")
        SharedPreferencesRepository.setWidgetLongitude(app, id, "16.61")
        // The stored values must be in place before tap(id) runs, because the helper builds the
        // intent from them.
        return shadowOf(tap(id)).savedIntent
    }

    @Test
    fun widgetTapStartsJsAppWithCityAsLaunchOptionsInPortrait() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, tapIntent(7) { getAppOpenIntent(app, it) })
            .setup().get()

        val delegate = activity.reactActivityDelegate
        // The delegate shows the component the activity names.
        val named = MainActivity::class.java.getDeclaredMethod("getMainComponentName")
            .apply { isAccessible = true }.invoke(activity)
        assertEquals(named, delegate.mainComponentName)
        // The assertions compare the doubles with a delta of 0.0, so the coordinates must match
        // exactly.
        val city = delegate.handedOverLaunchOptions.getBundle("cityOpenData")!!
        assertEquals("Brno", city.getString("cityName"))
        assertEquals(49.19, city.getDouble("latitude"), 0.0)
        assertEquals(16.61, city.getDouble("longitude"), 0.0)
        // A plain app-open tap must carry only cityOpenData; the radar test checks the reverse.
        assertNull(delegate.handedOverLaunchOptions.getBundle("radarData"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun radarTapHandsRadarDataToJs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, tapIntent(8) { getRadarOpenIntent(app, it) })
            .setup().get()

        val options = activity.reactActivityDelegate.handedOverLaunchOptions
        assertEquals("Brno", options.getBundle("radarData")!!.getString("cityName"))
        assertNull(options.getBundle("cityOpenData"))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletIsNotLockedToPortrait() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun configurationChangeIsRebroadcast() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Copied from the current configuration so that only the orientation differs.
        val landscape = Configuration(app.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        }

        controller.configurationChange(landscape)

        // single fails if no broadcast, or more than one, has this action.
        val sent = shadowOf(app).broadcastIntents.single { it.action == "onConfigurationChanged" }
        val newConfig = sent.getParcelableExtra("newConfig", Configuration::class.java)!!
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, newConfig.orientation)
    }

    @Test
    fun applicationStartInitialisesLibrariesAndRegistersReceivers() {
        assertTrue(SoLoader.isInitialized())
        // Time zone rules exist only once the backport is initialised.
        assertEquals("Europe/Prague", ZoneId.of("Europe/Prague").id)
        // Checks that the application registered the receiver for configuration changes at start.
        assertTrue(shadowOf(app).getReceiversForIntent(Intent(Intent.ACTION_CONFIGURATION_CHANGED))
            .any { it is WidgetRotationReceiver })

        val active = OrientationActivityLifecycle::class.java.getDeclaredField("activeCount")
            .apply { isAccessible = true }.get(null) as AtomicInteger
        // A static counter of the orientation library's tracked activities; one more launched
        // activity must raise it by exactly one.
        val before = active.get()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(before + 1, active.get())
    }
}
