package evririo.maxdev.weatherkyiv.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.core.room.Weather
import evririo.maxdev.weatherkyiv.utils.DataHoursAdapter
import evririo.maxdev.weatherkyiv.utils.FormatForecast

class ForecastFragmentDay2 : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forecast_day2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here, not in onCreateView, because setFragmentContent reads view, which is set
        // only after onCreateView returns.
        setFragmentContent()
    }

    private fun setFragmentContent() {
        //get weather items of this fragment's day
        val items: List<Weather> = getFragmentWeatherItems(MyApp.allWeathers)
        //set date
        view!!.findViewById<TextView>(R.id.dateText).text =
            FormatForecast.getDateText(items[0])
        //get temperature and set it into text view
        view!!.findViewById<TextView>(R.id.tempText).text = FormatForecast.getTextTemperature(items)
        //init forecast list in hours
        val hoursForecast = view!!.findViewById<RecyclerView>(R.id.hoursForecast)
        //set fixed size
        hoursForecast.setHasFixedSize(true)
        //set linear layout manager for recycler
        hoursForecast.layoutManager = LinearLayoutManager(activity)
        //set Data Hours adapter
        hoursForecast.adapter = DataHoursAdapter(activity!!, items)
    }

    //return the 8 weather items of the day after the first listed day
    private fun getFragmentWeatherItems(items: List<Weather>?): List<Weather> {
        // Characters 8-9 of the date are read as the day of month, so each date needs at least 10
        // characters. An empty list throws here.
        val currentDate: String? =
            items?.get(0)?.date?.let { it.substring(8, 10) }
        //count how many items belong to the first listed day
        var dayOccurrenceCount = 0
        if (items != null) {
            for (element in items) {
                val date = element.date.substring(8, 10)
                if (date == currentDate)
                    dayOccurrenceCount++
            }
            // This skips the first day's items and the 8 after them, then takes the next 8. For
            // example, 3 first-day items gives subList(11, 19). The list needs at least count + 16
            // items.
            return items.subList(
                dayOccurrenceCount + 8,
                dayOccurrenceCount + 16
            )
        }
        // This is reached only when the list is null, so it always throws NullPointerException.
        return items!!
    }
}
