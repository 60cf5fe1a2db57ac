/*
 * Drives MainActivity, built by Robolectric, against the rows the server sent on start, so the
 * expected texts follow stubs/kyiv.csv dated from today. Each test opens the screen through
 * startMain, then works the drawer, the back key, the forecast switcher or the days pager. Where
 * the activity delays or slides, the test moves looper time on with advance or animate. Expected
 * dates are computed from today's clock with day, because the server dates its first row at
 * today's midnight.
 */
package evririo.maxdev.weatherkyiv

import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragment1
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragment2
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragmentDay1
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragmentDay2
import evririo.maxdev.weatherkyiv.ui.fragments.ForecastFragmentDay3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class MainActivityTest : AppTest() {
    /**
     * Gives dd.MM for today plus the given days, the form the date texts start with: plus 1 on 16
     * December gives "17.12".
     */
    private fun day(plus: Long) = LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("dd.MM"))

    @Test
    fun layoutSizesStatusBarAndWarnsOffline() {
        val main = startMain()
        val res = main.resources
        // The status bar background must be as tall as the platform's own status_bar_height
        // dimension.
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")),
                main.findViewById<View>(R.id.statusBarBg).minimumHeight)
        assertFalse(shows(main, "Отсутствует подключение к сети!"))
        // The warning is checked on a new activity built after going offline. A Snackbar appears
        // only after layout, hence the wait.
        goOffline()
        val offline = startMain()
        waitFor { shows(offline, "Отсутствует подключение к сети!") }
    }

    @Test
    fun backClosesDrawerThenAsksToQuit() {
        val main = startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.mainDrawer)
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // The first back press closes the open drawer, and the slide needs drawn frames to finish;
        // no quit dialog appears yet.
        animate(main)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertNull(main.supportFragmentManager.findFragmentByTag("QUIT"))
        // With the drawer closed, back opens the QUIT dialog. No dismisses it and keeps the
        // activity; the next back press followed by Yes finishes it.
        main.onBackPressed()
        advance(100)
        main.supportFragmentManager.findFragmentByTag("QUIT")!!.view!!.findViewById<View>(R.id.noButton).performClick()
        advance(100)
        assertNull(main.supportFragmentManager.findFragmentByTag("QUIT"))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        advance(100)
        main.supportFragmentManager.findFragmentByTag("QUIT")!!.view!!.findViewById<View>(R.id.yesButton).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun todayShowsForecastAndHourlyRows() {
        val main = startMain()
        val today = main.fragmentManager.findFragmentById(R.id.forecastFragment) as ForecastFragment1
        val view = today.view!!
        assertTrue(text(view, R.id.dateText).startsWith(day(0) + ", "))
        // Today's rows of stubs/kyiv.csv run from 268.50 K to 275.50 K.
        assertEquals("-7°  0°", text(view, R.id.tempText))
        // Several percentages are accepted, so the test does not tie the clouds figure to one of
        // today's rows.
        assertTrue(text(view, R.id.cloudsText).matches(Regex("Облачность: (4|5|7|10|12|15)%")))
        assertEquals("Скорость ветра: 2.0 м/c", text(view, R.id.windText))
        assertEquals("Влажность: 75%", text(view, R.id.humidityText))
        assertEquals("Атмосферное давление: 753 мм ртн. ст.", text(view, R.id.pressureText))
        val hours = view.findViewById<RecyclerView>(R.id.hoursForecast)
        // Eight rows cover today's 24 hours in 3-hour steps from midnight, the first being
        // "00:00-03:00".
        assertEquals(8, hours.adapter!!.itemCount)
        val row = hours.getChildAt(0)
        assertEquals("00:00-03:00", text(row, R.id.itemPeriod))
        assertEquals("-6°", text(row, R.id.itemTemperature))
        assertEquals("Влажность: 75%", text(row, R.id.itemHumidity))
    }

    @Test
    fun switcherShowsItemsAndSwapsForecasts() {
        val main = startMain()
        val items = listOf(R.id.controlItem1, R.id.controlItem2).map { main.findViewById<View>(it) }
        click(main, R.id.openForecastSet)
        // The second item turns visible 50 ms after the first.
        waitFor { items[0].visibility == View.VISIBLE }
        advance(50)
        assertEquals(View.VISIBLE, items[1].visibility)
        // Choosing the second item swaps in ForecastFragment2 and hides both items again; choosing
        // the first brings ForecastFragment1 back.
        click(main, R.id.controlItem2)
        waitFor { main.fragmentManager.findFragmentById(R.id.forecastFragment) is ForecastFragment2 }
        advance(50)
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), items.map { it.visibility })
        click(main, R.id.controlItem1)
        waitFor { main.fragmentManager.findFragmentById(R.id.forecastFragment) is ForecastFragment1 }
        // The menu button opens the drawer, which again finishes only after frames are drawn.
        click(main, R.id.openMenu)
        animate(main)
        assertTrue(main.findViewById<DrawerLayout>(R.id.mainDrawer).isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun nextDaysShowThreePages() {
        val main = startMain()
        click(main, R.id.openForecastSet)
        click(main, R.id.controlItem2)
        waitFor { main.fragmentManager.findFragmentById(R.id.forecastFragment) is ForecastFragment2 }
        val pager = main.findViewById<ViewPager>(R.id.daysViewPager)
        assertEquals(3, pager.adapter!!.count)
        // Moving to the last page makes the pager create it, so all three day fragments can be
        // found below.
        pager.currentItem = 2
        advance(100)
        fun page(type: Class<out Fragment>) = main.supportFragmentManager.fragments.single { type.isInstance(it) }.view!!
        listOf(ForecastFragmentDay1::class.java, ForecastFragmentDay2::class.java, ForecastFragmentDay3::class.java)
                .forEachIndexed { i, type ->
                    val view = page(type)
                    // Page i shows day i + 1: tomorrow first, then the two days after.
                    assertTrue(text(view, R.id.dateText).startsWith(day(i + 1L) + ", "))
                    // Either one temperature or a low and a high joined by two spaces, since these
                    // days' values are not pinned here.
                    assertTrue(text(view, R.id.tempText).matches(Regex("-?\\d+°( {2}[-+]?\\d+°)?")))
                    // Each later day also has eight 3-hour rows.
                    assertEquals(8, view.findViewById<RecyclerView>(R.id.hoursForecast).adapter!!.itemCount)
                }
    }
}
