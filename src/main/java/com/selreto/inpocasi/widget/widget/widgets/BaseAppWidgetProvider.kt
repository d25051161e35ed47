/*
 * Common base for widget providers that keeps widgets refreshed with a one-shot alarm that re-arms
 * itself. A system update, the private periodic action, or a time or timezone change runs
 * onUpdateWidget for each widget id of the concrete provider class. It then schedules the next
 * alarm 30 minutes ahead, but only while at least one such widget exists. Deleting widgets clears
 * their stored preferences, and removing the last one cancels the pending alarm.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.selreto.inpocasi.widget.widget.common.ACTION_WIDGET_REFRESH
import com.selreto.inpocasi.widget.widget.common.EXTRA_WIDGET_ID
import com.selreto.inpocasi.widget.widget.common.createBroadcastPendingIntent
import com.selreto.inpocasi.widget.widget.common.alarmManager
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        when (intent.action) {

            // The periodic alarm and clock changes redraw all live widgets of this provider and
            // re-arm the alarm.
            ACTION_WIDGETS_UPDATE, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED -> refreshWidgets(context)

            ACTION_WIDGET_REFRESH -> {
                // INVALID_APPWIDGET_ID is the fallback when the extra is absent, so it is treated as
                // no widget and ignored.
                val appWidgetId = intent.getIntExtra(EXTRA_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    onForceRefreshWidget(context, appWidgetId)
                }
            }
            else -> return
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        appWidgetIds.forEach { widgetId ->
            onUpdateWidget(context, widgetId)
        }

        // The alarm fires only once, so each update pass has to schedule the next one.
        tryScheduleUpdates(context)
    }

    /**
     * Being final, this method cannot be overridden by subclasses, so every subclass clears the
     * preferences of deleted widgets.
     */
    final override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)

        appWidgetIds.forEach { widgetId ->
            SharedPreferencesRepository.clearSharedPreferences(context, widgetId)
        }
    }

    /**
     * Runs when the last widget of this provider is removed; cancelling only works because
     * getUpdatePendingIntent rebuilds the same intent and request code used for scheduling.
     */
    final override fun onDisabled(context: Context) {
        super.onDisabled(context)

        cancelUpdates(context)
    }

    protected abstract fun onUpdateWidget(context: Context, appWidgetId: Int)
    protected abstract fun onForceRefreshWidget(context: Context, appWidgetId: Int)

    /**
     * Fetches the live ids from AppWidgetManager instead of taking them as a parameter, so
     * subclasses can call it from any broadcast.
     */
    protected fun refreshWidgets(context: Context) {
        getActiveWidgetIds(context).forEach { widgetId ->
            onUpdateWidget(context, widgetId)
        }
        tryScheduleUpdates(context)
    }

    private fun getActiveWidgetIds(context: Context): IntArray {
        val appWidgetManager =
                AppWidgetManager.getInstance(context)
        // The ComponentName uses the runtime subclass, so each concrete provider sees only its own
        // widgets.
        return appWidgetManager.getAppWidgetIds(ComponentName(context, this::class.java))
    }

    private fun tryScheduleUpdates(context: Context) {
        // With no widgets left, no alarm is set and the refresh chain stops.
        if (getActiveWidgetIds(context).isNotEmpty()) {
            val scheduledTime = ZonedDateTime.now()
                    .plus(WIDGET_UPDATE_INTERVAL)

            val pendingIntent = getUpdatePendingIntent(context)

            val alarmManager = context.alarmManager

            // RTC_WAKEUP uses wall-clock epoch milliseconds and wakes the device; for example, a
            // pass at 10:00 schedules the next broadcast for 10:30. AlarmManager.set replaces an
            // earlier alarm for an equal PendingIntent.
            alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime.toInstant().toEpochMilli(), pendingIntent)
        }
    }

    private fun cancelUpdates(context: Context) {
        val alarmManager = context.alarmManager

        alarmManager.cancel(getUpdatePendingIntent(context))
    }

    /**
     * The intent targets the concrete subclass with the private update action, and the request
     * code is the hash of the subclass name, so each provider class gets its own alarm.
     */
    private fun getUpdatePendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, this::class.java)
                .setAction(ACTION_WIDGETS_UPDATE)

        return createBroadcastPendingIntent(context, intent, this::class.java.name.hashCode())
    }

    companion object {
        private const val ACTION_WIDGETS_UPDATE = "com.selreto.inpocasi.widget.WIDGETS_UPDATE"
        private val WIDGET_UPDATE_INTERVAL = Duration.ofMinutes(30)
    }
}
