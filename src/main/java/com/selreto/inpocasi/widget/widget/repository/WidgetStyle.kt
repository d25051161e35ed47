/*
 * Three WidgetStyle values, DARK, LIGHT and AUTO, with no properties or behaviour.
 */
package com.selreto.inpocasi.widget.widget.repository

enum class WidgetStyle {
    DARK, LIGHT, AUTO
}
