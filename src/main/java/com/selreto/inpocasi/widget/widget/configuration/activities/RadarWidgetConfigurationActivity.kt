/*
 * Supplies a new radar configuration fragment to BaseWidgetSingleConfigurationActivity, which
 * takes one fragment instead of the forecast and app-links pair the forecast screens provide.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import com.selreto.inpocasi.widget.widget.configuration.fragments.main.RadarWidgetConfigurationFragment

class RadarWidgetConfigurationActivity :
    BaseWidgetSingleConfigurationActivity<RadarWidgetConfigurationFragment>() {

    override fun fragmentCreator(): RadarWidgetConfigurationFragment {
        return RadarWidgetConfigurationFragment()
    }
}
