/*
 * Supplies the two widget configuration pages to a ViewPager2. Position 0 gets its fragment from
 * the appearance creator and position 1 from the app-links creator, and getFragmentTitleRes pairs
 * each position with a title string resource.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities.pages

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.selreto.inpocasi.widget.R

class WidgetConfigPagesAdapter(
    activity: FragmentActivity,
    private val forecastConfigFragmentCreator: () -> Fragment,
    private val appLinksConfigFragmentCreator: () -> Fragment
) : FragmentStateAdapter(activity) {

    /**
     * Invokes the matching creator lambda on every call. Any position other than 0 or 1 throws
     * IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            PAGE_APPEARANCE_CONFIG -> forecastConfigFragmentCreator()
            PAGE_APP_LINKS -> appLinksConfigFragmentCreator()
            else -> throw IndexOutOfBoundsException("Config fragment for page $position is not defined.")
        }
    }

    @StringRes
    fun getFragmentTitleRes(position: Int): Int {
        return when (position) {
            PAGE_APPEARANCE_CONFIG -> R.string.widget_config_page_appearance
            PAGE_APP_LINKS -> R.string.widget_config_page_app_links
            else -> throw IndexOutOfBoundsException("Config fragment for page $position is not defined.")
        }
    }

    override fun getItemCount(): Int {
        return COUNT_PAGES
    }

    companion object {
        private const val PAGE_APPEARANCE_CONFIG = 0
        private const val PAGE_APP_LINKS = 1
        private const val COUNT_PAGES = 2
    }
}
