/*
 * Runs the radar widget. Routine and forced refreshes both go to WidgetUpdateService as
 * RadarUpdateData, which carries the widget id and a force flag. An animate broadcast plays the
 * frames from RadarWidgetRepository, one per second. Each frame and each size change is sent with
 * partiallyUpdateAppWidget on a new radar_widget RemoteViews, so only the actions just added are
 * merged into the widget on screen.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.RadarUpdateData
import com.selreto.inpocasi.widget.services.WidgetUpdateService
import com.selreto.inpocasi.widget.widget.common.EXTRA_WIDGET_ID
import com.selreto.inpocasi.widget.widget.common.showRadarImage
import com.selreto.inpocasi.widget.widget.common.updateRadarWidgetDimensions
import com.selreto.inpocasi.widget.widget.repository.RadarWidgetRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.threeten.bp.Duration

class RadarWidget : BaseAppWidgetProvider() {

    override fun onUpdateWidget(context: Context, appWidgetId: Int) {
        enqueueUpdate(context, appWidgetId, false)
    }

    override fun onForceRefreshWidget(context: Context, appWidgetId: Int) {
        enqueueUpdate(context, appWidgetId, true)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // A missing extra gives INVALID_APPWIDGET_ID, so the animation runs only when the action
        // matches and a real id was sent.
        val widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val intentAction = intent.action
        if (intentAction == ACTION_WIDGET_RADAR_ANIMATE && widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            animateRadarImages(context, widgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        val views = RemoteViews(context.packageName, R.layout.radar_widget)
        views.updateRadarWidgetDimensions(context, appWidgetId)
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
    }

    private fun animateRadarImages(context: Context, appWidgetId: Int) {
        val radarData = RadarWidgetRepository(context).getRadarData()
        GlobalScope.launch {
            // Steps through the frames starting at index 1 and wraps around to the first one as the final frame
            for (i in 1..radarData.size) {
                val views = RemoteViews(
                    context.packageName,
                    R.layout.radar_widget
                )
                // The index runs 1, 2, …, size-1 and then 0. With 3 frames it shows 1, 2, 0, and
                // only the third step passes true as the last-frame flag. An empty list gives the
                // range 1..0, so no frame is shown and the modulo is never reached.
                views.showRadarImage(
                    context,
                    appWidgetId,
                    radarData[i % radarData.size],
                    i == radarData.size
                )
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views)
                // The delay also follows the last frame, so a run lasts size seconds. Because the
                // coroutine runs in GlobalScope, onReceive returns before the animation ends.
                delay(ANIMATION_DELAY.toMillis())
            }
        }
    }

    companion object {
        private val ANIMATION_DELAY = Duration.ofSeconds(1)

        const val ACTION_WIDGET_RADAR_ANIMATE = "radar_widget_animate"

        /**
         * Lives in the companion so code without a provider instance can queue the same update
         * that onUpdateWidget (false) or onForceRefreshWidget (true) queues.
         */
        fun enqueueUpdate(context: Context, appWidgetId: Int, forceRefresh: Boolean) {
            WidgetUpdateService.enqueueUpdate(
                context,
                RadarUpdateData(appWidgetId, forceRefresh)
            )
        }
    }

}
