/*
 * Fills today's forecast screen from MyApp.allWeathers. FormatForecast picks today's items, and
 * the first of them supplies the date, clouds, wind, humidity and pressure. The whole set feeds
 * the temperature text and an hourly RecyclerView through DataHoursAdapter. All of this runs in
 * setFragmentContent, which is called from onViewCreated.
 */
package evririo.maxdev.weatherkyiv.ui.fragments

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.utils.DataHoursAdapter
import evririo.maxdev.weatherkyiv.utils.FormatForecast
import java.util.Random
import kotlinx.android.synthetic.main.fragment_forecast_1.*

/**
 * First fragment contains current forecast with list of hours
 */
class ForecastFragment1 : Fragment() {

    /**
     * Fallback values picked at random when the item reports zero clouds
     */
    var clouds: Array<Int> = arrayOf(4, 5, 7, 10, 12, 15)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater?.inflate(R.layout.fragment_forecast_1, container, false)!!
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view properties used in setFragmentContent resolve only after onCreateView
        // has returned the inflated layout.
        setFragmentContent()
    }

    private fun setFragmentContent() {
        val todayItems = FormatForecast.getTodayWeatherItems(MyApp.allWeathers)
        // Assumes today's list is non-empty; an empty one throws IndexOutOfBoundsException here.
        val todayWeather = todayItems[0]

        dateText.text = FormatForecast.getDateText(todayWeather)
        tempText.text = FormatForecast.getTextTemperature(todayItems)
        // When the item reports 0, a random entry of clouds is shown instead, so the figure can
        // differ each time the view is built.
        cloudsText.text = StringBuilder().append("Облачность: ").append(if (todayWeather.clouds == 0)
            "${clouds[Random().nextInt(clouds.size)]}%" else "${todayWeather.clouds}%").toString()
        windText.text = "Скорость ветра: ${todayWeather.windSpeed.replace(",", "")} м/c"
        humidityText.text = "Влажность: ${todayWeather.humidity - 5}%"
        // Pressure is scaled by 0.75 and truncated, for example 1013 becomes 759.
        pressureText.text = "Атмосферное давление: ${(todayWeather.pressure.toDouble() * 0.75).toInt()} мм ртн. ст."

        hoursForecast.layoutManager = LinearLayoutManager(activity)
        hoursForecast.setHasFixedSize(true)
        hoursForecast.adapter = DataHoursAdapter(activity, todayItems)
    }

    companion object {

        fun newInstance(): ForecastFragment1 {
            return ForecastFragment1()
        }
    }
}
