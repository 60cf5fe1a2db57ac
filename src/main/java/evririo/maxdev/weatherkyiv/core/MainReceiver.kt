/*
 * Posts a weather notification each time its alarm fires, then schedules the next broadcast eight
 * hours later. It reads the preferences and stored forecast held in MyApp's companion, so
 * MyApp.onCreate must have run first. Today's items are matched against the current day and month,
 * and an offset saved under INDEX picks which one to show.
 */
package evririo.maxdev.weatherkyiv.core

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat

import evririo.maxdev.weatherkyiv.core.room.Weather
import evririo.maxdev.weatherkyiv.utils.FormatForecast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MainReceiver : BroadcastReceiver()
{
    /**
     * The notification is skipped when the NOTIFICATIONS preference is false, but the alarm is
     * rescheduled either way.
     */
    override fun onReceive(context: Context?, intent: Intent?)
    {
        val get_notification = MyApp.preferences?.getBoolean("NOTIFICATIONS", true)!!
        if(get_notification)
        {
            val forecast = FormatForecast.getTodayWeatherItems(MyApp.allWeathers)

            val date_format = SimpleDateFormat("dd.MM", Locale.ENGLISH)
            val current_time = Calendar.getInstance()
            val current = date_format.format(current_time.time)

            var index : Int? = null

            try
            {
                for(i in 0 .. forecast.size - 1)
                {
                    // Characters 8-9 and 5-6 of the stored date are put into the same dd.MM form
                    // as current; a shorter string throws, the catch ends the search with index
                    // still null, and nothing is posted.
                    val date = forecast[i].date.substring(8,10) + "." + forecast[i].date.substring(5,7)
                    if(date == current) {
                        val storedIndex = MyApp.preferences?.getInt("INDEX", 4)!!
                        index = i + storedIndex
                        // Example with a match at i = 2: stored 4 gives index 6 and resets INDEX
                        // to 0; the next run gives index 2 and stores 4, so the offset alternates.
                        if(storedIndex == 4) {
                            MyApp.preferences?.edit()?.putInt("INDEX", 0)?.apply()
                            break
                        }else { MyApp.preferences?.edit()?.putInt("INDEX", index + 2)?.apply(); break }
                    }
                }
            }catch (e : Exception){}

            if(index != null)
            {
                var item : Weather? = null

                // Step back until the index points at an existing forecast item
                while (item == null)
                {
                    try { item = forecast[index] } catch (e: Exception){ index -- }
                }

                val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val notification = NotificationCompat.Builder(context)
                        .setContentTitle("Киев " + FormatForecast.getValidTemperature(item.temperature))
                        .setContentText(FormatForecast.getWeatherDescription(item))
                        .setSmallIcon(FormatForecast.getWeatherIcon(item))
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, FormatForecast.getWeatherIcon(item)))
                        .setAutoCancel(true).build()

                manager.notify(1, notification)
            }
        }
        setNotification(context!!)
    }

    fun setNotification(context: Context)
    {
        val intent : Intent = Intent(context, MainReceiver::class.java)

        // Request code 0 with FLAG_UPDATE_CURRENT matches the PendingIntent MyApp builds, so each
        // call replaces the pending alarm rather than adding another.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val time = Calendar.getInstance()

        // Eight hours is 28,800,000 ms from now.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.timeInMillis + (1000 * 60 * 60 * 8), pendingIntent)
    }
}
