package com.selreto.inpocasi.widget.utils

import android.content.Context
import androidx.annotation.StringRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class LocalizationHelper(private val context: Context) {

    /**
     * Localizes date with given format.
     *
     * @param date - Date in UTC format
     * @param format - date format in SimpleDateFormat pattern syntax
     * @param timezoneUtcDifference - timezone difference from UTC in seconds
     *
     * @return date string with applied date format, represented by user's regional settings
     */
    fun localize(date: Date, format: String, timezoneUtcDifference: Int = Int.MAX_VALUE): String {
        // Formatter is built per call, so no SimpleDateFormat instance is shared between threads.
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        applyUtcOffset(formatter, timezoneUtcDifference)
        return formatter.format(date)
    }

    /**
     * Prepare format for locale-specific wheel localization.
     *
     * @return <date-part, day-of-week-part>
     */
    fun localizeDateWheelFormat(@StringRes formatRes: Int): Pair<String, String> {
        val formatLocalized = context.getString(formatRes)

        // The resource holds "date|[day]"; in both parts "ddd" is rewritten to SimpleDateFormat's
        // "EEE" short weekday, and with no "|" the whole string is used for both parts.
        val datePart = formatLocalized.substringBefore("|").replace("ddd", "EEE")
        val dayTextPart = formatLocalized.substringAfter("|")
            .replace("[", "").replace("]", "").replace("ddd", "EEE")

        return Pair(datePart, dayTextPart)
    }

    /**
     * Prepare format for locale-specific wheel localization.
     *
     * @return hour format from the given string resource, with 'tt' turned into the AM/PM marker
     */
    fun localizeHourWheelFormat(@StringRes formatRes: Int): String {
        return context
            .getString(formatRes)
            .replace("[", "")
            .replace("]", "")
            .replace("tt", "a")
    }

    /**
     * Converts date (in UTC) to localized date string in short format, i.e. 'MM/dd'
     *
     * @param date - date, in UTC
     * @param timezoneUtcDifference - timezone difference from UTC in seconds
     *
     * @return Date in short format of user's regional settings (i.e. dd.MM)
     */
    fun localizeShortDate(date: Date, timezoneUtcDifference: Int): String {
        val shortDateFormat =
            SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT) as SimpleDateFormat
        val dateFormatShort = shortDateFormat.toPattern()

        // Derives a month/day pattern from the short date pattern, e.g. "dd.MM.yy" becomes "d. M.
        // ", and "M/d/yy" becomes "M/d".
        val dateFormatShorter = dateFormatShort
            .replace("MM", "M")
            .replace("dd", "d")
            .replace(".", ". ")
            .replace(Regex("[/\\s]?[Yy]+[/\\s-]?"), "")

        val shorterFormatter = SimpleDateFormat(dateFormatShorter, Locale.getDefault())
        applyUtcOffset(shorterFormatter, timezoneUtcDifference)

        return shorterFormatter.format(date)
    }

    private fun applyUtcOffset(simpleDateFormat: SimpleDateFormat, timezoneUtcDifference: Int) {
        // Int.MIN_VALUE forces UTC, Int.MAX_VALUE keeps the device default zone (also the default
        // argument), any other value is an offset in seconds.
        when (timezoneUtcDifference) {
            Int.MIN_VALUE -> simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            Int.MAX_VALUE -> {
                // nothing to do here
            }
            else -> {
                // Assigning UTC first gives the formatter a zone of its own whose raw offset is
                // then set; e.g. 3600 seconds becomes 3,600,000 ms, which is UTC+1.
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                simpleDateFormat.timeZone.rawOffset = timezoneUtcDifference * 1000
            }
        }
    }
}
