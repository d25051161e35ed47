/*
 * Provider for the normal forecast widget, fixed to ForecastWidgetType.NORMAL. Its companion binds
 * every click target of the layout: first the shared refresh and clock targets, then location
 * settings, app opening, date, name day and alarm, and the news area when a flash news URL is
 * stored. Besides the broadcasts handled by the base class, it also refreshes when the next alarm
 * clock changes.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.getAlarmLinkIntent
import com.selreto.inpocasi.widget.widget.common.getAppOpenIntent
import com.selreto.inpocasi.widget.widget.common.getDateLinkIntent
import com.selreto.inpocasi.widget.widget.common.getNameDayLinkIntent
import com.selreto.inpocasi.widget.widget.common.getNewsOpenIntent
import com.selreto.inpocasi.widget.widget.common.getSettingsOpenIntent
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

class ForecastWidget : BaseForecastAppWidgetProvider() {

    override fun getForecastWidgetType(): ForecastWidgetType {
        return forecastWidgetType
    }

    companion object {

        /**
         * Kept in the companion so the static click setup can use it without a provider instance.
         */
        val forecastWidgetType = ForecastWidgetType.NORMAL

        fun addPendingIntents(context: Context, appWidgetId: Int, views: RemoteViews) {
            val locationOpenIntent = getSettingsOpenIntent(context, appWidgetId, forecastWidgetType.widgetType)
            val forecastOpenIntent = getAppOpenIntent(context, appWidgetId)

            BaseForecastAppWidgetProvider.addPendingIntents(context, appWidgetId, views, forecastWidgetType)

            views.setOnClickPendingIntent(R.id.layout_location, locationOpenIntent)
            views.setOnClickPendingIntent(R.id.layout_widget_forecast, forecastOpenIntent)
            // The forecast area and the current temperature share the same app-open intent.
            views.setOnClickPendingIntent(R.id.txt_now_temperature, forecastOpenIntent)
            views.setOnClickPendingIntent(R.id.txt_date, getDateLinkIntent(context, appWidgetId))
            views.setOnClickPendingIntent(R.id.txt_name_day, getNameDayLinkIntent(context, appWidgetId))
            views.setOnClickPendingIntent(R.id.layout_alarm, getAlarmLinkIntent(context, appWidgetId))
            // A null or blank URL leaves the news area without a click handler.
            SharedPreferencesRepository.getFlashNewsUrl(context)?.let { url ->
                if (url.isNotBlank()) {
                    views.setOnClickPendingIntent(R.id.layout_news, getNewsOpenIntent(context, url))
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        // Calling super first lets the base class handle its own actions, and then the alarm-clock
        // change is checked.
        handleAlarmClockUpdateIntent(context, intent)
    }
}
