/*
 * Room database at schema version 1 holding only the Weather table, reached through weatherDao.
 */
package evririo.maxdev.weatherkyiv.core.room

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

@Database(entities = [Weather::class], version = 1)
abstract class WeatherDatabase : RoomDatabase()
{
    abstract fun weatherDao() : WeatherDao
}
