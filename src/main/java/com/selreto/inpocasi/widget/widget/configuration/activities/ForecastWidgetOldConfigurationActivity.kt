/*
 * Configures the old forecast widget: its own forecast settings page sits beside the app-links
 * page shared with the standard and old-small screens.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import com.selreto.inpocasi.widget.widget.configuration.fragments.links.WidgetAppLinksConfigurationFragment
import com.selreto.inpocasi.widget.widget.configuration.fragments.main.ForecastWidgetOldConfigurationFragment

class ForecastWidgetOldConfigurationActivity : BaseWidgetMultiConfigurationActivity() {
    override fun forecastConfigFragmentCreator(): ForecastWidgetOldConfigurationFragment = ForecastWidgetOldConfigurationFragment()
    override fun appLinksConfigFragmentCreator(): WidgetAppLinksConfigurationFragment = WidgetAppLinksConfigurationFragment()
}
