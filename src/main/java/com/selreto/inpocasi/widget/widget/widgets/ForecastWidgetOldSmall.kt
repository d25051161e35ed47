/*
 * Sets up the click targets of the SMALL_OLD forecast widget and passes its broadcasts on. Like
 * the normal old widget, each intent goes to the base receiver first and then to
 * handleAlarmClockUpdateIntent. The companion's addPendingIntents calls the shared four-argument
 * overload with this type. It then binds the date, name day, alarm and settings views, both
 * forecast-day areas, and the news text when a URL is stored.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.getAppOpenIntent
import com.selreto.inpocasi.widget.widget.common.getAlarmLinkIntent
import com.selreto.inpocasi.widget.widget.common.getDateLinkIntent
import com.selreto.inpocasi.widget.widget.common.getNameDayLinkIntent
import com.selreto.inpocasi.widget.widget.common.getNewsOpenIntent
import com.selreto.inpocasi.widget.widget.common.getSettingsOpenIntent
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

class ForecastWidgetOldSmall : BaseForecastAppWidgetProvider() {

    override fun getForecastWidgetType() = ForecastWidgetType.SMALL_OLD

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        handleAlarmClockUpdateIntent(context, intent)
    }

    companion object {
        val forecastWidgetType = ForecastWidgetType.SMALL_OLD

        fun addPendingIntents(context: Context, appWidgetId: Int, views: RemoteViews) {
            val settingsOpenPendingIntent = getSettingsOpenIntent(context, appWidgetId, forecastWidgetType.widgetType)
            // One intent serves both the today and tomorrow areas, so a tap on either opens the
            // app the same way.
            val forecastOpenPendingIntent = getAppOpenIntent(context, appWidgetId)
            // Called before the bindings below. RemoteViews applies actions in order, so the later
            // calls replace anything it sets on the same ids.
            addPendingIntents(context, appWidgetId, views, forecastWidgetType)
            views.setOnClickPendingIntent(R.id.txt_date, getDateLinkIntent(context, appWidgetId))
            views.setOnClickPendingIntent(R.id.txt_name_day, getNameDayLinkIntent(context, appWidgetId))
            views.setOnClickPendingIntent(R.id.layout_alarm, getAlarmLinkIntent(context, appWidgetId))
            views.setOnClickPendingIntent(R.id.btn_settings, settingsOpenPendingIntent)
            views.setOnClickPendingIntent(R.id.layout_forecast_today, forecastOpenPendingIntent)
            views.setOnClickPendingIntent(R.id.layout_forecast_tomorrow, forecastOpenPendingIntent)
            // When the stored URL is null or blank, the news binding is skipped and txt_news gets
            // no listener here.
            SharedPreferencesRepository.getFlashNewsUrl(context).let {
                if (!it.isNullOrBlank()) {
                    views.setOnClickPendingIntent(R.id.txt_news, getNewsOpenIntent(context, it))
                }
            }
        }
    }
}
