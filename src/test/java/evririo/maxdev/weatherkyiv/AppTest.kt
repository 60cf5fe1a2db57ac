/*
 * Base class that every test here extends. It owns the local forecast server process and the
 * helpers that drive Robolectric's paused main looper alongside the app's real background threads.
 * The server starts before Robolectric builds MyApp, and its address goes into the
 * weatherkyiv.server system property. Each test then waits in awaitStartFetch for the start fetch
 * and closes the database afterwards. The helpers mix waiting on a condition (waitFor) with moving
 * looper time on (advance), since fetches run on real threads while the app's delays are posted to
 * the looper.
 */
package evririo.maxdev.weatherkyiv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import java.time.Duration

/**
 * Starts the forecast stand-in of stubs/ before Robolectric creates MyApp from the manifest, so the
 * app's own start fetches from it; each test begins once that fetch has filled the table.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() {
            // If the property is already set, by an earlier class in this JVM or by hand, that
            // server is reused and no second one starts.
            if (System.getProperty("weatherkyiv.server") != null) return
            val java = ProcessHandle.current().info().command().get()
            // Runs the server source file with the same java launcher as this JVM. The relative
            // paths need the working directory to be the project root.
            val server = ProcessBuilder(java, "stubs/ForecastServer.java", "stubs/kyiv.csv").start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            // Blocks until the server prints its first line, the base address, so no test starts
            // before the server listens.
            System.setProperty("weatherkyiv.server", server.inputStream.bufferedReader().readLine())
        }
    }

    @Before
    fun awaitStartFetch() = waitFor { MyApp.allWeathers?.size == 40 }

    /** Runs what a test left posted, such as ButterKnife's re-enabling of clicks after one. */
    @After
    fun settle() {
        advance(100)
        // Closes the database this test's MyApp opened, once the looper has settled.
        MyApp.database?.close()
    }

    /** Runs the main looper, real threads (fetches, coroutines) given time, until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            // Fifteen seconds bound the wait; after that, check throws IllegalStateException with
            // "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs whatever other threads have posted to the main looper by now. The sleep
            // then gives those threads 10 ms to go on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Moves the main looper's clock on, as the app's own delays wait for it. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Draws frames for a second, as Robolectric draws none: the drawer's slide moves on only then. */
    fun animate(activity: Activity) = repeat(20) {
        advance(50)
        // Twenty steps of 50 ms make the one second. Drawing the decor view onto a 1×1 bitmap is
        // enough to push one frame.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /** Opens the main screen and waits for the forecast fragment that MainFragment puts in. */
    fun startMain(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor { main.fragmentManager.findFragmentById(R.id.forecastFragment) != null }
        return main
    }

    /** Turns the screen to landscape, as Android does: the manifest decides if the activity is made anew. */
    fun turn(screen: ActivityController<*>) = screen.configurationChange(
            Configuration(screen.get().resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })

    /** Clicks a view, then runs what the click posted. */
    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        advance(100)
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The alarm goes off 8 hours from now. */
    fun assertIn8Hours(alarm: ScheduledAlarm) =
            assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 8 * 3600000L) < 60000)

    fun goOffline() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // With no active network, Network.isAvailable sees null and returns false.
        shadowOf(manager as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /** Whether a view with this text is shown in the activity's window, as a Snackbar's is. */
    fun shows(activity: Activity, text: String): Boolean {
        // Searches the whole view tree depth first, so a Snackbar added anywhere under the decor
        // view counts.
        fun find(view: View): Boolean = (view is TextView && view.text.toString() == text) ||
                (view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
        return find(activity.window.decorView)
    }
}
