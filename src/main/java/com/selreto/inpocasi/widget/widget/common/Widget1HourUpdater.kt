/*
 * Hourly forecast updater: it hands WidgetForecast1Hour to the generic updater and supplies the
 * network fetch that the updater calls.
 */
package com.selreto.inpocasi.widget.widget.common

import android.content.Context
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast1Hour
import com.selreto.inpocasi.widget.widget.networking.RemoteHelper

class Widget1HourUpdater(
    context: Context
) : WidgetForecastUpdater<WidgetForecast1Hour>(context, WidgetForecast1Hour::class.java) {

    override suspend fun fetchForecast(
        lat: String,
        lng: String,
        hour1Entries: Int,
        otherEntries: Int,
        rainProbabilityEntries: Int?
    ): WidgetForecast1Hour {
        // Sends hour1Entries and rainProbabilityEntries, passing a null count through unchanged;
        // otherEntries is ignored here.
        return RemoteHelper.apiDescriptionInstance.fetch1HourForecast(
            lat,
            lng,
            hour1Entries,
            rainProbabilityEntries
        )
    }
}
