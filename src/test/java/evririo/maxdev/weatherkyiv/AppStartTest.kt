/*
 * Checks what the application does on its own start and on a fetch, against the local forecast
 * server that AppTest launches. Each test runs after AppTest has waited for the start fetch, so
 * the table already holds 40 rows. The fetch tests either empty the table first, to see ServerAPI
 * fill it again, or point the server property elsewhere, to see a failed fetch leave it alone.
 * That property is shared by the whole JVM, so any change must be undone before the next test.
 */
package evririo.maxdev.weatherkyiv

import android.app.AlarmManager
import android.content.Context
import evririo.maxdev.weatherkyiv.core.MainReceiver
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.core.server.ServerAPI
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.chrisjenx.calligraphy.CalligraphyConfig
import java.time.LocalDate

class AppStartTest : AppTest() {
    @Test
    fun startSetsFontFetchesForecastAndArmsAlarm() {
        assertEquals("fonts/RobotoMedium.ttf", CalligraphyConfig.get().fontPath)
        // Forty rows are five days of 3-hour steps, one per item the server sends.
        assertEquals(40, MyApp.allWeathers!!.size)
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.scheduledAlarms.single()
        // The alarm must be set once, for 8 hours ahead, and point at MainReceiver.
        assertIn8Hours(alarm)
        assertEquals(MainReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun fetchRefillsTableFromResponse() {
        // Emptying the table first shows that the rows come from this fetch. The fetch finishes on
        // another thread, so the test polls until 40 rows are back.
        MyApp.database!!.weatherDao().clearAll()
        ServerAPI().getForecast()
        waitFor { MyApp.allWeathers!!.size == 40 }
        // The first row of stubs/kyiv.csv, dated today 00:00.
        val first = MyApp.allWeathers!!.first { it.id == 0 }
        // The server dates its first item today at 00:00, so row 0 carries today's date and hour
        // "00".
        assertEquals(LocalDate.now().toString(), first.date)
        assertEquals("00", first.time)
        assertEquals(269.53, first.temperature, 0.001)
        assertEquals(80, first.humidity)
        assertEquals(1005.0, first.pressure.toDouble(), 0.0)
        assertEquals("Clear" to "clearsky", first.mainInfo to first.description)
        assertEquals(0 to "2.0", first.clouds to first.windSpeed)
        // Row ids follow the 3-hour steps: id 7 is 7 × 3 = 21 hours after midnight.
        assertEquals("21", MyApp.allWeathers!!.first { it.id == 7 }.time)
    }

    @Test
    fun failedFetchKeepsStoredRows() {
        val server = System.getProperty("weatherkyiv.server")
        // Points the fetch at a local port that is expected to refuse connections, so the fetch
        // fails.
        System.setProperty("weatherkyiv.server", "http://127.0.0.1:9")
        try {
            ServerAPI().getForecast()
            // A failed fetch leaves nothing to poll for, so the test waits a fixed second and then
            // checks that the stored 40 rows survived.
            Thread.sleep(1000)
            assertEquals(40, MyApp.allWeathers!!.size)
        } finally {
            // Restored in finally because the system property outlives this test, and later tests
            // fetch through it.
            System.setProperty("weatherkyiv.server", server)
        }
    }
}
