/*
 * Describes the widget API's HTTP GET endpoints as Retrofit suspend calls. Three forecast queries
 * share one path and differ only in the count parameters they send and the model they decode. A
 * current-weather query returns the raw body as a String, and a news query returns a decoded
 * response. Every call appends a platform parameter that defaults to PLATFORM. Callers get an
 * implementation from RemoteHelper, whose converter setup decides how each return type is decoded.
 */
package com.selreto.inpocasi.widget.widget.networking

import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast1Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecast3Hour
import com.selreto.inpocasi.widget.widget.model.api.WidgetForecastDaily
import com.selreto.inpocasi.widget.widget.model.api.WidgetNewsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiDescription {

    @GET("api.weather_forecast.json.php")
    suspend fun fetch1HourForecast(
        @Query("lat") lat: String,
        @Query("lon") lon: String,
        @Query("hour1") hour1Entries: Int,
        @Query("probab") rainProbabilityEntries: Int?,
        @Query("platform") platform: String = PLATFORM
    ): WidgetForecast1Hour

    @GET("api.weather_forecast.json.php")
    suspend fun fetch3HourForecast(
        @Query("lat") lat: String,
        @Query("lon") lon: String,
        @Query("hour1") hour1Entries: Int,
        @Query("hour3") hour3Entries: Int,
        @Query("platform") platform: String = PLATFORM
    ): WidgetForecast3Hour

    @GET("api.weather_forecast.json.php")
    suspend fun fetchDailyForecast(
        @Query("lat") lat: String,
        @Query("lon") lon: String,
        @Query("hour1") hour1Entries: Int,
        @Query("daily") dailyEntries: Int,
        @Query("platform") platform: String = PLATFORM
    ): WidgetForecastDaily

    /**
     * The body comes back unparsed as a String, handled by the scalars converter, and
     * RemoteHelper.fetchCurrentTemperature parses it with Moshi.
     */
    @GET("api.weather_actual.json.php")
    suspend fun fetchCurrentTemperature(
        @Query("lat") lat: String?,
        @Query("lon") lon: String?,
        @Query("platform") platform: String = PLATFORM
    ): String

    @GET("api.inpocasi_data.json.php")
    suspend fun fetchNews(
        @Query("flash_news") flashNewsEntries: Int,
        @Query("platform") platform: String = PLATFORM
    ): WidgetNewsResponse

    companion object {
        const val PLATFORM = "android"
    }
}
