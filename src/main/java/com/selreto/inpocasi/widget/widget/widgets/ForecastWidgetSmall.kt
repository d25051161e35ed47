/*
 * Sets up the SMALL forecast widget, which overrides no receiver hook, unlike the old layouts.
 * updateTimeSection sets both clock views to the time zone of the forecast stored for this widget.
 * addPendingIntents binds the location, forecast and news taps after the shared four-argument
 * overload runs.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.content.Context
import android.widget.RemoteViews

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.getAppOpenIntent
import com.selreto.inpocasi.widget.widget.common.getNewsOpenIntent
import com.selreto.inpocasi.widget.widget.common.getSettingsOpenIntent
import com.selreto.inpocasi.widget.widget.common.restoreDisplayableForecast
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

class ForecastWidgetSmall : BaseForecastAppWidgetProvider() {

    override fun getForecastWidgetType() = ForecastWidgetType.SMALL

    companion object {
        val forecastWidgetType = ForecastWidgetType.SMALL

        fun updateTimeSection(context: Context, appWidgetId: Int, views: RemoteViews) {
            // If restoreDisplayableForecast returns null, nothing is added to views. Otherwise
            // setString calls each clock view's setTimeZone(String) by name when the views are
            // applied, passing forecast.info.tzName.
            restoreDisplayableForecast(context, appWidgetId)?.let { forecast ->
                views.setString(
                        R.id.txt_clock_hours,
                        "setTimeZone",
                        forecast.info.tzName
                )
                // The minutes view gets the same tzName as the hours view, so the two parts of the
                // clock use one zone.
                views.setString(
                        R.id.txt_clock_minutes,
                        "setTimeZone",
                        forecast.info.tzName
                )
            }
        }

        fun addPendingIntents(context: Context, appWidgetId: Int, views: RemoteViews) {
            val settingsOpenPendingIntent = getSettingsOpenIntent(context, appWidgetId, forecastWidgetType.widgetType)
            addPendingIntents(context, appWidgetId, views, forecastWidgetType)
            views.setOnClickPendingIntent(R.id.txt_location, settingsOpenPendingIntent)
            views.setOnClickPendingIntent(R.id.layout_widget_forecast, getAppOpenIntent(context, appWidgetId))
            // A null or blank URL leaves layout_news without a listener from this method.
            SharedPreferencesRepository.getFlashNewsUrl(context).let {
                if (!it.isNullOrBlank()) {
                    views.setOnClickPendingIntent(R.id.layout_news, getNewsOpenIntent(context, it))
                }
            }
        }
    }
}
