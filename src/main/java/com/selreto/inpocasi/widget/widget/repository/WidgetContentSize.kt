/*
 * Size presets, each pairing a text size offset in sp with a forecast column width multiplier.
 */
package com.selreto.inpocasi.widget.widget.repository

enum class WidgetContentSize(
    val textSizeOffsetSp: Float,
    val forecastColumnWidthMultiplier: Float
) {
    LARGE(0f, 1f),
    MEDIUM(-1f, 0.9f),
    SMALL(-3f, 0.5f)
}
