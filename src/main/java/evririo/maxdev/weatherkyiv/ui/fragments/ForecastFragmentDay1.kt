/*
 * Shows the forecast for the day after the first day in MyApp.allWeathers. The first day's items
 * are skipped, and the next eight feed the date text, the temperature text and the hourly list.
 */
package evririo.maxdev.weatherkyiv.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.core.room.Weather
import evririo.maxdev.weatherkyiv.utils.DataHoursAdapter
import evririo.maxdev.weatherkyiv.utils.FormatForecast
import kotlinx.android.synthetic.main.fragment_forecast_day1.*

class ForecastFragmentDay1 : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forecast_day1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFragmentContent()
    }

    private fun setFragmentContent() {
        val fragmentItems = getFragmentWeatherItems(MyApp.allWeathers)
        val weather = fragmentItems[0]

        dateText.text = FormatForecast.getDateText(weather)
        tempText.text = FormatForecast.getTextTemperature(fragmentItems)

        hoursForecast.layoutManager = LinearLayoutManager(activity)
        hoursForecast.setHasFixedSize(true)
        hoursForecast.adapter = DataHoursAdapter(activity!!, fragmentItems)
    }

    /**
     * Skips the items of the first day in the list and returns the next eight
     */
    private fun getFragmentWeatherItems(items: MutableList<Weather>?): MutableList<Weather> {
        var firstDay = 0
        // Characters 8 and 9 of the date string are taken as the day, so every date must be at
        // least ten characters long.
        val currentDay = items?.get(0)?.date?.substring(8, 10)
        // Counts every item in the list whose day matches the first item's, not only the leading
        // run, and uses that count as the start offset.
        items?.forEach {
            val day = it.date.substring(8, 10)

            if (day == currentDay) {
                firstDay++
            }
        }

        // Needs at least firstDay + 8 items. For example, with three items for the first day,
        // items 3 through 10 are returned as a view backed by the list.
        return items!!.subList(firstDay, firstDay + 8)
    }
}
