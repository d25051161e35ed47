/*
 * Timber tree that appends each message to the app's private file local_debug.txt as one line: ISO
 * local date-time, then the tag when present, then the message.
 */
package com.selreto.inpocasi.widget.utils.timber

import android.content.Context
import java.io.OutputStreamWriter
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

class LocalDeviceLogTree(private val appContext: Context): Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            // MODE_APPEND keeps earlier content; the file is reopened for every message.
            val outputStreamWriter =
                OutputStreamWriter(appContext.openFileOutput("local_debug.txt", Context.MODE_APPEND))
            val currentTime = LocalDateTime.now()
            val timeMsg = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(currentTime)
            val toWrite = "$timeMsg: ${tag?.let { "$it: " } ?: ""}$message\n"

            outputStreamWriter.write(toWrite)
            outputStreamWriter.close()
        }
        catch (e: Exception) {
            // On failure the message is dropped after printing the stack trace.
            e.printStackTrace()
        }
    }
}
