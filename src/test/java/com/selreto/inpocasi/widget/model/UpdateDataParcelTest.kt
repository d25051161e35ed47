/*
 * Checks that forecast and radar update data survive a parcel round trip when many records share
 * one parcel, so each record must read back exactly what it wrote.
 */
package com.selreto.inpocasi.widget.model

import android.os.Parcel
import com.selreto.inpocasi.widget.widget.types.ForecastWidgetType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateDataParcelTest {

    @Test
    fun updateDataReadsBackWhatWasWrittenInOrder() {
        // There is one forecast record per widget type, with ids 40, 41 and so on and the flag
        // alternating true and false, followed by two radar records.
        val written = ForecastWidgetType.values().mapIndexed { i, type -> ForecastUpdateData(40 + i, type, i % 2 == 0) } +
            listOf(RadarUpdateData(7, true), RadarUpdateData(8, false))
        // all in one parcel: each one must read exactly what it wrote
        val parcel = Parcel.obtain()
        written.forEach { it.writeToParcel(parcel, 0) }
        parcel.setDataPosition(0)
        val read = written.map {
            if (it is ForecastUpdateData) ForecastUpdateData.createFromParcel(parcel) else RadarUpdateData.createFromParcel(parcel)
        }
        parcel.recycle()
        assertEquals(written, read)
    }
}
