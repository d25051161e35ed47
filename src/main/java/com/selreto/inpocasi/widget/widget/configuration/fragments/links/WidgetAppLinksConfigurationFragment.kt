/*
 * Lets the user choose, for each of five widget tap targets (hours, minutes, alarm clock, date,
 * name day), which launcher app it opens, and stores the choices under the widget id.
 * onViewCreated reads the widget id from the host activity's intent and builds one app list. It
 * fills every spinner from that list and preselects the app already stored for that target. It
 * then registers with the host activity, whose later onConfigDone call turns each spinner position
 * back into an entry of the same list and saves it.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.links

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.fragment.app.Fragment

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.configuration.fragments.OnWidgetConfigDoneListener
import com.selreto.inpocasi.widget.widget.configuration.fragments.WidgetConfigurationFragmentHost
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository

/**
 * Open so that variants can reuse the same five-row layout and hide the rows they do not use.
 */
open class WidgetAppLinksConfigurationFragment: Fragment(R.layout.fragment_widget_config_app_links), OnWidgetConfigDoneListener {

    private val spinnerHours: Spinner by bind(R.id.spinner_app_link_hours)
    private val spinnerMinutes: Spinner by bind(R.id.spinner_app_link_minutes)
    private val spinnerAlarm: Spinner by bind(R.id.spinner_app_link_alarm_clock)
    private val spinnerDate: Spinner by bind(R.id.spinner_app_link_date)
    private val spinnerNameDay: Spinner by bind(R.id.spinner_app_link_name_day)

    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Computed once, on first read, from apps, so apps must be assigned before any spinner is
     * populated; reading it earlier throws because apps is lateinit.
     */
    private val appNames: List<String> by lazy {
        apps.map { it.name }
    }

    /**
     * Position i in every spinner is entry i here, because each adapter shows appNames, which is
     * built from this list in the same order.
     */
    private lateinit var apps: List<AppLink>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Find the widget id from the intent.
        extractExtras()
        // Must come before the populateAppAdapter calls, since they read appNames, which reads
        // apps.
        apps = getInstalledApps()

        // Populate adapter
        populateAppAdapter(
            spinner = spinnerHours,
            defaultValue = SharedPreferencesRepository.getWidgetHoursAppLink(
                requireContext(),
                appWidgetId = appWidgetId
            ).launchActivity,
        )
        populateAppAdapter(
            spinner = spinnerMinutes,
            defaultValue = SharedPreferencesRepository.getWidgetMinutesAppLink(
                requireContext(),
                appWidgetId = appWidgetId
            ).launchActivity,
        )
        populateAppAdapter(
            spinner = spinnerAlarm,
            defaultValue = SharedPreferencesRepository.getWidgetAlarmClockAppLink(
                requireContext(),
                appWidgetId = appWidgetId
            ).launchActivity,
        )
        populateAppAdapter(
            spinner = spinnerDate,
            defaultValue = SharedPreferencesRepository.getWidgetDateAppLink(
                requireContext(),
                appWidgetId = appWidgetId
            ).launchActivity,
        )
        populateAppAdapter(
            spinner = spinnerNameDay,
            defaultValue = SharedPreferencesRepository.getWidgetNameDayAppLink(
                requireContext(),
                appWidgetId = appWidgetId
            ).launchActivity,
        )
        (activity as? WidgetConfigurationFragmentHost)?.addOnConfigDoneListener(this)
    }

    /**
     * Always reports success after saving; there is no path where the selections are rejected.
     */
    override fun onConfigDone(): Boolean {
        setAppLinks()
        return true
    }

    private fun populateAppAdapter(spinner: Spinner, defaultValue: String?) {
        // Each spinner gets its own adapter over the same shared name list.
        val adapter = object : ArrayAdapter<CharSequence>(requireContext(), android.R.layout.simple_spinner_dropdown_item, appNames) {}

        // Set default.
        val defaultAppIndex: Int = apps.indexOfFirst { it.launchActivity == defaultValue }

        spinner.adapter = adapter
        // indexOfFirst returns -1 when no entry has the stored launchActivity, for example when
        // that app is no longer installed; the spinner then falls back to position 0, which is the
        // default entry.
        spinner.setSelection(if (defaultAppIndex > -1) defaultAppIndex else 0)
    }

    private fun getInstalledApps(): List<AppLink> {
        // Matches every activity that a launcher would show as an app icon (MAIN action plus
        // LAUNCHER category).
        val i = Intent(Intent.ACTION_MAIN, null)
        i.addCategory(Intent.CATEGORY_LAUNCHER)

        val packageManager: PackageManager = requireContext().packageManager
        val defaultApp = SharedPreferencesRepository.getDefaultAppLink(requireContext())

        // sortedBy applies only to the queried activities, so the stored default entry stays at
        // index 0 ahead of them. For example, the result is [default, "Calendar", "Clock"]. An
        // activity is dropped if its label, package name or class name is null.
        return listOf(defaultApp) + packageManager.queryIntentActivities(i, 0).mapNotNull { ri ->
            AppLink(
                name = ri.loadLabel(packageManager)?.toString() ?: return@mapNotNull null,
                packageName = ri.activityInfo.applicationInfo.packageName ?: return@mapNotNull null,
                launchActivity = ri.activityInfo.name ?: return@mapNotNull null,
            )
        }.sortedBy { it.name }
    }

    /**
     * Each selected position indexes apps directly, which relies on the adapter order matching
     * apps.
     */
    private fun setAppLinks() {
        SharedPreferencesRepository.setWidgetHoursAppLink(
            requireContext(),
            appWidgetId,
            apps[spinnerHours.selectedItemPosition]
        )
        SharedPreferencesRepository.setWidgetMinutesAppLink(
            requireContext(),
            appWidgetId,
            apps[spinnerMinutes.selectedItemPosition]
        )
        SharedPreferencesRepository.setWidgetAlarmClockAppLink(
            requireContext(),
            appWidgetId,
            apps[spinnerAlarm.selectedItemPosition]
        )
        SharedPreferencesRepository.setWidgetDateAppLink(
            requireContext(),
            appWidgetId,
            apps[spinnerDate.selectedItemPosition]
        )
        SharedPreferencesRepository.setWidgetNameDayAppLink(
            requireContext(),
            appWidgetId,
            apps[spinnerNameDay.selectedItemPosition]
        )
    }

    /**
     * If the intent has no extras or lacks EXTRA_APPWIDGET_ID, the id stays INVALID_APPWIDGET_ID
     * and the host activity is finished.
     */
    private fun extractExtras() {
        val extras = requireActivity().intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            requireActivity().finish()
        }
    }

}
