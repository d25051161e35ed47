/*
 * Walks the five forecast widget provider classes and calls the given action once for each widget
 * instance the system has placed for them, passing that class's type info along with the widget
 * id. The list is rebuilt on every call, so a new provider is only reached once an entry for it is
 * added here.
 */
package com.selreto.inpocasi.widget.widget.common

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetNews
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOld
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOldSmall
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetSmall

internal fun forEachForecastWidget(context: Context, action: (ForecastWidgetClassInfo, Int) -> Unit) {
    val widgetClasses = listOf(
        ForecastWidgetClassInfo(
            ForecastWidget::class.java,
            ForecastWidget.forecastWidgetType
        ),
        ForecastWidgetClassInfo(
            ForecastWidgetOld::class.java,
            ForecastWidgetOld.forecastWidgetType
        ),
        ForecastWidgetClassInfo(
            ForecastWidgetSmall::class.java,
            ForecastWidgetSmall.forecastWidgetType
        ),
        ForecastWidgetClassInfo(
            ForecastWidgetOldSmall::class.java,
            ForecastWidgetOldSmall.forecastWidgetType
        ),
        ForecastWidgetClassInfo(ForecastWidgetNews::class.java, ForecastWidgetNews.forecastWidgetType)
    )

    widgetClasses.forEach { widgetInfo ->
        val manager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, widgetInfo.widgetClass)
        // getAppWidgetIds returns an empty array when no widget of this provider is placed, so the
        // action is then simply not called for it; the manager is fetched again on each pass of
        // the loop.
        val ids = manager.getAppWidgetIds(componentName)
        ids.forEach { action(widgetInfo, it) }
    }
}
