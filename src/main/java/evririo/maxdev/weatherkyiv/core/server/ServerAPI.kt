/*
 * Fetches the Kyiv forecast through Retrofit and replaces the stored weather rows with the parsed
 * result. getForecast builds its own client, enqueues the request, and in onResponse turns the
 * body string into a JSON array through FormatResponse. It then clears and refills the weather
 * table through MyApp.database inside one Room transaction. Failures are only logged, and the
 * table is left as it was.
 */
package evririo.maxdev.weatherkyiv.core.server

import android.util.Log
import evririo.maxdev.weatherkyiv.core.MyApp
import evririo.maxdev.weatherkyiv.core.room.Weather
import evririo.maxdev.weatherkyiv.utils.FormatResponse
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServerAPI {

    //build client
    fun buildClient(): ServerInterface =

            Retrofit.Builder()
                    .baseUrl(System.getProperty("weatherkyiv.server", "http://api.openweathermap.org"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ServerInterface::class.java)

    //get forecast for Kyiv
    fun getForecast() {

        // The call is built on a new client from buildClient, not on one passed in.
        val call: Call<Any> = buildClient().getForecast()

        // enqueue returns at once; the outcome arrives later in exactly one of the two callbacks.
        call.enqueue(object : Callback<Any> {

            override fun onFailure(call: Call<Any>?, t: Throwable?) {

                try {

                    Log.d("ServerAPI", "getForecast - onFailure")

                } catch (exception: Exception) {

                    exception.printStackTrace()

                }

            }

            // A null response or body gives a null string here, which is handed on to
            // FormatResponse as is.
            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {

                try {

                    //format json response
                    var jsonResponse: String? = response?.body()?.toString()

                    val jsonArrayWeathers: JSONArray = FormatResponse.neededJSONArray(jsonResponse)

                    // When MyApp.database is null, the safe call skips the whole block and nothing
                    // is cleared or written.
                    MyApp.database?.runInTransaction {

                        // Old rows are cleared before any new row is parsed. Both run in one
                        // transaction, so if an exception stops the loop, the old rows stay.
                        MyApp.database?.weatherDao()?.clearAll()

                        // With an empty array the range 0..-1 is empty, so the transaction ends
                        // with the table cleared and no rows added.
                        for (i in 0..(jsonArrayWeathers.length() - 1)) {

                            val item: JSONObject = jsonArrayWeathers.getJSONObject(i)

                            val itemMain: JSONObject = item.getJSONObject("main")

                            val mainArray: JSONArray = item.getJSONArray("weather")

                            val weatherItem: JSONObject = FormatResponse.neededWeatherBody(mainArray)

                            // The loop index i is the first field, so rows are numbered from 0 in
                            // response order. dt_txt of form "yyyy-MM-dd HH:mm:ss", with spaces and
                            // ":00:00" stripped by FormatResponse, splits into the date and "HH".
                            MyApp.database?.weatherDao()?.insertWeather(

                                    Weather(
                                            i,
                                            itemMain.getDouble("temp"),
                                            itemMain.getInt("humidity"),
                                            itemMain.getString("grnd_level"),
                                            weatherItem.getString("main"),
                                            weatherItem.getString("description"),
                                            item.getJSONObject("clouds").getInt("all"),
                                            item.getJSONObject("wind").getString("speed"),
                                            item.getString("dt_txt").substring(0, 10),
                                            item.getString("dt_txt").substring(10)

                                    )

                            )

                        }

                    }

                } catch (exception: Exception) {

                    // Any parsing or database exception ends up here and is only logged, so
                    // callers never learn that the refresh failed.
                    Log.d("ServerAPI", "getForecast - onResponse", exception)

                }

            }

        })

    }

}
