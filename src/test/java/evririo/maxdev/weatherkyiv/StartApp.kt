/*
 * Runs the app's start path from the splash to the main screen, then prints today's forecast texts
 * and every hourly row to standard output. It waits for the splash to finish, hands the intent the
 * splash started to startMain, and reads the texts from the forecast fragment's views.
 */
package evririo.maxdev.weatherkyiv

import android.support.v7.widget.RecyclerView
import evririo.maxdev.weatherkyiv.ui.activities.StartActivity
import evririo.maxdev.weatherkyiv.utils.DataHoursAdapter
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. Starts the app from its manifest against the forecast
 * stand-in, as Android would, runs the splash through and prints what the main screen shows.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Each pass moves looper time on by 100 ms, so the splash delay runs out without the test
        // naming a fixed figure.
        waitFor { advance(100); splash.isFinishing }
        val main = startMain(shadowOf(splash).nextStartedActivity)
        val today = main.fragmentManager.findFragmentById(R.id.forecastFragment).view!!
        listOf(R.id.dateText, R.id.tempText, R.id.cloudsText, R.id.windText, R.id.humidityText, R.id.pressureText)
                .forEach { println(text(today, it)) }
        val hours = today.findViewById<RecyclerView>(R.id.hoursForecast)
        val adapter = hours.adapter as DataHoursAdapter
        for (i in 0 until adapter.itemCount) {
            // A fresh holder per item prints every row, including any the RecyclerView has not
            // laid out.
            val row = adapter.onCreateViewHolder(hours, 0)
            adapter.onBindViewHolder(row, i)
            println(listOf(row.time, row.temperature, row.clouds, row.humidity).joinToString("  ") { it.text })
        }
    }
}
