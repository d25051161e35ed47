/*
 * Parcelable request to update one radar widget: its id and force-refresh flag, written as two
 * ints in the order createFromParcel reads them.
 */
package com.selreto.inpocasi.widget.model

import android.os.Parcel
import android.os.Parcelable

data class RadarUpdateData(
        override val appWidgetId: Int,
        val forceRefresh: Boolean
) : WidgetUpdateData {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(appWidgetId)
        parcel.writeInt(if (forceRefresh) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RadarUpdateData> {
        override fun createFromParcel(parcel: Parcel): RadarUpdateData {
            // Reads the id first, then the flag; any nonzero flag means true.
            return RadarUpdateData(parcel.readInt(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RadarUpdateData?> {
            return arrayOfNulls(size)
        }
    }
}
