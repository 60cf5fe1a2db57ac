package evririo.maxdev.weatherkyiv.core.room

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Room entity for one forecast row keyed by id; date and time are kept as strings, and
 * MainReceiver reads the date's characters as month and day.
 */
@Entity
data class Weather(
        @PrimaryKey
        val id : Int,
        val temperature : Double,
        val humidity : Int,
        val pressure : String,
        val mainInfo : String,
        val description : String,
        val clouds: Int,
        val windSpeed : String,
        val date : String,
        val time : String
    )
