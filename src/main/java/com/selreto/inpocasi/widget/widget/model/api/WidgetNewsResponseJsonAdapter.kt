/*
 * Converts between JSON and WidgetNewsResponse, whose only key, news, is optional. A missing key
 * and a JSON null both give a null news, and no input object fails for lacking it. Other keys are
 * skipped.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WidgetNewsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WidgetNewsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("news")

  /**
   * Typed nullable, so a null from the nested adapter is kept instead of throwing as the required
   * fields do in the other adapters.
   */
  private val nullableNewsAdapter: JsonAdapter<WidgetNewsResponse.News?> =
      moshi.adapter(WidgetNewsResponse.News::class.java, emptySet(), "news")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WidgetNewsResponse").append(')') 
  }

  override fun fromJson(reader: JsonReader): WidgetNewsResponse {
    var news: WidgetNewsResponse.News? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> news = nullableNewsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WidgetNewsResponse(
        news = news
    )
  }

  /**
   * The response itself must not be null, though its news may be.
   */
  override fun toJson(writer: JsonWriter, value_: WidgetNewsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("news")
    nullableNewsAdapter.toJson(writer, value_.news)
    writer.endObject()
  }
}
