/*
 * Configures the standard forecast widget, pairing its own forecast settings page with the
 * app-links page that the old and old-small screens also use.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import com.selreto.inpocasi.widget.widget.configuration.fragments.links.WidgetAppLinksConfigurationFragment
import com.selreto.inpocasi.widget.widget.configuration.fragments.main.ForecastWidgetConfigurationFragment

class ForecastWidgetConfigurationActivity : BaseWidgetMultiConfigurationActivity() {
    override fun forecastConfigFragmentCreator(): ForecastWidgetConfigurationFragment = ForecastWidgetConfigurationFragment()
    override fun appLinksConfigFragmentCreator(): WidgetAppLinksConfigurationFragment = WidgetAppLinksConfigurationFragment()
}
