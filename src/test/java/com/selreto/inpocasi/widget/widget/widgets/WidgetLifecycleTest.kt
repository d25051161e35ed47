/*
 * Tests how the providers react to system broadcasts and option changes. Resizing and rotation
 * change how many forecast columns are visible and whether the radar settings button shows. Time,
 * zone and alarm broadcasts, as well as the repeating alarm's own intent, queue one update per
 * placed widget, as recorded by QueueRecorder. Deleting a widget clears its preferences, and
 * disabling a kind cancels that kind's alarm. columns counts the slots layout_forecast_0 to 7 that
 * are not GONE.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.QueueRecorder
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Resize, rotation, time and alarm broadcasts, the update alarm chain, deleting and disabling. */
@RunWith(RobolectricTestRunner::class)
class WidgetLifecycleTest {

    private val app get() = Host.app

    @Test
    @Config(qualifiers = "xxhdpi")
    fun `resizing and rotating redraw the forecast columns and the radar controls for the new size`() {
        val forecast = place(ForecastWidget::class.java, R.layout.forecast_widget)
        val radar = place(RadarWidget::class.java, R.layout.radar_widget)
        Host.runQueuedWork()
        assertEquals(6, columns(forecast)) // 320 dp / 54 dp

        // 170 dp wide gives 170 / 54 ≈ 3.1, so three columns; the count is also saved for the
        // widget.
        resize(forecast, 170, 170, 200, 200)
        assertEquals(3, columns(forecast))
        assertEquals(3, Prefs.getWidgetColumnsCount(app, forecast))

        // Portrait uses the narrow width and tall height, landscape the wide width and short height
        resize(forecast, 300, 480, 110, 200)
        // In portrait the radar uses the tall height 120, and the settings button stays visible.
        resize(radar, 300, 480, 40, 120)
        assertEquals(6, columns(forecast))
        assertEquals(View.VISIBLE, visibility(radar, R.id.btn_radar_settings))
        // Changing qualifiers alone does not notify the providers, so the configuration broadcast
        // is sent and the looper idled to deliver it.
        RuntimeEnvironment.setQualifiers("+land")
        app.sendBroadcast(Intent(Intent.ACTION_CONFIGURATION_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        // In landscape the radar gets the short height 40, which hides the settings button.
        assertEquals(8, columns(forecast))
        assertEquals(View.GONE, visibility(radar, R.id.btn_radar_settings))
    }

    @Test
    fun `time, zone and alarm changes and the 30-minute alarm queue updates, deleting clears, disabling cancels`() {
        val id = place(ForecastWidget::class.java, R.layout.forecast_widget)
        val old = place(ForecastWidgetOld::class.java, R.layout.forecast_widget_old)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The class name of the component each scheduled alarm's intent targets.
        val targets = { alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent.component!!.className } }
        val chain = alarms.scheduledAlarms[targets().indexOf(ForecastWidget::class.java.name)]
        // Within one minute of 30 minutes from now.
        assertEquals(System.currentTimeMillis() + 30 * 60_000.0, chain.triggerAtTime.toDouble(), 60_000.0)
        assertEquals(AlarmManager.RTC_WAKEUP, chain.type)
        // The intent the alarm would fire, replayed below like the system broadcasts.
        val tick = shadowOf(chain.operation).savedIntent

        for (intent in listOf(tick, Intent(Intent.ACTION_TIME_CHANGED), Intent(Intent.ACTION_TIMEZONE_CHANGED),
            Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED))) {
            QueueRecorder.queued.clear()
            ForecastWidget().onReceive(app, intent)
            // Each broadcast queues exactly one update, for the normal widget only; the action is
            // the failure message.
            assertEquals(intent.action, listOf(ForecastUpdateData(id, ForecastWidget.forecastWidgetType, false)),
                QueueRecorder.queued.map { it.getParcelableExtra<ForecastUpdateData>("forecast_update_data") })
        }
        // No placed news widget: nothing queued and no alarm for it
        QueueRecorder.queued.clear()
        ForecastWidgetNews().onReceive(app, Intent(Intent.ACTION_TIME_CHANGED))
        assertEquals(0, QueueRecorder.queued.size)
        // Only the placed kinds scheduled alarms; the news kind has none.
        assertEquals(listOf(ForecastWidget::class.java.name, ForecastWidgetOld::class.java.name), targets().sorted())

        ForecastWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // Deleting the normal widget empties its preferences, while the old widget keeps its
        // latitude.
        assertEquals(emptyMap<String, Any>(), Prefs.getSharedPreferencesForWidgetId(app, id).all)
        assertEquals("50.08", Prefs.getWidgetLatitude(app, old))
        ForecastWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        // Disabling cancels only ForecastWidget's alarm.
        assertEquals(listOf(ForecastWidgetOld::class.java.name), targets())
    }

    /**
     * Saves a city location only; callers run the queued work when they need the first fetch.
     */
    private fun place(provider: Class<out AppWidgetProvider>, layout: Int): Int {
        val id = Host.placeWidget(provider, layout)
        Prefs.setWidgetLocationType(app, id, WidgetLocationType.SAVED_CITY)
        Prefs.setWidgetLatitude(app, id, "50.08")
        Prefs.setWidgetLongitude(app, id, "14.42")
        return id
    }

    /**
     * Sizes are given in dp, as AppWidgetManager's min and max width and height options.
     */
    private fun resize(id: Int, minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int) =
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight)
        })

    /**
     * Counts the eight column slots, looked up by resource name, that are not GONE.
     */
    private fun columns(id: Int) = (0 until 8).count {
        Host.view(id).findViewById<View>(app.resources.getIdentifier("layout_forecast_$it", "id", app.packageName)).visibility != View.GONE
    }

    private fun visibility(id: Int, view: Int) = Host.view(id).findViewById<View>(view).visibility
}
