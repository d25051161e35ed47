/*
 * Configures the older forecast widget with alarm and name-day checkboxes on top of the inherited
 * icon and update-button options. Each checkbox is shown only where it applies, and only then is
 * it loaded from the stored preference. On done, both states are saved and the interval is always
 * stored as DAILY, since this fragment has no interval control.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.core.view.isVisible

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.NameDays
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetInterval

import java.util.Locale

abstract class BaseForecastWidgetOldConfigurationFragment : BaseForecastWidgetConfigurationFragment() {

    private val checkboxAlarm by bind<CheckBox>(R.id.widget_alarm_checkbox)
    private val checkboxNameDays by bind<CheckBox>(R.id.widget_namedays_checkbox)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        populateAdditionalOptions()
    }

    /**
     * Both checkbox states are saved whether or not they are visible. A hidden checkbox was never
     * loaded from preferences, so its initial state is what gets written.
     */
    override fun onDoneButtonClick(): Boolean {
        setAlarmDisplay()
        setNameDaysDisplay()

        // DAILY is written every time, so the stored interval never keeps another value for this
        // widget.
        SharedPreferencesRepository.setWidgetInterval(requireContext(), appWidgetId, WidgetInterval.DAILY)

        return super.onDoneButtonClick()
    }

    private fun populateAdditionalOptions() {
        val isLollipopAndUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        // The device language code is lowercased before NameDays is asked whether it has names for
        // that language.
        val deviceLanguageName = Locale.getDefault().language.lowercase(Locale.getDefault())
        val namedaysSupported = NameDays.isLanguageSupported(deviceLanguageName)
        val isAlarmVisible = SharedPreferencesRepository.getWidgetAlarmDisplayOption(requireContext(), appWidgetId)
        val isNameDaysVisible = SharedPreferencesRepository.getWidgetNameDaysDisplayOption(requireContext(), appWidgetId)

        checkboxAlarm.isVisible = isLollipopAndUp
        checkboxNameDays.isVisible = namedaysSupported

        if (namedaysSupported) {
            checkboxNameDays.isChecked = isNameDaysVisible
        }
        if (isLollipopAndUp) {
            checkboxAlarm.isChecked = isAlarmVisible
        }
    }

    private fun setAlarmDisplay() {
        SharedPreferencesRepository.setWidgetAlarmDisplay(requireContext(), appWidgetId, checkboxAlarm.isChecked)
    }

    private fun setNameDaysDisplay() {
        SharedPreferencesRepository.setWidgetNameDaysDisplay(requireContext(), appWidgetId, checkboxNameDays.isChecked)
    }
}
