/*
 * Shows the same app-link screen as its parent but hides the alarm clock, date and name day rows
 * after setup, so only hours and minutes can be chosen. Hidden rows keep their preselected values
 * and are still written when configuration finishes.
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
class WidgetSmallAppLinksConfigurationFragment: WidgetAppLinksConfigurationFragment() {

    private val layoutLinksAlarm: ViewGroup by bind(R.id.layout_app_link_alarm_clock)
    private val layoutLinksDate: ViewGroup by bind(R.id.layout_app_link_date)
    private val layoutLinksNameDay: ViewGroup by bind(R.id.layout_app_link_name_day)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first so that all five spinners are populated and the done-listener is
        // registered before any row is hidden.
        super.onViewCreated(view, savedInstanceState)
        layoutLinksAlarm.visibility = View.GONE
        layoutLinksDate.visibility = View.GONE
        layoutLinksNameDay.visibility = View.GONE
    }
}
