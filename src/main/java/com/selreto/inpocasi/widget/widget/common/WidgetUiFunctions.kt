/*
 * Renders the forecast and radar home-screen widgets into RemoteViews, using per-widget settings
 * and cached forecast data. Update requests go to WidgetUpdateService. redrawForecastWidget then
 * takes a fresh layout, sizes it from the dimensions the launcher reports, and fills the header,
 * forecast columns and alarm line. It pushes the result with updateAppWidget and reapplies any
 * stored loading status. Results pass between steps through SharedPreferencesRepository:
 * updateForecastDimensions stores the visible column count and layout status that
 * updateForecastSection and handleAdditionalLabelVisibility read, so sizing must run first.
 * Loading and error overlays are partial updates from updateWidgetStatus, and the light or dark
 * look comes from resolveAutoStyle.
 */
package com.selreto.inpocasi.widget.widget.common

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.model.ForecastUpdateData
import com.selreto.inpocasi.widget.model.RadarUpdateData
import com.selreto.inpocasi.widget.services.WidgetUpdateService
import com.selreto.inpocasi.widget.utils.getForecastDayName
import com.selreto.inpocasi.widget.utils.getForecastHour
import com.selreto.inpocasi.widget.utils.getIconWeatherStateID
import com.selreto.inpocasi.widget.utils.rainColorWidget
import com.selreto.inpocasi.widget.utils.rainProbabilityColorWidget
import com.selreto.inpocasi.widget.utils.temperatureColorWidget
import com.selreto.inpocasi.widget.utils.windGustsColorWidget
import com.selreto.inpocasi.widget.utils.LocalizationHelper
import com.selreto.inpocasi.widget.utils.NameDays
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastData1Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastDataDaily
import com.selreto.inpocasi.widget.widget.model.domain.RadarImage
import com.selreto.inpocasi.widget.widget.Constants
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetInterval
import com.selreto.inpocasi.widget.widget.repository.WidgetStyle
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType
import com.selreto.inpocasi.widget.widget.types.WarningType
import com.selreto.inpocasi.widget.widget.types.WidgetLayoutStatus
import com.selreto.inpocasi.widget.widget.types.WidgetLoadingStatus
import com.selreto.inpocasi.widget.widget.types.WidgetType
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetNews
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOld
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetOldSmall
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetSmall

import java.util.Date
import java.util.TimeZone

import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt

import org.shredzone.commons.suncalc.SunTimes
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * Validity window in seconds (3 hours) for measured current weather. updateForecastSection adds it
 * to the measurement's epoch-second dataTime and prefers the measurement only while now is still
 * earlier than that sum.
 */
private const val CURRENT_TEMP_VALIDITY_TIME = 10800
/**
 * Minimum forecast column width in dp for phone-sized NORMAL widgets. The widget width is divided
 * by this times the content-size multiplier, then rounded, to get the column count.
 */
private const val FORECAST_COL_MIN_WIDTH = 54
/**
 * Minimum column width in dp used instead of FORECAST_COL_MIN_WIDTH when the header is taller than
 * WIDGET_HEADER_TABLET_HEIGHT dp, so tablets get fewer, wider columns.
 */
private const val FORECAST_COL_TABLET_MIN_WIDTH = 84
/**
 * Minimum column width in dp for SMALL and NEWS widgets. It is applied after 80 dp are reserved
 * for the current-temperature block when that block is shown.
 */
private const val FORECAST_SMALL_COL_MIN_WIDTH = 54
/**
 * Number of header padding views, found by name as layout_header_padding_0 to
 * layout_header_padding_2, that receive the extra top padding of the EXPANDED layout.
 */
private const val HEADER_PADDING_LAYOUTS = 3
/**
 * Hard cap on forecast columns. Layouts are looked up by name for indices 0 to 7
 * (layout_forecast_N, txt_forecast_N, img_forecast_N, bar views), and every data loop ignores
 * indices from 8 upward.
 */
const val MAX_FORECAST_COLS = 8
/**
 * Share of the widget height given to the header when the flip clock is shown. It is larger than
 * WIDGET_HEADER_WEIGHT, so the same widget may land in a bigger WidgetLayoutStatus.
 */
private const val WIDGET_FLIP_CLOCK_HEADER_WEIGHT = 0.5f
private const val WIDGET_FORECAST_WEIGHT = 0.6f
/**
 * Header height in dp at which the computed base padding is zero. Taller headers get padding in
 * proportion to how far they exceed this height.
 */
private const val WIDGET_HEADER_MIN_HEIGHT = 65
/**
 * Header height in dp above which a NORMAL widget uses the tablet column width, text sizes and
 * paddings.
 */
private const val WIDGET_HEADER_TABLET_HEIGHT = 200
/**
 * Share of the widget height treated as header. It drives tablet detection, base padding and,
 * without the flip clock, the WidgetLayoutStatus choice.
 */
private const val WIDGET_HEADER_WEIGHT = 0.4f
/**
 * Base size in sp of the loading and error message. The content-size offset is added on top for
 * both forecast and radar widgets.
 */
private const val WIDGET_LOADING_TEXT_SIZE_SP = 14f
/**
 * Radar widgets whose height is at or below this value in dp hide their settings button.
 */
private const val WIDGET_RADAR_ONE_LINE_HEIGHT_THRESHOLD_DP = 50
/**
 * SMALL and NEWS widgets at least this tall in dp use the expanded text sizes and allow two-line
 * location text.
 */
private const val WIDGET_SMALL_EXPANDED_MIN_HEIGHT = 90
/**
 * Small-family widgets at or below this height in dp hide the forecast icons and use the smallest
 * current-temperature text.
 */
private const val WIDGET_SMALL_LIMITED_MAX_HEIGHT = 70
/**
 * Lower expanded threshold for SMALL_OLD. A SMALL_OLD widget between 80 and 89 dp is expanded
 * where a SMALL widget would not be.
 */
private const val WIDGET_SMALL_OLD_EXPANDED_MIN_HEIGHT = 80
private const val WIDGET_SMALL_OLD_EXPANDED_MIN_WIDTH = 400

/**
 * Queues a forecast update for one widget instead of drawing it here. forceRefresh travels inside
 * ForecastUpdateData to WidgetUpdateService.
 */
fun updateForecastWidget(
    context: Context,
    appWidgetId: Int,
    widgetType: ForecastWidgetType,
    forceRefresh: Boolean = false
) {
    WidgetUpdateService.enqueueUpdate(
        context,
        ForecastUpdateData(appWidgetId, widgetType, forceRefresh)
    )
}

/**
 * Queues a radar update for one widget through the same service, with forceRefresh carried in
 * RadarUpdateData.
 */
fun updateRadarWidget(context: Context, appWidgetId: Int, forceRefresh: Boolean = false) {
    WidgetUpdateService.enqueueUpdate(context, RadarUpdateData(appWidgetId, forceRefresh))
}

/**
 * Rebuilds a forecast widget from scratch with a new RemoteViews and replaces the whole widget.
 * The order matters. updateForecastDimensions stores the visible column count and layout status,
 * and also applies style and date formats. Label visibility, city, forecast, news and alarm
 * follow, and the stored loading status is reapplied last as a partial update.
 */
fun redrawForecastWidget(context: Context, updateData: ForecastUpdateData) {
    val appWidgetManager = AppWidgetManager.getInstance(context)
    // Restored here only to decide whether updateForecastSection may show a FAILED status. That
    // method restores the forecast again itself.
    val forecast = restoreDisplayableForecast(context, updateData.appWidgetId)

    // The layout resource is chosen per widget by the type's resolveLayoutResource, so the set of
    // view ids available below depends on the widget type.
    val layoutId =
        updateData.widgetType.resolveLayoutResource(context, updateData.appWidgetId)
    val views = RemoteViews(context.packageName, layoutId)

    // Must precede updateForecastSection. That method iterates over the column count this call
    // stores, and expects column visibility and text sizes already set on the same RemoteViews.
    views.updateForecastDimensions(context, updateData.appWidgetId, updateData.widgetType)

    views.updateWidgetSpecificInfo(context, updateData.appWidgetId, updateData.widgetType)
    // Runs before updateForecastSection. For the non-old widget types, that later call hides
    // layout_warning again on this same RemoteViews.
    views.handleAdditionalLabelVisibility(
        context,
        updateData.appWidgetId,
        updateData.widgetType.widgetType
    )
    views.updateCity(context, updateData.appWidgetId)
    // showStatusMessages is true only when no forecast was restored above. When it is false, a
    // forecast with no usable current index returns without switching the widget to FAILED.
    views.updateForecastSection(
        context,
        updateData.appWidgetId,
        updateData.widgetType,
        forecast == null
    )
    views.updateForecastNews(context)
    // The alarm line is filled only when both a next alarm clock and a stored forecast exist.
    views.updateAlarmTime(context, updateData.appWidgetId)

    // A full update replaces the widget's whole view hierarchy with this RemoteViews, discarding
    // earlier partial status updates. That is why the status is read and reapplied afterwards.
    appWidgetManager.updateAppWidget(updateData.appWidgetId, views)

    // load status if it was set before update
    val widgetStatus = SharedPreferencesRepository.getWidgetLoadingStatus(
        context,
        updateData.appWidgetId
    )
    // The status is read after updateForecastSection, which may itself have stored LOADED or
    // FAILED. Whatever is stored is applied again through updateWidgetStatus, which also writes it
    // back unchanged.
    widgetStatus?.let {
        updateWidgetStatus(
            context,
            updateData.appWidgetId,
            updateData.widgetType.widgetType,
            it
        )
    }
}

/**
 * Returns the widget size in dp from the launcher's options. In portrait the narrow, tall variant
 * is used (minimum width, maximum height), and in landscape the wide, short one (maximum width,
 * minimum height). For example, portrait options with minimum width 250 and maximum height 180
 * give WidgetDimensions(250, 180). Missing keys read as 0 through Bundle.getInt. Without an
 * options bundle, the provider's declared minimum size is used.
 */
fun getWidgetDimensions(context: Context, appWidgetId: Int): WidgetDimensions {
    val appWidgetManager = AppWidgetManager.getInstance(context)
    val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
    val orientation = context.resources.configuration.orientation
    return (if (options != null) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Pair(
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
            )
        } else {
            Pair(
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            )
        }
    } else {
        val widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        Pair(widgetInfo.minWidth, widgetInfo.minHeight)
    }).run {
        WidgetDimensions(first, second)
    }
}

/**
 * Sizes the forecast layout to the current widget dimensions. It works out the number of visible
 * columns (stored for updateForecastSection), the header layout status (stored for
 * handleAdditionalLabelVisibility), and then the text sizes and paddings for the normal or small
 * family. It finishes by applying colors and time formats through updateStyle and
 * updateTimeAndDateSection, after all visibility changes.
 */
fun RemoteViews.updateForecastDimensions(
    context: Context,
    appWidgetId: Int,
    widgetType: ForecastWidgetType
) {
    val (width, height) = getWidgetDimensions(context, appWidgetId)
    // The header takes 40 percent of the dp height. isTablet converts the value back and compares
    // it with 200, so a height of 600 gives 240 and the tablet path, while a height of 400 gives
    // 160 and the phone path.
    val headerHeight =
        context.dpToPx((height * WIDGET_HEADER_WEIGHT).toInt())
    val isTablet =
        context.pxToDp(headerHeight) > WIDGET_HEADER_TABLET_HEIGHT
    // Daily data with night temperatures show
    val dailyDataWithNightTemperatures =
        (SharedPreferencesRepository.getWidgetInterval(
            context,
            appWidgetId
        ) == WidgetInterval.DAILY_WITH_NIGHT_TEMPS)

    // The content-size setting supplies an sp offset added to every text size below, and a
    // multiplier that widens the minimum column width.
    val contentSize = SharedPreferencesRepository.getWidgetContentSize(context, appWidgetId)
    val dimensionsOffsetInSp = contentSize.textSizeOffsetSp
    val columnWidthMultiplier = contentSize.forecastColumnWidthMultiplier

    // The column count is the width divided by the minimum column width, rounded to the nearest
    // integer with ties to even. A phone NORMAL widget 300 dp wide with multiplier 1 gives 300 /
    // 54 = 5.56, so 6 columns. A NEWS widget of the same width gives (300 - 80) / 54 = 4.07, so 4
    // columns.
    val count =
        // calculate maximal number of visible columns based on widget width
        when (widgetType) {
            ForecastWidgetType.NORMAL -> {
                // NORMAL
                if (!isTablet) {
                    round(
                        (width) / (FORECAST_COL_MIN_WIDTH * columnWidthMultiplier)
                    )
                } else {
                    round(
                        (width) / (FORECAST_COL_TABLET_MIN_WIDTH * columnWidthMultiplier)
                    )
                }
            }
            ForecastWidgetType.SMALL, ForecastWidgetType.NEWS -> {
                // SMALL or NEWS
                val currentTempVisible =
                    SharedPreferencesRepository.getWidgetCurrentTempDisplayOption(context, appWidgetId)

                // A SMALL widget with the current-temperature block hidden may use its full width.
                // NEWS always subtracts 80 dp, even when that block is hidden.
                val baseWidth = if (widgetType == ForecastWidgetType.SMALL && !currentTempVisible) {
                    width.toFloat()
                } else {
                    width - 80f
                }

                round(
                    baseWidth /
                            (FORECAST_SMALL_COL_MIN_WIDTH * columnWidthMultiplier)
                )
            }
            // The old widget types use fixed today and tomorrow blocks instead of numbered
            // columns, so their count is 0 and every layout_forecast_N view is set to GONE below.
            ForecastWidgetType.NORMAL_OLD,
            ForecastWidgetType.SMALL_OLD -> 0

        }.toInt()

    // The cap at 8 keeps name lookups within the existing ids. A 600 dp phone NORMAL widget
    // computes 11 columns but shows 8.
    val visibleColumns = min(count, MAX_FORECAST_COLS)
    repeat(MAX_FORECAST_COLS) { column ->
        context.resources.getIdentifier(
            "layout_forecast_$column",
            "id",
            context.packageName
        ).let {
            setViewVisibility(it, if (column < visibleColumns) View.VISIBLE else View.GONE)
        }
    }

    // Stored so updateForecastSection, which runs later on the same RemoteViews, iterates over
    // exactly these columns when it hides the ones that have no data.
    SharedPreferencesRepository.setWidgetColumnsCount(
        context,
        appWidgetId,
        visibleColumns
    )

    // Loading text size
    setTextViewTextSize(
        R.id.txt_loading_forecast_status,
        TypedValue.COMPLEX_UNIT_SP,
        WIDGET_LOADING_TEXT_SIZE_SP + dimensionsOffsetInSp
    )

    // Text sizes at forecast section
    val currentTemperatureTextSize: Float
    val secondaryTextSize: Float
    val smallTextSize: Float
    // Only the NORMAL and NORMAL_OLD branch uses the tablet check. The small family derives its
    // sizes from height thresholds instead.
    when (widgetType) {
        ForecastWidgetType.NORMAL, ForecastWidgetType.NORMAL_OLD -> {
            val flipClockOption =
                SharedPreferencesRepository.getWidgetFlipClockDisplayOption(context, appWidgetId)

            // The layout status uses the dp header height, not pixels. PARTIALLY_EXPANDED is
            // tested first, so it wins if its range overlaps EXPANDED, and any height outside both
            // ranges is COMPACT. For example, 150 dp without the flip clock tests 60, and with the
            // flip clock tests 75.
            val layoutHeaderHeight = (height * if (flipClockOption) WIDGET_FLIP_CLOCK_HEADER_WEIGHT
                                         else WIDGET_HEADER_WEIGHT).run {
                roundToInt()
            }
            val currentStatus: WidgetLayoutStatus = when {
                layoutHeaderHeight in WidgetLayoutStatus.PARTIALLY_EXPANDED.minSize..WidgetLayoutStatus.PARTIALLY_EXPANDED.maxSize -> WidgetLayoutStatus.PARTIALLY_EXPANDED
                layoutHeaderHeight in WidgetLayoutStatus.EXPANDED.minSize..WidgetLayoutStatus.EXPANDED.maxSize -> WidgetLayoutStatus.EXPANDED
                else -> WidgetLayoutStatus.COMPACT
            }

            // Stored so that handleAdditionalLabelVisibility can hide the alarm line in a COMPACT
            // header when a warning is shown.
            SharedPreferencesRepository.setWidgetLayoutStatus(
                context,
                appWidgetId,
                currentStatus
            )

            // The flip clock is a nested layout. Clearing the container first keeps repeated
            // redraws from stacking clocks. The pending intents are set after addView because
            // RemoteViews actions apply in order, so the nested clock views must exist before
            // handlers are attached to them.
            if (flipClockOption) {
                val flipClockLayout = if (currentStatus == WidgetLayoutStatus.COMPACT) {
                    R.layout.view_widget_flip_clock_small
                } else {
                    R.layout.view_widget_flip_clock_large
                }
                removeAllViews(R.id.layout_flip_clock)
                addView(
                    R.id.layout_flip_clock,
                    RemoteViews(context.packageName, flipClockLayout)
                )

                ForecastWidgetOld.addPendingIntents(context, appWidgetId, this)
            }

            // The base padding grows with the header's ratio to 65 dp. A 120 dp header gives (120
            // / 65 - 1) times 6 dp, about 5 dp in pixels, and a header of exactly 65 dp gives 0.
            // toInt truncates toward zero.
            var basePadding = (((headerHeight / context.dpToPx(
                WIDGET_HEADER_MIN_HEIGHT
            ).toFloat()) - 1) * context.dpToPx(6)).toInt()

            // Only the EXPANDED status adds a 6 dp top padding to the layout_header_padding_N
            // views. The other statuses clear it to 0.
            val headerGroupLayoutPadding =
                if (currentStatus == WidgetLayoutStatus.EXPANDED) {
                    context.dpToPx(6)
                } else {
                    0
                }

            // The news text size also serves as the night-temperature size on phones, so changing
            // it moves both.
            val newsTextSize = 12 + dimensionsOffsetInSp
            val temperatureTextSize: Float
            val nightTemperatureTextSize: Float
            val headerVerticalPadding: Int
            val headerHorizontalPadding: Int

            // Text sizes and paddings of phone or tablet layout
            if (widgetType == ForecastWidgetType.NORMAL_OLD ||
                !isTablet) {
                // The flip clock takes precedence over the widget type. For NORMAL_OLD this value
                // also sizes the clock digits: 64 sp normally, 50 or 80 with the flip clock
                // depending on COMPACT. For NORMAL it is 40 sp when EXPANDED and 34 otherwise.
                val baseTemperatureTextSize = when {
                    flipClockOption -> if (currentStatus == WidgetLayoutStatus.COMPACT) 50f else 80f
                    widgetType == ForecastWidgetType.NORMAL_OLD -> 64f
                    currentStatus == WidgetLayoutStatus.EXPANDED -> 40f
                    else -> 34f
                }
                // Daily-with-night-temperatures shrinks the forecast temperatures from 18 to 15
                // sp, so the day and night values fit together. NORMAL_OLD stays at 12 sp
                // regardless.
                val baseForecastTextSize = when {
                    widgetType == ForecastWidgetType.NORMAL_OLD -> 12f
                    dailyDataWithNightTemperatures -> 15f
                    else -> 18f
                }

                currentTemperatureTextSize = baseTemperatureTextSize + dimensionsOffsetInSp
                secondaryTextSize = (if (flipClockOption) 13f else 14f) + dimensionsOffsetInSp
                smallTextSize = 13 + dimensionsOffsetInSp
                temperatureTextSize = baseForecastTextSize + dimensionsOffsetInSp
                nightTemperatureTextSize = newsTextSize

                headerVerticalPadding = basePadding
                headerHorizontalPadding = basePadding
            } else {
                // Tablet header paddings are 1.33 times the phone base padding, computed before
                // basePadding is doubled for the column paddings below. A base of 30 px gives
                // header paddings of 40 and column paddings of 60.
                headerVerticalPadding = (basePadding * 1.33f).roundToInt()
                headerHorizontalPadding = (basePadding * 1.33f).roundToInt()
                basePadding *= 2
                currentTemperatureTextSize = 64 + dimensionsOffsetInSp
                secondaryTextSize = 18 + dimensionsOffsetInSp
                smallTextSize = 20 + dimensionsOffsetInSp
                temperatureTextSize = 26 + dimensionsOffsetInSp
                nightTemperatureTextSize = 18 + dimensionsOffsetInSp
            }

            // NORMAL_OLD pads differently around the flip clock, which gets top padding on the
            // header texts and side padding on the forecast block, than around the plain clock,
            // which also pads the right side of most header texts.
            if(widgetType == ForecastWidgetType.NORMAL_OLD) {
                if (flipClockOption) {
                    setViewPadding(R.id.txt_date, 0, basePadding, 0, 0)
                    setViewPadding(R.id.btn_manual_refresh, 0, basePadding, 0, 0)
                    setViewPadding(R.id.txt_name_day, 0, basePadding, 0, 0)
                    setViewPadding(R.id.layout_alarm, 0, basePadding, 0, 0)
                    setViewPadding(R.id.txt_day_of_week, 0, basePadding, 0, 0)
                    setViewPadding(R.id.layout_forecast, basePadding, 0, basePadding, 0)

                } else {
                    setViewPadding(R.id.txt_clock_hours, basePadding, basePadding , 0, 0)
                    setViewPadding(R.id.txt_clock_minutes, 0, basePadding , 0, 0)
                    setViewPadding(R.id.txt_name_day, 0, basePadding, basePadding, 0)
                    setViewPadding(R.id.layout_alarm, 0, basePadding, basePadding, 0)
                    setViewPadding(R.id.txt_date, 0, basePadding, basePadding, 0)
                    setViewPadding(R.id.btn_manual_refresh, 0, basePadding, basePadding, 0)
                    setViewPadding(R.id.txt_location, 0, 0, basePadding, 0)
                    setViewPadding(R.id.txt_now_temperature, 0, 0, basePadding, 0)
                    setViewPadding(R.id.txt_feel_temperature, 0, 0, basePadding, 0)

                    setViewPadding(R.id.layout_forecast, basePadding, 0, 0, 0)
                }
            } else {
                // For NORMAL, the sides that get padding depend on whether the clock is shown,
                // because the current temperature moves from the right to the left edge when it is
                // hidden.
                val currentTimeVisible =
                    SharedPreferencesRepository.getWidgetCurrentTimeDisplayOption(context, appWidgetId)

                if (currentTimeVisible) {
                    setViewPadding(R.id.txt_clock_hours, headerHorizontalPadding, 0, 0, headerVerticalPadding)
                    setViewPadding(R.id.txt_clock_minutes, 0, 0, 0, headerVerticalPadding)
                    setViewPadding(R.id.txt_now_temperature, 0, 0, headerHorizontalPadding, 0)
                    setViewPadding(R.id.txt_location, 0, headerVerticalPadding, headerHorizontalPadding, 0)
                    setViewPadding(R.id.layout_warning, 0, 0, headerHorizontalPadding, 0)
                    setViewPadding(R.id.layout_alarm, 0, 0, headerHorizontalPadding, 0)
                    setViewPadding(R.id.txt_date, 0, headerVerticalPadding, 0, 0)
                    setViewPadding(R.id.btn_manual_refresh, 0, headerVerticalPadding, 0, 0)

                    setViewPadding(R.id.btn_settings, 0, headerVerticalPadding, 0, 0)
                    setViewPadding(R.id.img_location_outdated, 0, headerVerticalPadding, 0, 0)

                } else {
                    setViewPadding(R.id.txt_name_day, 0, 0, headerHorizontalPadding, 0)
                    setViewPadding(R.id.txt_now_temperature, headerHorizontalPadding, 0, 0, 0)
                    setViewPadding(R.id.txt_location, 0, headerVerticalPadding, 0, 0)
                    setViewPadding(R.id.layout_warning, 0, 0, headerHorizontalPadding, 0)
                    setViewPadding(R.id.layout_alarm, 0, 0, headerHorizontalPadding, 0)
                    setViewPadding(R.id.txt_date, 0, headerVerticalPadding, headerHorizontalPadding, 0)
                    setViewPadding(R.id.btn_manual_refresh, 0, headerVerticalPadding, headerHorizontalPadding, 0)
                    setViewPadding(R.id.btn_settings, headerHorizontalPadding, headerVerticalPadding, 0, 0)
                    setViewPadding(R.id.img_location_outdated, 0, headerVerticalPadding, 0, 0)
                }
            }

            // Setting maxLines through setInt calls TextView.setMaxLines on the launcher side. The
            // date may wrap to two lines unless the header is COMPACT.
            setInt(
                R.id.txt_date,
                "setMaxLines",
                if (currentStatus == WidgetLayoutStatus.COMPACT) 1 else 2
            )

            // The ids are resolved by name at runtime, so a missing layout_header_padding_N
            // resolves to 0 rather than failing at compile time.
            repeat(HEADER_PADDING_LAYOUTS) { count ->
                context.resources.getIdentifier(
                    "layout_header_padding_$count",
                    "id",
                    context.packageName
                ).let {
                    setViewPadding(it, 0, headerGroupLayoutPadding, 0, 0)
                }
            }

            // Clock and current temperature text sizes
            if (widgetType == ForecastWidgetType.NORMAL_OLD) {
                // In the flip clock, digits are sized in dip rather than sp, so the system font
                // scale does not enlarge them beyond their tiles. The current temperature of
                // NORMAL_OLD uses the forecast temperature size, not the clock size.
                val textSizeUnit = if (flipClockOption)
                    TypedValue.COMPLEX_UNIT_DIP
                else TypedValue.COMPLEX_UNIT_SP
                setTextViewTextSize(R.id.txt_clock_hours, textSizeUnit, currentTemperatureTextSize)
                setTextViewTextSize(R.id.txt_clock_minutes, textSizeUnit, currentTemperatureTextSize)

                setTextViewTextSize(R.id.txt_now_temperature, TypedValue.COMPLEX_UNIT_SP, temperatureTextSize)

            } else {
                // Current time separated from temperature
                val currentTimeVisible =
                    SharedPreferencesRepository.getWidgetCurrentTimeDisplayOption(context, appWidgetId)

                // With the clock shown, the clock takes the large size and the current temperature
                // drops to the secondary size. Without it, the temperature takes the large size.
                if (currentTimeVisible) {
                    setTextViewTextSize(R.id.txt_clock_hours, TypedValue.COMPLEX_UNIT_SP, currentTemperatureTextSize)
                    setTextViewTextSize(R.id.txt_clock_minutes, TypedValue.COMPLEX_UNIT_SP, currentTemperatureTextSize)
                    setTextViewTextSize(R.id.txt_now_temperature, TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
                } else {
                    setTextViewTextSize(R.id.txt_now_temperature, TypedValue.COMPLEX_UNIT_SP, currentTemperatureTextSize)
                }
            }

            setTextViewTextSize(R.id.txt_location, TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
            setTextViewTextSize(R.id.txt_date, TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
            setTextViewTextSize(R.id.txt_name_day, TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
            // Warning and alarm
            setTextViewTextSize(R.id.txt_warn_wind, TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
            setTextViewTextSize(R.id.txt_warn_rain, TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)
            setTextViewTextSize(R.id.txt_alarm, TypedValue.COMPLEX_UNIT_SP, secondaryTextSize)

            listOf(
                R.id.txt_forecast_today,
                R.id.txt_forecast_tomorrow,
                R.id.txt_forecast_now,
                R.id.txt_day_of_week
            ).forEach {
                setTextViewTextSize(it, TypedValue.COMPLEX_UNIT_SP, smallTextSize)
            }

            listOf(
                R.id.txt_forecast_today_temp,
                R.id.txt_forecast_today_night_temp,
                R.id.txt_forecast_tomorrow_temp,
                R.id.txt_forecast_tomorrow_night_temp
            ).forEach {
                setTextViewTextSize(it, TypedValue.COMPLEX_UNIT_SP, temperatureTextSize)
            }
            setTextViewTextSize(R.id.txt_news, TypedValue.COMPLEX_UNIT_SP, newsTextSize)
            // Hourly forecast data
            for (col in 0 until visibleColumns) {
                val colId = context.resources.getIdentifier(
                    "layout_forecast_$col",
                    "id",
                    context.packageName
                )
                val txtForecastTempId = context.resources.getIdentifier(
                    "txt_forecast_temp_$col",
                    "id",
                    context.packageName
                )
                val txtForecastTempNightId = context.resources.getIdentifier(
                    "txt_forecast_temp_${col}_night",
                    "id",
                    context.packageName
                )
                val txtForecastId = context.resources.getIdentifier(
                    "txt_forecast_$col",
                    "id",
                    context.packageName
                )
                setViewPadding(colId, 0, basePadding, 0, 0)
                setViewPadding(
                    txtForecastTempId,
                    0, 0, 0,
                    basePadding
                )
                setViewPadding(
                    txtForecastTempNightId,
                    0, 0, 0,
                    basePadding
                )

                setTextViewTextSize(txtForecastTempId, TypedValue.COMPLEX_UNIT_SP, temperatureTextSize)
                setTextViewTextSize(txtForecastTempNightId, TypedValue.COMPLEX_UNIT_SP, nightTemperatureTextSize)
                setTextViewTextSize(txtForecastId, TypedValue.COMPLEX_UNIT_SP, smallTextSize)
            }
        }
        ForecastWidgetType.SMALL, ForecastWidgetType.SMALL_OLD, ForecastWidgetType.NEWS -> {
            // The two flags are independent and can both be false. A SMALL widget 75 dp tall is
            // neither limited nor expanded, so it keeps its icons and uses the non-expanded sizes
            // with a 17 sp current temperature.
            val smallLimited = height <= WIDGET_SMALL_LIMITED_MAX_HEIGHT
            val smallExpanded = if (widgetType == ForecastWidgetType.SMALL_OLD) {
                height >= WIDGET_SMALL_OLD_EXPANDED_MIN_HEIGHT
            } else {
                height >= WIDGET_SMALL_EXPANDED_MIN_HEIGHT
            }

            // Applied per column to the img_forecast_N views in the loop below. Limited widgets
            // lose their weather icons to leave room for text.
            val additionalsVisibility = if (smallLimited) View.GONE else View.VISIBLE
            val datesMaxLines: Int

            // Sizes in SP unit
            val timeHoursSize: Float
            val headingTextSize: Float
            val cityNameSize: Float
            val currentTempSize: Float
            val forecastTempSize: Float
            val forecastNightTempSize: Float
            val forecastDayNameSize: Float

            // Larger sizes for expanded widget
            if (smallExpanded) {
                // The expanded small layout lets the location wrap to two lines, except SMALL_OLD,
                // which keeps one.
                datesMaxLines = if(widgetType == ForecastWidgetType.SMALL_OLD) 1 else 2

                timeHoursSize = (if(widgetType == ForecastWidgetType.SMALL_OLD) 42f else 13f) + dimensionsOffsetInSp
                headingTextSize = 12f + dimensionsOffsetInSp
                cityNameSize = (if(widgetType == ForecastWidgetType.SMALL_OLD) 12f else 13f) + dimensionsOffsetInSp

                currentTempSize = 30f + dimensionsOffsetInSp

                // Night temperatures only shrink the day temperature for SMALL and NEWS. SMALL_OLD
                // has no night columns in this path.
                forecastTempSize = if (widgetType != ForecastWidgetType.SMALL_OLD &&
                    dailyDataWithNightTemperatures) 15f + dimensionsOffsetInSp
                                   else 18f + dimensionsOffsetInSp
                forecastNightTempSize = 13 + dimensionsOffsetInSp
                forecastDayNameSize = 13 + dimensionsOffsetInSp
            } else {
                datesMaxLines = 1

                timeHoursSize = (if(widgetType == ForecastWidgetType.SMALL_OLD) 36f else 11f) + dimensionsOffsetInSp
                headingTextSize = 12 + dimensionsOffsetInSp
                cityNameSize = (if(widgetType == ForecastWidgetType.SMALL_OLD) 12f else 11f) + dimensionsOffsetInSp

                currentTempSize = if (!smallLimited) 17f + dimensionsOffsetInSp
                                  else 13f + dimensionsOffsetInSp

                forecastTempSize = if (widgetType != ForecastWidgetType.SMALL_OLD &&
                    dailyDataWithNightTemperatures) 12f + dimensionsOffsetInSp
                                   else 13f + dimensionsOffsetInSp
                forecastNightTempSize = 12 + dimensionsOffsetInSp
                forecastDayNameSize = 10 + dimensionsOffsetInSp
            }

            // Hiding layout_city_info here matches the width rule above, where SMALL reclaims the
            // 80 dp only when the current temperature is hidden.
            if (widgetType == ForecastWidgetType.SMALL || widgetType == ForecastWidgetType.NEWS) {
                val currentTempVisible =
                    SharedPreferencesRepository.getWidgetCurrentTempDisplayOption(context, appWidgetId)

                setViewVisibility(
                    R.id.layout_city_info,
                    if (currentTempVisible) View.VISIBLE else View.GONE
                )
            }

            if (widgetType == ForecastWidgetType.SMALL_OLD) {
                val alarmVisible =
                    SharedPreferencesRepository.getWidgetAlarmDisplayOption(context, appWidgetId)
                // The alarm counts as set only when the system reports a next alarm clock.
                val isAlarmSet = getNextAlarmTime(context) != null

                // tomorrow forecast gives way to the alarm in a not expanded widget
                setViewVisibility(
                    R.id.layout_forecast_tomorrow,
                    if (alarmVisible && isAlarmSet && !smallExpanded) View.GONE
                    else View.VISIBLE
                )
            }


            // Clock text sizes
            setTextViewTextSize(
                R.id.txt_clock_hours,
                TypedValue.COMPLEX_UNIT_SP,
                timeHoursSize
            )
            setTextViewTextSize(
                R.id.txt_clock_minutes,
                TypedValue.COMPLEX_UNIT_SP,
                timeHoursSize
            )

            setTextViewTextSize(R.id.txt_location, TypedValue.COMPLEX_UNIT_SP, cityNameSize)
            setTextViewTextSize(
                R.id.txt_now_temperature,
                TypedValue.COMPLEX_UNIT_SP,
                currentTempSize
            )
            // The date, name day, alarm, today and tomorrow blocks, news and read button all share
            // one heading size in the small family.
            listOf(
                R.id.txt_date, R.id.txt_name_day, R.id.txt_alarm,
                R.id.txt_forecast_today, R.id.txt_forecast_today_temp,
                R.id.txt_forecast_today_night_temp,
                R.id.txt_forecast_tomorrow, R.id.txt_forecast_tomorrow_temp,
                R.id.txt_forecast_tomorrow_night_temp,
                R.id.txt_news,
                R.id.btn_read
            ).forEach {
                setTextViewTextSize(it, TypedValue.COMPLEX_UNIT_SP, headingTextSize)
            }

            // txt_location receives datesMaxLines, so the city name, not the date, wraps in the
            // expanded small widgets.
            setInt(R.id.txt_location, "setMaxLines", datesMaxLines)

            // Forecast elements
            for (col in 0 until visibleColumns) {
                val txtForecastTempId = context.resources.getIdentifier(
                    "txt_forecast_temp_$col",
                    "id",
                    context.packageName
                )
                val txtForecastTempNightId = context.resources.getIdentifier(
                    "txt_forecast_temp_${col}_night",
                    "id",
                    context.packageName
                )
                val txtForecastId = context.resources.getIdentifier(
                    "txt_forecast_$col",
                    "id",
                    context.packageName
                )
                setViewVisibility(
                    context.resources.getIdentifier(
                        "img_forecast_$col",
                        "id",
                        context.packageName
                    ),
                    additionalsVisibility
                )

                setTextViewTextSize(
                    txtForecastTempId,
                    TypedValue.COMPLEX_UNIT_SP,
                    forecastTempSize
                )
                setTextViewTextSize(
                    txtForecastTempNightId,
                    TypedValue.COMPLEX_UNIT_SP,
                    forecastNightTempSize
                )
                setTextViewTextSize(
                    txtForecastId,
                    TypedValue.COMPLEX_UNIT_SP,
                    forecastDayNameSize
                )
            }
        }
    }

    // update widget colors here after layout visibility toggled
    updateStyle(
        context,
        appWidgetId,
        widgetType.widgetType
    )
    // Called last so the time zones and date formats are applied on every redraw, after the
    // name-day and date views may have been resized or shown.
    updateTimeAndDateSection(context, appWidgetId, widgetType)
}

/**
 * Attaches the click handlers of the provider class that matches the widget type. SMALL
 * additionally gets its time section filled by ForecastWidgetSmall before its intents are added.
 */
fun RemoteViews.updateWidgetSpecificInfo(
    context: Context,
    appWidgetId: Int,
    widgetType: ForecastWidgetType
) {

    when (widgetType) {
        ForecastWidgetType.NORMAL -> ForecastWidget.addPendingIntents(context, appWidgetId, this)
        ForecastWidgetType.SMALL -> {
            ForecastWidgetSmall.updateTimeSection(context, appWidgetId, this)
            ForecastWidgetSmall.addPendingIntents(context, appWidgetId, this)
        }
        ForecastWidgetType.NEWS -> ForecastWidgetNews.addPendingIntents(context, appWidgetId, this)
        ForecastWidgetType.NORMAL_OLD -> ForecastWidgetOld.addPendingIntents(context, appWidgetId, this)
        ForecastWidgetType.SMALL_OLD -> ForecastWidgetOldSmall.addPendingIntents(context, appWidgetId, this)
    }
}

/**
 * The city name is shown exactly as stored in the widget's settings.
 */
fun RemoteViews.updateCity(context: Context, appWidgetId: Int) {
    setTextViewText(
        R.id.txt_location,
        SharedPreferencesRepository.getWidgetCityName(context, appWidgetId)
    )
}

/**
 * Fills the forecast part of the widget from the restored forecast and current-weather data. It
 * finds the first entry to display, reports LOADED (or FAILED when allowed), and writes the
 * current temperature line. The new widget types then get one column per entry with bars, dates
 * and icons. The old types get today and tomorrow blocks instead. Nothing but the "now" label is
 * set when no forecast is stored.
 */
fun RemoteViews.updateForecastSection(
    context: Context,
    appWidgetId: Int,
    forecastWidgetType: ForecastWidgetType,
    showStatusMessages: Boolean
) {

    val localizationHelper = LocalizationHelper(context)
    val unit =
        context.getString(R.string.widget_unit_temperature)
    // Forecast and current weather are read again here from storage rather than passed in, so this
    // method can also be called on its own.
    val forecast = restoreDisplayableForecast(context, appWidgetId)
    val currentWeather = restoreCurrentTempData(context, appWidgetId)

    val now = context.getString(R.string.widget_content_now)
    setTextViewText(R.id.txt_forecast_now, now)

    forecast?.let { it ->

        //region Data row filtering
        val widgetInterval =
            SharedPreferencesRepository.getWidgetInterval(context, appWidgetId)
        val dailyInterval = widgetInterval == WidgetInterval.DAILY
                || widgetInterval == WidgetInterval.DAILY_WITH_NIGHT_TEMPS

        // The first element holds the entry timestamps in epoch seconds, later multiplied by 1000
        // for Date. The second is the index of the first entry to display. Every series below is
        // cut at that index, so the columns line up.
        val indices = getTimeDataForForecast(
            it,
            dailyInterval
        )

        val dailyIndex = indices.second

        // A negative index means no displayable entry exists. The method returns before filling
        // any forecast view in this RemoteViews, and only shows FAILED when showStatusMessages
        // allows it.
        if (dailyIndex < 0) {
            if (showStatusMessages) {
                updateWidgetStatus(
                    context, appWidgetId, forecastWidgetType.widgetType,
                    WidgetLoadingStatus.FAILED
                )
            }
            return
        } else {
            // LOADED is pushed as a separate partial update and stored before the main update is
            // applied, so redrawForecastWidget later reapplies LOADED.
            updateWidgetStatus(
                context, appWidgetId, forecastWidgetType.widgetType,
                WidgetLoadingStatus.LOADED
            )
        }
        //endregion

        val flipClock =
            SharedPreferencesRepository.getWidgetFlipClockDisplayOption(context, appWidgetId)

        val timeNow = ZonedDateTime.now()
        val currentTemp = getTemperatureForNearestTime(it, timeNow)
        // A measurement taken at 12:00 (epoch dataTime) is still valid at 14:30, because 12:00
        // plus 10800 seconds is 15:00. From 15:00 on, the forecast temperature nearest to now is
        // shown instead.
        val (temp, timestamp) = if (currentWeather != null) {
            if (/* current weather data is still valid */ timeNow.toEpochSecond() <
                (currentWeather.dataTime + CURRENT_TEMP_VALIDITY_TIME)) {
                Pair(currentWeather.currentTemperature, currentWeather.dataTime)
            } else Pair(
                currentTemp.currentValue.toDouble(),
                currentTemp.valueTimestamp.toEpochSecond()
            )
        } else Pair(
            currentTemp.currentValue.toDouble(),
            currentTemp.valueTimestamp.toEpochSecond()
        )

        // Temperatures are stored in Celsius. Conversion depends only on the localized temperature
        // unit string.
        val currentTempValue = if (unit.isCelsius) {
            temp
        } else {
            temp.toFahrenheit()
        }

        // A lambda that is invoked at once with the localized "now" label. A value of 21.34 prints
        // as 21.3, using the default locale's decimal separator. NORMAL adds the label only when
        // the clock is shown, the flip-clock NORMAL_OLD omits the label, SMALL and NEWS show only
        // a degree sign, and SMALL_OLD shows nothing.
        val currentTimeTitle = { timeTitle : String ->
            when (forecastWidgetType) {
                ForecastWidgetType.NORMAL -> {
                    if(SharedPreferencesRepository.getWidgetCurrentTimeDisplayOption(context, appWidgetId)) {
                        String.format("$timeTitle: %1$.1f $unit", currentTempValue)
                    } else String.format("%1$.1f $unit", currentTempValue)
                }
                ForecastWidgetType.SMALL, ForecastWidgetType.NEWS -> {
                    String.format("%1$.1f°", currentTempValue)
                }
                ForecastWidgetType.NORMAL_OLD -> {
                    if(flipClock)
                        String.format("%1$.1f $unit", currentTempValue)
                    else String.format("$timeTitle: %1$.1f $unit", currentTempValue)
                }
                ForecastWidgetType.SMALL_OLD -> ""
            }
        }(now)

        setTextViewText(
            R.id.txt_now_temperature,
            currentTimeTitle
        )

        val iconsType = SharedPreferencesRepository
            .getWidgetIconsType(context, appWidgetId)

        if (forecastWidgetType != ForecastWidgetType.NORMAL_OLD &&
            forecastWidgetType != ForecastWidgetType.SMALL_OLD) {

            // save extended additional informations to hide
            val temperatureBarVisible =
                SharedPreferencesRepository.getWidgetTemperatureBarDisplay(context, appWidgetId)
            val gustBarVisible =
                SharedPreferencesRepository.getWidgetGustsBarDisplay(context, appWidgetId)
            val rainBarVisible =
                SharedPreferencesRepository.getWidgetRainBarDisplay(context, appWidgetId)
            val rainProbabilityBarVisible =
                SharedPreferencesRepository.getWidgetRainBarProbabilityDisplay(context, appWidgetId)
            // The "now" additional cell depends only on gust, rain and rain probability. The
            // temperature bar is controlled separately.
            val additionalsVisible =
                gustBarVisible || rainBarVisible || rainProbabilityBarVisible
            val newsVisible =
                SharedPreferencesRepository.getWidgetNewsDisplay(context, appWidgetId)
            // Night temperature views exist in all 8 columns. They are toggled together, whatever
            // the column count.
            val nightTemperaturesVisible =
                widgetInterval == WidgetInterval.DAILY_WITH_NIGHT_TEMPS

            for (col in 0 until MAX_FORECAST_COLS) {
                val nightTempsTxtID =
                    context.resources.getIdentifier(
                        "txt_forecast_temp_" + col + "_night",
                        "id", context.packageName
                    )

                setViewVisibility(
                    nightTempsTxtID,
                    if (nightTemperaturesVisible) View.VISIBLE else View.GONE
                )
            }

            // Filter data from set offsets to visible columns
            val filteredTemperatures = forecast.displayForecast.temperature.filterIndexed { index, _ ->
                index >= dailyIndex
            }

            // hiddenCols counts the columns that have no data. With 5 remaining entries,
            // hiddenCols is 3, and visible columns 5 to 7 become INVISIBLE. INVISIBLE keeps their
            // width, so the filled columns keep their spacing.
            val hiddenCols = max(MAX_FORECAST_COLS - filteredTemperatures.size, 0)

            val columnsCount =
                SharedPreferencesRepository.getWidgetColumnsCount(context, appWidgetId)
            for (col in 0 until columnsCount) {
                context.resources.getIdentifier(
                    "layout_forecast_$col",
                    "id", context.packageName
                ).also {
                    if (hiddenCols + col >= MAX_FORECAST_COLS) {
                        setViewVisibility(it, View.INVISIBLE)
                    }
                }
            }

            // Temperature forecast
            filteredTemperatures.forEachIndexed { index, temp ->
                var value = temp

                if (!unit.isCelsius) {
                    value = temp.toFahrenheit()
                }

                if (index < MAX_FORECAST_COLS) {
                    val forecastViewID =
                        context.resources.getIdentifier(
                            "txt_forecast_temp_$index",
                            "id", context.packageName
                        )

                    // set text and visibility of temp bar
                    val tempBarID =
                        context.resources.getIdentifier(
                            "bg_temperature_$index",
                            "id", context.packageName
                        )

                    setTextViewText(
                        forecastViewID,
                        if (!nightTemperaturesVisible) {
                            "$value°"
                        } else {
                            "$value°/"
                        }
                    )

                    setViewVisibility(
                        tempBarID,
                        if(temperatureBarVisible) View.VISIBLE else View.GONE)
                    if(temperatureBarVisible) {
                        setInt(
                            tempBarID,
                            "setBackgroundColor",
                            temperatureColorWidget(temp.toDouble())
                        )
                    }
                }
            }

            // Night temperatures come only from daily data. For any other displayForecast class
            // the cast yields null and nothing is written.
            if(nightTemperaturesVisible) {
                (it.displayForecast as? WidgetForecastDataDaily)?.nightTemperature?.filterIndexed { index, _ ->
                    index >= dailyIndex
                }?.forEachIndexed { index, temp ->
                    var value = temp

                    if (!unit.isCelsius) {
                        value = temp.toFahrenheit()
                    }

                    if (index < MAX_FORECAST_COLS) {
                        val forecastViewID =
                            context.resources.getIdentifier(
                                "txt_forecast_temp_${index}_night",
                                "id", context.packageName
                            )

                        setTextViewText(
                            forecastViewID,
                            String.format("%1\$s°", "$value")
                        )
                    }
                }
            }

            // Additionals bars
            for (col in 0 until MAX_FORECAST_COLS) {
                val barViewID =
                    context.resources.getIdentifier(
                        "bg_additionals_bar_container_" + col,
                        "id", context.packageName
                    )

                setViewVisibility(
                    barViewID, View.GONE
                )
            }

            if(gustBarVisible) {
                forecast.displayForecast.gust.filterIndexed { index, _ ->
                    index >= dailyIndex
                }.forEachIndexed { index, gust ->

                    val value = "$gust"

                    // Gust and rain values are shown as raw numbers, while their colors come from
                    // windGustsColorWidget and rainColorWidget applied to the same values.
                    showAdditionalsBarValue(
                        context,
                        index,
                        value,
                        windGustsColorWidget(gust)
                    )
                }
            }
            if(rainBarVisible) {
                forecast.displayForecast.rain.filterIndexed { index, _ ->
                    index >= dailyIndex
                }.forEachIndexed { index, rain ->
                    val value = "$rain"

                    showAdditionalsBarValue(
                        context,
                        index,
                        value,
                        rainColorWidget(rain.toDouble())
                    )
                }
            }
            // The probability is rounded and suffixed with "%". Every probability bar gets the
            // same single color from rainProbabilityColorWidget.
            if(rainProbabilityBarVisible) {
                // The probability list is cut from the current index to its own end; it is
                // requested shorter than the rain list.
                forecast.hour1Forecast.rainProbability
                    ?.drop(dailyIndex)
                    ?.also { rainProbabilities ->
                    rainProbabilities.map { probability ->
                        probability.roundToInt()
                    }.forEachIndexed { index, probability ->
                        showAdditionalsBarValue(context, index, "$probability" + "%",
                            rainProbabilityColorWidget())
                    }
                }
            }

            // Flash news bar
            setViewVisibility(
                R.id.layout_news,
                if (newsVisible) View.VISIBLE else View.GONE
            )

            // Colors and visibility of currently displayed temperature and additional highlights
            setViewVisibility(
                R.id.bg_temperature_now,
                if (temperatureBarVisible) View.VISIBLE else View.GONE
            )

            // The "now" temperature bar uses the same value as the text, either the measured value
            // or the nearest forecast value, in Celsius.
            if(temperatureBarVisible) {
                setInt(
                    R.id.bg_temperature_now,
                    "setBackgroundColor",
                    temperatureColorWidget(temp)
                )
            }


            setViewVisibility(
                R.id.bg_additionals_bar_container_now,
                if(additionalsVisible) View.VISIBLE else View.GONE
            )
            // The "now" cell shows only one series, with priority gust, then rain, then rain
            // probability. This is the reverse of the column bars, where the later series
            // overwrite the earlier.
            if(additionalsVisible) {
                if(gustBarVisible) {
                    val gustValue = getWindGustForNearestTime(forecast, timeNow).currentValue

                    setInt(
                        R.id.bg_additionals_now,
                        "setBackgroundColor",
                        windGustsColorWidget(gustValue)
                    )
                    setTextViewText(R.id.txt_additionals_now, "$gustValue")
                } else if(rainBarVisible) {
                    val rainValue = getRainForNearestTime(forecast, timeNow).currentValue

                    setInt(
                        R.id.bg_additionals_now,
                        "setBackgroundColor",
                        rainColorWidget(rainValue.toDouble())
                    )
                    setTextViewText(R.id.txt_additionals_now, "$rainValue")
                } else if(rainProbabilityBarVisible) {
                    val rainProbabilityValue = getRainProbabilityForNearestTime(forecast, timeNow)?.currentValue

                    setInt(
                        R.id.bg_additionals_now,
                        "setBackgroundColor",
                        rainProbabilityColorWidget()
                    )
                    // A missing probability near now leaves the cell text empty rather than
                    // showing a bare "%".
                    setTextViewText(R.id.txt_additionals_now, rainProbabilityValue?.let { "$it" + "%" }.orEmpty())
                }
            }

            // Date forecast
            indices.first.filterIndexed { index, _ ->
                index >= dailyIndex
            }.forEachIndexed { index, time ->
                val date = Date(time * 1000)
                val tzOffset = forecast.info.tzOffset.toInt()
                val txtForecast = if (dailyInterval) {
                    getForecastDayName(localizationHelper, date, tzOffset)
                } else {
                    getForecastHour(localizationHelper, date, tzOffset)
                }

                if (index < MAX_FORECAST_COLS) {
                    val forecastViewID =
                        context.resources.getIdentifier(
                            "txt_forecast_$index",
                            "id", context.packageName
                        )

                    setTextViewText(forecastViewID, txtForecast)
                }
            }

            // Forecast icons
            forecast.displayForecast.weather.filterIndexed { index, _ ->
                index >= dailyIndex
            }.forEachIndexed { index, weather ->
                val weatherIconId =
                    context.resources.getIdentifier(
                        getIconWeatherStateID(weather.toDouble(), iconsType),
                        "drawable",
                        context.packageName
                    )

                if (index < MAX_FORECAST_COLS) {
                    val forecastViewID =
                        context.resources.getIdentifier(
                            "img_forecast_$index",
                            "id", context.packageName
                        )

                    setImageViewResource(forecastViewID, weatherIconId)
                }
            }

            // Warnings
            val warningType = WarningType.NoWarning()

            // For the new widget types the warning layout ends up hidden on every redraw, because
            // this runs after handleAdditionalLabelVisibility on the same RemoteViews.
            setViewVisibility(
                R.id.layout_warning,
                View.GONE
            )
        } else {
            // COMMON for old types
            val forecastDatesIndices = getTimeDataForForecast(forecast, true)
            val todayDatetime = LocalDateTime.ofEpochSecond(forecastDatesIndices.first[forecastDatesIndices.second], 0, OffsetDateTime.now().offset)
            // getOrNull turns a series too short for the index into null. The matching text or
            // icon is then not set, and the today block is hidden when the day temperature is
            // missing.
            val todayDaily = forecast.displayForecast.temperature
                .getOrNull(forecastDatesIndices.second)
                ?.let {
                if (!unit.isCelsius) {
                    it.toFahrenheit()
                } else it
            }
            val todayDailyNight = (forecast.displayForecast as? WidgetForecastDataDaily)
                ?.nightTemperature
                ?.getOrNull(forecastDatesIndices.second)
                ?.let {
                    if (!unit.isCelsius) {
                        it.toFahrenheit()
                    } else it
                }
            val todayDailyWeather = forecast.displayForecast.weather
                .getOrNull(forecastDatesIndices.second)
                ?.let {
                    context.resources.getIdentifier(
                        getIconWeatherStateID(it.toDouble(), iconsType),
                        "drawable",
                        context.packageName
                    )
                }
            setTextViewText(R.id.txt_forecast_today, todayDatetime.formatRelativeDay(context))
            if (todayDaily != null)
                setTextViewText(R.id.txt_forecast_today_temp , "$todayDaily $unit")
            if (todayDailyNight != null)
                setTextViewText(R.id.txt_forecast_today_night_temp , "$todayDailyNight $unit")
            if (todayDailyWeather != null)
                setImageViewResource(R.id.img_forecast_today, todayDailyWeather)
            setViewVisibility(R.id.layout_forecast_today, if (todayDaily != null) View.VISIBLE else View.GONE)

            // Tomorrow uses the entry after today's index. If any part is missing, only that view
            // is left unset, and the whole tomorrow block is hidden only when the day temperature
            // is absent.
            val tomorrowDatetime = forecastDatesIndices.first
                .getOrNull(forecastDatesIndices.second + 1)
                ?.let {
                    LocalDateTime.ofEpochSecond(it, 0, OffsetDateTime.now().offset)
                }
            val tomorrowDaily = forecast.displayForecast.temperature
                .getOrNull(forecastDatesIndices.second + 1)
                ?.let {
                    if (!unit.isCelsius) {
                        it.toFahrenheit()
                    } else it
                }
            val tomorrowDailyNight = (forecast.displayForecast as? WidgetForecastDataDaily)
                ?.nightTemperature
                ?.getOrNull(forecastDatesIndices.second + 1)
                ?.let {
                    if (!unit.isCelsius) {
                        it.toFahrenheit()
                    } else it
                }
            val tomorrowDailyWeather = forecast.displayForecast.weather
                .getOrNull(forecastDatesIndices.second + 1)
                ?.let {
                    context.resources.getIdentifier(
                        getIconWeatherStateID(it.toDouble(), iconsType),
                        "drawable",
                        context.packageName
                    )
                }

            if (tomorrowDatetime != null)
                setTextViewText(R.id.txt_forecast_tomorrow, tomorrowDatetime.formatRelativeDay(context))
            if (tomorrowDaily != null)
                setTextViewText(R.id.txt_forecast_tomorrow_temp , "$tomorrowDaily $unit")
            if (tomorrowDailyNight != null)
                setTextViewText(R.id.txt_forecast_tomorrow_night_temp , "$tomorrowDailyNight $unit")
            if (tomorrowDailyWeather != null)
                setImageViewResource(R.id.img_forecast_tomorrow, tomorrowDailyWeather)
            if (tomorrowDaily == null)
                setViewVisibility(R.id.layout_forecast_tomorrow, View.GONE)

            if(forecastWidgetType == ForecastWidgetType.NORMAL_OLD) {
                // The feel temperature is rounded before conversion, and the resource takes the
                // value and unit as arguments. Missing current weather clears the text to an empty
                // string.
                val feelTemperature = currentWeather?.currentFeelTemperature?.roundToInt()?.run {
                    if (!unit.isCelsius) this.toFahrenheit() else this
                }
                val feelTempText = if (feelTemperature == null) null else context.getString(
                    if (flipClock) R.string.widget_flip_clock_feel_temp
                    else R.string.widget_feel_temp,
                    feelTemperature,
                    unit
                )

                setTextViewText(R.id.txt_feel_temperature, feelTempText ?: "")
            }
        }
    }
}

/**
 * Writes one value into column index of the additional bars: text, a visible container, and a
 * background color. Indices of 8 or more are ignored, so callers may pass longer series.
 */
private fun RemoteViews.showAdditionalsBarValue(context: Context,
                                                index: Int,
                                                value: String,
                                                @ColorInt color: Int) {
    if(index < MAX_FORECAST_COLS) {
        val forecastViewID =
            context.resources.getIdentifier(
                "txt_additionals_$index",
                "id", context.packageName
            )
        val barViewID =
            context.resources.getIdentifier(
                "bg_additionals_bar_container_$index",
                "id", context.packageName
            )
        val barColorViewID =
            context.resources.getIdentifier(
                "bg_additionals_$index",
                "id", context.packageName
            )

        setTextViewText(forecastViewID, value)
        setViewVisibility(barViewID, View.VISIBLE)
        setInt(
            barColorViewID,
            "setBackgroundColor",
            color
        )
    }
}

/**
 * The flash news text comes from app-wide preferences, not per-widget settings.
 */
fun RemoteViews.updateForecastNews(context: Context) {
    setTextViewText(R.id.txt_news, SharedPreferencesRepository.getFlashNews(context))
}

/**
 * Draws a radar frame into the widget. The radar bitmap is scaled to the map's size and the map is
 * drawn over it. The marker is drawn at the widget's own coordinates. The composite is sent as the
 * img_radar bitmap. LOADED is pushed as a partial update before this RemoteViews is applied. With
 * enableAnimationClick false, a null intent is set on btn_animate.
 */
fun RemoteViews.showRadarImage(
    context: Context,
    appWidgetId: Int,
    radarImage: RadarImage,
    enableAnimationClick: Boolean
) {
    val (mapBitmap, radarBitmap) = getMapAndRadarBitmaps(context, appWidgetId, radarImage.bitmap)
    // The forecast time is shifted to the device zone and formatted in the locale's short time
    // style.
    val radarTime =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
            .format(radarImage.timeOfForecast.withZoneSameInstant(ZoneId.systemDefault()))
    val radarAnimationIntent = if (enableAnimationClick) {
        getRadarAnimationIntent(context, appWidgetId)
    } else null

    // Coordinates are stored as strings. A value that does not parse leaves the marker out instead
    // of failing.
    val cityLatitude =
        SharedPreferencesRepository.getWidgetLatitude(context, appWidgetId).toDoubleOrNull()
    val cityLongitude =
        SharedPreferencesRepository.getWidgetLongitude(context, appWidgetId).toDoubleOrNull()

    updateWidgetStatus(context, appWidgetId, WidgetType.RADAR, WidgetLoadingStatus.LOADED)
    setTextViewText(R.id.txt_radar_time, radarTime)
    setOnClickPendingIntent(R.id.img_radar, getRadarOpenIntent(context, appWidgetId))
    setOnClickPendingIntent(R.id.btn_animate, radarAnimationIntent)
    setOnClickPendingIntent(
        R.id.btn_refresh,
        getForecastRefreshIntent(context, appWidgetId, WidgetType.RADAR)
    )
    setOnClickPendingIntent(
        R.id.btn_radar_settings,
        getSettingsOpenIntent(context, appWidgetId, WidgetType.RADAR)
    )

    // combine bitmaps
    showMapOverlayOnBitmap(radarBitmap, mapBitmap)

    // show location marker
    cityLatitude?.let { latitude ->
        cityLongitude?.let { longitude ->
            showLocationMarkerOnBitmap(context, radarBitmap, latitude, longitude)
        }
    }

    // The composed bitmap travels inside the RemoteViews, so its pixel size adds to the update
    // sent to the launcher.
    setBitmap(R.id.img_radar, "setImageBitmap", radarBitmap)
}

/**
 * Maps latitude and longitude linearly onto the bitmap between the overlay bounds in Constants. y
 * is inverted because bitmap rows grow downward. A point at the mid-latitude and the western bound
 * lands at x 0 and y 0.5 of the bitmap. markerSize is the half-width of the drawn oval, and points
 * outside the bounds are drawn off the bitmap.
 */
private fun drawMarker(
    bitmap: Bitmap,
    context: Context,
    lat: Double,
    lon: Double,
    size: Int,
    color: Int
) {
    val mCanvas = Canvas(bitmap)
    // size is a dimension resource id, resolved to whole pixels for the current screen density.
    val markerSize = context.resources.getDimensionPixelSize(size)
    // bounds of the radar map
    val latStart = Constants.WIDGET_RADAR_OVERLAY_LAT_SOUTH
    val latEnd = Constants.WIDGET_RADAR_OVERLAY_LAT_NORTH
    val lonStart = Constants.WIDGET_RADAR_OVERLAY_LON_WEST
    val lonEnd = Constants.WIDGET_RADAR_OVERLAY_LON_EAST
    val y = 1 - ((lat - latStart) / (latEnd - latStart))
    val x = (lon - lonStart) / (lonEnd - lonStart)
    mCanvas.drawOval(
        ((x * bitmap.width) - markerSize).toFloat(),
        ((y * bitmap.height) - markerSize).toFloat(),
        ((x * bitmap.width) + markerSize).toFloat(),
        ((y * bitmap.height) + markerSize).toFloat(),
        Paint().apply {
            this.color = color
        }
    )
}

/**
 * Paints two concentric circles at the same point, first a white one and then a black one over it.
 * The second covers the first's center, so the white size must be the larger one for it to show as
 * a ring.
 */
fun showLocationMarkerOnBitmap(
    context: Context,
    bitmap: Bitmap,
    lat: Double,
    lon: Double
) {
    // white
    drawMarker(
        bitmap,
        context,
        lat,
        lon,
        R.dimen.widget_radar_marker_white_size,
        Color.WHITE
    )
    // black
    drawMarker(
        bitmap,
        context,
        lat,
        lon,
        R.dimen.widget_radar_marker_blue_size,
        Color.BLACK
    )
}

/**
 * Draws the map at the origin onto the radar bitmap with the default paint, so the radar shows
 * only where the map is transparent. Canvas needs radarBitmap to be mutable.
 */
fun showMapOverlayOnBitmap(radarBitmap: Bitmap, mapBitmap: Bitmap) {
    val mCanvas = Canvas(radarBitmap)

    mCanvas.drawBitmap(
        mapBitmap,
        0f, 0f,
        null
    )
}

/**
 * Chooses the light or dark map from the widget style resolved at the user's last location in the
 * device zone. The radar is scaled with filtering to the map's pixel size, so both layers align
 * when composited.
 */
fun getMapAndRadarBitmaps(
    context: Context,
    appWidgetId: Int,
    bitmap: Bitmap
): Pair<Bitmap, Bitmap> {
    val latitude = SharedPreferencesRepository.getUserLastLatitude(context)
    val longitude = SharedPreferencesRepository.getUserLastLongitude(context)
    val widgetStyle = SharedPreferencesRepository.getWidgetStyle(context, appWidgetId)

    val mapBitmap = BitmapFactory.decodeResource(
        context.resources,
        when (widgetStyle.resolveAutoStyle(Date(), TimeZone.getDefault(), latitude, longitude)) {
            WidgetStyle.DARK -> R.drawable.bg_widget_radar_dark
            else -> R.drawable.bg_widget_radar_light
        }
    )

    val radar = Bitmap.createScaledBitmap(
        bitmap,
        mapBitmap.width,
        mapBitmap.height,
        true
    )

    return Pair(mapBitmap, radar)
}

/**
 * Applies light or dark colors and icons to every view that depends on the style. Forecast widgets
 * resolve AUTO in the forecast's time zone, radar widgets in the device zone. Texts get the style
 * color near the end, and the flip-clock overrides come after that, so txt_location,
 * txt_forecast_today and txt_forecast_now end with the caption color there.
 */
fun RemoteViews.updateStyle(
    context: Context,
    appWidgetId: Int,
    widgetType: WidgetType
) {
    val timeZone = when(widgetType) {
        WidgetType.RADAR -> TimeZone.getDefault()
        else -> restoreDisplayableForecast(context, appWidgetId)?.info?.tzName?.run {
            TimeZone.getTimeZone(this)
        } ?: TimeZone.getDefault()
    }
    val lat = SharedPreferencesRepository.getUserLastLatitude(context)
    val lon = SharedPreferencesRepository.getUserLastLongitude(context)
    val style = SharedPreferencesRepository.getWidgetStyle(context, appWidgetId)
        .resolveAutoStyle(Date(), timeZone, lat, lon)
    val isDark = style == WidgetStyle.DARK
    val textColor = ContextCompat.getColor(
        context,
        if (isDark) R.color.widget_text_dark
        else R.color.widget_text_light
    )

    val flipClockOption =
        SharedPreferencesRepository.getWidgetFlipClockDisplayOption(context, appWidgetId)

    val rainProbabilityBarVisible =
        SharedPreferencesRepository.getWidgetRainBarProbabilityDisplay(context, appWidgetId)

    // update Views having dynamic text color defined by style
    val layoutViewIds = mutableListOf(
        R.id.txt_date,
        R.id.txt_clock_hours,
        R.id.txt_clock_minutes,
        R.id.txt_clock_colon,
        R.id.txt_location,
        R.id.txt_now_temperature,
        R.id.txt_feel_temperature,
        R.id.txt_warn_wind,
        R.id.txt_warn_rain,
        R.id.txt_alarm,
        R.id.txt_loading_forecast_status,
        R.id.txt_news,
        R.id.btn_read,
        R.id.txt_radar_time,
        R.id.txt_chmi_attribution,
        R.id.txt_day_of_week,
        R.id.txt_name_day,
        R.id.txt_forecast_now,
        R.id.txt_forecast_today,
        R.id.txt_forecast_today_temp,
        R.id.txt_forecast_today_night_temp,
        R.id.txt_temp_divider,
        R.id.txt_forecast_tomorrow,
        R.id.txt_forecast_tomorrow_temp,
        R.id.txt_forecast_tomorrow_night_temp
    )

    // All 8 columns of date, temperature and night-temperature texts are colored, even columns
    // hidden by the current size, so they are ready when the widget grows.
    for (column in 0 until MAX_FORECAST_COLS) {
        layoutViewIds.add(
            context.resources.getIdentifier(
                "txt_forecast_$column",
                "id",
                context.packageName
            )
        )

        layoutViewIds.add(
            context.resources.getIdentifier(
                "txt_forecast_temp_$column",
                "id",
                context.packageName
            )
        )

        layoutViewIds.add(
            context.resources.getIdentifier(
                "txt_forecast_temp_${column}_night",
                "id",
                context.packageName
            )
        )
    }

    // Additional-bar texts sit on colored backgrounds. With the rain-probability bar shown they
    // use the style text color, otherwise the fixed dark-style text color.
    val txtAdditionalsColor = if (rainProbabilityBarVisible) {
        textColor
    } else ContextCompat.getColor(
        context,
        R.color.widget_text_dark
    )

    // update parts where text color is fixed
    setTextColor(R.id.txt_additionals_now, txtAdditionalsColor)
    repeat(MAX_FORECAST_COLS) { column ->
        (context.resources.getIdentifier(
            "txt_additionals_$column",
            "id",
            context.packageName
        ))
            .also {
                setTextColor(it, txtAdditionalsColor)
            }
    }

    setImageViewResource(
        R.id.widget_background,
        if (isDark) R.drawable.bg_widget_dark
        else R.drawable.bg_widget_light
    )

    // Two dividers, divider_0 and divider_1, are looked up by name and given the style's divider
    // color.
    repeat(2) { column ->
        context.resources.getIdentifier(
            "divider_$column",
            "id",
            context.packageName
        ).apply {
            setInt(
                this,
                "setBackgroundResource",
                if (isDark) {
                    R.color.widget_divider_dark
                } else {
                    R.color.widget_divider_light
                }
            )
        }
    }

    // update Views having fixed image displayed specific for current widget type
    when(widgetType) {
        WidgetType.RADAR -> {
            // set icons for particular styles for radar
            setImageViewResource(
                R.id.btn_animate,
                if (isDark) {
                    R.drawable.btn_widget_radar_animate_dark
                } else {
                    R.drawable.btn_widget_radar_animate_light
                }
            )
            setImageViewResource(
                R.id.btn_refresh,
                if (isDark) {
                    R.drawable.btn_widget_radar_refresh_dark
                } else {
                    R.drawable.btn_widget_radar_refresh_light
                }
            )
            setImageViewResource(
                R.id.btn_radar_settings,
                if (isDark) {
                    R.drawable.btn_widget_radar_settings_dark
                } else {
                    R.drawable.btn_widget_radar_settings_light
                }
            )
        }
        WidgetType.NEWS -> {
            setInt(
                R.id.btn_read,
                "setBackgroundResource",
                if (isDark) {
                    R.drawable.bg_btn_news_read_dark
                } else {
                    R.drawable.bg_btn_news_read_light
                }
            )
        }
        else -> {
            // non radar widgets
            setImageViewResource(
                R.id.btn_settings,
                if (isDark) {
                    R.drawable.ic_settings_widget_dark
                } else {
                    R.drawable.ic_settings_widget_light
                }
            )
            setImageViewResource(
                R.id.img_location_outdated,
                if (isDark) {
                    R.drawable.ic_location_outdated_dark
                } else {
                    R.drawable.ic_location_outdated_light
                }
            )
            setImageViewResource(
                R.id.img_warn_wind,
                if (isDark) {
                    R.drawable.ic_wind_gusts_dark
                } else {
                    R.drawable.ic_wind_gusts_light
                }
            )
            setImageViewResource(
                R.id.img_warn_rain,
                if (isDark) {
                    R.drawable.ic_precipitation_dark
                } else {
                    R.drawable.ic_precipitation_light
                }
            )
            setImageViewResource(
                R.id.img_alarm,
                if (isDark) {
                    R.drawable.ic_alarm_clock_dark
                } else {
                    R.drawable.ic_alarm_clock_light
                }
            )

            listOf<Int>(
                R.id.img_today_night_temp,
                R.id.img_tomorrow_night_temp
            ).forEach {
                setImageViewResource(
                    it,
                    if (isDark) {
                        R.drawable.ic_moon_dark
                    } else {
                        R.drawable.ic_moon_light
                    }
                )
            }
        }
    }

    // Small refresh icons are used for SMALL, SMALL_OLD and NEWS, and for NORMAL_OLD with the flip
    // clock. The light small icon requires the style to be exactly LIGHT, and any other non-dark
    // style falls to the large light icon.
    if(widgetType != WidgetType.RADAR) {
        // manual refresh icon
        val isSmallOld = listOf(
            WidgetType.SMALL, WidgetType.SMALL_OLD,
            WidgetType.NEWS
        ).contains(widgetType) ||
                (widgetType == WidgetType.NORMAL_OLD && flipClockOption)

        setImageViewResource(
            R.id.btn_manual_refresh,
            when {
                isDark && isSmallOld -> R.drawable.ic_widget_manual_refresh_dark_small
                isDark && !isSmallOld -> R.drawable.ic_widget_manual_refresh_dark
                style == WidgetStyle.LIGHT && isSmallOld -> R.drawable.ic_widget_manual_refresh_light_small
                else -> R.drawable.ic_widget_manual_refresh_light
            }
        )
    }

    // set background transparency
    setInt(
        R.id.widget_background,
        "setAlpha",
        SharedPreferencesRepository.getBackgroundTransparencyLevel(context, appWidgetId)
    )

    // Runs after the fixed-color loops above, so ids in both lists would take the style color. The
    // flip-clock block below runs later still and overrides three of them.
    layoutViewIds.forEach { viewId ->
        setTextColor(viewId, textColor)
    }

    // The flip clock has its own tile backgrounds, dividers and small icons, overriding the
    // settings and outdated-location icons set above for non-radar widgets.
    if (widgetType == WidgetType.NORMAL_OLD && flipClockOption) {
        val flipClockBg = if (isDark) R.drawable.bg_widget_flip_clock_dark
                          else R.drawable.bg_widget_flip_clock_light
        val flipClockDivider = if (isDark) R.drawable.widget_flip_clock_divider_dark
                               else R.drawable.widget_flip_clock_divider_light

        setInt(R.id.bg_clock_hours, "setBackgroundResource", flipClockBg)
        setInt(R.id.bg_clock_minutes, "setBackgroundResource", flipClockBg)

        setInt(R.id.line_clock_hours, "setBackgroundResource", flipClockDivider)
        setInt(R.id.line_clock_minutes, "setBackgroundResource", flipClockDivider)

        setImageViewResource(
            R.id.btn_settings,
            if (isDark) {
                R.drawable.ic_settings_widget_small_dark
            } else {
                R.drawable.ic_settings_widget_small_light
            }
        )

        setImageViewResource(R.id.img_location_outdated,
            if(isDark) R.drawable.ic_location_outdated_small_dark
            else R.drawable.ic_location_outdated_small_light
        )

        val forceTxtColor = ContextCompat.getColor(
            context,
            if(isDark) {
                R.color.widget_text_dark_caption
            } else R.color.widget_text_light_caption
        )

        listOf(
            R.id.txt_location,
            R.id.txt_forecast_today,
            R.id.txt_forecast_now
        ).forEach {
            setTextColor(it, forceTxtColor)
        }
    }
}

/**
 * Shows the next system alarm as a relative date string, with day resolution and the "relative"
 * form up to 2 days away. The temperature is appended only when the nearest forecast point is
 * within one hour of the alarm. An alarm at 6:30 with hourly data is 30 minutes away and shows a
 * temperature. With the flip clock only " - " and the date are shown. Without an alarm or a
 * forecast the view is left untouched.
 */
fun RemoteViews.updateAlarmTime(context: Context, appWidgetId: Int) {
    getNextAlarmTime(context)?.let {
        val nextAlarmMillis = it.triggerTime
        val alarmTimeDate = DateUtils.getRelativeDateTimeString(
            context,
            nextAlarmMillis,
            DateUtils.DAY_IN_MILLIS,
            2 * DateUtils.DAY_IN_MILLIS,
            0
        )
        val forecast = restoreDisplayableForecast(context, appWidgetId)
        val flipClockOption =
            SharedPreferencesRepository.getWidgetFlipClockDisplayOption(context, appWidgetId)

        forecast?.let {
            val alarmTime = ZonedDateTime.ofInstant(
                Instant.ofEpochMilli(nextAlarmMillis),
                ZoneId.systemDefault()
            )
            val alarmTemperatureData = getTemperatureForNearestTime(it, alarmTime)
            val temp = if (alarmTemperatureData.minTimeDiff <= Duration.ofHours(1)) {
                alarmTemperatureData.currentValue.toDouble()
            } else {
                null
            }
            // "undefined" temperatures hidden
            val temperature = if (temp != null) {
                val unit =
                    context.getString(R.string.widget_unit_temperature)
                ": ${if (unit.isCelsius) temp.roundToInt()
                            else temp.toFahrenheit().roundToInt()} $unit"
            } else ""

            setTextViewText(R.id.txt_alarm,
                if(flipClockOption) " - $alarmTimeDate" else "$alarmTimeDate$temperature")
        }
    }
}

/**
 * Configures the date, clock and day-of-week TextClock views through setCharSequence and
 * setString. The texts themselves update on the launcher side in the forecast's time zone. Quoted
 * parts of a pattern are literal text. For non-NORMAL types, a non-blank name day can be spliced
 * into the date pattern as such a literal. Nothing is set when no forecast is stored.
 */
fun RemoteViews.updateTimeAndDateSection(
    context: Context,
    appWidgetId: Int,
    widgetType: ForecastWidgetType
) {
    val forecast = restoreDisplayableForecast(context, appWidgetId)
    val flipClockOption =
        SharedPreferencesRepository.getWidgetFlipClockDisplayOption(context, appWidgetId)

    // EEEE is the weekday name, d the day number and LLLL the stand-alone month name. The
    // flip-clock NORMAL_OLD uses the short numeric "d. M." form because its weekday has a separate
    // view.
    var fullDateFormat = when(widgetType) {
        ForecastWidgetType.NORMAL -> "EEEE, d. LLLL"
        ForecastWidgetType.SMALL ->  "EEEE, d. LLLL"
        ForecastWidgetType.NORMAL_OLD -> if(flipClockOption) "d. M." else "EEEE, d. LLLL"
        ForecastWidgetType.SMALL_OLD -> "d. LLLL"
        ForecastWidgetType.NEWS -> "EEEE, d. LLLL"
    }

    val showNameDays =
        SharedPreferencesRepository.getWidgetNameDaysDisplayOption(context, appWidgetId)

    val showUpdateButton =
        SharedPreferencesRepository.getWidgetUpdateButtonDisplayOption(context, appWidgetId)

    val isLocationOutdated =
        SharedPreferencesRepository.getWidgetIsLocationOutdated(context, appWidgetId)

    forecast?.let { forecast ->
        val tz = TimeZone.getTimeZone(forecast.info.tzName)
        val nameDay =
            NameDays.getNameDay(Date(), tz)
        val txtNameDay = if(flipClockOption) " - $nameDay" else nameDay

        when(widgetType) {
            ForecastWidgetType.NORMAL_OLD -> {
                if(flipClockOption) {
                    // The quoted " - " is printed literally before the date, matching the " - "
                    // prefix given to the name day and alarm texts in the flip clock.
                    fullDateFormat = "' - '$fullDateFormat"
                }
            }
            ForecastWidgetType.SMALL_OLD -> {
                // date format stays unchanged
            }
            else -> {
                // SMALL and NEWS append the name day as a quoted literal, giving for example EEEE,
                // d. LLLL', <name>'. NORMAL shows the name day in txt_name_day instead, and only
                // adds a literal ", " when the clock is shown.
                if(showNameDays) {
                    if (nameDay.isNotBlank()) {
                        if(widgetType == ForecastWidgetType.NORMAL) {
                            if (SharedPreferencesRepository.getWidgetCurrentTimeDisplayOption(context, appWidgetId)) {
                                fullDateFormat += "', '"
                            }
                        } else fullDateFormat += "', " + nameDay + "'"
                    }
                }
            }
        }

        // Only these three types have a separate name-day view. The flip-clock prefix is already
        // part of txtNameDay.
        if(listOf(
            ForecastWidgetType.NORMAL,
            ForecastWidgetType.NORMAL_OLD,
            ForecastWidgetType.SMALL_OLD
        ).contains(widgetType)) {
            setTextViewText(R.id.txt_name_day, txtNameDay)
        }

        // The flip clock's day-of-week TextClock shows only the weekday name in both 12- and
        // 24-hour modes.
        if(flipClockOption) {
            setString(R.id.txt_day_of_week, "setTimeZone", tz.id)
            setCharSequence(R.id.txt_day_of_week, "setFormat12Hour", "EEEE")
            setCharSequence(R.id.txt_day_of_week, "setFormat24Hour", "EEEE")
        }

        // Both 12- and 24-hour formats get the same pattern, so the date text does not depend on
        // the device's clock setting.
        setString(R.id.txt_date, "setTimeZone", tz.id)
        setCharSequence(R.id.txt_date, "setFormat12Hour", fullDateFormat)
        setCharSequence(R.id.txt_date, "setFormat24Hour", fullDateFormat)
        setString(R.id.txt_clock_hours, "setTimeZone", forecast.info.tzName)
        setString(R.id.txt_clock_minutes, "setTimeZone", forecast.info.tzName)
        setViewVisibility(R.id.txt_clock_hours, View.VISIBLE)
        setViewVisibility(R.id.txt_clock_minutes, View.VISIBLE)
        setViewVisibility(R.id.txt_date, View.VISIBLE)
        // The refresh button and the outdated-location icon follow their stored flags on each
        // redraw.
        setViewVisibility(R.id.btn_manual_refresh,
            if(showUpdateButton) View.VISIBLE else View.GONE)
        setViewVisibility(R.id.img_location_outdated,
            if(!isLocationOutdated) View.GONE else View.VISIBLE)
    }
}

/**
 * Decides whether the warning, alarm and name-day labels share the header. It exits early when no
 * forecast is stored or no displayable index exists. In a COMPACT header, a shown warning pushes
 * the alarm out. In the plain-clock NORMAL_OLD, hidden labels stay INVISIBLE so the header keeps
 * its shape, while elsewhere they are GONE.
 */
fun RemoteViews.handleAdditionalLabelVisibility(
    context: Context,
    appWidgetId: Int,
    widgetType: WidgetType
) {
    val forecast = restoreDisplayableForecast(context, appWidgetId)
    forecast?.let {
        val dailyOffset = getTimeDataForForecast(it)

        if(dailyOffset.second < 0) return

        val widgetStatus =
            SharedPreferencesRepository.getWidgetLayoutStatus(context, appWidgetId)

        val alarmVisible =
            SharedPreferencesRepository.getWidgetAlarmDisplayOption(context, appWidgetId)
        val warningVisible =
            SharedPreferencesRepository.getWidgetWarningDisplayOption(context, appWidgetId)
        val nameDaysVisible =
            SharedPreferencesRepository.getWidgetNameDaysDisplayOption(context, appWidgetId)

        // Make warning label visible, hide others
        val warningType = getWarningType(
            context,
            it.hour1Forecast,
            dailyOffset.second
        )

        val showWarning = warningVisible &&
                    warningType !is WarningType.NoWarning

        val flipClockOption =
            SharedPreferencesRepository.getWidgetFlipClockDisplayOption(context, appWidgetId)

        // AlarmClockInfo and nextAlarmClock exist only from API 21, so older systems never show
        // the alarm line.
        val nextAlarm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getNextAlarmTime(context)
        } else {
            null
        }

        // In a COMPACT header with warnings enabled and an active warning, the alarm is hidden. In
        // PARTIALLY_EXPANDED or EXPANDED headers both labels may show.
        val showAlarm = alarmVisible && nextAlarm != null &&
                (widgetStatus != WidgetLayoutStatus.COMPACT ||
                        !warningVisible || warningType is WarningType.NoWarning)

        setViewVisibility(
            R.id.layout_warning,
            if (showWarning ) View.VISIBLE else View.GONE
        )
        setViewVisibility(
            R.id.layout_alarm,
            if (showAlarm) View.VISIBLE
            else if (widgetType == WidgetType.NORMAL_OLD && !flipClockOption) {
                View.INVISIBLE
            } else View.GONE
        )
        // A disabled name day collapses with the flip clock but keeps its space as INVISIBLE
        // otherwise.
        setViewVisibility(
            R.id.txt_name_day,
            if (!nameDaysVisible) {
                if (flipClockOption) View.GONE
                else View.INVISIBLE
            } else View.VISIBLE

        )
    }
}

/**
 * Returns the next alarm clock reported by the system AlarmManager, or null when none is
 * scheduled.
 */
fun getNextAlarmTime(context: Context): AlarmManager.AlarmClockInfo? = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    .nextAlarmClock

/**
 * Shows a loading or error overlay over the widget content as a partial update, so views set by
 * earlier updates stay in place. LOADED shows the content and hides the message and button.
 * LOADING hides the content behind a loading text. Each failure shows a message and a button,
 * which retries or opens settings. The status is stored afterwards for redrawForecastWidget to
 * reapply.
 */
fun updateWidgetStatus(context: Context, appWidgetId: Int, widgetType: WidgetType, widgetStatus: WidgetLoadingStatus) {
    val updateWidgetStatusRemoteViews: RemoteViews =
        RemoteViews(
            context.packageName,
            widgetType.resolveLayoutResource(context, appWidgetId)
        ).apply {
        setViewVisibility(
            R.id.layout_widget_content,
            when (widgetStatus) {
                WidgetLoadingStatus.LOADED -> View.VISIBLE
                else -> View.INVISIBLE
            }
        )
        setViewVisibility(
            R.id.layout_widget_status_message,
            when (widgetStatus) {
                WidgetLoadingStatus.LOADED -> View.GONE
                else -> View.VISIBLE
            }
        )
        setViewVisibility(
            R.id.btn_forecast_refresh,
            when (widgetStatus) {
                WidgetLoadingStatus.FAILED,
                WidgetLoadingStatus.FAILED_UNKNOWN_LOCATION,
                WidgetLoadingStatus.FAILED_LOCATION_RESTRICTED,
                WidgetLoadingStatus.FAILED_INVALID_CONFIG -> View.VISIBLE

                else -> View.GONE
            }
        )
    }

    // Configuration failures get a reconfigure icon and download or location failures a refresh
    // icon. Other statuses leave the button image as it is.
    when(widgetStatus) {
        WidgetLoadingStatus.FAILED_LOCATION_RESTRICTED,
        WidgetLoadingStatus.FAILED_INVALID_CONFIG -> R.drawable.ic_widget_reconfigure
        WidgetLoadingStatus.FAILED,
        WidgetLoadingStatus.FAILED_UNKNOWN_LOCATION -> R.drawable.ic_refresh_light
        else -> null
    }?.let {
        updateWidgetStatusRemoteViews.setImageViewResource(R.id.btn_forecast_refresh, it)
    }

    when(widgetStatus)  {
        WidgetLoadingStatus.FAILED -> arrayOf(
            R.string.widget_error_download,
            R.string.widget_tap_to_retry
        )
        WidgetLoadingStatus.FAILED_UNKNOWN_LOCATION -> arrayOf(
            R.string.widget_error_unknown_location,
            R.string.widget_tap_to_retry
        )
        WidgetLoadingStatus.FAILED_LOCATION_RESTRICTED -> arrayOf(
            R.string.widget_error_location_permission,
            R.string.widget_tap_to_configure
        )
        WidgetLoadingStatus.FAILED_INVALID_CONFIG -> arrayOf(
            R.string.widget_error_invalid_config,
            R.string.widget_tap_to_configure
        )
        WidgetLoadingStatus.LOADING -> arrayOf(
            R.string.widget_loading
        )
        else -> null
    }?.let {
        // Each resource is resolved and joined with a space. FAILED becomes the download-error
        // text followed by the tap-to-retry text.
        val stringResourceText = it
            .joinToString(" ") { resourceId ->
                context.getString(resourceId)
            }

        updateWidgetStatusRemoteViews.setTextViewText(
            R.id.txt_loading_forecast_status,
            stringResourceText
        )
    }

    // For LOADED and LOADING the value is null, and setting a null PendingIntent removes any
    // earlier click action from the message area.
    when(widgetStatus) {
        WidgetLoadingStatus.FAILED,
        WidgetLoadingStatus.FAILED_UNKNOWN_LOCATION -> {
            getForecastRefreshIntent(context, appWidgetId, widgetType)
        }
        WidgetLoadingStatus.FAILED_LOCATION_RESTRICTED,
        WidgetLoadingStatus.FAILED_INVALID_CONFIG -> {
            getSettingsOpenIntent(context, appWidgetId, widgetType)
        }
        else -> null
    }.also {
        updateWidgetStatusRemoteViews.setOnClickPendingIntent(
            R.id.layout_widget_status_message,
            it
        )
    }

    val appWidgetManager = AppWidgetManager.getInstance(context)

    // A partial update merges these actions into the current widget instead of replacing it, so it
    // must follow a full update to take effect on a fresh layout.
    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, updateWidgetStatusRemoteViews)
    SharedPreferencesRepository.setWidgetLoadingStatus(context, appWidgetId, widgetStatus)
}

/**
 * AUTO picks LIGHT while the sun is up at the given place, and any other style is returned
 * unchanged. SunTimes searches one day ahead of dateTime for the next rise and set. If the set
 * comes first, the sun is up now. At 14:00 with set 20:00 and rise 05:00 the next day, the result
 * is LIGHT. At 22:00 the next rise comes first, so DARK. Polar day gives LIGHT, polar night DARK,
 * and a missing location gives DARK.
 */
fun WidgetStyle.resolveAutoStyle(dateTime: Date, timeZone: TimeZone, lat: Double?, lng: Double?): WidgetStyle {
    if (this == WidgetStyle.AUTO) {
        if (lat != null && lng != null) {
            val calculator = SunTimes.compute()
                .oneDay()
                .on(dateTime)
                .timezone(timeZone) // include zone offset or SunTime calculates local device time
                .at(lat, lng)
                .execute()
            val set = calculator.set
            val rise = calculator.rise

            return if (set != null && rise != null) {
                if (set.before(rise)) {
                    WidgetStyle.LIGHT
                } else {
                    WidgetStyle.DARK
                }
            } else if (calculator.isAlwaysUp) {
                WidgetStyle.LIGHT
            } else {
                // always down
                WidgetStyle.DARK
            }
        } else {
            // AUTO default style
            return WidgetStyle.DARK
        }
    } else {
        return this
    }
}

/**
 * Radar widgets at or below 50 dp in height hide the settings button, and their texts follow the
 * same content-size offset as the forecast widgets.
 */
fun RemoteViews.updateRadarWidgetDimensions(context: Context, appWidgetId: Int) {
    val compactView = (
        getWidgetDimensions(context, appWidgetId).height
    ) <= WIDGET_RADAR_ONE_LINE_HEIGHT_THRESHOLD_DP

    val contentSize = SharedPreferencesRepository.getWidgetContentSize(context, appWidgetId)
    val dimensionsOffsetInSp = contentSize.textSizeOffsetSp

    setTextViewTextSize(R.id.txt_loading_forecast_status,
        TypedValue.COMPLEX_UNIT_SP, WIDGET_LOADING_TEXT_SIZE_SP + dimensionsOffsetInSp
    )
    setTextViewTextSize(R.id.txt_radar_time, TypedValue.COMPLEX_UNIT_SP, 12f + dimensionsOffsetInSp)

    setViewVisibility(
        R.id.btn_radar_settings,
        if (compactView) View.GONE else View.VISIBLE
    )
}

/**
 * Builds the wind and rain warning from the hourly data, from indexForCurrentTime through the next
 * 7 entries (8 hours), clipped to the end of each list. Thresholds use the raw stored values:
 * gusts of 50 or more, or a rain sum of 20 or more, give the orange icon, and gusts of 90 or more,
 * or rain of 40 or more, give the red one. A maximum gust of 62 with rain 45 is red.
 */
fun getWarningType(
    context: Context,
    forecast: WidgetForecastData1Hour,
    indexForCurrentTime: Int
): WarningType {
    var gustMax = 0
    try {
        // The end is clipped to the last index. An index past the end gives an empty range and
        // leaves gustMax at 0. An index that throws while reading is caught, keeping any partial
        // maximum.
        val end = min(indexForCurrentTime + 7, forecast.gust.size - 1)
        for (i in indexForCurrentTime..end) {
            gustMax = max(gustMax, forecast.gust[i])
        }
    } catch (e: Exception) {
        // invalid index
    }
    var rainSnowSum = 0f
    try {
        val end = min(indexForCurrentTime + 7, forecast.rain.size - 1)
        for (i in indexForCurrentTime..end) {
            rainSnowSum += forecast.rain[i]
        }
    } catch (e: Exception) {
        // invalid index
    }

    val precipitationUnit = context.getString(R.string.widget_unit_precipitation)
    // Millimetres are rounded to a whole number. Otherwise toInch formats the sum, and either
    // value is used only in the warning text.
    val precipitationValue = if (precipitationUnit.isMillimeter) {
        rainSnowSum.roundToInt().toString()
    } else {
        rainSnowSum.toInch()
    }

    // The converted gust is only printed. The thresholds below compare the unconverted gustMax, so
    // changing the unit does not change when a warning appears.
    val gustMaxValue = gustMax.convertToSavedUnitValue(
        context.getString(R.string.widget_unit_speed)
    )
    // if gust is at least 90, use red icon, if at least 50 orange icon
    val windWarning =
        if (gustMax >= 50) "$gustMaxValue ${context.getString(R.string.widget_unit_speed)}" else ""
    // if rain/snow is at least 40, use red icon, if at least 20 orange icon
    val rainWarning =
        if (rainSnowSum >= 20f) "$precipitationValue ${context.getString(R.string.widget_unit_precipitation)}" else ""

    // Red is tested first, so a gust of 95 with rain of 25 becomes red. Each text is filled only
    // when its own series passes its lower threshold, so a rain-only warning has an empty wind
    // text.
    return when {
        (gustMax >= 90) || (rainSnowSum >= 40f) -> {
            WarningType.Warning(
                R.drawable.ic_error_red,
                windText = windWarning,
                rainText = rainWarning
            )
        }
        (gustMax in 50..89) || (rainSnowSum >= 20f) -> {
            WarningType.Warning(
                R.drawable.ic_error_orange,
                windText = windWarning,
                rainText = rainWarning
            )
        }
        else -> WarningType.NoWarning()
    }
}

/**
 * Labels an old-type day relative to the device's local date: today, tomorrow, the capitalized
 * weekday name in the default locale two days ahead, and otherwise a numeric day and month such as
 * 5. 3.
 */
private fun LocalDateTime.formatRelativeDay(context: Context): String {
    val dayAndMonth = DateTimeFormatter.ofPattern("d. M.")
    val today = LocalDateTime.now()

    // Today and tomorrow are found by epoch day, so they are found across a year's end too.
    val day = this.toLocalDate().toEpochDay()
    val todayDay = today.toLocalDate().toEpochDay()

    return when (day) {
        todayDay -> context.getString(R.string.widget_content_old_today)
        todayDay + 1 -> context.getString(R.string.widget_content_old_tomorrow)
        todayDay + 2 -> DateTimeFormatter.ofPattern("EEEE").format(this).capitalize()
        else -> dayAndMonth.format(this)
    }
}
