/*
 * Maps every widget kind, including the radar widget, to a default layout, and picks a variant
 * layout for two kinds from per-widget preferences.
 */
package com.selreto.inpocasi.widget.widget.types

import android.content.Context
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository

enum class WidgetType(private val defaultLayoutResource: Int) {
    NORMAL(R.layout.forecast_widget),
    NORMAL_OLD(R.layout.forecast_widget_old),
    SMALL(R.layout.forecast_widget_small),
    SMALL_OLD(R.layout.forecast_widget_old_small),
    NEWS(R.layout.forecast_widget_news),
    RADAR(R.layout.radar_widget);

    fun resolveLayoutResource(context: Context, appWidgetId: Int) = when (this) {
        // For NORMAL, a true current-time option keeps the default layout, and false switches to
        // the temperature variant.
        NORMAL -> if (SharedPreferencesRepository.getWidgetCurrentTimeDisplayOption(context, appWidgetId))
            defaultLayoutResource
        else
            R.layout.forecast_widget_temp_mod
        // For NORMAL_OLD the mapping is the other way round: a true flip-clock option selects the
        // flip-clock layout, and false keeps the default.
        NORMAL_OLD -> if (SharedPreferencesRepository.getWidgetFlipClockDisplayOption(context, appWidgetId))
            R.layout.forecast_widget_old_flip_clock
        else
            defaultLayoutResource
        else -> defaultLayoutResource
    }

}
