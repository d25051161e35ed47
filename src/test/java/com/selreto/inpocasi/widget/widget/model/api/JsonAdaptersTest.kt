/*
 * Parses JSON through Moshi for the app's data classes and checks how each one reacts to broken or
 * surplus input. The Moshi builder adds no factories, so each type is read by whatever adapter
 * Moshi finds for it. rejects expects a JsonDataException whose message names the key. The
 * fixtures info, hour and daily are valid bodies that single cases break by removing a key or
 * setting it to null.
 */
package com.selreto.inpocasi.widget.widget.model.api

import com.selreto.inpocasi.widget.model.entities.SavedCity
import com.selreto.inpocasi.widget.widget.configuration.fragments.links.AppLink
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checked-in Moshi adapters: required keys, explicit nulls, unknown keys and nullable fields. */
@RunWith(RobolectricTestRunner::class)
class JsonAdaptersTest {

    private val moshi = Moshi.Builder().build()

    /**
     * fromJson returns a nullable value, because a literal JSON null would read as null.
     */
    private fun <T> read(type: Class<T>, json: String): T? = moshi.adapter(type).fromJson(json)

    /** Parsing [json] fails with a JsonDataException that names [key]. */
    private fun rejects(type: Class<*>, json: String, key: String) {
        try {
            read(type, json)
            // fail throws an AssertionError, which the catch below does not handle, so an accepted
            // body fails the test.
            fail("${type.simpleName} accepted $json")
        } catch (e: JsonDataException) {
            // The key may appear either quoted, as 'longitude', or as a path, such as $.longitude.
            assertTrue("${e.message} should name $key", e.message!!.contains("'$key'") || e.message!!.contains("$.$key"))
        }
    }

    private val info = """{"update_time":1,"next_update_time":2,"tz_name":"UTC","tz_offset":0}"""
    /**
     * The same hour body also serves as 3-hour data, so both types share these keys.
     */
    private val hour = """{"t":[1],"s":[2],"g":[3],"r":[0.5],"start_time":10,"step":3600}"""
    private val daily = """{"tmax":[9],"tmin":[1],"s":[2],"g":[3],"r":[0.5],"start_time":10,"step":86400}"""

    @Test
    fun missingOrNullRequiredValuesAreRejectedByNameUnknownKeysSkippedNullableFieldsNull() {
        // a missing required key
        rejects(SavedCity::class.java, """{"name":"Brno","latitude":49.1}""", "longitude")
        rejects(AppLink::class.java, """{"name":"A","packageName":"p"}""", "launchActivity")
        rejects(WidgetForecastInfo::class.java, """{"update_time":1,"next_update_time":2,"tz_offset":0}""", "tz_name")
        rejects(WidgetForecastData1Hour::class.java, hour.replace(""","step":3600""", ""), "step")
        rejects(WidgetForecastData3Hour::class.java, hour.replace(""""g":[3],""", ""), "g")
        rejects(WidgetForecastDataDaily::class.java, daily.replace(""""tmin":[1],""", ""), "tmin")
        rejects(WidgetForecast1Hour::class.java, """{"info":$info}""", "hour_1")
        rejects(WidgetForecast3Hour::class.java, """{"info":$info,"hour_1":$hour}""", "hour_3")
        rejects(WidgetForecastDaily::class.java, """{"info":$info,"hour_1":$hour}""", "daily")
        rejects(WidgetNewsResponse.News::class.java, """{"title":"Storm"}""", "url")
        // Every key is present except next.
        rejects(WidgetCurrentTempData::class.java, """{"s":1,"t":2,"tf":3,"tc":4,"tmax":5,"tmaxt":6,"tmin":7,"tmint":8,"r":9,"rt":10,"h":11,"time":12}""", "next")

        // an explicit null for a required value
        rejects(AppLink::class.java, """{"name":null,"packageName":"p","launchActivity":"a"}""", "name")
        rejects(WidgetForecastInfo::class.java, info.replace("\"UTC\"", "null"), "tz_name")
        rejects(WidgetForecastData1Hour::class.java, hour.replace("[0.5]", "null"), "r")
        rejects(WidgetForecastDataDaily::class.java, daily.replace("[9]", "null"), "tmax")
        rejects(WidgetForecastDaily::class.java, """{"info":$info,"hour_1":$hour,"daily":null}""", "daily")
        rejects(WidgetForecast3Hour::class.java, """{"info":null,"hour_1":$hour,"hour_3":$hour}""", "info")

        // unknown keys are skipped; nullable values may be null or absent
        val parsed = read(WidgetForecastDaily::class.java, """{"extra":{"a":[1]},"info":$info,"hour_1":${hour.replace("{", """{"rp":null,"x":1,""")},"daily":$daily}""")!!
        assertEquals(WidgetForecastInfo(1, 2, "UTC", 0), parsed.info)
        assertEquals(WidgetForecastData1Hour(listOf(1), listOf(2), listOf(3), listOf(0.5f), null, 10, 3600), parsed.hour1Forecast)
        assertEquals(WidgetForecastDataDaily(listOf(9), listOf(1), listOf(2), listOf(3), listOf(0.5f), 10, 86400), parsed.dailyForecast)
        assertEquals(listOf(0.2f), read(WidgetForecastData1Hour::class.java, hour.replace("{", """{"rp":[0.2],"""))!!.rainProbability)
        // An explicit null and an absent news key both give null.
        assertNull(read(WidgetNewsResponse::class.java, """{"news":null}""")!!.news)
        assertNull(read(WidgetNewsResponse::class.java, """{"other":1}""")!!.news)
        // The unknown id inside news is skipped.
        assertEquals(WidgetNewsResponse.News("Storm", "https://n"), read(WidgetNewsResponse::class.java, """{"news":{"title":"Storm","url":"https://n","id":5}}""")!!.news)
        val temp = read(WidgetCurrentTempData::class.java, """{"s":1,"t":2,"tf":3,"tc":4,"tmax":5,"tmaxt":6,"tmin":7,"tmint":8,"wd":null,"r":9,"rt":10,"h":11,"time":12,"next":13}""")!!
        // Wind direction given as null and wind speed left out both read as null.
        assertEquals(listOf(null, null, 13L), listOf(temp.windDirection, temp.windSpeed, temp.nextUpdateTime))
        // The unknown id key is ignored, and the city equals one built from the three known
        // fields.
        assertEquals(SavedCity("Brno", 49.1, 16.6), read(SavedCity::class.java, """{"id":3,"name":"Brno","latitude":49.1,"longitude":16.6}"""))
    }
}
