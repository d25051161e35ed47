/*
 * Host contract for config fragments: register done listeners, signal completion, toggle
 * confirmation button.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments

interface WidgetConfigurationFragmentHost {
    fun addOnConfigDoneListener(listener: OnWidgetConfigDoneListener)
    fun onConfigDone()
    fun showConfirmationButton(show: Boolean)
}
