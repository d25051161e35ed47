/*
 * Timber tree that forwards each log call to Bugfender, translating the Android priority into a
 * Bugfender level and attaching the call site of the code that logged. The call site comes from
 * the stack trace of a fresh Exception, scanned past Timber's own frames; when no such frame
 * exists, the line is -1 and the method and file names are empty.
 */
package com.selreto.inpocasi.widget.utils.timber

import android.util.Log
import com.bugfender.sdk.Bugfender
import com.bugfender.sdk.LogLevel
import timber.log.Timber

class BugfenderTree: Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val logLevel = determineLogLevel(priority)
        val (lineNumber, methodName, fileName) = determineCallStackInfo()

        Bugfender.log(
            lineNumber, methodName, fileName, logLevel, tag, message
        )
    }

    private fun determineLogLevel(priority: Int): LogLevel =
        when (priority) {
            Log.VERBOSE -> LogLevel.Trace
            Log.DEBUG -> LogLevel.Debug
            Log.INFO -> LogLevel.Info
            Log.WARN -> LogLevel.Warning
            Log.ERROR -> LogLevel.Error
            Log.ASSERT -> LogLevel.Fatal
            else -> LogLevel.Debug
        }

    private fun determineCallStackInfo(): CallStackInfo {
        val stackElement = findCallerOfLog(Exception())
        val lineNumber = stackElement?.lineNumber ?: -1
        // Method name joins the fully qualified class name and the method with a dot.
        val methodName = stackElement?.let { "${it.className}.${it.methodName}" } ?: ""
        val fileName = stackElement?.fileName ?: ""

        return CallStackInfo(
            lineNumber, methodName, fileName
        )
    }

    /**
     * Returns the first stack element outside Timber, skipping the two innermost frames
     */
    private fun findCallerOfLog(t: Throwable) = t.stackTrace.let { stackTrace ->
        for (indexOfLogCaller in 2 until stackTrace.size) {
            val stackElement = stackTrace[indexOfLogCaller]
            val className: String = stackElement.className
            if (!className.startsWith("timber.log.")) {
                return@let stackElement
            }
        }
        null
    }

    data class CallStackInfo(
        val lineNumber: Int,
        val methodName: String,
        val fileName: String
    )
}
