/*
 * Loading states of a widget: loading, loaded, or one of four failure reasons.
 */
package com.selreto.inpocasi.widget.widget.types

enum class WidgetLoadingStatus {
    FAILED,
    FAILED_UNKNOWN_LOCATION,
    FAILED_LOCATION_RESTRICTED,
    FAILED_INVALID_CONFIG,
    LOADING,
    LOADED
}
