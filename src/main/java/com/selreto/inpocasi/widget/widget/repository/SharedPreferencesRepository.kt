/*
 * Persists each home-screen widget's settings and cached forecast data in Android
 * SharedPreferences, and keeps a few app-wide values (location toggle, last user location, saved
 * cities, flash news, latest radar time) in the default preferences. Per-widget values go in a
 * separate preferences file per widget id, and every key in that file also ends with the id, both
 * built by getSharedPreferencesForWidgetId and getAppWidgetKey. Simple settings are stored as
 * primitives or enum names through putAndApply and read back with a fixed default. Cached forecast
 * and current-temperature objects are Moshi JSON strings guarded by a stored schema version, and
 * restoreForecastData drops any cache written under an older version before reading.
 */
package com.selreto.inpocasi.widget.widget.repository

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.entities.SavedCity
import com.selreto.inpocasi.widget.utils.putAndApply
import com.selreto.inpocasi.widget.utils.reportToSentry
import com.selreto.inpocasi.widget.widget.common.MAX_FORECAST_COLS
import com.selreto.inpocasi.widget.widget.configuration.fragments.links.AppLink
import com.selreto.inpocasi.widget.widget.model.api.WidgetCurrentTempData
import com.selreto.inpocasi.widget.widget.types.WidgetLayoutStatus
import com.selreto.inpocasi.widget.widget.types.WidgetLoadingStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

object SharedPreferencesRepository {

    /**
     * Added in front of every per-widget key by getAppWidgetKey, so a per-widget key is this
     * prefix, the *_KEY constant, then the widget id.
     */
    private const val PREFS_PREFIX_KEY = "forecastwidget_"
    /**
     * Prefix of the per-widget preferences file name; getSharedPreferencesForWidgetId appends the
     * widget id, so each widget gets its own file and clearSharedPreferences can wipe one widget
     * without touching the others.
     */
    private const val WIDGET_PREFS = "cz.ackee.ventusky.widget_"

    /**
     * Keys ending in an underscore are passed through getAppWidgetKey, which appends the widget
     * id. Keys without one (saved cities, user location, flash news, radar time) are used bare in
     * the default preferences.
     */
    private const val FORECAST_KEY = "forecast_"
    private const val CURRENT_TEMP_KEY = "current_temp_"
    private const val SAVED_CITIES_KEY = "saved_cities"
    private const val LOCATION_TYPE_KEY = "location_type_"
    private const val LOCATION_OUTDATED_KEY = "location_outdated_"
    private const val CURRENT_TIME_KEY = "show_current_time_"
    private const val LAYOUT_STATUS_KEY = "layout_status_"
    private const val WIDGET_LOADING_STATUS_KEY = "widget_loading_status_"
    private const val CITY_NAME_KEY = "city_name_"
    private const val SHOW_CURRENT_TEMP_KEY = "show_current_temp_"
    private const val ALPHA_KEY = "alpha_"
    private const val LATITUDE_KEY = "latitude_"
    private const val LONGITUDE_KEY = "longitude_"
    private const val LOCATION_DIFF_KEY = "location_diff_"
    private const val INTERVAL_KEY = "forecast_interval_"
    private const val STYLE_KEY = "style_"
    private const val CONTENT_SIZE_KEY = "content_size_"
    private const val ICONS_TYPE_KEY = "icons_type_"
    private const val SHOW_FLIP_CLOCK_KEY = "show_flip_clock_"
    private const val USER_LATITUDE_KEY = "user_latitude"
    private const val USER_LONGITUDE_KEY = "user_longitude"
    private const val MY_LOCATION_ENABLED = "my_location_enabled_"
    private const val COLUMNS_COUNT_KEY = "columns_count_"
    private const val TEMP_BAR_KEY = "show_temp_bar_"
    private const val GUSTS_BAR_KEY = "show_gusts_bar_"
    private const val RAIN_BAR_KEY = "show_rain_bar_"
    private const val RAIN_PROBABILITY_BAR_KEY = "show_rain_probability_bar_"
    private const val NEWS_KEY = "show_news_"
    private const val UPDATE_BTN_KEY = "show_update_btn_"
    private const val WARNING_KEY = "forecast_warning_"
    private const val ALARM_KEY = "alarm_"
    private const val NAMEDAYS_KEY = "namedays_"
    private const val APP_LINK_HOURS_KEY = "app_link_hours_"
    private const val APP_LINK_MINUTES_KEY = "app_link_minutes_"
    private const val APP_LINK_ALARM_CLOCK_KEY = "app_link_alarm_clock_"
    private const val APP_LINK_DATE_KEY = "app_link_date_"
    private const val APP_LINK_NAME_DAY_KEY = "app_link_name_day_"
    private const val FLASH_NEWS_KEY = "flash_news"
    private const val FLASH_NEWS_URL_KEY = "flash_news_url"
    private const val RADAR_LATEST_TIME_KEY = "radar_latest_time"

    /**
     * Key under which the schema version of the cached forecast JSON is kept for each widget.
     */
    private const val API_FORECAST_VERSION_KEY = "widget_api_version_"
    /**
     * Schema version of the cached forecast JSON. restoreForecastData discards a cached forecast
     * whose stored version is lower, so raising this number invalidates every widget's forecast
     * cache on its next read.
     */
    private const val API_FORECAST_VERSION = 3
    private const val API_CURRENT_TEMP_VERSION_KEY = "widget_temp_api_version_"
    /**
     * Equals the default that restoreForecastData uses when no version is stored, so an
     * unversioned current-temperature cache is kept as is.
     */
    private const val API_CURRENT_TEMP_VERSION = 1
    /**
     * Alpha returned by getBackgroundTransparencyLevel when the widget has no stored value.
     */
    private const val DEFAULT_ALPHA = 153

    /**
     * Builds a new Moshi instance on every call, so no adapter is cached between reads and writes.
     */
    fun <T> jsonAdapter(type: Class<T>): JsonAdapter<T> {
        return Moshi.Builder().build().adapter(type)
    }

    /**
     * Builds a parameterized List<T> type so Moshi can serialize a whole list. Used for the saved
     * cities JSON.
     */
    private fun <T> listJsonAdapter(elementClass: Class<T>): JsonAdapter<List<T>> {
        val listType = Types.newParameterizedType(MutableList::class.java, elementClass)
        return Moshi.Builder().build().adapter<List<T>>(listType)
    }

    /**
     * Serializes the object with an adapter for forecastClass and writes it under the widget's
     * forecast key or current-temperature key, chosen by forecastType. It does not touch the API
     * version key; that is written in restoreForecastData.
     */
    private fun <T> storeForecastData(context: Context, appWidgetId: Int, forecast: T, forecastClass: Class<T>, forecastType: ForecastType) {
        val jsonAdapter = jsonAdapter(forecastClass)
        val key = when (forecastType) {
            ForecastType.FORECAST -> getAppWidgetForecastKey(appWidgetId)
            ForecastType.CURRENT_TEMP -> getAppWidgetCurrentTempKey(appWidgetId)
        }
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)
        // commit() writes synchronously, so a restore that follows at once sees the new JSON. Its
        // boolean result is not checked, so a failed write goes unnoticed.
        sharedPrefs.edit().putString(key, jsonAdapter.toJson(forecast)).commit()
    }

    /**
     * Reads the cached JSON for one widget and forecast type. Before reading, it compares the
     * stored schema version with the current one and removes an older cache. Returns null when
     * nothing is cached, when the cache was just removed, or when parsing throws. It is inline and
     * reified so T::class.java can pick the Moshi adapter for the caller's type.
     */
    private inline fun <reified T> restoreForecastData(context: Context, appWidgetId: Int, forecastType: ForecastType): T? {
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)

        val apiVersion: Int
        val apiVersionKey: String
        val preferenceKey: String
        // Method references picked per forecast type, so the version upgrade and the cache removal
        // below use the same shared methods that callers use.
        val saveApiVersionFun: (Context, Int) -> Unit
        val clearPreferencesFun: (Context, Int) -> Unit
        when (forecastType) {
            ForecastType.FORECAST -> {
                apiVersion = API_FORECAST_VERSION
                apiVersionKey = getAppWidgetApiVersionKey(appWidgetId)
                preferenceKey = getAppWidgetForecastKey(appWidgetId)
                saveApiVersionFun = ::saveForecastApiVersion
                clearPreferencesFun = ::clearForecastCache
            }
            ForecastType.CURRENT_TEMP -> {
                apiVersion = API_CURRENT_TEMP_VERSION
                apiVersionKey = getAppWidgetCurrentTempApiVersionKey(appWidgetId)
                preferenceKey = getAppWidgetCurrentTempKey(appWidgetId)
                saveApiVersionFun = ::saveCurrentTempApiVersion
                clearPreferencesFun = ::clearCurrentTemperatureCache
            }
        }

        // A missing version key reads as 1. For FORECAST (version 3), a widget with no stored
        // version gives 1 < 3: version 3 is saved, any cached forecast is removed, and this call
        // returns null. For CURRENT_TEMP (version 1), 1 < 1 is false, so nothing is cleared.
        val entryApiVersion = sharedPrefs.getInt(apiVersionKey, 1)
        if (entryApiVersion < apiVersion) {
            // Note - previous cached forecast is different incompatible class,
            // so we must ignore previous cache
            saveApiVersionFun(context, appWidgetId)
            // The version is saved before the cache is removed. Both writes use commit(), so the
            // contains check below already sees the removal.
            if (sharedPrefs.contains(preferenceKey)) {
                clearPreferencesFun(context, appWidgetId)
            }
        }

        // Any exception while parsing is reported and turned into null. The bad entry stays
        // stored, so each later restore parses it again until a new store overwrites it.
        return if (sharedPrefs.contains(preferenceKey)) {
            val modelString = sharedPrefs.getString(preferenceKey, "")
            try {
                jsonAdapter(T::class.java).fromJson(modelString)
            } catch (e: Exception) {
                e.reportToSentry()
                null
            }
        } else {
            null
        }
    }

    /**
     * Joins the three fields with semicolons, e.g. name "Clock", package "com.example", activity
     * "Main" becomes "Clock;com.example;Main". A semicolon inside a field would shift the fields
     * when the string is split again.
     */
    private fun serializeAppLink(appLink: AppLink) = "${appLink.name};${appLink.packageName};${appLink.launchActivity}"

    /**
     * Splits on semicolons and uses the first three parts. A string with fewer than three parts
     * throws IndexOutOfBoundsException, which is caught, and the default link is returned. Extra
     * parts beyond the third are ignored.
     */
    private fun deserializeAppLink(context: Context, serializedLink: String): AppLink {
        return try {
            val split = serializedLink.split(";")
            AppLink(split[0], split[1], split[2])
        } catch (e: Exception) {
            getDefaultAppLink(context)
        }
    }

    private fun getDefaultSerializedAppLink(context: Context) = serializeAppLink(getDefaultAppLink(context))

    /**
     * The default link has a localized name, an empty package and "default_app" as activity. Its
     * serialized form "name;;default_app" splits into three parts, the middle one empty, so it
     * round-trips through deserializeAppLink.
     */
    internal fun getDefaultAppLink(context: Context) = AppLink(context.getString(R.string.widget_app_links_default), "", "default_app")

    /**
     * Public entry point for the generic forecast cache. Callers supply the model type T, which
     * restoreForecastData needs in order to choose the Moshi adapter.
     */
    internal inline fun <reified T> restoreForecast(context: Context, appWidgetId: Int) = restoreForecastData<T>(context, appWidgetId, ForecastType.FORECAST)

    internal fun restoreCurrentTemp(context: Context, appWidgetId: Int): WidgetCurrentTempData? =
            restoreForecastData<WidgetCurrentTempData>(context, appWidgetId, ForecastType.CURRENT_TEMP)

    /**
     * forecastClass must match the type later passed to restoreForecast, or parsing fails and the
     * restore returns null.
     */
    internal fun <T> storeForecast(context: Context, appWidgetId: Int, forecast: T, forecastClass: Class<T>) =
            storeForecastData(context, appWidgetId, forecast, forecastClass, ForecastType.FORECAST)

    internal fun storeCurrentTempData(context: Context, appWidgetId: Int, currentTemp: WidgetCurrentTempData) =
            storeForecastData(context, appWidgetId, currentTemp, WidgetCurrentTempData::class.java, ForecastType.CURRENT_TEMP)

    /**
     * Removes only the cached forecast JSON. Its version key and every other setting stay. Used by
     * the version check and by setWidgetInterval.
     */
    internal fun clearForecastCache(context: Context, appWidgetId: Int) {
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)
        sharedPrefs.edit().remove(getAppWidgetForecastKey(appWidgetId)).commit()
    }

    /**
     * Removes only the cached current-temperature JSON; the version key is left in place.
     */
    internal fun clearCurrentTemperatureCache(context: Context, appWidgetId: Int) {
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)
        sharedPrefs.edit().remove(getAppWidgetCurrentTempKey(appWidgetId)).commit()
    }

    /**
     * Marks this widget's forecast cache as written with the current schema, so later restores no
     * longer clear it.
     */
    internal fun saveForecastApiVersion(context: Context, appWidgetId: Int) {
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)
        sharedPrefs.edit().putInt(getAppWidgetApiVersionKey(appWidgetId), API_FORECAST_VERSION).commit()
    }

    internal fun saveCurrentTempApiVersion(context: Context, appWidgetId: Int) {
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)
        sharedPrefs.edit().putInt(getAppWidgetCurrentTempApiVersionKey(appWidgetId), API_CURRENT_TEMP_VERSION).commit()
    }

    /**
     * Stores the background alpha as an Int without range checks; the caller decides the valid
     * range.
     */
    internal fun saveBackgroundTransparencyLevel(context: Context, appWidgetId: Int, alpha: Int) {
        getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetAlphaKey(appWidgetId), alpha)
    }

    internal fun getBackgroundTransparencyLevel(context: Context, appWidgetId: Int): Int =
            getSharedPreferencesForWidgetId(context, appWidgetId).getInt(getAppWidgetAlphaKey(appWidgetId), DEFAULT_ALPHA)

    /**
     * A blank latitude is logged and dropped, so the earlier stored value, or the empty default,
     * stays in place.
     */
    internal fun setWidgetLatitude(context: Context, appWidgetId: Int, latitude: String) {
        if (!latitude.isBlank()) {
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetLatitudeKey(appWidgetId), latitude)
        } else {
            Timber.w("setWidgetLatitude: trying to set blank latitude for appWidgetId = $appWidgetId")
        }
    }

    /**
     * Coordinates are kept as strings. The empty-string default means no latitude was ever stored
     * for this widget.
     */
    internal fun getWidgetLatitude(context: Context, appWidgetId: Int): String =
            getSharedPreferencesForWidgetId(context, appWidgetId)
                    .getString(getAppWidgetLatitudeKey(appWidgetId), "")!!

    /**
     * Same blank check as setWidgetLatitude: a blank longitude never replaces the stored one.
     */
    internal fun setWidgetLongitude(context: Context, appWidgetId: Int, longitude: String) {
        if (!longitude.isBlank()) {
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetLongitudeKey(appWidgetId), longitude)
        } else {
            Timber.w("setWidgetLongitude: trying to set blank longitude for appWidgetId = $appWidgetId")
        }
    }

    internal fun getWidgetLongitude(context: Context, appWidgetId: Int): String =
            getSharedPreferencesForWidgetId(context, appWidgetId)
                    .getString(getAppWidgetLongitudeKey(appWidgetId), "")!!

    internal fun setWidgetLocationDiff(context: Context, appWidgetId: Int, locationDiff: Float) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetLocationDiffKey(appWidgetId), locationDiff)

    /**
     * Returns 0f when no difference has been stored for this widget.
     */
    internal fun getWidgetLocationDiff(context: Context, appWidgetId: Int): Float =
            getSharedPreferencesForWidgetId(context, appWidgetId).getFloat(getAppWidgetLocationDiffKey(appWidgetId), 0f)

    internal fun setWidgetCityName(context: Context, appWidgetId: Int, cityName: String) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetCityNameKey(appWidgetId), cityName)

    internal fun getWidgetCityName(context: Context, appWidgetId: Int): String =
            getSharedPreferencesForWidgetId(context, appWidgetId).getString(getAppWidgetCityNameKey(appWidgetId), "")!!

    /**
     * Unlike the setters, which use putAndApply, this removal uses commit(), so it is finished
     * when the method returns.
     */
    internal fun clearLastCityNameForWidget(context: Context, appWidgetId: Int) {
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)
        sharedPrefs.edit().remove(getAppWidgetCityNameKey(appWidgetId)).commit()
    }

    internal fun setWidgetLocationType(context: Context, appWidgetId: Int, locationType: WidgetLocationType) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetLocationTypeKey(appWidgetId), locationType.name)

    /**
     * valueOf throws IllegalArgumentException when the stored text is not a constant name. "NONE"
     * and the other string defaults below must stay valid names of their enums. Renaming a
     * constant makes values stored under the old name unreadable.
     */
    internal fun getWidgetLocationType(context: Context, appWidgetId: Int): WidgetLocationType =
            WidgetLocationType.valueOf(getSharedPreferencesForWidgetId(context, appWidgetId).getString(getAppWidgetLocationTypeKey(appWidgetId), "NONE")!!)

    internal fun setWidgetIsLocationOutdated(context: Context, appWidgetId: Int, isLocationOutdated: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetIsLocationOutdatedKey(appWidgetId), isLocationOutdated)

    internal fun getWidgetIsLocationOutdated(context: Context, appWidgetId: Int) =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetIsLocationOutdatedKey(appWidgetId), false)

    /**
     * Writes only when the interval changes. Setting the value that is already in effect
     * (including the DAILY default when nothing is stored) clears nothing and writes nothing.
     */
    internal fun setWidgetInterval(context: Context, appWidgetId: Int, interval: WidgetInterval) {
        if (getWidgetInterval(context, appWidgetId) != interval) {
            // The cached forecast was fetched for the old interval, so it is removed before the
            // new interval is stored. The next restoreForecast then returns null and new data has
            // to be fetched.
            clearForecastCache(context, appWidgetId)
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetIntervalKey(appWidgetId), interval.name)
        }
    }

    /**
     * Defaults to DAILY when the widget has no stored interval.
     */
    internal fun getWidgetInterval(context: Context, appWidgetId: Int): WidgetInterval =
            WidgetInterval.valueOf(getSharedPreferencesForWidgetId(context, appWidgetId).getString(getAppWidgetIntervalKey(appWidgetId), "DAILY")!!)

    internal fun setWidgetIconsType(context: Context, appWidgetId: Int, iconsType: IconsType) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetIconsTypeKey(appWidgetId), iconsType.name)

    internal fun getWidgetIconsType(context: Context, appWidgetId: Int): IconsType =
            IconsType.valueOf(getSharedPreferencesForWidgetId(context, appWidgetId).getString(getAppWidgetIconsTypeKey(appWidgetId), "SOLID")!!)

    internal fun setWidgetStyle(context: Context, appWidgetId: Int, widgetStyle: WidgetStyle) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetStyleKey(appWidgetId), widgetStyle.name)

    internal fun getWidgetStyle(context: Context, appWidgetId: Int): WidgetStyle =
            WidgetStyle.valueOf(getSharedPreferencesForWidgetId(context, appWidgetId).getString(getAppWidgetStyleKey(appWidgetId), "DARK")!!)

    internal fun setWidgetContentSize(context: Context, appWidgetId: Int, size: WidgetContentSize) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetContentSizeKey(appWidgetId), size.name)

    internal fun getWidgetContentSize(context: Context, appWidgetId: Int): WidgetContentSize =
            WidgetContentSize.valueOf(getSharedPreferencesForWidgetId(context, appWidgetId).getString(getAppWidgetContentSizeKey(appWidgetId), "LARGE")!!)

    internal fun getWidgetColumnsCount(context: Context, appWidgetId: Int): Int {
        val key = getAppWidgetColumnsCountKey(appWidgetId)
        // Returns MAX_FORECAST_COLS when no count has been stored for this widget.
        return getSharedPreferencesForWidgetId(context, appWidgetId).getInt(key, MAX_FORECAST_COLS)
    }

    /**
     * Stores the count as given without clamping; the read side uses MAX_FORECAST_COLS only when
     * no value is stored.
     */
    internal fun setWidgetColumnsCount(context: Context, appWidgetId: Int, columnsCount: Int) {
        val key = getAppWidgetColumnsCountKey(appWidgetId)
        getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(key, columnsCount)
    }

    internal fun setWidgetTemperatureBarDisplay(context: Context, appWidgetId: Int, showTempBar: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetTemperatureBarDisplayKey(appWidgetId), showTempBar)

    /**
     * The display flags differ in their defaults: temperature bar, update button, alarm, name days
     * and current temperature default to true; gusts, rain, rain probability, news, flip clock and
     * current time default to false.
     */
    internal fun getWidgetTemperatureBarDisplay(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetTemperatureBarDisplayKey(appWidgetId), true)

    internal fun setWidgetGustsBarDisplay(context: Context, appWidgetId: Int, showGustsBar: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetGustsBarDisplayKey(appWidgetId), showGustsBar)

    internal fun getWidgetGustsBarDisplay(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetGustsBarDisplayKey(appWidgetId), false)

    internal fun setWidgetRainBarDisplay(context: Context, appWidgetId: Int, showRainBar: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetRainBarDisplayKey(appWidgetId), showRainBar)

    internal fun getWidgetRainBarDisplay(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetRainBarDisplayKey(appWidgetId), false)

    internal fun setWidgetRainBarProbabilityDisplay(context: Context, appWidgetId: Int, showRainBar: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetRainProbabilityBarDisplayKey(appWidgetId), showRainBar)

    internal fun getWidgetRainBarProbabilityDisplay(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetRainProbabilityBarDisplayKey(appWidgetId), false)

    internal fun setWidgetNewsDisplay(context: Context, appWidgetId: Int, showNews: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetNewsDisplayKey(appWidgetId), showNews)

    internal fun getWidgetNewsDisplay(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetNewsDisplayKey(appWidgetId), false)

    internal fun setWidgetUpdateButtonDisplay(context: Context, appWidgetId: Int, showUpdateButton: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetUpdateButtonDisplayKey(appWidgetId), showUpdateButton)

    internal fun getWidgetUpdateButtonDisplayOption(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetUpdateButtonDisplayKey(appWidgetId), true)

    internal fun setWidgetWarningDisplay(context: Context, appWidgetId: Int, showWarning: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetWarningDisplayKey(appWidgetId), showWarning)

    internal fun getWidgetWarningDisplayOption(context: Context, appWidgetId: Int): Boolean = false

    internal fun setWidgetAlarmDisplay(context: Context, appWidgetId: Int, showAlarm: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetAlarmDisplayKey(appWidgetId), showAlarm)

    internal fun getWidgetAlarmDisplayOption(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetAlarmDisplayKey(appWidgetId), true)

    internal fun setWidgetNameDaysDisplay(context: Context, appWidgetId: Int, showNameDays: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetNameDaysDisplayKey(appWidgetId), showNameDays)

    internal fun getWidgetNameDaysDisplayOption(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetNameDaysDisplayKey(appWidgetId), true)

    internal fun setWidgetHoursAppLink(context: Context, appWidgetId: Int, appLink: AppLink) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetHoursAppLinkKey(appWidgetId), serializeAppLink(appLink))

    /**
     * When no link is stored, the default is serialized and parsed again, which gives the same
     * AppLink as getDefaultAppLink. A stored value that cannot be split into three parts also
     * falls back to it.
     */
    internal fun getWidgetHoursAppLink(context: Context, appWidgetId: Int): AppLink {
        val serializedLink = getSharedPreferencesForWidgetId(context, appWidgetId)
                .getString(getAppWidgetHoursAppLinkKey(appWidgetId), getDefaultSerializedAppLink(context))!!
        return deserializeAppLink(context, serializedLink)
    }

    internal fun setWidgetMinutesAppLink(context: Context, appWidgetId: Int, appLink: AppLink) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetMinutesAppLinkKey(appWidgetId), serializeAppLink(appLink))

    /**
     * Same storage and fallback as the hours link, under its own key.
     */
    internal fun getWidgetMinutesAppLink(context: Context, appWidgetId: Int): AppLink {
        val serializedLink = getSharedPreferencesForWidgetId(context, appWidgetId)
                .getString(getAppWidgetMinutesAppLinkKey(appWidgetId), getDefaultSerializedAppLink(context))!!
        return deserializeAppLink(context, serializedLink)
    }

    internal fun setWidgetAlarmClockAppLink(context: Context, appWidgetId: Int, appLink: AppLink) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetAlarmClockAppLinkKey(appWidgetId), serializeAppLink(appLink))

    /**
     * Same storage and fallback as the hours link, under the alarm clock key.
     */
    internal fun getWidgetAlarmClockAppLink(context: Context, appWidgetId: Int): AppLink {
        val serializedLink = getSharedPreferencesForWidgetId(context, appWidgetId)
                .getString(getAppWidgetAlarmClockAppLinkKey(appWidgetId), getDefaultSerializedAppLink(context))!!
        return deserializeAppLink(context, serializedLink)
    }

    internal fun setWidgetDateAppLink(context: Context, appWidgetId: Int, appLink: AppLink) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetDateAppLinkKey(appWidgetId), serializeAppLink(appLink))

    /**
     * Same storage and fallback as the hours link, under the date key.
     */
    internal fun getWidgetDateAppLink(context: Context, appWidgetId: Int): AppLink {
        val serializedLink = getSharedPreferencesForWidgetId(context, appWidgetId)
                .getString(getAppWidgetDateAppLinkKey(appWidgetId), getDefaultSerializedAppLink(context))!!
        return deserializeAppLink(context, serializedLink)
    }

    internal fun setWidgetNameDayAppLink(context: Context, appWidgetId: Int, appLink: AppLink) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetNameDayAppLinkKey(appWidgetId), serializeAppLink(appLink))

    /**
     * Same storage and fallback as the hours link, under the name day key.
     */
    internal fun getWidgetNameDayAppLink(context: Context, appWidgetId: Int): AppLink {
        val serializedLink = getSharedPreferencesForWidgetId(context, appWidgetId)
                .getString(getAppWidgetNameDayAppLinkKey(appWidgetId), getDefaultSerializedAppLink(context))!!
        return deserializeAppLink(context, serializedLink)
    }

    internal fun setWidgetLayoutStatus(context: Context, appWidgetId: Int, layoutStatus: WidgetLayoutStatus) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetLayoutStatusKey(appWidgetId), layoutStatus.name)

    /**
     * valueOf needs the constant's name. The default passes COMPACT.toString(), which gives that
     * name unless WidgetLayoutStatus overrides toString.
     */
    internal fun getWidgetLayoutStatus(context: Context, appWidgetId: Int): WidgetLayoutStatus =
            WidgetLayoutStatus.valueOf(getSharedPreferencesForWidgetId(context, appWidgetId)
                    .getString(getAppWidgetLayoutStatusKey(appWidgetId), WidgetLayoutStatus.COMPACT.toString())!!)

    internal fun setWidgetLoadingStatus(context: Context, appWidgetId: Int, status: WidgetLoadingStatus) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetLoadingStatusKey(appWidgetId), status.name)

    /**
     * Unlike the other enum getters, there is no default: null means no loading status has been
     * stored for this widget.
     */
    internal fun getWidgetLoadingStatus(context: Context, appWidgetId: Int): WidgetLoadingStatus? =
            getSharedPreferencesForWidgetId(context, appWidgetId).getString(getAppWidgetLoadingStatusKey(appWidgetId), null)?.let {
                WidgetLoadingStatus.valueOf(it)
            }

    internal fun setWidgetCurrentTempDisplayOption(context: Context, appWidgetId: Int, showCurrentTemp: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetCurrentTempDisplayKey(appWidgetId), showCurrentTemp)

    internal fun getWidgetCurrentTempDisplayOption(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetCurrentTempDisplayKey(appWidgetId), true)

    internal fun setWidgetFlipClockDisplayOption(context: Context, appWidgetId: Int, showFlipClock: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetFlipClockDisplayKey(appWidgetId), showFlipClock)

    internal fun getWidgetFlipClockDisplayOption(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetFlipClockDisplayKey(appWidgetId), false)

    internal fun setWidgetCurrentTimeDisplayOption(context: Context, appWidgetId: Int, showCurrentTime: Boolean) =
            getSharedPreferencesForWidgetId(context, appWidgetId).putAndApply(getAppWidgetCurrentTimeDisplayKey(appWidgetId), showCurrentTime)

    internal fun getWidgetCurrentTimeDisplayOption(context: Context, appWidgetId: Int): Boolean =
            getSharedPreferencesForWidgetId(context, appWidgetId).getBoolean(getAppWidgetCurrentTimeDisplayKey(appWidgetId), false)

    /**
     * App-wide, not per widget: stored in the default preferences under a fixed key that has no
     * widget id appended.
     */
    internal fun setMyLocationEnabled(context: Context, myLocationEnabled: Boolean) =
            PreferenceManager.getDefaultSharedPreferences(context).putAndApply(MY_LOCATION_ENABLED, myLocationEnabled)

    internal fun isMyLocationEnabled(context: Context) =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MY_LOCATION_ENABLED, false)

    internal fun setUserLastLocation(context: Context, lat: Double, lon: Double) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(USER_LATITUDE_KEY, lat.toString())
                .putString(USER_LONGITUDE_KEY, lon.toString())
                .apply()
    }

    /**
     * Removes both coordinates in one edit, so the two getters below return null together
     * afterwards.
     */
    internal fun clearUserLastLocation(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(USER_LATITUDE_KEY)
                .remove(USER_LONGITUDE_KEY)
                .apply()
    }

    internal fun getUserLastLatitude(context: Context): Double? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getString(USER_LATITUDE_KEY, null)?.toDouble()
    }

    internal fun getUserLastLongitude(context: Context): Double? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getString(USER_LONGITUDE_KEY, null)?.toDouble()
    }

    /**
     * The whole list is written as one JSON array, replacing any earlier list.
     */
    internal fun saveSavedCities(context: Context, cities: List<SavedCity>) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.putAndApply(SAVED_CITIES_KEY, listJsonAdapter(SavedCity::class.java).toJson(cities))
    }

    /**
     * Returns an empty list when the key is missing or when Moshi yields null. Malformed JSON is
     * not caught here, so the exception reaches the caller.
     */
    internal fun getSavedCities(context: Context): List<SavedCity> {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        if (preferences.contains(SAVED_CITIES_KEY)) {
            val jsonString = preferences.getString(SAVED_CITIES_KEY, "")
            return listJsonAdapter(SavedCity::class.java).fromJson(jsonString) ?: emptyList()
        } else {
            return emptyList()
        }
    }

    /**
     * App-wide value in the default preferences; it is not tied to any widget id.
     */
    internal fun saveFlashNews(context: Context, news: String?) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPrefs.putAndApply(FLASH_NEWS_KEY, news)
    }

    internal fun getFlashNews(context: Context): String? {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPrefs.getString(FLASH_NEWS_KEY, null)
    }

    internal fun saveFlashNewsUrl(context: Context, newsUrl: String?) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPrefs.putAndApply(FLASH_NEWS_URL_KEY, newsUrl)
    }

    internal fun getFlashNewsUrl(context: Context): String? {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPrefs.getString(FLASH_NEWS_URL_KEY, null)
    }

    /**
     * Stored as ISO_ZONED_DATE_TIME text, which keeps the offset and the zone id, so the getter
     * rebuilds the same zone.
     */
    internal fun saveLatestRadarImageTime(context: Context, time: ZonedDateTime) {
        val timeString = DateTimeFormatter.ISO_ZONED_DATE_TIME.format(time)
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPrefs.putAndApply(RADAR_LATEST_TIME_KEY, timeString)
    }

    internal fun clearLatestRadarImageTime(context: Context) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPrefs.edit().remove(RADAR_LATEST_TIME_KEY).apply()
    }

    /**
     * Null when no time is stored. The text is parsed with the same formatter used to write it,
     * and ZonedDateTime.from converts the parsed result.
     */
    internal fun getLatestRadarImageTime(context: Context): ZonedDateTime? {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPrefs.getString(RADAR_LATEST_TIME_KEY, null)?.run {
            ZonedDateTime.from(DateTimeFormatter.ISO_ZONED_DATE_TIME.parse(this))
        }
    }

    /**
     * Clears every key in this widget's file, including the cached data and the API version keys.
     * A later restore then reads version 1 and treats the cache as empty.
     */
    internal fun clearSharedPreferences(context: Context, appWidgetId: Int) {
        val sharedPrefs = getSharedPreferencesForWidgetId(context, appWidgetId)
        sharedPrefs.edit().clear().apply()
    }

    /**
     * One private preferences file per widget: WIDGET_PREFS followed by the id. Each call asks the
     * Context for it again instead of holding a reference.
     */
    fun getSharedPreferencesForWidgetId(context: Context, appWidgetId: Int): SharedPreferences =
            context.getSharedPreferences("$WIDGET_PREFS$appWidgetId", Context.MODE_PRIVATE)

    /**
     * Public so other code can build the same forecast key, e.g. to check whether a widget has a
     * cached forecast.
     */
    fun getAppWidgetForecastKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, FORECAST_KEY)

    fun getAppWidgetCurrentTempKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, CURRENT_TEMP_KEY)

    private fun getAppWidgetLocationTypeKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, LOCATION_TYPE_KEY)

    private fun getAppWidgetIsLocationOutdatedKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, LOCATION_OUTDATED_KEY)

    private fun getAppWidgetCurrentTempDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, SHOW_CURRENT_TEMP_KEY)

    private fun getAppWidgetFlipClockDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, SHOW_FLIP_CLOCK_KEY)

    private fun getAppWidgetCityNameKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, CITY_NAME_KEY)

    private fun getAppWidgetAlphaKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, ALPHA_KEY)

    private fun getAppWidgetLatitudeKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, LATITUDE_KEY)

    private fun getAppWidgetLongitudeKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, LONGITUDE_KEY)

    private fun getAppWidgetLocationDiffKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, LOCATION_DIFF_KEY)

    private fun getAppWidgetIntervalKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, INTERVAL_KEY)

    private fun getAppWidgetStyleKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, STYLE_KEY)

    private fun getAppWidgetContentSizeKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, CONTENT_SIZE_KEY)

    private fun getAppWidgetIconsTypeKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, ICONS_TYPE_KEY)

    private fun getAppWidgetCurrentTimeDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, CURRENT_TIME_KEY)

    private fun getAppWidgetTemperatureBarDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, TEMP_BAR_KEY)

    private fun getAppWidgetGustsBarDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, GUSTS_BAR_KEY)

    private fun getAppWidgetRainBarDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, RAIN_BAR_KEY)

    private fun getAppWidgetRainProbabilityBarDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, RAIN_PROBABILITY_BAR_KEY)

    private fun getAppWidgetNewsDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, NEWS_KEY)

    private fun getAppWidgetUpdateButtonDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, UPDATE_BTN_KEY)

    private fun getAppWidgetWarningDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, WARNING_KEY)

    private fun getAppWidgetAlarmDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, ALARM_KEY)

    private fun getAppWidgetNameDaysDisplayKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, NAMEDAYS_KEY)

    private fun getAppWidgetHoursAppLinkKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, APP_LINK_HOURS_KEY)

    private fun getAppWidgetMinutesAppLinkKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, APP_LINK_MINUTES_KEY)

    private fun getAppWidgetAlarmClockAppLinkKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, APP_LINK_ALARM_CLOCK_KEY)

    private fun getAppWidgetDateAppLinkKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, APP_LINK_DATE_KEY)

    private fun getAppWidgetNameDayAppLinkKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, APP_LINK_NAME_DAY_KEY)

    private fun getAppWidgetLayoutStatusKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, LAYOUT_STATUS_KEY)

    private fun getAppWidgetLoadingStatusKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, WIDGET_LOADING_STATUS_KEY)

    /**
     * Public counterpart to the cache keys, giving the key that holds the forecast schema version
     * checked by restoreForecastData.
     */
    fun getAppWidgetApiVersionKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, API_FORECAST_VERSION_KEY)

    fun getAppWidgetCurrentTempApiVersionKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, API_CURRENT_TEMP_VERSION_KEY)

    private fun getAppWidgetColumnsCountKey(appWidgetId: Int) = getAppWidgetKey(appWidgetId, COLUMNS_COUNT_KEY)

    /**
     * Builds prefix + key + id; for widget id 42 and FORECAST_KEY this gives PREFS_PREFIX_KEY
     * followed by "forecast_42". The id also appears in the file name, so the same key name never
     * clashes between widgets.
     */
    private fun getAppWidgetKey(appWidgetId: Int, key: String) = "$PREFS_PREFIX_KEY$key$appWidgetId"
}
