/*
 * Exercises the second tab of the configuration screens, where each tappable part of a widget is
 * tied to a launcher app. install registers fake launcher activities in Robolectric's package
 * manager so that they appear in the spinners. openLinksTab places a widget, starts its screen and
 * selects tab 1. Spinners are then set by app label, and after Done the stored AppLink values are
 * read back from preferences. The main looper is idled after the tab switch and after Done, so
 * posted work has run before the assertions.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.links

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.Spinner
import com.google.android.material.tabs.TabLayout
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetNewsConfigurationActivity
import com.selreto.inpocasi.widget.widget.configuration.activities.ForecastWidgetSmallConfigurationActivity
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidget
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetNews
import com.selreto.inpocasi.widget.widget.widgets.ForecastWidgetSmall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app-links tab: which installed app each tap on the clock, date or name day opens. */
@RunWith(RobolectricTestRunner::class)
class WidgetAppLinksConfigurationTest {

    private val app get() = Host.app

    /**
     * Registers pkg.Main, labelled label, with a MAIN/LAUNCHER filter, which is the kind of entry
     * a launcher-app query returns. It then returns the AppLink built from the label, the package
     * and the class name.
     */
    private fun install(label: String, pkg: String): AppLink {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(component).nonLocalizedLabel = label
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        return AppLink(label, pkg, component.className)
    }

    /**
     * The tab is selected only after setup, so the links page is shown for a screen that has
     * already been resumed.
     */
    private fun openLinksTab(screen: Class<out Activity>, provider: Class<out AppWidgetProvider>, layout: Int): Pair<Activity, Int> {
        val id = Host.placeWidget(provider, layout)
        val activity = Robolectric.buildActivity(screen,
            Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to id
    }

    /**
     * Picks the first item whose text equals the link's name. first throws if the app is not
     * listed, so the test fails at that point.
     */
    private fun Spinner.choose(link: AppLink) =
        setSelection((0 until count).first { getItemAtPosition(it) == link.name })

    @Test
    fun chosenAppsAreStoredForEveryTapAndShownAgain() {
        val clock = install("Clock", "org.example.clock")
        val calendar = install("Calendar", "org.example.calendar")
        val (screen, id) = openLinksTab(ForecastWidgetConfigurationActivity::class.java, ForecastWidget::class.java, R.layout.forecast_widget)
        val hours = screen.findViewById<Spinner>(R.id.spinner_app_link_hours)
        // the default link leads, the installed apps follow by name
        assertEquals(listOf("Default app", "Calendar", "Clock", "Weather"), (0 until hours.count).map { hours.getItemAtPosition(it) })

        // The name-day spinner is never touched, so it must keep the default link.
        hours.choose(clock)
        screen.findViewById<Spinner>(R.id.spinner_app_link_minutes).choose(calendar)
        screen.findViewById<Spinner>(R.id.spinner_app_link_alarm_clock).choose(clock)
        screen.findViewById<Spinner>(R.id.spinner_app_link_date).choose(calendar)
        screen.findViewById<View>(R.id.btn_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Done must return RESULT_OK and store each chosen app under its own tap. The untouched
        // name-day tap must hold the default link.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(clock, Prefs.getWidgetHoursAppLink(app, id))
        assertEquals(calendar, Prefs.getWidgetMinutesAppLink(app, id))
        assertEquals(clock, Prefs.getWidgetAlarmClockAppLink(app, id))
        assertEquals(calendar, Prefs.getWidgetDateAppLink(app, id))
        assertEquals(Prefs.getDefaultAppLink(app), Prefs.getWidgetNameDayAppLink(app, id))

        // reopened, each spinner shows the stored app
        val again = Robolectric.buildActivity(ForecastWidgetConfigurationActivity::class.java,
            Intent(app, ForecastWidgetConfigurationActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        again.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // Each spinner on the reopened screen must show the app stored above, and the name-day
        // spinner must show "Default app".
        assertEquals(listOf("Clock", "Calendar", "Clock", "Calendar", "Default app"),
            listOf(R.id.spinner_app_link_hours, R.id.spinner_app_link_minutes, R.id.spinner_app_link_alarm_clock,
                R.id.spinner_app_link_date, R.id.spinner_app_link_name_day).map { again.findViewById<Spinner>(it).selectedItem })
    }

    @Test
    fun smallAndNewsTabsShowOnlyTheClockRows() {
        val clock = install("Clock", "org.example.clock")
        for ((screen, provider, layout) in listOf(
            Triple(ForecastWidgetSmallConfigurationActivity::class.java, ForecastWidgetSmall::class.java, R.layout.forecast_widget_small),
            Triple(ForecastWidgetNewsConfigurationActivity::class.java, ForecastWidgetNews::class.java, R.layout.forecast_widget_news),
        )) {
            val (activity, id) = openLinksTab(screen, provider, layout)
            // On these screens only the hours and minutes spinners are visible; the alarm, date
            // and name-day rows are hidden.
            assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE),
                listOf(R.id.spinner_app_link_hours, R.id.spinner_app_link_minutes, R.id.layout_app_link_alarm_clock,
                    R.id.layout_app_link_date, R.id.layout_app_link_name_day).map { activity.findViewById<View>(it).visibility })
            // A choice on a visible row is still stored for the widget after Done.
            activity.findViewById<Spinner>(R.id.spinner_app_link_minutes).choose(clock)
            activity.findViewById<View>(R.id.btn_done).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(clock, Prefs.getWidgetMinutesAppLink(app, id))
        }
    }
}
