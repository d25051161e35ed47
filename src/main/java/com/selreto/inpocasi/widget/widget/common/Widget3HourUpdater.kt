/*
 * Three-hour forecast updater: it hands WidgetForecast3Hour to the generic updater and supplies
 * the network fetch that the updater calls.
 */
package com.selreto.inpocasi.widget.widget.common

import android.content.Context
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast3Hour
import com.selreto.inpocasi.widget.widget.networking.RemoteHelper

class Widget3HourUpdater(
    context: Context
) : WidgetForecastUpdater<WidgetForecast3Hour>(context, WidgetForecast3Hour::class.java) {

    override suspend fun fetchForecast(
        lat: String,
        lng: String,
        hour1Entries: Int,
        otherEntries: Int,
        rainProbabilityEntries: Int?
    ): WidgetForecast3Hour {
        // Sends hour1Entries and otherEntries; rainProbabilityEntries is ignored for this forecast
        // type.
        return RemoteHelper.apiDescriptionInstance.fetch3HourForecast(
            lat,
            lng,
            hour1Entries,
            otherEntries
        )
    }

}
