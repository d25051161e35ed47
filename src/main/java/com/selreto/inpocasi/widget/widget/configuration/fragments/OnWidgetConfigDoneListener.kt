/*
 * Callback type that WidgetConfigurationFragmentHost.addOnConfigDoneListener accepts, returning a
 * Boolean.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments

interface OnWidgetConfigDoneListener {

    fun onConfigDone(): Boolean
}
