/*
 * Implementations convert themselves into the WidgetDisplayableForecast bundle for display.
 */
package com.selreto.inpocasi.widget.widget.model.api

interface WidgetForecast {
    fun toDisplayable(): WidgetDisplayableForecast
}
