/*
 * Configures the small forecast widget with its own forecast fragment and a small-widget app-links
 * fragment, both handed to the two-tab base screen to fill its pages.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import com.selreto.inpocasi.widget.widget.configuration.fragments.links.WidgetSmallAppLinksConfigurationFragment
import com.selreto.inpocasi.widget.widget.configuration.fragments.main.ForecastWidgetSmallConfigurationFragment

class ForecastWidgetSmallConfigurationActivity : BaseWidgetMultiConfigurationActivity() {
    override fun forecastConfigFragmentCreator(): ForecastWidgetSmallConfigurationFragment = ForecastWidgetSmallConfigurationFragment()
    override fun appLinksConfigFragmentCreator(): WidgetSmallAppLinksConfigurationFragment = WidgetSmallAppLinksConfigurationFragment()
}
