/*
 * Configuration screen for the small forecast widget with one extra option: whether the current
 * temperature is shown. The stored value is loaded into the checkbox after the base view setup. It
 * is written back under the widget id when Done is pressed, before the base handler's result is
 * returned, and initWidget forces a refresh as the SMALL type.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.common.updateForecastWidget
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

class ForecastWidgetSmallConfigurationFragment : BaseForecastWidgetNewConfigurationFragment() {

    private val checkboxShowCurrentTemp: CheckBox by bind(R.id.widget_show_current_temp_checkbox)

    override val layoutResource: Int
        get() = R.layout.widget_config_forecast_small

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
            widgetType = ForecastWidgetType.SMALL,
            forceRefresh = true
        )
    }

    /**
     * Runs after super.onViewCreated, so the checkbox shows the value stored for this appWidgetId.
     */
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

}
