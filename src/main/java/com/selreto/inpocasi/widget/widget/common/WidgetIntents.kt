package com.selreto.inpocasi.widget.widget.common

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.AlarmClock
import android.provider.CalendarContract
import androidx.core.os.bundleOf
import com.selreto.inpocasi.widget.MainActivity
import com.selreto.inpocasi.widget.utils.PendingIntentFlagsBuilder
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetNewsConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetOldSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.RadarWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.fragments.links.AppLink
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.types.WidgetType
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetNews
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOld
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOldSmall
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetSmall
import com.selreto.inpocasi.widget.widget.widgets.RadarWidget

fun createOpenActivityPendingIntent(
    context: Context,
    intent: Intent,
    requestCode: Int
): PendingIntent = PendingIntentFlagsBuilder()
    .set(PendingIntent.FLAG_UPDATE_CURRENT)
    .setImmutable()
    .buildToPendingIntent { PendingIntent.getActivity(context, requestCode, intent, it) }

fun createBroadcastPendingIntent(
    context: Context,
    intent: Intent,
    requestCode: Int
): PendingIntent = PendingIntentFlagsBuilder()
    .set(PendingIntent.FLAG_UPDATE_CURRENT)
    .setImmutable()
    .buildToPendingIntent {
        PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            it
        )
    }

fun getAppOpenIntent(context: Context, appWidgetId: Int): PendingIntent {
    val bundle = getWidgetLocationBundle(context, appWidgetId)
    // CLEAR_TASK together with NEW_TASK replaces any existing app task, so the main screen starts
    // fresh with this location.
    val intent = Intent(context, MainActivity::class.java)
        .putExtra("cityOpenData", bundle)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    // Offset of 100_000 keeps this request code apart from the settings (200_000+) and refresh
    // (700_000+) ranges for the same widget id, e.g. widget 42 gets 100042 here and 200042 for
    // settings. Ranges stay distinct only while ids are below 100_000.
    return createOpenActivityPendingIntent(
        context,
        intent,
        requestCode = appWidgetId + WidgetConstants.REQUEST_WIDGET_OPEN_APP
    )
}

/**
 * Creates an intent to open the widget settings activity based on the widget type.
 *
 * This function determines the appropriate configuration activity for the given `widgetType`,
 * then builds an intent pointing to that activity, attaching the provided `appWidgetId`
 * and setting relevant flags (`NEW_TASK`, `MULTIPLE_TASK` and `NEW_DOCUMENT`).
 * The resulting intent is then used to create a `PendingIntent` which can be assigned
 * to a `RemoteViews` click listener.
 *
 * @param appWidgetId The ID of the App Widget for which the settings are being opened. This is crucial
 *                    for the configuration activity to know which specific widget instance to modify.
 * @param widgetType The type of the widget (e.g., a normal forecast widget, a small forecast widget).
 *                   This is used to determine the specific settings screen to launch.
 * @return A [PendingIntent] that, when triggered, will launch the corresponding widget configuration activity.
 *         Uses an offset `appWidgetId` as the request code to ensure uniqueness.
 */
fun getSettingsOpenIntent(context: Context, appWidgetId: Int, widgetType: WidgetType): PendingIntent {
    // Exhaustive when: adding a WidgetType value fails compilation until a configuration activity
    // is mapped here.
    val configurationActivity = when (widgetType) {
        WidgetType.NORMAL -> ForecastWidgetConfigurationActivity::class.java
        WidgetType.SMALL -> ForecastWidgetSmallConfigurationActivity::class.java
        WidgetType.NORMAL_OLD -> ForecastWidgetOldConfigurationActivity::class.java
        WidgetType.SMALL_OLD -> ForecastWidgetOldSmallConfigurationActivity::class.java
        WidgetType.NEWS -> ForecastWidgetNewsConfigurationActivity::class.java
        WidgetType.RADAR -> RadarWidgetConfigurationActivity::class.java
    }

    val intent = Intent(context, configurationActivity).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // MULTIPLE_TASK with NEW_DOCUMENT lets settings for several widgets open as separate tasks
        // instead of reusing one.
        addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
    }

    // Offset 200_000 keeps settings PendingIntents per widget distinct from the app-open ones
    // built with 100_000.
    return createOpenActivityPendingIntent(
        context,
        intent,
        requestCode = appWidgetId + WidgetConstants.REQUEST_WIDGET_OPEN_SETTINGS
    )
}

fun getRadarOpenIntent(context: Context, appWidgetId: Int): PendingIntent {
    val bundle = getWidgetLocationBundle(context, appWidgetId)
    val intent = Intent(context, MainActivity::class.java)
        .putExtra("radarData", bundle)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    // Offset 300_000 plus the widget id gives each radar widget its own PendingIntent, so
    // FLAG_UPDATE_CURRENT replaces only that widget's location extras.
    return createOpenActivityPendingIntent(
        context,
        intent,
        requestCode = appWidgetId + WidgetConstants.REQUEST_WIDGET_OPEN_RADAR
    )
}

fun getNewsOpenIntent(context: Context, url: String): PendingIntent {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }

    // Fixed request code for every URL. The data URI is part of Intent equality, so different URLs
    // still yield separate PendingIntents.
    return createOpenActivityPendingIntent(context, intent, requestCode = WidgetConstants.REQUEST_WIDGET_OPEN_NEWS)
}

fun getHoursLinkIntent(context: Context, appWidgetId: Int): PendingIntent {
    return getLinkIntent(
        context,
        widgetId = appWidgetId,
        storedLinkGetter = SharedPreferencesRepository::getWidgetHoursAppLink,
        defaultLinkGetter = ::getClockOpenIntent
    )
}

fun getMinutesLinkIntent(context: Context, appWidgetId: Int): PendingIntent {
    return getLinkIntent(
        context,
        widgetId = appWidgetId,
        storedLinkGetter = SharedPreferencesRepository::getWidgetMinutesAppLink,
        defaultLinkGetter = ::getClockOpenIntent
    )
}

fun getAlarmLinkIntent(context: Context, appWidgetId: Int): PendingIntent {
    return getLinkIntent(
        context,
        widgetId = appWidgetId,
        storedLinkGetter = SharedPreferencesRepository::getWidgetAlarmClockAppLink,
        defaultLinkGetter = ::getClockOpenIntent
    )
}

fun getDateLinkIntent(context: Context, appWidgetId: Int): PendingIntent {
    return getLinkIntent(
        context,
        widgetId = appWidgetId,
        storedLinkGetter = SharedPreferencesRepository::getWidgetDateAppLink,
        defaultLinkGetter = ::getCalendarOpenIntent
    )
}

fun getNameDayLinkIntent(context: Context, appWidgetId: Int): PendingIntent {
    return getLinkIntent(
        context,
        widgetId = appWidgetId,
        storedLinkGetter = SharedPreferencesRepository::getWidgetNameDayAppLink,
        defaultLinkGetter = ::getCalendarOpenIntent
    )
}

private fun getWidgetLocationBundle(context: Context, widgetId: Int): Bundle {
    val locationType = SharedPreferencesRepository.getWidgetLocationType(context, widgetId)
    val cityName = SharedPreferencesRepository.getWidgetCityName(context, widgetId)

    // CURRENT widgets read the user's last known position rather than the coordinates stored for
    // the widget, and are flagged as my-location.
    val (latitude, longitude, isMyLocation) = when (locationType) {
        WidgetLocationType.CURRENT -> {
            val lat = SharedPreferencesRepository.getUserLastLatitude(context)
            val lon = SharedPreferencesRepository.getUserLastLongitude(context)
            Triple(lat, lon, true)
        }

        else -> {
            // A missing or unparsable stored value becomes null, so the bundle can hold null
            // latitude or longitude.
            val lat = SharedPreferencesRepository.getWidgetLatitude(context, widgetId).toDoubleOrNull()
            val lon =
                SharedPreferencesRepository.getWidgetLongitude(context, widgetId).toDoubleOrNull()
            Triple(lat, lon, false)
        }
    }

    return bundleOf(
        "cityName" to cityName,
        "latitude" to latitude,
        "longitude" to longitude,
        "isMyLocation" to isMyLocation
    )
}

private fun getLinkIntent(
    context: Context,
    widgetId: Int,
    storedLinkGetter: (Context, Int) -> AppLink,
    defaultLinkGetter: (Context) -> PendingIntent
): PendingIntent {
    val storedLink = storedLinkGetter(context, widgetId)
    // A stored link equal to the default app link means no custom app was chosen, so the system
    // clock or calendar intent is used instead of launching a named activity.
    return if (storedLink == SharedPreferencesRepository.getDefaultAppLink(context)) {
        defaultLinkGetter(context)
    } else {
        getAppLinkIntent(context, widgetId, storedLink)
    }
}

/**
 * Creates a [PendingIntent] to open the default clock/alarm application.
 * This will trigger a generic intent that should be caught by any clock app
 * configured to handle [AlarmClock.ACTION_SHOW_ALARMS].
 *
 * @return A [PendingIntent] that launches the alarm/clock app.
 */
private fun getClockOpenIntent(context: Context): PendingIntent {
    val intent = Intent(AlarmClock.ACTION_SHOW_ALARMS)
    // Fixed code is fine here because the intent carries no per-widget data; every widget using
    // the default shares one PendingIntent.
    return createOpenActivityPendingIntent(context, intent, requestCode = WidgetConstants.REQUEST_WIDGET_OPEN_CLOCK)
}

/**
 * Creates a [PendingIntent] to open the default calendar application.
 * This will trigger a generic intent that should be caught by any calendar app
 * configured to handle viewing the current date/time.
 *
 * @return A [PendingIntent] that opens the calendar app at the current time.
 */
private fun getCalendarOpenIntent(context: Context): PendingIntent {
    val builder = CalendarContract.CONTENT_URI
        .buildUpon()
        .appendPath("time")

    ContentUris.appendId(builder, System.currentTimeMillis())
    val intent = Intent(Intent.ACTION_VIEW).apply {
        // Setting type after data matters: Intent.setType clears data and setData clears type, so
        // this order leaves data set and type null.
        type = "vnd.android.cursor.item/event"
        data = builder.build()
    }

    return createOpenActivityPendingIntent(context, intent, requestCode = WidgetConstants.REQUEST_WIDGET_OPEN_CALENDAR)
}

/**
 * Creates a [PendingIntent] for refreshing the weather data of a specific widget.
 * The intent targets the correct [AppWidgetProvider] based on the widget's [WidgetType].
 *
 * @param appWidgetId The ID of the App Widget to be refreshed.
 * @param widgetType The type of the widget (e.g., NORMAL, SMALL).
 * @return A [PendingIntent] that will broadcast a refresh action to the specified widget.
 */
fun getForecastRefreshIntent(context: Context, appWidgetId: Int, widgetType: WidgetType): PendingIntent {
    // Exhaustive when: each new WidgetType needs its provider class listed here as well.
    val targetWidgetClass = when (widgetType) {
        WidgetType.NORMAL -> ForecastWidget::class.java
        WidgetType.NORMAL_OLD -> ForecastWidgetOld::class.java
        WidgetType.SMALL -> ForecastWidgetSmall::class.java
        WidgetType.SMALL_OLD -> ForecastWidgetOldSmall::class.java
        WidgetType.NEWS -> ForecastWidgetNews::class.java
        WidgetType.RADAR -> RadarWidget::class.java
    }

    val refreshIntent = Intent(context, targetWidgetClass).apply {
        action = ACTION_WIDGET_REFRESH
        putExtra(EXTRA_WIDGET_ID, appWidgetId)
    }
    // Broadcast targets the widget class explicitly; the widget id travels in the "widget_id"
    // extra, which the provider must read under the same key.
    return createBroadcastPendingIntent(
        context,
        intent = refreshIntent,
        requestCode = WidgetConstants.REQUEST_WIDGET_REFRESH_FORECAST + appWidgetId
    )
}

/**
 * Creates a [PendingIntent] to trigger the radar animation for a specific widget.
 * The intent is a broadcast to the [RadarWidget] with a specific action to start the animation.
 *
 * @param appWidgetId The ID of the radar widget to be animated.
 * @return A [PendingIntent] that will start the radar animation.
 */
fun getRadarAnimationIntent(context: Context, appWidgetId: Int): PendingIntent {
    val animateIntent = Intent(context, RadarWidget::class.java)
        .setAction(RadarWidget.ACTION_WIDGET_RADAR_ANIMATE)
        .putExtra(EXTRA_WIDGET_ID, appWidgetId)

    // Offset 800_000 separates animation codes from refresh codes (700_000+) for the same widget
    // id.
    return createBroadcastPendingIntent(
        context,
        intent = animateIntent,
        requestCode = WidgetConstants.REQUEST_WIDGET_ANIMATE_RADAR + appWidgetId
    )
}

private fun getAppLinkIntent(
    context: Context,
    appWidgetId: Int,
    appLink: AppLink
): PendingIntent {
    val intent = Intent().apply {
        // Explicit component from the stored package and activity names; launching fails if that
        // app is no longer installed.
        setClassName(appLink.packageName, appLink.launchActivity)
    }
    // Request code mixes the link hash with the widget id so different links on one widget get
    // different PendingIntents. Two links can still collide if their sums match, and with
    // FLAG_UPDATE_CURRENT the later one would overwrite the earlier.
    return createOpenActivityPendingIntent(context, intent, requestCode = appLink.hashCode() + appWidgetId)
}
