/*
 * Splits widget sizes into three bands, where neighbouring bands share the boundary values 90 and
 * 105.
 */
package com.selreto.inpocasi.widget.widget.types

enum class WidgetLayoutStatus(val minSize: Int, val maxSize: Int) {
    COMPACT(Int.MIN_VALUE, 90),
    PARTIALLY_EXPANDED(90, 105),
    EXPANDED(105, Int.MAX_VALUE)
}
