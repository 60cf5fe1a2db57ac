/*
 * Covers the splash screen. With stored rows it waits out its delay and opens MainActivity once;
 * with an empty table it shows a WARNING dialog whose OK button fetches again. The tests watch
 * isFinishing and the next started intent from Robolectric's shadow, moving looper time on with
 * advance to get past the splash delay.
 */
package evririo.maxdev.weatherkyiv

import android.view.View
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.ui.activities.MainActivity
import evririo.maxdev.weatherkyiv.ui.activities.StartActivity
import evririo.maxdev.weatherkyiv.ui.dialogs.WarningDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartActivityTest : AppTest() {
    private fun start() = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    private fun warning(splash: StartActivity) = splash.supportFragmentManager.findFragmentByTag("WARNING") as WarningDialog?

    private fun assertOpensMain(splash: StartActivity) {
        waitFor { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun storedRowsOpenMainAfterSplashOnceWhenTurned() {
        val screen = Robolectric.buildActivity(StartActivity::class.java).setup()
        val splash = screen.get()
        // The progress view turning visible marks the splash as under way before the screen is
        // turned.
        waitFor { splash.findViewById<View>(R.id.progressView).visibility == View.VISIBLE }
        turn(screen)
        // The splash is still open at 3000 ms but gone by 3500 ms, so its delay lies between the
        // two, even across the turn.
        advance(3000)
        assertFalse(splash.isFinishing)
        advance(500)
        assertOpensMain(splash)
        // Another 3500 ms bring no second start, so turning the screen did not schedule a second
        // opening.
        advance(3500)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun noRowsWarnAndRetryFetchesThenOpensMain() {
        MyApp.database!!.weatherDao().clearAll()
        val splash = start()
        waitFor { warning(splash) != null }
        assertFalse(splash.isFinishing)
        // OK fetches again; once 40 rows are stored and 2 s have passed, main opens.
        warning(splash)!!.view!!.findViewById<View>(R.id.warningOkButton).performClick()
        waitFor { MyApp.allWeathers!!.size == 40 }
        advance(2000)
        assertOpensMain(splash)
    }

    @Test
    fun retryOfflineWarnsAgain() {
        MyApp.database!!.weatherDao().clearAll()
        goOffline()
        val splash = start()
        waitFor { warning(splash) != null }
        val first = warning(splash)!!
        first.view!!.findViewById<View>(R.id.warningOkButton).performClick()
        // Offline, the retry cannot fetch, and a new WARNING dialog replaces the first; the two
        // are compared by identity.
        waitFor { warning(splash).let { it != null && it !== first } }
        assertFalse(splash.isFinishing)
    }
}
