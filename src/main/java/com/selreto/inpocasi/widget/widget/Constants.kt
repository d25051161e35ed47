/*
 * Shared settings: the API base address, the latitude and longitude bounds of the radar overlay,
 * and a forecast count.
 */
package com.selreto.inpocasi.widget.widget

object Constants {


    /**
     * The API address; the system property widget.api.base.url points it elsewhere.
     */
    val WIDGET_API_BASE_URL: String =
        System.getProperty("widget.api.base.url", "https://api.forecast-service.example/v1/")

    const val WIDGET_RADAR_OVERLAY_LAT_SOUTH = 48.479
    const val WIDGET_RADAR_OVERLAY_LAT_NORTH = 51.179
    /**
     * Equals north minus south (51.179 − 48.479 = 2.7), stored as a literal; keep it in step if a
     * bound changes.
     */
    const val WIDGET_RADAR_OVERLAY_LAT_RANGE = 2.700000000000003

    const val WIDGET_RADAR_OVERLAY_LON_WEST = 11.295
    const val WIDGET_RADAR_OVERLAY_LON_EAST = 19.610
    const val WIDGET_RADAR_OVERLAY_LON_RANGE = 8.315

    const val FORECAST_SIZE = 7
}
