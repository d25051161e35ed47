/*
 * Declares an empty class with no members under a backtick-quoted name.
 */
package com.selreto.inpocasi.widget.widget.model.api

class `WidgetForecastData1Hour$$ExternalSyntheticBackport0`
