/*
 * Loads two per-widget display settings, the icon style and whether an update button is shown,
 * from SharedPreferencesRepository into a spinner and a checkbox when the view is created. It
 * writes them back for the same appWidgetId when the done button is clicked. Both hooks call the
 * base class, onViewCreated first and onDoneButtonClick last, so subclasses that extend these
 * hooks keep the same load-then-save pairing.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.configuration.adapters.IconSpinnerAdapter
import com.selreto.inpocasi.widget.widget.repository.IconsType
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository

abstract class BaseForecastWidgetConfigurationFragment : BaseWidgetConfigurationFragment() {

    private val spinnerIcons by bind<Spinner>(R.id.widget_spinner_icons)
    private val checkboxUpdateButton by bind<CheckBox>(R.id.widget_update_btn_checkbox)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        populateIconsAdapter()
        populateUpdateButtonOption()
    }

    override fun onDoneButtonClick(): Boolean {
        setWidgetIconsType()
        setWidgetUpdateButtonDisplay()
        return super.onDoneButtonClick()
    }

    /**
     * Spinner positions follow the array order, CONTOUR at 0 and SOLID at 1. The when below has no
     * else, so these two cases cover every IconsType, and setWidgetIconsType maps a position back
     * through that same order.
     */
    private fun populateIconsAdapter() {
        val iconTypes =
            arrayOf(
                IconSpinnerAdapter.IconType(
                    type = IconsType.CONTOUR,
                    textRes = R.string.widget_icons_contour,
                    iconRes = R.drawable.contour_weather_3,
                ),
                IconSpinnerAdapter.IconType(
                    type = IconsType.SOLID,
                    textRes = R.string.widget_icons_full,
                    iconRes = R.drawable.weather_3,
                ),
            )

        val adapter = IconSpinnerAdapter(requireContext(), iconTypes)

        val selectedPosition =
            when (SharedPreferencesRepository.getWidgetIconsType(requireContext(), appWidgetId)) {
                IconsType.CONTOUR -> 0
                IconsType.SOLID -> 1
            }

        spinnerIcons.adapter = adapter
        spinnerIcons.setSelection(selectedPosition)
    }

    private fun populateUpdateButtonOption() {
        val isVisible = SharedPreferencesRepository.getWidgetUpdateButtonDisplayOption(requireContext(), appWidgetId)
        checkboxUpdateButton.isChecked = isVisible
    }

    /**
     * Maps the selected position back through IconsType.values(), so position 1 saves the second
     * declared constant. The array in populateIconsAdapter must keep that declaration order.
     */
    private fun setWidgetIconsType() {
        val type = IconsType.values()[spinnerIcons.selectedItemPosition]
        SharedPreferencesRepository.setWidgetIconsType(requireContext(), appWidgetId, type)
    }

    private fun setWidgetUpdateButtonDisplay() {
        SharedPreferencesRepository.setWidgetUpdateButtonDisplay(requireContext(), appWidgetId, checkboxUpdateButton.isChecked)
    }
}
