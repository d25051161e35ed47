/*
 * Configures the news forecast widget by supplying its own forecast and app-links settings
 * fragments to the two-tab base screen, which builds the pages and handles the done button.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import com.selreto.inpocasi.widget.widget.configuration.fragments.links.WidgetNewsAppLinksConfigurationFragment
import com.selreto.inpocasi.widget.widget.configuration.fragments.main.ForecastWidgetNewsConfigurationFragment

class ForecastWidgetNewsConfigurationActivity : BaseWidgetMultiConfigurationActivity() {
    override fun forecastConfigFragmentCreator(): ForecastWidgetNewsConfigurationFragment = ForecastWidgetNewsConfigurationFragment()
    override fun appLinksConfigFragmentCreator(): WidgetNewsAppLinksConfigurationFragment = WidgetNewsAppLinksConfigurationFragment()
}
