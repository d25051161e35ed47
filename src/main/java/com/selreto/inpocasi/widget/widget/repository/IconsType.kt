/*
 * Enumerates two icon styles, each carrying a string prefix for drawable names.
 */
package com.selreto.inpocasi.widget.widget.repository

enum class IconsType(val drawablePrefix: String) {
    CONTOUR("contour_weather_"),
    SOLID("weather_")
}
