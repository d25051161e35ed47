/*
 * Holds process-wide networking objects: one Moshi instance, one lazily built OkHttpClient, and a
 * lazily built Retrofit implementation of ApiDescription that uses both. fetchCurrentTemperature
 * fetches the raw current-weather body and parses it with Moshi, turning any failure into null.
 * makeHttpRequest runs a blocking call on the same client for any URL.
 */
package com.selreto.inpocasi.widget.widget.networking

import com.selreto.inpocasi.widget.widget.Constants
import com.selreto.inpocasi.widget.widget.model.api.WidgetCurrentTempData
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException

object RemoteHelper {
    val moshi = Moshi.Builder().build()

    private val apiDescription: ApiDescription by lazy {
        // Converters are tried in the order they are added, so String return types go to the
        // scalars converter and every other type falls through to Moshi.
        Retrofit.Builder()
            .client(okHttp)
            .baseUrl(Constants.WIDGET_API_BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ApiDescription::class.java)
    }

    internal val okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    val apiDescriptionInstance: ApiDescription
        get() = apiDescription

    /**
     * Returns null on any exception, including network errors, HttpException for non-2xx
     * responses, and malformed JSON; fromJson itself also yields null for a literal JSON null
     * body.
     */
    suspend fun fetchCurrentTemperature(lat: String?, lon: String?): WidgetCurrentTempData? {
        val currentTempAdapter = moshi.adapter(WidgetCurrentTempData::class.java)
        return try {
            val result = apiDescriptionInstance.fetchCurrentTemperature(lat, lon)
            currentTempAdapter.fromJson(result)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Runs synchronously on the calling thread, so it must not be called on the main thread, and
     * the caller must close the returned Response.
     */
    @Throws(IOException::class)
    fun makeHttpRequest(url: String): Response = okHttp
        .newCall(Request.Builder().url(url).build())
        .execute()
}
