// Stand-in for the Bugfender remote logging SDK: the registry's version lacks this API and the
// real one sends logs to a remote service. This one writes every line to android.util.Log at the
// priority matching its level, whether or not init was called, and sends nothing.
package com.bugfender.sdk;

import android.content.Context;
import android.util.Log;

/** Remote logging, written to {@link Log} here. */
public final class Bugfender {

    private static final String TAG = "Bugfender";

    private Bugfender() {
    }

    /**
     * Logs that logging was set up. The app key is not logged.
     *
     * @param context the application's context
     * @param appKey the key of the app on the logging service
     * @param debug whether lines are also printed to the device log
     */
    public static void init(Context context, String appKey, boolean debug) {
        // The context and app key are ignored here, while the real SDK needs the key to send logs
        // to its service.
        Log.i(TAG, "Initialised, debug=" + debug);
    }

    /** Logs a value describing the device under the given key. */
    public static void setDeviceString(String key, String value) {
        Log.i(TAG, "Device " + key + "=" + value);
    }

    /**
     * Writes a log line with its caller's position to {@link Log} at the level's priority. A null
     * tag is replaced by "Bugfender"; the position is left out when the method name is empty.
     */
    public static void log(int lineNumber, String method, String file, LogLevel level,
            String tag, String message) {
        String text = method == null || method.isEmpty()
                ? message
                : method + " (" + file + ":" + lineNumber + "): " + message;
        Log.println(priorityOf(level), tag != null ? tag : TAG, text);
    }

    private static int priorityOf(LogLevel level) {
        switch (level) {
            case Trace:
                return Log.VERBOSE;
            case Info:
                return Log.INFO;
            case Warning:
                return Log.WARN;
            case Error:
                return Log.ERROR;
            case Fatal:
                return Log.ASSERT;
            case Debug:
            default:
                return Log.DEBUG;
        }
    }
}
