/*
 * Parcelable request to update one forecast widget, holding its id, widget type and force-refresh
 * flag, written and read in the same field order.
 */
package com.selreto.inpocasi.widget.model

import android.os.Parcel
import android.os.Parcelable
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType

data class ForecastUpdateData(
        override val appWidgetId: Int,
        val widgetType: ForecastWidgetType,
        val forceRefresh: Boolean
) : WidgetUpdateData {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(appWidgetId)
        // The enum is stored by name and restored with valueOf; a name that is not a current
        // constant makes valueOf throw when read.
        parcel.writeString(widgetType.name)
        // Stored as 1 or 0; reading treats any nonzero int as true.
        parcel.writeInt(if (forceRefresh) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForecastUpdateData> {
        override fun createFromParcel(parcel: Parcel): ForecastUpdateData {
            return ForecastUpdateData(
                    parcel.readInt(),
                    ForecastWidgetType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ForecastUpdateData?> {
            return arrayOfNulls(size)
        }
    }
}
