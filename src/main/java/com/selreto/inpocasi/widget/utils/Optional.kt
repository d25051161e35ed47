/*
 * Wraps a nullable value as an object; hasData reports non-null.
 */
package com.selreto.inpocasi.widget.utils

data class Optional<T>(val value: T?) {
    companion object {
        fun <O> of(value: O?) = Optional(value)
        fun <O> empty() = Optional<O>(null)
    }

    val hasData: Boolean
        get() = value != null
}
