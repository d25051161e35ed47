/*
 * Request codes for widget actions, each a distinct multiple of 100,000; any new code must differ
 * from all of these.
 */
package com.selreto.inpocasi.widget.widget.common

object WidgetConstants {

    const val REQUEST_WIDGET_OPEN_APP = 100_000
    const val REQUEST_WIDGET_OPEN_SETTINGS = 200_000
    const val REQUEST_WIDGET_OPEN_RADAR = 300_000
    const val REQUEST_WIDGET_OPEN_NEWS = 400_000
    const val REQUEST_WIDGET_OPEN_CLOCK = 500_000
    const val REQUEST_WIDGET_OPEN_CALENDAR = 600_000
    const val REQUEST_WIDGET_REFRESH_FORECAST = 700_000
    const val REQUEST_WIDGET_ANIMATE_RADAR = 800_000
}
