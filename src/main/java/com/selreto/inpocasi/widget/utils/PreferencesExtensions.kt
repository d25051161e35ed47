/*
 * Shorthand setters for SharedPreferences: each overload opens its own editor, writes one key and
 * applies it asynchronously, so several calls make several separate edits.
 */
package com.selreto.inpocasi.widget.utils

import android.content.SharedPreferences

/**
 * Kotlin extension functions which speeds-up common usages of SharedPreferences
 */

fun SharedPreferences.putAndApply(key: String, value: String?) {
    // A null value removes the key, as putString does.
    edit().putString(key, value).apply()
}

fun SharedPreferences.putAndApply(key: String, value: Int) {
    edit().putInt(key, value).apply()
}

fun SharedPreferences.putAndApply(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

fun SharedPreferences.putAndApply(key: String, value: Float) {
    edit().putFloat(key, value).apply()
}

fun SharedPreferences.putAndApply(key: String, value: Long) {
    edit().putLong(key, value).apply()
}

fun SharedPreferences.putAndApply(key: String, value: Set<String>) {
    edit().putStringSet(key, value).apply()
}
