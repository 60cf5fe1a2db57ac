/*
 * Works the drawer menu of MainActivity: the notifications checkbox, the update button, sharing,
 * feedback and the store page. Update is the delicate one. It shows a PROGRESS dialog while a real
 * fetch runs, then, after the app's delays, closes the drawer, replaces the forecast fragment and
 * reports success. updateEndsWellWhenTurnedOrLeft checks that this ending still works when the
 * activity was recreated, stopped or destroyed meanwhile. Intents are read back from Robolectric's
 * activity shadow rather than really started.
 */
package evririo.maxdev.weatherkyiv

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.CheckBox
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MenuFragmentTest : AppTest() {
    @Test
    fun notificationsCheckboxShowsAndSaves() {
        val main = startMain()
        val box = main.findViewById<CheckBox>(R.id.notifCheckbox)
        assertTrue(box.isChecked)
        click(main, R.id.notifCheckbox)
        // Because the default here is true, the assertion holds only if false was really written.
        assertFalse(MyApp.preferences!!.getBoolean("NOTIFICATIONS", true))
        // A new MainActivity reads the stored value back into the box.
        assertFalse(startMain().findViewById<CheckBox>(R.id.notifCheckbox).isChecked)
    }

    @Test
    fun updateRefetchesAndShowsTodayAgain() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.mainDrawer)
        drawer.openDrawer(GravityCompat.START, false)
        val before = main.fragmentManager.findFragmentById(R.id.forecastFragment)
        // With the table emptied, the refill to 40 rows proves that the update fetched.
        MyApp.database!!.weatherDao().clearAll()
        click(main, R.id.updateButton)
        waitFor { main.supportFragmentManager.findFragmentByTag("PROGRESS") != null }
        waitFor { MyApp.allWeathers!!.size == 40 }
        // Five seconds of looper time let the delayed ending run: the dialog closes, the drawer
        // shuts, a new forecast fragment appears and the success Snackbar shows.
        advance(5000)
        animate(main)
        assertNull(main.supportFragmentManager.findFragmentByTag("PROGRESS"))
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNotSame(before, main.fragmentManager.findFragmentById(R.id.forecastFragment))
        assertTrue(shows(main, "Данные о прогнозе успешно обновлены!"))
    }

    @Test
    fun updateEndsWellWhenTurnedOrLeft() {
        var crash: Throwable? = null
        // Collects an exception from any thread without its own handler, so a crash on a
        // background thread fails the test at the end instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        // Reads through screen.get(), since turning the screen may build a new activity.
        fun progress() = screen.get().supportFragmentManager.findFragmentByTag("PROGRESS")
        fun update() {
            click(main, R.id.updateButton)
            waitFor { progress() != null }
        }
        waitFor { main.fragmentManager.findFragmentById(R.id.forecastFragment) != null }
        update()
        // Turned while updating: after the delays, the dialog must be gone from whichever activity
        // is current.
        turn(screen)
        advance(5000)
        assertNull(progress())
        update()
        // Stopped with its state saved in the middle of an update, then brought back: the dialog
        // must be gone here too.
        screen.pause().saveInstanceState(Bundle()).stop()
        advance(5000)
        screen.start().resume()
        assertNull(progress())
        update()
        // Destroyed in the middle of an update. The extra real sleep gives the fetch thread time
        // to finish, or to crash into the handler.
        screen.pause().stop().destroy()
        advance(5000)
        Thread.sleep(500)
        // The default handler is restored before asserting, so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertNull(crash)
    }

    @Test
    fun updateOfflineOnlyWarns() {
        goOffline()
        val main = startMain()
        click(main, R.id.updateButton)
        assertTrue(shows(main, "Отсутствует подключение к сети!"))
        // Offline, no fetch starts, so no progress dialog appears.
        assertNull(main.supportFragmentManager.findFragmentByTag("PROGRESS"))
    }

    @Test
    fun shareSendsStoreLinkThroughChooser() {
        val main = startMain()
        click(main, R.id.shareButton)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        // The shared text must end with the store details path for this app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=evririo.maxdev.weatherkyiv"))
    }

    @Test
    fun feedbackDialogClosesOnItsButton() {
        val main = startMain()
        click(main, R.id.feedbackButton)
        val dialog = main.supportFragmentManager.findFragmentByTag("FEEDBACK")
        assertNotNull(dialog)
        dialog!!.view!!.findViewById<View>(R.id.feedback_close).performClick()
        advance(100)
        assertNull(main.supportFragmentManager.findFragmentByTag("FEEDBACK"))
    }

    @Test
    fun pageOpensStoreOrNothing() {
        val main = startMain()
        click(main, R.id.pageButton)
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("market://details?id=evririo.maxdev.weatherkyiv"), view.data)
        // From here on Robolectric resolves no activity for the intent, and the second press must
        // then start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        click(main, R.id.pageButton)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
