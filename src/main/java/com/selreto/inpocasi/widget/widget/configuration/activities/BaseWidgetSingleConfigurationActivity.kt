package com.selreto.inpocasi.widget.widget.configuration.activities

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selreto.inpocasi.widget.R

/**
 * Configuration screen with a single page. Subclasses only choose the fragment of that page.
 */
abstract class BaseWidgetSingleConfigurationActivity<T : Fragment> : BaseWidgetConfigurationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // As in the multi-page screen, the layout comes before super.onCreate, which binds
        // btn_done from it; the page can only be added once the fragment manager is attached.
        setContentView(R.layout.activity_widget_config_single)
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the page itself. Adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragmentCreator())
                .commitNow()
        }
    }

    /**
     * Called only on a fresh start, never on restore.
     */
    protected abstract fun fragmentCreator(): T
}
