/*
 * Three WidgetLocationType values, CURRENT, SAVED_CITY and NONE, which carry no data.
 */
package com.selreto.inpocasi.widget.widget.repository

enum class WidgetLocationType {
    CURRENT, SAVED_CITY, NONE
}
