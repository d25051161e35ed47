package com.selreto.inpocasi.widget.widget.model.api

import com.squareup.moshi.JsonClass

/**
 * Flash news shown by the news widget; news is null when the server has none.
 */
@JsonClass(generateAdapter = true)
data class WidgetNewsResponse(
    val news: News?
) {

    /**
     * Both fields are required. Reading throws when either one is absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class News(
        val title: String,
        val url: String
    )
}
