/*
 * Reads all weather rows, deletes them all, or inserts one; under Room's default conflict
 * strategy, inserting a duplicate id fails.
 */
package evririo.maxdev.weatherkyiv.core.room

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

@Dao
interface WeatherDao
{
    @Query("SELECT * FROM weather")
    fun getAllWeather() : MutableList<Weather>

    @Query("DELETE FROM weather")
    fun clearAll()

    @Insert
    fun insertWeather(item: Weather)
}
