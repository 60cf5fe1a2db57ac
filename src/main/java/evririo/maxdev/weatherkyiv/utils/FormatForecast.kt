/*
 * Turns Weather entries into display text and drawable ids. A temperature is shown by subtracting
 * 276 and truncating, and getTextTemperature applies that formatting to the results of the min and
 * max finders. Icons and descriptions are chosen by mainInfo first, then by description, and hours
 * "00", "03" and "21" are handled apart.
 */
package evririo.maxdev.weatherkyiv.utils

import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.room.Weather
import java.text.SimpleDateFormat

object FormatForecast {
    /**
     * Keeps items whose day of month, characters 8-10 of "yyyy-MM-dd", matches the first item's. A
     * null or empty list gives an empty result.
     */
    fun getTodayWeatherItems(items: List<Weather>?): List<Weather> {
        var res : MutableList<Weather> = arrayListOf()
        var currentDay = items?.firstOrNull()?.date?.substring(8, 10)
        items?.forEach {
            if(it.date.substring(8, 10) == currentDay) res.add(it)
        }
        return res
    }
    /**
     * toInt truncates toward zero, so 290.4 gives "+14°". 275.5 gives 0, and zero gets no sign, so
     * it shows "0°".
     */
    fun getValidTemperature(t: Double): String {
        var res = (t - 276).toInt()
        return if (res > 0) "+${res}°" else "${res}°"
    }
    /**
     * Needs a non-empty list, because items[0] is read even when the loop never runs. Only integer
     * parts are compared, so on a tie the earlier entry wins and its exact value is returned.
     */
    fun getMinTemperature(items: List<Weather>): Double {
        var min = 0
        for (i in 0..(items.size-1)) if (items[min].temperature.toInt() > items[i].temperature.toInt()) min = i
        return items[min].temperature
    }
    fun getMaxTemperature(items: List<Weather>): Double {
        var max = 0
        for (i in 0..(items.size-1)) if (items[max].temperature.toInt() < items[i].temperature.toInt()) max = i
        return items[max].temperature
    }
    fun getTextTemperature(items: List<Weather>): String {
        // Compares the formatted strings, so 280.3 and 280.9 both give "+4°" and a single value is
        // shown. 280.3 and 285.1 give "+4°  +9°", with two spaces.
        return if (getValidTemperature(getMinTemperature(items)) == getValidTemperature(getMaxTemperature(items))) getValidTemperature(getMinTemperature(items))
            else "${getValidTemperature(getMinTemperature(items))}  ${getValidTemperature(getMaxTemperature(items))}"
    }
    /**
     * Builds "dd.MM, " from fixed slices of a yyyy-MM-dd date, then adds the full weekday name in
     * the default locale.
     */
    fun getDateText(item: Weather): String {
        return "${item.date.substring(8, 10)}." +
                "${item.date.substring(5, 7)}, " +
                SimpleDateFormat("EEEE").format(SimpleDateFormat("yyyy-MM-dd").parse(item.date)).toString()
    }

    fun getWeatherIcon(w: Weather): Int {
        // "Clear" at hours "00", "03" or "21" matches no branch, because the "fewclouds" test
        // excludes the same hours, so it ends at w_clouds.
        return if(w.mainInfo == "Clear" && w.time != "00" && w.time != "03" && w.time != "21") R.drawable.w_clear
            else if (w.mainInfo == "Rain") R.drawable.w_rain
            else if (w.mainInfo == "Snow") R.drawable.w_snow
            else if (w.description == "fewclouds" && w.time != "00" && w.time != "03" && w.time != "21") R.drawable.w_fewclouds
            else R.drawable.w_clouds
    }
    fun getWeatherDescription(w: Weather) : String {
        // Unlike getWeatherIcon, "Clear" matches here at any hour.
        return if(w.mainInfo == "Clear") "Погода ясная, без осадков"
        else if (w.mainInfo == "Rain") "Пасмурно, возможен дождь"
        else if (w.mainInfo == "Snow") "Возможны осадки снега"
        else if (w.description == "fewclouds" && w.time != "00" && w.time != "03" && w.time != "21") "Переменная облачность"
        else "Облачно, без осадков"

    }
}
