/*
 * Starts the app: sets the default font, opens the preferences and the Room database, and, when
 * the network is up, refreshes the forecast in the background and schedules the first notification
 * alarm. The companion holds the preferences and database that MainReceiver reads, so both stay
 * null until onCreate runs.
 */
package evririo.maxdev.weatherkyiv.core

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.arch.persistence.room.Room
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask

import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.room.Weather
import evririo.maxdev.weatherkyiv.core.room.WeatherDatabase
import evririo.maxdev.weatherkyiv.core.server.ServerAPI
import evririo.maxdev.weatherkyiv.utils.Network

import java.util.Calendar

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class MyApp : Application()
{
    companion object
    {
        var database : WeatherDatabase? = null
        var preferences : SharedPreferences? = null

        // Queries the DAO afresh on every access; null while the database is not yet built.
        val allWeathers : MutableList<Weather>?
            get() = database?.weatherDao()?.getAllWeather()
    }

    override fun onCreate()
    {
        super.onCreate()

        CalligraphyConfig.initDefault(
                CalligraphyConfig.Builder().setDefaultFontPath("fonts/RobotoMedium.ttf")
                        .setFontAttrId(R.attr.fontPath).build())

        preferences = getApplicationContext().getSharedPreferences(null as String?, Context.MODE_PRIVATE)

        // Main-thread queries are allowed because allWeathers runs synchronously, including
        // from MainReceiver.onReceive.
        database = Room.databaseBuilder(this, WeatherDatabase::class.java, "weather_db").allowMainThreadQueries().build()

        // Without a network neither the refresh nor the first alarm is started here.
        if(Network.isAvailable(this))
        {
            UpdateDatabaseTask().execute()
            setNotification()
        }
    }

    fun setNotification()
    {
        val intent : Intent = Intent(this, MainReceiver::class.java)

        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val time = Calendar.getInstance()

        // Same request code and flag as MainReceiver.setNotification, so launching the app
        // replaces any pending alarm with one eight hours from now.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.timeInMillis + (1000 * 60 * 60 * 8), pendingIntent)
    }

    inner class UpdateDatabaseTask : AsyncTask<Void, Void, Void>()
    {
        /**
         * buildClient runs before getForecast, off the main thread.
         */
        override fun doInBackground(vararg params: Void?): Void?
        {
            val server_receiver = ServerAPI()
            server_receiver.buildClient()
            server_receiver.getForecast()
            return null
        }
    }
}
