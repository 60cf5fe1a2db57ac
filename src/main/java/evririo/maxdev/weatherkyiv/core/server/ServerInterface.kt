/*
 * Declares the single Retrofit GET for the Kyiv forecast, with the body left untyped as Call<Any>
 * for Gson.
 */
package evririo.maxdev.weatherkyiv.core.server

import retrofit2.Call
import retrofit2.http.GET

interface ServerInterface {

    //get forecast for Kyiv
    @GET("/data/2.5/forecast?q=Kyiv,ua&mode=json&APPID=YOUR_API_KEY")
    fun getForecast(): Call<Any>

}
