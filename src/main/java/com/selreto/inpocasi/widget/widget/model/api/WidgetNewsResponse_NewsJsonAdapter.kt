/*
 * Converts WidgetNewsResponse.News to and from a JSON object whose keys are title and url. Both
 * are required, non-null strings. fromJson collects the two fields in any order while skipping
 * unknown keys, then builds the object, throwing Moshi's errors when a field is null or missing.
 * toJson always writes both keys in the same order.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WidgetNewsResponse_NewsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidgetNewsResponse.News>() {

    /**
     * The order here gives the indices that selectName returns: 0 for title, 1 for url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WidgetNewsResponse.News").append(')')
    }

    override fun fromJson(reader: JsonReader): WidgetNewsResponse.News? {
        var title: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails immediately, while an absent key is only caught
                // after the loop by missingProperty.
                0 -> title = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("title", "title", reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()
        return WidgetNewsResponse.News(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WidgetNewsResponse.News?) {
        // A null News cannot be written directly; the adapter must be wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
