/*
 * Two-tab widget settings screen: a ViewPager2 holds the forecast and app-links fragments that
 * each subclass supplies through the two creator methods. A TabLayoutMediator labels each tab from
 * the adapter's title resource for that position and scrolls the pager to the tab's page.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.configuration.activities.pages.WidgetConfigPagesAdapter

abstract class BaseWidgetMultiConfigurationActivity : BaseWidgetConfigurationActivity() {

    private val viewPager by bind<ViewPager2>(R.id.view_pager)
    private val tabLayout by bind<TabLayout>(R.id.tab_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before super.onCreate, because the base class attaches the done
        // button's click listener there and that button lives in this layout.
        setContentView(R.layout.activity_widget_config_multi)

        // The creators are passed as lambdas rather than built fragments, leaving it to the
        // adapter when to call them.
        val adapter = WidgetConfigPagesAdapter(
            this,
            { forecastConfigFragmentCreator() },
            { appLinksConfigFragmentCreator() }
        )
        viewPager.adapter = adapter

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = getString(adapter.getFragmentTitleRes(position))
            viewPager.setCurrentItem(tab.position, true)
        }.attach()

        // Pages can only be switched through the tabs, not by swiping.
        viewPager.isUserInputEnabled = false

        super.onCreate(savedInstanceState)
    }

    protected abstract fun forecastConfigFragmentCreator(): Fragment

    protected abstract fun appLinksConfigFragmentCreator(): Fragment
}
