/*
 * Accumulates PendingIntent flags by bitwise OR into one int, which build returns or
 * buildToPendingIntent passes to a caller-supplied factory.
 */
package com.selreto.inpocasi.widget.utils

import android.app.PendingIntent
import android.os.Build

class PendingIntentFlagsBuilder {
    private var value = 0

    fun set(flag: Int): PendingIntentFlagsBuilder {
        value = value or flag
        return this
    }

    /**
     * FLAG_MUTABLE is added only on API 31 (S) and later; older versions leave the value
     * unchanged.
     */
    fun setMutable(): PendingIntentFlagsBuilder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            value = value or PendingIntent.FLAG_MUTABLE
        }
        return this
    }

    fun setImmutable(): PendingIntentFlagsBuilder {
        // FLAG_IMMUTABLE is added only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            value = value or PendingIntent.FLAG_IMMUTABLE
        }
        return this
    }

    fun build(): Int {
        return value
    }

    fun buildToPendingIntent(pendingIntentBuilder: (Int) -> PendingIntent): PendingIntent {
        return pendingIntentBuilder.invoke(value)
    }
}
