/*
 * Exposes a React Native native module through which JavaScript stores the saved city list and the
 * "my location" flag via SharedPreferencesRepository. storeSavedCities converts the JS array of
 * city maps into SavedCity objects and saves them in one call. myLocationEnabled stores the flag.
 * When the flag is turned off, it also clears the stored last location first, then refreshes every
 * radar widget and after that every forecast widget.
 */
package com.selreto.inpocasi.widget.modules.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.entities.SavedCity
import com.selreto.inpocasi.widget.widget.common.forEachForecastWidget
import com.selreto.inpocasi.widget.widget.common.updateForecastWidget
import com.selreto.inpocasi.widget.widget.common.updateRadarWidget
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.widgets.RadarWidget

class WidgetModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * React Native registers the module under this returned string, and JavaScript has to use the
     * same name to reach these methods.
     */
    override fun getName(): String = "AndroidWidget"

    @ReactMethod
    fun storeSavedCities(citiesArray: ReadableArray) {
        // Null array entries are dropped by mapNotNull; e.g. [{name: "A", latitude: 50.1,
        // longitude: 14.4}, null] yields a single SavedCity("A", 50.1, 14.4).
        val cities = (0 until citiesArray.size()).mapNotNull { index ->
            citiesArray.getMap(index)?.let { citiesArrayItem ->
                val name = citiesArrayItem.getString(KEY_NAME)
                    ?: reactContext.getString(R.string.widget_error_city_unknown)
                // Only the name has a fallback (a localized placeholder when it is missing or
                // null); latitude and longitude are read as given.
                val latitude = citiesArrayItem.getDouble(KEY_LATITUDE)
                val longitude = citiesArrayItem.getDouble(KEY_LONGITUDE)
                SavedCity(name, latitude, longitude)
            }
        }
        SharedPreferencesRepository.saveSavedCities(reactContext, cities)
    }

    @ReactMethod
    fun myLocationEnabled(enabled: Boolean) {
        SharedPreferencesRepository.setMyLocationEnabled(reactContext, enabled)
        // Enabling only stores the flag; widgets are refreshed here only when the feature is
        // switched off, and only after the last location has been cleared.
        if (!enabled) {
            SharedPreferencesRepository.clearUserLastLocation(reactContext)
            // Radar widgets are updated again (forceRefresh = false), not left showing data tied to
            // the cleared location.
            updateRadarWidgets(reactContext)
            updateForecastWidgets(reactContext)
        }
    }

    private fun updateForecastWidgets(context: Context) {
        // The first component of the pair passed by forEachForecastWidget is ignored; only the
        // widget type goes along with the id.
        forEachForecastWidget(context) { (_, type), id ->
            updateForecastWidget(context, id, type)
        }
    }

    private fun updateRadarWidgets(context: Context) {
        // Asks AppWidgetManager for every placed RadarWidget instance; with none placed the list
        // is empty and nothing is updated.
        AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, RadarWidget::class.java)).asList()
            .forEach {
                updateRadarWidget(context, it, forceRefresh = false)
            }
    }

    companion object {
        /**
         * Keys read from each JS city map.
         */
        private const val KEY_NAME = "name"
        private const val KEY_LATITUDE = "latitude"
        private const val KEY_LONGITUDE = "longitude"
    }
}
