/*
 * Provider for the news forecast widget, fixed to ForecastWidgetType.NEWS. Its click setup adds
 * the shared refresh and clock targets and a location label that opens settings. It links the news
 * content only when the stored flash news URL is not blank.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.content.Context
import android.widget.RemoteViews
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.getNewsOpenIntent
import com.selreto.inpocasi.widget.widget.common.getSettingsOpenIntent
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

/**
 * Unlike ForecastWidget, this class does not override onReceive, so alarm clock changes do not
 * refresh it.
 */
class ForecastWidgetNews : BaseForecastAppWidgetProvider() {

    override fun getForecastWidgetType(): ForecastWidgetType {
        return forecastWidgetType
    }

    companion object {
        val forecastWidgetType = ForecastWidgetType.NEWS

        fun addPendingIntents(context: Context, appWidgetId: Int, views: RemoteViews) {

            val locationOpenIntent = getSettingsOpenIntent(context, appWidgetId, forecastWidgetType.widgetType)

            BaseForecastAppWidgetProvider.addPendingIntents(context, appWidgetId, views, forecastWidgetType)

            views.setOnClickPendingIntent(R.id.txt_location, locationOpenIntent)
            // A null or blank URL leaves the news content without a click target.
            SharedPreferencesRepository.getFlashNewsUrl(context)?.let { url ->
                if (url.isNotBlank()) {
                    views.setOnClickPendingIntent(R.id.layout_widget_news_content, getNewsOpenIntent(context, url))
                }
            }
        }

    }
}
