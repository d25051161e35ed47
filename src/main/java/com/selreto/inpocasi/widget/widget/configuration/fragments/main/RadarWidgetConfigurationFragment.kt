/*
 * Configuration screen for the radar widget that adds no options of its own, supplying only its
 * layout and a forced radar refresh for the widget id.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.updateRadarWidget

class RadarWidgetConfigurationFragment : BaseWidgetConfigurationFragment() {

    override val layoutResource: Int
        get() = R.layout.widget_config_radar

    override fun initWidget() {
        updateRadarWidget(
            context = requireContext(),
            appWidgetId = appWidgetId,
            forceRefresh = true
        )
    }

}
