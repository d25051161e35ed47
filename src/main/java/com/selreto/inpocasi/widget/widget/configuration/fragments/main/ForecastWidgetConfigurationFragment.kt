/*
 * Configuration screen for the normal forecast widget that adds four display options as checkboxes
 * on top of its base fragment's setup. When the view is created, the stored per-widget values are
 * loaded into the checkboxes, and the alarm and name-day boxes are hidden where they are not
 * supported. When Done is pressed, each checkbox state is written back under the widget id before
 * the base handler runs. initWidget forces a refresh of the widget as the NORMAL type.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.NameDays
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.utils.visible
import com.selreto.inpocasi.widget.widget.common.updateForecastWidget
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType
import java.util.Locale

class ForecastWidgetConfigurationFragment : BaseForecastWidgetNewConfigurationFragment() {

    /**
     * Looked up by id in the layout named by layoutResource.
     */
    private val checkboxCurrentTime: CheckBox by bind(R.id.widget_show_time_checkbox)
    private val checkboxWarning: CheckBox by bind(R.id.widget_warnings_checkbox)
    private val checkboxAlarm: CheckBox by bind(R.id.widget_alarm_checkbox)
    private val checkboxNameDays: CheckBox by bind(R.id.widget_namedays_checkbox)

    override val layoutResource: Int
        get() = R.layout.widget_config_forecast_normal

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateAdditionalOptions()
    }

    override fun initWidget() {
        updateForecastWidget(
            context = requireContext(),
            appWidgetId = appWidgetId,
            widgetType = ForecastWidgetType.NORMAL,
            forceRefresh = true
        )
    }

    /**
     * Saves all four options, then returns the base handler's result unchanged. The alarm and
     * name-day options are saved even when their checkboxes are hidden; in that case the stored
     * value is whatever state the checkbox had without being loaded from storage.
     */
    override fun onDoneButtonClick(): Boolean {
        setCurrentTimeDisplay()
        setWarningsDisplay()
        setAlarmDisplay()
        setNameDaysDisplay()
        return super.onDoneButtonClick()
    }

    private fun populateAdditionalOptions() {
        // Alarm display needs API 21 (Lollipop) or later. On older devices the checkbox is hidden
        // and its stored value is not applied.
        val isAlarmSupported: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        // Name days are offered only when NameDays accepts the device's default language code,
        // lowercased.
        val isNameDaysSupported: Boolean =
            NameDays.isLanguageSupported(Locale.getDefault().language.lowercase(Locale.getDefault()))

        val repo = SharedPreferencesRepository
        val context = requireContext()
        val currentTime = repo.getWidgetCurrentTimeDisplayOption(context, appWidgetId)
        val warning = repo.getWidgetWarningDisplayOption(context, appWidgetId)
        val alarm = repo.getWidgetAlarmDisplayOption(context, appWidgetId)
        val nameDays = repo.getWidgetNameDaysDisplayOption(context, appWidgetId)

        checkboxAlarm.visible = isAlarmSupported
        checkboxNameDays.visible = isNameDaysSupported

        checkboxCurrentTime.isChecked = currentTime
        checkboxWarning.isChecked = warning
        // Stored values are applied only to checkboxes that are visible, so a hidden box keeps its
        // initial state.
        if (isNameDaysSupported) {
            checkboxNameDays.isChecked = nameDays
        }
        if (isAlarmSupported) {
            checkboxAlarm.isChecked = alarm
        }
    }

    private fun setCurrentTimeDisplay() {
        SharedPreferencesRepository.setWidgetCurrentTimeDisplayOption(
            context = requireContext(),
            appWidgetId = appWidgetId,
            showCurrentTime = checkboxCurrentTime.isChecked
        )
    }

    private fun setWarningsDisplay() {
        SharedPreferencesRepository.setWidgetWarningDisplay(
            context = requireContext(),
            appWidgetId = appWidgetId,
            showWarning = checkboxWarning.isChecked
        )
    }

    private fun setAlarmDisplay() {
        SharedPreferencesRepository.setWidgetAlarmDisplay(
            context = requireContext(),
            appWidgetId = appWidgetId,
            showAlarm = checkboxAlarm.isChecked
        )
    }

    private fun setNameDaysDisplay() {
        SharedPreferencesRepository.setWidgetNameDaysDisplay(
            context = requireContext(),
            appWidgetId = appWidgetId,
            showNameDays = checkboxNameDays.isChecked
        )
    }
}
