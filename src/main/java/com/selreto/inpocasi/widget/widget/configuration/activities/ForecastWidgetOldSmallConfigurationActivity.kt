/*
 * Configures the old small forecast widget, giving the two-tab base screen a dedicated forecast
 * settings fragment and the app-links fragment shared with the standard and old screens.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import com.selreto.inpocasi.widget.widget.configuration.fragments.links.WidgetAppLinksConfigurationFragment
import com.selreto.inpocasi.widget.widget.configuration.fragments.main.ForecastWidgetOldSmallConfigurationFragment

class ForecastWidgetOldSmallConfigurationActivity : BaseWidgetMultiConfigurationActivity() {
    override fun forecastConfigFragmentCreator(): ForecastWidgetOldSmallConfigurationFragment = ForecastWidgetOldSmallConfigurationFragment()
    override fun appLinksConfigFragmentCreator(): WidgetAppLinksConfigurationFragment = WidgetAppLinksConfigurationFragment()
}
