/*
 * Holds a name, package name and launch activity, all three required when read from JSON.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.links

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppLink(
    val name: String,
    val packageName: String,
    val launchActivity: String
)
