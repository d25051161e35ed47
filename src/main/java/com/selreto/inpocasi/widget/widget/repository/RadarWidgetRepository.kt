/*
 * Keeps a short series of radar images in the app cache and turns them into timed RadarImage
 * values. updateRadarData clears the cached files and the stored time, reads the newest image time
 * from the list file, downloads the six pred_N.png images concurrently into the cache's radar
 * folder, waits for all of them, saves the time in shared preferences and then reads the images
 * back through getRadarData. getRadarData needs that saved time: without it, as between clearing
 * and saving, it returns an empty list.
 */
package com.selreto.inpocasi.widget.widget.repository

import android.content.Context
import android.graphics.BitmapFactory
import com.selreto.inpocasi.widget.utils.reportToSentry
import com.selreto.inpocasi.widget.widget.model.domain.RadarImage
import com.selreto.inpocasi.widget.widget.model.errors.InvalidRadarImageException
import com.selreto.inpocasi.widget.widget.networking.RemoteHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class RadarWidgetRepository(private val context: Context) {

    companion object {
        /**
         * The radar images' address; the system property widget.radar.base.url points it
         * elsewhere.
         */
        private val API_RADAR_BASE_URL: String =
            System.getProperty("widget.radar.base.url", "https://www.radar-data.example/data/chmi_v2_widget/")
        private val API_RADAR_IMAGES_LIST_URL = "${API_RADAR_BASE_URL}data_r.txt?platform=android"
        /**
         * Number of images fetched and of timestamps built; the files are named pred_0 up to
         * pred_5.
         */
        private const val DOWNLOAD_COUNT = 6

        val IMAGES_API_UPDATE_INTERVAL: Duration = Duration.ofMinutes(10)
    }

    suspend fun updateRadarData(): List<RadarImage> {
        clearStoredImages()

        // Only IOException is caught here; parse failures are handled inside
        // getLatestRadarImageTime, which then returns null, and null falls back to the current
        // time.
        val latestTime = try {
            getLatestRadarImageTime()
        } catch (e: IOException) {
            null
        } ?: ZonedDateTime.now()

        val tasks = getRadarImageRequestData()
            .map { requestData ->
                GlobalScope.launch {
                    try {
                        RemoteHelper.makeHttpRequest(requestData.requestUrl).use { response ->
                            response
                                .takeIf { it.isSuccessful }
                                ?.body
                                ?.byteStream()
                                ?.let { inputStream ->
                                    File(getRadarDir(), "pred_${requestData.order}.png")
                                        .writeBytes(inputStream.readBytes())
                                }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        //wait for downloading all images
        tasks.forEach {
            // The time is saved only after every join, so getRadarData does not report a time
            // while files are still being written.
            it.join()
        }

        //downloading finished, save it in shared prefs
        SharedPreferencesRepository.saveLatestRadarImageTime(context, latestTime)

        return getRadarData()
    }

    fun getRadarData(): List<RadarImage> {
        return try {
            val updateIntervalInMinutes = IMAGES_API_UPDATE_INTERVAL.toMinutes()
            // round the stored time up to the next update interval boundary
            val downloadedTime = SharedPreferencesRepository.getLatestRadarImageTime(context)?.let {
                // A stored minute of 7 gives 10 - 7 = 3, so 12:07 becomes 12:10; a minute already
                // on a boundary, such as 12:20, moves a full interval to 12:30.
                it
                    .plusMinutes(
                        updateIntervalInMinutes - (it.minute % updateIntervalInMinutes)
                    )
            }

            val timeStamps = downloadedTime?.let { time ->
                mutableListOf<ZonedDateTime>().apply {
                    repeat(DOWNLOAD_COUNT) {
                        // Starting from 12:10, this gives 12:10, 12:20 and so on up to 13:00, one
                        // time for each image index.
                        add(time.plusMinutes(it * updateIntervalInMinutes))
                    }
                }
            } ?: return emptyList()

            // Sorting by name keeps pred_0 to pred_5 in order, and the number in each name picks
            // its timestamp, so a missing file leaves a gap. Files that do not decode are dropped.
            return getRadarDir().listFiles()
                ?.toList()
                ?.sortedBy { it.name }
                ?.mapNotNull { file ->
                    BitmapFactory.decodeFile(file.absolutePath)
                        ?.let { bitmap ->
                            RadarImage(
                                bitmap = bitmap,
                                timeOfForecast = timeStamps[file.nameWithoutExtension.removePrefix("pred_").toInt()]
                            )
                        }
                }
                .orEmpty()
        } catch (ex: Exception) {
            // Any failure, such as a file name whose suffix is not a number from 0 to 5, discards
            // the whole list rather than just that file.
            emptyList()
        }
    }

    fun clearStoredImages() {
        clearStoredImages(getRadarDir().listFiles())

        // The time is cleared as well, so getRadarData returns an empty list until the next update
        // saves a new one.
        SharedPreferencesRepository.clearLatestRadarImageTime(context)
    }

    private fun clearStoredImages(imageFiles: Array<File>) {
        imageFiles.forEach { file ->
            file.deleteRecursively()
        }
    }

    private fun getRadarImageRequestData(): List<RequestData> {
        // All six URLs in a batch share one epoch-second value, which changes with each call.
        val timestamp = Instant.now().epochSecond

        return (0 until DOWNLOAD_COUNT).map { i ->
            RequestData(
                requestUrl = "${API_RADAR_BASE_URL}pred_$i.png?timestamp=$timestamp&platform=android",
                order = i
            )
        }
    }

    private fun getLatestRadarImageTime(): ZonedDateTime? {
        return RemoteHelper.makeHttpRequest(API_RADAR_IMAGES_LIST_URL).use { response ->
            response
                .takeIf { it.isSuccessful }
                ?.body
                ?.let { responseBody ->
                    try {
                        // Only the first line of the list is parsed; any exception from reading or
                        // parsing is reported and gives null instead of propagating.
                        return@let getTimestamp(String(responseBody.bytes()).split('\n').first())
                    } catch (ex: Exception) {
                        ex.reportToSentry()
                    }

                    return@let null
                }
        }
    }

    private fun getTimestamp(timestamp : String) : ZonedDateTime {
        // The whole line must be eight date digits, an underscore, four time digits and _r.png,
        // read as UTC; a non-match throws InvalidRadarImageException, and out-of-range fields
        // throw from ZonedDateTime.of.
        return Regex("^([0-9]{4})([0-9]{2})([0-9]{2})_([0-9]{2})([0-9]{2})_r\\.png$")
            .matchEntire(timestamp)
            ?.destructured
            ?.let { (year, month, day, hour, minute) ->
                ZonedDateTime.of(
                    year.toInt(),
                    month.toInt(),
                    day.toInt(),
                    hour.toInt(),
                    minute.toInt(),
                    0,
                    0,
                    ZoneId.of("Z")
                )
            }.also {
                if (it == null) {
                    throw InvalidRadarImageException()
                }
            } !!
    }

    private fun getRadarDir(): File {
        return File(context.cacheDir, "radar").apply {
            // The folder is recreated on each call if it is missing, so callers can write into it
            // straight after clearing.
            if (!exists()) mkdirs()
        }
    }

    private data class RequestData(val requestUrl: String, val order: Int)
}
