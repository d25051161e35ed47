/*
 * Small extensions shared across the app: lazy view lookup, a visibility setter, screen size,
 * location permission checks, string shortening and Sentry reporting. The permission checks all go
 * through the private hasPermission. The background variants branch on Android Q, from which
 * background location is a separate permission.
 */
package com.selreto.inpocasi.widget.utils

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowManager

import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import io.sentry.Sentry

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.math.min

/**
 * The lookup is deferred until first access and then cached; LazyThreadSafetyMode.NONE means the
 * property must be read from a single thread only.
 */
fun <T : View> Activity.bind(@IdRes id: Int) = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

@Suppress("UNCHECKED_CAST")
fun <T : View> View.bind(@IdRes id: Int) = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }

@Suppress("UNCHECKED_CAST")
fun <T : View> Fragment.bind(@IdRes id: Int) = lazy(LazyThreadSafetyMode.NONE) { requireView().findViewById<T>(id) }

var View.visible: Boolean
    get() {
        throw IllegalAccessException("show")
    }
    set(value) {
        // false maps to GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        visibility = when (value) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

/**
 * A new Point is filled on every read, so screenWidth and screenHeight each query the display
 * separately.
 */
private val Context.displaySize: Point
    get() = Point().also {
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(it)
    }

fun Context.screenWidth() = displaySize.x

fun Context.screenHeight() = displaySize.y

fun Context.hasLocationPermission() =
    hasPermission(ACCESS_FINE_LOCATION) || hasPermission(ACCESS_COARSE_LOCATION)

fun Context.hasBackgroundLocationPermission() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        hasPermission(ACCESS_BACKGROUND_LOCATION)
    } else hasLocationPermission()

private fun Context.hasPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

val foregroundLocationPermissions = arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)

/**
 * Empty below Q, matching the fallback in hasBackgroundLocationPermission.
 */
val backgroundLocationPermissions: Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf(ACCESS_BACKGROUND_LOCATION)
    } else arrayOf()

/**
 * Keeps the text before the last dot on the first line (the regex is greedy, and "." does not
 * match line breaks), then cuts it to at most abbrSize characters; e.g. "Mon." with 2 gives "Mo",
 * "a.b.c" with 5 gives "a.b", and a string with no dot is only truncated. A negative abbrSize
 * makes substring throw.
 */
fun String.trimBeforeDelimiter(abbrSize: Int): String {
    var abbr = this
    Regex(".*(?=\\.)").find(this)?.value?.let {
        abbr = it
    }
    return abbr.substring(0, min(abbrSize, abbr.length))
}

fun Exception.reportToSentry() {
    // connection failures and timeouts are not reported
    if (this !is SocketTimeoutException && this !is UnknownHostException && this !is ConnectException) {
        Sentry.captureException(this)
    }
}
