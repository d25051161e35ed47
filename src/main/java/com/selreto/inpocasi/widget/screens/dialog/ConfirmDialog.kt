/*
 * Shows a one-button confirmation dialog built from its fragment arguments and reports a press of
 * that button to the parent fragment, together with the caller's request code. getInstance puts
 * the message, button text and request code into the arguments bundle, so a recreated fragment
 * rebuilds the same dialog.
 */
package com.selreto.inpocasi.widget.screens.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ConfirmDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments the dialog has no text and reports request code 0, the Bundle default
        // for a missing int.
        val args = arguments ?: Bundle()
        // The click reaches a listener only when the dialog was added through a fragment's child
        // fragment manager and that fragment implements ConfirmationListener; otherwise the button
        // just closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_BUTTON)) { _, _ ->
                (parentFragment as? ConfirmationListener)?.onConfirm(args.getInt(ARG_REQUEST_CODE))
            }
            .create()
    }

    companion object {
        val TAG: String = ConfirmDialog::class.java.name

        private const val ARG_MESSAGE = "message"
        private const val ARG_BUTTON = "positive_button"
        private const val ARG_REQUEST_CODE = "request_code"

        fun getInstance(message: String, buttonText: String, requestCode: Int): ConfirmDialog {
            return ConfirmDialog().apply {
                arguments = Bundle()
                arguments?.putString(ARG_MESSAGE, message)
                arguments?.putString(ARG_BUTTON, buttonText)
                arguments?.putInt(ARG_REQUEST_CODE, requestCode)
            }
        }
    }

    interface ConfirmationListener {
        fun onConfirm(requestCode: Int)
    }

}
