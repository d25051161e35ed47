/*
 * Lists the forecast widget variants and maps each one onto the matching WidgetType, which
 * resolves the actual layout resource.
 */
package com.selreto.inpocasi.widget.widget.types

import android.content.Context

enum class ForecastWidgetType {
    NORMAL,
    NORMAL_OLD,
    SMALL,
    SMALL_OLD,
    NEWS;

    fun resolveLayoutResource(context: Context, appWidgetId: Int) =
            widgetType.resolveLayoutResource(context, appWidgetId)

    /**
     * RADAR has no counterpart here, so this mapping only ever yields the five forecast kinds.
     */
    val widgetType: WidgetType get() = when (this) {
        NORMAL -> WidgetType.NORMAL
        NORMAL_OLD -> WidgetType.NORMAL_OLD
        SMALL -> WidgetType.SMALL
        SMALL_OLD -> WidgetType.SMALL_OLD
        NEWS -> WidgetType.NEWS
    }

}
