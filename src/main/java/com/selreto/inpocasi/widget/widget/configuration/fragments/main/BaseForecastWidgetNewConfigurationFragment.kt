/*
 * Adds two spinners to the forecast widget settings: the forecast interval and a single optional
 * extra bar (temperature, gusts, precipitation, precipitation probability or news). The list of
 * extras depends on the interval, so the interval spinner's listener rebuilds the extras adapter
 * whenever its selection changes, keeping the current choice when it is still offered. Stored
 * settings are read when the view is created. On done they are written before the inherited icon
 * and update-button settings, and the extra bar is saved as one boolean flag per kind.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.StringRes

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetInterval

abstract class BaseForecastWidgetNewConfigurationFragment : BaseForecastWidgetConfigurationFragment() {

    private val spinnerInterval by bind<Spinner>(R.id.widget_spinner_interval)
    private val spinnerAdditionalsBar by bind<Spinner>(R.id.widget_spinner_additionals_bar)

    protected val layoutIcons by bind<ViewGroup>(R.id.layout_icons_config)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        populateIntervalsAdapter()
        // False makes the initial selection come from the stored flags rather than from the
        // spinner, which has no adapter yet.
        populateAdditionalsBarAdapter(false)
    }

    override fun onDoneButtonClick(): Boolean {
        setWidgetIntervalType()
        setAdditionalsBarDisplay()
        return super.onDoneButtonClick()
    }

    /**
     * Builds the extras list for the current interval and picks a position. OFF, TEMPERATURE_BAR,
     * WIND_GUSTS and PRECIPITATION are always present at 0 to 3, so their positions are fixed. The
     * two optional entries shift, which is why they are found with indexOf: NEWS is at 5 when the
     * interval is hourly and at 4 otherwise. With useCurrentSelection the previous item is kept if
     * it is still in the list, and otherwise position 1, TEMPERATURE_BAR, is chosen. For example,
     * switching from hourly to daily while precipitation probability is selected lands on the
     * temperature bar.
     */
    protected open fun populateAdditionalsBarAdapter(useCurrentSelection: Boolean) {
        // Precipitation probability is offered only for the hourly interval (first position)
        val hourlyIntervalSelected = spinnerInterval.selectedItemPosition == 0
        val additionals =
            listOfNotNull(
                WidgetAdditionals.OFF,
                WidgetAdditionals.TEMPERATURE_BAR,
                WidgetAdditionals.WIND_GUSTS,
                WidgetAdditionals.PRECIPITATION,
                WidgetAdditionals.PRECIPITATION_PROBABILITY.takeIf { hourlyIntervalSelected },
                WidgetAdditionals.NEWS.takeIf { allowNews() },
            )

        val adapter = WidgetAdditionalsAdapter(requireContext(), additionals)

        val selectedItemPosition =
            if (useCurrentSelection) {
                additionals.indexOf(spinnerAdditionalsBar.selectedItem as? WidgetAdditionals).takeIf { it > -1 } ?: 1
            } else {
                // Stored flags are tested in this order, so if more than one is set the first
                // match wins; if none is set, OFF is selected.
                when {
                    SharedPreferencesRepository.getWidgetTemperatureBarDisplay(requireContext(), appWidgetId) -> 1
                    SharedPreferencesRepository.getWidgetGustsBarDisplay(requireContext(), appWidgetId) -> 2
                    SharedPreferencesRepository.getWidgetRainBarDisplay(requireContext(), appWidgetId) -> 3
                    SharedPreferencesRepository.getWidgetRainBarProbabilityDisplay(requireContext(), appWidgetId) -> additionals.indexOf(WidgetAdditionals.PRECIPITATION_PROBABILITY)
                    SharedPreferencesRepository.getWidgetNewsDisplay(requireContext(), appWidgetId) -> additionals.indexOf(WidgetAdditionals.NEWS)
                    else -> 0
                }
            }

        spinnerAdditionalsBar.adapter = adapter
        spinnerAdditionalsBar.setSelection(selectedItemPosition)
    }

    /**
     * Subclasses return false to drop NEWS from the extras list.
     */
    protected open fun allowNews(): Boolean = true

    private fun populateIntervalsAdapter() {
        val intervals =
            listOf(
                getString(R.string.widget_step_hourly),
                getString(R.string.widget_step_3_hours),
                getString(R.string.widget_step_daily),
                getString(R.string.widget_step_daily_with_night),
            )

        val adapter =
            object : ArrayAdapter<CharSequence>(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                intervals,
            ) {}

        val selectedItemPosition =
            when (SharedPreferencesRepository.getWidgetInterval(requireContext(), appWidgetId)) {
                WidgetInterval.HOUR_1 -> 0
                WidgetInterval.HOUR_3 -> 1
                WidgetInterval.DAILY -> 2
                WidgetInterval.DAILY_WITH_NIGHT_TEMPS -> 3
            }

        spinnerInterval.adapter = adapter
        spinnerInterval.setSelection(selectedItemPosition)

        // Attached after setSelection. When it fires, it rebuilds the extras with
        // useCurrentSelection true, so a choice made from the stored flags is kept if the new list
        // still contains it.
        spinnerInterval.onItemSelectedListener = intervalSpinnerListener
    }

    private val intervalSpinnerListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                populateAdditionalsBarAdapter(true)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                populateAdditionalsBarAdapter(true)
            }
        }

    /**
     * Maps the position through WidgetInterval's declaration order. The when in
     * populateIntervalsAdapter has four cases and no else, and the string list must keep the same
     * order: hourly, 3 hours, daily, daily with night.
     */
    protected open fun setWidgetIntervalType() {
        val interval = WidgetInterval.values()[spinnerInterval.selectedItemPosition]
        SharedPreferencesRepository.setWidgetInterval(requireContext(), appWidgetId, interval)
    }

    private fun setAdditionalsBarDisplay() {
        val selectedItemPosition = spinnerAdditionalsBar.selectedItemPosition
        // Reads the item from the adapter instead of comparing positions, because the optional
        // entries make positions vary with the interval.
        val selectedItem = spinnerAdditionalsBar.adapter.getItem(selectedItemPosition) as? WidgetAdditionals
        val temperatureBar = selectedItem == WidgetAdditionals.TEMPERATURE_BAR
        val gusts = selectedItem == WidgetAdditionals.WIND_GUSTS
        val rain = selectedItem == WidgetAdditionals.PRECIPITATION
        val rainProbability = selectedItem == WidgetAdditionals.PRECIPITATION_PROBABILITY
        val news = selectedItem == WidgetAdditionals.NEWS

        // All five flags are written each time and at most one is true, with OFF clearing all of
        // them. This keeps the first-match lookup in populateAdditionalsBarAdapter unambiguous.
        SharedPreferencesRepository.setWidgetTemperatureBarDisplay(requireContext(), appWidgetId, temperatureBar)
        SharedPreferencesRepository.setWidgetGustsBarDisplay(requireContext(), appWidgetId, gusts)
        SharedPreferencesRepository.setWidgetRainBarDisplay(requireContext(), appWidgetId, rain)
        SharedPreferencesRepository.setWidgetRainBarProbabilityDisplay(requireContext(), appWidgetId, rainProbability)
        SharedPreferencesRepository.setWidgetNewsDisplay(requireContext(), appWidgetId, news)
    }

    /**
     * ArrayAdapter would label each row with the enum constant's name; both view methods replace
     * the text1 label with the item's string resource.
     */
    private class WidgetAdditionalsAdapter(
        context: Context,
        additionals: List<WidgetAdditionals>,
    ) : ArrayAdapter<WidgetAdditionals>(context, android.R.layout.simple_spinner_dropdown_item, additionals) {
        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            return super.getDropDownView(position, convertView, parent).also {
                setupTitle(it, position)
            }
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            return super.getView(position, convertView, parent).also {
                setupTitle(it, position)
            }
        }

        private fun setupTitle(
            itemView: View,
            position: Int,
        ) {
            getItem(position)?.let { item ->
                getTxtTitle(itemView).text = itemView.context.getString(item.nameRes)
            }
        }

        private fun getTxtTitle(root: View): TextView = root.findViewById(android.R.id.text1)
    }

    private enum class WidgetAdditionals(
        @StringRes val nameRes: Int,
    ) {
        OFF(R.string.widget_settings_additionals_off),
        TEMPERATURE_BAR(R.string.widget_settings_additionals_temperature_bar),
        WIND_GUSTS(R.string.widget_settings_additionals_wind_gusts),
        PRECIPITATION(R.string.widget_settings_additionals_precipitation),
        PRECIPITATION_PROBABILITY(R.string.widget_settings_additionals_precipitation_probability),
        NEWS(R.string.widget_settings_additionals_news),
    }
}
