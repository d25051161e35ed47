/*
 * Lets the user choose one widget's location, style, background transparency and content size, and
 * stores each choice in SharedPreferencesRepository under that widget's id. The subclass supplies
 * the layout through layoutResource. onViewCreated fills the four controls from the stored values.
 * When the host activity reports Done through onConfigDone, onDoneButtonClick saves the choices
 * and then calls the subclass's initWidget. Choosing my location without permission starts a
 * permission request. On Android Q and later, a granted foreground request leads to a
 * ConfirmDialog, and confirming it requests background location.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.main

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.Spinner

import androidx.fragment.app.Fragment

import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.screens.dialog.ConfirmDialog
import com.selreto.inpocasi.widget.utils.backgroundLocationPermissions
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.utils.foregroundLocationPermissions
import com.selreto.inpocasi.widget.utils.hasBackgroundLocationPermission
import com.selreto.inpocasi.widget.utils.hasLocationPermission
import com.selreto.inpocasi.widget.widget.configuration.fragments.OnWidgetConfigDoneListener
import com.selreto.inpocasi.widget.widget.configuration.fragments.WidgetConfigurationFragmentHost
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository
import com.selreto.inpocasi.widget.widget.repository.WidgetContentSize
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.repository.WidgetStyle

/**
 * Base of every setup page: inflates the page's layout, registers with the host activity for the
 * Done button and owns the settings every widget has (location, style, background transparency
 * and content size). On Done the settings are saved and the widget is updated.
 */
abstract class BaseWidgetConfigurationFragment : Fragment(), OnWidgetConfigDoneListener,
    ConfirmDialog.ConfirmationListener {

    /**
     * Read lazily because the activity's intent is only reachable once the fragment is attached.
     * Without the extra it is INVALID_APPWIDGET_ID, and every read and write below is keyed by
     * this value.
     */
    protected val appWidgetId: Int by lazy(LazyThreadSafetyMode.NONE) {
        requireActivity().intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
    }

    /**
     * Inflated by onCreateView, so this layout must hold the four controls bound below.
     */
    protected abstract val layoutResource: Int

    private val spinnerLocation by bind<Spinner>(R.id.widget_spinner_location)
    private val spinnerStyle by bind<Spinner>(R.id.widget_spinner_style)
    private val seekBarTransparency by bind<SeekBar>(R.id.widget_seekbar_transparency)
    private val spinnerContentSize by bind<Spinner>(R.id.widget_spinner_content_size)

    /**
     * My location comes first when it is enabled in the app, then the saved cities.
     */
    private val myLocationEnabled by lazy(LazyThreadSafetyMode.NONE) {
        // Cached on first use: the spinner's positions are built from this value, and saveLocation
        // must apply the same offset even if the app setting changes while the page is open.
        SharedPreferencesRepository.isMyLocationEnabled(requireContext())
    }
    /**
     * Cached for the same reason: saveLocation turns a spinner position back into an index of this
     * exact list, so a fresh read could shift the cities.
     */
    private val savedCities by lazy(LazyThreadSafetyMode.NONE) {
        SharedPreferencesRepository.getSavedCities(requireContext())
    }

    /**
     * Called last in onDoneButtonClick, after every setting is written, so the widget is drawn
     * with the new values.
     */
    protected abstract fun initWidget()

    override fun onAttach(context: Context) {
        // Only a host activity delivers the Done button; in any other activity onConfigDone is
        // never called.
        super.onAttach(context)
        (context as? WidgetConfigurationFragmentHost)?.addOnConfigDoneListener(this)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(layoutResource, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each populate call reads the stored value for appWidgetId and selects it, so reopening
        // the setup shows the current configuration.
        populateLocations()
        populateStyles()
        populateContentSizes()
        seekBarTransparency.progress =
            SharedPreferencesRepository.getBackgroundTransparencyLevel(requireContext(), appWidgetId)
    }

    /**
     * The Boolean comes from onDoneButtonClick, which here always returns true after saving.
     */
    override fun onConfigDone(): Boolean = onDoneButtonClick()

    /**
     * Saves the common settings, then draws the widget with them.
     */
    protected open fun onDoneButtonClick(): Boolean {
        val context = requireContext()
        // Skipped entirely when the location spinner has nothing to select.
        saveLocation()
        // The position doubles as the enum ordinal because populateStyles lists its labels in
        // declaration order; position 2, labelled auto, is the third WidgetStyle.
        SharedPreferencesRepository.setWidgetStyle(
            context, appWidgetId, WidgetStyle.values()[spinnerStyle.selectedItemPosition]
        )
        // Stored as the raw SeekBar progress, the same number onViewCreated puts back into the
        // bar.
        SharedPreferencesRepository.saveBackgroundTransparencyLevel(
            context, appWidgetId, seekBarTransparency.progress
        )
        SharedPreferencesRepository.setWidgetContentSize(
            context, appWidgetId, WidgetContentSize.values()[spinnerContentSize.selectedItemPosition]
        )
        initWidget()
        return true
    }

    private fun populateLocations() {
        // takeIf yields null when my location is off, and listOfNotNull drops it. With two cities,
        // Praha and Ostrava, this gives [my location, Praha, Ostrava], or just [Praha, Ostrava]
        // when off.
        val names = listOfNotNull(getString(R.string.widget_my_location).takeIf { myLocationEnabled }) +
                savedCities.map { it.name }
        spinnerLocation.adapter = createAdapter(names)

        val cityName = SharedPreferencesRepository.getWidgetCityName(requireContext(), appWidgetId)
        // -1 when the stored name is no longer among the saved cities.
        val cityIndex = savedCities.indexOfFirst { it.name == cityName }
        val locationType = SharedPreferencesRepository.getWidgetLocationType(requireContext(), appWidgetId)
        // Otherwise the spinner stays at position 0: my location when enabled, else the first
        // saved city.
        if (locationType == WidgetLocationType.SAVED_CITY && cityIndex > -1) {
            // Shifted past the my-location entry; Ostrava at index 1 becomes position 2 when my
            // location is enabled.
            spinnerLocation.setSelection(cityIndex + if (myLocationEnabled) 1 else 0)
        }

        // A Spinner also reports its initial selection, so opening the page with my location
        // selected and no permission already triggers the request.
        spinnerLocation.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (isMyLocationSelected() && !requireContext().hasLocationPermission()) {
                    requestPermissions(foregroundLocationPermissions, REQUEST_FOREGROUND_LOCATION)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * Labels must stay in WidgetStyle's declaration order (dark, light, auto), because positions
     * and ordinals are used interchangeably.
     */
    private fun populateStyles() = spinnerStyle.populate(
        listOf(R.string.widget_style_dark, R.string.widget_style_light, R.string.widget_style_auto),
        SharedPreferencesRepository.getWidgetStyle(requireContext(), appWidgetId).ordinal
    )

    /**
     * Same rule for WidgetContentSize: large, medium, small.
     */
    private fun populateContentSizes() = spinnerContentSize.populate(
        listOf(R.string.widget_content_size_large, R.string.widget_content_size_medium, R.string.widget_content_size_small),
        SharedPreferencesRepository.getWidgetContentSize(requireContext(), appWidgetId).ordinal
    )

    /**
     * Labels follow the enum's declaration order, so the position is the stored value's ordinal.
     */
    private fun Spinner.populate(labels: List<Int>, selectedPosition: Int) {
        adapter = createAdapter(labels.map { getString(it) })
        // An ordinal of 0 selects the first label.
        setSelection(selectedPosition)
    }

    /**
     * No separate drop-down resource is set, so the same item layout serves the closed spinner and
     * its list.
     */
    private fun createAdapter(items: List<String>) =
        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, items)

    /**
     * Position 0 means my location only when that entry was added to the list.
     */
    private fun isMyLocationSelected() = myLocationEnabled && spinnerLocation.selectedItemPosition == 0

    /**
     * With nothing to choose from (my location off and no saved city) the location is left as it
     * was.
     */
    private fun saveLocation() {
        val context = requireContext()
        val position = spinnerLocation.selectedItemPosition
        // INVALID_POSITION (-1) when the list is empty.
        if (position < 0) return

        if (isMyLocationSelected()) {
            SharedPreferencesRepository.setWidgetLocationType(context, appWidgetId, WidgetLocationType.CURRENT)
        } else {
            // Removes the my-location offset: position 2 with my location enabled is
            // savedCities[1].
            val city = savedCities[position - if (myLocationEnabled) 1 else 0]
            SharedPreferencesRepository.setWidgetLocationType(context, appWidgetId, WidgetLocationType.SAVED_CITY)
            // Coordinates are stored as text via toString, so 50.08 is saved as "50.08".
            SharedPreferencesRepository.setWidgetLatitude(context, appWidgetId, city.latitude.toString())
            SharedPreferencesRepository.setWidgetLongitude(context, appWidgetId, city.longitude.toString())
            SharedPreferencesRepository.setWidgetCityName(context, appWidgetId, city.name)
        }
    }

    /**
     * From Android Q on, location in the background is a permission of its own: once the
     * foreground one is granted, a dialog explains it before it is requested.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any single grant counts, so granting only coarse location is enough to continue.
        val granted = grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        // Before Q, foreground permission also covers the background, and nothing more is asked.
        if (requestCode == REQUEST_FOREGROUND_LOCATION && granted &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !requireContext().hasBackgroundLocationPermission()
        ) {
            // The dialog carries REQUEST_BACKGROUND_LOCATION, and onConfirm acts only on that
            // code.
            ConfirmDialog.getInstance(
                getString(R.string.widget_config_background_location_message),
                getString(android.R.string.ok),
                REQUEST_BACKGROUND_LOCATION
            ).show(childFragmentManager, ConfirmDialog.TAG)
        }
    }

    override fun onConfirm(requestCode: Int) {
        if (requestCode == REQUEST_BACKGROUND_LOCATION) {
            // Background location is requested only after the user confirms the explanation.
            requestPermissions(backgroundLocationPermissions, REQUEST_BACKGROUND_LOCATION)
        }
    }

    companion object {
        /**
         * The two codes tell the foreground request apart from the background one in the callbacks
         * above.
         */
        private const val REQUEST_FOREGROUND_LOCATION = 1
        private const val REQUEST_BACKGROUND_LOCATION = 2
    }
}
