/*
 * Converts AppLink to and from a JSON object with the keys name, packageName and launchActivity,
 * using one shared String adapter for all three. fromJson ignores unknown keys and rejects null or
 * absent values. toJson writes all three keys in a fixed order for any non-null value.
 */
package com.selreto.inpocasi.widget.widget.configuration.fragments.links

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppLinkJsonAdapter(moshi: Moshi) : JsonAdapter<AppLink>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "packageName",
      "launchActivity")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AppLink").append(')') }

  /**
   * Each field stays null until its key is seen, and a repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): AppLink {
    var name: String? = null
    var packageName: String? = null
    var launchActivity: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so 0, 1 and 2 follow the order name,
      // packageName, launchActivity, and -1 means no match.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName",
            "packageName", reader)
        2 -> launchActivity = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("launchActivity", "launchActivity", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader at the next name, so an extra "icon":
          // {...} is dropped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported here, after the whole object has been read.
    return AppLink(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        packageName = packageName ?: throw Util.missingProperty("packageName", "packageName",
            reader),
        launchActivity = launchActivity ?: throw Util.missingProperty("launchActivity",
            "launchActivity", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppLink?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("launchActivity")
    stringAdapter.toJson(writer, value_.launchActivity)
    writer.endObject()
  }
}
