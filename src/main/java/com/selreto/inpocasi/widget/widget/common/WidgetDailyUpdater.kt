/*
 * Daily forecast updater: it hands WidgetForecastDaily to the generic updater and supplies the
 * network fetch that the updater calls.
 */
package com.selreto.inpocasi.widget.widget.common

import android.content.Context
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastDaily
import com.selreto.inpocasi.widget.widget.networking.RemoteHelper

class WidgetDailyUpdater(
    context: Context
) : WidgetForecastUpdater<WidgetForecastDaily>(context, WidgetForecastDaily::class.java) {

    override suspend fun fetchForecast(
        lat: String,
        lng: String,
        hour1Entries: Int,
        otherEntries: Int,
        rainProbabilityEntries: Int?
    ): WidgetForecastDaily {
        // Sends hour1Entries and otherEntries; rainProbabilityEntries is ignored for daily
        // forecasts.
        return RemoteHelper.apiDescriptionInstance.fetchDailyForecast(
            lat,
            lng,
            hour1Entries,
            otherEntries
        )
    }

}
