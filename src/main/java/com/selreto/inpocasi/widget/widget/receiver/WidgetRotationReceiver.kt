package com.selreto.inpocasi.widget.widget.receiver

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.widget.common.forEachForecastWidget
import com.selreto.inpocasi.widget.widget.common.redrawForecastWidget
import com.selreto.inpocasi.widget.widget.common.updateRadarWidgetDimensions
import com.selreto.inpocasi.widget.widget.widgets.RadarWidget

/**
 * Widget sizes depend on the orientation, so on a configuration change every forecast widget is
 * redrawn from its stored data and the radar widgets get their dimensions again.
 */
class WidgetRotationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Every forecast widget is redrawn with its own type from the stored forecast.
        forEachForecastWidget(context) { (_, type), id ->
            redrawForecastWidget(context, ForecastUpdateData(id, type, false))
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.getAppWidgetIds(ComponentName(context, RadarWidget::class.java)).forEach { id ->
            val views = RemoteViews(context.packageName, R.layout.radar_widget)
            views.updateRadarWidgetDimensions(context, id)
            appWidgetManager.partiallyUpdateAppWidget(id, views)
        }
    }
}
