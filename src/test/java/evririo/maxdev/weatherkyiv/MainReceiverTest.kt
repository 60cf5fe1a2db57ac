/*
 * Checks what MainReceiver does when the alarm the app set goes off. It shows one of today's rows
 * as notification 1 and sets the next alarm 8 hours on each time. fireAlarm fires the single
 * scheduled alarm through Robolectric's AlarmManager shadow and then asserts the new alarm, so
 * every call also checks the re-arming. The stored INDEX preference and the NOTIFICATIONS switch
 * decide what, if anything, is shown.
 */
package evririo.maxdev.weatherkyiv

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import evririo.maxdev.weatherkyiv.core.MyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainReceiverTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Fires the alarm the app set, as Android would after 8 h, and checks it is set again. */
    private fun fireAlarm() {
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        advance(100)
        assertIn8Hours(alarms.scheduledAlarms.single())
    }

    private fun shown(): Triple<String, String, Int> {
        // Every alarm posts under id 1, so each notification replaces the one before.
        val notification = notifications.getNotification(1)
        return Triple(notification.extras.getString(Notification.EXTRA_TITLE)!!,
                notification.extras.getString(Notification.EXTRA_TEXT)!!, notification.smallIcon.resId)
    }

    @Test
    fun alarmNotifiesTodayItemsInTurn() {
        // Rows 4, 0 and 2 of stubs/kyiv.csv: 12:00 few clouds, 00:00 clear at night, 06:00 snow.
        fireAlarm()
        assertEquals(Triple("Киев -1°", "Переменная облачность", R.drawable.w_fewclouds), shown())
        fireAlarm()
        assertEquals(Triple("Киев -6°", "Погода ясная, без осадков", R.drawable.w_clouds), shown())
        fireAlarm()
        assertEquals(Triple("Киев -6°", "Возможны осадки снега", R.drawable.w_snow), shown())
        assertEquals(4, MyApp.preferences!!.getInt("INDEX", -1))
    }

    @Test
    fun alarmWithNotificationsOffOrNoRowsOnlyRearms() {
        // With notifications switched off, the alarm is only re-armed; with them on but an empty
        // table, the same holds, so nothing is ever posted.
        MyApp.preferences!!.edit().putBoolean("NOTIFICATIONS", false).apply()
        fireAlarm()
        MyApp.preferences!!.edit().putBoolean("NOTIFICATIONS", true).apply()
        MyApp.database!!.weatherDao().clearAll()
        fireAlarm()
        assertEquals(0, notifications.allNotifications.size)
    }
}
