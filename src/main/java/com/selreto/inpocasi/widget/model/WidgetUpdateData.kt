/*
 * Shared parcelable shape for widget update requests, keyed by widget id.
 */
package com.selreto.inpocasi.widget.model

import android.os.Parcelable

interface WidgetUpdateData : Parcelable {

    val appWidgetId: Int

    /**
     * Zero or negative ids count as invalid.
     */
    fun isAppWidgetIdValid() = appWidgetId > 0

}
