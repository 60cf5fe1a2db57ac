/*
 * Shows a list of Weather entries as RecyclerView rows, one row per entry. onCreateViewHolder
 * inflates the row layout and wraps it in a ViewHolder that caches its views. onBindViewHolder
 * then fills those views from the entry at that position, and reads the next entry for the end of
 * the time range.
 */
package evririo.maxdev.weatherkyiv.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import evririo.maxdev.weatherkyiv.R
import evririo.maxdev.weatherkyiv.core.room.Weather
import java.util.Random

class DataHoursAdapter(var context: Context, var items: List<Weather>) : RecyclerView.Adapter<DataHoursAdapter.ViewHolder>() {
    // Cloudiness values shown when the forecast reports 0%
    var clouds: Array<Int> = arrayOf(4,5,7,10,12,15)
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time : TextView = view.findViewById(R.id.itemPeriod)
        val temperature : TextView = view.findViewById(R.id.itemTemperature)
        val clouds : TextView = view.findViewById(R.id.itemClouds)
        val humidity : TextView = view.findViewById(R.id.itemHumidity)
        val image : ImageView = view.findViewById(R.id.itemImage)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataHoursAdapter.ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(R.layout.item_hours_forecast, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
    override fun onBindViewHolder(holder: DataHoursAdapter.ViewHolder, position: Int) {
        // The range runs from this entry's hour to the next entry's hour, so times "09" and "12"
        // give "09:00-12:00". The last row has no next entry, so it ends at "00:00".
        if(position != items.size - 1) holder.time.text = "${items[position].time}:00" + "-${items[position + 1].time}:00"
            else holder.time.text = "${items[position].time}:00" + "-00:00"
        holder.temperature.text = FormatForecast.getValidTemperature( items[position].temperature)
        // A new random pick is made on every bind, so a row that is bound again can show a
        // different value.
        holder.clouds.text = "Облачность: ${if(items[position].clouds == 0) clouds[Random().nextInt(clouds.size)].toString() + "%" else items[position].clouds.toString() + "%"}"
        // Shows the stored humidity less 5, so 80 appears as "Влажность: 75%".
        holder.humidity.text = "Влажность: ${items[position].humidity - 5}%"
        holder.image.setBackgroundResource(FormatForecast.getWeatherIcon(items[position]))
    }
}
