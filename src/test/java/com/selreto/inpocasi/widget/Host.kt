package com.selreto.inpocasi.widget

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.RemoteViews
import com.selreto.inpocasi.widget.services.WidgetUpdateService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowJobScheduler
import weatherserver.WeatherServer
import kotlin.concurrent.thread

/**
 * Plays the parts of the system that Robolectric leaves out: the weather servers (the stand-in on a
 * loopback port, reached through the app's address settings), a home screen that places widgets
 * with a size, and the job scheduler that runs the work queued for WidgetUpdateService.
 */
object Host {

    /**
     * Null until server is first read.
     */
    private var running: WeatherServer? = null

    val server: WeatherServer
        get() = running ?: WeatherServer.start(0).also {
            running = it
            // API and radar requests go to the same server. Both properties are set before any
            // request is made.
            System.setProperty("widget.api.base.url", it.baseUrl())
            System.setProperty("widget.radar.base.url", it.baseUrl())
        }

    /** Runs [block] with the servers unreachable, as with no connection, then restarts them on their port. */
    fun offline(block: () -> Unit) {
        // The port is kept so the restarted server matches the URLs already set.
        val port = java.net.URL(server.baseUrl()).port
        server.stop()
        // Restarts even when block throws.
        try { block() } finally { running = WeatherServer.start(port) }
    }

    val app get() = RuntimeEnvironment.getApplication()

    /** Places a widget of [provider] with a size in dp, as a home screen does, and updates it. */
    fun placeWidget(provider: Class<out AppWidgetProvider>, layout: Int, width: Int = 320, height: Int = 200): Int {
        // Read for its side effect: the server and URL properties must exist before the first
        // update fetches.
        server
        val manager = AppWidgetManager.getInstance(app)
        val id = shadowOf(manager).createWidget(provider, layout)
        // Min and max are equal, so the widget has one size in both orientations.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height)
        })
        // A new provider instance receives the update broadcast directly, as the system would send
        // it.
        provider.getDeclaredConstructor().newInstance()
            .onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    /**
     * Runs the queued WidgetUpdateService work as the job scheduler would: on a worker thread,
     * while the main looper keeps running.
     */
    fun runQueuedWork() {
        while (QueueRecorder.queued.isNotEmpty()) {
            // First in, first out. Work queued while this runs is picked up by the same loop.
            val work = QueueRecorder.queued.removeAt(0)
            val service = Robolectric.buildService(WidgetUpdateService::class.java).create().get()
            val onHandleWork = WidgetUpdateService::class.java
                .getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            var failure: Throwable? = null
            // Runs on a worker thread so the main looper can be idled meanwhile. Work that waits
            // on the main thread would otherwise block.
            val worker = thread { try { onHandleWork.invoke(service, work) } catch (e: Throwable) { failure = e } }
            while (worker.isAlive) {
                shadowOf(Looper.getMainLooper()).idle()
                // Joined in 5 ms slices between idles.
                worker.join(5)
            }
            shadowOf(Looper.getMainLooper()).idle()
            // The worker's failure is rethrown on the test thread once the looper has settled.
            failure?.let { throw it }
        }
    }

    fun view(id: Int) = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
}

/**
 * The job scheduler's record of the work queued for a job, which Robolectric otherwise drops.
 * JobIntentService keeps its scheduler for the whole run, so the record belongs to the
 * application of the test that reads it.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class QueueRecorder : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        // Recorded before being passed on, so the job is still scheduled as usual.
        queued.add(work.intent)
        return super.enqueue(job, work)
    }

    companion object {
        private var application: Application? = null
        private val work = mutableListOf<Intent>()

        /** The work queued in this test's application; an earlier test's is dropped. */
        val queued: MutableList<Intent>
            get() = work.apply {
                // Identity check: each test's new application clears the list.
                if (application !== RuntimeEnvironment.getApplication()) {
                    clear()
                    application = RuntimeEnvironment.getApplication()
                }
            }
    }
}

/** The home screen's part of a partial widget update, which Robolectric otherwise drops. */
@Implements(AppWidgetManager::class)
class HomeScreen : ShadowAppWidgetManager() {

    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        // reapply applies only the actions in views onto the view already shown.
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId))
    }
}
