/*
 * Configuration screen for the news widget, built on the same base as the normal forecast screen
 * but with its interval and icon sections hidden. It switches the name-day option on for the
 * widget as soon as the view is created. The user can toggle only whether the current temperature
 * is shown; that choice is saved on Done, and initWidget refreshes the widget as the NEWS type.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.utils.visible
import com.selreto.inpocasi.widget.widget.common.updateForecastWidget
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

class ForecastWidgetNewsConfigurationFragment : BaseForecastWidgetNewConfigurationFragment() {

    private val checkboxShowCurrentTemp: CheckBox by bind(R.id.widget_show_current_temp_checkbox)
    private val intervalLayout: ViewGroup by bind(R.id.widget_interval)

    override val layoutResource: Int
        get() = R.layout.widget_config_news

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        intervalLayout.visible = false
        layoutIcons.visible = false

        // Written on every view creation without any checkbox, so this widget's name-day option
        // ends up on regardless of any earlier stored value.
        SharedPreferencesRepository.setWidgetNameDaysDisplay(
            context = requireContext(),
            appWidgetId = appWidgetId,
            showNameDays = true
        )
        populateCurrentTempOption()
    }

    override fun onDoneButtonClick(): Boolean {
        setCurrentTempOption()
        return super.onDoneButtonClick()
    }

    override fun initWidget() {
        updateForecastWidget(
            context = requireContext(),
            appWidgetId = appWidgetId,
            widgetType = ForecastWidgetType.NEWS,
            forceRefresh = true,
        )
    }

    private fun populateCurrentTempOption() {
        val currentTemp: Boolean =
            SharedPreferencesRepository.getWidgetCurrentTempDisplayOption(requireContext(), appWidgetId)
        checkboxShowCurrentTemp.isChecked = currentTemp
    }

    private fun setCurrentTempOption() {
        SharedPreferencesRepository.setWidgetCurrentTempDisplayOption(
            context = requireContext(),
            appWidgetId = appWidgetId,
            showCurrentTemp = checkboxShowCurrentTemp.isChecked
        )
    }

    /**
     * Reports false to the base class for this widget type.
     */
    override fun allowNews(): Boolean {
        return false
    }
}
