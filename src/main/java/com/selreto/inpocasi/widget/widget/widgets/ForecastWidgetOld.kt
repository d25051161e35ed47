/*
 * Sets up the click targets of the NORMAL_OLD forecast widget and passes its broadcasts on. After
 * the base receiver handles an intent, the same intent goes to handleAlarmClockUpdateIntent. The
 * companion's addPendingIntents works on a RemoteViews the caller supplies. It first calls the
 * shared four-argument overload with this type, then binds taps on the date, name day, alarm,
 * settings, forecast and news views.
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

class ForecastWidgetOld : BaseForecastAppWidgetProvider() {

    /**
     * Same value as the companion's forecastWidgetType, which the static click setup uses.
     */
    override fun getForecastWidgetType() = ForecastWidgetType.NORMAL_OLD

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        handleAlarmClockUpdateIntent(context, intent)
    }

    companion object {
        val forecastWidgetType = ForecastWidgetType.NORMAL_OLD

        fun addPendingIntents(context: Context, appWidgetId: Int, views: RemoteViews) {
            val settingsOpenPendingIntent = getSettingsOpenIntent(context, appWidgetId, forecastWidgetType.widgetType)
            // Built once and shared by the day-of-week and date views, so a tap on either one
            // fires the same intent.
            val dateLinkPendingIntent = getDateLinkIntent(context, appWidgetId)
            // Runs before the bindings below. RemoteViews applies actions in order, so any
            // listener it sets on these ids is replaced.
            addPendingIntents(context, appWidgetId, views, forecastWidgetType)
            views.setOnClickPendingIntent(R.id.txt_day_of_week, dateLinkPendingIntent)
            views.setOnClickPendingIntent(R.id.txt_date, dateLinkPendingIntent)
            views.setOnClickPendingIntent(R.id.txt_name_day, getNameDayLinkIntent(context, appWidgetId))
            views.setOnClickPendingIntent(R.id.layout_alarm, getAlarmLinkIntent(context, appWidgetId))
            views.setOnClickPendingIntent(R.id.layout_location, settingsOpenPendingIntent)
            views.setOnClickPendingIntent(R.id.btn_settings, settingsOpenPendingIntent)
            views.setOnClickPendingIntent(R.id.layout_forecast, getAppOpenIntent(context, appWidgetId))
            // A null or blank stored URL leaves txt_news without a listener from this method.
            SharedPreferencesRepository.getFlashNewsUrl(context).let {
                if (!it.isNullOrBlank()) {
                    views.setOnClickPendingIntent(R.id.txt_news, getNewsOpenIntent(context, it))
                }
            }
        }
    }
}
