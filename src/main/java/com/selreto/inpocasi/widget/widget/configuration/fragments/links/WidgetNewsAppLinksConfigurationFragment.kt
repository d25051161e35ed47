/*
 * Reuses the full app-link screen but, after the parent has set it up, hides the alarm clock, date
 * and name day rows, leaving only hours and minutes. The hidden spinners are still filled, and
 * their selections are still saved by the inherited onConfigDone.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.links

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind

/**
 * Only some app links used.
 */
class WidgetNewsAppLinksConfigurationFragment: WidgetAppLinksConfigurationFragment() {

    private val layoutLinksAlarm: ViewGroup by bind(R.id.layout_app_link_alarm_clock)
    private val layoutLinksDate: ViewGroup by bind(R.id.layout_app_link_date)
    private val layoutLinksNameDay: ViewGroup by bind(R.id.layout_app_link_name_day)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Calling super first fills the spinners and registers the listener before the unused rows
        // are hidden.
        super.onViewCreated(view, savedInstanceState)
        layoutLinksAlarm.visibility = View.GONE
        layoutLinksDate.visibility = View.GONE
        layoutLinksNameDay.visibility = View.GONE
    }
}
