package com.selreto.inpocasi.widget

import android.widget.TextView
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForecastWidgetTest {

    @Test
    fun placedWidgetShowsForecast() {
        val id = Host.placeWidget(ForecastWidget::class.java, R.layout.forecast_widget)
        com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository.apply {
            setWidgetLocationType(Host.app, id, com.selreto.inpocasi.widget.widget.repository.WidgetLocationType.SAVED_CITY)
            setWidgetLatitude(Host.app, id, "50.08"); setWidgetLongitude(Host.app, id, "14.42"); setWidgetCityName(Host.app, id, "Praha")
        }
        Host.runQueuedWork()
        com.selreto.inpocasi.widget.widget.common.updateForecastWidget(Host.app, id, com.selreto.inpocasi.widget.widget.types.ForecastWidgetType.NORMAL)
        Host.runQueuedWork()
        val view = Host.view(id)
        val t = view.findViewById<TextView>(R.id.txt_forecast_temp_0).text.toString()
        fun dump(v: android.view.View, d: Int) { val t = (v as? TextView)?.text; if (v.visibility==0) println("  ".repeat(d) + v.javaClass.simpleName + " " + (if (v.id>0) v.resources.getResourceEntryName(v.id) else "") + " " + (t ?: "")); (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).forEach { dump(g.getChildAt(it), d+1) } } }
        dump(view, 0)
        println("temp0=$t status=" + view.findViewById<TextView>(R.id.txt_loading_forecast_status)?.text)
        assertEquals(true, t.isNotEmpty())
    }
}
