/*
 * Specialises the base provider for forecast widgets. Scheduled updates and forced refreshes both
 * go through enqueueUpdate, which redraws the widget from a ForecastUpdateData holding the id, the
 * forecast type and a force flag, and then queues the same data with WidgetUpdateService. Resizing
 * applies only the dimension settings, and the companion binds the click targets shared by all
 * forecast layouts.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.services.WidgetUpdateService
import com.selreto.inpocasi.widget.widget.common.getForecastRefreshIntent
import com.selreto.inpocasi.widget.widget.common.getHoursLinkIntent
import com.selreto.inpocasi.widget.widget.common.getMinutesLinkIntent
import com.selreto.inpocasi.widget.widget.common.redrawForecastWidget
import com.selreto.inpocasi.widget.widget.common.updateForecastDimensions
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

abstract class BaseForecastAppWidgetProvider : BaseAppWidgetProvider() {

    /**
     * Drives layout resolution and the data sent to the update service; each concrete subclass
     * returns a fixed value.
     */
    abstract fun getForecastWidgetType(): ForecastWidgetType

    override fun onUpdateWidget(context: Context, appWidgetId: Int) {
        enqueueUpdate(context, appWidgetId, getForecastWidgetType())
    }

    /**
     * The force flag set to true is the only difference from a scheduled update.
     */
    override fun onForceRefreshWidget(context: Context, appWidgetId: Int) {
        enqueueUpdate(context, appWidgetId, getForecastWidgetType(), true)
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

        val updateViews = RemoteViews(context.packageName, getForecastWidgetType().resolveLayoutResource(context, appWidgetId))

        updateViews.updateForecastDimensions(context, appWidgetId, getForecastWidgetType())

        // Only the dimension settings are applied, and partiallyUpdateAppWidget merges them into
        // the existing widget views instead of replacing them.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, updateViews)
    }

    companion object {
        fun enqueueUpdate(context: Context, appWidgetId: Int, widgetType: ForecastWidgetType, forceRefresh: Boolean = false) {
            val forecastUpdateData = ForecastUpdateData(appWidgetId, widgetType, forceRefresh)

            // The widget is redrawn from the same update data before the service job is queued.
            redrawForecastWidget(context, forecastUpdateData)
            WidgetUpdateService.enqueueUpdate(context, forecastUpdateData)
        }

        /**
         * Binds the refresh button and the clock digits. The subclass companions call this and
         * then add their own targets. The refresh intent receives the broader WidgetType, not the
         * forecast type.
         */
        fun addPendingIntents(context: Context, appWidgetId: Int, views: RemoteViews, forecastWidgetType: ForecastWidgetType) {
            views.setOnClickPendingIntent(
                    R.id.btn_manual_refresh, getForecastRefreshIntent(context, appWidgetId, forecastWidgetType.widgetType)
            )
            views.setOnClickPendingIntent(
                    R.id.txt_clock_hours, getHoursLinkIntent(context, appWidgetId)
            )
            views.setOnClickPendingIntent(
                    R.id.txt_clock_minutes, getMinutesLinkIntent(context, appWidgetId)
            )
        }
    }

    /**
     * Subclasses call this from onReceive, so a change of the next alarm clock redraws all their
     * widgets and re-arms the update alarm; any other action is ignored.
     */
    protected fun handleAlarmClockUpdateIntent(context: Context, intent: Intent) {
        when (intent.action) {
            AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED ->
                refreshWidgets(context)
        }
    }
}
