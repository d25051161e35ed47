/*
 * Pairs an app widget provider class with the forecast type it displays.
 */
package com.selreto.inpocasi.widget.widget.common

import android.appwidget.AppWidgetProvider
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

internal data class ForecastWidgetClassInfo(
    val widgetClass: Class<out AppWidgetProvider>,
    val widgetType: ForecastWidgetType
)
