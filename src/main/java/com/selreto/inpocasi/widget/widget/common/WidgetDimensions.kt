package com.selreto.inpocasi.widget.widget.common

/**
 * Widget size in dp for the current orientation.
 */
data class WidgetDimensions(
    val width: Int,
    val height: Int
)
