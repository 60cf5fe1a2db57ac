/*
 * Checks the formatting helpers and the hourly adapter on Weather rows built by hand, with no
 * server data involved. FormatResponse turns the map text of a response into JSON. FormatForecast
 * picks the first date's rows and turns kelvin rows into text, icons and descriptions.
 * DataHoursAdapter binds one row per 3-hour period. The default row from w is a cloudy noon on
 * 2026-12-16, and each case changes only the fields it is about.
 */
package evririo.maxdev.weatherkyiv

import android.widget.FrameLayout
import evririo.maxdev.weatherkyiv.core.room.Weather
import evririo.maxdev.weatherkyiv.utils.DataHoursAdapter
import evririo.maxdev.weatherkyiv.utils.FormatForecast
import evririo.maxdev.weatherkyiv.utils.FormatResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class FormatTest : AppTest() {
    /**
     * Argument order follows Weather's constructor: id, kelvin temperature, humidity, pressure
     * text, main, description, clouds percent, wind text, date, and time as an hour.
     */
    private fun w(temp: Double = 280.0, main: String = "Clouds", description: String = "overcastclouds",
                  time: String = "12", date: String = "2026-12-16", clouds: Int = 40) =
            Weather(0, temp, 80, "1000", main, description, clouds, "3", date, time)

    @Test
    fun responseMapTextBecomesJson() {
        // The text Gson's map gives for the body, as ServerAPI reads it.
        val body = "{cod=200, list=[{dt=1.7973792E9, main={temp=269.53, humidity=80.0}, " +
                "weather=[{main=Clouds, description=few clouds}], dt_txt=2026-12-16 09:00:00}], city={name=Kyiv}}"
        val item = FormatResponse.neededJSONArray(body).getJSONObject(0)
        // The date and hour of dt_txt run together, with the space, minutes and seconds dropped:
        // "2026-12-16 09:00:00" becomes "2026-12-1609".
        assertEquals("2026-12-1609", item.getString("dt_txt"))
        assertEquals(80, item.getJSONObject("main").getInt("humidity"))
        val weather = FormatResponse.neededWeatherBody(item.getJSONArray("weather"))
        // Spaces are removed from the description too: "few clouds" becomes "fewclouds", the form
        // the icon tests below use.
        assertEquals("Clouds" to "fewclouds", weather.getString("main") to weather.getString("description"))
    }

    @Test
    fun todayItemsAndTemperatures() {
        val items = listOf(w(270.2, time = "00"), w(281.9, time = "12"), w(275.0, date = "2026-12-17", time = "00"))
        // Only rows with the first row's date count as today, whatever the clock says; null input
        // gives an empty list.
        assertEquals(items.take(2), FormatForecast.getTodayWeatherItems(items))
        assertEquals(emptyList<Weather>(), FormatForecast.getTodayWeatherItems(null))
        // The lowest and highest values are joined with two spaces. When both round to the same
        // text, as 281.2 and 281.9 do, one value is shown.
        assertEquals("-5°  +5°", FormatForecast.getTextTemperature(items.take(2)))
        assertEquals("+5°", FormatForecast.getTextTemperature(listOf(w(281.2), w(281.9))))
        assertEquals("0°", FormatForecast.getValidTemperature(276.9))
    }

    @Test
    fun iconAndDescriptionByWeatherAndNight() {
        fun both(weather: Weather) = FormatForecast.getWeatherIcon(weather) to FormatForecast.getWeatherDescription(weather)
        assertEquals(R.drawable.w_clear to "Погода ясная, без осадков", both(w(main = "Clear")))
        // Clear at 21 keeps its description but takes the clouds icon. Few clouds at 00 take both
        // the clouds icon and the cloudy text, while rain at 03 and snow at 00 keep their own
        // icons.
        assertEquals(R.drawable.w_clouds to "Погода ясная, без осадков", both(w(main = "Clear", time = "21")))
        assertEquals(R.drawable.w_rain to "Пасмурно, возможен дождь", both(w(main = "Rain", time = "03")))
        assertEquals(R.drawable.w_snow to "Возможны осадки снега", both(w(main = "Snow", time = "00")))
        assertEquals(R.drawable.w_fewclouds to "Переменная облачность", both(w(description = "fewclouds")))
        assertEquals(R.drawable.w_clouds to "Облачно, без осадков", both(w(description = "fewclouds", time = "00")))
        assertEquals(R.drawable.w_clouds to "Облачно, без осадков", both(w()))
    }

    @Test
    fun dateTextGivesDayMonthAndWeekday() {
        // Day and month come from the row's date, then the weekday's English name; 2026-12-16 is a
        // Wednesday.
        assertEquals("16.12, Wednesday", FormatForecast.getDateText(w()))
    }

    @Test
    fun hourRowsSpanToNextItemAndLastToMidnight() {
        val context = RuntimeEnvironment.getApplication()
        // Each row spans from its own hour to the next row's hour. The last row has no next row
        // and ends at midnight, so 21 gives "21:00-00:00".
        val adapter = DataHoursAdapter(context, listOf(w(time = "18"), w(time = "21", clouds = 75)))
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("18:00-21:00", holder.time.text.toString())
        adapter.onBindViewHolder(holder, 1)
        assertEquals("21:00-00:00", holder.time.text.toString())
        assertEquals("+4°" to "Облачность: 75%", holder.temperature.text.toString() to holder.clouds.text.toString())
        assertEquals("Влажность: 75%", holder.humidity.text.toString())
    }
}
