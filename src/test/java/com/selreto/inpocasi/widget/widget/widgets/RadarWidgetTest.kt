/*
 * Tests the radar widget. Placing one reads the frame list data_r.txt from Host.server, downloads
 * six frames into cache/radar, stores the newest frame time in the repository, and draws the first
 * frame with the map over it. Frame labels are the stored time plus steps of ten minutes, shown as
 * short local time. Further tests cover the location marker on a plain bitmap, the animation label
 * sequence on the main looper, how RadarWidgetRepository derives frame times and when it
 * refetches, and the offline path.
 */
package com.selreto.inpocasi.widget.widget.widgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.selreto.inpocasi.widget.Host
import com.selreto.inpocasi.widget.R
import com.selreto.inpocasi.widget.widget.common.getForecastRefreshIntent
import com.selreto.inpocasi.widget.widget.common.showLocationMarkerOnBitmap
import com.selreto.inpocasi.widget.widget.repository.RadarWidgetRepository
import com.selreto.inpocasi.widget.widget.repository.SharedPreferencesRepository as Prefs
import com.selreto.inpocasi.widget.widget.repository.WidgetLocationType
import com.selreto.inpocasi.widget.widget.types.WidgetType
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit

/** Radar widget: frame list and frames from the stand-in server, drawn over the map; animation. */
@RunWith(RobolectricTestRunner::class)
class RadarWidgetTest {

    /**
     * A getter, so Host.app is read on each use.
     */
    private val app get() = Host.app

    @Test
    fun `the radar widget draws the first of six downloaded frames over the map`() {
        // Read before placing, because the list may gain a newer frame while the widget fetches;
        // either value is accepted.
        val listedBefore = latestListed()
        val id = placeRadar()
        val stored = Prefs.getLatestRadarImageTime(app)!!
        assertTrue(stored == listedBefore || stored == latestListed())
        // Six frames named pred_0.png to pred_5.png.
        assertEquals((0..5).map { "pred_$it.png" }, File(app.cacheDir, "radar").list()!!.sorted())
        // The first frame is labelled ten minutes after the stored time.
        assertEquals(timeText(stored.plusMinutes(10)), text(id))

        // The first frame, scaled to the map, with the map drawn over it
        val bitmap = (Host.view(id).findViewById<ImageView>(R.id.img_radar).drawable as BitmapDrawable).bitmap
        // Robolectric's default graphics mode records drawing as text in the bitmap description:
        // the first line is the scaled frame, the second the map drawn over it.
        val drawn = shadowOf(bitmap).description.lines()
        assertEquals("Bitmap for file:${File(app.cacheDir, "radar/pred_0.png")} scaled to ${bitmap.width} x ${bitmap.height} with filter true", drawn[0])
        assertEquals("Bitmap for resource:${app.packageName}:drawable/bg_widget_radar_dark", drawn[1])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `the location marker is placed by the map's latitude and longitude bounds`() {
        val bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)
        // By the assertions below, the first point lands at the centre (100, 75) of the 200 × 150
        // bitmap and the second at the corner (0, 0).
        showLocationMarkerOnBitmap(app, bitmap, 49.829, 15.4525)
        showLocationMarkerOnBitmap(app, bitmap, 51.179, 11.295)
        // A black dot in a white ring, in the middle and at the north-west corner
        val ring = (app.resources.getDimensionPixelSize(R.dimen.widget_radar_marker_white_size) +
            app.resources.getDimensionPixelSize(R.dimen.widget_radar_marker_blue_size)) / 2
        // OR-ing with Color.BLACK sets the alpha to opaque, so the colour is compared regardless
        // of the drawn alpha.
        val opaque = { x: Int, y: Int -> bitmap.getPixel(x, y) or Color.BLACK }
        assertEquals(listOf(Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE),
            listOf(opaque(100, 75), opaque(100 + ring, 75), opaque(0, 0), opaque(ring, 0)))
        // A new ARGB_8888 bitmap starts transparent, and the top middle is outside both markers.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 0))
    }

    @Test
    fun `tapping animate steps through the frames and ends on the first`() {
        val id = placeRadar()
        // Expected labels for the six frames: 10, 20 up to 60 minutes after the stored time.
        val frames = (1..6).map { timeText(Prefs.getLatestRadarImageTime(app)!!.plusMinutes(10L * it)) }

        RadarWidget().onReceive(app, Intent(RadarWidget.ACTION_WIDGET_RADAR_ANIMATE).putExtra("widget_id", id))
        val seen = mutableListOf(text(id))
        // Each distinct label is collected as the main looper is idled, until seven are seen or 20
        // s pass.
        val deadline = System.currentTimeMillis() + 20_000
        while (seen.size < 7 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            text(id).let { if (it != seen.last()) seen += it }
            Thread.sleep(20)
        }
        // The six frames in order, then the first again.
        assertEquals(frames + frames.first(), seen)
    }

    @Test
    fun `frames are reused for ten minutes, labelled from the next ten-minute mark, and refetched when forced`() {
        val id = placeRadar()
        // At 14:03 UTC the expected marks are 14:10 to 15:00; storing 14:00 gives the same six,
        // since both start from the hour.
        val at1403 = ZonedDateTime.of(2026, 5, 4, 14, 3, 0, 0, ZoneOffset.UTC)
        val marks = (1..6).map { at1403.withMinute(0).plusMinutes(10L * it) }
        for (stored in listOf(at1403, at1403.withMinute(0))) {
            Prefs.saveLatestRadarImageTime(app, stored)
            assertEquals(marks, RadarWidgetRepository(app).getRadarData().map { it.timeOfForecast })
        }
        // A frame whose download failed leaves a gap; the later frames keep their own times
        File(app.cacheDir, "radar/pred_2.png").delete()
        assertEquals(marks - marks[2], RadarWidgetRepository(app).getRadarData().map { it.timeOfForecast })

        // Nine minutes is under the ten-minute reuse limit, so a plain update keeps the frames and
        // the stored time.
        val nineMinutesOld = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).minusMinutes(9)
        Prefs.saveLatestRadarImageTime(app, nineMinutesOld)
        deliver(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        assertEquals(nineMinutesOld, Prefs.getLatestRadarImageTime(app))
        // The refresh intent fetches anyway, so the newest listed time replaces the
        // nine-minute-old one.
        deliver(shadowOf(getForecastRefreshIntent(app, id, WidgetType.RADAR)).savedIntent)
        assertEquals(latestListed(), Prefs.getLatestRadarImageTime(app))

        // Eleven minutes old, so a plain update now fetches again.
        Prefs.saveLatestRadarImageTime(app, nineMinutesOld.minusMinutes(2))
        deliver(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        assertEquals(latestListed(), Prefs.getLatestRadarImageTime(app))
    }

    @Test
    fun `with no connection the frames are cleared and the download time falls back to now`() {
        placeRadar()
        val before = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)
        Host.offline {
            // Offline, updateRadarData returns no frames.
            assertEquals(emptyList<Any>(), runBlocking { RadarWidgetRepository(app).updateRadarData() })
        }
        // The stored time is not earlier than the moment before the attempt, so it fell back to
        // now.
        assertTrue(!Prefs.getLatestRadarImageTime(app)!!.isBefore(before))
        assertEquals(0, File(app.cacheDir, "radar").list()!!.size)
    }

    private fun placeRadar(): Int {
        val id = Host.placeWidget(RadarWidget::class.java, R.layout.radar_widget)
        Prefs.setWidgetLocationType(app, id, WidgetLocationType.SAVED_CITY)
        // The same point the marker test places at the map centre.
        Prefs.setWidgetLatitude(app, id, "49.829")
        Prefs.setWidgetLongitude(app, id, "15.4525")
        Host.runQueuedWork()
        return id
    }

    private fun deliver(intent: Intent) {
        RadarWidget().onReceive(app, intent)
        Host.runQueuedWork()
    }

    /** The newest frame time the stand-in server lists. */
    private fun latestListed(): ZonedDateTime = URL("${Host.server.baseUrl()}data_r.txt").readText().lines().first()
        .let { LocalDateTime.parse(it, DateTimeFormatter.ofPattern("yyyyMMdd_HHmm'_r.png'")).atZone(ZoneOffset.UTC) }

    /**
     * The widget's label format: short localized time in the system zone.
     */
    private fun timeText(time: ZonedDateTime) =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(time.withZoneSameInstant(ZoneId.systemDefault()))

    private fun text(id: Int) = Host.view(id).findViewById<TextView>(R.id.txt_radar_time).text.toString()
}
