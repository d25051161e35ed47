/*
 * Base screen for widget settings: the floating done button calls onConfigDone, which asks each
 * registered listener in the order they were added and only then returns RESULT_OK with the
 * launching intent and closes. Fragments hook in through addOnConfigDoneListener and can hide or
 * show the button. The multi-page subclass sets its layout before calling super.onCreate, so
 * btn_done exists when the click listener is attached.
 */
package com.selreto.inpocasi.widget.widget.configuration.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.utils.bind
import com.selreto.inpocasi.widget.widget.configuration.fragments.OnWidgetConfigDoneListener
import com.selreto.inpocasi.widget.widget.configuration.fragments.WidgetConfigurationFragmentHost

abstract class BaseWidgetConfigurationActivity : AppCompatActivity(),
    WidgetConfigurationFragmentHost {

    private val btnDone by bind<FloatingActionButton>(R.id.btn_done)
    private val configDoneListeners = ArrayList<OnWidgetConfigDoneListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.widget_settings)

        btnDone.setOnClickListener { onConfigDone() }
    }

    override fun addOnConfigDoneListener(listener: OnWidgetConfigDoneListener) {
        configDoneListeners.add(listener)
    }

    override fun onConfigDone() {
        // The first listener returning false ends the loop and leaves the activity open with no
        // result set; listeners after it are not asked.
        configDoneListeners.forEach { if (!it.onConfigDone()) return }

        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showConfirmationButton(show: Boolean) {
        btnDone.visibility = if (show) View.VISIBLE else View.GONE
    }
}
