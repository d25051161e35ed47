/*
 * Configuration screen for the small older forecast widget; it adds only its own layout and a
 * forced refresh as the SMALL_OLD type to the base setup.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.updateForecastWidget
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

class ForecastWidgetOldSmallConfigurationFragment : BaseForecastWidgetOldConfigurationFragment() {

    override val layoutResource: Int
        get() = R.layout.widget_config_forecast_old_small

    override fun initWidget() {
        updateForecastWidget(
            context = requireContext(),
            appWidgetId = appWidgetId,
            widgetType = ForecastWidgetType.SMALL_OLD,
            forceRefresh = true
        )
    }

}
