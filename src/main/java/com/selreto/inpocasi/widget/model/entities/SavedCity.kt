/*
 * Holds a saved city's name and coordinates, with a Moshi-generated JSON adapter.
 */
package com.selreto.inpocasi.widget.model.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SavedCity(
  val name: String,
  val latitude: Double,
  val longitude: Double,
)
